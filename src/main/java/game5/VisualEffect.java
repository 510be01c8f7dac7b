/*
 * VisualEffect runs short visual effects, each chosen by an integer effectId. One of four
 * constructors records the position, owner or target, param, facing and timing, and then setup
 * picks the sprites, lifeTicks, per-tick frame tables, start delays and child particles for that
 * id. Each advance call increments ticks, moves the effect and its particles in vecEffects or
 * particles, and sets removed once that id's end condition holds. onDrawBegin draws the current
 * state and draws nothing while ticks is negative or the effect is removed. Many ids start
 * follow-up effects through WorldScreen.addSkillEffect. The static colorTable is shared by every
 * instance; cinitclone fills it and clears drops it.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

// Skill and particle effects, registered as class id 28
public final class VisualEffect extends Effect {
    // Animation frame index per tick
    private byte[] frameOffsets = new byte[10];
    
    // Child effects (particles)
    private ObjectList vecEffects = new ObjectList("EffectEnd VecEffEnd");
    
    // Landing state used by effect 61
    private int jumpTick = 0;
    /**
     * The cut value that effect 61 passes to drawFrameCut. advance sets it to 0 while the effect
     * is falling, and to 10 on landing or while the target stands on walkable ground.
     */
    private int landTick = 0;
    /**
     * Second argument of two constructors. It picks the colorTable row for beam effects 122 and
     * 156, the sprite pair for 141 and the animation mix for 155. Effects 109 to 112 also draw it
     * as a number above the sprite when it is positive.
     */
    private int variant = 0;
    
    /**
     * A GameCanvas.lastFrameTime stamp. Effects 34 and 61 compare the time elapsed since it with
     * lifeTicks, and beam effects 122, 141 and 156 compare it with duration. Effect 147 stores a
     * future deadline here, and effect 200 uses it as a restart delay.
     */
    private long startTime;
    /**
     * Set only by the eight-argument constructor, before setup runs. Effects 34 and 61 copy it
     * into lifeTicks as a time span, beam effects stop respawning once this much time has passed
     * since startTime, and effect 147 multiplies it by 1000 to form its deadline.
     */
    private int duration;

    /**
     * True while effect 61 is dropping through a non-walkable spot. The first walkable check after
     * that snaps the effect to the tile and spawns dust, and only then.
     */
    private boolean falling = false;

    /**
     * Blink flag for effect 91. advance turns it off on even ticks and on on odd ticks from tick 6
     * to tick 13, and the draw code shows nothing while it is false.
     */
    private boolean visible = true;
    /**
     * The attacker constructor sets offsetX and offsetY to half the sprite frame size, and the
     * owner-following branches subtract them so the sprite is centred. Effects 109 to 112, 154 and
     * 200 reuse offsetY, and 200 also offsetX, as a moving draw offset instead.
     */
    private int offsetX;
    private int offsetY;

    // Beam effect colors
    private static int[][] colorTable;
    /**
     * Four colors that spawnBeams picks on each call. Beam i is drawn with colors[i / 2], so each
     * beam and its opposite partner, added one after the other, share one color.
     */
    private int[] colors;

    /**
     * Row of colorTable for beam colors, copied from variant. spawnBeams indexes the three-row
     * table with it, so 122 and 156 need a value from 0 to 2. Effect 141 reads values 0 to 5 to
     * choose sprites only.
     */
    private int colorIndex = 0;
    
    /**
     * Beam length bounds in pixels, kept so that advance can respawn each wave with the same
     * settings as the first.
     */
    private int spreadMin;
    private int spreadMax;

    /**
     * Frame sequences for effect 141 beams. Each beam takes A with a one in four roll and B
     * otherwise, then cycles through it by its frame counter.
     */
    private int[] frameNumbersA = new int[] {1, 1, 1, 2, 2, 2};
    private int[] frameNumbersB = new int[] {3, 3, 3, 4, 4, 4};

    static {
        Static.regClass(28);
        cinitclone();
    }

    /**
     * Builds the three color rows. spawnBeams picks any of the three columns in a row at random,
     * or the last column directly half of the time, so the last column appears most often.
     */
    public static void cinitclone() {
        colorTable = new int[][] {{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    }

    /**
     * Builds an effect attached to an attacker. The position starts at the attacker's posX and
     * posY plus its offsetY. ticks starts at -1, so the first advance sees tick 0 and nothing is
     * drawn before it. A null attacker returns at once: setup never runs and every field keeps its
     * default.
     */
    public VisualEffect(final int id, final Creature attacker, final int param, final int direction) {
        if (attacker == null) {
            return;
        }
        this.ticks = -1;
        this.effectId = (short)id;
        this.owner = attacker;
        this.posX = this.owner.posX;
        this.posY = this.owner.posY + this.owner.offsetY;
        this.param = param;
        this.facing = direction;
        // facingOther mirrors facing: 0 becomes 2 and any other value becomes 0. Effects 99 to 105
        // draw with it, so they face away from the caster.
        this.facingOther = ((this.facing == 0) ? 2 : 0);
        // setup must follow the assignments above because it reads owner, position, param and
        // facing to place sprites and particles. Some ids read owner.animSeq or owner.posX
        // directly.
        this.setup();
        // Only ids that created a sprite get the half-size offsets; ids without one keep both
        // offsets at 0.
        if (this.sprite != null) {
            this.offsetX = this.sprite.frameWidth / 2;
            this.offsetY = this.sprite.frameHeight / 2;
        }
    }

    /**
     * Builds an effect at a fixed point with a variant. Unlike the other constructors, ticks
     * starts at 0, so onDrawBegin draws before the first advance. That first advance then sees
     * tick 1, so branches keyed to tick 0 do not run for effects built this way.
     */
    public VisualEffect(final int id, final int variant, final int x, final int y, final int param, final int direction) {
        this.ticks = 0;
        this.effectId = (short)id;
        this.variant = variant;
        this.posX = x;
        this.posY = y;
        this.param = param;
        this.facing = direction;
        this.facingOther = ((this.facing == 0) ? 2 : 0);
        // Recorded before setup so that setup branches and later advance calls can measure elapsed
        // time from creation.
        this.startTime = GameCanvas.lastFrameTime;
        this.setup();
    }

    /**
     * Builds an effect at a fixed point with no owner, target or variant. setup branches that read
     * owner, such as 19, 20, 45, 200 and the buildFrameTable ids, need the attacker constructor
     * instead.
     */
    public VisualEffect(final int id, final int x, final int y, final int param, final int direction) {
        this.ticks = -1;
        this.effectId = (short)id;
        this.posX = x;
        this.posY = y;
        this.param = param;
        this.facing = direction;
        this.facingOther = ((this.facing == 0) ? 2 : 0);
        this.setup();
    }

    /**
     * Builds an effect with a target and a duration. duration is stored before setup because
     * effects 34 and 61 copy it into lifeTicks. Effects 61, 120 and 154 read target fields every
     * advance, so they need a non-null target.
     */
    public VisualEffect(final int id, final int variant, final int x, final int y, final Creature target, final int param, final int direction, final int duration) {
        this.ticks = -1;
        this.effectId = (short)id;
        this.variant = variant;
        this.posX = x;
        this.posY = y;
        this.param = param;
        this.facing = direction;
        this.facingOther = ((this.facing == 0) ? 2 : 0);
        this.duration = duration;
        this.startTime = GameCanvas.lastFrameTime;
        // target is assigned before setup so that setup branches can aim particles at it.
        this.target = target;
        this.setup();
    }
    
    /**
     * Configures the effect for effectId. A first switch rolls a sound choice for some ids. The
     * main switch then sets sprites, lifeTicks, per-tick frame tables, start delays and child
     * particles. Finally, an effect whose owner can be found, is not the player, lies outside the
     * visible screen box and is not forceDraw is marked removed before it is ever drawn.
     */
    private void setup() {
        final int posX = this.posX;
        final int posY = this.posY;
        final int id = this.effectId;
        int startY = posY;
        int startX = posX;
        try {
            int soundIndex = 0;
            int soundId = -1;
            final int roll = Utils.nextInt(3);
            switch (id) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 150:
                    if (roll == 0) {
                        soundId = 10;
                        break;
                    }
                    if (roll == 1) {
                        soundId = 11;
                        break;
                    }
                    soundId = 12;
                    break;                                        
                case 114:
                    if (roll == 0) {
                        soundId = 19;
                        break;
                    }
                    soundId = 20;
                    break;                    
                case 133:
                case 134:
                    soundId = 27;
                    break;
            }
        }
        catch (Exception ex) {
            new StringBuffer("err PlaySkill: ").append(id).toString();
        }
        // Main configuration switch. Several ids share one case group that tests effectId again
        // inside. An id in a group gets its own settings only from a matching if branch; otherwise
        // it keeps the constructor values and the field defaults, such as the ten-entry
        // frameOffsets.
        switch (this.effectId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 150:
                if (this.effectId == 0) {
                    this.sprite = new Animation(6);
                }
                else if (this.effectId == 1) {
                    this.sprite = new Animation(13);
                }
                else if (this.effectId == 2) {
                    this.sprite = new Animation(15);
                }
                else if (this.effectId == 3) {
                    this.sprite = new Animation(21);
                }
                else if (this.effectId == 150) {
                    this.sprite = new Animation(31);
                }
                // lifeTicks is twice the frame count because the draw code for these ids shows
                // frame ticks / 2. Each frame stays for two ticks and the animation plays once;
                // for example, 6 frames give lifeTicks 12 and removal at tick 12.
                this.lifeTicks = this.sprite.frameCount << 1;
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
                // The first chain of branches below sets sprites for a few ids and falls through
                // to the tests that follow. From the test for 40 onward, each branch ends with
                // break.
                if (this.effectId == 207) {
                    this.sprite = new Animation(25);
                    this.lifeTicks = this.sprite.frameCount << 1;
                }
                else if (this.effectId == 206) {                    
                    this.sprite = new Animation(214);
                    // Four ticks per frame, matching the ticks / 4 that the draw code uses for
                    // 206; for example, 5 frames give lifeTicks 20.
                    this.lifeTicks = this.sprite.frameCount << 2;
                }                
                else if (this.effectId == 152) {                    
                    this.sprite = new Animation(144);
                    this.lifeTicks = this.sprite.frameCount << 1;
                }
                else if (this.effectId == 151) {                    
                    this.sprite = new Animation(75);
                    this.lifeTicks = this.sprite.frameCount << 1;
                }                
                else if (this.effectId == 150) {
                    this.sprite = new Animation(31);
                    final byte[] offsets = new byte[8];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    this.frameOffsets = offsets;
                }
                else if (this.effectId == 140) {
                    this.sprite = new Animation(30);
                    // Three ticks per frame, matching the ticks / 3 in the draw code for 140.
                    this.lifeTicks = this.sprite.frameCount * 3;
                }
                if (this.effectId == 40) {
                    this.sprite = new Animation(28);
                    // A fixed 10 ticks. Drawing uses ticks / 2 modulo the frame count, so the
                    // sprite cycles at two ticks per frame until advance removes it at tick 10.
                    this.lifeTicks = 10;
                    break;
                }
                if (this.effectId == 5) {
                    this.sprite = new Animation(24);
                    // Drawn with ticks / 2 while sliding sideways, so the sprite plays once during
                    // its slide.
                    this.lifeTicks = this.sprite.frameCount << 1;
                    break;
                }
                if (this.effectId == 21) {
                    this.sprite = new Animation(36);
                    // frameOffsets[t] is the sprite frame shown at tick t, and advance removes the
                    // effect once ticks passes the last index. The table length is therefore the
                    // effect's life in ticks; here frames 0, 1 and 2 each show for two ticks, six
                    // ticks in all.
                    final byte[] offsets = new byte[6];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 23) {
                    this.sprite = new Animation(32);
                    final byte[] offsets = new byte[10];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 37) {
                    this.sprite = new Animation(35);
                    // Plays frames 4 to 7 at two ticks each. advance for 37 steps through this
                    // table alone and ends after its eight entries.
                    this.frameOffsets = new byte[] { 4, 4, 5, 5, 6, 6, 7, 7 };
                    this.startTick = 2;
                    this.lifeTicks = 8;
                    break;
                }
                if (this.effectId == 38) {
                    this.sprite = new Animation(35);
                    final byte[] offsets = new byte[8];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    this.frameOffsets = offsets;
                    this.lifeTicks = 8;
                    break;
                }
                if (this.effectId == 46) {
                    this.sprite = new Animation(18);
                    final byte[] offsets = new byte[8];
                    // Reversed order: frames 3, 2 and 1 at two ticks each, then frame 0 for the
                    // last two ticks.
                    offsets[0] = 3;
                    offsets[1] = 3;
                    offsets[2] = 2;
                    offsets[3] = 2;
                    offsets[4] = 1;
                    offsets[5] = 1;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 48) {
                    this.sprite = new Animation(56);
                    final byte[] offsets = new byte[12];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    offsets[10] = 5;
                    offsets[11] = 5;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 59) {
                    this.sprite = new Animation(35);
                    final byte[] offsets = new byte[8];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 55) {
                    // sprite and spriteB refer to the same Animation object. The draw code shows
                    // frame and frame + 3 from it together, so table values 0 to 3 also show
                    // frames 3 to 6, each held for three ticks.
                    this.spriteB = (this.sprite = new Animation(15));
                    final byte[] offsets = new byte[12];
                    offsets[3] = 1;
                    offsets[4] = 1;
                    offsets[5] = 1;
                    offsets[6] = 2;
                    offsets[7] = 2;
                    offsets[8] = 2;
                    offsets[9] = 3;
                    offsets[10] = 3;
                    offsets[11] = 3;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 88) {
                    // Spawns effects 91, 89 and 90 at this point and sets no sprite, so the draw
                    // code finds sprite null and shows nothing. advance still walks the default
                    // ten-entry frameOffsets, so 88 itself lasts ten ticks.
                    WorldScreen.addSkillEffect(91, this.posX, this.posY, 0, this.facing);
                    WorldScreen.addSkillEffect(89, this.posX, this.posY, 0, this.facing);
                    WorldScreen.addSkillEffect(90, this.posX, this.posY, 0, this.facing);
                    break;
                }
                if (this.effectId == 92) {
                    this.sprite = new Animation(39);
                    final byte[] offsets = new byte[12];
                    offsets[3] = 1;
                    offsets[4] = 1;
                    offsets[5] = 1;
                    offsets[6] = 2;
                    offsets[7] = 2;
                    offsets[8] = 2;
                    offsets[9] = 3;
                    offsets[10] = 3;
                    offsets[11] = 3;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 94) {
                    this.sprite = new Animation(26);
                    // The loop bound calls nextInRange again on every pass, so the particle count
                    // is not one fixed roll from 7 to 10.
                    for (int i = 0; i < Utils.nextInRange(7, 10); ++i) {
                        final MovingObject particle = new MovingObject();
                        particle.posX = this.posX + Utils.nextNonZero(5);
                        particle.posY = this.posY + Utils.nextNonZero(13);
                        particle.tint = Utils.nextInRange(0, 4);
                        particle.frame = Utils.nextInt(2);
                        particle.velY = -Utils.nextInRange(6, 9);
                        particle.velX = Utils.nextInRange(1, 5);
                        
                        // Even-numbered particles get a negative velX, so the spray splits to both
                        // sides.
                        if (i % 2 == 0) {
                            particle.velX = -particle.velX;
                        }
                        this.vecEffects.add(particle);
                    }
                    break;
                }
                if (this.effectId == 95) {
                    this.lifeTicks = 11;                    
                    this.sprite = new Animation(26);
                    
                    for (int i = 0; i < Utils.nextInRange(10, 15); ++i) {
                        final int angle = Utils.nextInRange(0, 360);
                        // Positions are in thousandths of a pixel (posX * 1000). Each particle
                        // starts on a ring 70 Utils.cos units out along its angle, and the negated
                        // cos and sin set its velocity back toward the centre.
                        final MovingObject particle = new MovingObject(this.posX * 1000 + Utils.cos(angle) * 70, this.posY * 1000 + Utils.sin(angle) * 70, angle);
                        particle.tint = Utils.nextInRange(0, 4);
                        particle.velX = -Utils.cos(angle);
                        particle.velY = -Utils.sin(angle);
                        // These go into particles rather than vecEffects; the draw and advance
                        // code for 95 read that list and divide the positions by 1000.
                        this.particles.add(particle);
                    }
                    break;
                }
                if (this.effectId == 89) {
                    this.sprite = new Animation(33);
                    this.lifeTicks = 5;
                    // Frames 5 to 9 at two ticks each. advance for 89 plays this table once and
                    // then runs it again up to its second-to-last entry.
                    this.frameOffsets = new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9 };
                    break;
                }
                if (this.effectId == 100) {
                    this.sprite = new Animation(71);
                    // Removed once ticks exceeds 50. The draw code repeats the sprite across the
                    // map in the facingOther direction.
                    this.lifeTicks = 50;
                    break;
                }
                if (this.effectId == 102) {
                    this.sprite = new Animation(76);
                    final byte[] offsets = new byte[12];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    offsets[10] = 5;
                    offsets[11] = 5;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 105) {
                    this.sprite = new Animation(74);
                    final byte[] offsets = new byte[8];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 106) {
                    this.sprite = new Animation(77);
                    this.lifeTicks = 30;
                    break;
                }
                if (this.effectId == 108) {
                    this.sprite = new Animation(53);
                    this.spriteB = new Animation(54);
                    this.lifeTicks = 5;
                    // Sets the map's shakeTicks as a side effect of creating this
                    // effect.
                    GameCanvas.worldTileMap.shakeTicks = 100;
                    break;
                }
                break;
            case 6:
            case 7:
            case 8:
            case 36:
            case 63:
                // These ids need an owner, because buildFrameTable reads owner.animSeq to build a
                // frame table with one entry per owner attack frame.
                if (this.effectId == 6) {
                    this.sprite = new Animation(1);
                }
                else if (this.effectId == 7 || this.effectId == 63) {
                    this.sprite = new Animation(14);
                    // The draw code for 63 and 36 waits until ticks passes startTick; 7 shares the
                    // 6/8 draw, which does not read it.
                    this.startTick = 10;
                }
                else if (this.effectId == 8) {
                    this.sprite = new Animation(55);
                }
                else if (this.effectId == 36) {
                    this.sprite = new Animation(1);
                    this.startTick = 11;
                }
                this.buildFrameTable();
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
                if (this.effectId == 9) {
                    this.sprite = new Animation(18);
                    // Frames 0 to 5 at two ticks each, 12 ticks in all. advance also repositions
                    // the sprite against the owner on each tick.
                    final byte[] offsets = new byte[12];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    offsets[10] = 5;
                    offsets[11] = 5;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 10) {
                    this.sprite = new Animation(22);
                    final byte[] offsets = new byte[12];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    offsets[10] = 5;
                    offsets[11] = 5;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 11) {
                    this.sprite = new Animation(9);
                    final byte[] offsets = new byte[12];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    offsets[10] = 5;
                    offsets[11] = 5;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 12) {
                    this.sprite = new Animation(12);
                    final byte[] offsets = new byte[12];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    offsets[10] = 5;
                    offsets[11] = 5;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 24) {
                    this.sprite = new Animation(28);
                    final byte[] offsets = new byte[10];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 50) {
                    this.sprite = new Animation(28);
                    final byte[] offsets = new byte[10];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 25) {
                    this.sprite = new Animation(12);
                    // 23 ticks: frames 0 to 4 at two ticks each, frame 0 again for two ticks, then
                    // frames 1 to 4 at two ticks each, ending on frame 5 for three ticks.
                    final byte[] offsets = new byte[23];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    offsets[12] = 1;
                    offsets[13] = 1;
                    offsets[14] = 2;
                    offsets[15] = 2;
                    offsets[16] = 3;
                    offsets[17] = 3;
                    offsets[18] = 4;
                    offsets[19] = 4;
                    offsets[20] = 5;
                    offsets[21] = 5;
                    offsets[22] = 5;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 49) {
                    this.sprite = new Animation(22);
                    // Frames 0 to 5 at three ticks each, after a startTick delay of 4 during which
                    // neither advance nor draw touches the frame.
                    final byte[] offsets = new byte[18];
                    offsets[3] = 1;
                    offsets[4] = 1;
                    offsets[5] = 1;
                    offsets[6] = 2;
                    offsets[7] = 2;
                    offsets[8] = 2;
                    offsets[9] = 3;
                    offsets[10] = 3;
                    offsets[11] = 3;
                    offsets[12] = 4;
                    offsets[13] = 4;
                    offsets[14] = 4;
                    offsets[15] = 5;
                    offsets[16] = 5;
                    offsets[17] = 5;
                    this.frameOffsets = offsets;
                    this.startTick = 4;
                    break;
                }
                if (this.effectId == 60) {
                    this.sprite = new Animation(29);
                    // Descending: frames 4, 3, 2 and 1 at two ticks each, then frame 0 for the
                    // final two. advance also starts flash effect 51 at tick 0.
                    final byte[] offsets = new byte[10];
                    offsets[0] = 4;
                    offsets[1] = 4;
                    offsets[2] = 3;
                    offsets[3] = 3;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 1;
                    offsets[7] = 1;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 62) {
                    this.sprite = new Animation(29);
                    final byte[] offsets = new byte[10];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 35) {
                    this.sprite = new Animation(23);
                    // advance derives the frame for 35 from ticks / 3 plus 4 and removes the
                    // effect after tick 12.
                    this.lifeTicks = 12;
                    break;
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
                // These short hits are drawn with ticks modulo the frame count, so lifeTicks sets
                // how many single-tick frames show before removal.
                if (this.effectId == 13) {
                    this.sprite = new Animation(3);
                    this.lifeTicks = 4;
                    break;
                }
                if (this.effectId == 14) {
                    this.sprite = new Animation(8);
                    this.lifeTicks = 4;
                    break;
                }
                if (this.effectId == 15) {
                    this.sprite = new Animation(17);
                    this.lifeTicks = 3;
                    break;
                }
                if (this.effectId == 16) {
                    this.sprite = new Animation(20);
                    this.lifeTicks = 4;
                    break;
                }
                if (this.effectId == 17) {
                    this.sprite = new Animation(5);
                    this.lifeTicks = 4;
                    break;
                }
                if (this.effectId == 18) {
                    this.sprite = new Animation(11);
                    this.lifeTicks = 4;
                    break;
                }
                if (this.effectId == 22) {
                    this.sprite = new Animation(49);
                    this.lifeTicks = 6;
                    break;
                }
                if (this.effectId == 26) {
                    this.sprite = new Animation(51);
                    this.lifeTicks = 4;
                    break;
                }
                if (this.effectId == 28) {
                    this.sprite = new Animation(43);
                    this.lifeTicks = 10;
                    break;
                }
                if (this.effectId == 47) {
                    this.sprite = new Animation(54);
                    this.lifeTicks = 8;
                    break;
                }
                if (this.effectId == 149) {
                    this.sprite = new Animation(192);
                    this.lifeTicks = 8;
                    break;
                }
                if (this.effectId == 54) {
                    this.sprite = new Animation(39);
                    this.lifeTicks = 7;
                    break;
                }
                if (this.effectId == 56) {
                    this.sprite = new Animation(28);
                    this.lifeTicks = 9;
                    break;
                }
                if (this.effectId == 93) {
                    // Frames held three ticks each; advance for 93 reads this table and ends after
                    // 12 ticks.
                    this.sprite = new Animation(28);
                    final byte[] offsets = new byte[12];
                    offsets[3] = 1;
                    offsets[4] = 1;
                    offsets[5] = 1;
                    offsets[6] = 2;
                    offsets[7] = 2;
                    offsets[8] = 2;
                    offsets[9] = 3;
                    offsets[10] = 3;
                    offsets[11] = 3;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 90) {
                    this.sprite = new Animation(27);
                    // Each particle starts within 15 pixels to either side and up to 15 pixels
                    // above the centre, with velY -1. scale is its age limit, after which advance
                    // drops it.
                    for (int i = 0; i < Utils.nextInRange(5, 7); ++i) {
                        final MovingObject particle = new MovingObject();
                        particle.posX = Utils.nextInRange(this.posX - 15, this.posX + 15);
                        particle.posY = Utils.nextInRange(this.posY - 15, this.posY);
                        particle.tint = Utils.nextInRange(0, 4);
                        particle.velY = -1;
                        // advance removes a particle once its age passes scale, and switches it to
                        // frameCount - 2 four ages before that.
                        particle.scale = Utils.nextInRange(40, 45);
                        this.vecEffects.add(particle);
                    }
                    break;
                }
                if (this.effectId == 91) {
                    this.sprite = new Animation(39);
                    this.lifeTicks = 23;
                    break;
                }
                if (this.effectId == 99) {
                    // 21 entries: frame 0 for three ticks, then frames 1 and 2 alternating every
                    // three ticks. advance indexes it with ticks modulo its length, so the table
                    // loops until lifeTicks 71.
                    this.sprite = new Animation(70);
                    final byte[] offsets = new byte[21];
                    offsets[3] = 1;
                    offsets[4] = 1;
                    offsets[5] = 1;
                    offsets[6] = 2;
                    offsets[7] = 2;
                    offsets[8] = 2;
                    offsets[9] = 1;
                    offsets[10] = 1;
                    offsets[11] = 1;
                    offsets[12] = 2;
                    offsets[13] = 2;
                    offsets[14] = 2;
                    offsets[15] = 1;
                    offsets[16] = 1;
                    offsets[17] = 1;
                    offsets[18] = 2;
                    offsets[19] = 2;
                    offsets[20] = 2;
                    this.frameOffsets = offsets;
                    this.lifeTicks = 71;
                    break;
                }
                if (this.effectId == 101) {
                    this.sprite = new Animation(75);
                    final byte[] offsets = new byte[12];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    offsets[10] = 5;
                    offsets[11] = 5;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 103) {
                    this.sprite = new Animation(72);
                    final byte[] offsets = new byte[6];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 104) {
                    this.sprite = new Animation(73);
                    final byte[] offsets = new byte[8];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 107) {
                    this.sprite = new Animation(42);
                    this.lifeTicks = 20;
                    // One to three particles, again with a bound re-rolled on each pass. The draw
                    // code always shows frame 3 for them.
                    for (int i = 0; i < Utils.nextInRange(1, 3); ++i) {
                        final MovingObject particle = new MovingObject();
                        particle.posX = this.posX + Utils.nextNonZero(10);
                        particle.posY = this.posY + Utils.nextNonZero(13);
                        particle.tint = 3;
                        particle.frame = Utils.nextInt(2);
                        particle.velY = -Utils.nextInRange(2, 3);
                        this.vecEffects.add(particle);
                    }
                    break;
                }
                if (this.effectId == 142) {
                    this.sprite = new Animation(186);
                    this.lifeTicks = 6;
                    break;
                }
                if (this.effectId == 143) {
                    this.sprite = new Animation(188);
                    this.lifeTicks = 4;
                    break;
                }
                if (this.effectId == 144) {
                    this.sprite = new Animation(190);
                    this.lifeTicks = 5;
                    break;
                }
                break;
            case 19:
            case 20:
                if (this.effectId == 19) {
                    this.sprite = new Animation(2);
                }
                else {
                    this.sprite = new Animation(4);
                }
                // Lasts as many ticks as the owner's attack sequence has frames, so it needs the
                // attacker constructor.
                this.lifeTicks = this.owner.animSeq.length;
                break;
            case 27: {
                this.lifeTicks = 60;
                this.sprite = new Animation(10);
                this.startTick = 18;
                // Sparks start 50 pixels to the side chosen by facing (minus for 0, plus
                // otherwise), scattered ±25 in x and ±50 in y. burst is a start-up countdown and
                // aimObject sets each spark's goal.
                final int sparkCount = Utils.nextInRange(10, 15);
                for (int i = 0; i < sparkCount; ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + ((this.facing == 0) ? -50 : 50) + Utils.nextInRange(-25, 25);
                    particle.posY = this.posY + Utils.nextInRange(-50, 50);
                    particle.burst = Utils.nextInt(7);
                    this.aimObject(10, this.target, true, particle);
                    this.vecEffects.add(particle);
                }
                break;
            }
            case 29:
            case 30:
            case 117:
                if (this.effectId == 29 || this.effectId == 30) {
                    this.sprite = new Animation(42);
                }
                if (this.effectId == 117) {
                    this.sprite = new Animation(170);
                }
                // Debris chunks: life of 25 to 35 ticks, three to six pieces, each thrown upward
                // with an alternating sideways sign.
                this.lifeTicks = Utils.nextInRange(25, 35);
                for (int chunkCount = Utils.nextInRange(3, 6), i = 0; i < chunkCount; ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(5);
                    particle.posY = this.posY + Utils.nextNonZero(13);
                    // 29 picks frames from the low end of the sheet and 30 from frame 2 upward, so
                    // the two ids show different pieces of the same sprite.
                    if (this.effectId == 29) {
                        particle.tint = Utils.nextInRange(0, this.sprite.frameCount - 2);
                    }
                    else if (this.effectId == 30) {
                        particle.tint = Utils.nextInRange(2, this.sprite.frameCount);
                    }
                    else {
                        particle.tint = Utils.nextInRange(0, this.sprite.frameCount);
                    }
                    particle.frame = Utils.nextInt(2);
                    particle.velY = -Utils.nextInRange(6, 9);
                    particle.velX = Utils.nextInRange(1, 3);
                    // scale is the age after which advance drops a chunk that rests on walkable
                    // ground.
                    particle.scale = Utils.nextInRange(10, 25);
                    if (i % 2 == 0) {
                        particle.velX = -particle.velX;
                    }
                    this.vecEffects.add(particle);
                }
                break;
            case 31:
            case 32: {
                if (this.effectId == 31 || this.effectId == 32) {
                    this.sprite = new Animation(42);
                }
                // Bubbles rise slowly (velY -1 to -4) and only one to three are made.
                this.lifeTicks = Utils.nextInRange(23, 27);
                final int bubbleCount = Utils.nextInRange(1, 3);
                // Ceiling for the bubbles: advance removes any whose posY goes above lastY, 50
                // pixels above the start.
                this.lastY = this.posY - 50;
                for (int i = 0; i < bubbleCount; ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(20);
                    particle.posY = this.posY + Utils.nextNonZero(7);
                    if (this.effectId == 31) {
                        particle.tint = Utils.nextInRange(0, this.sprite.frameCount - 2);
                    }
                    else if (this.effectId == 32) {
                        particle.tint = Utils.nextInRange(2, this.sprite.frameCount);
                    }
                    else {
                        particle.tint = Utils.nextInRange(0, this.sprite.frameCount);
                    }
                    particle.frame = Utils.nextInt(2);
                    particle.velY = -Utils.nextInRange(1, 4);
                    this.vecEffects.add(particle);
                }
                break;
            }
            case 33:
                this.sprite = new Animation(49);
                this.lifeTicks = 12;
                // Particles are made in advance at tick 0: count 3 at speed 1, evenly spaced 120
                // degrees apart. startTick equals the frame count, and the draw code shows frame 0
                // until a particle's age passes it.
                this.startTick = this.sprite.frameCount;
                this.speed = 1;
                this.count = 3;
                break;
            case 34:
                this.sprite = new Animation(49);
                // lifeTicks here is the duration, a time span compared with lastFrameTime -
                // startTime in advance, not a tick count.
                this.lifeTicks = this.duration;
                this.startTick = this.sprite.frameCount;
                this.speed = 5;
                this.count = 10;
                this.startTime = GameCanvas.lastFrameTime;
                break;
            case 39:
                this.sprite = new Animation(27);
                for (int i = 0; i < Utils.nextInRange(5, 7); ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = Utils.nextInRange(this.posX - 10, this.posX + 10);
                    particle.posY = Utils.nextInRange(this.posY - 15, this.posY);
                    particle.tint = Utils.nextInRange(0, 4);
                    particle.velY = -1;
                    particle.scale = Utils.nextInRange(20, 25);
                    this.vecEffects.add(particle);
                }
                break;
            case 43:
                this.sprite = new Animation(52);
                this.lifeTicks = 16;
                this.speed = 3;
                this.count = 4;
                break;
            case 44:
                this.sprite = new Animation(52);
                this.lifeTicks = 7;
                this.speed = 3;
                this.count = 4;
                break;
            case 45:
                this.sprite = new Animation(52);
                this.lifeTicks = Utils.nextInRange(13, 15);
                // Particles gather around the owner within 10 pixels, so this id needs an owner.
                for (int i = 0; i < Utils.nextInRange(5, 10); ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.owner.posX + Utils.nextNonZero(10);
                    particle.posY = this.owner.posY + Utils.nextNonZero(10);
                    // tint follows the quadrant relative to the owner: right and greater y 2,
                    // right and smaller y 0, left and greater y 0, left and smaller y 2, level 4,
                    // same column 6.
                    if (particle.posX > this.owner.posX) {
                        if (particle.posY > this.owner.posY) {
                            particle.tint = 2;
                        }
                        else if (particle.posY < this.owner.posY) {
                            particle.tint = 0;
                        }
                        else {
                            particle.tint = 4;
                        }
                    }
                    else if (particle.posX < this.owner.posX) {
                        if (particle.posY > this.owner.posY) {
                            particle.tint = 0;
                        }
                        else if (particle.posY < this.owner.posY) {
                            particle.tint = 2;
                        }
                        else {
                            particle.tint = 4;
                        }
                    }
                    else {
                        particle.tint = 6;
                    }
                    // velX gets the sign that points away from the owner's x, and velY is negated
                    // for particles with posY greater than the owner's; only those particles are
                    // kept.
                    particle.velX = Utils.nextInRange(1, 3);
                    particle.velY = Utils.nextInRange(1, 3);
                    if (particle.posX < this.owner.posX) {
                        particle.velX = -particle.velX;
                    }
                    if (particle.posY > this.owner.posY) {
                        particle.velY = -particle.velY;
                    }
                    if (particle.posY > this.owner.posY) {
                        this.vecEffects.add(particle);
                    }
                    // Keep spawning until at least five particles were accepted
                    if (this.vecEffects.size() < 5) {
                        i = 0;
                    }
                }
                break;
            case 51:
                // No sprite: the draw code fills the screen rectangle at the camera for ticks
                // below 2.
                this.lifeTicks = 2;
                break;
            case 52:
            case 53:
                this.sprite = new Animation(33);
                this.lifeTicks = 5;
                // 52 and 53 share one sprite sheet; 52 plays frames 0 to 4 and 53 plays frames 5
                // to 9, each held two ticks.
                if (this.effectId == 52) {
                    final byte[] offsets = new byte[10];
                    offsets[2] = 1;
                    offsets[3] = 1;
                    offsets[4] = 2;
                    offsets[5] = 2;
                    offsets[6] = 3;
                    offsets[7] = 3;
                    offsets[8] = 4;
                    offsets[9] = 4;
                    this.frameOffsets = offsets;
                    break;
                }
                if (this.effectId == 53) {
                    this.frameOffsets = new byte[] { 5, 5, 6, 6, 7, 7, 8, 8, 9, 9 };
                    break;
                }
                break;
            case 57:
                this.sprite = new Animation(27);
                // Like the 29 family, but every particle uses frame 3 and is thrown less hard
                // (velY -3 to -6), with gravity added in advance.
                this.lifeTicks = Utils.nextInRange(15, 17);
                for (int i = 0; i < Utils.nextInRange(5, 7); ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(5);
                    particle.posY = this.posY + Utils.nextNonZero(13);
                    particle.tint = 3;
                    particle.frame = Utils.nextInt(2);
                    particle.velY = -Utils.nextInRange(3, 6);
                    particle.velX = Utils.nextInRange(1, 3);
                    if (i % 2 == 0) {
                        particle.velX = -particle.velX;
                    }
                    this.vecEffects.add(particle);
                }
                break;
            case 61:
                this.sprite = new Animation(44);
                // lifeTicks holds the duration as a time span. advance ends the effect when
                // lastFrameTime - startTime passes it, and the draw code starts its final blink
                // 300 units before that.
                this.lifeTicks = this.duration;
                this.startTick = 10;
                this.startTime = GameCanvas.lastFrameTime;
                break;
            case 64:
            case 65:
                this.sprite = new Animation(42);
                // 64 and 65 throw pieces straight up hard (velY -10 to -15); 64 uses the lower
                // frames and 65 frames from 2 upward.
                this.lifeTicks = Utils.nextInRange(35, 45);
                for (int i = 0; i < Utils.nextInRange(3, 5); ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(10);
                    particle.posY = this.posY + Utils.nextNonZero(7);
                    if (this.effectId == 64) {
                        particle.tint = Utils.nextInRange(0, this.sprite.frameCount - 2);
                    }
                    else if (this.effectId == 65) {
                        particle.tint = Utils.nextInRange(2, this.sprite.frameCount);
                    }
                    else {
                        particle.tint = Utils.nextInRange(0, this.sprite.frameCount);
                    }
                    particle.frame = Utils.nextInt(2);
                    particle.velY = -Utils.nextInRange(10, 15);
                    this.vecEffects.add(particle);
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
                // Each of 66 to 76 maps to its own sprite sheet. mapEffectId returns ids in this
                // range and in 77 to 87.
                if (this.effectId == 73) {
                    this.sprite = new Animation(64);
                }
                else if (this.effectId == 70) {
                    this.sprite = new Animation(61);
                }
                else if (this.effectId == 68) {
                    this.sprite = new Animation(59);
                }
                else if (this.effectId == 67) {
                    this.sprite = new Animation(58);
                }
                else if (this.effectId == 76) {
                    this.sprite = new Animation(67);
                }
                else if (this.effectId == 72) {
                    this.sprite = new Animation(63);
                }
                else if (this.effectId == 75) {
                    this.sprite = new Animation(66);
                }
                else if (this.effectId == 74) {
                    this.sprite = new Animation(65);
                }
                else if (this.effectId == 69) {
                    this.sprite = new Animation(60);
                }
                else if (this.effectId == 66) {
                    this.sprite = new Animation(57);
                }
                else if (this.effectId == 71) {
                    this.sprite = new Animation(62);
                }
                // Pieces bounce for 20 to 27 ticks; after that, advance drops each one once it is
                // on walkable ground.
                this.lifeTicks = Utils.nextInRange(20, 27);
                for (int i = 0; i < Utils.nextInRange(5, 10); ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(5);
                    particle.posY = this.posY + Utils.nextNonZero(13);
                    particle.tint = Utils.nextInRange(0, 8);
                    particle.velY = Utils.nextInRange(-10, 0);
                    particle.velX = Utils.nextInRange(3, 5);
                    // One-sided spray: velX 3 to 5, negated when facing is 2.
                    if (this.facing == 2) {
                        particle.velX = -particle.velX;
                    }
                    this.vecEffects.add(particle);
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
                if (this.effectId == 84) {
                    this.sprite = new Animation(64);
                }
                else if (this.effectId == 81) {
                    this.sprite = new Animation(61);
                }
                else if (this.effectId == 79) {
                    this.sprite = new Animation(59);
                }
                else if (this.effectId == 78) {
                    this.sprite = new Animation(58);
                }
                else if (this.effectId == 87) {
                    this.sprite = new Animation(67);
                }
                else if (this.effectId == 83) {
                    this.sprite = new Animation(63);
                }
                else if (this.effectId == 86) {
                    this.sprite = new Animation(66);
                }
                else if (this.effectId == 85) {
                    this.sprite = new Animation(65);
                }
                else if (this.effectId == 80) {
                    this.sprite = new Animation(60);
                }
                else if (this.effectId == 77) {
                    this.sprite = new Animation(57);
                }
                else if (this.effectId == 82) {
                    this.sprite = new Animation(62);
                }
                this.lifeTicks = Utils.nextInRange(20, 27);
                for (int i = 0; i < Utils.nextInRange(5, 10); ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(5);
                    particle.posY = this.posY + Utils.nextNonZero(13);
                    particle.tint = Utils.nextInRange(0, 8);
                    particle.velY = Utils.nextInRange(-10, 0);
                    // Unlike 66 to 76, velX ranges from -5 to 5, so the spray goes both ways
                    // whatever the facing.
                    particle.velX = Utils.nextInRange(-5, 5);
                    this.vecEffects.add(particle);
                }
                break;
            case 96:
                this.sprite = new Animation(68);
                for (int i = 0; i < Utils.nextInRange(2, 5); ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(5);
                    particle.posY = this.posY + Utils.nextNonZero(13);
                    particle.tint = Utils.nextInRange(0, 8);
                    // A piece that starts on a walkable tile is moved up to that tile's top edge:
                    // posY / tileSize * tileSize rounds down, so with a tile size of 16, 50
                    // becomes 48.
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY)) {
                        particle.posY = particle.posY / TileMap.tileSize * TileMap.tileSize;
                    }
                    particle.velY = Utils.nextInRange(-10, 0);
                    // Thrown forward for facing 0 and backward otherwise. advance drops a piece
                    // when it overlaps the player's box and starts effect 97 there.
                    particle.velX = Utils.nextInRange(3, 5) * ((this.facing == 0) ? 1 : -1);
                    
                    this.vecEffects.add(particle);
                }
                break;
            case 98:
                this.sprite = new Animation(68);
                // Same as 96 with more pieces (10 to 15) and velX from -5 to 5 in both directions.
                for (int i = 0; i < Utils.nextInRange(10, 15); ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(5);
                    particle.posY = this.posY + Utils.nextNonZero(13);
                    particle.tint = Utils.nextInRange(0, 8);
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY)) {
                        particle.posY = particle.posY / TileMap.tileSize * TileMap.tileSize;
                    }
                    particle.velY = Utils.nextInRange(-10, 0);
                    particle.velX = Utils.nextInRange(-5, 5);
                    this.vecEffects.add(particle);
                }
                break;
            case 109:
            case 110:
            case 111:
            case 112:
                if (this.effectId == 109) {
                    this.sprite = new Animation(80);
                }
                else if (this.effectId == 110) {
                    this.sprite = new Animation(81);
                }
                else if (this.effectId == 111) {
                    this.sprite = new Animation(82);
                }
                else if (this.effectId == 112) {
                    this.sprite = new Animation(83);
                }
                // A rising icon: the draw code offsets y by ticks - lifeTicks / 2, so with
                // lifeTicks 16 it goes from posY + 8 at tick 0 to posY - 8 at tick 16.
                this.lifeTicks = Utils.nextInRange(15, 20);
                break;
            case 113:
                this.sprite = new Animation(84);
                this.lifeTicks = 10;
                break;
            case 114:
                this.sprite = new Animation(98);
                this.lifeTicks = this.sprite.frameCount << 1;
                break;
            case 115:
                this.sprite = new Animation(100);
                this.lifeTicks = this.sprite.frameCount << 1;
                // Also starts debris effect 29 at the same point, facing 0.
                WorldScreen.addSkillEffect(29, this.posX, this.posY, 0, 0);
                break;
            case 116:
                this.sprite = new Animation(43);
                // 30 entries: frame 1 for 8 ticks, frame 2 for 16, then frames 3 and 4 for three
                // ticks each.
                this.frameOffsets = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
                this.startTick = 0;
                // With startTick 0, lifeTicks equals the table length, so the draw code's ticks
                // index stays inside the table until removal.
                this.lifeTicks = this.frameOffsets.length + this.startTick;
                break;
            case 118:
            case 119:
                if (this.effectId == 118) {
                    this.sprite = new Animation(110);
                }
                else if (this.effectId == 119) {
                    this.sprite = new Animation(111);
                }
                // Three ticks per frame, matching the ticks / 3 in the draw code.
                this.lifeTicks = this.sprite.frameCount * 3;
                break;
            case 120:
                // No sprite: advance schedules a fixed series of 118 and 119 bursts around the
                // target's box and ends at tick 50.
                this.lifeTicks = 50;
                break;
            case 121: {
                // A circle that expands until it reaches the farthest map edge. spanX and spanY
                // are the larger distances to the left or right and top or bottom edges; for
                // example, a map 800 wide with posX 300 gives spanX 500.
                final int pixelWidth = GameCanvas.worldTileMap.pixelWidth;
                final int pixelHeight = GameCanvas.worldTileMap.pixelHeight;
                int spanX = this.posX;
                if (this.posX < pixelWidth - this.posX) {
                    spanX =  pixelWidth - this.posX;
                }
                int spanY = this.posY;
                if (this.posY < pixelHeight - this.posY) {
                    spanY =  pixelHeight - this.posY;
                }
                // speed becomes the larger span, the radius at which advance ends the effect.
                this.speed = spanY;
                if (spanX > spanY) {
                    this.speed = spanX;
                }
                // velX serves as the circle radius, starting at 1 and growing by 20 on each
                // advance.
                this.velX = 1;
                break;
            }
            case 122:
                // Beam burst in thousandths of a pixel around originX and originY. variant picks
                // the colorTable row, so it must be 0, 1 or 2.
                this.colorIndex = this.variant;
                this.originX = this.posX * 1000;
                this.originY = this.posY * 1000;
                this.lifeTicks = Utils.nextInRange(4, 6);
                this.speed = 5;
                this.spreadMin = 10;
                this.spreadMax = 20;
                // The first wave of four beam pairs. advance rebuilds the wave every 4 to 6 ticks
                // until duration has passed since startTime.
                this.spawnBeams(this.speed, this.spreadMin, this.spreadMax, 0);
                break;
            case 123: {
                // For four ticks only spriteB frame 0 is drawn at the centre; after that the
                // shards are drawn and start moving.
                this.startTick = 4;
                this.spriteB = new Animation(77);
                this.sprite = new Animation(77);
                this.lifeTicks = Utils.nextInRange(25, 35);
                // Shards take frames from 1 upward, leaving frame 0 for the closed shape drawn
                // during the delay.
                final int shardCount = Utils.nextInRange(3, 7);
                for (int i = 0; i < shardCount; ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(5);
                    particle.posY = this.posY + Utils.nextNonZero(5);
                    particle.tint = Utils.nextInRange(1, this.sprite.frameCount);
                    particle.frame = Utils.nextInt(2);
                    particle.velY = -Utils.nextInRange(6, 9);
                    particle.velX = Utils.nextInRange(1, 3);
                    if (i % 2 == 0) {
                        particle.velX = -particle.velX;
                    }
                    this.vecEffects.add(particle);
                }
                break;
            }
            case 124: {
                this.sprite = new Animation(155);
                this.spriteB = new Animation(153);
                this.lifeTicks = 13;
                // Eight pieces fly out from the centre. Even indexes use spriteB along the axes at
                // speed + 1 (3). Odd indexes use sprite on the diagonals at speed 2. Start points
                // are shifted by half a frame so that each piece begins centred.
                final int frameWidth = this.sprite.frameWidth;
                final int beamWidth = this.spriteB.frameWidth;
                final int beamHeight = this.spriteB.frameHeight;
                this.speed = 2;
                for (int i = 0; i < 8; ++i) {
                    final MovingObject particle = new MovingObject();
                    // trail is passed to drawFrame as each piece's orientation; the axis pieces
                    // use 0, 4, 3 and 6 and the diagonal ones 0, 1, 3 and 2.
                    if (i == 0) {
                        particle.owner = this.spriteB;
                        particle.posX = this.posX + beamWidth / 2;
                        particle.posY = this.posY - beamHeight / 2;                       
                        particle.trail = 0;
                        particle.velX = this.speed + 1;
                        particle.velY = 0;
                    }
                    else if (i == 1) {
                        particle.owner = this.sprite;
                        particle.posX = this.posX;
                        particle.posY = this.posY - frameWidth;                       
                        particle.trail = 0;
                        particle.velX = this.speed;
                        particle.velY = -this.speed;
                    }
                    else if (i == 2) {
                        particle.owner = this.spriteB;
                        particle.posX = this.posX - beamHeight / 2;
                        particle.posY = this.posY + beamWidth / 2;                       
                        particle.trail = 4;
                        particle.velX = 0;
                        particle.velY = this.speed + 1;
                    }
                    else if (i == 3) {
                        particle.owner = this.sprite;
                        particle.posX = this.posX;
                        particle.posY = this.posY;                       
                        particle.trail = 1;
                        particle.velX = this.speed;
                        particle.velY = this.speed;
                    }
                    else if (i == 4) {
                        particle.owner = this.spriteB;
                        particle.posX = this.posX - beamWidth - beamWidth / 2;
                        particle.posY = this.posY - beamHeight / 2;                        
                        particle.trail = 3;
                        particle.velX = -(this.speed + 1);
                        particle.velY = 0;
                    }
                    else if (i == 5) {
                        particle.owner = this.sprite;
                        particle.posX = this.posX - frameWidth;
                        particle.posY = this.posY;                        
                        particle.trail = 3;
                        particle.velX = -this.speed;
                        particle.velY = this.speed;
                    }
                    else if (i == 6) {
                        particle.owner = this.spriteB;
                        particle.posX = this.posX - beamHeight / 2;
                        particle.posY = this.posY - beamWidth - beamWidth / 2;                       
                        particle.trail = 6;
                        particle.velX = 0;
                        particle.velY = -(this.speed + 1);
                    }
                    else if (i == 7) {
                        particle.owner = this.sprite;
                        particle.posX = this.posX - frameWidth;
                        particle.posY = this.posY - frameWidth;                       
                        particle.trail = 2;
                        particle.velX = -this.speed;
                        particle.velY = -this.speed;
                    }
                    this.vecEffects.add(particle);
                }
                break;
            }
            case 125:
                this.sprite = new Animation(130);
                this.lifeTicks = this.sprite.frameCount << 1;
                break;
            case 126:
                this.sprite = new Animation(131);
                this.lifeTicks = this.sprite.frameCount << 1;
                break;
            case 127:
                this.sprite = new Animation(115);
                this.lifeTicks = this.sprite.frameCount << 1;
                break;
            case 128:
                this.sprite = new Animation(39);
                this.lifeTicks = this.sprite.frameCount << 1;
                break;
            case 129:
            case 130: {
                // Ten particles at 360 / 10 = 36 degree steps (0, 36, ... 324), each with its own
                // speed factor startY of 6 to 8. frameFor chooses the frame row and orientation
                // from the angle.
                this.sprite = new Animation(138);
                if (this.effectId == 130) {
                    this.sprite = new Animation(139);
                }
                this.lifeTicks = 40;
                this.startTick = this.sprite.frameCount;
                this.speed = 5;
                this.count = 10;
                int angle = 0;
                for (int i = 0; i < this.count; ++i) {
                    final int dir = angle % 360;
                    final MovingObject particle = new MovingObject(this.posX * 1000, this.posY * 1000, dir);
                    // startY is the speed factor: velocity is cos and sin of trail times startY,
                    // and advance lowers it by one on every third frame counter.
                    particle.startY = Utils.nextInRange(6, 8);
                    particle.velX = Utils.cos(particle.trail) * particle.startY;
                    particle.velY = Utils.sin(particle.trail) * particle.startY;
                    particle.scale = this.lifeTicks;
                    // Indexes stepTable and frameSet in the draw code; burst then adds 3 per stage
                    // to the base frame.
                    particle.tint = frameFor(particle.trail);
                    particle.burst = 0;
                    this.particles.add(particle);
                    angle = dir + 360 / this.count;
                }
                break;
            }
            case 131:
                this.sprite = new Animation(56);
                this.lifeTicks = this.sprite.frameCount << 1;
                break;
            case 132:
            case 136:
                this.startTick = 4;
                this.sprite = new Animation(159);
                if (this.effectId == 136) {
                    this.sprite = new Animation(180);
                }
                this.lifeTicks = Utils.nextInRange(25, 35);
                for (int shardCount = Utils.nextInRange(5, 10), i = 0; i < shardCount; ++i) {
                    final MovingObject particle = new MovingObject();
                    particle.posX = this.posX + Utils.nextNonZero(5);
                    particle.posY = this.posY + Utils.nextNonZero(5);
                    particle.tint = Utils.nextInRange(1, this.sprite.frameCount);
                    particle.frame = Utils.nextInt(2);
                    particle.velY = -Utils.nextInRange(6, 9);
                    particle.velX = Utils.nextInRange(1, 3);
                    if (i % 2 == 0) {
                        particle.velX = -particle.velX;
                    }
                    this.vecEffects.add(particle);
                }
                break;
            case 133:
                this.sprite = new Animation(143);
                this.lifeTicks = this.sprite.frameCount << 1;
                break;
            case 134:
                this.sprite = new Animation(150);
                this.lifeTicks = this.sprite.frameCount << 1;
                break;
            case 135: {
                this.sprite = new Animation(138);
                this.lifeTicks = 40;
                this.startTick = this.sprite.frameCount;
                this.speed = 5;
                this.count = 5;
                // Five particles fanned 15 degrees apart at a fixed speed factor of 5. For facing
                // 0 the angles are 180, 195, ... 240; otherwise they are 359, 344, ... 299.
                int angle = 359;
                if (this.facing == 0) {
                    angle = 180;
                }
                for (int i = 0; i < this.count; ++i) {
                    final int dir = angle % 360;
                    final MovingObject particle = new MovingObject(this.posX * 1000, this.posY * 1000, dir);
                    particle.startY = 5;
                    particle.velX = Utils.cos(particle.trail) * particle.startY;
                    particle.velY = Utils.sin(particle.trail) * particle.startY;
                    particle.scale = this.lifeTicks;
                    particle.tint = frameFor(particle.trail);
                    particle.burst = 0;
                    this.particles.add(particle);
                    if (this.facing == 0) {
                        angle += 15;
                    }
                    else {
                        angle -= 15;
                    }
                }
                break;
            }
            case 137:
                this.sprite = new Animation(52);
                this.startTick = 4;
                // lifeTicks is three ticks per frame plus the 4-tick start; advance makes the ten
                // particles at tick 0 and slows them down to speed 1.
                this.lifeTicks = 3 * this.sprite.frameCount + this.startTick;
                this.speed = 3;
                this.count = 10;
                break;
            case 138:
            case 139:
                // These are the splash ids returned by getBlockedTileEffectId, drawn 3 pixels
                // lower than the point they were spawned at.
                this.posY += 3;
                this.sprite = new Animation(171);
                if (this.effectId == 139) {
                    this.sprite = new Animation(172);
                }
                this.lifeTicks = 8;
                break;
            case 141:
                // An effect built with an owner starts 10 pixels higher.
                if (this.owner != null) {
                    this.posY -= 10;
                }
                this.colorIndex = this.variant;
                this.originX = this.posX * 1000;
                this.originY = this.posY * 1000;
                this.lifeTicks = Utils.nextInRange(50, 100);
                this.speed = 2;
                this.spreadMin = 10;
                this.spreadMax = 10;
                // colorIndex 0 to 2 use one sheet for both thick and thin beams; 3 to 5 mix two
                // sheets, with sprite for thick beams and spriteC for thin ones.
                if (this.colorIndex == 0) {
                    this.sprite = new Animation(181);
                    this.spriteC = new Animation(181);
                }
                if (this.colorIndex == 1) {
                    this.sprite = new Animation(182);
                    this.spriteC = new Animation(182);
                }
                if (this.colorIndex == 2) {
                    this.sprite = new Animation(183);
                    this.spriteC = new Animation(183);
                }
                if (this.colorIndex == 3) {
                    this.sprite = new Animation(181);
                    this.spriteC = new Animation(182);
                }
                if (this.colorIndex == 4) {
                    this.sprite = new Animation(181);
                    this.spriteC = new Animation(183);
                }
                if (this.colorIndex == 5) {
                    this.sprite = new Animation(182);
                    this.spriteC = new Animation(183);
                }
                // The first wave of five beam pairs; advance renews the wave every 100 to 150
                // ticks until duration has passed.
                this.spawnOrbitBeams(this.speed, this.spreadMin, this.spreadMax);
                break;
            case 145:
                // Starts effect 23 here and a type 34 effect with duration 300 and no target; 145
                // itself sets no sprite.
                WorldScreen.addSkillEffect(23, this.posX, this.posY, 0, 0);
                WorldScreen.addSkillEffect(34, 0, this.posX, this.posY, null, 0, 0, 300);
                break;
            case 146:
                this.sprite = new Animation(28);
                // ticks starts at 5 rather than -1, so the first frames are skipped and drawing
                // begins at once. With 5 frames lifeTicks is 12, drawn at three ticks per frame.
                this.ticks = 5;
                this.lifeTicks = (this.sprite.frameCount - 1) * 3;
                break;
            case 147:
                // A countdown banner with two item icons. startTime becomes a deadline duration *
                // 1000 ahead, and the draw code shows the whole seconds left until it passes.
                this.leftIcon = ItemSlots.findSlot(35, 10, 3);
                this.rightIcon = ItemSlots.findSlot(41, 10, 3);
                this.startTime = GameCanvas.lastFrameTime + this.duration * 1000;
                // targetAngle is the icons' horizontal spread; pendingFire true means the spread
                // is still opening.
                this.targetAngle = 0;
                this.pendingFire = true;
                this.speed = 5;
                break;
            case 148: {
                this.sprite = new Animation(73);
                this.lifeTicks = 40;
                this.startTick = this.sprite.frameCount;
                this.speed = 5;
                this.count = 10;
                int angle = 0;
                for (int i = 0; i < this.count; ++i) {
                    final int dir = angle % 360;
                    final MovingObject particle = new MovingObject(this.posX * 1000, this.posY * 1000, dir);
                    particle.startY = Utils.nextInRange(6, 8);
                    particle.velX = Utils.cos(particle.trail) * particle.startY;
                    particle.velY = Utils.sin(particle.trail) * particle.startY;
                    particle.scale = this.lifeTicks;
                    particle.tint = Utils.nextInt(this.sprite.frameCount - 1);
                    particle.burst = 0;
                    this.particles.add(particle);
                    angle = dir + 360 / this.count;
                }
                break;
            }
            case 154:
                // A sprite above the target. offsetY rises while velY steps down from 7: 6, 11,
                // 15, 18, 20 and 21. After that, targetAngle counts 50 ticks to the end.
                if (this.effectId == 154) {
                    this.sprite = new Animation(197);
                }
                this.lifeTicks = 50;
                this.offsetY = 0;
                this.speed = 10;
                this.targetAngle = 0;
                this.velY = 7;
                break;
            case 157:
                this.sprite = new Animation(198);
                this.lifeTicks = Utils.nextInRange(20, 50);
                // targetAngle holds the closing animation length in ticks, two per frame. After
                // lifeTicks ticks of drifting, the sprite plays its frames once and ends.
                this.targetAngle = 2 * this.sprite.frameCount;
                this.startTick = 0;
                break;
            case 155:
                this.spawnParticles();
                break;
            case 156:
                // Like 122, but each beam also gets a random index below 10. drawBeamSlots shows
                // indexes under 4 with sprite, under 8 with spriteB, and higher ones as colored
                // lines.
                this.colorIndex = this.variant;
                this.originX = this.posX * 1000;
                this.originY = this.posY * 1000;
                this.lifeTicks = Utils.nextInRange(4, 6);
                this.speed = 5;
                this.spreadMin = 10;
                this.spreadMax = 20;
                this.spawnBeams(this.speed, this.spreadMin, this.spreadMax, 10);
                this.sprite = new Animation(26);
                this.spriteB = new Animation(27);
                break;
            case 200:
                // A coin that arcs from 10 pixels left of the owner to 10 pixels right of it and
                // repeats. This id needs an owner, because every advance reads owner.posX.
                this.sprite = Overlay.coinSprites;
                this.posX = this.owner.posX - 10;
                this.lastX = this.owner.posX + 10;
                this.posY = this.owner.posY - 10;
                this.offsetY = 0;
                this.offsetX = 0;
                this.pendingFire = true;
                this.startTick = 0;
                this.speed = 5;
                break;
            case 201:
                this.sprite = new Animation(201);
                this.lifeTicks = 80;
                // A banner that falls from the top of the view. targetY is where it stops, a third
                // of the screen height plus 10, and originY is its distance below the camera top.
                this.targetY = GameLoopCanvas.screenHeight / 3 + 10;
                this.velY = 10;
                this.originY = 0;
                break;
            case 202:
                this.sprite = new Animation(202);
                this.lifeTicks = 80;
                this.targetY = GameLoopCanvas.screenHeight / 3 + 10;
                this.velY = 10;
                this.originY = 0;
                break;
            case 203:
                this.sprite = new Animation(203);
                this.lifeTicks = 80;
                this.targetY = GameLoopCanvas.screenHeight / 3 + 10;
                this.velY = 10;
                this.originY = 0;
                break;
            case 204:
                this.sprite = new Animation(204);
                this.lifeTicks = 200;
                this.targetY = GameLoopCanvas.screenHeight / 3 + 10;
                this.velY = 10;
                this.originY = 0;
                // For 204, pendingFire false is the falling phase and vecIndex counts the ticks
                // spent resting at targetY.
                this.pendingFire = false;
                this.vecIndex = 0;
                break;
            case 205:
                this.spawnFloaters();
                break;
            case 208:
                this.spawnBurst();
                break;
        }
        // Culling for effects tied to another creature: the owner is looked up again by charId and
        // objType, and an owner that cannot be found keeps the effect.
        boolean inView = true;
        if (this.owner != null) {
            final Creature creature = WorldScreen.findByIdAndType(this.owner.charId, this.owner.objType);
            // The screen box is built from the creature's feet point: x is posX minus half its
            // width, and the top is posY minus its height.
            if (creature != null && WorldScreen.player != null && creature != WorldScreen.player && !WorldScreen.isOnScreen(creature.posX - creature.width / 2, creature.posY - creature.height, creature.width, creature.height) && !creature.forceDraw) {
                inView = false;
            }
        }
        if (!inView) {
            this.removed = true;
        }
    }

    /**
     * Draws the current state for effectId. Most branches show sprite at a frame taken from ticks,
     * divided by the same factor setup used for lifeTicks, or from frame set by advance. Particle
     * ids draw every child and divide positions stored in thousandths by 1000. An exception is
     * caught and the frame is skipped.
     */
    public final void onDrawBegin(final ScaledGraphics scaledGraphics) {
        try {
            // Effects built with ticks -1 stay invisible until their first advance.
            if (this.removed || this.ticks < 0) {
                return;
            }
            switch (this.effectId) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 150:
                    if (this.sprite != null) {
                        // Two ticks per frame, wrapping with the modulo; lifeTicks from setup
                        // makes it play once.
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                case 5: 
                case 207:
                    if (this.sprite != null) {
                        // The sprite slides one pixel per tick, to the right for facing 0 and to
                        // the left otherwise, and rises half a pixel per tick; at tick 8 with
                        // facing 0 it is 8 right and 4 up.
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX + ((this.facing == 0) ? this.ticks : (-this.ticks)), this.posY - this.ticks / 2, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                case 6:
                case 7:
                case 8:
                    if (this.sprite != null) {
                        // frame comes from the owner-built table that advance reads on each tick.
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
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
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 0, scaledGraphics);
                        return;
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
                    if (this.sprite != null) {
                        // One tick per frame.
                        this.sprite.drawFrame(this.ticks % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                case 19:
                case 20:
                case 56:
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                case 21:
                case 23:
                case 93:
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                case 27:
                    // A spark whose countdown reaches 0 starts effect 1 at its spot; sparks below
                    // 0 are drawn, and ones still counting are not.
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (particle.burst == 0) {
                            WorldScreen.addSkillEffect(1, particle.posX, particle.posY, 0, 0);
                        }
                        if (particle.burst < 0) {
                            drawAnimFrame(scaledGraphics, this.sprite, particle.tint, particle.posX, particle.posY, 3, false);
                        }
                    }
                    return;
                case 28:
                case 40:
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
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
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 33, scaledGraphics);
                        }
                    }
                    return;
                case 33:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.particles.get(i);
                        if (this.sprite != null) {
                            // Each particle shows frame 0 until its age passes startTick, then
                            // animates at two ages per frame.
                            if (particle.age <= this.startTick) {
                                this.sprite.drawFrame(0, particle.posX / 1000, particle.posY / 1000, 0, 3, scaledGraphics);
                            }
                            else {
                                this.sprite.drawFrame(particle.age / 2 % this.sprite.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 3, scaledGraphics);
                            }
                        }
                    }
                    return;
                case 34:
                case 137:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.particles.get(i);
                        if (this.sprite != null) {
                            if (particle.age <= this.startTick) {
                                this.sprite.drawFrame(0, particle.posX / 1000, particle.posY / 1000, 0, 3, scaledGraphics);
                            }
                            else {
                                // After the start, 34 and 137 show each particle's own tint, which
                                // advance cycles for 34.
                                this.sprite.drawFrame(particle.tint, particle.posX / 1000, particle.posY / 1000, 0, 3, scaledGraphics);
                            }
                        }
                    }
                    return;
                case 36:
                case 63:
                    // 36 and 63 stay hidden until ticks passes startTick.
                    if (this.sprite != null && this.ticks > this.startTick) {
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                case 37:
                case 38:
                case 46:
                case 48:
                case 59:
                case 88:
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                case 39:
                case 45:
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 3, scaledGraphics);
                        }
                    }
                    return;
                case 43: {
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(particle.tint, particle.posX / 1000, particle.posY / 1000, 0, 3, scaledGraphics);
                        }
                    }
                    return;
                }
                case 44: {
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 3, scaledGraphics);
                        }
                    }
                    return;
                }
                case 47:
                case 149:
                    if (this.sprite != null) {
                        // Anchored by the bottom centre: the frame's top-left is half a width left
                        // of posX and a full height above posY. Frame ticks / 2 stays within the
                        // sheet only while lifeTicks is at most twice the frame count.
                        this.sprite.drawFrame(this.ticks / 2, this.posX - this.sprite.frameWidth / 2, this.posY - this.sprite.frameHeight, this.facing, 0, scaledGraphics);
                        return;
                    }
                    break;
                case 49:
                    if (this.sprite != null && this.ticks > this.startTick) {
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 0, scaledGraphics);
                        return;
                    }
                    break;
                case 51:
                    if (this.ticks < this.lifeTicks) {
                        // The flash covers the camera rectangle for the two ticks of its life.
                        scaledGraphics.fillRectColor(MainScreen.worldCamera.x, MainScreen.worldCamera.y, GameLoopCanvas.screenWidth, GameLoopCanvas.screenHeight, 16777215, 0);
                        return;
                    }
                    break;
                case 52:
                case 53:
                case 89:
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                case 54:
                    if (this.sprite != null) {
                        // Tiles the sprite along y posY from the camera's left edge. The count is
                        // (camera.x + screenWidth) / frameWidth + 1; with camera.x 0, a width of
                        // 240 and frames 40 wide, that is 7 copies.
                        for (int i = 0; i < (MainScreen.worldCamera.x + GameLoopCanvas.screenWidth) / this.sprite.frameWidth + 1; ++i) {
                            this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, MainScreen.worldCamera.x + this.sprite.frameWidth * i, this.posY, this.facing, 3, scaledGraphics);
                        }
                        return;
                    }
                    break;
                case 55:
                    // Both parts come from one sheet, three frames apart.
                    final int frameA = this.frame;
                    final int frameB = this.frame + 3;
                    if (this.sprite != null && this.spriteB != null) {
                        this.sprite.drawFrame(frameA, this.posX, this.posY, 0, 3, scaledGraphics);
                        this.spriteB.drawFrame(frameB, this.posX, this.posY, 0, 3, scaledGraphics);
                        return;
                    }
                    break;
                case 60:
                case 62:
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                case 61:
                    // Three phases: before tick startTick - 3 (7) frame 0 blinks on even frame
                    // counts; then frames 1 and 2 alternate every four frame counts; in the last
                    // 300 time units frame 0 blinks again.
                    if (this.ticks < this.startTick - 3) {
                        if (GameCanvas.frameCounter % 2 == 0) {
                            this.sprite.drawFrameCut(0, this.posX, this.posY, 0, this.landTick, 0, 33, scaledGraphics);
                            return;
                        }
                        break;
                    }
                    // lifeTicks is a time span here, so this compares elapsed time with it.
                    if (GameCanvas.lastFrameTime - this.startTime < this.lifeTicks - 300) {
                        this.sprite.drawFrameCut(((GameCanvas.frameCounter / 4 % 2 == 0) ? 1 : 2), this.posX, this.posY, 0, this.landTick, 0, 33, scaledGraphics);
                        return;
                    }
                    if (GameCanvas.frameCounter % 2 == 0) {
                        this.sprite.drawFrameCut(0, this.posX, this.posY, 0, this.landTick, 0, 33, scaledGraphics);
                        return;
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
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 33, scaledGraphics);
                        }
                    }
                    return;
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
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 33, scaledGraphics);
                        }
                    }
                    return;
                case 90: {
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 3, scaledGraphics);
                        }
                    }
                    return;
                }
                case 91: {
                    if (this.sprite != null && this.visible) {
                        // A vertical column from posY up to y 0. Copies step up by frameWidth and
                        // are centred with frameHeight / 2, drawn in orientation 5. With posY 100
                        // and frameWidth 30 there are four copies with tops at 70, 40, 10 and -20.
                        for (int i = 0; i < this.posY / this.sprite.frameWidth + 1; ++i) {
                            this.sprite.drawFrame(this.frame, this.posX - this.sprite.frameHeight / 2, this.posY - this.sprite.frameWidth - this.sprite.frameWidth * i, 5, 0, scaledGraphics);
                        }
                        return;
                    }
                    break;
                }
                case 92: {
                    if (this.sprite != null) {
                        for (int i = 0; i < this.posY / this.sprite.frameWidth + 1; ++i) {
                            this.sprite.drawFrame(this.frame, this.posX - this.sprite.frameHeight / 2, this.posY - this.sprite.frameWidth - this.sprite.frameWidth * i, 5, 0, scaledGraphics);
                        }
                        return;
                    }
                    break;
                }
                case 95: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.particles.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(particle.tint, particle.posX / 1000, particle.posY / 1000, 0, 3, scaledGraphics);
                        }
                        if (particle.looping) {
                            scaledGraphics.setColor(-855308);
                            // A particle in its fast phase also draws a short streak 20 units
                            // along trail, doubled one pixel lower for thickness.
                            scaledGraphics.drawThickLine(particle.posX / 1000, particle.posY / 1000, (particle.posX + Utils.cos(particle.trail) * 20) / 1000, (particle.posY + Utils.sin(particle.trail) * 20) / 1000);
                            scaledGraphics.drawThickLine(particle.posX / 1000, particle.posY / 1000 + 1, (particle.posX + Utils.cos(particle.trail) * 20) / 1000, (particle.posY + Utils.sin(particle.trail) * 20) / 1000 + 1);
                        }
                    }
                    return;
                }
                case 96:
                case 98: {
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 33, scaledGraphics);
                        }
                    }
                    return;
                }
                case 97:
                    return;
                case 99:
                case 101:
                case 102:
                case 103:
                case 105:
                    if (this.sprite != null) {
                        // These ids draw with facingOther, the mirror of the caster's facing.
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facingOther, 33, scaledGraphics);
                        return;
                    }
                    break;
                case 100:
                    // Copies run frameWidth apart from half a frame beside posX: to the right
                    // across the map width when facingOther is 0, to the left otherwise.
                    for (int i = 0; i < (this.facingOther == 0 ? GameCanvas.worldTileMap.pixelWidth : this.posY) / this.sprite.frameWidth + 1; ++i) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX + ((this.facingOther == 0) ? (this.sprite.frameWidth * i + this.sprite.frameWidth / 2) : (-this.sprite.frameWidth * i - this.sprite.frameWidth / 2)), this.posY, this.facingOther, 33, scaledGraphics);
                    }
                    return;
                case 104: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facingOther, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 106: {
                    if (this.sprite != null) {
                        // Frame 0 only, for the 31 ticks advance keeps 106.
                        this.sprite.drawFrame(0, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 107: {
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        // Particles have no frame of their own here; frame 3 is drawn for each
                        // one.
                        this.sprite.drawFrame(3, particle.posX, particle.posY, this.facing, 33, scaledGraphics);
                    }
                    return;
                }
                case 108: {
                    if (this.sprite != null) {
                        // A column from posY up to y 0, stepped by frameHeight, with spriteB drawn
                        // over the base at two ticks per frame.
                        for (int i = 0; i < this.posY / this.sprite.frameHeight + 1; ++i) {
                            this.sprite.drawFrame(0, this.posX, this.posY - this.sprite.frameHeight / 2 - this.sprite.frameHeight * i, 0, 3, scaledGraphics);
                        }
                    }
                    if (this.spriteB != null) {
                        this.spriteB.drawFrame(this.ticks / 2, this.posX, this.posY, 0, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 109:
                case 110:
                case 111:
                case 112: {
                    // The icon rises one pixel per tick, centred on posY at tick lifeTicks / 2.
                    this.sprite.drawFrame(this.ticks % this.sprite.frameCount, this.posX, this.posY - (this.ticks - this.lifeTicks / 2), 0, 3, scaledGraphics);
                    if (this.variant > 0) {
                        // Draws the positive variant as text, lifted by offsetY, which advance
                        // raises by 2 on even frame counts until it reaches speed.
                        Font.defaultFont.drawString(scaledGraphics, new StringBuffer().append(this.variant).toString(), this.posX, this.posY - this.offsetY, 2);
                        return;
                    }
                    break;
                }
                case 113: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 114: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 115: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 116: {
                    if (this.sprite != null) {
                        int frameIndex = 1;
                        // Before startTick the table's entry 1 is shown; with startTick 0 set by
                        // setup, ticks indexes the table directly.
                        if (this.ticks >= this.startTick) {
                            frameIndex = this.ticks - this.startTick;
                        }
                        this.sprite.drawFrame(this.frameOffsets[frameIndex], this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 118:
                case 119: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 3 % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 121: {
                    scaledGraphics.setColor(-855308);
                    // A circle of radius velX around the position; the call takes the top-left
                    // corner and the diameter, velX << 1.
                    scaledGraphics.fillCircle(this.posX - this.velX, this.posY - this.velX, this.velX << 1, this.velX << 1, 100, 100);
                    return;
                }
                case 122: {
                    this.drawBeams(scaledGraphics);
                    return;
                }
                case 123: {
                    // Shards are drawn only after the delay, and the closed shape only before it.
                    if (this.ticks >= this.startTick) {
                        for (int i = 0; i < this.vecEffects.size(); ++i) {
                            final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                            if (this.sprite != null) {
                                this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 3, scaledGraphics);
                            }
                        }
                    }
                    if (this.ticks < this.startTick && this.spriteB != null) {
                        this.spriteB.drawFrame(0, this.posX, this.posY, 0, 3, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 124: {
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (particle.owner != null) {
                            // Each piece is drawn with its own animation, held in owner, and its
                            // orientation, held in trail.
                            particle.owner.drawFrame(particle.tint, particle.posX, particle.posY, particle.trail, 0, scaledGraphics);
                        }
                    }
                    return;
                }
                case 125: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 126:
                case 127: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 128: {
                    if (this.sprite != null) {
                        final int height = this.posY - MainScreen.worldCamera.y;
                        for (int rows = height / this.sprite.frameWidth + 1, i = 0; i < rows; ++i) {
                            // A column from posY up to the camera top: posY 100 below the camera
                            // with frameWidth 30 gives 4 copies.
                            this.sprite.drawFrame(this.ticks / 2, this.posX - this.sprite.frameHeight / 2, this.posY - this.sprite.frameWidth - this.sprite.frameWidth * i, 5, 0, scaledGraphics);
                        }
                        return;
                    }
                    break;
                }
                case 129:
                case 130: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.particles.get(i);
                        if (this.sprite != null) {
                            // The base frame and orientation come from tables indexed by the
                            // angle-derived tint; each burst stage moves three frames further.
                            this.sprite.drawFrame(this.stepTable[particle.tint] + particle.burst * 3, particle.posX / 1000, particle.posY / 1000, this.frameSet[particle.tint], 3, scaledGraphics);
                        }
                    }
                    return;
                }
                case 131: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 132:
                case 136: {
                    if (this.ticks >= this.startTick) {
                        for (int i = 0; i < this.vecEffects.size(); ++i) {
                            final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                            if (this.sprite != null) {
                                this.sprite.drawFrame(particle.tint, particle.posX, particle.posY, 0, 3, scaledGraphics);
                            }
                        }
                    }
                    if (this.ticks < this.startTick && this.spriteB != null) {
                        this.spriteB.drawFrame(0, this.posX, this.posY, 0, 3, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 133:
                case 134: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 135: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.particles.get(i);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(this.stepTable[particle.tint] + particle.burst * 3, particle.posX / 1000, particle.posY / 1000, this.frameSet[particle.tint], 3, scaledGraphics);
                        }
                    }
                    return;
                }
                case 138:
                case 139: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 140: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 3 % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 141: {
                    this.drawBeamSprites(scaledGraphics);
                    return;
                }
                case 146: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 3 % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 147: {
                    Overlay.drawTab(scaledGraphics, this.posX - 25, this.posY - 5, 50, 30, 0, 0, 0, true);
                    // Whole seconds left before the deadline; while positive, only the number is
                    // drawn over the tab.
                    final long secondsLeft = (this.startTime - GameCanvas.lastFrameTime) / 1000L;
                    if (secondsLeft > 0L) {
                        Font.defaultFont.drawString(scaledGraphics, new StringBuffer().append(secondsLeft).toString(), this.posX, this.posY + 3, 2);
                        return;
                    }
                    final int iconX = this.posX - 10;
                    // After the deadline the two icons are drawn targetAngle pixels left and right
                    // of a point 10 pixels left of centre, so the spread in advance moves them
                    // apart and back.
                    SpriteTable.drawEntry(scaledGraphics, this.leftIcon, iconX - this.targetAngle, this.posY, 0, 0);
                    SpriteTable.drawEntry(scaledGraphics, this.rightIcon, iconX + this.targetAngle, this.posY, 1, 0);
                    return;
                }
                case 148: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.particles.get(i);
                        if (this.sprite != null) {
                            // Each particle's random tint shifts its animation phase, so the
                            // particles do not flash in step.
                            this.sprite.drawFrame((particle.tint + particle.age) / 2 % this.sprite.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 3, scaledGraphics);
                        }
                    }
                    return;
                }
                case 151:
                case 152: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 154: {
                    // Drawn above the target, lifted by offsetY, one frame per tick.
                    this.sprite.drawFrame(this.ticks % this.sprite.frameCount, this.posX, this.posY - this.offsetY, 0, 3, scaledGraphics);
                    return;
                }
                case 155: {
                    this.drawSpawnSprites(scaledGraphics);
                    return;
                }
                case 156: {
                    this.drawBeamSlots(scaledGraphics);
                    return;
                }
                case 157: {
                    // frame is 0 while 157 drifts, then the closing frames set by advance.
                    this.sprite.drawFrameFromStart(this.frame, this.posX, this.posY, 0, 3, scaledGraphics);
                    return;
                }
                case 200: {
                    // Drawn only while the coin has not reached lastX; between loops it stays
                    // hidden.
                    if (this.posX + this.offsetX < this.lastX) {
                        this.sprite.drawFrameFromStart(this.startTick, this.posX + this.offsetX, this.posY + this.offsetY, 0, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 201: {
                    if (this.sprite != null) {
                        this.sprite.drawFrameFromStart(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, 0, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 202: {
                    if (this.sprite != null) {
                        this.sprite.drawFrameFromStart(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, 0, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 203: {
                    if (this.sprite != null) {
                        this.sprite.drawFrameFromStart(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, 0, 33, scaledGraphics);
                        break;
                    }
                    break;
                }
                case 204: {
                    if (this.sprite != null) {
                        this.sprite.drawFrameFromStart(this.ticks / 2 % this.sprite.frameCount, this.posX, this.posY, 0, 33, scaledGraphics);
                    }
                    return;
                }
                case 205: {
                    this.drawFloaters(scaledGraphics);
                    return;
                }
                case 206: {
                    if (this.sprite != null) {
                        this.sprite.drawFrame(this.ticks / 4 % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, scaledGraphics);
                        return;
                    }
                    break;
                }
                case 208: {
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        if (particle.owner != null) {
                            // Each particle cycles its own animation at two ages per frame, from a
                            // random start frame.
                            particle.owner.drawFrame((particle.tint + particle.age / 2) % particle.owner.frameCount, particle.posX, particle.posY, 0, 3, scaledGraphics);
                        }
                    }
                    break;
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err eff_end:").append(this.effectId).append(ex.toString()).toString();
        }
    }

    /**
     * Moves the effect one step. ticks is incremented first, so an effect built with ticks -1 sees
     * 0 on its first call, the tick on which several ids spawn particles or follow-up effects.
     * Each branch sets removed when its end condition holds. Some ids rewind ticks to loop (115,
     * 122, 141, 156, 200).
     */
    public final void advance() {
        ++this.ticks;
        MovingObject movingObject = null;
        int angle = 0;
        switch (this.effectId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 150:
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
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
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            case 6:
            case 7:
            case 8:
            case 36:
            case 63:
                // Life equals the table length: with 8 entries, ticks 0 to 7 are shown and removal
                // happens at tick 8.
                if (this.ticks > this.frameOffsets.length - 1) {
                    this.removed = true;
                    return;
                }
                // Attached effects follow the owner each tick, using the same anchor as the
                // constructor.
                this.frame = this.frameOffsets[this.ticks];                
                if (this.owner != null) {
                    final int facing = this.facing;
                    this.posX = this.owner.posX;
                    this.posY = this.owner.posY + this.owner.offsetY;
                    return;
                }
                break;
            case 9:
            case 10:
            case 25:
            case 50:
            case 60:
            case 62:
                if (this.ticks > this.frameOffsets.length - 1) {
                    this.removed = true;
                }
                else {
                    this.frame = this.frameOffsets[this.ticks];
                    // Placement depends on the owner's current pose frame; see snapToOwner.
                    this.snapToOwner(this.owner);
                }
                // Only an effect built with ticks -1 reaches tick 0 here, and 60 needs an owner
                // for the flash it starts.
                if (this.ticks == 0 && this.effectId == 60) {
                    WorldScreen.addSkillEffect(51, this.owner, 0, this.facing);
                    return;
                }
                break;
            case 11:
            case 12:
            case 24:
                if (this.ticks > this.frameOffsets.length - 1) {
                    this.removed = true;
                    return;
                }
                this.frame = this.frameOffsets[this.ticks];
                if (this.owner != null) {
                    if (this.facing == 0) {
                        // Placed ahead of the owner: 14 pixels right for facing 0 or 15 left
                        // otherwise, and 8 pixels above the centred anchor.
                        this.posX = this.owner.posX - this.offsetX + 14;
                        this.posY = this.owner.posY + this.owner.offsetY - this.offsetY - 8;
                    }
                    else {
                        this.posX = this.owner.posX - this.offsetX - 15;
                        this.posY = this.owner.posY + this.owner.offsetY - this.offsetY - 8;
                    }
                    // 24 overrides that with a centred spot 7 pixels up.
                    if (this.effectId == 24) {
                        this.posX = this.owner.posX - this.offsetX;
                        this.posY = this.owner.posY + this.owner.offsetY - this.offsetY - 7;
                    }
                    return;
                }
                break;
            case 21:
            case 23:
            case 55:
            case 92:
            case 93:
                if (this.ticks > this.frameOffsets.length - 1) {
                    this.removed = true;
                    return;
                }
                this.frame = this.frameOffsets[this.ticks];
                return;
            case 27: {
                // Sparks wait until startTick, counting burst down, then home in on their goal.
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    movingObject = (MovingObject)this.vecEffects.get(i);
                    if (this.ticks >= this.startTick) {
                        movingObject.advance();
                        // layer and lifetime act as the goal x and y. When the remaining distance
                        // is below one step, the spark snaps onto the goal: posX 100, goal 104 and
                        // velX 6 give 104 with velX 0.
                        if (Utils.abs(movingObject.posX - movingObject.layer) < Utils.abs(movingObject.velX)) {
                            movingObject.posX = movingObject.layer;
                            movingObject.velX = 0;
                        }
                        else {
                            movingObject.posX += movingObject.velX;
                        }
                        if (Utils.abs(movingObject.posY - movingObject.lifetime) < Utils.abs(movingObject.velY)) {
                            movingObject.posY = movingObject.lifetime;
                            movingObject.velY = 0;
                        }
                        else {
                            movingObject.posY += movingObject.velY;
                        }
                        // Within 15 pixels on both axes a spark stops. With a target it sticks to
                        // the target's middle, and scale counts its stay, so it is dropped after
                        // 16 such ticks.
                        if (Utils.abs(movingObject.posX - movingObject.layer) < Utils.abs(15) && Utils.abs(movingObject.posY - movingObject.lifetime) < Utils.abs(15)) {
                            movingObject.velX = 0;
                            movingObject.velY = 0;
                            if (this.target != null) {
                                movingObject.layer = this.target.posX;
                                movingObject.posX = movingObject.layer;
                                movingObject.lifetime = this.target.posY - this.target.height / 2;
                                movingObject.posY = movingObject.lifetime;
                            }
                            ++movingObject.scale;
                            if (movingObject.scale > 15) {
                                this.vecEffects.remove(movingObject);
                                --i;
                            }
                            if (this.vecEffects.size() <= 0) {
                                this.removed = true;
                            }
                        }
                    }
                    else {
                        // The countdown stops at -1, the value at which the draw code shows the
                        // spark.
                        --movingObject.burst;
                        if (movingObject.burst < 0) {
                            movingObject.burst = -1;
                        }
                    }
                }
                // A hard limit of lifeTicks 60 ends the effect even if sparks remain.
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 29:
            case 30:
            case 117:
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    movingObject = (MovingObject)this.vecEffects.get(i);
                    movingObject.advance();
                    // Gravity: velY grows by one on each tick.
                    ++movingObject.velY;
                    // A chunk entering a blocked tile spawns a splash (138 or 139 by tile set) and
                    // is dropped.
                    if (GameCanvas.worldTileMap.isBlockedTile(movingObject.posX, movingObject.posY)) {
                        WorldScreen.addSkillEffect(getBlockedTileEffectId(), movingObject.posX, movingObject.posY, 0, this.facing);
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                    // Landing while falling bounces at half speed and snaps to the tile top. velY
                    // 8 becomes -4, while velY 6 becomes -3 and, at 3 or less, stops.
                    if (GameCanvas.worldTileMap.isWalkable(movingObject.posX, movingObject.posY) && movingObject.velY > 0) {
                        movingObject.velY = -(movingObject.velY / 2);
                        if (Utils.abs(movingObject.velY) <= 3) {
                            movingObject.velY = 0;
                        }
                        movingObject.posY = movingObject.posY / TileMap.tileSize * TileMap.tileSize;
                    }
                    // A walkable spot half a frame to either side flips the horizontal direction.
                    if (GameCanvas.worldTileMap.isWalkable(movingObject.posX - this.sprite.frameWidth / 2, movingObject.posY - this.sprite.frameHeight / 2)) {
                        movingObject.velX = -movingObject.velX;
                    }
                    if (GameCanvas.worldTileMap.isWalkable(movingObject.posX + this.sprite.frameWidth / 2, movingObject.posY - this.sprite.frameHeight / 2)) {
                        movingObject.velX = -movingObject.velX;
                    }
                    // A chunk at rest on ground is dropped after scale ages, and the effect ends
                    // when none are left.
                    if (movingObject.age >= movingObject.scale && GameCanvas.worldTileMap.isWalkable(movingObject.posX, movingObject.posY)) {
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                }
                if (this.vecEffects.size() == 0) {
                    this.removed = true;
                    return;
                }
                break;
            case 31:
            case 32:
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    movingObject = (MovingObject)this.vecEffects.get(i);
                    movingObject.advance();
                    // Bubbles above the lastY ceiling set in setup are dropped.
                    if (movingObject.posY < this.lastY) {
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                    // On the final tick, bubbles inside blocked tiles leave a splash.
                    if (this.ticks == this.lifeTicks && GameCanvas.worldTileMap.isBlockedTile(movingObject.posX, movingObject.posY)) {
                        WorldScreen.addSkillEffect(getBlockedTileEffectId(), movingObject.posX, movingObject.posY, 0, this.facing);
                    }
                }
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            case 33:
            case 137: {
                // After startTick - 2 the shared speed drops by one per tick, down to 1.
                if (this.ticks > this.startTick - 2) {
                    --this.speed;
                    if (this.speed < 1) {
                        this.speed = 1;
                    }
                }
                for (int i = 0; i < this.particles.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.particles.get(i);
                    // Particles old enough are re-aimed with the current speed, so all of them
                    // slow down together.
                    if (particle.age >= this.startTick - 2) {
                        particle.velX = Utils.cos(particle.trail) * this.speed;
                        particle.velY = Utils.sin(particle.trail) * this.speed;
                    }
                    particle.advance();
                    if (particle.age >= particle.scale) {
                        this.particles.remove(particle);
                        --i;
                    }
                }
                // Particles are made on the first tick from the centre, evenly spread at 360 /
                // count degrees.
                if (this.ticks == 0) {
                    angle = 0;
                    for (int i = 0; i < this.count; ++i) {
                        final int dir = angle % 360;
                        movingObject = new MovingObject(this.posX * 1000, this.posY * 1000, dir);
                        movingObject.velX = Utils.cos(movingObject.trail) * this.speed;
                        movingObject.velY = Utils.sin(movingObject.trail) * this.speed;
                        movingObject.scale = this.lifeTicks;
                        movingObject.tint = Utils.nextInt(this.sprite.frameCount);
                        this.particles.add(movingObject);
                        angle = dir + 360 / this.count;
                    }
                }
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 34: {
                // 34 slows down to 0 instead of 1; at 0 the particles hover in place.
                if (this.ticks > this.startTick - 2) {
                    --this.speed;
                    if (this.speed < 0) {
                        this.speed = 0;
                    }
                }
                for (int i = 0; i < this.particles.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.particles.get(i);
                    if (particle.age >= this.startTick - 2 && this.speed != 0) {
                        particle.velX = Utils.cos(particle.trail) * this.speed;
                        particle.velY = Utils.sin(particle.trail) * this.speed;
                    }
                    particle.advance();
                    if (particle.age >= particle.scale) {
                        this.particles.remove(particle);
                        --i;
                    }
                    // While moving, the frame follows age; at speed 0, tint cycles 2, 3, 4, 5
                    // every four ages.
                    if (this.speed != 0) {
                        particle.tint = particle.age % this.sprite.frameCount;
                    }
                    else if (particle.age % 4 == 0) {
                        particle.tint = (particle.tint == 2) ? 3 : ((particle.tint == 3) ? 4 : ((particle.tint == 4) ? 5 : 2));
                    }
                    // At rest, velX swaps between plus and minus twice cos(trail) on each tick,
                    // which makes the particle jitter in place.
                    if (this.speed == 0) {
                        particle.velX = ((particle.velX == Utils.cos(particle.trail) << 1) ? (-Utils.cos(particle.trail) << 1) : (Utils.cos(particle.trail) << 1));
                        particle.velY = 0;
                    }
                }
                if (this.ticks == 0) {
                    angle = 0;
                    for (int i = 0; i < this.count; ++i) {
                        final int dir = angle % 360;
                        final MovingObject particle = new MovingObject(this.posX * 1000, this.posY * 1000, dir);
                        particle.velX = Utils.cos(particle.trail) * this.speed;
                        particle.velY = Utils.sin(particle.trail) * this.speed;
                        particle.scale = this.lifeTicks;
                        particle.tint = 0;
                        this.particles.add(particle);
                        angle = dir + 360 / this.count;
                    }
                }
                // Ends by elapsed time, lifeTicks holding the duration passed to the constructor.
                if (GameCanvas.lastFrameTime - this.startTime > this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 35: {
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                // Frames from 4 upward, three ticks each.
                this.frame = this.ticks / 3 % this.sprite.frameCount + 4;
                if (this.owner != null) {
                    // Placed 7 pixels right for facing 0 or 8 left otherwise, 25 pixels above the
                    // centred anchor.
                    if (this.facing == 0) {
                        this.posX = this.owner.posX - this.offsetX + 7;
                    }
                    else {
                        this.posX = this.owner.posX - this.offsetX - 8;
                    }
                    this.posY = this.owner.posY + this.owner.offsetY - this.offsetY - 25;
                    return;
                }
                break;
            }
            case 37:
            case 38:
            case 59:
            case 88:
                if (this.ticks > this.frameOffsets.length - 1) {
                    this.removed = true;
                    return;
                }
                this.frame = this.frameOffsets[this.ticks];
                return;
            case 39: {
                if (this.vecEffects.size() == 0) {
                    this.removed = true;
                }
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    // Four ages before its end a particle shows frameCount - 2; before that it
                    // swaps between paired frames every two ages.
                    if (particle.age == particle.scale - 4) {
                        particle.tint = this.sprite.frameCount - 2;
                    }
                    else if (particle.age % 2 == 0) {
                        particle.tint = ((particle.tint % 2 == 0) ? (particle.tint + 1) : (particle.tint - 1));
                    }
                    if (particle.age > particle.scale) {
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                }
                return;
            }
            case 43: {
                if (this.owner != null) {
                    if (this.facing == 0) {
                        this.posX = this.owner.posX - this.offsetX + 14;
                        this.posY = this.owner.posY + this.owner.offsetY - this.offsetY - 20;
                    }
                    else {
                        this.posX = this.owner.posX - this.offsetX - 2;
                        this.posY = this.owner.posY + this.owner.offsetY - this.offsetY - 20;
                    }
                }
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    // Toggles between frame pairs, 0 and 1, 2 and 3, and so on, on each tick.
                    if (particle.tint % 2 == 0) {
                        ++particle.tint;
                    }
                    else {
                        --particle.tint;
                    }
                }
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                }
                // Made on the first tick: count particles 50 units out, starting at 45 degrees and
                // spaced 360 / count apart, moving inward. With count 4 the angles are 45, 135,
                // 225 and 315, which get tints 0, 2, 0 and 2.
                if (this.ticks == 0) {
                    angle = 45;
                    for (int i = 0; i < this.count; ++i) {
                        final int dir = angle % 360;
                        final MovingObject particle = new MovingObject(this.posX * 1000 + Utils.cos(dir) * 50, this.posY * 1000 + Utils.sin(dir) * 50, dir);
                        particle.velX = -Utils.cos(dir) * this.speed;
                        particle.velY = -Utils.sin(dir) * this.speed;
                        particle.scale = this.lifeTicks;
                        // tint picks the frame pair by angle band: 15 to 85 or 195 to 255 give 0,
                        // 115 to 165 or 285 to 345 give 2, 85 to 115 or 255 to 285 give 6, and any
                        // other angle gives 4.
                        particle.tint = ((dir > 15 && dir < 85) || (dir > 195 && dir < 255)) ? 0 : (((dir > 115 && dir < 165) || (dir > 285 && dir < 345)) ? 2 : ((dir >= 85 && dir <= 115) || (dir >= 255 && dir <= 285)) ? 6 : 4);
                        this.vecEffects.add(particle);
                        angle = dir + 360 / this.count;
                    }
                    return;
                }
                break;
            }
            case 44: {
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    if (particle.tint % 2 == 0) {
                        ++particle.tint;
                    }
                    else {
                        --particle.tint;
                    }
                    if (particle.age >= particle.scale) {
                        this.vecEffects.remove(particle);
                        --i;
                    }
                }
                if (this.vecEffects.size() == 0 && this.ticks >= this.lifeTicks) {
                    this.removed = true;
                }
                if (this.ticks == 0) {
                    final MovingObject particle = new MovingObject();
                    // One particle at a random point in a box a half-screen wide and high around
                    // the owner, clamped at 0. With halfWidth 120 and owner posX 40, x ranges from
                    // 0 to 120.
                    int minX = (this.owner.posX - GameLoopCanvas.halfWidth / 2 < 0) ? 0 : (this.owner.posX - GameLoopCanvas.halfWidth / 2);
                    final int maxX = minX + GameLoopCanvas.halfWidth;
                    int minY = (this.owner.posY - GameLoopCanvas.halfHeight / 2 < 0) ? 0 : (this.owner.posY - GameLoopCanvas.halfHeight / 2);
                    final int maxY = minY + GameLoopCanvas.halfHeight;
                    particle.posX = Utils.nextInRange(minX, maxX);
                    particle.posY = Utils.nextInRange(minY, maxY);
                    // lifeTicks is re-rolled here, so setup's value 7 only matters if this tick is
                    // never reached.
                    this.lifeTicks = Utils.nextInRange(20, 50);
                    particle.scale = this.lifeTicks;
                    particle.tint = Utils.nextInRange(0, 6);
                    this.vecEffects.add(particle);
                    return;
                }
                break;
            }
            case 45: {
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    if (particle.tint % 2 == 0) {
                        ++particle.tint;
                    }
                    else {
                        --particle.tint;
                    }
                }
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 46:
            case 48:
                if (this.ticks > this.frameOffsets.length - 1) {
                    this.removed = true;
                    return;
                }
                this.frame = this.frameOffsets[this.ticks];
                return;
            case 47:
            case 149:
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                }
                // On tick 1 a bare Creature placed at the effect's position becomes the owner, and
                // effect 45 is started around it.
                if (this.ticks == 1) {
                    this.owner = new Creature();
                    this.owner.posX = this.posX;
                    this.owner.posY = this.posY;
                    WorldScreen.addSkillEffect(45, this.owner, 0, this.facing);
                    return;
                }
                break;
            case 49:
                if (this.ticks > this.startTick) {
                    // The test reduces to ticks > length - 1. With 18 entries and startTick 4, the
                    // last index read is 17 - 4 = 13, at tick 17.
                    if (this.ticks + this.startTick > this.frameOffsets.length - 1 + this.startTick) {
                        this.removed = true;
                    }
                    else {
                        this.frame = this.frameOffsets[this.ticks - this.startTick];
                    }
                    this.snapToOwner(this.owner);
                    return;
                }
                break;
            case 52:
            case 53:
                if (this.ticks > this.frameOffsets.length - 1) {
                    this.removed = true;
                    return;
                }
                this.frame = this.frameOffsets[this.ticks];
                return;
            case 56:
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                }
                // On its first tick 56 starts the effect 57 spray at the same point.
                if (this.ticks == 0) {
                    WorldScreen.addSkillEffect(57, this.posX, this.posY, 0, this.facing);
                    return;
                }
                break;
            case 57:
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                }
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    // Gravity for the 57 spray: velY grows by one on each tick.
                    ++particle.velY;
                }
                return;
            case 61: {
                // At the end of the time span 61 starts debris effect 30 twice at its position.
                if (GameCanvas.lastFrameTime - this.startTime > this.lifeTicks) {
                    this.removed = true;
                    WorldScreen.addSkillEffect(30, this.posX, this.posY, 0, this.facing);
                    WorldScreen.addSkillEffect(30, this.posX, this.posY, 0, this.facing);
                }
                if (GameCanvas.lastFrameTime - this.startTime > this.lifeTicks - 700) {
                    // During the last 700 time units the effect shakes 2 pixels left and right on
                    // alternate ticks.
                    this.posX += ((this.ticks % 2 == 0) ? 2 : -2);
                }
                // While the target is a flying kind, the effect falls 5 pixels per tick through
                // non-walkable tiles and drags the target with it. Landing snaps to the tile and
                // spawns dust.
                if (this.ticks > this.startTick && Input.isFlying(this.target.monsterId) && GameCanvas.lastFrameTime - this.startTime < this.lifeTicks - 700) {
                    if (!GameCanvas.worldTileMap.isWalkable(this.posX, this.posY)) {
                        this.posY += 5;
                        this.target.posY = this.posY;
                        this.falling = true;
                        this.jumpTick = 0;
                        this.landTick = 0;
                    }
                    else if (this.falling) {
                        this.falling = false;
                        this.posY = this.posY / TileMap.tileSize * TileMap.tileSize;
                        this.target.posY = this.posY;
                        WorldScreen.addSkillEffect(30, this.posX, this.posY, 0, this.facing);
                        this.jumpTick = 0;
                        this.landTick = 10;
                    }
                }
                // A target that is not flying, or one on walkable ground, resets landTick to 10,
                // which sets the cut used when drawing.
                if (!Input.isFlying(this.target.monsterId) || (Input.isFlying(this.target.monsterId) && GameCanvas.worldTileMap.isWalkable(this.posX, this.posY))) {
                    this.landTick = 10;
                    this.jumpTick = 0;
                    return;
                }
                break;
            }
            case 64:
            case 65: {
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    ++particle.velY;
                    if (GameCanvas.worldTileMap.isBlockedTile(particle.posX, particle.posY)) {
                        WorldScreen.addSkillEffect(getBlockedTileEffectId(), particle.posX, particle.posY, 0, this.facing);
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                    // Pieces bounce only once they are at or below the start height, with a new
                    // random sideways speed.
                    if (particle.posY >= this.posY && GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY) && particle.velY > 0) {
                        particle.velY = -(particle.velY / 2);
                        particle.velX = Utils.nextInRange(-3, 3);
                    }
                    // After lifeTicks, pieces on walkable ground are dropped; the effect ends when
                    // none remain.
                    if (this.ticks >= this.lifeTicks && GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY)) {
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                }
                if (this.vecEffects.size() == 0) {
                    this.removed = true;
                    return;
                }
                break;
            }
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
            case 87: {
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    // Same physics as the 29 family, plus the frame-pair toggle on each tick.
                    if (particle.tint % 2 == 0) {
                        ++particle.tint;
                    }
                    else {
                        --particle.tint;
                    }
                    ++particle.velY;
                    if (GameCanvas.worldTileMap.isBlockedTile(particle.posX, particle.posY)) {
                        WorldScreen.addSkillEffect(getBlockedTileEffectId(), particle.posX, particle.posY, 0, this.facing);
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY) && particle.velY > 0) {
                        particle.velY = -(particle.velY / 2);
                        if (Utils.abs(particle.velY) <= 3) {
                            particle.velY = 0;
                        }
                        particle.posY = particle.posY / TileMap.tileSize * TileMap.tileSize;
                    }
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX - this.sprite.frameWidth / 2, particle.posY - this.sprite.frameHeight / 2)) {
                        particle.velX = -particle.velX;
                    }
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX + this.sprite.frameWidth / 2, particle.posY - this.sprite.frameHeight / 2)) {
                        particle.velX = -particle.velX;
                    }
                    // After lifeTicks, each piece is dropped once it rests on walkable ground.
                    if (this.ticks >= this.lifeTicks && GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY)) {
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                }
                if (this.vecEffects.size() == 0) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 89: {
                // Life of 2 * (length - 1) + 1 ticks. With 10 entries, ticks 0 to 9 read indexes 0
                // to 9, ticks 10 to 18 read 0 to 8, and tick 19 ends the effect.
                if (this.ticks > this.frameOffsets.length - 1 << 1) {
                    this.removed = true;
                    return;
                }
                this.frame = this.frameOffsets[(this.ticks > this.frameOffsets.length - 1) ? (this.ticks - this.frameOffsets.length) : this.ticks];
                return;
            }
            case 90: {
                if (this.vecEffects.size() == 0) {
                    this.removed = true;
                }
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    // Frames cycle from 0 to frameCount - 3 every two ages, switching to
                    // frameCount - 2 four ages before the end.
                    if (particle.age == particle.scale - 4) {
                        particle.tint = this.sprite.frameCount - 2;
                    }
                    else if (particle.age % 2 == 0) {
                        particle.tint = ((particle.tint != this.sprite.frameCount - 3) ? (particle.tint + 1) : 0);
                    }
                    if (particle.age > particle.scale) {
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                }
                return;
            }
            case 91: {                
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                }
                // Ticks 0 to 5 show frame 0, ticks 6 to 13 blink, and after that the frame
                // advances.
                if (this.ticks < 6) {
                    this.frame = 0;
                    return;
                }
                if (this.ticks < 14) {
                    if (this.ticks % 2 == 0) {
                        this.visible = false;
                        return;
                    }
                    this.visible = true;
                    return;
                }
                if (!this.visible) {
                    this.visible = true;
                }
                // The frame goes up on each tick divisible by 3: 1 at tick 15, 2 at tick 18 and 3
                // at tick 21, until removal after lifeTicks 23.
                this.frame = ((this.ticks % 3 == 0) ? (this.frame + 1) : this.frame);
                return;
            }
            case 94: {
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    if (particle.tint % 2 == 0) {
                        ++particle.tint;
                    }
                    else {
                        --particle.tint;
                    }
                    ++particle.velY;
                    // Pieces leaving the camera's left, right or bottom edge are dropped; there is
                    // no test for the top.
                    if (particle.posX > MainScreen.worldCamera.x + GameLoopCanvas.screenWidth || particle.posX < MainScreen.worldCamera.x || particle.posY > MainScreen.worldCamera.y + GameLoopCanvas.screenHeight) {
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                }
                if (this.vecEffects.size() == 0) {
                    this.removed = true;
                }
                return;
            }
            case 95: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.particles.get(i);
                    particle.advance();
                    if (particle.tint % 2 == 0) {
                        ++particle.tint;
                    }
                    else {
                        --particle.tint;
                    }
                    // A particle exactly 50 units out turns into its fast phase, moving inward at
                    // 10 times the step and drawing a streak.
                    if (particle.posX == this.posX * 1000 + Utils.cos(particle.trail) * 50 && particle.posY == this.posY * 1000 + Utils.sin(particle.trail) * 50) {
                        particle.velX = -Utils.cos(particle.trail) * 10;
                        particle.velY = -Utils.sin(particle.trail) * 10;
                        particle.looping = true;
                    }
                    // Passing exactly 20 units out starts effect 93 at the centre.
                    if (particle.posX == this.posX * 1000 + Utils.cos(particle.trail) * 20 && particle.posY == this.posY * 1000 + Utils.sin(particle.trail) * 20) {
                        WorldScreen.addSkillEffect(93, this.posX, this.posY, 0, this.facing);
                    }
                    // A particle is dropped when its pixel position reaches the centre pixel.
                    if (particle.posX / 1000 == this.posX && particle.posY / 1000 == this.posY) {
                        this.particles.removeAt(i);
                        --i;
                    }
                }
                // When all particles have reached the centre, 95 ends and starts burst effect 94.
                if (this.particles.size() == 0) {
                    this.removed = true;
                    WorldScreen.addSkillEffect(94, this.posX, this.posY, 0, this.facing);
                    return;
                }
                break;
            }
            case 96:
            case 98: {
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    // The frame cycles through the whole sheet every two ages.
                    if (particle.age % 2 == 0) {
                        particle.tint = ((particle.tint != this.sprite.frameCount - 1) ? (particle.tint + 1) : 0);
                    }
                    ++particle.velY;
                    // Every ten ages velX moves one step toward 0: 4 becomes 3, then 2, and so on.
                    if (particle.age % 10 == 0) {
                        particle.velX = ((particle.velX != 0) ? ((particle.velX > 0) ? (particle.velX - 1) : (particle.velX + 1)) : 0);
                    }
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY) && particle.velY > 0) {
                        particle.velY = -(particle.velY / 2);
                        if (Utils.abs(particle.velY) <= 3) {
                            particle.velY = 0;
                        }
                        particle.posY = particle.posY / TileMap.tileSize * TileMap.tileSize;
                    }
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX - this.sprite.frameWidth / 2, particle.posY - this.sprite.frameHeight / 2)) {
                        particle.velX = -particle.velX;
                    }
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX + this.sprite.frameWidth / 2, particle.posY - this.sprite.frameHeight / 2)) {
                        particle.velX = -particle.velX;
                    }
                    // Pick-up when the particle overlaps the player's box
                    if ((particle.posX - this.sprite.frameWidth / 2 >= WorldScreen.player.posX - WorldScreen.player.width / 2 && particle.posX - this.sprite.frameWidth / 2 <= WorldScreen.player.posX + WorldScreen.player.width / 2
                            || particle.posX + this.sprite.frameWidth / 2 <= WorldScreen.player.posX + WorldScreen.player.width / 2 && particle.posX + this.sprite.frameWidth / 2 >= WorldScreen.player.posX - WorldScreen.player.width / 2)
                            && (particle.posY <= WorldScreen.player.posY && particle.posY >= WorldScreen.player.posY - WorldScreen.player.height
                            || particle.posY - this.sprite.frameHeight >= WorldScreen.player.posY - WorldScreen.player.height && particle.posY - this.sprite.frameHeight <= WorldScreen.player.posY)) {
                        this.vecEffects.removeAt(i);
                        --i;
                        // The pickup starts effect 97 at the piece's spot; 97 draws nothing and
                        // ends on its first advance.
                        WorldScreen.addSkillEffect(97, particle.posX, particle.posY, 0, this.facing);
                    }
                }
                if (this.vecEffects.size() == 0) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 97: {
                // 97 exists only for one step after a pickup and is removed straight away.
                this.removed = true;
                return;
            }
            case 99: {
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                }
                // On the last table index 99 starts effect 100 and keeps the previous frame for
                // that tick.
                if (this.ticks == this.frameOffsets.length - 1) {
                    WorldScreen.addSkillEffect(100, this.posX, this.posY, 0, this.facing);
                    return;
                }
                this.frame = this.frameOffsets[this.ticks % this.frameOffsets.length];
                return;
            }
            case 100: {
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 101:
            case 102:
            case 103:
            case 105: {
                if (this.ticks > this.frameOffsets.length - 1) {
                    this.removed = true;
                    // When 103 ends it hands over to 104 at the same point.
                    if (this.effectId == 103) {
                        WorldScreen.addSkillEffect(104, this.posX, this.posY, 0, this.facing);
                    }
                    return;
                }
                this.frame = this.frameOffsets[this.ticks];
                return;
            }
            case 104: {
                // 104 loops its frames until its position counts as walkable, then starts 105 one
                // frame width behind its facing.
                if (GameCanvas.worldTileMap.isWalkable(this.posX, this.posY)) {
                    this.removed = true;
                    WorldScreen.addSkillEffect(105, this.posX + ((this.facing == 0) ? (-this.sprite.frameWidth) : this.sprite.frameWidth), this.posY, 0, this.facing);
                    return;
                }
                this.frame = this.frameOffsets[this.ticks % this.frameOffsets.length];
                return;
            }
            case 106: {
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 107: {
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                }
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                }
                return;
            }
            case 108: {
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 109:
            case 110:
            case 111:
            case 112: {
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                }
                // The number above the icon rises 2 pixels on even frame counts until offsetY
                // reaches speed.
                if (this.offsetY < this.speed && GameCanvas.frameCounter % 2 == 0) {
                    this.offsetY += 2;
                    return;
                }
                break;
            }
            case 114: {
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 115: {
                // 115 plays forward, holds the last frame (ticks pinned at lifeTicks - 1) for 40
                // advances, then plays backward.
                if (!this.pendingFire) {
                    if (this.ticks >= this.lifeTicks) {
                        this.ticks = this.lifeTicks - 1;
                        ++this.targetAngle;
                        if (this.targetAngle >= 40) {
                            this.pendingFire = true;
                            return;
                        }
                    }
                    break;
                }
                // With the increment at the top of advance, this nets one tick backward per call,
                // so 115 ends when ticks falls to 0.
                this.ticks -= 2;
                if (this.ticks <= 0) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 116: {
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 118:
            case 119: {
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 120: {
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                }
                final int baseX = 0;
                final int baseY = 0;
                // Burst spots are spread over the target's box, so this id needs a target.
                final int width = this.target.width;
                final int height = this.target.height;
                // A fixed script: 119 bursts with a short shake at ticks 0, 8, 15, 18, 23, 30, 34,
                // 38 and 45, and 118 follow-ups a few ticks after some of them.
                if (this.ticks == 0) {
                    WorldScreen.addSkillEffect(119, this.posX + width / 2, this.posY - height / 2, 0, 0);
                    GameCanvas.worldTileMap.shakeTicks = 5;
                }
                if (this.ticks == 2) {
                    WorldScreen.addSkillEffect(118, this.posX + width / 2, this.posY - height / 2, 0, 0);
                }
                if (this.ticks == 8) {
                    WorldScreen.addSkillEffect(119, this.posX - width / 2, this.posY, 0, 0);
                    GameCanvas.worldTileMap.shakeTicks = 5;
                }
                if (this.ticks == 10) {
                    WorldScreen.addSkillEffect(118, this.posX - width / 2, this.posY, 0, 0);
                }
                if (this.ticks == 15) {
                    WorldScreen.addSkillEffect(119, this.posX, this.posY - height / 4, 0, 0);
                    GameCanvas.worldTileMap.shakeTicks = 5;
                }
                if (this.ticks == 18) {
                    WorldScreen.addSkillEffect(119, this.posX - width / 2, this.posY - height, 0, 0);
                    GameCanvas.worldTileMap.shakeTicks = 5;
                }
                if (this.ticks == 23) {
                    WorldScreen.addSkillEffect(119, this.posX + width / 2, this.posY, 0, 0);
                    GameCanvas.worldTileMap.shakeTicks = 5;
                }
                if (this.ticks == 30) {
                    WorldScreen.addSkillEffect(119, this.posX + width / 2, this.posY - height * 3 / 4, 0, 0);
                    GameCanvas.worldTileMap.shakeTicks = 5;
                }
                if (this.ticks == 32) {
                    WorldScreen.addSkillEffect(118, this.posX + width / 2, this.posY - height * 3 / 4, 0, 0);
                }
                if (this.ticks == 34) {
                    WorldScreen.addSkillEffect(119, this.posX - width / 2, this.posY - height / 4, 0, 0);
                    GameCanvas.worldTileMap.shakeTicks = 5;
                }
                if (this.ticks == 38) {
                    WorldScreen.addSkillEffect(118, this.posX, this.posY - height / 2, 0, 0);
                }
                if (this.ticks == 38) {
                    WorldScreen.addSkillEffect(119, this.posX - width / 4, this.posY - height * 3 / 4, 0, 0);
                    WorldScreen.addSkillEffect(119, this.posX + width / 4, this.posY - height * 5 / 6, 0, 0);
                }
                if (this.ticks == 45) {
                    WorldScreen.addSkillEffect(119, this.posX + width / 4, this.posY - height / 5, 0, 0);
                }
                if (this.ticks == 45) {
                    WorldScreen.addSkillEffect(118, this.posX + width / 4, this.posY - height / 5, 0, 0);
                    GameCanvas.worldTileMap.shakeTicks = 5;
                }
                if (this.ticks == 47) {
                    WorldScreen.addSkillEffect(119, this.posX, this.posY - 5, 0, 0);
                }
                if (this.facing == 0 && this.ticks == 50) {
                    GameCanvas.worldTileMap.shakeTicks = 5;
                    return;
                }
                break;
            }
            case 121: {
                // Radius growth: with speed 500 the radius goes 1, 21, 41 and so on, and it ends
                // after 25 calls at 501.
                this.velX += 20;
                if (this.velX >= this.speed) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 122: {
                // Beams step each tick; when the wave's time is up, every beam is dropped.
                for (int i = 0; i < this.particles.size(); ++i) {
                    final MovingRect rect = (MovingRect)this.particles.get(i);
                    rect.step();
                    if (this.ticks >= this.lifeTicks) {
                        this.particles.remove(rect);
                        --i;
                    }
                }
                // A new wave with fresh lifeTicks of 4 to 6 and ticks back at 0, unless duration
                // has passed since startTime.
                if (this.ticks >= this.lifeTicks) {
                    if (GameCanvas.lastFrameTime - this.startTime >= this.duration) {
                        this.particles.clear();
                        this.removed = true;
                        break;
                    }
                    this.lifeTicks = Utils.nextInRange(4, 6);
                    this.ticks = 0;
                    this.spawnBeams(this.speed, this.spreadMin, this.spreadMax, 0);
                }
                return;
            }
            case 123: {
                // Shards start moving only after the startTick delay.
                if (this.ticks > this.startTick) {
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        particle.advance();
                        ++particle.velY;
                        if (GameCanvas.worldTileMap.isBlockedTile(particle.posX, particle.posY)) {
                            WorldScreen.addSkillEffect(getBlockedTileEffectId(), particle.posX, particle.posY, 0, this.facing);
                            this.vecEffects.removeAt(i);
                            --i;
                        }
                        if (GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY) && particle.velY > 0) {
                            particle.velY = -(particle.velY / 2);
                            if (Utils.abs(particle.velY) <= 3) {
                                particle.velY = 0;
                            }
                            particle.posY = particle.posY / TileMap.tileSize * TileMap.tileSize;
                        }
                        if (GameCanvas.worldTileMap.isWalkable(particle.posX - this.sprite.frameWidth / 2, particle.posY - this.sprite.frameHeight / 2)) {
                            particle.velX = -particle.velX;
                        }
                        if (GameCanvas.worldTileMap.isWalkable(particle.posX + this.sprite.frameWidth / 2, particle.posY - this.sprite.frameHeight / 2)) {
                            particle.velX = -particle.velX;
                        }
                        if (this.ticks >= this.lifeTicks && GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY)) {
                            this.vecEffects.removeAt(i);
                            --i;
                        }
                    }
                    if (this.vecEffects.size() == 0) {
                        this.removed = true;
                        return;
                    }
                }
                break;
            }
            case 124: {
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    // Every fourth frame count moves each piece's frame on by one, capped at its
                    // animation's frameCount.
                    if (GameCanvas.frameCounter % 4 == 0) {
                        ++particle.tint;
                    }
                    if (particle.tint <= particle.owner.frameCount) {
                        continue;
                    }
                    particle.tint = particle.owner.frameCount;
                }
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 125:
            case 127: {
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 126: {
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    WorldScreen.addSkillEffect(127, this.posX, this.posY, 0, 0);
                    return;
                }
                break;
            }
            case 128: {
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 129:
            case 130:
            case 148: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.particles.get(i);
                    // Every third frame count lowers each particle's speed factor, down to 1.
                    if (GameCanvas.frameCounter % 3 == 0) {
                        --particle.startY;
                        if (particle.startY < 1) {
                            particle.startY = 1;
                        }
                    }
                    // Below 3, every fourth frame count advances burst; after the third step the
                    // particle is dropped.
                    if (particle.startY < 3 && GameCanvas.frameCounter % 4 == 0) {
                        ++particle.burst;
                        if (particle.burst > 2) {
                            this.particles.remove(particle);
                            --i;
                        }
                    }
                    particle.velX = Utils.cos(particle.trail) * particle.startY;
                    particle.velY = Utils.sin(particle.trail) * particle.startY;
                    // Touching walkable ground sets age to scale.
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY)) {
                        particle.age = particle.scale;
                    }
                    particle.advance();
                }
                if (this.particles.size() == 0) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 131:
            case 133:
            case 134: {
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 132:
            case 136: {
                if (this.ticks > this.startTick) {
                    for (int i = 0; i < this.vecEffects.size(); ++i) {
                        final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                        particle.advance();
                        ++particle.velY;
                        if (GameCanvas.worldTileMap.isBlockedTile(particle.posX, particle.posY)) {
                            WorldScreen.addSkillEffect(getBlockedTileEffectId(), particle.posX, particle.posY, 0, this.facing);
                            this.vecEffects.removeAt(i);
                            --i;
                        }
                        if (GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY) && particle.velY > 0) {
                            particle.velY = -(particle.velY / 2);
                            if (Utils.abs(particle.velY) <= 3) {
                                particle.velY = 0;
                            }
                            particle.posY = particle.posY / TileMap.tileSize * TileMap.tileSize;
                        }
                        if (GameCanvas.worldTileMap.isWalkable(particle.posX - this.sprite.frameWidth / 2, particle.posY - this.sprite.frameHeight / 2)) {
                            particle.velX = -particle.velX;
                        }
                        if (GameCanvas.worldTileMap.isWalkable(particle.posX + this.sprite.frameWidth / 2, particle.posY - this.sprite.frameHeight / 2)) {
                            particle.velX = -particle.velX;
                        }
                        if (this.ticks >= this.lifeTicks && GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY)) {
                            this.vecEffects.removeAt(i);
                            --i;
                        }
                    }
                    if (this.vecEffects.size() == 0) {
                        this.removed = true;
                        return;
                    }
                }
                break;
            }
            case 135: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.particles.get(i);
                    // Same slowing and stage steps as 129, 130 and 148.
                    if (GameCanvas.frameCounter % 3 == 0) {
                        --particle.startY;
                        if (particle.startY < 1) {
                            particle.startY = 1;
                        }
                    }
                    if (particle.startY < 3 && GameCanvas.frameCounter % 4 == 0) {
                        ++particle.burst;
                        if (particle.burst > 2) {
                            this.particles.remove(particle);
                            --i;
                        }
                    }
                    particle.velX = Utils.cos(particle.trail) * particle.startY;
                    particle.velY = Utils.sin(particle.trail) * particle.startY;
                    if (GameCanvas.worldTileMap.isWalkable(particle.posX, particle.posY)) {
                        particle.age = particle.scale;
                    }
                    particle.advance();
                }
                if (this.particles.size() == 0) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 141: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final MovingRect rect = (MovingRect)this.particles.get(i);
                    // Each beam waits delayFrames frames and then moves by dx and dy; it started
                    // outside the centre, so it travels inward.
                    ++rect.frames;
                    if (rect.frames > rect.delayFrames) {
                        rect.left += rect.dx;
                        rect.right += rect.dx;
                        rect.top += rect.dy;
                        rect.bottom += rect.dy;
                        // A beam whose start point gets within 2 pixels of the centre is dropped.
                        if (Utils.abs(rect.left / 1000 - this.posX) <= 2 && Utils.abs(rect.top / 1000 - this.posY) <= 2) {
                            this.particles.remove(rect);
                            --i;
                        }
                    }
                }
                // Waves repeat every 100 to 150 ticks until duration has passed since startTime.
                if (this.ticks >= this.lifeTicks) {
                    if (GameCanvas.lastFrameTime - this.startTime >= this.duration) {
                        this.particles.clear();
                        this.removed = true;
                        break;
                    }
                    this.lifeTicks = Utils.nextInRange(100, 150);
                    this.ticks = 0;
                    this.spawnOrbitBeams(this.speed, this.spreadMin, this.spreadMax);
                }
                return;
            }
            case 146: {
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                    return;
                }
                break;
            }
            case 147: {
                // The banner stays fixed on screen: horizontally centred and a third of the way
                // down.
                this.posX = MainScreen.worldCamera.x + GameLoopCanvas.halfWidth;
                this.posY = MainScreen.worldCamera.y + GameLoopCanvas.screenHeight / 3;
                final long secondsLeft = (this.startTime - GameCanvas.lastFrameTime) / 1000L;
                // After the deadline the icons open out and then close. From speed 5 the spread
                // goes 6, 13, then clamps at 15; it closes through 12, 8, 3 and 0.
                if (secondsLeft <= 0L) {
                    if (this.pendingFire) {
                        ++this.speed;
                        this.targetAngle += this.speed;
                        if (this.targetAngle > 15) {
                            this.targetAngle = 15;
                            this.speed = 2;
                            this.pendingFire = false;
                            return;
                        }
                        break;
                    }
                    // Closing: the step grows on each call, and the spread shrinks by it.
                    ++this.speed;
                    this.targetAngle -= this.speed;
                    if (this.targetAngle < 5 && !this.alarmSent) {
                        this.alarmSent = true;
                        WorldScreen.addSkillEffect(150, this.posX, this.posY + 10, 0, 0);
                    }
                    // Fully closed: 147 starts banner effect 204 at the screen centre and ends.
                    if (this.targetAngle < 0) {
                        this.targetAngle = 0;
                        WorldScreen.addSkillEffect(204, MainScreen.worldCamera.x + GameLoopCanvas.halfWidth, MainScreen.worldCamera.y + GameLoopCanvas.halfHeight, 0, 0);
                        this.removed = true;
                        return;
                    }
                }
                break;
            }
            case 154: {
                // Follows the target each tick, 20 pixels above its top.
                this.posX = this.target.posX;
                this.posY = this.target.posY - this.target.height - this.target.offsetY - 20;
                // Lift slows by one per tick until velY is 1, then a 50-tick hold begins.
                if (this.velY > 1) {
                    --this.velY;
                    this.offsetY += this.velY;
                }
                else {
                    ++this.targetAngle;
                    if (this.targetAngle >= 50) {
                        this.removed = true;
                    }
                }
                // Every ten ticks a sparkle burst (155, variant 3) appears at a random spot within
                // the sprite.
                if (this.ticks % 10 == 0) {
                    WorldScreen.addSkillEffect(155, 3, this.posX + Utils.nextNonZero(this.sprite.frameWidth / 2), this.posY - this.offsetY / 2 - Utils.nextInRange(0, this.sprite.frameHeight / 2), this.param, 0);
                    return;
                }
                break;
            }
            case 155: {
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    ++particle.velY;
                }
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                }
                return;
            }
            case 156: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final MovingRect rect = (MovingRect)this.particles.get(i);
                    rect.step();
                    if (this.ticks >= this.lifeTicks) {
                        this.particles.remove(rect);
                        --i;
                    }
                }
                if (this.ticks >= this.lifeTicks) {
                    if (GameCanvas.lastFrameTime - this.startTime >= this.duration) {
                        this.particles.clear();
                        this.removed = true;
                        break;
                    }
                    this.lifeTicks = Utils.nextInRange(4, 6);
                    this.ticks = 0;
                    this.spawnBeams(this.speed, this.spreadMin, this.spreadMax, 10);
                }
                return;
            }
            case 157: {
                // During lifeTicks the sprite drifts up one pixel per tick and jitters sideways,
                // showing frame 0.
                if (this.ticks < this.lifeTicks) {
                    this.posX += Utils.nextInRange(-1, 1);
                    this.posY--;
                    this.frame = 0;
                    return;
                }
                // Then startTick counts the closing animation at two ticks per frame, ending after
                // targetAngle ticks.
                this.startTick++;
                this.frame = this.startTick / 2 % this.sprite.frameCount;
                if (this.startTick > this.targetAngle - 1) {                    
                    this.removed = true;
                }
                return;
            }
            case 200: {
                // The arc endpoints follow the owner on each tick, 20 pixels apart.
                this.posX = this.owner.posX - 10;
                this.lastX = this.owner.posX + 10;
                this.posY = this.owner.posY;
                // The step drops by 2 every other tick, down to 1. From 5, offsetX goes 3, 6, 7,
                // 8, 9, 10 over the first six calls.
                if (this.ticks % 2 == 0) {
                    this.speed -= 2;
                }
                if (this.speed < 1) {
                    this.speed = 1;
                }
                this.offsetX += this.speed;
                if (this.pendingFire) {
                    if (this.ticks % 2 == 0) {
                        this.offsetY++;
                    }
                    // offsetY grows until the coin passes half the span (10 pixels), then shrinks
                    // on even ticks.
                    if (this.offsetX >= Utils.abs(this.posX - this.lastX) / 2) {
                        this.pendingFire = false;
                    }
                }
                if (!this.pendingFire && this.ticks % 2 == 0) {
                    this.offsetY--;
                }
                // At the far end, the coin restarts from a random frame at speed 6 once the wait
                // has passed.
                if (this.posX + this.offsetX >= this.lastX) {
                    if (GameCanvas.lastFrameTime - this.startTime > 0L) {
                        this.offsetY = 0;
                        this.offsetX = 0;
                        this.pendingFire = true;
                        this.startTick = Utils.nextInt(this.sprite.frameCount);
                        this.speed = 6;
                        this.ticks = -1;
                        return;
                    }
                }
                else {
                    // While the coin is travelling, the restart time keeps being pushed 500 units
                    // ahead of now.
                    this.startTime = GameCanvas.lastFrameTime + 500L;
                }
                return;
            }
            case 201: {
                // 201 to 204 are positioned on screen each tick: horizontally centred, originY
                // pixels below the camera top.
                this.posX = GameLoopCanvas.halfWidth + MainScreen.worldCamera.x;
                this.posY = MainScreen.worldCamera.y + this.originY;
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                }                
                this.velY++;
                if (this.velY > 15) {
                    this.velY = 15;
                }
                // The fall accelerates by one per tick up to 15 and stops at targetY; once it has
                // landed, 201 adds a sparkle every ten ticks.
                if (this.originY + this.velY < this.targetY) {
                    this.originY += this.velY;
                }
                else {
                    this.originY = this.targetY;
                    if (this.ticks % 10 == 0) {
                        WorldScreen.addSkillEffect(155, 0, this.posX + Utils.nextNonZero(this.sprite.frameWidth / 2), this.posY - Utils.nextInRange(0, this.sprite.frameHeight / 2), this.param, 0);
                    }
                }
                return;
            }
            case 202: {
                this.posX = GameLoopCanvas.halfWidth + MainScreen.worldCamera.x;
                this.posY = MainScreen.worldCamera.y + this.originY;
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                }                
                this.velY++;
                if (this.velY > 15) {
                    this.velY = 15;
                }
                if (this.originY + this.velY < this.targetY) {
                    this.originY += this.velY;
                }
                else {
                    this.originY = this.targetY;
                    if (this.ticks % 10 == 0) {
                        WorldScreen.addSkillEffect(119, this.posX + Utils.nextNonZero(this.sprite.frameWidth / 2), this.posY - Utils.nextInRange(0, this.sprite.frameHeight / 2), this.param, 0);
                    }
                }
                return;
            }
            case 203: {
                this.posX = GameLoopCanvas.halfWidth + MainScreen.worldCamera.x;
                this.posY = MainScreen.worldCamera.y + this.originY;
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                }                
                this.velY++;
                if (this.velY > 15) {
                    this.velY = 15;
                }
                if (this.originY + this.velY < this.targetY) {
                    this.originY += this.velY;
                }
                else {
                    this.originY = this.targetY;
                }
                return;
            }
            case 204: {
                this.posX = GameLoopCanvas.halfWidth + MainScreen.worldCamera.x;
                this.posY = MainScreen.worldCamera.y + this.originY;
                if (this.ticks > this.lifeTicks) {
                    this.removed = true;
                }
                // 204 falls like 201, rests for 21 ticks at targetY, then flies back up.
                if (!this.pendingFire) {
                    this.velY++;
                    if (this.velY > 15) {
                        this.velY = 15;
                    }
                    if (this.originY + this.velY < this.targetY) {
                        this.originY += this.velY;
                    }
                    else {
                        this.originY = this.targetY;
                        // vecIndex counts resting ticks; past 20 the upward phase starts at velY
                        // -5.
                        this.vecIndex++;
                        if (this.vecIndex > 20) {
                            this.pendingFire = true;
                            this.velY = -5;
                        }
                    }
                }
                else {
                    // Rising accelerates up to 15 pixels per tick, and 204 ends once posY falls
                    // below -10.
                    this.velY--;
                    if (this.velY < -15) {
                        this.velY = -15;
                    }
                    this.originY += this.velY;
                    if (this.posY < -10) {
                        this.removed = true;
                    }
                }
                return;
            }
            case 205: {
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    final MovingObject particle = (MovingObject)this.vecEffects.get(i);
                    particle.advance();
                    // Floaters above the lastY ceiling set in spawnFloaters are dropped.
                    if (particle.posY < this.lastY) {
                        this.vecEffects.removeAt(i);
                        --i;
                    }
                }
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                }
                break;
            }
            case 208: {                
                for (int i = 0; i < this.vecEffects.size(); ++i) {
                    movingObject = (MovingObject)this.vecEffects.get(i);
                    // Burst pieces fall back under gravity of one per tick.
                    movingObject.advance();                    
                    ++movingObject.velY;                    
                }
                if (this.ticks >= this.lifeTicks) {
                    this.removed = true;
                }
                return;
            }
        }        
    }

    /**
     * Builds one sprite frame per attack frame of the owner. The last two entries map to frame 4
     * and the two before them to 3; earlier entries follow the owner's frame (3 to 0, 4 to 1, 5 or
     * 6 to 2) and any other value stays 0. Example: 8 attack frames give indexes 6 and 7 the value
     * 4 and indexes 4 and 5 the value 3. An owner with no attack frames yet gives an empty table.
     */
    private void buildFrameTable() {
        this.frameOffsets = null;
        if (this.frameOffsets == null) {
            this.frameOffsets = new byte[this.owner.animSeq == null ? 0 : this.owner.animSeq.length];
            if (this.owner.animSeq != null) {
                for (int i = 0; i < this.owner.animSeq.length; ++i) {
                    if (i > this.owner.animSeq.length - 3) {
                        this.frameOffsets[i] = 4;
                    }
                    else if (i > this.owner.animSeq.length - 5) {
                        this.frameOffsets[i] = 3;
                    }
                    else if (this.owner.animSeq[i] == 3) {
                        this.frameOffsets[i] = 0;
                    }
                    else if (this.owner.animSeq[i] == 4) {
                        this.frameOffsets[i] = 1;
                    }
                    else if (this.owner.animSeq[i] == 5 || this.owner.animSeq[i] == 6) {
                        this.frameOffsets[i] = 2;
                    }
                }
            }
        }
    }

    /**
     * Places the sprite against the owner's current pose frame. For curFrame 3 to 6 a per-frame
     * offset is applied, mirrored for facing other than 0, and offsetX and offsetY centre the
     * sprite. Other frames, or a null owner, leave the position unchanged. Example: curFrame 4,
     * facing 0, owner at (100, 50) with offsetY 0 and half-size (10, 10) gives (97, 12).
     */
    private void snapToOwner(final Creature creature) {
        if (creature != null) {
            if (creature.curFrame == 3) {
                if (this.facing == 0) {
                    this.posX = creature.posX - this.offsetX - 13;
                    this.posY = creature.posY + creature.offsetY - this.offsetY - 14;
                }
                else {
                    this.posX = creature.posX - this.offsetX + 13;
                    this.posY = creature.posY + creature.offsetY - this.offsetY - 14;
                }
            }
            else if (creature.curFrame == 4) {
                if (this.facing == 0) {
                    this.posX = creature.posX - this.offsetX + 7;
                    this.posY = creature.posY + creature.offsetY - this.offsetY - 28;
                }
                else {
                    this.posX = creature.posX - this.offsetX - 8;
                    this.posY = creature.posY + creature.offsetY - this.offsetY - 28;
                }
            }
            else if (creature.curFrame == 5) {
                if (this.facing == 0) {
                    this.posX = creature.posX - this.offsetX + 17;
                    this.posY = creature.posY + creature.offsetY - this.offsetY - 6;
                }
                else {
                    this.posX = creature.posX - this.offsetX - 18;
                    this.posY = creature.posY + creature.offsetY - this.offsetY - 6;
                }
            }
            else if (creature.curFrame == 6) {
                if (this.facing == 0) {
                    this.posX = creature.posX - this.offsetX + 19;
                    this.posY = creature.posY + creature.offsetY - this.offsetY - 5;
                }
                else {
                    this.posX = creature.posX - this.offsetX - 20;
                    this.posY = creature.posY + creature.offsetY - this.offsetY - 5;
                }
            }
        }
    }

    /**
     * Any hit ends the effect; nothing else happens.
     */
    public final void onHit() {
        this.removed = true;
    }

    /**
     * Builds four beam pairs around originX and originY in thousandths of a pixel. Pair j takes an
     * angle within sectors of 5 to 40, 50 to 85, 95 to 130 and 140 to 175 degrees, a length
     * between minLength and maxLength, a step speed from speedBase to speedBase + 3, and an empty
     * gap of 13 to 23 at the centre.
     */
    private void spawnBeams(final int speedBase, final int minLength, int maxLength, final int indexRange) {
        // Only the first build from setup clears the list; respawns in advance have already
        // emptied it.
        if (this.ticks == -1) {
            this.particles.clear();
        }
        this.colors = new int[4];
        // Keeps the length range non-empty: min 10 with max 10 becomes 10 to 11.
        if (maxLength <= minLength) {
            maxLength = minLength + 1;
        }
        for (int i = 0; i < 4; ++i) {
            // Half the time a random column of the row, otherwise its last column.
            if (Utils.nextInt(2) == 0) {
                this.colors[i] = VisualEffect.colorTable[this.colorIndex][Utils.nextInt(3)];
            }
            else {
                this.colors[i] = VisualEffect.colorTable[this.colorIndex][2];
            }
        }
        for (int j = 0; j < 4; ++j) {
            final MovingRect beam = new MovingRect();
            // Sector for pair j: from 5 + 45j to 40 + 45j.
            final int arcStart = 5 + j * 45;
            int arcEnd;
            if ((arcEnd = 45 + j * 45 - 5) <= arcStart) {
                arcEnd = arcStart + 1;
            }
            final int length = Utils.nextInRange(minLength, maxLength);
            final int stepSpeed = Utils.nextInRange(speedBase, speedBase + 3);
            final int angle = Utils.normalizeAngle(Utils.nextInRange(arcStart, arcEnd) % 360);
            final int gap = Utils.nextInRange(13, 23);
            final boolean thick = Utils.nextInt(4) == 0;
            // The line runs from length + gap out to gap out, against the angle; its velocity
            // follows the angle, so it moves toward and past the centre.
            beam.setBounds(this.originX - Utils.sin(angle) * (length + gap), this.originY - Utils.cos(angle) * (length + gap), this.originX - Utils.sin(angle) * gap, this.originY - Utils.cos(angle) * gap, Utils.sin(angle) * stepSpeed, Utils.cos(angle) * stepSpeed, thick);
            if (indexRange > 0) {
                beam.index = Utils.nextInt(indexRange);
            }
            this.particles.add(beam);
            final MovingRect oppositeBeam = new MovingRect();
            // The partner points roughly opposite, 180 plus a small signed random twist, and
            // shares length, speed and thickness.
            final int opposite = Utils.normalizeAngle((angle + (180 + Utils.nextSignedInt(2, 5))) % 360);
            oppositeBeam.setBounds(this.originX - Utils.sin(opposite) * (length + gap), this.originY - Utils.cos(opposite) * (length + gap), this.originX - Utils.sin(opposite) * gap, this.originY - Utils.cos(opposite) * gap, Utils.sin(opposite) * stepSpeed, Utils.cos(opposite) * stepSpeed, thick);
            if (indexRange > 0) {
                oppositeBeam.index = Utils.nextInt(indexRange);
            }
            this.particles.add(oppositeBeam);
        }
    }

    /**
     * Draws each beam as a line between its two corners, scaled down by 1000. A thick beam gets a
     * second line one pixel to the right.
     */
    private void drawBeams(final ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.particles.size(); ++i) {
            final MovingRect beam;
            if ((beam = (MovingRect)this.particles.get(i)) != null) {
                int color = 0;
                // Pairs share colors[i / 2]; an index past the color array falls back to color 0.
                if (i / 2 < this.colors.length) {
                    color = this.colors[i / 2];
                }
                scaledGraphics.setColor(color);
                scaledGraphics.drawThickLine(beam.left / 1000, beam.top / 1000, beam.right / 1000, beam.bottom / 1000);
                if (beam.thick) {
                    scaledGraphics.drawThickLine(beam.left / 1000 + 1, beam.top / 1000, beam.right / 1000 + 1, beam.bottom / 1000);
                }
            }
        }
    }

    /**
     * Builds five beam pairs in 36-degree sectors (5 to 31, 41 to 67, up to 149 to 175). Thick
     * beams use sprite and thin ones spriteC. Each beam waits up to 9 frames before moving and
     * animates through frame list A or B.
     */
    private void spawnOrbitBeams(final int speedBase, final int minLength, int maxLength) {
        if (this.ticks == -1) {
            this.particles.clear();
        }
        if (maxLength <= minLength) {
            maxLength = minLength + 1;
        }
        for (int i = 0; i < 5; ++i) {
            final MovingRect beam = new MovingRect();
            final int arcStart = 5 + i * 36;
            int arcEnd;
            if ((arcEnd = 36 + i * 36 - 5) <= arcStart) {
                arcEnd = arcStart + 1;
            }
            final int length = Utils.nextInRange(minLength, maxLength);
            final int stepSpeed = Utils.nextInRange(speedBase, speedBase + 3);
            final int angle = Utils.normalizeAngle(Utils.nextInRange(arcStart, arcEnd) % 360);
            final int gap = Utils.nextInRange(13, 23);
            final boolean thick = Utils.nextInt(4) == 0;
            beam.setBounds(this.originX - Utils.sin(angle) * (length + gap), this.originY - Utils.cos(angle) * (length + gap), this.originX - Utils.sin(angle) * gap, this.originY - Utils.cos(angle) * gap, Utils.sin(angle) * stepSpeed, Utils.cos(angle) * stepSpeed, thick);
            // Thick beams take sprite, so colorIndex 3 to 5 show two different sheets.
            if (thick) {
                beam.anim = this.sprite;
            }
            else {
                beam.anim = this.spriteC;
            }
            // The random delay staggers the beams so they do not move in step.
            beam.delayFrames = Utils.nextInt(10);
            beam.frameSequence = ((Utils.nextInt(4) == 0) ? this.frameNumbersA : this.frameNumbersB);
            this.particles.add(beam);
            final MovingRect oppositeBeam = new MovingRect();
            final int opposite = Utils.normalizeAngle((angle + (180 + Utils.nextSignedInt(2, 5))) % 360);
            oppositeBeam.setBounds(this.originX - Utils.sin(opposite) * (length + gap), this.originY - Utils.cos(opposite) * (length + gap), this.originX - Utils.sin(opposite) * gap, this.originY - Utils.cos(opposite) * gap, Utils.sin(opposite) * stepSpeed, Utils.cos(opposite) * stepSpeed, thick);
            if (thick) {
                oppositeBeam.anim = this.sprite;
            }
            else {
                oppositeBeam.anim = this.spriteC;
            }
            oppositeBeam.delayFrames = Utils.nextInt(10);
            oppositeBeam.frameSequence = ((Utils.nextInt(4) == 0) ? this.frameNumbersA : this.frameNumbersB);
            this.particles.add(oppositeBeam);
        }
    }

    /**
     * Draws each beam sprite at its start corner once its delay has passed, frames taken from its
     * sequence by its frame counter.
     */
    private void drawBeamSprites(final ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.particles.size(); ++i) {
            final MovingRect beam;
            if ((beam = (MovingRect)this.particles.get(i)) != null && beam.frames > beam.delayFrames && beam.anim != null) {
                beam.anim.drawFrame(beam.frameSequence[beam.frames % beam.frameSequence.length], beam.left / 1000, beam.top / 1000, this.facing, 3, scaledGraphics);
            }
        }
    }

    /**
     * Picks the splash effect for blocked tiles: 139 on tile set 7, and 138 on every other tile
     * set.
     */
    public static short getBlockedTileEffectId() {
        int id = 138;
        if (GameCanvas.worldTileMap.tileSetId == 7) {
            id = 139;
        }
        return (short)id;
    }
    
    /**
     * Spawns 7 to 15 sparkles for effect 155 with a life of 15 to 20 ticks. Each has its own
     * animation, a random start frame and an upward throw, with alternating sides.
     */
    private void spawnParticles() {
        int roll = 0;
        final int particleCount = Utils.nextInRange(7, 15);        
        this.lifeTicks = Utils.nextInRange(15, 20);        
        for (int i = 0; i < particleCount; ++i) {            
            final MovingObject particle = new MovingObject();
            particle.posX = this.posX + Utils.nextNonZero(4);
            particle.posY = this.posY + Utils.nextNonZero(5);            
            if (this.variant == 0) {
                // For variant 0, rolls 0 to 19 split as seven to 183 (multiples of 3), three to
                // 182 (4, 8 and 16) and ten to 181.
                if ((roll = Utils.nextInt(20)) % 3 == 0) {
                    particle.owner = new Animation(183);
                }
                else if (roll % 4 == 0) {
                    particle.owner = new Animation(182);
                }
                else {
                    particle.owner = new Animation(181);
                }
            }
            else if (this.variant == 1) {
                particle.owner = new Animation(181);
            }
            else if (this.variant == 2) {
                particle.owner = new Animation(182);
            }
            else if (this.variant == 3) {
                particle.owner = new Animation(183);
            }                    
            // variant must be 0 to 3, because this line reads the frame count of the animation
            // chosen above.
            particle.tint = Utils.nextInt(particle.owner.frameCount);
            particle.velY = -Utils.nextInRange(5, 7);
            particle.velX = Utils.nextNonZero(3);
            if (i % 2 == 0) {
                particle.velX = -particle.velX;
            }    
            
            this.vecEffects.add(particle);
        }
    }
    
    /**
     * Draws each sparkle with its own animation. In the last third of the life, a sparkle on frame
     * 0 shows frame 3 instead.
     */
    private void drawSpawnSprites(final ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.vecEffects.size(); ++i) {
            final MovingObject particle;
            Animation animation;
            int frameIndex;
            // The switch point is (lifeTicks / 3) * 2: lifeTicks 17 switches at tick 10.
            if (this.ticks < this.lifeTicks / 3 << 1) {
                if ((particle = (MovingObject)this.vecEffects.get(i)).owner == null) {
                    continue;
                }
                animation = particle.owner;
                frameIndex = particle.tint;
            }
            else {
                if ((particle = (MovingObject)this.vecEffects.get(i)).owner == null) {
                    continue;
                }
                animation = particle.owner;
                if (particle.tint == 0) {
                    frameIndex = 3;
                }
                else {
                    frameIndex = particle.tint;
                }
            }
            animation.drawFrame(frameIndex, particle.posX, particle.posY, 0, 3, scaledGraphics);
        }
    }
    
    private void drawBeamSlots(final ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.particles.size(); ++i) {
            final MovingRect beam;
            if ((beam = (MovingRect)this.particles.get(i)) != null) {
                // beam.index chooses how the beam is drawn: under 4 with sprite, under 8 with
                // spriteB, otherwise a colored line.
                if (beam.index < 4) {
                    this.sprite.drawFrameFromStart(beam.frames % this.sprite.frameCount, beam.left / 1000, beam.top / 1000, 0, 3, scaledGraphics);
                }
                else if (beam.index < 8) {
                    this.spriteB.drawFrameFromStart(beam.frames % this.spriteB.frameCount, beam.left / 1000, beam.top / 1000, 0, 3, scaledGraphics);
                }
                else {
                    int color = 0;
                    if (i / 2 < this.colors.length) {
                        color = this.colors[i / 2];
                    }
                    scaledGraphics.setColor(color);
                    scaledGraphics.drawThickLine(beam.left / 1000, beam.top / 1000, beam.right / 1000, beam.bottom / 1000);
                    if (beam.thick) {
                        scaledGraphics.drawThickLine(beam.left / 1000 + 1, beam.top / 1000, beam.right / 1000 + 1, beam.bottom / 1000);
                    }
                }
            }
        }
    }
    
    /**
     * Spawns 1 to 3 rising floaters. lastY is 50 pixels above the start, and advance removes any
     * floater that rises above it.
     */
    private void spawnFloaters() {
        this.lifeTicks = Utils.nextInRange(23, 27);
        int floaterCount = Utils.nextInRange(1, 3);
        
        this.lastY = this.posY - 50;
        for (int i = 0; i < floaterCount; ++i) {
            final MovingObject floater = new MovingObject();
            floater.posX = this.posX + Utils.nextNonZero(15);
            floater.posY = this.posY + Utils.nextNonZero(8);            
            // An even roll picks animation 157 and an odd one 158.
            if (Utils.nextInt(10) % 2 == 0) {
                floater.owner = new Animation(157);
            }
            else {
                floater.owner = new Animation(158);
            }
            
            floater.frame = Utils.nextInt(2);
            floater.velY = -Utils.nextInRange(1, 3);   
            
            this.vecEffects.add(floater);
        }
    }
    
    /**
     * Each floater cycles its own animation at three ages per frame.
     */
    private void drawFloaters(final ScaledGraphics scaledGraphics) {
        for (int i = 0; i < this.vecEffects.size(); ++i) {
            MovingObject floater;
            if ((floater = (MovingObject)this.vecEffects.get(i)).owner != null) {
                floater.owner.drawFrame(floater.age / 3 % floater.owner.frameCount, floater.posX, floater.posY, 0, 33, scaledGraphics);
            }
        }
    }    
    
    /**
     * Maps an index to a spray effect id. Indexes 0 to 40 give ids 66 to 76, 41 to 61 give ids 77
     * to 87, and higher indexes give ids in 66 to 79. The first test that matches wins, and any
     * unlisted value gives 67.
     */
    public static short mapEffectId(final int i) {
        if (i == 0 || i == 2 || i == 3 || i == 17 || i == 29 || i == 31) {
            return 74;
        }
        if (i == 1 || i == 20 || i == 27 || i == 30 || i == 32 || i == 34 || i == 35 || i == 36) {
            return 73;
        }
        if (i == 4 || i == 16) {
            return 75;
        }
        if (i == 5 || i == 8) {
            return 72;
        }
        if (i == 6 || i == 7 || i == 24 || i == 40) {
            return 67;
        }
        if (i == 9 || i == 19 || i == 28) {
            return 70;
        }
        if (i == 10 || i == 11 || i == 12 || i == 13 || i == 25 || i == 37) {
            return 69;
        }
        if (i == 14 || i == 15 || i == 18 || i == 25 || i == 23) {
            return 71;
        }
        if (i == 21 || i == 22 || i == 26 || i == 33) {
            return 66;
        }
        if (i == 38) {
            return 68;
        }
        if (i == 39) {
            return 76;
        }
        if (i == 41 || i == 42 || i == 43 || i == 60) {
            return 87;
        }
        if (i == 44 || i == 53 || i == 54 || i == 56 || i == 61) {
            return 82;
        }
        if (i == 45) {
            return 84;
        }
        if (i == 46 || i == 52 || i == 58) {
            return 78;
        }
        if (i == 47 || i == 57) {
            return 80;
        }
        if (i == 48 || i == 49 || i == 51 || i == 59) {
            return 77;
        }
        if (i == 50) {
            return 86;
        }
        if (i == 55) {
            return 79;
        }
        if (i == 62) {
            return 67;
        }
        if (i == 63) {
            return 70;
        }
        if (i == 64) {
            return 67;
        }
        if (i == 65) {
            return 67;
        }
        if (i == 66) {
            return 78;
        }
        if (i == 67) {
            return 84;
        }
        if (i == 68) {
            return 68;
        }
        if (i == 69) {
            return 78;
        }
        if (i == 70) {
            return 79;
        }
        if (i == 71) {
            return 73;
        }
        if (i == 72) {
            return 78;
        }
        if (i == 73) {
            return 66;
        }
        if (i == 74) {
            return 78;
        }
        if (i == 75) {
            return 67;
        }
        if (i == 76) {
            return 67;
        }
        if (i == 77) {
            return 73;
        }
        if (i == 78) {
            return 68;
        }
        if (i == 79) {
            return 69;
        }
        if (i == 80) {
            return 67;
        }
        if (i == 81) {
            return 73;
        }
        if (i == 82) {
            return 69;
        }
        if (i == 83) {
            return 69;
        }
        if (i == 84) {
            return 75;
        }
        if (i == 85) {
            return 66;
        }
        if (i == 86) {
            return 71;
        }
        if (i == 87) {
            return 73;
        }
        if (i == 88) {
            return 68;
        }
        if (i == 89) {
            return 77;
        }
        if (i == 90) {
            return 79;
        }
        if (i == 91) {
            return 76;
        }
        if (i == 92) {
            return 71;
        }
        if (i == 93) {
            return 67;
        }
        if (i == 94) {
            return 79;
        }
        if (i == 95) {
            return 69;
        }
        if (i == 96) {
            return 73;
        }
        if (i == 97) {
            return 73;
        }
        if (i == 98) {
            return 71;
        }
        if (i == 99) {
            return 69;
        }
        if (i == 100) {
            return 66;
        }
        if (i == 101) {
            return 67;
        }
        if (i == 102) {
            return 69;
        }
        if (i == 103) {
            return 70;
        }
        if (i == 104) {
            return 70;
        }
        if (i == 105) {
            return 73;
        }
        if (i == 96) {
            return 67;
        }
        return 67;
    }
    
    /**
     * Spawns 30 sparkles for effect 208 with a life of 12 ticks. Rolls 0 to 19 give seven to 181,
     * five to 182 and eight to 183. Each sparkle is thrown up by 3 to 11 with sides alternating.
     */
    private void spawnBurst() {
        this.lifeTicks = 12;
        for (int i = 0; i < 30; ++i) {
            final MovingObject particle = new MovingObject();
            particle.posX = this.posX + Utils.nextNonZero(10);
            // Sparkles start up to 8 pixels on either side of posY and up to 10 on either side of
            // posX.
            particle.posY = this.posY - Utils.nextNonZero(8);
            int roll;
            if ((roll = Utils.nextInt(20)) < 7) {
                particle.owner = new Animation(181);
            }
            else if (roll < 12) {
                particle.owner = new Animation(182);
            }
            else {
                particle.owner = new Animation(183);
            }            
            particle.tint = Utils.nextInt(particle.owner.frameCount);
            particle.velY = -Utils.nextInRange(3, 11);
            particle.velX = Utils.nextInRange(0, 3);
            if (i % 2 == 0) {
                particle.velX = -particle.velX;
            }
            
            this.vecEffects.add(particle);
        }
    }

    /**
     * Drops the shared color table. spawnBeams indexes it for 122 and 156, so cinitclone must run
     * again before those are created.
     */
    public static void clears() {
        VisualEffect.colorTable = null;
    }    
}

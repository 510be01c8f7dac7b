/*
 * Builds, animates and draws one short-lived visual effect whose behaviour is selected by the
 * phase number given as the first argument of every constructor. A constructor stores the
 * position, facing, anchor character and timing values, then setupSkill picks sprites, frame
 * sequences, durations and delays for that phase and fills the particles list (Sprite items) or
 * the beams list (Sprite or Beam items). step advances the effect by one tick: it increments age,
 * moves particles and beams, spawns follow-up effects through GameScreen.addEffect, and sets
 * active to true once the effect is over. paint draws the current state and draws nothing once
 * active is set or while age is still negative. The static palette table is filled by cinitclone
 * in the static initializer, cleared by clears, and read by spawnBolts.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

/**
 * Projectile supplies the shared position, age, phase, sprite and timing fields; here phase is the
 * key for three parallel switches, in setupSkill, step and paint, which must stay in agreement for
 * each phase value.
 */
public final class SkillEffect extends Projectile
{

    /**
     * Constructor for an effect anchored to a character: position starts at the character's posX
     * and its posY plus bodyOffset, and age starts at -1 so paint skips drawing until the first
     * step raises it to 0. The sprite half-size is then kept in offsetX/offsetY, which step and
     * placeOnTarget subtract to centre the effect on the moving target.
     */
    public SkillEffect(int k, Character chr, int l, int i1)
    {
        // With a null character every field keeps its default and setupSkill never runs, so the
        // effect has no sprite and no duration.
        if(chr == null)
            return;
        age = -1;
        phase = k;
        target = chr;
        posX = target.posX;
        posY = target.posY + target.bodyOffset;
        limitE = l;
        faceRight = i1;
        // faceLeft is the inverse of faceRight: a faceRight of 0 gives 2 and any other value gives
        // 0; paint passes faceLeft as the flip argument for phases 99 to 105 and for 100's tiling
        // direction.
        faceLeft = faceRight != 0 ? 0 : 2;
        // setupSkill must come after phase, target and position are set, because many of its cases
        // read target, posX and posY.
        setupSkill();
        if(sprite != null)
        {
            // Some phases leave sprite null (for example 51, 120, 145), so the half-size offsets
            // are only taken when a sprite was created.
            offsetX = sprite.frameWidth / 2;
            offsetY = sprite.frameHeight / 2;
        }
    }

    /**
     * Constructor for an effect placed at a fixed point with a skillType value; unlike the others
     * it starts age at 0, so paint can draw it before the first step.
     */
    public SkillEffect(int k, int l, int i1, int j1, int k1, int l1)
    {
        age = 0;
        phase = k;
        skillType = l;
        posX = i1;
        posY = j1;
        limitE = k1;
        faceRight = l1;
        faceLeft = faceRight != 0 ? 0 : 2;
        // startTime is captured before setupSkill so the timed phases (34, 61, 122, 141, 156)
        // measure elapsed milliseconds from creation.
        startTime = MainGameScreen.frameTime;
        setupSkill();
    }

    /**
     * Constructor for a fixed point with neither target nor skillType; startTime stays at its
     * default and age starts at -1.
     */
    public SkillEffect(int k, int l, int i1, int j1, int k1)
    {
        age = -1;
        phase = k;
        posX = l;
        posY = i1;
        limitE = j1;
        faceRight = k1;
        faceLeft = faceRight != 0 ? 0 : 2;
        setupSkill();
    }

    /**
     * Fullest constructor: the character goes into currentTarget, not target, so phases that
     * follow or hit a character through currentTarget (27, 61, 120, 154) get it here, while target
     * stays null and the visibility check at the end of setupSkill is skipped.
     */
    public SkillEffect(int k, int l, int i1, int j1, Character chr, int k1, int l1, int i2)
    {
        age = -1;
        phase = k;
        skillType = l;
        posX = i1;
        posY = j1;
        limitE = k1;
        faceRight = l1;
        faceLeft = faceRight != 0 ? 0 : 2;
        // duration7 has to be set before setupSkill, because cases 34 and 61 copy it into duration
        // and case 147 turns it into a deadline; phase 145, for example, creates phase 34 with a
        // duration7 of 300.
        duration7 = i2;
        startTime = MainGameScreen.frameTime;
        currentTarget = chr;
        setupSkill();
    }

    /**
     * Configures the effect for the current phase: a second switch chooses the sprite or sprites,
     * the frame sequence, duration, delay and speed, and spawns the initial particles or beams;
     * phases without a case keep their defaults. Afterwards, an effect anchored to another
     * character outside the view is ended at once.
     */
    private void setupSkill()
    {
        int k1 = phase;
        try
        {
            int k = 0;
            int l = -1;
            int pick = MathUtil.randomInt(3);
            switch(k1)
            {
            case 0:
            case 1:
            case 2:
            case 3:
            case 150:
                if(pick == 0)
                    l = 10;
                else
                if(pick == 1)
                    l = 11;
                else
                    l = 12;
                break;

            case 114:
                if(pick == 0)
                    l = 19;
                else
                    l = 20;
                break;

            case 133:
            case 134:
                l = 27;
                break;
            }
        }
        catch(Exception _ex)
        {
            (new StringBuffer("err PlaySkill: ")).append(k1).toString();
        }
        // Case groups share a drawing and stepping style in paint and step; inside a group each
        // phase is told apart by the if-chains.
        switch(phase)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 150:
            if(phase == 0)
                sprite = new FrameSprite(6);
            else
            if(phase == 1)
                sprite = new FrameSprite(13);
            else
            if(phase == 2)
                sprite = new FrameSprite(15);
            else
            if(phase == 3)
                sprite = new FrameSprite(21);
            else
            if(phase == 150)
                sprite = new FrameSprite(31);
            // Duration is twice the frame count because paint for these phases shows frame age /
            // 2; with 8 frames duration is 16 and step ends the effect at age 16, after one full
            // loop.
            duration = sprite.frameCount << 1;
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
            // Phases in this group pick their own sprite through the if-chain; the first chain
            // (207 down to 140) does not break, so those phases fall through the later checks,
            // match none of them and leave at the final break.
            if(phase == 207)
            {
                sprite = new FrameSprite(25);
                duration = sprite.frameCount << 1;
            } else
            if(phase == 206)
            {
                sprite = new FrameSprite(214);
                // Phase 206 gets four ticks per frame because paint draws it with age / 4.
                duration = sprite.frameCount << 2;
            } else
            if(phase == 152)
            {
                sprite = new FrameSprite(144);
                duration = sprite.frameCount << 1;
            } else
            if(phase == 151)
            {
                sprite = new FrameSprite(75);
                duration = sprite.frameCount << 1;
            } else
            if(phase == 150)
            {
                sprite = new FrameSprite(31);
                byte abyte20[] = new byte[8];
                abyte20[2] = 1;
                abyte20[3] = 1;
                abyte20[4] = 2;
                abyte20[5] = 2;
                abyte20[6] = 3;
                abyte20[7] = 3;
                frameSeq = abyte20;
            } else
            if(phase == 140)
            {
                sprite = new FrameSprite(30);
                // Phase 140 uses three ticks per frame, matching paint's age / 3 for that phase.
                duration = sprite.frameCount * 3;
            }
            if(phase == 40)
            {
                sprite = new FrameSprite(28);
                // Phase 40 has a fixed ten-tick lifetime and is drawn with age / 2 in paint, so
                // only the first five frames show.
                duration = 10;
                break;
            }
            if(phase == 5)
            {
                sprite = new FrameSprite(24);
                duration = sprite.frameCount << 1;
                break;
            }
            // Java zero-fills new byte arrays, so only the non-zero slots are written; this gives
            // {0,0,1,1,2,2}, each frame held for two ticks, and step ends the effect once age
            // passes index 5.
            if(phase == 21)
            {
                sprite = new FrameSprite(36);
                byte abyte21[] = new byte[6];
                abyte21[2] = 1;
                abyte21[3] = 1;
                abyte21[4] = 2;
                abyte21[5] = 2;
                frameSeq = abyte21;
                break;
            }
            if(phase == 23)
            {
                sprite = new FrameSprite(32);
                byte abyte22[] = new byte[10];
                abyte22[2] = 1;
                abyte22[3] = 1;
                abyte22[4] = 2;
                abyte22[5] = 2;
                abyte22[6] = 3;
                abyte22[7] = 3;
                abyte22[8] = 4;
                abyte22[9] = 4;
                frameSeq = abyte22;
                break;
            }
            if(phase == 37)
            {
                sprite = new FrameSprite(35);
                byte abyte23[] = {
                    4, 4, 5, 5, 6, 6, 7, 7
                };
                frameSeq = abyte23;
                delay = 2;
                duration = 8;
                break;
            }
            if(phase == 38)
            {
                sprite = new FrameSprite(35);
                byte abyte24[] = new byte[8];
                abyte24[2] = 1;
                abyte24[3] = 1;
                abyte24[4] = 2;
                abyte24[5] = 2;
                abyte24[6] = 3;
                abyte24[7] = 3;
                frameSeq = abyte24;
                duration = 8;
                break;
            }
            if(phase == 46)
            {
                sprite = new FrameSprite(18);
                byte abyte25[] = new byte[8];
                abyte25[0] = 3;
                abyte25[1] = 3;
                abyte25[2] = 2;
                abyte25[3] = 2;
                abyte25[4] = 1;
                abyte25[5] = 1;
                frameSeq = abyte25;
                break;
            }
            if(phase == 48)
            {
                sprite = new FrameSprite(56);
                byte abyte27[] = new byte[12];
                abyte27[2] = 1;
                abyte27[3] = 1;
                abyte27[4] = 2;
                abyte27[5] = 2;
                abyte27[6] = 3;
                abyte27[7] = 3;
                abyte27[8] = 4;
                abyte27[9] = 4;
                abyte27[10] = 5;
                abyte27[11] = 5;
                frameSeq = abyte27;
                break;
            }
            if(phase == 59)
            {
                sprite = new FrameSprite(35);
                byte abyte28[] = new byte[8];
                abyte28[2] = 1;
                abyte28[3] = 1;
                abyte28[4] = 2;
                abyte28[5] = 2;
                abyte28[6] = 3;
                abyte28[7] = 3;
                frameSeq = abyte28;
                break;
            }
            if(phase == 55)
            {
                sprite = primarySprite = new FrameSprite(15);
                byte abyte29[] = new byte[12];
                abyte29[3] = 1;
                abyte29[4] = 1;
                abyte29[5] = 1;
                abyte29[6] = 2;
                abyte29[7] = 2;
                abyte29[8] = 2;
                abyte29[9] = 3;
                abyte29[10] = 3;
                abyte29[11] = 3;
                frameSeq = abyte29;
                break;
            }
            if(phase == 88)
            {
                GameScreen.addEffect(91, posX, posY, 0, faceRight);
                GameScreen.addEffect(89, posX, posY, 0, faceRight);
                GameScreen.addEffect(90, posX, posY, 0, faceRight);
                break;
            }
            if(phase == 92)
            {
                sprite = new FrameSprite(39);
                byte abyte30[] = new byte[12];
                abyte30[3] = 1;
                abyte30[4] = 1;
                abyte30[5] = 1;
                abyte30[6] = 2;
                abyte30[7] = 2;
                abyte30[8] = 2;
                abyte30[9] = 3;
                abyte30[10] = 3;
                abyte30[11] = 3;
                frameSeq = abyte30;
                break;
            }
            if(phase == 94)
            {
                sprite = new FrameSprite(26);
                // The loop bound calls randomRange on every comparison, so the particle count is
                // re-rolled each pass rather than fixed in advance; even-indexed particles have
                // their horizontal speed negated so the burst spreads both ways.
                for(int j2 = 0; j2 < MathUtil.randomRange(7, 10); j2++)
                {
                    Sprite sprite4 = new Sprite();
                    sprite4.x = posX + MathUtil.randomSigned(5);
                    sprite4.y = posY + MathUtil.randomSigned(13);
                    sprite4.range = MathUtil.randomRange(0, 4);
                    sprite4.defense = MathUtil.randomInt(2);
                    sprite4.velocityY = -MathUtil.randomRange(6, 9);
                    sprite4.velocityX = MathUtil.randomRange(1, 5);
                    if(j2 % 2 == 0)
                        sprite4.velocityX = -sprite4.velocityX;
                    particles.add(sprite4);
                }

                break;
            }
            if(phase == 95)
            {
                // Phase 95 beams are pulled inward and step ends the effect when the beam list
                // empties, not when this duration runs out.
                duration = 11;
                sprite = new FrameSprite(26);
                for(int k2 = 0; k2 < MathUtil.randomRange(10, 15); k2++)
                {
                    int angle = MathUtil.randomRange(0, 360);
                    // Beam coordinates are kept in thousandths of a pixel (paint divides by 1000);
                    // each starts at 70 times cosOf/sinOf of its angle from the centre, and its
                    // velocity is the negated cosOf/sinOf, pointing back at the centre.
                    Sprite beam = new Sprite(posX * 1000 + MathUtil.cosOf(angle) * 70, posY * 1000 + MathUtil.sinOf(angle) * 70, angle);
                    beam.range = MathUtil.randomRange(0, 4);
                    beam.velocityX = -MathUtil.cosOf(angle);
                    beam.velocityY = -MathUtil.sinOf(angle);
                    beams.add(beam);
                }

                break;
            }
            if(phase == 89)
            {
                sprite = new FrameSprite(33);
                duration = 5;
                byte abyte31[] = {
                    5, 5, 6, 6, 7, 7, 8, 8, 9, 9
                };
                frameSeq = abyte31;
                break;
            }
            if(phase == 100)
            {
                sprite = new FrameSprite(71);
                duration = 50;
                break;
            }
            if(phase == 102)
            {
                sprite = new FrameSprite(76);
                byte abyte32[] = new byte[12];
                abyte32[2] = 1;
                abyte32[3] = 1;
                abyte32[4] = 2;
                abyte32[5] = 2;
                abyte32[6] = 3;
                abyte32[7] = 3;
                abyte32[8] = 4;
                abyte32[9] = 4;
                abyte32[10] = 5;
                abyte32[11] = 5;
                frameSeq = abyte32;
                break;
            }
            if(phase == 105)
            {
                sprite = new FrameSprite(74);
                byte abyte33[] = new byte[8];
                abyte33[2] = 1;
                abyte33[3] = 1;
                abyte33[4] = 2;
                abyte33[5] = 2;
                abyte33[6] = 3;
                abyte33[7] = 3;
                frameSeq = abyte33;
                break;
            }
            if(phase == 106)
            {
                sprite = new FrameSprite(77);
                duration = 30;
                break;
            }
            if(phase == 108)
            {
                sprite = new FrameSprite(53);
                primarySprite = new FrameSprite(54);
                duration = 5;
                // Phase 108 writes mapLayer on the shared main panel, a global side effect; phase
                // 120 writes the same field with a different value.
                MainGameScreen.mainPanel.mapLayer = 100;
            }
            break;

        case 6:
        case 7:
        case 8:
        case 36:
        case 63:
            // These phases take their frame sequence from the target's frameKinds through
            // initFrames; phases 36 and 63 also get a delay that paint waits out before drawing.
            if(phase == 6)
                sprite = new FrameSprite(1);
            else
            if(phase == 7 || phase == 63)
            {
                sprite = new FrameSprite(14);
                delay = 10;
            } else
            if(phase == 8)
                sprite = new FrameSprite(55);
            else
            if(phase == 36)
            {
                sprite = new FrameSprite(1);
                delay = 11;
            }
            // initFrames reads target.frameKinds, so every phase in this group needs a non-null
            // target.
            initFrames();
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
            // Frame-sequence phases that step keeps attached to the target; most hold each frame
            // for two ticks, while 49 holds three ticks and starts after a delay.
            if(phase == 9)
            {
                sprite = new FrameSprite(18);
                byte abyte5[] = new byte[12];
                abyte5[2] = 1;
                abyte5[3] = 1;
                abyte5[4] = 2;
                abyte5[5] = 2;
                abyte5[6] = 3;
                abyte5[7] = 3;
                abyte5[8] = 4;
                abyte5[9] = 4;
                abyte5[10] = 5;
                abyte5[11] = 5;
                frameSeq = abyte5;
            } else
            if(phase == 10)
            {
                sprite = new FrameSprite(22);
                byte abyte6[] = new byte[12];
                abyte6[2] = 1;
                abyte6[3] = 1;
                abyte6[4] = 2;
                abyte6[5] = 2;
                abyte6[6] = 3;
                abyte6[7] = 3;
                abyte6[8] = 4;
                abyte6[9] = 4;
                abyte6[10] = 5;
                abyte6[11] = 5;
                frameSeq = abyte6;
            } else
            if(phase == 11)
            {
                sprite = new FrameSprite(9);
                byte abyte7[] = new byte[12];
                abyte7[2] = 1;
                abyte7[3] = 1;
                abyte7[4] = 2;
                abyte7[5] = 2;
                abyte7[6] = 3;
                abyte7[7] = 3;
                abyte7[8] = 4;
                abyte7[9] = 4;
                abyte7[10] = 5;
                abyte7[11] = 5;
                frameSeq = abyte7;
            } else
            if(phase == 12)
            {
                sprite = new FrameSprite(12);
                byte abyte8[] = new byte[12];
                abyte8[2] = 1;
                abyte8[3] = 1;
                abyte8[4] = 2;
                abyte8[5] = 2;
                abyte8[6] = 3;
                abyte8[7] = 3;
                abyte8[8] = 4;
                abyte8[9] = 4;
                abyte8[10] = 5;
                abyte8[11] = 5;
                frameSeq = abyte8;
            } else
            if(phase == 24)
            {
                sprite = new FrameSprite(28);
                byte abyte9[] = new byte[10];
                abyte9[2] = 1;
                abyte9[3] = 1;
                abyte9[4] = 2;
                abyte9[5] = 2;
                abyte9[6] = 3;
                abyte9[7] = 3;
                abyte9[8] = 4;
                abyte9[9] = 4;
                frameSeq = abyte9;
            } else
            if(phase == 50)
            {
                sprite = new FrameSprite(28);
                byte abyte10[] = new byte[10];
                abyte10[2] = 1;
                abyte10[3] = 1;
                abyte10[4] = 2;
                abyte10[5] = 2;
                abyte10[6] = 3;
                abyte10[7] = 3;
                abyte10[8] = 4;
                abyte10[9] = 4;
                frameSeq = abyte10;
            } else
            if(phase == 25)
            {
                sprite = new FrameSprite(12);
                // Phase 25 uses a 23-entry sequence: frames 0 to 4 at two ticks each, two default
                // zeros at indices 10 and 11, then 1 to 4 again and a final frame 5 held for three
                // ticks.
                byte abyte11[] = new byte[23];
                abyte11[2] = 1;
                abyte11[3] = 1;
                abyte11[4] = 2;
                abyte11[5] = 2;
                abyte11[6] = 3;
                abyte11[7] = 3;
                abyte11[8] = 4;
                abyte11[9] = 4;
                abyte11[12] = 1;
                abyte11[13] = 1;
                abyte11[14] = 2;
                abyte11[15] = 2;
                abyte11[16] = 3;
                abyte11[17] = 3;
                abyte11[18] = 4;
                abyte11[19] = 4;
                abyte11[20] = 5;
                abyte11[21] = 5;
                abyte11[22] = 5;
                frameSeq = abyte11;
            } else
            if(phase == 49)
            {
                sprite = new FrameSprite(22);
                byte abyte12[] = new byte[18];
                abyte12[3] = 1;
                abyte12[4] = 1;
                abyte12[5] = 1;
                abyte12[6] = 2;
                abyte12[7] = 2;
                abyte12[8] = 2;
                abyte12[9] = 3;
                abyte12[10] = 3;
                abyte12[11] = 3;
                abyte12[12] = 4;
                abyte12[13] = 4;
                abyte12[14] = 4;
                abyte12[15] = 5;
                abyte12[16] = 5;
                abyte12[17] = 5;
                frameSeq = abyte12;
                // For phase 49, step only advances after age exceeds delay and reads frameSeq[age
                // - delay], so the animation starts four ticks late.
                delay = 4;
            } else
            if(phase == 60)
            {
                sprite = new FrameSprite(29);
                byte abyte13[] = new byte[10];
                // Phase 60 runs 4,4,3,3,2,2,1,1 and then two default zeros; step also spawns phase
                // 51 on its first tick.
                abyte13[0] = 4;
                abyte13[1] = 4;
                abyte13[2] = 3;
                abyte13[3] = 3;
                abyte13[4] = 2;
                abyte13[5] = 2;
                abyte13[6] = 1;
                abyte13[7] = 1;
                frameSeq = abyte13;
            } else
            if(phase == 62)
            {
                sprite = new FrameSprite(29);
                byte abyte14[] = new byte[10];
                abyte14[2] = 1;
                abyte14[3] = 1;
                abyte14[4] = 2;
                abyte14[5] = 2;
                abyte14[6] = 3;
                abyte14[7] = 3;
                abyte14[8] = 4;
                abyte14[9] = 4;
                frameSeq = abyte14;
            } else
            if(phase == 35)
            {
                sprite = new FrameSprite(23);
                // Phase 35 has no sequence; step computes frameIndex as age / 3 % frameCount + 4
                // and ends the effect once age exceeds 12.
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
            // Short fixed-duration phases; most are drawn by paint with age % frameCount, so
            // duration roughly matches one pass through the frames.
            if(phase == 13)
            {
                sprite = new FrameSprite(3);
                duration = 4;
            } else
            if(phase == 14)
            {
                sprite = new FrameSprite(8);
                duration = 4;
            } else
            if(phase == 15)
            {
                sprite = new FrameSprite(17);
                duration = 3;
            } else
            if(phase == 16)
            {
                sprite = new FrameSprite(20);
                duration = 4;
            } else
            if(phase == 17)
            {
                sprite = new FrameSprite(5);
                duration = 4;
            } else
            if(phase == 18)
            {
                sprite = new FrameSprite(11);
                duration = 4;
            } else
            if(phase == 22)
            {
                sprite = new FrameSprite(49);
                duration = 6;
            } else
            if(phase == 26)
            {
                sprite = new FrameSprite(51);
                duration = 4;
            } else
            if(phase == 28)
            {
                sprite = new FrameSprite(43);
                duration = 10;
            } else
            if(phase == 47)
            {
                sprite = new FrameSprite(54);
                duration = 8;
            } else
            if(phase == 149)
            {
                sprite = new FrameSprite(192);
                duration = 8;
            } else
            if(phase == 54)
            {
                sprite = new FrameSprite(39);
                duration = 7;
            } else
            if(phase == 56)
            {
                sprite = new FrameSprite(28);
                duration = 9;
            } else
            if(phase == 93)
            {
                sprite = new FrameSprite(28);
                byte abyte15[] = new byte[12];
                abyte15[3] = 1;
                abyte15[4] = 1;
                abyte15[5] = 1;
                abyte15[6] = 2;
                abyte15[7] = 2;
                abyte15[8] = 2;
                abyte15[9] = 3;
                abyte15[10] = 3;
                abyte15[11] = 3;
                frameSeq = abyte15;
            } else
            if(phase == 90)
            {
                sprite = new FrameSprite(27);
                // Phase 90 particles start within 15 px left or right and up to 15 px above the
                // point, drift up one pixel per tick, and live for their stamina in ticks.
                for(int l1 = 0; l1 < MathUtil.randomRange(5, 7); l1++)
                {
                    Sprite sprite2 = new Sprite();
                    sprite2.x = MathUtil.randomRange(posX - 15, posX + 15);
                    sprite2.y = MathUtil.randomRange(posY - 15, posY);
                    sprite2.range = MathUtil.randomRange(0, 4);
                    sprite2.velocityY = -1;
                    sprite2.stamina = MathUtil.randomRange(40, 45);
                    particles.add(sprite2);
                }

            } else
            if(phase == 91)
            {
                sprite = new FrameSprite(39);
                duration = 23;
            } else
            if(phase == 99)
            {
                sprite = new FrameSprite(70);
                // Phase 99 holds frame 0 then alternates 1 and 2, three ticks each; duration 71
                // outlasts the 21-entry sequence, so step wraps the index and spawns phase 100
                // when age reaches 20.
                byte abyte16[] = new byte[21];
                abyte16[3] = 1;
                abyte16[4] = 1;
                abyte16[5] = 1;
                abyte16[6] = 2;
                abyte16[7] = 2;
                abyte16[8] = 2;
                abyte16[9] = 1;
                abyte16[10] = 1;
                abyte16[11] = 1;
                abyte16[12] = 2;
                abyte16[13] = 2;
                abyte16[14] = 2;
                abyte16[15] = 1;
                abyte16[16] = 1;
                abyte16[17] = 1;
                abyte16[18] = 2;
                abyte16[19] = 2;
                abyte16[20] = 2;
                frameSeq = abyte16;
                duration = 71;
            } else
            if(phase == 101)
            {
                sprite = new FrameSprite(75);
                byte abyte17[] = new byte[12];
                abyte17[2] = 1;
                abyte17[3] = 1;
                abyte17[4] = 2;
                abyte17[5] = 2;
                abyte17[6] = 3;
                abyte17[7] = 3;
                abyte17[8] = 4;
                abyte17[9] = 4;
                abyte17[10] = 5;
                abyte17[11] = 5;
                frameSeq = abyte17;
            } else
            if(phase == 103)
            {
                sprite = new FrameSprite(72);
                byte abyte18[] = new byte[6];
                abyte18[2] = 1;
                abyte18[3] = 1;
                abyte18[4] = 2;
                abyte18[5] = 2;
                frameSeq = abyte18;
            } else
            if(phase == 104)
            {
                sprite = new FrameSprite(73);
                byte abyte19[] = new byte[8];
                abyte19[2] = 1;
                abyte19[3] = 1;
                abyte19[4] = 2;
                abyte19[5] = 2;
                abyte19[6] = 3;
                abyte19[7] = 3;
                frameSeq = abyte19;
            } else
            if(phase == 107)
            {
                sprite = new FrameSprite(42);
                duration = 20;
                // One to three particles rise slowly; paint always draws frame 3 of the sprite for
                // each of them.
                for(int i2 = 0; i2 < MathUtil.randomRange(1, 3); i2++)
                {
                    Sprite sprite3 = new Sprite();
                    sprite3.x = posX + MathUtil.randomSigned(10);
                    sprite3.y = posY + MathUtil.randomSigned(13);
                    sprite3.range = 3;
                    sprite3.defense = MathUtil.randomInt(2);
                    sprite3.velocityY = -MathUtil.randomRange(2, 3);
                    particles.add(sprite3);
                }

            } else
            if(phase == 142)
            {
                sprite = new FrameSprite(186);
                duration = 6;
            } else
            if(phase == 143)
            {
                sprite = new FrameSprite(188);
                duration = 4;
            } else
            if(phase == 144)
            {
                sprite = new FrameSprite(190);
                duration = 5;
            }
            break;

        case 19:
        case 20:
            if(phase == 19)
                sprite = new FrameSprite(2);
            else
                sprite = new FrameSprite(4);
            // Phases 19 and 20 last as many ticks as the target has frameKinds entries, so both
            // target and its frameKinds must be non-null here.
            duration = target.frameKinds.length;
            break;

        case 27:
        {
            // Phase 27 scatters particles around a point 50 px ahead in the facing direction (a
            // non-zero faceRight gives +50) and lets step pull them toward a destination.
            duration = 60;
            sprite = new FrameSprite(10);
            delay = 18;
            int l2 = MathUtil.randomRange(10, 15);
            for(int l3 = 0; l3 < l2; l3++)
            {
                Sprite sprite5 = new Sprite();
                sprite5.x = posX + (faceRight != 0 ? 50 : -50) + MathUtil.randomRange(-25, 25);
                sprite5.y = posY + MathUtil.randomRange(-50, 50);
                // Each particle's delay counts down in step; paint spawns phase 1 at the particle
                // on the tick its delay equals 0 and draws it only once it sits at -1.
                sprite5.delay = MathUtil.randomInt(7);
                setTarget(10, currentTarget, true, sprite5);
                particles.add(sprite5);
            }

            break;
        }

        case 29:
        case 30:
        case 117:
        {
            if(phase == 29 || phase == 30)
                sprite = new FrameSprite(42);
            if(phase == 117)
                sprite = new FrameSprite(170);
            // Lifetime of the whole group is random, but step actually ends these phases when all
            // particles are removed.
            duration = MathUtil.randomRange(25, 35);
            int k3 = MathUtil.randomRange(3, 6);
            for(int i4 = 0; i4 < k3; i4++)
            {
                Sprite sprite6 = new Sprite();
                sprite6.x = posX + MathUtil.randomSigned(5);
                sprite6.y = posY + MathUtil.randomSigned(13);
                // Phase 29 takes frames from the low end, up to frameCount - 2, while phase 30
                // starts from frame 2; 117 uses the whole sprite.
                if(phase == 29)
                    sprite6.range = MathUtil.randomRange(0, sprite.frameCount - 2);
                else
                if(phase == 30)
                    sprite6.range = MathUtil.randomRange(2, sprite.frameCount);
                else
                    sprite6.range = MathUtil.randomRange(0, sprite.frameCount);
                sprite6.defense = MathUtil.randomInt(2);
                sprite6.velocityY = -MathUtil.randomRange(6, 9);
                sprite6.velocityX = MathUtil.randomRange(1, 3);
                // stamina is the minimum age a particle must reach before step may remove it when
                // it rests on a passable tile.
                sprite6.stamina = MathUtil.randomRange(10, 25);
                if(i4 % 2 == 0)
                    sprite6.velocityX = -sprite6.velocityX;
                particles.add(sprite6);
            }

            break;
        }

        case 31:
        case 32:
        {
            if(phase == 31 || phase == 32)
                sprite = new FrameSprite(42);
            duration = MathUtil.randomRange(23, 27);
            int j3 = MathUtil.randomRange(1, 3);
            // spanX is reused as a y limit 50 px above the start; step removes particles that rise
            // past it.
            spanX = posY - 50;
            for(int j4 = 0; j4 < j3; j4++)
            {
                Sprite sprite7 = new Sprite();
                sprite7.x = posX + MathUtil.randomSigned(20);
                sprite7.y = posY + MathUtil.randomSigned(7);
                if(phase == 31)
                    sprite7.range = MathUtil.randomRange(0, sprite.frameCount - 2);
                else
                if(phase == 32)
                    sprite7.range = MathUtil.randomRange(2, sprite.frameCount);
                else
                    sprite7.range = MathUtil.randomRange(0, sprite.frameCount);
                sprite7.defense = MathUtil.randomInt(2);
                sprite7.velocityY = -MathUtil.randomRange(1, 4);
                particles.add(sprite7);
            }

            break;
        }

        case 33:
            // Phase 33 spawns no beams here; step creates scaleD (3) beams on the first tick, when
            // age becomes 0, and slows them through speed.
            sprite = new FrameSprite(49);
            duration = 12;
            delay = sprite.frameCount;
            speed = 1;
            scaleD = 3;
            break;

        case 34:
            sprite = new FrameSprite(49);
            // Phase 34 reads its length from duration7, and step compares it with elapsed
            // milliseconds (frameTime - startTime), not with age.
            duration = duration7;
            delay = sprite.frameCount;
            speed = 5;
            scaleD = 10;
            startTime = MainGameScreen.frameTime;
            break;

        case 39:
            sprite = new FrameSprite(27);
            for(int k4 = 0; k4 < MathUtil.randomRange(5, 7); k4++)
            {
                Sprite sprite8 = new Sprite();
                sprite8.x = MathUtil.randomRange(posX - 10, posX + 10);
                sprite8.y = MathUtil.randomRange(posY - 15, posY);
                sprite8.range = MathUtil.randomRange(0, 4);
                sprite8.velocityY = -1;
                sprite8.stamina = MathUtil.randomRange(20, 25);
                particles.add(sprite8);
            }

            break;

        case 43:
            // Phase 43 is also populated by step at age 0: scaleD = 4 particles at 45, 135, 225
            // and 315 degrees that move toward the centre at speed 3.
            sprite = new FrameSprite(52);
            duration = 16;
            speed = 3;
            scaleD = 4;
            break;

        case 44:
            sprite = new FrameSprite(52);
            // Phase 44 spawns its single particle in step at age 0, and there duration is replaced
            // by a new random value.
            duration = 7;
            speed = 3;
            scaleD = 4;
            break;

        case 45:
        {
            // Phase 45 scatters particles around the target; each particle's frame comes from the
            // quadrant it lands in, and it moves away from the target's centre.
            sprite = new FrameSprite(52);
            duration = MathUtil.randomRange(13, 15);
            int l4 = 0;
            do
            {
                // The bound is re-rolled on every pass, and the counter is reset below while fewer
                // than five particles are kept, so the loop ends only once at least five exist and
                // the counter passes a freshly rolled bound.
                if(l4 >= MathUtil.randomRange(5, 10))
                    break;
                Sprite sprite9 = new Sprite();
                sprite9.x = target.posX + MathUtil.randomSigned(10);
                sprite9.y = target.posY + MathUtil.randomSigned(10);
                // Quadrant to frame: with the target at (0,0), a particle at (3,4) gets range 2,
                // at (-3,4) range 0, at (3,-4) range 0, and directly above or below (x equal)
                // range 6; equal y on either side gives range 4.
                if(sprite9.x > target.posX)
                {
                    if(sprite9.y > target.posY)
                        sprite9.range = 2;
                    else
                    if(sprite9.y < target.posY)
                        sprite9.range = 0;
                    else
                        sprite9.range = 4;
                } else
                if(sprite9.x < target.posX)
                {
                    if(sprite9.y > target.posY)
                        sprite9.range = 0;
                    else
                    if(sprite9.y < target.posY)
                        sprite9.range = 2;
                    else
                        sprite9.range = 4;
                } else
                {
                    sprite9.range = 6;
                }
                // Speeds are made to point away from the target: a particle left of it gets
                // negative vx, and one below it gets negative vy.
                sprite9.velocityX = MathUtil.randomRange(1, 3);
                sprite9.velocityY = MathUtil.randomRange(1, 3);
                if(sprite9.x < target.posX)
                    sprite9.velocityX = -sprite9.velocityX;
                if(sprite9.y > target.posY)
                    sprite9.velocityY = -sprite9.velocityY;
                // Only particles lower on screen than the target (greater y) are kept; the others
                // are discarded, which is why the loop may need many passes.
                if(sprite9.y > target.posY)
                    particles.add(sprite9);
                // keep spawning until at least five particles exist
                if(particles.size() < 5)
                    l4 = 0;
                l4++;
            } while(true);
            break;
        }

        case 51:
            // Phase 51 has no sprite; paint fills the whole camera view with one colour while age
            // is below 2.
            duration = 2;
            break;

        case 52:
        case 53:
            sprite = new FrameSprite(33);
            duration = 5;
            // Phases 52 and 53 share the sprite: 52 plays frames 0 to 4 and 53 frames 5 to 9, two
            // ticks each.
            if(phase == 52)
            {
                byte abyte26[] = new byte[10];
                abyte26[2] = 1;
                abyte26[3] = 1;
                abyte26[4] = 2;
                abyte26[5] = 2;
                abyte26[6] = 3;
                abyte26[7] = 3;
                abyte26[8] = 4;
                abyte26[9] = 4;
                frameSeq = abyte26;
            } else
            if(phase == 53)
            {
                byte abyte34[] = {
                    5, 5, 6, 6, 7, 7, 8, 8, 9, 9
                };
                frameSeq = abyte34;
            }
            break;

        case 57:
            sprite = new FrameSprite(27);
            // Phase 57 particles start near the point with upward speed; step adds gravity each
            // tick and ends the effect at duration.
            duration = MathUtil.randomRange(15, 17);
            for(int i5 = 0; i5 < MathUtil.randomRange(5, 7); i5++)
            {
                Sprite sprite10 = new Sprite();
                sprite10.x = posX + MathUtil.randomSigned(5);
                sprite10.y = posY + MathUtil.randomSigned(13);
                sprite10.range = 3;
                sprite10.defense = MathUtil.randomInt(2);
                sprite10.velocityY = -MathUtil.randomRange(3, 6);
                sprite10.velocityX = MathUtil.randomRange(1, 3);
                if(i5 % 2 == 0)
                    sprite10.velocityX = -sprite10.velocityX;
                particles.add(sprite10);
            }

            break;

        case 61:
            // Phase 61 lasts duration7 milliseconds; delay gives ten ticks before step starts
            // reading the held key.
            sprite = new FrameSprite(44);
            duration = duration7;
            delay = 10;
            startTime = MainGameScreen.frameTime;
            break;

        case 64:
        case 65:
            sprite = new FrameSprite(42);
            // Phases 64 and 65 launch particles hard upward (vy -10 to -15); step bounces them
            // only once they fall back to the start height.
            duration = MathUtil.randomRange(35, 45);
            for(int j5 = 0; j5 < MathUtil.randomRange(3, 5); j5++)
            {
                Sprite sprite11 = new Sprite();
                sprite11.x = posX + MathUtil.randomSigned(10);
                sprite11.y = posY + MathUtil.randomSigned(7);
                if(phase == 64)
                    sprite11.range = MathUtil.randomRange(0, sprite.frameCount - 2);
                else
                if(phase == 65)
                    sprite11.range = MathUtil.randomRange(2, sprite.frameCount);
                else
                    sprite11.range = MathUtil.randomRange(0, sprite.frameCount);
                sprite11.defense = MathUtil.randomInt(2);
                sprite11.velocityY = -MathUtil.randomRange(10, 15);
                particles.add(sprite11);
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
            // Phases 66 to 76 select consecutive sprites: each uses sprite number phase - 9, so 66
            // gets 57 and 76 gets 67.
            if(phase == 73)
                sprite = new FrameSprite(64);
            else
            if(phase == 70)
                sprite = new FrameSprite(61);
            else
            if(phase == 68)
                sprite = new FrameSprite(59);
            else
            if(phase == 67)
                sprite = new FrameSprite(58);
            else
            if(phase == 76)
                sprite = new FrameSprite(67);
            else
            if(phase == 72)
                sprite = new FrameSprite(63);
            else
            if(phase == 75)
                sprite = new FrameSprite(66);
            else
            if(phase == 74)
                sprite = new FrameSprite(65);
            else
            if(phase == 69)
                sprite = new FrameSprite(60);
            else
            if(phase == 66)
                sprite = new FrameSprite(57);
            else
            if(phase == 71)
                sprite = new FrameSprite(62);
            // Particles spread horizontally in one direction by default; the faceRight check below
            // reverses it.
            duration = MathUtil.randomRange(20, 27);
            for(int k5 = 0; k5 < MathUtil.randomRange(5, 10); k5++)
            {
                Sprite sprite12 = new Sprite();
                sprite12.x = posX + MathUtil.randomSigned(5);
                sprite12.y = posY + MathUtil.randomSigned(13);
                sprite12.range = MathUtil.randomRange(0, 8);
                sprite12.velocityY = MathUtil.randomRange(-10, 0);
                sprite12.velocityX = MathUtil.randomRange(3, 5);
                // Only a faceRight of exactly 2 sends these particles left; any other value keeps
                // them moving right.
                if(faceRight == 2)
                    sprite12.velocityX = -sprite12.velocityX;
                particles.add(sprite12);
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
            // Phases 77 to 87 reuse the same sprites with phase - 20, so 77 gets 57 and 87 gets
            // 67; their particles take any horizontal speed from -5 to 5 instead of following the
            // facing.
            if(phase == 84)
                sprite = new FrameSprite(64);
            else
            if(phase == 81)
                sprite = new FrameSprite(61);
            else
            if(phase == 79)
                sprite = new FrameSprite(59);
            else
            if(phase == 78)
                sprite = new FrameSprite(58);
            else
            if(phase == 87)
                sprite = new FrameSprite(67);
            else
            if(phase == 83)
                sprite = new FrameSprite(63);
            else
            if(phase == 86)
                sprite = new FrameSprite(66);
            else
            if(phase == 85)
                sprite = new FrameSprite(65);
            else
            if(phase == 80)
                sprite = new FrameSprite(60);
            else
            if(phase == 77)
                sprite = new FrameSprite(57);
            else
            if(phase == 82)
                sprite = new FrameSprite(62);
            duration = MathUtil.randomRange(20, 27);
            for(int l5 = 0; l5 < MathUtil.randomRange(5, 10); l5++)
            {
                Sprite sprite13 = new Sprite();
                sprite13.x = posX + MathUtil.randomSigned(5);
                sprite13.y = posY + MathUtil.randomSigned(13);
                sprite13.range = MathUtil.randomRange(0, 8);
                sprite13.velocityY = MathUtil.randomRange(-10, 0);
                sprite13.velocityX = MathUtil.randomRange(-5, 5);
                particles.add(sprite13);
            }

            break;

        case 96:
        {
            // Phase 96 sprays two to five particles from the point; step applies gravity, bounces
            // and player-contact checks to them.
            sprite = new FrameSprite(68);
            int i6 = 0;
            do
            {
                if(i6 >= MathUtil.randomRange(2, 5))
                    break;
                Sprite sprite14 = new Sprite();
                sprite14.x = posX + MathUtil.randomSigned(5);
                sprite14.y = posY + MathUtil.randomSigned(13);
                sprite14.range = MathUtil.randomRange(0, 8);
                // A particle spawned where isPassableAt is true has its y snapped down to a tile
                // boundary: with a tile size of 16, y = 50 becomes 48.
                if(MainGameScreen.mainPanel.isPassableAt(sprite14.x, sprite14.y))
                    sprite14.y = sprite14.y / TileMap2.tileSize * TileMap2.tileSize;
                sprite14.velocityY = MathUtil.randomRange(-10, 0);
                // A non-zero faceRight sends these particles left, the opposite of the convention
                // in phases 66 to 76.
                sprite14.velocityX = MathUtil.randomRange(3, 5) * (faceRight != 0 ? -1 : 1);
                particles.add(sprite14);
                i6++;
            } while(true);
            break;
        }

        case 98:
        {
            sprite = new FrameSprite(68);
            int j6 = 0;
            do
            {
                // Phase 98 is phase 96 with more particles (10 to 15) and random horizontal
                // direction instead of facing.
                if(j6 >= MathUtil.randomRange(10, 15))
                    break;
                Sprite sprite15 = new Sprite();
                sprite15.x = posX + MathUtil.randomSigned(5);
                sprite15.y = posY + MathUtil.randomSigned(13);
                sprite15.range = MathUtil.randomRange(0, 8);
                if(MainGameScreen.mainPanel.isPassableAt(sprite15.x, sprite15.y))
                    sprite15.y = sprite15.y / TileMap2.tileSize * TileMap2.tileSize;
                sprite15.velocityY = MathUtil.randomRange(-10, 0);
                sprite15.velocityX = MathUtil.randomRange(-5, 5);
                particles.add(sprite15);
                j6++;
            } while(true);
            break;
        }

        case 109:
        case 110:
        case 111:
        case 112:
            if(phase == 109)
                sprite = new FrameSprite(80);
            else
            if(phase == 110)
                sprite = new FrameSprite(81);
            else
            if(phase == 111)
                sprite = new FrameSprite(82);
            else
            if(phase == 112)
                sprite = new FrameSprite(83);
            // Phases 109 to 112 show a rising sprite with a number; paint moves it by age -
            // duration / 2 and prints skillType when it is positive.
            duration = MathUtil.randomRange(15, 20);
            break;

        case 113:
            sprite = new FrameSprite(84);
            duration = 10;
            break;

        case 114:
            // Phase 114 runs one loop at two ticks per frame, drawn by paint with age / 2.
            sprite = new FrameSprite(98);
            duration = sprite.frameCount << 1;
            break;

        case 115:
            sprite = new FrameSprite(100);
            duration = sprite.frameCount << 1;
            // Phase 115 also spawns phase 29 at the same point as a side burst.
            GameScreen.addEffect(29, posX, posY, 0, 0);
            break;

        case 116:
            sprite = new FrameSprite(43);
            // A hand-written 30-entry sequence: frame 1 for eight ticks, frame 2 for sixteen, then
            // frames 3 and 4 for three ticks each.
            frameSeq = (new byte[] {
                1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 
                2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
                2, 2, 2, 2, 3, 3, 3, 4, 4, 4
            });
            delay = 0;
            // With delay 0 the duration equals the sequence length, so paint never reads past
            // index 29 before step ends the effect at age 30.
            duration = frameSeq.length + delay;
            break;

        case 118:
        case 119:
            if(phase == 118)
                sprite = new FrameSprite(110);
            else
            if(phase == 119)
                sprite = new FrameSprite(111);
            // Three ticks per frame, matching paint's age / 3 for phases 118 and 119.
            duration = sprite.frameCount * 3;
            break;

        case 120:
            // Phase 120 needs currentTarget: step reads its width and height every tick to place
            // its timed sub-effects.
            duration = 50;
            break;

        case 121:
        {
            // Phase 121 finds the largest distance from the point to the far map edges; worked:
            // pixelWidth 800, posX 300 gives 500, pixelHeight 400, posY 100 gives 300, so speed is
            // 500.
            int k6 = MainGameScreen.mainPanel.pixelWidth;
            int i7 = MainGameScreen.mainPanel.pixelHeight;
            int j7 = posX;
            if(posX < k6 - posX)
                j7 = k6 - posX;
            int k7 = posY;
            if(posY < i7 - posY)
                k7 = i7 - posY;
            speed = k7;
            if(j7 > k7)
                speed = j7;
            // step grows radius by 20 per tick until it reaches speed; starting from 1 with speed
            // 500, that takes 25 ticks.
            radius = 1;
            break;
        }

        case 122:
            // colorSet indexes the palette rows in spawnBolts, so skillType must be a valid row
            // index (0 to 2 for the three rows cinitclone builds).
            colorSet = skillType;
            // Bolt geometry is computed in thousandths of a pixel; drawBolts divides by 1000 when
            // drawing.
            startX = posX * 1000;
            startY = posY * 1000;
            duration = MathUtil.randomRange(4, 6);
            speed = 5;
            spreadX = 10;
            spreadY = 20;
            // The first bolt set is built here; step rebuilds it every time the short duration
            // runs out, until duration7 milliseconds have passed since startTime.
            spawnBolts(speed, spreadX, spreadY, 0);
            break;

        case 123:
        {
            // Phase 123 draws frame 0 of primarySprite for the first four ticks, then switches to
            // the particles, which step starts moving only after age exceeds delay.
            delay = 4;
            primarySprite = new FrameSprite(77);
            sprite = new FrameSprite(77);
            duration = MathUtil.randomRange(25, 35);
            int l6 = MathUtil.randomRange(3, 7);
            for(int l7 = 0; l7 < l6; l7++)
            {
                Sprite sprite16 = new Sprite();
                sprite16.x = posX + MathUtil.randomSigned(5);
                sprite16.y = posY + MathUtil.randomSigned(5);
                sprite16.range = MathUtil.randomRange(1, sprite.frameCount);
                sprite16.defense = MathUtil.randomInt(2);
                sprite16.velocityY = -MathUtil.randomRange(6, 9);
                sprite16.velocityX = MathUtil.randomRange(1, 3);
                if(l7 % 2 == 0)
                    sprite16.velocityX = -sprite16.velocityX;
                particles.add(sprite16);
            }

            break;
        }

        case 124:
        {
            // Phase 124 sends out eight pieces: even indices use primarySprite and move along the
            // axes at speed + 1, odd indices use sprite and move diagonally at speed.
            sprite = new FrameSprite(155);
            primarySprite = new FrameSprite(153);
            duration = 13;
            int i8 = sprite.frameWidth;
            int j8 = primarySprite.frameWidth;
            int k8 = primarySprite.frameHeight;
            speed = 2;
            // Each piece's extraData is the transform value paint passes to drawFrame, and the
            // start offsets use the frame sizes so the pieces begin arranged around the centre.
            for(int n = 0; n < 8; n++)
            {
                Sprite sprite17 = new Sprite();
                if(n == 0)
                {
                    sprite17.effect = primarySprite;
                    sprite17.x = posX + j8 / 2;
                    sprite17.y = posY - k8 / 2;
                    sprite17.extraData = 0;
                    sprite17.velocityX = speed + 1;
                    sprite17.velocityY = 0;
                } else
                if(n == 1)
                {
                    sprite17.effect = sprite;
                    sprite17.x = posX;
                    sprite17.y = posY - i8;
                    sprite17.extraData = 0;
                    sprite17.velocityX = speed;
                    sprite17.velocityY = -speed;
                } else
                if(n == 2)
                {
                    sprite17.effect = primarySprite;
                    sprite17.x = posX - k8 / 2;
                    sprite17.y = posY + j8 / 2;
                    sprite17.extraData = 4;
                    sprite17.velocityX = 0;
                    sprite17.velocityY = speed + 1;
                } else
                if(n == 3)
                {
                    sprite17.effect = sprite;
                    sprite17.x = posX;
                    sprite17.y = posY;
                    sprite17.extraData = 1;
                    sprite17.velocityX = speed;
                    sprite17.velocityY = speed;
                } else
                if(n == 4)
                {
                    sprite17.effect = primarySprite;
                    sprite17.x = posX - j8 - j8 / 2;
                    sprite17.y = posY - k8 / 2;
                    sprite17.extraData = 3;
                    sprite17.velocityX = -(speed + 1);
                    sprite17.velocityY = 0;
                } else
                if(n == 5)
                {
                    sprite17.effect = sprite;
                    sprite17.x = posX - i8;
                    sprite17.y = posY;
                    sprite17.extraData = 3;
                    sprite17.velocityX = -speed;
                    sprite17.velocityY = speed;
                } else
                if(n == 6)
                {
                    sprite17.effect = primarySprite;
                    sprite17.x = posX - k8 / 2;
                    sprite17.y = posY - j8 - j8 / 2;
                    sprite17.extraData = 6;
                    sprite17.velocityX = 0;
                    sprite17.velocityY = -(speed + 1);
                } else
                if(n == 7)
                {
                    sprite17.effect = sprite;
                    sprite17.x = posX - i8;
                    sprite17.y = posY - i8;
                    sprite17.extraData = 2;
                    sprite17.velocityX = -speed;
                    sprite17.velocityY = -speed;
                }
                particles.add(sprite17);
            }

            break;
        }

        case 125:
            sprite = new FrameSprite(130);
            duration = sprite.frameCount << 1;
            break;

        case 126:
            sprite = new FrameSprite(131);
            duration = sprite.frameCount << 1;
            break;

        case 127:
            sprite = new FrameSprite(115);
            duration = sprite.frameCount << 1;
            break;

        case 128:
            sprite = new FrameSprite(39);
            duration = sprite.frameCount << 1;
            break;

        case 129:
        case 130:
        {
            // Phase 130 replaces the sprite chosen for 129; everything else is shared.
            sprite = new FrameSprite(138);
            if(phase == 130)
                sprite = new FrameSprite(139);
            duration = 40;
            delay = sprite.frameCount;
            speed = 5;
            scaleD = 10;
            int i9 = 0;
            // Ten beams start at the centre at evenly spaced angles 0, 36, 72 and so on up to 324
            // degrees.
            for(int i3 = 0; i3 < scaleD; i3++)
            {
                i9 %= 360;
                Sprite beam1 = new Sprite(posX * 1000, posY * 1000, i9);
                // scale multiplies the unit direction from cosOf/sinOf; step lowers it every third
                // frame, slowing the beam, and advances its frame row once it drops below 3.
                beam1.scale = MathUtil.randomRange(6, 8);
                beam1.velocityX = MathUtil.cosOf(beam1.extraData) * beam1.scale;
                beam1.velocityY = MathUtil.sinOf(beam1.extraData) * beam1.scale;
                beam1.stamina = duration;
                // range is a direction index from frameForDistance; paint uses it to look up a
                // base frame in dirFrames and a flip in dirFlips.
                beam1.range = frameForDistance(beam1.extraData);
                beam1.delay = 0;
                beams.add(beam1);
                // 360 / scaleD is the angle step: 36 degrees for scaleD 10.
                i9 += 360 / scaleD;
            }

            break;
        }

        case 131:
            sprite = new FrameSprite(56);
            duration = sprite.frameCount << 1;
            break;

        case 132:
        case 136:
        {
            // Phases 132 and 136 follow phase 123's pattern with more particles and their own
            // sprites; step starts moving the particles only after the four-tick delay.
            delay = 4;
            sprite = new FrameSprite(159);
            if(phase == 136)
                sprite = new FrameSprite(180);
            duration = MathUtil.randomRange(25, 35);
            int l1 = MathUtil.randomRange(5, 10);
            for(int l8 = 0; l8 < l1; l8++)
            {
                Sprite sprite18 = new Sprite();
                sprite18.x = posX + MathUtil.randomSigned(5);
                sprite18.y = posY + MathUtil.randomSigned(5);
                sprite18.range = MathUtil.randomRange(1, sprite.frameCount);
                sprite18.defense = MathUtil.randomInt(2);
                sprite18.velocityY = -MathUtil.randomRange(6, 9);
                sprite18.velocityX = MathUtil.randomRange(1, 3);
                if(l8 % 2 == 0)
                    sprite18.velocityX = -sprite18.velocityX;
                particles.add(sprite18);
            }

            break;
        }

        case 133:
            sprite = new FrameSprite(143);
            duration = sprite.frameCount << 1;
            break;

        case 134:
            sprite = new FrameSprite(150);
            duration = sprite.frameCount << 1;
            break;

        case 135:
        {
            // Phase 135 sends five beams in a 15-degree fan: with faceRight 0 the angles are 180,
            // 195, 210, 225 and 240; otherwise 359, 344, 329, 314 and 299.
            sprite = new FrameSprite(138);
            duration = 40;
            delay = sprite.frameCount;
            speed = 5;
            scaleD = 5;
            int j9 = 359;
            if(faceRight == 0)
                j9 = 180;
            for(int j3 = 0; j3 < scaleD; j3++)
            {
                j9 %= 360;
                Sprite beam2 = new Sprite(posX * 1000, posY * 1000, j9);
                beam2.scale = 5;
                beam2.velocityX = MathUtil.cosOf(beam2.extraData) * beam2.scale;
                beam2.velocityY = MathUtil.sinOf(beam2.extraData) * beam2.scale;
                beam2.stamina = duration;
                beam2.range = frameForDistance(beam2.extraData);
                beam2.delay = 0;
                beams.add(beam2);
                if(faceRight == 0)
                    j9 += 15;
                else
                    j9 -= 15;
            }

            break;
        }

        case 137:
            sprite = new FrameSprite(52);
            delay = 4;
            // The effect lasts three passes through the frames plus the delay; with 8 frames that
            // is 3 * 8 + 4 = 28 ticks, and step creates its ten beams at age 0.
            duration = 3 * sprite.frameCount + delay;
            speed = 3;
            scaleD = 10;
            break;

        case 138:
        case 139:
            // Phases 138 and 139 are the splash effects returned by pickBoltFrame; they are nudged
            // 3 px down before drawing.
            posY += 3;
            sprite = new FrameSprite(171);
            if(phase == 139)
                sprite = new FrameSprite(172);
            duration = 8;
            break;

        case 141:
            // When an anchor exists the ring is raised 10 px; positions are then converted to
            // thousandths for spawnRing.
            if(target != null)
                posY -= 10;
            colorSet = skillType;
            startX = posX * 1000;
            startY = posY * 1000;
            duration = MathUtil.randomRange(50, 100);
            speed = 2;
            spreadX = 10;
            spreadY = 10;
            // colorSet picks the sprite pair: values 0 to 2 use one sprite for both slots, values
            // 3 to 5 mix two; spawnRing gives each beam one of the pair at random.
            if(colorSet == 0)
            {
                sprite = new FrameSprite(181);
                secondarySprite = new FrameSprite(181);
            }
            if(colorSet == 1)
            {
                sprite = new FrameSprite(182);
                secondarySprite = new FrameSprite(182);
            }
            if(colorSet == 2)
            {
                sprite = new FrameSprite(183);
                secondarySprite = new FrameSprite(183);
            }
            if(colorSet == 3)
            {
                sprite = new FrameSprite(181);
                secondarySprite = new FrameSprite(182);
            }
            if(colorSet == 4)
            {
                sprite = new FrameSprite(181);
                secondarySprite = new FrameSprite(183);
            }
            if(colorSet == 5)
            {
                sprite = new FrameSprite(182);
                secondarySprite = new FrameSprite(183);
            }
            // The ring is rebuilt by step whenever duration runs out, with a new random duration
            // of 100 to 150 ticks, until duration7 milliseconds have passed.
            spawnRing(speed, spreadX, spreadY);
            break;

        case 145:
            // Phase 145 has no visuals of its own; it spawns phase 23 and a phase-34 effect with a
            // duration7 of 300 ms.
            GameScreen.addEffect(23, posX, posY, 0, 0);
            GameScreen.addEffect(34, 0, posX, posY, null, 0, 0, 300);
            break;

        case 146:
            sprite = new FrameSprite(28);
            // Starting age at 5 skips the first frames; the duration (frameCount - 1) * 3 fits
            // paint's age / 3 for phase 146.
            age = 5;
            duration = (sprite.frameCount - 1) * 3;
            break;

        case 147:
            // extraY and extraZ hold image regions from SlotTable that paint draws as the two
            // halves once the countdown ends.
            extraY = SlotTable.lookupSlot(35, 10, 3);
            extraZ = SlotTable.lookupSlot(41, 10, 3);
            // startTime becomes a deadline duration7 seconds ahead (times 1000 ms); paint shows
            // the remaining whole seconds until it passes.
            startTime = MainGameScreen.frameTime + duration7 * 1000;
            flipFrame = 0;
            fired = true;
            speed = 5;
            break;

        case 148:
        {
            sprite = new FrameSprite(73);
            duration = 40;
            delay = sprite.frameCount;
            speed = 5;
            scaleD = 10;
            // Phase 148 follows phase 129's beam pattern but gives each beam a random starting
            // frame, which paint animates from range + age.
            int k9 = 0;
            for(int k3 = 0; k3 < scaleD; k3++)
            {
                k9 %= 360;
                Sprite beam3 = new Sprite(posX * 1000, posY * 1000, k9);
                beam3.scale = MathUtil.randomRange(6, 8);
                beam3.velocityX = MathUtil.cosOf(beam3.extraData) * beam3.scale;
                beam3.velocityY = MathUtil.sinOf(beam3.extraData) * beam3.scale;
                beam3.stamina = duration;
                beam3.range = MathUtil.randomInt(sprite.frameCount - 1);
                beam3.delay = 0;
                beams.add(beam3);
                k9 += 360 / scaleD;
            }

            break;
        }

        case 154:
            // offsetY grows in step by range, 6 + 5 + 4 + 3 + 2 + 1 = 21 px in total, lifting the
            // sprite above the character before it lingers for 50 more ticks.
            if(phase == 154)
                sprite = new FrameSprite(197);
            duration = 50;
            offsetY = 0;
            speed = 10;
            flipFrame = 0;
            range = 7;
            break;

        case 155:
            // Phase 155 gets its sparks and duration from spawnSparks, which uses skillType to
            // choose the sprites.
            spawnSparks();
            break;

        case 156:
            colorSet = skillType;
            startX = posX * 1000;
            startY = posY * 1000;
            duration = MathUtil.randomRange(4, 6);
            speed = 5;
            spreadX = 10;
            spreadY = 20;
            // Phase 156 passes type 10 so each bolt gets a frameKind from 0 to 9; drawDiscs draws
            // low kinds with sprite, middle kinds with primarySprite and the rest as lines.
            spawnBolts(speed, spreadX, spreadY, 10);
            // The two sprites are assigned after spawnBolts, which is fine because only drawDiscs
            // reads them.
            sprite = new FrameSprite(26);
            primarySprite = new FrameSprite(27);
            break;

        case 157:
            sprite = new FrameSprite(198);
            duration = MathUtil.randomRange(20, 50);
            // Phase 157 first rises for duration ticks, then plays its frames at two ticks each;
            // flipFrame, twice the frame count, is the number of ticks that playback lasts.
            flipFrame = 2 * sprite.frameCount;
            delay = 0;
            break;

        case 200:
            // Phase 200 sweeps a sprite across a 20 px band around the target: posX is the left
            // edge and targetCount the right edge, both recomputed by step every tick.
            sprite = Images.sweepSprite;
            posX = target.posX - 10;
            targetCount = target.posX + 10;
            posY = target.posY - 10;
            offsetY = 0;
            offsetX = 0;
            fired = true;
            delay = 0;
            speed = 5;
            break;

        case 201:
            sprite = new FrameSprite(201);
            duration = 80;
            // countF is the resting height below the camera top, a third of the canvas height plus
            // 10; step drops the banner from startY 0 toward it.
            countF = GameCanvas.canvasHeight / 3 + 10;
            range = 10;
            startY = 0;
            break;

        case 202:
            sprite = new FrameSprite(202);
            duration = 80;
            countF = GameCanvas.canvasHeight / 3 + 10;
            range = 10;
            startY = 0;
            break;

        case 203:
            sprite = new FrameSprite(203);
            duration = 80;
            countF = GameCanvas.canvasHeight / 3 + 10;
            range = 10;
            startY = 0;
            break;

        case 204:
            sprite = new FrameSprite(204);
            duration = 200;
            countF = GameCanvas.canvasHeight / 3 + 10;
            range = 10;
            startY = 0;
            // Phase 204 sits at the resting height until countD passes 20, then step flips fired
            // and flies it back up.
            fired = false;
            countD = 0;
            break;

        case 205:
            // Phase 205 sets its duration, particles and spanX limit inside spawnFalling.
            spawnFalling();
            break;

        case 208:
            // Phase 208 sets its duration and its 30 particles inside spawnDrops.
            spawnDrops();
            break;
        }
        // effects on other characters outside the view are finished at once
        boolean visible = true;
        Character chr;
        // The anchor is looked up again by charId and charType; the view test uses a box centred
        // on the character's posX, width wide, reaching height above its posY, so a character 20
        // wide at x 100 spans x 90 to 110.
        if(target != null && (chr = GameScreen.findCharByIdType(target.charId, target.charType)) != null && GameScreen.mainPlayer != null && chr != GameScreen.mainPlayer && !GameScreen.isInView(chr.posX - chr.width / 2, chr.posY - chr.height, chr.width, chr.height) && !chr.blockedInteract)
            visible = false;
        // Setting active here means the first step or paint treats the effect as finished.
        if(!visible)
            active = true;
    }

    /**
     * Draws the effect for the current phase using state prepared by setupSkill and updated by
     * step; many phases draw a single animated frame, others loop over particles or beams, tile a
     * sprite, or draw lines. Any Exception thrown while drawing is caught at the end, so paint
     * returns normally.
     */
    public final void paint(ScaledGraphics g)
    {
        try
        {
        // Nothing is drawn once the effect has finished or before its first step, since
        // constructors that start age at -1 rely on step to bring it to 0.
        if(active || age < 0)
            return;
        switch(phase)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 150:
            // Frame age / 2 % frameCount loops the sprite at two ticks per frame.
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 5:
        case 207:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX + (faceRight == 0 ? age : -age), posY - age / 2, faceRight, 3, g);
            break;

        case 6:
        case 7:
        case 8:
            // frameIndex comes from the frameSeq that initFrames built from the target's
            // frameKinds.
            if(sprite != null)
                sprite.drawFrame(frameIndex, posX, posY, faceRight, 33, g);
            break;

        case 9:
        case 10:
        case 11:
        case 12:
        case 24:
        case 25:
        case 35:
        case 50:
            if(sprite != null)
                sprite.drawFrame(frameIndex, posX, posY, faceRight, 0, g);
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
            if(sprite != null)
                sprite.drawFrame(age % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 19:
        case 20:
        case 56:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 21:
        case 23:
        case 93:
            if(sprite != null)
                sprite.drawFrame(frameIndex, posX, posY, faceRight, 3, g);
            break;

        case 27:
            for(int k = 0; k < particles.size(); k++)
            {
                Sprite sprite1 = (Sprite)particles.get(k);
                // A particle whose delay is exactly 0 spawns phase 1 at its spot; because step
                // moves delay from 0 to -1 on the next tick, this fires once per particle.
                if(sprite1.delay == 0)
                    GameScreen.addEffect(1, sprite1.x, sprite1.y, 0, 0);
                // The particle sprite is drawn only after its countdown has ended at -1.
                if(sprite1.delay < 0)
                    drawFrame(g, sprite, sprite1.range, sprite1.x, sprite1.y, 3, false);
            }

            break;

        case 28:
        case 40:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 29:
        case 30:
        case 31:
        case 32:
        case 57:
        case 64:
        case 65:
        case 117:
            for(int l = 0; l < particles.size(); l++)
            {
                Sprite sprite2 = (Sprite)particles.get(l);
                if(sprite != null)
                    sprite.drawFrame(sprite2.range, sprite2.x, sprite2.y, 0, 33, g);
            }

            break;

        case 33:
            for(int i1 = 0; i1 < beams.size(); i1++)
            {
                Sprite beam1 = (Sprite)beams.get(i1);
                // A beam shows frame 0 until its own age passes delay, then animates at two ticks
                // per frame.
                if(sprite != null)
                    if(beam1.age <= delay)
                        sprite.drawFrame(0, beam1.x / 1000, beam1.y / 1000, 0, 3, g);
                    else
                        sprite.drawFrame(beam1.age / 2 % sprite.frameCount, beam1.x / 1000, beam1.y / 1000, 0, 3, g);
            }

            break;

        case 34:
        case 137:
            for(int j1 = 0; j1 < beams.size(); j1++)
            {
                Sprite beam2 = (Sprite)beams.get(j1);
                // After delay the beam shows its range frame, which step cycles for phase 34.
                if(sprite != null)
                    if(beam2.age <= delay)
                        sprite.drawFrame(0, beam2.x / 1000, beam2.y / 1000, 0, 3, g);
                    else
                        sprite.drawFrame(beam2.range, beam2.x / 1000, beam2.y / 1000, 0, 3, g);
            }

            break;

        case 36:
        case 63:
            // Phases 36 and 63 stay invisible until age exceeds delay (11 and 10 ticks).
            if(sprite != null && age > delay)
                sprite.drawFrame(frameIndex, posX, posY, faceRight, 33, g);
            break;

        case 37:
        case 38:
        case 46:
        case 48:
        case 59:
        case 88:
            if(sprite != null)
                sprite.drawFrame(frameIndex, posX, posY, faceRight, 3, g);
            break;

        case 39:
        case 45:
            for(int k1 = 0; k1 < particles.size(); k1++)
            {
                Sprite sprite3 = (Sprite)particles.get(k1);
                if(sprite != null)
                    sprite.drawFrame(sprite3.range, sprite3.x, sprite3.y, 0, 3, g);
            }

            break;

        case 43:
            for(int l1 = 0; l1 < particles.size(); l1++)
            {
                Sprite sprite4 = (Sprite)particles.get(l1);
                if(sprite != null)
                    sprite.drawFrame(sprite4.range, sprite4.x / 1000, sprite4.y / 1000, 0, 3, g);
            }

            break;

        case 44:
            for(int i2 = 0; i2 < particles.size(); i2++)
            {
                Sprite sprite5 = (Sprite)particles.get(i2);
                if(sprite != null)
                    sprite.drawFrame(sprite5.range, sprite5.x, sprite5.y, 0, 3, g);
            }

            break;

        case 47:
        case 149:
            // Frame age / 2 has no wrap, so duration must keep it inside the sprite; duration 8
            // reaches frame 4 before step ends the effect.
            if(sprite != null)
                sprite.drawFrame(age / 2, posX - sprite.frameWidth / 2, posY - sprite.frameHeight, faceRight, 0, g);
            break;

        case 49:
            if(sprite != null && age > delay)
                sprite.drawFrame(frameIndex, posX, posY, faceRight, 0, g);
            break;

        case 51:
            // A full-view fill drawn from the camera's top-left corner, only for the first two
            // ticks.
            if(age < duration)
                g.fillColorRect(Screen.camera.viewX, Screen.camera.viewY, GameCanvas.canvasWidth, GameCanvas.canvasHeight, 16777215, 0);
            break;

        case 52:
        case 53:
        case 89:
            if(sprite != null)
                sprite.drawFrame(frameIndex, posX, posY, faceRight, 33, g);
            break;

        case 54:
            if(sprite != null)
            {
                // The sprite is tiled in a row starting at the camera's left edge; the count is
                // (viewX + canvasWidth) / frameWidth + 1.
                for(int j2 = 0; j2 < (Screen.camera.viewX + GameCanvas.canvasWidth) / sprite.frameWidth + 1; j2++)
                    sprite.drawFrame(age / 2 % sprite.frameCount, Screen.camera.viewX + sprite.frameWidth * j2, posY, faceRight, 3, g);

            }
            break;

        case 55:
        {
            // The second sprite is drawn three frames ahead of the first, as prepared for phase 55
            // in setupSkill.
            int k2 = frameIndex;
            int l2 = frameIndex + 3;
            if(sprite != null && primarySprite != null)
            {
                sprite.drawFrame(k2, posX, posY, 0, 3, g);
                primarySprite.drawFrame(l2, posX, posY, 0, 3, g);
            }
            break;
        }

        case 60:
        case 62:
            if(sprite != null)
                sprite.drawFrame(frameIndex, posX, posY, faceRight, 33, g);
            break;

        case 61:
            // For the first delay - 3 ticks, frame 0 blinks by drawing only on even frameCounter
            // values.
            if(age < delay - 3)
            {
                if(MainGameScreen.frameCounter % 2 == 0)
                    sprite.drawFrame(0, posX, posY, 0, yOffset, 0, 33, g);
                break;
            }
            // In the main part of the lifetime frames 1 and 2 alternate every four frameCounter
            // ticks; in the last 300 ms frame 0 blinks again.
            if(MainGameScreen.frameTime - startTime < duration - 300)
            {
                sprite.drawFrame(MainGameScreen.frameCounter / 4 % 2 == 0 ? 1 : 2, posX, posY, 0, yOffset, 0, 33, g);
                break;
            }
            if(MainGameScreen.frameCounter % 2 == 0)
                sprite.drawFrame(0, posX, posY, 0, yOffset, 0, 33, g);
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
            for(int l3 = 0; l3 < particles.size(); l3++)
            {
                Sprite sprite6 = (Sprite)particles.get(l3);
                if(sprite != null)
                    sprite.drawFrame(sprite6.range, sprite6.x, sprite6.y, 0, 33, g);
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
            for(int i3 = 0; i3 < particles.size(); i3++)
            {
                Sprite sprite7 = (Sprite)particles.get(i3);
                if(sprite != null)
                    sprite.drawFrame(sprite7.range, sprite7.x, sprite7.y, 0, 33, g);
            }

            break;

        case 90:
            for(int j3 = 0; j3 < particles.size(); j3++)
            {
                Sprite sprite8 = (Sprite)particles.get(j3);
                if(sprite != null)
                    sprite.drawFrame(sprite8.range, sprite8.x, sprite8.y, 0, 3, g);
            }

            break;

        case 91:
            // Phase 91 is hidden while step has blink false, giving a flicker between ages 6 and
            // 13.
            if(sprite != null && blink)
            {
                // The sprite is stacked upward from posY, one frameWidth per copy, with posY /
                // frameWidth + 1 copies reaching the top of the map.
                for(int k3 = 0; k3 < posY / sprite.frameWidth + 1; k3++)
                    sprite.drawFrame(frameIndex, posX - sprite.frameHeight / 2, posY - sprite.frameWidth - sprite.frameWidth * k3, 5, 0, g);

            }
            break;

        case 92:
            if(sprite != null)
            {
                for(int l3 = 0; l3 < posY / sprite.frameWidth + 1; l3++)
                    sprite.drawFrame(frameIndex, posX - sprite.frameHeight / 2, posY - sprite.frameWidth - sprite.frameWidth * l3, 5, 0, g);

            }
            break;

        case 95:
            for(int i4 = 0; i4 < beams.size(); i4++)
            {
                Sprite beam3 = (Sprite)beams.get(i4);
                if(sprite != null)
                    sprite.drawFrame(beam3.range, beam3.x / 1000, beam3.y / 1000, 0, 3, g);
                // A locked beam also gets a line pointing 20 units along its angle, drawn twice
                // one pixel apart to look thicker.
                if(beam3.locked)
                {
                    g.setColor(-855308);
                    g.drawThickLine(beam3.x / 1000, beam3.y / 1000, (beam3.x + MathUtil.cosOf(beam3.extraData) * 20) / 1000, (beam3.y + MathUtil.sinOf(beam3.extraData) * 20) / 1000);
                    g.drawThickLine(beam3.x / 1000, beam3.y / 1000 + 1, (beam3.x + MathUtil.cosOf(beam3.extraData) * 20) / 1000, (beam3.y + MathUtil.sinOf(beam3.extraData) * 20) / 1000 + 1);
                }
            }

            break;

        case 96:
        case 98:
            for(int j4 = 0; j4 < particles.size(); j4++)
            {
                Sprite sprite9 = (Sprite)particles.get(j4);
                if(sprite != null)
                    sprite.drawFrame(sprite9.range, sprite9.x, sprite9.y, 0, 33, g);
            }

            break;

        case 97:
            // Phase 97 draws nothing; step ends it on its first tick.
            return;

        case 99:
        case 101:
        case 102:
        case 103:
        case 105:
            if(sprite != null)
                sprite.drawFrame(frameIndex, posX, posY, faceLeft, 33, g);
            break;

        case 100:
            // Tile count depends on direction: facing one way it covers posY / frameWidth + 1
            // copies, the other way enough to reach the map width; each copy is offset by a whole
            // frame from the previous one.
            for(int k4 = 0; k4 < (faceLeft != 0 ? posY : MainGameScreen.mainPanel.pixelWidth) / sprite.frameWidth + 1; k4++)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX + (faceLeft != 0 ? -sprite.frameWidth * k4 - sprite.frameWidth / 2 : sprite.frameWidth * k4 + sprite.frameWidth / 2), posY, faceLeft, 33, g);

            break;

        case 104:
            if(sprite != null)
                sprite.drawFrame(frameIndex, posX, posY, faceLeft, 33, g);
            break;

        case 106:
            if(sprite != null)
                sprite.drawFrame(0, posX, posY, faceRight, 33, g);
            break;

        case 107:
            for(int l4 = 0; l4 < particles.size(); l4++)
            {
                Sprite sprite10 = (Sprite)particles.get(l4);
                // Phase 107 ignores the particles' own frame and always draws frame 3 at each
                // position.
                sprite.drawFrame(3, sprite10.x, sprite10.y, faceRight, 33, g);
            }

            break;

        case 108:
            if(sprite != null)
            {
                // A pillar of frame 0 is stacked from posY up to the top, and primarySprite plays
                // on top at age / 2.
                for(int i5 = 0; i5 < posY / sprite.frameHeight + 1; i5++)
                    sprite.drawFrame(0, posX, posY - sprite.frameHeight / 2 - sprite.frameHeight * i5, 0, 3, g);

            }
            if(primarySprite != null)
                primarySprite.drawFrame(age / 2, posX, posY, 0, 33, g);
            break;

        case 109:
        case 110:
        case 111:
        case 112:
            // Vertical offset is age - duration / 2: with duration 16 the sprite is 8 px below
            // posY at age 0, level at age 8, and 8 px above at age 16.
            sprite.drawFrame(age % sprite.frameCount, posX, posY - (age - duration / 2), 0, 3, g);
            // The number drawn is skillType, raised by offsetY as step increases it.
            if(skillType > 0)
                Fonts.defaultFont.drawString(g, (new StringBuffer()).append(skillType).toString(), posX, posY - offsetY, 2);
            break;

        case 113:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 114:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 33, g);
            break;

        case 115:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 33, g);
            break;

        case 116:
            if(sprite != null)
            {
                // With delay 0, k5 equals age; the starting value 1 only matters while age is
                // below delay.
                int k5 = 1;
                if(age >= delay)
                    k5 = age - delay;
                sprite.drawFrame(frameSeq[k5], posX, posY, faceRight, 33, g);
            }
            break;

        case 118:
        case 119:
            if(sprite != null)
                sprite.drawFrame(age / 3 % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 121:
            g.setColor(-855308);
            // A 100-degree slice of a circle whose radius step grows by 20 each tick.
            g.fillArc(posX - radius, posY - radius, radius << 1, radius << 1, 100, 100);
            break;

        case 122:
            drawBolts(g);
            break;

        case 123:
            // Before the delay ends only the single primarySprite frame is shown; afterwards only
            // the particles.
            if(age >= delay)
            {
                for(int l5 = 0; l5 < particles.size(); l5++)
                {
                    Sprite sprite11 = (Sprite)particles.get(l5);
                    if(sprite != null)
                        sprite.drawFrame(sprite11.range, sprite11.x, sprite11.y, 0, 3, g);
                }

            }
            if(age < delay && primarySprite != null)
                primarySprite.drawFrame(0, posX, posY, 0, 3, g);
            break;

        case 124:
            for(int i6 = 0; i6 < particles.size(); i6++)
            {
                Sprite sprite12 = (Sprite)particles.get(i6);
                if(sprite12.effect != null)
                    sprite12.effect.drawFrame(sprite12.range, sprite12.x, sprite12.y, sprite12.extraData, 0, g);
            }

            break;

        case 125:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 126:
        case 127:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 128:
            if(sprite != null)
            {
                // The pillar is tiled from posY up to the camera's top edge, one copy per
                // frameWidth.
                int j6 = (posY - Screen.camera.viewY) / sprite.frameWidth + 1;
                for(int k6 = 0; k6 < j6; k6++)
                    sprite.drawFrame(age / 2, posX - sprite.frameHeight / 2, posY - sprite.frameWidth - sprite.frameWidth * k6, 5, 0, g);

            }
            break;

        case 129:
        case 130:
            for(int l6 = 0; l6 < beams.size(); l6++)
            {
                Sprite beam4 = (Sprite)beams.get(l6);
                // dirFrames gives the base frame for the beam's direction and delay * 3 selects a
                // later row of three frames as step slows the beam; dirFlips supplies the matching
                // flip.
                if(sprite != null)
                    sprite.drawFrame(dirFrames[beam4.range] + beam4.delay * 3, beam4.x / 1000, beam4.y / 1000, dirFlips[beam4.range], 3, g);
            }

            break;

        case 131:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 132:
        case 136:
            if(age >= delay)
            {
                for(int i7 = 0; i7 < particles.size(); i7++)
                {
                    Sprite sprite13 = (Sprite)particles.get(i7);
                    if(sprite != null)
                        sprite.drawFrame(sprite13.range, sprite13.x, sprite13.y, 0, 3, g);
                }

            }
            if(age < delay && primarySprite != null)
                primarySprite.drawFrame(0, posX, posY, 0, 3, g);
            break;

        case 133:
        case 134:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 33, g);
            break;

        case 135:
            for(int j7 = 0; j7 < beams.size(); j7++)
            {
                Sprite beam5 = (Sprite)beams.get(j7);
                if(sprite != null)
                    sprite.drawFrame(dirFrames[beam5.range] + beam5.delay * 3, beam5.x / 1000, beam5.y / 1000, dirFlips[beam5.range], 3, g);
            }

            break;

        case 138:
        case 139:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 33, g);
            break;

        case 140:
            if(sprite != null)
                sprite.drawFrame(age / 3 % sprite.frameCount, posX, posY, faceRight, 33, g);
            break;

        case 141:
            drawBoltSprites(g);
            break;

        case 146:
            if(sprite != null)
                sprite.drawFrame(age / 3 % sprite.frameCount, posX, posY, faceRight, 3, g);
            break;

        case 147:
        {
            Images.drawDialog(g, posX - 25, posY - 5, 50, 30, 0, 0, 0, true);
            long time;
            // Remaining time is counted in whole seconds; while positive the number is shown,
            // otherwise the two halves are drawn flipFrame pixels either side of a point 10 px
            // left of posX.
            if((time = (startTime - MainGameScreen.frameTime) / 1000L) > 0L)
            {
                Fonts.defaultFont.drawString(g, (new StringBuffer()).append(time).toString(), posX, posY + 3, 2);
            } else
            {
                int centerX = posX - 10;
                ImageTable.drawRegion(g, extraY, centerX - flipFrame, posY, 0, 0);
                ImageTable.drawRegion(g, extraZ, centerX + flipFrame, posY, 1, 0);
            }
            break;
        }

        case 148:
            for(int k7 = 0; k7 < beams.size(); k7++)
            {
                Sprite beam6 = (Sprite)beams.get(k7);
                // Each beam animates from its own random starting frame, at two ticks per frame.
                if(sprite != null)
                    sprite.drawFrame((beam6.range + beam6.age) / 2 % sprite.frameCount, beam6.x / 1000, beam6.y / 1000, 0, 3, g);
            }

            break;

        case 151:
        case 152:
            if(sprite != null)
                sprite.drawFrame(age / 2 % sprite.frameCount, posX, posY, faceRight, 33, g);
            break;

        case 154:
            // The sprite is drawn above the anchor, raised by the offsetY that step builds up.
            sprite.drawFrame(age % sprite.frameCount, posX, posY - offsetY, 0, 3, g);
            break;

        case 155:
            drawSpread(g);
            break;

        case 156:
            drawDiscs(g);
            break;

        case 157:
            sprite.drawFrameFromStart(frameIndex, posX, posY, 0, 3, g);
            break;

        case 200:
            // The sweep frame is drawn only while its left edge plus offsetX is still left of
            // targetCount.
            if(posX + offsetX < targetCount)
                sprite.drawFrameFromStart(delay, posX + offsetX, posY + offsetY, 0, 33, g);
            break;

        case 201:
            if(sprite != null)
                sprite.drawFrameFromStart(age / 2 % sprite.frameCount, posX, posY, 0, 33, g);
            break;

        case 202:
            if(sprite != null)
                sprite.drawFrameFromStart(age / 2 % sprite.frameCount, posX, posY, 0, 33, g);
            break;

        case 203:
            if(sprite != null)
                sprite.drawFrameFromStart(age / 2 % sprite.frameCount, posX, posY, 0, 33, g);
            break;

        case 204:
            if(sprite != null)
                sprite.drawFrameFromStart(age / 2 % sprite.frameCount, posX, posY, 0, 33, g);
            break;

        case 205:
            drawParticleSprites(g);
            break;

        case 206:
            // Four ticks per frame, matching the duration of four times frameCount set for phase
            // 206.
            if(sprite != null)
                sprite.drawFrame(age / 4 % sprite.frameCount, posX, posY, faceRight, 33, g);
            break;

        case 208:
            for(int l7 = 0; l7 < particles.size(); l7++)
            {
                Sprite sprite15 = (Sprite)particles.get(l7);
                // Each particle starts at its own random frame and advances at two ticks per
                // frame, wrapping at the frame count.
                if(sprite15.effect != null)
                    sprite15.effect.drawFrame((sprite15.range + sprite15.age / 2) % sprite15.effect.frameCount, sprite15.x, sprite15.y, 0, 3, g);
            }

            break;

        default :
            return;
        }
        }
        catch(Exception ex){new StringBuffer("Err eff_end:").append(phase).append(ex.toString()).toString();}
    }

    /**
     * Advances the effect by one tick for the current phase: frame-sequence phases read their next
     * frame and end past the sequence, particle and beam phases move every item and end when the
     * list empties or duration passes, and chained phases spawn the next effect as they end.
     * Setting active to true marks the end; most branches return straight after it.
     */
    public final void step()
    {
        // age is increased before any check, so an effect created with age -1 sees age 0 on its
        // first step, which is when the age == 0 spawn blocks below fire.
        age++;
        switch(phase)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 150:
            if(age >= duration)
            {
                active = true;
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
            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 6:
        case 7:
        case 8:
        case 36:
        case 63:
            // The effect ends once age passes the last index; with a 10-entry sequence it ends at
            // age 10, and this check also stops the next line from reading past the array.
            if(age > frameSeq.length - 1)
            {
                active = true;
                return;
            }
            frameIndex = frameSeq[age];
            // These phases follow the target every tick, taking its posX and its posY plus
            // bodyOffset.
            if(target != null)
            {
                posX = target.posX;
                posY = target.posY + target.bodyOffset;
            }
            return;

        case 9:
        case 10:
        case 25:
        case 50:
        case 60:
        case 62:
            if(age > frameSeq.length - 1)
            {
                active = true;
            } else
            {
                frameIndex = frameSeq[age];
                // placeOnTarget applies the offset for the target's slotKind; for other slotKind
                // values the position is left as it was.
                placeOnTarget(target);
            }
            // On its first tick phase 60 spawns phase 51 on the same target.
            if(age == 0 && phase == 60)
            {
                GameScreen.addEffect(51, target, 0, faceRight);
                return;
            }
            break;

        case 11:
        case 12:
        case 24:
            if(age > frameSeq.length - 1)
            {
                active = true;
                return;
            }
            frameIndex = frameSeq[age];
            // Offsets put the sprite 14 px right of the centre line when faceRight is 0 and 15 px
            // left otherwise, 8 px up; phase 24 then replaces them with a centred spot 7 px up.
            if(target != null)
            {
                if(faceRight == 0)
                {
                    posX = (target.posX - offsetX) + 14;
                    posY = (target.posY + target.bodyOffset - offsetY) - 8;
                } else
                {
                    posX = (target.posX - offsetX) - 15;
                    posY = (target.posY + target.bodyOffset - offsetY) - 8;
                }
                if(phase == 24)
                {
                    posX = target.posX - offsetX;
                    posY = (target.posY + target.bodyOffset - offsetY) - 7;
                }
            }
            return;

        case 21:
        case 23:
        case 55:
        case 92:
        case 93:
            if(age > frameSeq.length - 1)
            {
                active = true;
                return;
            }
            frameIndex = frameSeq[age];
            return;

        case 27:
            // Phase 27 particles move toward a destination held in maxHp and attack, after
            // advance() has run.
            for(int i = 0; i < particles.size(); i++)
            {
                Sprite sprite1 = (Sprite)particles.get(i);
                if(age >= delay)
                {
                    sprite1.advance();
                    // When the remaining gap is shorter than one step the particle snaps onto the
                    // destination and stops; x = 100 with maxHp 104 and vx 5 gives a gap of 4,
                    // below 5, so x becomes 104.
                    if(MathUtil.abs(sprite1.x - sprite1.maxHp) < MathUtil.abs(sprite1.velocityX))
                    {
                        sprite1.x = sprite1.maxHp;
                        sprite1.velocityX = 0;
                    } else
                    {
                        sprite1.x += sprite1.velocityX;
                    }
                    if(MathUtil.abs(sprite1.y - sprite1.attack) < MathUtil.abs(sprite1.velocityY))
                    {
                        sprite1.y = sprite1.attack;
                        sprite1.velocityY = 0;
                    } else
                    {
                        sprite1.y += sprite1.velocityY;
                    }
                    // Within 15 px on both axes the particle stops; if currentTarget exists its
                    // destination is moved onto the character's middle (posY - height / 2).
                    if(MathUtil.abs(sprite1.x - sprite1.maxHp) < MathUtil.abs(15) && MathUtil.abs(sprite1.y - sprite1.attack) < MathUtil.abs(15))
                    {
                        sprite1.velocityX = 0;
                        sprite1.velocityY = 0;
                        if(currentTarget != null)
                        {
                            sprite1.x = sprite1.maxHp = currentTarget.posX;
                            sprite1.y = sprite1.attack = currentTarget.posY - currentTarget.height / 2;
                        }
                        // stamina counts ticks spent at the destination; after 15 the particle is
                        // removed, and i-- keeps the loop from skipping the next item.
                        sprite1.stamina++;
                        if(sprite1.stamina > 15)
                        {
                            particles.remove(sprite1);
                            i--;
                        }
                        if(particles.size() <= 0)
                            active = true;
                    }
                } else
                {
                    // Until age reaches the effect's delay, only each particle's own delay counts
                    // down, clamped at -1 for paint's checks.
                    sprite1.delay--;
                    if(sprite1.delay < 0)
                        sprite1.delay = -1;
                }
            }

            // The effect ends after duration even if particles remain.
            if(age > duration)
            {
                active = true;
                return;
            }
            break;

        case 29:
        case 30:
        case 117:
            for(int j = 0; j < particles.size(); j++)
            {
                Sprite sprite2 = (Sprite)particles.get(j);
                sprite2.advance();
                // Gravity: downward speed grows by one each tick.
                sprite2.velocityY++;
                // A particle entering water spawns a splash phase chosen by pickBoltFrame and is
                // removed; j-- keeps the index right after removal.
                if(MainGameScreen.mainPanel.isWaterAt(sprite2.x, sprite2.y))
                {
                    GameScreen.addEffect(pickBoltFrame(), sprite2.x, sprite2.y, 0, faceRight);
                    particles.removeAt(j);
                    j--;
                }
                if(MainGameScreen.mainPanel.isPassableAt(sprite2.x, sprite2.y) && sprite2.velocityY > 0)
                {
                    // On a passable tile while falling, the vertical speed is halved and reversed,
                    // and small bounces stop: vy 9 becomes -4, vy 7 becomes -3 and then 0; y is
                    // snapped to the tile boundary.
                    sprite2.velocityY = -(sprite2.velocityY / 2);
                    if(MathUtil.abs(sprite2.velocityY) <= 3)
                        sprite2.velocityY = 0;
                    sprite2.y = sprite2.y / TileMap2.tileSize * TileMap2.tileSize;
                }
                // Two side probes, half a frame to the left and right and half a frame up; each
                // passable hit reverses vx, so hits on both sides in one tick cancel out.
                if(MainGameScreen.mainPanel.isPassableAt(sprite2.x - sprite.frameWidth / 2, sprite2.y - sprite.frameHeight / 2))
                    sprite2.velocityX = -sprite2.velocityX;
                if(MainGameScreen.mainPanel.isPassableAt(sprite2.x + sprite.frameWidth / 2, sprite2.y - sprite.frameHeight / 2))
                    sprite2.velocityX = -sprite2.velocityX;
                // A particle is removed once its age reaches its stamina while it rests on a
                // passable tile.
                if(sprite2.age >= sprite2.stamina && MainGameScreen.mainPanel.isPassableAt(sprite2.x, sprite2.y))
                {
                    particles.removeAt(j);
                    j--;
                }
            }

            // The effect ends as soon as every particle is gone.
            if(particles.size() == 0)
            {
                active = true;
                return;
            }
            break;

        case 31:
        case 32:
            for(int k = 0; k < particles.size(); k++)
            {
                Sprite sprite3 = (Sprite)particles.get(k);
                sprite3.advance();
                // Particles that rise above spanX, 50 px above the start, are dropped.
                if(sprite3.y < spanX)
                {
                    particles.removeAt(k);
                    k--;
                }
                // Only on the final tick does a particle in water spawn a splash.
                if(age == duration && MainGameScreen.mainPanel.isWaterAt(sprite3.x, sprite3.y))
                    GameScreen.addEffect(pickBoltFrame(), sprite3.x, sprite3.y, 0, faceRight);
            }

            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 33:
        case 137:
            // From age delay - 1 on, speed drops by one each tick but never below 1.
            if(age > delay - 2)
            {
                speed--;
                if(speed < 1)
                    speed = 1;
            }
            // Beams old enough get their velocity recomputed as the unit direction times the
            // current speed, so they decelerate together.
            for(int l = 0; l < beams.size(); l++)
            {
                Sprite beam1 = (Sprite)beams.get(l);
                if(beam1.age >= delay - 2)
                {
                    beam1.velocityX = MathUtil.cosOf(beam1.extraData) * speed;
                    beam1.velocityY = MathUtil.sinOf(beam1.extraData) * speed;
                }
                beam1.advance();
                // A beam is removed once its age reaches its stamina, set to duration at creation.
                if(beam1.age >= beam1.stamina)
                {
                    beams.remove(beam1);
                    l--;
                }
            }

            // Beams are created on the first tick at angle steps of 360 / scaleD: phase 33 (scaleD
            // 3) gets 0, 120 and 240 degrees, phase 137 (scaleD 10) gets steps of 36.
            if(age == 0)
            {
                int angle = 0;
                for(int i1 = 0; i1 < scaleD; i1++)
                {
                    angle %= 360;
                    Sprite beam2 = new Sprite(posX * 1000, posY * 1000, angle);
                    beam2.velocityX = MathUtil.cosOf(beam2.extraData) * speed;
                    beam2.velocityY = MathUtil.sinOf(beam2.extraData) * speed;
                    beam2.stamina = duration;
                    beam2.range = MathUtil.randomInt(sprite.frameCount);
                    beams.add(beam2);
                    angle += 360 / scaleD;
                }

            }
            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 34:
            // Phase 34 lets speed reach 0, which switches its beams from spreading to a still,
            // pulsing state.
            if(age > delay - 2)
            {
                speed--;
                if(speed < 0)
                    speed = 0;
            }
            for(int i1 = 0; i1 < beams.size(); i1++)
            {
                Sprite beam3 = (Sprite)beams.get(i1);
                // Velocity is only refreshed from the angle while speed is non-zero.
                if(beam3.age >= delay - 2 && speed != 0)
                {
                    beam3.velocityX = MathUtil.cosOf(beam3.extraData) * speed;
                    beam3.velocityY = MathUtil.sinOf(beam3.extraData) * speed;
                }
                beam3.advance();
                if(beam3.age >= beam3.stamina)
                {
                    beams.remove(beam3);
                    i1--;
                }
                if(speed != 0)
                {
                    // While moving, the frame follows the beam's age; once stopped, every fourth
                    // tick the frame steps 2 to 3 to 4 to 5 and any other value goes back to 2.
                    beam3.range = beam3.age % sprite.frameCount;
                } else
                if(beam3.age % 4 == 0)
                    beam3.range = beam3.range != 2 ? beam3.range != 3 ? beam3.range != 4 ? 2 : 5 : 4 : 3;
                if(speed == 0)
                {
                    // With speed 0, vertical speed is zeroed; a vx equal to twice cosOf of the
                    // angle is kept, and any other vx becomes the negated double.
                    beam3.velocityX = beam3.velocityX != MathUtil.cosOf(beam3.extraData) << 1 ? -MathUtil.cosOf(beam3.extraData) << 1 : MathUtil.cosOf(beam3.extraData) << 1;
                    beam3.velocityY = 0;
                }
            }

            if(age == 0)
            {
                int angle = 0;
                for(int j1 = 0; j1 < scaleD; j1++)
                {
                    angle %= 360;
                    Sprite beam4 = new Sprite(posX * 1000, posY * 1000, angle);
                    beam4.velocityX = MathUtil.cosOf(beam4.extraData) * speed;
                    beam4.velocityY = MathUtil.sinOf(beam4.extraData) * speed;
                    beam4.stamina = duration;
                    beam4.range = 0;
                    beams.add(beam4);
                    angle += 360 / scaleD;
                }

            }
            // The end is decided by elapsed milliseconds against duration (copied from duration7),
            // not by age.
            if(MainGameScreen.frameTime - startTime > duration)
            {
                active = true;
                return;
            }
            break;

        case 35:
            if(age > duration)
            {
                active = true;
                return;
            }
            // The frame runs over sprite frames from 4 upward at three ticks per frame, while the
            // position follows the target 25 px above its body point.
            frameIndex = age / 3 % sprite.frameCount + 4;
            if(target != null)
            {
                if(faceRight == 0)
                    posX = (target.posX - offsetX) + 7;
                else
                    posX = (target.posX - offsetX) - 8;
                posY = (target.posY + target.bodyOffset - offsetY) - 25;
            }
            return;

        case 37:
        case 38:
        case 59:
        case 88:
            if(age > frameSeq.length - 1)
            {
                active = true;
                return;
            }
            frameIndex = frameSeq[age];
            return;

        case 39:
            // An empty list ends phase 39 immediately, before the loop.
            if(particles.size() == 0)
                active = true;
            for(int k1 = 0; k1 < particles.size(); k1++)
            {
                Sprite sprite4 = (Sprite)particles.get(k1);
                sprite4.advance();
                // Four ticks before its stamina a particle jumps to frame frameCount - 2;
                // otherwise every other tick it toggles within a pair, 2 to 3 and 3 to 2.
                if(sprite4.age == sprite4.stamina - 4)
                    sprite4.range = sprite.frameCount - 2;
                else
                if(sprite4.age % 2 == 0)
                    sprite4.range = sprite4.range % 2 != 0 ? sprite4.range - 1 : sprite4.range + 1;
                if(sprite4.age > sprite4.stamina)
                {
                    particles.removeAt(k1);
                    k1--;
                }
            }

            return;

        case 43:
            // Phase 43 stays on the target: 14 px right of its centre line when faceRight is 0, 2
            // px left otherwise, 20 px up.
            if(target != null)
                if(faceRight == 0)
                {
                    posX = (target.posX - offsetX) + 14;
                    posY = (target.posY + target.bodyOffset - offsetY) - 20;
                } else
                {
                    posX = (target.posX - offsetX) - 2;
                    posY = (target.posY + target.bodyOffset - offsetY) - 20;
                }
            for(int l1 = 0; l1 < particles.size(); l1++)
            {
                Sprite sprite5 = (Sprite)particles.get(l1);
                sprite5.advance();
                // Each tick toggles the particle between an even frame and the next odd one, 0 and
                // 1 or 2 and 3, giving a two-frame flicker.
                if(sprite5.range % 2 == 0)
                    sprite5.range++;
                else
                    sprite5.range--;
            }

            if(age >= duration)
                active = true;
            // On the first tick the particles are placed 50 units out at 45-degree-offset angles
            // and move inward at speed.
            if(age == 0)
            {
                int j9 = 45;
                for(int i2 = 0; i2 < scaleD; i2++)
                {
                    int angle = j9 % 360;
                    Sprite sprite14 = new Sprite(posX * 1000 + MathUtil.cosOf(angle) * 50, posY * 1000 + MathUtil.sinOf(angle) * 50, angle);
                    sprite14.velocityX = -MathUtil.cosOf(angle) * speed;
                    sprite14.velocityY = -MathUtil.sinOf(angle) * speed;
                    sprite14.stamina = duration;
                    // Frame by angle band: 15 to 85 or 195 to 255 gives 0, 115 to 165 or 285 to
                    // 345 gives 2, 85 to 115 or 255 to 285 gives 6, all else 4; so 45 and 225 get
                    // 0, 135 and 315 get 2.
                    sprite14.range = angle > 15 && angle < 85 || angle > 195 && angle < 255 ? 0
                            : angle > 115 && angle < 165 || angle > 285 && angle < 345 ? 2
                            : angle >= 85 && angle <= 115 || angle >= 255 && angle <= 285 ? 6 : 4;
                    particles.add(sprite14);
                    j9 = angle + 360 / scaleD;
                }

                return;
            }
            break;

        case 44:
            for(int i2 = 0; i2 < particles.size(); i2++)
            {
                Sprite sprite6 = (Sprite)particles.get(i2);
                sprite6.advance();
                if(sprite6.range % 2 == 0)
                    sprite6.range++;
                else
                    sprite6.range--;
                if(sprite6.age >= sprite6.stamina)
                {
                    particles.remove(sprite6);
                    i2--;
                }
            }

            // Phase 44 ends only when its particle has expired and age has reached the duration.
            if(particles.size() == 0 && age >= duration)
                active = true;
            if(age == 0)
            {
                Sprite sprite15 = new Sprite();
                // The particle lands at random inside an area-sized window around the target,
                // clamped at 0: a target at x 50 with areaWidth 200 gives the range 0 to 200.
                int xx = target.posX - GameCanvas.areaWidth / 2;
                if(xx < 0)
                    xx = 0;
                int xxx = xx + GameCanvas.areaWidth;
                int yy = target.posY - GameCanvas.areaHeight / 2;
                if(yy < 0)
                    yy = 0;
                int yyy = yy + GameCanvas.areaHeight;
                sprite15.x = MathUtil.randomRange(xx, xxx);
                sprite15.y = MathUtil.randomRange(yy, yyy);
                // The duration chosen in setupSkill is replaced here, and the particle's lifetime
                // is tied to it.
                duration = MathUtil.randomRange(20, 50);
                sprite15.stamina = duration;
                sprite15.range = MathUtil.randomRange(0, 6);
                particles.add(sprite15);
                return;
            }
            break;

        case 45:
            for(int j2 = 0; j2 < particles.size(); j2++)
            {
                Sprite sprite7 = (Sprite)particles.get(j2);
                sprite7.advance();
                if(sprite7.range % 2 == 0)
                    sprite7.range++;
                else
                    sprite7.range--;
            }

            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 46:
        case 48:
            if(age > frameSeq.length - 1)
            {
                active = true;
                return;
            }
            frameIndex = frameSeq[age];
            return;

        case 47:
        case 149:
            if(age > duration)
                active = true;
            if(age == 1)
            {
                target = new Character();
                target.posX = posX;
                target.posY = posY;
                GameScreen.addEffect(45, target, 0, faceRight);
                return;
            }
            break;

        case 49:
            if(age > delay)
            {
                // The test reduces to age > frameSeq.length - 1, while the index is age - delay;
                // with delay 4 and 18 entries, age 5 reads index 1 and the effect ends at age 18.
                if(age + delay > (frameSeq.length - 1) + delay)
                    active = true;
                else
                    frameIndex = frameSeq[age - delay];
                placeOnTarget(target);
                return;
            }
            break;

        case 52:
        case 53:
            if(age > frameSeq.length - 1)
            {
                active = true;
                return;
            }
            frameIndex = frameSeq[age];
            return;

        case 56:
            if(age > duration)
                active = true;
            // Phase 56 spawns phase 57 at its own spot on its first tick.
            if(age == 0)
            {
                GameScreen.addEffect(57, posX, posY, 0, faceRight);
                return;
            }
            break;

        case 57:
            // Phase 57 ends on duration alone; particles just move and fall.
            if(age >= duration)
                active = true;
            for(int k2 = 0; k2 < particles.size(); k2++)
            {
                Sprite sprite8 = (Sprite)particles.get(k2);
                sprite8.advance();
                sprite8.velocityY++;
            }

            return;

        case 61:
            // When time is up the effect ends and spawns phase 30 twice at its spot.
            if(MainGameScreen.frameTime - startTime > duration)
            {
                active = true;
                GameScreen.addEffect(30, posX, posY, 0, faceRight);
                GameScreen.addEffect(30, posX, posY, 0, faceRight);
            }
            // In the last 700 ms the effect shakes, x moving 2 px one way then the other on
            // alternate ticks.
            if(MainGameScreen.frameTime - startTime > duration - 700)
                posX += age % 2 == 0 ? 2 : -2;
            // After the delay and before the last 700 ms, holding currentTarget's key matters: on
            // a non-passable spot the effect and the character sink 5 px per tick.
            if(age > delay && Input.isHeld(currentTarget.keyIndex) && MainGameScreen.frameTime - startTime < duration - 700)
            {
                if(!MainGameScreen.mainPanel.isPassableAt(posX, posY))
                {
                    posY += 5;
                    currentTarget.posY = posY;
                    wasHeld = true;
                    resetCounter = 0;
                    yOffset = 0;
                } else
                if(wasHeld)
                {
                    // When sinking reaches a passable spot, y is snapped to the tile boundary, the
                    // character is set there, phase 30 is spawned and yOffset goes back to 10.
                    wasHeld = false;
                    posY = posY / TileMap2.tileSize * TileMap2.tileSize;
                    currentTarget.posY = posY;
                    GameScreen.addEffect(30, posX, posY, 0, faceRight);
                    resetCounter = 0;
                    yOffset = 10;
                }
            }
            // The condition reduces to key held and spot not passable; in that case yOffset is
            // kept, otherwise it returns to 10.
            if(Input.isHeld(currentTarget.keyIndex) && (!Input.isHeld(currentTarget.keyIndex) || !MainGameScreen.mainPanel.isPassableAt(posX, posY)))
                break;
            yOffset = 10;
            resetCounter = 0;
            return;

        case 64:
        case 65:
            for(int l2 = 0; l2 < particles.size(); l2++)
            {
                Sprite sprite9 = (Sprite)particles.get(l2);
                sprite9.advance();
                sprite9.velocityY++;
                // Same splash-and-remove on water as in phases 29 and 30.
                if(MainGameScreen.mainPanel.isWaterAt(sprite9.x, sprite9.y))
                {
                    GameScreen.addEffect(pickBoltFrame(), sprite9.x, sprite9.y, 0, faceRight);
                    particles.removeAt(l2);
                    l2--;
                }
                // Bounces only happen at or below the starting height and on a passable tile while
                // falling, with a new random sideways speed.
                if(sprite9.y >= posY && MainGameScreen.mainPanel.isPassableAt(sprite9.x, sprite9.y) && sprite9.velocityY > 0)
                {
                    sprite9.velocityY = -(sprite9.velocityY / 2);
                    sprite9.velocityX = MathUtil.randomRange(-3, 3);
                }
                // After duration any particle resting on a passable tile is removed, so the effect
                // ends once all have landed.
                if(age >= duration && MainGameScreen.mainPanel.isPassableAt(sprite9.x, sprite9.y))
                {
                    particles.removeAt(l2);
                    l2--;
                }
            }

            if(particles.size() == 0)
            {
                active = true;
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
            for(int l3 = 0; l3 < particles.size(); l3++)
            {
                Sprite sprite10 = (Sprite)particles.get(l3);
                sprite10.advance();
                if(sprite10.range % 2 == 0)
                    sprite10.range++;
                else
                    sprite10.range--;
                // Gravity is added after the frame toggle, and the bounce and side checks below
                // match phases 29 and 30.
                sprite10.velocityY++;
                if(MainGameScreen.mainPanel.isWaterAt(sprite10.x, sprite10.y))
                {
                    GameScreen.addEffect(pickBoltFrame(), sprite10.x, sprite10.y, 0, faceRight);
                    particles.removeAt(l3);
                    l3--;
                }
                if(MainGameScreen.mainPanel.isPassableAt(sprite10.x, sprite10.y) && sprite10.velocityY > 0)
                {
                    sprite10.velocityY = -(sprite10.velocityY / 2);
                    if(MathUtil.abs(sprite10.velocityY) <= 3)
                        sprite10.velocityY = 0;
                    sprite10.y = sprite10.y / TileMap2.tileSize * TileMap2.tileSize;
                }
                if(MainGameScreen.mainPanel.isPassableAt(sprite10.x - sprite.frameWidth / 2, sprite10.y - sprite.frameHeight / 2))
                    sprite10.velocityX = -sprite10.velocityX;
                if(MainGameScreen.mainPanel.isPassableAt(sprite10.x + sprite.frameWidth / 2, sprite10.y - sprite.frameHeight / 2))
                    sprite10.velocityX = -sprite10.velocityX;
                // Unlike phases 29 and 30, removal waits for the whole effect's duration, not each
                // particle's stamina.
                if(age >= duration && MainGameScreen.mainPanel.isPassableAt(sprite10.x, sprite10.y))
                {
                    particles.removeAt(l3);
                    l3--;
                }
            }

            if(particles.size() == 0)
            {
                active = true;
                return;
            }
            break;

        case 89:
            // Shift binds looser than subtraction, so the limit is (length - 1) << 1, which is 18
            // for 10 entries: the sequence plays twice and ends at age 19.
            if(age > frameSeq.length - 1 << 1)
            {
                active = true;
                return;
            }
            // The second pass subtracts the length, so age 12 reads index 2.
            frameIndex = frameSeq[age > frameSeq.length - 1 ? age - frameSeq.length : age];
            return;

        case 90:
            if(particles.size() == 0)
                active = true;
            for(int i3 = 0; i3 < particles.size(); i3++)
            {
                Sprite sprite11 = (Sprite)particles.get(i3);
                sprite11.advance();
                // Frames cycle from 0 to frameCount - 3 and wrap to 0 every other tick; four ticks
                // before stamina a particle switches to frame frameCount - 2.
                if(sprite11.age == sprite11.stamina - 4)
                    sprite11.range = sprite.frameCount - 2;
                else
                if(sprite11.age % 2 == 0)
                    sprite11.range = sprite11.range != sprite.frameCount - 3 ? sprite11.range + 1 : 0;
                if(sprite11.age > sprite11.stamina)
                {
                    particles.removeAt(i3);
                    i3--;
                }
            }

            return;

        case 91:
            if(age > duration)
                active = true;
            // For the first six ticks frame 0 is held.
            if(age < 6)
            {
                frameIndex = 0;
                return;
            }
            // From age 6 to 13 blink is off on even ticks and on on odd ones, making paint
            // flicker.
            if(age < 14)
            {
                if(age % 2 == 0)
                {
                    blink = false;
                    return;
                }
                blink = true;
                return;
            }
            if(!blink)
                blink = true;
            // After age 14 the frame moves forward one step every third tick.
            frameIndex = age % 3 == 0 ? frameIndex + 1 : frameIndex;
            return;

        case 94:
            for(int j3 = 0; j3 < particles.size(); j3++)
            {
                Sprite sprite12 = (Sprite)particles.get(j3);
                sprite12.advance();
                if(sprite12.range % 2 == 0)
                    sprite12.range++;
                else
                    sprite12.range--;
                sprite12.velocityY++;
                // Particles are dropped once they leave the camera view to the left, right or
                // bottom; falling off the top is allowed.
                if(sprite12.x > Screen.camera.viewX + GameCanvas.canvasWidth || sprite12.x < Screen.camera.viewX || sprite12.y > Screen.camera.viewY + GameCanvas.canvasHeight)
                {
                    particles.removeAt(j3);
                    j3--;
                }
            }

            return;

        case 95:
            for(int k3 = 0; k3 < beams.size(); k3++)
            {
                Sprite beam5 = (Sprite)beams.get(k3);
                beam5.advance();
                if(beam5.range % 2 == 0)
                    beam5.range++;
                else
                    beam5.range--;
                // A beam whose position exactly equals 50 units out along its angle is locked and
                // sped up tenfold inward; paint then adds its line.
                if(beam5.x == posX * 1000 + MathUtil.cosOf(beam5.extraData) * 50 && beam5.y == posY * 1000 + MathUtil.sinOf(beam5.extraData) * 50)
                {
                    beam5.velocityX = -MathUtil.cosOf(beam5.extraData) * 10;
                    beam5.velocityY = -MathUtil.sinOf(beam5.extraData) * 10;
                    beam5.locked = true;
                }
                // Exactly 20 units out, a beam spawns phase 93 at the centre.
                if(beam5.x == posX * 1000 + MathUtil.cosOf(beam5.extraData) * 20 && beam5.y == posY * 1000 + MathUtil.sinOf(beam5.extraData) * 20)
                    GameScreen.addEffect(93, posX, posY, 0, faceRight);
                // A beam reaching the centre pixel is removed; when none remain phase 94 is
                // spawned and the effect ends.
                if(beam5.x / 1000 == posX && beam5.y / 1000 == posY)
                {
                    beams.removeAt(k3);
                    k3--;
                }
            }

            if(beams.size() == 0)
            {
                active = true;
                GameScreen.addEffect(94, posX, posY, 0, faceRight);
                return;
            }
            break;

        case 96:
        case 98:
            for(int l3 = 0; l3 < particles.size(); l3++)
            {
                Sprite sprite13 = (Sprite)particles.get(l3);
                sprite13.advance();
                // Every other tick the frame advances through all frames and wraps to 0.
                if(sprite13.age % 2 == 0)
                    sprite13.range = sprite13.range != sprite.frameCount - 1 ? sprite13.range + 1 : 0;
                sprite13.velocityY++;
                // Every tenth tick horizontal speed moves one step toward zero: 4 becomes 3, -2
                // becomes -1, 0 stays 0.
                if(sprite13.age % 10 == 0)
                    sprite13.velocityX = sprite13.velocityX != 0 ? sprite13.velocityX > 0 ? sprite13.velocityX - 1 : sprite13.velocityX + 1 : 0;
                if(MainGameScreen.mainPanel.isPassableAt(sprite13.x, sprite13.y) && sprite13.velocityY > 0)
                {
                    sprite13.velocityY = -(sprite13.velocityY / 2);
                    if(MathUtil.abs(sprite13.velocityY) <= 3)
                        sprite13.velocityY = 0;
                    sprite13.y = sprite13.y / TileMap2.tileSize * TileMap2.tileSize;
                }
                if(MainGameScreen.mainPanel.isPassableAt(sprite13.x - sprite.frameWidth / 2, sprite13.y - sprite.frameHeight / 2))
                    sprite13.velocityX = -sprite13.velocityX;
                if(MainGameScreen.mainPanel.isPassableAt(sprite13.x + sprite.frameWidth / 2, sprite13.y - sprite.frameHeight / 2))
                    sprite13.velocityX = -sprite13.velocityX;
                Character player = GameScreen.mainPlayer;
                // Overlap test: either horizontal edge of the particle inside the player's width,
                // and either its y or y - frameHeight inside the player's height span; on contact
                // the particle is removed and phase 97 spawned there.
                if((sprite13.x - sprite.frameWidth / 2 >= player.posX - player.width / 2 && sprite13.x - sprite.frameWidth / 2 <= player.posX + player.width / 2
                        || sprite13.x + sprite.frameWidth / 2 <= player.posX + player.width / 2 && sprite13.x + sprite.frameWidth / 2 >= player.posX - player.width / 2)
                        && (sprite13.y <= player.posY && sprite13.y >= player.posY - player.height
                        || sprite13.y - sprite.frameHeight >= player.posY - player.height && sprite13.y - sprite.frameHeight <= player.posY))
                {
                    particles.removeAt(l3);
                    l3--;
                    GameScreen.addEffect(97, sprite13.x, sprite13.y, 0, faceRight);
                }
            }

            if(particles.size() == 0)
            {
                active = true;
                return;
            }
            break;

        case 97:
            // Phase 97 ends on its first tick and paint draws nothing for it.
            active = true;
            return;

        case 99:
            if(age > duration)
                active = true;
            // At age 20 phase 99 spawns phase 100; the index wraps so it keeps playing until
            // duration.
            if(age == frameSeq.length - 1)
            {
                GameScreen.addEffect(100, posX, posY, 0, faceRight);
                return;
            }
            frameIndex = frameSeq[age % frameSeq.length];
            return;

        case 100:
            if(age > duration)
            {
                active = true;
                return;
            }
            break;

        case 101:
        case 102:
        case 103:
        case 105:
            if(age > frameSeq.length - 1)
            {
                active = true;
                // Phase 103 chains into phase 104 at the same spot when its sequence ends.
                if(phase == 103)
                {
                    GameScreen.addEffect(104, posX, posY, 0, faceRight);
                    return;
                }
                break;
            }
            frameIndex = frameSeq[age];
            return;

        case 104:
            // Phase 104 loops its frames until it stands on a passable spot, then spawns phase 105
            // one frame width ahead in its facing direction and ends.
            if(MainGameScreen.mainPanel.isPassableAt(posX, posY))
            {
                active = true;
                GameScreen.addEffect(105, posX + (faceRight == 0 ? -sprite.frameWidth : sprite.frameWidth), posY, 0, faceRight);
                return;
            }
            frameIndex = frameSeq[age % frameSeq.length];
            return;

        case 106:
            if(age > duration)
            {
                active = true;
                return;
            }
            break;

        case 107:
            // Phase 107 ends on duration; its particles only move.
            if(age > duration)
                active = true;
            for(int k4 = 0; k4 < particles.size(); k4++)
            {
                Sprite sprite16 = (Sprite)particles.get(k4);
                sprite16.advance();
            }

            return;

        case 108:
            if(age > duration)
            {
                active = true;
                return;
            }
            break;

        case 109:
        case 110:
        case 111:
        case 112:
            if(age >= duration)
                active = true;
            // offsetY rises by 2 on even frameCounter values until it reaches speed, lifting the
            // drawn number.
            if(offsetY < speed && MainGameScreen.frameCounter % 2 == 0)
            {
                offsetY += 2;
                return;
            }
            break;

        case 114:
            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 115:
            // Before fired, age is pinned at duration - 1 to hold the last frame while flipFrame
            // counts 40 ticks.
            if(!fired)
            {
                if(age >= duration)
                {
                    age = duration - 1;
                    flipFrame++;
                    if(flipFrame >= 40)
                    {
                        fired = true;
                        return;
                    }
                }
                break;
            }
            // Once fired, age is raised by 1 and lowered by 2 each tick, so it falls by one and
            // paint, using age / 2, plays the animation backwards until age reaches 0.
            age -= 2;
            if(age <= 0)
            {
                active = true;
                return;
            }
            break;

        case 116:
            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 118:
        case 119:
            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 120:
        {
            // Phase 120 is a timeline: at fixed ages it spawns phases 118 and 119 around
            // currentTarget's box and writes the shared mapLayer; it ends when age reaches 50.
            if(age >= duration)
                active = true;
            int rx = 0;
            int ry = 0;
            // Offsets are fractions of currentTarget's width and height, so currentTarget must be
            // set.
            int dx = currentTarget.width;
            int dy = currentTarget.height;
            if(age == 0)
            {
                GameScreen.addEffect(119, posX + dx / 2, posY - dy / 2, 0, 0);
                MainGameScreen.mainPanel.mapLayer = 5;
            }
            if(age == 2)
                GameScreen.addEffect(118, posX + dx / 2, posY - dy / 2, 0, 0);
            if(age == 8)
            {
                GameScreen.addEffect(119, posX - dx / 2, posY, 0, 0);
                MainGameScreen.mainPanel.mapLayer = 5;
            }
            if(age == 10)
                GameScreen.addEffect(118, posX - dx / 2, posY, 0, 0);
            if(age == 15)
            {
                GameScreen.addEffect(119, posX, posY - dy / 4, 0, 0);
                MainGameScreen.mainPanel.mapLayer = 5;
            }
            if(age == 18)
            {
                GameScreen.addEffect(119, posX - dx / 2, posY - dy, 0, 0);
                MainGameScreen.mainPanel.mapLayer = 5;
            }
            if(age == 23)
            {
                GameScreen.addEffect(119, posX + dx / 2, posY, 0, 0);
                MainGameScreen.mainPanel.mapLayer = 5;
            }
            if(age == 30)
            {
                GameScreen.addEffect(119, posX + dx / 2, posY - (dy * 3) / 4, 0, 0);
                MainGameScreen.mainPanel.mapLayer = 5;
            }
            if(age == 32)
                GameScreen.addEffect(118, posX + dx / 2, posY - (dy * 3) / 4, 0, 0);
            if(age == 34)
            {
                GameScreen.addEffect(119, posX - dx / 2, posY - dy / 4, 0, 0);
                MainGameScreen.mainPanel.mapLayer = 5;
            }
            if(age == 38)
                GameScreen.addEffect(118, posX, posY - dy / 2, 0, 0);
            if(age == 38)
            {
                GameScreen.addEffect(119, posX - dx / 4, posY - (dy * 3) / 4, 0, 0);
                GameScreen.addEffect(119, posX + dx / 4, posY - (dy * 5) / 6, 0, 0);
            }
            if(age == 45)
            {
                GameScreen.addEffect(119, posX + dx / 4, posY - dy / 5, 0, 0);
                GameScreen.addEffect(118, posX + dx / 4, posY - dy / 5, 0, 0);
                MainGameScreen.mainPanel.mapLayer = 5;
            }
            if(age == 47)
                GameScreen.addEffect(119, posX, posY - 5, 0, 0);
            if(faceRight == 0 && age == 50)
            {
                MainGameScreen.mainPanel.mapLayer = 5;
                return;
            }
            break;
        }

        case 121:
            // The circle grows 20 px per tick until its radius reaches the farthest-edge distance
            // stored in speed.
            radius += 20;
            if(radius >= speed)
            {
                active = true;
                return;
            }
            break;

        case 122:
            // Bolts move each tick; once duration is reached they are removed and, unless
            // duration7 ms have passed since startTime, a fresh set is built with age reset to 0,
            // so the effect flickers in bursts of 4 to 6 ticks.
            for(int l4 = 0; l4 < beams.size(); l4++)
            {
                Beam beam8 = (Beam)beams.get(l4);
                beam8.advance();
                if(age >= duration)
                {
                    beams.remove(beam8);
                    l4--;
                }
            }

            if(age >= duration)
            {
                if(MainGameScreen.frameTime - startTime >= duration7)
                {
                    beams.clear();
                    active = true;
                    break;
                }
                duration = MathUtil.randomRange(4, 6);
                age = 0;
                spawnBolts(speed, spreadX, spreadY, 0);
            }
            return;

        case 123:
            // Nothing moves until the delay has passed; the physics then match phases 29 and 30.
            if(age > delay)
            {
                for(int i4 = 0; i4 < particles.size(); i4++)
                {
                    Sprite sprite17 = (Sprite)particles.get(i4);
                    sprite17.advance();
                    sprite17.velocityY++;
                    if(MainGameScreen.mainPanel.isWaterAt(sprite17.x, sprite17.y))
                    {
                        GameScreen.addEffect(pickBoltFrame(), sprite17.x, sprite17.y, 0, faceRight);
                        particles.removeAt(i4);
                        i4--;
                    }
                    if(MainGameScreen.mainPanel.isPassableAt(sprite17.x, sprite17.y) && sprite17.velocityY > 0)
                    {
                        sprite17.velocityY = -(sprite17.velocityY / 2);
                        if(MathUtil.abs(sprite17.velocityY) <= 3)
                            sprite17.velocityY = 0;
                        sprite17.y = sprite17.y / TileMap2.tileSize * TileMap2.tileSize;
                    }
                    if(MainGameScreen.mainPanel.isPassableAt(sprite17.x - sprite.frameWidth / 2, sprite17.y - sprite.frameHeight / 2))
                        sprite17.velocityX = -sprite17.velocityX;
                    if(MainGameScreen.mainPanel.isPassableAt(sprite17.x + sprite.frameWidth / 2, sprite17.y - sprite.frameHeight / 2))
                        sprite17.velocityX = -sprite17.velocityX;
                    if(age >= duration && MainGameScreen.mainPanel.isPassableAt(sprite17.x, sprite17.y))
                    {
                        particles.removeAt(i4);
                        i4--;
                    }
                }

                if(particles.size() == 0)
                {
                    active = true;
                    return;
                }
            }
            break;

        case 124:
            for(int j4 = 0; j4 < particles.size(); j4++)
            {
                Sprite sprite18 = (Sprite)particles.get(j4);
                sprite18.advance();
                // Every fourth frameCounter tick each piece moves to a later frame, capped at the
                // frame count of its own sprite.
                if(MainGameScreen.frameCounter % 4 == 0)
                    sprite18.range++;
                if(sprite18.range > sprite18.effect.frameCount)
                    sprite18.range = sprite18.effect.frameCount;
            }

            if(age > duration)
            {
                active = true;
                return;
            }
            break;

        case 125:
        case 127:
            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 126:
            if(age >= duration)
            {
                active = true;
                GameScreen.addEffect(127, posX, posY, 0, 0);
                return;
            }
            break;

        case 128:
            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 129:
        case 130:
        case 148:
            for(int k5 = 0; k5 < beams.size(); k5++)
            {
                Sprite beam9 = (Sprite)beams.get(k5);
                // Every third frameCounter tick the beam's scale drops by one, down to 1, slowing
                // it.
                if(MainGameScreen.frameCounter % 3 == 0)
                {
                    beam9.scale--;
                    if(beam9.scale < 1)
                        beam9.scale = 1;
                }
                // Once scale is below 3, every fourth tick delay advances the frame row; past 2
                // the beam is removed.
                if(beam9.scale < 3 && MainGameScreen.frameCounter % 4 == 0)
                {
                    beam9.delay++;
                    if(beam9.delay > 2)
                    {
                        beams.remove(beam9);
                        k5--;
                    }
                }
                beam9.velocityX = MathUtil.cosOf(beam9.extraData) * beam9.scale;
                beam9.velocityY = MathUtil.sinOf(beam9.extraData) * beam9.scale;
                // On a passable spot the beam's age is set to its stamina.
                if(MainGameScreen.mainPanel.isPassableAt(beam9.x, beam9.y))
                    beam9.age = beam9.stamina;
                beam9.advance();
            }

            // The effect ends when every beam has been removed.
            if(beams.size() == 0)
            {
                active = true;
                return;
            }
            break;

        case 131:
        case 133:
        case 134:
            if(age >= duration)
            {
                active = true;
                return;
            }
            break;

        case 132:
        case 136:
            if(age > delay)
            {
                for(int l5 = 0; l5 < particles.size(); l5++)
                {
                    Sprite sprite19 = (Sprite)particles.get(l5);
                    sprite19.advance();
                    sprite19.velocityY++;
                    if(MainGameScreen.mainPanel.isWaterAt(sprite19.x, sprite19.y))
                    {
                        GameScreen.addEffect(pickBoltFrame(), sprite19.x, sprite19.y, 0, faceRight);
                        particles.removeAt(l5);
                        l5--;
                    }
                    if(MainGameScreen.mainPanel.isPassableAt(sprite19.x, sprite19.y) && sprite19.velocityY > 0)
                    {
                        sprite19.velocityY = -(sprite19.velocityY / 2);
                        if(MathUtil.abs(sprite19.velocityY) <= 3)
                            sprite19.velocityY = 0;
                        sprite19.y = sprite19.y / TileMap2.tileSize * TileMap2.tileSize;
                    }
                    if(MainGameScreen.mainPanel.isPassableAt(sprite19.x - sprite.frameWidth / 2, sprite19.y - sprite.frameHeight / 2))
                        sprite19.velocityX = -sprite19.velocityX;
                    if(MainGameScreen.mainPanel.isPassableAt(sprite19.x + sprite.frameWidth / 2, sprite19.y - sprite.frameHeight / 2))
                        sprite19.velocityX = -sprite19.velocityX;
                    if(age >= duration && MainGameScreen.mainPanel.isPassableAt(sprite19.x, sprite19.y))
                    {
                        particles.removeAt(l5);
                        l5--;
                    }
                }

                if(particles.size() == 0)
                {
                    active = true;
                    return;
                }
            }
            break;

        case 135:
            // Phase 135 runs the same slow-down and removal rules as phases 129, 130 and 148 for
            // its fan of five beams.
            for(int i5 = 0; i5 < beams.size(); i5++)
            {
                Sprite beam10 = (Sprite)beams.get(i5);
                if(MainGameScreen.frameCounter % 3 == 0)
                {
                    beam10.scale--;
                    if(beam10.scale < 1)
                        beam10.scale = 1;
                }
                if(beam10.scale < 3 && MainGameScreen.frameCounter % 4 == 0)
                {
                    beam10.delay++;
                    if(beam10.delay > 2)
                    {
                        beams.remove(beam10);
                        i5--;
                    }
                }
                beam10.velocityX = MathUtil.cosOf(beam10.extraData) * beam10.scale;
                beam10.velocityY = MathUtil.sinOf(beam10.extraData) * beam10.scale;
                if(MainGameScreen.mainPanel.isPassableAt(beam10.x, beam10.y))
                    beam10.age = beam10.stamina;
                beam10.advance();
            }

            if(beams.size() == 0)
            {
                active = true;
                return;
            }
            break;

        case 141:
            for(int j5 = 0; j5 < beams.size(); j5++)
            {
                Beam beam11 = (Beam)beams.get(j5);
                beam11.age++;
                // Each ring beam waits its own lifetime in ticks, then both of its ends move by
                // its step each tick.
                if(beam11.age > beam11.lifetime)
                {
                    beam11.startX += beam11.stepX;
                    beam11.endX += beam11.stepX;
                    beam11.startY += beam11.stepY;
                    beam11.endY += beam11.stepY;
                    // A beam is removed when its start point comes within 2 px of the effect's
                    // centre.
                    if(MathUtil.abs(beam11.startX / 1000 - posX) <= 2 && MathUtil.abs(beam11.startY / 1000 - posY) <= 2)
                    {
                        beams.remove(beam11);
                        j5--;
                    }
                }
            }

            // When duration runs out the ring is rebuilt, unless duration7 ms have passed since
            // startTime, in which case the effect ends.
            if(age >= duration)
            {
                if(MainGameScreen.frameTime - startTime >= duration7)
                {
                    beams.clear();
                    active = true;
                    break;
                }
                duration = MathUtil.randomRange(100, 150);
                age = 0;
                spawnRing(speed, spreadX, spreadY);
            }
            return;

        case 146:
            if(age > duration)
            {
                active = true;
                return;
            }
            break;

        case 147:
        {
            // The countdown box is pinned to the camera each tick, not to the world.
            posX = Screen.camera.viewX + GameCanvas.areaWidth;
            posY = Screen.camera.viewY + GameCanvas.canvasHeight / 3;
            long time;
            if((time = (startTime - MainGameScreen.frameTime) / 1000L) <= 0L)
            {
                // After the deadline the halves first open: speed grows each tick and is added to
                // flipFrame until it passes 15; from 0 with speed 5 that is 6, 13, then 21 clamped
                // to 15.
                if(fired)
                {
                    speed++;
                    flipFrame += speed;
                    if(flipFrame > 15)
                    {
                        flipFrame = 15;
                        speed = 2;
                        fired = false;
                        return;
                    }
                    break;
                }
                // Then they close with speed restarting at 2: 15 becomes 12, 8, 3, then -3; below
                // 5 phase 150 is spawned once, and below 0 phase 204 is spawned and the effect
                // ends.
                speed++;
                flipFrame -= speed;
                if(flipFrame < 5 && !hit)
                {
                    hit = true;
                    GameScreen.addEffect(150, posX, posY + 10, 0, 0);
                }
                if(flipFrame < 0)
                {
                    flipFrame = 0;
                    GameScreen.addEffect(204, Screen.camera.viewX + GameCanvas.areaWidth, Screen.camera.viewY + GameCanvas.areaHeight, 0, 0);
                    active = true;
                    return;
                }
            }
            break;
        }

        case 154:
            // Phase 154 stays 20 px above currentTarget's head every tick.
            posX = currentTarget.posX;
            posY = currentTarget.posY - currentTarget.height - currentTarget.bodyOffset - 20;
            // range shrinks by one each tick and is added to offsetY, easing the rise; afterwards
            // flipFrame counts 50 ticks to the end.
            if(range > 1)
            {
                range--;
                offsetY += range;
            } else
            {
                flipFrame++;
                if(flipFrame >= 50)
                    active = true;
            }
            // Every tenth tick sparks of phase 155 are spawned at a random spot inside the raised
            // sprite.
            if(age % 10 == 0)
            {
                GameScreen.addEffectCounted(155, 3, posX + MathUtil.randomSigned(sprite.frameWidth / 2), posY - offsetY / 2 - MathUtil.randomRange(0, sprite.frameHeight / 2), limitE, 0);
                return;
            }
            break;

        case 155:
            for(int i6 = 0; i6 < particles.size(); i6++)
            {
                Sprite sprite20 = (Sprite)particles.get(i6);
                sprite20.advance();
                sprite20.velocityY++;
            }

            if(age >= duration)
                active = true;
            return;

        case 156:
            for(int k6 = 0; k6 < beams.size(); k6++)
            {
                Beam beam12 = (Beam)beams.get(k6);
                beam12.advance();
                if(age >= duration)
                {
                    beams.remove(beam12);
                    k6--;
                }
            }

            if(age >= duration)
            {
                if(MainGameScreen.frameTime - startTime >= duration7)
                {
                    beams.clear();
                    active = true;
                    break;
                }
                duration = MathUtil.randomRange(4, 6);
                age = 0;
                spawnBolts(speed, spreadX, spreadY, 10);
            }
            return;

        case 157:
            // During duration the effect drifts up one pixel per tick with a random sideways
            // jitter.
            if(age < duration)
            {
                posX += MathUtil.randomRange(-1, 1);
                posY--;
                frameIndex = 0;
                break;
            }
            // Afterwards delay counts playback ticks at two per frame and the effect ends once
            // delay reaches flipFrame; with 4 frames, after 8 ticks.
            delay++;
            frameIndex = delay / 2 % sprite.frameCount;
            if(delay > flipFrame - 1)
                active = true;
            return;

        case 200:
            // The sweep band follows the target every tick.
            posX = target.posX - 10;
            targetCount = target.posX + 10;
            posY = target.posY;
            // speed drops by 2 on every even age down to 1, so each pass starts fast and slows.
            if(age % 2 == 0)
                speed -= 2;
            if(speed < 1)
                speed = 1;
            offsetX += speed;
            // While fired the sprite rises one pixel every other tick until offsetX passes half
            // the band; then it falls again.
            if(fired)
            {
                if(age % 2 == 0)
                    offsetY++;
                if(offsetX >= MathUtil.abs(posX - targetCount) / 2)
                    fired = false;
            }
            if(!fired && age % 2 == 0)
                offsetY--;
            // At the right edge the pass restarts with a random frame, but only after startTime
            // has passed; startTime is pushed 500 ms ahead on every travelling tick, so each pass
            // pauses about 500 ms at the edge.
            if(posX + offsetX >= targetCount)
            {
                if(MainGameScreen.frameTime - startTime > 0L)
                {
                    offsetY = 0;
                    offsetX = 0;
                    fired = true;
                    delay = MathUtil.randomInt(sprite.frameCount);
                    speed = 6;
                    age = -1;
                    break;
                }
            } else
            {
                startTime = MainGameScreen.frameTime + 500L;
            }
            return;

        case 201:
            // Pinned to the camera: x sits at areaWidth from the view's left edge, and y is startY
            // below its top.
            posX = Screen.camera.viewX + GameCanvas.areaWidth;
            posY = Screen.camera.viewY + startY;
            if(age > duration)
                active = true;
            // The drop accelerates, range growing by 1 each tick up to 15; from range 10 and
            // countF 90 startY goes 11, 23, 36, 50, 65, 80, then settles at 90.
            range++;
            if(range > 15)
                range = 15;
            if(startY + range < countF)
            {
                startY += range;
                break;
            }
            startY = countF;
            // Once settled, phase 201 spawns sparks every tenth tick and phase 202 spawns phase
            // 119; phase 203 just rests.
            if(age % 10 == 0)
                GameScreen.addEffectCounted(155, 0, posX + MathUtil.randomSigned(sprite.frameWidth / 2), posY - MathUtil.randomRange(0, sprite.frameHeight / 2), limitE, 0);
            return;

        case 202:
            posX = Screen.camera.viewX + GameCanvas.areaWidth;
            posY = Screen.camera.viewY + startY;
            if(age > duration)
                active = true;
            range++;
            if(range > 15)
                range = 15;
            if(startY + range < countF)
            {
                startY += range;
                break;
            }
            startY = countF;
            if(age % 10 == 0)
                GameScreen.addEffect(119, posX + MathUtil.randomSigned(sprite.frameWidth / 2), posY - MathUtil.randomRange(0, sprite.frameHeight / 2), limitE, 0);
            return;

        case 203:
            posX = Screen.camera.viewX + GameCanvas.areaWidth;
            posY = Screen.camera.viewY + startY;
            if(age > duration)
                active = true;
            range++;
            if(range > 15)
                range = 15;
            if(startY + range < countF)
            {
                startY += range;
                break;
            }
            startY = countF;
            return;

        case 204:
            posX = Screen.camera.viewX + GameCanvas.areaWidth;
            posY = Screen.camera.viewY + startY;
            if(age > duration)
                active = true;
            // Phase 204 drops like phase 201, rests for 21 ticks counted in countD, then flips
            // fired and starts rising with range -5.
            if(!fired)
            {
                range++;
                if(range > 15)
                    range = 15;
                if(startY + range < countF)
                {
                    startY += range;
                    break;
                }
                startY = countF;
                countD++;
                if(countD > 20)
                {
                    fired = true;
                    range = -5;
                    break;
                }
            } else
            {
                // Rising accelerates up to 15 px per tick, and the effect ends once it is above
                // -10 or age exceeds duration.
                range--;
                if(range < -15)
                    range = -15;
                startY += range;
                if(posY < -10)
                    active = true;
            }
            return;

        case 205:
            // Particles rising above spanX are removed; the effect ends on duration.
            for(int i6 = 0; i6 < particles.size(); i6++)
            {
                Sprite sprite21 = (Sprite)particles.get(i6);
                sprite21.advance();
                if(sprite21.y < spanX)
                {
                    particles.removeAt(i6);
                    i6--;
                }
            }

            if(age >= duration)
                active = true;
            break;

        case 208:
            // Sparks and drops fall under gravity and end with the effect's duration.
            for(int i7 = 0; i7 < particles.size(); i7++)
            {
                Sprite sprite22 = (Sprite)particles.get(i7);
                sprite22.advance();
                sprite22.velocityY++;
            }

            if(age >= duration)
                active = true;
            return;
        }
    }

    /**
     * Builds frameSeq from the target's frameKinds, one entry per frameKinds entry: the last two
     * get frame 4 and the two before them frame 3; otherwise kind 3 maps to 0, kind 4 to 1, kinds
     * 5 or 6 to 2, and other kinds keep 0. With 8 entries, indices 6 and 7 get 4 and indices 4 and
     * 5 get 3.
     */
    private void initFrames()
    {
        frameSeq = null;
        if(frameSeq == null)
        {
            // A missing frameKinds gives an empty sequence, so step ends the effect on its first
            // tick.
            frameSeq = new byte[target.frameKinds == null ? 0 : target.frameKinds.length];
            if(target.frameKinds == null)
                return;
            for(int k = 0; k < target.frameKinds.length; k++)
                if(k > target.frameKinds.length - 3)
                    frameSeq[k] = 4;
                else
                if(k > target.frameKinds.length - 5)
                    frameSeq[k] = 3;
                else
                if(target.frameKinds[k] == 3)
                    frameSeq[k] = 0;
                else
                if(target.frameKinds[k] == 4)
                    frameSeq[k] = 1;
                else
                if(target.frameKinds[k] == 5 || target.frameKinds[k] == 6)
                    frameSeq[k] = 2;

        }
    }

    /**
     * Positions the effect relative to the character by its slotKind (3 to 6), with mirrored x
     * offsets for the two facings; other slotKind values leave the position unchanged, and a null
     * character is ignored.
     */
    private void placeOnTarget(Character chr)
    {
        if(chr == null)
            return;
        if(chr.slotKind == 3)
        {
            if(faceRight == 0)
            {
                posX = (chr.posX - offsetX) - 13;
                posY = (chr.posY + chr.bodyOffset - offsetY) - 14;
            } else
            {
                posX = (chr.posX - offsetX) + 13;
                posY = (chr.posY + chr.bodyOffset - offsetY) - 14;
            }
        } else
        if(chr.slotKind == 4)
        {
            if(faceRight == 0)
            {
                posX = (chr.posX - offsetX) + 7;
                posY = (chr.posY + chr.bodyOffset - offsetY) - 28;
            } else
            {
                posX = (chr.posX - offsetX) - 8;
                posY = (chr.posY + chr.bodyOffset - offsetY) - 28;
            }
        } else
        if(chr.slotKind == 5)
        {
            if(faceRight == 0)
            {
                posX = (chr.posX - offsetX) + 17;
                posY = (chr.posY + chr.bodyOffset - offsetY) - 6;
            } else
            {
                posX = (chr.posX - offsetX) - 18;
                posY = (chr.posY + chr.bodyOffset - offsetY) - 6;
            }
        } else
        if(chr.slotKind == 6)
            if(faceRight == 0)
            {
                posX = (chr.posX - offsetX) + 19;
                posY = (chr.posY + chr.bodyOffset - offsetY) - 5;
            } else
            {
                posX = (chr.posX - offsetX) - 20;
                posY = (chr.posY + chr.bodyOffset - offsetY) - 5;
            }
    }

    /**
     * Ends the effect by setting the same flag step sets at the end, so paint stops drawing it.
     */
    public final void reset()
    {
        active = true;
    }

    /**
     * Builds four pairs of straight bolts around startX/startY: i is the speed base, j and k the
     * length range, and type, when positive, gives each bolt a random frameKind below it. Each
     * pair shares length, speed, gap and glow flag; the second bolt points the opposite way.
     */
    private void spawnBolts(int i, int j, int k, int type)
    {
        // Only the setup call (age -1) clears old beams; on rebuilds from step the list was
        // already emptied there.
        if(age == -1)
            beams.clear();
        // boltColors has one colour per pair; drawBolts looks it up by beam index / 2.
        boltColors = new int[4];
        // Keeps the length range non-empty: with j 10 and k 10, k becomes 11.
        if(k <= j)
            k = j + 1;
        for(int i1 = 0; i1 < 4; i1++)
            if(MathUtil.randomInt(2) == 0)
                boltColors[i1] = palette[colorSet][MathUtil.randomInt(3)];
            else
                boltColors[i1] = palette[colorSet][2];

        for(int i1 = 0; i1 < 4; i1++)
        {
            Beam beam1 = new Beam();
            // Each pair gets its own 45-degree sector, trimmed 5 degrees at each end: pair 0 uses
            // 5 to 40, pair 3 uses 140 to 175.
            int i2 = 5 + i1 * 45;
            int j2;
            if((j2 = 45 + i1 * 45 - 5) <= i2)
                j2 = i2 + 1;
            // len is the bolt length, k2 its speed and l3 the gap between the centre and the
            // bolt's near end.
            int len = MathUtil.randomRange(j, k);
            int k2 = MathUtil.randomRange(i, i + 3);
            int l2 = MathUtil.randomRange(i2, j2);
            int l3 = MathUtil.randomRange(13, 23);
            boolean flag = MathUtil.randomInt(4) == 0;
            int angle = MathUtil.angleIndex(l2 % 360);
            // Two points on the same ray are passed, len + l3 and l3 away from the centre, plus a
            // step of k2 along the ray and the glow flag.
            beam1.setup(startX - MathUtil.sinOf(angle) * (len + l3), startY - MathUtil.cosOf(angle) * (len + l3), startX - MathUtil.sinOf(angle) * l3, startY - MathUtil.cosOf(angle) * l3, MathUtil.sinOf(angle) * k2, MathUtil.cosOf(angle) * k2, flag);
            if(type > 0)
                beam1.frameKind = MathUtil.randomInt(type);
            beams.add(beam1);
            Beam beam2 = new Beam();
            // the second bolt points roughly the opposite way
            int opposite = MathUtil.angleIndex((angle + (180 + MathUtil.randomBetween(2, 5))) % 360);
            beam2.setup(startX - MathUtil.sinOf(opposite) * (len + l3), startY - MathUtil.cosOf(opposite) * (len + l3), startX - MathUtil.sinOf(opposite) * l3, startY - MathUtil.cosOf(opposite) * l3, MathUtil.sinOf(opposite) * k2, MathUtil.cosOf(opposite) * k2, flag);
            if(type > 0)
                beam2.frameKind = MathUtil.randomInt(type);
            beams.add(beam2);
        }

    }

    /**
     * Draws each bolt as a thick line in its pair's colour, converting thousandths to pixels; a
     * glowing bolt gets a second line one pixel to the right.
     */
    private void drawBolts(ScaledGraphics g)
    {
        for(int k = 0; k < beams.size(); k++)
        {
            Beam beam1 = (Beam)beams.get(k);
            if(beam1 == null)
                continue;
            int l = 0;
            if(k / 2 < boltColors.length)
                l = boltColors[k / 2];
            g.setColor(l);
            g.drawThickLine(beam1.startX / 1000, beam1.startY / 1000, beam1.endX / 1000, beam1.endY / 1000);
            if(beam1.glow)
                g.drawThickLine(beam1.startX / 1000 + 1, beam1.startY / 1000, beam1.endX / 1000 + 1, beam1.endY / 1000);
        }

    }

    /**
     * Builds five pairs of ring beams in 36-degree sectors (pair 0 uses 5 to 31 degrees), like
     * spawnBolts but with sprites instead of colours and a random start delay.
     */
    private void spawnRing(int i, int j, int k)
    {
        if(age == -1)
            beams.clear();
        if(k <= j)
            k = j + 1;
        for(int i1 = 0; i1 < 5; i1++)
        {
            Beam beam1 = new Beam();
            int i2 = 5 + i1 * 36;
            int j2;
            if((j2 = 36 + i1 * 36 - 5) <= i2)
                j2 = i2 + 1;
            int len = MathUtil.randomRange(j, k);
            int k2 = MathUtil.randomRange(i, i + 3);
            int l2 = MathUtil.randomRange(i2, j2);
            int l3 = MathUtil.randomRange(13, 23);
            boolean flag = MathUtil.randomInt(4) == 0;
            int angle = MathUtil.angleIndex(l2 % 360);
            beam1.setup(startX - MathUtil.sinOf(angle) * (len + l3), startY - MathUtil.cosOf(angle) * (len + l3), startX - MathUtil.sinOf(angle) * l3, startY - MathUtil.cosOf(angle) * l3, MathUtil.sinOf(angle) * k2, MathUtil.cosOf(angle) * k2, flag);
            // The glow flag, true one time in four, picks sprite; otherwise secondarySprite is
            // used.
            if(flag)
                beam1.frames = sprite;
            else
                beam1.frames = secondarySprite;
            // lifetime is the number of ticks a beam waits before step moves it and
            // drawBoltSprites shows it.
            beam1.lifetime = MathUtil.randomInt(10);
            // One beam in four uses frames 1 to 2, the rest frames 3 to 4, each frame held three
            // ticks.
            beam1.frameSet = MathUtil.randomInt(4) == 0 ? ringFramesA : ringFramesB;
            beams.add(beam1);
            Beam beam2 = new Beam();
            int opposite = MathUtil.angleIndex((angle + (180 + MathUtil.randomBetween(2, 5))) % 360);
            beam2.setup(startX - MathUtil.sinOf(opposite) * (len + l3), startY - MathUtil.cosOf(opposite) * (len + l3), startX - MathUtil.sinOf(opposite) * l3, startY - MathUtil.cosOf(opposite) * l3, MathUtil.sinOf(opposite) * k2, MathUtil.cosOf(opposite) * k2, flag);
            if(flag)
                beam2.frames = sprite;
            else
                beam2.frames = secondarySprite;
            beam2.lifetime = MathUtil.randomInt(10);
            beam2.frameSet = MathUtil.randomInt(4) == 0 ? ringFramesA : ringFramesB;
            beams.add(beam2);
        }

    }

    /**
     * A beam is drawn only after its wait; the frame is frameSet[age % length], so ringFramesA at
     * age 4 shows frame 2.
     */
    private void drawBoltSprites(ScaledGraphics g)
    {
        for(int k = 0; k < beams.size(); k++)
        {
            Beam beam1 = (Beam)beams.get(k);
            if(beam1 != null && beam1.age > beam1.lifetime && beam1.frames != null)
                beam1.frames.drawFrame(beam1.frameSet[beam1.age % beam1.frameSet.length], beam1.startX / 1000, beam1.startY / 1000, faceRight, 3, g);
        }

    }

    /**
     * Returns the splash phase for the current map: 139 when the main panel's tileSet is 7,
     * otherwise 138.
     */
    public static short pickBoltFrame()
    {
        int boltId = 138;
        if(MainGameScreen.mainPanel.tileSet == 7)
            boltId = 139;
        return (short)boltId;
    }

    /**
     * Spawns 7 to 15 sparks with a sprite chosen by skillType and alternating sideways directions;
     * skillType 0 mixes three sprites by a random value r.
     */
    private void spawnSparks()
    {
        int particleCount = MathUtil.randomRange(7, 15);
        duration = MathUtil.randomRange(15, 20);
        for(int i1 = 0; i1 < particleCount; i1++)
        {
            Sprite sprite1 = new Sprite();
            sprite1.x = posX + MathUtil.randomSigned(4);
            sprite1.y = posY + MathUtil.randomSigned(5);
            if(skillType == 0)
            {
                int r1 = MathUtil.randomInt(20);
                // With r = 9 the first sprite is used, r = 8 the second (divisible by 4 but not
                // 3), r = 5 the third.
                if(r1 % 3 == 0)
                    sprite1.effect = new FrameSprite(183);
                else
                if(r1 % 4 == 0)
                    sprite1.effect = new FrameSprite(182);
                else
                    sprite1.effect = new FrameSprite(181);
            } else
            if(skillType == 1)
                sprite1.effect = new FrameSprite(181);
            else
            if(skillType == 2)
                sprite1.effect = new FrameSprite(182);
            else
            if(skillType == 3)
                sprite1.effect = new FrameSprite(183);
            // Each spark starts at a random frame of its own sprite.
            sprite1.range = MathUtil.randomInt(sprite1.effect.frameCount);
            sprite1.velocityY = -MathUtil.randomRange(5, 7);
            sprite1.velocityX = MathUtil.randomSigned(3);
            if(i1 % 2 == 0)
                sprite1.velocityX = -sprite1.velocityX;
            particles.add(sprite1);
        }

    }

    /**
     * For the first two thirds of the duration each spark shows its stored frame; afterwards frame
     * 0 is replaced by 3. With duration 18 the switch comes at age 12.
     */
    private void drawSpread(ScaledGraphics g)
    {
        for(int k = 0; k < particles.size(); k++)
        {
            Sprite sprite1 = (Sprite)particles.get(k);
            if(age < (duration / 3) << 1)
            {
                if(sprite1.effect == null)
                    continue;
                sprite1.effect.drawFrame(sprite1.range, sprite1.x, sprite1.y, 0, 3, g);
                continue;
            }
            if(sprite1.effect == null)
                continue;
            int kk = sprite1.range;
            if(kk == 0)
                kk = 3;
            sprite1.effect.drawFrame(kk, sprite1.x, sprite1.y, 0, 3, g);
        }

    }

    /**
     * Draws bolts by frameKind: below 4 with sprite, 4 to 7 with primarySprite, 8 and above as
     * coloured lines like drawBolts.
     */
    private void drawDiscs(ScaledGraphics g)
    {
        for(int k = 0; k < beams.size(); k++)
        {
            Beam beam1 = (Beam)beams.get(k);
            if(beam1 == null)
                continue;
            if(beam1.frameKind < 4)
            {
                sprite.drawFrameFromStart(beam1.age % sprite.frameCount, beam1.startX / 1000, beam1.startY / 1000, 0, 3, g);
                continue;
            }
            if(beam1.frameKind < 8)
            {
                primarySprite.drawFrameFromStart(beam1.age % primarySprite.frameCount, beam1.startX / 1000, beam1.startY / 1000, 0, 3, g);
            } else
            {
                int l = 0;
                if(k / 2 < boltColors.length)
                    l = boltColors[k / 2];
                g.setColor(l);
                g.drawThickLine(beam1.startX / 1000, beam1.startY / 1000, beam1.endX / 1000, beam1.endY / 1000);
                if(beam1.glow)
                    g.drawThickLine(beam1.startX / 1000 + 1, beam1.startY / 1000, beam1.endX / 1000 + 1, beam1.endY / 1000);
            }
        }

    }

    /**
     * Spawns one to three rising particles, each with one of two sprites picked at random, and
     * sets spanX 50 px above the start as the removal limit used by step.
     */
    private void spawnFalling()
    {
        duration = MathUtil.randomRange(23, 27);
        int i = MathUtil.randomRange(1, 3);
        spanX = posY - 50;
        for(int i1 = 0; i1 < i; i1++)
        {
            Sprite sprite1 = new Sprite();
            sprite1.x = posX + MathUtil.randomSigned(15);
            sprite1.y = posY + MathUtil.randomSigned(8);
            if(MathUtil.randomInt(10) % 2 == 0)
                sprite1.effect = new FrameSprite(157);
            else
                sprite1.effect = new FrameSprite(158);
            sprite1.defense = MathUtil.randomInt(2);
            sprite1.velocityY = -MathUtil.randomRange(1, 3);
            particles.add(sprite1);
        }

    }

    /**
     * Draws each particle with its own sprite, at three ticks per frame.
     */
    private void drawParticleSprites(ScaledGraphics g)
    {
        for(int i = 0; i < particles.size(); i++)
        {
            Sprite sprite1 = (Sprite)particles.get(i);
            if(sprite1.effect != null)
                sprite1.effect.drawFrame(sprite1.age / 3 % sprite1.effect.frameCount, sprite1.x, sprite1.y, 0, 33, g);
        }

    }

    /**
     * Maps an icon kind to an effect phase; every value it returns lies in 66 to 87, the
     * particle-burst phases, and unlisted kinds get 67.
     */
    public static short mapSprite(int iconKind)
    {
        if(iconKind == 0 || iconKind == 2 || iconKind == 3 || iconKind == 17 || iconKind == 29 || iconKind == 31)
            return 74;
        if(iconKind == 1 || iconKind == 20 || iconKind == 27 || iconKind == 30 || iconKind == 32 || iconKind == 34 || iconKind == 35 || iconKind == 36)
            return 73;
        if(iconKind == 4 || iconKind == 16)
            return 75;
        if(iconKind == 5 || iconKind == 8)
            return 72;
        if(iconKind == 6 || iconKind == 7 || iconKind == 24 || iconKind == 40)
            return 67;
        if(iconKind == 9 || iconKind == 19 || iconKind == 28)
            return 70;
        if(iconKind == 10 || iconKind == 11 || iconKind == 12 || iconKind == 13 || iconKind == 25 || iconKind == 37)
            return 69;
        if(iconKind == 14 || iconKind == 15 || iconKind == 18 || iconKind == 25 || iconKind == 23)
            return 71;
        if(iconKind == 21 || iconKind == 22 || iconKind == 26 || iconKind == 33)
            return 66;
        if(iconKind == 38)
            return 68;
        if(iconKind == 39)
            return 76;
        if(iconKind == 41 || iconKind == 42 || iconKind == 43 || iconKind == 60)
            return 87;
        if(iconKind == 44 || iconKind == 53 || iconKind == 54 || iconKind == 56 || iconKind == 61)
            return 82;
        if(iconKind == 45)
            return 84;
        if(iconKind == 46 || iconKind == 52 || iconKind == 58)
            return 78;
        if(iconKind == 47 || iconKind == 57)
            return 80;
        if(iconKind == 48 || iconKind == 49 || iconKind == 51 || iconKind == 59)
            return 77;
        if(iconKind == 50)
            return 86;
        if(iconKind == 55)
            return 79;
        if(iconKind == 62)
            return 67;
        if(iconKind == 63)
            return 70;
        if(iconKind == 64)
            return 67;
        if(iconKind == 65)
            return 67;
        if(iconKind == 66)
            return 78;
        if(iconKind == 67)
            return 84;
        if(iconKind == 68)
            return 68;
        if(iconKind == 69)
            return 78;
        if(iconKind == 70)
            return 79;
        if(iconKind == 71)
            return 73;
        if(iconKind == 72)
            return 78;
        if(iconKind == 73)
            return 66;
        if(iconKind == 74)
            return 78;
        if(iconKind == 75)
            return 67;
        if(iconKind == 76)
            return 67;
        if(iconKind == 77)
            return 73;
        if(iconKind == 78)
            return 68;
        if(iconKind == 79)
            return 69;
        if(iconKind == 80)
            return 67;
        if(iconKind == 81)
            return 73;
        if(iconKind == 82)
            return 69;
        if(iconKind == 83)
            return 69;
        if(iconKind == 84)
            return 75;
        if(iconKind == 85)
            return 66;
        if(iconKind == 86)
            return 71;
        if(iconKind == 87)
            return 73;
        if(iconKind == 88)
            return 68;
        if(iconKind == 89)
            return 77;
        if(iconKind == 90)
            return 79;
        if(iconKind == 91)
            return 76;
        if(iconKind == 92)
            return 71;
        if(iconKind == 93)
            return 67;
        if(iconKind == 94)
            return 79;
        if(iconKind == 95)
            return 69;
        if(iconKind == 96)
            return 73;
        if(iconKind == 97)
            return 73;
        if(iconKind == 98)
            return 71;
        if(iconKind == 99)
            return 69;
        if(iconKind == 100)
            return 66;
        if(iconKind == 101)
            return 67;
        if(iconKind == 102)
            return 69;
        if(iconKind == 103)
            return 70;
        if(iconKind == 104)
            return 70;
        if(iconKind == 105)
            return 73;
        if(iconKind == 96)
            return 67;
        return 67;
    }

    /**
     * Spawns 30 particles with a fixed 12-tick duration; the sprite depends on a random value:
     * below 7 the first, below 12 the second, otherwise the third.
     */
    private void spawnDrops()
    {
        duration = 12;
        for(int i = 0; i < 30; i++)
        {
            Sprite sprite1 = new Sprite();
            sprite1.x = posX + MathUtil.randomSigned(10);
            // y subtracts a signed random offset, so particles start up to 8 px above or below the
            // point.
            sprite1.y = posY - MathUtil.randomSigned(8);
            int r = MathUtil.randomInt(20);
            if(r < 7)
                sprite1.effect = new FrameSprite(181);
            else
            if(r < 12)
                sprite1.effect = new FrameSprite(182);
            else
                sprite1.effect = new FrameSprite(183);
            sprite1.range = MathUtil.randomInt(sprite1.effect.frameCount);
            sprite1.velocityY = -MathUtil.randomRange(3, 11);
            sprite1.velocityX = MathUtil.randomRange(0, 3);
            if(i % 2 == 0)
                sprite1.velocityX = -sprite1.velocityX;
            particles.add(sprite1);
        }

    }

    /**
     * Drops the shared palette; spawnBolts reads it, so cinitclone must run again before bolts are
     * built.
     */
    public static void clears()
    {
        palette = null;
    }

    /**
     * Fills the shared palette with three rows of three colours; rows are chosen by colorSet in
     * spawnBolts.
     */
    public static void cinitclone()
    {
        palette = (new int[][] {
            new int[] {
                -466912, -479160, -1
            }, new int[] {
                -9732096, -4133256, -1
            }, new int[] {
                -14369793, -4790017, -1
            }
        });
    }

    /**
     * Default 10-entry zero sequence, used as-is by phases that never assign one, such as 88.
     */
    private byte frameSeq[] = new byte[10];
    /**
     * Particle list holding Sprite items; the string passed is only a label.
     */
    private ObjectList particles = new ObjectList("EffectEnd VecEffEnd");
    /**
     * resetCounter and yOffset are used only by phase 61; yOffset is passed to drawFrame as a
     * vertical shift.
     */
    private int resetCounter = 0;
    private int yOffset = 0;
    /**
     * skillType is a per-effect value: sprite choice for 155, palette row for 122/141/156, and the
     * number shown by 109 to 112.
     */
    private int skillType = 0;
    /**
     * startTime holds milliseconds from MainGameScreen.frameTime, either a start mark or a
     * deadline depending on the phase.
     */
    private long startTime;
    /**
     * duration7 is supplied by the fullest constructor: milliseconds for 34, 61, 122, 141 and 156,
     * seconds for 147.
     */
    private int duration7;
    /**
     * wasHeld records that phase 61 was sinking while the key was held.
     */
    private boolean wasHeld = false;
    /**
     * blink lets step hide phase 91 on alternate ticks.
     */
    private boolean blink = true;
    /**
     * offsetX and offsetY begin as half the sprite size; some phases reuse them as running offsets
     * (200, 109 to 112, 154).
     */
    private int offsetX;
    private int offsetY;
    /**
     * Shared palette rows indexed by colorSet; filled in the static initializer.
     */
    private static int palette[][];
    /**
     * One colour per bolt pair, rebuilt by every spawnBolts call.
     */
    private int boltColors[];
    private int colorSet = 0;
    /**
     * spreadX and spreadY are the length range passed to spawnBolts and spawnRing when they are
     * rebuilt.
     */
    private int spreadX;
    private int spreadY;
    /**
     * Frame sets for ring beams, each frame held three ticks.
     */
    private int ringFramesA[] = {
        1, 1, 1, 2, 2, 2
    };
    private int ringFramesB[] = {
        3, 3, 3, 4, 4, 4
    };

    /**
     * Runs once when the class loads: calls Static.regClass(28) and fills the palette so bolts can
     * be coloured before any instance exists.
     */
    static 
    {
        Static.regClass(28);
        cinitclone();
    }
}

/*
 * Loads a boss's composite sprite data from a stream into a shared monster template, and drives
 * one boss monster's per-tick behaviour and drawing. loadBoss fills a MonsterDef with part sizes
 * and per-frame part layouts. The constructor asks the server for that data through
 * sendGetBossData, and drawOverlay builds each frame from those parts, asking again every 300
 * frames while the data is absent. update runs one of two paths: a skill state machine keyed by
 * typeCode (startSkill sets 0, startPursuit sets 1, autoAttack moves it to 2, resetState returns
 * it to -1), or, while typeCode is -1, a hand-written AI per questId. onEvent starts an attack by
 * setting isAttacking and chasing, and the AI branches then use up that state frame by frame. The
 * frame tables built in setupAnimations are indexed by action state, and their values index the
 * template's per-frame layouts.
 */
package game8;

import java.io.DataInputStream;

/**
 * Boss variant of Monster. A boss whose questId is listed in drawOverlay is drawn as a composite
 * of separately loaded part images placed by per-frame layouts. Any other boss is drawn from a
 * single sprite sheet cut into frameInterval horizontal strips.
 */
public final class BossMonster extends Monster
{

    /**
     * Reads one boss record in a fixed order: short monster id, byte part count, one 9-byte record
     * per part, short layout count, one layout per animation frame, then a trailing block that is
     * read and discarded. The data lands on the template found by id, so every BossMonster with
     * that questId shares it. The read order is the wire format, so any change here must match the
     * sender byte for byte.
     */
    public static void loadBoss(DataInputStream stream, boolean flag)
    {
        try
        {
            // The id read first picks the template that receives everything that follows, so the
            // stream must sit at the start of a boss record when this is called.
            short monsterId = stream.readShort();
            DataInputStream data = stream;
            try
            {
                // Read as a signed byte. A count above 127 comes out negative, the array
                // allocation then throws NegativeArraySizeException, and the inner catch ends the
                // load.
                byte count = data.readByte();
                MonsterDef def;
                (def = Monster.findTemplate(monsterId)).skills = new GameImage[count];
                def.attacks = new Vec3[count];
                // Each part record is a byte part number, two shorts that are skipped, then a
                // short width and a short height, 9 bytes in all. For example, a count of 3
                // consumes 27 bytes. The part number goes into the file name, and y and z later
                // become the source width and height in drawRegion.
                for (int i = 0; i < def.skills.length; i++)
                {
                    def.attacks[i] = new Vec3();
                    def.attacks[i].x = data.readByte();
                    // These two shorts are read only to keep the stream aligned with the record
                    // layout. Removing the reads would shift every later field.
                    data.readShort();
                    data.readShort();
                    def.attacks[i].y = data.readShort();
                    def.attacks[i].z = data.readShort();
                    // For monsterId 6 and part number 2, the path built is
                    // "/mon/boss/6/6_small2.png".
                    def.skills[i] = GameImage.loadImage(
                            new StringBuffer("/mon/boss/").append(monsterId).append("/").append(
                                        monsterId).append("_small").append(def.attacks[i].x).append(".png").toString());
                    // the part image is dropped again and loaded on demand when drawn
                    def.skills[i] = null;
                }
                // One PixelData per animation frame. The values in the frame tables from
                // setupAnimations index this array, so a table value must stay below the count
                // read here.
                def.items = new PixelData[data.readShort()];
                for (int i = 0; i < def.items.length; i++)
                {
                    def.items[i] = new PixelData();
                    // Each layout is a byte entry count followed by that many 5-byte entries
                    // (short, short, byte). For example, a layout with 4 entries takes 1 + 4 × 5 =
                    // 21 bytes.
                    byte count1 =  data.readByte();
                    def.items[i].primaryShorts = new short[count1];
                    def.items[i].secondaryShorts = new short[count1];
                    def.items[i].rawBytes = new byte[count1];
                    for (int j = 0; j < count1; j++)
                    {
                        // primaryShorts holds each part's horizontal offset from posX, which
                        // drawOverlay mirrors when facing 2. secondaryShorts holds the vertical
                        // offset from posY. rawBytes holds the part index into skills and attacks.
                        def.items[i].primaryShorts[j] =  data.readShort();
                        def.items[i].secondaryShorts[j] =  data.readShort();
                        def.items[i].rawBytes[j] =  data.readByte();
                    }
                }
                // The trailing shorts and the two bytes after them are consumed without being
                // stored, so the stream ends up just past this record.
                short extraCount = data.readShort();
                for (int i = 0; i < extraCount; i++)
                {
                    data.readShort();
                }
                data.readByte();
                data.readByte();
                return;
            }
            catch (Exception e)
            {
                // Any exception while reading the body ends the load here. Arrays already placed
                // on the template stay, possibly only partly filled, and the method returns
                // normally.
                new StringBuffer("Err load tool boss:").append(e.toString()).toString();
                return;
            }
        }
        catch (Exception e)
        {
            // This outer handler only covers the first readShort of the monster id, since the
            // inner block catches everything after it.
            new StringBuffer("Err LoadBoss:").append(e.toString()).toString();
            return;
        }
    }
    /**
     * Number of frames stacked vertically in a single-sheet boss image. drawOverlay divides the
     * image height by it, so a 340-pixel sheet gives frames 85 pixels tall.
     */
    private int frameInterval;
    /**
     * Set to a random value from 50 to 150 in the constructor. Boss 6 uses it as a modulus on
     * GameScreen2.frameCount to decide when to turn around while idle.
     */
    private int attackDelay;
    /**
     * Makes the death effect spawn only once per death. It is cleared on every tick the boss is
     * alive.
     */
    private boolean deathFxSent;
    /**
     * Counts ticks after the death effect was sent. At 50 the boss is hidden.
     */
    private int deathTimer;
    /**
     * Counts ticks spent with no followTarget in bosses 6 and 13. Reaching 200 puts the boss back
     * to rest through restart.
     */
    private int idleTicks11;
    /**
     * Selects the resting variant of the frame tables for bosses 6 and 13. Boss 13's update also
     * rewrites rows of spriteParts while it is true.
     */
    private boolean idleMode;
    /**
     * Set when the dash bosses begin their attack action. While it is set, the trail effects
     * spawned on even frames are suppressed.
     */
    private boolean retreating;
    /**
     * Boss 34 captures its target's x here once per attack. The value -1 means nothing has been
     * captured yet.
     */
    private int lockedX;
    /**
     * Frame that typeCode 0 jumps back to once animFrame reaches loopFrame.
     */
    private int restFrame;
    /**
     * Upper bound for the typeCode 0 loop and lower bound for the typeCode 1 loop.
     */
    private int loopFrame;
    /**
     * Once animFrame reaches this in typeCode 1, it jumps back to loopFrame.
     */
    private int endFrame;
    /**
     * The alt bounds replace the three above while healthBarStep is 1, which selects action 13.
     * Only bosses 108 and 34 assign them, so the others keep 0.
     */
    private int altRestFrame;
    private int altLoopFrame;
    private int altEndFrame;
    /**
     * Overlay sprite drawn while the boss is paused, created lazily on the first paused draw for
     * bosses 67 and 27.
     */
    private FrameSprite effect2;
    /**
     * True while typeCode 0 is still working through moveQueue. finishSkill clears it, but only
     * when the boss is not paused.
     */
    private boolean casting;
    /**
     * Speed saved while a skill moves the boss at speed 10. The value -1 means no speed is saved.
     */
    private int pendingAction;
    /**
     * Destination x of skill 123, which typeCode 1 moves toward and aims its hitbox at.
     */
    private int targetX7;
    /**
     * Current skill. 120 and 123 get special handling in update, and setActionType maps it to
     * healthBarStep. resetState sets it to -1.
     */
    private short skillId;
    /**
     * Passed through unchanged to GameScreen4.spawnAttack when a dash or ranged boss fires.
     */
    private short effectParam;
    /**
     * While true, typeCode 1 moves on to typeCode 2 as soon as its condition holds. startSkill
     * clears it, so code outside this class must set it again.
     */
    public boolean autoAttack;
    /**
     * Builds a boss at (x, y) from server fields. The generic sprite table from npcCode is used
     * unless setupAnimations knows the questId.
     */
    public BossMonster(short questId, int id, byte npcRole, byte npcCode, String displayName, int x, int y, int maxHp, int hp, short extra, short strength, byte factionType)
    {
        super(id, x, y);
        this.frameInterval = 4;
        this.attackDelay = 0;
        this.deathFxSent = false;
        this.deathTimer = 0;
        this.idleTicks11 = 0;
        this.idleMode = true;
        this.retreating = false;
        this.lockedX = -1;
        this.effect2 = null;
        this.casting = false;
        this.pendingAction = -1;
        this.autoAttack = true;
        this.questId = questId;
        this.npcRole = npcRole;
        this.npcCode = npcCode;
        this.displayName = displayName;
        this.strength = strength;
        this.isReturning = false;
        // Generic table for the npc code. setupAnimations replaces it for every questId it
        // handles, and a single-sheet boss keeps it.
        this.spriteParts = MonsterDef.tablesFor(this.npcCode);
        this.frameInterval = 4;
        this.setFacing(0);
        // Size -1 means unknown. A known boss gets its size in setupAnimations, and a single-sheet
        // boss takes it from its image in drawOverlay.
        this.height = -1;
        this.width = -1;
        // Rolled speed, which setupAnimations overwrites for every listed boss except 6. For
        // example, boss 13 always ends up at speed 1 and boss 20 at 3.
        this.moveSpeed = this.rollSpeed();
        this.maxHp = maxHp;
        this.hp = hp;
        this.attackPower = 10;
        // A boss created with hp 0 or less starts in the dead branch of update and plays its death
        // sequence right away.
        if (this.hp > 0)
        {
            this.isDeadState = false;
        }
        else
        {
            this.isDeadState = true;
        }
        this.isFalling = false;
        this.isGrounded = false;
        this.isJumping = false;
        this.isAttacking = false;
        this.healthBarStep = -1;
        this.factionType = factionType;
        // Gives each boss its own idle turning rhythm. Boss 6 turns when frameCount is a multiple
        // of this value.
        this.attackDelay = MathUtil.randomRange(50, 150);
        this.effect2 = null;
        // Has to run after the defaults above, because it overwrites width, height, moveSpeed,
        // attackPower and spriteParts for known bosses.
        this.setupAnimations();
        // Asks for the part data that loadBoss reads. Until it arrives, drawOverlay draws nothing
        // for composite bosses and repeats this request.
        NetCommands.getInstance().sendGetBossData(this.questId);
    }

    /**
     * Builds the frame tables and animation bounds for each known questId, and does nothing for
     * any other id. Each row is indexed by action state and each byte is an index into the
     * template's layouts. Boss 13's update also calls it to restore tables it has rewritten while
     * idle.
     */
    private void setupAnimations()
    {
        switch (this.questId)
        {
        default:
            break;

        case 6: // '\006'
        {
            this.width = 70;
            this.height = 85;
            // Thirteen rows, so valid actions are 0 to 12. Row 2 is the normal attack, row 9 the
            // alternate attack, row 4 the death action, and row 12 the skill loop from
            // updateAnimation.
            byte frames[][] = new byte[13][];
            // Elements not assigned stay 0, so this row plays layout 0 for five ticks, layout 1
            // for five, layout 2 for five and layout 1 for five, a 20-tick cycle.
            byte row0[] = new byte[20];
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 1;
            row0[9] = 1;
            row0[10] = 2;
            row0[11] = 2;
            row0[12] = 2;
            row0[13] = 2;
            row0[14] = 2;
            row0[15] = 1;
            row0[16] = 1;
            row0[17] = 1;
            row0[18] = 1;
            row0[19] = 1;
            frames[0] = row0;
            frames[1] = (new byte[] {
                3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 
                5, 5, 5, 5, 5, 4, 4, 4, 4, 4
            });
            // Attack row used when onEvent gets an offer of type 0. Boss 6's update fires once
            // animFrame passes 3.
            frames[2] = (new byte[] {
                6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 
                11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 
                12, 12, 11, 11, 10, 10, 9, 9, 8, 8
            });
            frames[3] = (new byte[] {
                23, 24, 25, 24, 24, 24, 23, 23, 23, 26, 
                26, 26, 27, 27
            });
            frames[4] = (new byte[] {
                13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 
                14, 14
            });
            byte row5[] = new byte[6];
            row5[3] = 1;
            row5[4] = 1;
            row5[5] = 1;
            frames[5] = row5;
            byte row6[] = new byte[6];
            row6[3] = 1;
            row6[4] = 1;
            row6[5] = 1;
            frames[6] = row6;
            byte row7[] = new byte[2];
            row7[1] = 1;
            frames[7] = row7;
            byte row8[] = new byte[2];
            row8[1] = 1;
            frames[8] = row8;
            // Alternate attack row used when the offer type is not 0. Boss 6 fires at frames 4, 10
            // and 16 of this 29-frame row.
            frames[9] = (new byte[] {
                16, 17, 18, 19, 20, 20, 21, 22, 22, 21, 
                20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 
                22, 21, 21, 19, 19, 18, 18, 17, 17
            });
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            frames[12] = (new byte[] {
                6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 
                11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 
                8, 8
            });
            this.spriteParts = frames;
            // Worked case: row 12 has 22 frames. typeCode 0 plays up to frame 14 and jumps back to
            // 8, typeCode 1 loops frames 15 to 19, and typeCode 2 resets once animFrame reaches 22
            // − 3 = 19.
            this.restFrame = 8;
            this.loopFrame = 15;
            this.endFrame = 20;
            break;
        }

        // Boss 13's rows 0, 2, 3 and 9 are rewritten by update while it rests. Calling
        // setupAnimations again rebuilds this whole table, which is how those rows come back.
        case 13: // '\r'
        {
            this.width = 60;
            this.height = 40;
            byte frames[][] = new byte[13][];
            byte row0[] = new byte[20];
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 1;
            row0[9] = 1;
            row0[10] = 2;
            row0[11] = 2;
            row0[12] = 2;
            row0[13] = 2;
            row0[14] = 2;
            row0[15] = 1;
            row0[16] = 1;
            row0[17] = 1;
            row0[18] = 1;
            row0[19] = 1;
            frames[0] = row0;
            frames[1] = (new byte[] {
                3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 
                5, 5, 5, 5, 5, 4, 4, 4, 4, 4
            });
            frames[2] = (new byte[] {
                6, 6, 6, 4, 4, 4, 10, 10, 11, 11, 
                10, 10
            });
            frames[3] = (new byte[] {
                14, 14, 15, 15, 16, 16, 15
            });
            frames[4] = (new byte[] {
                17, 18, 19, 18
            });
            byte row5[] = new byte[6];
            row5[3] = 1;
            row5[4] = 1;
            row5[5] = 1;
            frames[5] = row5;
            byte row6[] = new byte[6];
            row6[3] = 1;
            row6[4] = 1;
            row6[5] = 1;
            frames[6] = row6;
            byte row7[] = new byte[2];
            row7[1] = 1;
            frames[7] = row7;
            byte row8[] = new byte[2];
            row8[1] = 1;
            frames[8] = row8;
            frames[9] = (new byte[] {
                6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 
                11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 
                13, 13, 13
            });
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            frames[12] = (new byte[] {
                6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 
                11, 11, 13, 13, 13
            });
            this.spriteParts = frames;
            this.restFrame = 4;
            this.loopFrame = 11;
            this.endFrame = 13;
            // Bosses with their own case here deal one tile size as attackPower instead of the
            // constructor's 10.
            this.attackPower = 1 * TileMap.tileSize;
            this.moveSpeed = 1;
            break;
        }

        case 20: // '\024'
        {
            this.width = 70;
            this.height = 56;
            byte frames[][] = new byte[13][];
            byte row0[] = new byte[20];
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 1;
            row0[9] = 1;
            row0[10] = 2;
            row0[11] = 2;
            row0[12] = 2;
            row0[13] = 2;
            row0[14] = 2;
            row0[15] = 1;
            row0[16] = 1;
            row0[17] = 1;
            row0[18] = 1;
            row0[19] = 1;
            frames[0] = row0;
            frames[1] = (new byte[] {
                4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 
                3, 3, 7, 7, 8, 8, 7, 7
            });
            // The first three frames are left at 0, so the attack starts on layout 0 before moving
            // through layouts 11, 10 and 9.
            byte row2[] = new byte[18];
            row2[3] = 11;
            row2[4] = 11;
            row2[5] = 10;
            row2[6] = 9;
            row2[7] = 9;
            row2[8] = 10;
            row2[9] = 11;
            row2[10] = 11;
            row2[11] = 12;
            row2[12] = 12;
            row2[13] = 13;
            row2[14] = 13;
            row2[15] = 13;
            row2[16] = 12;
            row2[17] = 12;
            frames[2] = row2;
            frames[3] = (new byte[] {
                23, 23, 24, 24, 25, 25, 24, 24
            });
            frames[4] = (new byte[] {
                23, 23, 26, 26, 23, 23, 27, 27
            });
            frames[5] = (new byte[] {
                4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 
                3, 3, 7, 7, 8, 8, 7, 7
            });
            frames[6] = (new byte[] {
                4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 
                3, 3, 7, 7, 8, 8, 7, 7
            });
            frames[7] = (new byte[] {
                4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 
                3, 3, 7, 7, 8, 8, 7, 7
            });
            // Frames 25 and 26 stay 0 and the last three are 1, so this row settles back on the
            // idle layouts.
            byte row8[] = new byte[30];
            row8[3] = 22;
            row8[4] = 22;
            row8[5] = 21;
            row8[6] = 21;
            row8[7] = 20;
            row8[8] = 20;
            row8[9] = 19;
            row8[10] = 19;
            row8[11] = 20;
            row8[12] = 20;
            row8[13] = 19;
            row8[14] = 19;
            row8[15] = 20;
            row8[16] = 20;
            row8[17] = 19;
            row8[18] = 19;
            row8[19] = 20;
            row8[20] = 20;
            row8[21] = 21;
            row8[22] = 21;
            row8[23] = 22;
            row8[24] = 22;
            row8[27] = 1;
            row8[28] = 1;
            row8[29] = 1;
            frames[8] = row8;
            frames[9] = (new byte[] {
                17, 16, 15, 14, 14, 15, 16, 17, 17, 18, 
                18, 17, 17, 18, 18
            });
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            byte row12[] = new byte[33];
            row12[3] = 11;
            row12[4] = 11;
            row12[5] = 10;
            row12[6] = 10;
            row12[7] = 15;
            row12[8] = 14;
            row12[9] = 14;
            row12[10] = 15;
            row12[11] = 16;
            row12[12] = 17;
            row12[13] = 17;
            row12[14] = 18;
            row12[15] = 18;
            row12[16] = 17;
            row12[17] = 17;
            row12[18] = 18;
            row12[19] = 18;
            row12[20] = 10;
            row12[21] = 9;
            row12[22] = 9;
            row12[23] = 10;
            row12[24] = 11;
            row12[25] = 11;
            row12[26] = 12;
            row12[27] = 12;
            row12[28] = 13;
            row12[29] = 13;
            row12[30] = 13;
            row12[31] = 12;
            row12[32] = 12;
            frames[12] = row12;
            this.spriteParts = frames;
            // Row 12 has 33 frames. typeCode 0 loops 7 to 18, typeCode 1 loops 19 to 31, and
            // typeCode 2 resets at frame 30.
            this.restFrame = 7;
            this.loopFrame = 19;
            this.endFrame = 32;
            this.attackPower = 1 * TileMap.tileSize;
            this.moveSpeed = 3;
            break;
        }

        // Boss 108 has fourteen rows so that action 13 exists. setActionType picks it for skill
        // 139, and the alt bounds below apply to it.
        case 108: // 'l'
        {
            this.deathPhase = 1;
            this.width = 50;
            this.height = 40;
            // Rows 5, 6, 7 and 9 hold one frame and rows 8, 10 and 11 hold two, so those actions
            // show layouts 0 and 1 only.
            byte frames[][] = new byte[14][];
            byte row0[] = new byte[12];
            row0[4] = 1;
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 2;
            row0[9] = 2;
            row0[10] = 2;
            row0[11] = 2;
            frames[0] = row0;
            frames[1] = (new byte[] {
                3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 
                3, 3, 5, 5, 5, 5
            });
            frames[2] = (new byte[] {
                14, 14, 15, 16, 16, 16, 16, 17, 17, 17, 
                17
            });
            frames[3] = (new byte[] {
                18, 18, 18, 18, 21, 21, 21, 21
            });
            frames[4] = (new byte[] {
                19, 19, 19, 20, 20, 20
            });
            byte row5[] = new byte[1];
            frames[5] = row5;
            byte row6[] = new byte[1];
            frames[6] = row6;
            byte row7[] = new byte[1];
            frames[7] = row7;
            byte row8[] = new byte[2];
            row8[1] = 1;
            frames[8] = row8;
            byte row9[] = new byte[1];
            frames[9] = row9;
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            frames[12] = (new byte[] {
                3, 3, 3, 8, 8, 8, 6, 6, 6, 7, 
                7, 7, 6, 6, 6, 7, 7, 7, 6, 6, 
                6, 7, 7, 7, 13, 13, 13, 13, 13, 13, 
                3, 3, 3
            });
            frames[13] = (new byte[] {
                9, 9, 9, 10, 10, 10, 11, 11, 12, 12, 
                13, 13, 11, 11, 11, 12, 12, 13, 13, 11, 
                11, 12, 12, 11, 11, 12, 12, 13, 13, 13, 
                12, 12, 3, 3, 3
            });
            this.spriteParts = frames;
            this.attackPower = 1 * TileMap.tileSize;
            this.moveSpeed = 2;
            this.restFrame = 6;
            this.loopFrame = 23;
            this.endFrame = 32;
            // For row 13 (35 frames): typeCode 0 loops 6 to 28, typeCode 1 loops 29 to 33, and
            // typeCode 2 resets at 32.
            this.altRestFrame = 6;
            this.altLoopFrame = 29;
            this.altEndFrame = 34;
            break;
        }

        // Boss 41 is 180 tall, so its shots start at posY − 180 + 90, which is 90 above posY. It
        // also sets deathPhase 3 and isPetActive.
        case 41: // ')'
        {
            this.deathPhase = 3;
            this.isPetActive = true;
            this.width = 50;
            this.height = 180;
            byte frames[][] = new byte[13][];
            byte row0[] = new byte[32];
            row0[4] = 1;
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 2;
            row0[9] = 2;
            row0[10] = 2;
            row0[11] = 2;
            row0[12] = 1;
            row0[13] = 1;
            row0[14] = 1;
            row0[15] = 1;
            row0[20] = 3;
            row0[21] = 3;
            row0[22] = 3;
            row0[23] = 3;
            row0[24] = 4;
            row0[25] = 4;
            row0[26] = 4;
            row0[27] = 4;
            row0[28] = 3;
            row0[29] = 3;
            row0[30] = 3;
            row0[31] = 3;
            frames[0] = row0;
            // Row 1 repeats row 0 element for element.
            byte row1[] = new byte[32];
            row1[4] = 1;
            row1[5] = 1;
            row1[6] = 1;
            row1[7] = 1;
            row1[8] = 2;
            row1[9] = 2;
            row1[10] = 2;
            row1[11] = 2;
            row1[12] = 1;
            row1[13] = 1;
            row1[14] = 1;
            row1[15] = 1;
            row1[20] = 3;
            row1[21] = 3;
            row1[22] = 3;
            row1[23] = 3;
            row1[24] = 4;
            row1[25] = 4;
            row1[26] = 4;
            row1[27] = 4;
            row1[28] = 3;
            row1[29] = 3;
            row1[30] = 3;
            row1[31] = 3;
            frames[1] = row1;
            frames[2] = (new byte[] {
                16, 16, 16, 17, 17, 17, 18, 18, 19, 19, 
                20, 20, 21, 21, 22, 22, 23, 23, 24, 24, 
                25, 25, 26, 26, 27, 27, 22, 22, 23, 23, 
                21, 21, 20, 20, 21, 21
            });
            frames[3] = (new byte[] {
                27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 
                31, 30, 30, 29, 29, 28, 28, 27, 27, 27
            });
            // Death row. drawOverlay holds boss 41 on the last frame of the dead action instead of
            // wrapping it.
            frames[4] = (new byte[] {
                37, 37, 38, 38, 39, 39, 40, 40, 41, 42, 
                43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 
                51, 51, 52, 52, 52, 52, 52
            });
            byte row5[] = new byte[1];
            frames[5] = row5;
            byte row6[] = new byte[1];
            frames[6] = row6;
            byte row7[] = new byte[1];
            frames[7] = row7;
            byte row8[] = new byte[2];
            row8[1] = 1;
            frames[8] = row8;
            byte row9[] = new byte[1];
            frames[9] = row9;
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            frames[12] = (new byte[] {
                14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 
                19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 
                19, 18, 18, 17, 16, 15
            });
            this.spriteParts = frames;
            this.attackPower = 1 * TileMap.tileSize;
            this.moveSpeed = 2;
            this.restFrame = 5;
            this.loopFrame = 13;
            this.endFrame = 21;
            break;
        }

        // Bosses 42 and 43 share these tables. Their update code and death effect differ from the
        // others in the same ways.
        case 42: // '*'
        case 43: // '+'
        {
            this.deathPhase = 3;
            this.width = 50;
            this.height = 70;
            byte frames[][] = new byte[13][];
            byte row0[] = new byte[32];
            row0[4] = 1;
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 2;
            row0[9] = 2;
            row0[10] = 2;
            row0[11] = 2;
            row0[12] = 1;
            row0[13] = 1;
            row0[14] = 1;
            row0[15] = 1;
            row0[20] = 3;
            row0[21] = 3;
            row0[22] = 3;
            row0[23] = 3;
            row0[24] = 4;
            row0[25] = 4;
            row0[26] = 4;
            row0[27] = 4;
            row0[28] = 3;
            row0[29] = 3;
            row0[30] = 3;
            row0[31] = 3;
            frames[0] = row0;
            byte row1[] = new byte[32];
            row1[4] = 1;
            row1[5] = 1;
            row1[6] = 1;
            row1[7] = 1;
            row1[8] = 2;
            row1[9] = 2;
            row1[10] = 2;
            row1[11] = 2;
            row1[12] = 1;
            row1[13] = 1;
            row1[14] = 1;
            row1[15] = 1;
            row1[20] = 3;
            row1[21] = 3;
            row1[22] = 3;
            row1[23] = 3;
            row1[24] = 4;
            row1[25] = 4;
            row1[26] = 4;
            row1[27] = 4;
            row1[28] = 3;
            row1[29] = 3;
            row1[30] = 3;
            row1[31] = 3;
            frames[1] = row1;
            frames[2] = (new byte[] {
                5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 
                10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 
                13, 14, 15
            });
            frames[3] = (new byte[] {
                27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 
                31, 30, 30, 29, 29, 28, 28, 27, 27, 27
            });
            // Long looped death row, which drawOverlay wraps to frame 0 when it ends.
            frames[4] = (new byte[] {
                28, 28, 29, 29, 30, 30, 31, 31, 32, 32, 
                33, 33, 34, 34, 35, 35, 36, 36, 35, 35, 
                34, 34, 33, 33, 32, 32, 33, 33, 34, 34, 
                35, 35, 36, 36, 35, 35, 34, 34
            });
            byte row5[] = new byte[1];
            frames[5] = row5;
            byte row6[] = new byte[1];
            frames[6] = row6;
            byte row7[] = new byte[1];
            frames[7] = row7;
            byte row8[] = new byte[2];
            row8[1] = 1;
            frames[8] = row8;
            byte row9[] = new byte[1];
            frames[9] = row9;
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            frames[12] = (new byte[] {
                5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 
                9, 9, 10, 10, 10, 10, 11, 12, 13, 14, 
                13, 14, 13, 14, 13, 14, 15
            });
            this.spriteParts = frames;
            this.attackPower = 1 * TileMap.tileSize;
            this.moveSpeed = 2;
            this.restFrame = 8;
            this.loopFrame = 15;
            this.endFrame = 21;
            break;
        }

        // Boss 34 has fourteen rows. Row 13 and the alt bounds are used when skill 123 sets
        // healthBarStep to 1.
        case 34: // '"'
        {
            this.width = 70;
            this.height = 55;
            byte frames[][] = new byte[14][];
            byte row0[] = new byte[20];
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 1;
            row0[9] = 1;
            row0[10] = 2;
            row0[11] = 2;
            row0[12] = 2;
            row0[13] = 2;
            row0[14] = 2;
            row0[15] = 1;
            row0[16] = 1;
            row0[17] = 1;
            row0[18] = 1;
            row0[19] = 1;
            frames[0] = row0;
            byte row1[] = new byte[14];
            row1[3] = 3;
            row1[4] = 3;
            row1[5] = 3;
            row1[6] = 3;
            row1[10] = 4;
            row1[11] = 4;
            row1[12] = 4;
            row1[13] = 4;
            frames[1] = row1;
            // Sixteen frames, the last three 0. The dash attack fires once animFrame reaches 16 −
            // 6 = 10.
            byte row2[] = new byte[16];
            row2[3] = 12;
            row2[4] = 13;
            row2[5] = 14;
            row2[6] = 15;
            row2[7] = 13;
            row2[8] = 12;
            row2[9] = 16;
            row2[10] = 16;
            row2[11] = 17;
            row2[12] = 17;
            frames[2] = row2;
            frames[3] = (new byte[] {
                18, 18, 19, 19, 20, 20, 19, 19
            });
            frames[4] = (new byte[] {
                18, 18, 21, 22, 22, 21
            });
            byte row5[] = new byte[14];
            row5[3] = 3;
            row5[4] = 3;
            row5[5] = 3;
            row5[6] = 3;
            row5[10] = 4;
            row5[11] = 4;
            row5[12] = 4;
            row5[13] = 4;
            frames[5] = row5;
            byte row6[] = new byte[14];
            row6[3] = 3;
            row6[4] = 3;
            row6[5] = 3;
            row6[6] = 3;
            row6[10] = 4;
            row6[11] = 4;
            row6[12] = 4;
            row6[13] = 4;
            frames[6] = row6;
            byte row7[] = new byte[14];
            row7[3] = 3;
            row7[4] = 3;
            row7[5] = 3;
            row7[6] = 3;
            row7[10] = 4;
            row7[11] = 4;
            row7[12] = 4;
            row7[13] = 4;
            frames[7] = row7;
            byte row8[] = new byte[18];
            row8[3] = 12;
            row8[4] = 13;
            row8[5] = 14;
            row8[6] = 14;
            row8[7] = 14;
            row8[8] = 15;
            row8[9] = 15;
            row8[10] = 15;
            row8[11] = 13;
            row8[12] = 13;
            row8[13] = 12;
            frames[8] = row8;
            frames[9] = (new byte[] {
                5, 5, 6, 6, 7, 7, 8, 8
            });
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            byte row12[] = new byte[43];
            row12[2] = 12;
            row12[3] = 13;
            row12[4] = 14;
            row12[5] = 14;
            row12[6] = 14;
            row12[7] = 15;
            row12[8] = 15;
            row12[9] = 15;
            row12[10] = 13;
            row12[11] = 13;
            row12[12] = 12;
            row12[15] = 12;
            row12[16] = 13;
            row12[17] = 14;
            row12[18] = 15;
            row12[19] = 13;
            row12[20] = 12;
            row12[21] = 16;
            row12[22] = 16;
            row12[23] = 17;
            row12[24] = 17;
            row12[28] = 12;
            row12[29] = 13;
            row12[30] = 14;
            row12[31] = 14;
            row12[32] = 14;
            row12[33] = 15;
            row12[34] = 15;
            row12[35] = 15;
            row12[36] = 13;
            row12[37] = 13;
            row12[38] = 12;
            frames[12] = row12;
            frames[13] = (new byte[] {
                9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 
                11, 11, 10, 10, 10, 10, 11, 11, 11, 11, 
                10, 10, 10, 5, 5, 6, 6, 7, 7, 8, 8
            });
            this.spriteParts = frames;
            this.attackPower = 1 * TileMap.tileSize;
            this.moveSpeed = 2;
            // Row 12 has 43 frames, so typeCode 2 resets at 40. With the alt bounds, row 13 (31
            // frames) loops 4 to 21, then 22 to 29, and resets at 28.
            this.restFrame = 13;
            this.loopFrame = 24;
            this.endFrame = 42;
            this.altRestFrame = 4;
            this.altLoopFrame = 22;
            this.altEndFrame = 30;
            break;
        }

        // Boss 27 keeps the default 13 rows. Its paused overlay in drawOverlay is sprite 70 placed
        // 35 pixels in front.
        case 27: // '\033'
        {
            this.width = 70;
            this.height = 55;
            byte frames[][] = new byte[13][];
            byte row0[] = new byte[20];
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 1;
            row0[9] = 1;
            row0[10] = 2;
            row0[11] = 2;
            row0[12] = 2;
            row0[13] = 2;
            row0[14] = 2;
            row0[15] = 1;
            row0[16] = 1;
            row0[17] = 1;
            row0[18] = 1;
            row0[19] = 1;
            frames[0] = row0;
            frames[1] = (new byte[] {
                2, 2, 3, 4, 3, 2, 2, 5, 6, 5
            });
            frames[2] = (new byte[] {
                7, 7, 8, 8, 9, 9, 8, 8, 9, 9, 
                8, 8, 9, 9, 8, 8
            });
            frames[3] = (new byte[] {
                14, 14, 21, 22, 23, 24, 23, 22, 23, 24
            });
            frames[4] = (new byte[] {
                22, 23, 24, 23
            });
            frames[5] = (new byte[] {
                2, 2, 3, 4, 3, 2, 2, 5, 6, 5
            });
            frames[6] = (new byte[] {
                2, 2, 3, 4, 3, 2, 2, 5, 6, 5
            });
            frames[7] = (new byte[] {
                2, 2, 3, 4, 3, 2, 2, 5, 6, 5
            });
            frames[8] = (new byte[] {
                8, 8, 10, 10, 10, 11, 11, 12, 12, 11, 
                11, 13, 13, 11, 11, 12, 12, 11, 11, 13, 
                13, 11, 11, 12, 12
            });
            frames[9] = (new byte[] {
                14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 
                19, 19, 18, 18, 19, 19, 20, 20, 19, 19, 
                18, 18, 17, 16, 15
            });
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            frames[12] = (new byte[] {
                14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 
                19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 
                19, 18, 18, 17, 16, 15
            });
            this.spriteParts = frames;
            this.attackPower = 1 * TileMap.tileSize;
            this.moveSpeed = 2;
            this.restFrame = 5;
            this.loopFrame = 13;
            this.endFrame = 22;
            break;
        }

        // Boss 74's skill row has 60 frames with runs of 0 in the gaps, and its bounds 6, 27 and
        // 43 cut it into the typeCode 0 and 1 loops.
        case 74: // 'J'
        {
            this.deathPhase = 1;
            this.width = 70;
            this.height = 55;
            byte frames[][] = new byte[13][];
            byte row0[] = new byte[20];
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 1;
            row0[9] = 1;
            row0[10] = 2;
            row0[11] = 2;
            row0[12] = 2;
            row0[13] = 2;
            row0[14] = 2;
            row0[15] = 1;
            row0[16] = 1;
            row0[17] = 1;
            row0[18] = 1;
            row0[19] = 1;
            frames[0] = row0;
            byte row1[] = new byte[16];
            row1[4] = 3;
            row1[5] = 3;
            row1[6] = 3;
            row1[7] = 3;
            row1[8] = 4;
            row1[9] = 4;
            row1[10] = 4;
            row1[11] = 4;
            row1[12] = 3;
            row1[13] = 3;
            row1[14] = 3;
            row1[15] = 3;
            frames[1] = row1;
            frames[2] = (new byte[] {
                2, 2, 2, 7, 7, 7, 8, 8, 9, 9, 
                9, 10, 10, 10
            });
            frames[3] = (new byte[] {
                14, 14, 15, 15, 16, 16, 15, 15
            });
            frames[4] = (new byte[] {
                11, 11, 12, 12, 13, 13, 12, 12
            });
            byte row5[] = new byte[1];
            frames[5] = row5;
            byte row6[] = new byte[1];
            frames[6] = row6;
            byte row7[] = new byte[1];
            frames[7] = row7;
            byte row8[] = new byte[2];
            row8[1] = 1;
            frames[8] = row8;
            byte row9[] = new byte[1];
            frames[9] = row9;
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            byte row12[] = new byte[60];
            row12[0] = 10;
            row12[1] = 10;
            row12[2] = 10;
            row12[3] = 10;
            row12[4] = 10;
            row12[5] = 10;
            row12[10] = 1;
            row12[11] = 1;
            row12[12] = 1;
            row12[13] = 1;
            row12[14] = 2;
            row12[15] = 2;
            row12[16] = 2;
            row12[17] = 2;
            row12[18] = 2;
            row12[19] = 1;
            row12[20] = 1;
            row12[21] = 1;
            row12[22] = 1;
            row12[23] = 1;
            row12[24] = 2;
            row12[25] = 2;
            row12[26] = 2;
            row12[27] = 2;
            row12[28] = 7;
            row12[29] = 7;
            row12[30] = 11;
            row12[31] = 11;
            row12[32] = 12;
            row12[33] = 12;
            row12[34] = 11;
            row12[35] = 11;
            row12[36] = 7;
            row12[37] = 7;
            row12[38] = 11;
            row12[39] = 11;
            row12[40] = 12;
            row12[41] = 12;
            row12[42] = 11;
            row12[43] = 11;
            row12[44] = 10;
            row12[45] = 10;
            row12[46] = 10;
            row12[47] = 10;
            row12[52] = 1;
            row12[53] = 1;
            row12[54] = 1;
            row12[55] = 1;
            row12[56] = 1;
            row12[57] = 2;
            row12[58] = 2;
            row12[59] = 2;
            frames[12] = row12;
            this.spriteParts = frames;
            this.attackPower = 1 * TileMap.tileSize;
            this.moveSpeed = 2;
            this.restFrame = 6;
            this.loopFrame = 27;
            this.endFrame = 43;
            break;
        }

        // Boss 67 is the widest at 90. Its paused overlay sits 90 pixels in front, matching that
        // width.
        case 67: // 'C'
        {
            this.deathPhase = 1;
            this.width = 90;
            this.height = 55;
            byte frames[][] = new byte[13][];
            byte row0[] = new byte[20];
            row0[5] = 1;
            row0[6] = 1;
            row0[7] = 1;
            row0[8] = 1;
            row0[9] = 1;
            row0[10] = 2;
            row0[11] = 2;
            row0[12] = 2;
            row0[13] = 2;
            row0[14] = 2;
            row0[15] = 1;
            row0[16] = 1;
            row0[17] = 1;
            row0[18] = 1;
            row0[19] = 1;
            frames[0] = row0;
            byte row1[] = new byte[20];
            row1[3] = 3;
            row1[4] = 3;
            row1[5] = 4;
            row1[6] = 4;
            row1[7] = 4;
            row1[8] = 3;
            row1[9] = 3;
            row1[13] = 5;
            row1[14] = 5;
            row1[15] = 6;
            row1[16] = 6;
            row1[17] = 6;
            row1[18] = 5;
            row1[19] = 5;
            frames[1] = row1;
            frames[2] = (new byte[] {
                2, 2, 7, 8, 8, 9, 9, 9, 9, 7, 
                7, 2, 2
            });
            frames[3] = (new byte[] {
                12, 12, 13, 13, 14, 14, 13, 13
            });
            frames[4] = (new byte[] {
                12, 12, 15, 15, 12, 12, 16, 16
            });
            byte row5[] = new byte[1];
            frames[5] = row5;
            byte row6[] = new byte[1];
            frames[6] = row6;
            byte row7[] = new byte[1];
            frames[7] = row7;
            byte row8[] = new byte[2];
            row8[1] = 1;
            frames[8] = row8;
            byte row9[] = new byte[1];
            frames[9] = row9;
            byte row10[] = new byte[2];
            row10[1] = 1;
            frames[10] = row10;
            byte row11[] = new byte[2];
            row11[1] = 1;
            frames[11] = row11;
            byte row12[] = new byte[49];
            row12[0] = 2;
            row12[1] = 2;
            row12[2] = 7;
            row12[3] = 9;
            row12[4] = 9;
            row12[5] = 8;
            row12[6] = 8;
            row12[7] = 10;
            row12[8] = 10;
            row12[9] = 11;
            row12[10] = 11;
            row12[11] = 10;
            row12[12] = 10;
            row12[13] = 8;
            row12[14] = 8;
            row12[15] = 10;
            row12[16] = 10;
            row12[17] = 11;
            row12[18] = 11;
            row12[19] = 10;
            row12[20] = 10;
            row12[21] = 11;
            row12[22] = 11;
            row12[23] = 10;
            row12[24] = 10;
            row12[25] = 8;
            row12[26] = 8;
            row12[27] = 10;
            row12[28] = 10;
            row12[29] = 11;
            row12[30] = 11;
            row12[31] = 8;
            row12[32] = 8;
            row12[33] = 9;
            row12[34] = 9;
            row12[35] = 7;
            row12[36] = 7;
            row12[40] = 1;
            row12[41] = 1;
            row12[42] = 1;
            row12[43] = 2;
            row12[44] = 2;
            row12[45] = 2;
            row12[46] = 1;
            row12[47] = 1;
            row12[48] = 1;
            frames[12] = row12;
            this.spriteParts = frames;
            this.attackPower = 1 * TileMap.tileSize;
            this.moveSpeed = 2;
            this.restFrame = 7;
            this.loopFrame = 18;
            this.endFrame = 30;
            break;
        }
        }
    }

    /**
     * Advances the boss one tick. While alive, typeCode ≠ -1 runs the skill state machine and
     * typeCode -1 runs the questId AI. When dead, it holds the death action and, for bosses other
     * than 108, plays the death effect and hides the boss after 50 ticks.
     */
    public final void update()
    {
        super.update();
        if (!this.isDeadState)
        {
            // Cleared on each living tick, so a boss that dies again later replays its death
            // effect and timer.
            this.deathTimer = 0;
            this.deathFxSent = false;
            if (this.typeCode != -1)
            {
                // typeCode 0: the skill is either still moving through moveQueue (casting) or
                // looping its rest section until startPursuit.
                if (this.typeCode == 0)
                {
                    if (this.casting)
                    {
                        // Movement flags are cleared while casting, and the move runs at speed 10.
                        this.setFlags(false, false);
                        if (this.pendingAction == -1)
                        {
                            // The real speed is saved only once. Later ticks see a value other
                            // than -1 and keep it. For example, a speed of 2 is saved, 10 is used,
                            // and finishSkill puts back 2.
                            this.pendingAction = this.moveSpeed;
                        }
                        this.moveSpeed = 10;
                        // finishSkill is retried on every tick the queue is empty, because a
                        // paused boss leaves casting true.
                        if (this.moveQueue.size() <= 0)
                        {
                            this.finishSkill();
                        }
                    }
                    else
                    {
                        this.updateAnimation();
                        // Bounds depend on healthBarStep, so bosses 34 and 108 loop the alt window
                        // of row 13 when their skill selects it.
                        int loopFrame = this.loopFrame;
                        int restFrame = this.restFrame;
                        if (this.healthBarStep == 1)
                        {
                            loopFrame = this.altLoopFrame;
                            restFrame = this.altRestFrame;
                        }
                        // With boss 6's bounds, a frame reaching 15 jumps to 8, so frames 8 to 14
                        // repeat.
                        if (this.animFrame >= loopFrame)
                        {
                            this.animFrame = restFrame;
                        }
                    }
                    // For skill 120, on every frame that is a multiple of 12, two effects appear
                    // 10 pixels either side of a point 20 pixels in front. At posX 100 and facing
                    // 0, that point is 120 and the effects land at 110 and 130.
                    if (this.skillId == 120)
                    {
                        final GameEntity entity = this;
                        if (this.animFrame % 12 == 0)
                        {
                            final int dx = (entity.facingDir == 2) ? (entity.posX - 20) : (entity.posX + 20);
                            GameScreen4.spawnEffect(5, dx - 10, entity.posY, 0, 2);
                            GameScreen4.spawnEffect(5, dx + 10, entity.posY, 0, 0);
                        }
                    }
                }
                else if (this.typeCode == 1)
                {
                    // typeCode 1 loops the section between the loop and end bounds until it moves
                    // on to typeCode 2.
                    this.updateAnimation();
                    int endFrame = this.endFrame;
                    int loopFrame = this.loopFrame;
                    if (this.healthBarStep == 1)
                    {
                        endFrame = this.altEndFrame;
                        loopFrame = this.altLoopFrame;
                    }
                    if (this.animFrame >= endFrame)
                    {
                        this.animFrame = loopFrame;
                    }
                    final BossMonster self = this;
                    // With autoAttack set, any skill other than 123 moves on at once, while skill
                    // 123 waits until it is within 5 pixels of targetX7. For example, posX 97 and
                    // target 100 gives a gap of 3, so it moves on.
                    if (this.autoAttack && (self.skillId != 123 || MathUtil.abs(self.targetX7 - self.posX) <= 5))
                    {
                        self.typeCode = 2;
                    }
                    // Skill 123 dash: velocity is zeroed, trail effects spawn on even frames, and
                    // a hitbox is sent at targetX7 every tick.
                    if (this.skillId == 123)
                    {
                        final BossMonster self2 = this;
                        self.velX = 0;
                        self2.velY = 0;
                        final int dx2 = self2.targetX7 - self2.posX;
                        if (self2.animFrame % 2 == 0)
                        {
                            if (self2.facingDir == 2)
                            {
                                GameScreen4.spawnEffect(5, self2.posX, self2.posY, 0, 0);
                            }
                            else if (self2.facingDir == 0)
                            {
                                GameScreen4.spawnEffect(5, self2.posX, self2.posY, 0, 2);
                            }
                        }
                        self2.emitHitbox(self2.targetX7, self2.posY, 5, 50, 50, self2.moveSpeed);
                        // While the gap is 5 or more, the rest of this tick is skipped. Once
                        // closer, the boss faces the target x.
                        if (MathUtil.abs(dx2) >= 5)
                        {
                            return;
                        }
                        self2.velX = 0;
                        self2.velY = 0;
                        if (self2.targetX7 >= self2.posX)
                        {
                            self2.setFacing(0);
                        }
                        else
                        {
                            self2.setFacing(2);
                        }
                    }
                }
                else if (this.typeCode == 2)
                {
                    // typeCode 2 plays the row out: it resets three frames before the end, and
                    // again at the last frame as a fallback.
                    if (this.animFrame >= this.spriteParts[this.actionState].length - 3)
                    {
                        // Bosses 42 and 43 shake the HUD timer and drop three effects 10 pixels
                        // apart at the boss's feet when the skill ends.
                        if (this.questId == 43 || this.questId == 42)
                        {
                            GameScreen2.hud.timer = 130;
                            GameScreen4.spawnEffect(52, this.posX - 10, this.posY, 0, 0);
                            GameScreen4.spawnEffect(52, this.posX, this.posY, 0, 0);
                            GameScreen4.spawnEffect(52, this.posX + 10, this.posY, 0, 0);
                        }
                        this.resetState();
                    }
                    if (this.animFrame >= this.spriteParts[this.actionState].length - 1)
                    {
                        this.resetState();
                    }
                }
            }
            else
            {
                // AI per questId, used when no scripted skill is active. An unknown questId does
                // nothing here.
                switch (this.questId)
                {
                default:
                    break;

                // Boss 13 rests curled up when it has no target, wakes when its action changes,
                // and lies down again after 200 target-less ticks.
                case 13: // '\r'
                    final BossMonster self3 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self4 = self3;
                        self3.setFlags(false, false);
                        self4.updateBox(self4.posX, self4.posY, self4.width, self4.height);
                        self4.updateAi();
                        if (self4.actionState == 6)
                        {
                            self4.resetPath();
                        }
                        // While resting with no target, rows 0 and 3 show only layout 9, and the
                        // attack rows begin with a 10-frame wake-up run before the normal attack
                        // frames.
                        if (self4.idleMode && self4.followTarget == null)
                        {
                            self4.spriteParts[0] = (new byte[] {
                                9
                            });
                            self4.spriteParts[3] = (new byte[] {
                                9
                            });
                            self4.spriteParts[2] = (new byte[] {
                                9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 
                                4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 
                                10, 10
                            });
                            self4.spriteParts[9] = (new byte[] {
                                9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 
                                4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 
                                12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 
                                11, 11, 13, 13, 13
                            });
                        }
                        // Any action other than 0 ends rest. The idle counter is reset and row 0
                        // goes back to the standing cycle.
                        if (self4.actionState != 0)
                        {
                            self4.idleMode = false;
                            self4.idleTicks11 = 0;
                            final byte frames[][] = self4.spriteParts;
                            final byte row0[] = new byte[20];
                            row0[5] = 1;
                            row0[6] = 1;
                            row0[7] = 1;
                            row0[8] = 1;
                            row0[9] = 1;
                            row0[10] = 2;
                            row0[11] = 2;
                            row0[12] = 2;
                            row0[13] = 2;
                            row0[14] = 2;
                            row0[15] = 1;
                            row0[16] = 1;
                            row0[17] = 1;
                            row0[18] = 1;
                            row0[19] = 1;
                            frames[0] = row0;
                        }
                        if (self4.followTarget != null)
                        {
                            // A dead follow target is dropped here, so the next tick counts idle
                            // ticks instead.
                            if (self4.followTarget.isDeadState)
                            {
                                self4.followTarget = null;
                            }
                            else
                            {
                                GameEntity.pursue(self4.followTarget, self4);
                            }
                        }
                        else
                        {
                            // idleTicks11 is only reset when the action changes, so after the
                            // lie-down it keeps counting past 200.
                            ++self4.idleTicks11;
                            if (self4.idleTicks11 >= 200)
                            {
                                // Exactly at 200 the frame is reset and row 0 becomes the lie-down
                                // sequence, which runs once.
                                if (self4.idleTicks11 == 200)
                                {
                                    self4.animFrame = 0;
                                    self4.spriteParts[0] = (new byte[] {
                                        4, 4, 6, 6, 6, 7, 7, 7, 8, 8, 
                                        9, 9
                                    });
                                }
                                // When the lie-down reaches its last frame, row 0 is pinned to
                                // layout 9 and rest mode begins.
                                if (self4.animFrame >= self4.spriteParts[0].length - 1)
                                {
                                    self4.spriteParts[0] = (new byte[] {
                                        9
                                    });
                                    self4.idleMode = true;
                                    self4.restart();
                                }
                            }
                        }
                    }
                    else
                    {
                        final BossMonster self4 = self3;
                        if (!self3.chasing)
                        {
                            // After an attack has fired, the boss waits for the row to end and
                            // then returns to action 0. If it was resting, the full tables are
                            // rebuilt.
                            if (self4.animFrame >= self4.spriteParts[self4.actionState].length - 1)
                            {
                                self4.setAction(0);
                                self4.resetFrame();
                                if (self4.idleMode)
                                {
                                    self4.idleMode = false;
                                    self4.setupAnimations();
                                }
                            }
                        }
                        else
                        {
                            // Firing phase: the boss stands still, plays row 2 or 9 as chosen by
                            // onEvent, and fires once animFrame passes the threshold.
                            self4.idleMode = false;
                            self4.velX = 0;
                            self4.velY = 0;
                            if (self4.healthBarStep == 0)
                            {
                                if (self4.actionState != 2)
                                {
                                    self4.setAction(2);
                                }
                                int dist = 8;
                                if (self4.idleMode)
                                {
                                    dist = 18;
                                }
                                if (self4.animFrame > dist)
                                {
                                    GameScreen4.spawnAttack(self4.attackTarget, self4, self4.fireTargets);
                                    // Clearing chasing moves the next tick to the recovery branch,
                                    // so the shot fires only once.
                                    self4.chasing = false;
                                }
                            }
                            else
                            {
                                if (self4.actionState != 9)
                                {
                                    self4.setAction(9);
                                }
                                int dist = 6;
                                if (self4.idleMode)
                                {
                                    dist = 18;
                                }
                                if (self4.animFrame > dist)
                                {
                                    GameScreen4.spawnAttack(self4.attackTarget, self4, self4.fireTargets);
                                    self4.chasing = false;
                                }
                            }
                        }
                    }
                    this.updateTick();
                    break;

                // Dash pattern shared with bosses 20, 67, 74 and, with changes, 34. The boss
                // records a home point, closes on its target, attacks, and then comes back to
                // home.
                case 27: // '\033'
                    final BossMonster self5 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self6 = self5;
                        if (!self5.isAttacking)
                        {
                            self6.setFlags(false, false);
                        }
                        self6.updateBox(self6.posX, self6.posY, self6.width, self6.height);
                        self6.updateAi();
                        if (self6.actionState == 6)
                        {
                            self6.resetPath();
                        }
                        if (self6.followTarget != null)
                        {
                            if (self6.followTarget.isDeadState)
                            {
                                self6.followTarget = null;
                            }
                            else
                            {
                                GameEntity.pursue(self6.followTarget, self6);
                            }
                        }
                    }
                    else
                    {
                        final BossMonster self6 = self5;
                        if (!self5.chasing)
                        {
                            // Return phase: when the attack row ends, the boss switches to action
                            // 1 and sets flagged to start the return.
                            self6.retreating = false;
                            if (self6.animFrame >= self6.spriteParts[self6.actionState].length - 1)
                            {
                                self6.setAction(1);
                                self6.flagged = true;
                            }
                            final int dx3 = self6.damageTaken - self6.posX;
                            // Once within 20 pixels of home, or when isInRange toward home returns
                            // false, the boss snaps to the stored home point and goes idle.
                            if (self6.flagged && (MathUtil.abs(dx3) < 20 || !self6.isInRange(self6.damageTaken, self6.comboCount, 1, 1, 100, 100, self6.followTarget.moveSpeed + 2, 5, true)))
                            {
                                self6.posX = self6.damageTaken;
                                self6.posY = self6.comboCount;
                                self6.flagged = false;
                                self6.setAction(0);
                                self6.resetFrame();
                            }
                        }
                        else
                        {
                            self6.velX = 0;
                            self6.velY = 0;
                            int dx3 = 0;
                            if (self6.followTarget != null)
                            {
                                dx3 = self6.followTarget.posX - self6.posX;
                            }
                            // damageTaken and comboCount hold the home x and y for this pattern.
                            // They are recorded once per attack, on the first chasing tick.
                            if (!self6.flagged)
                            {
                                self6.flagged = true;
                                self6.damageTaken = self6.posX;
                                self6.comboCount = self6.posY;
                            }
                            if (self6.actionState != 2)
                            {
                                // The attack row starts when the target is under 20 pixels away or
                                // isInRange toward it returns false. Frame 0 and retreating are
                                // set then.
                                if (self6.followTarget != null && (MathUtil.abs(dx3) < 20 || !self6.isInRange(self6.followTarget.posX, self6.posY, self6.followTarget.width, self6.followTarget.height, 100, 100, self6.followTarget.moveSpeed + 2, 5, true)))
                                {
                                    self6.retreating = true;
                                    self6.velX = 0;
                                    self6.velY = 0;
                                    self6.setAction(2);
                                    self6.animFrame = 0;
                                }
                            }
                            else
                            {
                                // The shot starts 35 pixels in front of the boss and 5 pixels up.
                                // At posX 200 and facing 2 that is (165, posY − 5).
                                final int sx = self6.posX + ((self6.facingDir == 0) ? 35 : -35);
                                final int sy = self6.posY - 5;
                                // Row 2 has 16 frames, so the shot fires at frame 12, and the home
                                // flag is cleared for the return.
                                if (self6.animFrame >= self6.spriteParts[self6.actionState].length - 4)
                                {
                                    GameScreen4.spawnAttack(-1, self6.attackTarget, self6, self6.fireTargets, sx, sy, self6.effectParam);
                                    self6.chasing = false;
                                    self6.flagged = false;
                                }
                            }
                            // Trail effects appear on even frames only while closing in. Their
                            // direction argument is the reverse of the facing.
                            if (!self6.retreating && self6.animFrame % 2 == 0)
                            {
                                if (self6.facingDir == 2)
                                {
                                    GameScreen4.spawnEffect(5, self6.posX, self6.posY, 0, 0);
                                }
                                else if (self6.facingDir == 0)
                                {
                                    GameScreen4.spawnEffect(5, self6.posX, self6.posY, 0, 2);
                                }
                            }
                        }
                    }
                    this.updateTick();
                    break;

                // Boss 6 has no box or flag upkeep. Row 0 switches between a standing cycle while
                // idle and a walking cycle otherwise, and there is no updateTick call.
                case 6: // '\006'
                    final BossMonster self7 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self8 = self7;
                        if (self7.idleMode)
                        {
                            final byte frames[][] = self8.spriteParts;
                            final byte row0[] = new byte[20];
                            row0[5] = 1;
                            row0[6] = 1;
                            row0[7] = 1;
                            row0[8] = 1;
                            row0[9] = 1;
                            row0[10] = 2;
                            row0[11] = 2;
                            row0[12] = 2;
                            row0[13] = 2;
                            row0[14] = 2;
                            row0[15] = 1;
                            row0[16] = 1;
                            row0[17] = 1;
                            row0[18] = 1;
                            row0[19] = 1;
                            frames[0] = row0;
                        }
                        else
                        {
                            self8.spriteParts[0] = (new byte[] {
                                3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 
                                5, 5, 5, 5, 5, 4, 4, 4, 4, 4
                            });
                        }
                        if (self8.followTarget != null)
                        {
                            GameEntity.pursue(self8.followTarget, self8);
                            self8.idleMode = false;
                        }
                        // With no target, the boss counts toward a rest at 200. Before that, it
                        // turns around whenever frameCount is a multiple of attackDelay. With
                        // attackDelay 80, that happens at frames 80, 160 and so on.
                        if (self8.followTarget == null)
                        {
                            ++self8.idleTicks11;
                            if (self8.idleTicks11 >= 200)
                            {
                                self8.animFrame = 0;
                                self8.idleMode = true;
                                self8.restart();
                            }
                            else if (self8.idleTicks11 < 200 && GameScreen2.frameCount % self8.attackDelay == 0)
                            {
                                self8.setFacing((self8.facingDir == 2) ? 0 : 2);
                            }
                        }
                        else
                        {
                            GameEntity.pursue(self8.followTarget, self8);
                        }
                        self8.updateAi();
                        if (self8.followTarget != null && self8.followTarget.isDeadState)
                        {
                            self8.followTarget = null;
                        }
                    }
                    else
                    {
                        final BossMonster self8 = self7;
                        if (self7.chasing)
                        {
                            self8.idleMode = false;
                            self8.velX = 0;
                            self8.velY = 0;
                            // Offer type 0 fires a single shot once animFrame passes 3. Any other
                            // type plays row 9 and fires at frames 4, 10 and 16, ending the attack
                            // on the third shot.
                            if (self8.healthBarStep == 0)
                            {
                                if (self8.actionState != 2)
                                {
                                    self8.setAction(2);
                                }
                                if (self8.animFrame > 3)
                                {
                                    GameScreen4.spawnAttack(self8.attackTarget, self8, self8.fireTargets);
                                    self8.chasing = false;
                                }
                            }
                            else
                            {
                                if (self8.actionState != 9)
                                {
                                    self8.setAction(9);
                                }
                                if (self8.animFrame == 4)
                                {
                                    GameScreen4.spawnAttack(self8.attackTarget, self8, self8.fireTargets);
                                }
                                if (self8.animFrame == 10)
                                {
                                    GameScreen4.spawnAttack(self8.attackTarget, self8, self8.fireTargets);
                                }
                                if (self8.animFrame == 16)
                                {
                                    GameScreen4.spawnAttack(self8.attackTarget, self8, self8.fireTargets);
                                    self8.chasing = false;
                                }
                            }
                        }
                        else if (self8.animFrame >= self8.spriteParts[self8.actionState].length - 1)
                        {
                            // After firing, the boss goes back to action 0 once the current row
                            // reaches its last frame.
                            self8.setAction(0);
                            self8.resetFrame();
                        }
                    }
                    break;

                // Boss 108 keeps the usual box and pursuit upkeep, and fires exactly when the
                // attack row reaches frame 8.
                case 108: // 'l'
                    final BossMonster self9 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self10 = self9;
                        if (!self9.isAttacking)
                        {
                            self10.setFlags(false, false);
                        }
                        self10.updateBox(self10.posX, self10.posY, self10.width, self10.height);
                        self10.updateAi();
                        if (self10.actionState == 6)
                        {
                            self10.resetPath();
                        }
                        if (self10.followTarget != null)
                        {
                            if (self10.followTarget.isDeadState)
                            {
                                self10.followTarget = null;
                            }
                            else
                            {
                                GameEntity.pursue(self10.followTarget, self10);
                            }
                        }
                    }
                    else
                    {
                        final BossMonster self10 = self9;
                        if (!self9.chasing)
                        {
                            if (self10.animFrame >= self10.spriteParts[self10.actionState].length - 1)
                            {
                                self10.setAction(0);
                                self10.resetFrame();
                            }
                        }
                        else
                        {
                            if (self10.actionState != 2)
                            {
                                self10.setAction(2);
                            }
                            if (self10.animFrame == 8)
                            {
                                GameScreen4.spawnAttack(self10.attackTarget, self10, self10.fireTargets);
                                self10.chasing = false;
                            }
                        }
                    }
                    this.updateTick();
                    break;

                // Boss 41 does only AI upkeep while idle. When attacking, it sends its targets out
                // one at a time instead of all at once.
                case 41: // ')'
                    final BossMonster self11 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self12 = self11;
                        self11.updateAi();
                    }
                    else
                    {
                        final BossMonster self12 = self11;
                        if (!self11.chasing)
                        {
                            if (self12.animFrame >= self12.spriteParts[self12.actionState].length - 1)
                            {
                                self12.setAction(0);
                                self12.resetFrame();
                            }
                        }
                        else
                        {
                            self12.velX = 0;
                            self12.velY = 0;
                            if (self12.actionState != 2)
                            {
                                self12.setAction(2);
                            }
                            // After frame 8, each even frame sends the first remaining target and
                            // removes it. With three targets, the shots land on frames 10, 12 and
                            // 14, and chasing clears after the third.
                            if (self12.animFrame > 8)
                            {
                                // every second frame fires one of the queued targets
                                if (self12.animFrame % 2 == 0)
                                {
                                    final ItemList fireTargets = new ItemList();
                                    fireTargets.add((BuffEntry) self12.fireTargets.get(0));
                                    GameScreen4.spawnAttack(-1, self12.attackTarget, self12, fireTargets, self12.posX, self12.posY - self12.height + 90, self12.effectParam);
                                    self12.fireTargets.removeAt(0);
                                }
                                if (self12.fireTargets.size() <= 0)
                                {
                                    self12.chasing = false;
                                }
                            }
                        }
                    }
                    break;

                // Bosses 42 and 43 fire all targets at once after frame 10, together with the same
                // HUD timer and three ground effects that end their skills.
                case 42: // '*'
                case 43: // '+'
                    final BossMonster self13 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self14 = self13;
                        self13.updateAi();
                    }
                    else
                    {
                        final BossMonster self14 = self13;
                        if (!self13.chasing)
                        {
                            if (self14.animFrame >= self14.spriteParts[self14.actionState].length - 1)
                            {
                                self14.setAction(0);
                                self14.resetFrame();
                            }
                        }
                        else
                        {
                            self14.velX = 0;
                            self14.velY = 0;
                            if (self14.actionState != 2)
                            {
                                self14.setAction(2);
                            }
                            if (self14.animFrame > 10)
                            {
                                GameScreen2.hud.timer = 130;
                                GameScreen4.spawnAttack(-1, self14.attackTarget, self14, self14.fireTargets, self14.posX, self14.posY - self14.height + 90, self14.effectParam);
                                GameScreen4.spawnEffect(52, self14.posX - 10, self14.posY, 0, 0);
                                GameScreen4.spawnEffect(52, self14.posX, self14.posY, 0, 0);
                                GameScreen4.spawnEffect(52, self14.posX + 10, self14.posY, 0, 0);
                                self14.chasing = false;
                            }
                        }
                    }
                    break;

                // Boss 34 follows the dash pattern, but aims at the target x captured at the start
                // of the attack and faces the target while it attacks.
                case 34: // '"'
                    final BossMonster self15 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self16 = self15;
                        if (!self15.isAttacking)
                        {
                            self16.setFlags(false, false);
                        }
                        self16.updateBox(self16.posX, self16.posY, self16.width, self16.height);
                        self16.updateAi();
                        if (self16.actionState == 6)
                        {
                            self16.resetPath();
                        }
                        if (self16.followTarget != null)
                        {
                            if (self16.followTarget.isDeadState)
                            {
                                self16.followTarget = null;
                            }
                            else
                            {
                                GameEntity.pursue(self16.followTarget, self16);
                            }
                        }
                    }
                    else
                    {
                        final BossMonster self16 = self15;
                        if (!self15.chasing)
                        {
                            self16.retreating = false;
                            // The return begins at the end of row 2, or straight away if the boss
                            // is in some other action when chasing ends.
                            if (self16.actionState == 2)
                            {
                                if (self16.animFrame >= self16.spriteParts[self16.actionState].length - 1)
                                {
                                    self16.setAction(1);
                                    self16.flagged = true;
                                }
                            }
                            else
                            {
                                self16.flagged = true;
                            }
                            if (self16.flagged && (MathUtil.abs(self16.offsetX) < 20 || !self16.isInRange(self16.damageTaken, self16.comboCount, 1, 1, 100, 100, self16.followTarget.moveSpeed + 2, 5, true)))
                            {
                                self16.posX = self16.damageTaken;
                                self16.posY = self16.comboCount;
                                self16.flagged = false;
                                // The captured target x is cleared on arriving home, so the next
                                // attack captures a new position.
                                self16.lockedX = -1;
                                self16.setAction(0);
                                self16.resetFrame();
                            }
                        }
                        else
                        {
                            self16.velX = 0;
                            self16.velY = 0;
                            int dx4 = 0;
                            // The target x is captured once per attack, so a target that moves
                            // afterwards does not change where the dash aims.
                            if (self16.followTarget != null && self16.lockedX == -1)
                            {
                                self16.lockedX = self16.followTarget.posX;
                            }
                            if (self16.lockedX != -1)
                            {
                                dx4 = self16.lockedX - self16.posX;
                            }
                            if (!self16.flagged)
                            {
                                self16.flagged = true;
                                self16.damageTaken = self16.posX;
                                self16.comboCount = self16.posY;
                            }
                            if (self16.lockedX != -1)
                            {
                                if (self16.actionState != 2)
                                {
                                    if (self16.followTarget != null && (MathUtil.abs(dx4) < 20 || !self16.isInRange(self16.lockedX, self16.posY, self16.followTarget.width, self16.followTarget.height, 100, 100, self16.followTarget.moveSpeed + 2, 5, true)))
                                    {
                                        self16.retreating = true;
                                        self16.velX = 0;
                                        self16.velY = 0;
                                        self16.setAction(2);
                                        self16.animFrame = 0;
                                    }
                                }
                                else
                                {
                                    final int sx2 = self16.posX + ((self16.facingDir == 0) ? 35 : -35);
                                    final int sy2 = self16.posY - 5;
                                    if (self16.followTarget != null)
                                    {
                                        // The facing is set to the target's side, as for the
                                        // other bosses.
                                        if (self16.followTarget.posX < self16.posX)
                                        {
                                            self16.setFacing(2);
                                        }
                                        else
                                        {
                                            self16.setFacing(0);
                                        }
                                    }
                                    // Row 2 of boss 34 has 16 frames, so the shot fires at frame
                                    // 10.
                                    if (self16.animFrame >= self16.spriteParts[self16.actionState].length - 6)
                                    {
                                        GameScreen4.spawnAttack(-1, self16.attackTarget, self16, self16.fireTargets, sx2, sy2, self16.effectParam);
                                        self16.chasing = false;
                                        self16.flagged = false;
                                    }
                                }
                            }
                            if (!self16.retreating && self16.animFrame % 2 == 0)
                            {
                                if (self16.facingDir == 2)
                                {
                                    GameScreen4.spawnEffect(5, self16.posX, self16.posY, 0, 0);
                                }
                                else if (self16.facingDir == 0)
                                {
                                    GameScreen4.spawnEffect(5, self16.posX, self16.posY, 0, 2);
                                }
                            }
                        }
                    }
                    this.updateTick();
                    break;

                // Boss 20 follows the dash pattern with a 20-pixel trigger and fires at frame 5 of
                // its attack row.
                case 20: // '\024'
                    final BossMonster self17 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self18 = self17;
                        if (!self17.isAttacking)
                        {
                            self18.setFlags(false, false);
                        }
                        self18.updateBox(self18.posX, self18.posY, self18.width, self18.height);
                        self18.updateAi();
                        if (self18.actionState == 6)
                        {
                            self18.resetPath();
                        }
                        if (self18.followTarget != null)
                        {
                            if (self18.followTarget.isDeadState)
                            {
                                self18.followTarget = null;
                            }
                            else
                            {
                                GameEntity.pursue(self18.followTarget, self18);
                            }
                        }
                    }
                    else
                    {
                        final BossMonster self18 = self17;
                        if (!self17.chasing)
                        {
                            self18.retreating = false;
                            if (self18.animFrame >= self18.spriteParts[self18.actionState].length - 1)
                            {
                                self18.setAction(1);
                                self18.flagged = true;
                            }
                            final int dx5 = self18.damageTaken - self18.posX;
                            if (self18.flagged && (MathUtil.abs(dx5) < 20 || !self18.isInRange(self18.damageTaken, self18.comboCount, 1, 1, 100, 100, self18.followTarget.moveSpeed + 2, 5, true)))
                            {
                                self18.posX = self18.damageTaken;
                                self18.posY = self18.comboCount;
                                self18.flagged = false;
                                self18.setAction(0);
                                self18.resetFrame();
                            }
                        }
                        else
                        {
                            self18.velX = 0;
                            self18.velY = 0;
                            int dx5 = 0;
                            if (self18.followTarget != null)
                            {
                                dx5 = self18.followTarget.posX - self18.posX;
                            }
                            if (!self18.flagged)
                            {
                                self18.flagged = true;
                                self18.damageTaken = self18.posX;
                                self18.comboCount = self18.posY;
                            }
                            if (self18.actionState != 2)
                            {
                                if (self18.followTarget != null && (MathUtil.abs(dx5) < 20 || !self18.isInRange(self18.followTarget.posX, self18.posY, self18.followTarget.width, self18.followTarget.height, 100, 100, self18.followTarget.moveSpeed + 2, 5, true)))
                                {
                                    self18.retreating = true;
                                    self18.velX = 0;
                                    self18.velY = 0;
                                    self18.setAction(2);
                                    self18.animFrame = 0;
                                }
                            }
                            else
                            {
                                final int sx3 = self18.posX + ((self18.facingDir == 0) ? 35 : -35);
                                final int sy3 = self18.posY - 5;
                                if (self18.animFrame >= 5)
                                {
                                    GameScreen4.spawnAttack(-1, self18.attackTarget, self18, self18.fireTargets, sx3, sy3, self18.effectParam);
                                    self18.chasing = false;
                                    self18.flagged = false;
                                }
                            }
                            if (!self18.retreating && self18.animFrame % 2 == 0)
                            {
                                if (self18.facingDir == 2)
                                {
                                    GameScreen4.spawnEffect(5, self18.posX, self18.posY, 0, 0);
                                }
                                else if (self18.facingDir == 0)
                                {
                                    GameScreen4.spawnEffect(5, self18.posX, self18.posY, 0, 2);
                                }
                            }
                        }
                    }
                    this.updateTick();
                    break;

                // Boss 67 follows the dash pattern but starts its attack with the target up to 50
                // pixels away, and fires at frame 6.
                case 67: // 'C'
                    final BossMonster self19 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self20 = self19;
                        if (!self19.isAttacking)
                        {
                            self20.setFlags(false, false);
                        }
                        self20.updateBox(self20.posX, self20.posY, self20.width, self20.height);
                        self20.updateAi();
                        if (self20.actionState == 6)
                        {
                            self20.resetPath();
                        }
                        if (self20.followTarget != null)
                        {
                            if (self20.followTarget.isDeadState)
                            {
                                self20.followTarget = null;
                            }
                            else
                            {
                                GameEntity.pursue(self20.followTarget, self20);
                            }
                        }
                    }
                    else
                    {
                        final BossMonster self20 = self19;
                        if (!self19.chasing)
                        {
                            self20.retreating = false;
                            if (self20.animFrame >= self20.spriteParts[self20.actionState].length - 1)
                            {
                                self20.setAction(1);
                                self20.flagged = true;
                            }
                            final int dx6 = self20.damageTaken - self20.posX;
                            if (self20.flagged && (MathUtil.abs(dx6) < 20 || !self20.isInRange(self20.damageTaken, self20.comboCount, 1, 1, 100, 100, self20.followTarget.moveSpeed + 2, 5, true)))
                            {
                                self20.posX = self20.damageTaken;
                                self20.posY = self20.comboCount;
                                self20.flagged = false;
                                self20.setAction(0);
                                self20.resetFrame();
                            }
                        }
                        else
                        {
                            self20.velX = 0;
                            self20.velY = 0;
                            int dx6 = 0;
                            if (self20.followTarget != null)
                            {
                                dx6 = self20.followTarget.posX - self20.posX;
                            }
                            if (!self20.flagged)
                            {
                                self20.flagged = true;
                                self20.damageTaken = self20.posX;
                                self20.comboCount = self20.posY;
                            }
                            if (self20.actionState != 2)
                            {
                                if (self20.followTarget != null && (MathUtil.abs(dx6) < 50 || !self20.isInRange(self20.followTarget.posX, self20.posY, self20.followTarget.width, self20.followTarget.height, 100, 100, self20.followTarget.moveSpeed + 2, 5, true)))
                                {
                                    self20.retreating = true;
                                    self20.velX = 0;
                                    self20.velY = 0;
                                    self20.setAction(2);
                                    self20.animFrame = 0;
                                }
                            }
                            else
                            {
                                final int sx4 = self20.posX + ((self20.facingDir == 0) ? 35 : -35);
                                final int sy4 = self20.posY - 5;
                                if (self20.animFrame >= 6)
                                {
                                    GameScreen4.spawnAttack(-1, self20.attackTarget, self20, self20.fireTargets, sx4, sy4, self20.effectParam);
                                    self20.chasing = false;
                                    self20.flagged = false;
                                }
                            }
                            if (!self20.retreating && self20.animFrame % 2 == 0)
                            {
                                if (self20.facingDir == 2)
                                {
                                    GameScreen4.spawnEffect(5, self20.posX, self20.posY, 0, 0);
                                }
                                else if (self20.facingDir == 0)
                                {
                                    GameScreen4.spawnEffect(5, self20.posX, self20.posY, 0, 2);
                                }
                            }
                        }
                    }
                    this.updateTick();
                    break;

                // Boss 74 follows the dash pattern with a 30-pixel trigger, a shot origin 25
                // pixels in front, and a shot at frame 6.
                case 74: // 'J'
                    final BossMonster self21 = this;
                    if (!this.isAttacking)
                    {
                        final BossMonster self22 = self21;
                        if (!self21.isAttacking)
                        {
                            self22.setFlags(false, false);
                        }
                        self22.updateBox(self22.posX, self22.posY, self22.width, self22.height);
                        self22.updateAi();
                        if (self22.actionState == 6)
                        {
                            self22.resetPath();
                        }
                        if (self22.followTarget != null)
                        {
                            if (self22.followTarget.isDeadState)
                            {
                                self22.followTarget = null;
                            }
                            else
                            {
                                GameEntity.pursue(self22.followTarget, self22);
                            }
                        }
                    }
                    else
                    {
                        final BossMonster self22 = self21;
                        if (!self21.chasing)
                        {
                            self22.retreating = false;
                            if (self22.animFrame >= self22.spriteParts[self22.actionState].length - 1)
                            {
                                self22.setAction(1);
                                self22.flagged = true;
                            }
                            final int dx7 = self22.damageTaken - self22.posX;
                            if (self22.flagged && (MathUtil.abs(dx7) < 20 || !self22.isInRange(self22.damageTaken, self22.comboCount, 1, 1, 100, 100, self22.followTarget.moveSpeed + 2, 5, true)))
                            {
                                self22.posX = self22.damageTaken;
                                self22.posY = self22.comboCount;
                                self22.flagged = false;
                                self22.setAction(0);
                                self22.resetFrame();
                            }
                        }
                        else
                        {
                            self22.velX = 0;
                            self22.velY = 0;
                            int dx7 = 0;
                            if (self22.followTarget != null)
                            {
                                dx7 = self22.followTarget.posX - self22.posX;
                            }
                            if (!self22.flagged)
                            {
                                self22.flagged = true;
                                self22.damageTaken = self22.posX;
                                self22.comboCount = self22.posY;
                            }
                            if (self22.actionState != 2)
                            {
                                if (self22.followTarget != null && (MathUtil.abs(dx7) < 30 || !self22.isInRange(self22.followTarget.posX, self22.posY, self22.followTarget.width, self22.followTarget.height, 100, 100, self22.followTarget.moveSpeed + 2, 5, true)))
                                {
                                    self22.retreating = true;
                                    self22.velX = 0;
                                    self22.velY = 0;
                                    self22.setAction(2);
                                    self22.animFrame = 0;
                                }
                            }
                            else
                            {
                                final int sx5 = self22.posX + ((self22.facingDir == 0) ? 25 : -25);
                                final int sy5 = self22.posY - 5;
                                if (self22.animFrame >= 6)
                                {
                                    GameScreen4.spawnAttack(-1, self22.attackTarget, self22, self22.fireTargets, sx5, sy5, self22.effectParam);
                                    self22.chasing = false;
                                    self22.flagged = false;
                                }
                            }
                            if (!self22.retreating && self22.animFrame % 2 == 0)
                            {
                                if (self22.facingDir == 2)
                                {
                                    GameScreen4.spawnEffect(5, self22.posX, self22.posY, 0, 0);
                                }
                                else if (self22.facingDir == 0)
                                {
                                    GameScreen4.spawnEffect(5, self22.posX, self22.posY, 0, 2);
                                }
                            }
                        }
                    }
                    this.updateTick();
                    break;
                }
            }
        }
        else
        {
            // Dead: each tick clears the skill and holds the death action 4. A revived boss goes
            // back through the alive branch.
            this.resetState();
            this.setAction(4);
            // Boss 108 skips the death effect and the hide timer, so it stays visible in its death
            // action.
            if (this.questId != 108)
            {
                if (!this.deathFxSent)
                {
                    int dir = 0;
                    if (this.questId == 42 || this.questId == 43)
                    {
                        // Bosses 42 and 43 pass direction 1 to the death effect, and every other
                        // boss passes 0.
                        dir = 1;
                    }
                    GameScreen4.spawnEffect(120, 0, this.posX, this.posY, this, 0, dir, 0);
                    this.deathFxSent = true;
                }
                else
                {
                    ++this.deathTimer;
                    // The boss is hidden 50 ticks after its death effect, and the counter keeps
                    // running but has no further effect.
                    if (this.deathTimer == 50)
                    {
                        this.isVisible = false;
                    }
                }
            }
        }
    }

    /**
     * Draws the boss when it is visible and its box is on screen, or when forceVisible is set. A
     * single-sheet boss draws one strip of its image, and a composite boss draws each part of the
     * current layout. The health bar follows, then a paused overlay for bosses 67 and 27.
     */
    public final void drawOverlay(final ScaledGraphics gfx)
    {
        if (!this.isVisible)
        {
            return;
        }
        this.drawEntity(gfx);
        // The box tested is centred on posX and extends height pixels above posY, matching how the
        // boss is anchored.
        if (GameScreen4.isOnScreen(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceVisible) 
        {
            switch (this.questId)
            {
            default:
                {
                    final BossMonster self = this;
                    final MonsterDef def;
                    // A boss with a template takes its image from firstLevel, and one without uses
                    // its own questId.
                    if ((def = Monster.findTemplate(this.questId)) == null)
                    {
                        self.image = ImageCache.loadImage((byte) 1, self.questId, ImageCache.cache1000);
                    }
                    else
                    {
                        self.image = ImageCache.loadImage((byte) 1, def.firstLevel, ImageCache.cache1000);
                    }
                    int action;
                    // An action or frame outside the table is reset to 0 before drawing, so the
                    // index below stays valid.
                    if ((action = self.actionState) > self.spriteParts.length - 1)
                    {
                        action = 0;
                        self.animFrame = 0;
                    }
                    // This checks against the clamped action, so the frame stays inside the row
                    // that is drawn.
                    if (self.animFrame > self.spriteParts[action].length - 1)
                    {
                        self.animFrame = 0;
                    }
                    if (self.image.ref != null)
                    {
                        // Width and height follow the loaded image. A 70×340 sheet with
                        // frameInterval 4 gives a 70×85 frame.
                        if (self.width != GameImage.getImageWidth(self.image.ref.image))
                        {
                            self.width = GameImage.getImageWidth(self.image.ref.image);
                        }
                        if (self.height != GameImage.getImageHeight(self.image.ref.image) / self.frameInterval)
                        {
                            self.height = GameImage.getImageHeight(self.image.ref.image) / self.frameInterval;
                        }
                        self.refreshSize();
                        // The strip's top edge is the table value times the frame height. Value 2
                        // with height 85 starts at y = 170.
                        gfx.drawRegion(self.image.ref, 0, self.spriteParts[action][self.animFrame] * self.height, self.width, self.height, self.facingDir, self.posX + self.offsetX, self.posY + self.offsetY, 33);
                    }
                    break;
                }

            case 67:
            case 108:
            case 74:
            case 41:
            case 42:
            case 43:
            case 34:
            case 27:
            case 6:
            case 13:
            case 20:
                {
                    final BossMonster self = this;
                    final MonsterDef def;
                    // Composite drawing needs the layouts from loadBoss. While they are missing,
                    // the code further down requests them again instead.
                    if ((def = Monster.findTemplate(this.questId)).items != null)
                    {
                        int action;
                        if ((action = self.actionState) > self.spriteParts.length - 1)
                        {
                            action = 0;
                            self.animFrame = 0;
                        }
                        // A dead boss wraps its death row, except boss 41, which holds on the last
                        // frame.
                        if (self.isDeadState)
                        {
                            if (self.questId != 41)
                            {
                                if (self.animFrame >= self.spriteParts[self.actionState].length - 1)
                                {
                                    self.animFrame = 0;
                                }
                            }
                            else if (self.animFrame >= self.spriteParts[self.actionState].length - 1)
                            {
                                // boss 41 stays on its last frame
                                self.animFrame = self.spriteParts[self.actionState].length - 1;
                            }
                        }
                        else if (self.animFrame >= self.spriteParts[self.actionState].length - 1)
                        {
                            self.animFrame = 0;
                            // Action 3 plays only once: reaching its end also returns the boss to
                            // action 0.
                            if (self.actionState == 3)
                            {
                                self.setAction(0);
                            }
                        }
                        // The table value for the current action and frame picks the layout, and
                        // each entry of that layout is one part to draw.
                        final PixelData pix = def.items[self.spriteParts[action][self.animFrame]];
                        for (int i = 0; i < pix.primaryShorts.length; ++i)
                        {
                            final Vec3 att = def.attackAt(pix.rawBytes[i]);
                            int flip = 0;
                            int sign = 1;
                            int anchor = 20;
                            // Facing 2 mirrors the image, reverses the x offsets and switches to
                            // anchor 24. An offset of 15 at posX 200 lands at 215 facing 0 and 185
                            // facing 2.
                            if (self.facingDir == 2)
                            {
                                flip = 2;
                                sign = -1;
                                anchor = 24;
                            }
                            if (def.skills[pix.rawBytes[i]] != null)
                            {
                                // Each part is drawn at the width and height read for it in
                                // loadBoss.
                                gfx.drawRegion(def.skills[pix.rawBytes[i]], 0, 0, att.y, att.z, flip, self.posX + pix.primaryShorts[i] * sign + self.offsetX, self.posY + pix.secondaryShorts[i] + self.offsetY, anchor);
                            }
                            else
                            {
                                // part image not loaded yet: fetch it by "<bossId>_<part>"
                                def.skills[pix.rawBytes[i]] = (pix.rawBytes[i] < 0 ? null : ImageCache.loadImageByName((byte) 11, "", String.valueOf(self.questId) + "_" + pix.rawBytes[i], ImageCache.partCache)).ref;
                            }
                        }
                        break;
                    }
                    new StringBuffer("infoMonster.frameBoss =null :").append(self.displayName).toString();
                    // Until boss data arrives, the request is repeated once every 300 frames.
                    if (GameScreen2.frameCount % 300 == 0)
                    {
                        NetCommands.getInstance().sendGetBossData(self.questId);
                    }
                    break;
                }
            }
            this.drawHealthBar(gfx, this.moveMode);
            final BossMonster self = this;
            // The overlay is drawn only while paused, and not during typeCode 2.
            if (this.isPaused() && self.typeCode != 2)
            {
                switch (self.questId)
                {
                default:
                    return;

                case 67:
                    {
                        // The first paused call only creates the sprite and returns, so the
                        // overlay first shows on the next draw.
                        if (self.effect2 == null)
                        {
                            self.effect2 = new FrameSprite(123);
                            return;
                        }
                        int x = self.posX + 90;
                        if (self.facingDir == 2)
                        {
                            x = self.posX - 90;
                        }
                        final int y = self.posY - self.height / 2 + self.offsetY + 3;
                        // The overlay advances one frame every 3 ticks. At animFrame 7 with 4
                        // frames, it shows frame 7/3 % 4 = 2.
                        self.effect2.drawFrame(self.animFrame / 3 % self.effect2.frameCount, x, y, 0, 3, gfx);
                        return;
                    }

                case 27:
                    {
                        if (self.effect2 == null)
                        {
                            self.effect2 = new FrameSprite(70);
                            return;
                        }
                        int x = self.posX + 35;
                        if (self.facingDir == 2)
                        {
                            x = self.posX - 35;
                        }
                        final int y = self.posY - self.height / 2 + self.offsetY + 2;
                        // Frames 0 to 2 of each 6-tick cycle show sprite frame 1, and frames 3 to
                        // 5 show frame 2.
                        self.effect2.drawFrame((self.animFrame % 6 > 2) ? 2 : 1, x, y, 0, 3, gfx);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts an attack from a pending TradeRequest. It picks the action and healthBarStep for the
     * boss, hands over the target list, and sets isAttacking and chasing, which update then uses.
     */
    public final void onEvent(final SkillSnapshot snapshot, final ItemList list)
    {
        final BossMonster self;
        // Nothing happens unless confirmDialog, its offer and its items are all present.
        if ((self = this).confirmDialog != null && self.confirmDialog.offer != null && self.confirmDialog.items != null)
        {
            // The request's items become the targets. Boss 41 consumes this list one entry at a
            // time.
            self.fireTargets = self.confirmDialog.items;
            final TradeRequest trade = self.confirmDialog;
            final GameEntity entity = self;
            switch (self.questId)
            {
            case 6:
                entity.animFrame = 0;
                // Offer type 0 selects the normal attack row 2, and any other type selects the
                // alternate row 9 with healthBarStep 1.
                if (trade.offer.type == 0)
                {
                    entity.setAction(2);
                    entity.healthBarStep = 0;
                }
                else
                {
                    entity.setAction(9);
                    entity.healthBarStep = 1;
                }
                break;

            case 13:
                entity.animFrame = 0;
                if (trade.offer.type == 0)
                {
                    entity.setAction(2);
                    entity.healthBarStep = 0;
                }
                else
                {
                    entity.setAction(9);
                    entity.healthBarStep = 1;
                }
                break;

            case 20:
                entity.animFrame = 0;
                if (trade.offer.type == 0)
                {
                    entity.setAction(2);
                    entity.healthBarStep = 0;
                }
                else
                {
                    entity.setAction(9);
                    entity.healthBarStep = 1;
                }
                break;

            case 27:
                entity.animFrame = 0;
                entity.healthBarStep = 0;
                break;

            case 34:
                entity.animFrame = 0;
                // Boss 34 only records the step here. Its dash code chooses the attack action
                // itself.
                if (trade.offer.type == 0)
                {
                    entity.healthBarStep = 0;
                }
                else
                {
                    entity.healthBarStep = 1;
                }
                break;

            case 41:
            case 42:
            case 43:
                entity.animFrame = 0;
                entity.healthBarStep = 0;
                break;

            case 67:
                entity.animFrame = 0;
                entity.healthBarStep = 0;
                break;

            case 74:
                entity.animFrame = 0;
                entity.healthBarStep = 0;
                break;

            case 108:
                entity.animFrame = 0;
                // Boss 108 always uses step 1 for its attacks.
                entity.healthBarStep = 1;
                break;
            }
            // The request is cleared so one request starts one attack. Setting retreating to false
            // lets the trail effects show during the approach.
            self.confirmDialog = null;
            self.isAttacking = true;
            self.chasing = true;
            self.retreating = false;
        }
    }

    /**
     * Maps a skill to healthBarStep, 0 by default. Only skill 123 on boss 34 and skill 139 on boss
     * 108 give 1, which selects action 13 and the alt bounds.
     */
    private void setActionType(final short actionId)
    {
        this.healthBarStep = 0;
        switch (this.questId)
        {
        case 34:
            if (actionId == 123)
            {
                this.healthBarStep = 1;
                break;
            }
            break;

        case 108:
            if (actionId == 139)
            {
                this.healthBarStep = 1;
            }
            break;
        }
    }

    /**
     * Picks the skill action, 12 for step 0 and 13 for step 1, and does nothing while the boss is
     * paused.
     */
    private void updateAnimation()
    {
        if (!this.isPaused())
        {
            this.setActionType(this.skillId);
            if (this.healthBarStep == 0)
            {
                this.setAction(12);
            }
            else if (this.healthBarStep == 1)
            {
                this.setAction(13);
            }
        }
    }

    /**
     * Starts a scripted skill in typeCode 0. Control stays with the skill state machine until
     * typeCode 2 or a resetState returns it to the AI.
     */
    public final void startSkill(final short skillId, final int targetX, final short effectParam)
    {
        this.idleMode = false;
        this.autoAttack = false;
        // resetState sets skillId to -1, so it has to run before the new skill id is stored.
        this.resetState();
        this.casting = true;
        this.skillId = skillId;
        this.setActionType(skillId);
        this.targetX7 = targetX;
        this.effectParam = effectParam;
        this.typeCode = 0;
        // With no queued moves the skill goes straight to its rest loop, and casting never raises
        // the speed.
        if (this.moveQueue.size() <= 0)
        {
            this.finishSkill();
        }
    }

    /**
     * Ends the movement part of a skill: it stops the boss and turns it toward the first entry in
     * Effect.effects. If the boss is not paused, it also switches to the skill action and restores
     * the saved speed.
     */
    private void finishSkill()
    {
        this.velX = 0;
        this.velY = 0;
        final Effect effect = (Effect) Effect.effects.get(0);
        // Bosses 42 and 43 keep their facing. When posX equals the effect's x, the facing is
        // unchanged.
        if (this.questId != 42 && this.questId != 43 && effect != null)
        {
            if (this.posX > effect.posX)
            {
                this.setFacing(2);
            }
            else if (this.posX < effect.posX)
            {
                this.setFacing(0);
            }
        }
        // While paused, casting and the saved speed are left as they are, and update's typeCode 0
        // branch calls this again later.
        if (!this.isPaused())
        {
            this.updateAnimation();
            this.casting = false;
            // Speed is restored only if one was saved, since pendingAction is -1 otherwise.
            if (this.pendingAction > 0)
            {
                this.moveSpeed = this.pendingAction;
            }
            this.pendingAction = -1;
        }
    }

    /**
     * Ends the move and enters typeCode 1, where the skill loops until autoAttack or the skill 123
     * arrival check moves it to typeCode 2.
     */
    public final void startPursuit()
    {
        this.finishSkill();
        this.typeCode = 1;
    }

    /**
     * Hands control back to the AI by setting typeCode to -1, clears the skill, and returns the
     * boss to action 0 at its first frame.
     */
    private void resetState()
    {
        this.typeCode = -1;
        this.skillId = -1;
        this.setAction(0);
        this.resetFrame();
    }
}

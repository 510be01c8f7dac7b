/*
 * Drives the large multi-part monsters: it builds their animation tables, runs their skill and
 * attack sequences each tick, and paints them either from composed part sprites or from a single
 * stacked sheet. loadBoss reads part sizes and frame layouts from a stream into the shared
 * template returned by Monster.findTemplate. paint composes each frame from that template's
 * frameDefs and requests boss data every 300 frames while frameDefs is still null. tick runs the
 * skill state machine (state -1, 0, 1, 2), which is entered through startSkill and advanced by
 * onSkillEnd. When state is -1, tick instead runs a per-template attack sequence that onTrigger
 * arms by setting engaged and actionStarted.
 */
package game12;

import java.io.DataInputStream;

public final class BossMonster extends Monster {

  /**
   * In the default paint branch this is the number of frames stacked vertically in the sheet, so
   * each frame's height is the image height divided by it. It must stay non-zero.
   */
  private int  attackInterval = 4;
  /**
   * Set in the constructor from MathUtil.randomRange(50, 150). Template 6 uses it as a modulus on
   * the global frame counter to flip facing while idle, so it must never be zero.
   */
  private int  delayTicks     = 0;
  /**
   * Set once the one-shot effect 120 is added while alive is true, so the effect is not added
   * again. Each tick with alive false clears it.
   */
  private boolean  dying         = false;
  /**
   * Counts ticks after dying is set. At exactly 50 the monster stops being drawn. Each tick with
   * alive false resets it to 0.
   */
  private int  deadTicks      = 0;
  /**
   * Counts ticks without a target for templates 6 and 13. At 200 it starts the rest sequence.
   */
  private int  idleTicks      = 0;
  /**
   * For template 6 it picks which idle row is rebuilt into frameTable[0]. For template 13 it swaps
   * in wake-up rows and raises the frame on which the attack fires to 18.
   */
  private boolean  resting       = true;
  /**
   * Set when a strike animation starts, which stops the trail effects on even frames. onTrigger
   * and the recovery branch clear it.
   */
  private boolean  hitPaused    = false;
  /**
   * Used only by template 34. It holds the target x captured when a charge starts, with -1 meaning
   * none is held. The snap back to the return point resets it to -1.
   */
  private int  targetX        = -1;
  /**
   * Frame numbers within skill row 12. In state 0, frameNo wraps from loopFrame back to
   * startFrame. In state 1, it wraps from endFrame back to loopFrame. For template 6 (8, 15, 20),
   * state 0 loops frames 8–14 and state 1 loops frames 15–19.
   */
  private int          startFrame;
  private int          loopFrame;
  private int          endFrame;
  /**
   * Same bounds for row 13, used when variant is 1. Only templates 34 and 108 set them; for other
   * templates they remain 0.
   */
  private int          altStartFrame;
  private int          altLoopFrame;
  private int          altEndFrame;
  /**
   * Created on the first paint of an attack animation for templates 27 and 67. That first paint
   * returns without drawing it.
   */
  private FrameSprite    effectSprite  = null;
  /**
   * Set by startSkill. While it is set, state 0 holds the monster in place with frameDelay 10.
   * findQuestNpcs clears it once no attack animation is running.
   */
  private boolean        controlled    = false;
  /**
   * Holds the frameDelay that was in force before state 0 forced it to 10. -1 means nothing is
   * saved, and the value is restored only when it is above 0.
   */
  private int            savedAction   = -1;
  /**
   * The x coordinate passed to startSkill. Skill 123 aims setStatAttack there and waits until posX
   * is within 5 of it.
   */
  private int        forcedX;
  /**
   * Set by startSkill and reset to -1 by stopAction. Values 120 and 123 get special handling in
   * tick, and 123 and 139 change the variant in setAttackFlag.
   */
  private short       skillId;
  private short       skillPower;
  /**
   * When true, state 1 moves on to state 2 by itself (for skill 123, only near forcedX).
   * startSkill clears it.
   */
  public boolean autoAttack = true;

  /**
   * Reads one boss record in this order: id short, part count byte; then per part a part number
   * byte, two ignored shorts, and a width and a height short. Next come a frame count short, and
   * per frame a piece count byte followed by x, y and part for each piece. The record ends with a
   * count of shorts to skip and two more bytes. The results are written into the template shared
   * by every instance with this id.
   */
  public static void loadBoss(DataInputStream stream, boolean flag) {
    try {
      short bossId = stream.readShort();
      try {
        byte partCount = stream.readByte();
        // An exception here, including a missing template, is caught by the inner catch and leaves
        // the template only partly filled.
        Bits data = Monster.findTemplate(bossId);
        data.images = new GameImage[partCount];
        data.coords = new Coord[partCount];
        for (int i = 0; i < data.images.length; ++i) {
          data.coords[i] = new Coord();
          // coord.x keeps the part number that appears in the image file name, for example
          // "/mon/boss/34/34_small5.png" for part 5 of id 34.
          data.coords[i].x = stream.readByte();
          stream.readShort();
          stream.readShort();
          // y and z become the region width and height passed to drawRegion when the part is
          // painted.
          data.coords[i].y = stream.readShort();
          data.coords[i].z = stream.readShort();
          data.images[i] = GameImage.loadImage(new StringBuffer("/mon/boss/").append(bossId).append("/").append(bossId)
                  .append("_small").append(data.coords[i].x).append(".png").toString());
          // parts are fetched on demand while painting
          data.images[i] = null;
        }
        // Each frame definition lists the pieces drawn together for one frame. frameTable rows
        // hold indexes into this array.
        data.frameDefs = new TileData[stream.readShort()];

        for (int i = 0; i < data.frameDefs.length; ++i) {
          data.frameDefs[i] = new TileData();
          byte pieceCount = stream.readByte();

          data.frameDefs[i].primaryShorts = new short[pieceCount];
          data.frameDefs[i].secondaryShorts = new short[pieceCount];
          data.frameDefs[i].byteData = new byte[pieceCount];

          for (int j = 0; j < pieceCount; ++j) {
            // primaryShorts is the x offset, negated when the monster faces 2. secondaryShorts is
            // the y offset. byteData is the part index into images and coordAt.
            data.frameDefs[i].primaryShorts[j] = stream.readShort();
            data.frameDefs[i].secondaryShorts[j] = stream.readShort();
            data.frameDefs[i].byteData[j] = stream.readByte();
          }
        }

        // These shorts and the two bytes after them are read only to move the stream past the rest
        // of the record.
        short skipCount = stream.readShort();

        for (int i = 0; i < skipCount; ++i) {
          stream.readShort();
        }

        stream.readByte();
        stream.readByte();
      } catch (Exception e) {
        new StringBuffer().append("Err load tool boss:").append(e.toString()).toString();
      }
    } catch (Exception e) {
      new StringBuffer().append("Err LoadBoss:").append(e.toString()).toString();
    }
  }

  /**
   * respawnTime above 0 leaves alive false. A value of 0 or less sets alive true, and tick runs a
   * different branch for each.
   */
  public BossMonster(
          short id,
          int flags,
          byte colorIndex, byte animSetId, String title, int mapX, int mapY,
          int homeX,
          int respawnTime, short reserved, short questId, byte level) {
    super(flags, mapX, mapY);

    this.templateId = id;
    this.colorIndex = colorIndex;
    this.animSetId = animSetId;
    this.name = title;
    this.rewardId = questId;
    this.canTarget = false;

    // Acts as the default animation table. initFrames replaces it for every template it knows and
    // keeps it for any other id.
    frameTable = Bits.getFrameTable(this.animSetId);

    attackInterval = 4;

    setFacing(0);
    // Negative placeholders. initFrames sets real sizes for known templates, and the default paint
    // branch derives them from the sheet image.
    height = -1;
    width = -1;

    // Several templates override this delay in initFrames, so the computed value lasts only for
    // the rest.
    frameDelay = computeFrameDelay();
    this.homeX = homeX;
    respawnDelay = respawnTime;
    moveSpeed = 10;
    if (respawnDelay > 0) {
      alive = false;
    } else {
      alive = true;
    }

    fixedX = false;
    fixedY = false;
    fixedZ = false;
    engaged = false;
    variant = -1;

    this.level = level;

    // The random delay sets how often template 6 turns around while idle, so monsters built
    // together do not turn in step.
    delayTicks = MathUtil.randomRange(50, 150);

    effectSprite = null;

    // Must run after the default frameTable, moveSpeed and frameDelay are set, because it
    // overwrites them per template.
    initFrames();

    // Asks for the part and frame data that loadBoss stores. Until it arrives, paint draws nothing
    // for these templates.
    ServerCommands.getInstance().sendGetBossData(this.templateId);
  }

  /**
   * Replaces frameTable with per-template rows. Each row lists, per animation step, an index into
   * the template's frameDefs, and the row number is animIndex. Row 2 is the primary attack, row 9
   * the other attack, row 12 the skill loop and row 13 (where present) the variant-1 skill loop.
   * tick calls this again for template 13 to undo the rows it rewrites while resting.
   */
  private void initFrames() {

    switch (templateId) {
      case 6:

          width = 70;
          height = 85;
          frameTable = new byte[13][];
          // Each pose is held for 5 steps (0×5, 1×5, 2×5, 1×5), giving 20 entries that cycle.
          frameTable[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
          frameTable[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
          frameTable[2] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8};
          frameTable[3] = new byte[]{23, 24, 25, 24, 24, 24, 23, 23, 23, 26, 26, 26, 27, 27};
          frameTable[4] = new byte[]{13, 13, 13, 14, 14, 14, 15, 15, 15, 14, 14, 14};
          frameTable[5] = new byte[]{0, 0, 0, 1, 1, 1};
          frameTable[6] = new byte[]{0, 0, 0, 1, 1, 1};
          frameTable[7] = new byte[]{0, 1};
          frameTable[8] = new byte[]{0, 1};
          frameTable[9] = new byte[]{16, 17, 18, 19, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 20, 20, 21, 22, 22, 21, 21, 19, 19, 18, 18, 17, 17};
          frameTable[10] = new byte[]{0, 1};
          frameTable[11] = new byte[]{0, 1};

          frameTable[12] = new byte[]{6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 9, 9, 8, 8};

          // Row 12 has 22 entries. State 0 plays up to entry 14 and jumps back to 8; state 1 plays
          // 15 through 19 and jumps back to 15.
          startFrame = 8;
          loopFrame = 15;
          endFrame = 20;

          break;
      case 13:

          width = 60;
          height = 40;
          frameTable = new byte[13][];
          frameTable[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
          frameTable[1] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
          frameTable[2] = new byte[]{6, 6, 6, 4, 4, 4, 10, 10, 11, 11, 10, 10};

          frameTable[3] = new byte[]{14, 14, 15, 15, 16, 16, 15};
          frameTable[4] = new byte[]{17, 18, 19, 18};

          frameTable[5] = new byte[]{0, 0, 0, 1, 1, 1};
          frameTable[6] = new byte[]{0, 0, 0, 1, 1, 1};
          frameTable[7] = new byte[]{0, 1};
          frameTable[8] = new byte[]{0, 1};
          frameTable[9] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
          frameTable[10] = new byte[]{0, 1};
          frameTable[11] = new byte[]{0, 1};

          frameTable[12] = new byte[]{6, 6, 4, 4, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};

          startFrame = 4;
          loopFrame = 11;
          endFrame = 13;
          // Replaces the constructor's speed of 10 with one tile per step. Templates 20 through
          // 108 do the same.
          moveSpeed = 1 * TileMap2.tileSize;
          frameDelay = 1;

          break;
      case 20:
          width = 70;
          height = 56;

          frameTable = new byte[13][];
          frameTable[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
          frameTable[1] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
          frameTable[2] = new byte[]{0, 0, 0, 11, 11, 10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12};

          frameTable[3] = new byte[]{23, 23, 24, 24, 25, 25, 24, 24};
          frameTable[4] = new byte[]{23, 23, 26, 26, 23, 23, 27, 27};

          frameTable[5] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
          frameTable[6] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
          frameTable[7] = new byte[]{4, 4, 4, 5, 5, 6, 6, 5, 5, 3, 3, 3, 7, 7, 8, 8, 7, 7};
          frameTable[8] = new byte[]{0, 0, 0, 22, 22, 21, 21, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 19, 19, 20, 20, 21, 21, 22, 22,
                  0, 0,
                  1, 1, 1};
          frameTable[9] = new byte[]{17, 16, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18};
          frameTable[10] = new byte[]{0, 1};
          frameTable[11] = new byte[]{0, 1};

          frameTable[12] = new byte[]{0, 0, 0, 11, 11, 10, 10, 15, 14, 14, 15, 16, 17, 17, 18, 18, 17, 17, 18, 18,
                  10, 9, 9, 10, 11, 11, 12, 12, 13, 13, 13, 12, 12};
          startFrame = 7;
          loopFrame = 19;
          endFrame = 32;
          moveSpeed = 1 * TileMap2.tileSize;
          frameDelay = 3;

          break;
      case 27:
          width = 70;
          height = 55;
          frameTable = new byte[13][];
          frameTable[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
          frameTable[1] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
          // Row 3 is assigned before row 2; the order does not matter because each slot is set
          // independently.
          frameTable[3] = new byte[]{14, 14, 21, 22, 23, 24, 23, 22, 23, 24};
          frameTable[2] = new byte[]{7, 7, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8, 9, 9, 8, 8};
          frameTable[4] = new byte[]{22, 23, 24, 23};
          frameTable[5] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
          frameTable[6] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
          frameTable[7] = new byte[]{2, 2, 3, 4, 3, 2, 2, 5, 6, 5};
          frameTable[8] = new byte[]{8, 8, 10, 10, 10, 11, 11, 12, 12,
                  11, 11, 13, 13,
                  11, 11, 12, 12,
                  11, 11, 13, 13,
                  11, 11, 12, 12};
          frameTable[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
          frameTable[9] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 19, 19, 20, 20, 19, 19, 18, 18, 17, 16, 15};
          frameTable[10] = new byte[]{0, 1};
          frameTable[11] = new byte[]{0, 1};

          moveSpeed = 1 * TileMap2.tileSize;
          frameDelay = 2;
          startFrame = 5;
          loopFrame = 13;
          endFrame = 22;

          break;
      case 34:

        width = 70;
        height = 55;
        // Fourteen rows, because row 13 holds the variant-1 skill loop chosen by faceTarget when
        // setAttackFlag sets variant 1 (skill 123).
        frameTable = new byte[14][];
        frameTable[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
        frameTable[1] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};

        frameTable[2] = new byte[]{0, 0, 0, 12, 13, 14, 15, 13, 12, 16, 16, 17, 17, 0, 0, 0};
        frameTable[3] = new byte[]{18, 18, 19, 19, 20, 20, 19, 19};
        frameTable[4] = new byte[]{18, 18, 21, 22, 22, 21};
        frameTable[5] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
        frameTable[6] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};
        frameTable[7] = new byte[]{0, 0, 0, 3, 3, 3, 3, 0, 0, 0, 4, 4, 4, 4};

        frameTable[8] = new byte[]{0, 0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0};
        frameTable[9] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8};
        frameTable[10] = new byte[]{0, 1};
        frameTable[11] = new byte[]{0, 1};
        frameTable[12] = new byte[]{0, 0, 12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0,
                12, 13, 14, 15, 13, 12, 16, 16, 17, 17,
                0, 0, 0,
                12, 13, 14, 14, 14, 15, 15, 15, 13, 13, 12, 0, 0, 0, 0};
        frameTable[13] = new byte[]{9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 10, 10, 10, 10, 11, 11, 11, 11, 10,
                10, 10, 5, 5, 6, 6, 7, 7, 8, 8};

        moveSpeed = 1 * TileMap2.tileSize;
        frameDelay = 2;
        startFrame = 13;
        loopFrame = 24;
        endFrame = 42;
        // Bounds for row 13, which has 31 entries. The variant-1 skill loops entries 4–21 in state
        // 0 and 22–29 in state 1.
        altStartFrame = 4;
        altLoopFrame = 22;
        altEndFrame = 30;
        break;
      case 41:
        // Row 4 ends by repeating frame 52. For this template, paint clamps frameNo at the row's
        // last index when alive is true, instead of wrapping.
        sizeClass = 3;
        bigSprite = true;
        this.width = 50;
        this.height = 180;
        frameTable = new byte[13][];
        frameTable[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
        frameTable[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
        frameTable[2] = new byte[]{16, 16, 16, 17, 17, 17, 18, 18, 19, 19, 20, 20, 21, 21, 22, 22, 23, 23, 24, 24,
                25, 25, 26, 26, 27, 27, 22, 22, 23, 23, 21, 21, 20, 20, 21, 21};
        frameTable[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27};
        frameTable[4] = new byte[]{37, 37, 38, 38, 39, 39, 40, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52,
                51, 51, 52, 52, 52, 52, 52};
        frameTable[5] = new byte[]{0};
        frameTable[6] = new byte[]{0};
        frameTable[7] = new byte[]{0};
        frameTable[8] = new byte[]{0, 1};
        frameTable[9] = new byte[]{0};
        frameTable[10] = new byte[]{0, 1};
        frameTable[11] = new byte[]{0, 1};
        frameTable[12] = new byte[]{14, 14, 15, 16, 17, 18, 19, 19, 20, 20, 19, 19, 18, 18, 18, 19, 19, 20, 20, 19,
                19, 18, 18, 17, 16, 15};

        moveSpeed = 1 * TileMap2.tileSize;
        frameDelay = 2;
        startFrame = 5;
        loopFrame = 13;
        endFrame = 21;
        break;
      // Templates 42 and 43 share every table. tick and paint also treat them alike.
      case 42:
      case 43:
          sizeClass = 3;
          this.width = 50;
          this.height = 70;
          frameTable = new byte[13][];
          frameTable[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
          frameTable[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
          frameTable[2] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15};

          frameTable[3] = new byte[]{27, 27, 27, 28, 28, 29, 29, 30, 30, 31, 31, 30, 30, 29, 29, 28, 28, 27, 27, 27};

          frameTable[4] = new byte[]{28, 28, 29, 29, 30,
                  30, 31, 31, 32, 32, 33,
                  33, 34, 34, 35, 35, 36,
                  36, 35, 35, 34, 34, 33,
                  33, 32, 32,

                  33, 33, 34, 34, 35, 35,
                  36, 36, 35, 35, 34, 34
          };

          frameTable[5] = new byte[]{0};
          frameTable[6] = new byte[]{0};
          frameTable[7] = new byte[]{0};
          frameTable[8] = new byte[]{0, 1};
          frameTable[9] = new byte[]{0};
          frameTable[10] = new byte[]{0, 1};
          frameTable[11] = new byte[]{0, 1};
          frameTable[12] = new byte[]{5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 9, 9, 10, 10,
                  10, 10, 11, 12, 13, 14, 13, 14, 13, 14, 13, 14, 15};

          moveSpeed = 1 * TileMap2.tileSize;
          frameDelay = 2;
          startFrame = 8;
          loopFrame = 15;
          endFrame = 21;

        break;
      case 67:
        sizeClass = 1;
        this.width = 90;
        this.height = 55;
        frameTable = new byte[13][];
        frameTable[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
        frameTable[1] = new byte[]{0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 5, 5, 6, 6, 6, 5, 5};
        frameTable[2] = new byte[]{2, 2, 7, 8, 8, 9, 9, 9, 9, 7, 7, 2, 2};

        frameTable[3] = new byte[]{12, 12, 13, 13, 14, 14, 13, 13};
        frameTable[4] = new byte[]{12, 12, 15, 15, 12, 12, 16, 16};

        frameTable[5] = new byte[]{0};
        frameTable[6] = new byte[]{0};
        frameTable[7] = new byte[]{0};
        frameTable[8] = new byte[]{0, 1};
        frameTable[9] = new byte[]{0};
        frameTable[10] = new byte[]{0, 1};
        frameTable[11] = new byte[]{0, 1};
        // Row 12 has 49 entries. State 1 loops entries 18–29, and the later entries are never
        // reached during a skill loop.
        frameTable[12] = new byte[]{2, 2, 7, 9, 9, 8, 8, 10, 10, 11, 11, 10, 10, 8, 8, 10, 10, 11, 11, 10, 10, 11, 11,
                10, 10, 8, 8, 10, 10, 11, 11, 8, 8, 9, 9, 7, 7, 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1};

        moveSpeed = 1 * TileMap2.tileSize;
        frameDelay = 2;
        startFrame = 7;
        loopFrame = 18;
        endFrame = 30;
        break;
      case 74:
        sizeClass = 1;
        this.width = 70;
        this.height = 55;
        frameTable = new byte[13][];
        frameTable[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
        frameTable[1] = new byte[]{0, 0, 0, 0, 3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3};
        frameTable[2] = new byte[]{2, 2, 2, 7, 7, 7, 8, 8, 9, 9, 9, 10, 10, 10};
        frameTable[3] = new byte[]{14, 14, 15, 15, 16, 16, 15, 15};
        frameTable[4] = new byte[]{11, 11, 12, 12, 13, 13, 12, 12};
        frameTable[5] = new byte[]{0};
        frameTable[6] = new byte[]{0};
        frameTable[7] = new byte[]{0};
        frameTable[8] = new byte[]{0, 1};
        frameTable[9] = new byte[]{0};
        frameTable[10] = new byte[]{0, 1};
        frameTable[11] = new byte[]{0, 1};
        frameTable[12] = new byte[]{10, 10, 10, 10, 10, 10, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1,
                2, 2, 2, 2, 7, 7, 11, 11, 12, 12, 11, 11, 7, 7, 11, 11, 12, 12, 11, 11, 10, 10, 10, 10,
                0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2};

        moveSpeed = 1 * TileMap2.tileSize;
        frameDelay = 2;
        startFrame = 6;
        loopFrame = 27;
        endFrame = 43;
        break;
      case 108:
        sizeClass = 1;
        this.width = 50;
        this.height = 40;
        // Fourteen rows, because skill 139 sets variant 1 and selects row 13. Its alt bounds (6,
        // 29, 34) fit the 35 entries of that row.
        frameTable = new byte[14][];
        frameTable[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2};
        frameTable[1] = new byte[]{3, 3, 3, 3, 4, 4, 4, 4, 3, 3, 3, 3, 5, 5, 5, 5};
        frameTable[2] = new byte[]{14, 14, 15, 16, 16, 16, 16, 17, 17, 17, 17};
        frameTable[3] = new byte[]{18, 18, 18, 18, 21, 21, 21, 21};
        frameTable[4] = new byte[]{19, 19, 19, 20, 20, 20};
        frameTable[5] = new byte[]{0};
        frameTable[6] = new byte[]{0};
        frameTable[7] = new byte[]{0};
        frameTable[8] = new byte[]{0, 1};
        frameTable[9] = new byte[]{0};
        frameTable[10] = new byte[]{0, 1};
        frameTable[11] = new byte[]{0, 1};
        frameTable[12] = new byte[]{3, 3, 3, 8, 8, 8, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 6, 6, 6, 7, 7, 7, 13, 13,
                13, 13, 13, 13, 3, 3, 3};
        frameTable[13] = new byte[]{9, 9, 9, 10, 10, 10, 11, 11, 12, 12, 13, 13, 11, 11, 11, 12, 12, 13, 13, 11, 11,
                12, 12, 11, 11, 12, 12, 13, 13, 13, 12, 12, 3, 3, 3};

        moveSpeed = 1 * TileMap2.tileSize;
        frameDelay = 2;
        startFrame = 6;
        loopFrame = 23;
        endFrame = 32;
        altStartFrame = 6;
        altLoopFrame = 29;
        altEndFrame = 34;
        break;
      // Any other id keeps the table from Bits.getFrameTable and the placeholder sizes, and is
      // painted by the default sheet branch.
      default:
        break;
    }
  }

  /**
   * Runs the base update first, then branches on alive. With alive false and state not -1, only
   * the skill state machine runs. With state -1, the per-template attack sequence runs. With alive
   * true, the animation is forced to row 4 and the fade-out countdown runs.
   */
  public final void tick() {
    super.tick();
    if (!this.alive) {
      this.deadTicks = 0;
      this.dying = false;
      // States: 0 plays the skill loop (or freezes while controlled), 1 sustains the loop, 2 plays
      // to the end of the row, then stopAction returns to -1.
      if (this.state != -1) {
        if (this.state == 0) {
          if (this.controlled) {
            this.setFlags(false, false);
            // The current delay is saved only on the first frozen tick, so it is not overwritten
            // by the forced 10.
            if (this.savedAction == -1) {
              this.savedAction = this.frameDelay;
            }

            this.frameDelay = 10;
            if (this.targets.size() <= 0) {
              this.findQuestNpcs();
            }
          } else {
            this.faceTarget();

            // Example for template 34 with variant 1: when frameNo reaches 22, it is set back to
            // 4.
            int loopLimit = this.loopFrame;
            int restartFrame = this.startFrame;
            if (this.variant == 1) {
              loopLimit = this.altLoopFrame;
              restartFrame = this.altStartFrame;
            }

            if (this.frameNo >= loopLimit) {
              this.frameNo = restartFrame;
            }
          }

          // For skill 120, on every frame number divisible by 12, two effects appear 10 px either
          // side of a point 20 px in front of the monster.
          if (this.skillId == 120) {
            if (this.frameNo % 12 == 0) {
              // Example: posX 300 facing 2 gives a point at 280, so the effects appear at 270 and
              // 290.
              int effectX = this.facing == 2 ? this.posX - 20 : this.posX + 20;
              GameScreen.addEffect(5, effectX - 10, this.posY, 0, 2);
              GameScreen.addEffect(5, effectX + 10, this.posY, 0, 0);
            }

            return;
          }
        } else if (this.state == 1) {
          this.faceTarget();

          int loopLimit = this.endFrame;
          int restartFrame = this.loopFrame;
          if (this.variant == 1) {
            loopLimit = this.altEndFrame;
            restartFrame = this.altLoopFrame;
          }

          if (this.frameNo >= loopLimit) {
            this.frameNo = restartFrame;
          }

          // Skill 123 must first close to within 5 px of forcedX. For example, forcedX 200 and
          // posX 196 give a distance of 4, which allows state 2.
          if (this.autoAttack && (this.skillId != 123 || MathUtil.abs(this.forcedX - this.posX) <= 5)) {
            this.state = 2;
          }

          // Skill 123 zeroes velocity, leaves a trail on even frames, and applies setStatAttack at
          // forcedX every tick. Once within 5 px, it turns toward forcedX.
          if (this.skillId == 123) {
            this.velX = 0;
            this.velY = 0;
            int distance = this.forcedX - this.posX;
            if (this.frameNo % 2 == 0) {
              if (this.facing == 2) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
              } else if (this.facing == 0) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
              }
            }

            this.setStatAttack(this.forcedX, this.posY, 5, 50, 50, this.frameDelay);
            if (MathUtil.abs(distance) >= 5) {
              return;
            }

            this.velX = 0;
            this.velY = 0;
            // forcedX at or right of posX gives facing 0, otherwise facing 2. This matches the +35
            // and −35 hit offsets used elsewhere.
            if (this.forcedX >= this.posX) {
              this.setFacing(0);
              return;
            }

            this.setFacing(2);
          }
        } else if (this.state == 2) {
          // Three entries before the row ends, templates 42 and 43 set the panel height and add
          // three impacts 10 px apart. stopAction then drops back to state -1.
          if (this.frameNo >= this.frameTable[this.animIndex].length - 3) {
            if (this.templateId == 43 || this.templateId == 42) {
              MainGameScreen.mainPanel.panelHeight = 130;
              GameScreen.addEffect(52, this.posX - 10, this.posY, 0, 0);
              GameScreen.addEffect(52, this.posX, this.posY, 0, 0);
              GameScreen.addEffect(52, this.posX + 10, this.posY, 0, 0);
            }

            this.stopAction();
          }

          if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
            this.stopAction();
          }
        }

        return;
      }

      // The per-template sequences share one shape. While not engaged the monster idles or
      // follows; while actionStarted (armed by onTrigger) it plays an attack and dispatches the
      // hit once; otherwise it returns to row 0 when the current row ends.
      switch (this.templateId) {
        case 6:
          if (!this.engaged) {
            if (this.resting) {
              // Row 0 is rebuilt every idle tick, so the resting and non-resting idle rows switch
              // as soon as resting changes.
              this.frameTable[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
            } else {
              this.frameTable[0] = new byte[]{3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4};
            }

            if (this.target != null) {
              Character.chaseTarget(this.target, this);
              this.resting = false;
            }

            if (this.target == null) {
              ++this.idleTicks;
              // After 200 ticks without a target, frameNo restarts and the monster enters the
              // resting idle row.
              if (this.idleTicks >= 200) {
                this.frameNo = 0;
                this.resting = true;
                this.resetIdle();
              } else if (this.idleTicks < 200 && MainGameScreen.frameCounter % this.delayTicks == 0) {
                this.setFacing(this.facing == 2 ? 0 : 2);
              }
            } else {
              Character.chaseTarget(this.target, this);
            }

            this.checkGround();
            if (this.target != null && this.target.alive) {
              this.target = null;
            }
            break;
          }

          // Variant 0 plays row 2 and dispatches once frameNo passes 3. Variant 1 plays row 9 and
          // dispatches three hits at frames 4, 10 and 16; only the last one ends the action.
          if (this.actionStarted) {
            this.resting = false;
            this.velX = 0;
            this.velY = 0;
            if (this.variant == 0) {
              if (this.animIndex != 2) {
                this.setAnim(2);
              }

              if (this.frameNo > 3) {
                GameScreen.dispatchAttack(this.skillInfo, this, this.items);
                this.actionStarted = false;
                break;
              }
            } else {
              if (this.animIndex != 9) {
                this.setAnim(9);
              }

              if (this.frameNo == 4) {
                GameScreen.dispatchAttack(this.skillInfo, this, this.items);
              }

              if (this.frameNo == 10) {
                GameScreen.dispatchAttack(this.skillInfo, this, this.items);
              }

              if (this.frameNo == 16) {
                GameScreen.dispatchAttack(this.skillInfo, this, this.items);
                this.actionStarted = false;
                break;
              }
            }
          } else if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
            this.setAnim(0);
            this.resetFrame();
          }

          return;
        case 13:
          if (!this.engaged) {
            this.setFlags(false, false);
            this.setBounds(this.posX, this.posY, this.width, this.height);
            this.checkGround();
            if (this.animIndex == 6) {
              this.checkWall();
            }

            // While resting with no target, rows 0, 3, 2 and 9 are replaced with versions that
            // open with a wake-up from frame 9. initFrames restores them after the next attack
            // finishes.
            if (this.resting && this.target == null) {
              this.frameTable[0] = new byte[]{9};
              this.frameTable[3] = new byte[]{9};
              this.frameTable[2] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 10, 10};
              this.frameTable[9] = new byte[]{9, 9, 8, 8, 7, 7, 7, 6, 6, 6, 4, 4, 4, 5, 5, 5, 10, 10, 11, 11, 12, 12, 11, 11, 10, 10, 11, 11, 12, 12, 11, 11, 13, 13, 13};
            }

            // Any row other than 0 ends rest, clears the idle count and restores the normal idle
            // row.
            if (this.animIndex != 0) {
              this.resting = false;
              this.idleTicks = 0;
              this.frameTable[0] = new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1};
            }

            if (this.target != null) {
              if (this.target.alive) {
                this.target = null;
              } else {
                Character.chaseTarget(this.target, this);
              }
            } else {
              ++this.idleTicks;
              if (this.idleTicks >= 200) {
                // At exactly tick 200, a one-shot settle row is installed. Once it reaches its
                // last entry, row 0 becomes the single frame 9 and the monster is marked resting.
                if (this.idleTicks == 200) {
                  this.frameNo = 0;
                  this.frameTable[0] = new byte[]{4, 4, 6, 6, 6, 7, 7, 7, 8, 8, 9, 9};
                }

                if (this.frameNo >= this.frameTable[0].length - 1) {
                  this.frameTable[0] = new byte[]{9};
                  this.resting = true;
                  this.resetIdle();
                }
              }
            }
          } else if (this.actionStarted) {
            this.resting = false;
            this.velX = 0;
            this.velY = 0;
            if (this.variant == 0) {
              if (this.animIndex != 2) {
                this.setAnim(2);
              }

              // From rest the attack rows begin with the wake-up frames, so the hit waits until
              // past frame 18 instead of 8 (or 6 for variant 1).
              int fireFrame = 8;
              if (this.resting) {
                fireFrame = 18;
              }

              if (this.frameNo > fireFrame) {
                GameScreen.dispatchAttack(this.skillInfo, this, this.items);
                this.actionStarted = false;
              }
            } else {
              if (this.animIndex != 9) {
                this.setAnim(9);
              }

              int fireFrame = 6;
              if (this.resting) {
                fireFrame = 18;
              }

              if (this.frameNo > fireFrame) {
                GameScreen.dispatchAttack(this.skillInfo, this, this.items);
                this.actionStarted = false;
              }
            }
          } else if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
            this.setAnim(0);
            this.resetFrame();
            // Rebuilding the tables here undoes the resting overrides made while idle.
            if (this.resting) {
              this.resting = false;
              this.initFrames();
            }
          }

          this.updateFacing();
          return;
        // Templates 20, 27, 67 and 74 charge and strike. The return point is stored once. When
        // within a set distance of the target (20, 20, 50 or 30 px), or when canReachTarget fails,
        // the monster switches to strike row 2. The hit lands ahead of the monster, and it then
        // recovers with row 1 and snaps back to the return point.
        case 20:
          if (!this.engaged) {
            if (!this.engaged) {
              this.setFlags(false, false);
            }

            this.setBounds(this.posX, this.posY, this.width, this.height);
            this.checkGround();
            if (this.animIndex == 6) {
              this.checkWall();
            }

            if (this.target != null) {
              if (this.target.alive) {
                this.target = null;
              } else {
                Character.chaseTarget(this.target, this);
              }
            }
          } else if (this.actionStarted) {
            this.velX = 0;
            this.velY = 0;
            int distance = 0;
            if (this.target != null) {
              distance = this.target.posX - this.posX;
            }

            // returning stays true until the hit is dispatched, so the return point is recorded
            // only once per attack.
            if (!this.returning) {
              this.returning = true;
              this.returnX = this.posX;
              this.returnY = this.posY;
            }

            if (this.animIndex != 2) {
              if (this.target != null && (MathUtil.abs(distance) < 20 || !this.canReachTarget(this.target.posX, this.posY, this.target.width, this.target.height, 100, 100, this.target.frameDelay + 2, 5, true))) {
                this.hitPaused = true;
                this.velX = 0;
                this.velY = 0;
                this.setAnim(2);
                this.frameNo = 0;
              }
            } else {
              // Example: posX 400 gives hitX 435 when facing 0 and 365 when facing 2, with hitY 5
              // px above posY.
              int hitX = this.posX + (this.facing == 0 ? 35 : -35);
              int hitY = this.posY - 5;
              if (this.frameNo >= 5) {
                GameScreen.dispatchAttackAt(-1, this.skillInfo, this, this.items, hitX, hitY, this.skillPower);
                this.actionStarted = false;
                this.returning = false;
              }
            }

            if (!this.hitPaused && this.frameNo % 2 == 0) {
              if (this.facing == 2) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
              } else if (this.facing == 0) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
              }
            }
          } else {
            this.hitPaused = false;
            // After the strike row ends, recovery row 1 plays. The snap to the return point
            // happens when within 20 px of it, when there is no target, or when canReachTarget
            // fails for the return point.
            if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
              this.setAnim(1);
              this.returning = true;
            }

            int distance = this.returnX - this.posX;
            if (this.returning && (MathUtil.abs(distance) < 20 || this.target == null || !this.canReachTarget(this.returnX, this.returnY, 1, 1, 100, 100, this.target.frameDelay + 2, 5, true))) {
              this.posX = this.returnX;
              this.posY = this.returnY;
              this.returning = false;
              this.setAnim(0);
              this.resetFrame();
            }
          }

          this.updateFacing();
          return;
        case 27:
          if (!this.engaged) {
            if (!this.engaged) {
              this.setFlags(false, false);
            }

            this.setBounds(this.posX, this.posY, this.width, this.height);
            this.checkGround();
            if (this.animIndex == 6) {
              this.checkWall();
            }

            if (this.target != null) {
              if (this.target.alive) {
                this.target = null;
              } else {
                Character.chaseTarget(this.target, this);
              }
            }
          } else if (this.actionStarted) {
            this.velX = 0;
            this.velY = 0;
            int distance = 0;
            if (this.target != null) {
              distance = this.target.posX - this.posX;
            }

            if (!this.returning) {
              this.returning = true;
              this.returnX = this.posX;
              this.returnY = this.posY;
            }

            if (this.animIndex != 2) {
              if (this.target != null && (MathUtil.abs(distance) < 20 || !this.canReachTarget(this.target.posX, this.posY, this.target.width, this.target.height, 100, 100, this.target.frameDelay + 2, 5, true))) {
                this.hitPaused = true;
                this.velX = 0;
                this.velY = 0;
                this.setAnim(2);
                this.frameNo = 0;
              }
            } else {
              int hitX = this.posX + (this.facing == 0 ? 35 : -35);
              int hitY = this.posY - 5;
              // Row 2 for this template has 16 entries, so the hit is dispatched once frameNo
              // reaches 12.
              if (this.frameNo >= this.frameTable[this.animIndex].length - 4) {
                GameScreen.dispatchAttackAt(-1, this.skillInfo, this, this.items, hitX, hitY, this.skillPower);
                this.actionStarted = false;
                this.returning = false;
              }
            }

            if (!this.hitPaused && this.frameNo % 2 == 0) {
              if (this.facing == 2) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
              } else if (this.facing == 0) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
              }
            }
          } else {
            this.hitPaused = false;
            if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
              this.setAnim(1);
              this.returning = true;
            }

            int distance = this.returnX - this.posX;
            if (this.returning && (MathUtil.abs(distance) < 20 || this.target == null || !this.canReachTarget(this.returnX, this.returnY, 1, 1, 100, 100, this.target.frameDelay + 2, 5, true))) {
              this.posX = this.returnX;
              this.posY = this.returnY;
              this.returning = false;
              this.setAnim(0);
              this.resetFrame();
            }
          }

          this.updateFacing();
          return;
        case 34:
          if (!this.engaged) {
            if (!this.engaged) {
              this.setFlags(false, false);
            }

            this.setBounds(this.posX, this.posY, this.width, this.height);
            this.checkGround();
            if (this.animIndex == 6) {
              this.checkWall();
            }

            if (this.target != null) {
              if (this.target.alive) {
                this.target = null;
              } else {
                Character.chaseTarget(this.target, this);
              }
            }
          } else if (this.actionStarted) {
            this.velX = 0;
            this.velY = 0;
            int distance = 0;
            // the target position is locked when the charge starts
            if (this.target != null && this.targetX == -1) {
              this.targetX = this.target.posX;
            }

            if (this.targetX != -1) {
              distance = this.targetX - this.posX;
            }

            if (!this.returning) {
              this.returning = true;
              this.returnX = this.posX;
              this.returnY = this.posY;
            }

            if (this.targetX != -1) {
              if (this.animIndex != 2) {
                if (this.target != null && (MathUtil.abs(distance) < 20 || !this.canReachTarget(this.targetX, this.posY, this.target.width, this.target.height, 100, 100, this.target.frameDelay + 2, 5, true))) {
                  this.hitPaused = true;
                  this.velX = 0;
                  this.velY = 0;
                  this.setAnim(2);
                  this.frameNo = 0;
                }
              } else {
                int hitX = this.posX + (this.facing == 0 ? 35 : -35);
                int hitY = this.posY - 5;
                // During the strike, template 34 keeps turning toward the target's current x.
                if (this.target != null) {
                  if (this.target.posX < this.posX) {
                    this.setFacing(2);
                  } else {
                    this.setFacing(0);
                  }
                }

                // Row 2 for this template has 16 entries, so the hit is dispatched once frameNo
                // reaches 10.
                if (this.frameNo >= this.frameTable[this.animIndex].length - 6) {
                  GameScreen.dispatchAttackAt(-1, this.skillInfo, this, this.items, hitX, hitY, this.skillPower);
                  this.actionStarted = false;
                  this.returning = false;
                }
              }
            }

            if (!this.hitPaused && this.frameNo % 2 == 0) {
              if (this.facing == 2) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
              } else if (this.facing == 0) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
              }
            }
          } else {
            this.hitPaused = false;
            // Any row other than 2 marks returning at once; row 2 does so only when it ends.
            if (this.animIndex == 2) {
              if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
                this.setAnim(1);
                this.returning = true;
              }
            } else {
              this.returning = true;
            }

            if (this.returning && (MathUtil.abs(this.offsetX) < 20 || this.target == null || !this.canReachTarget(this.returnX, this.returnY, 1, 1, 100, 100, this.target.frameDelay + 2, 5, true))) {
              this.posX = this.returnX;
              this.posY = this.returnY;
              this.returning = false;
              // Clearing the held x lets the next charge capture a fresh target position.
              this.targetX = -1;
              this.setAnim(0);
              this.resetFrame();
            }
          }

          this.updateFacing();
          return;
        case 41:
          if (!this.engaged) {
            this.checkGround();
            break;
          }

          if (this.actionStarted) {
            this.velX = 0;
            this.velY = 0;
            if (this.animIndex != 2) {
              this.setAnim(2);
            }

            // With three entries in items, hits land on the first three even frame numbers above 8
            // that tick sees, and the action then ends. Each call needs at least one entry when
            // such a frame is reached.
            if (this.frameNo > 8) {
              // one target is hit every other frame
              if (this.frameNo % 2 == 0) {
                ItemList single = new ItemList();
                single.add((QuestRecord) this.items.get(0));
                // The hit is placed height − 90 px above posY; with this template's height of 180,
                // that is 90 px above.
                GameScreen.dispatchAttackAt(-1, this.skillInfo, this, single, this.posX, this.posY - this.height + 90, this.skillPower);
                this.items.removeAt(0);
              }

              if (this.items.size() <= 0) {
                this.actionStarted = false;
                break;
              }
            }
          } else if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
            this.setAnim(0);
            this.resetFrame();
          }

          return;
        case 42:
        case 43:
          if (!this.engaged) {
            this.checkGround();
            break;
          }

          if (this.actionStarted) {
            this.velX = 0;
            this.velY = 0;
            if (this.animIndex != 2) {
              this.setAnim(2);
            }

            // Templates 42 and 43 strike once, past frame 10, with one dispatch over all items
            // plus three impacts 10 px apart.
            if (this.frameNo > 10) {
              MainGameScreen.mainPanel.panelHeight = 130;
              GameScreen.dispatchAttackAt(-1, this.skillInfo, this, this.items, this.posX, this.posY - this.height + 90, this.skillPower);
              GameScreen.addEffect(52, this.posX - 10, this.posY, 0, 0);
              GameScreen.addEffect(52, this.posX, this.posY, 0, 0);
              GameScreen.addEffect(52, this.posX + 10, this.posY, 0, 0);
              this.actionStarted = false;
              break;
            }
          } else if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
            this.setAnim(0);
            this.resetFrame();
          }

          return;
        case 67:
          if (!this.engaged) {
            if (!this.engaged) {
              this.setFlags(false, false);
            }

            this.setBounds(this.posX, this.posY, this.width, this.height);
            this.checkGround();
            if (this.animIndex == 6) {
              this.checkWall();
            }

            if (this.target != null) {
              if (this.target.alive) {
                this.target = null;
              } else {
                Character.chaseTarget(this.target, this);
              }
            }
          } else if (this.actionStarted) {
            this.velX = 0;
            this.velY = 0;
            int distance = 0;
            if (this.target != null) {
              distance = this.target.posX - this.posX;
            }

            if (!this.returning) {
              this.returning = true;
              this.returnX = this.posX;
              this.returnY = this.posY;
            }

            if (this.animIndex != 2) {
              // This template starts its strike from 50 px away, a wider range than the 20 px used
              // by templates 20 and 27.
              if (this.target != null && (MathUtil.abs(distance) < 50 || !this.canReachTarget(this.target.posX, this.posY, this.target.width, this.target.height, 100, 100, this.target.frameDelay + 2, 5, true))) {
                this.hitPaused = true;
                this.velX = 0;
                this.velY = 0;
                this.setAnim(2);
                this.frameNo = 0;
              }
            } else {
              int hitX = this.posX + (this.facing == 0 ? 35 : -35);
              int hitY = this.posY - 5;
              if (this.frameNo >= 6) {
                GameScreen.dispatchAttackAt(-1, this.skillInfo, this, this.items, hitX, hitY, this.skillPower);
                this.actionStarted = false;
                this.returning = false;
              }
            }

            if (!this.hitPaused && this.frameNo % 2 == 0) {
              if (this.facing == 2) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
              } else if (this.facing == 0) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
              }
            }
          } else {
            this.hitPaused = false;
            if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
              this.setAnim(1);
              this.returning = true;
            }

            int distance = this.returnX - this.posX;
            if (this.returning && (MathUtil.abs(distance) < 20 || this.target == null || !this.canReachTarget(this.returnX, this.returnY, 1, 1, 100, 100, this.target.frameDelay + 2, 5, true))) {
              this.posX = this.returnX;
              this.posY = this.returnY;
              this.returning = false;
              this.setAnim(0);
              this.resetFrame();
            }
          }

          this.updateFacing();
          return;
        case 74:
          if (!this.engaged) {
            if (!this.engaged) {
              this.setFlags(false, false);
            }

            this.setBounds(this.posX, this.posY, this.width, this.height);
            this.checkGround();
            if (this.animIndex == 6) {
              this.checkWall();
            }

            if (this.target != null) {
              if (this.target.alive) {
                this.target = null;
              } else {
                Character.chaseTarget(this.target, this);
              }
            }
          } else if (this.actionStarted) {
            this.velX = 0;
            this.velY = 0;
            int distance = 0;
            if (this.target != null) {
              distance = this.target.posX - this.posX;
            }

            if (!this.returning) {
              this.returning = true;
              this.returnX = this.posX;
              this.returnY = this.posY;
            }

            if (this.animIndex != 2) {
              if (this.target != null && (MathUtil.abs(distance) < 30 || !this.canReachTarget(this.target.posX, this.posY, this.target.width, this.target.height, 100, 100, this.target.frameDelay + 2, 5, true))) {
                this.hitPaused = true;
                this.velX = 0;
                this.velY = 0;
                this.setAnim(2);
                this.frameNo = 0;
              }
            } else {
              // The hit point is 25 px ahead, closer than the 35 px used by the other charging
              // templates.
              int hitX = this.posX + (this.facing == 0 ? 25 : -25);
              int hitY = this.posY - 5;
              if (this.frameNo >= 6) {
                GameScreen.dispatchAttackAt(-1, this.skillInfo, this, this.items, hitX, hitY, this.skillPower);
                this.actionStarted = false;
                this.returning = false;
              }
            }

            if (!this.hitPaused && this.frameNo % 2 == 0) {
              if (this.facing == 2) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 0);
              } else if (this.facing == 0) {
                GameScreen.addEffect(5, this.posX, this.posY, 0, 2);
              }
            }
          } else {
            this.hitPaused = false;
            if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
              this.setAnim(1);
              this.returning = true;
            }

            int distance = this.returnX - this.posX;
            if (this.returning && (MathUtil.abs(distance) < 20 || this.target == null || !this.canReachTarget(this.returnX, this.returnY, 1, 1, 100, 100, this.target.frameDelay + 2, 5, true))) {
              this.posX = this.returnX;
              this.posY = this.returnY;
              this.returning = false;
              this.setAnim(0);
              this.resetFrame();
            }
          }

          this.updateFacing();
          return;
        case 108:
          if (!this.engaged) {
            if (!this.engaged) {
              this.setFlags(false, false);
            }

            this.setBounds(this.posX, this.posY, this.width, this.height);
            this.checkGround();
            if (this.animIndex == 6) {
              this.checkWall();
            }

            if (this.target != null) {
              if (this.target.alive) {
                this.target = null;
              } else {
                Character.chaseTarget(this.target, this);
              }
            }
          } else if (this.actionStarted) {
            if (this.animIndex != 2) {
              this.setAnim(2);
            }

            // The hit is dispatched only when frameNo equals 8 exactly, then the action ends.
            if (this.frameNo == 8) {
              GameScreen.dispatchAttack(this.skillInfo, this, this.items);
              this.actionStarted = false;
            }
          } else if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
            this.setAnim(0);
            this.resetFrame();
          }

          this.updateFacing();
          return;
        default:
          return;
      }
    } else {
      // With alive true, the monster stays in row 4. Except for template 108, the first tick adds
      // effect 120 (variant 1 for 42 and 43), and 50 ticks later drawable is cleared. Template 108
      // just holds row 4.
      this.stopAction();
      this.setAnim(4);
      if (this.templateId != 108) {
        if (!this.dying) {
          int effectVariant = 0;
          if (this.templateId == 42 || this.templateId == 43) {
            effectVariant = 1;
          }

          GameScreen.addEffectOnTarget(120, 0, this.posX, this.posY, this, 0, effectVariant, 0);
          this.dying = true;
          return;
        }

        ++this.deadTicks;
        if (this.deadTicks == 50) {
          this.drawable = false;
        }
      }
    }
  }

  /**
   * Draws only while drawable is set. The visibility box is width wide, centred on posX, and
   * extends height pixels above posY; forceDraw bypasses the test.
   */
  public final void paint(ScaledGraphics gfx) {
    if (this.drawable) {

      this.drawParticles(gfx);
      if (GameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
        switch (this.templateId) {
          case 6:
          case 13:
          case 20:
          case 27:
          case 34:
          case 41:
          case 42:
          case 43:
          case 67:
          case 74:
          case 108: {
            Bits data;
            // frameDefs stays null until loadBoss has filled the template.
            if ((data = Monster.findTemplate(this.templateId)).frameDefs != null) {
              int frameIdx;
              if ((frameIdx = this.animIndex) > this.frameTable.length - 1) {
                frameIdx = 0;
                this.frameNo = 0;
              }

              // With alive true, template 41 holds its last frame while other templates wrap. With
              // alive false, frameNo wraps and row 3 returns to row 0. The wrap fires at length −
              // 1, so for a 20-entry row, frame 19 is shown as 0.
              if (this.alive) {
                if (this.templateId != 41) {
                  if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
                    this.frameNo = 0;
                  }
                } else if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
                  this.frameNo = this.frameTable[this.animIndex].length - 1;
                }
              } else if (this.frameNo >= this.frameTable[this.animIndex].length - 1) {
                this.frameNo = 0;
                if (this.animIndex == 3) {
                  this.setAnim(0);
                }
              }

              // The frame definition is found by row entry; for example, row 12 entry 8 of
              // template 6 is frame definition 10.
              TileData frameDef = data.frameDefs[this.frameTable[frameIdx][this.frameNo]];

              for (int j = 0; j < frameDef.primaryShorts.length; ++j) {
                Coord coord = data.coordAt(frameDef.byteData[j]);
                int transform = 0;
                int dirSign = 1;
                int anchor = 20;
                // Facing 2 mirrors the sprite: the transform becomes 2, x offsets are negated, and
                // the anchor changes from 20 to 24. Example: a piece at x offset 12 with posX 300
                // is drawn at 312 facing 0 and at 288 facing 2.
                if (this.facing == 2) {
                  transform = 2;
                  dirSign = -1;
                  anchor = 24;
                }

                if (data.images[frameDef.byteData[j]] != null) {
                  gfx.drawRegion(data.images[frameDef.byteData[j]], 0, 0, coord.y, coord.z,
                    transform, this.posX + frameDef.primaryShorts[j] * dirSign + this.offsetX,
                    this.posY + frameDef.secondaryShorts[j] + this.offsetY, anchor);
                } else {
                  // A part with no image yet is looked up in the boss cache under
                  // "<templateId>_<part>" (for example "34_5") and stored in the template. It is
                  // drawn from a later paint onward.
                  byte part = frameDef.byteData[j];
                  ImageRef ref;
                  if (part < 0) {
                    ref = null;
                  } else {
                    String key = new StringBuffer(String.valueOf(this.templateId)).append("_").append(part)
                            .toString();
                    ref = ImageCache.getImageByKey((byte) 11, "", key, ImageCache.bossCache);
                  }
                  data.images[part] = ref.source;
                }
              }
              break;
            }

            new StringBuffer().append("infoMonster.frameBoss =null :").append(this.name).toString();
            // While frame data is missing, the request is resent once every 300 frames rather than
            // on every paint.
            if (MainGameScreen.frameCounter % 300 == 0) {
              ServerCommands.getInstance().sendGetBossData(this.templateId);
            }
            break;
          }
          default: {
            // Other templates draw from one sheet found by the template's imageId, or by
            // templateId when there is no template. Frames are stacked vertically: a
            // 240-pixel-high sheet with attackInterval 4 gives a height of 60, and frame 2 is
            // drawn from y 120.
            byte imageId = 1;
            Bits data;
            if ((data = Monster.findTemplate(this.templateId)) == null) {
              this.frameRef = ImageCache.getImage(imageId, this.templateId, ImageCache.cache1000);
            } else {
              this.frameRef = ImageCache.getImage(imageId, data.imageId, ImageCache.cache1000);
            }
            int frameIdx;
            if ((frameIdx = this.animIndex) > this.frameTable.length - 1) {
              frameIdx = 0;
              this.frameNo = 0;
            }

            // This branch wraps only past the last index, so unlike the composed branch the last
            // entry is shown.
            if (this.frameNo > this.frameTable[this.animIndex].length - 1) {
              this.frameNo = 0;
            }

            if (this.frameRef.source != null) {
              if (this.width != GameImage.getScaledWidth(this.frameRef.source.image)) {
                this.width = GameImage.getScaledWidth(this.frameRef.source.image);
              }

              // the sheet stacks attackInterval frames vertically
              if (this.height != GameImage.getScaledHeight(this.frameRef.source.image) / this.attackInterval) {
                this.height = GameImage.getScaledHeight(this.frameRef.source.image) / this.attackInterval;
              }

              this.updateOffsets();
              gfx.drawRegion(this.frameRef.source, 0, this.frameTable[frameIdx][this.frameNo] * this.height,
                this.width, this.height, this.facing, this.posX + this.offsetX, this.posY + this.offsetY, 33);
            }
            break;
          }
        }

        this.drawOverlay(gfx, this.drawFlags);
        // Outside state 2, attack animations of templates 27 and 67 add a sprite 35 or 90 px ahead
        // of the body, on the side set by facing.
        if (this.isAttackAnim() && this.state != 2) {
          switch (this.templateId) {
            case 6:
              return;
            case 13:
              return;
            case 20:
              return;
            case 27: {
              // The sprite is created on this paint and first drawn on the next one.
              if (this.effectSprite == null) {
                this.effectSprite = new FrameSprite(70);
                return;
              }

              int effectX = this.posX + 35;
              if (this.facing == 2) {
                effectX = this.posX - 35;
              }

              int effectY = this.posY - this.height / 2 + this.offsetY + 2;
              // Alternates sprite frames 1 and 2 every three steps: frameNo 4 gives 4 % 6 = 4 > 2,
              // which selects frame 2.
              this.effectSprite.drawFrame(this.frameNo % 6 > 2 ? 2 : 1, effectX, effectY, 0, 3, gfx);
              return;
            }
            case 67: {
              if (this.effectSprite == null) {
                this.effectSprite = new FrameSprite(123);
                return;
              }

              int effectX = this.posX + 90;
              if (this.facing == 2) {
                effectX = this.posX - 90;
              }

              int effectY = this.posY - this.height / 2 + this.offsetY + 3;
              // Advances one sprite frame every three animation steps, wrapping at the sprite's
              // frame count.
              this.effectSprite.drawFrame(this.frameNo / 3 % this.effectSprite.frameCount, effectX, effectY, 0, 3, gfx);
              break;
            }
            default:
              break;
          }
        }
      }
    }
  }

  /**
   * Consumes pendingAction only when its info and items are both present. The action's items
   * become the targets, frameNo restarts, and variant and (for some templates) the attack row are
   * chosen. Setting engaged and actionStarted then lets tick play the attack once.
   */
  public final void onTrigger(SkillInfo skill, ItemList targetList) {
    if (this.pendingAction != null && this.pendingAction.info != null && this.pendingAction.items != null) {

      this.items = this.pendingAction.items;

      PendingAction foeInfo = this.pendingAction;
      switch (this.templateId) {
        case 13:
          this.frameNo = 0;
          // For templates 6, 13 and 20, kind 0 selects attack row 2 and variant 0; any other kind
          // selects row 9 and variant 1.
          if (foeInfo.info.kind == 0) {
            this.setAnim(2);
            this.variant = 0;
          } else {
            this.setAnim(9);
            this.variant = 1;
          }
          break;

        case 20:
          this.frameNo = 0;
          if (foeInfo.info.kind == 0) {
            this.setAnim(2);
            this.variant = 0;
          } else {
            this.setAnim(9);
            this.variant = 1;
          }
          break;
        case 41:
        case 42:
        case 43:
          this.frameNo = 0;
          this.variant = 0;
          break;
        case 67:
          this.frameNo = 0;
          this.variant = 0;
          break;
        case 34:
          this.frameNo = 0;
          // Template 34 only records the variant here. Its charge logic in tick picks the strike
          // row itself.
          if (foeInfo.info.kind == 0) {
            this.variant = 0;
          } else {
            this.variant = 1;
          }
          break;
        case 27:
          this.frameNo = 0;
          this.variant = 0;
          break;
        case 6:
          this.frameNo = 0;
          if (foeInfo.info.kind == 0) {
            this.setAnim(2);
            this.variant = 0;
          } else {
            this.setAnim(9);
            this.variant = 1;
          }
          break;
        case 74:
          this.frameNo = 0;
          this.variant = 0;
          break;
        case 108:
          this.frameNo = 0;
          // Template 108 is given variant 1 here, but its attack in tick always plays row 2.
          this.variant = 1;
          break;
        default:
          break;
      }

      // Clearing the pending action means each one triggers a single attack.
      this.pendingAction = null;
      this.engaged = true;
      this.actionStarted = true;

      this.hitPaused = false;
    }
  }

  /**
   * Variant 1 is chosen only for template 108 with skill 139 and template 34 with skill 123, and
   * selects row 13 and the alt frame bounds. Every other case resets to 0.
   */
  private void setAttackFlag(short skill) {
    variant = 0;
    switch (this.templateId) {
      case 108:
        if (skill == 139) {
          variant = 1;
        }
        break;
      case 34:
        if (skill == 123) {
          variant = 1;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Does nothing while an attack animation plays. Otherwise it picks skill row 12 or 13 from the
   * variant set for the current skillId.
   */
  private void faceTarget() {
    if (!this.isAttackAnim()) {
      this.setAttackFlag(this.skillId);
      if (this.variant == 0) {
        this.setAnim(12);
      } else if (this.variant == 1) {
        this.setAnim(13);
      }
    }
  }

  /**
   * stopAction resets skillId to -1 and state to -1, so it must run before the new skillId,
   * variant and state 0 are set. State 0 then holds the monster controlled until findQuestNpcs
   * releases it.
   */
  public final void startSkill(short skillId, int x, short skillPower) {
    this.resting = false;
    this.autoAttack = false;
      this.stopAction();
    this.controlled = true;
    this.skillId = skillId;
    this.setAttackFlag(skillId);
    this.forcedX = x;
    this.skillPower = skillPower;
      this.state = 0;
    if (this.targets.size() <= 0) {
      this.findQuestNpcs();
    }
  }

  /**
   * Stops movement and, except for templates 42 and 43, turns toward the first entry of
   * FloatingEffect.effects when that entry is not null. If no attack animation is playing, it
   * starts the skill row, releases control and restores the saved delay.
   */
  private void findQuestNpcs() {
    this.velX = 0;
    this.velY = 0;
    FloatingEffect effect = (FloatingEffect) FloatingEffect.effects.get(0);
    if (this.templateId != 42 && this.templateId != 43 && effect != null) {
      if (this.posX > effect.posX) {
        this.setFacing(2);
      } else if (this.posX < effect.posX) {
        this.setFacing(0);
      }
    }

    if (!this.isAttackAnim()) {
      this.faceTarget();
      this.controlled = false;
      if (this.savedAction > 0) {
        this.frameDelay = this.savedAction;
      }

      this.savedAction = -1;
    }
  }

  /**
   * Moves the skill to its sustain loop after turning and releasing control. Whether state 2
   * follows depends on autoAttack.
   */
  public final void onSkillEnd() {
    this.findQuestNpcs();
    this.state = 1;
  }

  /**
   * State -1 hands tick back to the per-template sequences. skillId -1 turns off the skill 120 and
   * 123 handling.
   */
  private void stopAction() {
    this.state = -1;
    this.skillId = -1;
    this.setAnim(0);
    this.resetFrame();
  }
}

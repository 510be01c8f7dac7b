/*
 * Runs boss monsters. Each tick, update takes one of three paths: the scripted skill sequence
 * while mode is 0, 1 or 2, the per-boss normal behaviour while mode is -1, or the death sequence.
 * render draws the current frame in one of two ways: as several positioned parts taken from the
 * template that loadBoss fills, or as one row of a single sprite sheet. initFrames installs each
 * boss's animation rows and the frame bounds the skill sequence loops inside. onEvent arms a
 * normal attack from pendingSlot, while startSkill, turnAround and the end of mode 2 step the
 * skill sequence, and updateMountAnim drops back to mode -1.
 */
package game4;

import java.io.DataInputStream;

/**
 * Behaviour and frames are picked by monsterId throughout. Ids 6, 13, 20, 27, 34, 41, 42, 43, 67,
 * 74 and 108 have their own tables and branches; any other id falls through to the default paths
 * in update and render.
 */
public final class BossMonster extends Monster {

   /**
    * Number of frame rows stacked in one sprite sheet. The default render path divides the sheet
    * height by it, so a 160-pixel-high sheet gives 40-pixel frames.
    */
   private int frameRowCount;
   /**
    * Tick interval for boss 6 turning around while idle. The constructor draws it from
    * MathUtil.random(50, 150), and update uses it as a modulo on Game.frameCounter.
    */
   private int idleDelay;
   /**
    * Set once the death effect has been added, so it is added only on the first dead tick. Every
    * living tick clears it.
    */
   private boolean effectSpawned;
   /**
    * Counts dead ticks after the death effect. At 50 the boss becomes invisible. Every living tick
    * resets it to 0.
    */
   private int deathTimer;
   /**
    * Ticks spent without a target by bosses 6 and 13. At 200 they go back to their spawn point.
    */
   private int idleTicks3;
   /**
    * True while the boss is idle or dormant. Boss 6 uses it to choose between its two idle rows.
    * Boss 13 uses it to swap in its dormant frame tables. startSkill clears it.
    */
   private boolean waiting;
   /**
    * Set when a charging boss stops next to its target and starts its shot row. While it is set,
    * the trail effects emitted every second frame are suppressed. onEvent and the walk home clear
    * it.
    */
   private boolean retreating;
   /**
    * Target x that boss 34 fixes when its attack begins, so later target movement does not steer
    * the charge. -1 means not yet fixed. It goes back to -1 once the boss is home.
    */
   private int lockedX;
   /**
    * In skill mode 0, frameIndex wraps back to this value on reaching loopEndFrame.
    */
   private int loopStartFrame;
   /**
    * Upper bound of the mode-0 skill loop. It is also where mode 1 wraps back to.
    */
   private int loopEndFrame;
   /**
    * Upper bound of the mode-1 loop. Once frameIndex reaches it, it wraps back to loopEndFrame.
    */
   private int attackEndFrame;
   /**
    * Counterpart of loopStartFrame, used when attackMode is 1 and row 13 plays. Only bosses 34 and
    * 108 set it.
    */
   private int altLoopStart;
   private int altLoopEnd;
   private int altAttackEnd;
   /**
    * Overlay sprite drawn while casting by bosses 27 and 67. render creates it lazily.
    */
   private FrameSprite effectSprite;
   /**
    * True during the approach part of skill mode 0, while the boss walks its move queue.
    * findNearbyNpcs clears it once the boss is not casting.
    */
   private boolean skillActive;
   /**
    * Radius held aside while the skill approach forces radius to 10. -1 means nothing is saved.
    */
   private int savedState;
   /**
    * Destination x given to startSkill. Skill 123 charges toward it in mode 1.
    */
   private int targetX;
   /**
    * Skill id currently running in the skill sequence. updateMountAnim resets it to -1. Values 120
    * and 123 have special handling in update, and 123 and 139 select attackMode 1 for bosses 34
    * and 108.
    */
   private short pendingSkill;
   /**
    * Effect id handed to every projectile this boss fires.
    */
   private short skillEffectId;
   /**
    * Gate for leaving mode 1. startSkill clears it; the constructor sets it, and since the field
    * is public, outside code can set it again.
    */
   public boolean canAct;


   /**
    * Reads one boss's part table and frame table from the stream into its template. Part records
    * are a byte image index, two skipped shorts, and two shorts that render uses as the drawn
    * width and height. Each frame is a byte piece count followed by pieces of short x, short y and
    * byte part id. The record ends with a short count of skipped shorts and two skipped bytes.
    */
   public static void loadBoss(DataInputStream dis, boolean flag) {
      try {
         short bossId = dis.readShort();

         try {
            // readByte is signed, so a count above 127 reads as negative. The array allocation
            // then throws, and the inner catch absorbs the exception, leaving the template partly
            // filled.
            byte partCount = dis.readByte();
            // The template must already exist for this id. A null result makes the first
            // assignment throw, which is caught below.
            UnitData data = Monster.findTemplate(bossId);
            data.skills = new GameImage[partCount];
            data.items = new Triplet[partCount];

            for(int i = 0; i < data.skills.length; ++i) {
               data.items[i] = new Triplet();
               data.items[i].x = dis.readByte();
               // These two shorts are part of each record but are not kept.
               dis.readShort();
               dis.readShort();
               data.items[i].y = dis.readShort();
               data.items[i].z = dis.readShort();
               data.skills[i] = GameImage.load((new StringBuffer()).append("/mon/boss/").append(bossId).append("/").append(bossId).append("_small").append(data.items[i].x).append(".png").toString());
               // The slot ends up null, so the first render that uses this part fetches its image
               // from the cache by name instead.
               data.skills[i] = null;
            }

            // One SpriteData per animation frame. Values in frameSeqs index this array, and each
            // entry's data bytes index the parts read above.
            data.effects = new SpriteData[dis.readShort()];

            for(int i = 0; i < data.effects.length; ++i) {
               data.effects[i] = new SpriteData();
               byte pieceCount = dis.readByte();
               data.effects[i].xs = new short[pieceCount];
               data.effects[i].ys = new short[pieceCount];
               data.effects[i].data = new byte[pieceCount];

               for(int j = 0; j < pieceCount; ++j) {
                  data.effects[i].xs[j] = dis.readShort();
                  data.effects[i].ys[j] = dis.readShort();
                  data.effects[i].data[j] = dis.readByte();
               }
            }

            // Trailing shorts and two bytes are consumed so the stream stays aligned for whatever
            // is read after this record.
            short extraCount = dis.readShort();

            for(int i = 0; i < extraCount; ++i) {
               dis.readShort();
            }

            dis.readByte();
            dis.readByte();
         } catch (Exception e) {
            (new StringBuffer()).append("Err load tool boss:").append(e.toString()).toString();
         }
      } catch (Exception e) {
         (new StringBuffer()).append("Err LoadBoss:").append(e.toString()).toString();
      }

   }

   /**
    * Builds a living or dead boss. power comes from the hp argument and hp from the mp argument,
    * and dead is set when that hp is not positive. The generic type table is installed first;
    * initFrames then replaces it for known boss ids. width and height start at -1 until initFrames
    * or the default render sets them.
    */
   public BossMonster(short iid, int idx, byte group, byte type, String name, int posX, int posY, int hp, int mp, short num64, short num63, byte pvp) {
      super(idx, posX, posY);
      this.frameRowCount = 4;
      this.idleDelay = 0;
      this.effectSpawned = false;
      this.deathTimer = 0;
      this.idleTicks3 = 0;
      this.waiting = true;
      this.retreating = false;
      this.lockedX = -1;
      this.effectSprite = null;
      this.skillActive = false;
      this.savedState = -1;
      this.canAct = true;
      this.monsterId = iid;
      this.group = group;
      this.typeKey = type;
      this.name = name;
      this.subId = num63;
      this.passive = false;
      // Rows for unlisted ids come from the type table. initFrames overwrites this only for ids it
      // handles.
      this.frameSeqs = UnitData.getTypeTable(this.typeKey);
      this.frameRowCount = 4;
      this.setFacing(0);
      this.height = -1;
      this.width = -1;
      // Some bosses get a different radius in initFrames, which runs after this line.
      this.radius = this.defaultRadius();
      this.power = hp;
      this.hp = mp;
      this.moveRange = 10;
      if(this.hp > 0) {
         this.dead = false;
      } else {
         this.dead = true;
      }

      this.flagI = this.flagJ = this.flagK = this.attacking = false;
      this.attackMode = -1;
      this.pkType = pvp;
      // Must be nonzero, because boss 6 takes Game.frameCounter modulo this value.
      this.idleDelay = MathUtil.random(50, 150);
      this.effectSprite = null;
      // Must run after moveRange and radius are set, because several bosses override both.
      this.initFrames();
      // Requests the part and frame data that render needs for part-based drawing. render repeats
      // the request every 300 frames while it is missing.
      ServerCommands.getInstance().sendGetBossData(this.monsterId);
   }

   /**
    * Installs hard-coded animation rows for each known boss. Row 12, or row 13 when attackMode is
    * 1, is the skill row. The loop bounds split it into a mode-0 loop, a mode-1 loop and a tail
    * that mode 2 plays to the end. Each frameSeqs value indexes a frame of the part table. Unknown
    * ids keep whatever tables and sizes they already have.
    */
   private void initFrames() {
      switch(this.monsterId) {
      case 6:
         this.width = 70;
         this.height = 85;
         this.frameSeqs = new byte[13][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[1] = new byte[]{(byte)3, (byte)3, (byte)3, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4};
         this.frameSeqs[2] = new byte[]{(byte)6, (byte)6, (byte)7, (byte)7, (byte)8, (byte)8, (byte)9, (byte)9, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)10, (byte)10, (byte)9, (byte)9, (byte)8, (byte)8};
         this.frameSeqs[3] = new byte[]{(byte)23, (byte)24, (byte)25, (byte)24, (byte)24, (byte)24, (byte)23, (byte)23, (byte)23, (byte)26, (byte)26, (byte)26, (byte)27, (byte)27};
         this.frameSeqs[4] = new byte[]{(byte)13, (byte)13, (byte)13, (byte)14, (byte)14, (byte)14, (byte)15, (byte)15, (byte)15, (byte)14, (byte)14, (byte)14};
         this.frameSeqs[5] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[6] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[7] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[8] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[9] = new byte[]{(byte)16, (byte)17, (byte)18, (byte)19, (byte)20, (byte)20, (byte)21, (byte)22, (byte)22, (byte)21, (byte)20, (byte)20, (byte)21, (byte)22, (byte)22, (byte)21, (byte)20, (byte)20, (byte)21, (byte)22, (byte)22, (byte)21, (byte)21, (byte)19, (byte)19, (byte)18, (byte)18, (byte)17, (byte)17};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)6, (byte)6, (byte)7, (byte)7, (byte)8, (byte)8, (byte)9, (byte)9, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)10, (byte)10, (byte)9, (byte)9, (byte)8, (byte)8};
         // Row 12 has 22 entries. Mode 0 cycles frames 8 to 14 and mode 1 cycles 15 to 19, and
         // mode 2 ends the sequence at frame 19, three from the end.
         this.loopStartFrame = 8;
         this.loopEndFrame = 15;
         this.attackEndFrame = 20;
         break;
      case 13:
         this.width = 60;
         this.height = 40;
         this.frameSeqs = new byte[13][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[1] = new byte[]{(byte)3, (byte)3, (byte)3, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4};
         this.frameSeqs[2] = new byte[]{(byte)6, (byte)6, (byte)6, (byte)4, (byte)4, (byte)4, (byte)10, (byte)10, (byte)11, (byte)11, (byte)10, (byte)10};
         this.frameSeqs[3] = new byte[]{(byte)14, (byte)14, (byte)15, (byte)15, (byte)16, (byte)16, (byte)15};
         this.frameSeqs[4] = new byte[]{(byte)17, (byte)18, (byte)19, (byte)18};
         this.frameSeqs[5] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[6] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[7] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[8] = new byte[]{(byte)0, (byte)1};
         // Attack row 9 is used when onEvent picks attackMode 1; row 2 is used for attackMode 0.
         this.frameSeqs[9] = new byte[]{(byte)6, (byte)6, (byte)4, (byte)4, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)13, (byte)13, (byte)13};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)6, (byte)6, (byte)4, (byte)4, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)13, (byte)13, (byte)13};
         // Row 12 has 15 entries, so mode 0 cycles frames 4 to 10, mode 1 cycles 11 and 12, and
         // mode 2 ends at frame 12.
         this.loopStartFrame = 4;
         this.loopEndFrame = 11;
         this.attackEndFrame = 13;
         // moveRange and radius set here replace the values given in the constructor.
         this.moveRange = 1 * TileMap.tileSize;
         this.radius = 1;
         break;
      case 20:
         this.width = 70;
         this.height = 56;
         this.frameSeqs = new byte[13][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[1] = new byte[]{(byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)6, (byte)6, (byte)5, (byte)5, (byte)3, (byte)3, (byte)3, (byte)7, (byte)7, (byte)8, (byte)8, (byte)7, (byte)7};
         this.frameSeqs[2] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)11, (byte)11, (byte)10, (byte)9, (byte)9, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)13, (byte)13, (byte)13, (byte)12, (byte)12};
         this.frameSeqs[3] = new byte[]{(byte)23, (byte)23, (byte)24, (byte)24, (byte)25, (byte)25, (byte)24, (byte)24};
         this.frameSeqs[4] = new byte[]{(byte)23, (byte)23, (byte)26, (byte)26, (byte)23, (byte)23, (byte)27, (byte)27};
         this.frameSeqs[5] = new byte[]{(byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)6, (byte)6, (byte)5, (byte)5, (byte)3, (byte)3, (byte)3, (byte)7, (byte)7, (byte)8, (byte)8, (byte)7, (byte)7};
         this.frameSeqs[6] = new byte[]{(byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)6, (byte)6, (byte)5, (byte)5, (byte)3, (byte)3, (byte)3, (byte)7, (byte)7, (byte)8, (byte)8, (byte)7, (byte)7};
         this.frameSeqs[7] = new byte[]{(byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)6, (byte)6, (byte)5, (byte)5, (byte)3, (byte)3, (byte)3, (byte)7, (byte)7, (byte)8, (byte)8, (byte)7, (byte)7};
         this.frameSeqs[8] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)22, (byte)22, (byte)21, (byte)21, (byte)20, (byte)20, (byte)19, (byte)19, (byte)20, (byte)20, (byte)19, (byte)19, (byte)20, (byte)20, (byte)19, (byte)19, (byte)20, (byte)20, (byte)21, (byte)21, (byte)22, (byte)22, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[9] = new byte[]{(byte)17, (byte)16, (byte)15, (byte)14, (byte)14, (byte)15, (byte)16, (byte)17, (byte)17, (byte)18, (byte)18, (byte)17, (byte)17, (byte)18, (byte)18};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)11, (byte)11, (byte)10, (byte)10, (byte)15, (byte)14, (byte)14, (byte)15, (byte)16, (byte)17, (byte)17, (byte)18, (byte)18, (byte)17, (byte)17, (byte)18, (byte)18, (byte)10, (byte)9, (byte)9, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)13, (byte)13, (byte)13, (byte)12, (byte)12};
         // Row 12 has 33 entries. Mode 0 cycles 7 to 18, mode 1 cycles 19 to 31, and mode 2 ends
         // at frame 30.
         this.loopStartFrame = 7;
         this.loopEndFrame = 19;
         this.attackEndFrame = 32;
         this.moveRange = 1 * TileMap.tileSize;
         this.radius = 3;
         break;
      case 27:
         this.width = 70;
         this.height = 55;
         this.frameSeqs = new byte[13][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[1] = new byte[]{(byte)2, (byte)2, (byte)3, (byte)4, (byte)3, (byte)2, (byte)2, (byte)5, (byte)6, (byte)5};
         this.frameSeqs[2] = new byte[]{(byte)7, (byte)7, (byte)8, (byte)8, (byte)9, (byte)9, (byte)8, (byte)8, (byte)9, (byte)9, (byte)8, (byte)8, (byte)9, (byte)9, (byte)8, (byte)8};
         this.frameSeqs[3] = new byte[]{(byte)14, (byte)14, (byte)21, (byte)22, (byte)23, (byte)24, (byte)23, (byte)22, (byte)23, (byte)24};
         this.frameSeqs[4] = new byte[]{(byte)22, (byte)23, (byte)24, (byte)23};
         this.frameSeqs[5] = new byte[]{(byte)2, (byte)2, (byte)3, (byte)4, (byte)3, (byte)2, (byte)2, (byte)5, (byte)6, (byte)5};
         this.frameSeqs[6] = new byte[]{(byte)2, (byte)2, (byte)3, (byte)4, (byte)3, (byte)2, (byte)2, (byte)5, (byte)6, (byte)5};
         this.frameSeqs[7] = new byte[]{(byte)2, (byte)2, (byte)3, (byte)4, (byte)3, (byte)2, (byte)2, (byte)5, (byte)6, (byte)5};
         this.frameSeqs[8] = new byte[]{(byte)8, (byte)8, (byte)10, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)13, (byte)13, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)13, (byte)13, (byte)11, (byte)11, (byte)12, (byte)12};
         this.frameSeqs[9] = new byte[]{(byte)14, (byte)14, (byte)15, (byte)16, (byte)17, (byte)18, (byte)19, (byte)19, (byte)20, (byte)20, (byte)19, (byte)19, (byte)18, (byte)18, (byte)19, (byte)19, (byte)20, (byte)20, (byte)19, (byte)19, (byte)18, (byte)18, (byte)17, (byte)16, (byte)15};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)14, (byte)14, (byte)15, (byte)16, (byte)17, (byte)18, (byte)19, (byte)19, (byte)20, (byte)20, (byte)19, (byte)19, (byte)18, (byte)18, (byte)18, (byte)19, (byte)19, (byte)20, (byte)20, (byte)19, (byte)19, (byte)18, (byte)18, (byte)17, (byte)16, (byte)15};
         this.moveRange = 1 * TileMap.tileSize;
         this.radius = 2;
         // Row 12 has 26 entries, giving loops 5 to 12 and 13 to 21.
         this.loopStartFrame = 5;
         this.loopEndFrame = 13;
         this.attackEndFrame = 22;
         break;
      case 34:
         this.width = 70;
         this.height = 55;
         // Boss 34 needs a fourteenth row because skill 123 plays row 13 through the alt bounds.
         this.frameSeqs = new byte[14][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[1] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)3, (byte)3, (byte)0, (byte)0, (byte)0, (byte)4, (byte)4, (byte)4, (byte)4};
         this.frameSeqs[2] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)12, (byte)13, (byte)14, (byte)15, (byte)13, (byte)12, (byte)16, (byte)16, (byte)17, (byte)17, (byte)0, (byte)0, (byte)0};
         this.frameSeqs[3] = new byte[]{(byte)18, (byte)18, (byte)19, (byte)19, (byte)20, (byte)20, (byte)19, (byte)19};
         this.frameSeqs[4] = new byte[]{(byte)18, (byte)18, (byte)21, (byte)22, (byte)22, (byte)21};
         this.frameSeqs[5] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)3, (byte)3, (byte)0, (byte)0, (byte)0, (byte)4, (byte)4, (byte)4, (byte)4};
         this.frameSeqs[6] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)3, (byte)3, (byte)0, (byte)0, (byte)0, (byte)4, (byte)4, (byte)4, (byte)4};
         this.frameSeqs[7] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)3, (byte)3, (byte)0, (byte)0, (byte)0, (byte)4, (byte)4, (byte)4, (byte)4};
         this.frameSeqs[8] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)12, (byte)13, (byte)14, (byte)14, (byte)14, (byte)15, (byte)15, (byte)15, (byte)13, (byte)13, (byte)12, (byte)0, (byte)0, (byte)0, (byte)0};
         this.frameSeqs[9] = new byte[]{(byte)5, (byte)5, (byte)6, (byte)6, (byte)7, (byte)7, (byte)8, (byte)8};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)0, (byte)0, (byte)12, (byte)13, (byte)14, (byte)14, (byte)14, (byte)15, (byte)15, (byte)15, (byte)13, (byte)13, (byte)12, (byte)0, (byte)0, (byte)12, (byte)13, (byte)14, (byte)15, (byte)13, (byte)12, (byte)16, (byte)16, (byte)17, (byte)17, (byte)0, (byte)0, (byte)0, (byte)12, (byte)13, (byte)14, (byte)14, (byte)14, (byte)15, (byte)15, (byte)15, (byte)13, (byte)13, (byte)12, (byte)0, (byte)0, (byte)0, (byte)0};
         this.frameSeqs[13] = new byte[]{(byte)9, (byte)9, (byte)9, (byte)9, (byte)10, (byte)10, (byte)10, (byte)10, (byte)11, (byte)11, (byte)11, (byte)11, (byte)10, (byte)10, (byte)10, (byte)10, (byte)11, (byte)11, (byte)11, (byte)11, (byte)10, (byte)10, (byte)10, (byte)5, (byte)5, (byte)6, (byte)6, (byte)7, (byte)7, (byte)8, (byte)8};
         this.moveRange = 1 * TileMap.tileSize;
         this.radius = 2;
         // Row 12 has 43 entries, giving loops 13 to 23 and 24 to 41.
         this.loopStartFrame = 13;
         this.loopEndFrame = 24;
         this.attackEndFrame = 42;
         // Row 13 has 31 entries. With attackMode 1, mode 0 cycles 4 to 21, mode 1 cycles 22 to
         // 29, and mode 2 ends at frame 28.
         this.altLoopStart = 4;
         this.altLoopEnd = 22;
         this.altAttackEnd = 30;
         break;
      case 41:
         // Bosses 41, 42 and 43 set moveType 3. In update their normal branch only calls
         // updateState and never moves them toward a target.
         this.moveType = 3;
         this.hovering = true;
         this.width = 50;
         this.height = 180;
         this.frameSeqs = new byte[13][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)3, (byte)3, (byte)3, (byte)3};
         this.frameSeqs[1] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)3, (byte)3, (byte)3, (byte)3};
         this.frameSeqs[2] = new byte[]{(byte)16, (byte)16, (byte)16, (byte)17, (byte)17, (byte)17, (byte)18, (byte)18, (byte)19, (byte)19, (byte)20, (byte)20, (byte)21, (byte)21, (byte)22, (byte)22, (byte)23, (byte)23, (byte)24, (byte)24, (byte)25, (byte)25, (byte)26, (byte)26, (byte)27, (byte)27, (byte)22, (byte)22, (byte)23, (byte)23, (byte)21, (byte)21, (byte)20, (byte)20, (byte)21, (byte)21};
         this.frameSeqs[3] = new byte[]{(byte)27, (byte)27, (byte)27, (byte)28, (byte)28, (byte)29, (byte)29, (byte)30, (byte)30, (byte)31, (byte)31, (byte)30, (byte)30, (byte)29, (byte)29, (byte)28, (byte)28, (byte)27, (byte)27, (byte)27};
         // Row 4 is the death row, with 27 entries. render holds boss 41 on its last frame while
         // dead instead of wrapping.
         this.frameSeqs[4] = new byte[]{(byte)37, (byte)37, (byte)38, (byte)38, (byte)39, (byte)39, (byte)40, (byte)40, (byte)41, (byte)42, (byte)43, (byte)44, (byte)45, (byte)46, (byte)47, (byte)48, (byte)49, (byte)50, (byte)51, (byte)52, (byte)51, (byte)51, (byte)52, (byte)52, (byte)52, (byte)52, (byte)52};
         this.frameSeqs[5] = new byte[]{(byte)0};
         this.frameSeqs[6] = new byte[]{(byte)0};
         this.frameSeqs[7] = new byte[]{(byte)0};
         this.frameSeqs[8] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[9] = new byte[]{(byte)0};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)14, (byte)14, (byte)15, (byte)16, (byte)17, (byte)18, (byte)19, (byte)19, (byte)20, (byte)20, (byte)19, (byte)19, (byte)18, (byte)18, (byte)18, (byte)19, (byte)19, (byte)20, (byte)20, (byte)19, (byte)19, (byte)18, (byte)18, (byte)17, (byte)16, (byte)15};
         this.moveRange = 1 * TileMap.tileSize;
         this.radius = 2;
         this.loopStartFrame = 5;
         this.loopEndFrame = 13;
         this.attackEndFrame = 21;
         break;
      case 42:
      case 43:
         this.moveType = 3;
         this.width = 50;
         this.height = 70;
         this.frameSeqs = new byte[13][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)3, (byte)3, (byte)3, (byte)3};
         this.frameSeqs[1] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)3, (byte)3, (byte)3, (byte)3};
         this.frameSeqs[2] = new byte[]{(byte)5, (byte)5, (byte)6, (byte)6, (byte)7, (byte)7, (byte)8, (byte)8, (byte)9, (byte)9, (byte)10, (byte)10, (byte)11, (byte)12, (byte)13, (byte)14, (byte)13, (byte)14, (byte)13, (byte)14, (byte)13, (byte)14, (byte)15};
         this.frameSeqs[3] = new byte[]{(byte)27, (byte)27, (byte)27, (byte)28, (byte)28, (byte)29, (byte)29, (byte)30, (byte)30, (byte)31, (byte)31, (byte)30, (byte)30, (byte)29, (byte)29, (byte)28, (byte)28, (byte)27, (byte)27, (byte)27};
         this.frameSeqs[4] = new byte[]{(byte)28, (byte)28, (byte)29, (byte)29, (byte)30, (byte)30, (byte)31, (byte)31, (byte)32, (byte)32, (byte)33, (byte)33, (byte)34, (byte)34, (byte)35, (byte)35, (byte)36, (byte)36, (byte)35, (byte)35, (byte)34, (byte)34, (byte)33, (byte)33, (byte)32, (byte)32, (byte)33, (byte)33, (byte)34, (byte)34, (byte)35, (byte)35, (byte)36, (byte)36, (byte)35, (byte)35, (byte)34, (byte)34};
         this.frameSeqs[5] = new byte[]{(byte)0};
         this.frameSeqs[6] = new byte[]{(byte)0};
         this.frameSeqs[7] = new byte[]{(byte)0};
         this.frameSeqs[8] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[9] = new byte[]{(byte)0};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)5, (byte)5, (byte)6, (byte)6, (byte)7, (byte)7, (byte)8, (byte)8, (byte)9, (byte)9, (byte)9, (byte)9, (byte)10, (byte)10, (byte)10, (byte)10, (byte)11, (byte)12, (byte)13, (byte)14, (byte)13, (byte)14, (byte)13, (byte)14, (byte)13, (byte)14, (byte)15};
         this.moveRange = 1 * TileMap.tileSize;
         this.radius = 2;
         // Row 12 has 27 entries, giving loops 8 to 14 and 15 to 20.
         this.loopStartFrame = 8;
         this.loopEndFrame = 15;
         this.attackEndFrame = 21;
         break;
      case 67:
         this.moveType = 1;
         this.width = 90;
         this.height = 55;
         this.frameSeqs = new byte[13][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[1] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)3, (byte)3, (byte)0, (byte)0, (byte)0, (byte)5, (byte)5, (byte)6, (byte)6, (byte)6, (byte)5, (byte)5};
         this.frameSeqs[2] = new byte[]{(byte)2, (byte)2, (byte)7, (byte)8, (byte)8, (byte)9, (byte)9, (byte)9, (byte)9, (byte)7, (byte)7, (byte)2, (byte)2};
         this.frameSeqs[3] = new byte[]{(byte)12, (byte)12, (byte)13, (byte)13, (byte)14, (byte)14, (byte)13, (byte)13};
         this.frameSeqs[4] = new byte[]{(byte)12, (byte)12, (byte)15, (byte)15, (byte)12, (byte)12, (byte)16, (byte)16};
         this.frameSeqs[5] = new byte[]{(byte)0};
         this.frameSeqs[6] = new byte[]{(byte)0};
         this.frameSeqs[7] = new byte[]{(byte)0};
         this.frameSeqs[8] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[9] = new byte[]{(byte)0};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)2, (byte)2, (byte)7, (byte)9, (byte)9, (byte)8, (byte)8, (byte)10, (byte)10, (byte)11, (byte)11, (byte)10, (byte)10, (byte)8, (byte)8, (byte)10, (byte)10, (byte)11, (byte)11, (byte)10, (byte)10, (byte)11, (byte)11, (byte)10, (byte)10, (byte)8, (byte)8, (byte)10, (byte)10, (byte)11, (byte)11, (byte)8, (byte)8, (byte)9, (byte)9, (byte)7, (byte)7, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1};
         this.moveRange = 1 * TileMap.tileSize;
         this.radius = 2;
         // Row 12 has 49 entries, giving loops 7 to 17 and 18 to 29.
         this.loopStartFrame = 7;
         this.loopEndFrame = 18;
         this.attackEndFrame = 30;
         break;
      case 74:
         this.moveType = 1;
         this.width = 70;
         this.height = 55;
         this.frameSeqs = new byte[13][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
         this.frameSeqs[1] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)3, (byte)3, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)3, (byte)3, (byte)3, (byte)3};
         this.frameSeqs[2] = new byte[]{(byte)2, (byte)2, (byte)2, (byte)7, (byte)7, (byte)7, (byte)8, (byte)8, (byte)9, (byte)9, (byte)9, (byte)10, (byte)10, (byte)10};
         this.frameSeqs[3] = new byte[]{(byte)14, (byte)14, (byte)15, (byte)15, (byte)16, (byte)16, (byte)15, (byte)15};
         this.frameSeqs[4] = new byte[]{(byte)11, (byte)11, (byte)12, (byte)12, (byte)13, (byte)13, (byte)12, (byte)12};
         this.frameSeqs[5] = new byte[]{(byte)0};
         this.frameSeqs[6] = new byte[]{(byte)0};
         this.frameSeqs[7] = new byte[]{(byte)0};
         this.frameSeqs[8] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[9] = new byte[]{(byte)0};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)10, (byte)10, (byte)10, (byte)10, (byte)10, (byte)10, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)7, (byte)7, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)7, (byte)7, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)10, (byte)10, (byte)10, (byte)10, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2};
         this.moveRange = 1 * TileMap.tileSize;
         this.radius = 2;
         // Row 12 has 60 entries, giving loops 6 to 26 and 27 to 42.
         this.loopStartFrame = 6;
         this.loopEndFrame = 27;
         this.attackEndFrame = 43;
         break;
      case 108:
         this.moveType = 1;
         this.width = 50;
         this.height = 40;
         // Boss 108 also gets row 13, which it plays when skill 139 sets attackMode 1.
         this.frameSeqs = new byte[14][];
         this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2};
         this.frameSeqs[1] = new byte[]{(byte)3, (byte)3, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)3, (byte)3, (byte)3, (byte)3, (byte)5, (byte)5, (byte)5, (byte)5};
         this.frameSeqs[2] = new byte[]{(byte)14, (byte)14, (byte)15, (byte)16, (byte)16, (byte)16, (byte)16, (byte)17, (byte)17, (byte)17, (byte)17};
         this.frameSeqs[3] = new byte[]{(byte)18, (byte)18, (byte)18, (byte)18, (byte)21, (byte)21, (byte)21, (byte)21};
         this.frameSeqs[4] = new byte[]{(byte)19, (byte)19, (byte)19, (byte)20, (byte)20, (byte)20};
         this.frameSeqs[5] = new byte[]{(byte)0};
         this.frameSeqs[6] = new byte[]{(byte)0};
         this.frameSeqs[7] = new byte[]{(byte)0};
         this.frameSeqs[8] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[9] = new byte[]{(byte)0};
         this.frameSeqs[10] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[11] = new byte[]{(byte)0, (byte)1};
         this.frameSeqs[12] = new byte[]{(byte)3, (byte)3, (byte)3, (byte)8, (byte)8, (byte)8, (byte)6, (byte)6, (byte)6, (byte)7, (byte)7, (byte)7, (byte)6, (byte)6, (byte)6, (byte)7, (byte)7, (byte)7, (byte)6, (byte)6, (byte)6, (byte)7, (byte)7, (byte)7, (byte)13, (byte)13, (byte)13, (byte)13, (byte)13, (byte)13, (byte)3, (byte)3, (byte)3};
         this.frameSeqs[13] = new byte[]{(byte)9, (byte)9, (byte)9, (byte)10, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)13, (byte)13, (byte)11, (byte)11, (byte)11, (byte)12, (byte)12, (byte)13, (byte)13, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)12, (byte)12, (byte)13, (byte)13, (byte)13, (byte)12, (byte)12, (byte)3, (byte)3, (byte)3};
         this.moveRange = 1 * TileMap.tileSize;
         this.radius = 2;
         // Row 12 has 33 entries, giving loops 6 to 22 and 23 to 31. Row 13 has 35 entries, giving
         // alt loops 6 to 28 and 29 to 33.
         this.loopStartFrame = 6;
         this.loopEndFrame = 23;
         this.attackEndFrame = 32;
         this.altLoopStart = 6;
         this.altLoopEnd = 29;
         this.altAttackEnd = 34;
      }

   }

   /**
    * Per-tick logic. The base update runs first, then one branch by state: dead, in the skill
    * sequence (mode 0 to 2), or normal (mode -1) with a per-boss body. Normal bodies follow a
    * target while not attacking. Once onEvent sets attacking and attackRunning, they play an
    * attack row, deliver the hit or projectile at a set frame, clear attackRunning, then wait for
    * the row to end before reset2 returns them to idle.
    */
   public final void update() {
      super.update();
      if(!this.dead) {
         // Any tick spent alive re-arms the death sequence so it can play again later.
         this.deathTimer = 0;
         this.effectSpawned = false;
         if(this.mode != -1) {
            int endFrame;
            switch(this.mode) {
            case 0:
               // During the skill approach the boss walks its queue with radius forced to 10. The
               // old radius is saved only when nothing is saved yet, so repeated ticks never
               // overwrite it with 10.
               if(this.skillActive) {
                  this.updateMovement(false, false);
                  if(this.savedState == -1) {
                     this.savedState = this.radius;
                  }

                  this.radius = 10;
                  // Once the move queue is empty, findNearbyNpcs ends the approach and restores
                  // the radius.
                  if(this.moveQueue.size() <= 0) {
                     this.findNearbyNpcs();
                  }
               } else {
                  this.setFlagsForMode();
                  // Looping frames inside the skill row keeps the boss in its wind-up until
                  // turnAround moves it to mode 1. For boss 6 frames 8 to 14 repeat.
                  endFrame = this.loopEndFrame;
                  int startFrame = this.loopStartFrame;
                  if(this.attackMode == 1) {
                     endFrame = this.altLoopEnd;
                     startFrame = this.altLoopStart;
                  }

                  if(this.frameIndex >= endFrame) {
                     this.frameIndex = startFrame;
                  }
               }

               // Skill 120 adds a pair of effects 20 pixels in front of the boss every 12th frame.
               // With facing 2 and posX 300 the pair lands at 270 and 290.
               if(this.pendingSkill == 120) {
                  if(this.frameIndex % 12 == 0) {
                     int effectX = this.facing == 2 ? this.posX - 20 : this.posX + 20;
                     GameScreen.addBzEffect(5, effectX - 10, this.posY, 0, 2);
                     GameScreen.addBzEffect(5, effectX + 10, this.posY, 0, 0);
                  }
               }
               break;
            // Mode 1 loops the later section of the skill row. It hands over to mode 2 once canAct
            // is set again, and for skill 123 only when the boss is within 5 pixels of targetX.
            case 1:
               this.setFlagsForMode();
               endFrame = this.attackEndFrame;
               int loopFrame = this.loopEndFrame;
               if(this.attackMode == 1) {
                  endFrame = this.altAttackEnd;
                  loopFrame = this.altLoopEnd;
               }

               if(this.frameIndex >= endFrame) {
                  this.frameIndex = loopFrame;
               }

               if(this.canAct && (this.pendingSkill != 123 || MathUtil.abs(this.targetX - this.posX) <= 5)) {
                  this.mode = 2;
               }

               // Skill 123 is a charge toward targetX. Each tick it applies castArea at targetX
               // and adds trail effects every second frame, and it returns early while 5 or more
               // pixels remain. Once closer, the boss turns toward targetX.
               if(this.pendingSkill == 123) {
                  this.velX = 0;
                  this.velY = 0;
                  int distance = this.targetX - this.posX;
                  if(this.frameIndex % 2 == 0) {
                     if(this.facing == 2) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 0);
                     } else if(this.facing == 0) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 2);
                     }
                  }

                  this.castArea(this.targetX, this.posY, 5, 50, 50, this.radius);
                  if(MathUtil.abs(distance) >= 5) {
                     return;
                  }

                  this.velX = 0;
                  this.velY = 0;
                  if(this.targetX >= this.posX) {
                     this.setFacing(0);
                     return;
                  }

                  this.setFacing(2);
                  return;
               }
               break;
            // Mode 2 plays out the rest of the skill row and then returns to normal through
            // updateMountAnim. Bosses 42 and 43 also add three effects and set the shop-screen
            // timer three frames before the end. The second check catches the last frame as well.
            case 2:
               if(this.frameIndex >= this.frameSeqs[this.state].length - 3) {
                  if(this.monsterId == 43 || this.monsterId == 42) {
                     Game.shopScreen.timer = 130;
                     GameScreen.addBzEffect(52, this.posX - 10, this.posY, 0, 0);
                     GameScreen.addBzEffect(52, this.posX, this.posY, 0, 0);
                     GameScreen.addBzEffect(52, this.posX + 10, this.posY, 0, 0);
                  }

                  this.updateMountAnim();
               }

               if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                  this.updateMountAnim();
               }
            }

         } else {
            // Normal behaviour, chosen per boss. Bosses 20, 27, 34, 67 and 74 charge the target,
            // fire a projectile, then walk back to where the attack began. Bosses 6, 13 and 108
            // hit in place with addAttack. Bosses 41, 42 and 43 stand still and fire projectiles.
            switch(this.monsterId) {
            case 6:
               // While not attacking, row 0 is swapped between the resting sequence and the active
               // sequence according to waiting.
               if(!this.attacking) {
                  if(this.waiting) {
                     this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
                  } else {
                     this.frameSeqs[0] = new byte[]{(byte)3, (byte)3, (byte)3, (byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)5, (byte)5, (byte)5, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4};
                  }

                  if(this.target != null) {
                     Actor.moveTowards(this.target, this);
                     this.waiting = false;
                  }

                  // With no target, the idle counter runs. At 200 ticks the boss goes back to
                  // spawn; before that it flips facing each time Game.frameCounter is a multiple
                  // of idleDelay.
                  if(this.target == null) {
                     ++this.idleTicks3;
                     if(this.idleTicks3 >= 200) {
                        this.frameIndex = 0;
                        this.waiting = true;
                        this.returnToSpawn();
                     } else if(this.idleTicks3 < 200 && Game.frameCounter % this.idleDelay == 0) {
                        // look around while idle
                        this.setFacing(this.facing == 2 ? 0 : 2);
                     }
                  } else {
                     Actor.moveTowards(this.target, this);
                  }

                  this.updateState();
                  // Dropping a dead target here means the next tick starts the idle countdown.
                  if(this.target != null && this.target.dead) {
                     this.target = null;
                  }
                  break;
               }

               if(this.attackRunning) {
                  this.waiting = false;
                  this.velX = 0;
                  this.velY = 0;
                  // attackMode 0 plays row 2 and delivers one hit once past frame 3. attackMode 1
                  // plays row 9, which has 29 entries, and delivers hits at frames 4, 10 and 16,
                  // ending the hit phase on the third.
                  if(this.attackMode == 0) {
                     if(this.state != 2) {
                        this.setAction(2);
                     }

                     if(this.frameIndex > 3) {
                        GameScreen.addAttack(this.currentSkill, this, this.attackItems);
                        this.attackRunning = false;
                        break;
                     }
                  } else {
                     if(this.state != 9) {
                        this.setAction(9);
                     }

                     if(this.frameIndex == 4) {
                        GameScreen.addAttack(this.currentSkill, this, this.attackItems);
                     }

                     if(this.frameIndex == 10) {
                        GameScreen.addAttack(this.currentSkill, this, this.attackItems);
                     }

                     if(this.frameIndex == 16) {
                        GameScreen.addAttack(this.currentSkill, this, this.attackItems);
                        this.attackRunning = false;
                        break;
                     }
                  }
               } else if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                  this.setAction(0);
                  this.reset2();
               }
               return;
            case 13:
               if(!this.attacking) {
                  this.updateMovement(false, false);
                  this.updateBounds(this.posX, this.posY, this.width, this.height);
                  this.updateState();
                  if(this.state == 6) {
                     this.updateSpecialState();
                  }

                  // When dormant with no target, bosses 13's rows 0 and 3 collapse to the single
                  // pose 9, and the attack rows start from that pose. Waking from dormancy then
                  // plays out as part of the attack.
                  if(this.waiting && this.target == null) {
                     this.frameSeqs[0] = new byte[]{(byte)9};
                     this.frameSeqs[3] = new byte[]{(byte)9};
                     this.frameSeqs[2] = new byte[]{(byte)9, (byte)9, (byte)8, (byte)8, (byte)7, (byte)7, (byte)7, (byte)6, (byte)6, (byte)6, (byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)5, (byte)10, (byte)10, (byte)11, (byte)11, (byte)10, (byte)10};
                     this.frameSeqs[9] = new byte[]{(byte)9, (byte)9, (byte)8, (byte)8, (byte)7, (byte)7, (byte)7, (byte)6, (byte)6, (byte)6, (byte)4, (byte)4, (byte)4, (byte)5, (byte)5, (byte)5, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)10, (byte)10, (byte)11, (byte)11, (byte)12, (byte)12, (byte)11, (byte)11, (byte)13, (byte)13, (byte)13};
                  }

                  // Any state other than 0 wakes the boss: waiting and the idle counter are
                  // cleared and the normal idle row comes back.
                  if(this.state != 0) {
                     this.waiting = false;
                     this.idleTicks3 = 0;
                     this.frameSeqs[0] = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)2, (byte)2, (byte)2, (byte)2, (byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
                  }

                  if(this.target != null) {
                     if(this.target.dead) {
                        this.target = null;
                     } else {
                        Actor.moveTowards(this.target, this);
                     }
                  } else {
                     ++this.idleTicks3;
                     // At exactly 200 idle ticks the settling sequence starts from frame 0. When
                     // it reaches its last frame, row 0 becomes the dormant pose, waiting is set
                     // and the boss returns to spawn. Later ticks keep the counter above 200
                     // without restarting the sequence.
                     if(this.idleTicks3 >= 200) {
                        if(this.idleTicks3 == 200) {
                           this.frameIndex = 0;
                           this.frameSeqs[0] = new byte[]{(byte)4, (byte)4, (byte)6, (byte)6, (byte)6, (byte)7, (byte)7, (byte)7, (byte)8, (byte)8, (byte)9, (byte)9};
                        }

                        if(this.frameIndex >= this.frameSeqs[0].length - 1) {
                           this.frameSeqs[0] = new byte[]{(byte)9};
                           this.waiting = true;
                           this.returnToSpawn();
                        }
                     }
                  }
               } else if(this.attackRunning) {
                  this.waiting = false;
                  this.velX = 0;
                  this.velY = 0;
                  if(this.attackMode == 0) {
                     if(this.state != 2) {
                        this.setAction(2);
                     }

                     // The hit lands once frameIndex passes the threshold: 8 for row 2, 6 for row
                     // 9.
                     int threshold = 8;
                     if(this.waiting) {
                        threshold = 18;
                     }

                     if(this.frameIndex > threshold) {
                        GameScreen.addAttack(this.currentSkill, this, this.attackItems);
                        this.attackRunning = false;
                     }
                  } else {
                     if(this.state != 9) {
                        this.setAction(9);
                     }

                     int threshold = 6;
                     if(this.waiting) {
                        threshold = 18;
                     }

                     if(this.frameIndex > threshold) {
                        GameScreen.addAttack(this.currentSkill, this, this.attackItems);
                        this.attackRunning = false;
                     }
                  }
               } else if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                  this.setAction(0);
                  this.reset2();
                  // initFrames rebuilds every row, undoing the dormant replacements made above.
                  if(this.waiting) {
                     this.waiting = false;
                     this.initFrames();
                  }
               }

               this.updateTimers();
               return;
            case 20:
               if(!this.attacking) {
                  if(!this.attacking) {
                     this.updateMovement(false, false);
                  }

                  this.updateBounds(this.posX, this.posY, this.width, this.height);
                  this.updateState();
                  if(this.state == 6) {
                     this.updateSpecialState();
                  }

                  if(this.target != null) {
                     if(this.target.dead) {
                        this.target = null;
                     } else {
                        Actor.moveTowards(this.target, this);
                     }
                  }
               } else if(this.attackRunning) {
                  // Charge-and-shoot attack. The start position is saved once. The boss then moves
                  // toward the target's x until it is within 20 pixels or moveTo returns false,
                  // after which it plays row 2 from frame 0 and fires at frame 5 from 35 pixels
                  // ahead and 5 pixels up.
                  this.velX = 0;
                  this.velY = 0;
                  int distance = 0;
                  if(this.target != null) {
                     distance = this.target.posX - this.posX;
                  }

                  if(!this.homeSaved) {
                     this.homeSaved = true;
                     this.homeX = this.posX;
                     this.homeY = this.posY;
                  }

                  if(this.state != 2) {
                     if(this.target != null && (MathUtil.abs(distance) < 20 || !this.moveTo(this.target.posX, this.posY, this.target.width, this.target.height, 100, 100, this.target.radius + 2, 5, true))) {
                        this.retreating = true;
                        this.velX = 0;
                        this.velY = 0;
                        this.setAction(2);
                        this.frameIndex = 0;
                     }
                  } else {
                     int shotX = this.posX + (this.facing == 0 ? 35 : -35);
                     int shotY = this.posY - 5;
                     if(this.frameIndex >= 5) {
                        GameScreen.addProjectile(-1, this.currentSkill, this, this.attackItems, shotX, shotY, this.skillEffectId);
                        this.attackRunning = false;
                        this.homeSaved = false;
                     }
                  }

                  if(!this.retreating && this.frameIndex % 2 == 0) {
                     if(this.facing == 2) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 0);
                     } else if(this.facing == 0) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 2);
                     }
                  }
               } else {
                  // After firing, the boss waits for the row to end, then sets action 1 and walks
                  // to the saved position. It snaps to that spot once within 20 pixels or when
                  // moveTo returns false, then resets to idle.
                  this.retreating = false;
                  if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                     this.setAction(1);
                     this.homeSaved = true;
                  }

                  // walk back to the position saved before the attack
                  int distance = this.homeX - this.posX;
                  if(this.homeSaved && (MathUtil.abs(distance) < 20 || !this.moveTo(this.homeX, this.homeY, 1, 1, 100, 100, this.target.radius + 2, 5, true))) {
                     this.posX = this.homeX;
                     this.posY = this.homeY;
                     this.homeSaved = false;
                     this.setAction(0);
                     this.reset2();
                  }
               }

               this.updateTimers();
               return;
            case 27:
               if(!this.attacking) {
                  if(!this.attacking) {
                     this.updateMovement(false, false);
                  }

                  this.updateBounds(this.posX, this.posY, this.width, this.height);
                  this.updateState();
                  if(this.state == 6) {
                     this.updateSpecialState();
                  }

                  if(this.target != null) {
                     if(this.target.dead) {
                        this.target = null;
                     } else {
                        Actor.moveTowards(this.target, this);
                     }
                  }
               } else if(this.attackRunning) {
                  this.velX = 0;
                  this.velY = 0;
                  int distance = 0;
                  if(this.target != null) {
                     distance = this.target.posX - this.posX;
                  }

                  if(!this.homeSaved) {
                     this.homeSaved = true;
                     this.homeX = this.posX;
                     this.homeY = this.posY;
                  }

                  if(this.state != 2) {
                     if(this.target != null && (MathUtil.abs(distance) < 20 || !this.moveTo(this.target.posX, this.posY, this.target.width, this.target.height, 100, 100, this.target.radius + 2, 5, true))) {
                        this.retreating = true;
                        this.velX = 0;
                        this.velY = 0;
                        this.setAction(2);
                        this.frameIndex = 0;
                     }
                  } else {
                     int shotX = this.posX + (this.facing == 0 ? 35 : -35);
                     int shotY = this.posY - 5;
                     // Boss 27 fires four frames before the end of its row. Row 2 has 16 entries,
                     // so it fires at frame 12.
                     if(this.frameIndex >= this.frameSeqs[this.state].length - 4) {
                        GameScreen.addProjectile(-1, this.currentSkill, this, this.attackItems, shotX, shotY, this.skillEffectId);
                        this.attackRunning = false;
                        this.homeSaved = false;
                     }
                  }

                  if(!this.retreating && this.frameIndex % 2 == 0) {
                     if(this.facing == 2) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 0);
                     } else if(this.facing == 0) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 2);
                     }
                  }
               } else {
                  this.retreating = false;
                  if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                     this.setAction(1);
                     this.homeSaved = true;
                  }

                  int distance = this.homeX - this.posX;
                  if(this.homeSaved && (MathUtil.abs(distance) < 20 || !this.moveTo(this.homeX, this.homeY, 1, 1, 100, 100, this.target.radius + 2, 5, true))) {
                     this.posX = this.homeX;
                     this.posY = this.homeY;
                     this.homeSaved = false;
                     this.setAction(0);
                     this.reset2();
                  }
               }

               this.updateTimers();
               return;
            case 34:
               if(!this.attacking) {
                  if(!this.attacking) {
                     this.updateMovement(false, false);
                  }

                  this.updateBounds(this.posX, this.posY, this.width, this.height);
                  this.updateState();
                  if(this.state == 6) {
                     this.updateSpecialState();
                  }

                  if(this.target != null) {
                     if(this.target.dead) {
                        this.target = null;
                     } else {
                        Actor.moveTowards(this.target, this);
                     }
                  }
               } else if(this.attackRunning) {
                  // Same charge pattern as the other shooters, but aimed at lockedX instead of the
                  // live target position.
                  this.velX = 0;
                  this.velY = 0;
                  int distance = 0;
                  // the target position is fixed once when the attack starts
                  if(this.target != null && this.lockedX == -1) {
                     this.lockedX = this.target.posX;
                  }

                  if(this.lockedX != -1) {
                     distance = this.lockedX - this.posX;
                  }

                  if(!this.homeSaved) {
                     this.homeSaved = true;
                     this.homeX = this.posX;
                     this.homeY = this.posY;
                  }

                  if(this.lockedX != -1) {
                     if(this.state != 2) {
                        if(this.target != null && (MathUtil.abs(distance) < 20 || !this.moveTo(this.lockedX, this.posY, this.target.width, this.target.height, 100, 100, this.target.radius + 2, 5, true))) {
                           this.retreating = true;
                           this.velX = 0;
                           this.velY = 0;
                           this.setAction(2);
                           this.frameIndex = 0;
                        }
                     } else {
                        int shotX = this.posX + (this.facing == 0 ? 35 : -35);
                        int shotY = this.posY - 5;
                        if(this.target != null) {
                           // Facing is set to the side of the target while the shot
                           // animation plays.
                           if(this.target.posX < this.posX) {
                              this.setFacing(2);
                           } else {
                              this.setFacing(0);
                           }
                        }

                        // Fires six frames before the end of the row. Row 2 has 16 entries, so it
                        // fires at frame 10.
                        if(this.frameIndex >= this.frameSeqs[this.state].length - 6) {
                           GameScreen.addProjectile(-1, this.currentSkill, this, this.attackItems, shotX, shotY, this.skillEffectId);
                           this.attackRunning = false;
                           this.homeSaved = false;
                        }
                     }
                  }

                  if(!this.retreating && this.frameIndex % 2 == 0) {
                     if(this.facing == 2) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 0);
                     } else if(this.facing == 0) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 2);
                     }
                  }
               } else {
                  this.retreating = false;
                  // If the attack was broken off before reaching row 2, the walk home starts
                  // immediately instead of waiting for a row to end.
                  if(this.state == 2) {
                     if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                        this.setAction(1);
                        this.homeSaved = true;
                     }
                  } else {
                     this.homeSaved = true;
                  }

                  // On arrival lockedX is also cleared, so the next attack locks a fresh target
                  // position.
                  if(this.homeSaved && (MathUtil.abs(this.offsetX) < 20 || !this.moveTo(this.homeX, this.homeY, 1, 1, 100, 100, this.target.radius + 2, 5, true))) {
                     this.posX = this.homeX;
                     this.posY = this.homeY;
                     this.homeSaved = false;
                     this.lockedX = -1;
                     this.setAction(0);
                     this.reset2();
                  }
               }

               this.updateTimers();
               return;
            case 41:
               if(!this.attacking) {
                  this.updateState();
                  break;
               }

               // Boss 41 fires one projectile per attack item, each carrying a one-element list.
               // From frame 10 it fires on every even frame and removes the head of the list, so
               // three items go out at frames 10, 12 and 14.
               if(this.attackRunning) {
                  this.velX = 0;
                  this.velY = 0;
                  if(this.state != 2) {
                     this.setAction(2);
                  }

                  if(this.frameIndex > 8) {
                     // fire one projectile per target, every second frame
                     if(this.frameIndex % 2 == 0) {
                        ObjectList single = new ObjectList();
                        single.add((AttackTarget)this.attackItems.get(0));
                        // The projectile starts 90 pixels above the top of the box; with height
                        // 180 that is posY - 90.
                        GameScreen.addProjectile(-1, this.currentSkill, this, single, this.posX, this.posY - this.height + 90, this.skillEffectId);
                        this.attackItems.remove(0);
                     }

                     if(this.attackItems.size() <= 0) {
                        this.attackRunning = false;
                        break;
                     }
                  }
               } else if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                  this.setAction(0);
                  this.reset2();
               }
               return;
            case 42:
            case 43:
               if(!this.attacking) {
                  this.updateState();
                  break;
               }

               if(this.attackRunning) {
                  this.velX = 0;
                  this.velY = 0;
                  if(this.state != 2) {
                     this.setAction(2);
                  }

                  // A single projectile carries every attack item, fired once past frame 10. The
                  // three effects and the shop-screen timer match the ones added at the end of
                  // mode 2.
                  if(this.frameIndex > 10) {
                     Game.shopScreen.timer = 130;
                     GameScreen.addProjectile(-1, this.currentSkill, this, this.attackItems, this.posX, this.posY - this.height + 90, this.skillEffectId);
                     GameScreen.addBzEffect(52, this.posX - 10, this.posY, 0, 0);
                     GameScreen.addBzEffect(52, this.posX, this.posY, 0, 0);
                     GameScreen.addBzEffect(52, this.posX + 10, this.posY, 0, 0);
                     this.attackRunning = false;
                     break;
                  }
               } else if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                  this.setAction(0);
                  this.reset2();
               }
               return;
            case 67:
               if(!this.attacking) {
                  if(!this.attacking) {
                     this.updateMovement(false, false);
                  }

                  this.updateBounds(this.posX, this.posY, this.width, this.height);
                  this.updateState();
                  if(this.state == 6) {
                     this.updateSpecialState();
                  }

                  if(this.target != null) {
                     if(this.target.dead) {
                        this.target = null;
                     } else {
                        Actor.moveTowards(this.target, this);
                     }
                  }
               } else if(this.attackRunning) {
                  this.velX = 0;
                  this.velY = 0;
                  int distance = 0;
                  if(this.target != null) {
                     distance = this.target.posX - this.posX;
                  }

                  if(!this.homeSaved) {
                     this.homeSaved = true;
                     this.homeX = this.posX;
                     this.homeY = this.posY;
                  }

                  if(this.state != 2) {
                     // Boss 67 stops its approach at 50 pixels instead of 20 and fires at frame 6.
                     if(this.target != null && (MathUtil.abs(distance) < 50 || !this.moveTo(this.target.posX, this.posY, this.target.width, this.target.height, 100, 100, this.target.radius + 2, 5, true))) {
                        this.retreating = true;
                        this.velX = 0;
                        this.velY = 0;
                        this.setAction(2);
                        this.frameIndex = 0;
                     }
                  } else {
                     int shotX = this.posX + (this.facing == 0 ? 35 : -35);
                     int shotY = this.posY - 5;
                     if(this.frameIndex >= 6) {
                        GameScreen.addProjectile(-1, this.currentSkill, this, this.attackItems, shotX, shotY, this.skillEffectId);
                        this.attackRunning = false;
                        this.homeSaved = false;
                     }
                  }

                  if(!this.retreating && this.frameIndex % 2 == 0) {
                     if(this.facing == 2) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 0);
                     } else if(this.facing == 0) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 2);
                     }
                  }
               } else {
                  this.retreating = false;
                  if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                     this.setAction(1);
                     this.homeSaved = true;
                  }

                  int distance = this.homeX - this.posX;
                  if(this.homeSaved && (MathUtil.abs(distance) < 20 || !this.moveTo(this.homeX, this.homeY, 1, 1, 100, 100, this.target.radius + 2, 5, true))) {
                     this.posX = this.homeX;
                     this.posY = this.homeY;
                     this.homeSaved = false;
                     this.setAction(0);
                     this.reset2();
                  }
               }

               this.updateTimers();
               return;
            case 74:
               if(!this.attacking) {
                  if(!this.attacking) {
                     this.updateMovement(false, false);
                  }

                  this.updateBounds(this.posX, this.posY, this.width, this.height);
                  this.updateState();
                  if(this.state == 6) {
                     this.updateSpecialState();
                  }

                  if(this.target != null) {
                     if(this.target.dead) {
                        this.target = null;
                     } else {
                        Actor.moveTowards(this.target, this);
                     }
                  }
               } else if(this.attackRunning) {
                  this.velX = 0;
                  this.velY = 0;
                  int distance = 0;
                  if(this.target != null) {
                     distance = this.target.posX - this.posX;
                  }

                  if(!this.homeSaved) {
                     this.homeSaved = true;
                     this.homeX = this.posX;
                     this.homeY = this.posY;
                  }

                  if(this.state != 2) {
                     // Boss 74 stops at 30 pixels and fires from 25 pixels ahead instead of 35.
                     if(this.target != null && (MathUtil.abs(distance) < 30 || !this.moveTo(this.target.posX, this.posY, this.target.width, this.target.height, 100, 100, this.target.radius + 2, 5, true))) {
                        this.retreating = true;
                        this.velX = 0;
                        this.velY = 0;
                        this.setAction(2);
                        this.frameIndex = 0;
                     }
                  } else {
                     int shotX = this.posX + (this.facing == 0 ? 25 : -25);
                     int shotY = this.posY - 5;
                     if(this.frameIndex >= 6) {
                        GameScreen.addProjectile(-1, this.currentSkill, this, this.attackItems, shotX, shotY, this.skillEffectId);
                        this.attackRunning = false;
                        this.homeSaved = false;
                     }
                  }

                  if(!this.retreating && this.frameIndex % 2 == 0) {
                     if(this.facing == 2) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 0);
                     } else if(this.facing == 0) {
                        GameScreen.addBzEffect(5, this.posX, this.posY, 0, 2);
                     }
                  }
               } else {
                  this.retreating = false;
                  if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                     this.setAction(1);
                     this.homeSaved = true;
                  }

                  int distance = this.homeX - this.posX;
                  if(this.homeSaved && (MathUtil.abs(distance) < 20 || !this.moveTo(this.homeX, this.homeY, 1, 1, 100, 100, this.target.radius + 2, 5, true))) {
                     this.posX = this.homeX;
                     this.posY = this.homeY;
                     this.homeSaved = false;
                     this.setAction(0);
                     this.reset2();
                  }
               }

               this.updateTimers();
               return;
            case 108:
               if(!this.attacking) {
                  if(!this.attacking) {
                     this.updateMovement(false, false);
                  }

                  this.updateBounds(this.posX, this.posY, this.width, this.height);
                  this.updateState();
                  if(this.state == 6) {
                     this.updateSpecialState();
                  }

                  if(this.target != null) {
                     if(this.target.dead) {
                        this.target = null;
                     } else {
                        Actor.moveTowards(this.target, this);
                     }
                  }
               } else if(this.attackRunning) {
                  // Boss 108 hits in place on exactly frame 8 and does not zero its velocity.
                  if(this.state != 2) {
                     this.setAction(2);
                  }

                  if(this.frameIndex == 8) {
                     GameScreen.addAttack(this.currentSkill, this, this.attackItems);
                     this.attackRunning = false;
                  }
               } else if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                  this.setAction(0);
                  this.reset2();
               }

               this.updateTimers();
               return;
            default:
               return;
            }
         }
      } else {
         // Dead branch. Each tick it leaves any skill sequence and selects action 4. Boss 108 then
         // stops here; the others add a death effect on the first tick (variant 1 for 42 and 43)
         // and become invisible after 50 more ticks.
         this.updateMountAnim();
         this.setAction(4);
         if(this.monsterId != 108) {
            if(!this.effectSpawned) {
               int effectType = 0;
               if(this.monsterId == 42 || this.monsterId == 43) {
                  effectType = 1;
               }

               GameScreen.addBzEffectToChar(120, 0, this.posX, this.posY, this, 0, effectType, 0);
               this.effectSpawned = true;
            } else {
               ++this.deathTimer;
               if(this.deathTimer == 50) {
                  this.visible = false;
               }
            }
         }

      }
   }

   /**
    * Draws the boss only while visible and on screen, unless forceDraw is set. Known bosses are
    * assembled from parts using the template frame table; others draw one row of a sheet. Effects
    * and, for bosses 27 and 67, a casting overlay are drawn on top.
    */
   public final void render(ScaledGraphics g) {
      if(this.visible) {
         this.drawBody(g);
         if(GameScreen.isInView(this.posX - this.width / 2, this.posY - this.height, this.width, this.height) || this.forceDraw) {
            switch(this.monsterId) {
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
               UnitData bossData;
               // With no frame table yet, the boss draws nothing but its body. The server is asked
               // again every 300 frames until loadBoss fills the table.
               if((bossData = Monster.findTemplate(this.monsterId)).effects != null) {
                  // An out-of-range state falls back to row 0 from frame 0, so the lookup below
                  // stays in bounds.
                  int row = this.state;
                  if(row > this.frameSeqs.length - 1) {
                     row = 0;
                     this.frameIndex = 0;
                  }

                  // Frame wrap-around happens here, one frame before the end of the row. A living
                  // boss in state 3 switches back to action 0 when that row finishes. A dead boss
                  // 41 freezes on its last frame instead.
                  if(this.dead) {
                     if(this.monsterId != 41) {
                        if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                           this.frameIndex = 0;
                        }
                     } else if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                        this.frameIndex = this.frameSeqs[this.state].length - 1;
                     }
                  } else if(this.frameIndex >= this.frameSeqs[this.state].length - 1) {
                     this.frameIndex = 0;
                     if(this.state == 3) {
                        this.setAction(0);
                     }
                  }

                  // The row value selects a frame of the part table. Each of the frame's pieces
                  // names a part, an x offset and a y offset.
                  SpriteData frame = bossData.effects[this.frameSeqs[row][this.frameIndex]];

                  for(int i = 0; i < frame.xs.length; ++i) {
                     Triplet part = bossData.getPart(frame.data[i]);
                     int transform = 0;
                     int direction = 1;
                     int anchor = 20;
                     // Facing 2 mirrors each part, negates its x offset and changes the anchor. A
                     // piece at x offset 12 then lands at posX - 12 instead of posX + 12.
                     if(this.facing == 2) {
                        transform = 2;
                        direction = -1;
                        anchor = 24;
                     }

                     if(bossData.skills[frame.data[i]] != null) {
                        // The part's y and z from loadBoss give the width and height of the drawn
                        // region.
                        g.drawRegion(bossData.skills[frame.data[i]], 0, 0, part.y, part.z, transform, this.posX + frame.xs[i] * direction + this.offsetX, this.posY + frame.ys[i] + this.offsetY, anchor);
                     } else {
                        GameImage[] images = bossData.skills;
                        byte partId = frame.data[i];
                        TimedRef cached;
                        if(partId < 0) {
                           cached = null;
                        } else {
                           // A missing part image is looked up in the cache under
                           // "<monsterId>_<partId>", for example "27_5", and stored in the
                           // template so later frames draw it directly.
                           cached = ResourceLoader.getCachedImageByName((byte)11, "", (new StringBuffer(String.valueOf(this.monsterId))).append("_").append(partId).toString(), ResourceLoader.images11);
                        }

                        images[partId] = cached.data;
                     }
                  }
               } else {
                  (new StringBuffer()).append("infoMonster.frameBoss =null :").append(this.name).toString();
                  if(Game.frameCounter % 300 == 0) {
                     ServerCommands.getInstance().sendGetBossData(this.monsterId);
                  }
               }
               break;
            }
            default: {
               UnitData monsterData;
               // Without a template the image is fetched by monsterId; with one, by the template's
               // power value.
               if((monsterData = Monster.findTemplate(this.monsterId)) == null) {
                  this.imageRef = ResourceLoader.getCachedImage((byte)1, this.monsterId, ResourceLoader.images1000);
               } else {
                  this.imageRef = ResourceLoader.getCachedImage((byte)1, monsterData.power, ResourceLoader.images1000);
               }

               int row = this.state;
               if(row > this.frameSeqs.length - 1) {
                  row = 0;
                  this.frameIndex = 0;
               }

               if(this.frameIndex > this.frameSeqs[this.state].length - 1) {
                  this.frameIndex = 0;
               }

               if(this.imageRef.data != null) {
                  // Frame size follows the loaded sheet: width is the whole sheet width, height is
                  // the sheet height divided by frameRowCount. A 40 by 160 sheet gives 40 by 40
                  // frames, and row value 2 draws from y 80.
                  if(this.width != GameImage.scaledWidth(this.imageRef.data.image)) {
                     this.width = GameImage.scaledWidth(this.imageRef.data.image);
                  }

                  if(this.height != GameImage.scaledHeight(this.imageRef.data.image) / this.frameRowCount) {
                     this.height = GameImage.scaledHeight(this.imageRef.data.image) / this.frameRowCount;
                  }

                  this.updateOffsets();
                  g.drawRegion(this.imageRef.data, 0, this.frameSeqs[row][this.frameIndex] * this.height, this.width, this.height, this.facing, this.posX + this.offsetX, this.posY + this.offsetY, 33);
               }
               break;
            }
            }

            this.drawEffects(g, this.effectList);
            // The casting overlay appears only outside mode 2, and only bosses 27 and 67 have one.
            // On the first call the sprite is created and nothing is drawn.
            if(this.isCasting() && this.mode != 2) {
               switch(this.monsterId) {
               case 6:
               case 13:
               case 20:
               default:
                  return;
               case 27: {
                  if(this.effectSprite == null) {
                     this.effectSprite = new FrameSprite(70);
                     return;
                  }

                  int effectX = this.posX + 35;
                  if(this.facing == 2) {
                     effectX = this.posX - 35;
                  }

                  int effectY = this.posY - this.height / 2 + this.offsetY + 2;
                  // Alternates between overlay frames 1 and 2 every three animation frames, placed
                  // 35 pixels in front of the boss.
                  this.effectSprite.drawFrame(this.frameIndex % 6 > 2 ? 2 : 1, effectX, effectY, 0, 3, g);
                  return;
               }
               case 67: {
                  if(this.effectSprite == null) {
                     this.effectSprite = new FrameSprite(123);
                     return;
                  }

                  int effectX = this.posX + 90;
                  if(this.facing == 2) {
                     effectX = this.posX - 90;
                  }

                  int effectY = this.posY - this.height / 2 + this.offsetY + 3;
                  // Advances the overlay one frame every three animation frames and wraps by its
                  // frame count. frameIndex 7 gives frame 2, 90 pixels in front.
                  this.effectSprite.drawFrame(this.frameIndex / 3 % this.effectSprite.frameCount, effectX, effectY, 0, 3, g);
                  return;
               }
               }
            }
         }
      }

   }

   /**
    * Starts a normal attack from pendingSlot and ignores both parameters. It acts only when the
    * slot, its callback and its items are all present. It takes the items as attack targets and
    * sets attackMode, from the callback value for bosses 6, 13, 20 and 34, and the starting row
    * for bosses 6, 13 and 20. Finally it sets attacking and attackRunning, which update's
    * normal-mode branches act on.
    */
   public final void onEvent(SkillSlotInfo slotInfo, ObjectList list) {
      if(this.pendingSlot != null && this.pendingSlot.callback != null && this.pendingSlot.items != null) {
         this.attackItems = this.pendingSlot.items;
         ItemSlot slot = this.pendingSlot;
         switch(this.monsterId) {
         case 6:
            this.frameIndex = 0;
            if(slot.callback.value == 0) {
               this.setAction(2);
               this.attackMode = 0;
            } else {
               this.setAction(9);
               this.attackMode = 1;
            }
            break;
         case 13:
            this.frameIndex = 0;
            if(slot.callback.value == 0) {
               this.setAction(2);
               this.attackMode = 0;
            } else {
               this.setAction(9);
               this.attackMode = 1;
            }
            break;
         case 20:
            this.frameIndex = 0;
            if(slot.callback.value == 0) {
               this.setAction(2);
               this.attackMode = 0;
            } else {
               this.setAction(9);
               this.attackMode = 1;
            }
            break;
         case 27:
            this.frameIndex = 0;
            this.attackMode = 0;
            break;
         case 34:
            this.frameIndex = 0;
            if(slot.callback.value == 0) {
               this.attackMode = 0;
            } else {
               this.attackMode = 1;
            }
            break;
         case 41:
         case 42:
         case 43:
            this.frameIndex = 0;
            this.attackMode = 0;
            break;
         case 67:
            this.frameIndex = 0;
            this.attackMode = 0;
            break;
         case 74:
            this.frameIndex = 0;
            this.attackMode = 0;
            break;
         case 108:
            this.frameIndex = 0;
            this.attackMode = 1;
         }

         // Clearing the slot means the same slot cannot start a second attack.
         this.pendingSlot = null;
         this.attacking = true;
         this.attackRunning = true;
         this.retreating = false;
      }
   }

   /**
    * Chooses which skill row plays. attackMode 1, meaning row 13 and the alt bounds, applies only
    * to boss 34 with skill 123 and boss 108 with skill 139; everything else uses 0.
    */
   private void updateSpecialFlag(short skillId) {
      this.attackMode = 0;
      switch(this.monsterId) {
      case 34:
         if(skillId == 123) {
            this.attackMode = 1;
            return;
         }
         break;
      case 108:
         if(skillId == 139) {
            this.attackMode = 1;
         }
      }

   }

   /**
    * Selects the skill row, 12 or 13, unless the boss is casting.
    */
   private void setFlagsForMode() {
      if(!this.isCasting()) {
         this.updateSpecialFlag(this.pendingSkill);
         if(this.attackMode == 0) {
            this.setAction(12);
         } else if(this.attackMode == 1) {
            this.setAction(13);
         }

      }
   }

   /**
    * Entry point of the skill sequence. updateMountAnim must run before pendingSkill and
    * attackMode are set, because it resets pendingSkill to -1. Mode 0 then starts the approach,
    * ending at once through findNearbyNpcs if nothing is queued. canAct stays false until set from
    * outside, which holds mode 1 in its loop.
    */
   public final void startSkill(short skillId, int x, short effectId) {
      this.waiting = false;
      this.canAct = false;
      this.updateMountAnim();
      this.skillActive = true;
      this.pendingSkill = skillId;
      this.updateSpecialFlag(skillId);
      this.targetX = x;
      this.skillEffectId = effectId;
      this.mode = 0;
      if(this.moveQueue.size() <= 0) {
         this.findNearbyNpcs();
      }

   }

   /**
    * Ends the skill approach. The boss stops and, except for bosses 42 and 43, faces the frameId
    * value of the first entry in Effect.effects. If not casting, it selects the skill row, clears
    * skillActive and restores the radius saved before it was forced to 10.
    */
   private void findNearbyNpcs() {
      this.velX = 0;
      this.velY = 0;
      Effect first = (Effect)Effect.effects.get(0);
      if(this.monsterId != 42 && this.monsterId != 43 && first != null) {
         if(this.posX > first.frameId) {
            this.setFacing(2);
         } else if(this.posX < first.frameId) {
            this.setFacing(0);
         }
      }

      if(!this.isCasting()) {
         this.setFlagsForMode();
         this.skillActive = false;
         if(this.savedState > 0) {
            this.radius = this.savedState;
         }

         this.savedState = -1;
      }

   }

   /**
    * Moves the skill sequence from its wind-up loop into mode 1 after settling facing and row.
    */
   public final void turnAround() {
      this.findNearbyNpcs();
      this.mode = 1;
   }

   /**
    * Returns to normal mode. It clears mode and pendingSkill, selects action 0 and resets. It is
    * called at the end of mode 2, on every dead tick, and at the start of startSkill.
    */
   private void updateMountAnim() {
      this.mode = -1;
      this.pendingSkill = -1;
      this.setAction(0);
      this.reset2();
   }
}

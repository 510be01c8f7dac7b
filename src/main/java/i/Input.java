/*
 * Holds one monster record read from a binary stream, builds the shared list of such records, and
 * keeps static tables of slot bytes that are chosen by a type code. loadFromStream reads each
 * record field by field and turns its four slot bytes into Particle entries. It then builds an
 * Input, whose constructor parses the stat string. After the loop it replaces
 * Creature.monsterCatalog and sets flag 4 of ServerCommands. cinitclone fills the static tables
 * when the class is initialised, and getSlotTable reads them; clears nulls them, after which
 * getSlotTable returns null until cinitclone runs again.
 */
package i;

import java.io.DataInputStream;

public final class Input {
   /**
    * Read from the stream as a short and widened, so it only holds values from -32768 to 32767.
    */
   public int monsterId;
   public byte typeB;
   public byte typeA;
   public int maxHp;
   /**
    * Comma-separated stat text kept as read; only its first value is parsed, into firstStat.
    */
   private String statData;
   public String name;
   public short points;
   /**
    * Stays 0 when the stat string is null or empty, or when its first piece is empty.
    */
   public short firstStat;
   /**
    * This initial empty list is replaced by the list the constructor receives.
    */
   public ObjectList items = new ObjectList();
   public GameImage[] parts;
   public IntTriple[] skills;
   public TileData[] drops;
   /**
    * Eleven counts, set by cinitclone and nulled by clears.
    */
   public static int[] slotCounts;
   /**
    * Each slot table holds eight byte rows whose lengths vary between and within tables (two,
    * four, five, six or eight entries), so a reader must check a row's length before indexing it.
    */
   private static byte[][] slotTable0;
   private static byte[][] slotTable1;
   private static byte[][] slotTable2;
   private static byte[][] slotTable3;
   private static byte[][] slotTable4;
   private static byte[][] slotTable5;
   /**
    * Unlike the other tables this one is public, and its last row has six entries rather than two.
    */
   public static byte[][] slotTable7;
   private static byte[][] slotTable6;

   static {
      // The class is registered with Static first, then cinitclone builds the tables, so they are
      // filled as soon as the class is initialised.
      Static.regClass(59);
      cinitclone();
   }

   /**
    * Rebuilds every static table from constants and can be called again after clears to restore
    * them. Rows start as zero-filled arrays and only their non-zero entries are set, so an unset
    * index reads 0: the first row of slotTable0 is 0,0,0,1,1,1.
    */
   public static void cinitclone() {
      slotCounts = new int[]{4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 4};
      byte[][] table = new byte[8][];
      byte[] row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[0] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[1] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[2] = row;
      table[3] = new byte[]{2, 2, 2, 2};
      table[4] = new byte[]{2, 2};
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[5] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[6] = row;
      row = new byte[2];
      row[1] = 1;
      table[7] = row;
      slotTable0 = table;
      table = new byte[8][];
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[0] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[1] = row;
      row = new byte[6];
      row[2] = 2;
      row[3] = 2;
      row[4] = 2;
      row[5] = 2;
      table[2] = row;
      table[3] = new byte[]{3, 3, 3, 3};
      table[4] = new byte[]{3, 3};
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[5] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[6] = row;
      row = new byte[2];
      row[1] = 1;
      table[7] = row;
      slotTable1 = table;
      table = new byte[8][];
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[0] = row;
      table[1] = new byte[]{2, 2, 2, 1, 1, 1};
      row = new byte[6];
      row[2] = 3;
      row[3] = 3;
      row[4] = 3;
      row[5] = 3;
      table[2] = row;
      table[3] = new byte[]{4, 4, 4, 4};
      table[4] = new byte[]{4, 4};
      table[5] = new byte[]{2, 2, 2, 1, 1, 1};
      table[6] = new byte[]{2, 2, 2, 1, 1, 1};
      table[7] = new byte[]{2, 1};
      slotTable2 = table;
      table = new byte[8][];
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[0] = row;
      table[1] = new byte[]{2, 2, 1, 1, 3, 3};
      table[2] = new byte[]{2, 2, 4, 4, 3, 3};
      table[3] = new byte[]{5, 5, 5, 5};
      table[4] = new byte[]{5, 5};
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[5] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[6] = row;
      row = new byte[2];
      row[1] = 1;
      table[7] = row;
      slotTable3 = table;
      table = new byte[8][];
      table[0] = new byte[]{1, 1, 1, 3, 3, 3};
      row = new byte[8];
      row[2] = 1;
      row[3] = 1;
      row[4] = 2;
      row[5] = 2;
      row[6] = 3;
      row[7] = 3;
      table[1] = row;
      table[2] = new byte[]{4, 4, 5, 5, 5};
      table[3] = new byte[]{6, 6, 6, 6};
      table[4] = new byte[]{6, 6};
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[5] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[6] = row;
      row = new byte[2];
      row[1] = 1;
      table[7] = row;
      slotTable4 = table;
      table = new byte[8][];
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[0] = row;
      table[1] = new byte[]{1, 1, 2, 2, 3, 3, 4, 4};
      table[2] = new byte[]{5, 5, 6, 6, 6};
      table[3] = new byte[]{7, 7, 7, 7};
      table[4] = new byte[]{7, 7};
      table[5] = new byte[]{2, 2, 2, 4, 4, 4};
      table[6] = new byte[]{2, 2, 2, 4, 4, 4};
      table[7] = new byte[]{2, 4};
      slotTable5 = table;
      table = new byte[8][];
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[0] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[1] = row;
      table[2] = new byte[]{2, 2, 2, 2};
      table[3] = new byte[]{2, 2, 2, 2};
      table[4] = new byte[]{3, 3};
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[5] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[6] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[7] = row;
      slotTable7 = table;
      table = new byte[8][];
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[0] = row;
      table[1] = new byte[]{1, 1, 1, 2, 2, 2};
      table[2] = new byte[]{4, 4, 3, 3, 4, 4};
      table[3] = new byte[]{5, 5, 5, 5};
      table[4] = new byte[]{5, 5};
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[5] = row;
      row = new byte[6];
      row[3] = 1;
      row[4] = 1;
      row[5] = 1;
      table[6] = row;
      row = new byte[2];
      row[1] = 1;
      table[7] = row;
      slotTable6 = table;
   }

   /**
    * Maps a type code to a slot table. 4 gives slotTable0; 0, 1, 2 and 10 give slotTable1; 3, 5,
    * 7, 6, 8 and 9 give slotTable3, slotTable4, slotTable5, slotTable2, slotTable7 and slotTable6.
    * Any other value, such as -1 or 11, also falls back to slotTable1. After clears it returns
    * null.
    */
   public static byte[][] getSlotTable(byte type) {
      if (type == 4) {
         return slotTable0;
      } else if (type != 10 && type != 0 && type != 1 && type != 2) {
         if (type == 3) {
            return slotTable3;
         } else if (type == 5) {
            return slotTable4;
         } else if (type == 7) {
            return slotTable5;
         } else if (type == 6) {
            return slotTable2;
         } else if (type == 8) {
            return slotTable7;
         } else {
            return type == 9 ? slotTable6 : slotTable1;
         }
      } else {
         return slotTable1;
      }
   }

   /**
    * Indexes skills directly: a negative byte, or one at or past the array length, throws
    * ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
    */
   public final IntTriple getSkill(byte index) {
      return this.skills[index];
   }

   public static boolean isTypeTen(byte type) {
      return type == 10;
   }

   public static boolean isTypeTwoOrFour(byte type) {
      return type == 2 || type == 4;
   }

   /**
    * Together with the other four predicates, each code from 0 to 10 matches exactly one of them,
    * and none matches a value outside that range.
    */
   public static boolean isTypeOddSet(byte type) {
      return type == 1 || type == 3 || type == 5 || type == 6 || type == 7 || type == 9;
   }

   public static boolean isTypeZero(byte type) {
      return type == 0;
   }

   public static boolean isTypeEight(byte type) {
      return type == 8;
   }

   /**
    * parseStats runs last, after statData is stored. A non-numeric stat piece makes
    * Integer.parseInt throw, and that exception leaves the constructor.
    */
   private Input(short monsterId, String name, byte type, String statData, byte typeA, byte typeB, int maxHp, short points, ObjectList items) {
      this.monsterId = monsterId;
      this.name = name;
      this.statData = statData;
      this.typeA = typeA;
      this.typeB = typeB;
      this.maxHp = maxHp;
      this.points = points;
      this.items = items;
      this.parseStats(this.statData);
   }

   /**
    * Reads a short record count, then per record: short id, UTF name, byte type, UTF stat string,
    * byte typeA, byte typeB, int maxHp, short points and four slot bytes. With a null stream it
    * only calls sendGetData with 4 and leaves the catalog as it was. Any exception, such as a
    * short read or bad stat text, is printed and swallowed. Because the catalog and flag are set
    * after the loop, a failed load changes neither.
    */
   public static void loadFromStream(DataInputStream stream, boolean saveVersion) {
      try {
         if (stream == null) {
            ServerCommands.getInstance().sendGetData((byte)4);
         } else {
            ObjectList monsters = new ObjectList("LoadDataMon");
            // A zero or negative count gives an empty catalog, which still replaces the old one.
            short count = stream.readShort();

            for(int i = 0; i < count; ++i) {
               short id = stream.readShort();
               String name = stream.readUTF();
               byte type = stream.readByte();
               String stats = stream.readUTF();
               byte typeA = stream.readByte();
               byte typeB = stream.readByte();
               int maxHp = stream.readInt();
               short points = stream.readShort();
               ObjectList items = new ObjectList();
               byte slot0 = stream.readByte();
               byte slot1 = stream.readByte();
               byte slot2 = stream.readByte();
               byte slot3 = stream.readByte();
               Particle particle;
               // Only whether a slot byte is positive matters. Each positive byte adds one
               // Particle tagged with its slot, in order 0 to 3. For bytes 2, 0, 5, -1 the list
               // holds slots 0 and 2.
               if (slot0 > 0) {
                  (particle = new Particle()).slot = 0;
                  items.add(particle);
               }

               if (slot1 > 0) {
                  (particle = new Particle()).slot = 1;
                  items.add(particle);
               }

               if (slot2 > 0) {
                  (particle = new Particle()).slot = 2;
                  items.add(particle);
               }

               if (slot3 > 0) {
                  (particle = new Particle()).slot = 3;
                  items.add(particle);
               }

               monsters.add(new Input(id, name, type, stats, typeA, typeB, maxHp, points, items));
            }

            // Assigned only after every record has been read, so a partly built list is never
            // published.
            Creature.monsterCatalog = monsters;
            ServerCommands.getInstance().flags[4] = true;
            // The version saved under the key verdataMon is ServerCommands.cmdShort6, not a value
            // read from this stream.
            if (saveVersion) {
               GameStorage.saveShort(ServerCommands.cmdShort6, "verdataMon");
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Parses every comma piece, leaving empty pieces as 0, but keeps only the first value. For
    * pieces 12, empty and 7 the values are 12, 0, 7, and firstStat becomes 12.
    */
   private void parseStats(String data) {
      if (data != null && !data.equals("")) {
         String[] parts = MathUtil.split(data, ",", 0);
         int[] values = new int[parts.length];

         for(int i = 0; i < parts.length; ++i) {
            if (!parts[i].equals("")) {
               values[i] = Integer.parseInt(parts[i]);
            }
         }

         // A value above 32767 wraps in the cast; for example, 40000 becomes -25536.
         this.firstStat = (short)values[0];
      }
   }

   /**
    * Nulls every static table. Afterwards getSlotTable returns null and reading a row throws until
    * cinitclone is called again.
    */
   public static void clears() {
      slotCounts = null;
      slotTable0 = null;
      slotTable1 = null;
      slotTable2 = null;
      slotTable3 = null;
      slotTable4 = null;
      slotTable5 = null;
      slotTable7 = null;
      slotTable6 = null;
   }
}

/*
 * Loads a list of records from a data stream and keeps static per-type byte tables. load() reads
 * each record's fields in a fixed order and builds a Bits through the private constructor, which
 * parses the comma-separated value string into firstValue. It then publishes the finished list to
 * Actor2.bitsList and sets loadedFlags[4]; with a null stream it only asks Network for the data.
 * The static tables are built by cinitclone() in the static initializer, handed out by
 * getTables(), and dropped by clears(), so cinitclone() must run again before the tables are used
 * after a clear.
 */
package game12;

import java.io.DataInputStream;

public final class Bits {
  private String csvValues;
  public int templateId;
  public byte typeA;
  public byte typeB;
  public int cost;
  public short rank;
  public String name;
  public short firstValue;
  public ItemList extras = new ItemList();
  public GameImage[] frames;
  public Coord[] effects;
  public AnimFrames[] bonuses;
  private static byte[][] type3Table;
  private static byte[][] type4Table;
  private static byte[][] type5Table;
  private static byte[][] type6Table;
  public static byte[][] type8Table;
  private static byte[][] type7Table;
  private static byte[][] type9Table;
  private static byte[][] defaultTable;
  public static int[] slotSizes;

  /**
   * Maps a type byte to one table set; 0, 1, 2, 10 and every unlisted value share defaultTable.
   * After clears() this returns null until cinitclone() runs again.
   */
  public static byte[][] getTables(byte b) {
    if (b == 4) {
      return type4Table;
    } else if (b == 0 || b == 10 || b == 1 || b == 2) {
      return defaultTable;
    } else if (b == 3) {
      return type3Table;
    } else if (b == 5) {
      return type5Table;
    } else if (b == 7) {
      return type7Table;
    } else if (b == 6) {
      return type6Table;
    } else if (b == 8) {
      return type8Table;
    } else if (b == 9) {
      return type9Table;
    } else {
      return defaultTable;
    }

  }

  /**
   * Indexes effects directly, so b must be a valid index; a null array or an out-of-range b
   * throws.
   */
  public final Coord getEffect(byte b) {
    return effects[b];
  }

  public static boolean isType10(byte b) {
    return b == 10;
  }

  public static boolean isType2Or4(byte b) {
    return b == 2 || b == 4;
  }

  /**
   * Together with isTypeZero, isType2Or4, isType8 and isType10, each value from 0 to 10 satisfies
   * exactly one of these predicates.
   */
  public static boolean isType1To9Set(byte b) {
    return b == 1 || b == 3 || b == 5 || b == 6 || b == 7 || b == 9;
  }

  public static boolean isTypeZero(byte b) {
    return b == 0;
  }

  public static boolean isType8(byte b) {
    return b == 8;
  }

  /**
   * Parses csvValues before returning, so firstValue is set once construction finishes; the given
   * extras list replaces the field's default empty list.
   */
  private Bits(short templateId, String name, byte type, String csvValues, byte typeA,
          byte typeB, int cost, short rank, ItemList extras) {
    this.templateId = templateId;
    this.name = name;
    this.csvValues = csvValues;
    this.typeA = typeA;
    this.typeB = typeB;
    this.cost = cost;
    this.rank = rank;
    this.extras = extras;
    this.parseValues(this.csvValues);
  }

  /**
   * Reads records in the exact order the stream writer produced them. An exception such as end of
   * stream mid-record is caught and printed, the partial list is discarded, and bitsList and
   * loadedFlags[4] stay unchanged. The version short is saved only after a complete load and only
   * when saveVersion is set.
   */
  public static void load(DataInputStream stream, boolean saveVersion) {
    try {
      if (stream == null) {
        Network.getInstance().requestData((byte) 4);
        return;
      }
      ItemList bits = new ItemList("LoadDataMon");
      // The count is a signed short, so a negative value runs no iterations and publishes an empty
      // list.
      short count = stream.readShort();
      for (int i = 0; i < count; ++i) {
        short templateId = stream.readShort();
        String name = stream.readUTF();
        byte type = stream.readByte();
        String csv = stream.readUTF();
        byte typeA = stream.readByte();
        byte typeB = stream.readByte();
        int cost = stream.readInt();
        short rank = stream.readShort();

        ItemList extras = new ItemList();
        // one extra entry per non-zero flag byte, tagged with its slot index
        byte extraFlag0 = stream.readByte();
        byte extraFlag1 = stream.readByte();
        byte extraFlag2 = stream.readByte();
        byte extraFlag3 = stream.readByte();
        Particle extra;
        // Flags are signed bytes, so values above 127 read as negative and add nothing. For
        // example, flags 1,0,5,0 yield two Particles with range 0 and 2, in that order.
        if (extraFlag0 > 0) {
          extra = new Particle();
          extra.range = 0;
          extras.add(extra);
        }
        if (extraFlag1 > 0) {
          extra = new Particle();
          extra.range = 1;
          extras.add(extra);
        }
        if (extraFlag2 > 0) {
          extra = new Particle();
          extra.range = 2;
          extras.add(extra);
        }
        if (extraFlag3 > 0) {
          extra = new Particle();
          extra.range = 3;
          extras.add(extra);
        }

        bits.add(new Bits(templateId, name, type, csv, typeA, typeB, cost, rank, extras));

      }
      // The list is published only after every record has been read.
      Actor2.bitsList = bits;
      Network.getInstance().loadedFlags[4] = true;
      if (saveVersion) {
        SaveManager.saveShort(Network.cmdShort6, "verdataMon");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only the first number is kept. Fields that are empty strings stay 0, and "12,7" gives
   * firstValue 12. The short cast truncates values outside short range. A non-numeric field throws
   * NumberFormatException, which reaches load's catch. A null or empty string leaves firstValue at
   * 0.
   */
  private void parseValues(String values) {
    if (values != null && !values.equals("")) {
      String[] parts = MathUtil.split(values, ",", 0);
      int[] numbers = new int[parts.length];
      for (int i = 0; i < parts.length; ++i) {
        if (!parts[i].equals("")) {
          numbers[i] = Integer.parseInt(parts[i]);
        }
      }
      this.firstValue = (short) numbers[0];
    }
  }

  /**
   * After this call getTables() returns null and slotSizes is unusable until cinitclone() rebuilds
   * them.
   */
  public static void clears() {
    slotSizes = null;
    type3Table = null;
    type4Table = null;
    type5Table = null;
    type6Table = null;
    type7Table = null;
    type8Table = null;
    type9Table = null;
    defaultTable = null;
  }

  static {
    // Fills the tables when the class first loads, so getTables() works without an explicit setup
    // call.
    Static.regClass(59);
    cinitclone();
  }

  /**
   * Each table has eight rows, but row lengths vary from 2 to 8, so callers must check a row's
   * length before indexing it. slotSizes has 11 entries. type8Table is public and can be changed
   * from outside; calling this again restores it.
   */
  public static void cinitclone() {
    slotSizes = new int[]{4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 4};
    type4Table = new byte[][]{{0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1},
    { 0, 0, 0, 1, 1, 1}, {2, 2, 2, 2}, {2, 2}, {0, 0, 0, 1, 1, 1},
    {0, 0, 0, 1, 1, 1}, {0, 1}};
    defaultTable = new byte[][]{{0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1},
    { 0, 0, 2, 2, 2, 2}, {3, 3, 3, 3}, {3, 3}, {0, 0, 0, 1, 1, 1},
    {0, 0, 0, 1, 1, 1}, {0, 1}};
    type6Table = new byte[][]{{0, 0, 0, 1, 1, 1},
    { 2, 2, 2, 1, 1, 1}, {0, 0, 3, 3, 3, 3}, {4, 4, 4, 4}, {4, 4},
    {2, 2, 2, 1, 1, 1}, {2, 2, 2, 1, 1, 1}, {2, 1}};
    type3Table = new byte[][]{{0, 0, 0, 1, 1, 1}, {2, 2, 1, 1, 3, 3},
    { 2, 2, 4, 4, 3, 3}, {5, 5, 5, 5}, {5, 5}, {0, 0, 0, 1, 1, 1},
    {0, 0, 0, 1, 1, 1}, {0, 1}};
    type5Table = new byte[][]{{1, 1, 1, 3, 3, 3},
    { 0, 0, 1, 1, 2, 2, 3, 3}, {4, 4, 5, 5, 5}, {6, 6, 6, 6},
    {6, 6}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 1}};
    type7Table = new byte[][]{{0, 0, 0, 1, 1, 1},
    { 1, 1, 2, 2, 3, 3, 4, 4}, {5, 5, 6, 6, 6}, {7, 7, 7, 7},
    {7, 7}, {2, 2, 2, 4, 4, 4}, {2, 2, 2, 4, 4, 4}, {2, 4}};
    type8Table = new byte[][]{{0, 0, 0, 1, 1, 1},
    { 0, 0, 0, 1, 1, 1}, {2, 2, 2, 2}, {2, 2, 2, 2}, {3, 3},
    {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}};
    type9Table = new byte[][]{{0, 0, 0, 1, 1, 1},
    { 1, 1, 1, 2, 2, 2}, {4, 4, 3, 3, 4, 4}, {5, 5, 5, 5}, {5, 5},
    {0, 0, 0, 1, 1, 1}, {0, 0, 0, 1, 1, 1}, {0, 1}};
  }
}

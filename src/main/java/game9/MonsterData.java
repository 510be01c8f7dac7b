/*
 * Holds one monster definition plus static part-layout tables keyed by monster type code.
 * loadMonsters decodes a count-prefixed record stream into MonsterData objects, and only after
 * every record has been read does it publish the list to Creature.monsterList and set loaded[4]. A
 * null stream instead sends a data request with code 4. cinitclone builds the tables from the
 * static initializer; clears nulls them, after which getLayoutTable returns null.
 */
package game9;

import java.io.DataInputStream;

public final class MonsterData {

  /** 地图中的怪物ID */
  public int monsterId;

  /** 怪物经验 */
  public int experience;

  /** 怪物名称 */
  public String displayName;

  /** 怪物信息等级 */
  private String levelSpec;

  /** 怪物动画 */
  public ArrayHolder[] animations;

  /** 怪物属性 */
  public byte attribute;

  /** 怪物阶段 */
  public byte tier;

  /** 移动速度 */
  public short moveSpeed;

  /** 击杀后获得的金魂币 */
  public short rewardGold;

  /** 怪物攻击 */
  public ObjectList attacks = new ObjectList();
  /** 图片(怪物图片部分) */
  public GameImage[] frames;
  /** 怪物部件信息 */
  public IntTriple[] parts;

  /**
   * 按index取对应的怪物部分
   * @param index 怪物部分ID
   * @return 对应的部件
   */
  public final IntTriple getPart(byte index) {
    // A negative index, or one at or past parts.length, throws ArrayIndexOutOfBoundsException.
    return parts[index];
  }

  /**
   * Together the five type predicates split codes 0 to 10 with no overlap: 0, 8 and 10 each alone,
   * 2 and 4 as a pair, and 1, 3, 5, 6, 7 and 9 as one group.
   */
  public static boolean isType10(byte type) {
    return type == 10;
  }

  public static boolean isType2Or4(byte type) {
    return type == 2 || type == 4;
  }

  public static boolean isTypeGroup1(byte type) {
    return type == 1 || type == 3 || type == 5 || type == 6 || type == 7 || type == 9;
  }

  public static boolean isType0(byte type) {
    return type == 0;
  }

  public static boolean isType8(byte type) {
    return type == 8;
  }

  /**
   * For every t from 0 to 10, slotCounts[t] is one more than the largest part index in
   * getLayoutTable(t). For example, type 5 uses indices up to 6 and slotCounts[5] is 7, so editing
   * a table means updating its count.
   */
  public static int[] slotCounts;
  private static byte[][] layoutType4;
  private static byte[][] layoutDefault;
  private static byte[][] layoutType6;
  private static byte[][] layoutType3;
  private static byte[][] layoutType5;
  private static byte[][] layoutType7;
  public static byte[][] layoutType8;
  private static byte[][] layoutType9;

  public static void cinitclone() {
    slotCounts = new int[]{ 4, 4, 4, 6, 3, 7, 5, 8, 4, 6, 4 };

    // Every layout has eight rows of part indices with two, four, six or eight entries each; only
    // layoutType8 has six entries in its last row.
    layoutType4 = new byte[][]{
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 2, 2, 2, 2 },
        { 2, 2 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 1 }
    };

    layoutDefault = new byte[][]{
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 2, 2, 2, 2 },
        { 3, 3, 3, 3 },
        { 3, 3 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 1 }
    };

    layoutType6 = new byte[][]{
        { 0, 0, 0, 1, 1, 1 },
        { 2, 2, 2, 1, 1, 1 },
        { 0, 0, 3, 3, 3, 3 },
        { 4, 4, 4, 4 },
        { 4, 4 },
        { 2, 2, 2, 1, 1, 1 },
        { 2, 2, 2, 1, 1, 1 },
        { 2, 1 }
    };

    layoutType3 = new byte[][]{
        { 0, 0, 0, 1, 1, 1 },
        { 2, 2, 1, 1, 3, 3 },
        { 2, 2, 4, 4, 3, 3 },
        { 5, 5, 5, 5 },
        { 5, 5 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 1 }
    };

    layoutType5 = new byte[][]{
        { 1, 1, 1, 3, 3, 3 },
        { 0, 0, 1, 1, 2, 2, 3, 3 },
        { 4, 4, 5, 5, 5 },
        { 6, 6, 6, 6 },
        { 6, 6 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 1 }
    };

    layoutType7 = new byte[][]{
        { 0, 0, 0, 1, 1, 1 },
        { 1, 1, 2, 2, 3, 3, 4, 4 },
        { 5, 5, 6, 6, 6 },
        { 7, 7, 7, 7 },
        { 7, 7 },
        { 2, 2, 2, 4, 4, 4 },
        { 2, 2, 2, 4, 4, 4 },
        { 2, 4 }
    };

    layoutType8 = new byte[][]{
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 2, 2, 2, 2 },
        { 2, 2, 2, 2 },
        { 3, 3 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 }
    };

    layoutType9 = new byte[][]{
        { 0, 0, 0, 1, 1, 1 },
        { 1, 1, 1, 2, 2, 2 },
        { 4, 4, 3, 3, 4, 4 },
        { 5, 5, 5, 5 },
        { 5, 5 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 0, 0, 1, 1, 1 },
        { 0, 1 }
    };
  }

  /** 按怪物类型取部件布局表 */
  public static byte[][] getLayoutTable(byte type) {
    if (type == 4) {
      return layoutType4;
    }
    if (type == 10 || type == 0 || type == 1 || type == 2) {
      return layoutDefault;
    }
    if (type == 3) {
      return layoutType3;
    }
    if (type == 5) {
      return layoutType5;
    }
    if (type == 7) {
      return layoutType7;
    }
    if (type == 6) {
      return layoutType6;
    }
    if (type == 8) {
      return layoutType8;
    }
    if (type == 9) {
      return layoutType9;
    }
    // Any code outside the cases above, including negatives, also gets layoutDefault.
    return layoutDefault;
  }

  private MonsterData(short id,
                      String name,
                      byte tier,
                      String levelSpec,
                      byte attribute,
                      byte typeCode,
                      int maxHp,
                      short def,
                      ObjectList name2) {

    monsterId = id;
    displayName = name;
    this.levelSpec = levelSpec;
    this.attribute = attribute;
    // tier is set from the typeCode argument and experience from maxHp, following the argument
    // order used by loadMonsters.
    this.tier = typeCode;
    experience = maxHp;
    this.rewardGold = def;
    attacks = name2;
    // Runs last, so moveSpeed is taken from the stored spec; a null or empty spec leaves moveSpeed
    // at 0.
    parseLevelSpec(this.levelSpec);
  }

  private void parseLevelSpec(String spec) {
    if (spec == null || spec.equals("")) {
      return;
    }

    String[] parts = MathUtil.split(spec, ",", 0);
    int[] values = new int[parts.length];
    for (int idx = 0; idx < parts.length; idx++) {
      if (parts[idx].equals("")) {
        continue;
      }
      // Empty fields are skipped and stay 0, and only values[0] is used: "12,3" gives moveSpeed
      // 12, while ",3" gives 0. A non-numeric field makes parseInt throw out of the constructor.
      values[idx] = Integer.parseInt(parts[idx]);
    }
    moveSpeed = (short) values[0];
  }

  public static void loadMonsters(DataInputStream dis, boolean saveToRecord) {
    try {
      if (dis == null) {
        CommandSender.getInstance().sendGetData((byte) 4);
        return;
      }

      ObjectList list = new ObjectList("LoadDataMon");

      // Each record after the short count is read as: short id, UTF name, byte, UTF spec, byte,
      // byte, int, short, then four flag bytes.
      short count = dis.readShort();
      for (int idx = 0; idx < count; ++idx) {
        short monId = dis.readShort();
        String name = dis.readUTF();
        byte tier = dis.readByte();
        String levelSpec = dis.readUTF();
        byte attribute = dis.readByte();
        byte typeCode = dis.readByte();
        int maxHp = dis.readInt();
        short rewardGold = dis.readShort();

        ObjectList attacks = new ObjectList();

        // 四个标志依次对应攻击0~3
        byte flag1 = dis.readByte();
        byte flag2 = dis.readByte();
        byte flag3 = dis.readByte();
        byte flag4 = dis.readByte();

        // The list ends up with zero to four Actors in ascending frame order; for example, only
        // the first and third flags positive gives frames 0 and 2.
        if (flag1 > 0) {
          Actor actor = new Actor();
          actor.frame = 0;
          attacks.add(actor);
        }
        if (flag2 > 0) {
          Actor actor = new Actor();
          actor.frame = 1;
          attacks.add(actor);
        }
        if (flag3 > 0) {
          Actor actor = new Actor();
          actor.frame = 2;
          attacks.add(actor);
        }
        if (flag4 > 0) {
          Actor actor = new Actor();
          actor.frame = 3;
          attacks.add(actor);
        }

        list.add(new MonsterData(monId, name, tier, levelSpec, attribute, typeCode, maxHp, rewardGold, attacks));
      }


      // An exception partway through skips this, so the previous monsterList and loaded[4] stay as
      // they were and the error is only printed.
      Creature.monsterList = list;
      CommandSender.getInstance().loaded[4] = true;

      if (saveToRecord) {
        SettingsStore.saveShort(CommandSender.itemCount, "verdataMon");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void clears() {
    slotCounts = null;
    layoutType4 = null;
    layoutDefault = null;
    layoutType6 = null;
    layoutType3 = null;
    layoutType5 = null;
    layoutType7 = null;
    layoutType8 = null;
    layoutType9 = null;
  }

  static {
    // Registers with id 59, then builds the tables, so they exist as soon as the class
    // initializes.
    Static.regClass(59);
    cinitclone();
  }

}

/*
 * Keeps ten fixed nested byte tables and hands one out by a quality code. cinitclone fills them
 * when the class loads, and getTable only selects among them. clears nulls every table, after
 * which getTable returns null until cinitclone runs again.
 */
package game12;

public final class SlotTables {
   private static byte[][] slotTable1;
   private static byte[][] slotTable2;
   private static byte[][] slotTable3;
   private static byte[][] slotTable4;
   private static byte[][] slotTable5;
   private static byte[][] slotTable6;
   private static byte[][] slotTable7;
   private static byte[][] slotTable9;
   private static byte[][] slotTable10;
   private static byte[][] slotTable11;

   static {
      Static.regClass(57);
      cinitclone();
   }

   public static void cinitclone() {
      // Rows within a table differ in length: slotTable9 has rows of 1, 1 and 6 entries, so each
      // row has its own bounds.
      slotTable1 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4}};
      slotTable2 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3}};
      slotTable3 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, {0, 0, 0, 0, 1, 1, 1, 1}};
      slotTable4 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4}};
      slotTable5 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4}};
      slotTable6 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4}, {0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4}, {0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4}};
      slotTable7 = new byte[][]{{3, 3, 3, 3, 4, 4, 4, 4}, {0, 0, 1, 1, 2, 2, 1, 1, 0, 0}, {3, 3, 3, 5, 5, 5}};
      slotTable9 = new byte[][]{{0}, {0}, {1, 1, 1, 2, 2, 2}};
      slotTable10 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1}, {0, 0, 0, 0, 1, 1, 1, 1}, {0, 0, 0, 0, 1, 1, 1, 1}};
      slotTable11 = new byte[][]{{0, 0, 0, 0}, {0, 0, 0, 0, 1, 1, 1, 1}, {2}, {3}};
   }

   /**
    * Codes 1, 2, 4, 5, 6, 7, 9, 10 and 11 each pick their own table, while 3, 8 and every other
    * value fall back to slotTable3. The static array itself is returned, so writes through it
    * change the table for later callers.
    */
   public static byte[][] getTable(byte quality) {
      byte[][] ret = null;
      if (quality == 11) {
         ret = slotTable11;
      } else if (quality == 9) {
         ret = slotTable9;
      } else if (quality == 1) {
         ret = slotTable1;
      } else if (quality == 2) {
         ret = slotTable2;
      } else if (quality == 4) {
         ret = slotTable4;
      } else if (quality == 5) {
         ret = slotTable5;
      } else if (quality == 6) {
         ret = slotTable6;
      } else if (quality == 7) {
         ret = slotTable7;
      } else if (quality == 10) {
         ret = slotTable10;
      } else {
         ret = slotTable3;
      }

      return ret;
   }

   public static void clears() {
      slotTable1 = null;
      slotTable2 = null;
      slotTable3 = null;
      slotTable4 = null;
      slotTable5 = null;
      slotTable6 = null;
      slotTable7 = null;
      slotTable9 = null;
      slotTable10 = null;
      slotTable11 = null;
   }
}

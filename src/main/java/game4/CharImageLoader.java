/*
 * Loads two server data blocks, the character part tables (block 7) and a character image payload
 * (block 13). Each public load method asks the server for its block when given a null stream.
 * Given a stream, it reads an int length and that many bytes, then parses them. It then marks the
 * block loaded in ServerCommands and, if asked, saves a version value under a storage key.
 * parseCharParts decodes its payload into charParts, filling every slot of each SlotTable with an
 * item id, level and count.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CharImageLoader {
   public static SlotTable[] charParts;

   static {
      Static.regClass(37);
      cinitclone();
   }

   /**
    * Exceptions are swallowed here, so a failed parse leaves loaded[7] false and saves no version.
    */
   public static void loadCharPart(DataInputStream dis, boolean save) {
      if (dis == null) {
         ServerCommands.getInstance().sendGetData((byte)7);
      } else {
         try {
            parseCharParts(dis, dis.readInt());
            ServerCommands.getInstance().loaded[7] = true;
            if (save) {
               GameStorage.saveShort(ServerCommands.cacheFlag, "vercharPart");
            }

         } catch (Exception e) {
         }
      }
   }

   /**
    * Same flow as loadCharPart for block 13, with the bytes handed to Painter.load.
    */
   public static void loadCharImage(DataInputStream dis, boolean save) {
      if (dis == null) {
         ServerCommands.getInstance().sendGetData((byte)13);
      } else {
         try {
            readImageBytes(dis, dis.readInt());
            ServerCommands.getInstance().loaded[13] = true;
            if (save) {
               GameStorage.saveShort(ServerCommands.menuIndex, "verdatacharImage");
            }

         } catch (Exception e) {
         }
      }
   }

   public static void readImageBytes(DataInputStream dis, int length) {
      try {
         byte[] arr = null;
         // A length of zero or less skips reading and passes null to Painter.load.
         if (length > 0) {
            arr = readBytes(dis, length);
         }

         Painter.load(arr);
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }
   }

   public static void parseCharParts(DataInputStream dis, int length) {
      try {
         byte[] array = null;
         if (length > 0) {
            array = readBytes(dis, length);
         }

         DataInputStream dis2 = null;

         try {
            short numItems;
            // Payload layout: a short entry count, then for each entry a part byte followed by a
            // short and two bytes per slot. The number of slots comes from SlotTable's
            // constructor, not from the stream.
            charParts = new SlotTable[numItems = (dis2 = new DataInputStream(new ByteArrayInputStream(array))).readShort()];

            for(int i = 0; i < numItems; ++i) {
               byte part = dis2.readByte();
               charParts[i] = new SlotTable(part);

               for(int j = 0; j < charParts[i].slots.length; ++j) {
                  charParts[i].slots[j] = new PlayerData();
                  charParts[i].slots[j].itemId = dis2.readShort();
                  charParts[i].slots[j].level = dis2.readByte();
                  charParts[i].slots[j].count = dis2.readByte();
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            // Any decoding error is rethrown as a RuntimeException. loadCharPart catches it, so
            // charParts may be left partly filled.
            throw new RuntimeException(e.toString());
         } finally {
            try {
               dis2.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

   }

   /**
    * Copies up to length bytes in chunks of at most 8192. If the stream ends early, the shorter
    * array is returned instead of an error; a request for 10000 bytes with 9000 available yields
    * 9000 bytes.
    */
   private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
      byte[] buf = new byte[Math.min(length, 8192)];
      ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
      int remaining = length;
      while (remaining > 0) {
         int n = dis.read(buf, 0, Math.min(remaining, buf.length));
         if (n < 0) {
            break;
         }
         out.write(buf, 0, n);
         remaining -= n;
      }
      return out.toByteArray();
   }

   public static void cinitclone() {
   }

   public static void clears() {
      charParts = null;
   }
}

/*
 * Draws numbered images either as regions of eight large sheets or as single cached frames.
 * loadTable() parses the region table from bytes, loadImages() loads the sheets, and drawEntry()
 * picks a region by index, loading a missing sheet when first needed. Without the table, nothing
 * is drawn for indices below 1898; with the table but no sheets, cached frames are used.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteTable {
   private static int[][] entries;
   private static GameImage[] images;
   public short srcX;
   public short srcY;
   public short srcWidth;
   public short srcHeight;

   public static void cinitclone() {
   }

   static {
      Static.regClass(21);
      cinitclone();
   }

   public SpriteTable() {
   }

   public SpriteTable(int id, int x, int y, int width, int height) {
      this.srcX = (short)x;
      this.srcY = (short)y;
      this.srcWidth = (short)width;
      this.srcHeight = (short)height;
   }

   public static void loadImages() {
      if (images == null) {
         // Sheets 0 to 7 are loaded only while the array is null, and System.gc() runs after
         // loading.
         images = new GameImage[]{loadImage(0), loadImage(1), loadImage(2), loadImage(3), loadImage(4), loadImage(5), loadImage(6), loadImage(7)};
         System.gc();
      }
   }

   private static GameImage loadImage(int index) {
      if (index < 0) {
         return null;
      } else {
         // Sheet n is read as Big plus n from the /imgbig/ folder through the image cache.
         String name = (new StringBuffer()).append("Big").append(index).toString();
         String folder = "/imgbig/";
         Object unused = null;
         GameImage image;
         return (image = ImageCache.loadCachedImage((byte)30, folder, name, ImageCache.imageTier30).item) == null ? null : image;
      }
   }

   public static void loadTable(byte[] data) {
      try {
         DataInputStream stream;
         // The data starts with a signed short row count. A negative count makes the array
         // allocation throw, and the outer catch prints it.
         int count = (stream = new DataInputStream(new ByteArrayInputStream(data))).readShort();
         entries = new int[count][];

         // Each entry holds the image index followed by source x, y, width and height.
         for(int i = 0; i < count; ++i) {
            DataInputStream input = stream;
            int row = i;

            try {
               entries[row] = new int[5];
               entries[row][0] = input.readUnsignedByte();
               entries[row][1] = input.readShort();
               entries[row][2] = input.readShort();
               entries[row][3] = input.readShort();
               entries[row][4] = input.readShort();
            } catch (Exception e) {
               Exception cause = e;
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         Exception cause = e;
         e.printStackTrace();
      }
   }

   public static void drawEntry(ScaledGraphics graphics, int index, int x, int y, int transform, int anchor) {
      if (index < 1898) {
         if (entries != null) {
            if (images != null) {
               // Null rows draw nothing.
               if (entries[index] != null) {
                  if (images[entries[index][0]] != null) {
                     graphics.drawRegion(images[entries[index][0]], entries[index][1], entries[index][2], entries[index][3], entries[index][4], transform, x, y, anchor);
                  } else {
                     // The loaded sheet is stored, so it is drawn from the next call on.
                     images[entries[index][0]] = loadImage(entries[index][0]);
                  }
               }
            } else {
               CacheEntry entry;
               // With the table present but no sheets loaded, the index is drawn as a whole cached
               // frame.
               if ((entry = ImageCache.loadCachedFrame((byte)13, (short)index, ImageCache.imageTier13)).item != null) {
                  graphics.drawRegion(entry.item, 0, 0, entry.item.getWidth(), entry.item.getHeight(), transform, x, y, anchor);
               }
            }
         }
      } else {
         // Indices past the table are drawn from single cached frames.
         CacheEntry entry;
         if ((entry = ImageCache.loadCachedFrame((byte)13, (short)index, ImageCache.imageTier13)).item != null) {
            graphics.drawRegion(entry.item, 0, 0, entry.item.getWidth(), entry.item.getHeight(), transform, x, y, anchor);
         }
      }

   }

   /**
    * Afterwards loadImages reloads the sheets, since it checks for null, and drawEntry draws
    * nothing below 1898 until loadTable runs again.
    */
   public static void clears() {
      entries = null;
      images = null;
   }
}

/*
 * Caches game images in PropertyMaps, one map per tier, keyed by the decimal text of a numeric id
 * or by a name. On a miss, the two lookup methods create a CacheEntry and fill it from a local
 * file for some types, or otherwise by asking GameServerClient for the image. Every lookup stamps
 * the entry with the current second, and an entry still empty after 200 more lookups sends the
 * request again. putImage and putImageById place supplied images into the tiers, toImageId adds a
 * per-type base to an id matching the ranges putImageById splits on, and purgeStale evicts entries
 * unused for over 600 seconds.
 */
package game5;

import com.team.sttt.game.GameMidlet;

import java.util.Enumeration;

public final class ImageCache {
   /**
    * Tiers 0 to 7, 9, 10, 13, 17 and 18 are filled by putImageById with the range base stripped
    * from the key; tiers 8, 11, 12, 14 and 30 to 33 are filled by putImage under name keys.
    */
   public static PropertyMap imageTier0;
   public static PropertyMap imageTier1;
   public static PropertyMap imageTier2;
   public static PropertyMap imageTier3;
   public static PropertyMap imageTier4;
   public static PropertyMap imageTier5;
   public static PropertyMap imageTier6;
   public static PropertyMap imageTier7;
   public static PropertyMap imageTier8;
   public static PropertyMap imageTier9;
   public static PropertyMap imageTier10;
   public static PropertyMap imageTier11;
   public static PropertyMap imageTier12;
   public static PropertyMap imageTier13;
   public static PropertyMap imageTier14;
   public static PropertyMap imageTier17;
   public static PropertyMap imageTier18;
   public static PropertyMap imageTier30;
   /**
    * Private, so outside code cannot pass these to the lookup methods; only putImage fills them.
    */
   private static PropertyMap imageTier31;
   private static PropertyMap imageTier32;
   private static PropertyMap imageTier33;

   static {
      Static.regClass(68);
      initStatics();
   }

   public static void initStatics() {
      ImageCache.imageTier0 = new PropertyMap();
      ImageCache.imageTier1 = new PropertyMap();
      ImageCache.imageTier2 = new PropertyMap();
      ImageCache.imageTier3 = new PropertyMap();
      ImageCache.imageTier4 = new PropertyMap();
      ImageCache.imageTier5 = new PropertyMap();
      ImageCache.imageTier6 = new PropertyMap();
      ImageCache.imageTier7 = new PropertyMap();
      ImageCache.imageTier8 = new PropertyMap();
      ImageCache.imageTier9 = new PropertyMap();
      ImageCache.imageTier10 = new PropertyMap();
      ImageCache.imageTier11 = new PropertyMap();
      ImageCache.imageTier12 = new PropertyMap();
      ImageCache.imageTier13 = new PropertyMap();
      ImageCache.imageTier14 = new PropertyMap();
      ImageCache.imageTier17 = new PropertyMap();
      ImageCache.imageTier18 = new PropertyMap();
      ImageCache.imageTier30 = new PropertyMap();
      ImageCache.imageTier31 = new PropertyMap();
      ImageCache.imageTier32 = new PropertyMap();
      ImageCache.imageTier33 = new PropertyMap();
   }

   /**
    * Returns the entry for id, creating it on a miss; its item stays null until an image is
    * available, so callers must check it.
    */
   public static CacheEntry loadCachedFrame(byte type, short id, PropertyMap cache) {
      CacheEntry entry = null;
      // The key is the decimal text of id, so id 42 is looked up as "42", the same form
      // putImageById writes after stripping a base.
      if ((entry = (CacheEntry)cache.get((new StringBuffer()).append(id).toString())) == null) {
         entry = new CacheEntry();
         GameImage image;
         // Type 1 first tries the local file /mon/mon_<id>.png; for other types, or when that load
         // returns null, loadImage is used.
         if (type == 1 && (image = GameImage.load((new StringBuffer("/mon/mon_")).append(id).append(".png").toString())) != null) {
            entry.item = image;
         } else {
            entry.item = loadImage(type, id);
         }

         // The entry is stored even when empty, so later lookups count hits instead of starting a
         // fresh load on every call.
         cache.put((new StringBuffer()).append(id).toString(), entry);
      }

      // Seconds of frame time; purgeStale compares against this.
      entry.timestamp = GameCanvas.lastFrameTime / 1000L;
      // Each lookup of an empty entry increments hits, and the 200th sends another server request
      // and resets the count, so a missing image is re-requested once per 200 lookups.
      if (entry.item == null && ++entry.hits >= 200) {
         GameServerClient.getInstance().sendLoadImageId(type, id);
         entry.hits = 0;
      }

      return entry;
   }

   /**
    * Name-keyed counterpart of loadCachedFrame; the local file name is path + name + ".png", but
    * the cache key is the name alone.
    */
   public static CacheEntry loadCachedImage(byte type, String path, String name, PropertyMap cache) {
      String fileName = (new StringBuffer(String.valueOf(path))).append(name).append(".png").toString();
      CacheEntry entry;
      if ((entry = (CacheEntry)cache.get((new StringBuffer()).append(name).toString())) == null) {
         entry = new CacheEntry();
         boolean needsLoad = true;
         GameImage image;
         // Types 8, 14 and 30 to 33 try the local file first; type 12 and every other type go
         // straight to loadImageByName.
         if (type != 12) {
            if (type != 8 && type != 14) {
               if ((type == 30 || type == 31 || type == 32 || type == 33) && (image = GameImage.load(fileName)) != null) {
                  entry.item = image;
                  needsLoad = false;
               }
            } else if ((image = GameImage.load(fileName)) != null) {
               entry.item = image;
               needsLoad = false;
            }
         } else if (!path.equals("")) {
            ;
         }

         // needsLoad is still true when the local load was skipped or returned null.
         if (needsLoad) {
            entry.item = loadImageByName(type, name);
         }

         cache.put((new StringBuffer()).append(name).toString(), entry);
      }

      entry.timestamp = GameCanvas.lastFrameTime / 1000L;
      if (entry.item == null && ++entry.hits >= 200) {
         GameServerClient.getInstance().sendLoadImageName(type, name);
         entry.hits = 0;
      }

      return entry;
   }

   // No local copy is read, so the image is always requested from the server.
   private static GameImage loadImage(byte type, short id) {
      byte[] img = null;
      toImageId(type, id);
      if (img == null) {
         GameServerClient.getInstance().sendLoadImageId(type, id);
         return null;
      } else {
         try {
            return GameImage.fromBytes(img);
         } catch (Exception e) {
            GameServerClient.getInstance().sendLoadImageId(type, id);
            return null;
         }
      }
   }

   // No local copy is read, so the image is always requested from the server.
   private static GameImage loadImageByName(byte type, String name) {
      byte[] img = null;
      if (img == null) {
         GameServerClient.getInstance().sendLoadImageName(type, name);
         return null;
      } else {
         try {
            return GameImage.fromBytes(img);
         } catch (Exception e) {
            GameServerClient.getInstance().sendLoadImageName(type, name);
            return null;
         }
      }
   }

   public static boolean isReady() {
      return false;
   }

   /**
    * Writes to the record SUB_image followed by the id; a failed write is printed and otherwise
    * ignored.
    */
   public static void saveImage(byte[] data, short id) {
      try {
         GameMidlet.saveRecord((new StringBuffer("SUB_image")).append(id).toString(), data);
         (new StringBuffer("-----save rms:SUB_image")).append(id).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Shares the SUB_image prefix with saveImage, so name "5" and id 5 write the same record.
    */
   public static void saveImageByName(byte[] data, String name) {
      try {
         GameMidlet.saveRecord((new StringBuffer("SUB_image")).append(name).toString(), data);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Stale keys are collected first and removed after the walk, so the map is not changed while
    * its keys are being enumerated.
    */
   public static void purgeStale(PropertyMap cache, int threshold) {
      ObjectList stale = new ObjectList("checkDelHash");
      Enumeration keys = cache.map.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         CacheEntry entry = (CacheEntry)cache.get(key);
         // An entry last looked up at second 1000 is dropped by any call made at second 1601 or
         // later.
         if (GameCanvas.lastFrameTime / 1000L - entry.timestamp > 600) {
            stale.add(key);
         }
      }

      for(int i = 0; i < stale.size(); ++i) {
         String key = (String)stale.get(i);
         cache.map.remove(key);
      }
   }

   /**
    * Wraps image in a new CacheEntry under name; any type other than 30 to 33, 14, 12 and 11 lands
    * in tier 8.
    */
   public static void putImage(byte type, GameImage image, String name) {
      if (type == 30) {
         ImageCache.imageTier30.put((new StringBuffer()).append(name).toString(), new CacheEntry(image));
      } else if (type == 31) {
         ImageCache.imageTier31.put((new StringBuffer()).append(name).toString(), new CacheEntry(image));
      } else if (type == 32) {
         ImageCache.imageTier32.put((new StringBuffer()).append(name).toString(), new CacheEntry(image));
      } else if (type == 33) {
         ImageCache.imageTier33.put((new StringBuffer()).append(name).toString(), new CacheEntry(image));
      } else if (type == 14) {
         ImageCache.imageTier14.put((new StringBuffer()).append(name).toString(), new CacheEntry(image));
      } else if (type == 12) {
         ImageCache.imageTier12.put((new StringBuffer()).append(name).toString(), new CacheEntry(image));
      } else if (type == 11) {
         ImageCache.imageTier11.put((new StringBuffer()).append(name).toString(), new CacheEntry(image));
      } else {
         ImageCache.imageTier8.put((new StringBuffer()).append(name).toString(), new CacheEntry(image));
      }

   }

   /**
    * Ranges are tested from the highest base down and that base is stripped from the key: id 4620
    * goes to tier 5 under "120", id 5100 to tier 6 under "100", and ids below 1000 keep their own
    * value in tier 0.
    */
   public static void putImageById(GameImage image, short id) {
      if (id >= 18000) {
         ImageCache.imageTier18.put((new StringBuffer()).append(id - 18000).toString(), new CacheEntry(image));
      } else if (id >= 17000) {
         ImageCache.imageTier17.put((new StringBuffer()).append(id - 17000).toString(), new CacheEntry(image));
      } else if (id >= 13000) {
         ImageCache.imageTier13.put((new StringBuffer()).append(id - 13000).toString(), new CacheEntry(image));
      } else if (id >= 10000) {
         ImageCache.imageTier10.put((new StringBuffer()).append(id - 10000).toString(), new CacheEntry(image));
      } else if (id >= 9000) {
         ImageCache.imageTier9.put((new StringBuffer()).append(id - 9000).toString(), new CacheEntry(image));
      } else if (id >= 7000) {
         ImageCache.imageTier7.put((new StringBuffer()).append(id - 7000).toString(), new CacheEntry(image));
      } else if (id >= 5000) {
         ImageCache.imageTier6.put((new StringBuffer()).append(id - 5000).toString(), new CacheEntry(image));
      } else if (id >= 4500) {
         ImageCache.imageTier5.put((new StringBuffer()).append(id - 4500).toString(), new CacheEntry(image));
      } else if (id >= 4000) {
         ImageCache.imageTier4.put((new StringBuffer()).append(id - 4000).toString(), new CacheEntry(image));
      } else if (id >= 3000) {
         ImageCache.imageTier3.put((new StringBuffer()).append(id - 3000).toString(), new CacheEntry(image));
      } else if (id >= 2000) {
         ImageCache.imageTier2.put((new StringBuffer()).append(id - 2000).toString(), new CacheEntry(image));
      } else if (id >= 1000) {
         ImageCache.imageTier1.put((new StringBuffer()).append(id - 1000).toString(), new CacheEntry(image));
      } else {
         ImageCache.imageTier0.put((new StringBuffer()).append(id).toString(), new CacheEntry(image));
      }

   }

   /**
    * Adds the base for the type, so type 5 with id 120 gives 4620, which putImageById files back
    * into tier 5 under "120"; type 15 uses base 17000 and so maps to tier 17, and unlisted types
    * return id unchanged. The addition is done in short arithmetic, so 16000 with type 15 wraps to
    * -32536.
    */
   public static short toImageId(byte type, short id) {
      if (type == 15) {
         id += 17000;
      }

      if (type == 13) {
         id += 13000;
      }

      if (type == 10) {
         id += 10000;
      }

      if (type == 9) {
         id += 9000;
      }

      if (type == 7) {
         id += 7000;
      }

      if (type == 6) {
         id += 5000;
      }

      if (type == 5) {
         id += 4500;
      }

      if (type == 4) {
         id += 4000;
      }

      if (type == 3) {
         id += 3000;
      }

      if (type == 2) {
         id += 2000;
      }

      if (type == 1) {
         id += 1000;
      }

      return id;
   }

   /**
    * initStatics must run again before any cache is used.
    */
   public static void clearStatics() {
      ImageCache.imageTier0 = null;
      ImageCache.imageTier1 = null;
      ImageCache.imageTier2 = null;
      ImageCache.imageTier3 = null;
      ImageCache.imageTier4 = null;
      ImageCache.imageTier5 = null;
      ImageCache.imageTier6 = null;
      ImageCache.imageTier7 = null;
      ImageCache.imageTier8 = null;
      ImageCache.imageTier9 = null;
      ImageCache.imageTier10 = null;
      ImageCache.imageTier11 = null;
      ImageCache.imageTier12 = null;
      ImageCache.imageTier13 = null;
      ImageCache.imageTier14 = null;
      ImageCache.imageTier17 = null;
      ImageCache.imageTier18 = null;
      ImageCache.imageTier30 = null;
      ImageCache.imageTier31 = null;
      ImageCache.imageTier32 = null;
      ImageCache.imageTier33 = null;
   }
}

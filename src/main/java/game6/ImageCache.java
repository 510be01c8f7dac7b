/*
 * Keeps loaded images in many StringMap caches, split by id range or by image type. Each
 * TimedEntry holds its image, the second it was last asked for, and a count of requests made while
 * the image is missing. getImage and getImageByName look up a key and load and store an entry on a
 * miss. They refresh lastTime on every call, and while the image is null they report it through
 * Network once every 200 requests. putImage and putImageById store supplied images in the cache
 * picked by type or id range. purgeOld evicts idle entries, and cinitclone must run before any
 * cache is used.
 */
package game6;

import game.com.team.sttt.GameMidlet;

import java.util.Enumeration;

public final class ImageCache {
   public static StringMap cacheMisc;
   public static StringMap cache1k;
   public static StringMap cache2k;
   public static StringMap cache3k;
   public static StringMap cache4k;
   public static StringMap cache4500;
   public static StringMap cache5k;
   public static StringMap cache7k;
   public static StringMap cache8k;
   public static StringMap cache9k;
   public static StringMap cache10k;
   public static StringMap cache13k;
   public static StringMap cache11k;
   public static StringMap cache12k;
   public static StringMap cache14k;
   public static StringMap cache17k;
   public static StringMap cache18k;
   public static StringMap cache30k;
   private static StringMap cache31k;
   private static StringMap cache32k;
   private static StringMap cache33k;

   public static void cinitclone() {
      cacheMisc = new StringMap();
      cache1k = new StringMap();
      cache2k = new StringMap();
      cache3k = new StringMap();
      cache4k = new StringMap();
      cache4500 = new StringMap();
      cache5k = new StringMap();
      cache7k = new StringMap();
      cache8k = new StringMap();
      cache9k = new StringMap();
      cache10k = new StringMap();
      cache13k = new StringMap();
      cache11k = new StringMap();
      cache12k = new StringMap();
      cache14k = new StringMap();
      cache17k = new StringMap();
      cache18k = new StringMap();
      cache30k = new StringMap();
      cache31k = new StringMap();
      cache32k = new StringMap();
      cache33k = new StringMap();
   }

   /**
    * The key is the decimal id, so type 7 id 42 lives in cache7k under "42". Type 1 first tries
    * the bundled /mon/mon_<id>.png; other types, or a failed load, go to loadImage. A null result
    * is still cached, so later calls count hits instead of loading again.
    */
   public static TimedEntry getImage(byte type, short id, StringMap cache) {
      TimedEntry entry;
      if((entry = (TimedEntry)cache.get((new StringBuffer()).append(id).toString())) == null) {
         entry = new TimedEntry();
         ResourceImage image;
         if(type == 1 && (image = ResourceImage.loadImage((new StringBuffer("/mon/mon_")).append(id).append(".png").toString())) != null) {
            entry.item = image;
         } else {
            entry.item = loadImage(type, id);
         }

         cache.put((new StringBuffer()).append(id).toString(), entry);
      }

      // lastTime is frameTime divided by 1000, the unit purgeOld compares against.
      entry.lastTime = canvas.frameTime / 1000L;
      if(entry.item == null) {
         ++entry.hits;
         // An image that stays missing and is requested every frame gets reported once per 200
         // frames, because hits resets after each report.
         if(entry.hits >= 200) {
            Network.getInstance().reportMissing(type, id);
            entry.hits = 0;
         }
      }

      return entry;
   }

   /**
    * The file path is path + name + ".png", but the cache key is the name alone, so the same name
    * under two paths shares one entry in a given cache.
    */
   public static TimedEntry getImageByName(byte type, String path, String name, StringMap cache) {
      String fileName = (new StringBuffer(String.valueOf(path))).append(name).append(".png").toString();
      TimedEntry entry;
      if((entry = (TimedEntry)cache.get((new StringBuffer()).append(name).toString())) == null) {
         entry = new TimedEntry();
         boolean needsLoad = true;
         // Type 12 never reads the file here and always falls through to loadImageNamed.
         if(type == 12) {
            if(!path.equals("")) {
               ;
            }
         } else if(type == 8 || type == 14) {
            ResourceImage image;
            if((image = ResourceImage.loadImage(fileName)) != null) {
               entry.item = image;
               needsLoad = false;
            }
         } else if(type == 30 || type == 31 || type == 32 || type == 33) {
            ResourceImage image;
            if((image = ResourceImage.loadImage(fileName)) != null) {
               entry.item = image;
               needsLoad = false;
            }
         }

         if(needsLoad) {
            entry.item = loadImageNamed(type, name);
         }

         cache.put((new StringBuffer()).append(name).toString(), entry);
      }

      entry.lastTime = canvas.frameTime / 1000L;
      if(entry.item == null) {
         ++entry.hits;
         if(entry.hits >= 200) {
            Network.getInstance().reportMissing(type, name);
            entry.hits = 0;
         }
      }

      return entry;
   }

   /**
    * Every failure path, including an exception while decoding, reports the type and id through
    * Network and returns null; getImage caches that null.
    */
   private static ResourceImage loadImage(byte type, short id) {
      byte[] data = null;
      offsetId(type, id);
      if(data == null) {
         Network.getInstance().reportMissing(type, id);
         return null;
      } else {
         try {
            return ResourceImage.fromBytes(data);
         } catch (Exception e) {
            Network.getInstance().reportMissing(type, id);
            return null;
         }
      }
   }

   /**
    * Same failure handling as loadImage, but keyed by name for getImageByName.
    */
   private static ResourceImage loadImageNamed(byte type, String name) {
      byte[] data = null;
      if(data == null) {
         Network.getInstance().reportMissing(type, name);
         return null;
      } else {
         try {
            return ResourceImage.fromBytes(data);
         } catch (Exception e) {
            Network.getInstance().reportMissing(type, name);
            return null;
         }
      }
   }

   public static boolean isDebug() {
      return false;
   }

   /**
    * The record name is SUB_image followed by the id. Failures are printed, not rethrown.
    */
   public static void saveImageRms(byte[] data, short id) {
      try {
         GameMidlet.saveRecord((new StringBuffer("SUB_image")).append(id).toString(), data);
         (new StringBuffer("-----save rms:SUB_image")).append(id).toString();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Uses the same SUB_image prefix as saveImageRms, so name "5" and id 5 write the same record.
    */
   public static void saveImageRmsNamed(byte[] data, String name) {
      try {
         GameMidlet.saveRecord((new StringBuffer("SUB_image")).append(name).toString(), data);
         return;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // drops entries that have not been used for more than 600 seconds
   public static void purgeOld(StringMap cache, int arg) {
      // Expired keys are gathered first and removed after the enumeration ends, so the map does
      // not change while it is being enumerated.
      VectorList expired = new VectorList("checkDelHash");
      Enumeration keys = cache.map.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         TimedEntry entry = (TimedEntry)cache.get(key);
         // With frameTime 1,000,000 ms the current second is 1000, so an entry last used at second
         // 399 is 601 seconds old and is dropped.
         if(canvas.frameTime / 1000L - entry.lastTime > 600L) {
            expired.add(key);
         }
      }

      for(int i = 0; i < expired.size(); ++i) {
         String key = (String)expired.get(i);
         cache.map.remove(key);
      }

   }

   /**
    * Types 30 to 33, 14, 12 and 11 each have their own cache; every other type goes to cache8k.
    * This is the only place that fills cache31k, cache32k and cache33k.
    */
   public static void putImage(byte type, ResourceImage image, String name) {
      if(type == 30) {
         cache30k.put((new StringBuffer()).append(name).toString(), new TimedEntry(image));
      } else if(type == 31) {
         cache31k.put((new StringBuffer()).append(name).toString(), new TimedEntry(image));
      } else if(type == 32) {
         cache32k.put((new StringBuffer()).append(name).toString(), new TimedEntry(image));
      } else if(type == 33) {
         cache33k.put((new StringBuffer()).append(name).toString(), new TimedEntry(image));
      } else if(type == 14) {
         cache14k.put((new StringBuffer()).append(name).toString(), new TimedEntry(image));
      } else if(type == 12) {
         cache12k.put((new StringBuffer()).append(name).toString(), new TimedEntry(image));
      } else if(type == 11) {
         cache11k.put((new StringBuffer()).append(name).toString(), new TimedEntry(image));
      } else {
         cache8k.put((new StringBuffer()).append(name).toString(), new TimedEntry(image));
      }

   }

   /**
    * The checks run from the highest bound down, so each id goes to the first range it reaches and
    * is stored relative to that range's start. Id 7042 goes to cache7k as "42", the key getImage
    * uses for type 7 id 42. Id 6000 goes to cache5k as "1000", and ids below 1000, negatives
    * included, go to cacheMisc unchanged.
    */
   public static void putImageById(ResourceImage image, short id) {
      if(id >= 18000) {
         cache18k.put((new StringBuffer()).append(id - 18000).toString(), new TimedEntry(image));
      } else if(id >= 17000) {
         cache17k.put((new StringBuffer()).append(id - 17000).toString(), new TimedEntry(image));
      } else if(id >= 13000) {
         cache13k.put((new StringBuffer()).append(id - 13000).toString(), new TimedEntry(image));
      } else if(id >= 10000) {
         cache10k.put((new StringBuffer()).append(id - 10000).toString(), new TimedEntry(image));
      } else if(id >= 9000) {
         cache9k.put((new StringBuffer()).append(id - 9000).toString(), new TimedEntry(image));
      } else if(id >= 7000) {
         cache7k.put((new StringBuffer()).append(id - 7000).toString(), new TimedEntry(image));
      } else if(id >= 5000) {
         cache5k.put((new StringBuffer()).append(id - 5000).toString(), new TimedEntry(image));
      } else if(id >= 4500) {
         cache4500.put((new StringBuffer()).append(id - 4500).toString(), new TimedEntry(image));
      } else if(id >= 4000) {
         cache4k.put((new StringBuffer()).append(id - 4000).toString(), new TimedEntry(image));
      } else if(id >= 3000) {
         cache3k.put((new StringBuffer()).append(id - 3000).toString(), new TimedEntry(image));
      } else if(id >= 2000) {
         cache2k.put((new StringBuffer()).append(id - 2000).toString(), new TimedEntry(image));
      } else if(id >= 1000) {
         cache1k.put((new StringBuffer()).append(id - 1000).toString(), new TimedEntry(image));
      } else {
         cacheMisc.put((new StringBuffer()).append(id).toString(), new TimedEntry(image));
      }

   }

   // maps an image type and local id to the global id range of that type
   public static short offsetId(byte type, short id) {
      // Works as the inverse of putImageById's ranges: type 7 id 42 gives 7042, which putImageById
      // files back as cache7k "42". Types not listed keep their id, and the short cast wraps any
      // sum past 32767.
      return (short)(type == 15?id + 17000:(type == 13?id + 13000:(type == 10?id + 10000:(type == 9?id + 9000:(type == 7?id + 7000:(type == 6?id + 5000:(type == 5?id + 4500:(type == 4?id + 4000:(type == 3?id + 3000:(type == 2?id + 2000:(type == 1?id + 1000:id)))))))))));
   }

   /**
    * After this, every lookup or put throws a NullPointerException until cinitclone runs again.
    */
   public static void clears() {
      cacheMisc = null;
      cache1k = null;
      cache2k = null;
      cache3k = null;
      cache4k = null;
      cache4500 = null;
      cache5k = null;
      cache7k = null;
      cache8k = null;
      cache9k = null;
      cache10k = null;
      cache13k = null;
      cache11k = null;
      cache12k = null;
      cache14k = null;
      cache17k = null;
      cache18k = null;
      cache30k = null;
      cache31k = null;
      cache32k = null;
      cache33k = null;
   }

   static {
      Static.regClass(68);
      cinitclone();
   }
}

/*
 * Caches images in string-keyed PropertyMap tables, one table per id range or category, and tracks
 * the last use of each entry. getCachedImage and getCachedImageByName look an entry up and on a
 * miss try a bundled resource, then ask the server. putImageById and putImage store images the
 * server returns; offsetId and putImageById share one id-range layout, so a category id is shifted
 * into a global id and shifted back to a table key. Each entry stores the access time in seconds,
 * which purgeStale uses to drop old entries, and a miss counter that re-sends the server request
 * while the image stays missing.
 */
package game4;

import app.com.team.sttt.GameMidlet;

import java.util.Enumeration;

public final class ImageCache {
    public static PropertyMap defaultImages;
    public static PropertyMap images1000;
    public static PropertyMap images2000;
    public static PropertyMap images3000;
    public static PropertyMap images4000;
    public static PropertyMap images4500;
    public static PropertyMap images5000;
    public static PropertyMap images7000;
    public static PropertyMap imagesOther;

    public static PropertyMap images9000;
    public static PropertyMap images10000;
    public static PropertyMap images13000;

    public static PropertyMap images11;
    public static PropertyMap images12;
    public static PropertyMap images14;

    public static PropertyMap images17000;
    public static PropertyMap images18000;

    public static PropertyMap images30;
    private static PropertyMap images31;
    private static PropertyMap images32;
    private static PropertyMap images33;

    static {
        // Registers the class, then builds every table so the static fields are usable as soon as
        // the class loads.
        Static.regClass(68);
        cinitclone();
    }

    /**
     * Creates a fresh empty table for every static field; it must run again after clears() before
     * any lookup, since clears() leaves each field null.
     */
    public static void cinitclone() {
        defaultImages = new PropertyMap();

        images1000 = new PropertyMap();

        images2000 = new PropertyMap();

        images3000 = new PropertyMap();

        images4000 = new PropertyMap();

        images4500 = new PropertyMap();

        images5000 = new PropertyMap();

        images7000 = new PropertyMap();

        imagesOther = new PropertyMap();

        images9000 = new PropertyMap();

        images10000 = new PropertyMap();

        images13000 = new PropertyMap();

        images11 = new PropertyMap();

        images12 = new PropertyMap();

        images14 = new PropertyMap();

        images17000 = new PropertyMap();

        images18000 = new PropertyMap();

        images30 = new PropertyMap();

        images31 = new PropertyMap();

        images32 = new PropertyMap();

        images33 = new PropertyMap();

    }

    /**
     * The key is the decimal text of imageId, so callers must pass an id already relative to the
     * table's base, for example 42 for global id 7042 in images7000.
     */
    public static TimedRef getCachedImage(byte category, short imageId, PropertyMap imageMap) {
        TimedRef cacheEntry = (TimedRef)imageMap.get(new StringBuffer().append(imageId).toString());
        // A miss always inserts an entry, even when no image could be loaded, so later calls find
        // it and only count failures rather than reloading.
        if(cacheEntry == null){
          cacheEntry = new TimedRef();
          GameImage imageData;

          // monster images are looked up in the bundled resources first
          if(category == 1 && (imageData = GameImage.load("/mon/mon_" + imageId +".png")) != null){
            cacheEntry.data = imageData;
          }else{
            cacheEntry.data = readImage(category, imageId);
          }
          imageMap.put(new StringBuffer().append(imageId).toString(), cacheEntry);
        }
        // Access time is kept in whole seconds so purgeStale can compare it against a seconds
        // threshold.
        cacheEntry.timestamp = GameCanvas.frameTimeMillis / 1000L;


        // ko tai duoc image
        if (cacheEntry.data == null) {
            // Each call on an entry that still has no image adds one to count; on the 200th such
            // call the image is requested again and the count starts over.
            cacheEntry.count++;
            if (cacheEntry.count >= 200) {

                // counter vuot qua 200,  send server request image
                ServerCommands.getInstance().sendLoadImage(category, imageId);
                cacheEntry.count = 0;

            }
        }
        return cacheEntry;
    }

    /**
     * On a miss, categories 8, 14 and 30 to 33 first try the bundled file prefix + imageName +
     * ".png", for example prefix "/a/" and name "b" give "/a/b.png". Category 12, every other
     * category, and any bundled file that fails to load fall through to readImageByName. The cache
     * key is imageName alone, without the prefix.
     */
    public static TimedRef getCachedImageByName(byte category, String prefix, String imageName, PropertyMap imageMap) {
        String fullImagePath = new StringBuffer(String.valueOf(prefix)).append(imageName).append(".png").toString();
        TimedRef cacheEntry = (TimedRef)imageMap.get(new StringBuffer().append(imageName).toString());
        if(cacheEntry == null){
          cacheEntry = new TimedRef();
          // Stays true unless a bundled file was loaded, and then decides whether readImageByName
          // is called.
          boolean flag = true;
          GameImage imageData;
          if (category == 12) {
              if(!prefix.equals("")){
              }
          } else if (category == 8 || category == 14) {
              if((imageData = GameImage.load(fullImagePath)) != null){
                cacheEntry.data = imageData;
                flag = false;
              }
          } else if (category == 30 || category == 31 || category == 32 || category == 33) {
              if((imageData = GameImage.load(fullImagePath)) != null){
                  cacheEntry.data = imageData;
                  flag = false;
                }
          }
          if (flag) {
              cacheEntry.data = readImageByName(category, imageName);
          }
          imageMap.put(new StringBuffer().append(imageName).toString(), cacheEntry);
    }
        cacheEntry.timestamp = GameCanvas.frameTimeMillis / 1000L;
        if (cacheEntry.data == null) {
            cacheEntry.count++;
            if (cacheEntry.count >= 200) {
                ServerCommands.getInstance().sendLoadImageName(category, imageName);
                cacheEntry.count = 0;
            }
        }
        return cacheEntry;
    }

    /**
     * Called only on a cache miss; with no stored bytes it sends a load request and returns null,
     * so the caller caches an empty entry until putImageById fills the table.
     */
    private static GameImage readImage(byte category, short imageId) {
        GameImage result = null;
        byte[] rmsData = null;
        offsetId(category, imageId);
        if (rmsData == null) {
            ServerCommands.getInstance().sendLoadImage(category, imageId);
            return result;
        }
        try {
            result = GameImage.fromBytes(rmsData);
        } catch (Exception e) {
            ServerCommands.getInstance().sendLoadImage(category, imageId);
        }
        return result;
    }

    /**
     * Same flow as readImage but keyed by name; with no bytes it requests the image by name and
     * returns null.
     */
    private static GameImage readImageByName(byte category, String imageName) {
        GameImage result = null;
        byte[] rmsData = null;
        if (rmsData == null) {
            // goi toi server de lay
            ServerCommands.getInstance().sendLoadImageName(category, imageName);
            return result;
        }
        try {
            result = GameImage.fromBytes(rmsData);
        } catch (Exception e) {
            // goi toi server de lay
            ServerCommands.getInstance().sendLoadImageName(category, imageName);
        }
        return result;
    }

    public static boolean isEnabled() {
        return false;
    }

    
    /**
     * Stores the raw image bytes in a record named "SUB_image" followed by the id; a failed save
     * is only printed, not rethrown.
     */
    public static void saveImage(byte[] data, short id) {
            try {
                GameMidlet.saveRecord("SUB_image" + id, data);
                new StringBuffer("-----save rms:SUB_image").append(id).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    
    public static void saveImageByName(byte[] data, String id) {
            try {
                GameMidlet.saveRecord("SUB_image" + id, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Any entry whose timestamp is more than 600 seconds behind the current frame time in seconds
     * is removed. Keys are gathered into a list first and removed in a second loop, so the table
     * is not changed while its key enumeration is still being walked.
     */
    public static void purgeStale(PropertyMap imageMap, int maxAgeSeconds) {
        final ObjectList keysToRemove = new ObjectList("checkDelHash");
        Enumeration enumeration = imageMap.values.keys();
        String key;
        TimedRef cacheEntry;
        //duyet trong hash va them vao vector
        while (enumeration.hasMoreElements()) {
            key = (String) enumeration.nextElement();
            cacheEntry = (TimedRef) imageMap.get(key);
            
            if (GameCanvas.frameTimeMillis / 1000L - cacheEntry.timestamp > 600) {
            keysToRemove.add(key);
        }
        }
        //xoa phan tu trong vector du lieu hash cu
        for (int i = 0; i < keysToRemove.size(); i++) {
            key = (String)keysToRemove.get(i);
            imageMap.values.remove(key);
        }
    }

    /**
     * forceIndex 11, 12, 14 and 30 to 33 select their own table, and any other value goes into
     * imagesOther. Each put replaces the old entry under that name, resetting its miss count.
     */
    public static void putImage(byte forceIndex, GameImage imageRef, String name) {
        if (forceIndex == 30) {
            images30.put(new StringBuffer().append(name).toString(), new TimedRef(imageRef));
        } else if (forceIndex == 31) {
            images31.put(new StringBuffer().append(name).toString(), new TimedRef(imageRef));
        } else if (forceIndex == 32) {
            images32.put(new StringBuffer().append(name).toString(), new TimedRef(imageRef));
        } else if (forceIndex == 33) {
            images33.put(new StringBuffer().append(name).toString(), new TimedRef(imageRef));
        } else if (forceIndex == 14) {
            images14.put(new StringBuffer().append(name).toString(), new TimedRef(imageRef));
        } else if (forceIndex == 12) {
            images12.put(new StringBuffer().append(name).toString(), new TimedRef(imageRef));
        } else if (forceIndex == 11) {
            images11.put(new StringBuffer().append(name).toString(), new TimedRef(imageRef));
        } else {
            imagesOther.put(new StringBuffer().append(name).toString(), new TimedRef(imageRef));
        }
    }

    /**
     * Picks the table with the largest base not above imageId and stores under imageId minus that
     * base. For example 7042 lands in images7000 under "42", and 4600 lands in images4500 under
     * "100". The order of the checks matters, because each base is only tested after every higher
     * base.
     */
    public static void putImageById(GameImage imageRef, short imageId) {
        if (imageId >= 18000) {
            images18000.put(new StringBuffer().append(imageId - 18000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 17000) {
            images17000.put(new StringBuffer().append(imageId - 17000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 13000) {
            images13000.put(new StringBuffer().append(imageId - 13000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 10000) {
            images10000.put(new StringBuffer().append(imageId - 10000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 9000) {
            images9000.put(new StringBuffer().append(imageId - 9000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 7000) {
            images7000.put(new StringBuffer().append(imageId - 7000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 5000) {
            images5000.put(new StringBuffer().append(imageId - 5000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 4500) {
            images4500.put(new StringBuffer().append(imageId - 4500).toString(), new TimedRef(imageRef));
        } else if (imageId >= 4000) {
            images4000.put(new StringBuffer().append(imageId - 4000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 3000) {
            images3000.put(new StringBuffer().append(imageId - 3000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 2000) {
            images2000.put(new StringBuffer().append(imageId - 2000).toString(), new TimedRef(imageRef));
        } else if (imageId >= 1000) {
            images1000.put(new StringBuffer().append(imageId - 1000).toString(), new TimedRef(imageRef));
        } else {
            defaultImages.put(new StringBuffer().append(imageId).toString(), new TimedRef(imageRef));
        }
    }

    /**
     * Adds the category's base to id, the reverse of the key mapping in putImageById. Category 7
     * with id 42 gives 7042, and unlisted categories return id unchanged. The short cast wraps a
     * sum above 32767, so category 15 ids above 15767 come out negative.
     */
    public static short offsetId(byte category, short id) {
        if(category == 15){
            return (short)(id + 17000);
    }else if(category == 13){
            return (short)(id + 13000);
        }
        
        if(category == 10){
            return (short)(id + 10000);
        }
        if(category == 9){
            return (short)(id + 9000);
        }
        if(category == 7){
            return (short)(id + 7000);
        }
        if(category == 6){
            return (short)(id + 5000);
        }
        if(category == 5){
            return (short)(id + 4500);
        }
        if(category == 4){
            return (short)(id + 4000);
        }
        if(category == 3){
            return (short)(id + 3000);
        }
        if(category == 2){
            return (short)(id + 2000);
        }
        if(category == 1){
            return (short)(id + 1000);
        }
        return id;
    }

    /**
     * Drops every table for garbage collection; cinitclone must be called before the cache is used
     * again.
     */
    public static void clears() {
        defaultImages = null;
        images1000 = null;
        images2000 = null;
        images3000 = null;
        images4000 = null;
        images4500 = null;
        images5000 = null;
        images7000 = null;
        imagesOther = null;
        images9000 = null;
        images10000 = null;
        images13000 = null;
        images11 = null;
        images12 = null;
        images14 = null;
        images17000 = null;
        images18000 = null;
        images30 = null;
        images31 = null;
        images32 = null;
        images33 = null;
    }
    
}

/*
 * Keeps in-memory caches of images and sprites, where each entry is a TimedRef holding the image,
 * a last-use time in seconds and a miss counter. getImage and getSprite look an id up in the cache
 * the caller passes. On first use they create and store an entry, trying a bundled resource or a
 * load that falls back to a network request. putImage and putSprite store finished images:
 * putImage routes by type and putSprite by id range, and spriteOffset builds those ranged ids.
 * purgeStale drops entries that have been idle for over ten minutes.
 */
package game11;

import com.team.sttt4.GameMidlet;

import java.util.Enumeration;

public final class ImageCache2 {
	// --- Fields (21) ---
    public static PropertyMap cache0;
    /**
     * Each numbered sprite cache matches a base used by spriteOffset and putSprite, and holds keys
     * relative to that base.
     */
    public static PropertyMap cache1000;
    public static PropertyMap cache2000;
    public static PropertyMap cache3000;
    public static PropertyMap cache4000;
    public static PropertyMap cache4500;
    public static PropertyMap cache5000;
    public static PropertyMap cache7000;
    public static PropertyMap cacheOther;
    public static PropertyMap cache9000;
    public static PropertyMap cache10000;
    public static PropertyMap cache13000;
    public static PropertyMap cache11;
    public static PropertyMap cache12;
    public static PropertyMap cache14;
    public static PropertyMap cache17000;
    public static PropertyMap cache18000;
    public static PropertyMap cache30;
    private static PropertyMap cache31;
    private static PropertyMap cache32;
    private static PropertyMap cache33;

	// --- Static Block ---
	static {
        Static.regClass(68);
		cinitclone();
	}

	// --- Static Methods (13) ---
    public static void cinitclone() {
        // Every cache must exist before any lookup or put. The static block calls this method, and
        // clears nulls every cache again. After that, any access fails with a NullPointerException
        // until this method runs again.
        cache0 = new PropertyMap();
        cache1000 = new PropertyMap();
        cache2000 = new PropertyMap();
        cache3000 = new PropertyMap();
        cache4000 = new PropertyMap();
        cache4500 = new PropertyMap();
        cache5000 = new PropertyMap();
        cache7000 = new PropertyMap();
        cacheOther = new PropertyMap();
        cache9000 = new PropertyMap();
        cache10000 = new PropertyMap();
        cache13000 = new PropertyMap();
        cache11 = new PropertyMap();
        cache12 = new PropertyMap();
        cache14 = new PropertyMap();
        cache17000 = new PropertyMap();
        cache18000 = new PropertyMap();
        cache30 = new PropertyMap();
        cache31 = new PropertyMap();
        cache32 = new PropertyMap();
        cache33 = new PropertyMap();
    }
    /**
     * The cache key is id2 alone, while the resource path is id + id2 + ".png". That path is tried
     * only for types 8, 14 and 30 to 33; other types go straight to loadImage. Example: id "/a/"
     * and id2 "7" give the path "/a/7.png" and the key "7".
     */
    public static TimedRef getImage(byte type, String id, String id2, PropertyMap cache) {
        String id3 = new StringBuffer(String.valueOf(id)).append(id2).append(".png").toString();
        TimedRef ref;
        if ((ref = (TimedRef) cache.get(new StringBuffer().append(id2).toString())) == null) {
            ref = new TimedRef();
            boolean needsLoad = true;
            GameImage image = null;
            if (type == 12) {
                if (!id.equals("")) {
                }
            } else if (type == 8 || type == 14) {
                if ((image = GameImage.load(id3)) != null) {
                    ref.target = image;
                    needsLoad = false;
                }
            } else if((type == 30 || type == 31 ||type == 32 || type == 33)) {
                if ((image = GameImage.load(id3)) != null) {
                    ref.target = image;
                    needsLoad = false;
                }
            }
            if (needsLoad) {
                ref.target = loadImage(type, id2);
            }
            cache.put(new StringBuffer().append(id2).toString(), ref);
        }
        // Every lookup, hit or miss, refreshes this timestamp in seconds, which is what purgeStale
        // measures against.
        ref.timestamp = GameScreen2.lastFrameTime / 1000L;
        // re-request a missing image every 200 lookups
        if (ref.target == null) {
            // Example: an entry that stays empty is re-requested on its 200th lookup and every 200
            // lookups after that, because count goes back to 0.
            ref.count++;
            if (ref.count >= 200) {
                Network.getInstance().requestImage(type, id2);
                ref.count = 0;
            }
        }
        return ref;
    }

    /**
     * Returns an image decoded from bytes, or null after asking Network for it. A decode failure
     * also sends the request.
     */
    private static GameImage loadImage(byte type, String id) {
        byte[] data = null;

        if (data == null) {
            Network.getInstance().requestImage(type, id);
            return null;
        } else {
            try {
                GameImage image = GameImage.fromBytes(data);
                return image;
            } catch (Exception e) {
                Network.getInstance().requestImage(type, id);
                return null;
            }
        }
    }

    /**
     * Follows the same scheme as getImage, keyed by the decimal spriteId. Only spriteType 1 tries
     * the bundled resource first; for example, id 12 loads "/mon/mon_12.png".
     */
    public static TimedRef getSprite(byte spriteType, short spriteId, PropertyMap spriteCache) {
        TimedRef ref;
        if ((ref = (TimedRef) spriteCache.get(new StringBuffer().append(spriteId).toString())) == null) {
            ref = new TimedRef();
            GameImage image;
            if (spriteType == 1 && (image = GameImage.load(new StringBuffer("/mon/mon_").append(spriteId).append(".png").toString())) != null) {
                ref.target = image;
            } else {
                ref.target = loadSprite(spriteType, spriteId);
            }
            spriteCache.put(new StringBuffer().append(spriteId).toString(), ref);
        }
        ref.timestamp = GameScreen2.lastFrameTime / 1000L;
        // re-request a missing sprite every 200 lookups
        if (ref.target == null) {
            ref.count++;
            if (ref.count >= 200) {
                Network.getInstance().requestSprite(spriteType, spriteId);
                ref.count = 0;
            }
        }
        return ref;
    }

    private static GameImage loadSprite(byte spriteType, short spriteId) {
        byte[] spriteData = null;
        spriteOffset(spriteType, spriteId);
        if (spriteData == null) {
            Network.getInstance().requestSprite(spriteType, spriteId);
            return null;
        } else {
            try {
                GameImage image = GameImage.fromBytes(spriteData);
                return image;
            } catch (Exception e) {
                Network.getInstance().requestSprite(spriteType, spriteId);
                return null;
            }
        }
    }

	public static boolean isRmsEnabled() {
		return false;
	}

    /**
     * Stores the bytes under the record name SUB_image followed by the id. Save errors are only
     * printed, not rethrown.
     */
    public static void saveSprite(byte[] data, short spriteId) {
        try {
            GameMidlet.saveRecord(new StringBuffer("SUB_image").append(spriteId).toString(), data);
            new StringBuffer("-----save rms:SUB_image").append(spriteId).toString();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Uses the same record naming as saveSprite, so a string key equal to a sprite id's digits
     * shares that sprite's record.
     */
    public static void saveImage(byte[] data, String s) {
        try {
            String n = new StringBuffer("SUB_image").append(s).toString();
            GameMidlet.saveRecord(n, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // drops entries not used for more than 600 seconds
    public static void purgeStale(PropertyMap cache, int max) {
        // Keys are gathered first and removed in a second pass, so the table is not changed while
        // its keys are being enumerated. Example: an entry stamped at second 1000 is dropped at
        // 1601 but kept at 1600.
        ObjectList toDelete = new ObjectList("checkDelHash");
        for (Enumeration enumeration = cache.entries.keys(); enumeration.hasMoreElements(); ) {
            String id = (String) enumeration.nextElement();
            TimedRef ref = (TimedRef) cache.get(id);
            if ((GameScreen2.lastFrameTime / 1000L) - ref.timestamp > 600)
                toDelete.add(id);
        }
        for (int i = 0; i < toDelete.size(); i++) {
            String id = (String) toDelete.get(i);
            cache.entries.remove(id);
        }
    }

    /**
     * Types 11, 12, 14 and 30 to 33 have their own caches; every other type, including 8, lands in
     * cacheOther. A new TimedRef replaces any existing entry under the same key.
     */
    public static void putImage(byte b, GameImage image, String key) {
        if (b == 30) {
            cache30.put(new StringBuffer().append(key).toString(), new TimedRef(image));
        } else if (b == 31) {
            cache31.put(new StringBuffer().append(key).toString(), new TimedRef(image));
        } else if (b == 32) {
            cache32.put(new StringBuffer().append(key).toString(), new TimedRef(image));
        } else if (b == 33) {
            cache33.put(new StringBuffer().append(key).toString(), new TimedRef(image));
        } else if (b == 14) {
            cache14.put(new StringBuffer().append(key).toString(), new TimedRef(image));
        } else if (b == 12) {
            cache12.put(new StringBuffer().append(key).toString(), new TimedRef(image));
        }  else if (b == 11) {
            cache11.put(new StringBuffer().append(key).toString(), new TimedRef(image));
        }  else {
            cacheOther.put(new StringBuffer().append(key).toString(), new TimedRef(image));
        }
    }

    /**
     * Inverts spriteOffset. Thresholds are tested from the highest down, so each id lands in the
     * band with the largest base not above it, keyed by the id minus that base. Example: 4600 is
     * below 5000 but at least 4500, so it goes to cache4500 under "100". Negative ids fall through
     * to cache0.
     */
    public static void putSprite(GameImage sprite, short id) {
        if(id >= 18000) {
            cache18000.put(new StringBuffer().append(id-18000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 17000) {
            cache17000.put(new StringBuffer().append(id-17000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 13000) {
            cache13000.put(new StringBuffer().append(id-13000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 10000) {
            cache10000.put(new StringBuffer().append(id-10000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 9000) {
            cache9000.put(new StringBuffer().append(id-9000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 7000) {
            cache7000.put(new StringBuffer().append(id-7000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 5000) {
            cache5000.put(new StringBuffer().append(id-5000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 4500) {
            cache4500.put(new StringBuffer().append(id-4500).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 4000) {
            cache4000.put(new StringBuffer().append(id-4000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 3000) {
            cache3000.put(new StringBuffer().append(id-3000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 2000) {
            cache2000.put(new StringBuffer().append(id-2000).toString(), new TimedRef(sprite));
            return;
        }
        if(id >= 1000) {
            cache1000.put(new StringBuffer().append(id-1000).toString(), new TimedRef(sprite));
            return;
        }
        cache0.put(new StringBuffer().append(id).toString(), new TimedRef(sprite));
    }

    /**
     * Adds the base for a sprite type to a local id. Example: type 6 with id 25 gives 5025, which
     * putSprite files in cache5000 under "25". Types without a base return the id unchanged. The
     * sum is cast to short, so type 15 with id 16000 wraps from 33000 to -32536.
     */
    public static short spriteOffset(byte type, short id) {
        if (type == 15) {
            return (short) (id + 17000);
        }
        if (type == 13) {
            return (short) (id + 13000);
        }
        if (type == 10) {
            return (short) (id + 10000);
        }
        if (type == 9) {
            return (short) (id + 9000);
        }
        if (type == 7) {
            return (short) (id + 7000);
        }
        if (type == 6) {
            return (short) (id + 5000);
        }
        if (type == 5) {
            return (short) (id + 4500);
        }
        if (type == 4) {
            return (short) (id + 4000);
        }
        if (type == 3) {
            return (short) (id + 3000);
        }
        if (type == 2) {
            return (short) (id + 2000);
        }
        if (type == 1) {
            return (short) (id + 1000);
        }
        return id;
    }

	public static void clears() {
        cache0 = null;
        cache1000 = null;
        cache2000 = null;
        cache3000 = null;
        cache4000 = null;
        cache4500 = null;
        cache5000 = null;
        cache7000 = null;
        cacheOther = null;
        cache9000 = null;
        cache10000 = null;
        cache13000 = null;
        cache11 = null;
        cache12 = null;
        cache14 = null;
        cache17000 = null;
        cache18000 = null;
        cache30 = null;
        cache31 = null;
        cache32 = null;
        cache33 = null;
	}
}

/*
 * Keeps downloaded and bundled images in per-category KeyValueStore tables and asks the server
 * through PacketSender for images it does not have. Callers pass the store for a category to
 * loadImage (numeric id) or loadImageNamed (string name). On a miss, those methods create a
 * TimedHolder and try a bundled PNG for some kinds; otherwise they send a request and cache the
 * holder with a null target. When the image arrives, putImage or putImageNamed puts a new holder
 * into the matching store, chosen by the offset base from offsetId or by kind. The static block
 * runs cinitclone before any use. After clears, every store is null.
 */
package game7;

import game.com.team.sttt2.GameMidlet;

import java.util.Enumeration;

public final class ImageCache {
    /**
     * Keys are the id as a decimal string. The number in each store name is the base that putImage
     * subtracts, so cache4500 holds offset ids 4500 to 4999.
     */
    public static KeyValueStore cacheBase;
    public static KeyValueStore cache1000;
    public static KeyValueStore cache2000;
    public static KeyValueStore cache3000;
    public static KeyValueStore cache4000;
    public static KeyValueStore cache4500;
    public static KeyValueStore cache5000;
    public static KeyValueStore cache7000;
    public static KeyValueStore cache8000;
    public static KeyValueStore cache9000;
    public static KeyValueStore cache10000;
    public static KeyValueStore cache13000;
    public static KeyValueStore cache11000;
    public static KeyValueStore cache12000;
    public static KeyValueStore cache14000;
    public static KeyValueStore cache17000;
    public static KeyValueStore cache18000;
    /**
     * Named-image stores for kinds 30 to 33, filled by putImageNamed.
     */
    public static KeyValueStore mapCache30;
    private static KeyValueStore mapCache31;
    private static KeyValueStore mapCache32;
    private static KeyValueStore mapCache33;

    static {
        // Both calls run when the class loads, so every store field is non-null before any load or
        // put.
        Static.regClass(68);
        cinitclone();
    }

    /**
     * Replaces every store with an empty one, dropping all cached holders; it also restores the
     * stores after clears.
     */
    public static void cinitclone() {
        ImageCache.cacheBase = new KeyValueStore();
        ImageCache.cache1000 = new KeyValueStore();
        ImageCache.cache2000 = new KeyValueStore();
        ImageCache.cache3000 = new KeyValueStore();
        ImageCache.cache4000 = new KeyValueStore();
        ImageCache.cache4500 = new KeyValueStore();
        ImageCache.cache5000 = new KeyValueStore();
        ImageCache.cache7000 = new KeyValueStore();
        ImageCache.cache8000 = new KeyValueStore();
        ImageCache.cache9000 = new KeyValueStore();
        ImageCache.cache10000 = new KeyValueStore();
        ImageCache.cache13000 = new KeyValueStore();
        ImageCache.cache11000 = new KeyValueStore();
        ImageCache.cache12000 = new KeyValueStore();
        ImageCache.cache14000 = new KeyValueStore();
        ImageCache.cache17000 = new KeyValueStore();
        ImageCache.cache18000 = new KeyValueStore();
        ImageCache.mapCache30 = new KeyValueStore();
        ImageCache.mapCache31 = new KeyValueStore();
        ImageCache.mapCache32 = new KeyValueStore();
        ImageCache.mapCache33 = new KeyValueStore();
    }

    /**
     * After this, every load, put and purge dereferences a null store until cinitclone runs again.
     */
    public static void clears() {
        ImageCache.cacheBase = null;
        ImageCache.cache1000 = null;
        ImageCache.cache2000 = null;
        ImageCache.cache3000 = null;
        ImageCache.cache4000 = null;
        ImageCache.cache4500 = null;
        ImageCache.cache5000 = null;
        ImageCache.cache7000 = null;
        ImageCache.cache8000 = null;
        ImageCache.cache9000 = null;
        ImageCache.cache10000 = null;
        ImageCache.cache13000 = null;
        ImageCache.cache11000 = null;
        ImageCache.cache12000 = null;
        ImageCache.cache14000 = null;
        ImageCache.cache17000 = null;
        ImageCache.cache18000 = null;
        ImageCache.mapCache30 = null;
        ImageCache.mapCache31 = null;
        ImageCache.mapCache32 = null;
        ImageCache.mapCache33 = null;
    }

    /**
     * Repeated calls with one id return the same holder. Once putImage stores a new holder for
     * that key, only a fresh lookup sees it. For kind 1 a bundled /mon/ PNG is tried first; other
     * kinds, or a missing PNG, go through readImageData, which sends a request and yields null.
     */
    public static TimedHolder loadImage(byte kind, short id, KeyValueStore cache) {
        TimedHolder entry;
        if ((entry = (TimedHolder) cache.get(id + "")) == null) {
            entry = new TimedHolder();
            GameImage img;
            String path;
            if (kind == 1) {
                img = GameImage.load(path = "/mon/mon_" + id + ".png");
                if (img != null) {
                    entry.target = img;
                } else {
                    entry.target = readImageData(kind, id);
                }
            } else {
                entry.target = readImageData(kind, id);
            }

            // The holder is cached even with a null target, so a pending image is not requested
            // afresh on every frame.
            cache.put(id + "", entry);
        }

        // Refreshing the timestamp on each lookup is what keeps the entry from being dropped by
        // purgeCache.
        entry.timestamp = MainCanvas.frameTime / 1000L;
        // While the image is missing, every 200th lookup sends the request again and restarts the
        // count. For example, a sprite drawn each frame re-asks after 200 frames.
        if (entry.target == null) {
            ++entry.count;
            if (entry.count >= 200) {
                PacketSender.getInstance().requestImage(kind, id);
                entry.count = 0;
            }
        }

        return entry;
    }

    /**
     * Same flow as loadImage but keyed by name. Only kinds 8, 14 and 30 to 33 try the bundled file
     * resourcePath + name + ".png"; every other kind goes straight to a server request.
     */
    public static TimedHolder loadImageNamed(byte kind, String resourcePath, String name, KeyValueStore cache) {
        String path = resourcePath + name + ".png";
        TimedHolder entry;
        if ((entry = (TimedHolder) cache.get(name + "")) == null) {
            entry = new TimedHolder();
            boolean needsRequest = true;
            GameImage img;
            if (kind == 12) {
                if (!resourcePath.equals("")) {
                    ;
                }
            } else {
                if (kind != 8 && kind != 14) {
                    if (kind == 30 || kind == 31 || kind == 32 || kind == 33) {
                        img = GameImage.load(path);
                        if (img != null) {
                            entry.target = img;
                            needsRequest = false;
                        }
                    }
                } else {
                    img = GameImage.load(path);
                    if (img != null) {
                        entry.target = img;
                        needsRequest = false;
                    }
                }
            }

            // Still true when the kind has no bundled file or the file could not be loaded.
            if (needsRequest) {
                entry.target = readImageDataNamed(kind, name);
            }

            cache.put(name + "", entry);
        }

        entry.timestamp = MainCanvas.frameTime / 1000L;
        if (entry.target == null) {
            ++entry.count;
            if (entry.count >= 200) {
                PacketSender.getInstance().requestNamedImage(kind, name);
                entry.count = 0;
            }
        }

        return entry;
    }

    /**
     * Asks the server for the image by kind and raw id and returns null, leaving the holder empty
     * until putImage stores the reply.
     */
    private static GameImage readImageData(byte kind, short id) {
        // no image data is kept locally, so the image is always requested
        byte[] bytes = null;
        offsetId(kind, id);
        if (bytes == null) {
            PacketSender.getInstance().requestImage(kind, id);
            return null;
        } else {
            try {
                return GameImage.fromBytes(bytes);
            } catch (Exception e) {
                PacketSender.getInstance().requestImage(kind, id);
                return null;
            }
        }
    }

    /**
     * Named counterpart of readImageData: requests by kind and name and returns null.
     */
    private static GameImage readImageDataNamed(byte kind, String name) {
        // no image data is kept locally, so the image is always requested
        byte[] bytes = null;
        if (bytes == null) {
            PacketSender.getInstance().requestNamedImage(kind, name);
            return null;
        } else {
            try {
                return GameImage.fromBytes(bytes);
            } catch (Exception e) {
                PacketSender.getInstance().requestNamedImage(kind, name);
                return null;
            }
        }
    }

    /**
     * Always reports false.
     */
    public static boolean isLoaded() {
        return false;
    }

    /**
     * Saves raw image bytes as a record named SUB_image followed by the number. Failures are
     * printed and swallowed, so the caller cannot tell whether the save worked.
     */
    public static void saveImageRms(byte[] data, short portraitRms) {
        try {
            GameMidlet.saveRecord("SUB_image" + portraitRms, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same record naming as saveImageRms, with the name as the suffix.
     */
    public static void saveImageRmsNamed(byte[] data, String name) {
        try {
            GameMidlet.saveRecord("SUB_image" + name, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every entry whose last lookup was more than 600 units of frameTime / 1000 ago. Entries
     * looked up again within that window survive.
     */
    public static void purgeCache(KeyValueStore cache, int count) {
        ItemList keysToRemove = new ItemList("checkDelHash");
        Enumeration keyEnum = cache.table.keys();

        while (keyEnum.hasMoreElements()) {
            String key = (String) keyEnum.nextElement();
            TimedHolder entry = (TimedHolder) cache.get(key);
            if (MainCanvas.frameTime / 1000L - entry.timestamp > (long) 600) {
                keysToRemove.add(key);
            }
        }

        // Removal waits until the key enumeration is finished, so the table is not changed while
        // its keys are being walked.
        for (int i = 0; i < keysToRemove.size(); i++) {
            String key = (String) keysToRemove.get(i);
            cache.table.remove(key);
        }

    }

    /**
     * Stores a received named image under its name in the store for its kind. Any kind other than
     * 30 to 33, 14, 12 and 11 lands in cache8000. The new holder replaces any pending one, so the
     * next loadImageNamed on that store returns it.
     */
    public static void putImageNamed(byte kind, GameImage image, String name) {
        if (kind == 30) {
            mapCache30.put(name + "", new TimedHolder(image));
        } else if (kind == 31) {
            mapCache31.put(name + "", new TimedHolder(image));
        } else if (kind == 32) {
            mapCache32.put(name + "", new TimedHolder(image));
        } else if (kind == 33) {
            mapCache33.put(name + "", new TimedHolder(image));
        } else if (kind == 14) {
            cache14000.put(name + "", new TimedHolder(image));
        } else if (kind == 12) {
            cache12000.put(name + "", new TimedHolder(image));
        } else if (kind == 11) {
            cache11000.put(name + "", new TimedHolder(image));
        } else {
            cache8000.put(name + "", new TimedHolder(image));
        }

    }

    /**
     * Checks the highest base first and keys the image by the remainder. For example, 4512 goes to
     * cache4500 under key 12, the same key loadImage uses for kind 5 and id 12.
     */
    public static void putImage(GameImage image, short portrait) {
        if (portrait >= 18000) {
            cache18000.put((portrait - 18000) + "", new TimedHolder(image));
        } else if (portrait >= 17000) {
            cache17000.put((portrait - 17000) + "", new TimedHolder(image));
        } else if (portrait >= 13000) {
            cache13000.put((portrait - 13000) + "", new TimedHolder(image));
        } else if (portrait >= 10000) {
            cache10000.put((portrait - 10000) + "", new TimedHolder(image));
        } else if (portrait >= 9000) {
            cache9000.put((portrait - 9000) + "", new TimedHolder(image));
        } else if (portrait >= 7000) {
            cache7000.put((portrait - 7000) + "", new TimedHolder(image));
        } else if (portrait >= 5000) {
            cache5000.put((portrait - 5000) + "", new TimedHolder(image));
        } else if (portrait >= 4500) {
            cache4500.put((portrait - 4500) + "", new TimedHolder(image));
        } else if (portrait >= 4000) {
            cache4000.put((portrait - 4000) + "", new TimedHolder(image));
        } else if (portrait >= 3000) {
            cache3000.put((portrait - 3000) + "", new TimedHolder(image));
        } else if (portrait >= 2000) {
            cache2000.put((portrait - 2000) + "", new TimedHolder(image));
        } else if (portrait >= 1000) {
            cache1000.put((portrait - 1000) + "", new TimedHolder(image));
        } else {
            cacheBase.put(portrait + "", new TimedHolder(image));
        }

    }

    /**
     * Adds the base for the kind so putImage can route the result back: kind 5 with id 12 gives
     * 4512. Unlisted kinds return the id unchanged. The sum is cast to short, so large ids wrap:
     * kind 15 with id 16000 gives 33000, which becomes -32536.
     */
    public static short offsetId(byte kind, short id) {
        if (kind == 15) {
            id = (short) (id + 17000);
        } else if (kind == 13) {
            id = (short) (id + 13000);
        } else if (kind == 10) {
            id = (short) (id + 10000);
        } else if (kind == 9) {
            id = (short) (id + 9000);
        } else if (kind == 7) {
            id = (short) (id + 7000);
        } else if (kind == 6) {
            id = (short) (id + 5000);
        } else if (kind == 5) {
            id = (short) (id + 4500);
        } else if (kind == 4) {
            id = (short) (id + 4000);
        } else if (kind == 3) {
            id = (short) (id + 3000);
        } else if (kind == 2) {
            id = (short) (id + 2000);
        } else if (kind == 1) {
            id = (short) (id + 1000);
        }

        return id;
    }
}

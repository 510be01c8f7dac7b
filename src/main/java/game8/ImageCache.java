/*
 * Keeps images in ValueStore tables. Each entry is a TimedHolder carrying the image, its last
 * access second and a retry counter. loadImage and loadImageByName look an entry up. On a miss
 * they try a bundled resource for some types, otherwise the store path, which can ask the server
 * through NetCommands; the holder is returned even while its image is null. Arriving images are
 * filed by putImageById, which splits a combined id into a table and a local key using the bases
 * offsetId adds, or by putImageByType. purgeStale evicts entries idle for 600 seconds, and clears
 * and cinitclone drop and rebuild every table.
 */
package game8;

import com.team.sttt2.GameMidlet;

import java.util.Enumeration;

public final class ImageCache
{
    /**
     * Keys are local ids in decimal. The number in each name is the base putImageById subtracts
     * before filing.
     */
    public static ValueStore cacheDefault;
    public static ValueStore cache1000;
    public static ValueStore cache2000;
    public static ValueStore cache3000;
    public static ValueStore cache4000;
    public static ValueStore cache4500;
    public static ValueStore cache5000;
    public static ValueStore cache7000;
    /**
     * Catch-all for putImageByType types that have no table of their own.
     */
    public static ValueStore cacheGeneral;
    public static ValueStore cache9000;
    public static ValueStore cache10000;
    public static ValueStore cache13000;
    public static ValueStore cacheType11;
    public static ValueStore cacheType12;
    public static ValueStore cacheType14;
    public static ValueStore cache17000;
    public static ValueStore cache18000;
    public static ValueStore cacheType30;
    private static ValueStore cacheType31;
    private static ValueStore cacheType32;
    private static ValueStore cacheType33;

    /**
     * The caller chooses the table and the key is n in decimal, so the same n in two tables names
     * two images. On a miss the new holder is stored even with a null image, so later calls hit it
     * and count retries instead of loading again.
     */
    public static TimedHolder loadImage(final byte b, final short n, final ValueStore valueStore) {
        TimedHolder timedHolder;
        if ((timedHolder = (TimedHolder)valueStore.get(new StringBuffer().append(n).toString())) == null) {
            timedHolder = new TimedHolder();
            final GameImage loadImage;
            // Type 1 first tries a bundled PNG path built from n; if that yields null, the store
            // path is used.
            if (b == 1 && (loadImage = GameImage.loadImage(new StringBuffer("/mon/mon_").append(n).append(".png").toString())) != null) {
                timedHolder.ref = loadImage;
            }
            else {
                timedHolder.ref = loadFromStore(b, n);
            }
            valueStore.put(new StringBuffer().append(n).toString(), timedHolder);
        }
        // Every lookup refreshes the timestamp in whole seconds, the value purgeStale compares
        // against.
        timedHolder.timestamp = GameScreen2.frameTimeMillis / 1000L;
        // A holder without an image counts lookups and re-sends the request on the 200th, then
        // starts over. An image drawn every frame but never received is therefore asked for once
        // per 200 frames.
        if (timedHolder.ref == null && ++timedHolder.count >= 200) {
            NetCommands.getInstance().sendLoadImage(b, n);
            timedHolder.count = 0;
        }
        return timedHolder;
    }
    
    /**
     * Works like loadImage, keyed by name. s is only a path prefix, so the table key is s2 alone
     * while the resource path is s + s2 + ".png".
     */
    public static TimedHolder loadImageByName(final byte b, final String s, final String s2, final ValueStore valueStore) {
        final String string = new StringBuffer(String.valueOf(s)).append(s2).append(".png").toString();
        TimedHolder timedHolder;
        if ((timedHolder = (TimedHolder)valueStore.get(new StringBuffer().append(s2).toString())) == null) {
            timedHolder = new TimedHolder();
            boolean b2 = true;
            if (b == 12) {
                if (!s.equals("")) {
                    // type 12 images are always requested from the store
                }
            }
            else if (b == 8 || b == 14) {
                final GameImage loadImage;
                if ((loadImage = GameImage.loadImage(string)) != null) {
                    timedHolder.ref = loadImage;
                    b2 = false;
                }
            }
            else if (b == 30 || b == 31 || b == 32 || b == 33) {
                final GameImage loadImage2;
                if ((loadImage2 = GameImage.loadImage(string)) != null) {
                    timedHolder.ref = loadImage2;
                    b2 = false;
                }
            }
            if (b2) {
                timedHolder.ref = loadFromStoreByName(b, s2);
            }
            valueStore.put(new StringBuffer().append(s2).toString(), timedHolder);
        }
        timedHolder.timestamp = GameScreen2.frameTimeMillis / 1000L;
        if (timedHolder.ref == null && ++timedHolder.count >= 200) {
            NetCommands.getInstance().sendLoadImageName(b, s2);
            timedHolder.count = 0;
        }
        return timedHolder;
    }
    
    private static GameImage loadFromStore(final byte b, final short n) {
        Object o = null;
        offsetId(b, n);
        if (o == null) {
            NetCommands.getInstance().sendLoadImage(b, n);
            return null;
        }
        try {
            // A decode failure is treated like a missing record: the image is requested again and
            // null is returned.
            return GameImage.fromBytes((byte[])o);
        }
        catch (Exception ex) {
            NetCommands.getInstance().sendLoadImage(b, n);
            return null;
        }
    }
    
    private static GameImage loadFromStoreByName(final byte b, final String s) {
        Object o = null;
        if (o == null) {
            NetCommands.getInstance().sendLoadImageName(b, s);
            return null;
        }
        try {
            return GameImage.fromBytes((byte[])o);
        }
        catch (Exception ex) {
            NetCommands.getInstance().sendLoadImageName(b, s);
            return null;
        }
    }
    
    public static boolean isLoading() {
        return false;
    }
    
    /**
     * Records are named "SUB_image" followed by the id; a failure is printed and otherwise
     * ignored.
     */
    public static void saveImage(final byte[] array, final short n) {
        try {
            GameMidlet.saveRecord(new StringBuffer("SUB_image").append(n).toString(), array);
            new StringBuffer("-----save rms:SUB_image").append(n).toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Uses the same prefix as saveImage, so a name made only of digits maps to the same record as
     * that numeric id.
     */
    public static void saveImageByName(final byte[] array, final String str) {
        try {
            GameMidlet.saveRecord(new StringBuffer("SUB_image").append(str).toString(), array);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Evicts entries whose last lookup is more than 600 seconds old. Keys are gathered first and
     * removed in a second pass, so the table is not changed while its keys are being enumerated.
     */
    public static void purgeStale(final ValueStore valueStore, final int n) {
        final ItemList list = new ItemList("checkDelHash");
        final Enumeration keys = valueStore.values.keys();
        while (keys.hasMoreElements()) {
            final String s;
            if (GameScreen2.frameTimeMillis / 1000L - ((TimedHolder)valueStore.get(s = (String)keys.nextElement())).timestamp > 600L) {
                list.add(s);
            }
        }
        for (int i = 0; i < list.size(); ++i) {
            final String s2;
            valueStore.values.remove(s2 = (String)list.get(i));
        }
    }
    
    /**
     * Types 11, 12, 14 and 30 to 33 have their own tables. Every other type, including 8, lands in
     * cacheGeneral under the key s.
     */
    public static void putImageByType(final byte n, final GameImage gameImage, final String s) {
        if (n == 30) {
            ImageCache.cacheType30.put(new StringBuffer().append(s).toString(), new TimedHolder(gameImage));
        }
        else if (n == 31) {
            ImageCache.cacheType31.put(new StringBuffer().append(s).toString(), new TimedHolder(gameImage));
        }
        else if (n == 32) {
            ImageCache.cacheType32.put(new StringBuffer().append(s).toString(), new TimedHolder(gameImage));
        }
        else if (n == 33) {
            ImageCache.cacheType33.put(new StringBuffer().append(s).toString(), new TimedHolder(gameImage));
        }
        else if (n == 14) {
            ImageCache.cacheType14.put(new StringBuffer().append(s).toString(), new TimedHolder(gameImage));
        }
        else if (n == 12) {
            ImageCache.cacheType12.put(new StringBuffer().append(s).toString(), new TimedHolder(gameImage));
        }
        else if (n == 11) {
            ImageCache.cacheType11.put(new StringBuffer().append(s).toString(), new TimedHolder(gameImage));
        }
        else {
            ImageCache.cacheGeneral.put(new StringBuffer().append(s).toString(), new TimedHolder(gameImage));
        }
    }
    
    /**
     * Tests run from the highest base down, so an id goes to the table of the largest base not
     * above it, keyed by the remainder. For example, 7012 fails every test down to 7000 and is
     * stored as "12" in cache7000, which is the entry Npc looks up with type 7 and id 12.
     */
    public static void putImageById(final GameImage gameImage, final short n) {
        if (n >= 18000) {
            ImageCache.cache18000.put(new StringBuffer().append(n - 18000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 17000) {
            ImageCache.cache17000.put(new StringBuffer().append(n - 17000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 13000) {
            ImageCache.cache13000.put(new StringBuffer().append(n - 13000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 10000) {
            ImageCache.cache10000.put(new StringBuffer().append(n - 10000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 9000) {
            ImageCache.cache9000.put(new StringBuffer().append(n - 9000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 7000) {
            ImageCache.cache7000.put(new StringBuffer().append(n - 7000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 5000) {
            ImageCache.cache5000.put(new StringBuffer().append(n - 5000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 4500) {
            ImageCache.cache4500.put(new StringBuffer().append(n - 4500).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 4000) {
            ImageCache.cache4000.put(new StringBuffer().append(n - 4000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 3000) {
            ImageCache.cache3000.put(new StringBuffer().append(n - 3000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 2000) {
            ImageCache.cache2000.put(new StringBuffer().append(n - 2000).toString(), new TimedHolder(gameImage));
        }
        else if (n >= 1000) {
            ImageCache.cache1000.put(new StringBuffer().append(n - 1000).toString(), new TimedHolder(gameImage));
        }
        else {
            ImageCache.cacheDefault.put(new StringBuffer().append(n).toString(), new TimedHolder(gameImage));
        }
    }
    
    /**
     * The inverse of putImageById: adds the base for type b. Type 15 maps to 17000, 6 to 5000 and
     * 5 to 4500, and any unlisted type leaves n unchanged. The short cast wraps if the sum passes
     * 32767, so ids must keep it in range.
     */
    public static short offsetId(final byte b, final short n) {
        if (b == 15) {
            return (short)(n + 17000);
        }
        if (b == 13) {
            return (short)(n + 13000);
        }
        if (b == 10) {
            return (short)(n + 10000);
        }
        if (b == 9) {
            return (short)(n + 9000);
        }
        if (b == 7) {
            return (short)(n + 7000);
        }
        if (b == 6) {
            return (short)(n + 5000);
        }
        if (b == 5) {
            return (short)(n + 4500);
        }
        if (b == 4) {
            return (short)(n + 4000);
        }
        if (b == 3) {
            return (short)(n + 3000);
        }
        if (b == 2) {
            return (short)(n + 2000);
        }
        if (b == 1) {
            return (short)(n + 1000);
        }
        return n;
    }
    
    /**
     * Afterwards every lookup or put through these tables fails until cinitclone rebuilds them.
     */
    public static void clears() {
        ImageCache.cacheDefault = null;
        ImageCache.cache1000 = null;
        ImageCache.cache2000 = null;
        ImageCache.cache3000 = null;
        ImageCache.cache4000 = null;
        ImageCache.cache4500 = null;
        ImageCache.cache5000 = null;
        ImageCache.cache7000 = null;
        ImageCache.cacheGeneral = null;
        ImageCache.cache9000 = null;
        ImageCache.cache10000 = null;
        ImageCache.cache13000 = null;
        ImageCache.cacheType11 = null;
        ImageCache.cacheType12 = null;
        ImageCache.cacheType14 = null;
        ImageCache.cache17000 = null;
        ImageCache.cache18000 = null;
        ImageCache.cacheType30 = null;
        ImageCache.cacheType31 = null;
        ImageCache.cacheType32 = null;
        ImageCache.cacheType33 = null;
    }
    
    static {
        // Registers the class with Static as 68, then builds every table before first use.
        Static.regClass(68);
        cinitclone();
    }

    public static void cinitclone() {
        ImageCache.cacheDefault = new ValueStore();
        ImageCache.cache1000 = new ValueStore();
        ImageCache.cache2000 = new ValueStore();
        ImageCache.cache3000 = new ValueStore();
        ImageCache.cache4000 = new ValueStore();
        ImageCache.cache4500 = new ValueStore();
        ImageCache.cache5000 = new ValueStore();
        ImageCache.cache7000 = new ValueStore();
        ImageCache.cacheGeneral = new ValueStore();
        ImageCache.cache9000 = new ValueStore();
        ImageCache.cache10000 = new ValueStore();
        ImageCache.cache13000 = new ValueStore();
        ImageCache.cacheType11 = new ValueStore();
        ImageCache.cacheType12 = new ValueStore();
        ImageCache.cacheType14 = new ValueStore();
        ImageCache.cache17000 = new ValueStore();
        ImageCache.cache18000 = new ValueStore();
        ImageCache.cacheType30 = new ValueStore();
        ImageCache.cacheType31 = new ValueStore();
        ImageCache.cacheType32 = new ValueStore();
        ImageCache.cacheType33 = new ValueStore();
    }
}

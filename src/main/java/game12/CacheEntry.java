/*
 * Tracks a per-id cooldown, count and timestamp in PlayerCharacter.entryCache, keyed by the id as
 * a decimal string; isReady is true once cooldown is zero or below.
 */
package game12;

public final class CacheEntry {

    public int cooldown = 0;
    public long timestamp;
    public int count;

    public final boolean isReady() {
        if (this.cooldown > 0) {
            return false;
        }
        return true;
    }

    // Returns the entry for the id, creating and caching a new one when missing
    public static CacheEntry getEntry(final int id) {
        CacheEntry cacheEntry;
        if ((cacheEntry = (CacheEntry)PlayerCharacter.entryCache.get(new StringBuffer().append(id).toString())) == null) {
            cacheEntry = new CacheEntry();
            // New entries start at -150, so isReady is true for them at once.
            cacheEntry.cooldown = -150;
            cacheEntry.count = 0;
            cacheEntry.timestamp = MainGameScreen.frameTime;
            PlayerCharacter.entryCache.put(new StringBuffer().append(id).toString(), cacheEntry);
        }
        return cacheEntry;
    }
}

/*
 * Wraps a Hashtable as a string-keyed store where put replaces earlier values.
 */
package game9;

import java.util.Hashtable;

public final class ValueStore {
    public Hashtable entries;
    public ValueStore() {
        this.entries = new Hashtable();
    }
    public final Object get(String key) {
        return this.entries.get(key);
    }
    /**
     * Removes an existing key first; Hashtable rejects null keys and values.
     */
    public final void put(String key, Object entry) {
        if (this.entries.containsKey(key)) {
            this.entries.remove(key);
        }
        this.entries.put(key, entry);
    }
}

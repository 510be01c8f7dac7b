/*
 * Maps string keys to values in a Hashtable; put removes an existing key before inserting, so each
 * key holds only its latest value.
 */
package game11;

import java.util.Hashtable;

public final class PropertyMap {
    public Hashtable entries;

    public PropertyMap() {
        super();
        this.entries = new Hashtable();
    }

    public final Object get(String key) {
        return this.entries.get(key);
    }

    public final void put(String key, Object val) {
        if(this.entries.containsKey(key)) {
            this.entries.remove(key);
        }

        this.entries.put(key, val);
    }
}

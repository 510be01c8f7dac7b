package game4;

import java.util.Hashtable;

/**
 * Hashtable-backed property map.
 */
public final class PropertyMap {

    public Hashtable values = new Hashtable();

    public PropertyMap() {
    }

    /**
     * Gets value by key.
     * @param key property key
     * @return value or null
     */
    public final Object get(String key) {
        return values.get(key);
    }

    /**
     * Sets a value by key. Removes existing mapping if present.
     * @param key property key
     * @param value property value
     */
    public final void put(String key, Object value) {
        if (values.containsKey(key)) {
            values.remove(key);
        }
        values.put(key, value);
    }
}

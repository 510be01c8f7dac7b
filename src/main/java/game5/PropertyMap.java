package game5;

import java.util.Hashtable;

/**
 * Thin wrapper over a Hashtable keyed by String.
 */
public final class PropertyMap
{
    public Hashtable map;

    public final Object get(String pKey) {
        return map.get(pKey);
    }

    /**
     * Removes the old entry first, so a re-put replaces the value. A null key or value throws, as
     * Hashtable does.
     */
    public final void put(String pKey, Object value) {
        if (map.containsKey(pKey)) {
            map.remove(pKey);
        }
        map.put(pKey, value);
    }

    public PropertyMap()
    {
        map = new Hashtable();
    }
}

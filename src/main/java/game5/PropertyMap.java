/*
 * A Hashtable wrapper keyed by strings, whose put removes any existing entry for the key before
 * storing the new value.
 */
package game5;

import java.util.Hashtable;

public final class PropertyMap
{
    public Hashtable map;

    public final Object get(String key) {
        return map.get(key);
    }

    public final void put(String key, Object value) {
        if (map.containsKey(key)) {
            map.remove(key);
        }
        map.put(key, value);
    }

    public PropertyMap()
    {
        map = new Hashtable();
    }
}

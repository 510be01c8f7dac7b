/*
 * Wraps a Hashtable as a string-keyed store, where store replaces any value already held for that
 * key.
 */
package unnamed;

import java.util.Hashtable;

public final class ValueStore
{

	public Hashtable map;

	public ValueStore()
	{
		map = new Hashtable();
	}

	public Object lookup(String key)
	{
		return map.get(key);
	}

	public void store(String key, Object value)
	{
		if (map.containsKey(key))
		{
			map.remove(key);
		}

		map.put(key, value);
	}
}

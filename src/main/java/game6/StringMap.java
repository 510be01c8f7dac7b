/*
 * Maps string keys to values in a public Hashtable; put drops any existing entry for the key
 * before storing the new one.
 */
package game6;

import java.util.Hashtable;

public final class StringMap
{
	public Hashtable map;

	public StringMap()
	{
		map = new Hashtable();
	}

	public final Object get(String key)
	{
		return map.get(key);
	}

	public final void put(String key, Object value)
	{
		if(map.containsKey(key))
			map.remove(key);
		map.put(key, value);
	}
}

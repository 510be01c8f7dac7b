/*
 * Wraps a Hashtable as a string-keyed store, where put replaces any existing value for its key.
 */
package game8;

import java.util.Hashtable;

public final class ValueStore {
	public Hashtable values = new Hashtable();

	public final Object get(String key) {
		return this.values.get(key);
	}

	public final void put(String key, Object obj) {
		if (this.values.containsKey(key)) {
			this.values.remove(key);
		}

		this.values.put(key, obj);
	}
}

package game7;

import java.util.Hashtable;

/**
 * The KeyValueStore class.
 */
public final class KeyValueStore {

	/**
	 * The map member.
	 */
	public Hashtable map = new Hashtable();

	/**
	 * The get method.
	 * 
	 * @param key the  key parameter.
	 * @return the  value of the method.
	 */
	public final Object get(String key) {
		// Returns null when the key is absent.
		return this.map.get(key);
	}

	/**
	 * The put method.
	 * 
	 * @param key the  key parameter.
	 * @param value the  value parameter.
	 */
	public final void put(String key, Object value) {
		// The entry is removed before being put back, so the value for an existing key is always
		// replaced.
		if (this.map.containsKey(key)) {
			this.map.remove(key);
		}
		this.map.put(key, value);
	}

}

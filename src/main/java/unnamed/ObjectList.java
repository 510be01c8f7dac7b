/*
 * Wraps a Vector with bounds-checked access. For an index outside 0 to size-1, get returns null
 * and set and removeAt do nothing. insert, first and last go straight to Vector, so they throw on
 * a bad index or an empty list.
 */
package unnamed;

import java.util.Vector;

public class ObjectList {
	private Vector items;
	/**
	 * The name argument is not stored.
	 */
	public ObjectList(String name) {
		items = new Vector();
	}
	public ObjectList() {
		items = new Vector();
	}
	public final void add(Object item) {
		items.addElement(item);
	}
	public final void addAll(ObjectList other) {
		// Each element of other is cast to MenuItem, so other must hold only MenuItems; null
		// entries are skipped.
		for(int i = 0; i < other.size(); i++) {
			MenuItem menuItem = (MenuItem)other.get(i);
			if(menuItem != null) {
				this.items.addElement(menuItem);
			}
		}
	}
	public final int size() {
		if(this.items == null) {
			return 0;
		}
		return this.items.size();
	}
	public final Object get(int index) {
		if(index > -1 && index < this.items.size()) {
			return this.items.elementAt(index);
		}
		return null;
	}
	public final void set(Object item, int index) {
		if(index > -1 && index < this.items.size()) {
			this.items.setElementAt(item, index);
		}
	}
	public final int indexOf(Object item) {
		return this.items.indexOf(item);
	}
	public final void removeAt(int index) {
		if(index > -1 && index < this.items.size()) {
			this.items.removeElementAt(index);
		}
	}
	public final void remove(Object item) {
		this.items.removeElement(item);
	}
	public final void clear() {
		this.items.removeAllElements();
	}
	public final void insert(Object item, int index) {
		this.items.insertElementAt(item, index);
	}
	public final Object first() {
		return this.items.firstElement();
	}
	public final Object last() {
		return this.items.lastElement();
	}
}

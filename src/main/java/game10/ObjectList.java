/*
 * Wraps a java.util.Vector with index-checked access. get returns null, and set or removeAt do
 * nothing, for an out-of-range index. insert, first and last pass straight to Vector and throw as
 * it does; for example, first on an empty list throws NoSuchElementException. The nameTag
 * constructor argument is not stored.
 */
package game10;

import java.util.Vector;

public class ObjectList {
    private Vector items;

    public ObjectList(String nameTag) {
        this.items = new Vector();
    }
    public ObjectList() {
        this.items = new Vector();
    }

    public final void add(Object value) {
        this.items.addElement(value);
    }
    
    /**
     * Every element of other is cast to MenuItem, so only lists of MenuItem can be merged. Null
     * entries are left out.
     */
    public final void addAll(ObjectList other) {
    	for(int i = 0; i< other.size(); i++){
    		MenuItem menuItem;
    		if ((menuItem = (MenuItem) other.get(i)) != null) {
                this.items.addElement(menuItem);
    		}
    	}
    }

    public final int size() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public final Object get(int index) {
        if (index > -1 && index < this.items.size()) {
            return this.items.elementAt(index);
        }
        return null;
    }

    public final void set(Object value, int index) {
        if (index > -1 && index < this.items.size()) {
            this.items.setElementAt(value, index);
        }
    }

    public final int indexOf(Object value) {
        return this.items.indexOf(value);
    }

    public final void removeAt(int index) {
        if (index > -1 && index < this.items.size()) {
            this.items.removeElementAt(index);
        }
    }

    public final void remove(Object value) {
        this.items.removeElement(value);
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    public final void insert(Object value, int index) {
        this.items.insertElementAt(value, index);
    }

    public final Object first() {
        return this.items.firstElement();
    }

    public final Object last() {
        return this.items.lastElement();
    }
}

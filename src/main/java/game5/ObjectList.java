/*
 * Wraps a Vector as a simple object list used for menus, tabs and item collections. get, set and
 * removeAt ignore indices outside 0 to size-1, and get returns null for them. insert, first and
 * last pass straight to Vector and throw on a bad index or an empty list.
 */
package game5;

import java.util.Vector;

public class ObjectList {
    private Vector elements = new Vector();

    public ObjectList() {
    }

    // The name only describes the list; it is not stored.
    public ObjectList(String name) {
    }

    public final void add(Object object) {
        this.elements.addElement(object);
    }

    /**
     * Each element is cast to MenuItem, so a list holding anything else throws ClassCastException
     * here. Null entries are left out.
     */
    public final void addAll(ObjectList other) {
        for (int i = 0; i < other.size(); ++i) {
            MenuItem menuItem;
            if ((menuItem = (MenuItem)other.get(i)) != null) {
                this.elements.addElement(menuItem);
            }
        }
    }

    public final int size() {
        if (this.elements == null) {
            return 0;
        }
        return this.elements.size();
    }

    public final Object get(int index) {
        if (index > -1 && index < this.elements.size()) {
            return this.elements.elementAt(index);
        }
        return null;
    }

    public final void set(Object object, int index) {
        if (index > -1 && index < this.elements.size()) {
            this.elements.setElementAt(object, index);
        }
    }

    public final int indexOf(Object object) {
        return this.elements.indexOf(object);
    }

    public final void removeAt(int index) {
        if (index > -1 && index < this.elements.size()) {
            this.elements.removeElementAt(index);
        }
    }

    public final void remove(Object object) {
        this.elements.removeElement(object);
    }

    public final void clear() {
        this.elements.removeAllElements();
    }

    /**
     * Unlike set and removeAt, there is no range check; an index above size throws.
     */
    public final void insert(Object object, int index) {
        this.elements.insertElementAt(object, index);
    }

    public final Object first() {
        return this.elements.firstElement();
    }

    public final Object last() {
        return this.elements.lastElement();
    }
}

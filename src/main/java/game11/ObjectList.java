/*
 * A growable list over java.util.Vector. get, set and removeAt ignore an index outside 0 to
 * size-1, and get then returns null, so a stored null looks the same as a miss. insert, first and
 * last go straight to Vector and throw on a bad index or an empty list.
 */
package game11;

import java.util.Vector;

public class ObjectList {
    private Vector items = new Vector();

    public ObjectList() {
    }

    /**
     * The name argument is not stored.
     */
    public ObjectList(String name) {
    }

    public final void add(Object o) {
        this.items.addElement(o);
    }

    /**
     * Copies only non-null entries and casts each to MenuItem. The source must hold MenuItems and
     * is left unchanged.
     */
    public final void addAll(ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            MenuItem item;
            if ((item = (MenuItem) list.get(i)) != null) {
                this.items.addElement(item);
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

    public final void set(Object o, int index) {
        if (index > -1 && index < this.items.size()) {
            this.items.setElementAt(o, index);
        }
    }

    public final int indexOf(Object o) {
        return this.items.indexOf(o);
    }

    public final void removeAt(int index) {
        if (index > -1 && index < this.items.size()) {
            this.items.removeElementAt(index);
        }
    }

    public final void remove(Object o) {
        this.items.removeElement(o);
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    public final void insert(Object o, int index) {
        this.items.insertElementAt(o, index);
    }

    public final Object first() {
        return this.items.firstElement();
    }

    public final Object last() {
        return this.items.lastElement();
    }
}

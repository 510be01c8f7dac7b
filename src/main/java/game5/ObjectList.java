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
     * Entries are cast to MenuItem, so other lists fail here; null entries are skipped.
     */
    public final void addAll(ObjectList other) {
        for (int n = 0; n < other.size(); ++n) {
            MenuItem menuItem;
            if ((menuItem = (MenuItem)other.get(n)) != null) {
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

    /**
     * Out-of-range indexes return null instead of throwing; set and removeAt ignore them.
     */
    public final Object get(int n) {
        if (n > -1 && n < this.elements.size()) {
            return this.elements.elementAt(n);
        }
        return null;
    }

    public final void set(Object object, int n) {
        if (n > -1 && n < this.elements.size()) {
            this.elements.setElementAt(object, n);
        }
    }

    public final int indexOf(Object object) {
        return this.elements.indexOf(object);
    }

    public final void removeAt(int n) {
        if (n > -1 && n < this.elements.size()) {
            this.elements.removeElementAt(n);
        }
    }

    public final void remove(Object object) {
        this.elements.removeElement(object);
    }

    public final void clear() {
        this.elements.removeAllElements();
    }

    public final void insert(Object object, int n) {
        this.elements.insertElementAt(object, n);
    }

    /**
     * Unlike get, these throw on an empty list.
     */
    public final Object first() {
        return this.elements.firstElement();
    }

    public final Object last() {
        return this.elements.lastElement();
    }
}

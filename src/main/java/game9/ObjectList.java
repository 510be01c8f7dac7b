/*
 * Wraps a Vector as an ordered list with bounds-checked access. For an index outside 0 to size
 * minus 1, get returns null and set and removeAt do nothing. insert, first and last call Vector
 * directly, so they throw on a bad index or an empty list. The name constructor argument is not
 * kept.
 */
package game9;

import java.util.Vector;

public class ObjectList {
    private Vector items = new Vector();

    public ObjectList() {
    }

    public ObjectList(String name) {
    }

    public final void add(Object item) {
        this.items.addElement(item);
    }

    /**
     * Each element is cast to TimedButton, so only lists of buttons can be merged. Null elements
     * are skipped.
     */
    public final void addAll(ObjectList list) {
        for (int index = 0; index < list.size(); ++index) {
            TimedButton button;
            if ((button = (TimedButton) list.get(index)) != null) {
                this.items.addElement(button);
            }
        }

    }

    public final int size() {
        return this.items == null ? 0 : this.items.size();
    }

    public final Object get(int index) {
        return index > -1 && index < this.items.size() ? this.items.elementAt(index) : null;
    }

    public final void set(Object item, int index) {
        if (index > -1 && index < this.items.size()) {
            this.items.setElementAt(item, index);
        }

    }

    public final int indexOf(Object item) {
        return this.items.indexOf(item);
    }

    public final void removeAt(int index) {
        if (index > -1 && index < this.items.size()) {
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

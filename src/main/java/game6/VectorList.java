/*
 * Holds objects in a java.util.Vector. get, set and removeAt ignore indexes outside the list, with
 * get returning null, while indexOf, insert, first and last pass straight to Vector and keep its
 * behavior, such as first and last throwing on an empty list.
 */
package game6;

import java.util.Vector;

// Thin wrapper around Vector
public class VectorList
{

    private Vector items = new Vector();

    public VectorList(String id) {
        // the id is not stored
    }

    public VectorList() {
    }

    public final void add(Object value) {
        items.addElement(value);
    }

    public final void addAll(VectorList source) {
        // Null elements are skipped and each one is cast to MenuButton, so a source holding
        // anything else throws ClassCastException.
        for (int idx = 0; idx < source.size(); idx++) {
            MenuButton item = (MenuButton)source.get(idx);
            if (item != null) {
                items.addElement(item);
            }
        }
    }

    public final int size() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public final Object get(int idx) {
        if (idx <= -1 || idx >= items.size()) {
            return null;
        }
        return items.elementAt(idx);
    }

    public final void set(Object value, int idx) {
        if (idx <= -1 || idx >= items.size()) {
            return;
        }
        items.setElementAt(value, idx);
    }

    public final int indexOf(Object value) {
        return items.indexOf(value);
    }

    public final void removeAt(int idx) {
        if (idx <= -1 || idx >= items.size()) {
            return;
        }
        items.removeElementAt(idx);
    }

    public final void remove(Object value) {
        items.removeElement(value);
    }

    public final void clear() {
        items.removeAllElements();
    }

    /**
     * Vector.insertElementAt throws for an index below 0 or above size, unlike the guarded
     * methods.
     */
    public final void insert(Object value, int idx) {
        items.insertElementAt(value, idx);
    }

    public final Object first() {
        return items.firstElement();
    }

    public final Object last() {
        return items.lastElement();
    }
}

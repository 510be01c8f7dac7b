/*
 * Wraps a Vector as a small list used for both items and menu entries. get, set and removeAt
 * ignore an index outside 0 to size-1, and get returns null in that case. insert, first and last
 * call Vector directly, so they throw on a bad index or an empty list.
 */
package game7;

import java.util.Vector;

public class ItemList {
    private Vector items = new Vector();

    public ItemList() {

    }

    // The name is descriptive only and is not stored.
    public ItemList(String name) {

    }

    public final void add(Object item) {
        items.addElement(item);
    }

    /**
     * Copies only non-null entries, casting each one to MenuItem.
     */
    public final void addAll(ItemList other) {
        for (int i = 0; i < other.size(); i++) {
            MenuItem ap1;
            if ((ap1 = (MenuItem) other.get(i)) != null) {
                items.addElement(ap1);
            }
        }
    }

    public final int size() {
        // Returns 0 rather than failing when the Vector is null.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    public final Object get(int index) {
        if (index > -1 && index < items.size()) {
            return items.elementAt(index);
        }

        return null;
    }

    public final void set(Object item, int index) {
        if (index > -1 && index < items.size()) {
            items.setElementAt(item, index);
        }
    }

    public final int indexOf(Object item) {
        return items.indexOf(item);
    }

    public final void removeAt(int index) {
        if (index > -1 && index < items.size()) {
            items.removeElementAt(index);
        }
    }

    public final void remove(Object item) {
        items.removeElement(item);
    }

    public final void clear() {
        items.removeAllElements();
    }

    public final void insert(Object item, int index) {
        items.insertElementAt(item, index);
    }

    public final Object first() {
        return items.firstElement();
    }

    public final Object last() {
        return items.lastElement();
    }
}

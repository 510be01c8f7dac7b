/*
 * Thin wrapper over a Vector used as the game's general object list. get, set and removeAt
 * silently ignore indices outside 0..size-1, with get returning null in that case. insert, first
 * and last pass straight through to Vector, so they throw on a bad index or an empty list.
 */
package game8;

import java.util.Vector;

public class ItemList {

    private Vector items = new Vector();

    public ItemList() {
    }

    // the label is not stored
    public ItemList(String name) {
    }

    public final void add(Object o) {
        this.items.addElement(o);
    }

    /**
     * Every element of the source is cast to UiWidget, so it may contain only widgets or nulls;
     * nulls are skipped rather than copied.
     */
    public final void addAll(ItemList array) {
        for (int i = 0; i < array.size(); ++i) {
            UiWidget obj = (UiWidget) array.get(i);
            if (obj == null) {
                continue;
            }
            this.items.addElement(obj);
        }
    }

    public final int size() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public final Object get(int i) {
        if (i <= -1 || i >= this.items.size()) {
            return null;
        }
        return this.items.elementAt(i);
    }

    public final void set(Object o, int i) {
        if (i <= -1 || i >= this.items.size()) {
            return;
        }
        this.items.setElementAt(o, i);
    }

    public final int indexOf(Object obj) {
        return this.items.indexOf(obj);
    }

    public final void removeAt(int i) {
        if (i <= -1 || i >= this.items.size()) {
            return;
        }
        this.items.removeElementAt(i);
    }

    public final void remove(Object obj) {
        this.items.removeElement(obj);
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    public final void insert(Object obj, int i) {
        this.items.insertElementAt(obj, i);
    }

    public final Object first() {
        return this.items.firstElement();
    }

    public final Object last() {
        return this.items.lastElement();
    }
}

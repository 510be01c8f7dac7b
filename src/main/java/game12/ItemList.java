/*
 * Wraps a Vector as a list whose get returns null, and whose set and removeAt do nothing, for an
 * index outside 0..size-1. insert, first and last call Vector directly, so they throw on a bad
 * index or an empty list.
 */
package game12;

import java.util.Vector;

public class ItemList {
      private Vector items;

      public ItemList() {
            this.items = new Vector();
      }
      
      public ItemList(String name) {
            this.items = new Vector();
      }
      
      public final void add(Object item) {
            this.items.addElement(item);
      }
      
      /**
       * Appends each non-null element of other in order. Each element is cast to MenuItem, so
       * other must hold only MenuItems.
       */
      public final void addAll(ItemList other) {
            for (int i = 0; i < other.size(); i++) {
                  MenuItem menuItem;
                  if ((menuItem = (MenuItem) other.get(i)) != null) this.items.addElement(menuItem);
            }
      }

      public final int size() {
            if (this.items == null) return 0;
            else return this.items.size();
      }

      public final Object get(int index) {
            if (index > -1 && index < this.items.size()) return this.items.elementAt(index);
            else return null;
      }

      public final void set(Object item, int index) {
            if (index > -1 && index < this.items.size()) this.items.setElementAt(item, index);
      }
      
      /**
       * Returns -1 when item is absent, matching by equals as Vector does.
       */
      public final int indexOf(Object item) {
            return this.items.indexOf(item);
      }

      public final void removeAt(int index) {
            if (index > -1 && index < this.items.size()) this.items.removeElementAt(index);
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

/*
 * A thin wrapper over a Vector that holds untyped elements in insertion order. get, set and
 * removeAt ignore indexes outside 0..size-1, and get returns null for them. insert, first and last
 * let the Vector's own bounds errors through.
 */
package game4;

import java.util.Vector;

public class ObjectList {
   private Vector items = new Vector();

   public ObjectList() {
   }

   public ObjectList(String name) {
   }

   public final void add(Object o) {
      this.items.addElement(o);
   }

   /**
    * Appends only the non-null entries of other. Each entry is cast to MenuItem, so other must
    * hold nothing else.
    */
   public final void addAll(ObjectList other) {
      for(int i = 0; i < other.size(); ++i) {
         MenuItem menuItem;
         if ((menuItem = (MenuItem)other.get(i)) != null) {
            this.items.addElement(menuItem);
         }
      }

   }

   public final int size() {
      return this.items == null ? 0 : this.items.size();
   }

   public final Object get(int i) {
      if (i > -1 && i < this.items.size()) {
         return this.items.elementAt(i);
      } else {
         return null;
      }
   }

   public final void set(Object o, int i) {
      if (i > -1 && i < this.items.size()) {
         this.items.setElementAt(o, i);
      }

   }

   public final int indexOf(Object o) {
      return this.items.indexOf(o);
   }

   public final void removeAt(int i) {
      if (i > -1 && i < this.items.size()) {
         this.items.removeElementAt(i);
      }

   }

   public final void remove(Object o) {
      this.items.removeElement(o);
   }

   public final void clear() {
      this.items.removeAllElements();
   }

   public final void insert(Object o, int i) {
      this.items.insertElementAt(o, i);
   }

   /**
    * Throws on an empty list, unlike get, which returns null.
    */
   public final Object first() {
      return this.items.firstElement();
   }

   public final Object last() {
      return this.items.lastElement();
   }
}

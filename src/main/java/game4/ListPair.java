/*
 * Holds two ObjectLists; the constructor replaces the initial empty lists with the given ones.
 */
package game4;

public final class ListPair {
   public ObjectList first = new ObjectList();
   public ObjectList second = new ObjectList();

   public ListPair(ObjectList first, ObjectList second) {
      this.first = first;
      this.second = second;
   }
}

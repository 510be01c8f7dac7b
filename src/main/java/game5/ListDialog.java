package game5;

/**
 * Chat tab built with type 2, id -1 and the given item list.
 */
public final class ListDialog extends ChatTab {
   public ListDialog(String displayName, ObjectList items) {
      super((byte)2, displayName, -1, items);
   }
}

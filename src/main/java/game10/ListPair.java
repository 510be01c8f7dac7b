/*
 * Holds two ObjectLists; the constructor replaces both default lists with its arguments.
 */
package game10;

public final class ListPair {
    public ObjectList left = new ObjectList();
    public ObjectList right = new ObjectList();

    public ListPair(ObjectList l, ObjectList r) {
        this.left = l;
        this.right = r;
    }
}

/*
 * Holds two ObjectList references; the constructor replaces the empty lists created by the field
 * initialisers with the ones it is given.
 */
package game11;

public final class ListPair {

    public ObjectList firstList = new ObjectList();
    public ObjectList secondList = new ObjectList();

    public ListPair(ObjectList first, ObjectList second) {
        this.firstList = first;
        this.secondList = second;
    }
}

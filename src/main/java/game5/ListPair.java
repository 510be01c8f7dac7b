/*
 * Holds two ObjectList references; the constructor replaces the default empty lists with the lists
 * it is given.
 */
package game5;

public final class ListPair
{
    public ObjectList first = new ObjectList();
    public ObjectList second = new ObjectList();

    public ListPair(ObjectList first, ObjectList second)
    {
        this.first = first;
        this.second = second;
    }
}

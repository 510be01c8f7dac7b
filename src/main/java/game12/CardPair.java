/*
 * Holds two ObjectList references, first and second, taken from the constructor arguments.
 */
package game12;

public final class CardPair
{

    public CardPair(ObjectList firstList, ObjectList secondList)
    {
        first = new ObjectList();
        second = new ObjectList();
        second = secondList;
        first = firstList;
    }

    public ObjectList first;
    public ObjectList second;
}

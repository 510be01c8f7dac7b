/*
 * Pairs two ItemList references, kept as passed to the constructor.
 */
package game8;

public final class DtPair {

    public DtPair(ItemList heads, ItemList tails)
    {
        trend = new ItemList();
        firstRow = new ItemList();
        trend = heads;
        firstRow = tails;		
    }
	
    public ItemList trend;    
    public ItemList firstRow;
}

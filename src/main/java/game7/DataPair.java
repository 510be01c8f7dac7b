/*
 * Pairs two item lists; the constructor replaces both default empty lists with its arguments.
 */
package game7;

public final class DataPair
{
  public ItemList primary = new ItemList();
  public ItemList secondary = new ItemList();
  
  public DataPair(ItemList oldSet, ItemList newSet)
  {
    this.primary = oldSet;
    this.secondary = newSet;
  }
}

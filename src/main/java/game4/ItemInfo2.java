/*
 * Mutable record for one item or list entry. It holds identity fields (kind, typeId, level),
 * quantities, a grid cell or pixel placement, and a list of BuffInfo entries that can be ordered
 * by rank. The first constructor also picks a grid footprint from kind; the second leaves cols and
 * rows at 0. Both constructors stamp the current frame time.
 */
package game4;

public final class ItemInfo2 {

   public int           kind;
   public int           amount;
   public int           gridX;
   public int           gridY;
   public int           cols;
   public int           rows;
   public int           scale       = 1;
   public int           posX;
   public int           posY;
   public String        name;
   public String        description;
   public short         typeId;
   public short         level;
   public short         slot;
   public short         stackSize   = 1;
   public long          lastUpdateTime;
   /**
    * Holds BuffInfo objects; sortEntries casts each element to that type.
    */
   public ObjectList entries     = new ObjectList( "vecInfo chientruong" );

   public ItemInfo2( int itemType, short classID, String itemName, String desc, int amount, short level ) {
      this.kind = itemType;
      this.typeId = classID;
      this.name = itemName;
      this.description = desc;
      this.amount = amount;
      // Zero or negative amounts are stored as 1; the second constructor applies the same rule to
      // stackSize.
      if ( this.amount <= 0 ) this.amount = 1;
      this.level = level;
      this.lastUpdateTime = GameCanvas.frameTimeMillis;
      this.gridX = 0;
      this.gridY = 0;
      // Kind 2 gets a 6-by-4 footprint; kind 1 and every other value get 4-by-6.
      switch ( this.kind ) {
         case 1:
         default:
            this.cols = 4;
            this.rows = 6;
            break;
         case 2:
            this.cols = 6;
            this.rows = 4;
      }
   }

   public ItemInfo2( int listType, short index, short id, short count ) {

      this.kind = listType;
      this.typeId = index;
      this.level = id;
      this.stackSize = count;
      if ( this.stackSize <= 0 ) this.stackSize = 1;
      this.lastUpdateTime = GameCanvas.frameTimeMillis;
   }

   /**
    * This method and setPlacement both overwrite kind as well as the position.
    */
   public final void setGrid( int listType, int col, int row ) {

      this.kind = listType;
      this.gridX = col;
      this.gridY = row;
   }

   public final void setPlacement( int listType, int x, int y ) {

      this.kind = listType;
      this.posX = x;
      this.posY = y;
   }

   /**
    * Selection sort by ascending rank. For each slot i it scans from the end down to i+1, keeps
    * the lowest rank, then swaps. Only a strictly smaller rank moves the target, and pairs with a
    * null are skipped. For ranks [3,1,2]: i=0 picks index 1, giving [1,3,2]; i=1 picks index 2,
    * giving [1,2,3].
    */
   public final void sortEntries( byte dir ) {

      int listSize = this.entries.size();
      BuffInfo cur, cand;
      for ( int i = 0; i < listSize - 1; ++i ) {

         int target = i;
         for ( int j = listSize - 1; j > i; --j ) {
            cur = (BuffInfo) this.entries.get( target );
            cand = (BuffInfo) this.entries.get( j );
            if ( cur == null || cand == null ) continue;
            if ( cand.rank < cur.rank ) target = j;
         }
         if ( target != i ) MathUtil.swap( this.entries, i, target );
      }
   }
}

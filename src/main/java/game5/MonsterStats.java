/*
 * Mutable record of kind, size, level, position, speeds and a list of ChatMessage items,
 * time-stamped at creation with the last frame time. The first constructor clamps level to at
 * least 1 and sets speeds by kind; the second clamps step to at least 1 and leaves speeds at 0.
 * sortItems orders the items by rank.
 */
package game5;

public final class MonsterStats {

   public int kind;
   public int level;
   public int index;
   public int phase;
   public int speedA;
   public int speedB;
   public int scale;
   public int posX;
   public int posY;
   public String label;
   public String tag;
   public short width;
   public short height;
   public short depth;
   public short step;
   public long timeStamp;
   public ObjectList items;

   public MonsterStats(int kind, short width, String label, String tag, int level, short height) {
      this.scale = 1;
      this.step = 1;
      this.items = new ObjectList("vecInfo chientruong");
      this.kind = kind;
      this.width = width;
      this.label = label;
      this.tag = tag;
      this.height = height;
      this.timeStamp = GameCanvas.lastFrameTime;
      this.level = level;
      if(this.level <= 0) {
         this.level = 1;
      }

      this.index = 0;
      this.phase = 0;
      // Kind 2 swaps the speeds to 6 and 4; kind 1 and all other kinds get 4 and 6.
      if(this.kind == 1) {
         this.speedA = 4;
         this.speedB = 6;
      } else if(this.kind == 2) {
         this.speedA = 6;
         this.speedB = 4;
      } else {
         this.speedA = 4;
         this.speedB = 6;
      }

   }

   public MonsterStats(int kind, short width, short height, short step) {
      this.scale = 1;
      this.step = 1;
      this.items = new ObjectList("vecInfo chientruong");
      this.kind = kind;
      this.width = width;
      this.height = height;
      this.step = step;
      if(this.step <= 0) {
         this.step = 1;
      }

      this.timeStamp = GameCanvas.lastFrameTime;
   }

   public final void setState(int kind, int index, int phase) {
      this.kind = kind;
      this.index = index;
      this.phase = phase;
   }

   public final void setPosition(int kind, int posX, int posY) {
      this.kind = kind;
      this.posX = posX;
      this.posY = posY;
   }

   /**
    * Selection sort by ascending rank: each pass scans from the end for a smaller rank and swaps
    * it into place, e.g. ranks 3,1,2 become 1,3,2 and then 1,2,3. Null entries are never chosen as
    * smaller. Among equal ranks the one nearest the end moves forward, so equal items can change
    * order.
    */
   public final void sortItems(byte mode) {
      int count = this.items.size();

      for(int i = 0; i < count - 1; ++i) {
         int minIndex = i;

         for(int j = count - 1; j > i; --j) {
            ChatMessage current = (ChatMessage)this.items.get(minIndex);
            ChatMessage candidate = (ChatMessage)this.items.get(j);
            if(current != null && candidate != null && candidate.rank < current.rank) {
               minIndex = j;
            }
         }

         if(minIndex != i) {
            Utils.swap(this.items, i, minIndex);
         }
      }

   }
}

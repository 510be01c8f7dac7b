/*
 * Base widget state shared by panels: position, size, spacing, visibility, focus and a selection
 * index. onIdle defers to Hud.
 */
package game7;

public class Widget extends Hud {
   protected int originX;
   public int posX;
   public int posY;
   public int width;
   public int lineHeight;
   public int padding;
   public int spacing;
   public int maxItems;
   public boolean visible = true;
   public boolean focused = false;
   public int selectedIndex = 0;
   public String[] labels;

   public void onIdle(int tick) {
      super.onIdle(tick);
   }
}

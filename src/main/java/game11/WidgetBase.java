/*
 * Base widget with position, size, padding, labels, colour index, mode and visibility and
 * selection flags; key presses pass straight to HudPanels.
 */
package game11;

public class WidgetBase extends HudPanels {
   protected int width;
   public int posX;
   public int posY;
   public int height;
   public int fontHeight;
   
   public int padding;
   public int rowCount;
   public int colorIndex;
   public boolean visible = true;
   public boolean selected = false;
   public int mode = 0;
   public String[] labels;

   public void onKeyPressed(int keyCode) {
      super.onKeyPressed(keyCode);
   }
}

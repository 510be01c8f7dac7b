/*
 * Base UI element holding position, size, spacing, visibility, pressed state, a selected index and
 * labels; onAction just calls HudRenderer's version.
 */
package game8;

public class Widget extends HudRenderer {
   protected int anchor;
   public int x;
   public int y;
   public int width;
   public int lineHeight;
   public int spacing;
   public int padding;
   public int margin;
   public boolean visible = true;
   public boolean pressed = false;
   public int selectedIndex = 0;
   public String[] labels;

   public void onAction(int button) {
      super.onAction(button);
   }
}

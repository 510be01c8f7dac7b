/*
 * Base holder for screen panels: position, size, spacing, scroll and line fields, with onLayout
 * passing straight to HudRenderer.
 */
package game6;

public class Panel extends HudRenderer {

  protected int width;
  public int height;
  public int spacing;
  public int padding;
  public int offset;
  public int scrollMax;
  public String[] lines;
  public boolean visible = true;
  public int x; public int y;
  public boolean pressed = false;
  public int mode = 0;

  @Override
  public void onLayout(int index) {
    super.onLayout(index);
  }
}

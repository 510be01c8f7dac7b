/*
 * Layout and state fields for a UI element, such as position, size, cursor, visibility and labels;
 * onEvent hands every event to UiPainter.
 */
package game10;

public class Widget extends UiPainter {

    protected int baseX;
    public int baseY;
    public int width;
    public int height;
    public int lineHeight;
    public int padding;
    public int index;
    public int count;
    public boolean visible = true;
    public boolean enabled = false;
    public int cursor = 0;
    public String[] labels;

    public void onEvent(int event) {
        super.onEvent(event);
    }
}

/*
 * Base for on-screen elements: it holds position, size, line height, visibility, selection and
 * state fields, and hands key events to Sidebar.
 */
package game12;

public class Widget extends Sidebar {
    protected int width;
    public int x;
    public int y;
    public int height;
    public int lineHeight;
    public int count;
    public int extra;
    public int margin;
    public boolean visible = true;
    public boolean selectedFlag = false;
    public int state = 0;
    public String[] name;

    public void onKey(int key) {
        super.onKey(key);
    }
}

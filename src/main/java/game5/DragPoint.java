/*
 * Holds no state: both constructors, the three-int one included, do nothing.
 */
package game5;

public final class DragPoint
{
    public DragPoint() {
    }
    
    public DragPoint(final int first, final int second, final int third) {
    }
}

package game5;

/**
 * Rectangle moved by a fixed velocity per step. It counts the steps taken in frames.
 */
public final class MovingRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public boolean active;
	public int dx, dy;
	public int index;
	public int tag;
	public int frames;
	public Animation target;
	public int[] values;

	public MovingRect() {
		active = false;
	}

	public final void setBounds(int x, int y, int right, int bottom, int dx, int dy, boolean active) {
		this.left = x;
		this.top = y;
		this.right = right;
		this.bottom = bottom;
		this.dx = dx;
		this.dy = dy;
		this.active = active;
	}

	/**
	 * Both edges move together, so the width and height stay constant.
	 */
	public final void step() {
		this.left += this.dx;
		this.right += this.dx;
		this.top += this.dy;
		this.bottom += this.dy;
		this.frames++;
	}
}

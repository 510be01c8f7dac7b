/*
 * A rectangle stored as four absolute edges, which step shifts by (dx, dy) while counting each
 * call in frames.
 */
package game5;

public final class MovingRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public boolean thick;
	public int dx, dy;
	public int index;
	public int delayFrames;
	public int frames;
	public Animation anim;
	public int[] frameSequence;

	public MovingRect() {
		thick = false;
	}

	/**
	 * right and bottom are edges, not width and height, so step moves all four together.
	 */
	public final void setBounds(int x, int y, int right, int bottom, int dx, int dy, boolean thick) {
		this.left = x;
		this.top = y;
		this.right = right;
		this.bottom = bottom;
		this.dx = dx;
		this.dy = dy;
		this.thick = thick;
	}

	public final void step() {
		this.left += this.dx;
		this.right += this.dx;
		this.top += this.dy;
		this.bottom += this.dy;
		this.frames++;
	}
}

/*
 * Describes a rectangle with corners (x0,y0) and (x1,y1) that moves by (dx,dy) each step. setRect
 * places it and sets whether it is active, and move shifts both corners and counts the step in
 * age.
 */
package game7;

public final class Particle {

	public int x0;
    public int y0;
    public int x1;
    public int y1;
    public int dx;
    public int dy;
    public int age;
    
    public int spacing;
    
    public int depth;
    public boolean active;
    
    public Sprite sprite;
    public int[] frames;
    
    public Particle() {
        active = false;
    }

    /**
     * age is not reset here, so a reused particle keeps counting from its earlier value.
     */
    public final void setRect(int x0, int y0, int x1, int y1, int dx, int dy, boolean active) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.dx = dx;
        this.dy = dy;
        this.active = active;
    }
    
    public final void move() {
        this.x0 += this.dx;
        this.x1 += this.dx;
        this.y0 += this.dy;
        this.y1 += this.dy;
        this.age++;
    }
}

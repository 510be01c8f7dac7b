/*
 * Keeps a two-axis scroll position clamped to 0 through maxX and maxY. setBounds and setPosition
 * jump there at once, with the target equal to the position. setTarget only sets the goal, and
 * each step call eases the position toward it.
 */
package game9;

public final class Scroller
{
  public int posX;
  public int posY;
  public int targetX;
  public int targetY;
  public int maxX;
  public int maxY;
  private int accelX;
  private int velocityX;
  private int accelY;
  private int velocityY;
  
  /**
   * A negative maximum becomes 0. The start position is clamped into range and copied to the
   * target, so no easing follows.
   */
  public final void setBounds(int mX, int mY, int pX, int pY)
  {
    this.maxX = mX;
    this.maxY = mY;
    if (this.maxY < 0) {
      this.maxY = 0;
    }
    if (this.maxX < 0) {
      this.maxX = 0;
    }
    if (pX > this.maxX) {
      pX = this.maxX;
    }
    if (pX < 0) {
      pX = 0;
    }
    if (pY > this.maxY) {
      pY = this.maxY;
    }
    if (pY < 0) {
      pY = 0;
    }
    this.posX = (this.targetX = pX);
    this.posY = (this.targetY = pY);
  }
  
  public final void setPosition(int newX, int newY)
  {
    if (newX < 0) {
      newX = 0;
    }
    if (newX > this.maxX) {
      newX = this.maxX;
    }
    if (newY < 0) {
      newY = 0;
    }
    if (newY > this.maxY) {
      newY = this.maxY;
    }
    this.targetX = (this.posX = newX);
    this.targetY = (this.posY = newY);
  }
  
  /**
   * The target is not clamped here; step clamps the position instead.
   */
  public final void setTarget(int tX, int tY)
  {
    this.targetX = tX;
    this.targetY = tY;
  }
  
  // Eases toward the target, carrying the fractional step in the low 4 bits.
  public final void step()
  {
    if (this.posX != this.targetX)
    {
      // For a distance of 10 the step adds 20 to velocity, moves 20 >> 4 = 1 and keeps 4. Next
      // call, 4 + 18 = 22 moves 1 and keeps 6, so each call covers about one eighth of the
      // remaining distance.
      this.accelX = (this.targetX - this.posX << 1);
      this.velocityX += this.accelX;
      this.posX += this.velocityX >> 4;
      this.velocityX &= 0xF;
      if (this.posX < 0) {
        this.posX = 0;
      }
      if (this.posX > this.maxX) {
        this.posX = this.maxX;
      }
    }
    if (this.posY != this.targetY)
    {
      this.accelY = (this.targetY - this.posY << 1);
      this.velocityY += this.accelY;
      this.posY += this.velocityY >> 4;
      this.velocityY &= 0xF;
      if (this.posY < 0) {
        this.posY = 0;
      }
      if (this.posY > this.maxY) {
        this.posY = this.maxY;
      }
    }
  }
}

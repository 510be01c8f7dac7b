package game9;

/**
 * Common layout fields for screens: position and size plus an extra rectangle, and flags for
 * locking and a confirm button.
 */
public class BaseScreen extends GameOverlay
{
  protected int width;
  public int left;
  public int top;
  public int height;
  public int extraX;
  public int extraY;
  public int extraW;
  public int extraH;
  public boolean hasConfirmButton = true;
  
  public boolean locked = false;
  public int kind = 0;
  public String[] lines;
  
  public void handleAction(int action)
  {
    super.handleAction(action);
  }
}

package game5;

/**
 * Common layout fields for dialogs: position and size plus an outer frame rectangle, and flags for
 * a confirm button and dismissing.
 */
public class Dialog extends Overlay
{
  protected int width;
  public int left;
  public int top;
  public int height;
  public int dialogX;
  public int dialogY;
  public int dialogWidth;
  public int dialogHeight;
  /**
   * By default a dialog shows a confirm button and is not dismissable until these flags are
   * changed.
   */
  public boolean hasConfirmButton = true;
  
  public boolean dismissable = false;
  public int mode = 0;
  public String[] lines;
  
  public void onItemChanged(int action)
  {
    super.onItemChanged(action);
  }
}

/*
 * Shows queued chat messages in a floating speech bubble that eases toward a speaking creature, or
 * toward a fixed point below the screen centre when no creature is given. show and showDialog push
 * a message entry and lazily build the MonsterNpc that actually draws the text. update runs once
 * per frame: it steers that NPC, starts the head entry once the NPC is within 30 pixels of its
 * goal, and pops the entry when its speech ends. When the queue runs dry the bubble waits one
 * second, then either flies up past the top of the screen and hides, or just sets finished when
 * autoClose was requested.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class MessageBubble
{
  public MonsterNpc bubble;
  private short speedLimit = 50;
  private int targetX;
  private int targetY;
  private int velocityX;
  private int velocityY;
  private int accumX;
  private int accumY;
  private int anchorX;
  private int anchorY;
  private byte state;
  private String text;
  private boolean arrived = false;
  public boolean visible = false;
  private boolean waiting = true;
  private boolean bubbleNeedsCreate = true;
  private boolean autoClose = false;
  public boolean finished = false;
  public boolean active = true;
  /**
   * Holds entries built by the private constructors; an entry uses only text, state, isDialog,
   * dialogItems and dialogDuration.
   */
  private ObjectList messageQueue = new ObjectList("vecMess");
  private MessageBubble current;
  private long waitStart;
  private Creature owner;
  private boolean isDialog;
  private int dialogDuration;
  private ObjectList dialogItems = new ObjectList();
  private int ownerOffsetX = 0;
  private int ownerOffsetY = 0;

  public MessageBubble()
  {
  }

  /**
   * Entries start at state -1, meaning not yet handed to the NPC; update sets 0 when it starts
   * speaking them.
   */
  private MessageBubble(String content)
  {
    this.text = content;
    this.state = -1;
  }

  private MessageBubble(String content, ObjectList speech, int duration)
  {
    this.text = content;
    this.dialogItems = speech;
    this.dialogDuration = duration;
    this.state = -1;
  }

  public final void show(String msg, Creature sender, boolean autoHide)
  {
    // The oldest entry is dropped before adding, so the queue holds at most 11 entries: 11 is
    // trimmed to 10 and the add brings it back to 11.
    if (this.messageQueue.size() > 10)
      this.messageQueue.removeAt(0);
    this.current = new MessageBubble(msg);
    this.current.isDialog = false;
    if (sender != null)
    {
      this.owner = sender;
    }
    else
    {
      this.owner = null;
      // With no sender the goal is a world point 30 pixels below the screen centre as seen from
      // the camera right now; later camera moves do not shift it.
      this.ownerOffsetX = Screen.Camera.x + GameCanvas.centerX;
      this.ownerOffsetY = Screen.Camera.y + GameCanvas.centerY + 30;
    }
    // The NPC is built once and reused; hide sets bubbleNeedsCreate so the next show builds a new
    // one 20 pixels beyond the camera's top-left corner.
    if (this.bubbleNeedsCreate)
    {
      this.bubble = new MonsterNpc(this.speedLimit, -1000, (byte)2, (byte)1, (short)0, Strings.dataTable[6], (byte)-1, "1,5", null, "", null, Screen.Camera.x - 20, Screen.Camera.y - 20, false);
      this.bubble.name = Strings.bubbleName;
      this.bubble.forceDraw = true;
      this.bubbleNeedsCreate = false;
      this.bubble.pausedMove = true;
    }
    this.visible = true;
    this.autoClose = autoHide;
    this.active = true;
    this.arrived = false;
    // Clearing waiting sends update back into the steering branch, even if the bubble was flying
    // away.
    this.waiting = false;
    this.finished = false;
    this.messageQueue.add(this.current);
  }

  public final void showDialog(Creature sender, boolean autoHide, String msg, ObjectList details, int duration)
  {
    if (this.messageQueue.size() > 10)
      this.messageQueue.removeAt(0);
    this.current = new MessageBubble(msg, details, 5);
    this.current.isDialog = true;
    if (sender != null)
    {
      this.owner = sender;
    }
    else
    {
      this.owner = null;
      this.ownerOffsetX = Screen.Camera.x + GameCanvas.centerX;
      this.ownerOffsetY = Screen.Camera.y + GameCanvas.centerY + 30;
    }
    if (this.bubbleNeedsCreate)
    {
      this.bubble = new MonsterNpc(this.speedLimit, -1000, (byte)2, (byte)0, (short)0, Strings.dataTable[6], (byte)-1, "1,5", null, "", null, Screen.Camera.x - 20, Screen.Camera.y - 20, false);
      this.bubble.name = Strings.bubbleName;
      this.bubble.forceDraw = true;
      this.bubbleNeedsCreate = false;
      this.bubble.pausedMove = true;
    }
    this.visible = true;
    // Dialogs always take the fly-away-and-hide path once the queue empties.
    this.autoClose = false;
    this.active = true;
    this.arrived = false;
    this.waiting = false;
    this.finished = false;
    this.messageQueue.add(this.current);
  }

  public final void update()
  {
    if (this.visible)
    {
      if (!this.waiting)
      {
        int destX = this.ownerOffsetX;
        int destY = this.ownerOffsetY;
        int leftOffset = 0;
        int yOffset = 0;
        if (this.owner != null)
        {
          if (this.bubble.speechBubble != null)
          {
            // Keeps the speech box on screen: if its top, with a 50 pixel margin, is above the
            // camera, the goal moves down by the overshoot; e.g. top at camera y minus 12 gives
            // yOffset 12.
            if (this.bubble.speechBubble.y - this.bubble.speechBubble.height - 50 < Screen.Camera.y)
              yOffset = MathUtil.abs(this.bubble.speechBubble.y - this.bubble.speechBubble.height - 50 - Screen.Camera.y);
            // Past the left edge the goal moves right by the overshoot plus 10; past the right
            // edge leftOffset comes out negative and moves it left.
            if (this.bubble.speechBubble.centerX - this.bubble.speechBubble.width / 2 < Screen.Camera.x)
              leftOffset = MathUtil.abs(this.bubble.speechBubble.centerX - this.bubble.speechBubble.width / 2 - 10 - Screen.Camera.x);
            else if (this.bubble.speechBubble.centerX + this.bubble.speechBubble.width / 2 > Screen.Camera.x + GameCanvas.screenWidth)
              leftOffset = Screen.Camera.x + GameCanvas.screenWidth - (this.bubble.speechBubble.centerX + this.bubble.speechBubble.width / 2 + 10);
          }
          destX = this.owner.posX + leftOffset;
          destY = this.owner.posY + yOffset;
        }
        this.moveToward(destX, destY - 5);
        this.followPosition();
        if (this.messageQueue.size() > 0)
        {
          if (!this.arrived)
          {
            // arrived latches once the NPC is within 30 pixels on both axes, and stays true across
            // later messages until clearQueue.
            if (MathUtil.abs(this.bubble.posX - destX) < 30 && MathUtil.abs(this.bubble.posY - destY) < 30)
              this.arrived = true;
          }
          else if (this.arrived)
          {
            this.current = (MessageBubble)this.messageQueue.first();
            // A fresh entry is started once: plain text goes to pendingChat for the NPC to pick
            // up, dialogs go through speakList with their items and duration.
            if (this.current.state == -1)
            {
              this.current.state = 0;
              if (!this.current.isDialog)
                this.bubble.pendingChat = this.current.text;
              else
                this.bubble.speakList(this.current.text, this.current.dialogItems, this.current.dialogDuration);
            }
            if (this.bubble.speechBubble != null && this.bubble.speechBubble.content != null)
            {
              // The current message is removed when it ends, so the next queued message follows.
              if (this.bubble.speechBubble.update())
                this.messageQueue.removeAt(0);
            }
            else if (this.bubble.pendingChat == null)
            {
              this.messageQueue.removeAt(0);
            }
          }
        }
        else if (this.messageQueue.size() <= 0)
        {
          // Empty queue: the exit point is straight above the bubble, 60 pixels over the camera's
          // top edge, and the wait start time is recorded.
          this.waiting = true;
          this.anchorX = this.bubble.posX;
          this.anchorY = Screen.Camera.y - 60;
          this.waitStart = GameScreen2.lastFrameTime;
        }
      }
      else if (this.waiting)
      {
        this.followPosition();
        // Leaves only after 1000 ms of frame time.
        if (GameScreen2.lastFrameTime - this.waitStart > 1000L)
        {
          if (!this.autoClose)
          {
            this.moveToward(this.anchorX, this.anchorY);
            // moveToward keeps easing the NPC upward each frame; it hides once it reaches the exit
            // height.
            if (this.bubble.posY <= this.anchorY)
              this.hide();
          }
          else if (!this.finished)
          {
            this.finished = true;
          }
        }
      }
    }
    // The NPC is ticked every frame whenever it exists, even while hidden, because hide keeps the
    // object.
    if (this.bubble != null)
    {
      this.bubble.tick();
      this.bubble.actionState = 2;
    }
  }

  private void moveToward(int destX, int destY)
  {
    // Goals refresh only every fifth frame; on X the NPC stops 20 pixels short on the side it
    // comes from and faces 2 when moving left, 0 when moving right.
    if (GameScreen2.frameCounter % 5 == 0)
    {
      if (this.bubble.posX > destX)
      {
        this.bubble.setFacing(2);
        this.targetX = destX + 20;
      }
      else if (this.bubble.posX < destX)
      {
        this.bubble.setFacing(0);
        this.targetX = destX - 20;
      }
    }
    if (GameScreen2.frameCounter % 5 == 0)
      this.targetY = destY;
    // fixed-point easing toward the target, 4 fractional bits
    if (this.bubble.posY != this.targetY)
    {
      // Twice the remaining gap is added to the accumulator, so the NPC covers about one eighth of
      // the gap per frame; e.g. gap 80 gives 160, a step of 10 and remainder 0.
      this.velocityY = this.targetY - this.bubble.posY << 1;
      this.accumY += this.velocityY;
      this.bubble.posY += this.accumY >> 4;
      this.accumY &= 0xF;
    }
    if (this.bubble.posX != this.targetX)
    {
      this.velocityX = this.targetX - this.bubble.posX << 1;
      this.accumX += this.velocityX;
      this.bubble.posX += this.accumX >> 4;
      this.accumX &= 0xF;
    }
  }

  private void followPosition()
  {
    if (MathUtil.abs(this.bubble.posX - this.targetX) < 30)
    {
      MathUtil.abs(this.bubble.posY - this.targetY);
    }
    this.bubble.actionState = 2;
  }

  /**
   * Empties the queue and marks the NPC for rebuild on the next show.
   */
  public final void hide()
  {
    this.clearQueue();
    this.visible = false;
    this.bubbleNeedsCreate = true;
  }

  public final void clearQueue()
  {
    // Resetting arrived makes the next message wait until the NPC reaches its new goal.
    this.arrived = false;
    this.messageQueue.clear();
  }
}

/*
 * Runs a speech bubble that glides to a creature, or to a point below screen centre, and shows
 * queued messages one at a time. The outer instance owns the bubble sprite, the anchor and the
 * queue, and each queued entry is a separate DialogManager holding one message. showBubble and
 * showDialog add entries and wake the manager. update must then run every frame: it steers the
 * sprite, waits until the sprite is close, shows the head entry and drops it when the sprite
 * reports it done. Once the queue is empty the bubble floats off screen and calls hide, unless it
 * is persistent.
 */
package game9;

import com.team.sttt3.MainCanvas;

public final class DialogManager
{

    private boolean arrived = false;
    public boolean active = false;
    private boolean hiding = true;
    private boolean needsSprite = true;
    private boolean persistent = false;
    public boolean closing = false;
    public boolean visible = true;
    /**
     * Used only on queued entries: -1 means the message has not been handed to the sprite yet, and
     * 0 means it has.
     */
    private byte state;
    public MonsterNpc bubble;
    private Creature anchor;
    private String message;
    private ObjectList lines;
    private int duration;
    private int anchorX = 0;
    private int anchorY = 0;
    private short spriteId = 50;
    private int targetX;
    private int targetY;
    private int accelX;
    private int accelY;
    private int velX;
    private int velY;
    private int restX;
    private int restY;
    private long hideStart;
    private boolean isSpeech;
    /**
     * The entry at the head of the queue. On queued entries this field is never set.
     */
    private DialogManager current;
    private ObjectList messageQueue = new ObjectList("vecMess");

    public DialogManager()
    {
        lines = new ObjectList();
    }

    /**
     * Builds a queue entry. It is not a live manager, so it never gets a sprite or a queue of its
     * own.
     */
    private DialogManager(String message)
    {
        lines = new ObjectList();
        this.message = message;
        state = -1;
    }

    private DialogManager(String message, ObjectList lines, int duration)
    {
        this.lines = new ObjectList();
        this.message = message;
        this.lines = lines;
        this.duration = duration;
        state = -1;
    }

    /**
     * Queues a plain chat message and wakes the bubble. The queue is trimmed before the add, so it
     * holds at most 11 entries and the oldest go first. The persistent flag decides what update
     * does once the queue runs dry.
     */
    public final void showBubble(String message, Creature anchor, boolean persistent)
    {
        if(messageQueue.size() > 10)
            messageQueue.removeAt(0);
        current = new DialogManager(message);
        current.isSpeech = false;
        if(anchor != null)
        {
            this.anchor = anchor;
        } else
        {
            this.anchor = null;
            // With no creature to follow, the bubble aims at the horizontal screen centre and 30
            // px below the vertical centre (-30 + 60). For example, with halfHeight 160 that is
            // camera y + 190.
            anchorX = BaseScreen2.Camera.x + MainCanvas.halfWidth;
            anchorY = (BaseScreen2.Camera.y + MainCanvas.halfHeight) - 30 + 60;
        }
        // The sprite is built once and then reused until hide sets needsSprite again. It starts 20
        // px up and left of the camera origin, so it flies in from off screen.
        if(needsSprite)
        {
            bubble = new MonsterNpc(spriteId, -1000, (byte)2, (byte)1, (short)0, Strings.imageTable[6], (byte)-1, "1,5", null, "", null, BaseScreen2.Camera.x - 20, BaseScreen2.Camera.y - 20, false);
            bubble.displayName = Strings.defaultName;
            bubble.forceVisible = true;
            needsSprite = false;
            bubble.moveBlocked = true;
        }
        visible = true;
        active = true;
        arrived = false;
        hiding = false;
        this.persistent = persistent;
        closing = false;
        messageQueue.add(current);
    }

    /**
     * Queues a dialog with extra lines. Unlike showBubble it always clears persistent, so the
     * bubble leaves after the last message. The entry is stored with a duration of 5.
     */
    public final void showDialog(Creature npc, boolean blocking, String message, ObjectList lines, int duration)
    {
        if(messageQueue.size() > 10)
            messageQueue.removeAt(0);
        current = new DialogManager(message, lines, 5);
        current.isSpeech = true;
        if(npc != null)
        {
            anchor = npc;
        } else
        {
            anchor = null;
            anchorX = BaseScreen2.Camera.x + MainCanvas.halfWidth;
            anchorY = (BaseScreen2.Camera.y + MainCanvas.halfHeight) - 30 + 60;
        }
        if(needsSprite)
        {
            bubble = new MonsterNpc(spriteId, -1000, (byte)2, (byte)0, (short)0, Strings.imageTable[6], (byte)-1, "1,5", null, "", null, BaseScreen2.Camera.x - 20, BaseScreen2.Camera.y - 20, false);
            bubble.displayName = Strings.defaultName;
            bubble.forceVisible = true;
            needsSprite = false;
            bubble.moveBlocked = true;
        }
        visible = true;
        active = true;
        arrived = false;
        hiding = false;
        persistent = false;
        closing = false;
        messageQueue.add(current);
    }

    /**
     * Per-frame driver with two phases. While showing, it tracks the anchor and works through the
     * queue. While hiding, it waits 1000 ms and then either slides away and hides, or marks
     * closing when persistent.
     */
    public final void update()
    {
        if(active)
            if(!hiding)
            {
                int x = anchorX;
                int y = anchorY;
                int offX = 0;
                int offY = 0;
                if(anchor != null)
                {
                    if(bubble.hitBox != null)
                    {
                        // keep the bubble inside the visible screen area
                        if(bubble.hitBox.y - bubble.hitBox.height - 50 < BaseScreen2.Camera.y)
                            offY = MathUtil.abs(bubble.hitBox.y - bubble.hitBox.height - 50 - BaseScreen2.Camera.y);
                        if(bubble.hitBox.centerX - (bubble.hitBox.width / 2) < BaseScreen2.Camera.x)
                            offX = MathUtil.abs(bubble.hitBox.centerX - bubble.hitBox.width / 2 - 10 - BaseScreen2.Camera.x);
                        else
                        if(bubble.hitBox.centerX + bubble.hitBox.width / 2 > BaseScreen2.Camera.x + MainCanvas.screenWidth)
                            offX = (BaseScreen2.Camera.x + MainCanvas.screenWidth) - (bubble.hitBox.centerX + (bubble.hitBox.width / 2) + 10);
                    }
                    // The offsets push the target back inside the screen. The sprite's box is
                    // checked, not the anchor's, so the correction takes effect on a later frame.
                    x = anchor.posX + offX;
                    y = anchor.posY + offY;
                }
                // The sprite aims 5 px above the target, but the arrival test below measures
                // against the unshifted x and y.
                moveTowards(x, y - 5);
                keepAlive();
                if(messageQueue.size() > 0)
                {
                    // Nothing is shown until the sprite is within 30 px of the target on both
                    // axes. After that it counts as arrived for the rest of the queue.
                    if(!arrived)
                    {
                        if(MathUtil.abs(bubble.posX - x) < 30 && MathUtil.abs(bubble.posY - y) < 30)
                            arrived = true;
                    } else
                    if(arrived)
                    {
                        current = (DialogManager)messageQueue.first();
                        // The entry is handed to the sprite only once. The state change stops the
                        // same text from being set again on each frame until the entry leaves the
                        // queue.
                        if(current.state == -1)
                        {
                            current.state = 0;
                            if(!current.isSpeech)
                            {
                                bubble.chatText = current.message;
                            } else
                            {
                                bubble.setDialog(current.message, current.lines, current.duration);
                            }
                        }
                        // The message leaves the queue once the sprite reports it is done, whether
                        // its dialog box is finished or its chat text has gone; the next follows.
                        if(bubble.hitBox != null && bubble.hitBox.sprite != null)
                        {
                            if(bubble.hitBox.isVisibleNow())
                                messageQueue.removeAt(0);
                        } else
                        if(bubble.chatText == null)
                            messageQueue.removeAt(0);
                    }
                } else
                if(messageQueue.size() <= 0)
                {
                    hiding = true;
                    restX = bubble.posX;
                    // The rest point is 60 px above the top of the camera, straight above the
                    // bubble's current x.
                    restY = BaseScreen2.Camera.y - 60;
                    hideStart = GameCanvas.lastFrameMillis;
                }
            } else
            if(hiding)
            {
                keepAlive();
                if(GameCanvas.lastFrameMillis - hideStart > 1000L)
                    if(!persistent)
                    {
                        moveTowards(restX, restY);
                        // Hides as soon as the sprite's y reaches the rest y, so the slide ends
                        // off screen.
                        if(bubble.posY <= restY)
                            hide();
                    } else
                    {
                        if(!closing)
                            closing = true;
                    }
            }
        // The sprite is ticked even after hide clears active, so it keeps animating along its last
        // path until a new message rebuilds it.
        if(bubble != null)
        {
            bubble.tick();
            bubble.state = 2;
        }
    }

    /**
     * Each call moves the sprite an eighth of the way to its target. The difference is doubled
     * into accel, added to vel, and vel >> 4 is applied; the low four bits stay in vel as a
     * remainder. Worked example: 40 px away gives accel 80, the sprite moves 5 px, and 80 & 15
     * leaves 0.
     */
    private void moveTowards(int x, int y)
    {
        // The target is refreshed only on every fifth frame. It is set 20 px short on the side the
        // sprite comes from, so the sprite hovers beside the anchor and does not sit on top of it.
        if(GameCanvas.frameCounter % 5 == 0)
            if(bubble.posX > x)
            {
                bubble.setFacing(2);
                targetX = x + 20;
            } else
            if(bubble.posX < x)
            {
                bubble.setFacing(0);
                targetX = x - 20;
            }
        if(GameCanvas.frameCounter % 5 == 0)
            targetY = y;
        if(bubble.posY != targetY)
        {
            accelY = (targetY - bubble.posY) << 1;
            velY += accelY;
            bubble.posY += velY >> 4;
            velY &= 0xf;
        }
        if(bubble.posX != targetX)
        {
            accelX = (targetX - bubble.posX) << 1;
            velX += accelX;
            bubble.posX += velX >> 4;
            velX &= 0xf;
        }
    }

    private void keepAlive()
    {
        if(MathUtil.abs(bubble.posX - targetX) < 30)
            MathUtil.abs(bubble.posY - targetY);
        bubble.state = 2;
    }

    /**
     * Ends the whole session. It empties the queue and sets needsSprite, so the next showBubble or
     * showDialog builds a fresh sprite at the camera corner.
     */
    public final void hide()
    {
        clearQueue();
        active = false;
        needsSprite = true;
    }

    public final void clearQueue()
    {
        arrived = false;
        messageQueue.clear();
    }

}

/*
 * Drives a floating speaker, an Npc kept in bubbleSprite, that carries queued messages to an
 * entity or a screen point. The public instance is the controller. Private instances built by the
 * other constructors are queue entries holding text, an optional message list and a state of -1
 * until shown. showMessage and showMessageList add an entry, set the anchor and build the Npc when
 * needsSprite is set. update, called each frame, eases the Npc toward the anchor, hands over the
 * head entry once within 30 px, pops it when shown, and with an empty queue starts the return that
 * ends in hide or in finished.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class SpeechBubble2 {
    public Npc bubbleSprite;
    private short speed = 50;
    private int targetX;
    private int targetY;
    private int velocityX;
    private int deltaX;
    private int accumX;
    private int accumY;
    private int anchorX;
    private int anchorY;
    private byte state;
    private String text;
    private boolean arrived = false;
    public boolean active = false;
    private boolean returning = true;
    private boolean needsSprite = true;
    private boolean fromPlayer = false;
    public boolean finished = false;
    public boolean visible = true;
    private ItemList queue = new ItemList("vecMess");
    private SpeechBubble2 current;
    private long startTime;
    private GameEntity anchor;
    private boolean instant;
    private int delay;
    private ItemList messages = new ItemList();
    private int offsetX = 0;
    private int offsetY = 0;

    public SpeechBubble2() {
    }

    private SpeechBubble2(String s) {
        this.text = s;
        state = -1;
    }

    private SpeechBubble2(String s, ItemList vector, int n) {
        this.text = s;
        this.messages = vector;
        this.delay = n;
        state = -1;
    }

    public final void showMessage(String text, GameEntity entity, boolean isRequest) {
        // The queue is trimmed from the head before each add, so it never holds more than 11
        // entries.
        if (this.queue.size() > 10) {
            this.queue.removeAt(0);
        }
        this.current = new SpeechBubble2(text);
        this.current.instant = false;
        if (entity != null) {
            this.anchor = entity;
        } else {
            this.anchor = null;
            // With no entity, the point is fixed at the camera's centre plus 30 px down. It is
            // captured now, so it does not follow later camera moves.
            this.offsetX = GameScreen3.Camera.x + GameCanvas.halfWidth;
            this.offsetY = GameScreen3.Camera.y + GameCanvas.halfHeight + 30;
        }
        if (this.needsSprite) {
            // The Npc is created only on first use or after hide, starting 20 px above and left of
            // the camera origin, so it flies in from there.
            this.bubbleSprite = new Npc(this.speed, -1000, (byte) 2, (byte) 1,
                    (short) 0, Strings.labelTexts[6], (byte) -1, "1,5",
                    null, "", null,
                    GameScreen3.Camera.x - 20, GameScreen3.Camera.y - 20, false);
            this.bubbleSprite.displayName = Strings.defaultLabel;
            this.bubbleSprite.forceVisible = true;
            this.needsSprite = false;
            this.bubbleSprite.isMoveBlocked = true;
        }
        this.visible = true;
        this.active = true;
        this.arrived = false;
        this.returning = false;
        this.fromPlayer = isRequest;
        this.finished = false;
        this.queue.add(this.current);
    }

    public final void showMessageList(GameEntity entity, boolean isRequest, String text, ItemList list, int i) {
        if (this.queue.size() > 10) {
            this.queue.removeAt(0);
        }
        // List entries always carry a delay of 5 and are shown through setMessageList rather than
        // pendingChat.
        this.current = new SpeechBubble2(text, list, 5);
        this.current.instant = true;
        if (entity != null) {
            this.anchor = entity;
        } else {
            this.anchor = null;
            this.offsetX = GameScreen3.Camera.x + GameCanvas.halfWidth;
            this.offsetY = GameScreen3.Camera.y + GameCanvas.halfHeight + 30;
        }
        if (this.needsSprite) {
            this.bubbleSprite = new Npc(this.speed, -1000, (byte) 2, (byte) 0,
                    (short) 0, Strings.labelTexts[6], (byte) -1, "1,5",
                    null, "", null,
                    GameScreen3.Camera.x - 20, GameScreen3.Camera.y - 20, false);
            this.bubbleSprite.displayName = Strings.defaultLabel;
            this.bubbleSprite.forceVisible = true;
            this.needsSprite = false;
            this.bubbleSprite.isMoveBlocked = true;
        }
        this.visible = true;
        this.active = true;
        this.arrived = false;
        this.returning = false;
        this.fromPlayer = false;
        this.finished = false;
        this.queue.add(this.current);
    }

    public final void update() {
        SpeechBubble2 self = this;
        if (self.active) {
            if (!self.returning) {
                // i4 and i5 shift the target so the Npc's name bubble stays on screen. i5 pushes
                // it down by however far its top (posY - offset - 50) lies above the camera. i4
                // pushes it right past the left edge, with a 10 px margin, or left, as a negative
                // value, past the right edge.
                int i2 = self.offsetX;
                int i3 = self.offsetY;
                int i4 = 0;
                int i5 = 0;
                if (self.anchor != null) {
                    if (self.bubbleSprite.nameBubble != null) {
                        if (self.bubbleSprite.nameBubble.posY - self.bubbleSprite.nameBubble.offset - 50 < GameScreen3.Camera.y) {
                            i5 = MathUtil.abs(self.bubbleSprite.nameBubble.posY - self.bubbleSprite.nameBubble.offset - 50 - GameScreen3.Camera.y);
                        }
                        if (self.bubbleSprite.nameBubble.posX - self.bubbleSprite.nameBubble.width / 2 < GameScreen3.Camera.x) {
                            i4 = MathUtil.abs(self.bubbleSprite.nameBubble.posX - self.bubbleSprite.nameBubble.width / 2 - 10 - GameScreen3.Camera.x);
                        } else if (self.bubbleSprite.nameBubble.posX + self.bubbleSprite.nameBubble.width / 2 > GameScreen3.Camera.x + GameCanvas.screenWidth) {
                            i4 = GameScreen3.Camera.x + GameCanvas.screenWidth - (self.bubbleSprite.nameBubble.posX + self.bubbleSprite.nameBubble.width / 2 + 10);
                        }
                    }
                    i2 = self.anchor.posX + i4;
                    i3 = self.anchor.posY + i5;
                }
                self.moveTo(i2, i3 - 5);
                self.faceTarget();
                if (self.queue.size() > 0) {
                    // Messages wait until the Npc is within 30 px of the anchor on both axes.
                    if (!self.arrived) {
                        if (MathUtil.abs(self.bubbleSprite.posX - i2) < 30
                                && MathUtil.abs(self.bubbleSprite.posY - i3) < 30) {
                            self.arrived = true;
                        }
                    } else if (self.arrived) {
                        self.current = (SpeechBubble2) self.queue.first();
                        // State -1 means the entry has not yet been handed to the Npc; setting 0
                        // passes each entry exactly once even though this runs every frame.
                        if (self.current.state == -1) {
                            self.current.state = 0;
                            if (!self.current.instant) {
                                self.bubbleSprite.pendingChat = self.current.text;
                            } else {
                                self.bubbleSprite.setMessageList(self.current.text, self.current.messages, self.current.delay);
                            }
                        }
                        // Only the head message is removed once the current bubble reports ready,
                        // so later queued messages are still spoken.
                        if (self.bubbleSprite.nameBubble != null && self.bubbleSprite.nameBubble.content != null) {
                            if (self.bubbleSprite.nameBubble.isReady()) {
                                self.queue.removeAt(0);
                            }
                        } else if (self.bubbleSprite.pendingChat == null) {
                            self.queue.removeAt(0);
                        }
                    }
                } else if (self.queue.size() <= 0) {
                    // Once the queue is empty, the return starts from the current x toward 60 px
                    // above the camera top, timed from now.
                    self.returning = true;
                    self.anchorX = self.bubbleSprite.posX;
                    self.anchorY = GameScreen3.Camera.y - 60;
                    self.startTime = GameScreen2.frameTimeMillis;
                }
            } else if (self.returning) {
                self.faceTarget();
                // After a 1 s pause, messages not from the player fly the Npc up and hide it once
                // it passes anchorY. Player messages only set finished and leave the Npc in place.
                if (GameScreen2.frameTimeMillis - self.startTime > 1000L) {
                    if (!self.fromPlayer) {
                        self.moveTo(self.anchorX, self.anchorY);
                        if (self.bubbleSprite.posY <= self.anchorY) {
                            self.hide();
                        }
                    } else if (!self.finished) {
                        self.finished = true;
                    }
                }
            }
        }
        if (this.bubbleSprite != null) {
            this.bubbleSprite.update();
            // actionState is forced back to 2 after the Npc's own update on every frame.
            this.bubbleSprite.actionState = 2;
        }
    }

    /**
     * Eases the Npc toward (x, y). Every fifth frame it retargets, stopping 20 px short of x on
     * the side it comes from and turning to face it. Each axis adds twice the remaining gap to an
     * accumulator in sixteenths of a pixel, moves by the whole pixels and keeps the low 4 bits. A
     * gap of 80 therefore moves 10 px, about an eighth of the gap per frame.
     */
    private void moveTo(int x, int y) {
        if (GameScreen2.frameCount % 5 == 0) {
            if (this.bubbleSprite.posX > x) {
                this.bubbleSprite.setDirection(2);
                this.targetX = x + 20;
            } else if (this.bubbleSprite.posX < x) {
                this.bubbleSprite.setDirection(0);
                this.targetX = x - 20;
            }
        }
        if (GameScreen2.frameCount % 5 == 0) {
            this.targetY = y;
        }
        SpeechBubble2 self = this;
        if (self.bubbleSprite.posY != self.targetY) {
            self.deltaX = self.targetY - self.bubbleSprite.posY << 1;
            self.accumY += self.deltaX;
            self.bubbleSprite.posY += self.accumY >> 4;
            self.accumY &= 0xf;
        }
        if (self.bubbleSprite.posX != self.targetX) {
            self.velocityX = self.targetX - self.bubbleSprite.posX << 1;
            self.accumX += self.velocityX;
            self.bubbleSprite.posX += self.accumX >> 4;
            self.accumX &= 0xf;
        }
    }

    private void faceTarget() {
        if (MathUtil.abs(this.bubbleSprite.posX - this.targetX) < 30) {
            MathUtil.abs(this.bubbleSprite.posY - this.targetY);
        }
        this.bubbleSprite.actionState = 2;
    }

    /**
     * Empties the queue and deactivates the bubble. needsSprite makes the next message build a new
     * Npc, while update keeps updating the old one until then.
     */
    public final void hide() {
        clearBubble();
        active = false;
        needsSprite = true;
    }

    /**
     * Leaves active unchanged, so an active bubble whose queue is cleared begins returning on the
     * next update.
     */
    public final void clearBubble() {
        arrived = false;
        queue.clear();
    }
}

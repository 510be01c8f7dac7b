/*
 * Queues chat messages and shows them through a helper Monster. The Monster flies to the speaker,
 * or to a point near the screen centre when there is no speaker, and displays each queued text in
 * turn. showMessage and showMessageList enqueue entries, which are themselves MessageBubble
 * instances with state -1 until shown, and create the follower lazily. update, called each frame,
 * moves the follower with moveTowards, pops finished entries and, once the queue is empty, flies
 * the follower to 60 pixels above the camera and hides it. hide and reset clear the queue, and
 * after hide the next show creates a fresh follower.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class MessageBubble {
    public Monster follower;
    private short moveSpeed = 50;
    /**
     * Easing target, refreshed every fifth frame by moveTowards; it is separate from the local
     * targetX/targetY in update.
     */
    private int  targetX;
    private int  targetY;
    private int  accelX;
    private int  accelY;
    /**
     * Carry the sub-step remainder, 0 to 15, between frames in 4-bit fixed point.
     */
    private int  fracX;
    private int  fracY;
    /**
     * Where the follower flies once the queue is empty: its own x, at 60 pixels above the camera.
     */
    private int  homeX;
    private int  homeY;
    /**
     * -1 for an entry not yet shown, 0 once update has handed its text to the follower.
     */
    private byte state;
    private String text;
    /**
     * Set once the follower is within 30 pixels of the target on both axes; it stays set for later
     * messages until reset.
     */
    private boolean arrived;
    public boolean active;
    private boolean returning;
    private boolean needsFollower;
    /**
     * Keeps the follower in place after the queue empties; update then only sets dismissed.
     */
    private boolean persistent;
    public boolean dismissed;
    public boolean shown;
    private ObjectList messages = new ObjectList("vecMess");
    private MessageBubble current;
    private long idleStart;
    private Creature owner;
    private boolean isList;
    private int displayTicks;
    private ObjectList textList = new ObjectList();
    /**
     * Target used when a message has no speaker: the screen centre, 30 pixels lower, in world
     * coordinates.
     */
    private int anchorX = 0;
    private int anchorY = 0;

    public MessageBubble() {
        arrived = false;
        active = false;
        returning = true;
        needsFollower = true;
        persistent = false;
        dismissed = false;
        shown = true;
    }

    private MessageBubble(String text) {
        this.arrived = false;
        this.active = false;
        this.returning = true;
        this.needsFollower = true;
        this.persistent = false;
        this.dismissed = false;
        this.shown = true;

        this.text = text;
        state = -1;
    }

    /**
     * Queue entry for a framed list, passed to follower.showChat with the given ticks.
     */
    private MessageBubble(String text, ObjectList list, int ticks) {
        this.arrived = false;
        this.active = false;
        this.returning = true;
        this.needsFollower = true;
        this.persistent = false;
        this.dismissed = false;
        this.shown = true;

        this.text = text;
        this.textList = list;
        this.displayTicks = ticks;
        state = -1;
    }

    public final void showMessage(String text, Creature speaker, boolean persist) {
        // The oldest entry is dropped only when more than 10 are queued, so the queue never holds
        // more than 11. Entries already queued stay ahead of the new one.
        if (messages.size() > 10) {
            messages.removeAt(0);
        }
        current = new MessageBubble(text);
        current.isList = false;

        if (speaker != null) {
            owner = speaker;
        } else {
            owner = null;
            anchorX = (MainScreen.worldCamera.x + GameLoopCanvas.halfWidth);
            anchorY = (MainScreen.worldCamera.y + GameLoopCanvas.halfHeight + 30);
        }
        if (needsFollower) {
            // The follower starts 20 pixels past the top-left corner of the camera view, so it
            // flies in.
            follower = new Monster(moveSpeed, -1000, (byte) 2, (byte) 1, (short) 0, Images.charNames[6], (byte) -1, "1,5", null, "", null, (MainScreen.worldCamera.x - 20), (MainScreen.worldCamera.y - 20), false);
            follower.displayName = Images.but;
            follower.forceDraw = true;
            needsFollower = false;
            follower.stopMoving = true;
        }
        shown = true;
        active = true;
        arrived = false;
        returning = false;
        persistent = persist;
        dismissed = false;
        messages.add(current);
    }

    /**
     * Like showMessage, except that the entry carries linesList and a fixed 5 ticks, is never
     * persistent, and its follower gets 0 rather than 1 as the fourth Monster argument.
     */
    public final void showMessageList(Creature speaker, boolean showReader, String text, ObjectList linesList, int i) {
        if (this.messages.size() > 10) {
            this.messages.removeAt(0);
        }
        this.current = new MessageBubble(text, linesList, 5);
        this.current.isList = true;

        if (speaker != null) {
            this.owner = speaker;
        } else {
            this.owner = null;
            this.anchorX = (MainScreen.worldCamera.x + GameLoopCanvas.halfWidth);
            this.anchorY = (MainScreen.worldCamera.y + GameLoopCanvas.halfHeight + 30);
        }
        if (this.needsFollower) {
            this.follower = new Monster(this.moveSpeed, -1000, (byte) 2, (byte) 0, (short) 0, Images.charNames[6], (byte) -1, "1,5", null, "", null, (MainScreen.worldCamera.x - 20), (MainScreen.worldCamera.y - 20), false);
            this.follower.displayName = Images.but;
            this.follower.forceDraw = true;
            this.needsFollower = false;
            this.follower.stopMoving = true;
        }
        shown = true;
        this.active = true;
        this.arrived = false;
        this.returning = false;
        this.persistent = false;
        this.dismissed = false;
        this.messages.add(this.current);
    }

    public final void update() {
        MessageBubble self = this;
        int targetX = 0;
        int targetY = 0;

        if (self.active) {
            if (!self.returning) {
                targetX = self.anchorX;
                targetY = self.anchorY;

                int x = 0;
                int y = 0;

                if (self.owner != null) {
                    // Keep the bubble inside the visible screen
                    if (self.follower.chatBubble != null) {
                        if (self.follower.chatBubble.y - self.follower.chatBubble.height - 50 < MainScreen.worldCamera.y) {
                            // Shifts the target so the follower's bubble stays in view. If the
                            // bubble top, 50-pixel margin included, is 20 pixels above the camera,
                            // the target moves 20 pixels down. The side checks move it right past
                            // the left edge, or left (a negative x) past the right edge, with a
                            // 10-pixel margin.
                            y = Utils.abs(self.follower.chatBubble.y - self.follower.chatBubble.height - 50 - MainScreen.worldCamera.y);
                        }

                        if (self.follower.chatBubble.x - self.follower.chatBubble.width / 2 < MainScreen.worldCamera.x) {
                            x = Utils.abs(self.follower.chatBubble.x - self.follower.chatBubble.width / 2 - 10 - MainScreen.worldCamera.x);
                        } else if (self.follower.chatBubble.x + self.follower.chatBubble.width / 2 > MainScreen.worldCamera.x + GameLoopCanvas.screenWidth) {
                            x = MainScreen.worldCamera.x + GameLoopCanvas.screenWidth - (self.follower.chatBubble.x + self.follower.chatBubble.width / 2 + 10);
                        }
                    }
                    targetX = (self.owner.posX + x);
                    targetY = (self.owner.posY + y);
                }
                // The follower aims 5 pixels above the target, but arrival is tested against the
                // unshifted target with a 30-pixel tolerance.
                self.moveTowards(targetX, targetY - 5);
                self.faceTarget();
                if (self.messages.size() > 0) {
                    if (!self.arrived) {
                        if (Utils.abs(self.follower.posX - targetX) < 30 && Utils.abs(self.follower.posY - targetY) < 30) {
                            self.arrived = true;
                        }
                    } else if (self.arrived) {
                        self.current = (MessageBubble) self.messages.first();
                        // Each entry is handed to the follower only once; later frames wait for it
                        // to finish.
                        if (self.current.state == -1) {
                            self.current.state = 0;
                            if (!self.current.isList) {
                                self.follower.chatText = self.current.text;
                            } else {
                                self.follower.showChat(self.current.text, self.current.textList, self.current.displayTicks);
                            }
                        }
                        // A framed bubble is finished when it reports done; plain text is finished
                        // when the follower clears chatText. Either way the head leaves the queue,
                        // and the next message follows.
                        if ((self.follower.chatBubble != null) && (self.follower.chatBubble.lines != null)) {
                            if (self.follower.chatBubble.advancePage()) {
                                self.messages.removeAt(0);
                            }
                        } else if (self.follower.chatText == null) {
                            self.messages.removeAt(0);
                        }
                    }
                } else if (self.messages.size() <= 0) {
                    self.returning = true;
                    self.homeX = self.follower.posX;
                    self.homeY = MainScreen.worldCamera.y - 60;
                    // idleStart begins the one-second wait in the returning branch.
                    self.idleStart = GameCanvas.lastFrameTime;
                }
            } else if (self.returning) {
                self.faceTarget();
                // After one second, a normal bubble flies up and hides once at or above homeY; a
                // persistent one stays and only flags dismissed.
                if (GameCanvas.lastFrameTime - self.idleStart > 1000) {
                    if (!self.persistent) {
                        self.moveTowards(self.homeX, self.homeY);
                        if (self.follower.posY <= self.homeY) {
                            self.hide();
                        }
                    } else if (!self.dismissed) {
                        self.dismissed = true;
                    }
                }
            }
        }
        // Runs every frame, even when inactive, as long as a follower exists.
        if (follower != null) {
            follower.updateTimer();
            follower.state = 2;
        }
    }

    private void moveTowards(int destX, int destY)
    {
        MessageBubble self = this;
        // Every fifth frame the aim is renewed: X stops 20 pixels short on the side the follower
        // is coming from, and the follower turns towards the destination. When the follower is
        // level in x, targetX keeps its old value.
        if (GameCanvas.frameCounter % 5 == 0) {
            if (follower.posX > destX) {
                follower.setFacing(2);
                targetX = destX + 20;
            } else if (follower.posX < destX) {
                follower.setFacing(0);
                targetX = destX - 20;
            }
        }
        if (GameCanvas.frameCounter % 5 == 0) {
            targetY = destY;
        }
        // Ease towards the target using 4-bit fixed point remainders
        if (self.follower.posY != self.targetY) {
            // Shift binds looser than minus, so this is twice the remaining distance, and >> 4 of
            // the running sum moves about 1/8 of it per frame. 80 pixels give 160, a 10-pixel step
            // with remainder 0; 5 pixels give 10, no step, then 20 on the next frame, a 1-pixel
            // step with 4 kept.
            self.accelY = (self.targetY - self.follower.posY << 1);
            self.fracY += self.accelY;
            self.follower.posY += self.fracY >> 4;
            // & 15 keeps a remainder of 0 to 15 even for negative sums, matching the floor of the
            // arithmetic shift: -160 gives a step of -10 and remainder 0.
            self.fracY &= 15;
        }
        if (self.follower.posX != self.targetX) {
            self.accelX = (self.targetX - self.follower.posX << 1);
            self.fracX += self.accelX;
            self.follower.posX += self.fracX >> 4;
            self.fracX &= 15;
        }
    }

    private void faceTarget() {
        int distance = Utils.abs(follower.posX - targetX);
        if (distance < 30) {
            distance = Utils.abs(follower.posY - targetY);
        }
        follower.state = 2;
    }

    /**
     * Ends display at once, without the flight back; update keeps ticking the old follower until
     * the next show replaces it.
     */
    public final void hide()
    {
        reset();
        active = false;
        needsFollower = true;
    }

    /**
     * Clears the queue without deactivating; if the bubble is still delivering, update starts the
     * return flight on its next call.
     */
    public final void reset()
    {
        arrived = false;
        messages.clear();
    }
}

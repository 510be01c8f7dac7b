/*
 * An actor with 10 hit points that runs queued ItemSlot actions one at a time. enqueue adds a
 * slot. update takes the oldest slot when none is pending and commits it each tick until it
 * reports ready. onHit and onTick first try to remove this actor from the main character's queue.
 * onDeath opens or finishes the box, but only when the actor is ready and the shop screen is free.
 */
package game4;

public final class MessageBox extends Actor {

    public MessageBox(int x, String name, byte stateA, byte stateB, int ownerId, int clothId) {
        // Passes 10 and 16 as the last two superclass arguments. It then clears the movement
        // counters, lock and display flags and the move queue, so a new box starts with no pending
        // movement.
        super(x, (byte)0, name, stateA, stateB, ownerId, clothId, 10, 16);
        this.baseFlag = this.computeBase();
        this.setState(0);
        this.moveCount = 0;
        this.moveTicks = 0;
        this.lockedA = false;
        this.lockedB = false;
        this.lockedC = false;
        this.shownFlag = false;
        this.extraFlag = false;
        this.setMode(0);
        this.moveQueue.clear();
        this.hp = 10;
        this.maxHp = 10;
        this.ownerId = ownerId;
        this.setBounds((short)0, (short)4, (short)5, (short)6, (short)3, (short)1);
        this.queueCap = 10;
        this.scrollIndex = 0;
        this.initDefaults();
    }

    public final void update() {
        super.update();
        this.setFlags(false, false);
        this.tickAnimation();
        if (!this.dead) {
            // Slots run in FIFO order: the oldest queued slot becomes pending only when no other
            // slot is pending.
            if (this.pendingSlot == null) {
                Actor self = this;
                if (this.slotQueue.size() > 0) {
                    self.pendingSlot = (ItemSlot)self.slotQueue.get(0);
                    self.resetTimers();
                    self.slotQueue.remove(0);
                }
            }

            // The pending slot is committed every tick until it reports ready. It is then dropped,
            // so the next slot starts on the following tick.
            if (this.pendingSlot != null) {
                if (this.pendingSlot.ready) {
                    this.pendingSlot = null;
                } else {
                    this.pendingSlot.commit();
                }
            }
        }
    }

    public final void render(ScaledGraphics g) {
        super.render(g);
        this.drawBody(g, this.scrollIndex);
    }

    public final void onHit() {
        // If the main character had this actor queued, the hit only removes it and flushes the
        // queue; otherwise the hit triggers onDeath.
        if (GameScreen.mainChar.removeQueued(this)) {
            GameCanvas.pointerClicked[0] = false;
            GameScreen.mainChar.flushQueue();
        } else {
            this.onDeath();
            GameCanvas.pointerClicked[0] = false;
        }
    }

    public final void onTick(int slot) {
        if (GameScreen.mainChar.removeQueued(this)) {
            GameScreen.mainChar.moveToSlot(slot);
        } else if (slot == 10) {
            this.onDeath();
        } else {
            GameScreen.mainChar.advanceQueue();
        }
    }

    public final void onDeath() {
        // Ignored unless the actor is ready and the shop screen is neither busy nor locked. State
        // 2 finishes the box, and any other state opens it.
        if (this.ready && !GameCanvas.shopScreen.isBusy() && !GameCanvas.shopScreen.isLocked()) {
            super.onDeath();
            if (this.state == 2) {
                this.finishBox();
            } else {
                this.openBox();
            }
        }
    }

    public final void showMessage(SkillSlotInfo info, ObjectList mastery) {
        this.skillPlayer = new SkillPlayer(info, this, mastery);
        this.resetTimers();
        this.setMode(2);
        this.shownFlag = true;
    }

    public final void enqueue(SkillSlotInfo info, ObjectList mastery) {
        // Jump to the last queued position before queuing the new slot
        if (this.moveQueue.size() > 0) {
            this.currentPos = (PosData)this.moveQueue.last();
            this.posX = this.currentPos.col;
            this.posY = this.currentPos.row;
            if (!this.lockedA && !this.lockedC) {
                this.setMode(0);
            }

            this.moveCount = 0;
            this.moveTicks = 0;
            this.idleFlag = false;
            this.hasNext = true;
            this.hasPrev = false;
            this.moveQueue.clear();
        }

        // Any slot still pending is committed before the new slot is queued behind the others.
        if (this.pendingSlot != null) {
            this.pendingSlot.commit();
        }

        this.slotQueue.add(new ItemSlot(this, mastery, info));
    }
}

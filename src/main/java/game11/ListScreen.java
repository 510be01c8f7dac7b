/*
 * A non-player creature that runs queued actions one at a time and opens a menu when the player
 * interacts with it. onMapEvent stops any walk, commits the running action and queues a new
 * ItemSlot in skillFires. tick then moves the head of that queue into menuTarget and commits it
 * every frame until it reports completed. Idle and event callbacks defer to ActionQueue.current
 * when this creature is its target, and otherwise fall through to onSpecial.
 */
package game11;

public final class ListScreen extends Creature {
    public ListScreen(int id, String name, byte category, byte variant, int spawnX, int data) {
        // The final arguments 10 and 16 go to Creature. The rest of the constructor puts the
        // creature at rest, with 10 of 10 hit points and a fixed set of parts.
        super(id, (byte)0, name, category, variant, spawnX, data, 10, 16);
        SlideCurve curve = resetTimer();
        this.moveSpeed = curve;
        this.setFacing(0);
        this.velX = 0;
        this.velY = 0;
        this.isFalling = false;
        this.inWater = false;
        this.isJumping = false;
        this.isBusy = false;
        this.isLocal = false;
        this.setAction(0);
        this.moveQueue.clear();
        this.curHp = 10;
        this.maxHpCap = 10;
        this.spawnX = spawnX;
        this.setParts((short)0, (short)4, (short)5, (short)6, (short)3, (short)1);

        this.bubbleOffset = 10;
        this.mood = 0;
        this.checkQuestFlag();
    }

    public final void tick() {
        super.tick();
        this.updatePath(false, false);
        this.tick7();
        if(!this.isDead) {
            // Only one queued action runs at a time. The next one is taken from the head of
            // skillFires only once menuTarget is empty.
            if(this.menuTarget == null && this.skillFires.size() > 0) {
                this.menuTarget = (ItemSlot)this.skillFires.get(0);
                this.resetAnim();
                this.skillFires.removeAt(0);
            }

            if(this.menuTarget != null) {
                // A completed action is dropped and the frame ends here, so the next queued action
                // starts on the following tick.
                if(this.menuTarget.completed) {
                    this.menuTarget = null;
                    return;
                }

                this.menuTarget.commit();
            }
        }

    }

    public final void renderHud(ScaledGraphics g) {
        super.renderHud(g);
        drawAll(g, this.mood);
    }

    public final void onIdle() {
        if(ActionQueue.current.isTarget(this)) {
            GameScreen2.pointerDragged[0] = false;
            ActionQueue.current.handleTargetIdle();
        } else {
            this.onSpecial();
            GameScreen2.pointerDragged[0] = false;
        }
    }

    public final void onEvent(int event) {
        if(ActionQueue.current.isTarget(this)) {
            ActionQueue.current.handleTargetEvent(event);
        } else if(event == 10) {
            this.onSpecial();
        } else {
            ActionQueue.current.handleUntargetedEvent();
        }
    }

    public final void onSpecial() {
        // Does nothing while a dialog is open or busy. Type 2 opens the main menu; every other
        // type opens the alternate one.
        if(this.interactive && !GameScreen2.dialog.isOpen() && !GameScreen2.dialog.isBusy()) {
            super.onSpecial();
            if(this.type == 2) {
                this.openMenu();
            } else {
                this.openOtherMenu();
            }
        }
    }

    public final void onDyEvent(SkillInfo info, ObjectList targets) {
        attackPlan = new SkillEffect2(info, this, targets);
        this.resetAnim();
        this.setAction(2);
        this.isBusy = true;
    }

    public final void onMapEvent(SkillInfo info, ObjectList targets) {
        if(this.moveQueue.size() > 0) {
            // Snaps the creature to the last queued step and clears all motion, so the new action
            // starts where the walk would have ended.
            this.currentStep = (ChatEntry)this.moveQueue.last();
            this.posX = this.currentStep.x;
            this.posY = this.currentStep.y;
            if(!this.isFalling && !this.isJumping) {
                this.setAction(0);
            }

            this.velX = 0;
            this.velY = 0;
            this.isPathing = false;
            this.skipStep = true;
            this.pausedMove = false;
            this.moveQueue.clear();
        }

        // Any running action is committed before the new one is queued behind it.
        if(this.menuTarget != null) {
            this.menuTarget.commit();
        }

        this.skillFires.add(new ItemSlot(this, targets, info));
    }
}

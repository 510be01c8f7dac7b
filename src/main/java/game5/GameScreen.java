/*
 * A creature driven once per frame. The constructor resets it to an idle state: 10 hit points,
 * state 0, an empty move queue and rank 0. updateTimer first runs the base timer, path and
 * animation updates, then runs queued PendingActions one at a time; onServerAttack fills that
 * queue. Taps and slot keys let the local player attack when canAttack allows it, and otherwise
 * fall back to interact.
 */
package game5;

public final class GameScreen extends Creature {
	public boolean interactive = true;

	public GameScreen(int id, String name, byte kind, byte style, int homeX, int homeY) {
		// The base constructor gets (byte) 0 and fixed sizes 10 and 16. The body then clears
		// movement, status flags and queues so a new instance starts idle.
		super(id, (byte) 0, name, kind, style, homeX, homeY, 10, 16);
		this.speed = this.defaultSpeed();
		this.setFacing(0);
		this.velX = 0;
		this.velY = 0;
		this.frozen = false;
		this.isHidden = false;
		this.stunned = false;
		this.isBusy = false;
		this.isMarked = false;
		this.setState(0);
		this.moveQueue.clear();
		this.hp = 10;
		this.maxHp = 10;
		this.homeX = homeX;
		this.setParts((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);
		this.idleRange = 10;
		this.rank = 0;
		this.updateQuestIndicator();
	}
	
	public final void updateTimer() {
		super.updateTimer();
		super.updatePath(false, false);
		super.updateAnimation();
		if (!this.isDead) {
			// A new action is dequeued only when none is running, so at most one PendingAction is
			// active at a time. The animation is reset before it starts.
			if (this.currentAction == null && this.actionQueue.size() > 0) {
				this.currentAction = (PendingAction) this.actionQueue.get(0);
				super.resetAnim();
				this.actionQueue.removeAt(0);
			}

			if (this.currentAction != null) {
				// An action that reports ready is dropped on this frame. Until then, commit is
				// called again on each update.
				if (this.currentAction.ready) {
					this.currentAction = null;
				} else {
					this.currentAction.commit();
				}
			}
		}
	}

	public final void renderOverlay(ScaledGraphics g) {
		super.renderOverlay(g);
		super.drawNameLabel(g, this.rank);
	}

	public final void onActivate() {
		if (WorldScreen.player.canAttack(this)) {
			// The tap flag is consumed here so the same tap is not handled again by another
			// handler.
			GameCanvas.pointerTapped[0] = false;
			WorldScreen.player.useFirstReadySkill();
		} else {
			this.interact();
			GameCanvas.pointerTapped[0] = false;
		}
	}

	public final void onServerAttack(SkillCast skill, ObjectList targets) {
		// A walk in progress is cut short: the creature jumps to the last queued position, stops,
		// and drops the remaining steps. State goes back to 0 only when it is neither frozen nor
		// stunned.
		if (this.moveQueue.size() > 0) {
			this.moveStep = (Position) this.moveQueue.last();
			this.posX = this.moveStep.x;
			this.posY = this.moveStep.y;
			if (!this.frozen && !this.stunned) {
				this.setState(0);
			}

			this.velX = 0;
			this.velY = 0;
			this.idleFlag = false;
			this.skipStep = true;
			this.stopMoving = false;
			this.moveQueue.clear();
		}

		if (this.currentAction != null) {
			// The running action is committed once more before the new one joins the queue, where
			// updateTimer will pick it up.
			this.currentAction.commit();
		}

		this.actionQueue.add(new PendingAction(this, targets, skill));
	}

	public final void onSlotAction(int event) {
		if (WorldScreen.player.canAttack(this)) {
			WorldScreen.player.castSkillSlot(event);
		} else if (event == 10) {
			this.interact();
		} else {
			WorldScreen.player.findNearestTarget();
		}
	}

	public final void interact() {
		// Opens nothing while tab menu A is open or busy. objType 2 opens the NPC's menu, anything
		// else (another player) opens the other player's menu.
		if (this.interactive && !GameCanvas.worldTileMap.isPointChange() && !GameCanvas.worldTileMap.isLoadMapConfirm) {
			super.interact();
			if (this.objType == 2) {
				this.openQuestMenu();
			} else {
				this.openOtherPlayerMenu();
			}
		}
	}

	public final void playSkill(SkillCast skill, ObjectList targets) {
		// Plays the skill at once without going through actionQueue, and marks the creature busy
		// in state 2.
		this.sequencer = new ActionFrames(skill, this, targets);
		super.resetAnim();
		this.setState(2);
		this.isBusy = true;
	}
}

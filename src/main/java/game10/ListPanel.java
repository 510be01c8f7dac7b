/*
 * Sets up a non-player Character with fixed stats, position and body parts, and each update runs
 * its queued EventTrigger actions one at a time. Input goes to the main player while it is
 * interacting with this character. Otherwise input reaches submit, which opens the trade menu when
 * partyRole is 2 and the main menu otherwise.
 */
package game10;

public final class ListPanel extends Character {
	
	public ListPanel(int id, String name, byte classId, byte genderId,
			int x, int y) {
		super(id, (byte) 0, name, classId, genderId, x, y, 
				10, 16);

		skillList = createBodySkills();

		setFacing(0);
		dx = 0;
		dy = 0;
		falling = false;
		airborne = false;
		climbing = false;
		actionLocked = false;
		isPlayer = false;
		setState(0);
		moveQueue.clear();
		
		hp = 10;
		maxHpCache = 10;
		homeX = x;
		setParts((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);
		walkSpeed = 10;
		stepIndex = 0;
		updateQuestFlags();
	}

	public final void update() {
		super.update();
		setMovementFlags(false, false);
		tick();

		if (!dead) {
			// At most one trigger is taken from skillFires per frame, and only when none is
			// running. It executes in that same frame, and once it reports done the slot is
			// cleared so the next one starts on a later frame.
			if (trade == null && skillFires.size() > 0) {
				trade = (EventTrigger) skillFires.get(0);
				clearPlayerLock();
				skillFires.remove(0);
			}

			if (trade != null) {
				if (trade.done)
					trade = null;
				else
					trade.execute();
			}
		}
	}

	public final void draw(ScaledGraphics g) {
		super.draw(g);

		drawSelection(g, stepIndex);
	}

	public final void confirm() {
		if (GameScreen.mainPlayer.isInteracting(this)) {
			GameCanvas.keyPressed[0] = false;
			GameScreen.mainPlayer.autoUseItems();
			return;
		}

		submit();
		GameCanvas.keyPressed[0] = false;
	}

	public final void openWith(SkillInfo info, ObjectList targets) {
		// Snaps to the last queued move and halts all movement, so the new trigger starts from a
		// settled position.
		if (moveQueue.size() > 0) {
			currentMove = (Snapshot) moveQueue.last();
			x = currentMove.x;
			y = currentMove.y;

			if (!falling && !climbing)
				setState(0);
			dx = 0;
			dy = 0;
			moving = false;
			moveFinished = true;
			stopMoving = false;
			moveQueue.clear();
		}

		// A running trigger gets one more execute step before the new one is queued behind it.
		if (trade != null)
			trade.execute();
		skillFires.add(new EventTrigger(this, targets, info));
	}

	public final void onKey(int key) {
		if (GameScreen.mainPlayer.isInteracting(this)) {
			GameScreen.mainPlayer.useSlot(key);
			return;
		}
		if (key == 10) {
			submit();
		} else {
			GameScreen.mainPlayer.closeMenu();
		}
	}

	public final void submit() {
		// Continues only in list mode with the popup neither closed nor shown.
		if (!listMode || GameCanvas.popupState.isClosed())
			return;
		if (GameCanvas.popupState.isShown())
			return;

		super.submit();

		if (partyRole == 2) {
			openTradeMenu();

		} else {
			openMainMenu();
		}
	}

	public final void openWithSkill(SkillInfo info, ObjectList targets) {
		skillAction = new SkillAction(info, this,
				targets);

		clearPlayerLock();
		setState(2);
		actionLocked = true;
	}
}

package game8;

/**
 * Entity that moves to its queued positions and plays queued skills one after another.
 */
public final class ChatPanel extends GameEntity {

	 public ChatPanel(int id, String name, byte level,
			 byte frameIndex, int x, int y) {
		super(id, (byte) 0, name, level, frameIndex, x, y, 10, 16);

		this.level        = defaultLevel();
		setFrame(0);
		velX        = 0;
		velY        = 0;
		isFalling        = false;
		isGrounded       = false;
		isJumping        = false;
		isAttacking      = false;
		isLocalPlayer   = false;
		setAction(0);
		moveQueue.clear();
		hp    	= 10;
		maxHp 	= 10;

		this.spawnX     = x;
		setAnimations((short) 0, (short) 4, (short) 5, (short) 6, (short) 3, (short) 1);

		yShift = 10;

		moveMode = 0;
		finishSetup();
	}

	/** Per-tick update: physics, then the queued skills one at a time. */
    public final void update() {

		// Physics runs before the skill queue, so a skill starts from this tick's position.
		super.update();
        move(false, false);
		applyVelocity();

	if(!isDeadState) {
		// Only one queued skill runs at a time; the next one is taken when the current one is
		// ready.
		if (confirmDialog == null && skillFireList.size() > 0) {
            confirmDialog = (TradeRequest) skillFireList.get(0);
			 prepareAction();
            skillFireList.removeAt(0);
		}

		if (confirmDialog != null) {
			if (confirmDialog.ready) {
				confirmDialog = null;
			} else
				confirmDialog.confirm();
		}
	}  

	}

	/**
	 * Draws the base overlay, then the layer for the current move mode.
	 */
	public final void drawOverlay(ScaledGraphics graphics) {
		super.drawOverlay(graphics);
		drawLayer(graphics, moveMode);
    }

	/**
	 * Lets the screen go back if it has this entity in focus, otherwise confirms.
	 */
	public final void onBack() {

		if (GameScreen4.instance.isFocused(this)) {
			GameScreen2.pointerPressed[0] = false;
			GameScreen4.instance.goBack();
		} else {
			onConfirm();
			GameScreen2.pointerPressed[0] = false;
		}
	}

	/**
	 * Snaps to the last queued position, then queues the given skill with its effects.
	 *
	 * @param skill  skill to play
	 * @param effects      effects applied by the skill
	 */
	public final void openWith(SkillSnapshot skill, ItemList effects) {
	

		// Jumps straight to the last queued position and drops the rest of the path, so the skill
		// starts where the movement would end.
		if	(moveQueue.size() > 0) {
			currentPath = (Checkpoint)moveQueue.last();
			posX  = currentPath.x;
			posY = currentPath.y;
			  if (!isFalling
					  && !isJumping	 ) 
				  setAction(0);
			   velX = 0;
			   velY = 0;
			   isReturning = false;
			   isPathWaiting = true;
			   isMoveBlocked = false;
	
			   moveQueue.clear();
		   }
	
		// Any running skill is confirmed before the new one is queued.
		if(confirmDialog!=null) confirmDialog.confirm();
		skillFireList.add(new TradeRequest(this, effects, skill));
	
	}

	/**
	 * With focus the key goes to the screen; otherwise newline confirms and any other key
	 * dismisses.
	 */
	public final void onKey(int i) {
		if (GameScreen4.instance.isFocused(this))
			GameScreen4.instance.sendKey(i);
		else if (i == '\n')
			onConfirm();
		else
			GameScreen4.instance.dismiss();

	}

	/**
	 * Handles a confirm action when the entity is active and no popup is shown.
	 */
	public final void onConfirm() {
		// Ignored while inactive or while the popup is shown or busy.
		if (!isActive || GameScreen2.popup.isVisible() || GameScreen2.popup.isBusy()) return;

		super.onConfirm();

		// Objects of kind 2 start talking; all others start their action.
		if(objectKind==2)
			startTalk();
		else 
			startAction();
	}
  
	/**
	 * Starts a {@link SkillSequencer} attack animation on this object.
	 *
	 * @param skill  skill to play
	 * @param rules  effects applied by the skill
	 */
	public final void openTask(SkillSnapshot skill, ItemList rules) {
		activeAttack = new SkillSequencer(skill, this, rules);
		 prepareAction();
		setAction(2);
		isAttacking = true;

	}

	
}

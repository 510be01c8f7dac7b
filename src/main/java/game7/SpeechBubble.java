/*
 * Drives a floating speaker NPC that flies to a character or to the screen centre and delivers
 * queued lines. The public instance acts as the controller. Each queued line is itself a
 * SpeechBubble built by a private constructor, with state -1 until it is delivered. show and
 * showQueued enqueue a line, set the owner or anchor, and create the MonsterNpc target if needed.
 * update is called each frame: it moves the target, hands the head line to it once close enough,
 * dequeues finished lines, and flies it off the top of the screen or sets done when the queue
 * empties.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class SpeechBubble {

	public boolean active;
	private boolean returning;
	private boolean needsSpawn;
	private boolean autoClose;
	public boolean done;
	private boolean arrived;
	public boolean visible;
	private int targetX;
	private int targetY;
	private int accelX;
	private int accelY;
	private int velX;
	private int velY;
	private int homeX;
	private int homeY;
	/**
	 * Per-line status: -1 means not yet handed to the NPC, and 0 means delivered.
	 */
	private byte state;
	private long returnStart;
	private ItemList messages;
	/**
	 * On the controller, this is the newest queued line; update reuses it for the line at the head
	 * of the queue.
	 */
	private SpeechBubble current;
	private Actor owner;
	public MonsterNpc target;
	private boolean isCaption;
	private String text;
	private int duration;
	private ItemList extras;
	private int anchorX;
	private int anchorY;
	/**
	 * Passed as the first MonsterNpc constructor argument whenever the speaker is created.
	 */
	private short bubbleSize;

	public SpeechBubble() {
		this.bubbleSize = 50;
		this.arrived = false;
		this.active = false;
		this.returning = true;
		this.needsSpawn = true;
		this.autoClose = false;
		this.done = false;
		this.visible = true;
		this.extras = new ItemList();
		this.anchorX = 0;
		this.anchorY = 0;
		this.messages = new ItemList("vecMess");
	}

	private SpeechBubble(final String text) {
		this.bubbleSize = 50;
		this.arrived = false;
		this.active = false;
		this.returning = true;
		this.needsSpawn = true;
		this.autoClose = false;
		this.done = false;
		this.visible = true;
		this.messages = new ItemList("vecMess");
		this.extras = new ItemList();
		this.anchorX = 0;
		this.anchorY = 0;
		this.text = text;
		this.state = -1;
	}

	private SpeechBubble(final String s, final ItemList extras, final int duration) {
		this.bubbleSize = 50;
		this.arrived = false;
		this.active = false;
		this.returning = true;
		this.needsSpawn = true;
		this.autoClose = false;
		this.done = false;
		this.visible = true;
		this.messages = new ItemList("vecMess");
		this.extras = new ItemList();
		this.anchorX = 0;
		this.anchorY = 0;
		this.text = s;
		this.extras = extras;
		this.duration = duration;
		this.state = -1;
	}

	public final void show(final String text, final Actor character, final boolean _autoClose) {
		// The oldest line is dropped once more than 10 are queued, so the queue holds at most 11.
		if (this.messages.size() > 10)
			this.messages.removeAt(0);
		this.current = new SpeechBubble(text);
		this.current.isCaption = false;
		if (character != null)
			this.owner = character;
		else {
			this.owner = null;
			this.anchorX = BaseScreen.sharedLayerA.x + GameCanvas.halfTilesWidth;
			this.anchorY = BaseScreen.sharedLayerA.y + GameCanvas.halfTilesHeight + 30;
		}
		// The speaker NPC is created once and reused until hide sets needsSpawn again.
		if (this.needsSpawn) {
			this.target = new MonsterNpc(this.bubbleSize, -1000, (byte) 2, (byte) 1, (short) 0, Strings.texts[6], (byte) -1, "1,5", null, "", null, BaseScreen.sharedLayerA.x - 20, BaseScreen.sharedLayerA.y - 20, false);
			this.target.name = Strings.npcName;
			this.target.forceDraw = true;
			this.needsSpawn = false;
			this.target.flagJ = true;
		}
		this.visible = true;
		this.active = true;
		this.arrived = false;
		this.returning = false;
		this.autoClose = _autoClose;
		this.done = false;
		this.messages.add(this.current);
	}

	public final void showQueued(final Actor character, final boolean delay, final String s,
			final ItemList itemList, final int duration) {
		if (this.messages.size() > 10) this.messages.removeAt(0);
		// Queued lines are shown as captions with their extras list, instead of through
		// pendingText.
		this.current = new SpeechBubble(s, itemList, 5);
		this.current.isCaption = true;
		if (character != null) this.owner = character;
		else {
			this.owner = null;
			this.anchorX = BaseScreen.sharedLayerA.x + GameCanvas.halfTilesWidth;
			this.anchorY = BaseScreen.sharedLayerA.y + GameCanvas.halfTilesHeight + 30;
		}
		if (this.needsSpawn) {
			this.target = new MonsterNpc(this.bubbleSize, -1000, (byte) 2, (byte) 0, (short) 0, Strings.texts[6], (byte) -1, "1,5", null, "", null, BaseScreen.sharedLayerA.x - 20, BaseScreen.sharedLayerA.y - 20, false);
			this.target.name = Strings.npcName;
			this.target.forceDraw = true;
			this.needsSpawn = false;
			this.target.flagJ = true;
		}
		this.visible = true;
		this.active = true;
		this.arrived = false;
		this.returning = false;
		this.autoClose = false;
		this.done = false;
		this.messages.add(this.current);
	}

	public final void update() {
		final SpeechBubble bu = this;
		if (bu.active) {
			if (!bu.returning) {
				int x = bu.anchorX;
				int y = bu.anchorY;
				int shiftX = 0;
				int shiftY = 0;
				if (bu.owner != null) {
					if (bu.target.bubble != null) {
						// The bubble is pushed down when its top, 50 px above the bubble, leaves
						// the screen top. It is pushed sideways to keep a 10 px edge margin. For
						// example, x=100, width 80 and a layer x of 80 give 60<80, so
						// shiftX=|60-10-80|=30.
						if (bu.target.bubble.y - bu.target.bubble.height - 50 < BaseScreen.sharedLayerA.y)
							shiftY = MathUtil.abs(bu.target.bubble.y - bu.target.bubble.height - 50 - BaseScreen.sharedLayerA.y);
						if (bu.target.bubble.x - bu.target.bubble.width / 2 < BaseScreen.sharedLayerA.x) shiftX = MathUtil.abs(bu.target.bubble.x - bu.target.bubble.width / 2 - 10 - BaseScreen.sharedLayerA.x);
						else if (bu.target.bubble.x + bu.target.bubble.width / 2 > BaseScreen.sharedLayerA.x + GameCanvas.screenTilesWidth) shiftX = BaseScreen.sharedLayerA.x + GameCanvas.screenTilesWidth - (bu.target.bubble.x + bu.target.bubble.width / 2 + 10);
					}
					x = bu.owner.posX + shiftX;
					y = bu.owner.posY + shiftY;
				}
				bu.moveToward(x, y - 5);
				bu.trackTarget();
				if (bu.messages.size() > 0) {
					if (!bu.arrived) {
						// Lines are only delivered once the speaker is within 30 px of the spot on
						// both axes.
						if (MathUtil.abs(bu.target.posX - x) < 30 && MathUtil.abs(bu.target.posY - y) < 30) bu.arrived = true;
					} else if (bu.arrived) {
						bu.current = (SpeechBubble) bu.messages.first();
						if (bu.current.state == -1) {
							bu.current.state = 0;
							if (!bu.current.isCaption) bu.target.pendingText = bu.current.text;
							else bu.target.showCaption(bu.current.text, bu.current.extras, bu.current.duration);
						}
						// With a bubble on screen, the line is dequeued when the bubble reports it
						// has finished. Without one, it is dequeued once the NPC has taken its
						// pendingText.
						if (bu.target.bubble != null && bu.target.bubble.lines != null) {
							if (bu.target.bubble.isFinished()) bu.messages.removeAt(0);
						} else if (bu.target.pendingText == null) bu.messages.removeAt(0);
					}
				} else if (bu.messages.size() <= 0) {
					bu.returning = true;
					// The return trip aims 60 px above the top of the screen, at the speaker's
					// current x.
					bu.homeX = bu.target.posX;
					bu.homeY = BaseScreen.sharedLayerA.y - 60;
					bu.returnStart = MainCanvas.frameTime;
				}
			} else if (bu.returning) {
				bu.trackTarget();
				// After a 1 s pause, an auto-close bubble only raises done and stays put.
				// Otherwise the speaker flies up and hide runs once it passes homeY.
				if (MainCanvas.frameTime - bu.returnStart > 1000L)
					if (!bu.autoClose) {
						bu.moveToward(bu.homeX, bu.homeY);
						if (bu.target.posY <= bu.homeY) bu.hide();
					} else if (!bu.done) bu.done = true;
			}
		}
		// The NPC keeps ticking even when inactive. animState is reapplied after tick so the NPC's
		// own update cannot change it.
		if (bu.target != null) {
			bu.target.tick();
			bu.target.animState = 2;
		}
	}

	private void moveToward(final int tx, final int ty) {
		// Every 5th frame the goal is refreshed. The x goal stops 20 px short on the side the
		// speaker approaches from, and the speaker turns to face its direction of travel.
		if (MainCanvas.frameCounter % 5 == 0) if (this.target.posX > tx) {
			this.target.setDirection(2);
			this.targetX = tx + 20;
		} else if (this.target.posX < tx) {
			this.target.setDirection(0);
			this.targetX = tx - 20;
		}
		if (MainCanvas.frameCounter % 5 == 0) this.targetY = ty;
		final SpeechBubble bu = this;
		if (bu.target.posY != bu.targetY) {
			// This is a spring in 1/16 px fixed point: the acceleration is twice the gap, the
			// whole pixels of velY are applied, and only the 4 fractional bits are kept. A gap of
			// 40 gives 80, which moves 5 px and keeps 0. A velocity of -24 moves -2 px and keeps
			// 8, because -24 = -32 + 8.
			bu.accelY = bu.targetY - bu.target.posY << 1;
			bu.velY += bu.accelY;
			bu.target.posY += bu.velY >> 4;
			bu.velY &= 0xF;
		}
		if (bu.target.posX != bu.targetX) {
			bu.accelX = bu.targetX - bu.target.posX << 1;
			bu.velX += bu.accelX;
			bu.target.posX += bu.velX >> 4;
			bu.velX &= 0xF;
		}
	}

	private void trackTarget() {
		if (MathUtil.abs(this.target.posX - this.targetX) < 30 && MathUtil.abs(this.target.posY - this.targetY) < 30) {}
		this.target.animState = 2;
	}

	/**
	 * Unlike dismiss, this also deactivates the controller and makes the next show create a fresh
	 * NPC.
	 */
	public final void hide() {
		this.dismiss();
		this.active = false;
		this.needsSpawn = true;
	}

	public final void dismiss() {
		this.arrived = false;
		this.messages.clear();
	}
}

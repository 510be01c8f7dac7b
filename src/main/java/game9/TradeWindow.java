/*
 * Shows a queued bar at the top right for the selected creature, with a name button and a close
 * button, that slides in, waits for a press and slides out. Windows wait in the static instances
 * list, and the static paintAll and resetState drive only the first one; resetState removes it
 * once closeRequested is set, so the next one starts on a later call. open sets the layout and
 * must run before the first tick. Pressing the name button runs the creature's onTick, and the
 * close button clears the map focus.
 */
package game9;

import game9.com.team.sttt.MainCanvas;

public final class TradeWindow extends GameOverlay {
	private int barX;
	private int barY;
	private int labelWidth;
	private int extraWidth;
	/**
	 * Added to every drawn x; totalWidth means fully off screen to the right, 0 means fully shown.
	 */
	private int slideOffset;
	private int totalWidth;
	private int rowHeight;
	private int gap;
	private int rightPad;
	/**
	 * 0 is sliding in or waiting, 1 is sliding out.
	 */
	private byte phase;
	private Creature target;
	private Font labelFont;
	private boolean closeRequested;
	private TimedButton yesButton;
	private TimedButton noButton;
	public static ObjectList instances;
	private int slideStep;

	static {
		Static.regClass(67);
		cinitclone();
	}

	public static void cinitclone() {
		instances = new ObjectList("vecGiaoTiep");
	}

	public TradeWindow() {
		this.phase = (byte) (this.slideStep = 0);
		this.yesButton = new TimedButton(Strings.yesLabel, 0, this);
		this.noButton = new TimedButton(Strings.noLabel, 1, this);
	}

	/**
	 * A null creature, or a kind 0 creature with an empty name, closes the window at once. For a
	 * name 40 wide on kind 0: labelWidth 55, extraWidth 20, totalWidth 55 + 20 + 21 + 2 = 98.
	 */
	public final void open(Creature creature) {
		if (creature != null) {
			if (creature.kind == 0 && creature.displayName.equals("")) {
				this.closeRequested = true;
				GameScreen2.setSelected(null);
			} else {
				this.target = creature;
				this.labelFont = GameOverlay.getFont(creature.nameFont, 0);
				this.rowHeight = 21;
				this.gap = 2;
				this.barX = MainCanvas.width - this.rowHeight - this.gap - GameCanvas.getZero();
				this.barY = 1 + GameCanvas.getZero();
				this.labelWidth = 15 + this.labelFont.stringWidth(creature.displayName);
				this.extraWidth = creature.kind == 0 ? 20 : 0;
				this.rightPad = creature.kind == 0 ? 0 : 2;
				this.totalWidth = this.labelWidth + this.extraWidth + this.rowHeight + this.gap;
				this.slideOffset = this.totalWidth;
				int buttonX = this.barX - this.labelWidth - this.extraWidth;
				this.yesButton.setLayout(buttonX, this.barY, this.labelWidth + this.extraWidth, this.rowHeight,
						creature.displayName);
				this.noButton.setIconPair(this.barX + this.gap, this.barY, this.rowHeight, this.rowHeight,
						GameScreen.buttonIcons[1], 2, GameScreen.buttonFocusIcons[1], 2, (byte) 1);
				this.phase = (byte) (this.slideStep = 0);
			}
		} else {
			this.closeRequested = true;
			GameScreen2.setSelected(null);
		}
	}

	public final void tick() {
		if (GameCanvas.currentScreen != GameCanvas.loadingScreen
				&& GameCanvas.currentScreen != GameCanvas.waitingScreen) {
			if (GameCanvas.messageDialog.queue.size() > 0) {
				return;
			}

			if (!GameScreen.canShowHud()) {
				return;
			}

			if (this.target == null) {
				this.closeRequested = true;
			}

			// The step is half the remaining offset, at least 2, taken one tick late: from 100 the
			// offsets run 100, 50, 25, 13, 7, 4, 2, 0. Buttons respond only once the bar is fully
			// in.
			if (this.phase == 0) {
				if (this.slideOffset > 0) {
					this.slideOffset -= this.slideStep;
					if (this.slideOffset < 0) {
						this.slideOffset = 0;
					}
				}

				this.slideStep = this.slideOffset / 2;
				if (this.slideStep < 2) {
					this.slideStep = 2;
				}

				if (this.slideOffset == 0) {
					this.yesButton.checkClick();
					this.noButton.checkClick();
					// Another window waiting ends this one's wait and starts the slide-out.
					if (instances.size() > 1) {
						this.phase = (byte) 1;
						this.slideStep = 5;
					}
				}
			}

			// The step grows by 2 each tick: from 0 the offsets run 5, 12, 21, 32, 45, 60, 77, 96,
			// 117, so a width of 98 closes on the ninth tick.
			if (this.phase == 1) {
				this.slideOffset += this.slideStep;
				this.slideStep += 2;
				if (this.slideOffset > this.totalWidth) {
					this.closeRequested = true;
				}
			}

			// While key 13 is held on the game screen with no dialog open, the map focus and
			// right-hand flags are cleared.
			if (GameCanvas.currentScreen == GameCanvas.gameScreen && GameCanvas.dialog == null
					&& !GameCanvas.valueStore.busy && GameCanvas.keyHeld[13]) {
				if (GameScreen2.map != null) {
					GameScreen2.map.clearFocus();
				}

				GameCanvas.clearRightFlags();
			}

		}
	}

	public final void render(ScaledGraphics g) {
		if (!GameCanvas.hud.isShowing()) {
			if (GameCanvas.currentScreen != GameCanvas.loadingScreen
					&& GameCanvas.currentScreen != GameCanvas.waitingScreen) {
				if (GameCanvas.messageDialog.queue.size() > 0) {
					return;
				}

				if (!GameScreen.canShowHud()) {
					return;
				}

				// Kind 1 targets are never drawn; kind 0 also gets a portrait, moved down 1 when
				// the name button is expired.
				if (this.target != null && this.target.kind != 1) {
					this.yesButton.drawTextAligned(g, this.yesButton.posX + this.slideOffset, this.yesButton.posY,
							this.extraWidth, this.rightPad);
					if (this.target.kind == 0) {
						int pressedShift = 0;
						if (this.yesButton.expired) {
							pressedShift = 1;
						}

						this.target.drawPortrait(g, this.yesButton.posX + 15 + this.slideOffset,
								this.barY + 28 + pressedShift, 0, 0);
					}

					this.noButton.drawMarker(g, this.noButton.posX + this.slideOffset, this.noButton.posY, false, 1);
				}
			}
		}
	}

	public static void paintAll(ScaledGraphics g) {
		if (instances.size() > 0) {
			TradeWindow window;
			(window = (TradeWindow) instances.get(0)).render(g);
		}

	}

	/**
	 * Ticks only the first queued window and drops it once it asks to close.
	 */
	public static void resetState() {
		if (instances.size() > 0) {
			TradeWindow window;
			(window = (TradeWindow) instances.get(0)).tick();
			if (window.closeRequested) {
				instances.remove(window);
			}
		}

	}

	public static void clearAll() {
		instances.clear();
	}

	public static void clears() {
		instances = null;
	}

	/**
	 * Button 0 is the name button and runs the target's interaction; button 1 is the close button
	 * and clears the map focus. Both then go on to the base handler.
	 */
	public final void onPointerPress(int buttonId, int value) {
		switch (buttonId) {
			case 0 :
				if (this.target != null) {
					target.onTick();
				}
				break;
			case 1 :
				if (GameScreen2.map != null) {
					GameScreen2.map.clearFocus();
				}
		}

		super.onPointerPress(buttonId, value);
	}
}

/*
 * Turns drags of the first touch pointer inside a rectangle into a scroll position between 0 and
 * limit, with fling momentum and eased motion. shown is the target position and value is the
 * displayed one. updateFromInput works on touchY and updateFromAlt on touchX; both move the two
 * positions while the finger is down. When touchMoved[0] is set while engaged, they either treat
 * the gesture as a tap or start a fling stored in drift. animate then advances shown by drift and
 * eases value toward shown. Both update methods read the GameCanvas touch arrays and clear
 * touchMoved[0].
 */
package game6;

public final class ScrollBar {
	public int left;
	public int top;
	public int right;
	public int bottom;
	private int lastDirection;
	public int shown;
	/**
	 * Displayed position, moved directly by drags and eased toward shown by animate.
	 */
	public int value;
	public int limit;
	private int stableCount;
	/**
	 * Pointer coordinate at press time; -1000 marks it as no longer usable for the tap test.
	 */
	private int lastTarget;
	/**
	 * Last three pointer coordinates, newest at index 0.
	 */
	private int[] history = new int[3];
	public boolean engaged;
	private boolean wasLocked;
	/**
	 * Fling speed in hundredths of a unit per animate call; nonzero while a fling is running.
	 */
	private int drift;
	private int step;
	/**
	 * Carries the remainder of value's easing, in sixteenths, from one animate call to the next.
	 */
	private int velocity;

	public ScrollBar() {

	}

	/**
	 * Lowering the limit pulls value and shown down with it, so limit 50 with value 80 leaves
	 * value at 50. A negative limit becomes 0.
	 */
	public final void setLimit(int limit) {
		if (limit < 0) {
			limit = 0;
		}
		this.limit = limit;
		if (this.value > this.limit) {
			this.value = this.limit;
		}
		if (this.shown > this.limit) {
			this.shown = this.limit;
		}
	}

	@SuppressWarnings("unused")
	public ScrollBar(final int left, final int top, final int right, final int bottom, final int value, final int shown,
			int limit, final boolean b) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.limit = limit;
		if (this.limit < 0) {
			this.limit = 0;
		}
	}

	public final void updateFromInput() {
		if (this.limit <= 0)
			return;
		if (GameCanvas.touchDown[0]) {
			if (!this.engaged && GameCanvas.isTouchInside(this.left, this.top, this.right, this.bottom, 0)) {
				// Fills every history slot with the press point so the first held-frame delta is
				// 0. It also records whether a fling was running, so a press that stops a fling is
				// not read as a tap.
				for (int i = 0; i < this.history.length; this.history[i++] = GameCanvas.touchY[0]) {
				}
				this.lastTarget = GameCanvas.touchY[0];
				this.engaged = true;
				this.wasLocked = (this.drift != 0);
				this.drift = 0;
			} else if (this.engaged) {
				++this.stableCount;
				// Holding still on the press point for more than five frames cancels the tap test.
				if (this.stableCount > 5 && this.lastTarget == GameCanvas.touchY[0] && !this.wasLocked) {
					this.lastTarget = -1000;
				}
				int diff;
				if ((diff = GameCanvas.touchY[0] - this.history[0]) != 0 && this.lastDirection != -1) {
					this.lastDirection = -1;
				}
				for (int j = this.history.length - 1; j > 0; --j) {
					this.history[j] = this.history[j - 1];
				}
				this.history[0] = GameCanvas.touchY[0];
				// Content follows the finger: a move of 8 lowers shown by 8, and value by 8 too,
				// or by 8/2 = 4 when value is already out of range.
				this.shown -= diff;
				if (this.shown < 0) {
					this.shown = 0;
				}
				if (this.shown > this.limit) {
					this.shown = this.limit;
				}
				if (this.value < 0 || this.value > this.limit) {
					diff /= 2;
				}
				this.value -= diff;
			}
		}
		if (GameCanvas.touchMoved[0] && this.engaged) {

			int diff = GameCanvas.touchY[0] - this.history[0];
			GameCanvas.touchMoved[0] = false;
			// A release within 20 of both the last frame and the press point, with no fling
			// interrupted, counts as a tap and stops all motion.
			if (MathUtil.abs(diff) < 20 && MathUtil.abs(GameCanvas.touchY[0] - this.lastTarget) < 20 && !this.wasLocked
					&& GameCanvas.touchEnded[0]) {
				this.drift = 0;
				this.shown = this.value;
				this.lastTarget = -1000;
				this.stableCount = 0;
			} else if (this.lastDirection != -1 && this.stableCount > 5) {
				this.stableCount = 0;
			} else if (this.lastDirection == -1 && !this.wasLocked) {
				if (this.value < 0) {
					this.shown = 0;
				} else if (this.value > this.limit) {
					this.shown = this.limit;
				} else {
					// The three deltas add up to touchY minus history[2]. A total beyond 10 either
					// way flings at full strength, and anything smaller gives no fling: a 15-unit
					// move yields thresh 10 and drift -1000.
					int thresh;
					if ((thresh = GameCanvas.touchY[0] - this.history[0] + (this.history[0] - this.history[1])
							+ (this.history[1] - this.history[2])) > 10) {
						thresh = 10;
					} else if (thresh < -10) {
						thresh = -10;
					} else {
						thresh = 0;
					}
					this.drift = -thresh * 100;
				}
			}
			// Engagement ends here, so the next press inside the rectangle starts a new drag.
			this.engaged = false;
			this.stableCount = 0;
			GameCanvas.touchMoved[0] = false;
		}
		if (this.value <= 0) {
			this.value = 0;
		}
		if (this.value >= this.limit) {
			this.value = this.limit;
		}
	}

	/**
	 * Same drag, tap and fling handling as updateFromInput but on the X axis; it does not skip a
	 * zero limit and does not clamp value at the end.
	 */
	public final void updateFromAlt() {
		if (GameCanvas.touchDown[0]) {
			if (!this.engaged && GameCanvas.isTouchInside(this.left, this.top, this.right, this.bottom, 0)) {
				for (int i = 0; i < this.history.length; this.history[i++] = GameCanvas.touchX[0]) {
				}
				this.lastTarget = GameCanvas.touchX[0];
				this.engaged = true;
				this.wasLocked = (this.drift != 0);
				this.drift = 0;
			} else if (this.engaged) {
				++this.stableCount;
				if (this.stableCount > 5 && this.lastTarget == GameCanvas.touchX[0] && !this.wasLocked) {
					this.lastTarget = -1000;
				}
				int diff;
				if ((diff = GameCanvas.touchX[0] - this.history[0]) != 0 && this.lastDirection != -1) {
					this.lastDirection = -1;
				}
				for (int j = this.history.length - 1; j > 0; --j) {
					this.history[j] = this.history[j - 1];
				}
				this.history[0] = GameCanvas.touchX[0];
				this.shown -= diff;
				if (this.shown < 0) {
					this.shown = 0;
				}
				if (this.shown > this.limit) {
					this.shown = this.limit;
				}
				if (this.value < 0 || this.value > this.limit) {
					diff /= 2;
				}
				this.value -= diff;
			}
		}
		if (GameCanvas.touchMoved[0] && this.engaged) {

			int diff = GameCanvas.touchX[0] - this.history[0];
			GameCanvas.touchMoved[0] = false;
			if (MathUtil.abs(diff) < 20 && MathUtil.abs(GameCanvas.touchX[0] - this.lastTarget) < 20 && !this.wasLocked
					&& GameCanvas.touchEnded[0]) {
				this.drift = 0;
				this.shown = this.value;
				this.lastTarget = -1000;
				this.stableCount = 0;
			} else if (this.lastDirection != -1 && this.stableCount > 5) {
				this.stableCount = 0;
			} else if (this.lastDirection == -1 && !this.wasLocked) {
				if (this.value < 0) {
					this.shown = 0;
				} else if (this.value > this.limit) {
					this.shown = this.limit;
				} else {
					int thresh;
					if ((thresh = GameCanvas.touchX[0] - this.history[0] + (this.history[0] - this.history[1])
							+ (this.history[1] - this.history[2])) > 10) {
						thresh = 10;
					} else if (thresh < -10) {
						thresh = -10;
					} else {
						thresh = 0;
					}
					this.drift = -thresh * 100;
				}
			}
			this.engaged = false;
			this.stableCount = 0;
			GameCanvas.touchMoved[0] = false;
		}
	}

	public final void animate() {
		if (this.drift != 0 && !this.engaged) {
			// With drift -1000, shown moves by -10, then drift decays to -900, -810 and so on
			// until its size drops below 100, when it stops.
			this.shown += this.drift / 100;
			// Hitting either end stops copying shown into value; value then eases in through the
			// block below.
			if (this.shown < 0) {
				this.shown = 0;
			} else if (this.shown > this.limit) {
				this.shown = this.limit;
			} else {
				this.value = this.shown;
			}
			this.drift = this.drift * 9 / 10;
			if (this.drift < 100 && this.drift > -100) {
				this.drift = 0;
			}
		}
		if (this.value != this.shown && !this.engaged) {
			// Each call adds four times the gap to velocity, moves value by velocity/16 rounded
			// down and keeps the low four bits as a remainder. A gap of 100 moves value by 25; a
			// gap of -10 gives velocity -40, a move of -3 and a remainder of 8.
			this.step = this.shown - this.value << 2;
			this.velocity += this.step;
			this.value += this.velocity >> 4;
			this.velocity &= 0xF;
		}
	}

	/**
	 * Clamps the requested target into 0..limit, so setShown(-5) gives 0.
	 */
	public final void setShown(int shown) {
		if (shown < 0) {
			shown = 0;
		}
		if (shown > this.limit) {
			shown = this.limit;
		}
		this.shown = shown;
	}
}

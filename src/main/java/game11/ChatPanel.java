/*
 * Shows a small HUD bar for a target creature, holding a name button and a close button, and keeps
 * such bars in the static instances queue. resetTimer ticks only the head of instances and drawAll
 * draws only the head. Once the head sets closed, resetTimer removes it and the next queued panel
 * takes over. The bar slides in from the right edge and slides back out as soon as a second panel
 * is waiting.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class ChatPanel extends HudPanels {
	// --- Fields ---
	private int panelX;
	private int panelY;
	private int nameWidth;
	private int avatarOffset;
	/**
	 * Pixels added to every drawn x position: it equals panelWidth when the bar sits just off the
	 * right edge, and 0 when the bar rests in place.
	 */
	private int slideOffset;
	private int panelWidth;
	private int rowHeight;
	private int gap;
	private int iconOffset;
	private Creature target;
	private TextRenderer font;
	private boolean closed;
	private MenuItem nameButton;
	private MenuItem actionButton4;
	private byte state = 0;
	private int slideStep;
	public static ObjectList instances; // vecGiaoTiep

	// --- Static Block ---
	static {
		Static.regClass(67);
		cinitclone();
	}

	// --- Methods ---
	public final void onPointerDown(int index, int event) {
		// index is the id given to each MenuItem in the constructor. 0 is the name button, which
		// calls the target's onSpecial; 1 is the close button, which flushes the pending action
		// queue.
		switch (index) {
			case 0:
				if (target != null) {
					target.onSpecial();
				}
				break;
			case 1:
				if (ActionQueue.pointer != null) {
					ActionQueue.pointer.flush();
				}
				break;
		}
		super.onPointerDown(index, event);
	}

	public ChatPanel() {
		nameButton = new MenuItem(Strings.menuOpen, 0, this);
		actionButton4 = new MenuItem(Strings.menuClose, 1, this);
	}

	/**
	 * A null creature, or a type 0 creature with an empty name, marks the panel closed and clears
	 * focus. Otherwise the bar is laid out from the right edge. Example: screenWidth 240, getZero
	 * 0, a 40-pixel name and type 0 give panelX 217, nameWidth 55, avatarOffset 20 and panelWidth
	 * 98. The name button then spans x 142 to 217, and the close button starts at 219.
	 */
	public final void open(Creature creature) {
		if (creature != null) {
			if (creature.type == 0 && creature.name.equals("")) {
				closed = true;
				ActionQueue.setFocus(null);
				return;
			}
			target = creature;
			font = getFont(creature.mood, 0);
			rowHeight = 21;
			gap = 2;
			panelX = GameCanvas.screenWidth - rowHeight - gap - GameScreen2.getZero();
			panelY = 1 + GameScreen2.getZero();
			nameWidth = font.measure(creature.name) + 15;
			avatarOffset = creature.type == 0 ? 20 : 0;
			iconOffset = creature.type == 0 ? 0 : 2;
			panelWidth = nameWidth + avatarOffset + rowHeight + gap;
			slideOffset = panelWidth;
			int nameX = panelX - nameWidth - avatarOffset;
			nameButton.initTextButton(nameX, panelY, nameWidth + avatarOffset, rowHeight, creature.name);
			actionButton4.initDualIconButton(panelX + gap, panelY, rowHeight, rowHeight, GameScreen.btnIcons[1], 2, GameScreen.btnFocusIcons[1], 2, (byte) 1);
			state = 0;
			slideStep = 0;
			return;
		}
		closed = true;
		ActionQueue.setFocus(null);
	}

	/**
	 * slideStep is 0 on the first tick, so the bar does not move then. After that each step is
	 * half the remaining offset, with a floor of 2, so from 98 the offsets run 98, 49, 25, 13, 7,
	 * 4, 2, 0. The buttons take input only while the bar rests at 0.
	 */
	public final void tick() {
		if (GameScreen2.currentScene != GameScreen2.sceneLoading && GameScreen2.currentScene != GameScreen2.sceneResult) {
			if (GameScreen2.pendingDialog.queue.size() > 0) {
				return;
			}
			if (!GameScreen.canShowHud()) {
				return;
			}
			if (target == null) {
				closed = true;
			}
			// state 0 slides the panel in, state 1 slides it out once another panel is queued
			if (state == 0) {
				if (slideOffset > 0) {
					slideOffset -= slideStep;
					if (slideOffset < 0) {
						slideOffset = 0;
					}
				}
				slideStep = slideOffset / 2;
				if (slideStep < 2) {
					slideStep = 2;
				}
				if (slideOffset == 0) {
					nameButton.update();
					actionButton4.update();
					if (instances.size() > 1) {
						// State 1 is checked later in this same tick, so sliding out starts at
						// once. The step grows by 2 each tick (5, 7, 9, and so on), and the panel
						// closes once its offset passes panelWidth.
						state = 1;
						slideStep = 5;
					}
				}
			}
			if (state == 1) {
				slideOffset += slideStep;
				slideStep += 2;
				if (slideOffset > panelWidth) {
					closed = true;
				}
			}
			// Holding key 13 in the main scene, with no dialog or settings open, acts like the
			// close button. The pointer-held state is cleared afterwards.
			if (GameScreen2.currentScene == GameScreen2.globalLogic && GameScreen2.activeDialog == null && !GameScreen2.settings.enabled && GameScreen2.keyHeld[13]) {
				if (ActionQueue.pointer != null) {
					ActionQueue.pointer.flush();
				}
				GameScreen2.clearPointerHeld();
			}
			return;
		}
	}

	public final void renderHud(ScaledGraphics g) {
		if (GameScreen2.hudState.isActive()) {
			return;
		}
		if (GameScreen2.currentScene != GameScreen2.sceneLoading && GameScreen2.currentScene != GameScreen2.sceneResult) {
			if (GameScreen2.pendingDialog.queue.size() > 0) {
				return;
			}
			if (!GameScreen.canShowHud()) {
				return;
			}
			// Type 1 creatures get no bar. Only type 0 also has its name drawn inside the 20-pixel
			// avatar area, nudged down 1 pixel while the button is selected.
			if (target != null && target.type != 1) {
				nameButton.drawTextAligned(g, nameButton.posX + slideOffset, nameButton.posY, avatarOffset, iconOffset);
				if (target.type == 0) {
					int pressOffset = 0;
					if (nameButton.selected) {
						pressOffset = 1;
					}
					target.drawNameAt(g, nameButton.posX + 15 + slideOffset, panelY + 28 + pressOffset, 0, 0);
				}
				actionButton4.drawIconState(g, actionButton4.posX + slideOffset, actionButton4.posY, false, 1);
			}
			return;
		}
	}

    public static void drawAll(ScaledGraphics g) {
        if (instances.size() > 0) {
            ChatPanel panel;
            (panel = (ChatPanel) instances.get(0)).renderHud(g);
        }
    }

    /**
     * Ticks the head panel and removes it once it is closed, so the next queued panel becomes the
     * head on the following call.
     */
    public static void resetTimer() {
        if (instances.size() > 0) {
            ChatPanel panel;
            (panel = (ChatPanel) instances.get(0)).tick();
            if (panel.closed) {
                instances.remove(panel);
            }
        }
    }

	public static void clearAll() {
		instances.clear();
	}

	// --- Static Methods (2) ---
    public static void cinitclone() {
        instances = new ObjectList("vecGiaoTiep");
    }

    public static void clears() {
        instances = null;
    }
}

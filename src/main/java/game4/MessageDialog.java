/*
 * Shows a modal dialog in one of five layouts chosen by mode: 0 a button row near the bottom, 1 a
 * text notice (a corner badge, or a centred announcement with a close button) with animated
 * arrows, 2 a sell confirmation, 3 a vertical menu, and 5 a message with an optional countdown.
 * Each show method sets mode, computes the frame and text geometry and places the buttons. render
 * then draws the frame for that mode, the buttons and any effects. updateDialog runs clicks, keys,
 * button-row scrolling, the mode 1 timeout and arrow bounce, the mode 5 expiry and effect cleanup;
 * closing only clears Game.activeDialog.
 */
package game4;

import app.com.team.sttt.GameCanvas;
import app.com.team.sttt.GameMidlet;

public class MessageDialog extends Widget {

	/**
	 * Address opened by command 10; it stays empty until a caller sets it.
	 */
	public String url = "";
	public String label;
	/**
	 * Static, so every dialog shares it; all show paths except the badge branch of showText set it
	 * to 10, and clears resets it to 0.
	 */
	private static int padding;
	/**
	 * Counts updateDialog calls in mode 1; the notice closes itself once this passes 1000, and the
	 * fallback bar animation steps once every two ticks.
	 */
	private int tick = 0;
	public int cursor;
	/**
	 * Countdown length in seconds for mode 5; 0 or less means no countdown text and no expiry.
	 */
	private int duration;
	/**
	 * Sale type code, sent as the first argument of the sell request.
	 */
	private byte kind;
	/**
	 * Buttons of the current dialog; each show method replaces or fills it, and render,
	 * handleClicks and handleInput all walk it in index order.
	 */
	public ObjectList items = new ObjectList("MsgChat cmdList");
	/**
	 * Activated by key 13; replaced by a fresh close item whenever a persistent layout is shown.
	 */
	public MenuItem defaultItem;
	public int frame = 0;
	public Fonts font = Fonts.regular;
	private int textX;
	private int textY;
	private int itemWidth;
	private int itemHeight;
	public int gap;
	/**
	 * Horizontal scroller for button rows of more than three items; only showTimedMessage and
	 * showMessageList create it.
	 */
	public ScrollBar scrollbar;
	public ScrollBar listScrollbar;
	/**
	 * Keyboard focus index into items, moved by direction keys and activated by key 5.
	 */
	private int selectedIndex;
	/**
	 * Effects drawn over the dialog; finished ones are dropped in updateDialog.
	 */
	private ObjectList effects = new ObjectList();
	/**
	 * Item activated when a mode 5 countdown runs out; when null the dialog just closes instead.
	 */
	private MenuItem onTimeout;
	/**
	 * Game.frameTimeMillis at the moment the timed message was shown, the base for both countdown
	 * and expiry.
	 */
	private long startTime;
	private Item sellItem;

	private int leftIcon;
	private int rightIcon;
	/**
	 * Horizontal spread of the two arrow icons, bouncing between 0 and 10 in mode 1.
	 */
	private int arrowOffset;
	private int animFrame;
	/**
	 * Tick counter for the arrow sprite, -1 while it is hidden; the sprite frame is arrowFrame /
	 * 2, so each frame lasts two ticks.
	 */
	private int arrowFrame;
	private int bounceStart;
	private int bounceSpeed;
	private boolean bounceIn;
	private boolean bounceOut;
	/**
	 * Set when the arrow icons or sprite cannot be loaded; drawArrows then draws the animated bar
	 * instead.
	 */
	private boolean fallback;
	private Sprite arrowSprite;

	static {
		Static.regClass(76);
		cinitclone();
	}

	public MessageDialog() {
		this.defaultItem = new MenuItem(L.close, -1, this);
		new MenuItem(L.cancel, 10, this);
	}

	/**
	 * Pressed and held keys are cleared first so the key that chose the command does not also
	 * reach the next screen. Command 10 opens url and closes, 0 shows the world and falls through
	 * to close, and any other value just closes.
	 */
	public final void onCommand(int cmd, int source) {
		Game.clearKeysDown();
		Game.clearKeysHeld();
		switch (cmd) {
			case 10:
				GameMidlet.openUrl(this.url);
				closeDialog();
				Game.closeDialog("MsgDialog commandPointer CMD_OPEN_WEB");
				return;
			case 0:
				Game.gameWorld.show();
			default:
				break;
		}
		closeDialog();
	}

	/**
	 * Mode 5: the title is centred mid-screen with an optional close row, and updateDialog counts
	 * duration seconds from now. Width is screen width minus 30, capped at 200: a 176 px screen
	 * gives 146, a 320 px screen gives 200.
	 */
	public final void showTimedMessage(String title, int seconds, MenuItem onExpire, boolean isPersistent) {
		this.mode = 5;
		this.startTime = Game.frameTimeMillis;
		this.duration = seconds;
		this.onTimeout = onExpire;
		items = new ObjectList("msgdialog setinfo");
		if (isPersistent) {
			this.defaultItem = new MenuItem(L.close, -1, this);
			items.add(this.defaultItem);
			this.extraButton = this.defaultItem;
		}
		this.width = GameCanvas.screenWidth - 30;
		if (this.width > 200) {
			this.width = 200;
		}
		this.gap = 10;
		this.itemWidth = 60;
		this.itemHeight = 30;
		padding = 10;
		// Text wraps inside the padding, so a 200 px frame wraps at 180 px.
		this.lines = this.font.wrap(title, this.width - padding * 2);
		this.height = Game.lineHeight * this.lines.length + padding * 2 + (items.size() > 0 ? this.itemHeight : 0);
		this.x = GameCanvas.halfWidth - this.width / 2;
		this.y = GameCanvas.halfHeight - (Game.itemSpacing + this.height) / 2 - 5;
		// Centres the button row: with width 200 and two buttons of 60 with gap 10, textX = x +
		// 100 + 5 - 2 * 35 = x + 35, leaving 35 px on each side of the 130 px row.
		this.textX = this.x + this.width / 2 + this.gap / 2 - items.size() * ((this.itemWidth + this.gap) / 2);
		if (items.size() <= 3)
			this.textX = this.x + this.width / 2 + this.gap / 2 - items.size() * ((this.itemWidth + this.gap) / 2);
		else {
			// With more than three buttons the row starts at the left padding and scrolls instead;
			// five buttons give max = 5 * 70 - 180 = 170 px of scroll.
			this.textX = this.x + padding;
			int max = items.size() * (this.itemWidth + this.gap) - (this.width - padding * 2);
			this.scrollbar = new ScrollBar(this.x + padding, this.y, this.width - padding * 2, this.height,
					0, 0, max, true);
		}
		// The button row sits at the bottom of the frame, half a padding above its lower edge.
		this.textY = this.y + this.height - this.itemHeight - padding / 2;
		layoutItems(this.itemWidth, this.itemHeight);
	}

	/**
	 * Mode 0: the same layout as showTimedMessage but anchored just above the bottom edge. The
	 * caller's list becomes items and the close item is appended to that same list; if it is still
	 * empty the dialog closes instead of showing.
	 */
	public final void showMessageList(String title, ObjectList list, boolean isPersistent) {
		this.mode = 0;
		if (list != null)
			this.items = list;
		else
			this.items = new ObjectList("msgdialog setinfo");
		if (isPersistent) {
			this.defaultItem = new MenuItem(L.close, -1, this);
			this.items.add(this.defaultItem);
			this.extraButton = this.defaultItem;
		}
		if (this.items.size() == 0) {
			Game.closeDialog("MsgDialog setinfo");
			return;
		}
		this.width = GameCanvas.screenWidth - 30;
		if (this.width > 200) {
			this.width = 200;
		}
		this.gap = 10;
		this.itemWidth = 60;
		this.itemHeight = 30;
		padding = 10;
		this.lines = this.font.wrap(title, this.width - padding * 2);
		this.height = Game.lineHeight * this.lines.length + padding * 2;
		// Room for one button row is always added here, unlike showTimedMessage, which adds it
		// only when there are buttons.
		this.height += this.itemHeight;
		this.x = GameCanvas.halfWidth - this.width / 2;
		this.y = GameCanvas.screenHeight - Game.itemSpacing - this.height - 5;
		this.textX = this.x + this.width / 2 + this.gap / 2 - this.items.size() * ((this.itemWidth + this.gap) / 2);
		if (this.items.size() <= 3) {
			this.textX = this.x + this.width / 2 + this.gap / 2 - this.items.size() * ((this.itemWidth + this.gap) / 2);
		} else {
			this.textX = this.x + padding;
			int max = this.items.size() * (this.itemWidth + this.gap) - (this.width - padding * 2);
			this.scrollbar = new ScrollBar(this.x + padding, this.y, this.width - padding * 2, this.height,
					0, 0, max, true);
		}
		this.textY = this.y + this.height - this.itemHeight - padding / 2;
		layoutItems(this.itemWidth, this.itemHeight);
	}

	/**
	 * Mode 3: a centred vertical menu; without pointer events a close entry is appended so keys
	 * can dismiss it. Width never shrinks below its current value and grows to fit the text and
	 * every label plus 35 px, at least 120 and at most the screen: labels of 90 and 130 px give
	 * 165.
	 */
	public final void showMenu(String text, ObjectList itemsList) {
		this.mode = 3;
		if (itemsList != null)
			this.items = itemsList;
		else
			this.items = new ObjectList("msgdialog setinfo_menu");
		if (!Game.hasPointerEvents) {
			this.defaultItem = new MenuItem(L.close, -1, this);
			this.items.add(this.defaultItem);
			this.extraButton = this.defaultItem;
		}
		if (this.items.size() == 0) {
			Game.closeDialog("MsgDialog setinfo_menu");
			return;
		}
		if (this.width < Fonts.regular.stringWidth(text) + 7 * 5)
			this.width = Fonts.regular.stringWidth(text) + 7 * 5;
		int w = 120;
		for (int i = 0; i < this.items.size(); i++) {
			MenuItem mi = (MenuItem) this.items.get(i);
			int iw = Fonts.regular.stringWidth(mi.label);
			iw += 7 * 5;
			if (iw > w)
				w = iw;
		}
		if (this.width < w)
			this.width = w;
		if (this.width > GameCanvas.screenWidth)
			this.width = GameCanvas.screenWidth;
		this.gap = 5;
		this.itemWidth = this.width - 10;
		this.itemHeight = Game.itemSpacing;
		padding = 10;
		this.lines = this.font.wrap(text, this.width - padding * 2);
		// One title line plus 5, then itemHeight + gap per entry: four entries of height h stack
		// to lineHeight + 5 + 4 * (h + 5).
		this.height = Game.lineHeight + 5 + this.items.size() * (this.itemHeight + this.gap);
		this.x = GameCanvas.halfWidth - this.width / 2;
		this.y = GameCanvas.halfHeight - this.height / 2 - 5;
		// itemWidth is width minus 10, so the centred entries start at x + 5.
		this.textX = this.x + this.width / 2 - this.itemWidth / 2;
		this.textY = this.y + Game.lineHeight + 5;
		// menu entries are stacked vertically
		int itemCount = this.items.size();
		for (int i = 0; i < itemCount; i++) {
			MenuItem mi = (MenuItem) this.items.get(i);
			mi.initWrapped(this.textX, this.textY + i * (this.itemHeight + this.gap), this.itemWidth, this.itemHeight,
					mi.label);
			if (Game.canRunWithoutPointer() && i == 0)
				mi.hovered = true;
		}
	}

	/**
	 * Mode 1. reset runs first, so earlier buttons and items are gone before any close item is
	 * added. If an icon lookup or the Sprite constructor throws, fallback switches drawing to the
	 * animated bar and the badge gets 15 px less width.
	 */
	public final void showText(String text, boolean isAnnouncement) {
		reset();
		this.tick = 0;
		this.mode = 1;
		try {
			this.leftIcon = SlotTable.lookupSlot(6, 10, 3);
			this.rightIcon = SlotTable.lookupSlot(7, 10, 3);
			this.bounceIn = true;
			this.bounceOut = false;
			this.arrowOffset = 0;
			this.animFrame = 1;
			this.fallback = false;
			this.arrowSprite = new Sprite(6);
			this.arrowFrame = -1;
		} catch (Exception e) {
			this.fallback = true;
		}
		// Announcement: a centred close button and wrapped text, with one extra bar frame height
		// of room for the arrows.
		if (isAnnouncement) {
			this.defaultItem = new MenuItem(L.close, -1, this);
			this.items.add(this.defaultItem);
			this.extraButton = this.defaultItem;
			this.width = GameCanvas.screenWidth - 30;
			if (this.width > 200) {
				this.width = 200;
			}
			this.gap = 10;
			this.itemWidth = 60;
			this.itemHeight = 30;
			padding = 10;
			this.lines = this.font.wrap(text, this.width - padding * 2);
			this.height = Game.lineHeight * this.lines.length + padding * 2
					+ (items.size() > 0 ? this.itemHeight : 0) + HudRenderer.barSprite.frameHeight;
			this.x = GameCanvas.halfWidth - this.width / 2;
			this.y = GameCanvas.screenHeight - (Game.itemSpacing << 1) - this.height - 5;
			this.textX = this.x + this.width / 2 + this.gap / 2 - this.items.size() * ((this.itemWidth + this.gap) / 2);
			this.textY = this.y + this.height - this.itemHeight - padding / 2;
			layoutItems(this.itemWidth, this.itemHeight);
		} else {
			// Badge: sized to the text plus the bar sprite width and 10 px, and pinned 5 px from
			// the top-right corner, shifted by Game.getDefaultMode().
			this.width = Fonts.regular.stringWidth(text) + HudRenderer.barSprite.width + 10;
			if (!fallback) {
				this.width += 15;
			}

			this.height = HudRenderer.barSprite.frameHeight;
			this.x = GameCanvas.screenWidth - this.width - 5 - Game.getDefaultMode();
			this.y = 5 + Game.getDefaultMode();
			this.lines = this.font.wrap(text, this.width);
		}
	}

	/**
	 * Mode 2 with a cancel button (-1) and a confirm button (1, carrying cost); onSoftKey case 1
	 * uses sellItem and typeCode to send the sale.
	 */
	public final void showSellItem(String text, Item item, int cost, byte typeCode) {
		this.mode = 2;
		this.kind = typeCode;
		items = new ObjectList("msgdialog set_SellIem_info");
		items.add(new MenuItem(L.cancel, -1, this));
		items.add(new MenuItem(L.confirm, 1, cost, this));
		this.sellItem = item;
		this.width = GameCanvas.screenWidth - 30;
		if (this.width > 200) {
			this.width = 200;
		}
		this.gap = 10;
		this.itemWidth = 60;
		this.itemHeight = 30;
		padding = 10;
		int optionsCount = items.size();
		this.lines = this.font.wrap(text, this.width - padding * 2);
		// Rows are counted as two buttons per row: (2 - 1) / 2 + 1 = 1 row for the two buttons.
		this.height = Game.lineHeight * this.lines.length + padding * 2
				+ ((optionsCount - 1) / 2 + 1) * this.itemHeight;
		this.x = GameCanvas.halfWidth - this.width / 2;
		this.y = GameCanvas.screenHeight - (Game.itemSpacing << 1) - this.height - 5;
		this.textX = this.x + this.width / 2 + this.gap / 2 - items.size() * ((this.itemWidth + this.gap) / 2);
		this.textY = this.y + this.height - this.itemHeight - padding / 2;
		layoutItems(this.itemWidth, this.itemHeight);
	}

	/**
	 * Places items left to right from textX, one itemWidth + gap apart, all at textY; without a
	 * pointer the first button starts hovered so keys have a visible focus.
	 */
	private void layoutItems(int itemW, int itemH) {
		int itemCount = items.size();
		for (int index = 0; index < itemCount; index++) {
			MenuItem mi = (MenuItem) items.get(index);
			mi.initWrapped(this.textX + index * (this.itemWidth + this.gap), this.textY, itemW, itemH, mi.label);
			if (Game.canRunWithoutPointer() && index == 0)
				mi.hovered = true;
		}
	}

	/**
	 * Drops all soft buttons and empties items in place, then resets the main character's state
	 * when one exists.
	 */
	public final void reset() {
		this.primaryButton = null;
		this.secondaryButton = null;
		this.tertiaryButton = null;
		this.items.clear();

		if (GameScreen.mainChar != null)
			GameScreen.mainChar.resetState();
	}

	/**
	 * Modes 0, 2 and 5 centre lines on the screen; mode 1 centres them only when it has buttons
	 * and otherwise left-aligns them in the badge; mode 3 uses a scroll box. Buttons and effects
	 * are drawn after the second camera reset.
	 */
	public void render(Graphics2 graphics) {
		Game.resetCamera(graphics);
		switch (this.mode) {
			case 0:
				HudRenderer.drawTabFrame(graphics, this.x, this.y, this.width, this.height, -1, 0, 0, true);
				for (int i = 0; i < this.lines.length; i++)
					this.font.drawString(graphics, this.lines[i], GameCanvas.screenWidth / 2, this.y + padding / 2 + i * Game.lineHeight, 2);
				break;
			case 5:// timed message
				HudRenderer.drawTabFrame(graphics, this.x, this.y, this.width, this.height, -1, 0, 0, true);
				for (int i = 0; i < this.lines.length; i++)
					this.font.drawString(graphics, this.lines[i], GameCanvas.screenWidth / 2, this.y + padding / 2 + i * Game.lineHeight, 2);
				if (this.duration > 0) {
					String dur = MathUtil.formatCountdown(this.startTime, this.duration, false);
					this.font.drawString(graphics, dur, GameCanvas.screenWidth / 2, this.y + padding / 2 + this.lines.length * Game.lineHeight, 2);
				}
				break;
			case 1:
				HudRenderer.drawTabFrame(graphics, this.x, this.y, this.width, this.height, -1, 0, 0, true);
				if (this.items.size() > 0) {
					for (int i = 0; i < this.lines.length; i++)
						this.font.drawString(graphics, this.lines[i], GameCanvas.screenWidth / 2, this.y + padding / 2 + i * Game.lineHeight, 2);
					this.drawArrows(graphics, GameCanvas.halfWidth, this.y + 20 + this.lines.length * Game.lineHeight);
				} else {
					for (int i = 0; i < this.lines.length; i++)
						this.font.drawString(graphics, this.lines[i], this.x + 2, this.y + 3 + i * Game.lineHeight, 0);

					this.drawArrows(graphics, this.x + this.width - HudRenderer.barSprite.width + 7, this.y + 8);
				}
				break;
			case 2:
				HudRenderer.drawTabFrame(graphics, this.x, this.y, this.width, this.height, -1, 0, 0, true);
				for (int i = 0; i < this.lines.length; i++)
					this.font.drawString(graphics, this.lines[i], GameCanvas.screenWidth / 2, this.y + padding / 2 + i * Game.lineHeight, 2);
				break;
			case 3:
				HudRenderer.drawScrollBox(graphics, this.x, this.y, this.width, this.height, false);
				for (int i = 0; i < this.lines.length; i++)
					this.font.drawString(graphics, this.lines[i], this.x + this.width / 2, this.y + 2 + i * Game.lineHeight, 2);
			default:
				break;
		}
		Game.resetCamera(graphics);

		// Rows of more than three buttons are clipped to the inner area and shifted left by the
		// scroll offset; this needs scrollbar, which only the two scrolling show methods create.
		if (this.items.size() > 3 && this.mode != 3) {
			graphics.setClip(this.x + padding, this.y, this.width - padding * 2, this.height);
			graphics.translate(-this.scrollbar.offset, 0);
		}
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				MenuItem m = (MenuItem) this.items.get(i);
				m.updateAndDraw(graphics, m.posX, m.posY);
			}
		}
		int i = 0;
		Graphics2 target = graphics;
		MessageDialog dialog = this;
		// Only effects whose offsetY is 0 are drawn here.
		for (int j = 0; j < dialog.effects.size(); ++j) {
			BaseScene effect;
			if ((effect = (BaseScene) dialog.effects.get(j)).offsetY == 0) {
				effect.drawBase(target);
			}
		}
	}

	/**
	 * Clicks and keys are processed before the scroll animation and the timers.
	 */
	public void updateDialog() {
		handleClicks();
		handleInput();
		if (this.items.size() > 3 && this.mode != 3) {
			this.scrollbar.animate();
		}
		if ((this.mode == 1)) {
			this.tick++;
			// After 1000 updates the notice closes itself: when connected and off the world screen
			// a simple timeout dialog follows, otherwise a list with the menu item and, off the
			// world screen, the world item.
			if (this.tick > 1000) {
				closeDialog();
				if (Connection2.getInstance().isConnected() && Game.currentScreen != Game.gameWorld)
					Game.showSimpleDialog(L.timeoutNotice, false);
				else {
					ObjectList some = new ObjectList("msgdialog update");

					if (Game.currentScreen != Game.gameWorld) {
						some.add(Game.hudPanel.worldItem);
					}

					some.add(Game.hudPanel.menuItem);

					Game.showListDialog(L.timeoutTitle, some, false, false);
				}
			}
			// bouncing arrow animation
			MessageDialog dialog = this;
			// Spread grows by 1 per tick to 10, then shrinks. When it first drops to 6,
			// bounceStart = 6 and bounceSpeed = -6, so arrowFrame runs 0, 1, 2 as the spread goes
			// 6, 5, 4 (arrowFrame = 6 - spread); below 0 the cycle restarts with the sprite
			// hidden.
			if (dialog.bounceIn) {
				dialog.animFrame++;
				dialog.arrowOffset++;
				if (dialog.arrowOffset > 10) {
					dialog.arrowOffset = 10;
					dialog.animFrame = 1;
					dialog.bounceIn = false;
				}

				dialog.arrowFrame = -1;
			} else {
				dialog.animFrame++;
				dialog.arrowOffset--;
				if (dialog.arrowOffset <= 6 && !dialog.bounceOut && !dialog.bounceOut) {
					dialog.bounceOut = true;
					dialog.bounceStart = dialog.arrowOffset;
					dialog.bounceSpeed = -dialog.arrowOffset;
				}

				if (dialog.bounceOut) {
					dialog.arrowFrame = dialog.bounceStart + dialog.bounceSpeed;
					dialog.bounceSpeed += 2;
					dialog.bounceStart--;
				}

				if (dialog.arrowOffset < 0) {
					dialog.arrowOffset = 0;
					dialog.animFrame = 1;
					dialog.bounceIn = true;
					dialog.bounceOut = false;
					dialog.arrowFrame = -1;
				}
			}
		}

		// Expires once now - (startTime + duration * 1000) is positive: duration 30 shown at 5000
		// ms expires after 35000 ms.
		if (this.mode == 5
				&& this.duration > 0 && Game.frameTimeMillis - (this.startTime + this.duration * 1000) > 0L) {
			if (this.onTimeout != null)
				this.onTimeout.activate();
			else
				closeDialog();
		}
		MessageDialog dialog = this;
		for (int i = 0; i < dialog.effects.size(); ++i) {
			BaseScene effect;
			(effect = (BaseScene) dialog.effects.get(i)).advance();
			if (effect.finished) {
				dialog.effects.remove(effect);
				--i;
			}
		}
	}

	/**
	 * Without pointer events, keys 4 and 6 move focus along a button row and keys 2 and 8 move it
	 * in the menu; the index is bounded before the focused item is hovered. Key 5 activates the
	 * focused item even with pointer events, and key 13 activates defaultItem.
	 */
	public void handleInput() {
		if (this.items != null) {
			int itemCount = this.items.size();
			if (!Game.hasPointerEvents && itemCount > 0) {
				if (this.mode != 3) {
					if (Game.keyDown[4]) {
						this.selectedIndex--;
						Game.clearKeyDown(4);
					} else if (Game.keyDown[6]) {
						this.selectedIndex++;
						Game.clearKeyDown(6);
					}
				} else {
					if (Game.keyDown[2]) {
						this.selectedIndex--;
						Game.clearKeyDown(2);
					} else if (Game.keyDown[8]) {
						this.selectedIndex++;
						Game.clearKeyDown(8);
					}
				}
				this.selectedIndex = HudRenderer.clamp(this.selectedIndex, itemCount - 1, false);
				if (!Game.hasPointerEvents && this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
					MenuItem mi = (MenuItem) this.items.get(this.selectedIndex);
					mi.hovered = true;
				}
			}
		}
		if (Game.keyDown[5]) {
			Game.clearKeyDown(5);
			if (this.items != null && this.selectedIndex < this.items.size()) {
				MenuItem mi = (MenuItem) this.items.get(this.selectedIndex);
				mi.activate();
			}
		}
		if (this.defaultItem != null && Game.keyDown[13]) {
			this.defaultItem.activate();
			Game.clearKeyDown(13);
		}
		super.handleInput();
	}

	public void onTick(int ticks) {
		super.onTick(ticks);
	}

	/**
	 * Each button handles its own click; in scrolling rows it also gets the scroll offset so its
	 * hit area follows the drawn position. In mode 3, a click outside a rectangle starting 5 px
	 * left of the frame and 5 + padding px above it, 10 px wider and taller, closes the menu.
	 */
	public void handleClicks() {
		if (this.items.size() > 3 && this.mode != 3) {
			this.scrollbar.updateSecondary();
		}
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				MenuItem m = (MenuItem) this.items.get(i);
				m.handleClick();

				if (this.items.size() > 3 && this.mode != 3) {
					m.setOffsetX(this.scrollbar.offset);
				}
			}
		}
		if (this.mode == 3 && Game.pointerClicked[0]
				&& !Game.isInsideRect(this.x - 5, this.y - 5 - padding, this.width + 5 * 2, this.height + 5 * 2, 0))
			Game.closeDialog("MsgDialog updatePointer");
	}

	/**
	 * Static and independent of any instance: it only clears Game.activeDialog, so it closes
	 * whatever dialog is active.
	 */
	public static void closeDialog() {
		if (Game.activeDialog != null) {
			Game.activeDialog = null;
		}
	}

	/**
	 * -1 closes; 0 shows the world and closes; 1 shows a processing prompt, sends the sale when
	 * sellItem is set (type, item kind, instance id, source) and closes.
	 */
	public void onSoftKey(int buttonIndex, int source) {
		super.onSoftKey(buttonIndex, source);
		Game.clearAllInput();
		switch (buttonIndex) {
			case -1:
				closeDialog();
				break;
			case 0:
				Game.gameWorld.show();
				closeDialog();
				break;
			case 1:
				Game.showPromptDialog(L.processing, false);
				if (this.sellItem != null) {
					ServerCommands.getInstance().sendSellItem(this.kind, this.sellItem.kind,
							this.sellItem.instanceId, source);
				}
				closeDialog();
				Game.closeDialog("MsgDialog commandPointer CMD_SELL_ITEM");
				Game.showPromptDialog(L.processing, false);
		}
	}

	/**
	 * Draws the two icons arrowOffset either side of i - 15, 5 px above j, plus the sprite frame
	 * while arrowFrame is below (frameCount - 1) * 2, since - binds tighter than <<. With
	 * fallback, the bar frame advances every two ticks.
	 */
	private void drawArrows(Graphics2 graphics, int i, int j) {
		int mo;
		if (!this.fallback) {
			mo = i - 15;
			int y = j - 5;
			Painter.drawIcon(graphics, this.leftIcon, mo - this.arrowOffset, y, 0, 0);
			Painter.drawIcon(graphics, this.rightIcon, mo + this.arrowOffset, y, 1, 0);
			if (this.arrowSprite != null && this.arrowFrame != -1) {
				if (this.arrowFrame < this.arrowSprite.frameCount - 1 << 1) {
					this.arrowSprite.drawFrame(this.arrowFrame / 2 % this.arrowSprite.frameCount, mo + 7, y + 5, 0, 3,
							graphics);
				}
			}
		} else {
			int shift = (this.tick / 2) % HudRenderer.barSprite.frameCount;
			HudRenderer.drawBar(graphics, shift, i, j, 3);
		}
	}

	/**
	 * Sets the maximum so the content end plus one line and 5 px just fits: contentEnd 300,
	 * viewHeight 200 and lineHeight 15 give 120; the target offset returns to the top. Nothing
	 * happens without listScrollbar.
	 */
	public final void scrollTo(int contentEnd, int viewHeight, int extra) {
		if (this.listScrollbar != null) {
			int max = contentEnd + 1 * Game.lineHeight + 5 - viewHeight;
			this.listScrollbar.setMaxOffset(max);
			ScrollBar scr = this.listScrollbar;
			scr.targetOffset = 0;
		}
	}

	public static void cinitclone() {
	}

	/**
	 * Resets shared static state; padding stays 0 until a show method sets it.
	 */
	public static void clears() {
		padding = 0;
	}
}

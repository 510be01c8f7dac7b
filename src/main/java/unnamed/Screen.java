/*
 * Lays out and runs a modal dialog: one of the set methods picks a mode, fills items with MenuItem
 * buttons, sizes the frame from the wrapped message lines and places the buttons. On each frame,
 * update runs pointer handling, key handling, scrolling, the waiting-icon animation in mode 1 and
 * the expiry check in mode 5, and paint draws the frame, text and buttons for the current mode.
 * Clicks come back through onCommand or handleCommand, which close the dialog by clearing
 * GameScreen.dialog. Row layouts with more than three buttons get a horizontal ScrollBar that
 * shifts the buttons sideways.
 */
package unnamed;

import com.team.sttt.Config;
import com.team.sttt.GameMidlet;

/**
 * Message dialog with buttons, option menus, timed messages and a sell-item prompt.
 */
public class Screen extends WidgetBase {

	/**
	 * Largest iconOffset, so the two icons end up at most 20 pixels apart.
	 */
	private static final int SWING_RANGE = 10;
	/**
	 * Added to swingSpeed on every swing frame, so each step of the swing grows by 2.
	 */
	private static final int ICON_SPEED = 2;
	/**
	 * Once the returning icons reach this offset, the swing animation starts.
	 */
	private static final int ICON_REST = 6;
	/**
	 * Marks that no swing frame should be drawn.
	 */
	private static final int ICON_EMPTY = -1;

	public String text = "";
	public String caption;
	public int cursorX;
	public ObjectList items;
	public MenuItem firstButton;
	public int offsetX;
	public Font font = Font.fontSmall;
	public int gap;
	public ScrollBar scrollBar;
	public ScrollBar scrollBarExtra;
	private AnimatedSprite iconAnim;

	/**
	 * Static, so it is shared by every dialog; each set method sets it to 10, and clears resets it
	 * to 0.
	 */
	private static int margin;
	/**
	 * Origin of the button layout (row start or column top), not of the message text.
	 */
	private int textX, textY;
	private Item sellItem;
	private MenuItem onTimeout;
	private ObjectList widgets = new ObjectList();
	private long startTime;
	private int timeout;
	private byte style;
	private int itemWidth, itemHeight;
	/**
	 * Button chosen with the keys when there is no pointer; the action key clicks it.
	 */
	private int selectedIndex;
	/**
	 * Counts update frames in mode 1; it ends the wait after 1000 frames and also picks the
	 * fallback slot frame when the icons fail to load.
	 */
	private int blinkTimer = 0;

	private boolean iconFailed;
	private int leftIcon, rightIcon;
	private int iconOffset;
	private int frame;
	private boolean iconOut, swinging;
	private int swingStart, swingSpeed;
	private int iconY;

	static {
		Static.regClass(76);
		cinitclone();
	}

	/**
	 * The close button sends command -1, which onCommand handles by closing the dialog.
	 */
	public Screen() {
		items = new ObjectList("MsgChat cmdList");
		firstButton = new MenuItem(Constants.closeLabel, -1, this);
		new MenuItem(Constants.okLabel, 10, this);
	}

	public final void handleCommand(int type, int data) {
		// Clears held keys first, so the press that picked the command does not carry over to the
		// next screen.
		GameScreen.clearDownKeys();
		GameScreen.clearAllKeys();

		switch (type) {
			case 0:
				GameScreen.mapScreen.show();
				break;

			// Opens the dialog text as a URL and returns early, skipping the shared close at the
			// end.
			case 10:
				GameMidlet.openUrl(text);
				closeDialog();
				GameScreen.closeDialog("MsgDialog commandPointer CMD_OPEN_WEB");
				return;
		}
		closeDialog();
	}

	/**
	 * Builds a bottom-button notice that shows a countdown while timeout is above 0; update runs
	 * timeoutCallback when it expires, or closes the dialog if the callback is null.
	 */
	public final void setInfoTimed(String message, int duration, MenuItem timeoutCallback, boolean btnClose) {
		mode = 5;
		startTime = GameScreen.lastFrameTime;
		timeout = duration;
		onTimeout = timeoutCallback;
		items = new ObjectList("msgdialog setinfo");
		if (btnClose) {
			firstButton = new MenuItem(Constants.closeLabel, -1, this);
			items.add(firstButton);
			extraButton = firstButton;
		}

		width = Config.screenWidth - 30;
		if (width > 200) width = 200;

		gap = 10;
		itemWidth = 60;
		itemHeight = 30;
		margin = 10;
		lines = font.splitLines(message, width - margin * 2);
		height = lines.length * GameScreen.lineHeight + margin * 2;
		posX = Config.centerX - width / 2;
		posY = Config.centerY - (GameScreen.menuBarHeight - height) / 2 - 5;
		// Centres the button row: with width 200, gap 10 and item width 60, one button gives
		// posX+105-35 = posX+70, so it spans 70..130; two buttons start at posX+35 and fill
		// 35..165.
		textX = posX + width / 2 + gap / 2 - items.size() * ((itemWidth + gap) / 2);

		if (items.size() <= 3) textX = posX + width / 2 + gap / 2 - items.size() * ((itemWidth + gap) / 2);
		else {
			textX = posX + margin;
			// More than three buttons are laid out from the left margin and scroll; for example,
			// four buttons give 4*70 - 180 = 100 pixels of scroll range.
			int scrollMax = items.size() * (itemWidth + gap) - (width - margin * 2);
			scrollBar = new ScrollBar(posX + margin, posY, width - margin * 2, height, 0, 0, scrollMax, true);
		}

		textY = posY + height - itemHeight - margin / 2;
		layoutButtons(itemWidth, itemHeight);
	}

	public final void setInfo(String message, ObjectList buttons, boolean btnClose) {
		mode = 0;
		// A given list is used as is, so the optional close button is appended to the caller's own
		// list.
		if (buttons != null) items = buttons;
		else items = new ObjectList("msgdialog setinfo");

		if (btnClose) {
			firstButton = new MenuItem(Constants.closeLabel, -1, this);
			items.add(firstButton);
			extraButton = firstButton;
		}

		// With no buttons at all, the dialog closes itself and does no layout.
		if (items.size() == 0) {
			GameScreen.closeDialog("MsgDialog setinfo");
			return;
		}

		width = Config.screenWidth - 30;
		if (width > 200) width = 200;

		gap = 10;
		itemWidth = 60;
		itemHeight = 30;
		margin = 10;
		lines = font.splitLines(message, width - margin * 2);
		height = (lines.length * GameScreen.lineHeight) + (margin * 2) + itemHeight;
		posX = Config.centerX - width / 2;
		// Anchors the frame, which already includes one button row in its height, 5 pixels above
		// the menu bar at the bottom.
		posY = Config.screenHeight - GameScreen.menuBarHeight - height - 5;
		textX = posX + width / 2 + gap / 2 - items.size() * ((itemWidth + gap) / 2);

		if (items.size() <= 3) textX = posX + width / 2 + gap / 2 - items.size() * ((itemWidth + gap) / 2);
		else {
			textX = posX + margin;
			int scrollMax = items.size() * (itemWidth + gap) - (width - margin * 2);
			scrollBar = new ScrollBar(posX + margin, posY, width - margin * 2, height, 0, 0, scrollMax, true);
		}

		textY = posY + height - itemHeight - margin / 2;
		layoutButtons(itemWidth, itemHeight);
	}

	/**
	 * Builds a vertical option menu under a title; without pointer support, a close option is
	 * appended, and with a pointer a drag outside the frame closes it (see updatePointer).
	 */
	public final void setMenuInfo(String title, ObjectList opts) {
		mode = 3;
		if (opts != null) items = opts;
		else items = new ObjectList("msgdialog setinfo_menu");

		if (!GameScreen.pointerSupported) {
			firstButton = new MenuItem(Constants.closeLabel, -1, this);
			items.add(firstButton);
			extraButton = firstButton;
		}
		
		if (items.size() == 0) {
			GameScreen.closeDialog("MsgDialog setinfo_menu");
			return;
		}

		// width is not reset first, so its earlier value acts as a lower bound; title, widest
		// label plus 35, and 120 raise it, and the screen width caps it.
		if (width < Font.fontSmall.getWidth(title) + 35) width = Font.fontSmall.getWidth(title) + 35;
		int w = 120;
		for (int idx = 0; idx < items.size(); idx++) {
			MenuItem i = (MenuItem) items.get(idx);
			int w2 = Font.fontSmall.getWidth(i.label) + 35;
			if (w2 > w) w = w2;
		}
		if (width < w) width = w;
		if (width > Config.screenWidth) width = Config.screenWidth;

		gap = 5;
		itemWidth = width - gap * 2;
		itemHeight = GameScreen.menuBarHeight;
		margin = 10;
		lines = font.splitLines(title, width - margin * 2);
		// One title line plus gap, then one row of itemHeight+gap per option.
		height = (GameScreen.lineHeight + gap) + (items.size() * (itemHeight + gap));
		posX = Config.centerX - width / 2;
		posY = Config.centerY - height / 2 - 5;
		textX = posX + width / 2 - itemWidth / 2;
		textY = posY + GameScreen.lineHeight + gap;
		int x = itemWidth;
		int y = itemHeight;

		// Stacks the options down from textY, each itemHeight+gap below the one before.
		for (int idx = 0, sz = items.size(); idx < sz; idx++) {
			MenuItem btn = (MenuItem)items.get(idx);
			btn.setLabelLayout(textX, textY + idx * (y + gap), x, y, btn.label);
			if (GameScreen.canUsePointer() && idx == 0) btn.hovered = true;
		}
	}

	public final void setInfoText(String message, boolean btnClose) {
		// Clears items and the soft buttons, so only the close button added below can be present.
		reset();
		mode = 1;

		// If the icon lookup or sprite setup throws, iconFailed makes drawIcon fall back to the
		// animated slot frame.
		try {
			leftIcon = EquipmentSlots.findSlotIndex(6, 10, 3);
			rightIcon = EquipmentSlots.findSlotIndex(7, 10, 3);
			iconOut = true;
			swinging = false;
			iconOffset = 0;
			frame = 1;
			iconFailed = false;
			iconAnim = new AnimatedSprite(6);
			iconY = ICON_EMPTY;
		} catch (Exception e) {
			iconFailed = true;
		}

		if (btnClose) {
			firstButton = new MenuItem(Constants.closeLabel, -1, this);
			items.add(firstButton);
			extraButton = firstButton;
			width = Config.screenWidth - 30;
			if (width > 200) width = 200;

			gap = 10;
			itemWidth = 60;
			itemHeight = 30;
			margin = 10;

			// Always becomes itemHeight here, because the close button was just added.
			int btnH = 0;
			if (items.size() > 0) {
				btnH = itemHeight;
			}

			lines = font.splitLines(message, width - margin * 2);
			height = (lines.length * GameScreen.lineHeight) + (margin * 2) + btnH + HudRenderer.slotFrame.height;
			posX = Config.centerX - width / 2;
			posY = Config.screenHeight - (GameScreen.menuBarHeight * 2) - height - 5;
			textX = posX + width / 2 + gap / 2 - items.size() * ((itemWidth + gap) / 2);
			textY = posY + height - itemHeight - margin / 2;

			layoutButtons(itemWidth, itemHeight);
		} else {
			// Without a close button, the dialog becomes a one-row notice at the top right, as
			// wide as the message plus the slot frame and 10 pixels, with 15 more when icons
			// loaded.
			width = Font.fontSmall.getWidth(message) + HudRenderer.slotFrame.width + 10;
			if (!iconFailed) {
				width += 15;
			}
			height = HudRenderer.slotFrame.height;
			posX = Config.screenWidth - width - 5 - GameScreen.getDefaultIndex();
			posY = 5 + GameScreen.getDefaultIndex();
			lines = font.splitLines(message, width);
		}
	}

	/**
	 * Builds an OK / sell prompt; currency is stored in style and later passed with the item to
	 * Network.sellItem by onCommand command 1.
	 */
	public final void setSellItemInfo(String message, Item item, int price, byte currency) {
		mode = 2;
		style = currency;
		items = new ObjectList("msgdialog set_SellIem_info");
		items.add(new MenuItem(Constants.okLabel, -1, this));
		String label = Constants.sellLabel;
		items.add(new MenuItem(label, 1, price, this));
		sellItem = item;

		width = Config.screenWidth - 30;
		if (width > 200) width = 200;

		gap = 10;
		itemWidth = 60;
		itemHeight = 30;
		margin = 10;

		int n = items.size();
		lines = font.splitLines(message, width - margin * 2);
		// Button rows are (n-1)/2+1; with the two buttons here, that is 1/2+1 = 1 row.
		height = (lines.length * GameScreen.lineHeight) + (margin * 2) + ((n - 1) / 2 + 1) * itemHeight;
		posX = Config.centerX - width / 2;
		posY = Config.screenHeight - (GameScreen.menuBarHeight * 2) - height - 5;
		textX = posX + width / 2 + gap / 2 - items.size() * ((itemWidth + gap) / 2);
		textY = posY + height - itemHeight - margin / 2;

		layoutButtons(itemWidth, itemHeight);
	}

	/**
	 * Places items left to right from textX,textY with a step of itemWidth+gap; on pointer
	 * devices, the first button starts hovered.
	 */
	private void layoutButtons(int w, int h) {
		for (int idx = 0, sz = items.size(); idx < sz; idx++) {
			MenuItem btn = (MenuItem) items.get(idx);
			btn.setLabelLayout(textX + idx * (itemWidth + gap), textY, w, h, btn.label);
			if (GameScreen.canUsePointer() && idx == 0) btn.hovered = true;
		}
	}

	/**
	 * Also resets the local player's state when one exists.
	 */
	public final void reset() {
		leftButton = null;
		rightButton = null;
		centerButton = null;
		items.clear();
		if (GameScreen4.myPlayer != null) GameScreen4.myPlayer.resetState();
	}

	public void paint(GraphicsWrapper g) {
		GameScreen.applyCameraClip(g);
		switch (mode) {
		case 2:
		case 0:
			HudRenderer.drawBigFrame(g, posX, posY, width, height, -1, 0, 0, true);
			for (int idx = 0; idx < lines.length; idx++) font.drawString(g, lines[idx], Config.screenWidth / 2, posY + margin / 2 + idx * GameScreen.lineHeight, 2);
			break;

		// A dialog with buttons draws the icon centred under the text; the corner notice draws
		// left-aligned text with the icon at its right edge.
		case 1:
			HudRenderer.drawBigFrame(g, posX, posY, width, height, -1, 0, 0, true);
			if (items.size() > 0) {
				for (int idx = 0; idx < lines.length; idx++) font.drawString(g, lines[idx], Config.screenWidth / 2, posY + margin / 2 + idx * GameScreen.lineHeight, 2);
				drawIcon(g, Config.centerX, posY + 20 + lines.length * GameScreen.lineHeight);
			} else {
				for (int idx = 0; idx < lines.length; idx++) font.drawString(g, lines[idx], posX + 2, posY + 3 + idx * GameScreen.lineHeight, 0);
				drawIcon(g, posX + width - HudRenderer.slotFrame.width + 7, posY + 8);
			}
			break;

		case 3:
			HudRenderer.drawScrollPanel(g, posX, posY, width, height, false);
			for (int idx = 0; idx < lines.length; idx++) font.drawString(g, lines[idx], posX + width / 2, posY + 2 + idx * GameScreen.lineHeight, 2);
			break;

		case 5:
			HudRenderer.drawBigFrame(g, posX, posY, width, height, -1, 0, 0, true);
			for (int idx = 0; idx < lines.length; idx++) font.drawString(g, lines[idx], Config.screenWidth / 2, posY + margin / 2 + idx * GameScreen.lineHeight, 2);

			// The countdown goes on the line just under the message.
			if (timeout > 0) {
				String remaining = MathUtil.formatCountdown(startTime, timeout, false);
				font.drawString(g, remaining, Config.screenWidth / 2, posY + margin / 2 + lines.length * GameScreen.lineHeight, 2);
			}
			break;
		}

		GameScreen.applyCameraClip(g);

		// Clips to the inner area and shifts the content by the scroll position so that a wide
		// button row can slide.
		if (items.size() > 3 && mode != 3) {
			g.setClipRect(posX + margin, posY, width - margin * 2, height);
			g.translate(-scrollBar.position, 0);
		}

		if (items != null) {
			for (int idx = 0; idx < items.size(); idx++) {
				MenuItem btn = (MenuItem) items.get(idx);
				btn.render(g, btn.posX, btn.posY);
			}
		}

		// Only widgets whose pathSpeed is 0 are drawn.
		for (int i = 0; i < widgets.size(); i++) {
			SkillEffect3 w = (SkillEffect3) widgets.get(i);
			if (w.pathSpeed == 0) {
				w.render(g);
			}
		}
	}

	public void update() {
		updatePointer();
		handleInput();
		if (items.size() > 3 && mode != 3) {
			scrollBar.step();
		}

		if (mode == 1) {
			blinkTimer++;
			// After 1000 frames of waiting, the dialog is replaced: when connected and away from
			// the map, with a timeout message; otherwise with a prompt offering quit, plus back
			// when not on the map.
			if (blinkTimer > 1000) {
				closeDialog();
				if (Connection2.getInstance().isConnected() && GameScreen.currentScreen != GameScreen.mapScreen) {
					GameScreen.showSimpleDialog(Constants.waitTimeoutMessage, false);
				} else {
					ObjectList o = new ObjectList("msgdialog update");
					if (GameScreen.currentScreen != GameScreen.mapScreen) {
						o.add(GameScreen.gameMenu.backItem);
					}
					o.add(GameScreen.gameMenu.quitItem);
					GameScreen.showDialog(Constants.waitTimeoutPrompt, o, false, false);
				}
			}

			// icons slide apart, then slide back while the swing frame plays
			if (iconOut) {
				// Outward phase: offset grows by 1 per frame until it passes 10, then is held at
				// 10 and turns back.
				frame++;
				iconOffset++;

				if (iconOffset > SWING_RANGE) {
					iconOffset = SWING_RANGE;
					frame = 1;
					iconOut = false;
				}
				iconY = ICON_EMPTY;
			} else {
				frame++;
				iconOffset--;

				// Worked case: the swing starts at offset 6 with swingStart 6 and swingSpeed -6,
				// so iconY goes 0,1,2,3,4,5,6 as the offset falls from 6 to 0.
				if (iconOffset <= ICON_REST && !swinging && !swinging) {
					swinging = true;
					swingStart = iconOffset;
					swingSpeed = -iconOffset;
				}

				if (swinging) {
					iconY = swingStart + swingSpeed;
					swingSpeed += ICON_SPEED;
					swingStart--;
				}

				// Going below 0 restarts the outward slide and hides the swing frame.
				if (iconOffset < 0) {
					iconOffset = 0;
					frame = 1;
					iconOut = true;
					swinging = false;
					iconY = ICON_EMPTY;
				}
			}
		}

		// timeout counts in steps of 1000 lastFrameTime units; for example, 3 expires once
		// lastFrameTime passes startTime+3000.
		if (mode == 5 && timeout > 0 && GameScreen.lastFrameTime - (startTime + timeout * 1000) > 0L) {
			if (onTimeout != null) onTimeout.onClick();
			else closeDialog();
		}

		for (int i = 0; i < widgets.size(); i++) {
			SkillEffect3 w = (SkillEffect3) widgets.get(i);
			w.advance();
			if (w.active) {
				// Widgets are dropped once active becomes true; i-- keeps the loop on the element
				// that shifted into the freed slot.
				widgets.remove(w);
				i--;
			}
		}
	}

	public void handleInput() {
		if (items != null) {
			int sz = items.size();
			if (!GameScreen.pointerSupported && sz > 0) {
				// Row layouts move the selection with keys 4 and 6, while the vertical menu uses
				// keys 2 and 8.
				if (mode != 3) {
					if (GameScreen.keyDown[4]) {
						selectedIndex--;
						GameScreen.clearKeyDown(4);
					} else if (GameScreen.keyDown[6]) {
						selectedIndex++;
						GameScreen.clearKeyDown(6);
					}
				} else {
					if (GameScreen.keyDown[2]) {
						selectedIndex--;
						GameScreen.clearKeyDown(2);
					} else if (GameScreen.keyDown[8]) {
						selectedIndex++;
						GameScreen.clearKeyDown(8);
					}
				}

				// Bounds the selection against the last index before it is marked hovered.
				selectedIndex = HudRenderer.clamp(selectedIndex, sz - 1, false);
				if (!GameScreen.pointerSupported && selectedIndex < items.size() && selectedIndex >= 0) ((MenuItem) items.get(selectedIndex)).hovered = true;
			}
		}

		// Key 5 clicks the selected button.
		if (GameScreen.keyDown[5]) {
			GameScreen.clearKeyDown(5);
			if (items != null && selectedIndex < items.size()) ((MenuItem) items.get(selectedIndex)).onClick();
		}

		// Key 13 always triggers firstButton, which is normally the close button.
		if (firstButton != null && GameScreen.keyDown[13]) {
			firstButton.onClick();
			GameScreen.clearKeyDown(13);
		}
		super.handleInput();
	}

	public void onTick(int tick) {
		super.onTick(tick);
	}

	public void updatePointer() {
		if (items.size() > 3 && mode != 3) {
			scrollBar.updateFromSecondary();
		}

		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				MenuItem btn = (MenuItem) items.get(i);
				btn.checkClick();
				// Buttons in scrolling rows take the scroll position as their offset so that hit
				// tests match the shifted drawing.
				if (items.size() > 3 && mode != 3) btn.setOffsetX(scrollBar.position);
			}
		}

		 // In menu mode, a pointer drag outside the frame (grown by 5 pixels on each side and
		 // raised by margin) closes the dialog.
		 if (mode == 3 && GameScreen.pointerDragged[0] && !GameScreen.isPointInRect(posX - 5, posY - 5 - margin, width + 10, height + 10, 0)) {
			GameScreen.closeDialog("MsgDialog updatePointer");
		}
	}

	public static void closeDialog() {
		if (GameScreen.dialog != null) GameScreen.dialog = null;
	}

	/**
	 * Command -1 comes from the close and OK buttons, 0 opens the map, and 1 sends the sale with
	 * the stored currency, the item kind and id, and the button's modifier.
	 */
	public void onCommand(int cmdId, int modifier) {
		super.onCommand(cmdId, modifier);
		GameScreen.resetInput();
		switch (cmdId) {
			case -1:
				closeDialog();
				return;

			case 0:
				GameScreen.mapScreen.show();
				closeDialog();
				return;

			case 1:
				GameScreen.showTextDialog(Constants.sellingMessage, false);
				if (sellItem != null) Network.getInstance().sellItem(style, sellItem.kind, sellItem.itemId, modifier);
				closeDialog();
				GameScreen.closeDialog("MsgDialog commandPointer CMD_SELL_ITEM");
				GameScreen.showTextDialog(Constants.sellingMessage, false);
				break;
		}
	}

	/**
	 * The two icons sit 2*iconOffset apart around anchorX-15; the swing frame is drawn between
	 * them.
	 */
	private void drawIcon(GraphicsWrapper g, int anchorX, int anchorY) {
		if (!iconFailed) {
			int ax = anchorX - 15;
			int ay = anchorY - 5;
			BigSpriteTable.drawEntry(g, leftIcon, ax - iconOffset, ay, 0, 0);
			BigSpriteTable.drawEntry(g, rightIcon, ax + iconOffset, ay, 1, 0);
			// Draws frame iconY/2 only while iconY < 2*(frameCount-1), so each frame shows for two
			// steps of iconY.
			if (iconAnim != null && iconY != ICON_EMPTY && iconY < ((iconAnim.frameCount - 1) << 1)) {
				iconAnim.drawFrame(iconY / 2 % iconAnim.frameCount, ax + 7, ay + 5, 0, 3, g);
			}
		} else {
			HudRenderer.drawSlot(g, blinkTimer / 2 % HudRenderer.slotFrame.frameCount, anchorX, anchorY, 3);
		}
	}

	public final void updateScroll(int scrollBase, int scrollMax, int scrollPos) {
		if (scrollBarExtra != null) {
            // Sets the extra bar's range to scrollBase plus one line and 5 pixels, minus
            // scrollMax, and resets it to the top.
            int maxScroll = scrollBase + 1 * GameScreen.lineHeight + 5 - scrollMax;
            scrollBarExtra.setMax(maxScroll);
            ScrollBar sb = scrollBarExtra;
            sb.current = 0;
		}
	}

	/**
	 * Resets the shared margin used by all dialogs.
	 */
	public static void clears() {
		margin = 0;
	}

	public static void cinitclone() {
	}
}

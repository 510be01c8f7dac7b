/*
 * A modal message dialog that has five layouts, chosen by selectedIndex: buttons under wrapped
 * text (0), a wait notice with animated arrows (1), a cancel or sell prompt (2), a vertical menu
 * (3) and a countdown message (5). Each show method fills items, sets the shared padding, computes
 * the panel's size and position, and then places the buttons. The paint and update methods branch
 * on the same mode. Each frame, update handles item clicks, keys, scrolling, timeouts, the arrow
 * animation and overlay effects. Commands close the dialog by clearing MainCanvas.currentDialog.
 */
package game7;

import game.com.team.sttt2.GameCanvas;
import game.com.team.sttt2.GameMidlet;

public class BaseScreen2 extends Widget {

	/**
	 * Address opened by menu command 10 just before the dialog closes.
	 */
	public String url;
	
	/**
	 * Sent with the sell request when command 1 fires, together with sellItem's kind and id.
	 */
	private byte sellType;
	
	/**
	 * Set only by showSellItem; when it is null, command 1 sends no request.
	 */
	private Item sellItem;
	
	/**
	 * Static, so every instance shares it; each show method sets it to 10 and clears() zeroes it.
	 */
	private static int padding7;
	
	/**
	 * Counts update calls in mode 1; past 1000 the wait dialog gives up, and it also paces the
	 * fallback tile animation.
	 */
	private int tick;
	
	/**
	 * Mode 5 closes once frameTime passes startTime plus timeoutSeconds * 1000; zero or less turns
	 * the countdown off.
	 */
	private int timeoutSeconds;

	private long startTime;

	/**
	 * Close command that key 13 fires in handleKeys; several show methods also append it as a
	 * visible button.
	 */
	public MenuItem firstCommand;

	public ItemList items;
	
	/**
	 * Run instead of closeDialog when a timed dialog expires; null means the dialog just closes.
	 */
	private MenuItem onCloseCommand;
	
	private int leftArrowFrame;
		
	private int rightArrowFrame;
	
	/**
	 * Distance each arrow is drawn from the centre point; the animation in update swings it
	 * between 0 and 10.
	 */
	private int arrowOffset;
	
	private int animFrame;
	
	/**
	 * Step of the extra arrow sprite, or -1 for none; drawArrows shows sprite frame arrowFrame /
	 * 2, so each sprite frame lasts two updates.
	 */
	private int arrowFrame;
	
	public Font font;
	
	public String caption;
	
	/**
	 * Created only when more than three buttons are laid out in a row; every use is guarded by the
	 * same items.size() > 3 and selectedIndex != 3 test.
	 */
	public ScrollBar scrollBar;
	
	public static void clears()
	{
		padding7 = 0;
	}
	
	public void onIdle(int ticks)
	{
		super.onIdle(ticks);
	}
	
	/**
	 * Input is cleared first so the press that chose the command is not seen again by the next
	 * screen. Case 0 shows the home screen, case 10 opens url and ends the dialog explicitly, and
	 * every other value just closes.
	 */
	public void onMenuCommand(int sel, int pointerX)
	{
		MainCanvas.clearHeldKeys();
		MainCanvas.clearAllInput();
		switch (sel)
		{
			case 0:
				MainCanvas.homeScreen.show();
				break;
			case 10:
				GameMidlet.openUrl(url);
				
				closeDialog();
				
				MainCanvas.endDialog("MsgDialog commandPointer CMD_OPEN_WEB");
				return;
		}
		closeDialog();
	}
	
	/**
	 * Mode 5 layout, centred vertically. On a 240-wide screen, originX = 210, clamped to 200, and
	 * text wraps at 180. One 60-wide button gets itemX = posX + 100 + 5 - 35 = posX + 70, which
	 * centres it at posX + 100. Two buttons start at posX + 35 and end at posX + 165.
	 */
	public void showTimed(final String info, final int timeoutSeconds, final MenuItem closeCommand, boolean toggleLeft)
	{
		selectedIndex = 5;
		// The start time is captured here, so the countdown runs from the moment the dialog is
		// shown.
		this.startTime = MainCanvas.frameTime;
		this.timeoutSeconds = timeoutSeconds;
		this.onCloseCommand = closeCommand;
		this.items = new ItemList("msgdialog setinfo");
		if (toggleLeft)
		{
			this.firstCommand = new MenuItem(Strings.close, -1, this);
			this.items.add(this.firstCommand);
			this.extraWidget = this.firstCommand;
		}
		this.originX = GameCanvas.screenTilesWidth - 30;
		if (this.originX > 200)
		{
			this.originX = 200;
		}
		this.itemGap = 10;
		this.itemWidth = 60;
		this.itemHeight = 30;
		BaseScreen2.padding7 = 10;
		this.labels = this.font.splitLines(info, this.originX - BaseScreen2.padding7 * 2);
		// Height covers the text lines plus top and bottom padding; itemY below places the button
		// row inside the bottom of this space.
		this.width = MainCanvas.fontSize * this.labels.length + BaseScreen2.padding7 * 2;
		this.posX = GameCanvas.halfTilesWidth - this.originX / 2;
		this.posY = GameCanvas.halfTilesHeight - (MainCanvas.cellSize + this.width) / 2 - 5;
		this.itemX = this.posX + this.originX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
		// Up to three buttons are centred. More are left-aligned in the inner area and scroll,
		// with maxPos being the overflow; for example, four buttons give 4 * 70 - 180 = 100.
		if (this.items.size() <= 3)
		{
			this.itemX = this.posX + this.originX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
		}
		else
		{
			this.itemX = this.posX + BaseScreen2.padding7;
			int maxPos = this.items.size() * (this.itemWidth + this.itemGap) - (this.originX - BaseScreen2.padding7 * 2);
			this.scrollBar = new ScrollBar(this.posX + BaseScreen2.padding7, this.posY, this.originX - BaseScreen2.padding7 * 2, this.width, 0, 0, maxPos, true);
		}
		this.itemY = this.posY + this.width - this.itemHeight - BaseScreen2.padding7 / 2;
		this.layoutItems(this.itemWidth, this.itemHeight);
	}
	
	/**
	 * Mode 0 layout anchored near the bottom of the screen. A caller's list is used as it is and
	 * gets the close button appended when toggleCommands is set; an empty list ends the dialog
	 * before any layout.
	 */
	public void showItems(final String info, ItemList items, boolean toggleCommands)
	{
		selectedIndex = 0;
		if (items != null)
		{
			this.items = items;
		}
		else
		{
			this.items = new ItemList("msgdialog setinfo");
		}
		if (toggleCommands)
		{
			this.firstCommand = new MenuItem(Strings.close, -1, this);
			this.items.add(this.firstCommand);
			this.extraWidget = this.firstCommand;
		}
		if (this.items.size() == 0)
		{
			MainCanvas.endDialog("MsgDialog setinfo");
			return;
		}
		this.originX = GameCanvas.screenTilesWidth - 30;
		if (this.originX > 200)
		{
			this.originX = 200;
		}
		this.itemGap = 10;
		this.itemWidth = 60;
		this.itemHeight = 30;
		BaseScreen2.padding7 = 10;
		this.labels = this.font.splitLines(info, this.originX - BaseScreen2.padding7 * 2);
		// This height includes one button row, unlike the one in showTimed.
		this.width = MainCanvas.fontSize * this.labels.length + BaseScreen2.padding7 * 2 + this.itemHeight;
		this.posX = GameCanvas.halfTilesWidth - this.originX / 2;
		this.posY = GameCanvas.screenTilesHeight - MainCanvas.cellSize - this.width - 5;
		this.itemX = this.posX + this.originX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
		if (this.items.size() <= 3)
		{
			this.itemX = this.posX + this.originX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
		}
		else
		{
			this.itemX = this.posX + BaseScreen2.padding7;
			int maxPos = this.items.size() * (this.itemWidth + this.itemGap) - (this.originX - BaseScreen2.padding7 * 2);
			this.scrollBar = new ScrollBar(this.posX + BaseScreen2.padding7, this.posY, this.originX - BaseScreen2.padding7 * 2, this.width, 0, 0, maxPos, true);
		}
		this.itemY = this.posY + this.width - this.itemHeight - BaseScreen2.padding7 / 2;
		this.layoutItems(this.itemWidth, this.itemHeight);
	}
	
	/**
	 * Mode 3, a vertical list. The width starts from the current originX, so a wider earlier
	 * layout carries over. It then grows to fit the title and each item text plus 35, with a
	 * minimum of 120, and is capped at the screen width. Without pointer input a close item is
	 * appended so keys can dismiss the menu.
	 */
	public void showMenu(final String info, ItemList items)
	{
		selectedIndex = 3;
		if (items != null)
		{
			this.items = items;
		}
		else
		{
			this.items = new ItemList("msgdialog setinfo_menu");
		}
		if (!MainCanvas.hasPointerEvents)
		{
			this.firstCommand = new MenuItem(Strings.close, -1, this);
			this.items.add(this.firstCommand);
			this.extraWidget = this.firstCommand;
		}
		if (this.items.size() == 0)
		{
			MainCanvas.endDialog("MsgDialog setinfo_menu");
			return;
		}
		if (this.originX < Font.defaultFont.getWidth(info) + 35)
		{
			this.originX = Font.defaultFont.getWidth(info) + 35;
		}
		int biggest = 120;
		for (int i = 0; i < this.items.size(); i++)
		{
			MenuItem mi = (MenuItem)this.items.get(i);
			int len = Font.defaultFont.getWidth(mi.text) + 35;
			if (len > biggest)
			{
				biggest = len;
			}
		}
		if (this.originX < biggest)
		{
			this.originX = biggest;
		}
		if (this.originX > GameCanvas.screenTilesWidth)
		{
			this.originX = GameCanvas.screenTilesWidth;
		}
		this.itemGap = 5;
		this.itemWidth = this.originX - 10;
		this.itemHeight = MainCanvas.cellSize;
		BaseScreen2.padding7 = 10;
		this.labels = this.font.splitLines(info, this.originX - BaseScreen2.padding7 * 2);
		// One text line plus 5, then itemHeight + 5 per item; for example, 4 items with cellSize
		// 20 and fontSize 12 give 12 + 5 + 4 * 25 = 117.
		this.width = MainCanvas.fontSize * 1 + 5 + this.items.size() * (this.itemHeight + this.itemGap);
		this.posX = GameCanvas.halfTilesWidth - this.originX / 2;
		this.posY = GameCanvas.halfTilesHeight - this.width / 2 - 5;
		this.itemX = this.posX + this.originX / 2 - this.itemWidth / 2;
		this.itemY = this.posY + MainCanvas.fontSize * 1 + 5;
		int w = this.itemWidth;
		int h = this.itemHeight;
		BaseScreen2 dialog = this;
		int rowCount = dialog.items.size();
		// Rows stack downward at itemY + r * (h + gap); as in layoutItems, the first row gets the
		// flag that handleKeys sets on the focused item when MainCanvas.isReady().
		for (int r = 0; r < rowCount; r++)
		{
			int rowX = dialog.itemX;
			int rowY = dialog.itemY + r * (h + dialog.itemGap);
			MenuItem mi2 = (MenuItem)dialog.items.get(r);
			mi2.setLayout(rowX, rowY, w, h, mi2.text);
			if (MainCanvas.isReady() && r == 0)
			{
				mi2.expired = true;
			}
		}
	}
	
	/**
	 * Mode 1 wait notice. reset() empties items first, so with toggleCommands the close button is
	 * the only button. If loading the arrow frames or sprite throws, noAnimation switches
	 * drawArrows to the tile-row fallback.
	 */
	public void showText(final String info, boolean toggleCommands)
	{
		reset();
		selectedIndex = 1;
		this.tick = 0;
		BaseScreen2 dialog = this;
		try
		{
			dialog.leftArrowFrame = SlotTable.lookupIndex(6, 10, 3);
			dialog.rightArrowFrame = SlotTable.lookupIndex(7, 10, 3);
			dialog.bounceOut = true;
			dialog.bounced = false;
			dialog.arrowOffset = 0;
			dialog.animFrame = 1;
			dialog.noAnimation = false;
			dialog.arrowAnimation = new Sprite(6);
			dialog.arrowFrame = -1;
		}
		catch (Exception e)
		{
			dialog.noAnimation = true;
		}
		// With commands, the notice becomes a bottom panel whose height adds a button row and room
		// for the arrows drawn under the text.
		if (toggleCommands)
		{
			this.firstCommand = new MenuItem(Strings.close, -1, this);
			this.items.add(this.firstCommand);
			this.extraWidget = this.firstCommand;

			this.originX = GameCanvas.screenTilesWidth - 30;
			if (this.originX > 200)
			{
				this.originX = 200;
			}
			this.itemGap = 10;
			this.itemWidth = 60;
			this.itemHeight = 30;
			BaseScreen2.padding7 = 10;

			this.labels = this.font.splitLines(info, this.originX - BaseScreen2.padding7 * 2);
			int SIZE_BUTTON = 0;
			if (this.items.size() > 0)
			{
				SIZE_BUTTON = this.itemHeight;
			}
			this.width = MainCanvas.fontSize * this.labels.length + BaseScreen2.padding7 * 2 + SIZE_BUTTON + Hud.tileRow.frameHeight;
			this.posX = GameCanvas.halfTilesWidth - this.originX / 2;
			this.posY = GameCanvas.screenTilesHeight - (MainCanvas.cellSize << 1) - this.width - 5;
			this.itemX = this.posX + this.originX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
			this.itemY = this.posY + this.width - this.itemHeight - BaseScreen2.padding7 / 2;
			this.layoutItems(this.itemWidth, this.itemHeight);
			return;
		}
		// small notice in the top right corner
		this.originX = Font.defaultFont.getWidth(info) + Hud.tileRow.frameWidth + 10;
		// The extra 15 makes room for the arrow sprites, which drawArrows shifts left by 15.
		if (!this.noAnimation)
		{
			this.originX += 15;
		}
		this.width = Hud.tileRow.frameHeight;
		// Sits at the top-right, inset by 5 plus getDefaultValue() from both the right edge and
		// the top.
		this.posX = GameCanvas.screenTilesWidth - this.originX - 5 - MainCanvas.getDefaultValue();
		this.posY = 5 + MainCanvas.getDefaultValue();
		this.labels = this.font.splitLines(info, this.originX);
	}
	
	/**
	 * Mode 2 prompt with a cancel button (-1) and a sell button (1) that carries minQuantity;
	 * onCommandAction later sends sellType and the item together with the param it receives.
	 */
	public void showSellItem(final String info, Item item, int minQuantity, byte sellType)
	{
		selectedIndex = 2;
		this.sellType = sellType;
		this.items = new ItemList("msgdialog set_SellIem_info");
		this.items.add(new MenuItem(Strings.cancel, -1, this));
		this.items.add(new MenuItem(Strings.sell, 1, minQuantity, this));
		this.sellItem = item;
		this.originX = GameCanvas.screenTilesWidth - 30;
		if (this.originX > 200)
		{
			this.originX = 200;
		}
		this.itemGap = 10;
		this.itemWidth = 60;
		this.itemHeight = 30;
		BaseScreen2.padding7 = 10;
		// Buttons are counted two per row: two items give (2 - 1) / 2 + 1 = 1 row, and three or
		// four give 2.
		int rowCount = (this.items.size() - 1) / 2 + 1;
		this.labels = this.font.splitLines(info, this.originX - BaseScreen2.padding7 * 2);
		this.width = MainCanvas.fontSize * this.labels.length + BaseScreen2.padding7 * 2 + rowCount * this.itemHeight;
		this.posX = GameCanvas.halfTilesWidth - this.originX / 2;
		this.posY = GameCanvas.screenTilesHeight - (MainCanvas.cellSize << 1) - this.width - 5;
		this.itemX = this.posX + this.originX / 2 + this.itemGap / 2 - this.items.size() * ((this.itemWidth + this.itemGap) / 2);
		this.itemY = this.posY + this.width - this.itemHeight - BaseScreen2.padding7 / 2;
		this.layoutItems(this.itemWidth, this.itemHeight);
	}
	
	/**
	 * Places the buttons in one horizontal row, the r-th at itemX + r * (itemWidth + itemGap), so
	 * itemX and itemY must already be set. The first item is flagged when MainCanvas.isReady(),
	 * matching the flag handleKeys sets on the focused item.
	 */
	private void layoutItems(int w, int h)
	{
		BaseScreen2 dialog = this;
		int rowCount = dialog.items.size();
		for (int r = 0; r < rowCount; r++)
		{
			int rowX = dialog.itemX + r * (dialog.itemWidth + dialog.itemGap);
			int rowY = dialog.itemY;
			MenuItem mi = (MenuItem)dialog.items.get(r);
			mi.setLayout(rowX, rowY, w, h, mi.text);
			if (MainCanvas.isReady() && r == 0)
			{
				mi.expired = true;
			}
		}
	}

	/**
	 * Drops the soft-key widgets and all buttons, and stops the player's current action when a
	 * player exists.
	 */
	public final void reset() {
		this.leftWidget = null;
		this.rightWidget = null;
		this.bottomWidget = null;
		this.items.clear();

		if (GameScreen.player != null)
			GameScreen.player.stopAction();

	}
	
	/**
	 * Frame and text depend on the mode: mode 3 uses a box with text placed at the panel's middle,
	 * and the others use a slider frame with text on the screen's middle. In mode 1 without
	 * buttons the notice text is drawn at the left with the arrows at the right edge; with buttons
	 * the arrows go under the text.
	 */
	public void paint(ScaledGraphics g)
	{
		MainCanvas.applyCamera(g);
		switch (this.selectedIndex)
		{
			case 0:
				Hud.drawSlider(g, this.posX, this.posY, this.originX, this.width, -1, 0, 0, true);
				for (int i = 0; i < this.labels.length; i++)
				{
					this.font.drawString(g, this.labels[i], GameCanvas.screenTilesWidth / 2, this.posY + BaseScreen2.padding7 / 2 + i * MainCanvas.fontSize, 2);
				}
				break;
			case 1:
				Hud.drawSlider(g, this.posX, this.posY, this.originX, this.width, -1, 0, 0, true);
				if (this.items.size() <= 0)
				{
					for (int i = 0; i < this.labels.length; i++)
					{
						this.font.drawString(g, this.labels[i], this.posX + 2, this.posY + 3 + i * MainCanvas.fontSize, 0);
					}
					this.drawArrows(g, this.posX + this.originX - Hud.tileRow.frameWidth + 7, this.posY + 8);
				}
				else
				{
					for (int i = 0; i < this.labels.length; i++)
					{
						this.font.drawString(g, this.labels[i], GameCanvas.screenTilesWidth / 2, this.posY + BaseScreen2.padding7 / 2 + i * MainCanvas.fontSize, 2);
					}
					this.drawArrows(g, GameCanvas.halfTilesWidth, this.posY + 20 + this.labels.length * MainCanvas.fontSize);
				}
				break;
			case 2:
				Hud.drawSlider(g, this.posX, this.posY, this.originX, this.width, -1, 0, 0, true);
				for (int i = 0; i < this.labels.length; i++)
				{
					this.font.drawString(g, this.labels[i], GameCanvas.screenTilesWidth / 2, this.posY + BaseScreen2.padding7 / 2 + i * MainCanvas.fontSize, 2);
				}
				break;
			case 3:
				Hud.drawBox(g, this.posX, this.posY, this.originX, this.width, false);
				for (int i = 0; i < this.labels.length; i++)
				{
					this.font.drawString(g, this.labels[i], this.posX + this.originX / 2, this.posY + 2 + i * MainCanvas.fontSize, 2);
				}
				break;
			case 5:
				Hud.drawSlider(g, this.posX, this.posY, this.originX, this.width, -1, 0, 0, true);
				for (int i = 0; i < this.labels.length; i++)
				{
					this.font.drawString(g, this.labels[i], GameCanvas.screenTilesWidth / 2, this.posY + BaseScreen2.padding7 / 2 + i * MainCanvas.fontSize, 2);
				}
				if (this.timeoutSeconds > 0)
				{
					// Countdown built from startTime and timeoutSeconds, drawn one line below the
					// message.
					String t = MathUtil.formatCountdown(this.startTime, this.timeoutSeconds, false);
					this.font.drawString(g, t, GameCanvas.screenTilesWidth / 2, this.posY + BaseScreen2.padding7 / 2 + this.labels.length * MainCanvas.fontSize, 2);
				}
				break;
		}
		MainCanvas.applyCamera(g);
		// For a scrolling row, clips to the inner area and shifts by the scroll position so
		// buttons slide under the edges.
		if (this.items.size() > 3 && this.selectedIndex != 3)
		{
			g.setClip(this.posX + 10, this.posY, this.originX - 20, this.width);
			g.translate(-this.scrollBar.position, 0);
		}
		if (this.items != null)
		{
			for (int i = 0; i < this.items.size(); i++)
			{
				MenuItem mi = (MenuItem)this.items.get(i);
				mi.render(g, mi.posX, mi.posY);
			}
		}
		BaseScreen2 dialog = this;
		int i = 0;
		// Overlay effects are drawn only while their pulse is 0.
		for (int i2 = 0; i2 < dialog.overlays.size(); i2++)
		{
			SkillEffect3 e = (SkillEffect3)dialog.overlays.get(i2);
			if (e.pulse == 0)
			{
				e.render(g);
			}
		}
	}
	
	/**
	 * Per-frame order: clicks and scroll input, then keys, then settling of the scroll bar, then
	 * the mode timers, then overlays.
	 */
	public void update()
	{
		this.updateItems();
		this.handleKeys();
		if (this.items.size() > 3 && this.selectedIndex != 3)
		{
			this.scrollBar.animateSettle();
		}
		if (this.selectedIndex == 1)
		{
			++this.tick;
			// After 1000 updates the wait is given up. If connected and away from the home screen,
			// a timeout message is shown. Otherwise a connection-lost dialog appears with OK and,
			// away from the home screen, Back.
			if (this.tick > 1000)
			{
				closeDialog();
				if (Connection2.getInstance().isConnected() && MainCanvas.currentScreen != MainCanvas.homeScreen)
				{
					MainCanvas.showSimpleDialog(Strings.requestTimeout, false);
				}
				else
				{
					ItemList ls = new ItemList("msgdialog update");
					if (MainCanvas.currentScreen != MainCanvas.homeScreen)
					{
						ls.add(MainCanvas.commonCommands.backCommand);
					}
					ls.add(MainCanvas.commonCommands.okCommand);
					MainCanvas.showDialog(Strings.connectionLost, ls, false, false);
				}
			}
			// arrows move apart, then come back together with a bounce
			BaseScreen2 dialog = this;
			// Outward phase: the offset grows by 1 per update until it passes 10, then the inward
			// phase starts from 10.
			if (dialog.bounceOut)
			{
				dialog.animFrame += 1;
				dialog.arrowOffset += 1;
				if (dialog.arrowOffset > 10)
				{
					dialog.arrowOffset = 10;
					dialog.animFrame = 1;
					dialog.bounceOut = false;
				}
				dialog.arrowFrame = -1;
			}
			else
			{
				dialog.animFrame += 1;
				dialog.arrowOffset -= 1;
				// Inward: at offset 6 the bounce starts with bounceStart 6 and bounceStep -6, so
				// arrowFrame is 0. The start then drops by 1 and the step rises by 2, so
				// arrowFrame runs 0, 1, 2 and so on up to 6 at offset 0. Below 0, everything
				// resets to the outward phase with no frame.
				if (dialog.arrowOffset <= 6 && !dialog.bounced && !dialog.bounced)
				{
					dialog.bounced = true;
					dialog.bounceStart = dialog.arrowOffset;
					dialog.bounceStep = -dialog.arrowOffset;
				}
				if (dialog.bounced)
				{
					dialog.arrowFrame = dialog.bounceStart + dialog.bounceStep;
					dialog.bounceStep += 2;
					dialog.bounceStart -= 1;
				}
				if (dialog.arrowOffset < 0)
				{
					dialog.arrowOffset = 0;
					dialog.animFrame = 1;
					dialog.bounceOut = true;
					dialog.bounced = false;
					dialog.arrowFrame = -1;
				}
			}
		}
		// Example: with timeoutSeconds 3, this fires on the first frame whose frameTime is more
		// than startTime + 3000.
		if (this.selectedIndex == 5 && this.timeoutSeconds > 0 && MainCanvas.frameTime - (this.startTime + this.timeoutSeconds * 1000) > 0L)
		{
			if (this.onCloseCommand != null)
			{
				this.onCloseCommand.update();
			}
			else
			{
				closeDialog();
			}
		}
		BaseScreen2 dialog = this;
		// Advances each overlay and removes hidden ones; the i-- stops the element that moves into
		// the freed slot from being skipped.
		for (int i = 0; i < dialog.overlays.size(); i++)
		{
			SkillEffect3 e = (SkillEffect3)dialog.overlays.get(i);
			e.advance();
			if (e.hidden)
			{
				dialog.overlays.remove(e);
				i--;
			}
		}
	}
	
	/**
	 * Without pointer input, keys 4 and 6 move focus along a button row and keys 2 and 8 along the
	 * mode 3 list. Each key is cleared after use so one press moves one step. Focus is clamped to
	 * the item range and the focused item is flagged; key 5 runs that item and key 13 runs the
	 * close command.
	 */
	public void handleKeys()
	{
		if (this.items != null)
		{
			int count = this.items.size();
			if (!MainCanvas.hasPointerEvents && count > 0)
			{
				if (this.selectedIndex != 3)
				{
					if (MainCanvas.keyDown[4])
					{
						this.focusedItem--;
						MainCanvas.clearHeldKey(4);
					}
					else if (MainCanvas.keyDown[6])
					{
						this.focusedItem++;
						MainCanvas.clearHeldKey(6);
					}
				}
				else if (MainCanvas.keyDown[2])
				{
					this.focusedItem--;
					MainCanvas.clearHeldKey(2);
				}
				else if (MainCanvas.keyDown[8])
				{
					this.focusedItem++;
					MainCanvas.clearHeldKey(8);
				}
				this.focusedItem = Hud.clamp(this.focusedItem, count - 1, false);
				if (!MainCanvas.hasPointerEvents && this.focusedItem < this.items.size() && this.focusedItem >= 0)
				{
					MenuItem mi = (MenuItem)this.items.get(this.focusedItem);
					mi.expired = true;
				}
			}
		}
		if (MainCanvas.keyDown[5])
		{
			MainCanvas.clearHeldKey(5);
			if (this.items != null && this.focusedItem < this.items.size())
			{
				MenuItem mi2 = (MenuItem)this.items.get(this.focusedItem);
				mi2.update();
			}
		}
		if (this.firstCommand != null && MainCanvas.keyDown[13])
		{
			this.firstCommand.update();
			MainCanvas.clearHeldKey(13);
		}
		super.handleKeys();
	}
	
	/**
	 * Lets every item handle clicks and, for a scrolling row, offsets each one by the scroll
	 * position so hit areas follow the drawn buttons.
	 */
	public void updateItems()
	{
		if (this.items.size() > 3 && this.selectedIndex != 3)
		{
			this.scrollBar.updateScrollY();
		}
		if (this.items != null)
		{
			for (int i = 0; i < this.items.size(); i++)
			{
				MenuItem mi = (MenuItem)this.items.get(i);
				mi.handleClick();
				if (this.items.size() > 3 && this.selectedIndex != 3)
				{
					mi.setOffsetX(this.scrollBar.position);
				}
			}
		}
		// In mode 3, a touch outside the panel dismisses the menu; the hit area is widened by 5 on
		// each side and by the padding on top.
		if (this.selectedIndex == 3 && MainCanvas.touchDown[0] && !MainCanvas.isPointInRect(this.posX - 5, this.posY - 5 - BaseScreen2.padding7, this.originX + 10, this.width + 10, 0))
		{
			MainCanvas.endDialog("MsgDialog updatePointer");
		}
	}
	
	/**
	 * Static: it clears whichever dialog MainCanvas currently holds, not necessarily this
	 * instance.
	 */
	public static void closeDialog()
	{
		if (MainCanvas.currentDialog != null)
		{
			MainCanvas.currentDialog = null;
		}
	}
	
	/**
	 * Input is reset before acting. Command -1 closes and 0 returns home. Command 1 shows a wait
	 * dialog, sends the sell request when an item is set, ends this dialog and shows the wait
	 * dialog again.
	 */
	public void onCommandAction(int commandId, int param)
	{
		super.onCommandAction(commandId, param);
		MainCanvas.resetInput();
		switch (commandId)
		{
			case -1:
				closeDialog();
				return;
			case 0:
				MainCanvas.homeScreen.show();
				closeDialog();
				return;
			case 1:
				MainCanvas.showTextDialog(Strings.pleaseWait, false);
				if (this.sellItem != null)
				{
					PacketSender.getInstance().sellItem(this.sellType, this.sellItem.kind, this.sellItem.itemId, param);
				}
				closeDialog();
				MainCanvas.endDialog("MsgDialog commandPointer CMD_SELL_ITEM");
				MainCanvas.showTextDialog(Strings.pleaseWait, false);
				break;
		}
	}
	
	/**
	 * Starts with an empty button list, the default font, an empty overlay list and a close
	 * command, so key 13 works before any show method runs.
	 */
	public BaseScreen2()
	{
		this.url = "";
		this.tick = 0;
		this.items = new ItemList("MsgChat cmdList");
		this.scrollOffset = 0;
		this.font = Font.defaultFont;
		this.overlays = new ItemList();
		this.firstCommand = new MenuItem(Strings.close, -1, this);
		new MenuItem(Strings.cancel, 10, this);
	}
	
	/**
	 * Draws two arrow frames at x - 15, pushed apart by arrowOffset. It also draws a sprite frame
	 * while arrowFrame is below (frameCount - 1) * 2; for example, 4 sprite frames show frames 0,
	 * 0, 1, 1, 2, 2 for arrowFrame 0 to 5. Without animation it cycles tile-row frames every two
	 * ticks instead.
	 */
	private void drawArrows(ScaledGraphics g, int x, int y)
	{
		if (!this.noAnimation)
		{
			x -= 15;
			y -= 5;
			SpriteFrames.drawFrame(g, this.leftArrowFrame, x - this.arrowOffset, y, 0, 0);
			SpriteFrames.drawFrame(g, this.rightArrowFrame, x + this.arrowOffset, y, 1, 0);
			if (this.arrowAnimation != null && this.arrowFrame != -1 && this.arrowFrame < this.arrowAnimation.frameCount - 1 << 1)
			{
				this.arrowAnimation.drawFrame(this.arrowFrame / 2 % this.arrowAnimation.frameCount, x + 7, y + 5, 0, 3, g);
				return;
			}
		}
		else
		{
			Hud.drawTileRow(g, this.tick / 2 % Hud.tileRow.frameCount, x, y, 3);
		}
	}
	
	private Sprite arrowAnimation;
	
	/**
	 * Set when the inward swing reaches offset 6; their sum gives arrowFrame during the bounce.
	 */
	private int bounceStart;
	
	private int bounceStep;
	
	/**
	 * bounceOut selects the outward phase, and bounced marks that the inward bounce has begun.
	 */
	private boolean bounceOut;
	
	private boolean bounced;
	
	/**
	 * Position of the first button; the layout steps from here.
	 */
	private int itemX;
	
	private int itemY;
	
	private int itemWidth;
	
	private int itemHeight;
	
	public int itemGap;
	
	/**
	 * Effects advanced in update and drawn in paint; each is removed once hidden.
	 */
	private ItemList overlays;
	
	/**
	 * Set when the arrow resources fail to load; drawArrows then uses the tile-row animation.
	 */
	private boolean noAnimation;
	
	/**
	 * Index of the button that keys 5 and the focus flag act on.
	 */
	private int focusedItem;
	
	public int selectedIndex6;
	
	public int scrollOffset;
	
	public ScrollBar subScrollBar;
	
	/**
	 * When a secondary scroll bar exists, sets its range to subtractY + fontSize + 5 - origin and
	 * scrolls it back to the top.
	 */
	public final void updateScrollBar(int subtractY, int origin, int extra)
	{
		if (this.subScrollBar != null)
		{
			int maxPos = subtractY + MainCanvas.fontSize + 5 - origin;
			this.subScrollBar.setMaxPos(maxPos);
			this.subScrollBar.shownPos = 0;
		}
	}
	
	public static void cinitclone()
	{
	}
	
	static {
		// Registers the class under id 76 when it loads, then runs its static init.
		Static.regClass(76);
		BaseScreen2.cinitclone();
	}
}

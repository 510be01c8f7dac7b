/*
 * Builds and runs sliding notice panels with command buttons. The setup methods fill in a title, a
 * target id and a list of MenuItem commands and lay them out. tick slides the panel in, polls the
 * buttons, scrolls a title that is too long and slides the panel out after a timeout. onMove turns
 * a pressed command's index into a server request through ServerCommands. Notices wait in
 * ObjectList queues; the static helpers draw, tick and accept keys only for the entry at index 0,
 * and drop it once done is set. One setup method must run before the first tick or render, because
 * font is assigned only there.
 */
package unnamed;

import com.team.sttt.Config;
import game4.ServerCommands;

public final class ItemMenu extends HudRenderer
{
	/**
	 * Id sent with each server request in onMove; setupShopItem takes it from the item, while its
	 * byte argument goes to slot.
	 */
	private short itemId;
	/**
	 * setupCommands stores 0, 1 or 3 here to choose the button pair; the panel setups always store
	 * 2, which is the kind setMode and the sell handler match on.
	 */
	private byte kind;
	private byte slot;
	private String title;
	private Font font;
	private int width, height;
	private int x, y, panelWidth;
	/**
	 * Pixels the title is shifted left while it scrolls inside the clip.
	 */
	private int scrollX;

	/**
	 * Queues of ItemMenu notices: setMode(2) and the sell command prune sellItems, and setMode
	 * searches micsItems for any other kind.
	 */
	private ObjectList commands = new ObjectList("vecCmd PVPrequest");
	public ObjectList sellItems = new ObjectList("vecRequest_sellItem");
	public ObjectList micsItems = new ObjectList("vecRequest_mics");
	private ObjectList items = new ObjectList("vecItem");

	private MenuItem primaryButton;
	private MenuItem altButton;
	private MenuItem firstButton;
	private MenuItem secondButton;
	private MenuItem actionButton;
	public MenuItem buttonC;
	public MenuItem buttonD;
	private MenuItem buttonB;
	public MenuItem buttonE;
	public MenuItem buttonF;
	public MenuItem buttonG;
	private MenuItem buttonC2;
	private MenuItem buttonD2;
	public MenuItem buttonH;
	public MenuItem buttonI;
	/**
	 * Stays -1 until the panel has fully slid in; after that it holds the frame time at which the
	 * panel may close.
	 */
	private long timeoutAt;
	private Item shopItem;
	private int state = 0;
	/**
	 * slideOffset is the panel's current shift to the right of x; slideTarget is the shift at
	 * which it has left the screen and is marked done.
	 */
	private int slideOffset, slideTarget, holdCounter, holdCounter2, overCount, slideSpeed;
	private boolean done;

	/**
	 * Each template pairs a label with the action index that onMove switches on; the setup methods
	 * copy label and index into new buttons rather than reusing these objects.
	 */
	public ItemMenu()
	{
		this.primaryButton = new MenuItem(Constants.textYes, 0, this);
		this.altButton = new MenuItem(Constants.textNo, 1, this);
		this.firstButton = new MenuItem(Constants.textYes, 2, this);
		this.secondButton = new MenuItem(Constants.textNo, 3, this);
		this.buttonB = new MenuItem(Constants.textYes, 4, this);
		this.buttonC = new MenuItem(Constants.textYes, 5, this);
		this.buttonD = new MenuItem(Constants.textShop, 6, this);
		this.buttonE = new MenuItem(Constants.textRemove, 8, this);
		this.buttonF = new MenuItem(Constants.textUse, 9, this);
		this.buttonG = new MenuItem(Constants.textNo, 10, this);
		this.buttonC2 = new MenuItem(Constants.textYes, 11, this);
		this.buttonD2 = new MenuItem(Constants.textNo, 12, this);
		this.buttonH = new MenuItem(Constants.textUpgrade, 13, this);
		this.buttonI = new MenuItem(Constants.textDowngrade, 14, this);
	}

	/**
	 * Copies each given command into a new MenuItem bound to this panel, so clicks route to this
	 * onMove. The panel shrinks by one button plus a 2 px gap per command so that the button row
	 * fits in panelWidth + popupWidth + 12. With that span at 300, a default button width of 40
	 * and two commands, the panel is 300 - 2 * 42 = 216 wide.
	 */
	public final void setupItems(String title, ObjectList items, ObjectList commands)
	{
		this.kind = 2;
		this.font = Font.defaultFont;
		this.title = title;
		this.itemId = 0;
		this.items = items;
		this.actionButton = null;
		this.commands = new ObjectList();

		if (commands != null)
		{
			for (int i = 0; i < commands.size(); i++)
			{
				MenuItem command = (MenuItem) commands.get(i);
				this.commands.add(new MenuItem(command.label, command.index, command.subIndex, this));
			}
		}

		final int width = MenuItem.defaultWidth;
		final int height = MenuItem.defaultHeight;
		final int width2 = GameBoard.panelWidth + GameBoard.popupWidth + 12 - this.commands.size() * (width + 2);
		this.width = width2;
		this.panelWidth = width2;
		this.height = height;

		this.x = GameBoard.panelX;
		this.y = GameBoard.panelY + GameBoard.panelHeight;

		// Arrange the command buttons
		for (int i = this.commands.size() - 1; i >= 0; i--)
		{
			final MenuItem command = (MenuItem) this.commands.get(i);
			// Button i starts at x + panel width + 2 plus i steps of width + 2, so index 0 is the
			// leftmost button.
			command.setLabelLayout(this.x + width2 + 2 + i * (width + 2), this.y, width, height, command.label);
		}

		this.timeoutAt = -1L;
		this.state = 0;
		// The panel starts fully in place (offset 0) and does not slide in; slideTarget is how far
		// it must move right to leave.
		this.slideTarget = width2 + this.commands.size() * (width + 2);
		this.slideOffset = this.slideTarget;
		this.slideOffset = 0;
		this.slideSpeed = 0;
	}

	/**
	 * Builds a one-button sell prompt: the button copies buttonB's label and sell index 4 and
	 * carries type as its sub-index, and the byte argument becomes slot for the sell request.
	 */
	public final void setupShopItem(String title, Item item, int type, byte itemId)
	{
		this.kind = 2;
		this.font = Font.defaultFont;
		this.title = title;
		this.shopItem = item;
		this.itemId = this.shopItem.itemId;
		this.slot = itemId;
		this.actionButton = null;
		this.commands = new ObjectList("msgdialog set_SellIem_info");
		this.commands.add(new MenuItem(this.buttonB.label, this.buttonB.index, type, this));

		int width = MenuItem.defaultWidth;
		int height = MenuItem.defaultHeight;
		int menuWidth = GameBoard.panelWidth + GameBoard.popupWidth + 12 - this.commands.size() * (width + 2);
		this.width = menuWidth;
		this.panelWidth = menuWidth;
		this.height = height;

		this.x = GameBoard.panelX;
		this.y = GameBoard.panelY + GameBoard.panelHeight;

		for (int i0 = this.commands.size() - 1; i0 >= 0; i0--)
		{
			MenuItem menuItem2 = (MenuItem) this.commands.get(i0);
			menuItem2.setLabelLayout(this.x + menuWidth + 2 + i0 * (width + 2), this.y, width, height, menuItem2.label);
		}

		this.timeoutAt = -1L;
		this.state = 0;
		this.slideTarget = menuWidth + this.commands.size() * (width + 2);
		this.slideOffset = this.slideTarget;
		this.slideOffset = 0;
		this.slideSpeed = 0;
	}

	/**
	 * Same layout as setupItems, but it also keeps item and the given id, so the shop, remove, use
	 * and quest actions in onMove have a target.
	 */
	public final void setupItemList(String title, Item item, short itemId, ObjectList items)
	{
		this.kind = 2;
		this.font = Font.defaultFont;
		this.title = title;
		this.shopItem = item;
		this.itemId = itemId;
		this.actionButton = null;
		this.commands = new ObjectList();

		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				MenuItem command = (MenuItem) items.get(i);
				this.commands.add(new MenuItem(command.label, command.index, command.subIndex, this));
			}
		}

		int width = MenuItem.defaultWidth;
		int height = MenuItem.defaultHeight;
		int width2 = GameBoard.panelWidth + GameBoard.popupWidth + 12 - this.commands.size() * (width + 2);
		this.width = width2;
		this.panelWidth = width2;
		this.height = height;

		this.x = GameBoard.panelX;
		this.y = GameBoard.panelY + GameBoard.panelHeight;

		// Arrange the command buttons
		for (int i = this.commands.size() - 1; i >= 0; i--)
		{
			final MenuItem command = (MenuItem) this.commands.get(i);
			command.setLabelLayout(this.x + width2 + 2 + i * (width + 2), this.y, width, height, command.label);
		}

		this.timeoutAt = -1L;
		this.state = 0;
		this.slideTarget = width2 + this.commands.size() * (width + 2);
		this.slideOffset = this.slideTarget;
		this.slideOffset = 0;
		this.slideSpeed = 0;
	}

	/**
	 * Sets up a top-right notice that slides in. Kinds 0, 1 and 3 add a yes button and keep the
	 * matching no button as actionButton, which runs by itself when the notice leaves after its
	 * timeout; any other kind adds no button. It resets done and overCount so that a reused
	 * instance can run again.
	 */
	public final void setupCommands(short itemId, byte kind, String title)
	{
		this.done = false;
		this.overCount = 0;
		this.font = Font.defaultFont;
		this.itemId = itemId;
		this.kind = kind;
		this.title = title;

		// An existing non-empty command list is kept, so the new button is appended after whatever
		// the list already holds.
		if (this.commands == null || this.commands.size() == 0)
		{
			this.commands = new ObjectList("vecCmd PVPrequest");
		}

		this.actionButton = null;

		if (this.kind == 0)
		{
			this.commands.add(new MenuItem(this.primaryButton.label, this.primaryButton.index, this));
			this.actionButton = new MenuItem(this.altButton.label, this.altButton.index, this);
		}
		else if (this.kind == 1)
		{
			this.commands.add(new MenuItem(this.firstButton.label, this.firstButton.index, this));
			this.actionButton = new MenuItem(this.secondButton.label, this.secondButton.index, this);
		}
		else if (this.kind == 3)
		{
			this.commands.add(new MenuItem(this.buttonC2.label, this.buttonC2.index, this));
			this.actionButton = new MenuItem(this.buttonD2.label, this.buttonD2.index, this);
		}

		// The panel is the title width less 26 px per command, capped at Config.maxNoticeWidth; a
		// 200 px title with one command gives 174.
		final int width = Font.defaultFont.getWidth(this.title) - this.commands.size() * 26;
		int width2;
		if (width > Config.maxNoticeWidth)
		{
			width2 = Config.maxNoticeWidth;
		}
		else
		{
			width2 = width;
		}

		this.width = width2;
		this.panelWidth = width2;
		final int height = 24;
		this.height = height;

		// Right-aligns the panel and its 26 px button slots against the screen edge, inset by
		// GameScreen.getDefaultIndex() on both x and y.
		final int x = Config.screenWidth - width2 - this.commands.size() * 26 - 1 - GameScreen.getDefaultIndex();
		final int n = 0 + GameScreen.getDefaultIndex();
		this.x = x;
		this.y = n;

		// Arrange the command buttons
		for (int i = this.commands.size() - 1; i >= 0; i--)
		{
			final MenuItem command = (MenuItem) this.commands.get(i);
			command.setLabelLayout(x + width2 + 2 + i * (26), n, 24, height, command.label);
		}

		this.timeoutAt = -1L;
		this.state = 0;
		this.slideTarget = width2 + this.commands.size() * 26;
		// Unlike the panel setups, the notice starts slideTarget pixels to the right, off screen,
		// and tick slides it in.
		this.slideOffset = this.slideTarget;
		this.slideSpeed = 0;
	}

	// Draw the notice panel with its title and command buttons
	public final void renderOverlay(GraphicsWrapper g)
	{
		// Draw the panel's background
		PaintInfoGameScreen.noticeWidth = this.width;
		final int height = this.height;
		PaintInfoGameScreen.noticeHeight = height;
		HudRenderer.drawBorderedFrame(g, 0, this.x + this.slideOffset, this.y, this.width, height);

		// Draw the title
		g.setClipRect(7 + this.x + this.slideOffset, this.y, this.panelWidth - 14, this.height);
		// The clip is 7 px in from each side, so a scrolled title is cut at the frame; adding
		// slideOffset makes the text and buttons move with the panel.
		Font.titleFont.drawString(g, this.title, this.x + 7 - this.scrollX + this.slideOffset, this.y + 4, 0);
		GameScreen.applyCameraClip(g);

		// Paint the buttons
		MenuItem command;
		for (int i = this.commands.size() - 1; i >= 0; i--)
		{
			(command = (MenuItem) this.commands.get(i)).drawAligned(g, command.posX + this.slideOffset, command.posY, 0, 2);
		}
	}

	/**
	 * Runs a two-state machine: state 0 eases the panel in and then waits, and state 1 accelerates
	 * it out. The state 1 block also runs in the same call that switches to it.
	 */
	public final void tick()
	{
		if (this.state == 0)
		{
			// Slide panel onscreen
			if (this.slideOffset > 0)
			{
				this.slideOffset -= this.slideSpeed;

				if (this.slideOffset < 0)
				{
					this.slideOffset = 0;
				}
			}

			// Speed is half the remaining offset, but at least 2, so from 100 the offsets go 100,
			// 50, 25, 13, 7, 4, 2, 0. The first step moves 0 because setupCommands leaves
			// slideSpeed at 0.
			this.slideSpeed = this.slideOffset / 2;

			if (this.slideSpeed < 2)
			{
				this.slideSpeed = 2;
			}

			// Wait for a touch on one of the command buttons, or a timeout
			if (this.slideOffset == 0)
			{
				if (this.timeoutAt == -1L)
				{
					// The timeout clock starts only once the panel is fully in, at 10000 beyond
					// the current frame time.
					this.timeoutAt = GameScreen.lastFrameTime + 10000L;
				}

				for (int i = 0; i < this.commands.size(); i++)
				{
					((MenuItem) this.commands.get(i)).checkClick();
				}

				// Animate scrolling text
				if (this.font.getWidth(this.title + 10) > this.panelWidth)
				{
					// Each pass waits just over 20 ticks, then scrolls one pixel per tick until
					// the end of the text shows, holds for over 20 ticks, jumps back to 0 and
					// counts one pass in overCount.
					if (this.scrollX < this.font.getWidth(this.title + 10) - this.panelWidth)
					{
						this.holdCounter2++;

						if (this.holdCounter2 > 20)
						{
							this.scrollX++;
							this.holdCounter = 0;
						}
					}
					else
					{
						this.holdCounter++;

						if (this.holdCounter > 20)
						{
							this.overCount++;
							this.holdCounter2 = 0;
							this.scrollX = 0;
						}
					}
				}

				if (GameScreen.lastFrameTime - this.timeoutAt >= 0L)
				{
					// Closes after the timeout, once more than three full scroll passes are done
					// when the title scrolls; a title that fits closes on the timeout alone.
					if (this.overCount > 3 || this.font.getWidth(this.title + 10) <= this.panelWidth)
					{
						this.state = 1;
						this.slideSpeed = 5;
					}
				}
			}
		}

		// Slide out to the right once the panel is closing
		if (this.state == 1)
		{
			// The offset grows by 5, 7, 9 and so on, so leaving takes far fewer ticks than
			// arriving.
			this.slideOffset += this.slideSpeed;
			this.slideSpeed += 2;

			if (this.slideOffset > this.slideTarget)
			{
				// Leaving without a click fires the default action, which for kind 0 is the PvP
				// reject; updateList removes the notice in the same call, so under updateList it
				// fires once.
				this.done = true;

				if (this.actionButton != null)
				{
					this.actionButton.onClick();
				}
			}
		}

		super.tick();
	}

	/**
	 * Select or key 13 presses the first command of the front notice, when that notice has at
	 * least one command.
	 */
	public static void activateFirst(ObjectList list)
	{
		if (list.size() > 0)
		{
			ItemMenu item = (ItemMenu) list.get(0);
			boolean check = false;

			if (GameScreen.isSelectHeld() || GameScreen.keyDown[13])
			{
				check = true;
			}

			if (check && item.commands.size() > 0)
			{
				MenuItem menuItem;

				(menuItem = (MenuItem) item.commands.get(0)).onClick();

				// The select input is cleared only when a command was actually pressed.
				GameScreen.clearSelect();
			}
		}
	}

	// Render the first notification in the list
	public static void renderFirst(GraphicsWrapper g, ObjectList list)
	{
		if (list.size() > 0)
		{
			ItemMenu item0;

			(item0 = (ItemMenu) list.get(0)).renderOverlay(g);
		}
	}

	// Update the first notification and drop it once it is done
	public static void updateList(ObjectList list)
	{
		if (list.size() > 0)
		{
			ItemMenu item0;

			(item0 = (ItemMenu) list.get(0)).tick();

			// A notice set done by a click or by finishing its slide-out is dropped here, and only
			// then does the entry behind it start running.
			if (item0.done)
			{
				list.remove(item0);
			}
		}
	}

	/**
	 * Acts on each queued notice whose kind equals type. Type 2 entries in sellItems are removed
	 * at once. Other kinds in micsItems are switched to slide-out, which fires their actionButton
	 * when they leave, provided they are ticked through it.
	 */
	public final void setMode(byte type)
	{
		ObjectList list = this.micsItems;

		if (type == 2)
		{
			list = this.sellItems;
		}

		if (list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				final ItemMenu menuObject;

				if ((menuObject = (ItemMenu) list.get(i)).kind == type)
				{
					if (type != 2)
					{
						menuObject.state = 1;
					}
					else
					{
						// Stepping the index back after removing keeps the element that moves into
						// this index.
						list.remove(menuObject);
						i--;
					}
				}
			}
		}
	}

	/**
	 * action is the pressed MenuItem's index from the constructor templates; most cases set done
	 * so that updateList drops the notice, and super.onMove runs after every case.
	 */
	public final void onMove(int action, int value)
	{
		switch (action)
		{
			// Accept PvP challenge
			case 0:
				ServerCommands.getInstance().sendAcceptPvp(this.itemId);
				this.done = true;
				break;

			// Reject PvP challenge
			case 1:
				ServerCommands.getInstance().sendCancelPvp(this.itemId);
				this.done = true;
				break;

			// Clan command (1)
			case 2:
				ServerCommands.getInstance().sendClanCommand((byte) 1, "", this.itemId, (byte) 1);
				this.done = true;
				break;

			// Clan command (2)
			case 3:
				ServerCommands.getInstance().sendClanCommand((byte) 2, "", this.itemId, (byte) 1);
				this.done = true;
				break;

			// Sell item
			case 4:
				if (this.shopItem != null)
				{
					ServerCommands.getInstance().sendSellItem(this.slot, this.shopItem.kind, this.shopItem.itemId, value);
				}

				// After sending, every queued sell prompt of kind 2 with the same itemId is
				// removed from sellItems; this case does not set done.
				ObjectList items = this.sellItems;
				final short itemId = this.itemId;

				final byte kind = 2;

				if (items.size() > 0)
				{
					for (int i0 = 0; i0 < items.size(); i0++)
					{
						ItemMenu menuObject2;

						if ((menuObject2 = (ItemMenu) items.get(i0)).kind == kind && menuObject2.itemId == itemId)
						{
							items.remove(menuObject2);
							i0--;
						}
					}
				}

				break;

			// Open shop
			case 5:
				this.done = true;
				if (this.shopItem != null)
				{
					ServerCommands.getInstance().sendOpenShop(this.itemId, this.shopItem.typeId);
				}
				break;

			// Open shop with type 12
			case 6:
				this.done = true;
				if (this.shopItem != null)
				{
					ServerCommands.getInstance().sendOpenShopWithType(this.itemId, this.shopItem.typeId, (byte) 12);
				}
				break;

			// Open shop with type 11
			case 7:
				this.done = true;
				if (this.shopItem != null)
				{
					ServerCommands.getInstance().sendOpenShopWithType(this.itemId, this.shopItem.typeId, (byte) 11);
				}
				break;

			// Remove inventory item
			case 8:
				this.done = true;

				if (this.shopItem != null)
				{
					ServerCommands.getInstance().sendRemoveInventoryItem((byte) this.itemId, this.shopItem.kind, this.shopItem.itemId);
				}

				break;

			// Use item
			case 9:
				this.done = true;

				if (this.shopItem != null)
				{
				ServerCommands.getInstance().sendUseItem((byte)this.itemId, this.shopItem.kind, this.shopItem.itemId);
				}
				break;

			// Quest command
			case 10:
				this.done = true;
				ServerCommands.getInstance().sendQuest((byte) 4, this.itemId);
				break;

			// Notify message, answer 0
			case 11:
				ServerCommands.getInstance().sendNotifyMessage((byte) 6, this.itemId, (byte) 0);
				this.done = true;
				break;

			// Notify message, answer 1
			case 12:
				ServerCommands.getInstance().sendNotifyMessage((byte) 6, this.itemId, (byte) 1);
				this.done = true;
				break;

			// Upgrade stone, mode 0
			case 13:
				// items is the list stored by setupItems.
				ServerCommands.getInstance().sendUpgradeStone((byte) 0, this.items);
				this.done = true;
				break;

			// Upgrade stone, mode 1
			case 14:
				ServerCommands.getInstance().sendUpgradeStone((byte) 1, this.items);
				this.done = true;
				break;

			default:
				break;
		}

		super.onMove(action, value);
	}
}

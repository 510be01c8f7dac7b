/*
 * Drives a queue of sliding notification popups, each a strip with a scrolling label and a row of
 * command buttons. One of the open methods or reset fills in a popup. A caller keeps popups in an
 * ObjectList and calls updateAll and drawAll each frame, and these only touch the head, so popups
 * show one after another. update slides the head in, waits for its deadline and label scroll
 * passes, then slides it out, and once it is off screen it is finished and updateAll removes it.
 * Button presses come back through onPressed, which sends the matching server command and mostly
 * marks the popup finished.
 */
package game4;

import game.com.team.sttt.GameApp;

public final class ItemMenu extends HudRenderer {
	private short itemId;
	private byte mode;
	private byte slot;
	private String label;
	private Fonts font;
	private int panelWidth;
	private int panelHeight;
	private int originX;
	private int originY;
	private int contentWidth;
	private int scrollX;
	private ObjectList commands;
	public ObjectList sellRequests;
	public ObjectList micRequests;
	private ObjectList items;
	private MenuItem firstButton;
	private MenuItem firstAltButton;
	private MenuItem secondButton;
	private MenuItem secondAltButton;
	/**
	 * Activated automatically once the popup has slid out, so the mode's second action is sent
	 * when the player presses nothing; for mode 0 that is slot 1, which cancels the PvP request.
	 */
	private MenuItem actionButton;
	public MenuItem useButton;
	public MenuItem sellButton;
	private MenuItem listButton;
	public MenuItem mapButton;
	public MenuItem menuButton;
	public MenuItem buyButton;
	private MenuItem thirdButton;
	private MenuItem thirdAltButton;
	public MenuItem upgradeButton;
	public MenuItem dropButton;
	/**
	 * Deadline in frame milliseconds before the popup may leave; it stays -1 until the popup first
	 * comes to rest.
	 */
	private long lastTick;
	private Item target;
	/**
	 * 0 while the popup slides in and waits, 1 while it slides out; setModeAll can also force 1.
	 */
	private int phase;
	/**
	 * Horizontal shift added to every drawn x; 0 means fully in place and slideTarget means fully
	 * off to the right.
	 */
	private int slideOffset;
	private int slideTarget;
	/**
	 * Set when the popup has left or a command ended it; updateAll removes a finished head popup.
	 */
	private boolean finished;
	private int hoverFrames;
	private int scrollDelay;
	/**
	 * Must exceed 3 before the popup may leave.
	 */
	private int pauseCount;
	private int slideSpeed;

	public ItemMenu() {
		this.commands = new ObjectList("vecCmd PVPrequest");
		this.sellRequests = new ObjectList("vecRequest_sellItem");
		this.micRequests = new ObjectList("vecRequest_mics");
		this.items = new ObjectList("vecItem");
		this.phase = 0;
		// Template buttons: the int is the action code onPressed switches on; reset and openSingle
		// copy label and code from these into fresh buttons.
		this.firstButton = new MenuItem(Strings.ACCEPT, 0, this);
		this.firstAltButton = new MenuItem(Strings.CANCEL, 1, this);
		this.secondButton = new MenuItem(Strings.ACCEPT, 2, this);
		this.secondAltButton = new MenuItem(Strings.CANCEL, 3, this);
		this.listButton = new MenuItem(Strings.ACCEPT, 4, this);
		this.useButton = new MenuItem(Strings.ACCEPT, 5, this);
		this.sellButton = new MenuItem(Strings.SELL, 6, this);
		this.mapButton = new MenuItem(Strings.REMOVE, 8, this);
		this.menuButton = new MenuItem(Strings.USE, 9, this);
		this.buyButton = new MenuItem(Strings.CANCEL, 10, this);
		this.thirdButton = new MenuItem(Strings.ACCEPT, 11, this);
		this.thirdAltButton = new MenuItem(Strings.CANCEL, 12, this);
		this.upgradeButton = new MenuItem(Strings.UPGRADE, 13, this);
		this.dropButton = new MenuItem(Strings.DROP, 14, this);
	}

	/**
	 * Builds a mode-2 popup whose buttons are new copies of extras (label, slot and subSlot) bound
	 * to this menu, not the given objects.
	 */
	public final void open(String label, ObjectList items, ObjectList extras) {
		this.mode = 2;
		this.font = Fonts.defaultFont;
		this.label = label;
		this.itemId = 0;
		this.items = items;
		this.actionButton = null;
		this.commands = new ObjectList();
		if (extras != null) {
			for (int i = 0; i < extras.size(); ++i) {
				MenuItem btn = (MenuItem) extras.get(i);
				this.commands.add(new MenuItem(btn.label, btn.slot, btn.subSlot, this));
			}
		}

		int btnWidth = MenuItem.activeState;
		int btnHeight = MenuItem.itemHeight;
		// Each command takes one button width plus 2 pixels of gap away from the panel, so panel
		// plus buttons always span cellSize + rowCount + 12 pixels.
		this.panelWidth = PlayerListPanel.cellSize + PlayerListPanel.rowCount + 12
				- this.commands.size() * (btnWidth + 2);
		this.contentWidth = this.panelWidth;
		this.panelHeight = btnHeight;
		this.originX = PlayerListPanel.screenWidth;
		this.originY = PlayerListPanel.itemWidth + PlayerListPanel.commandHeight;

		// Button i sits at panel end + 2 + i * (width + 2): with width 24 and panel end 200,
		// buttons start at 202 and 228.
		for (int i = this.commands.size() - 1; i >= 0; --i) {
			MenuItem btn = (MenuItem) this.commands.get(i);
			btn.initWrapped(this.originX + this.panelWidth + 2 + i * (btnWidth + 2), this.originY, btnWidth, btnHeight,
					btn.label);
		}

		this.lastTick = -1L;
		this.phase = 0;
		// slideTarget is the full strip width used when sliding out; slideOffset ends at 0, so
		// this popup starts in place instead of sliding in.
		this.slideTarget = this.panelWidth + this.commands.size() * (btnWidth + 2);
		this.slideOffset = this.slideTarget;
		this.slideOffset = 0;
		this.slideSpeed = 0;
	}

	/**
	 * Single-button variant for selling one item: the button copies listButton's label and action
	 * code 4 and carries count where extras carry subSlot, and the item's slot and instance id are
	 * kept for the sell command.
	 */
	public final void openSingle(String label, Item item, int count, byte slotId) {
		this.mode = 2;
		this.font = Fonts.defaultFont;
		this.label = label;
		this.target = item;
		this.itemId = this.target.instanceId;
		this.slot = slotId;
		this.actionButton = null;
		this.commands = new ObjectList("msgdialog set_SellIem_info");
		this.commands.add(new MenuItem(this.listButton.label, this.listButton.slot, count, this));

		int btnWidth = MenuItem.activeState;
		int btnHeight = MenuItem.itemHeight;
		this.panelWidth = PlayerListPanel.cellSize + PlayerListPanel.rowCount + 12
				- this.commands.size() * (btnWidth + 2);
		this.contentWidth = this.panelWidth;
		this.panelHeight = btnHeight;
		this.originX = PlayerListPanel.screenWidth;
		this.originY = PlayerListPanel.itemWidth + PlayerListPanel.commandHeight;

		for (int i = this.commands.size() - 1; i >= 0; --i) {
			MenuItem btn = (MenuItem) this.commands.get(i);
			btn.initWrapped(this.originX + this.panelWidth + 2 + i * (btnWidth + 2), this.originY, btnWidth, btnHeight,
					btn.label);
		}

		this.lastTick = -1L;
		this.phase = 0;
		this.slideTarget = this.panelWidth + this.commands.size() * (btnWidth + 2);
		this.slideOffset = this.slideTarget;
		this.slideOffset = 0;
		this.slideSpeed = 0;
	}

	/**
	 * Like open, but also keeps an item and an id that the shop, use and remove actions in
	 * onPressed read.
	 */
	public final void openWith(String label, Item item, short id, ObjectList extras) {
		this.mode = 2;
		this.font = Fonts.defaultFont;
		this.label = label;
		this.target = item;
		this.itemId = id;
		this.actionButton = null;
		this.commands = new ObjectList();
		if (extras != null) {
			for (int i = 0; i < extras.size(); ++i) {
				MenuItem btn = (MenuItem) extras.get(i);
				this.commands.add(new MenuItem(btn.label, btn.slot, btn.subSlot, this));
			}
		}

		int btnWidth = MenuItem.activeState;
		int btnHeight = MenuItem.itemHeight;
		this.panelWidth = PlayerListPanel.cellSize + PlayerListPanel.rowCount + 12
				- this.commands.size() * (btnWidth + 2);
		this.contentWidth = this.panelWidth;
		this.panelHeight = btnHeight;
		this.originX = PlayerListPanel.screenWidth;
		this.originY = PlayerListPanel.itemWidth + PlayerListPanel.commandHeight;

		for (int i = this.commands.size() - 1; i >= 0; --i) {
			MenuItem btn = (MenuItem) this.commands.get(i);
			btn.initWrapped(this.originX + this.panelWidth + 2 + i * (btnWidth + 2), this.originY, btnWidth, btnHeight,
					btn.label);
		}

		this.lastTick = -1L;
		this.phase = 0;
		this.slideTarget = this.panelWidth + this.commands.size() * (btnWidth + 2);
		this.slideOffset = this.slideTarget;
		this.slideOffset = 0;
		this.slideSpeed = 0;
	}

	public final void reset(short id, byte mode, String label) {
		this.finished = false;
		this.pauseCount = 0;
		this.font = Fonts.defaultFont;
		this.itemId = id;
		this.mode = mode;
		this.label = label;
		// A command list that still holds buttons is reused, so leftover buttons stay in front of
		// the new accept button.
		if (this.commands == null || this.commands.size() == 0) {
			this.commands = new ObjectList("vecCmd PVPrequest");
		}

		this.actionButton = null;
		// Modes 0, 1 and 3 add an accept button and keep the paired cancel as actionButton; mode 2
		// and any other mode add neither.
		if (this.mode == 0) {
			this.commands.add(new MenuItem(this.firstButton.label, this.firstButton.slot, this));
			this.actionButton = new MenuItem(this.firstAltButton.label, this.firstAltButton.slot, this);
		} else if (this.mode == 1) {
			this.commands.add(new MenuItem(this.secondButton.label, this.secondButton.slot, this));
			this.actionButton = new MenuItem(this.secondAltButton.label, this.secondAltButton.slot, this);
		} else if (this.mode == 3) {
			this.commands.add(new MenuItem(this.thirdButton.label, this.thirdButton.slot, this));
			this.actionButton = new MenuItem(this.thirdAltButton.label, this.thirdAltButton.slot, this);
		}

		// Panel width is the label's pixel width minus 26 per button (24 wide plus 2 gap), capped
		// at GameApp.maxPopupWidth.
		this.panelWidth = Fonts.defaultFont.stringWidth(this.label) - this.commands.size() * 26;
		if (this.panelWidth > GameApp.maxPopupWidth) {
			this.panelWidth = GameApp.maxPopupWidth;
		}

		this.contentWidth = this.panelWidth;

		int btnWidth = 24;
		int btnHeight = 24;
		this.panelHeight = btnHeight;
		int marginX = 1;
		// Right-aligns the strip: with screen width 320, panel 100, one button and no inset,
		// originX is 320 - 100 - 26 - 1 = 193 and the button spans 295 to 319.
		this.originX = GameApp.screenWidth - this.panelWidth - this.commands.size() * 26 - marginX
				- GameCanvas.getScreenInset();
		this.originY = 0 + GameCanvas.getScreenInset();

		for (int i = this.commands.size() - 1; i >= 0; --i) {
			MenuItem btn = (MenuItem) this.commands.get(i);
			btn.initWrapped(this.originX + this.panelWidth + 2 + i * 26, this.originY, btnWidth, btnHeight, btn.label);
		}

		this.lastTick = -1L;
		this.phase = 0;
		// starts fully slid out and slides in from the right
		this.slideTarget = this.panelWidth + this.commands.size() * 26;
		this.slideOffset = this.slideTarget;
		this.slideSpeed = 0;
	}

	/**
	 * Publishes the panel size in HudScreen.counterB and counterC before drawing, then draws
	 * background, clipped label and buttons, each shifted right by slideOffset.
	 */
	public final void render(ScaledGraphics g) {
		HudScreen.counterB = this.panelWidth;
		HudScreen.counterC = this.panelHeight;
		drawSlotGrid(g, 0, this.originX + this.slideOffset, this.originY, this.panelWidth, this.panelHeight);
		// The clip leaves 7 pixels on each side of the panel, so the scrolling label stays inside
		// the frame.
		g.setClip(this.originX + 7 + this.slideOffset, this.originY, this.contentWidth - 14, this.panelHeight);
		Fonts.messageFont.drawText(g, this.label, this.originX + 7 - this.scrollX + this.slideOffset,
				this.originY + 4, 0);
		GameCanvas.resetCamera(g);

		for (int i = this.commands.size() - 1; i >= 0; --i) {
			MenuItem btn;
			(btn = (MenuItem) this.commands.get(i)).drawTextAligned(g, btn.posX + this.slideOffset, btn.posY, 0, 2);
		}

	}

	public final void update() {
		int i;
		if (this.phase == 0) {
			if (this.slideOffset > 0) {
				this.slideOffset -= this.slideSpeed;
				if (this.slideOffset < 0) {
					this.slideOffset = 0;
				}
			}

			// Speed is half the remaining distance, at least 2: starting at 126 with speed 0, the
			// offsets after each frame are 126, 63, 32, 16, 8, 4, 2, 0.
			this.slideSpeed = this.slideOffset / 2;
			if (this.slideSpeed < 2) {
				this.slideSpeed = 2;
			}

			if (this.slideOffset == 0) {
				// The 10 second deadline starts when the popup first comes to rest, not when it is
				// opened.
				if (this.lastTick == -1L) {
					this.lastTick = GameCanvas.frameTimeMillis + 10000L;
				}

				// Buttons take clicks only while the popup is fully in place.
				for (i = 0; i < this.commands.size(); ++i) {
					MenuItem btn;
					(btn = (MenuItem) this.commands.get(i)).handleClick();
				}

				// scroll a label that is wider than the panel
				if (this.font.stringWidth(new StringBuffer(String.valueOf(this.label)).append(10).toString()) > this.contentWidth) {
					// append(10) adds the digits "10" to the measured text, so a label slightly
					// narrower than the content area still scrolls.
					if (this.scrollX < this.font.stringWidth(new StringBuffer(String.valueOf(this.label)).append(10)
							.toString()) - this.contentWidth) {
						// Waits more than 20 frames, then scrolls 1 pixel per frame; at the end it
						// waits another 20 frames, counts a pass and restarts from 0.
						++this.scrollDelay;
						if (this.scrollDelay > 20) {
							++this.scrollX;
							this.hoverFrames = 0;
						}
					} else {
						++this.hoverFrames;
						if (this.hoverFrames > 20) {
							++this.pauseCount;
							this.scrollDelay = 0;
							this.scrollX = 0;
						}
					}
				} else {
					++this.pauseCount;
				}

				// The popup leaves only when the deadline has passed and more than 3 scroll passes
				// are done (a label that fits counts one pass per frame).
				if (GameCanvas.frameTimeMillis - this.lastTick >= 0L && this.pauseCount > 3) {
					this.phase = 1;
					this.slideSpeed = 5;
				}
			}
		}

		// Not an else, so the first outward step runs in the same frame phase becomes 1; speed
		// starts at 5 and grows by 2, giving steps of 5, 7, 9 and so on.
		if (this.phase == 1) {
			this.slideOffset += this.slideSpeed;
			this.slideSpeed += 2;
			if (this.slideOffset > this.slideTarget) {
				this.finished = true;
				// Runs on every update after passing slideTarget; under updateAll it fires once,
				// because the finished popup is removed right after.
				if (this.actionButton != null) {
					this.actionButton.activate();
				}
			}
		}

		super.update();
	}

	/**
	 * Only the head popup answers the fire key or key 13, by activating its first command.
	 */
	public static void performFirst(ObjectList list) {
		if (list.size() > 0) {
			ItemMenu menu;
			ItemMenu first = menu = (ItemMenu) list.get(0);
			int i = 0;
			if (GameCanvas.isFireDown() || GameCanvas.keyDown[13]) {
				i = 1;
			}

			if (i != 0) {
				MenuItem btn;
				(btn = (MenuItem) first.commands.get(0)).activate();
				GameCanvas.releaseFire();
			}

		}
	}

	/**
	 * Only the head of the queue is drawn, so later popups wait until it is removed.
	 */
	public static void drawAll(ScaledGraphics g, ObjectList list) {
		if (list.size() > 0) {
			ItemMenu menu;
			(menu = (ItemMenu) list.get(0)).render(g);
		}
	}

	/**
	 * Removing the finished head lets the next popup start on the following frame.
	 */
	public static void updateAll(ObjectList list) {
		if (list.size() > 0) {
			ItemMenu menu;
			(menu = (ItemMenu) list.get(0)).update();
			if (menu.finished) {
				list.remove(menu);
			}
		}
	}

	/**
	 * Uses sellRequests for mode 2 and micRequests otherwise. Matching mode-2 popups are removed
	 * at once, with i stepping back to revisit the shifted slot; other modes are sent into phase 1
	 * to slide out normally.
	 */
	public final void setModeAll(byte targetMode) {
		ObjectList list = this.micRequests;
		if (targetMode == 2) {
			list = this.sellRequests;
		}

		if (list.size() > 0) {
			for (int i = 0; i < list.size(); ++i) {
				ItemMenu menu;
				if ((menu = (ItemMenu) list.get(i)).mode == targetMode) {
					if (targetMode != 2) {
						menu.phase = 1;
					} else {
						list.remove(menu);
						--i;
					}
				}
			}

		}
	}

	/**
	 * action is the code given to the pressed button; itemId is narrowed to byte for the inventory
	 * calls, so ids above 127 wrap (300 becomes 44).
	 */
	public final void onPressed(int action, int value) {
		switch (action) {
			case 8:
				this.finished = true;
				if (this.target != null) {
					ServerCommands.getInstance().sendRemoveInventoryItem((byte) this.itemId, this.target.kind,
							this.target.instanceId);
				}
				break;
			case 9:
				this.finished = true;
				if (this.target != null) {
					ServerCommands.getInstance().sendUseItem((byte) this.itemId, this.target.kind,
							this.target.instanceId);
				}
				break;
			case 13:
				ServerCommands.getInstance().sendUpgradeStone((byte) 0, this.items);
				this.finished = true;
				break;
			case 14:
				ServerCommands.getInstance().sendUpgradeStone((byte) 1, this.items);
				this.finished = true;
				break;
			case 5:
				this.finished = true;
				if (this.target != null) {
					ServerCommands.getInstance().sendOpenShop(this.itemId, this.target.itemId);
				}
				break;
			case 6:
				this.finished = true;
				if (this.target != null) {
					ServerCommands.getInstance().sendOpenShopWithType(this.itemId, this.target.itemId, (byte) 12);
				}
				break;
			case 7:
				this.finished = true;
				if (this.target != null) {
					ServerCommands.getInstance().sendOpenShopWithType(this.itemId, this.target.itemId, (byte) 11);
				}
				break;
			case 0:
				ServerCommands.getInstance().sendAcceptPvp(this.itemId);
				this.finished = true;
				break;
			case 1:
				ServerCommands.getInstance().sendCancelPvp(this.itemId);
				this.finished = true;
				break;
			case 2:
				ServerCommands.getInstance().sendClanCommand((byte) 1, "", this.itemId, (byte) 1);
				this.finished = true;
				break;
			case 3:
				ServerCommands.getInstance().sendClanCommand((byte) 2, "", this.itemId, (byte) 1);
				this.finished = true;
				break;
			case 12:
				ServerCommands.getInstance().sendNotifyMessage((byte) 6, this.itemId, (byte) 1);
				this.finished = true;
				break;
			case 11:
				ServerCommands.getInstance().sendNotifyMessage((byte) 6, this.itemId, (byte) 0);
				this.finished = true;
				break;
			case 4:
				if (this.target != null) {
					ServerCommands.getInstance().sendSellItem(this.slot, this.target.kind, this.target.instanceId,
							value);
				}

				// Selling does not set finished; instead every mode-2 popup with this itemId is
				// removed from sellRequests, which takes this popup out when it is queued there.
				ObjectList requests = this.sellRequests;
				short id = this.itemId;
				int typeCheck = 2;
				ObjectList list = requests;
				if (requests.size() > 0) {
					for (int k = 0; k < list.size(); ++k) {
						ItemMenu menu;
						if ((menu = (ItemMenu) list.get(k)).mode == typeCheck && menu.itemId == id) {
							list.remove(menu);
							--k;
						}
					}
				}
				break;
			case 10:
				this.finished = true;
				ServerCommands.getInstance().sendQuest((byte) 4, this.itemId);
		}

		// Runs for every action, after any server command.
		super.onPressed(action, value);
	}
}

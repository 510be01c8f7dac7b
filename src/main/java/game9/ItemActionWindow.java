/*
 * Shows a one-line bar with a title and a row of buttons, and queues several such bars in lists.
 * The init methods set the mode, the title, the button list and the layout. tick slides the bar in
 * from the right, starts a 10 s timeout, scrolls a title that is too long, then slides the bar out
 * and sets done, activating finishButton if one was set. The static drawAll, updateAll and
 * runFirstCommand act only on the head window of a list, so queued windows show one at a time.
 * Button presses come back through onPointerPress, whose cases match the slot numbers of the
 * template buttons built in the constructor.
 */
package game9;

public final class ItemActionWindow extends GameOverlay {
	private short itemId;
	private byte mode;
	private byte menuType;
	private String title;
	private Font font;
	private int boxWidth;
	private int boxHeight;
	private int boxX;
	private int boxY;
	private int panelWidth;
	private int scrollOffset;
	private ObjectList items = new ObjectList("vecCmd PVPrequest");
	public ObjectList sellItems = new ObjectList("vecRequest_sellItem");
	public ObjectList micRequests = new ObjectList("vecRequest_mics");
	private ObjectList itemList = new ObjectList("vecItem");
	private TimedButton pvpButtonA;
	private TimedButton pvpButtonB;
	private TimedButton pvpButtonC;
	private TimedButton pvpButtonD;
	private TimedButton finishButton;
	public TimedButton actionButton5;
	public TimedButton actionButton6;
	private TimedButton sellButton;
	public TimedButton actionButton8;
	public TimedButton actionButton9;
	public TimedButton actionButton10;
	private TimedButton requestButtonA;
	private TimedButton requestButtonB;
	public TimedButton actionButton13;
	public TimedButton actionButton14;
	/**
	 * -1 means the timeout has not started yet; tick sets it once the bar has fully slid in.
	 */
	private long timeoutTick;
	private Item targetItem;
	/**
	 * 0 while sliding in or waiting; 1 while sliding out.
	 */
	private int state = 0;
	/**
	 * Pixels the whole bar is drawn to the right of its resting position; 0 means fully in place.
	 */
	private int slideOffset;
	private int slideTarget;
	private boolean done;
	private int smallTicks;
	private int bigTicks;
	private int failCount;
	private int slideStep;

	/**
	 * These buttons serve only as templates: the init methods copy their text and slot into new
	 * buttons. No template uses slot 7, so that case in onPointerPress can only come from buttons
	 * passed in.
	 */
	public ItemActionWindow() {
		ItemActionWindow self = this;
		pvpButtonA = new TimedButton(Strings.accept, 0, self);
		self.pvpButtonB = new TimedButton(Strings.decline, 1, self);
		self.pvpButtonC = new TimedButton(Strings.accept, 2, self);
		self.pvpButtonD = new TimedButton(Strings.decline, 3, self);
		self.sellButton = new TimedButton(Strings.accept, 4, self);
		self.actionButton5 = new TimedButton(Strings.accept, 5, self);
		self.actionButton6 = new TimedButton(Strings.shopAction, 6, self);
		self.actionButton8 = new TimedButton(Strings.sellAction, 8, self);
		self.actionButton9 = new TimedButton(Strings.itemAction, 9, self);
		self.actionButton10 = new TimedButton(Strings.decline, 10, self);
		self.requestButtonA = new TimedButton(Strings.accept, 11, self);
		self.requestButtonB = new TimedButton(Strings.decline, 12, self);
		self.actionButton13 = new TimedButton(Strings.upgradeAction, 13, self);
		self.actionButton14 = new TimedButton(Strings.upgradeAltAction, 14, self);
	}

	/**
	 * The box fills the lobby panel width plus 12, minus one button width plus 2 per button, and
	 * the buttons sit to its right. For example, panelWidth 100, innerWidth 60, two buttons of
	 * width 30: boxWidth = 172 - 64 = 108, and button i goes at boxX + 110 + i * 32.
	 */
	public final void initWithItems(String title, ObjectList itemList, ObjectList extraItems) {
		mode = 2;
		this.font = Font.defaultFont;
		this.title = title;
		itemId = 0;
		this.itemList = itemList;
		finishButton = null;
		items = new ObjectList();
		if (extraItems != null) {
			for (int i = 0; i < extraItems.size(); i++) {
				TimedButton button = (TimedButton) extraItems.get(i);
				items.add(new TimedButton(button.text, button.slot, button.variant, this));
			}
		}
		int buttonWidth = TimedButton.defaultWidth;
		int buttonHeight = TimedButton.defaultHeight;
		boxWidth = LobbyPanel.panelWidth + LobbyPanel.innerWidth + 12 - items.size() * (buttonWidth + 2);
		panelWidth = boxWidth;
		boxHeight = buttonHeight;
		boxX = LobbyPanel.panelX;
		boxY = LobbyPanel.panelY + LobbyPanel.panelHeight;
		for (int i = items.size() - 1; i >= 0; i--) {
			TimedButton button = (TimedButton) items.get(i);
			button.setLayout(boxX + boxWidth + 2 + i * (buttonWidth + 2), boxY, buttonWidth, boxHeight, button.text);
		}
		timeoutTick = -1L;
		state = 0;
		// slideTarget gets the full bar width, but slideOffset is then set to 0, so windows built
		// here appear already in place, unlike initWithMode.
		slideOffset = slideTarget = boxWidth + items.size() * (buttonWidth + 2);
		slideOffset = 0;
		slideStep = 0;
	}

	/**
	 * item must not be null, because its instanceId becomes itemId. onPointerPress case 4 later
	 * matches on that itemId. The single button takes its slot from sellButton and carries
	 * variant.
	 */
	public final void initWithSellItem(String title, Item item, int variant, byte menuType) {
		mode = 2;
		this.font = Font.defaultFont;
		this.title = title;
		targetItem = item;
		itemId = targetItem.instanceId;
		this.menuType = menuType;
		finishButton = null;
		items = new ObjectList("msgdialog set_SellIem_info");
		items.add(new TimedButton(sellButton.text, sellButton.slot, variant, this));
		int buttonWidth = TimedButton.defaultWidth;
		int buttonHeight = TimedButton.defaultHeight;
		boxWidth = LobbyPanel.panelWidth + LobbyPanel.innerWidth + 12 - items.size() * (buttonWidth + 2);
		panelWidth = boxWidth;
		boxHeight = buttonHeight;
		boxX = LobbyPanel.panelX;
		boxY = LobbyPanel.panelY + LobbyPanel.panelHeight;
		for (int i = items.size() - 1; i >= 0; i--) {
			TimedButton button = (TimedButton) items.get(i);
			button.setLayout(boxX + boxWidth + 2 + i * (buttonWidth + 2), boxY, buttonWidth, boxHeight, button.text);
		}
		timeoutTick = -1L;
		state = 0;
		slideOffset = slideTarget = boxWidth + items.size() * (buttonWidth + 2);
		slideOffset = 0;
		slideStep = 0;
	}

	/**
	 * Same layout as initWithItems, but keeps item as the target and takes itemId from the caller
	 * instead of from the item.
	 */
	public final void initWithItemList(String title, Item item, short id, ObjectList extraItems) {
		mode = 2;
		this.font = Font.defaultFont;
		this.title = title;
		targetItem = item;
		itemId = id;
		finishButton = null;
		items = new ObjectList();
		if (extraItems != null) {
			for (int i = 0; i < extraItems.size(); i++) {
				TimedButton button = (TimedButton) extraItems.get(i);
				items.add(new TimedButton(button.text, button.slot, button.variant, this));
			}
		}
		int buttonWidth = TimedButton.defaultWidth;
		int buttonHeight = TimedButton.defaultHeight;
		boxWidth = LobbyPanel.panelWidth + LobbyPanel.innerWidth + 12 - items.size() * (buttonWidth + 2);
		panelWidth = boxWidth;
		boxHeight = buttonHeight;
		boxX = LobbyPanel.panelX;
		boxY = LobbyPanel.panelY + LobbyPanel.panelHeight;
		for (int i = items.size() - 1; i >= 0; i--) {
			TimedButton button = (TimedButton) items.get(i);
			button.setLayout(boxX + boxWidth + 2 + i * (buttonWidth + 2), boxY, buttonWidth, boxHeight, button.text);
		}
		timeoutTick = -1L;
		state = 0;
		slideOffset = slideTarget = boxWidth + items.size() * (buttonWidth + 2);
		slideOffset = 0;
		slideStep = 0;
	}

	/**
	 * Modes 0, 1 and 3 add one accept button and keep a matching decline button as finishButton,
	 * which tick activates when the bar times out, so letting it expire acts as declining. Any
	 * other mode adds no buttons here. The list is only recreated when it is null or empty;
	 * otherwise the new button is appended to it.
	 */
	public final void initWithMode(short id, byte mode, String title) {
		done = false;
		failCount = 0;
		font = Font.defaultFont;
		itemId = id;
		this.mode = mode;
		this.title = title;
		if (items == null || items.size() == 0) {
			items = new ObjectList("vecCmd PVPrequest");
		}
		finishButton = null;
		if (this.mode == 0) {
			items.add(new TimedButton(pvpButtonA.text, pvpButtonA.slot, this));
			finishButton = new TimedButton(pvpButtonB.text, pvpButtonB.slot, this);
		} else if (this.mode == 1) {
			items.add(new TimedButton(pvpButtonC.text, pvpButtonC.slot, this));
			finishButton = new TimedButton(pvpButtonD.text, pvpButtonD.slot, this);
		} else if (this.mode == 3) {
			items.add(new TimedButton(requestButtonA.text, requestButtonA.slot, this));
			finishButton = new TimedButton(requestButtonB.text, requestButtonB.slot, this);
		}
		// Each button here takes 26 px, a 24 px button plus a 2 px gap. The box width is capped at
		// half the screen width. The box is aligned so its right edge, buttons included, sits 1 px
		// plus GameCanvas.getZero() from the screen's right edge.
		boxWidth = Font.defaultFont.getWidth(this.title) - items.size() * 26;
		if (boxWidth > game9.com.team.sttt.GameCanvas.halfWidth) {
			boxWidth = game9.com.team.sttt.GameCanvas.halfWidth;
		}
		panelWidth = boxWidth;
		boxHeight = 24;
		boxX = game9.com.team.sttt.GameCanvas.screenWidth - boxWidth - items.size() * 26 - 1 - GameCanvas.getZero();
		boxY = 0 + GameCanvas.getZero();
		for (int i = items.size() - 1; i >= 0; i--) {
			TimedButton button = (TimedButton) items.get(i);
			button.setLayout(boxX + boxWidth + 2 + i * 26, boxY, 24, boxHeight, button.text);
		}
		timeoutTick = -1L;
		state = 0;
		// slideOffset is left equal to slideTarget, so this bar starts shifted right by its whole
		// width and slides in.
		slideOffset = slideTarget = boxWidth + items.size() * 26;
		slideStep = 0;
	}

	/**
	 * slideOffset is added to every x coordinate, so the box, title and buttons move together. The
	 * title is clipped 7 px inside each side of the panel and shifted left by scrollOffset while
	 * it scrolls.
	 */
	public final void render(ScaledGraphics graphics) {
		GameScreen.savedX = boxWidth;
		GameScreen.savedY = boxHeight;
		GameOverlay.drawSpritePanel(graphics, 0, boxX + slideOffset, boxY, boxWidth, boxHeight);
		graphics.setClipRect(boxX + 7 + slideOffset, boxY, panelWidth - 14, boxHeight);
		Font.labelFont.drawString(graphics, title, boxX + 7 - scrollOffset + slideOffset, boxY + 4, 0);
		GameCanvas.restoreClip(graphics);
		for (int i = items.size() - 1; i >= 0; i--) {
			TimedButton button;
			(button = (TimedButton) items.get(i)).drawTextAligned(graphics, button.posX + slideOffset, button.posY, 0, 2);
		}
	}

	public final void tick() {
		if (state == 0) {
			// Slide-in easing: each tick moves the bar by half the offset left after the previous
			// tick, never less than 2. From 100 px the offset goes 100, 50, 25, 13, 7, 4, 2, 0.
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
				if (timeoutTick == -1L) {
					timeoutTick = GameCanvas.lastFrameMillis + 10000L;
				}
				for (int i = 0; i < items.size(); i++) {
					TimedButton button;
					(button = (TimedButton) items.get(i)).checkClick();
				}
				// The measured width includes an appended "10", which adds a margin so that titles
				// that only just fit still scroll. failCount only increases through this scroll
				// loop, so a title that fits times out on the 10 s alone.
				if (font.getWidth(new StringBuffer(String.valueOf(title)).append(10).toString()) > panelWidth) {
					// Scroll cycle: bigTicks waits 20 ticks, then scrollOffset grows 1 px per tick
					// until the title's end is visible. smallTicks then waits 20 ticks at the end
					// before the title jumps back and one pass is counted in failCount.
					if (scrollOffset < font.getWidth(new StringBuffer(String.valueOf(title)).append(10).toString()) - panelWidth) {
						bigTicks++;
						if (bigTicks > 20) {
							scrollOffset++;
							smallTicks = 0;
						}
					} else {
						smallTicks++;
						if (smallTicks > 20) {
							failCount++;
							bigTicks = 0;
							scrollOffset = 0;
						}
					}
				}
				// Auto-close needs 10 s elapsed and, for a scrolling title, more than 3 complete
				// scroll passes.
				if (GameCanvas.lastFrameMillis - timeoutTick >= 0L && (failCount > 3 || font.getWidth(new StringBuffer(String.valueOf(title)).append(10).toString()) <= panelWidth)) {
					state = 1;
					slideStep = 5;
				}
			}
		}
		// Slide-out starts from offset 0 with a step of 5 that grows by 2 each tick: 5, 7, 9 and
		// so on. Against a 200 px target it passes after 13 ticks (13² + 4·13 = 221). This runs in
		// the same tick that state turns 1.
		if (state == 1) {
			slideOffset += slideStep;
			slideStep += 2;
			if (slideOffset > slideTarget) {
				done = true;
				if (finishButton != null) {
					finishButton.activate();
				}
			}
		}
		super.tick();
	}

	/**
	 * Keyboard shortcut: the move key or key 13 accepts the first button of the head window only.
	 * A head window with no buttons is left alone.
	 */
	public static void runFirstCommand(ObjectList list) {
		if (list.size() > 0) {
			ItemActionWindow first;
			ItemActionWindow win = first = (ItemActionWindow) list.get(0);
			int i = 0;
			if (GameCanvas.isMoveHeld() || GameCanvas.keyHeld[13]) {
				i = 1;
			}
			if (i != 0 && win.items.size() > 0) {
				TimedButton button;
				(button = (TimedButton) win.items.get(0)).activate();
				GameCanvas.releaseMoveHeld();
			}
		}
	}

	/**
	 * Only the head window is drawn; the rest wait in the list until updateAll removes the head.
	 */
	public static void drawAll(ScaledGraphics graphics, ObjectList list) {
		if (list.size() > 0) {
			ItemActionWindow window;
			(window = (ItemActionWindow) list.get(0)).render(graphics);
		}
	}

	/**
	 * Ticks only the head window and removes it once done is set, so the next window can start
	 * sliding in.
	 */
	public static void updateAll(ObjectList list) {
		if (list.size() > 0) {
			ItemActionWindow window;
			(window = (ItemActionWindow) list.get(0)).tick();
			if (window.done) {
				list.remove(window);
			}
		}
	}

	/**
	 * Works on this object's micRequests list, or on sellItems when kind is 2. Sell windows of
	 * that mode are removed at once. Other matching windows are switched to state 1, so they slide
	 * out and fire their finishButton like a timeout.
	 */
	public final void refreshRequests(byte kind) {
		ObjectList list = micRequests;
		if (kind == 2) {
			list = sellItems;
		}
		if (list.size() > 0) {
			// After a removal the index steps back, so the element that moves into slot i is checked.
			for (int i = 0; i < list.size(); i++) {
				ItemActionWindow window;
				if ((window = (ItemActionWindow) list.get(i)).mode == kind) {
					if (kind != 2) {
						window.state = 1;
					} else {
						list.remove(window);
						i--;
					}
				}
			}
			return;
		}
	}

	/**
	 * Most cases set done, so updateAll removes the window at once without the slide-out, and
	 * finishButton is not activated. super.onPointerPress runs after every case, including unknown
	 * commands.
	 */
	public final void onPointerPress(int command, int arg) {
		switch (command) {
			case 0:
				CommandSender.getInstance().sendAcceptPvp(itemId);
				done = true;
				break;
			case 1:
				CommandSender.getInstance().sendCancelPvp(itemId);
				done = true;
				break;
			case 2:
				CommandSender.getInstance().sendClanCommand((byte) 1, "", itemId, (byte) 1);
				done = true;
				break;
			case 3:
				CommandSender.getInstance().sendClanCommand((byte) 2, "", itemId, (byte) 1);
				done = true;
				break;
			// Case 4 does not set done. It sends the price only when a target item was set, then
			// removes from this object's sellItems every mode-2 window whose itemId matches this
			// one.
			case 4:
				{
					if (targetItem != null) {
						CommandSender.getInstance().sendSellItemPrice(menuType, targetItem.kind, targetItem.instanceId, arg);
					}
					ObjectList sellList = sellItems;
					short savedId = itemId;
					int unused = 2;
					ObjectList list = sellList;
					if (sellList.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							ItemActionWindow window;
							if ((window = (ItemActionWindow) list.get(i)).mode == 2 && window.itemId == savedId) {
								list.remove(window);
								i--;
							}
						}
					}
					break;
				}
			case 5:
				done = true;
				if (targetItem != null) {
					CommandSender.getInstance().sendOpenShop(itemId, targetItem.typeId);
				}
				break;
			case 6:
				done = true;
				if (targetItem != null) {
					CommandSender.getInstance().sendOpenShopFlagged(itemId, targetItem.typeId, (byte) 12);
				}
				break;
			case 7:
				done = true;
				if (targetItem != null) {
					CommandSender.getInstance().sendOpenShopFlagged(itemId, targetItem.typeId, (byte) 11);
				}
				break;
			case 8:
				done = true;
				if (targetItem != null) {
					// itemId is cast to byte here and in case 9, so only its low 8 bits are sent.
					CommandSender.getInstance().sendSellPotion((byte) itemId, targetItem.kind, targetItem.instanceId);
				}
				break;
			case 9:
				done = true;
				if (targetItem != null) {
					CommandSender.getInstance().sendItemCommand((byte) itemId, targetItem.kind, targetItem.instanceId);
				}
				break;
			case 10:
				done = true;
				CommandSender.getInstance().sendQuest((byte) 4, itemId);
				break;
			case 11:
				CommandSender.getInstance().sendNotifyMessage((byte) 6, itemId, (byte) 0);
				done = true;
				break;
			case 12:
				CommandSender.getInstance().sendNotifyMessage((byte) 6, itemId, (byte) 1);
				done = true;
				break;
			case 13:
				// Cases 13 and 14 send the itemList stored by initWithItems; the other init
				// methods leave it unchanged.
				CommandSender.getInstance().sendUpgradeStone((byte) 0, itemList);
				done = true;
				break;
			case 14:
				CommandSender.getInstance().sendUpgradeStone((byte) 1, itemList);
				done = true;
				break;
			default:
				break;
		}
		super.onPointerPress(command, arg);
	}
}

/*
 * A side quick menu of icon buttons that slides in from the left. loadResources must run before
 * show, because show fills the row list from buttons that loadResources creates, and each button's
 * action id equals its slot number. While open, update2 slides the panel in, handles touch and
 * refreshes the blinking notification flags, and updateInput handles keys. Selecting a row whose
 * button has action 5 fills a two-entry submenu (slots 10 and 11) that the player enters instead
 * of activating the row. Activated buttons come back through onPress. Setting closed makes update2
 * slide the panel out and clear isOpen.
 */
package game8;

import com.team.sttt2.GameCanvas;

public final class QuickMenu extends Component
{
	private ItemList menuSubItems = new ItemList("menuSubItems");

	/**
	 * One icon per slot, indexed by slot number; this array and the other statics are dropped by
	 * clears.
	 */
	private static Sprite[] buttonIcons;

	public static Sprite arrowIcon;

	private DragTracker scrollPanel;

	public boolean closed = false;

	private boolean inSubMenu = false;

	/**
	 * Pixels moved per update2 call while sliding in or out.
	 */
	private int slideSpeed = 10;

	/**
	 * Horizontal slide offset added to left when painting; negative while the panel is partly
	 * hidden and 0 when fully shown.
	 */
	public int offsetX;

	/**
	 * Highlighted row inside the submenu, reset to 0 whenever gotoPage rebuilds the submenu.
	 */
	private int subSelected;

	private static int iconCount;

	// Per-action notification marker; non-zero draws a blinking ribbon next to the button
	private static int[] itemFlags;

	/**
	 * Earliest frame time at which another touch may activate a row; set 200 ms ahead after each
	 * activation to debounce taps.
	 */
	private long lastTouchTick;

	/**
	 * Registers the class and sizes the flag array when the class is first loaded.
	 */
	static
	{
		Static.regClass(64);
		cinitclone();
	}

	/**
	 * Reinitialises the statics that clears() nulls; it must run again after clears before
	 * loadResources or paint use them.
	 */
	public static void cinitclone()
	{
		iconCount = 15;
		itemFlags = new int[15];
	}

	public QuickMenu()
	{
		new ItemList("mValueCmd");
	}

	/**
	 * Buttons are created with action ids equal to their slot numbers, so itemFlags[actionId]
	 * lines up with the slot.
	 */
	public final void loadResources()
	{
		Image2.loadImage("/interface/i_nenmenu.png");
		arrowIcon = new Sprite(Image2.loadImage("/interface/quickmenu/quick_tamgiac.png"), 13, 20);
		buttonIcons = new Sprite[iconCount];
		for (int i = 0; i < buttonIcons.length; i++)
		{
			buttonIcons[i] = new Sprite(Image2.loadImage(new StringBuffer("/interface/quickmenu/quick_").append(i).append(".png").toString()), 20, 20);
		}
		quickSlot0 = new Button(getSlotName(0), 0, this);
		quickSlot0.initSprite(buttonIcons[0], 2, 0, 2, 0, 0, true);
		quickSlot1 = new Button(getSlotName(1), 1, this);
		quickSlot1.initSprite(buttonIcons[1], 2, 0, 2, 0, 0, true);
		quickSlot2 = new Button(getSlotName(2), 2, this);
		quickSlot2.initSprite(buttonIcons[2], 2, 0, 2, 0, 0, true);
		quickSlot3 = new Button(getSlotName(3), 3, this);
		quickSlot3.initSprite(buttonIcons[3], 2, 0, 2, 0, 0, true);
		quickSlot4 = new Button(getSlotName(4), 4, this);
		quickSlot4.initSprite(buttonIcons[4], 2, 0, 2, 0, 0, true);
		quickSlot5 = new Button(getSlotName(5), 5, this);
		quickSlot5.initSprite(buttonIcons[5], 2, 0, 2, 0, 0, true);
		quickSlot6 = new Button(getSlotName(6), 6, this);
		quickSlot6.initSprite(buttonIcons[6], 2, 0, 2, 0, 0, true);
		quickSlot7 = new Button(getSlotName(7), 7, this);
		quickSlot7.initSprite(buttonIcons[7], 2, 0, 2, 0, 0, true);
		quickSlot8 = new Button(getSlotName(8), 8, this);
		quickSlot8.initSprite(buttonIcons[8], 2, 0, 2, 0, 0, true);
		quickSlot9 = new Button(getSlotName(9), 9, this);
		quickSlot9.initSprite(buttonIcons[9], 2, 0, 2, 0, 0, true);
		quickSlot10 = new Button(getSlotName(10), 10, this);
		// Slots 10 and 11 reuse icon 5, the icon of the row that opens them as a submenu.
		quickSlot10.initSprite(buttonIcons[5], 2, 0, 2, 0, 0, true);
		quickSlot11 = new Button(getSlotName(11), 11, this);
		quickSlot11.initSprite(buttonIcons[5], 2, 0, 2, 0, 0, true);
		quickSlot12 = new Button(getSlotName(12), 12, this);
		quickSlot12.initSprite(buttonIcons[12], 2, 0, 2, 0, 0, true);
		quickSlot13 = new Button(getSlotName(13), 13, this);
		quickSlot13.initSprite(buttonIcons[13], 2, 0, 2, 0, 0, true);
		quickSlot14 = new Button(getSlotName(14), 14, this);
		quickSlot14.initSprite(buttonIcons[14], 2, 0, 2, 0, 0, true);
	}

	/**
	 * Rebuilds the row list on each call. The clan slot is added only when the player has a clan,
	 * and slot 0 only on platform 0. Pointer mode preselects the first row and key mode starts
	 * with none.
	 */
	public final void show()
	{
		resetTimer();
		closed = false;
		backItem = new Button(Strings.backLabel, -1, this);
		if (GameScr.isPointerMode())
		{
			selected = 0;
		}
		else
		{
			selected = -1;
		}
		menuItems = new ItemList("fraQuickMenu");
		menuItems.add(quickSlot1);
		menuItems.add(quickSlot2);
		menuItems.add(quickSlot3);
		menuItems.add(quickSlot4);
		menuItems.add(quickSlot5);
		if (Game2.myChar != null && Game2.myChar.clan != null)
		{
			menuItems.add(quickSlot8);
		}
		if (Constants.platform == 0)
		{
			menuItems.add(quickSlot0);
		}
		menuItems.add(quickSlot7);
		menuItems.add(quickSlot9);
		menuItems.add(quickSlot12);
		menuItems.add(quickSlot13);
		menuItems.add(quickSlot6);
		// The panel starts 40 pixels off its resting position, so at 10 pixels per update2 call it
		// is fully shown after 4 calls.
		width = 70;
		offsetX = -40;
		rowHeight = 40;
		left = 0;
		top = 0;
		// The page is reset before setSubMenuMode, because setSubMenuMode sizes the scroll range
		// from the row count.
		gotoPage(-1);
		setSubMenuMode(false);
		resetState();
		isOpen = true;
		GameScr.setDialog(GameScr.currentScreen);
		focusedButton = backItem;
		if (!GameScr.hasServer)
		{
			initialFocus = backItem;
		}
		// Starting the throttle at the opening time blocks action 12 until the frame time moves
		// past this moment.
		this.lastCommandTick = GameScr.frameTimeMillis;
	}

	private Button quickSlot0;

	private Button quickSlot1;

	private Button quickSlot2;

	private Button quickSlot3;

	private Button quickSlot4;

	private Button quickSlot5;

	private Button quickSlot6;

	private Button quickSlot7;

	private Button quickSlot8;

	private Button quickSlot9;

	private Button quickSlot10;

	private Button quickSlot11;

	private Button quickSlot12;

	private Button quickSlot13;

	private Button quickSlot14;

	/**
	 * Earliest frame time at which action 12 may flush again.
	 */
	private long lastCommandTick;

	/**
	 * Empties the submenu and resets its selection, then fills it with slots 10 and 11 only when
	 * the row at page holds the action-5 button. Page -1 or a null row leaves it empty.
	 */
	private void gotoPage(int page)
	{
		this.menuSubItems = new ItemList();
		this.subSelected = 0;
		if (page > -1 && this.menuItems != null && this.menuItems.size() > 0)
		{
			Button menuButton = (Button) this.menuItems.get(page);
			if (menuButton == null)
			{
				return;
			}
			if (menuButton.actionId == 5)
			{
				this.menuSubItems.add(this.quickSlot10);
				this.menuSubItems.add(this.quickSlot11);
			}
		}
	}

	/**
	 * Out-of-range indexes fall back to the empty-slot label.
	 */
	private static String getSlotName(int i)
	{
		if (i >= 0 && i < Strings.slotNames.length)
		{
			return Strings.slotNames[i];
		}
		return Strings.emptySlot;
	}

	public final void onPress(int action, int arg)
	{
		switch (action)
		{
			// The back button only marks the menu closed; update2 then slides it out.
			case -1:
				this.closed = true;
				return;
			case 0:
				TextField[] fields;
				(fields = new TextField[3])[0] = new TextField(Strings.labelA, 0);
				fields[1] = new TextField(Strings.labelB, 2);
				fields[2] = new TextField(Strings.labelC, 2);
				GameScr.inputDialog = GameScr.openInput(fields, Strings.dialogTitle, InputStyle.menuStyleA, Strings.dialogCancelText);
				return;
			case 1:
				GameScr.currentTab.selectedSlotIndex = 0;
				GameScr.itemMenu.left = 0;
				GameScr.itemMenu.showList(GameScr.currentMenu);
				return;
			case 2:
				GameScr.currentTab.selectedSlotIndex = 0;
				// The item menu position shifts by one when the extra slot exists, so action 2
				// opens position 2 or 3.
				GameScr.itemMenu.left = 2 + (GameScr.hasExtraSlot ? 1 : 0);
				GameScr.itemMenu.showList(GameScr.currentMenu);
				return;
			case 3:
				GameScr.currentTab.selectedSlotIndex = 0;
				GameScr.itemMenu.left = 3 + (GameScr.hasExtraSlot ? 1 : 0);
				GameScr.itemMenu.showList(GameScr.currentMenu);
				return;
			case 4:
				GameScr.currentTab.selectedSlotIndex = 0;
				GameScr.itemMenu.left = 4 + (GameScr.hasExtraSlot ? 1 : 0);
				GameScr.itemMenu.showList(GameScr.currentMenu);
				return;
			// Action 5 has no direct effect because its row opens the submenu instead.
			case 5:
				return;
			case 6:
				ItemList logoutList;
				(logoutList = new ItemList("quick_logout")).add(GameScr.currentMenu.options);
				GameScr.openConfirm(Strings.logoutTitle, logoutList, true, false);
				return;
			case 7:
				Task task;
				(task = new Task()).start();
				GameScr.runTask(task);
				return;
			case 8:
				GameScr.shopPanel.left = 0;
				GameScr.shopPanel.showList(GameScr.currentMenu);
				return;
			case 9:
				GameScr.menuDialogs.openPanel(GameScr.currentMenu, (byte) 20, (byte) 0, Strings.closeText, "", (byte) 0, GameState2.options, null, false);
				return;
			case 10:
				Game2.getInstance().commands.reset();
				return;
			case 11:
				GameScr.tradePanel.left = 0;
				GameScr.tradePanel.showList(GameScr.currentMenu);
				return;
			case 12:
				// Throttles flushing: it runs only once the frame time passes lastCommandTick,
				// then blocks further flushes for 1000 ms.
				if (GameScr.frameTimeMillis - this.lastCommandTick > 0L)
				{
					Network.getInstance().flushPending();
					this.lastCommandTick = GameScr.frameTimeMillis + 1000L;
					return;
				}
				break;
			case 13:
				GameScr.bagPanel.close();
				return;
			case 14:
				GameScr.secondPanel.close();
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the game screen first and then the panel frame at left + offsetX. Rows are drawn
	 * inside a clip that is shifted by the scroll position. Row i is centred at top + rowHeight/2
	 * + i*rowHeight, so with rowHeight 40 row 2 sits at top + 100 and its label 12 pixels lower.
	 */
	public final void paint(Graphics2 graphics)
	{
		int x;
		GameScr.drawScreen(graphics);
		x = this.left + this.offsetX;
		// Arrow frame 0 once the panel is fully slid in, frame 1 while it is still moving.
		int m = 1;
		if (this.offsetX == 0)
		{
			m = 0;
		}
		Images.drawSpecialFrame(graphics, x - 5, 5, this.width, GameCanvas.screenHeight - 10, -1, 0, 0, true);
		if (GameScr.hasServer)
		{
			arrowIcon.drawFrameSimple(m, this.width + x + 2, GameCanvas.halfHeight - arrowIcon.frameHeight / 2, 2, graphics);
		}
		// The clip width rowHeight + 30 matches the drag area built in setSubMenuMode.
		graphics.setClipRect(this.left, this.top + 5, this.rowHeight + 30, GameCanvas.screenHeight - 10);
		graphics.translate(0, -this.scrollPanel.lastPosition);
		if (this.inSubMenu)
		{
			for (int i = 0; i < this.menuSubItems.size(); i++)
			{
				Button menuButton = (Button) this.menuSubItems.get(i);
				if (this.subSelected == i)
				{
					Images.drawCorners(graphics, x + this.width / 2 - 13, this.top + this.rowHeight / 2 + i * this.rowHeight - 13, 26, 26);
				}
				menuButton.drawSpriteFrame(graphics, x + this.width / 2, this.top + this.rowHeight / 2 + i * this.rowHeight, 3, (byte) 0);
				Font.defaultFont.drawText(graphics, menuButton.label, x + this.width / 2, this.top + this.rowHeight / 2 + 12 + i * this.rowHeight, 2);
				if (itemFlags[menuButton.actionId] != 0)
				{
					// The ribbon advances one animation frame every 6 game frames and sits just
					// right of the icon.
					Images.ribbonLeft.drawFrameNoOffset(GameScr.frameCount / 6 % Images.ribbonLeft.frameCount, x + this.width / 2 + menuButton.spriteWidth / 2 + 1, this.top + this.rowHeight / 2 + i * this.rowHeight, 0, 17, graphics);
				}
			}
		}
		else
		{
			for (int i = 0; i < this.menuItems.size(); i++)
			{
				Button menuButton = (Button) this.menuItems.get(i);
				if (this.selected == i)
				{
					Images.drawCorners(graphics, x + this.width / 2 - 13, this.top + this.rowHeight / 2 + i * this.rowHeight - 13, 26, 26);
				}
				menuButton.drawSpriteFrame(graphics, x + this.width / 2, this.top + this.rowHeight / 2 + i * this.rowHeight, 3, (byte) 0);
				Font.defaultFont.drawText(graphics, menuButton.label, x + this.width / 2, this.top + this.rowHeight / 2 + 12 + i * this.rowHeight, 2);
				if (itemFlags[menuButton.actionId] != 0)
				{
					Images.ribbonLeft.drawFrameNoOffset(GameScr.frameCount / 6 % Images.ribbonLeft.frameCount, x + this.width / 2 + menuButton.spriteWidth / 2 + 1, this.top + this.rowHeight / 2 + i * this.rowHeight, 0, 17, graphics);
				}
			}
		}
		super.drawOverlay(graphics);
	}

	/**
	 * While open, offsetX rises by slideSpeed per call until it reaches 0, input is processed and
	 * the notification flags are recomputed from current game state. Once closed, it falls by
	 * slideSpeed per call until it passes -width, which is below -70 for a 70-wide panel, and then
	 * isOpen is cleared.
	 */
	public final void update2()
	{
		if (!this.closed)
		{
			if (this.offsetX < 0)
			{
				this.offsetX += this.slideSpeed;
			}
			this.scrollPanel.applyMomentum();
			updateWidgets();
			if (GameScr.playerA != null && GameScr.playerB != null)
			{
				if (GameScr.playerA.bodyKind || GameScr.playerB.bodyKind)
				{
					itemFlags[8] = 1;
				}
				else
				{
					itemFlags[8] = 0;
				}
			}
			else
			{
				itemFlags[8] = 0;
			}
			if (GameScr.npcA != null)
			{
				if (GameScr.npcA.bodyKind)
				{
					itemFlags[1] = 1;
				}
				else
				{
					itemFlags[1] = 0;
				}
			}
			if (GameScr.npcB != null)
			{
				if (GameScr.npcB.bodyKind)
				{
					itemFlags[11] = 1;
					itemFlags[5] = 1;
				}
				else
				{
					itemFlags[11] = 0;
					itemFlags[5] = 0;
				}
			}
			if (GameScr.bagPanel != null)
			{
				if (!GameScr.bagPanel.visible)
				{
					itemFlags[13] = 1;
					return;
				}
				itemFlags[13] = 0;
			}
			return;
		}
		this.offsetX -= this.slideSpeed;
		if (this.offsetX < -this.width)
		{
			this.isOpen = false;
		}
	}

	/**
	 * A touch outside the panel first leaves the submenu and only closes the menu if the submenu
	 * is not open. Inside the panel, the row is (scroll position + touchPos[0]) / rowHeight, so
	 * scroll 20 and touch 100 with rowHeight 40 give row 3. A row with a submenu opens the submenu
	 * instead of activating.
	 */
	public final void updateWidgets()
	{
		int hoverIdx;
		if (GameScr.touchDown[0])
		{
			if (!GameScr.isTouchInRect(this.left, this.top, this.width, GameCanvas.screenHeight, 0))
			{
				if (this.inSubMenu)
				{
					setSubMenuMode(false);
				}
				else
				{
					this.closed = true;
				}
			}
			else
			{
				hoverIdx = (this.scrollPanel.lastPosition + GameScr.touchPos[0]) / this.rowHeight;
				if (GameScr.frameTimeMillis - this.lastTouchTick > 0L)
				{
					if (this.inSubMenu)
					{
						if (hoverIdx >= 0 && hoverIdx < this.menuSubItems.size())
						{
							Button menuButton;
							(menuButton = (Button) this.menuSubItems.get(hoverIdx)).activate();
							this.isOpen = false;
						}
					}
					else if (hoverIdx >= 0 && hoverIdx < this.menuItems.size())
					{
						Button menuButton = (Button) this.menuItems.get(hoverIdx);
						// menuSubItems is non-empty only when the highlighted row is the action-5
						// row, as chosen by the last gotoPage call.
						if (this.menuSubItems.size() <= 0)
						{
							menuButton.activate();
							this.isOpen = false;
						}
						else
						{
							setSubMenuMode(true);
						}
					}
					this.lastTouchTick = GameScr.frameTimeMillis + 200L;
				}
			}
		}
		// A fresh press that is not a hold only moves the highlight. gotoPage runs only when the
		// row changes, so the submenu list and its selection are not rebuilt for the same row.
		if (GameScr.touchStart[0] && !GameScr.touchHeld[0] && GameScr.isTouchInRect(this.left, this.top, this.width, GameCanvas.screenHeight, 0))
		{
			hoverIdx = (this.scrollPanel.lastPosition + GameScr.touchPos[0]) / this.rowHeight;
			if (this.inSubMenu)
			{
				if (hoverIdx >= 0 && hoverIdx < this.menuSubItems.size())
				{
					this.subSelected = hoverIdx;
				}
			}
			else if (hoverIdx >= 0 && hoverIdx < this.menuItems.size())
			{
				if (hoverIdx != this.selected)
				{
					gotoPage(hoverIdx);
				}
				this.selected = hoverIdx;
			}
		}
		this.scrollPanel.updateHorizontal();
		super.updateWidgets();
	}

	/**
	 * Key 1 moves up and key 3 moves down in the active list. Key 2 leaves the submenu and key 0
	 * enters it when one exists. The selection is then clamped against the last index, and a fire
	 * key activates the highlighted entry or opens its submenu.
	 */
	public final void updateInput()
	{
		boolean changed;
		int index;
		super.handleShortcut();
		index = this.selected;
		if (this.inSubMenu)
		{
			index = this.subSelected;
		}
		changed = false;
		if (GameScr.isKeyPressed(1))
		{
			if (this.inSubMenu)
			{
				this.subSelected -= 1;
			}
			else
			{
				this.selected -= 1;
			}
			changed = true;
			GameScr.consumeKey(1);
		}
		else if (GameScr.isKeyPressed(3))
		{
			if (this.inSubMenu)
			{
				this.subSelected += 1;
			}
			else
			{
				this.selected += 1;
			}
			changed = true;
			GameScr.consumeKey(3);
		}
		if (GameScr.isKeyPressed(2))
		{
			if (this.inSubMenu)
			{
				setSubMenuMode(false);
			}
			GameScr.consumeKey(2);
		}
		if (GameScr.isKeyPressed(0))
		{
			if (this.menuSubItems.size() > 0 && !this.inSubMenu)
			{
				setSubMenuMode(true);
			}
			GameScr.consumeKey(0);
		}
		if (this.inSubMenu)
		{
			this.subSelected = Images.clamp(this.subSelected, this.menuSubItems.size() - 1, false);
		}
		else
		{
			this.selected = Images.clamp(this.selected, this.menuItems.size() - 1, false);
			// The submenu is rebuilt only for key-driven moves that actually change the row.
			if (index != this.selected && changed)
			{
				gotoPage(this.selected);
			}
		}
		if (GameScr.fireKeys[5] || GameScr.isFireKeyHeld())
		{
			GameScr.clearKeyFlag(5);
			GameScr.clearFireKey();
			if (this.inSubMenu)
			{
				if (this.subSelected < this.menuSubItems.size() && this.subSelected >= 0)
				{
					((Button) this.menuSubItems.get(this.subSelected)).activate();
					this.isOpen = false;
				}
			}
			else if (this.selected < this.menuItems.size() && this.selected >= 0)
			{
				if (this.menuSubItems.size() <= 0)
				{
					((Button) this.menuItems.get(this.selected)).activate();
					this.isOpen = false;
				}
				else
				{
					setSubMenuMode(true);
				}
			}
		}
		if (this.inSubMenu)
		{
			if (index != this.subSelected && GameScr.isPointerMode())
			{
				// Scrolls so the selection sits near mid-screen: (index + 1) * rowHeight -
				// screenHeight/2, so row 5 with rowHeight 40 on a 320-pixel screen gives 80.
				this.scrollPanel.setPosition((this.subSelected + 1) * this.rowHeight - GameCanvas.screenHeight / 2);
			}
		}
		else if (index != this.selected && GameScr.isPointerMode())
		{
			this.scrollPanel.setPosition((this.selected + 1) * this.rowHeight - GameCanvas.screenHeight / 2);
		}
		handleMenuKey();
	}

	/**
	 * Replaces the drag tracker each time the mode changes, sized to the active list. Its scroll
	 * range is rows * (rowHeight + 2) - screenHeight, so 11 rows of 40 on a 320-pixel screen give
	 * 462 - 320 = 142.
	 */
	private void setSubMenuMode(boolean v)
	{
		int height;
		this.inSubMenu = v;
		height = this.menuItems.size();
		if (this.inSubMenu)
		{
			height = this.menuSubItems.size();
		}
		this.scrollPanel = new DragTracker(this.left, this.top + 4, this.rowHeight + 30, GameCanvas.screenHeight - 8, 0, 0, height * (this.rowHeight + 2) - GameCanvas.screenHeight, true);
	}

	/**
	 * Drops the static icons and flags; cinitclone must run again before paint, which indexes
	 * itemFlags.
	 */
	public static void clears()
	{
		buttonIcons = null;
		arrowIcon = null;
		iconCount = 0;
		itemFlags = null;
	}
}

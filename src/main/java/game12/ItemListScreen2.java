/*
 * Shows a header item, a scrollable list of the items in its set, and a side panel with the info
 * rows of the chosen entry. open lays out both panels, builds the close and command buttons and
 * the two scroll bars. Then tick, handleAction and handleClicks move the selection through
 * refreshSelection and advance the label marquees. render draws from the same fields.
 * selectedIndex is -1 when the header item is chosen and a row index otherwise, and selected
 * always follows it. onMove turns command ids into closing the screen, opening options or sending
 * a request.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class ItemListScreen2 extends MainScreen {
	private ItemList items = new ItemList("vecItem msg");
	/**
	 * Item whose info rows fill the detail panel: the row at selectedIndex, or target when
	 * selectedIndex is -1.
	 */
	private Item selected;
	/**
	 * Header item; its set members fill items, and its itemSubId is sent first in requests.
	 */
	private Item target;
	private int detailX, detailY, detailWidth, detailHeight;
	private int listWidth, height, listX, listY;
	private int rowHeight, iconSize, offset, headerHeight, selectedIndex;

	public byte mode;
	private boolean showIcon = true;
	private String title19 = "";
	private MenuItem menu;
	private ScrollBar listScroll, detailScroll;
	private ItemList cmdList = new ItemList("ItemListScr cmdList");
	private ItemList effects = new ItemList();
	private MenuItem cmdMenu;
	/**
	 * Marquee state: weightScroll shifts the selected row's label, and sizeScroll shifts the
	 * detail header label. The *Ticks fields count frames spent at full travel, and each deadline
	 * is the frameTime before which that offset stays still.
	 */
	private int levelScroll, levelTicks, weightTicks, weightScroll, sizeTicks, sizeScroll;
	private long levelDeadline, weightDeadline, sizeDeadline;

	public ItemListScreen2() {
		menu = new MenuItem(Strings.closeLabel, -1, this);
	}

	/**
	 * Stops the main player before handing control to the parent switch.
	 */
	public final void switchTo(MainScreen parent) {
		GameScreen.mainPlayer.stopMoving();
		super.switchTo(parent);
	}

	/**
	 * Computes the whole layout from ListMenu content sizes and the canvas centre, so it must run
	 * before any tick or render uses the scroll bars.
	 */
	public final void open(MainScreen parent, byte flag, Item item, String text, ItemList list) {
		// the screen always opens in list mode, whatever flag is passed
		mode = 0;
		target = item;
		items = list;
		title19 = text;
		if (mode == 1) {
			showIcon = false;
		}
		rowHeight = 23;
		iconSize = GameImage.getScaledWidth(Sidebar.images[4].image);
		offset = 0;
		headerHeight = 35;
		listWidth = ListMenu.contentWidth + 15;
		height = ListMenu.contentHeight;
		listX = GameCanvas.centerX - listWidth / 2;
		listY = GameCanvas.centerY - height / 2 + 12;
		if (mode == 0) {
			// The list's right edge lands 2 px right of centerX, and the detail panel starts 12 px
			// beyond it with the same size.
			detailWidth = listWidth = ListMenu.contentWidth;
			detailHeight = height = ListMenu.contentHeight;
			listX = GameCanvas.centerX - listWidth + 2;
			detailX = listX + listWidth + 12;
			detailY = listY = GameCanvas.centerY - height / 2 + 12;
		} else if (mode == 1) {
			headerHeight = 45;
			detailWidth = listWidth = ListMenu.contentWidth;
			height = ListMenu.contentHeight;
			detailHeight = height - headerHeight;
			listX = GameCanvas.centerX - listWidth / 2;
			listY = GameCanvas.centerY - height / 2 + 12;
			detailX = listX;
			detailY = listY + headerHeight;
		}

		layoutCommands();
		menu = new MenuItem(Strings.closeLabel, -1, this);
		int x = listX + listWidth + 5 - ListMenu.background.width;
		int y = (listY - 5 - ListMenu.background.height) - 1;
		if (MainGameScreen.pointerEnabled || MainGameScreen.isLoadingDone()) {
			menu.setupTextIcon(x, y, Strings.closeLabel, ListMenu.background, 2, 0);
		} else
			rightCommand = menu;
		if (list != null) {
			selectedIndex = 0;
			selected = (Item) list.get(selectedIndex);
			// Scroll range is the list height minus the visible row area; e.g. 10 rows with height
			// 200 give 230 - 200 + 35 = 65.
			int scrollHeight = list.size() * rowHeight - height + headerHeight;
			listScroll = new ScrollBar(listX, listY + headerHeight, listWidth, height - headerHeight, 0, 0, scrollHeight, true);
			// The detail scroll area starts below the name line (lineHeight + 5), the same offset
			// paintPanel uses. The 35 is only a starting range that scrollDetail replaces.
			detailScroll = new ScrollBar(detailX, detailY + MainGameScreen.lineHeight + 5, detailWidth, height -  (MainGameScreen.lineHeight + 5), 0, 0, 35, true);
			if (selected != null)
				scrollDetail(selected.lineHeight, detailHeight, 1);
		}
		else {
			// With no list the header is chosen, and the range is sized as if one row existed.
			selectedIndex = -1;
			selected = target;
			int scrollRange = 1 * rowHeight - height + headerHeight;
			listScroll = new ScrollBar(listX, listY + headerHeight, listWidth, detailHeight, 0, 0, scrollRange, true);
			detailScroll = new ScrollBar(detailX, detailY + MainGameScreen.lineHeight + 5, detailWidth, height -  (MainGameScreen.lineHeight + 5), 0, 0, 35, true);
			if (selected != null)
				scrollDetail(selected.lineHeight, detailHeight, 0);
		}
		switchTo(parent);
	}

	/**
	 * Sets the detail panel's scroll range to the content height plus delta extra lines plus 5,
	 * minus the visible height. E.g. content 300, lineHeight 15, delta 1, visible 200 give 300 +
	 * 15 + 5 - 200 = 120.
	 */
	private void scrollDetail(int x, int y, int delta) {
		if (detailScroll != null) {
			int scrollY = x + delta * MainGameScreen.lineHeight + 5 - y;
			detailScroll.setMaxScroll(scrollY);
			detailScroll.velocity = 0;
		}
	}

	/**
	 * Spawns effect 155 centred on the selected row's icon, corrected for list scroll. It then
	 * reloads the set from the live copy of target. If nothing reloads, it closes the screen
	 * through the close button.
	 */
	public final void resetTimer() {
		if (selected != null) {
			int scrollOff = 0;
			if (listScroll != null)
				scrollOff = listScroll.scrollY;
			int x = listX + 2 + iconSize / 2;
			int y = listY + headerHeight + 3 + selectedIndex * rowHeight + iconSize / 2 - scrollOff;

			effects.add(new SkillEffect(155, 2, x, y, 0, 0));
		}
		boolean changed = false;
		if (target != null) {
			int oldCount = items != null ? items.size() : 0;

			// Prefers the item found by type and id, and falls back to the old target's own set.
			Item found = GameScreen.findItemByIds(target.itemType, target.itemId);
			ItemList list;
			if (found != null) {
				list = found.getSetItems();
			} else list = target.getSetItems();
			if (list.size() > 0) {
				target = found;
				items = list;

				// The old selectedIndex is kept. The scroll bar is rebuilt only when the row count
				// changed; otherwise only its range is updated, keeping the current position.
				selected = (Item) items.get(selectedIndex);
				int scrollHeight = items.size() * rowHeight - height + headerHeight;
				if (oldCount != items.size())
					listScroll = new ScrollBar(listX, listY + headerHeight, listWidth, height - headerHeight, 0, 0, scrollHeight, true);
				else
					if (listScroll != null) listScroll.setMaxScroll(scrollHeight);

				refreshSelection(true);
				layoutCommands();
				changed = true;
			}
		}
		if (!changed) menu.onClick();
	}

	/**
	 * Resets detail scroll and all marquees, then scrolls the list if the chosen row is off
	 * screen. E.g. height 200, scrollY 0, index 8: selectedY 219 > 177, so it scrolls to 184.
	 */
	private void refreshSelection(boolean force) {
		if (detailScroll != null) detailScroll.scrollY = 0;
		resetScroll(0);
		int selectedY = headerHeight + selectedIndex * rowHeight;
		boolean needScroll = ((selectedY > (height + listScroll.scrollY) - rowHeight) || (selectedY - headerHeight < listScroll.scrollY));
		if (needScroll) {
			listScroll.scrollTo(selectedIndex * rowHeight);
		}
		if (selectedIndex < 0) {
			if (target != null)
				selected = target;
		} else 
			selected = (Item) items.get(selectedIndex);
		if (selected != null)
			scrollDetail(selected.lineHeight, detailHeight, showIcon ? 1 : 0);
	}

	/**
	 * Gives at most one command, and only when there is a header item: Select (id 2) in mode 0 or
	 * Confirm (id 3) in mode 1.
	 */
	private ItemList buildCommands() {
		ItemList list = new ItemList();
		MenuItem cmd;
		switch(mode) {
		case 0:
			cmd = new MenuItem(Strings.selectLabel, 2, this);
			if (target != null) list.add(cmd);
			break;
		case 1:
			cmd = new MenuItem(Strings.confirmLabel, 3, this);
			if (target != null) list.add(cmd);
			break;
		}
		return list;
	}

	/**
	 * The close button sits right-aligned 5 px past the list's right edge, just above the panel.
	 * Touch or loaded setups get an icon button; otherwise the close button is the right soft key.
	 */
	private void layoutCommands() {
		menu = new MenuItem(Strings.closeLabel, -1, this);
		int x = listX + listWidth + 5 - ListMenu.background.width;
		int y = (listY - 5 - ListMenu.background.height) - 1;
		if (MainGameScreen.pointerEnabled || MainGameScreen.isLoadingDone()) {
			menu.setupTextIcon(x, y, Strings.closeLabel, ListMenu.background, 2, 0);
		} else 
			rightCommand = menu;
		leftCommand = null;
		centerCommand = null;
		cmdList.clear();
		cmdList = buildCommands();
		// More than two commands fold into one Menu button (id 1), which opens them in the options
		// list.
		if (cmdList.size() > 2) {
			cmdMenu = new MenuItem(Strings.menuLabel, 1, this);
			if (MainGameScreen.pointerEnabled) {
				cmdMenu = ListMenu.layoutButton(listX - 5, listY + 5, listWidth + 10, height, -2, cmdMenu, 1, 2, 1);
				cmdList.add(cmdMenu);
			} else centerCommand = cmdMenu;
		} else {
			for(int i = 0; i < cmdList.size(); i++){
				MenuItem cmd = (MenuItem) cmdList.get(i);
				// With a pointer, the first button takes slot 0 and any later one slot 2; without
				// one, commands map to left, centre and right soft keys.
				int slot = 0;
				if (i > 0)slot = 2;
				if (MainGameScreen.pointerEnabled) {
					ListMenu.layoutButton(listX - 5, listY + 5, listWidth + 10, height, -2, cmd, slot, 2, cmdList.size());
				} else {
					if (i == 0) leftCommand = cmd;
					if (i == 1) centerCommand = cmd;
					if (i == 2) rightCommand = cmd;
				}
			}
		}
	}

	/**
	 * Runs the main menu's tick before this screen's own. Both scroll bars must exist, which open
	 * guarantees.
	 */
	public final void tick() {
		MainGameScreen.mainMenu.tick();
		super.tick();
		listScroll.update();
		detailScroll.update();
		if (selected != null) {
			// names wider than their area scroll sideways, then restart after a pause
			int labelW;
			// Label width is 8 px per stackCount plus text width plus 5. Only the part past the
			// available width scrolls, one pixel per tick once the deadline passes. After 40 ticks
			// at full travel, the offset restarts with a fresh 2000 delay.
			if ((labelW = (selected.stackCount << 3) + Sidebar.fontFor(selected.slotIndex, 1).getWidth(selected.label) + 5) > listWidth - iconSize) {
				labelW -= (listWidth - iconSize);
				int decrement = weightScroll;
				if (MathUtil.abs(decrement) < labelW) {
					if (weightDeadline - MainGameScreen.frameTime < 0L)
						weightScroll--;
				} else {
					if (++weightTicks > 40) {
						resetScroll(2);
					}
				}
			}
			if ((labelW = (selected.stackCount << 3) + Sidebar.fontFor(selected.slotIndex, 1).getWidth(selected.label) + 5) > detailWidth) {
				labelW -= detailWidth;
				int decrement = sizeScroll;
				if (MathUtil.abs(decrement) < labelW) {
					if (sizeDeadline - MainGameScreen.frameTime < 0L)
						sizeScroll--;
				} else {
					if (++sizeTicks > 40) {
						resetScroll(3);
					}
				}
			}
			// Info taller than 25 px uses the same scheme, with 50 ticks of pause.
			if (selected.lineHeight > 25) {
				int lineH = 25;
				int decrement = levelScroll;
				if (MathUtil.abs(decrement) < selected.lineHeight - lineH) {
					if (levelDeadline - MainGameScreen.frameTime < 0L)
						levelScroll--;
				} else {
					if (++levelTicks > 50) {
						resetScroll(1);
					}
				}
			}
		}
		for (int i = 0; i < effects.size(); ++i) {
			Projectile p1;
			(p1 = (Projectile) effects.get(i)).step();
			if (p1.finished) {
				// Stepping i back keeps the element that shifted into this slot from being
				// skipped.
				effects.remove(p1);
				--i;
			}
		}
	}

	/**
	 * Up moves toward the header (-1), and down stops at the last row. Clearing the direction
	 * makes one press move one step.
	 */
	public final void handleAction() {
		super.handleAction();
		boolean changed = false;
		if (items != null) {
			if (MainGameScreen.isDirectionHeld(1)) {
				selectedIndex--;
				if (selectedIndex < -1) selectedIndex = -1;
				changed = true;
				MainGameScreen.clearDirection(1);
			} else if (MainGameScreen.isDirectionHeld(3)) {
				selectedIndex++;
				if (selectedIndex > items.size() - 1) selectedIndex = items.size() - 1;
				changed = true;
				MainGameScreen.clearDirection(3);
			}
		}
		if (changed) refreshSelection(true);
	}

	/**
	 * Dragging anywhere in the list column drives the list scroll bar. A tap maps to a row from
	 * its y position. E.g. touchY 150, listY 40, header 35, scrollY 23 give (150 - 40 - 35 + 23) /
	 * 23 = 4.
	 */
	public final void handleClicks() {
		super.handleClicks();
		if (items != null) {
			if (MainGameScreen.isPointInRect(listX, 0, listWidth, GameCanvas.screenHeight, 0))
				listScroll.handleDrag();
			if (MainGameScreen.isTapInRect(listX, listY + headerHeight, listWidth, height - headerHeight, 0)) {
				int index = (MainGameScreen.touchY[0] - listY - headerHeight + listScroll.scrollY) / rowHeight;
				int count = items.size();
				if (index >= 0 && index < count) {
					if (index != selectedIndex) selectedIndex = index;
					refreshSelection(false);
				}
			}
		}
		if (MainGameScreen.isPointInRect(detailX, 0, detailWidth, GameCanvas.screenHeight, 0))
			detailScroll.handleDrag();
		// Tapping the header strip chooses the header item.
		if (MainGameScreen.isTapInRect(listX, listY, listWidth, headerHeight, 0)) {
			selectedIndex = -1;
			refreshSelection(false);
		}
		if (cmdList != null) {
			for (int i = 0; i < cmdList.size(); i++) {
				MenuItem command = (MenuItem) cmdList.get(i);
				command.checkClick();
			}
		}
		menu.checkClick();
	}

	/**
	 * Value 1, 2 or 3 restarts one marquee; 0 or any other value restarts all three.
	 */
	private void resetScroll(int i) {
		if (i == 3) {
			sizeScroll = 0;
			sizeTicks = 0;
			sizeDeadline = MainGameScreen.frameTime + 2000L;
		} else if (i == 1) {
			levelScroll = 0;
			levelTicks = 0;
			levelDeadline = MainGameScreen.frameTime + 2000L;
		} else if (i == 2) {
			weightScroll = 0;
			weightTicks = 0;
			weightDeadline = MainGameScreen.frameTime + 2000L;
		} else {
			levelScroll = 0;
			weightScroll = 0;
			sizeScroll = 0;
			levelTicks = 0;
			weightTicks = 0;
			sizeTicks = 0;
			levelDeadline = weightDeadline = sizeDeadline = MainGameScreen.frameTime + 2000L;
		}
	}

	/**
	 * Draws the list panel with its title and header icon, then the rows and detail panel in mode
	 * 0 or the header price and panel in mode 1. Effects, pointer buttons and the parent's drawing
	 * follow.
	 */
	public final void render(ScaledGraphics g) {
		MainGameScreen.mainMenu.render(g);
		Sidebar.drawDialog(g, listX, listY, listWidth, height, 0, 5, 25, true);
		Sidebar.drawLabel(g, listX - 5, listY - 5, listWidth + 10, title19, 0);
		menu.drawIcon(g, menu.posX, menu.posY, 1);
		if (mode == 0) {
			int x = listX + listWidth / 2 - iconSize / 2;
			int y = listY + 2;
			if (target != null) {
				target.drawStack(g, x + iconSize / 2, y + iconSize, 2);
				target.drawItem(g, x, y, iconSize, true, true);
			}
			g.drawRegion(Sidebar.images[4], 0, 0, GameImage.getScaledWidth(Sidebar.images[4].image), GameImage.getScaledHeight(Sidebar.images[4].image), 0, x, y, 0);
			g.setColor(0xff572e42);
			g.fillRect(listX + 1, (listY + headerHeight) - 2, listWidth - 2, 2);
			if (selectedIndex == -1)
				g.drawImage(Sidebar.slotImageD, x, y, 0);
			int rowTop = listY + headerHeight;
			// Rows are drawn at unscrolled positions inside a clip of the row area, shifted up by
			// the list scroll.
			g.setClip(listX, rowTop, listWidth, height - headerHeight);
			g.translate(0, -listScroll.scrollY);
			if (selectedIndex >= 0) {
				g.setColor(0xff413b41);
				g.fillRect(listX + 1, rowTop + selectedIndex * rowHeight, listWidth, rowHeight);
			}
			for (int index = 0; items != null && index < items.size(); index++) {
				Item item;
				if ((item = (Item) items.get(index)) != null) {
					int textX = listX + 2;
					int textY = (rowTop + 3) + index * rowHeight;
					int shift = 0;
					if (index == selectedIndex)
						shift = weightScroll;
					item.drawStack(g, textX + shift + iconSize, textY, 0);
					g.drawRegion(Sidebar.images[4], 0, 0, GameImage.getScaledWidth(Sidebar.images[4].image), GameImage.getScaledHeight(Sidebar.images[4].image), 0, textX, textY, 0);
					item.drawItem(g, textX, textY, iconSize, true, true);
					if (item.maxKills > 0) {
						Fonts font = Fonts.normal;
						// The kill counter switches to the highlight font once kills reach
						// maxKills.
						if (item.kills >= item.maxKills) font = Fonts.highlight;
						font.drawString(g, "" + item.kills + "/" + item.maxKills, textX + iconSize, textY + iconSize - Fonts.normal.getHeight(), 0);
					}
					if (selectedIndex == index)
						g.drawImage(Sidebar.slotImageD, textX, textY, 0);
				}
			}
			paintPanel(g, selected, detailX, detailY, detailWidth, height, true);
		} else if (mode == 1) {
			int x = listX + listWidth / 2 - iconSize / 2;
			int y = listY + 2;
			if (target != null) {
				target.drawStack(g, x + iconSize / 2, y + iconSize, 2);
				target.drawItem(g, x, y, iconSize, true, true);
				Fonts font = Fonts.highlight;
				Sidebar.drawTextRow(g, "" + target.basePrice, font, Sidebar.panelTile3, 1, 0, x, y + iconSize + 10, 0, 0, null);
			}
			g.drawRegion(Sidebar.images[4], 0, 0, GameImage.getScaledWidth(Sidebar.images[4].image), GameImage.getScaledHeight(Sidebar.images[4].image), 0, x, y, 0);
			g.setColor(0xff572e42);
			g.fillRect(listX + 1, (listY + headerHeight) - 2, listWidth, 2);

			if (selectedIndex == -1)
				g.drawImage(Sidebar.slotImageD, x, y, 0);
			paintPanel(g, target, detailX, detailY, detailWidth, detailHeight, false);
		}
		paintEffects(g, 0);
		MainGameScreen.applyCamera(g);
		if (MainGameScreen.pointerEnabled) {
			if (cmdList != null) {
				for (int i = 0; i < cmdList.size(); i++) {
					MenuItem command = (MenuItem) cmdList.get(i);
					command.draw(g, command.posX, command.posY);
				}
			}
			menu.drawIcon(g, menu.posX, menu.posY, 1);
		}
		super.render(g);
	}

	/**
	 * Fills the panel with a dialog frame or a flat colour, then draws the item's name line and
	 * its info rows under the detail scroll. Image rows advance by the larger of lineHeight and
	 * the icon height; text rows advance by lineHeight.
	 */
	private void paintPanel(ScaledGraphics g, Item item, int x, int y, int w, int h, boolean showMask) {
		MainGameScreen.applyCamera(g);
		if (showMask) {
			Sidebar.drawDialog(g, x, y, w, h, 1, height / iconSize, iconSize, true);
		} else {
			g.setColor(0xff4e4a4e);
			g.fillRect(x, y, w, h);
		}
		if (item == null) return;
		g.setClip(x, y, w, h);
		int headerOff = 0;
		// The name line, shifted by the sizeScroll marquee, is drawn only outside mode 1 and takes
		// lineHeight + 5.
		if (mode != 1) {
			item.drawStack(g, x + 2 + sizeScroll, y + 2, 0);
			headerOff = MainGameScreen.lineHeight + 5;
		}
		int contentY = y + headerOff;
		g.setClip(x, (contentY), w, h - headerOff);
		g.translate(0, -detailScroll.scrollY);
		for (int index = 0; index < item.infoList.size(); index++) {
			MenuEntry entry = (MenuEntry) item.infoList.get(index);
			int textX = x;
			// Image entries align right for style 1 and centre for style 2; text entries align
			// right for style 1 and otherwise start 2 px in.
			if (entry.mode == 1) {//type img
				if (entry.style == 1)
					textX = x + w - 1;
				else if (entry.style == 2)
					textX = x + w / 2;
				entry.drawIconLabel(g, textX, contentY);
				int rowH;
				if ((rowH = MainGameScreen.lineHeight) < entry.icon.height)
					rowH = entry.icon.height;
				contentY += rowH;
			} else {
				if (entry.style == 1)
					textX = x + w;
				else
					textX = x + 2;
				entry.drawRow(g, textX, contentY, w);
				contentY += MainGameScreen.lineHeight;
			}
		}
		MainGameScreen.applyCamera(g);
	}

	private void paintEffects(ScaledGraphics g, int x) {
		for (int i = 0; i < effects.size(); i++) {
			Projectile p1;
			// Only effects with limitE 0 are painted here.
			if ((p1 = (Projectile) effects.get(i)).limitE == 0)
				p1.paint(g);
		}
	}

	/**
	 * Id -1 returns to the screen stored as rankScreen's previousScreen. Id 1 shows the commands
	 * as options. Ids 2 and 3 send the target and selected sub-ids. Every id then reaches the
	 * parent handler.
	 */
	public final void onMove(int i, int i1) {
		switch (i) {
		case -1:
			MainGameScreen.rankScreen.previousScreen.switchTo(MainGameScreen.rankScreen.previousScreen);
			break;

		case 1:
			ItemList list = buildCommands();
			MainGameScreen.tabMenuAlt.show(list, 2, Strings.optionsTitle, true);
			break;

		case 2:
			if (selected != null && target != null)
				Network.getInstance().sendItemRequest(target.itemSubId, selected.itemSubId);
			break;
		case 3:
			if (selected != null)
				Network.getInstance().sendItemRequest(target.itemSubId, selected.itemSubId);
			break;
		}
		super.onMove(i, i1);
	}
}

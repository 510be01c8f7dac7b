/*
 * Shows an actor's equipped items as a grid of slots, with a detail panel beside it that describes
 * the selected slot, and can switch between the equip list and a fashion list. The constructor
 * works out the grid geometry and fills the shared static slotPositions table, which draw,
 * handleClicks and processInput all index by slot number. Arrow keys and taps move selectedIndex,
 * which is capped to the active mode's slot count; refreshSelection then picks the item whose cost
 * equals that index. update() scrolls the selected item's name and info when they overflow,
 * pausing before each scroll starts.
 */
package game4;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public final class EquipPanel extends GameScreen {

	/**
	 * Static, so every panel shares it and each constructor overwrites it; entry i holds the x and
	 * y of slot i, one entry per MyInfoTab.maxSlots.
	 */
	private static int[][] slotPositions;//背包格中的位置.
	private Item selectedItem;
	private ObjectList equipItems = new ObjectList("vecEquip msg");
	private ObjectList fashionItems = new ObjectList("vecFashion msg");
	private Actor owner;
	/**
	 * The defense fields drive the horizontal scroll of the item name, and defenseOffset shifts
	 * the name in drawDetail; the attack fields track overflow of panelHeight past 25. Each
	 * counter counts frames spent at full offset before a reset.
	 */
	private int attackCounter, defenseCounter, attackOffset, defenseOffset;
	/**
	 * Frame times before which the matching offset may not move; resetCounters sets them 2000 ms
	 * ahead.
	 */
	private long attackDeadline, defenseDeadline;
	private boolean fashionMode = false;
	private int detailX;
	private int detailY;
	private int detailWidth;
	private MenuItem fashionButton;

	private int cursorX, cursorY; //光标的位置

	private int slotsPerRow, rowsOfSlots;

	static {
		Static.regClass(3);
		cinitclone();
	}

/**
 * @param equips	装备队列
 * @param fashions 时装队列
 */
	public EquipPanel(Actor actor, ObjectList equips, ObjectList fashions) {
		super();
		layoutMode = 4;

		dismissable = false;
		
		width = PlayerListPanel.rowCount;
		detailWidth = width;
		height = 90;

		left = halfWidth - width + 2;
		detailX = left + width+12;
		top = halfHeight - height / 2+12;
		detailY = top;

		//每个部分的宽度.
		cellSize = GameImage.scaledWidth(HudRenderer.images[4].data);
		//计算最多放几个格子
		slotsPerRow = width / cellSize;
		// Ceiling division: with maxSlots 10 and slotsPerRow 4, 10 % 4 is 2, so rows = 10 / 4 + 1
		// = 3.
		byte r =MyInfoTab.maxSlots % slotsPerRow==0? (byte)(MyInfoTab.maxSlots / slotsPerRow):(byte)(MyInfoTab.maxSlots / slotsPerRow+1);
		rowsOfSlots = r;
		//格子的间隔
		gap = 2;

			
		equipItems = equips;
		fashionItems = fashions;

		owner = actor;
		title = ((owner.clan != null) ? ("[" + owner.clan.tag + "] ") : "")+owner.name;

		// Runs before scrollBar is created, which is why refreshSelection checks scrollBar for
		// null.
		refreshSelection();

		slotPositions = PointGrid.createPositionArray(MyInfoTab.maxSlots, 2);

		for (int i = 0; i < slotPositions.length; i++) {
			// Column is i % slotsPerRow and row is i / slotsPerRow, and rows are packed against
			// the panel's bottom edge: with cellSize 20, gap 2 and 3 rows, slot 5 gets x = left +
			// 24 and y = top + 90 - 66 + 2 + 22 = top + 48.
			slotPositions[i][0] = left + gap + (i % slotsPerRow) * (cellSize + gap);
			slotPositions[i][1] = top + height - rowsOfSlots * (cellSize + gap) + gap + (i / slotsPerRow) * (cellSize + gap);
		}

		selectedIndex = 0;

		int iX = left + width + 5 - PlayerListPanel.icon.width;
		int iY = top - 5 - PlayerListPanel.icon.height - 1;
		//绘制关闭按钮
		if (GameCanvas.hasPointerEvents||GameCanvas.isDataReady()) {
			// Pointer or data-ready devices get an icon above the panel's top-right corner; other
			// devices get a text button in the screen's bottom-right corner.
			closeButton.initIconItem(iX, iY, Strings.closeLabel, PlayerListPanel.icon, 2, 0);
		} else {
			closeButton.initWrapped(screenWidth - MenuItem.defaultWidth - 1, screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.closeLabel);
		}

		//滚动条
		scrollBar = new ScrollBar(detailX, detailY + GameCanvas.lineHeight + 5, detailWidth, height - (GameCanvas.lineHeight + 5), 0, 0, 35, true);

		if (selectedItem != null) {
			resizePanel(selectedItem.panelHeight, height, 1);
		}

		//时装按钮
		if (fashionItems.size() > 0) {
			// Built only when the fashion list has entries, so fashionButton stays null otherwise
			// and every later use checks for that; it sends command 4 to onCommand.
			int bX = left - 5, bY = top + height + 5;
			fashionButton = new MenuItem(Strings.normalLabel, 4, this);

			if (GameCanvas.hasPointerEvents||GameCanvas.isDataReady()) {
				fashionButton.initWrapped(bX, bY, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.normalLabel);
			} else {
				fashionButton.initWrapped(0, screenHeight - MenuItem.defaultHeight - 1, MenuItem.defaultWidth, MenuItem.defaultHeight, Strings.normalLabel);
			}
		}
	}

	//更新选中道具的状态.
	public final void update() {
		super.update();

		//滚动条
		scrollBar.animate();

		if (selectedItem != null) {

			// Estimated name width is count * 8 plus the label's text width plus 5: count 2 with a
			// 60-pixel label gives 81.
			int itemWidth = (selectedItem.count << 3) + HudRenderer.getFont(selectedItem.iconId, 1).textWidth(selectedItem.label) + 5;

			if (itemWidth > detailWidth) {
				int rem = itemWidth - detailWidth;

				//如果当前的偏移量不到最大偏移，则动态显示整个名字，否则计数，速度
				if (MathUtil.abs(defenseOffset) < rem) {

					if (defenseDeadline - GameCanvas.frameTimeMillis < 0) {
						defenseOffset--;
					}
				} else {
					defenseCounter++;
					if (defenseCounter > 40) resetCounters(3);
				}
			}

			int itemHeight = selectedItem.panelHeight;

			// Same cycle vertically: overflow past 25 pixels, with a 50-frame hold before
			// resetCounters(1).
			if (itemHeight > 25) {
				int remain = itemHeight - 25;

				if (MathUtil.abs(attackOffset) < remain) {
					if (attackDeadline - GameCanvas.frameTimeMillis < 0) {
						attackOffset--;
					}
				} else {
					attackCounter++;
					if (attackCounter > 50) resetCounters(1);
				}
			}
		}
	}

	/**
	 * Resets the scroll, then scans the active list for the first non-null item whose cost equals
	 * selectedIndex. Every non-matching entry clears selectedItem, so the result is the match or
	 * null. A null list returns early and leaves the previous selection in place.
	 */
	private void refreshSelection() {

		if (scrollBar != null) {scrollBar.offset = 0;}

		resetCounters(0);

		ObjectList thisArray = equipItems;
		if (fashionMode) {thisArray = fashionItems;}
		if (thisArray == null) {return;}

		int size = thisArray.size();
		if ( size <= 0) {selectedItem = null;}
		for (int i = 0; i < size; i++) {
			Item item = null;
			item = (Item)thisArray.get(i);
			if (item != null) {
				if (item.cost == selectedIndex) {
					selectedItem = item;
					resizePanel(selectedItem.panelHeight, height, 1);
					break;
				}
				else{selectedItem = null;}
			}
			else {selectedItem = null;}
		}

	}

	public final void processInput() {
		super.processInput();

		boolean changed = false;

		// Column and row of the current slot, used to stop movement at the grid edges.
		int c = selectedIndex % slotsPerRow;
		int r = selectedIndex / slotsPerRow;

		// Each press moves at most one step, and releasing the direction stops a held key from
		// repeating.
		if (GameCanvas.isDirectionPressed(2)) {//左
			if (c > 0) {selectedIndex--;}
			GameCanvas.releaseDirection(2);
			changed = true;
		} else if (GameCanvas.isDirectionPressed(0)) {//右
			if (c < slotsPerRow - 1) {selectedIndex++;}
			GameCanvas.releaseDirection(0);
			changed = true;
		} else if (GameCanvas.isDirectionPressed(1)) {//上
			if (r > 0) {selectedIndex -= slotsPerRow;}
			GameCanvas.releaseDirection(1);
			changed = true;
		} else if (GameCanvas.isDirectionPressed(3)) {//下
			// Can land past the last real slot in a partial bottom row: with 10 slots, 4 per row
			// and index 7, this gives 11, which the cap below clamps to 9.
			if (r < rowsOfSlots - 1) selectedIndex += slotsPerRow;
			GameCanvas.releaseDirection(3);
			changed = true;
		}

		byte cap = MyInfoTab.maxSlots;
		if (fashionMode) {
			cap = MyInfoTab.maxSlotsAlt;
		}

		// The fashion cap is MyInfoTab.maxSlotsAlt, so the same grid can offer fewer valid slots
		// in that mode.
		if (selectedIndex > cap - 1) selectedIndex = cap - 1;

		// Refreshes only after a key press, so idle frames keep their scroll progress.
		if (changed) {refreshSelection();}

		//时装
		if (fashionButton != null) {
			if (fashionItems.size() > 0) {
				// Key 12 works the fashion toggle; clearing it stops one press from toggling
				// twice.
				if (GameCanvas.keyDown[12]) {
					fashionButton.activate();
					GameCanvas.clearKeyDown(12);
				}
			}
		}
	}

	public final void handleClicks() {
		super.handleClicks();

		MenuItem mi;  
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				mi = (MenuItem)buttons.get(i);
				mi.handleClick();
			}
		}

		//tap in detail panel area
		if (GameCanvas.isInsideRect(detailX, 0, detailWidth, screenHeight, 0)) {
			scrollBar.update();
		}

		//if in inventory panel
		if (GameCanvas.isTapZone0(left, top, width, height, 0)) {
			if (GameCanvas.pointerClicked[0]) {
				for (int i = 0; i < slotPositions.length; i++) {
					if (GameCanvas.isTapZone0(slotPositions[i][0], slotPositions[i][1], cellSize, cellSize, 0)) {

						//store number
						int iNum = i;

						//racing condition check
						int size = MyInfoTab.maxSlots;
						if (fashionMode) {
							size = MyInfoTab.maxSlotsAlt;
						}

						// Ignores tapped slots past the active mode's cap.
						if (iNum >= 0 && iNum < size) {
							if (iNum != selectedIndex) {
								selectedIndex = iNum;
							}
							// Refreshes even when the same slot is tapped again, which restarts
							// its scrolling.
							refreshSelection();
						}
					}//isZone
				}// for
			}//clicked
		}//isIn

		closeButton.handleClick();
		
		//时装
		if (fashionButton != null) {
			if (fashionItems.size() > 0) {
				fashionButton.handleClick();
			}
		}
	}

	//计数器0,重置偏移量
	private void resetCounters(int type) {
		//defense
		if (type == 3) {
			defenseOffset = 0;
			defenseCounter = 0;
			defenseDeadline = GameCanvas.frameTimeMillis + 2000L;
		}
		//attack
		else if (type == 1) {
			attackOffset = 0;
			attackCounter = 0;
			attackDeadline = GameCanvas.frameTimeMillis + 2000L;
		}
		//all
		else {
			attackOffset = 0;
			defenseOffset = 0;
			attackCounter = 0;
			defenseCounter = 0;
			attackDeadline = defenseDeadline = GameCanvas.frameTimeMillis + 2000L;
		}
	}

	public final void draw(ScaledGraphics g) {

		//背包框.
		HudRenderer.drawTabFrame(g, left, top, width, height, 0, 5, 25, true);
		//绘制文字背景,传入.size 赋值宽.
		HudRenderer.drawLabeledBox(g, left - 5, top - 5, width + 10, title, 0);

		// The origin sits 2 pixels up and left of slot 0, so adding gap back in the loops below
		// gives the same coordinates as slotPositions.
		int cellX = slotPositions[0][0] - 2;	//包括格间间隙（边框）
		int cellY = slotPositions[0][1] - 2;	//包括格间间隙（边框）

		//绘制格子背景	
		int rX = cellX, rY = cellY, rW = slotsPerRow, rH = rowsOfSlots;

		int cellW = 0;//素材格宽度.
		int cellH = 0;//素材格高度.
		// If image 6 is missing, the strip sizes stay 0.
		if (HudRenderer.images[6] != null) {
			cellW = GameImage.scaledWidth(HudRenderer.images[6].data);
			cellH = GameImage.scaledHeight(HudRenderer.images[6].data);
		}

		//所有格子,包括空
		for (int ry = 0; ry < rH; ry++) {
			for (int rx = 0; rx < rW; rx++) {
				int size = MyInfoTab.maxSlots;
				if (fashionMode)
					size = MyInfoTab.maxSlotsAlt;

				if (ry * rW + rx < size) {
					int xx = rX + gap + rx * (cellSize + gap);
					int yy = rY + gap + ry * (cellSize + gap);
					//根据偏移量截取素材中的空闲部分.
					//绘制裁剪EQUIP上的格子.必定是这里用到格子的素材.

					//时装面板,使用其他的地图.
					if (fashionMode && (ry * rW + rx >= 4)) {
						// The background image is split into maxSlots horizontal strips, one per
						// slot, drawn centred (anchor 3). Fashion slots from index 4 use image 21
						// from its first strip: with cellH 200 and 10 slots, fashion slot 6 uses
						// the 20-pixel strip 2 of image 21.
						g.drawRegion(HudRenderer.images[21], 0, (ry * rW + rx - 4) * (cellH / MyInfoTab.maxSlots), cellW, cellH / MyInfoTab.maxSlots, 0, xx + cellSize / 2, yy + cellSize / 2, 3);
					} else {
						//居中画出,格子的编号*高度.
						g.drawRegion(HudRenderer.images[6], 0, (ry * rW + rx) * (cellH / MyInfoTab.maxSlots), cellW, cellH / MyInfoTab.maxSlots, 0, xx + cellSize / 2, yy + cellSize / 2, 3);
					}
				}//if
			}// for2
		}//for1


		//对应位置绘制装备,传值(格子大小,切片边,格数)
		for (int i = 0; i < slotPositions.length; i++) {
			Item item = null;

			ObjectList thisArray2 = equipItems;
			if (fashionMode) {thisArray2 = fashionItems;}
			item = (Item)thisArray2.get(i);

			if (item != null) {
				// Drawn at the slot named by the item's cost, not at its list index i.
				item.drawItem(g, slotPositions[item.cost][0], slotPositions[item.cost][1], cellSize, true, true);
			}
		}

		//设定背景，装饰框是透明的，因此不用分开设定.
		for (int ry = 0; ry < rH; ry++) {
			for (int rx = 0; rx < rW; rx++) {

				int size = MyInfoTab.maxSlots;
				if (fashionMode)
					size = MyInfoTab.maxSlotsAlt;

				if (ry * rW + rx < size) {
					int xx = rX + gap + rx * (cellSize + gap);
					int yy = rY + gap + ry * (cellSize + gap);
					//绘制装饰
					g.drawRegion(HudRenderer.images[4], 0, 0, GameImage.scaledWidth(HudRenderer.images[4].data), GameImage.scaledHeight(HudRenderer.images[4].data), 0, xx, yy, 0);
				}//if
			}
		}//for
		
		
		//头像.
		if (owner != null) {
			int hudIconWidth = HudRenderer.hudIconSprite.width;
			int x = left + width - hudIconWidth - 2;
			int hudIconHeight = HudRenderer.hudIconSprite.height;
			int y = top + hudIconHeight - 3;

			HudRenderer.hudIconSprite.draw(1, x, y, 0, 0, g);

			if (owner.maxHp > 0) {
				int hpBar;
				//xx/maxHp=w/(hudIconWidth),如果血起始点只有5宽那么太小。最大限略..
				if ((hpBar = hudIconWidth * owner.hp / owner.maxHp) <= 5) {
					hpBar = 5;
				} else if (hpBar > hudIconWidth) {
					hpBar = hudIconWidth;
				}

				//hp百分比.
				int hpPct = owner.hp * 100 / owner.maxHp;

				//设关键截取
				g.setClip(x + hudIconWidth - hpBar, y, hpBar, hudIconHeight);

				boolean fillSprite = true;
				//绘制血icon.百分比小于30%闪烁
				if (hpPct < 30)
					fillSprite = ((GameCanvas.frameCounter % 17) < 10);
				if (fillSprite)
					HudRenderer.hudIconSprite.draw(0, x, y, 0, 0, g);
				//回复剪切
				GameCanvas.resetCamera(g);
				//画血字.
				Fonts.text.drawText(g, owner.hp + "/" + owner.maxHp, left + width - 2, top + 10, 1);

			}

			//画等级.
			Fonts.text.drawText(g, Strings.levelLabel + "." + owner.stage, left + width - 2, top + 20, 1);

			owner.drawPortrait(g, left + 20, slotPositions[0][1] - 15, 0, true, false);
		}


		//绘制选中,选中装备的编号，画板，位置(格子大小,切片边,格数)
		g.setClip(left, top, width, height);
		//获取装备的位置的画点
		cursorX = slotPositions[selectedIndex][0];
		cursorY = slotPositions[selectedIndex][1];
		
		//重点是画圆白色的板,比装备本身大一圈
		g.drawImage(HudRenderer.cursorImage, cursorX, cursorY, 0);
		//格子大小...
		int i = cellSize;

		if (selectedIndex >= 0) {

			GameCanvas.resetCamera(g);
			//only while the cursor row lies inside the inventory panel
			if (cursorY >= top && cursorY <= top + height) {
				// A jitter of 5 to 10 pixels that cycles over 6 frames.
				int anim = 5 + (GameCanvas.frameCounter % 6);//多出几个，抖动动画感.
				//画外边框,目的让装备的边框在上,
				g.drawImage(HudRenderer.iconImage, cursorX - i + anim, cursorY - i + anim, 0);
			}
		}

		GameCanvas.resetCamera(g);
		
		if (buttons != null) { 
			for (int j = 0; j < buttons.size(); j++) {
				MenuItem mi = (MenuItem)buttons.get(j);
				mi.updateAndDraw(g, mi.posX, mi.posY);
			}
		}
		

		//关闭按钮
		if (GameCanvas.hasPointerEvents||GameCanvas.isDataReady()) {
			closeButton.drawIconState(g, closeButton.posX, closeButton.posY, 1);
		} else {
			closeButton.updateAndDraw(g, closeButton.posX, closeButton.posY);
		}

		//时装
		if (fashionButton != null) {
			if (fashionItems.size() > 0) {

				fashionButton.updateAndDraw(g, fashionButton.posX, fashionButton.posY);
			}
		}
		drawDetail(g, selectedItem, detailX, detailY, detailWidth, this.height);

		GameCanvas.resetCamera(g);
		// Called last, so the base screen draws over this panel.
		super.draw(g);

	}

	//绘制装备描述.传入装备
	private void drawDetail(ScaledGraphics g, Item item, int left, int top, int width, int height) {

		// Frame first, then the item name in a header row shifted by defenseOffset, then the info
		// rows clipped below the header and moved up by the scroll offset.
		GameCanvas.resetCamera(g);
		//详细部分框绘.
		HudRenderer.drawTabFrame(g, left, top, width, height, 1, this.height / cellSize - 1, cellSize + gap, true);

		//如果是空数据,则不绘制.
		if (item == null) return;

		//set clip
		g.setClip(left, top, width, height);
		item.drawStacks(g, left + 2 + defenseOffset, top + 2, 0);


		int y = top + GameCanvas.lineHeight + 5;
		g.setClip(left, y, width, height - GameCanvas.lineHeight - 5);

		//把信息清单整体移动.
		g.translate(0, -scrollBar.offset);

		//绘制装备信息
		int y2 = y;
		for (int j = 0; j < item.infoList.size(); j++) {
			ListItem listItem = (ListItem)item.infoList.get(j);

			int itemX = left;

			// Kind 1 rows are icons, aligned left, right (1) or centre (2), and take the taller of
			// lineHeight and their font height; other rows are text placed at the right edge or 2
			// pixels in.
			if (listItem.kind == 1) {

				if (listItem.align == 1) {
					itemX += width - 1;
				} else if (listItem.align == 2) {
					itemX += width / 2;
				}
				//画技能图标
				listItem.drawIcon(g, itemX, y2);
				//逐个叠加.
				y2 += (GameCanvas.lineHeight < listItem.font.height) ? listItem.font.height : GameCanvas.lineHeight;
			} else {

				//文字部分，右居中必定打印右边框
				itemX = (listItem.align == 1) ? (left + width) : (left + 2);

				listItem.drawRow(g, itemX, y2, width);
				y2 += GameCanvas.lineHeight;
			}

		}

		GameCanvas.resetCamera(g);
	}

	public final void onCommand(int cmd, int arg) {
		switch (cmd) {

				//时装
			case 4:
				// Switching into fashion mode clamps the selection into the smaller cap before
				// refreshing; every command, command 4 included, is still passed on to the base
				// class.
				fashionMode = !fashionMode;

				if (fashionMode) {
					fashionButton.label = Strings.fashionLabel;
					if (selectedIndex > MyInfoTab.maxSlotsAlt - 1)
						selectedIndex = MyInfoTab.maxSlotsAlt - 1;
				}
				else
					fashionButton.label = Strings.normalLabel;
				refreshSelection();
				break;
			default:
		}

		super.onCommand(cmd, arg);
	}

	public static void cinitclone() {
	}

	public static void clears() {
		// Drops the shared slot table; the next constructor fills it again.
		slotPositions = null;
	}

}//END EQUIPPANEL

//////////////////////////////////////////////////////////////////////////////////////////////////////////

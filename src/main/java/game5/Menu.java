/*
 * A popup with three layouts. The first show copies items into a vertical, scrollable list
 * (menuType 0). The second shows a creature's dialog text with buttons at the bottom (menuType 1).
 * The eight-argument show builds a row of buttons under wrapped text that scrolls horizontally or
 * vertically. Each show calls resetTimer first, then computes geometry, sets the cursor, turns on
 * shown, calls clearState and installs secondaryMenu as the tab menu. tick, updateInput and
 * updateRender then run every frame and branch on the static menuType and shown, which all
 * instances share. onClick dispatches the action ids carried by the items.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public class Menu extends Overlay {
	public boolean active;
	public ObjectList items = new ObjectList("menuItems");
	public int cursor;
	public int x;
	public int y;
	public int itemHeight;
	private int contentHeight;
	private int scrollBase;
	private int headerHeight;
	private int firstItemX;
	private int firstItemY;
	private int itemWidth;
	private int textHeight;
	private int itemGap;
	private int scrollRange;
	private int mode;
	private int pageCapacity;
	private String caption = "";
	private String[] lines;
	public TextScroller title;
	/**
	 * Static, so clears() and cinitclone switch input and drawing for every Menu at once.
	 */
	private static boolean clearedFlag;
	private static boolean shown;
	private static byte menuType;
	/**
	 * Set to 5 after a held selection fires, and counted down once per updateInput.
	 */
	private byte inputDelay = 0;
	public MenuItem closeItem;
	private int iconKind;
	public short flags;
	private byte iconStyle;
	/**
	 * Sign picks the slide direction in tick; 0 means no slide.
	 */
	private byte slideDir = 0;
	private int slideOffset;
	private int scrollPos;
	private ScrollBar scrollBar;
	public String[] textLines = null;
	private int pageIndex = 0;
	/**
	 * True when the text scrolls vertically rather than the buttons scrolling sideways; this
	 * changes clipping in updateRender and scroll handling in tick.
	 */
	private boolean scrollAtTop = false;
	public int width;
	private int[] retryTimers = new int[3];
	/**
	 * When positive, tick counts it down and, on reaching 0, selects the item under the cursor.
	 */
	private int hold;

	/**
	 * Turns input and drawing back on after clears(). The static initializer runs it, so menus
	 * start enabled.
	 */
	public static void cinitclone() {
		clearedFlag = true;
		shown = true;
	}

	/**
	 * The reset shared by every show. It recreates closeItem with action 1, clears items, drops
	 * title and rightWidget, and sets cursor to 0 when input is ready, else to -1 (no selection).
	 * Setting shown to false keeps the menu hidden until layout finishes.
	 */
	public final void resetTimer() {
		if (WorldScreen.player != null) {
			WorldScreen.player.resetAnim();
		}
		closeItem = new MenuItem(Images.close, 1, this);
		new MenuItem(Images.questLabel, 2, this);
		shown = false;
		hold = 0;
		title = null;
		rightWidget = null;
		if (GameCanvas.isInputReady()) {
			cursor = 0;
		} else {
			cursor = -1;
		}
		items.clear();
	}

	/**
	 * On null or empty source this returns straight after the reset with shown still false, so
	 * nothing is drawn. Each source item is copied, so the layout below changes only the copies.
	 */
	public final void show(ObjectList source, int selected, String text, boolean modal) {
		this.resetTimer();
		menuType = 0;
		caption = text;
		// Mode 2 makes the switch below take the centred case.
		this.mode = 2;
		if (source == null || source.size() == 0) {
			return;
		}
		this.width = (GameLoopCanvas.screenWidth / 3);
		textHeight = GameCanvas.screenWidthUnit;

		for (int i = 0; i < source.size(); ++i) {
			MenuItem item = (MenuItem) source.get(i);
			MenuItem copy = new MenuItem(item.text, item.actionId, item.actionParam, item.action);
			if (item.icon != null) {
				copy.initIconItem(item.icon, item.frames, item.baseFrame, item.iconWidth, item.yOffset, item.drawMode, item.iconMode);
			}

			if (width < item.width) {
				width = item.width;
			}

			if (textHeight < item.height) {
				textHeight = item.height;
			}

			items.add(copy);
		}

		width += 50;
		MenuItem pointerClose = null;
		// With a pointer, close becomes an icon in the header held by rightWidget. Without one, it
		// is appended as an ordinary row that the keys can reach.
		if (GameCanvas.hasPointer) {
			pointerClose = closeItem;
		} else {
			items.add(closeItem);
		}

		active = true;
		itemGap = 5;
		itemHeight = GameCanvas.screenWidthUnit;
		// The number of rows that fit in half the screen height, less one. Example: screenHeight
		// 320 and itemHeight 20 give (80<<1)/20-1 = 7.
		pageCapacity = ((GameLoopCanvas.screenHeight / 4) << 1) / itemHeight - 1;
		headerHeight = GameCanvas.screenWidthUnit;
		int maxWidth = GameLoopCanvas.screenWidth;

		for (int i = 0; i < items.size(); ++i) {
			MenuItem item = (MenuItem) items.get(i);
			int labelWidth;
			// maxWidth starts at the screen width and only a wider label plus 50 raises it. Width
			// is therefore capped at the larger of the two, then raised to at least 150.
			if ((labelWidth = Font.regular.stringWidth(item.text) + 50) > maxWidth) {
				maxWidth = labelWidth;
			}
		}

		if (width > maxWidth) {
			width = maxWidth;
		}

		if (width < 150) {
			width = 150;
		}

		itemWidth = width - 50;
		if (items.size() > pageCapacity) {
			// The height covers pageCapacity rows when the list overflows, otherwise every row,
			// plus the header band (tabHeight+5) and 2 px.
			contentHeight = pageCapacity * (textHeight + itemGap) + (GameCanvas.tabHeight + 5) + 2;
		} else {
			contentHeight = GameCanvas.tabHeight + 5 + items.size() * (textHeight + itemGap) + 2;
		}

		// Modes 0 and 1 anchor to the bottom-left and bottom-right above the bottom strip, moving
		// down one unit when a pointer exists. Modes 2 and 4 centre the menu, and mode 3 pins it
		// to the top-left.
		switch (mode) {
			case 0 :
				x = 2;
				y = GameLoopCanvas.screenHeight - GameCanvas.screenWidthUnit - contentHeight - 2;
				if (GameCanvas.hasPointer) {
					y += GameCanvas.screenWidthUnit;
				}
				break;
			case 1 :
				x = GameLoopCanvas.screenWidth - width - 2;
				y = GameLoopCanvas.screenHeight - GameCanvas.screenWidthUnit - contentHeight - 2;
				if (GameCanvas.hasPointer) {
					y += GameCanvas.screenWidthUnit;
				}
				break;
			case 2 :
			case 4 :
				x = GameLoopCanvas.halfWidth - width / 2;
				y = GameLoopCanvas.screenHeight / 2 - contentHeight / 2
						- 2 + itemHeight / 2 + 6
						- GameCanvas.screenWidthUnit / 2;
				break;
			case 3 :
				x = 2;
				y = 2;
				break;
			default :
				break;
		}

		// tick eases scrollBase toward y, so here they start equal and the menu appears without
		// sliding.
		scrollBase = y;
		if (pointerClose != null) {
			pointerClose.initIconLabelItem(this.x + this.width - 11, this.y - this.headerHeight
					+ GameCanvas.screenWidthUnit / 2 + 1 + 3, "",
					GameInfoScreen.closeButtonIcon, 2, 0);
			rightWidget = pointerClose;
		}

		// Rows are centred horizontally and spaced textHeight+itemGap apart, starting just below
		// the header band.
		firstItemX = x + width / 2 - itemWidth / 2;
		firstItemY = scrollBase + GameCanvas.tabHeight + 7;

		int count = items.size();
		for (int i = 0; i < count; ++i) {
			MenuItem item;
			(item = (MenuItem) items.get(i)).initTextItem(firstItemX, firstItemY + i * (textHeight
					+ itemGap), itemWidth, textHeight, item.text);
			item.setDrawBackground(true);
			if (GameCanvas.isInputReady() && i == 0) {
				item.hovered = true;
			}
		}

		if (GameCanvas.isInputReady()) {
			cursor = 0;
		} else {
			cursor = -1;
		}

		if (items.size() > pageCapacity) {
			// The height of the rows that do not fit. Example: 10 items, capacity 7, textHeight 20
			// and gap 5 give 3*25 = 75 px of scroll.
			scrollRange = (items.size() - pageCapacity) * (textHeight + itemGap);
			scrollBar = new ScrollBar(x, scrollBase + (GameCanvas.tabHeight + 5), width, contentHeight
					- (GameCanvas.tabHeight + 5) - 2, 0, 0, scrollRange, true);
		} else {
			scrollRange = 0;
		}

		if (scrollBar != null) {
			scrollBar.position = 0;
		}

		// shown is set only after layout, so no frame draws a half-built menu.
		shown = true;
		this.clearState();
		GameCanvas.setTabMenu(GameCanvas.secondaryMenu);
	}

	/**
	 * Direction 1 moves forward and any other value moves back. Going past the last page closes
	 * the menu; going back from the first page stays at 0 without redrawing. It reads textLines
	 * and the x, y and contentHeight left by an earlier show, so both must already be set.
	 */
	private void showPage(int direction) {
		if (direction == 1) {
			++pageIndex;
			if (pageIndex > textLines.length - 1) {
				this.close();
				return;
			}
		} else {
			--pageIndex;
			if (pageIndex < 0) {
				pageIndex = 0;
				return;
			}
		}

		// Shows the page's text over Next/Back buttons. The last page shows Close in place of Next,
		// and Back is added only after the first page.
		caption = textLines[pageIndex];
		items = new ObjectList();
		String nextLabel = Images.next + " >>";
		if (pageIndex == textLines.length - 1) {
			nextLabel = Images.close;
		}

		MenuItem nextItem;
		(nextItem = new MenuItem(nextLabel, 4, this)).initTextItem(this.x + this.width - MenuItem.defaultWidth - 10, this.y + this.contentHeight - MenuItem.defaultHeight - 10, MenuItem.defaultWidth, MenuItem.defaultHeight, nextItem.text);
		nextItem.setBlinking(true);
		items.add(nextItem);
		if (pageIndex > 0) {
			MenuItem backItem;
			(backItem = new MenuItem("<<" + Images.back,
					5, this)).initTextItem(this.x + this.width - 2
					* (MenuItem.defaultWidth + 10), this.y + this.contentHeight
					- MenuItem.defaultHeight - 10, MenuItem.defaultWidth,
					MenuItem.defaultHeight, backItem.text);
			backItem.setBlinking(true);
			items.add(backItem);
		}

		title = new TextScroller();
		title.start(caption, 0, this.x + 10, this.y + 10 + GameCanvas.tabHeight, width - 20, Font.regular);
	}

	/**
	 * A bottom-centred dialog: width is the screen width less 10, capped at 300, and the text is
	 * wrapped to width-20. An empty list is replaced by a fresh empty one; otherwise the caller's
	 * list becomes items and its entries are repositioned in place.
	 */
	public final void show(ObjectList list, String text, int kind, byte style, boolean modal, int selected) {
		this.resetTimer();
		menuType = 1;
		caption = text;
		iconKind = kind;
		iconStyle = style;
		scrollPos = 0;
		if (list.size() == 0) {
			items = new ObjectList("menuItems");
		} else {
			items = list;
		}

		active = true;
		itemHeight = GameCanvas.screenWidthUnit;
		if (GameCanvas.hasPointer) {
			itemHeight = 32;
		}

		pageCapacity = 0;
		width = GameLoopCanvas.screenWidth - 10;
		if (width > 300) {
			width = 300;
		}

		lines = Font.regular.wrap(text, width - 20);
		headerHeight = GameCanvas.screenWidthUnit;
		int lineCount;
		// At least two text lines are counted. Example: 3 lines, tabHeight 16 and defaultHeight 20
		// give 5*16+20+10 = 110.
		if ((lineCount = lines.length) < 2) {
			lineCount = 2;
		}

		contentHeight = (lineCount + 2) * GameCanvas.tabHeight + MenuItem.defaultHeight + 10;
		scrollRange = 0;
		// the scroll of the menu shown before would shift where this one's button takes taps
		if (scrollBar != null) {
			scrollBar.position = 0;
		}
		x = GameLoopCanvas.halfWidth - width / 2;
		y = GameLoopCanvas.screenHeight - contentHeight - 10;
		scrollBase = y;
		title = new TextScroller();
		title.start(text, 0, this.x + 10, this.y + 10 + GameCanvas.tabHeight, width - 20,
				Font.regular);

		for (int i = 0; i < list.size(); ++i) {
			MenuItem item;
			(item = (MenuItem) list.get(i)).initTextItem(this.x + this.width - MenuItem.defaultWidth - 10, this.y + this.contentHeight - MenuItem.defaultHeight - 10, MenuItem.defaultWidth, MenuItem.defaultHeight, item.text);
			item.setBlinking(true);
		}

		if (GameCanvas.isInputReady()) {
			cursor = 0;
		} else {
			cursor = -1;
		}

		shown = true;
		this.clearState();
		GameCanvas.setTabMenu(GameCanvas.secondaryMenu);
	}

	public final void show(ObjectList list, String text, short flagValue, int kind, byte style, int selected, boolean bindActions, boolean addClose) {
		this.resetTimer();
		menuType = 1;
		caption = text;
		iconKind = kind;
		flags = flagValue;
		iconStyle = style;
		scrollPos = 0;
		if (list.size() == 0) {
			items = new ObjectList("menuItems");
		} else {
			items = list;
		}

		for (int i = 0; i < items.size(); ++i) {
			MenuItem item = (MenuItem) items.get(i);
			// Rebinding routes every button to action 3 on this menu, which makes onClick send
			// sendNpcAction with flags and the item's parameter.
			if (bindActions) {
				item.actionId = 3;
				item.action = this;
			}
			if (i == 0 && !GameCanvas.hasPointer) {
				item.hovered = true;
			}
		}

		active = true;
		itemHeight = 30;
		pageCapacity = 0;
		itemWidth = 60;
		textHeight = 30;
		itemGap = 10;
		if (addClose) {
			items.add(closeItem);
		}

		// Width follows the button count. Example: 4 buttons give 4*70+10 = 290, which is raised
		// to 300 and then capped at the screen width less 5.
		width = items.size() * (itemWidth + itemGap) + 10;
		if (width < 300) {
			width = 300;
		}

		if (width > GameLoopCanvas.screenWidth - 5) {
			width = GameLoopCanvas.screenWidth - 5;
		}

		lines = Font.regular.wrap(text, width - 10);
		headerHeight = 10;
		int lineCount = lines.length;
		contentHeight = (lineCount + 2) * GameCanvas.tabHeight + MenuItem.defaultHeight + 20;
		// Height is capped at half the screen; the text overflow this causes is handled by the
		// vertical scroll set up below.
		if (contentHeight > GameLoopCanvas.halfHeight) {
			contentHeight = GameLoopCanvas.halfHeight;
		}

		x = GameLoopCanvas.halfWidth - width / 2;
		if (x < 1) {
			x = 1;
		}

		y = GameLoopCanvas.screenHeight - contentHeight - 12;
		pageCapacity = width / (itemWidth + itemGap);
		if (list.size() <= pageCapacity) {
			// Centres the row. Example: x 10, width 300 and 3 buttons give 10+150+5-105 = 60, so
			// the buttons start at 60, 130 and 200, and their 200 px span is centred on 160.
			firstItemX = x + width / 2 + itemGap / 2 - items.size()
					* ((itemWidth + itemGap) / 2);
			scrollRange = 0;
		} else {
			firstItemX = x + 10;
			// Total row length less the visible inner width, which is how far the buttons can
			// slide sideways.
			scrollRange = list.size() * (itemWidth + itemGap) - (width
					- 20);
			scrollBar = new ScrollBar(x + 10, y, width - 20,
					contentHeight, 0, 0, scrollRange, true);
		}

		scrollAtTop = false;
		int fullHeight;
		// text taller than the allowed height scrolls vertically instead of the buttons
		if (scrollRange == 0 && (fullHeight = (lineCount + 2) * GameCanvas.tabHeight + MenuItem.defaultHeight + 20) > GameLoopCanvas.halfHeight) {
			scrollRange = fullHeight - GameLoopCanvas.halfHeight;
			scrollBar = new ScrollBar(x + 10, y, width - 20, contentHeight,
					0, 0, scrollRange, true);
			scrollAtTop = true;
		}

		if (scrollBar != null) {
			scrollBar.position = 0;
		}

		// All buttons share one row near the bottom of the box.
		firstItemY = y + contentHeight - textHeight - headerHeight;
		scrollBase = y;
		title = new TextScroller();
		title.start(text, 0, this.x + 5, this.y + 5 + GameCanvas.tabHeight, width - 10,
				Font.regular);

		int count = items.size();
		for (int i = 0; i < count; ++i) {
			MenuItem item;
			(item = (MenuItem) items.get(i)).initTextItem(firstItemX + i
					* (itemWidth + itemGap), firstItemY, itemWidth, textHeight,
					item.text);
			if (GameCanvas.isInputReady() && i == 0) {
				item.hovered = true;
			}
		}

		if (GameCanvas.isInputReady()) {
			cursor = 0;
		} else {
			cursor = -1;
		}

		shown = true;
		this.clearState();
		GameCanvas.setTabMenu(GameCanvas.secondaryMenu);
	}

	/**
	 * Clears the retry timers, the hold countdown and any slide, so a reused menu starts without a
	 * pending selection or animation.
	 */
	public final void clearState() {
		for (int i = 0; i < retryTimers.length; ++i) {
			retryTimers[i] = 0;
		}

		hold = 0;
		slideDir = 0;
		if (WorldScreen.player != null) {
			WorldScreen.player.resetAnim();
		}
	}

	public void onClick(int action, int arg) {
		// Action 0 selects the cursor item, 1 closes, and 2 closes and collects quests whose
		// questId or nextQuestId equals iconKind. Action 3 sends the NPC action, 4 and 5 turn
		// pages, and 100 sends the global list dialog. Every id is then passed on to the base
		// class.
		switch (action) {
			case 0 :
				this.active = false;
				MenuItem selected;
				// Uses cursor as an index, so it must be within items.
				selectItem(selected = (MenuItem) items.get(cursor));
				break;
			case 1 :
				this.close();
				break;
			case 2 :
				this.close();
				ObjectList related = new ObjectList("menuItems");

				for (int i = 0; i < Player.quest.size(); ++i) {
					MainQuest quest;
					if ((quest = (MainQuest) Player.quest.get(i)).questId == iconKind || quest.nextQuestId == iconKind) {
						related.add(quest);
					}
				}
				break;
			case 3 :
				GameServerClient.getInstance().sendNpcAction(this.flags, (byte) arg,
						(byte) 1);
				this.active = false;
				GameCanvas.pointerTapped[0] = false;
				break;
			case 4 :
				this.showPage(1);
				break;
			case 5 :
				this.showPage(0);
				break;
			case 100 :
				GameServerClient.getInstance().sendGlobalListPlayerDialog((byte) this.flags,
						(byte) arg);
				this.close();
				break;
			default :
				break;
		}

		super.onClick(action, arg);
	}

	public void updateInput() {
		// Does nothing while clears() has disabled menus or while this menu is inactive.
		if (!clearedFlag) {
			return;
		} else if (!this.active) {
			return;
		} else {
			if (inputDelay > 0) {
				--inputDelay;
			}

			// In dialogs, up and left step back and down and right step forward, stopping at the
			// ends instead of wrapping. Each handled key is cleared so one press moves the cursor
			// once.
			if (menuType == 1) {
				if (!GameCanvas.isDirectionHeld(2) && !GameCanvas.isDirectionHeld(1)) {
					if (!GameCanvas.isDirectionHeld(0) && !GameCanvas.isDirectionHeld(3)) {
						if (GameCanvas.isSelectHeld()) {
							if (cursor < items.size() && cursor >= 0) {
								((MenuItem) items.get(cursor)).onClick();
							}

							GameCanvas.clearSelect();
						}
					} else {
						++cursor;
						if (cursor > items.size() - 1) {
							cursor = items.size() - 1;
						}

						GameCanvas.clearDirection(0);
						GameCanvas.clearDirection(3);
					}
				} else {
					--cursor;
					if (cursor < 0) {
						cursor = 0;
					}

					GameCanvas.clearDirection(2);
					GameCanvas.clearDirection(1);
				}

				cursor = clamp(cursor, items.size() - 1, false);
			} else if (menuType == 0) {
				// Lists wrap around at both ends. Mode -1 reads directions 2 and 0, other modes
				// read 1 and 3.
				if (mode == -1) {
					if (GameCanvas.isDirectionHeld(2)) {
						--cursor;
						if (cursor < 0) {
							cursor = items.size() - 1;
						}

						GameCanvas.clearDirection(2);
					} else if (GameCanvas.isDirectionHeld(0)) {
						++cursor;
						if (cursor > items.size() - 1) {
							cursor = 0;
						}

						GameCanvas.clearDirection(0);
					} else if (GameCanvas.isSelectHeld()) {
						if (cursor < items.size() && cursor >= 0) {
							((MenuItem) items.get(cursor)).onClick();
						}

						GameCanvas.clearSelect();
					}
				} else if (GameCanvas.isDirectionHeld(1)) {
					--cursor;
					if (cursor < 0) {
						cursor = items.size() - 1;
					}

					GameCanvas.clearDirection(1);
				} else if (GameCanvas.isDirectionHeld(3)) {
					++cursor;
					if (cursor > items.size() - 1) {
						cursor = 0;
					}

					GameCanvas.clearDirection(3);
				} else if (GameCanvas.isSelectHeld()) {
					if (cursor < items.size() && cursor >= 0) {
						((MenuItem) items.get(cursor)).onClick();
					}

					GameCanvas.clearSelect();
				}
			}

			// Without a pointer the cursor item is marked hovered again on every frame.
			if (!GameCanvas.hasPointer && cursor < items.size()
					&& cursor >= 0) {
				((MenuItem) items.get(cursor)).hovered = true;
			}

			super.handleInput();
		}
	}

	public void updateRender(ScaledGraphics g) {
		// The camera is applied first so that the clips and translations from the previous frame
		// do not carry over.
		GameCanvas.applyCamera(g);
		if (!shown) {
			return;
		} else {
			if (menuType == 1) {
				int textX = this.x + 5;
				int textY = this.y + GameCanvas.tabHeight;
				Overlay.drawFrame(g, this.x, this.y, this.width,
						this.contentHeight, true);
				Creature creature;
				// The frame is always drawn, but the name, text and buttons appear only when a
				// creature with these kind and style values exists.
				if ((creature = Creature.findById(this.iconKind,
						this.iconStyle)) != null) {
					creature.paintExtra(g, textX, this.y);
					Overlay.drawShadowedText(g, creature.displayName, textX,
							textY, 0);
					// When the text scrolls, drawing is clipped above the buttons and shifted up
					// by the scroll position. applyCamera afterwards undoes this for the buttons.
					if (this.scrollAtTop && this.scrollRange > 0) {
						g.setClip(this.x, this.y + 18, this.width, this.contentHeight - MenuItem.defaultHeight - 25 - 18);
						g.translate(0, -this.scrollBar.position);
					}

					if (this.title != null) {
						this.title.paint(g, this.scrollPos);
					}

					GameCanvas.applyCamera(g);
					if (this.scrollRange > 0 && this.scrollBar != null
							&& this.scrollBar.position < this.scrollRange) {
						// The cursor icon stays visible while more scrolling remains.
						Overlay.drawCursor(g, this.x + this.width - 20, this.y + this.contentHeight - 60, 0);
					}

					// When the buttons scroll, they are clipped to the inner box and shifted left
					// by the scroll position.
					if (!this.scrollAtTop && this.scrollRange > 0) {
						g.setClip(this.x + 10, this.y, this.width - 20, this.contentHeight);
						g.translate(-this.scrollBar.position, 0);
					}

					MenuItem item;
					for (int i = 0; i < this.items.size(); ++i) {
						(item = (MenuItem) this.items.get(i)).render(g, item.posX, item.posY);
					}
				}
			} else if (menuType == 0) {
				Overlay.drawFrame(g, this.x, this.scrollBase, this.width,
						this.contentHeight, false);
				Font.bold.drawString(g, caption, x + width / 2, scrollBase + 4, 2);
				g.setColor(-855308);
				g.fillRect(x, scrollBase + 16, width - 1, 1);
				if (scrollRange > 0) {
					// Clips to the area below the header band and shifts rows up by the scroll
					// position.
					g.setClip(x, scrollBase + (GameCanvas.tabHeight + 5), width, contentHeight
							- (GameCanvas.tabHeight + 5) - 2);
					g.translate(0, -scrollBar.position);
				}

				MenuItem item;
				for (int i = 0; i < items.size(); ++i) {
					(item = (MenuItem) items.get(i))
							.render(g, item.posX, item.posY);
				}

				GameCanvas.applyCamera(g);
			}

		}
	}

	/**
	 * Only the active menu is deactivated. Tap and release flags are cleared in all cases so that
	 * the closing tap does not reach anything else.
	 */
	public final void close() {
		if (this == GameCanvas.activeMenu) {
			this.active = false;
		}

		GameCanvas.pointerTapped[0] = false;
		GameCanvas.pointerReleased[0] = false;
	}

	public void tick() {
		// slide-in / slide-out animation
		if (slideDir > 0) {
			// The offset moves by contentHeight per tick toward width or toward 0. Reaching 0 ends
			// the slide and closes the menu.
			++slideDir;
			if (slideOffset < width) {
				slideOffset += contentHeight;
				if (slideOffset >= width) {
					slideOffset = width;
					slideDir = 0;
				}
			}
		} else if (slideDir < 0) {
			--slideDir;
			if (slideOffset > 0) {
				slideOffset -= contentHeight;
				if (slideOffset <= 0) {
					slideOffset = 0;
					slideDir = 0;
					this.close();
				}
			}
		}

		if (!shown) {
			return;
		} else {
			if (menuType == 1) {
				if (title != null) {
					title.tick();
				}

				for (int i = 0; i < items.size(); ++i) {
					MenuItem item;
					(item = (MenuItem) items.get(i)).handleInput();
					// Buttons get a horizontal offset from the scroll bar unless the text is the
					// part that scrolls.
					if (!scrollAtTop && scrollBar != null) {
						item.setOffsetX(scrollBar.position);
					}
				}

				// Drags are read only while the pointer is inside the box, but settle runs every
				// frame.
				if (scrollRange > 0) {
					if (GameCanvas.isPointInRect(x, y, width,
							contentHeight, 0)) {
						if (scrollAtTop) {
							scrollBar.update();
						} else {
							scrollBar.updateHorizontal();
						}
					}

					scrollBar.settle();
				}
			} else if (menuType == 0) {
				for (int i = 0; i < items.size(); ++i) {
					MenuItem item;
					(item = (MenuItem) items.get(i)).handleInput();
					if (scrollBar != null) {
						item.setOffsetY(scrollBar.position);
					}
				}

				if (scrollRange > 0) {
					if (GameCanvas.isPointInRect(x, scrollBase, width,
							contentHeight, 0)) {
						scrollBar.update();
					}

					scrollBar.settle();
				}

				// A tap outside the box, with a 5 px margin and the header included, closes the
				// list when it is the active menu.
				if (GameCanvas.pointerTapped[0]
						&& GameCanvas.activeMenu == this
						&& !GameCanvas.isPointInRect(x - 5, scrollBase - 5
							- headerHeight, width + 10, contentHeight + 10
							+ headerHeight, 0)) {
					this.close();
				}
			}

			if (scrollBase > y) {
				int step;
				// scrollBase moves half of the remaining gap each tick, and at least 1 px.
				// Example: a 40 px gap shrinks to 20, 10, 5, 3, 2, 1 and then 0.
				if ((step = scrollBase - y >> 1) < 1) {
					step = 1;
				}

				scrollBase -= step;
			}

			if (hold > 0) {
				--hold;
				if (hold == 0) {
					if (this == GameCanvas.activeMenu) {
						this.active = false;
					} else {
						this.close();
					}

					// After firing, input is held off for 5 updates and keys and taps are cleared,
					// so the same press is not applied again.
					if (cursor >= 0) {
						MenuItem selected;
						selectItem(selected = (MenuItem) items.get(cursor));
						inputDelay = 5;
						GameCanvas.clearKeyBuffer();
						GameCanvas.clearAllKeys();
						GameCanvas.pointerTapped[0] = false;
					}
				}
			}

			super.updateTimer();
		}
	}

	private static void selectItem(MenuItem item) {
		if (item != null) {
			// Items that have a listener are left to it; otherwise the item's action target
			// receives onClick with the item's actionId and actionParam.
			if (item.listener == null && item.action != null) {
				item.action.onClick(item.actionId, item.actionParam);
			}

			GameCanvas.pointerTapped[0] = false;
		}
	}

	/**
	 * Turns off input, through the early return in updateInput, and drawing for every Menu until
	 * cinitclone runs.
	 */
	public static void clears() {
		clearedFlag = false;
		shown = false;
		menuType = 0;
	}

	static {
		Static.regClass(27);
		// Enables menus as soon as the class loads.
		cinitclone();
	}
}

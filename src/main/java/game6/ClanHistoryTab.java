/*
 * Displays a scrolling list of ChatLine entries in a popup tab, highlights the entry at the
 * inherited sizeHint index, and offers that entry's options as command buttons. Direction keys and
 * touches both change sizeHint. selectEntry then stores the chosen ChatLine in historyView,
 * buildDisplayList fetches its options and release lays them out. getInstance sets the scroll
 * range from summed entry heights, and render and updateButtons convert between screen and list
 * coordinates through scroller.offset.
 */
package game6;

public class ClanHistoryTab extends PopupMenu {

	private ScrollBar scroller;
	private BarFill scrollBar4;
	private ObjectList entries;
	private int pageIndex;
	public ChatLine historyView;
	public MenuButton primaryPanel;
	public MenuButton secondaryPanel;
	public MenuButton thirdPanel;
	public MenuButton fourthPanel;
	private ObjectList commandList;

	public ClanHistoryTab(String title, ObjectList list) {
		scrollBar4 = new BarFill();
		entries = new ObjectList();
		commandList = new ObjectList("Tab_Clan_History cmdList");
		iconId = 4;
		this.title = title;
		entries = list;
		pageIndex = 0;
		scroller = new ScrollBar(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0, 0, 0, true);
		scrollBar4.setBounds(PopupMenu.contentX + PopupMenu.contentWidth, PopupMenu.contentY, PopupMenu.contentHeight, -8948105);
	}

	public final void resetTimer() {
		super.resetTimer();
		commandList.clear();
		ObjectList buttons = buildDisplayList();
		release(buttons);
		init();
	}

	public final void getInstance() {
		int totalHeight = ChatLine.sumHeight(entries.size(), entries);
		// A list taller than the area gives a positive range: 300 px of entries in a 200 px area
		// scrolls 100 px. A list that fits gives zero or less.
		int maxScroll = totalHeight - PopupMenu.contentHeight;
		scroller.setMaxOffset(maxScroll);
	}

	public final void tick() {
		super.tick();
		scroller.update();
		scrollBar4.setScroll(scroller.offset, scroller.maxOffset);
		if (scroller.offset > scroller.maxOffset - 5 && marked) {
			marked = false;
		}
	}

	public final void render(ScaledGraphics gfx) {
		super.render(gfx);
		int off = 0;

		gfx.setClip(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight);
		if (scroller.maxOffset > 0) {
			scrollBar4.draw(gfx);
			// The highlight is made 3 px narrower whenever the scrollbar is drawn.
			off = 3;
		}

		gfx.translate(0, -scroller.offset);
		if (sizeHint >= 0) {
			// The highlight is as tall as the selected entry's span and starts at its yOffset,
			// which is in list coordinates.
			int height = ChatLine.sumSpanHeight(sizeHint, entries);
			ChatLine cl = (ChatLine) entries.get(sizeHint);
			if (cl != null) {
				gfx.setColor(-8948105);
				gfx.fillRect(PopupMenu.contentX, cl.yOffset, PopupMenu.contentWidth - off, height);
			}
		}

		// The last two arguments are the visible band in list coordinates, from contentY + offset
		// to the content bottom + offset.
		ChatLine.drawAll(gfx, entries, PopupMenu.contentX + 5, PopupMenu.contentY, PopupMenu.contentWidth - 10, PopupMenu.contentY + scroller.offset, PopupMenu.contentY + PopupMenu.contentHeight + scroller.offset);
		GameCanvas.applyCamera(gfx);

		if (GameCanvas.pointerEnabled && commandList != null && GameCanvas.isNoScreenActive()) {
			for (int i = 0; i < commandList.size(); i++) {
				MenuButton btn = (MenuButton) commandList.get(i);
				btn.updateAndDraw(gfx, btn.posX, btn.posY);
			}

		}
	}

	public final void onLayout(int flags) {
		super.onLayout(flags);
	}

	public final void handleAction() {
		super.handleAction();
		boolean changed = false;

		if (GameCanvas.isDirectionHeld(2)) {
			MenuScreen2.setState((byte) 0);
			GameCanvas.clearDirection(2);
		}
		if (GameCanvas.isDirectionHeld(1)) {
			// Up searches with type 1 and down with type 0, both starting from the current
			// sizeHint.
			sizeHint = ChatLine.findTypedIndex(1, entries, sizeHint);
			changed = true;
			GameCanvas.clearDirection(1);
		} else if (GameCanvas.isDirectionHeld(3)) {
			sizeHint = ChatLine.findTypedIndex(0, entries, sizeHint);
			changed = true;
			GameCanvas.clearDirection(3);
		}

		if (changed) {
			selectEntry(true);
		}
	}

	public final void updateButtons() {
		super.updateButtons();
		scroller.handleTouch();

		if (GameCanvas.isFirstTouchInside(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0)) {
			int hit = 0;
			// Finds the last entry whose top, the summed height of the entries before it, is at or
			// above the touch in list coordinates. With heights 20 and 30 the tops are 0, 20 and
			// 50, so a touch at list y 25 selects entry 1. A touch below every entry matches i
			// equal to size and is rejected by the range check.
			for (int i = entries.size(); i >= 0; i--) {
				if (GameCanvas.touchY[0] - PopupMenu.contentY + scroller.offset >= ChatLine.sumHeight(i, entries)) {
					hit = i;
					break;
				}
			}
			int size = entries.size();
			if (hit >= 0 && hit < size) {
				hit = ChatLine.findTypedIndex(2, entries, hit);
				sizeHint = hit;
				selectEntry(false);
			}
		}

		if (commandList != null) {
			for (int i = 0; i < commandList.size(); i++) {
				MenuButton btn = (MenuButton) commandList.get(i);
				btn.checkClick();
			}

		}
	}

	private void selectEntry(boolean reset) {
		// Only key navigation scrolls to the entry's top; a touch selects without moving the view.
		if (reset) {
			resetCounters(0);
			scroller.scrollTo(ChatLine.sumHeight(sizeHint, entries));
		}

		historyView = ChatLine.getAt(entries, sizeHint);
		ObjectList buttons = buildDisplayList();
		release(buttons);
	}

	public final void release(ObjectList list) {
		firstButton = null;
		secondButton = null;
		commandList.clear();

		if (list == null)
			return;

		// With more options than layoutMode - 1, only a close button is placed, or it is bound as
		// secondButton when there is no pointer.
		if (list.size() > PopupMenu.layoutMode - 1) {
			if (GameCanvas.pointerEnabled) {
				closeButton = PopupMenu.layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, -12, closeButton, 1, PopupMenu.layoutMode - 1, 1);
				commandList.add(closeButton);
			} else {
				secondButton = closeButton;
			}
		} else {
			// commandList now refers to the caller's list object, so the clear at the start of the
			// next release empties that object.
			commandList = list;
			for (int i = 0; i < commandList.size(); i++) {
				MenuButton btn = (MenuButton) commandList.get(i);
				int pos = 0;
				if (i > 0) {
					pos = 2;
				}

				if (GameCanvas.pointerEnabled) {
					layoutButton(PopupMenu.panelX, PopupMenu.panelY, PopupMenu.panelWidth, PopupMenu.panelHeight, -12, btn, pos, PopupMenu.layoutMode - 1, commandList.size());
				} else {
					if (i == 0) {
						firstButton = btn;
					}
					if (i == 1) {
						secondButton = btn;
					}
					if (i == 2) {
						thirdButton = btn;
					}
				}
			}
		}
	}

	private ObjectList buildDisplayList() {
		ObjectList list = new ObjectList();
		if (historyView != null) {
			list = historyView.getOptions();
		}

		return list;
	}

	public void onHover(int i, int subId) {
		switch (i) {
		case 1:
			ObjectList buttons = null;
			// Case 1 opens the selected entry's options as a list in previousMenu under the
			// options title; every case then also reaches super.onHover.
			if ((buttons = buildDisplayList()) != null) {
				GameCanvas.previousMenu.showList(buttons, 2, Strings.optionsTitle, true);
			}
			break;
		}
		super.onHover(i, subId);
	}
}

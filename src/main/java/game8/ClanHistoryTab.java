/*
 * Shows a scrollable list of ChatLine messages in the popup content area and lets the user pick
 * one, by keys or by touch. Picking an entry stores it in textLayout and turns its actions into
 * command widgets through setItemList, which lays them out as touch buttons or puts them in the
 * left, bottom and right slots. The DragTracker holds the scroll offset, which update passes to
 * the backdrop and drawOverlay uses to shift the drawing. getInstance sets the scroll limit from
 * the total message height.
 */
package game8;

public class ClanHistoryTab extends ListPopup {
	public ClanHistoryTab(String name, ItemList list) {
		backdrop = new Backdrop();
		messages = new ItemList();
		cmdList = new ItemList("Tab_Clan_History cmdList");
		iconIndex = 4;
		text = name;
		// The empty list built just above is replaced; the tab shows the caller's list object
		// itself.
		messages = list;
		scrollRow = 0;
		scroll = new DragTracker(ListPopup.contentX, ListPopup.contentY,
				ListPopup.contentWidth, ListPopup.contentHeight, 0, 0, 0, true);
		// The backdrop sits just right of the content area and spans its height.
		backdrop.init(ListPopup.contentX + ListPopup.contentWidth, ListPopup.contentY,
				ListPopup.contentHeight, 0xff777677);
	}

	public final void resetTimer() {
		super.resetTimer();
		cmdList.clear();
		setItemList(buildTextList());
		resetState();
	}

	public final void getInstance() {
		// The limit is the total message height minus the visible height, e.g. 500 - 200 = 300
		// pixels of scroll.
		int div = ChatLine.sumHeights(messages.size(), messages)
				- ListPopup.contentHeight;
		scroll.setMaxPosition(div);
	}

	public final void update() {
		super.update();
		scroll.applyMomentum();
		backdrop.setScroll(scroll.lastPosition, scroll.maxPosition);
		// Once the view is within 5 pixels of the limit, e.g. position 296 against a limit of 300,
		// autoScroll is switched off.
		if (scroll.lastPosition > scroll.maxPosition - 5 && autoScroll) {
			autoScroll = false;
		}
	}

	public final void drawOverlay(ScaledGraphics g) {
		super.drawOverlay(g);
		g.setClipRect(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth,
				ListPopup.contentHeight);
		int w = 0;
		// The backdrop is drawn only when there is something to scroll, and then the highlight is
		// 3 pixels narrower to leave room for it.
		if (scroll.maxPosition > 0) {
			backdrop.drawOverlay(g);
			w = 3;
		}
		// From here on drawing uses list coordinates; the window passed to ChatLine.draw is the
		// content rectangle shifted by the same offset.
		g.translate(0, -scroll.lastPosition);
		if (selectedIndex >= 0) {
			// The highlight covers the whole group of lines the selected entry spans, starting at
			// its yPosition.
			int h = ChatLine.sumGroupHeight(selectedIndex, messages);
			ChatLine entry = (ChatLine) messages.get(selectedIndex);
			if (entry != null) {
				g.setColor(0xff777677);
				g.fillRect(ListPopup.contentX, entry.yPosition, ListPopup.contentWidth - w,
						h);
			}
		}
		ChatLine.draw(g, messages, ListPopup.contentX + 5, ListPopup.contentY,
				ListPopup.contentWidth - 10, ListPopup.contentY + scroll.lastPosition,
				ListPopup.contentY + ListPopup.contentHeight + scroll.lastPosition);
		GameScreen2.drawTouchHints(g);
		if (GameScreen2.touchLayout && cmdList != null && GameScreen2.isIdle()) {
			for (int i = 0; i < cmdList.size(); i++) {
				UiWidget widget;
				(widget = (UiWidget) cmdList.get(i)).draw(g, widget.posX,
						widget.posY);
			}
		}
	}

	public final void onAction(int cmd) {
		super.onAction(cmd);
	}

	public final void handleShortcut() {
		super.handleShortcut();
		boolean dirty = false;
		// Key 2 sets screen state 0; keys 1 and 3 step the selection through findEntry with modes
		// 1 and 0.
		if (GameScreen2.keyPressed(2)) {
			GameScreen3.setCurrentState((byte) 0);
			GameScreen2.consumeKey(2);
		}
		if (GameScreen2.keyPressed(1)) {
			selectedIndex = ChatLine.findEntry(1, messages, selectedIndex);
			dirty = true;
			GameScreen2.consumeKey(1);
		} else if (GameScreen2.keyPressed(3)) {
			selectedIndex = ChatLine.findEntry(0, messages, selectedIndex);
			dirty = true;
			GameScreen2.consumeKey(3);
		}
		if (dirty) {
			selectEntry(true);
		}
	}

	public final void updateWidgets() {
		super.updateWidgets();
		scroll.updateHorizontal();
		if (GameScreen2.pointInRect(ListPopup.contentX, ListPopup.contentY,
				ListPopup.contentWidth, ListPopup.contentHeight, 0)) {
			int ind = 0;
			// Walks down from the end to the last index whose cumulative height sumHeights(i) lies
			// at or above the touched point in list space; a touch below the last line gives
			// messages.size(), which the range check below rejects.
			for (int i = messages.size(); i >= 0; i--) {
				if ((GameScreen2.touchPos[0] - ListPopup.contentY)
						+ scroll.lastPosition >= ChatLine.sumHeights(i, messages)) {
					ind = i;
					break;
				}
			}
			int size = messages.size();
			if (ind >= 0 && ind < size) {
				selectedIndex = ChatLine.findEntry(2, messages, ind);
				selectEntry(false);
			}
		}
		if (cmdList != null) {
			for (int i = 0; i < cmdList.size(); i++) {
				UiWidget w;
				(w = (UiWidget) cmdList.get(i)).updateClick();
			}
		}
	}

	private void selectEntry(boolean scrollToEntry) {
		// Key navigation scrolls the view to the entry's offset; touch selection leaves the scroll
		// where it is.
		if (scrollToEntry) {
			setMode(0);
			scroll.setPosition(ChatLine.sumHeights(selectedIndex, messages));
		}
		textLayout = ChatLine.entryAt(messages, selectedIndex);
		setItemList(buildTextList());
	}

	public final void setItemList(ItemList list) {
		leftWidget = null;
		bottomWidget = null;
		rightWidget = null;
		cmdList.clear();
		if (list == null) {
			return;
		}
		// With more actions than maxItems - 1, only the overflow widget is shown in place of the
		// actions.
		if (list.size() > ListPopup.maxItems - 1) {
			if (GameScreen2.touchLayout) {
				overflowWidget = ListPopup.layoutEntry(ListPopup.panelX,
						ListPopup.panelY, ListPopup.panelWidth, ListPopup.panelHeight, -12,
						overflowWidget, 1, ListPopup.maxItems - 1, 1);
				cmdList.add(overflowWidget);
			} else {
				bottomWidget = overflowWidget;
			}
			return;
		}
		// cmdList now refers to the given list object, not a copy.
		cmdList = list;
		for (int i = 0; i < cmdList.size(); i++) {
			UiWidget w = (UiWidget) cmdList.get(i);
			int dir = 0;
			// On touch layouts the first action is laid out with direction 0 and the rest with 2;
			// otherwise only the first three land in the left, bottom and right slots.
			if (i > 0) {
				dir = 2;
			}
			if (GameScreen2.touchLayout) {
				ListPopup.layoutEntry(ListPopup.panelX, ListPopup.panelY,
						ListPopup.panelWidth, ListPopup.panelHeight, -12, w, dir,
						ListPopup.maxItems - 1, cmdList.size());
			} else {
				if (i == 0) {
					leftWidget = w;
				}
				if (i == 1) {
					bottomWidget = w;
				}
				if (i == 2) {
					rightWidget = w;
				}
			}
		}
	}

	private ItemList buildTextList() {
		// With no entry chosen the result is an empty list; otherwise it is whatever getActions
		// returns.
		ItemList list = new ItemList();
		if (textLayout != null) {
			list = textLayout.getActions();
		}
		return list;
	}

	public void onPress(int cmd, int payload) {
		switch (cmd) {
		case 1: {
			ItemList sub;
			// Command 1 opens the chosen entry's actions as a popup list; every command is still
			// passed on to the superclass.
			if ((sub = buildTextList()) != null) {
				GameScreen2.popupManager.showList(sub, 2, Strings.actionMenuTitle, true);
			}
			break;
		}
		}
		super.onPress(cmd, payload);
	}

	private DragTracker scroll;
	private Backdrop backdrop;
	public ChatLine textLayout;
	private ItemList messages;
	private int scrollRow;
	public UiWidget buttonA;
	public UiWidget buttonB;
	public UiWidget buttonC;
	public UiWidget buttonD;
	private ItemList cmdList;

}

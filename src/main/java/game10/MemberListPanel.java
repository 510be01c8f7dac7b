/*
 * Shows a scrollable list of clan members, one 25-pixel row each, with the selected row held in
 * the inherited pad index. Key moves, taps and a refresh every 500 frames all end in
 * scrollToSelected. It scrolls the bar when the row is off view, records the member at pad, and
 * rebuilds the action buttons through buildMenuItems and setItems. Those buttons sit in
 * pendingList, which draw paints on pointer devices and updateButtons offers clicks to each
 * update. The static cooldown counter, lowered in update, blocks keys and taps while it is
 * positive.
 */
package game10;

public final class MemberListPanel extends SelectionMenu {
	private ScrollBar scrollPane3;
	private ObjectList members = new ObjectList();
	/**
	 * Holds the buttons on screen. setItems may replace this object with the list it is given, so
	 * it can become the very list buildMenuItems returned.
	 */
	private ObjectList pendingList = new ObjectList("Tab_CLan_Member cmdList");
	private int rowHeight;
	private int rowPadding;
	private int topRow;
	/**
	 * The member at pad, or null when pad is outside the list. Only scrollToSelected refreshes it,
	 * so it can lag behind pad after onLayoutChanged.
	 */
	private ClanMember selectedItem;
	/**
	 * Static, so every instance shares one countdown. update lowers it by one per call, and
	 * resetTimer and clears set it to zero.
	 */
	private static int cooldown;
	public static MenuItem sharedItemA;
	public static MenuItem sharedItemB;

	public MemberListPanel(String label, ObjectList members) {
		this.iconIndex = 10;
		this.label = label;
		this.members = members;
		this.rowHeight = 25;
		this.topRow = 0;
		this.rowPadding = 5;
		int count = this.members.size();
		// The scroll range is content height minus panel height: 10 members and a 200-pixel panel
		// give 10*25-200 = 50. A list shorter than the panel gives a negative value, passed on as
		// is.
		int maxScroll = count * this.rowHeight - panelHeight;
		this.scrollPane3 = new ScrollBar(panelX, panelY, panelWidth, panelHeight, 0, 0, maxScroll, true);
	}

	public final void resetTimer() {
		super.resetTimer();
		cooldown = 0;
	}

	public final void onLayoutChanged() {
		int count = this.members.size();
		int maxScroll = count * this.rowHeight - panelHeight;
		this.scrollPane3.setRange(maxScroll);
		this.scrollPane3.scrollPos = 0;
		// Keeps the selection on a real row. An empty list leaves pad at -1, which draw and
		// scrollToSelected treat as no selection.
		if (this.pad > count - 1) {
			this.pad = count - 1;
		}
	}

	public final void update() {
		super.update();
		this.scrollPane3.update();
		if (cooldown > 0) {
			--cooldown;
		}

		// Every 500 frames the selection is applied again, which also rebuilds the buttons from
		// the member's current muted flag.
		if (GameCanvas.frameCounter % 500 == 0) {
			this.scrollToSelected(true);
		}

		// Highlight the tab while any member is online.
		for(int index = 0; index < this.members.size(); ++index) {
			ClanMember member;
			if ((member = (ClanMember)this.members.get(index)) != null) {
				if (member.online) {
					this.highlighted = true;
					return;
				}

				// Cleared only when the scan reaches the last index without meeting anyone online.
				// An empty list or a null last entry keeps the previous highlight.
				if (index == this.members.size() - 1) {
					this.highlighted = false;
				}
			}
		}

	}

	public final void draw(ScaledGraphics graphics) {
		super.draw(graphics);
		graphics.setClip(panelX, panelY, panelWidth, panelHeight);
		// Moves drawing up by the scroll offset so rows can use content coordinates, while the
		// clip keeps them inside the panel.
		graphics.translate(0, -this.scrollPane3.offset);
		int left = panelX + 5;
		int top = panelY + this.rowPadding;
		int width = panelWidth - 10;
		// Each box is 5 pixels shorter than the row pitch, which leaves a gap between rows; row 3
		// starts at panelY + 5 + 75.
		int height = this.rowHeight - 5;
		// The selected row is painted first in the highlighted style, and the loop below skips it
		// so it is not painted over.
		if (this.members.size() > 0 && this.pad >= 0) {
			UiPainter.drawPanel(graphics, left, top + this.pad * this.rowHeight, width, height, 0, true, 0);
		}

		for(int row = 0; row < this.members.size(); ++row) {
			ClanMember member = (ClanMember)this.members.get(row);
			int textX = left + 5;
			int rowY = top + row * this.rowHeight;
			if (this.pad != row) {
				UiPainter.drawPanel(graphics, left, rowY, width, height, 0, false, 0);
			}

			UiPainter.selectFont(0, 2).drawText(graphics, member.name + "", textX, rowY + 3, 0, UiPainter.selectFont(7, 2));
			if (member.online) {
				// The online marker moves on one frame every 6 game frames, wraps at the tile's
				// frame count, and sits near the row's bottom-right corner.
				UiPainter.tileD.drawFrameFromStart(GameCanvas.frameCounter / 6 % UiPainter.tileD.frameCount, textX + width - 10, rowY + height - 5, 0, 33, graphics);
			}
		}

		GameCanvas.renderHud(graphics);
		if (GameCanvas.hasPointerEvents && this.pendingList != null && GameCanvas.isNoDialogOpen()) {
			for(int index = 0; index < this.pendingList.size(); ++index) {
				MenuItem item = (MenuItem)this.pendingList.get(index);
				item.update(graphics, item.left, item.top);
			}
			return;
		}

	}

	public final void handleInput() {
		super.handleInput();
		// Direction 2 switches the main screen to state 0 and is handled even during cooldown.
		if (GameCanvas.isDirectionHeld(2)) {
			MainScreen.setState((byte)0);
			GameCanvas.consumeDirection(2);
		}

		if (cooldown > 0) {
			return;
		} else {
			boolean moved = false;
			// Up and down move pad by one row, clamped to the list. On an empty list, down sets
			// pad to -1.
			if (GameCanvas.isDirectionHeld(1)) {
				--this.pad;
				if (this.pad < 0) {
					this.pad = 0;
				}

				moved = true;
				GameCanvas.consumeDirection(1);
			} else if (GameCanvas.isDirectionHeld(3)) {
				++this.pad;
				if (this.pad > this.members.size() - 1) {
					this.pad = this.members.size() - 1;
				}

				moved = true;
				GameCanvas.consumeDirection(3);
			}

			if (moved) {
				this.scrollToSelected(true);
			}

		}
	}

	public final void updateButtons() {
		super.updateButtons();
		if (cooldown > 0) {
			return;
		} else {
			this.scrollPane3.step();
			if (GameCanvas.isTouchInside(panelX, panelY, panelWidth, panelHeight, 0)) {
				// Converts the touch to a row in content coordinates. With panelY 40, touchY 120
				// and offset 50, (120 - 45 + 50) / 25 gives row 5.
				int row = (GameCanvas.touchY[0] - (panelY + this.rowPadding) + this.scrollPane3.offset) / this.rowHeight;
				int count = this.members.size();
				if (row >= 0 && row < count) {
					if (row != this.pad) {
						this.pad = row;
					}

					// Also runs for a tap on the row already selected, which refreshes
					// selectedItem and the buttons.
					this.scrollToSelected(false);
				}
			}

			if (this.pendingList != null) {
				for(int index = 0; index < this.pendingList.size(); ++index) {
					MenuItem item = (MenuItem)this.pendingList.get(index);
					item.handleClick();
				}
				return;
			}

		}
	}

	private void scrollToSelected(boolean fromKeys) {
		this.resetCounters(0);
		// rowTop is in content pixels. With panelHeight 200 and offset 0, pad 8 gives 200 > 175,
		// so the view jumps to 200 and that row becomes the top one.
		int rowTop = this.pad * this.rowHeight;
		// Scroll only when the selected row lies outside the visible area.
		boolean outOfView = rowTop > panelHeight + this.scrollPane3.offset - this.rowHeight || rowTop < this.scrollPane3.offset;
		if (outOfView) {
			this.scrollPane3.setPosition(this.pad * this.rowHeight);
		}

		this.selectedItem = this.pad >= 0 && this.pad < this.members.size() ? (ClanMember)this.members.get(this.pad) : null;
		this.setItems(this.buildMenuItems());
	}

	public final void setItems(ObjectList items) {
		// firstButton, secondButton and pendingList are cleared first, so a null or empty list
		// adds none of them back.
		this.firstButton = null;
		this.secondButton = null;
		this.pendingList.clear();
		if (items != null) {
			// More items than mode allows collapse into okButton alone: laid out in pendingList on
			// pointer devices, or put in secondButton otherwise.
			if (items.size() > mode) {
				if (GameCanvas.hasPointerEvents) {
					this.okButton = layoutButton(menuX, menuY, menuWidth, menuHeight, -12, this.okButton, 1, mode - 1, 1);
					this.pendingList.add(this.okButton);
					return;
				}

				this.secondButton = this.okButton;
			} else {
				// pendingList now is the caller's list itself, so a later clear here empties that
				// same list.
				this.pendingList = items;

				for(int index = 0; index < this.pendingList.size(); ++index) {
					MenuItem item = (MenuItem)this.pendingList.get(index);
					int style = 0;
					if (index > 0) {
						style = 2;
					}

					if (GameCanvas.hasPointerEvents) {
						layoutButton(menuX, menuY, menuWidth, menuHeight, -12, item, style, mode - 1, this.pendingList.size());
					} else {
						// Without pointer input only the first three items reach button fields;
						// later ones stay only in pendingList.
						if (index == 0) {
							this.firstButton = item;
						}

						if (index == 1) {
							this.secondButton = item;
						}

						if (index == 2) {
							this.thirdButton = item;
						}
					}
				}

			}
		}
	}

	private ObjectList buildMenuItems() {
		ObjectList items = new ObjectList();
		// No selection, or a muted member, gives an empty list and so no buttons.
		if (this.selectedItem != null && !this.selectedItem.muted) {
			items.add(sharedItemA);
			items.add(sharedItemB);
		}

		return items;
	}

	public final void onPress(int action, int param) {
		switch(action) {
		case 1:
			ObjectList items = this.buildMenuItems();
			GameCanvas.popupMenu.openList(items, 2, Strings.menuTitle, true);
			break;
		case 2:
			// Actions 2 and 3 need a selected member and do nothing without one. Every action,
			// unknown ones included, still reaches super.onPress.
			if (this.selectedItem != null) {
				CommandSender.getInstance().sendRemoveMember(this.selectedItem.id);
			}
			break;
		case 3:
			if (this.selectedItem != null) {
				GameScreen.openWhisper(this.selectedItem.id, this.selectedItem.name);
			}
		}

		super.onPress(action, param);
	}

	public static void cinitclone() {
	}

	/**
	 * cinitclone sets nothing back, so after this the shared items stay null until something
	 * assigns them.
	 */
	public static void clears() {
		cooldown = 0;
		sharedItemA = null;
		sharedItemB = null;
	}

	static {
		Static.regClass(1);
		cinitclone();
	}
}

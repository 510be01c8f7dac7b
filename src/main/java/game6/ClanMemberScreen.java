/*
 * Shows a scrollable popup list of ClanMember rows, with one selected row and a set of command
 * buttons rebuilt for that row. Arrow keys (directions 1 and 3) and touches change the selected
 * index held in sizeHint. Both paths end in scrollToSelection, which brings the row into view,
 * stores selectedItem and hands the commands from getInstance to release. release either lays the
 * buttons out for touch input or puts them into the first, second and third key slots. tick keeps
 * marked in step with pending members, and render draws a highlighted panel under the selected
 * row. While the static cooldown is positive, selection input is ignored, and tick counts it down.
 */
package game6;

public final class ClanMemberScreen extends PopupMenu {
	
	private ScrollBar scroller;
	/**
	 * Rows shown in the list; every entry is cast to ClanMember when read.
	 */
	private VectorList items3 = new VectorList();
	private VectorList commandList = new VectorList("Tab_CLan_Member cmdList");
	/**
	 * Row pitch, set to 25 by the constructor. render draws each panel 5 pixels shorter, which
	 * leaves a gap between rows, and the touch and scroll arithmetic multiplies or divides by it.
	 */
	private int itemHeight2;
	private int topMargin;
	private int baseOffset;
	/**
	 * Member behind the selected row, refreshed by every scrollToSelection call; getInstance and
	 * onHover read it.
	 */
	private ClanMember selectedItem;
	/**
	 * Shared by all instances and counted down once per tick. While it is above zero, handleAction
	 * ignores up/down keys and updateButtons ignores touches; resetTimer and clears set it to 0.
	 */
	private static int cooldown;
	/**
	 * Offered as commands only while the selected member is not locked; clears sets both to null.
	 */
	public static MenuButton sharedCommandA;
	public static MenuButton sharedCommandB;
	
	static {
		// Id 1 lets Static.cinitclones(1) and Static.clears(1) reach this class's static methods.
		Static.regClass(1);
		cinitclone();
	}

    public ClanMemberScreen(String title, VectorList items) {
        this.iconId = 10;
        this.title = title;
        this.items3 = items;
        int i = 25;
        this.itemHeight2 = i;
        this.baseOffset = 0;
        this.topMargin = 5;
        // Scroll length is the list height minus the visible height: 8 members with a content
        // height of 150 give 8*25-150 = 50, and a shorter list gives a negative value. The content
        // fields are inherited and hold whatever the PopupMenu constructor set.
        int contentHeight = this.items3.size() * i - this.contentHeight;
        this.scroller = new ScrollBar(this.contentX, this.contentY, this.contentWidth, this.contentHeight, 0, 0, contentHeight, true);
    }

	/**
	 * Also lifts the shared input cooldown, for every instance at once.
	 */
	public final void resetTimer() {
		super.resetTimer();
		cooldown = 0;
	}

	public final void updateLayout() {
		// Call after items3 changes size so the scroll range matches the new row count; the drag
		// offset is reset to 0.
		int totalHeight = this.items3.size() * this.itemHeight2 - this.contentHeight;
		this.scroller.setContentLength(totalHeight);
		this.scroller.dragOffset = 0;
	}
	
	public final void tick() {
		super.tick();
		this.scroller.update();
		int i;
		if (cooldown > 0) {
			cooldown--;
		}
		// Every 500 frames the current row is reselected, which refreshes selectedItem and
		// rebuilds its commands, so a change in the member's locked flag shows up in the buttons.
		if (GameCanvas.frameCount % 500 == 0) {
			this.scrollToSelection(true);
		}
		i = 0;
		// marked turns true at the first pending member and the scan stops. It turns false only
		// when the scan reaches a non-null last entry that is not pending, so an empty list or a
		// null last entry leaves marked unchanged.
		while (i < this.items3.size()) {
			ClanMember member;
			if ((member = (ClanMember) this.items3.get(i)) != null) {
				if (member.pending) {
					this.marked = true;
					break;
				}
				if (i == this.items3.size() - 1) {
					this.marked = false;
				}
			}
			i++;
		}
	}
	
	public final void render(ScaledGraphics graphics) {
		super.render(graphics);
		graphics.setClip(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
		// Rows are laid out in list coordinates. Shifting up by the scroll offset moves them into
		// view, and the clip set above hides rows outside the content area.
		graphics.translate(0, -this.scroller.scrollOffset);
		int left = this.contentX + 5;
		int top = this.contentY + this.topMargin;
		int width = this.contentWidth - 10;
		int rowH = this.itemHeight2 - 5;
		// The selected row's panel is drawn first with the highlight flag set, and the loop below
		// skips that index so it is not painted over.
		if (this.items3.size() > 0 && this.sizeHint >= 0) {
			HudRenderer.drawPanel(graphics, left, top + this.sizeHint * this.itemHeight2, width, rowH, 0, true, 0);
		}
		for (int index = 0; index < this.items3.size(); index++) {
			ClanMember member = (ClanMember) this.items3.get(index);
			int textX = left + 5;
			// Row 3, for example, starts 75 pixels below top.
			int rowY = top + index * this.itemHeight2;
			if (this.sizeHint != index) {
				HudRenderer.drawPanel(graphics, left, rowY, width, rowH, 0, false, 0);
			}
			HudRenderer.selectFont(0, 2).drawString(graphics, new StringBuffer().append(member.name).toString(), textX, rowY + 3, 0, HudRenderer.selectFont(7, 2));
			if (member.pending) {
				// The knob animation advances one frame every 6 frames and wraps at the tile frame
				// count.
				HudRenderer.knobTiles.drawFrame(GameCanvas.frameCount / 6 % HudRenderer.knobTiles.frameCount, textX + width - 10, rowY + rowH - 5, 0, 33, graphics);
			}
		}
		GameCanvas.applyCamera(graphics);
		// Command buttons are drawn after GameCanvas.applyCamera, and only with pointer input when
		// no other screen is active.
		if (GameCanvas.pointerEnabled && this.commandList != null && GameCanvas.isNoScreenActive()) {
			for (int i = 0; i < this.commandList.size(); i++) {
				MenuButton button;
				(button = (MenuButton) this.commandList.get(i)).updateAndDraw(graphics, button.posX, button.posY);
			}
		}
	}
	
	public final void handleAction() {
		super.handleAction();
		// Direction 2 switches MenuScreen2 to state 0, and it is handled even while the cooldown
		// runs.
		if (GameCanvas.isDirectionHeld(2)) {
			MenuScreen2.setState((byte) 0);
			GameCanvas.clearDirection(2);
		}
		if (cooldown > 0) {
			return;
		}
		int moved = 0;
		// Up wins when both directions are held. Each move clears its direction, so one press
		// moves one row, and the index is clamped to 0 and to the last row.
		if (GameCanvas.isDirectionHeld(1)) {
			this.sizeHint--;
			if (this.sizeHint < 0) {
				this.sizeHint = 0;
			}
			moved = 1;
			GameCanvas.clearDirection(1);
		} else if (GameCanvas.isDirectionHeld(3)) {
			this.sizeHint++;
			if (this.sizeHint > this.items3.size() - 1) {
				this.sizeHint = this.items3.size() - 1;
			}
			moved = 1;
			GameCanvas.clearDirection(3);
		}
		if (moved != 0) {
			this.scrollToSelection(true);
		}
	}
	
	public final void updateButtons() {
		super.updateButtons();
		if (cooldown <= 0) {
			this.scroller.handleTouch();
			if (GameCanvas.isFirstTouchInside(this.contentX, this.contentY, this.contentWidth, this.contentHeight, 0)) {
				// Touch y becomes a row index. With contentY 40, topMargin 5, scroll offset 50 and
				// touch y 120, the result is (120-45+50)/25 = 5. A touch in the gap between rows
				// maps to the row above it.
				int i = (GameCanvas.touchY[0] - (this.contentY + this.topMargin) + this.scroller.scrollOffset) / this.itemHeight2;
				int count = this.items3.size();
				if (i >= 0 && i < count) {
					if (i != this.sizeHint) {
						this.sizeHint = i;
					}
					// Runs even when the same row is tapped again, so each tap rebuilds the
					// commands.
					this.scrollToSelection(false);
				}
			}
			if (this.commandList != null) {
				for (int i = 0; i < this.commandList.size(); i++) {
					MenuButton button;
					(button = (MenuButton) this.commandList.get(i)).checkClick();
				}
			}
		}
	}
	
	private void scrollToSelection(boolean instant) {
		super.resetCounters(0);
		int pos = this.sizeHint * this.itemHeight2;
		int scrollNeeded;
		// A row counts as visible when its top lies between the scroll offset and offset +
		// contentHeight - itemHeight2. With content height 150 and offset 50, rows at 50 to 175
		// (indexes 2 to 7) stay put. Row 8, at 200, is scrolled to 200, which puts it at the top.
		if (pos <= this.contentHeight + this.scroller.scrollOffset - this.itemHeight2 && pos >= this.scroller.scrollOffset) {
			scrollNeeded = 0;
		} else {
			scrollNeeded = 1;
		}
		if (scrollNeeded != 0) {
			this.scroller.scrollTo(this.sizeHint * this.itemHeight2);
		}
		// Reads items3 at sizeHint, so sizeHint must be a valid index when this runs.
		this.selectedItem = (ClanMember) this.items3.get(this.sizeHint);
		this.release(this.getInstance());
	}
	
	/**
	 * Replaces the shown commands with list. The previous commandList is cleared first. When list
	 * is adopted, the object itself is stored, so the next call clears the caller's list;
	 * getInstance always returns a new one. thirdButton is not reset here.
	 */
	public final void release(VectorList list) {
		this.firstButton = null;
		this.secondButton = null;
		this.commandList.clear();
		if (list == null) {
			return;
		}
		// When list holds more entries than layoutMode, only the close button is offered. With
		// pointer input it is laid out as the sole button; otherwise it goes into the second key
		// slot.
		if (list.size() > this.layoutMode) {
			if (GameCanvas.pointerEnabled) {
				this.closeButton = this.layoutButton(this.panelX, this.panelY, this.panelWidth, this.panelHeight, -12, this.closeButton, 1, this.layoutMode - 1, 1);
				this.commandList.add(this.closeButton);
				return;
			}
			this.secondButton = this.closeButton;
			return;
		}
		this.commandList = list;
		for (int i = 0; i < this.commandList.size(); i++) {
			MenuButton button = (MenuButton) this.commandList.get(i);
			// Buttons after the first are laid out with offset 2 instead of 0.
			int offset = 0;
			if (i > 0) {
				offset = 2;
			}
			if (GameCanvas.pointerEnabled) {
				this.layoutButton(this.panelX, this.panelY, this.panelWidth, this.panelHeight, -12, button, offset, this.layoutMode - 1, this.commandList.size());
			} else {
				// Without pointer input, the first three buttons fill the key slots and any
				// further ones get none.
				if (i == 0) {
					this.firstButton = button;
				}
				if (i == 1) {
					this.secondButton = button;
				}
				if (i == 2) {
					this.thirdButton = button;
				}
			}
		}
	}
	
	/**
	 * Builds a new list each call: both shared commands for an unlocked selected member, otherwise
	 * empty.
	 */
	private VectorList getInstance() {
		VectorList list = new VectorList();
		if (this.selectedItem != null && !this.selectedItem.locked) {
			list.add(sharedCommandA);
			list.add(sharedCommandB);
		}
		return list;
	}
	
	public final void onHover(int index, int y) {
		// Index 1 opens the same commands as an item list titled Strings.clanMembersTitle. Index 2
		// calls ServerCommands.requestInfo with the selected member's memberId. Index 3 opens a
		// chat inbox with that member. Every index, including any other, then goes on to
		// PopupMenu.onHover.
		switch (index) {
		case 1:
			VectorList list = this.getInstance();
			GameCanvas.previousMenu.showItemList(list, 2, Strings.clanMembersTitle, true);
			break;
		case 2:
			if (this.selectedItem != null) {
				ServerCommands.getInstance().requestInfo(this.selectedItem.memberId);
			}
			break;
		case 3:
			if (this.selectedItem != null) {
				GameScreen.addChatInbox(this.selectedItem.memberId, this.selectedItem.name);
			}
			break;
		}
		super.onHover(index, y);
	}

	/**
	 * Empty, so Static.cinitclones(1) has no effect on this class.
	 */
	public static void cinitclone() {}
	
	public static void clears() {
		cooldown = 0;
		sharedCommandA = null;
		sharedCommandB = null;
	}
}

/*
 * Scrollable clan member list inside a lobby panel. Each ChatEntry in the supplied list is drawn
 * as a 45-pixel row, and the inherited tick field holds the highlighted row index. Keys and
 * touches move that index. selectIndex then scrolls the row into view, stores its entry in
 * selected and rebuilds the action buttons through getInstance and clearRefs. onPointerPress turns
 * those actions into popups, confirmation dialogs or clan commands. The static cooldown, counted
 * down in tick(), blocks navigation and touch selection while it is above zero.
 */
package game9;

public final class ClanMemberTab extends LobbyPanel {
	
	private ObjectList members = new ObjectList();
	
	private int rowHeight;
	
	private int topPadding;
	
	private int labelWidth5;
	
	private ScrollPhysics scroller;
	
	private ChatEntry selected;
	
	public static int cooldown = 0;

	public static TimedButton menuDonate;

	public static TimedButton menuDonateMax;

	public static TimedButton menuDonateLimit;

	public static TimedButton menuPromote;

	public static TimedButton menuDemote;

	public static TimedButton menuRemove;

	public static TimedButton menuInfo;
	
	/**
	 * Holds the buttons currently laid out; clearRefs may replace it with the list it is given.
	 */
	private ObjectList commandList = new ObjectList("Tab_CLan_Member cmdList");
	


	public ClanMemberTab(String name, ObjectList members) {
		this.iconIndex = 1;
		this.name = name;
		this.members = members;
		this.rowHeight = 45;
		this.labelWidth5 = 40;
		this.topPadding = 5;
		
		// The scroll range is the list height minus the visible height: 10 members with
		// contentHeight 300 give 10*45-300 = 150, and the value goes negative when all rows fit.
		int maxScroll = this.members.size() * this.rowHeight - contentHeight;
		
		this.scroller = new ScrollPhysics(contentX, contentY, contentWidth, contentHeight, 0, 0, maxScroll, true);
	}

	public final void resetState() {
		super.resetState();
		cooldown = 0;
	}

	/**
	 * rows is a row count, not an index: the range is recomputed for that many rows and the view
	 * is sent back to the top.
	 */
	public final void scrollToRow(int rows) {
		this.scroller.setMaxPos(rows * this.rowHeight - contentHeight);
		this.scroller.targetPos = 0;
	}

	public final void tick() {
		super.tick();
		this.scroller.applyMomentum();
		if(cooldown > 0)
			cooldown--;
		
		// Every 500 frames the selection is reapplied, which rebuilds the action buttons from the
		// member's current rank and disabled flag.
		if((GameCanvas.frameCounter % 500) == 0)
			this.selectIndex(true);
	}

	public final void render(ScaledGraphics g) {
		super.render(g);
		g.setClipRect(contentX, contentY, contentWidth, contentHeight);
		g.translate(0, -this.scroller.currentPos);
		int row = 0;
		int left = contentX + 5;
		int top = contentY + this.topPadding;
		int panelWidth = contentWidth - 10;
		int panelHeight = this.rowHeight - 5;
		// The highlighted panel is drawn before the loop with the highlight flag set, and the loop
		// skips that row's plain panel so it is not drawn over.
		if(this.members.size() > 0 && this.tick >= 0)
			GameOverlay.drawPanel(g, left, top + this.tick * this.rowHeight, panelWidth, panelHeight, this.labelWidth5, true, 0);

		while(row < this.members.size()) {
			
			ChatEntry entry = (ChatEntry)this.members.get(row);
			int rowY = top + row * this.rowHeight;
			int secondLineY = rowY + GameCanvas.lineHeight;
			
			int thirdLineY = secondLineY + GameCanvas.lineHeight;
			if(this.tick != row)
				GameOverlay.drawPanel(g, left, rowY, panelWidth, panelHeight, this.labelWidth5, false, 0);

			entry.icon.draw(g, left + 20, rowY + panelHeight - 5, 0, true, false);

			GameOverlay.getFont(0, 2).drawText(g, new StringBuffer().append(entry.name).toString(), left + this.labelWidth5 + 5, rowY, 0, GameOverlay.getFont(7, 2));

			GameOverlay.getFont(GameOverlay.toFrameIndex(entry.rank), 2).drawText(g, Inventory.typeName(entry.rank), left + this.labelWidth5 + 5, secondLineY, 0, GameOverlay.getFont(7, 2));

			GameOverlay.getFont(0, 2).drawText(g, new StringBuffer("CH: ").append(entry.channel).toString(), left + this.labelWidth5 + 5, thirdLineY, 0, GameOverlay.getFont(7, 2));
			++row;
		}

		GameCanvas.renderOverlay(g);
		if(GameCanvas.hasPointerEvents && this.commandList != null && GameCanvas.isNoDialogOpen()) {
			for(row = 0; row < this.commandList.size(); ++row) {
				TimedButton button;
				(button = (TimedButton)this.commandList.get(row)).updateAndDraw(g, button.posX, button.posY);
			}

		}
	}

	public final void handleUseKey() {
		boolean moved = false;
		super.handleUseKey();
		// Key 2 is handled before the cooldown check, so it resets the current tab screen's state
		// to 0 even while navigation is blocked.
		if(GameCanvas.isKeyPressed(2)) {
			BaseScreen2.setStateOnScreens((byte)0);
			GameCanvas.clearKey(2);
		}

		if(cooldown > 0)
			return;
		if(GameCanvas.isKeyPressed(1)) {
			// Keys 1 and 3 move the highlight one row, clamped to 0 and size-1; the selection is
			// refreshed only when one of them was pressed.
			--this.tick;
			if(this.tick < 0)
				this.tick = 0;

			moved = true;
			GameCanvas.clearKey(1);
		} else if(GameCanvas.isKeyPressed(3)) {
			++this.tick;
			if(this.tick > this.members.size() - 1)
				this.tick = this.members.size() - 1;

			moved = true;
			GameCanvas.clearKey(3);
		}

		if(moved)
			this.selectIndex(true);
	}

	public final void handleInput() {
		super.handleInput();
		if(cooldown > 0) {
			return;
		}
		this.scroller.update();
		if(GameCanvas.isTouchInRect(contentX, contentY, contentWidth, contentHeight, 0)) {
			// Maps the touch to a row in list coordinates: with contentY 100, touchY 200 and
			// currentPos 90, (200-105+90)/45 = 4. Touches outside the member range select nothing.
			int row = (GameCanvas.touchY[0] - (contentY + this.topPadding) + this.scroller.currentPos) / this.rowHeight;
			int count = this.members.size();
			if(row >= 0 && row < count) {
				if(row != this.tick) {
					this.tick = row;
				}
				this.selectIndex(false);
			}
		}

		if(this.commandList != null) {
			for(int i = 0; i < this.commandList.size(); ++i) {
				TimedButton button = (TimedButton)this.commandList.get(i);
				button.checkClick();
			}

		}
	}

	private void selectIndex(boolean fromKey) {
		super.resetTimers(0);
		boolean outOfView = true;
		int rowTop = this.tick * this.rowHeight;
		// A row counts as visible when its top lies between currentPos and currentPos +
		// contentHeight - rowHeight. Row 6 (top 270) with currentPos 0 and contentHeight 300 fails
		// 270 <= 255, so the view is sent to 270.
		if(rowTop <= contentHeight + this.scroller.currentPos - this.rowHeight && rowTop >= this.scroller.currentPos) {
			outOfView = false;
		}

		if(outOfView) {
			this.scroller.setTargetPos(this.tick * this.rowHeight);
		}

		this.selected = (ChatEntry) this.members.get(this.tick);
		
		this.clearRefs(this.getInstance());
	}

	public final void clearRefs(ObjectList commands) {
		super.primaryButton = null;
		super.tertiaryButton = null;
		this.commandList.clear();
		if(commands == null) {
			return;
		}

		// When there are more commands than layoutMode - 1, none of them is shown. A pointer
		// device gets only the back button laid out, and a key device gets it as the tertiary
		// button.
		if(commands.size() > layoutMode - 1) {
			if(GameCanvas.hasPointerEvents) {
				backButton = layoutButton(panelX, panelY, panelWidth, panelHeight, -12, backButton, 1, layoutMode - 1, 1);
				this.commandList.add(backButton);
				return;
			}

			super.tertiaryButton = backButton;
			return;
		}

		this.commandList = commands;

		// On pointer devices the first command takes slot 0 and every later one takes slot 2. On
		// key devices the first three become the primary, tertiary and secondary buttons, and any
		// others get no key.
		for(int i = 0; i < this.commandList.size(); ++i) {
			TimedButton button = (TimedButton)this.commandList.get(i);
			int slot = 0;
			if(i > 0) {
				slot = 2;
			}

			if(GameCanvas.hasPointerEvents) {
				layoutButton(panelX, panelY, panelWidth, panelHeight, -12, button, slot, layoutMode - 1, this.commandList.size());
			} else {
				if(i == 0) {
					super.primaryButton = button;
				}

				if(i == 1) {
					super.tertiaryButton = button;
				}

				if(i == 2) {
					super.secondaryButton = button;
				}
			}
		}

	}

	private ObjectList getInstance() {
		ObjectList menu = new ObjectList();
		// Info and remove are offered for any selected member whose actions are not disabled;
		// donate, promote and demote also compare PlayerCharacter.autoLevel with the rank. For
		// example, autoLevel 0 and rank 2 add donate and promote but not demote.
		if(this.selected != null && !this.selected.actionsDisabled) {
			menu.add(menuInfo);
			menu.add(menuRemove);
			if(this.buildDonateMenu().size() > 0) {
				menu.add(menuDonate);
			}

			if(PlayerCharacter.autoLevel < this.selected.rank && this.selected.rank < 3) {
				menu.add(menuPromote);
			}

			if(PlayerCharacter.autoLevel < 3 && this.selected.rank == 3) {
				menu.add(menuDemote);
			}
		}

		return menu;
	}

	private ObjectList buildDonateMenu() {
		// Requires selected to be non-null, since its rank is read without a check; an empty
		// result makes getInstance leave out the donate entry.
		ObjectList menu = new ObjectList("setMenuDonate");
		if(PlayerCharacter.autoLevel < this.selected.rank) {
			if(PlayerCharacter.autoLevel == 0 && this.selected.rank > 1) {
				menu.add(menuDonateMax);
			}

			if(PlayerCharacter.autoLevel < 2 && this.selected.rank > 2) {
				menu.add(menuDonateLimit);
			}
		}

		return menu;
	}

	public final void onPointerPress(int command, int arg) {
		ObjectList commands = null;
		switch(command) {
		case 1:
			commands = this.getInstance();
			GameCanvas.popupMenu.show(commands, 2, Strings.D, true);
			break;
		case 2:
			if(this.selected != null) {
				TimedButton confirmButton = new TimedButton(Strings.cv, 9, this.selected.id, this);
				commands = new ObjectList();
				commands.add(confirmButton);
				GameCanvas.showDialog(Strings.cw, commands, true, false);
			}
			break;
		case 3:
			commands = this.buildDonateMenu();
			GameCanvas.popupMenu.show(commands, 2, Strings.cs, true);
			break;
		case 4:
			if(this.selected != null) {
				// Cases 4, 5 and 6 send the same clan command 14 for the selected member and
				// differ only in the last byte: 1, 2 or 3.
				CommandSender.getInstance().sendClanCommand((byte) 14, "", this.selected.id, (byte) 1);
			}
			break;
		case 5:
			if(this.selected != null) {
				CommandSender.getInstance().sendClanCommand((byte) 14, "", this.selected.id, (byte) 2);
			}
			break;
		case 6:
			if(this.selected != null) {
				CommandSender.getInstance().sendClanCommand((byte) 14, "", this.selected.id, (byte) 3);
			}
			break;
		case 7:
			if(this.selected != null) {
				TimedButton confirmButton = new TimedButton(Strings.cv, 8, this.selected.id, this);
				commands = new ObjectList();
				commands.add(confirmButton);
				GameCanvas.showDialog(new StringBuffer(String.valueOf(Strings.cx)).append(" ").append(this.selected.name).append(" ?").toString(), commands, true, false);
			}
			break;
		case 8:
			CommandSender.getInstance().sendClanCommand((byte) 14, "", this.selected.id, (byte) -1);
			GameCanvas.logDebug("Tab_Clan_Member commandPointer 8");
			break;
		case 9:
			CommandSender.getInstance().sendClanCommand((byte) 14, "", arg, (byte) 0);
			GameCanvas.logDebug("Tab_Clan_Member commandPointer 9");
			break;
		case 10:
			if(this.selected != null) {
				CommandSender.getInstance().sendRequestInfo(this.selected.id);
			}
			break;
		case 11:
			if(this.selected != null) {
				GameScreen2.addChatMessage(this.selected.id, this.selected.name);
			}
			break;
		default:
			break;
		}

		// Every command, handled above or not, is also passed on to the superclass.
		super.onPointerPress(command, arg);
	}

	static {
		Static.regClass(55);
		cinitclone();
	}


	
	public static void cinitclone() {
	}


	public static void clears() {
		cooldown = 0;
		menuDonate = null;
		menuDonateMax = null;
		menuDonateLimit = null;
		menuPromote = null;
		menuDemote = null;
		menuRemove = null;
		menuInfo = null;
	}
}

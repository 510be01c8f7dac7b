/*
 * Shows a scrollable list of clan members, one 45-pixel row each with avatar, name, role text and
 * channel, and lets the player pick a row by keys or touch. Every selection change goes through
 * refreshSelection, which scrolls the row into view, records selectedMember and rebuilds the
 * command buttons from getInstance via releaseRefs. Chosen commands come back through onMove, and
 * the confirm dialogs it opens send command ids 8 and 9 back into onMove with the member id as
 * param. The static cooldownTicks is counted down in tick and blocks selection input and dragging
 * while above zero.
 */
package unnamed;

public final class ClanMemberTab extends GameBoard
{
	private ScrollBar scrollBar;
	private ObjectList members;
	private ObjectList commandList;
	private int rowHeight;
	private int topMargin;
	private int colWidth;
	private ClanMember selectedMember;
	/**
	 * Shared by every instance; while above zero, handleInput and handleDrag return early, and
	 * tick lowers it by one per call.
	 */
	public static int cooldownTicks;
	public static MenuItem donateCmd;
	public static MenuItem donateGoldCmd;
	public static MenuItem donateItemCmd;
	public static MenuItem kickCmd;
	public static MenuItem promoteCmd;
	public static MenuItem viewCmd;
	public static MenuItem profileCmd;

	static
	{
		Static.regClass(55);
		cinitclone();
	}

	public ClanMemberTab(String title, ObjectList members)
	{
		this.members = new ObjectList();
		commandList = new ObjectList("Tab_CLan_Member cmdList");
		level = 1;
		this.title = title;
		this.members = members;
		rowHeight = 45;
		colWidth = 40;
		topMargin = 5;
		// Content height beyond the visible list: 10 members at 45 pixels with listHeight 300
		// gives 450 - 300 = 150, and with few members the value is negative.
		int contentHeight = this.members.size() * rowHeight - listHeight;
		scrollBar = new ScrollBar(listX, listY, listWidth, listHeight, 0, 0, contentHeight, true);
	}

	public final void resetTimer()
	{
		super.resetTimer();
		// Clears the cooldown shared by all instances, not only this tab's.
		cooldownTicks = 0;
	}

	public final void scrollToIndex(int index)
	{
		// Same excess-height formula as the constructor, applied to index rows: index 10 with
		// listHeight 300 gives 150. Zeroing the velocity stops any fling still moving the list.
		int scrollPos = index * rowHeight - listHeight;
		scrollBar.setMaxOffset(scrollPos);
		scrollBar.velocity = 0;
	}

	public final void tick()
	{
		super.tick();
		scrollBar.update();
		if (cooldownTicks > 0)
		{
			cooldownTicks--;
		}
		// Every 500 frames the selection is refreshed, so the command buttons follow the current
		// member data.
		if (GameScreen.frameCounter % 500 == 0)
		{
			refreshSelection(true);
		}
	}

	public final void renderOverlay(GraphicsWrapper g)
	{
		super.renderOverlay(g);
		g.setClipRect(listX, listY, listWidth, listHeight);
		// Shifting by the scroll offset lets rows be drawn at their content position while the
		// clip hides rows outside the list box.
		g.translate(0, -scrollBar.offset);
		int x = listX + 5;
		int y = listY + topMargin;
		int w = listWidth - 10;
		int h = rowHeight - 5;
		if (members.size() > 0 && selectedIndex >= 0)
		{
			// The highlighted panel for the selected row is drawn before the loop, and the loop
			// skips the plain panel for that index so it is not painted over.
			HudRenderer.drawPanel(g, x, y + selectedIndex * rowHeight, w, h, colWidth, true, 0);
		}
		for (int idx = 0; idx < members.size(); idx++)
		{
			ClanMember member = (ClanMember)members.get(idx);
			int textX = x + colWidth + 5;
			// With listY 100 and topMargin 5, row 2 starts at 105 + 2 * 45 = 195; the role and
			// channel lines sit one and two line heights below it.
			int rowY = y + idx * rowHeight;
			int line2Y = rowY + GameScreen.lineHeight;
			int line3Y = line2Y + GameScreen.lineHeight;
			if (selectedIndex != idx)
			{
				HudRenderer.drawPanel(g, x, rowY, w, h, colWidth, false, 0);
			}
			member.avatar.draw(g, x + 20, rowY + h - 5, 0, true, false);
			HudRenderer.getFont(0, 2).drawOutlined(g, new StringBuffer().append(member.name).toString(), textX, rowY, 0, HudRenderer.getFont(7, 2));
			HudRenderer.getFont(HudRenderer.mapDirection(member.role), 2).drawOutlined(g, ItemInfo.getTypeName(member.role), textX, line2Y, 0, HudRenderer.getFont(7, 2));
			HudRenderer.getFont(0, 2).drawOutlined(g, new StringBuffer("CH: ").append(member.channel).toString(), textX, line3Y, 0, HudRenderer.getFont(7, 2));
		}
		GameScreen.applyCameraClip(g);
		// Command buttons are drawn outside the list clip, and only on pointer devices while no
		// dialog is open.
		if (GameScreen.pointerSupported && commandList != null && GameScreen.isNoDialogOpen())
		{
			for (int i = 0; i < commandList.size(); i++)
			{
				MenuItem cmd = (MenuItem)commandList.get(i);
				cmd.draw(g, cmd.posX, cmd.posY);
			}
		}
	}

	public final void handleInput()
	{
		super.handleInput();
		// Direction 2 is handled before the cooldown check, so it sets state 0 on the current tab
		// even while selection input is blocked.
		if (GameScreen.isDirectionHeld(2))
		{
			GameScreen3.setStateForCurrent((byte)0);
			GameScreen.clearDirection(2);
		}
		if (cooldownTicks > 0)
		{
			return;
		}
		boolean changed = false;
		// Only one of the two directions is handled per call. Each consumes its press, and the
		// index is clamped to the range 0 through members.size() - 1.
		if (GameScreen.isDirectionHeld(1))
		{
			selectedIndex--;
			if (selectedIndex < 0)
			{
				selectedIndex = 0;
			}
			changed = true;
			GameScreen.clearDirection(1);
		}
		else if (GameScreen.isDirectionHeld(3))
		{
			selectedIndex++;
			if (selectedIndex > members.size() - 1)
			{
				selectedIndex = members.size() - 1;
			}
			changed = true;
			GameScreen.clearDirection(3);
		}
		if (changed)
		{
			refreshSelection(true);
		}
	}

	public final void handleDrag()
	{
		super.handleDrag();
		if (cooldownTicks > 0)
		{
			return;
		}
		scrollBar.handleDrag();
		if (GameScreen.hitTestSlotZero(listX, listY, listWidth, listHeight, 0))
		{
			// Converts the touch to a content row: touchY 250, listY 100, topMargin 5 and offset
			// 90 give (250 - 105 + 90) / 45 = 5. Java division truncates toward zero, so a point
			// up to 44 pixels above the first row still yields row 0.
			int row = (GameScreen.touchY[0] - (listY + topMargin) + scrollBar.offset) / rowHeight;
			int count = members.size();
			if (row >= 0 && row < count)
			{
				if (row != selectedIndex)
				{
					selectedIndex = row;
				}
				// This refresh also runs when the touched row is already selected, so the commands
				// are rebuilt on every tap.
				refreshSelection(false);
			}
		}
		if (commandList != null)
		{
			for (int i = 0; i < commandList.size(); i++)
			{
				MenuItem cmd = (MenuItem)commandList.get(i);
				cmd.updatePointer();
			}
		}
	}

	private void refreshSelection(boolean skipReset)
	{
		resetTimers(0);
		int pos = selectedIndex * rowHeight;
		// scroll only when the selected row lies outside the visible area
		boolean needScroll = true;
		// The row counts as visible only when it fits wholly within the window from offset to
		// offset + listHeight. With offset 90 and listHeight 300, rows starting at 90 through 345
		// stay put, and index 8 at 360 triggers scrollTo(360).
		if (pos <= listHeight + scrollBar.offset - rowHeight && pos >= scrollBar.offset)
		{
			needScroll = false;
		}
		if (needScroll)
		{
			scrollBar.scrollTo(selectedIndex * rowHeight);
		}
		// Needs a non-empty list, because selectedIndex indexes members directly.
		selectedMember = (ClanMember)members.get(selectedIndex);
		releaseRefs(getInstance());
	}

	public final void releaseRefs(ObjectList newCommands)
	{
		// All three soft keys and the old command list are cleared first, so a null argument
		// leaves the tab with no commands.
		leftButton = null;
		centerButton = null;
		rightButton = null;
		commandList.clear();
		if (newCommands == null)
		{
			return;
		}
		// With more commands than debugMode - 1, the given list is not shown. Only the inherited
		// rightButtons item is used: on pointer devices it is laid out as a single button, and
		// otherwise it becomes the center key.
		if (newCommands.size() > debugMode - 1)
		{
			if (GameScreen.pointerSupported)
			{
				rightButtons = layoutButton(panelX, panelY, panelWidth, panelHeight, -12, rightButtons, 1, debugMode - 1, 1);
				commandList.add(rightButtons);
			}
			else
			{
				centerButton = rightButtons;
			}
		}
		else
		{
			// The given list becomes the command list. On pointer devices the first button goes in
			// slot 0 and every later one in slot 2. On key devices the first three map to the
			// left, center and right keys, and any further ones get no key.
			commandList = newCommands;
			for (int i = 0; i < commandList.size(); i++)
			{
				MenuItem btn = (MenuItem)commandList.get(i);
				int slot = 0;
				if (i > 0)
				{
					slot = 2;
				}
				if (GameScreen.pointerSupported)
				{
					layoutButton(panelX, panelY, panelWidth, panelHeight, -12, btn, slot, debugMode - 1, commandList.size());
				}
				else
				{
					if (i == 0)
					{
						leftButton = btn;
					}
					if (i == 1)
					{
						centerButton = btn;
					}
					if (i == 2)
					{
						rightButton = btn;
					}
				}
			}
		}
	}

	private ObjectList getInstance()
	{
		ObjectList actions = new ObjectList();
		// A null or disabled member gets an empty list, which releaseRefs turns into no buttons.
		if (selectedMember != null && !selectedMember.disabled)
		{
			actions.add(profileCmd);
			actions.add(viewCmd);
			if (buildDonateMenu().size() > 0)
			{
				actions.add(donateCmd);
			}
			// Ranks compare numerically: with myRank 0, a member of role 2 gets kickCmd, while a
			// member of role 3 gets promoteCmd instead.
			if (PlayerCharacter.myRank < selectedMember.role && selectedMember.role < 3)
			{
				actions.add(kickCmd);
			}
			if (PlayerCharacter.myRank < 3 && selectedMember.role == 3)
			{
				actions.add(promoteCmd);
			}
		}
		return actions;
	}

	private ObjectList buildDonateMenu()
	{
		ObjectList actions = new ObjectList("setMenuDonate");
		// Callers must have a selected member. Only a role number above the player's rank
		// qualifies: myRank 0 with role 2 gives only donateGoldCmd, myRank 1 with role 3 gives
		// only donateItemCmd, and myRank 0 with role 3 gives both.
		if (PlayerCharacter.myRank < selectedMember.role)
		{
			if (PlayerCharacter.myRank == 0 && selectedMember.role > 1)
			{
				actions.add(donateGoldCmd);
			}
			if (PlayerCharacter.myRank < 2 && selectedMember.role > 2)
			{
				actions.add(donateItemCmd);
			}
		}
		return actions;
	}

	public final void onMove(int cmdId, int param)
	{
		MenuItem confirmCmd;
		ObjectList confirmList;
		switch (cmdId)
		{
		case 1:
			ObjectList actions = getInstance();
			GameScreen.backupView.showMenu(actions, 2, Constants.memberMenuTitle, true);
			break;

		case 2:
			if (selectedMember != null)
			{
				// The confirm item carries command 9 and the member id, so confirming returns here
				// as case 9 for the member who was selected when the dialog opened.
				confirmCmd = new MenuItem(Constants.confirmButtonLabel, 9, selectedMember.id, this);
				confirmList = new ObjectList();
				confirmList.add(confirmCmd);
				GameScreen.showDialog(Constants.clanConfirmPrompt, confirmList, true, false);
			}
			break;

		case 3:
			ObjectList menuItems = buildDonateMenu();
			GameScreen.backupView.showMenu(menuItems, 2, Constants.donateMenuTitle, true);
			break;

		case 4:
			if (selectedMember != null)
			{
				Network.getInstance().sendRequest((byte)14, "", selectedMember.id, (byte)1);
			}
			break;

		case 5:
			if (selectedMember != null)
			{
				Network.getInstance().sendRequest((byte)14, "", selectedMember.id, (byte)2);
			}
			break;

		case 6:
			if (selectedMember != null)
			{
				Network.getInstance().sendRequest((byte)14, "", selectedMember.id, (byte)3);
			}
			break;

		case 7:
			if (selectedMember != null)
			{
				confirmCmd = new MenuItem(Constants.confirmButtonLabel, 8, selectedMember.id, this);
				confirmList = new ObjectList();
				confirmList.add(confirmCmd);
				GameScreen.showDialog(new StringBuffer(String.valueOf(Constants.memberConfirmPrefix)).append(" ").append(selectedMember.name).append(" ?").toString(), confirmList, true, false);
			}
			break;

		// Cases 8 and 9 come from the confirm dialogs; both use the id carried in param.
		case 8:
			Network.getInstance().sendRequest((byte)14, "", param, (byte)-1);
			GameScreen.closeDialog("Tab_Clan_Member commandPointer 8");
			break;

		case 9:
			Network.getInstance().sendRequest((byte)14, "", param, (byte)0);
			GameScreen.closeDialog("Tab_Clan_Member commandPointer 9");
			break;

		case 10:
			if (selectedMember != null)
			{
				Network.getInstance().requestPlayerInfo(selectedMember.id);
			}
			break;

		case 11:
			if (selectedMember != null)
			{
				GameScreen4.addChatInbox(selectedMember.id, selectedMember.name);
			}
			break;
		}
		// Every command id, whether handled above or not, is passed on to the parent class
		// afterwards.
		super.onMove(cmdId, param);
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		// getInstance adds these static command fields to its lists as they stand, so they need
		// setting again before a member is next selected.
		cooldownTicks = 0;
		donateCmd = null;
		donateGoldCmd = null;
		donateItemCmd = null;
		kickCmd = null;
		promoteCmd = null;
		viewCmd = null;
		profileCmd = null;
	}
}

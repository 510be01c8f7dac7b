/*
 * Shows a scrolling list of Actor rows in a panel centred in the game view, with command buttons
 * for the selected row. setup must run first: it sizes the panel, stores the list, builds commands
 * for the first row and opens the screen. The selection moves by direction keys in handleAction or
 * by touch in updateButtons, and each change goes through updateSelection, which scrolls the row
 * into view and rebuilds the buttons through buildCommands and rebuildCommandList. tick advances
 * slide counters that render reads to scroll the selected row's text. onHover turns button ids
 * into server requests, a chat entry or a return to the main menu.
 */
package game6;

import game.com.team.sttt.GameView;

public final class CardListScreen extends MenuScreen2 {
	/**
	 * Row data, with each element cast to Actor; setup replaces this placeholder with the caller's
	 * list, and null elements are skipped when drawing and searching.
	 */
	private VectorList messages;
	private int panelWidth, panelHeight, panelX, panelY, rowHeight, sideInset;
	private int scrollIndex, headerHeight, selectedIndex, textX, listY, textWidth, cellInnerHeight;
	/**
	 * mode picks the command set in buildCommands and the row layout in render; param travels with
	 * the extra button and with the list requests sent from onHover.
	 */
	private byte mode, subMode, param;
	private String title;
	private Actor selected;
	private boolean showDetail;
	/**
	 * The ids given to these buttons are the cases onHover switches on: -1 back, 3 view info, 4
	 * invite, 5 options, 7 chat, 8 add friend; extraButton5 gets id 2 in setup.
	 */
	private MenuButton backButton, attackButton, inviteButton, removeButton, infoButton, detailButton, extraButton5;
	private ScrollBar scrollPanel;
	private Actor opponent;
	private VectorList commandList;
	private MenuButton subCommandButton;
	/**
	 * Slide state: a step is a horizontal pixel offset that decreases by one per tick, a count is
	 * the pause in ticks once the limit is reached, and a timeout is the frame time before sliding
	 * may start.
	 */
	private int scrollStepA, scrollCountA;
	private int scrollCountB, scrollStepB;
	private long timeoutA, timeoutB;
	/**
	 * Becomes true once any row has been drawn, and from then on allows the position badges on
	 * rows that are not selected.
	 */
	private boolean rendered;

	static {
		Static.regClass(7);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public CardListScreen() {
		this.messages = new VectorList("vecPlayer msg");
		this.rendered = false;
		this.title = "";
		this.showDetail = false;
		this.commandList = new VectorList("PlayerListScr cmdList");
		this.backButton = new MenuButton(Strings.back, -1, this);
		this.attackButton = new MenuButton(Strings.viewInfo, 3, this);
		this.inviteButton = new MenuButton(Strings.invite, 4, this);
		this.removeButton = new MenuButton(Strings.options, 5, this);
		new MenuButton(Strings.decline, 6, this);
		this.infoButton = new MenuButton(Strings.chat, 7, this);
		this.detailButton = new MenuButton(Strings.addFriend, 8, this);
	}

	@Override
	public final void open(MenuScreen2 previousScreen) {
		// Cancels the player's pending touch before the base open runs.
		GameScreen.player.cancelTouch();
		super.open(previousScreen);
	}

	/**
	 * extraLabel must not be null, because equals is called on it. With a content width of 200,
	 * panelWidth is 215 and panelX is viewHalfWidth minus 107; panelY sits 12 px below a
	 * vertically centred box.
	 */
	public final void setup(MenuScreen2 previousScreen, byte mode, byte subMode, String title, String extraLabel,
			byte param, VectorList list, Actor opponent, boolean showDetail) {
		this.panelWidth = PopupMenu.contentWidth + 15;
		this.panelHeight = PopupMenu.contentHeight;
		this.panelX = GameView.viewHalfWidth - this.panelWidth / 2;
		this.panelY = GameView.viewHalfHeight - this.panelHeight / 2 + 12;
		this.rowHeight = 40;
		this.sideInset = 40;
		// A 40 px left inset leaves room for the avatar drawn when showDetail is set; without it,
		// the text starts at the cell edge.
		if (!showDetail) {
			this.sideInset = 0;
		}

		this.scrollIndex = 0;
		this.headerHeight = 5;
		// The header is 15 px for modes 2 and 5, where render puts a count summary in it. Mode 1
		// is reset to 5 by the next check, as are all other modes.
		if (mode == 1 || mode == 2 || mode == 5) {
			this.headerHeight = 15;
		}

		if (mode == 1) {
			this.headerHeight = 5;
		}

		this.mode = mode;
		this.subMode = subMode;
		this.param = param;
		this.messages = list;
		this.title = title;
		this.opponent = opponent;
		this.showDetail = showDetail;
		// The extra command exists only when param is not -1 and the label is non-empty; it is
		// built with id 2 and carries param.
		if (this.param != -1 && !extraLabel.equals("")) {
			this.extraButton5 = new MenuButton(extraLabel, 2, this.param, this);
		} else {
			this.extraButton5 = null;
		}

		this.selectedIndex = 0;
		this.selected = (Actor) this.messages.get(this.selectedIndex);
		this.rebuildCommandList(this.buildCommands());
		this.backButton = new MenuButton(Strings.back, -1, this);
		// Puts the back icon at the panel's top-right corner, just outside the panel's top edge.
		int backX = this.panelX + this.panelWidth + 5 - PopupMenu.cursorImage.frameWidth;
		int backY = this.panelY - 5 - PopupMenu.cursorImage.frameHeight - 1;
		// Without pointer input, and with isDbReady false, back becomes the secondary soft key;
		// otherwise it becomes an icon button at the computed spot.
		if (!GameCanvas.pointerEnabled && !GameCanvas.isDbReady()) {
			this.secondaryButton = this.backButton;
		} else {
			this.backButton.setTextWithIcon(backX, backY, Strings.back, PopupMenu.cursorImage, 2, 0);
		}

		// The list's extent beyond the visible area. For example, 10 rows of 40 px, a 200 px panel
		// and a 15 px header give 400 - 200 + 15 = 215; the value is negative when all rows fit.
		int totalHeight = this.messages.size() * this.rowHeight - this.panelHeight + this.headerHeight;
		this.scrollPanel = new ScrollBar(this.panelX, this.panelY + this.headerHeight, this.panelWidth,
				this.panelHeight - this.headerHeight, 0, 0, totalHeight, true);
		// Row cells are inset 5 px on each side and are 5 px shorter than the row pitch, which
		// leaves a gap between rows.
		this.textX = this.panelX + 5;
		this.listY = this.panelY + this.headerHeight;
		this.textWidth = this.panelWidth - 10;
		this.cellInnerHeight = this.rowHeight - 5;
		this.open(previousScreen);
	}

	/**
	 * Scans from the end, so the last row of type 0 with a matching id wins; returns null when
	 * none matches.
	 */
	public final Actor findCardAt(int id, byte kind) {
		Actor card = null;
		for (int i = this.messages.size() - 1; i >= 0; i--) {
			if ((card = (Actor) this.messages.get(i)) != null && card.type == 0 && card.id == id) {
				return card;
			}
		}
		return null;
	}

	/**
	 * Counts non-null rows whose rank is 1; render shows this as "count/total" in modes 2 and 5.
	 */
	private int countKind(int kind) {
		Actor card = null;
		int count = 0;
		for (int i = this.messages.size() - 1; i >= 0; i--) {
			if ((card = (Actor) this.messages.get(i)) != null && card.rank == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns a new list each call, based on mode, the selected row, opponent and extraButton5;
	 * modes not listed give an empty list.
	 */
	private VectorList buildCommands() {
		VectorList commands = new VectorList();
		switch (this.mode) {
		case 1:
			if (this.selected != null) {
				if (this.opponent != null) {
					// The extra command needs a rank gap of 1 to 5. Ranks 3 and 7 differ by 4 and
					// qualify; ranks 3 and 9 differ by 6 and do not. View info is hidden when the
					// selected row is the opponent itself.
					if (this.selected.rank != this.opponent.rank && MathUtil.abs(this.selected.rank - this.opponent.rank) < 6
							&& this.extraButton5 != null) {
						commands.add(this.extraButton5);
					}

					if (this.selected.id != this.opponent.id) {
						commands.add(this.attackButton);
					}
				} else {
					if (this.extraButton5 != null) {
						commands.add(this.extraButton5);
					}

					commands.add(this.attackButton);
				}
			}
			break;
		case 2:
			// In mode 2 the extra command appears only while the opponent's rank is below 2;
			// invite is always offered.
			if (this.opponent != null && this.opponent.rank < 2 && this.extraButton5 != null) {
				commands.add(this.extraButton5);
			}

			commands.add(this.inviteButton);
			break;
		case 5:
			if (this.extraButton5 != null) {
				commands.add(this.extraButton5);
			}

			// Options is withheld for rows of rank 1.
			if (this.selected != null && this.selected.rank != 1) {
				commands.add(this.removeButton);
			}
			break;
		case 6:
			if (this.selected != null) {
				if (this.opponent != null) {
					if (this.selected.rank != this.opponent.rank && MathUtil.abs(this.selected.rank - this.opponent.rank) < 6
							&& this.extraButton5 != null) {
						commands.add(this.extraButton5);
					}

					if (this.selected.id != this.opponent.id) {
						commands.add(this.attackButton);
					}
				} else {
					if (this.extraButton5 != null) {
						commands.add(this.extraButton5);
					}

					commands.add(this.attackButton);
				}
			}
			break;
		// Three commands go over the two-slot limit, so rebuildCommandList folds them into one
		// options button.
		case 20:
			if (this.selected != null) {
				commands.add(this.attackButton);
				commands.add(this.infoButton);
				commands.add(this.detailButton);
			}
		}

		return commands;
	}

	/**
	 * Clears all slide state, then scrolls only if the row is out of view. With header 15, row 40,
	 * panel 200 and scrollY 0, row 3 has itemY 135, which is within 160, so nothing moves; row 4
	 * has itemY 175, which is past 160, so the view scrolls to 160.
	 */
	private void updateSelection(boolean noScroll) {
		this.resetTimers(0);
		boolean needScroll = false;
		int itemY = this.headerHeight + this.selectedIndex * this.rowHeight;
		if (itemY <= this.panelHeight + this.scrollPanel.scrollY - this.rowHeight
				&& itemY - this.headerHeight >= this.scrollPanel.scrollY) {
			needScroll = false;
		} else {
			needScroll = true;
		}

		if (needScroll) {
			this.scrollPanel.scrollTo(this.selectedIndex * this.rowHeight);
		}

		this.selected = (Actor) this.messages.get(this.selectedIndex);
		this.rebuildCommandList(this.buildCommands());
	}

	/**
	 * Recreates the back button and clears the soft keys and the current command list, so no
	 * earlier button stays active; a null input leaves only back.
	 */
	private void rebuildCommandList(VectorList newCommands) {
		this.backButton = new MenuButton(Strings.back, -1, this);
		int backX = this.panelX + this.panelWidth + 5 - PopupMenu.cursorImage.frameWidth;
		int backY = this.panelY - 5 - PopupMenu.cursorImage.frameHeight - 1;
		if (!GameCanvas.pointerEnabled && !GameCanvas.isDbReady()) {
			this.secondaryButton = this.backButton;
		} else {
			this.backButton.setTextWithIcon(backX, backY, Strings.back, PopupMenu.cursorImage, 2, 0);
		}

		this.primaryButton = null;
		this.tertiaryButton = null;
		this.commandList.clear();
		if (newCommands == null) {
			return;
		}

		// More than two commands are reached through a single button that opens them as a menu.
		if (newCommands.size() > 2) {
			this.subCommandButton = new MenuButton(Strings.options, 1, this);
			if (GameCanvas.pointerEnabled) {
				this.subCommandButton = PopupMenu.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10,
						this.panelHeight, -2, this.subCommandButton, 1, 2, 1);
				this.commandList.add(this.subCommandButton);
			} else {
				this.tertiaryButton = this.subCommandButton;
			}
		} else {
			// The given list is kept by reference, so the next rebuild clears this same list.
			this.commandList = newCommands;

			// The first button is laid out with alignment 0 and the others with 2; under key
			// input, slot 0 becomes the primary key and slot 1 the tertiary key.
			for (int slot = 0; slot < this.commandList.size(); slot++) {
				int align = 0;
				if (slot > 0) {
					align = 2;
				}

				if (GameCanvas.pointerEnabled) {
					PopupMenu.layoutButton(this.panelX - 5, this.panelY + 5, this.panelWidth + 10, this.panelHeight, -2,
							(MenuButton) this.commandList.get(slot), align, 2, this.commandList.size());
				} else {
					if (slot == 0) {
						this.primaryButton = (MenuButton) this.commandList.get(slot);
					}

					if (slot == 1) {
						this.tertiaryButton = (MenuButton) this.commandList.get(slot);
					}

					if (slot == 2) {
						this.secondaryButton = (MenuButton) this.commandList.get(slot);
					}
				}
			}

		}
	}

	@Override
	public final void tick() {
		// The login screen is ticked before this screen because render draws it as the backdrop.
		GameCanvas.loginScreen.tick();
		super.tick();
		this.scrollPanel.update();
		if (this.selected != null) {
			int maxTextWidth = 0;
			boolean needScroll = false;
			if (this.selected != null) {
				int guildWidth = 0;
				if (this.selected.guild != null) {
					guildWidth = FontMgr.selectFont(this.selected.guild.fontId, 2).getWidth(this.selected.guild.subtitle);
				}

				// The selected row's width is its name plus its guild subtitle, and it slides only
				// when this exceeds the space right of the inset.
				int nameWidth = Font.nameFont.getWidth(this.selected.name);
				maxTextWidth = nameWidth + guildWidth;
			}

			if (maxTextWidth > this.panelWidth - this.sideInset) {
				needScroll = true;
			} else {
				needScroll = false;
			}

			// Slide the selected row's text when it is wider than the row, then restart after a pause.
			int i;
			// For example, a width of 300 in a 215 px panel with a 40 px inset overflows by 125.
			// Once timeoutB passes, scrollStepB drops by one per tick to -125; after 41 more ticks
			// resetTimers(2) sets it back to 0 and waits another 2000 ms.
			if (needScroll) {
				i = maxTextWidth - (this.panelWidth - this.sideInset);
				if (MathUtil.abs(this.scrollStepB) < i) {
					if (this.timeoutB - GameCanvas.frameTime < 0L) {
						--this.scrollStepB;
					}
				} else {
					++this.scrollCountB;
					if (this.scrollCountB > 40) {
						this.resetTimers(2);
					}
				}
			}

			// The A counters run the same cycle, limited to lineHeight minus 25 with a 51-tick
			// pause, but only when lines are taller than 25 px.
			i = GameCanvas.lineHeight;
			boolean needScrollA = i > 25;
			if (needScrollA) {
				if (MathUtil.abs(this.scrollStepA) < i - 25) {
					if (this.timeoutA - GameCanvas.frameTime < 0L) {
						--this.scrollStepA;
					}
				} else {
					++this.scrollCountA;
					if (this.scrollCountA > 50) {
						this.resetTimers(1);
					}
				}
			}
		}

		// In modes 1 and 6, Player.decayCounter runs once per tick while this screen is active.
		if (this.mode == 1 || this.mode == 6) {
			Player.decayCounter();
		}

	}

	@Override
	public final void handleAction() {
		super.handleAction();
		boolean selectionChanged = false;
		// Moving up can reach -1, meaning no row is highlighted, and moving down stops at the last
		// index. The direction is cleared so the same input is not handled again.
		if (GameCanvas.isDirectionHeld(1)) {
			--this.selectedIndex;
			if (this.selectedIndex < -1) {
				this.selectedIndex = -1;
			}

			selectionChanged = true;
			GameCanvas.clearDirection(1);
		} else if (GameCanvas.isDirectionHeld(3)) {
			++this.selectedIndex;
			if (this.selectedIndex > this.messages.size() - 1) {
				this.selectedIndex = this.messages.size() - 1;
			}

			selectionChanged = true;
			GameCanvas.clearDirection(3);
		}

		if (selectionChanged) {
			this.updateSelection(true);
		}

	}

	/**
	 * A touch anywhere in the panel's column goes to the scrollbar, and a first touch on the
	 * header clears the selection to -1.
	 */
	@Override
	public final void updateButtons() {
		super.updateButtons();
		if (GameCanvas.isPointInRect(this.panelX, 0, this.panelWidth, GameView.viewHeight, 0)) {
			this.scrollPanel.handleTouch();
		}

		if (GameCanvas.isFirstTouchInside(this.panelX, this.panelY, this.panelWidth, this.headerHeight, 0)) {
			this.selectedIndex = -1;
			this.updateSelection(false);
		}

		if (GameCanvas.isFirstTouchInside(this.panelX, this.panelY + this.headerHeight, this.panelWidth,
				this.panelHeight - this.headerHeight, 0)) {
			// Converts the touch to a row index in content space. With panelY 100, header 15,
			// scrollY 80 and touchY 155, (155 - 100 - 15 + 80) / 40 gives row 3; an index outside
			// the list is ignored.
			int itemPos = (GameCanvas.touchY[0] - this.panelY - this.headerHeight + this.scrollPanel.scrollY) / this.rowHeight;
			int totalItems = this.messages.size();
			if (itemPos >= 0 && itemPos < totalItems) {
				if (itemPos != this.selectedIndex) {
					this.selectedIndex = itemPos;
				}

				this.updateSelection(false);
			}
		}

		if (this.commandList != null) {
			for (int i = 0; i < this.commandList.size(); i++) {
				MenuButton button = (MenuButton) this.commandList.get(i);
				button.checkClick();
			}
		}

		this.backButton.checkClick();
	}

	/**
	 * 1 resets the A counters, 2 the B counters, 3 nothing, and any other value both. Each reset
	 * delays sliding by 2000 ms from the current frame time.
	 */
	private void resetTimers(int which) {
		if (which != 3) {
			if (which == 1) {
				this.scrollStepA = 0;
				this.scrollCountA = 0;
				this.timeoutA = GameCanvas.frameTime + 2000L;
				return;
			}

			if (which == 2) {
				this.scrollStepB = 0;
				this.scrollCountB = 0;
				this.timeoutB = GameCanvas.frameTime + 2000L;
				return;
			}

			this.scrollStepA = 0;
			this.scrollStepB = 0;
			this.scrollCountA = 0;
			this.scrollCountB = 0;
			this.timeoutB = this.timeoutA = GameCanvas.frameTime + 2000L;
		}

	}

	@Override
	public final void render(ScaledGraphics g) {
		GameCanvas.loginScreen.render(g);
		// A non-blocking active dialog leaves only the login backdrop drawn this frame.
		if (GameCanvas.activeDialog != null && !GameCanvas.activeDialog.blocksInput) {
			return;
		}

		HudRenderer.drawBox(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 5, 25, true);
		HudRenderer.drawLabelPanel(g, this.panelX - 5, this.panelY - 5, this.panelWidth + 10, this.title, 0);
		this.backButton.drawIconState(g, this.backButton.posX, this.backButton.posY, 1);
		if (this.mode == 2 || this.mode == 5) {
			StringBuffer summary = new StringBuffer(String.valueOf(this.countKind(1))).append("/")
					.append(this.messages.size());
			String text = summary.toString();
			int textRight = this.panelX + this.panelWidth - 5;
			int textY = this.panelY + 3;
			Font.countFont.drawString(g, text, textRight, textY, 1);
			// The count text is right-aligned 5 px inside the panel, with a 14 px icon placed just
			// to its left.
			int iconX = textRight - Font.countFont.getWidth(text) - 14;
			g.drawImageRegion(HudRenderer.frameImages[5], 0, 16, 14, 16, 0, iconX, textY - 4, 20);
		}

		// Clipping starts 2 px above the list, and the translation lets rows be drawn at content
		// positions, offset by the scroll amount.
		g.setClip(this.panelX, this.listY - 2, this.panelWidth, this.panelHeight - this.headerHeight + 2);
		g.translate(0, -this.scrollPanel.scrollY);
		if (this.messages.size() > 0 && this.selectedIndex >= 0) {
			int selectedPanelId = 0;
			if ((this.mode == 2 || this.mode == 5) && this.selected != null) {
				selectedPanelId = this.selected.rank;
			}

			// The selected row gets the highlighted panel; in modes 2 and 5 its variant follows
			// that row's rank.
			HudRenderer.drawPanel(g, this.textX, this.listY + this.selectedIndex * this.rowHeight, this.textWidth, this.cellInnerHeight, this.sideInset - 5, true,
					selectedPanelId);
		}

		for (int i = 0; i < this.messages.size(); i++) {
			Actor player = (Actor) this.messages.get(i);
			if (player != null) {
				int rowY = this.listY + i * this.rowHeight;
				int scrollOffset = 0;
				int panelId = 0;
				// Only the selected row's name takes the horizontal slide offset.
				if (i == this.selectedIndex) {
					scrollOffset = this.scrollStepB;
				}

				if (this.selectedIndex != i) {
					if ((this.mode == 2 || this.mode == 5) && player != null) {
						panelId = player.rank;
					}

					HudRenderer.drawPanel(g, this.textX, rowY, this.textWidth, this.cellInnerHeight, this.sideInset - 5, false, panelId);
					if (this.mode != 20) {
						// Outside mode 20, the first three rows get the corner frame image, and
						// any other row that is the opponent gets marker frame 2.
						if (i < 3) {
							g.drawImageRegion(HudRenderer.selectionFrame, 0, 0,
									HudRenderer.selectionFrame.getWidth(), HudRenderer.selectionFrame.getHeight(), 1,
									this.textX + this.textWidth - HudRenderer.selectionFrame.getWidth() + 1, rowY, 0);
						} else if (player == this.opponent) {
							HudRenderer.markTiles.drawFrame(2, this.textX + this.textWidth - HudRenderer.selectionFrame.getWidth() + 2, rowY, 1, g);
						}
					}
				}

				if (this.showDetail) {
					player.drawAvatar(g, this.textX + 16, rowY + this.cellInnerHeight - 5, 0, true, false);
					player.drawName(g, this.textX + this.sideInset + scrollOffset, rowY + 2, player.nameOffsetX);
				}

				this.rendered = true;
				// Modes 6 and 1 draw a rank icon, and ranks above 3 also get the number as
				// bordered text beside it.
				if (this.mode == 6) {
					HudRenderer.drawRankIcon(g, player.rank, this.textX + this.sideInset, rowY + GameCanvas.lineHeight + 5);
					if (player.rank > 3) {
						GeneralFont rankFont = FontMgr.selectFont(0, 2);
						rankFont.drawStringBordered(g, player.rank + "", this.textX + this.sideInset + HudRenderer.tileStrip.frameWidth + 2, rowY + GameCanvas.lineHeight + 9, 0,
								FontMgr.selectFont(7, 2));
					}
				} else if (this.mode == 1) {
					HudRenderer.drawRankIcon(g, player.rank, this.textX + this.sideInset, rowY + GameCanvas.lineHeight + 5);
					if (player.rank > 3) {
						GeneralFont levelFont = FontMgr.selectFont(0, 2);
						levelFont.drawStringBordered(g, player.rank + "", this.textX + this.sideInset + HudRenderer.tileStrip.frameWidth + 2, rowY + GameCanvas.lineHeight + 9, 0,
								FontMgr.selectFont(7, 2));
					}
				} else if (this.mode != 2 && this.mode != 5) {
					if (this.mode == 3) {
						// displayMode 0 draws the rank with the digit font, 1 draws the level
						// prefix with the tag, and any other value draws "titleText: rank".
						if (player.displayMode == 0) {
							HudRenderer.drawNumber(g, player.rank + "", Font.digitFont,
									HudRenderer.arrowTiles, 1, 0, this.textX + this.sideInset - 2,
									rowY + this.cellInnerHeight - 10, 0, 0, null);
						} else if (player.displayMode == 1) {
							GeneralFont picFont = FontMgr.selectFont(0, 3);
							picFont.drawString(g, Strings.levelPrefix + "." + player.tag, this.textX + this.sideInset + 2,
									rowY + this.cellInnerHeight - 10, 0);
						} else {
							GeneralFont sloganFont = FontMgr.selectFont(0, 2);
							sloganFont.drawStringBordered(g, player.titleText + ": " + player.rank, this.textX + this.sideInset + 2,
									rowY + GameCanvas.lineHeight + 9, 0, FontMgr.selectFont(7, 2));
						}
					} else if (this.mode == 4) {
						// Mode 4 draws guild details only for subMode 0 and rows with a guild,
						// using the same three displayMode cases right-aligned at the cell's end.
						if (this.subMode == 0 && player.guild != null) {
							int contentX = this.textX + this.textWidth / 2;
							int contentRight = this.textX + this.textWidth - 5;
							FontMgr.selectFont(0, 2).drawStringBordered(g,
									player.guild.title, contentX, rowY + 2, 2,
									FontMgr.selectFont(7, 2));
							FontMgr.selectFont(player.guild.fontId, 2).drawStringBordered(g, player.guild.subtitle, this.textX + 5,
									rowY + GameCanvas.lineHeight + 9, 0,
									FontMgr.selectFont(7, 2));
							if (player.displayMode == 0) {
								HudRenderer.drawNumber(g, player.rank + "", Font.digitFont,
										HudRenderer.arrowTiles, 1, 0, contentRight, rowY + this.cellInnerHeight - 10, 1, 0, null);
							} else if (player.displayMode == 1) {
								GeneralFont statusFont = FontMgr.selectFont(0, 3);
								statusFont.drawString(g, Strings.levelPrefix + "." + player.rank,
										contentRight, rowY + this.cellInnerHeight - 10, 1);
							} else {
								FontMgr.selectFont(0, 2).drawStringBordered(g,
										player.titleText + ": " + player.rank, contentRight, rowY + GameCanvas.lineHeight + 9, 1,
										FontMgr.selectFont(7, 2));
							}
						}
					} else if (this.mode == 20) {
						int detailCenterX = this.textX + this.textWidth / 2;
						FontMgr.selectFont(0, 2).drawStringBordered(g,
								player.name, detailCenterX, rowY + 2, 2, FontMgr.selectFont(7, 2));
						FontMgr.selectFont(player.fontId, 2).drawStringBordered(g, Strings.levelPrefix + "." + player.tag, this.textX + 5,
								rowY + GameCanvas.lineHeight + 6, 0, FontMgr.selectFont(7, 2));
					}
				} else if (this.showDetail) {
					GeneralFont numberFont = FontMgr.selectFont(0, 2);
					numberFont.drawStringBordered(g, Strings.levelPrefix + "." + player.tag, this.textX + this.sideInset + 2, rowY + GameCanvas.lineHeight + 9, 0,
							FontMgr.selectFont(7, 2));
				} else if (player.guild != null) {
					int headerX = this.textX + this.textWidth / 2;
					int headerRight = this.textX + this.textWidth - 5;
					FontMgr.selectFont(0, 2).drawStringBordered(g,
							player.guild.title, headerX, rowY + 2, 2,
							FontMgr.selectFont(7, 2));
					FontMgr.selectFont(0, 2).drawStringBordered(g,
							player.guild.subtitle, this.textX + 5, rowY + GameCanvas.lineHeight + 6, 0,
							FontMgr.selectFont(7, 2));
					FontMgr.selectFont(0, 2).drawStringBordered(g,
							player.guild.footer, headerRight, rowY + GameCanvas.lineHeight + 9, 1,
							FontMgr.selectFont(7, 2));
				}

				// The badge shows the 1-based row position, or countHint when that is positive, on
				// a dark box at least 16 px wide; "7" measuring 6 px becomes 8 and is widened to
				// 16.
				if (this.rendered && this.selectedIndex != i) {
					g.setColor(-15463396);
					String counterText = String.valueOf(i + 1);
					if (player.countHint > 0) {
						counterText = String.valueOf(player.countHint);
					}

					int counterWidth = Font.badgeFont.getWidth(counterText) + 2;
					if (counterWidth < 16) {
						counterWidth = 16;
					}

					g.fillRect(this.textX, rowY, counterWidth, Font.badgeFont.getHeight());
					Font.badgeFont.drawString(g, counterText, this.textX + counterWidth / 2 - 1, rowY, 2);
				}
			}
		}

		// Called before the buttons are drawn, since their positions are screen positions and not
		// list-content positions.
		GameCanvas.applyCamera(g);
		if (GameCanvas.pointerEnabled) {
			if (this.commandList != null) {
				for (int i = 0; i < this.commandList.size(); i++) {
					MenuButton button = (MenuButton) this.commandList.get(i);
					button.draw(g, button.posX, button.posY);
				}
			}

			this.backButton.drawIconState(g, this.backButton.posX, this.backButton.posY, 1);
		}

		super.render(g);
	}

	@Override
	public final void onHover(int buttonId, int param) {
		switch (buttonId) {
		case -1:
			// In modes 2 and 5, leaving sends list action 3 with id -1 and this screen's param
			// before the main menu opens.
			if (this.mode == 2 || this.mode == 5) {
				ServerCommands.getInstance().sendListPlayerDialog(this.mode, (byte) 3, -1, this.param);
			}

			GameCanvas.screenState.mainMenu.open(GameCanvas.screenState.mainMenu);
			break;
		case 1:
			VectorList commands = this.buildCommands();
			GameCanvas.previousMenu.show(commands, 2, Strings.chooseAction, true);
			break;
		case 2:
			// The extra command forwards the button's own param as the action, together with the
			// selected row's id.
			if (this.selected != null) {
				ServerCommands.getInstance().sendListPlayerDialog(this.mode, param, this.selected.id, (byte) -1);
			}
			break;
		case 3:
			if (this.selected != null) {
				ServerCommands.getInstance().requestInfo(this.selected.id);
			}
			break;
		case 4:
			// Invite sends list action 3 without a row id and then returns to the main menu.
			ServerCommands.getInstance().sendListPlayerDialog(this.mode, (byte) 3, -1, this.param);
			GameCanvas.screenState.mainMenu.open(GameCanvas.screenState.mainMenu);
			break;
		case 5:
			if (this.selected != null) {
				// Options sends list action 2 for the selected row, and id 6 sends action 3 for
				// it; every id then reaches the base handler.
				ServerCommands.getInstance().sendListPlayerDialog(this.mode, (byte) 2, this.selected.id, this.param);
			}
			break;
		case 6:
			if (this.selected != null) {
				ServerCommands.getInstance().sendListPlayerDialog(this.mode, (byte) 3, this.selected.id, this.param);
			}
			break;
		case 7:
			if (this.selected != null) {
				GameScreen.addChatInbox(this.selected.id, this.selected.name);
			}
			break;
		case 8:
			if (this.selected != null) {
				// A friend request goes out with list code 24 and the selected row's id.
				ServerCommands.getInstance().sendListFriend((byte) 24, this.selected.id);
			}
		}

		super.onHover(buttonId, param);
	}

	public static void clears() {
	}
}

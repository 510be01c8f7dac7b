/*
 * Shows a scrollable, mode-dependent list of players in a centred panel, with a close button and
 * the player commands for the current selection. open() sets the geometry, stores the entries and
 * builds the command buttons before showing the screen. Key presses in handleActions() and taps in
 * updateButtons() move selectedIndex and go through refreshSelection(). That call scrolls the row
 * into view, resets the name-scroll timers and rebuilds the commands. tick() advances the sideways
 * name scroll used by renderHud(). onPointerDown() turns button ids into server requests or screen
 * changes.
 */
package game11;

public final class PlayerListScreen extends GameScreen3 {
	private ObjectList players = new ObjectList("vecPlayer msg");

	private Creature selectedPlayer;
	private Creature otherPlayer;

	private int width;
	private int height;
	private int x;
	private int y;
	/**
	 * Pixel pitch of one list row; scroll range, row placement and pointer hit-testing all divide
	 * or multiply by it.
	 */
	private int rowHeight;

	/**
	 * Left inset of the name column, 40 when details are shown and 0 otherwise; it also shrinks
	 * the width a name may take before it scrolls.
	 */
	private int actionWidth;

	private int scrollOffset;

	/**
	 * Height above the first row: 15 in modes 2 and 5, which leaves room for the ready counter,
	 * and 5 in every other mode.
	 */
	private int headerHeight;

	private int selectedIndex;
	private int listX;
	private int listY;

	private int listWidth;
	private int rowInnerHeight;

	private byte mode;
	private byte subMode;
	private byte label;
	private String title = "";

	private boolean showDetails = false;

	private MenuItem okButton;
	private MenuItem inviteButton;
	private MenuItem kickButton;
	private MenuItem banButton;

	private MenuItem profileButton;

	private MenuItem chatButton;
	private MenuItem extraButton;

	private ScrollBar scrollBar;
	private ObjectList commandList = new ObjectList("PlayerListScr cmdList");

	private MenuItem listButton;

	/**
	 * upTimer/upCount and downCount/downTimer are offset/hold-counter pairs for two marquee
	 * animations. The deadlines are the frame times after which each offset starts moving.
	 */
	private int upTimer;

	private int upCount;

	private int downCount;

	private int downTimer;

	private long upDeadline;

	private long downDeadline;

	private boolean painted = false;

	static {
		Static.regClass(7);
		cinitclone();
	}

	public static void cinitclone() {
	}

	/**
	 * Ids given here are the ones onPointerDown() switches on: -1 close, 3 info, 4 leave, 5 more,
	 * 7 profile, 8 chat.
	 */
	public PlayerListScreen() {
		okButton = new MenuItem(Strings.closeLabel, -1, this);
		inviteButton = new MenuItem(Strings.infoLabel, 3, this);
		kickButton = new MenuItem(Strings.leaveLabel, 4, this);
		banButton = new MenuItem(Strings.moreLabel, 5, this);
		new MenuItem(Strings.removeLabel, 6, this);
		profileButton = new MenuItem(Strings.profileLabel, 7, this);
		chatButton = new MenuItem(Strings.chatLabel, 8, this);
	}

	/**
	 * Clears pointer state first, so a press still held from the previous screen does not hit this
	 * list.
	 */
	public final void showFrom(GameScreen3 previous) {
		Game2.Pointer.reset();
		super.showFrom(previous);
	}

	/**
	 * Geometry is recomputed on every open from the shared panel size and the canvas centre, so
	 * the panel follows any change to either. The entries list is stored by reference, not copied.
	 * entries.get(0) is read at once to select the first row.
	 */
	public final void open(GameScreen3 previous, byte mode, byte subMode, String title, String labelText, byte labelId,
			ObjectList entries, Creature other, boolean details) {
		this.width = EntryListPanel.panelWidth + 15;
		this.height = EntryListPanel.panelHeight;
		this.x = com.team.sttt4.GameCanvas.centerX - this.width / 2;
		this.y = com.team.sttt4.GameCanvas.centerY - this.height / 2 + 12;
		this.rowHeight = 40;

		this.actionWidth = 40;
		if (!details) {
			this.actionWidth = 0;
		}
		this.scrollOffset = 0;

		this.headerHeight = 5;

		// The mode 1 override below leaves 15 only for modes 2 and 5.
		if (mode == 1 || mode == 2 || mode == 5) {
			this.headerHeight = 15;
		}

		if (mode == 1) {
			this.headerHeight = 5;
		}

		this.mode = mode;
		this.subMode = subMode;
		this.players = entries;
		this.title = title;
		this.label = labelId;
		this.otherPlayer = other;
		this.showDetails = details;

		if (this.label == -1 || labelText.equals("")) {
			this.extraButton = null;
		} else {
			this.extraButton = new MenuItem(labelText, 2, this.label, this);
		}

		this.selectedIndex = 0;
		this.selectedPlayer = (Creature) entries.get(this.selectedIndex);
		setEntries(resetTimer());

		okButton = new MenuItem(Strings.closeLabel, -1, this);

		int barX = this.x + this.width + 5 - EntryListPanel.background.width;
		int barY = this.y - 5 - EntryListPanel.background.height - 1;
		// With touch or portal input the close button becomes a link button just above the panel's
		// top-right corner; otherwise it is bound to the third soft key.
		if (GameScreen2.hasPointerEvents || GameScreen2.isPortalReady()) {
			okButton.initLinkButton(barX, barY, Strings.closeLabel, EntryListPanel.background, 2, 0);
		} else {
			tertiaryButton = okButton;
		}

		// Scrollable distance is total row height minus visible height plus header. Example: 10
		// rows × 40 − 200 + 15 = 215 px.
		int range = entries.size() * this.rowHeight - this.height + this.headerHeight;
		this.scrollBar = new ScrollBar(this.x, this.y + this.headerHeight, this.width, this.height - this.headerHeight,
				0, 0, range, true);

		this.listX = this.x + 5;
		this.listY = this.y + this.headerHeight;

		this.listWidth = this.width - 10;
		this.rowInnerHeight = this.rowHeight - 5;

		showFrom(previous);
	}

	/**
	 * Scans from the last entry down and returns the first creature of type 0 whose id matches, or
	 * null when none does.
	 */
	public final Creature findPlayer(int id, byte kind) {
		for (int i = this.players.size() - 1; i >= 0; i--) {
			Creature player;
			if ((player = (Creature) this.players.get(i)) != null && player.type == 0 && player.id == id) {
				return player;
			}
		}
		return null;
	}

	/**
	 * Counts entries whose lastMp is 1; renderHud shows this as the "ready/total" counter in modes
	 * 2 and 5.
	 */
	private int countReady(int unused) {
		int count = 0;
		for (int i = this.players.size() - 1; i >= 0; i--) {
			Creature player;
			if ((player = (Creature) this.players.get(i)) != null && player.lastMp == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Builds the command buttons allowed for the current selection and mode; an unlisted mode
	 * gives an empty list. Example in mode 1: selected lastMp 5 and other 8 differ by 3 (< 6), so
	 * the extra button is added, and distinct ids add info, giving two buttons.
	 */
	private ObjectList resetTimer() {
		ObjectList list = new ObjectList();
		switch (this.mode) {
		case 1:
			if (this.selectedPlayer != null) {
				if (this.otherPlayer != null) {
					if (this.selectedPlayer.lastMp != this.otherPlayer.lastMp
							&& MathUtil.abs(this.selectedPlayer.lastMp - this.otherPlayer.lastMp) < 6
							&& this.extraButton != null) {
						list.add(this.extraButton);
					}
					if (this.selectedPlayer.id != this.otherPlayer.id) {
						list.add(this.inviteButton);
					}
				} else {
					if (this.extraButton != null) {
						list.add(this.extraButton);
					}
					list.add(this.inviteButton);
				}
			}
			break;
		case 2:
			// In mode 2 the extra button depends only on the other player having lastMp below 2,
			// while leave is always offered, even with no selection.
			if (this.otherPlayer != null && this.otherPlayer.lastMp < 2 && this.extraButton != null) {
				list.add(this.extraButton);
			}
			list.add(this.kickButton);
			break;
		case 5:
			if (this.extraButton != null) {
				list.add(this.extraButton);
			}
			if (this.selectedPlayer != null && this.selectedPlayer.lastMp != 1) {
				list.add(this.banButton);
			}
			break;
		case 6:
			if (this.selectedPlayer != null) {
				if (this.otherPlayer != null) {
					if (this.selectedPlayer.lastMp != this.otherPlayer.lastMp
							&& MathUtil.abs(this.selectedPlayer.lastMp - this.otherPlayer.lastMp) < 6
							&& this.extraButton != null) {
						list.add(this.extraButton);
					}
					if (this.selectedPlayer.id != this.otherPlayer.id) {
						list.add(this.inviteButton);
					}
				} else {
					if (this.extraButton != null) {
						list.add(this.extraButton);
					}
					list.add(this.inviteButton);
				}
			}
			break;
		// Three buttons, so setEntries() always folds mode 20 commands behind the "more" button.
		case 20:
			if (this.selectedPlayer != null) {
				list.add(this.inviteButton);
				list.add(this.profileButton);
				list.add(this.chatButton);
			}
			break;
		}
		return list;
	}

	/**
	 * Run after every selection change: resets all marquee timers, scrolls if needed, then reloads
	 * the selected player and its commands. The row counts as visible when its top is at or below
	 * scrollY and its bottom fits within height. Example: header 5, height 200, scrollY 0, index 4
	 * gives itemY 165 > 160, so it scrolls to 160; index 3 (125) stays put.
	 */
	private void refreshSelection(boolean z) {
		resetTimer(0);
		int itemY = this.headerHeight + this.selectedIndex * this.rowHeight;
		boolean scrollNeeded;
		if (itemY <= this.height + this.scrollBar.scrollY - this.rowHeight
				&& itemY - this.headerHeight >= this.scrollBar.scrollY) {
			scrollNeeded = false;
		} else {
			scrollNeeded = true;
		}
		if (scrollNeeded) {
			this.scrollBar.scrollTo(this.selectedIndex * this.rowHeight);
		}
		this.selectedPlayer = (Creature) this.players.get(this.selectedIndex);
		setEntries(resetTimer());
	}

	/**
	 * Clears the soft-key bindings first, so buttons from the previous selection do not stay
	 * active.
	 */
	private void setEntries(ObjectList list) {
		this.okButton = new MenuItem(Strings.closeLabel, -1, this);

		int barX = this.x + this.width + 5 - EntryListPanel.background.width;
		int barY = this.y - 5 - EntryListPanel.background.height - 1;
		if (GameScreen2.hasPointerEvents || GameScreen2.isPortalReady()) {
			this.okButton.initLinkButton(barX, barY, Strings.closeLabel, EntryListPanel.background, 2, 0);
		} else {
			tertiaryButton = this.okButton;
		}

		primaryButton = null;
		secondaryButton = null;

		this.commandList.clear();

		if (list == null) {
			return;
		}
		// more than two commands are collected behind a single menu button
		if (list.size() > 2) {
			this.listButton = new MenuItem(Strings.moreLabel, 1, this);
			if (GameScreen2.hasPointerEvents) {
				this.listButton = EntryListPanel.layoutButton(this.x - 5, this.y + 5, this.width + 10, this.height, -2,
						this.listButton, 1, 2, 1);
				this.commandList.add(this.listButton);
			} else {
				secondaryButton = this.listButton;
			}
		} else {
			// Up to two commands are used directly: the first takes layout slot 0 or the first
			// soft key, the second slot 2 or the second soft key.
			this.commandList = list;
			for (int i = 0; i < this.commandList.size(); i++) {
				MenuItem item = (MenuItem) this.commandList.get(i);
				int slot = 0;
				if (i > 0) {
					slot = 2;
				}
				if (GameScreen2.hasPointerEvents) {
					EntryListPanel.layoutButton(this.x - 5, this.y + 5, this.width + 10, this.height, -2, item, slot, 2,
							this.commandList.size());
				} else {
					if (i == 0) {
						primaryButton = item;
					}
					if (i == 1) {
						secondaryButton = item;
					}
					if (i == 2) {
						tertiaryButton = item;
					}
				}
			}
		}
	}

	public final void handleActions() {
		super.handleActions();
		boolean changed = false;
		// Each press is released once handled, so one press moves one row. Up may go to -1, the
		// header position; down stops at the last row.
		if (GameScreen2.isDirectionPressed(1)) {
			this.selectedIndex--;
			if (this.selectedIndex < -1) {
				this.selectedIndex = -1;
			}
			changed = true;
			GameScreen2.releaseDirection(1);
		} else if (GameScreen2.isDirectionPressed(3)) {
			this.selectedIndex++;
			if (this.selectedIndex > this.players.size() - 1) {
				this.selectedIndex = this.players.size() - 1;
			}
			changed = true;
			GameScreen2.releaseDirection(3);
		}
		if (changed) {
			refreshSelection(true);
		}
	}

	public final void updateButtons() {
		super.updateButtons();
		// Dragging anywhere in the panel's column over the full screen height scrolls the list.
		if (GameScreen2.checkPointerRect(this.x, 0, this.width, com.team.sttt4.GameCanvas.screenHeight, 0)) {
			this.scrollBar.handleDrag();
		}
		if (GameScreen2.isPointerInFirstRect(this.x, this.y, this.width, this.headerHeight, 0)) {
			this.selectedIndex = -1;
			refreshSelection(false);
		}
		if (GameScreen2.isPointerInFirstRect(this.x, this.y + this.headerHeight, this.width,
				this.height - this.headerHeight, 0)) {
			// Screen y is turned into a row index by undoing the list top and adding the scroll
			// offset. Example: 60 px into the list with scrollY 80 gives 140 / 40 = row 3. Rows
			// past the end are ignored.
			int index = (GameScreen2.pointerY[0] - this.y - this.headerHeight + this.scrollBar.scrollY)
					/ this.rowHeight;
			int count = this.players.size();
			if (index >= 0 && index < count) {
				if (index != this.selectedIndex) {
					this.selectedIndex = index;
				}
				refreshSelection(false);
			}
		}
		if (this.commandList != null) {
			for (int i = 0; i < this.commandList.size(); i++) {
				MenuItem item;
				(item = (MenuItem) this.commandList.get(i)).update();
			}
		}
		this.okButton.update();
	}

	/**
	 * Both marquees wait for their deadline, shift one pixel per tick until the whole overflow has
	 * passed, hold, then restart via resetTimer(int).
	 */
	public final void tick() {
		GameScreen2.globalLogic.tick();
		super.tick();
		this.scrollBar.update();
		if (this.selectedPlayer != null) {
			Creature player = this.selectedPlayer;
			if (player != null) {
				// a name wider than its row scrolls sideways, then restarts
				int clanWidth = 0;
				if (player.clanInfo != null) {
					clanWidth = HudPanels.getFont(player.clanInfo.fontIndex, 2).getWidth(player.clanInfo.leftText);
				}
				int textWidth;
				if ((textWidth = clanWidth + TextRenderer.nameFont.getWidth(player.name)) > this.width
						- this.actionWidth) {
					// Example: width 230, actionWidth 40, name plus clan text 210 px gives
					// overflow 20. After two seconds the name slides left 20 px, holds 41 ticks,
					// then snaps back.
					int overflow = textWidth - (this.width - this.actionWidth);
					if (MathUtil.abs(this.downCount) < overflow) {
						if (this.downDeadline - GameScreen2.lastFrameTime < 0L) {
							this.downCount--;
						}
					} else {
						this.downTimer++;
						if (this.downTimer > 40) {
							resetTimer(2);
						}
					}
				}
			}
			int lineHeight;
			// The vertical counterpart only runs when a chat line is taller than 25 px, and
			// travels the excess over 25 with a 50-tick hold.
			if ((lineHeight = GameScreen2.chatLineHeight) > 25) {
				if (MathUtil.abs(this.upTimer) < lineHeight - 25) {
					if (this.upDeadline - GameScreen2.lastFrameTime < 0L) {
						this.upTimer--;
					}
				} else {
					this.upCount++;
					if (this.upCount > 50) {
						resetTimer(1);
					}
				}
			}
		}
		if (mode == 1 || mode == 6) {
			PlayerActor.decayRecoil();
		}
	}

	/**
	 * Selects which marquee to restart: 1 vertical, 2 horizontal, 3 none, anything else both. Each
	 * restarted one waits 2000 ms of frame time before moving again.
	 */
	private void resetTimer(int which) {
		switch (which) {
		case 1:
			this.upTimer = 0;
			this.upCount = 0;
			this.upDeadline = GameScreen2.lastFrameTime + 2000L;
			return;
		case 2:
			this.downCount = 0;
			this.downTimer = 0;
			this.downDeadline = GameScreen2.lastFrameTime + 2000L;
			return;
		case 3:
			return;
		default:
			this.upTimer = 0;
			this.downCount = 0;
			this.upCount = 0;
			this.downTimer = 0;
			this.downDeadline = this.upDeadline = GameScreen2.lastFrameTime + 2000L;
			return;
		}
	}

	public final void renderHud(ScaledGraphics gfx) {
		GameScreen2.globalLogic.renderHud(gfx);
		// An opaque dialog covers the panel, so nothing beyond the global HUD is drawn under it.
		if (GameScreen2.activeDialog != null && !GameScreen2.activeDialog.transparent) {
			return;
		}
		HudPanels.drawSlotBox(gfx, this.x, this.y, this.width, this.height, 0, 5, 25, true);

		HudPanels.drawTitledBar(gfx, this.x - 5, this.y - 5, this.width + 10, this.title, 0);

		this.okButton.drawIcon(gfx, this.okButton.posX, this.okButton.posY, 1);

		if (this.mode == 2 || this.mode == 5) {
			// Shows how many listed players have lastMp 1 out of the list size, right-aligned in
			// the header, with an icon placed left of the text.
			String text = new StringBuffer(String.valueOf(countReady(1))).append("/").append(this.players.size())
					.toString();
			int textX = this.x + this.width - 5;
			int textY = this.y + 3;

			TextRenderer.counterFont.draw(gfx, text, textX, textY, 1);
			int iconX = textX - TextRenderer.counterFont.getWidth(text) - 14;

			gfx.drawImageRegion(HudPanels.frameImages[5], 0, 16, 14, 16, 0, iconX, textY - 4, 20);
		}

		// Rows are drawn at fixed list coordinates. The clip limits them to the area under the
		// header, and the negative translate applies the scroll.
		gfx.setClipRect(this.x, this.listY - 2, this.width, this.height - this.headerHeight + 2);
		gfx.translate(0, -this.scrollBar.scrollY);

		// The selected row's highlighted box is drawn here, before the loop; the loop draws boxes
		// only for the other rows.
		if (this.players.size() > 0 && this.selectedIndex >= 0) {
			int variant = 0;
			if ((this.mode == 2 || this.mode == 5) && this.selectedPlayer != null) {
				variant = this.selectedPlayer.lastMp;
			}
			HudPanels.drawInfoBox(gfx, this.listX, this.listY + this.selectedIndex * this.rowHeight, this.listWidth,
					this.rowInnerHeight, this.actionWidth - 5, true, variant);
		}

		for (int i = 0; i < this.players.size(); i++) {
			Creature player;
			if ((player = (Creature) this.players.get(i)) != null) {
				int rowY = this.listY + i * this.rowHeight;
				int extra = 0;

				if (i == this.selectedIndex) {
					// Only the selected row's name carries the horizontal marquee offset.
					extra = this.downCount;
				}

				if (this.selectedIndex != i) {
					int pc = 0;
					if ((this.mode == 2 || this.mode == 5) && player != null) {
						pc = player.lastMp;
					}
					HudPanels.drawInfoBox(gfx, this.listX, rowY, this.listWidth, this.rowInnerHeight,
							this.actionWidth - 5, false, pc);

					if (this.mode != 20) {
						// Outside mode 20 the first three rows get the arrow icon; from the fourth
						// row on, only the other player's row gets the banner frame.
						if (i < 3) {
							gfx.drawImageRegion(HudPanels.arrowIcon, 0, 0, HudPanels.arrowIcon.getWidth(),
									HudPanels.arrowIcon.getHeight(), 1,
									this.listX + this.listWidth - HudPanels.arrowIcon.getWidth() + 1, rowY, 0);
						} else if (player == this.otherPlayer) {
							HudPanels.bannerSprite.drawFrame(2,
									this.listX + this.listWidth - HudPanels.arrowIcon.getWidth() + 2, rowY, 1, gfx);
						}
					}
				}

				if (this.showDetails) {
					player.paintPart(gfx, this.listX + 16, rowY + this.rowInnerHeight - 5, 0, true, false);
					player.drawNameAt(gfx, this.listX + this.actionWidth + extra, rowY + 2, player.extraOffset2);
				}

				this.painted = true;
				int rowX = this.listX;
				if (this.mode == 6) {
					HudPanels.drawRankIcon(gfx, player.lastMp, rowX + this.actionWidth,
							rowY + GameScreen2.chatLineHeight + 5);

					if (player.lastMp > 3) {
						HudPanels.getFont(0, 2).drawOutlined(gfx, new StringBuffer().append(player.lastMp).toString(),
								rowX + this.actionWidth + HudPanels.rankSprite.width + 2,
								rowY + GameScreen2.chatLineHeight + 9, 0, HudPanels.getFont(7, 2));
					}
				} else if (this.mode == 1) {
					HudPanels.drawRankIcon(gfx, player.lastMp, rowX + this.actionWidth,
							rowY + GameScreen2.chatLineHeight + 5);

					if (player.lastMp > 3) {
						HudPanels.getFont(0, 2).drawOutlined(gfx, new StringBuffer().append(player.lastMp).toString(),
								rowX + this.actionWidth + HudPanels.rankSprite.width + 2,
								rowY + GameScreen2.chatLineHeight + 9, 0, HudPanels.getFont(7, 2));
					}
				} else if (this.mode != 2 && this.mode != 5) {
					// Modes 3 and 4 choose their stat layout by lastHp: 0 draws the value in an
					// icon box, 1 the rank prefix text, and any other value a title followed by
					// the value.
					if (this.mode == 3) {
						if (player.lastHp == 0) {
							HudPanels.drawLabeledIcon(gfx, new StringBuffer().append(player.lastMp).toString(),
									TextRenderer.valueFont, HudPanels.smallEdgeSprite, 1, 0,
									rowX + this.actionWidth - 2, rowY + this.rowInnerHeight - 10, 0, 0, null);
						} else if (player.lastHp == 1) {
							HudPanels.getFont(0, 3).draw(gfx,
									new StringBuffer(String.valueOf(Strings.rankPrefix)).append(".")
											.append(player.rank).toString(),
									rowX + this.actionWidth + 2, rowY + this.rowInnerHeight - 10, 0);
						} else {
							HudPanels.getFont(0, 2).drawOutlined(gfx,
									new StringBuffer(String.valueOf(player.titleText)).append(": ")
											.append(player.lastMp).toString(),
									rowX + this.actionWidth + 2, rowY + GameScreen2.chatLineHeight + 9, 0,
									HudPanels.getFont(7, 2));
						}
					} else if (this.mode == 4) {
						if (this.subMode == 0 && player.clanInfo != null) {
							int centerX = this.listX + this.listWidth / 2;
							int rightX = this.listX + this.listWidth - 5;
							HudPanels.getFont(0, 2).drawOutlined(gfx, player.clanInfo.topText, centerX, rowY + 2, 2,
									HudPanels.getFont(7, 2));
							HudPanels.getFont(player.clanInfo.fontIndex, 2).drawOutlined(gfx,
									player.clanInfo.leftText, this.listX + 5, rowY + GameScreen2.chatLineHeight + 9,
									0, HudPanels.getFont(7, 2));
							if (player.lastHp == 0) {
								HudPanels.drawLabeledIcon(gfx, new StringBuffer().append(player.lastMp).toString(),
										TextRenderer.valueFont, HudPanels.smallEdgeSprite, 1, 0, rightX,
										rowY + this.rowInnerHeight - 10, 1, 0, null);
							} else if (player.lastHp == 1) {
								HudPanels.getFont(0, 3).draw(gfx,
										new StringBuffer(String.valueOf(Strings.rankPrefix)).append(".")
												.append(player.lastMp).toString(),
										rightX, rowY + this.rowInnerHeight - 10, 1);
							} else {
								HudPanels.getFont(0, 2).drawOutlined(gfx,
										new StringBuffer(String.valueOf(player.titleText)).append(": ")
												.append(player.lastMp).toString(),
										rightX, rowY + GameScreen2.chatLineHeight + 9, 1, HudPanels.getFont(7, 2));
							}
						}
					} else if (this.mode == 20) {
						int centerX = this.listX + this.listWidth / 2;
						HudPanels.getFont(0, 2).drawOutlined(gfx, player.name, centerX, rowY + 2, 2,
								HudPanels.getFont(7, 2));
						HudPanels.getFont(player.mood, 2).drawOutlined(gfx,
								new StringBuffer(String.valueOf(Strings.rankPrefix)).append(".").append(player.rank)
										.toString(),
								this.listX + 5, rowY + GameScreen2.chatLineHeight + 6, 0, HudPanels.getFont(7, 2));
					}
				} else if (this.showDetails) {
					HudPanels.getFont(0, 2).drawOutlined(gfx,
							new StringBuffer(String.valueOf(Strings.rankPrefix)).append(".").append(player.rank)
									.toString(),
							rowX + this.actionWidth + 2, rowY + GameScreen2.chatLineHeight + 9, 0,
							HudPanels.getFont(7, 2));
				} else if (player.clanInfo != null) {
					int centerX = this.listX + this.listWidth / 2;
					int rightX = this.listX + this.listWidth - 5;
					HudPanels.getFont(0, 2).drawOutlined(gfx, player.clanInfo.topText, centerX, rowY + 2, 2,
							HudPanels.getFont(7, 2));
					HudPanels.getFont(0, 2).drawOutlined(gfx, player.clanInfo.leftText, this.listX + 5,
							rowY + GameScreen2.chatLineHeight + 6, 0, HudPanels.getFont(7, 2));
					HudPanels.getFont(0, 2).drawOutlined(gfx, player.clanInfo.rightText, rightX,
							rowY + GameScreen2.chatLineHeight + 9, 1, HudPanels.getFont(7, 2));
				}

				// painted has just been set, so every row except the selected one gets a position
				// badge. It shows the 1-based row number, or rankScore when that is positive, in a
				// box at least 16 px wide.
				if (this.painted && this.selectedIndex != i) {
					gfx.setColor(-15463396);
					String text = new StringBuffer(String.valueOf(i + 1)).toString();
					if (player.rankScore > 0) {
						text = new StringBuffer(String.valueOf(player.rankScore)).toString();
					}
					int boxW;
					if ((boxW = TextRenderer.indexFont.getWidth(text) + 2) < 16) {
						boxW = 16;
					}

					gfx.fillRect(this.listX, rowY, boxW, TextRenderer.indexFont.getHeight());

					TextRenderer.indexFont.draw(gfx, text, this.listX + boxW / 2 - 1, rowY, 2);
				}
			}
		}

		// Restores full-screen clipping so the command buttons, drawn outside the list, are not
		// cut off.
		GameScreen2.clipScreen(gfx);
		if (GameScreen2.hasPointerEvents) {
			if (this.commandList != null) {
				for (int i = 0; i < this.commandList.size(); i++) {
					MenuItem item;
					(item = (MenuItem) this.commandList.get(i)).render(gfx, item.posX, item.posY);
				}
			}
			this.okButton.drawIcon(gfx, this.okButton.posX, this.okButton.posY, 1);
		}

		super.renderHud(gfx);
	}

	public final void onPointerDown(int id, int value) {
		switch (id) {
		// Closing in modes 2 and 5 first sends a dialog request with action 3 and no player id,
		// then returns to the home screen.
		case -1:
			if (mode == 2 || mode == 5) {
				ServerCommands.getInstance().sendListPlayerDialog(mode, 3, -1, label);
			}
			GameScreen2.screens.homeScreen.showFrom(GameScreen2.screens.homeScreen);
			break;
		case 1:
			// The "more" button rebuilds the command list for the current selection and opens it
			// in the shared command menu.
			ObjectList list = resetTimer();
			GameScreen2.commandMenu.open(list, 2, Strings.commandsTitle, true);
			break;
		case 2:
			// The extra button forwards the event value and the selected player's id with a -1
			// label.
			if (selectedPlayer != null) {
				ServerCommands.getInstance().sendListPlayerDialog(mode, value, selectedPlayer.id, (byte) -1);
			}
			break;
		case 3:
			if (selectedPlayer != null) {
				ServerCommands.getInstance().sendRequestInfo(selectedPlayer.id);
			}
			break;
		case 4:
			ServerCommands.getInstance().sendListPlayerDialog(mode, 3, -1, label);
			GameScreen2.screens.homeScreen.showFrom(GameScreen2.screens.homeScreen);
			break;
		case 5:
			if (selectedPlayer != null) {
				ServerCommands.getInstance().sendListPlayerDialog(mode, 2, selectedPlayer.id, label);
			}
			break;
		case 6:
			if (selectedPlayer != null) {
				ServerCommands.getInstance().sendListPlayerDialog(mode, 3, selectedPlayer.id, label);
			}
			break;
		case 7:
			if (selectedPlayer != null) {
				Game2.openProfile(selectedPlayer.id, selectedPlayer.name);
			}
			break;
		case 8:
			if (selectedPlayer != null) {
				ServerCommands.getInstance().sendListFriend((byte) 24, selectedPlayer.id);
			}
			break;
		default:
			break;
		}

		super.onPointerDown(id, value);
	}

	public static void clears() {
	}

}

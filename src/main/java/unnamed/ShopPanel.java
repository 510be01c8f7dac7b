/*
 * Shows a scrollable shop list for the character whose id is passed in, and an action bar that
 * depends on whether that id equals the local player's shopKind. A change of selection, whether
 * from keys or touch, goes through selectItem. selectItem scrolls the row into view, re-reads
 * selectedItem and rebuilds buttons with buildActions followed by releaseRefs. tick runs two
 * marquees: one for the selected row's label and one for the header name. The static MenuItem
 * actions are created by getInstance, appended by buildActions, dispatched back through onMove by
 * command id, and dropped by clears.
 */
package unnamed;

import com.team.sttt.Config;

public final class ShopPanel extends GameBoard {
	/**
	 * Re-read from shopItems at selectedIndex on every selection change and in buildActions.
	 */
	private Item selectedItem;
	private ObjectList shopItems = new ObjectList("vecShop");
	/**
	 * Buttons drawn and click-tested in pointer mode; releaseRefs clears or replaces this list.
	 */
	private ObjectList actionButtons = new ObjectList("vecCmd");
	public static MenuItem actionBuy;
	private static MenuItem actionSell;
	private static MenuItem actionInspect;
	private static MenuItem actionUse;
	public static MenuItem actionClose;
	private static MenuItem actionChat;
	private ScrollBar scrollBox;
	private int iconSize;
	private int rowHeight;
	private int topPad;
	private int headerHeight;
	/**
	 * Passed to the selected item's getSubItems/getSubItemsOf; the constructor sets it to 3.
	 */
	private byte mode;
	private Character hero;
	/**
	 * Counts ticks spent at the end of the label marquee; above 40, onUpdate restarts the marquee.
	 */
	private int pressTicks;
	/**
	 * Horizontal shift, zero or negative, applied only to the selected row's star icons.
	 */
	private int scrollOffset;
	/**
	 * Frame time after which the label marquee starts moving; set 2000 ms ahead on reset.
	 */
	private long scrollDeadline;
	/**
	 * The next three fields run the same marquee for the header name text, using nameScroll as the
	 * shift.
	 */
	private int nameTicks;
	private int nameScroll;
	private long nameDeadline;

	static {
		Static.regClass(18);
		cinitclone();
	}

	public ShopPanel(String title, int id) {
		this.hero = new Character();
		this.dir = 7;
		this.mode = 3;
		this.title = title;
		this.tick = id;
		Character owner;
		// The owner's chatSells list becomes the row data. A missing owner or list falls back to
		// an empty list, so the size() calls elsewhere never hit null.
		this.shopItems = (owner = Character.findById(id, (byte)0)) != null ? owner.chatSells : null;
		if (this.shopItems == null) {
			this.shopItems = new ObjectList();
		}

		this.hero = GameScreen4.findEntity(id, 0);
		// -1 means no row is selected, so the highlight in renderOverlay is skipped.
		this.selectedIndex = -1;
		this.rowHeight = 23;
		this.iconSize = GameImage.scaledWidthOf(HudRenderer.iconImages[4].image);
		this.topPad = 0;
		this.headerHeight = 20;
		this.selectedItem = (Item)this.shopItems.get(this.selectedIndex);
		// The scroll box must exist before resetTimer, because resetTimer calls selectItem, which
		// reads scrollBox.offset.
		this.layoutScrollBox();
		this.resetTimer();
	}

	private void layoutScrollBox() {
		// Rows overflow the visible area by this much. For example, 10 items with listHeight 150
		// give 10 × 23 − 150 + 20 = 100; short lists give a negative value.
		int contentHeight = this.shopItems.size() * this.rowHeight - GameBoard.listHeight + this.headerHeight;
		this.scrollBox = new ScrollBar(GameBoard.listX, GameBoard.listY + this.headerHeight, GameBoard.listWidth, GameBoard.listHeight - this.headerHeight, 0, 0, contentHeight, true);
	}

	/**
	 * Rebuilds the selection and the buttons, then lays the scroll box out again so it matches the
	 * current item count.
	 */
	public final void resetTimer() {
		super.resetTimer();
		this.actionButtons.clear();
		this.prepare();
		this.selectItem(true);
		this.releaseRefs(this.buildActions());
		this.shopItems.size();
		this.layoutScrollBox();
	}

	/**
	 * Restarts the selected label's marquee: no shift, and a two-second wait before it moves
	 * again.
	 */
	public final void onUpdate() {
		this.scrollOffset = 0;
		this.pressTicks = 0;
		this.scrollDeadline = GameScreen.lastFrameTime + 2000L;
	}

	@Override
	public final void renderOverlay(GraphicsWrapper graphics) {
		int coinWidth = 0;
		// The coin count is drawn only when tick equals the player's shopKind; coinWidth then
		// narrows the name clip so the two do not overlap.
		if (this.tick == GameScreen4.myPlayer.shopKind) {
			coinWidth = HudRenderer.iconFrame.width + Font.textFont.width(new StringBuffer().append(PlayerCharacter.coinCount).toString());
			HudRenderer.drawLabeledIcon(graphics, new StringBuffer().append(PlayerCharacter.coinCount).toString(), Font.labelFont, HudRenderer.iconFrame, 1, 0, GameBoard.listX + GameBoard.listWidth - 2 - coinWidth, GameBoard.listY + 2, 0, 0, null);
		}

		if (!this.hero.chatText.equals("")) {
			int labelWidth = Font.smallFont.width(new StringBuffer(String.valueOf(Constants.nameLabel)).append(": ").toString());
			Font.smallFont.draw(graphics, new StringBuffer(String.valueOf(Constants.nameLabel)).append(": ").toString(), GameBoard.listX + 2, GameBoard.listY + 2, 0);
			graphics.setClipRect(GameBoard.listX + labelWidth, GameBoard.listY, GameBoard.listWidth - coinWidth - 5 - labelWidth, this.headerHeight);
			Font.smallFont.draw(graphics, this.hero.chatText, GameBoard.listX + 2 + labelWidth + this.nameScroll, GameBoard.listY + 2, 0);
		}

		if (this.shopItems.size() <= 0) {
			Font.boldFont.draw(graphics, Constants.emptyText, GameBoard.listX + 2, GameBoard.listY + 2 + 15, 0);
		}

		// Rows are clipped below the header and translated by the scroll offset, so each row is
		// drawn at its content position.
		graphics.setClipRect(GameBoard.listX, GameBoard.listY + this.headerHeight, GameBoard.listWidth, GameBoard.listHeight - this.headerHeight);
		graphics.translate(0, -this.scrollBox.offset);
		if (this.selectedIndex >= 0 && this.shopItems.size() > 0) {
			graphics.setColor(-12698050);
			graphics.fillRect(GameBoard.listX + 1, GameBoard.listY + this.headerHeight + this.selectedIndex * this.rowHeight, GameBoard.listWidth, this.rowHeight);
		}

		for(int index = 0; index < this.shopItems.size(); ++index) {
			Item item;
			if ((item = (Item)this.shopItems.get(index)) != null) {
				int x = GameBoard.listX + 2;
				// For example, row 2 lands at listY + 20 + 2 + 46 + 1.
				int y = GameBoard.listY + this.headerHeight + 2 + index * this.rowHeight + 1;
				int shift = 0;
				if (this.selectedIndex == index) {
					shift = this.scrollOffset;
				}

				item.drawStarIcons(graphics, x + this.iconSize + shift, y - 2, 0);
				// The icon column is refilled after the stars are drawn, so star icons shifted
				// left by scrollOffset are covered before the item icon goes on top.
				if (this.selectedIndex == index) {
					graphics.setColor(-12698050);
					graphics.fillRect(GameBoard.listX + 1, GameBoard.listY + this.headerHeight + this.selectedIndex * this.rowHeight, this.iconSize + 2, this.rowHeight);
				}

				item.drawItem(graphics, x, y, this.iconSize, true, true);
				graphics.drawRegion(HudRenderer.iconImages[4], 0, 0, GameImage.scaledWidthOf(HudRenderer.iconImages[4].image), GameImage.scaledHeightOf(HudRenderer.iconImages[4].image), 0, x, y, 0);
				int priceX = x + this.iconSize;
				// The price sits to the right of the icon, aligned to its bottom edge.
				int priceY = y + this.iconSize - Font.textFont.height() + 3;
				HudRenderer.drawLabeledIcon(graphics, new StringBuffer().append(item.price).toString(), Font.labelFont, HudRenderer.iconFrame, 1, 0, priceX, priceY, 0, 0, null);
				if (this.selectedIndex == index) {
					graphics.drawImage(HudRenderer.tileIcon, x, y, 0);
				}
			}
		}

		drawDetail(graphics, this.selectedItem, (Item)null, GameBoard.popupX, GameBoard.popupY, 0);
		// The clip is reset before the base overlay and the pointer buttons are drawn outside the
		// list area.
		GameScreen.applyCameraClip(graphics);
		super.renderOverlay(graphics);
		if (GameScreen.pointerSupported && this.actionButtons != null && GameScreen.isNoDialogOpen()) {
			for(int index = 0; index < this.actionButtons.size(); ++index) {
				MenuItem button;
				(button = (MenuItem)this.actionButtons.get(index)).render(graphics, button.posX, button.posY);
			}

		}
	}

	public final void onExit() {
		super.onExit();
		// Clamps a selection left past the end of a shrunken list. For example, index 5 with 3
		// items becomes 2, and an empty list gives -1.
		if (this.selectedIndex >= this.shopItems.size()) {
			this.selectedIndex = this.shopItems.size() - 1;
		}

		this.selectItem(true);
	}

	@Override
	public final void tick() {
		super.tick();
		int previousOffset = this.scrollBox.offset;
		this.scrollBox.update();
		// While the scroll box moves or is dragged, only prepare runs; once it is at rest, the
		// detail view of the selected item is refreshed.
		if (this.scrollBox.offset == previousOffset && !this.scrollBox.dragging) {
			if (this.selectedItem != null) {
				this.refreshDetail();
			}
		} else {
			this.prepare();
		}

		if (this.selectedItem != null) {
			updateCounter(
				this.selectedItem.listHeight,
				GameBoard.bottomY - GameScreen.lineHeight - 5);
			updateBar(this.selectedItem);
			Item item = this.selectedItem;
			int labelWidth;
			// scroll the selected item's label when it does not fit beside the icon
			if ((labelWidth = (item.slots << 3) + HudRenderer.getFont(item.iconIndex, 1).width(item.label) + 5) > GameBoard.listWidth - this.iconSize) {
				int overflow = MathUtil.abs(labelWidth - (GameBoard.listWidth - this.iconSize));
				if (MathUtil.abs(this.scrollOffset) < overflow) {
					if (this.scrollDeadline - GameScreen.lastFrameTime < 0L) {
						--this.scrollOffset;
					}
				} else {
					++this.pressTicks;
					if (this.pressTicks > 40) {
						this.onUpdate();
					}
				}
			}
		}

		// scroll the header text when it is wider than the space left beside the coins
		if (!this.hero.chatText.equals("")) {
			// Space reserved for the coin frame and text, a fixed label and 7 px of padding.
			int reserved = HudRenderer.iconFrame.width + Font.textFont.width(new StringBuffer().append(PlayerCharacter.coinCount).toString()) + Font.smallFont.width("Rao: ") + 7;
			int textWidth;
			if ((textWidth = Font.smallFont.width(this.hero.chatText)) > GameBoard.listWidth - reserved) {
				int overflow = MathUtil.abs(textWidth - (GameBoard.listWidth - reserved));
				if (MathUtil.abs(this.nameScroll) < overflow) {
					if (this.nameDeadline - GameScreen.lastFrameTime < 0L) {
						--this.nameScroll;
					}
				} else {
					// Same hold-then-reset cycle as onUpdate, applied to the header name.
					++this.nameTicks;
					if (this.nameTicks > 40) {
						this.nameScroll = 0;
						this.nameTicks = 0;
						this.nameDeadline = GameScreen.lastFrameTime + 2000L;
					}
				}
			}
		}

		// Clears highlighted once the list is scrolled to within 5 px of its maximum offset.
		if (this.scrollBox.offset > this.scrollBox.maxOffset - 5 && this.highlighted) {
			this.highlighted = false;
		}

	}

	@Override
	public final void handleInput() {
		super.handleInput();
		boolean changed = false;
		// Keys act only while the current state is 1. Direction 2 sets the state to 0; directions
		// 1 and 3 move the selection by one row, clamped to the list. Each handled direction is
		// cleared so it is not processed again. On an empty list, direction 3 sets the index to
		// -1.
		if (GameScreen3.isStateForCurrent((byte)1)) {
			if (GameScreen.isDirectionHeld(2)) {
				GameScreen3.setStateForCurrent((byte)0);
				GameScreen.clearDirection(2);
				changed = true;
			} else if (GameScreen.isDirectionHeld(1)) {
				--this.selectedIndex;
				if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}

				changed = true;
				GameScreen.clearDirection(1);
			} else if (GameScreen.isDirectionHeld(3)) {
				++this.selectedIndex;
				if (this.selectedIndex > this.shopItems.size() - 1) {
					this.selectedIndex = this.shopItems.size() - 1;
				}

				changed = true;
				GameScreen.clearDirection(3);
			}

			if (changed) {
				this.selectItem(true);
			}
		}
	}

	private void selectItem(boolean instant) {
		this.prepare();
		this.releaseRefs((ObjectList)null);
		// A row counts as out of view when it starts below the visible bottom or above the offset.
		// For example, index 8 gives rowTop 204; with listHeight 150 and offset 0, 204 > 127, so
		// the box scrolls to 184.
		int rowTop = this.headerHeight + this.selectedIndex * this.rowHeight;
		boolean outOfView;
		if (rowTop > GameBoard.listHeight + this.scrollBox.offset - this.rowHeight
			|| rowTop - this.headerHeight < this.scrollBox.offset) {
			outOfView = true;
		} else {
			outOfView = false;
		}

		if (outOfView) {
			this.scrollBox.scrollTo(this.selectedIndex * this.rowHeight);
		}

		this.selectedItem = (Item)this.shopItems.get(this.selectedIndex);
		if (this.selectedIndex >= 0) {
			this.releaseRefs(this.buildActions());
		}
	}

	/**
	 * Resets the soft keys and buttons; a null list leaves none. If there are more actions than
	 * GameBoard.debugMode, only rightButtons is shown: laid out as a single button with a pointer,
	 * or as the center key without one. Otherwise each action is laid out by index, or the first
	 * three become the left, center and right keys.
	 */
	public final void releaseRefs(ObjectList actions) {
		this.leftButton = null;
		this.centerButton = null;
		this.actionButtons.clear();
		if (actions != null) {
			if (actions.size() > GameBoard.debugMode) {
				if (GameScreen.pointerSupported) {
					this.rightButtons = GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, this.rightButtons, 1, GameBoard.debugMode, 1);
					this.actionButtons.add(this.rightButtons);
				} else {
					this.centerButton = this.rightButtons;
				}
			} else {
				// actionButtons takes the passed list itself, so the clear() in the next call
				// empties that same list.
				this.actionButtons = actions;

				for(int index = 0; index < this.actionButtons.size(); ++index) {
					MenuItem button;
					if ((button = (MenuItem)actions.get(index)) != null) {
						if (GameScreen.pointerSupported) {
							GameBoard.layoutButton(GameBoard.panelX, GameBoard.panelY, GameBoard.panelWidth, GameBoard.panelHeight, GameBoard.popupWidth, button, index, GameBoard.debugMode, this.actionButtons.size());
						} else {
							if (index == 0) {
								this.leftButton = button;
							}

							if (index == 1) {
								this.centerButton = button;
							}

							if (index == 2) {
								this.rightButton = button;
							}
						}
					}
				}

			}
		}
	}

	/**
	 * A pet player gets only inspect. When tick matches shopKind, the action list gets: sell if
	 * there are items, the selected item's sub-items as one entry, use if coins are positive, and
	 * chat. Otherwise the list is replaced by the selected item's own sub-item list. The
	 * scroller's pendingOffset is reset whenever a screen is active.
	 */
	private ObjectList buildActions() {
		ObjectList actions = new ObjectList();
		if (GameScreen.currentScreen != null) {
			if (GameScreen4.myPlayer != null) {
				if (GameScreen4.myPlayer.isPet) {
					actions.add(actionInspect);
				} else {
					Item item;
					if ((item = (Item)this.shopItems.get(this.selectedIndex)) != null) {
						this.selectedItem = item;
					} else {
						this.selectedItem = null;
					}

					if (this.tick == GameScreen4.myPlayer.shopKind) {
						if (this.shopItems.size() > 0) {
							actions.add(actionSell);
						}

						if (this.selectedItem != null) {
							this.scrollTo(this.selectedItem.listHeight, 2);
							actions.add(this.selectedItem.getSubItems(this.mode));
						}

						if (PlayerCharacter.coinCount > 0) {
							actions.add(actionUse);
						}

						actions.add(actionChat);
					} else if (this.selectedItem != null) {
						this.scrollTo(this.selectedItem.listHeight, 2);
						actions = this.selectedItem.getSubItemsOf(this.mode);
					}
				}
			}

			this.scroller.pendingOffset = 0;
		}

		return actions;
	}

	@Override
	public final void handleDrag() {
		// A touch in the top strip of height Config.clickHeight drives the scroll box.
		if (GameScreen.isPointInRect(GameBoard.listX, 0, GameBoard.listWidth, Config.clickHeight, 0)) {
			this.scrollBox.handleInput();
		}

		if (GameScreen.hitTestSlotZero(GameBoard.listX, GameBoard.listY + this.headerHeight, GameBoard.listWidth, GameBoard.listHeight, 0)) {
			// Maps touch y to a content row. For example, 50 px below the header with offset 0
			// gives 50 / 23 = row 2. A valid row also gives the list key focus.
			int row = (GameScreen.touchY[0] - GameBoard.listY - this.headerHeight + this.scrollBox.offset) / this.rowHeight;
			int count = this.shopItems.size();
			if (row >= 0 && row < count) {
				if (row != this.selectedIndex) {
					this.selectedIndex = row;
				}

				if (!GameScreen3.isStateForCurrent((byte)1)) {
					GameScreen3.setStateForCurrent((byte)1);
				}

				this.selectItem(false);
			}
		}

		if (this.actionButtons != null) {
			for(int index = 0; index < this.actionButtons.size(); ++index) {
				MenuItem button;
				if ((button = (MenuItem)this.actionButtons.get(index)) != null) {
					button.checkClick();
				}
			}
		}

		super.handleDrag();
	}

	/**
	 * After scrolling the detail view, the position is clamped to a point right of the icon
	 * column, level with the selected cell.
	 */
	public final void onStart() {
		super.onStart();
		if (this.selectedItem != null) {
			this.scrollTo(this.selectedItem.listHeight, 2);
		}

		int x = GameBoard.listX + GameBoard.cellGap + this.iconSize;
		int y = GameBoard.listY + GameBoard.cellGap + this.selectedIndex * (this.iconSize + GameBoard.cellGap);
		this.clampPosition(x + GameBoard.rowPadding + GameBoard.rowPadding / 2, y + GameImage.scaledHeightOf(HudRenderer.tileIcon.image) - 5 + GameImage.scaledWidthOf(HudRenderer.iconImages[4].image) + this.iconSize / 2);
	}

	/**
	 * Creates the actions bound to this panel, with ids that match the onMove cases. A shop that
	 * does not match shopKind gets only close (6); a matching one gets buy 2, sell 3, inspect 4,
	 * use 5 and chat 7.
	 */
	public final void getInstance() {
		if (GameScreen4.myPlayer != null) {
			if (this.tick != GameScreen4.myPlayer.shopKind) {
				actionClose = new MenuItem(Constants.closeLabel, 6, this);
				return;
			}

			actionBuy = new MenuItem(Constants.buyLabel, 2, this);
			actionSell = new MenuItem(Constants.sellLabel, 3, this);
			actionInspect = new MenuItem(Constants.inspectLabel, 4, this);
			actionUse = new MenuItem(Constants.useLabel, 5, this);
			actionChat = new MenuItem(Constants.nameLabel, 7, this);
		}

	}

	/**
	 * Each command that passes its own check sends one request or opens one view, and then falls
	 * through to super.onMove. Case 1 shows the action list; 2 requests item info; 5 requires
	 * coins; 6 sends the shop id with the item.
	 */
	public final void onMove(int command, int arg) {
		switch(command) {
		case 1: {
			ObjectList actions;
			if ((actions = this.buildActions()) != null) {
				GameScreen.backupView.show(actions, 2, Constants.shopTitle, true);
			}
			break;
		}
		case 2:
			if (this.selectedItem == null) {
				return;
			}

			Network.getInstance().sendItemInfo(this.selectedItem.kind, this.selectedItem.itemId);
			break;
		case 3: {
			// Returns only when the list is empty and the player is a pet. An empty list for a
			// non-pet starts the tutorial instead of sending.
			if (this.shopItems.size() <= 0 && GameScreen4.myPlayer.isPet) {
				return;
			}

			PlayerCharacter player = null;
			if (GameScreen.currentScreen == GameScreen.gameMenu && GameScreen4.myPlayer != null) {
				player = GameScreen4.myPlayer;
			}

			boolean sendTarget = true;
			if (this.shopItems.size() > 0) {
				ObjectList nearby = GameScreen4.myPlayer.findInRange(32);

				for(int index = 0; index < nearby.size(); ++index) {
					Character other;
					// The first nearby character within 10 px vertically that has an icon or is a
					// pet gets a random bubble text, and then nothing is sent.
					if ((other = (Character)nearby.get(index)) != null && (other.iconId != -1 || other.isPet) && MathUtil.abs(other.posY - GameScreen4.myPlayer.posY) <= 10) {
						GameBoard.leftButtons.reset();
						other.bubbleText = Constants.bubbleTexts[MathUtil.randomIndex(Constants.bubbleTexts.length)];
						sendTarget = false;
						break;
					}
				}
			} else {
				GameScreen.tutorialHandler.start(Constants.tutorialText, player, false);
				sendTarget = false;
			}

			if (sendTarget) {
				Network.getInstance().sendTarget(GameScreen4.myPlayer.chatText);
			}
			break;
		}
		case 4:
			if (GameScreen4.myPlayer.isPet) {
				Network.getInstance().sendClose();
			}
			break;
		case 5:
			if (PlayerCharacter.coinCount <= 0) {
				return;
			}

			Network.getInstance().sendBuyAll();
			break;
		case 6:
			if (this.selectedItem == null) {
				return;
			}

			Network.getInstance().sendItemAction(this.tick, this.selectedItem.kind, this.selectedItem.itemId);
			break;
		case 7: {
			MenuItem popupItem = new MenuItem(MenuDefs.popupDef.label, MenuDefs.popupDef.width);
			GameScreen.subDialog = GameScreen.createPopup(Constants.popupTitle, popupItem, false, Constants.nameLabel, 50);
			break;
		}
		default:
			break;
		}

		super.onMove(command, arg);
	}

	public static void cinitclone() {
	}

	/**
	 * After this runs, getInstance must be called again before buildActions can supply real action
	 * items.
	 */
	public static void clears() {
		actionBuy = null;
		actionSell = null;
		actionInspect = null;
		actionUse = null;
		actionClose = null;
		actionChat = null;
	}
}

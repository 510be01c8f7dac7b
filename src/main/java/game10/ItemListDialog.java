/*
 * Shows a modal grid of items, sized to fit its contents and the screen, with a vertical scroll
 * bar when the rows do not fit. setItems computes the columns, size, centred position and button
 * layout, and setPaging decides whether the extra page button exists. draw paints entries before
 * selectedIndex as used, blinks the selected cell and draws every item on top. Button presses
 * close the overlay or send a daily gift request with code 2 or 3, and the extra button opens a
 * page dialog whose item sends the code-3 request. The item list is static, so it is shared by
 * every instance and replaced by each setItems call.
 */
package game10;

import game10.com.team.sttt.ScreenMetrics;

public final class ItemListDialog extends MainScreen {
	
	private int x;
	private int y;
	private int width;
	private int height;
	private int cellSize;
	private int columns;
	private int padding;
	private int selectedIndex;
	private int currentPage;
	private int totalPages;
	/**
	 * Static and shared by every dialog; the constructor and setItems overwrite it.
	 */
	public static ObjectList items;
	/**
	 * Non-null only when the content is taller than the space the screen allows.
	 */
	private ScrollBar scrollPopup;
	private MenuItem okButton;
	private MenuItem cancelButton;
	private MenuItem extraButton;
	public boolean hideCancel;
	private boolean hasExtraButton;

	static {
		Static.regClass(23);
		cinitclone();
	}
	
	/**
	 * Starts with an empty grid and the first cell selected. setItems lays out the buttons, so the
	 * defaults above must be set before it runs.
	 */
	public ItemListDialog() {
		this.hideCancel = false;
		this.hasExtraButton = false;
		this.okButton = new MenuItem(Strings.labelOk, -1, this);
		this.cancelButton = new MenuItem(Strings.labelCancel, 0, this);
		this.cellSize = 40;
		this.padding = 3;
		this.width = ScreenMetrics.halfWidth;
		this.height = ScreenMetrics.halfHeight;
		this.x = ScreenMetrics.halfWidth - this.width / 2;
		this.y = ScreenMetrics.halfHeight - this.height / 2;
		this.title = Strings.dialogTitle;
		this.columns = 4;
		ItemListDialog.items = new ObjectList();
		this.setItems(ItemListDialog.items, false, 0, 0);
		this.setSelection(false, 0);
	}
	
	public final void setSelection(final boolean hideCancel, final int selectedIndex) {
		this.hideCancel = hideCancel;
		this.selectedIndex = selectedIndex;
	}
	
	/**
	 * In key mode, ok, cancel and the optional extra button go to the right, centre and left soft
	 * keys. In touch mode they are placed under the frame, and ok is then moved to a hidden icon
	 * at the top-right corner. Any exception is swallowed.
	 */
	public final void setPaging(final boolean hasExtraButton, final int currentPage, final int totalPages) {
		try {
			this.hasExtraButton = hasExtraButton;
			this.currentPage = currentPage;
			this.totalPages = totalPages;
			if (this.hasExtraButton) {
				this.extraButton = new MenuItem(Strings.labelExtra, 1, this);
			}
			else {
				this.extraButton = null;
			}
			if (!GameCanvas.softKeyMode) {
				this.rightButton = this.okButton;
				this.centerButton = this.cancelButton;
				if (this.extraButton != null) {
					this.leftButton = this.extraButton;
				}
				else {
					this.leftButton = null;
				}
			}
			else {
				if (this.extraButton != null) {
					this.extraButton.configure(this.x, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.extraButton.text);
					this.cancelButton.configure(this.x + this.width - MenuItem.defaultWidth, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.cancelButton.text);
					this.okButton.configure(this.x + this.width - MenuItem.defaultWidth, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.okButton.text);
				}
				else {
					this.cancelButton.configure(this.x + this.width / 2 - MenuItem.defaultWidth / 2, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.cancelButton.text);
					this.okButton.configure(this.x + this.width - MenuItem.defaultWidth, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.okButton.text);
				}
				final int xinit = this.x + this.width - GameHudScreen.mainIcon.width - 5;
				final int yinit = this.y + 5;
				this.okButton.initWithIcon(xinit, yinit, "", GameHudScreen.mainIcon, 2, 0);
				this.okButton.setVisible(false);
				this.okButton.setInlineDraw(false);
				this.okButton.style = 1;
			}
		}
		catch (final Exception ex) {}
	}
	
	/**
	 * A null list returns before anything changes, so the old items and layout stay in place.
	 */
	public final void setItems(final ObjectList itemList, final boolean hasExtra, final int currentPage, final int totalPages) {
		if (itemList == null) {
			return;
		}
		// setPaging places the buttons using the old position; the layout after recentring below
		// repeats that placement with the final x and y.
		this.setPaging(hasExtra, currentPage, totalPages);
		ItemListDialog.items = itemList;
		this.columns = 4;
		// With 4 columns, a 40 cell and padding 3, the width is 4 * 43 + 8 - 3 = 177. Nine items
		// need 9 / 4 = 2 rows plus one for the remainder, so 3 rows.
		this.width = this.columns * (this.cellSize + this.padding) + 8 - this.padding;
		int rows = ItemListDialog.items.size() / this.columns + (ItemListDialog.items.size() % this.columns > 0 ? 1 : 0);
		this.height = 20 + this.padding + rows * (this.cellSize + this.padding + Fonts.normal.getHeight()) + 2;
		// Fewer columns when the grid is wider than the screen
		if (this.width > ScreenMetrics.screenWidth) {
			this.width = ScreenMetrics.screenWidth;
			// The column count is the inverse of the width formula: a 160-wide screen gives (160 +
			// 3 - 8) / 43 = 3 columns, and the rows are recounted for that column count.
			this.columns = (this.width + this.padding - 8) / (this.cellSize + this.padding);
			rows = ItemListDialog.items.size() / this.columns + (ItemListDialog.items.size() % this.columns > 0 ? 1 : 0);
			this.height = 20 + this.padding + rows * (this.cellSize + this.padding + Fonts.normal.getHeight()) + 2;
		}
		// Too tall: clip the height and scroll the remainder
		if (this.height > ScreenMetrics.screenHeight - 2 * (MenuItem.defaultHeight + 3)) {
			this.height = ScreenMetrics.screenHeight - 2 * (MenuItem.defaultHeight + 3);
			// The scroll range is the full content height plus the title band and 5, minus the
			// clipped height, so scrolling to the end shows the last row.
			final int scrollMax = rows * (this.cellSize + this.padding + Fonts.normal.getHeight()) - this.height + (20 + this.padding) + 5;
			// The scroll bar is built from the re-centred position computed from the final width
			// and height.
			this.scrollPopup = new ScrollBar(ScreenMetrics.halfWidth - this.width / 2, ScreenMetrics.halfHeight - this.height / 2, this.width, this.height - (20 + this.padding), 0, 0, scrollMax, true);
		}
		else {
			this.scrollPopup = null;
		}
		this.x = ScreenMetrics.halfWidth - this.width / 2;
		this.y = ScreenMetrics.halfHeight - this.height / 2;
		if (!GameCanvas.softKeyMode) {
			this.rightButton = this.okButton;
			this.centerButton = this.cancelButton;
			if (this.extraButton != null) {
				this.leftButton = this.extraButton;
			}
			else {
				this.leftButton = null;
			}
		}
		else {
			if (this.extraButton != null) {
				this.extraButton.configure(this.x, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.extraButton.text);
				this.okButton.configure(this.x + this.width - MenuItem.defaultWidth, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.okButton.text);
				this.cancelButton.configure(this.x + this.width - MenuItem.defaultWidth, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.cancelButton.text);
			}
			else {
				this.cancelButton.configure(this.x + this.width / 2 - MenuItem.defaultWidth / 2, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.cancelButton.text);
				this.okButton.configure(this.x + this.width - MenuItem.defaultWidth, this.y + this.height, MenuItem.defaultWidth, MenuItem.defaultHeight, this.okButton.text);
			}
			final int xinit = this.x + this.width - GameHudScreen.mainIcon.width - 5;
			final int yinit = this.y + 5;
			this.okButton.initWithIcon(xinit, yinit, "", GameHudScreen.mainIcon, 2, 0);
			this.okButton.setVisible(false);
			this.okButton.setInlineDraw(false);
			this.okButton.style = 1;
		}
	}
	
	public final void update() {
		GameCanvas.overlay.update();
		super.update();
		if (this.scrollPopup != null) {
			this.scrollPopup.updatePosition();
		}
		if (GameCanvas.softKeyMode) {
			// Clicks are polled only for the buttons that draw shows, so a hidden cancel cannot be
			// pressed.
			if (!this.hideCancel) {
				this.cancelButton.handleClick();
			}
			if (this.extraButton != null) {
				this.extraButton.handleClick();
			}
			this.okButton.handleClick();
		}
		else if (this.hideCancel) {
			// Clearing the centre key every frame keeps cancel hidden even after setPaging puts it
			// back.
			this.centerButton = null;
		}
	}
	
	public final void updateButtons() {
		super.updateButtons();
		// The scroll bar is ticked only while the dialog's column of the screen is visible.
		if (this.scrollPopup != null && GameCanvas.isRegionVisible(this.x, 0, this.width, ScreenMetrics.screenHeight, 0)) {
			this.scrollPopup.tick();
		}
	}
	
	public final void draw(final ScaledGraphics graphics) {
		GameCanvas.overlay.draw(graphics);
		super.draw(graphics);
		UiPainter.drawFrame(graphics, this.x, this.y, this.width, this.height, true);
		graphics.setColor(-805042);
		graphics.fillRoundRect(this.x + 15, this.y + 5, this.width - 30, 16, 4, 4);
		Fonts.normal.drawText(graphics, this.title, this.x + this.width / 2, this.y + 8, 2);
		// Item drawing is clipped to the body under the title band, so scrolled rows never cover
		// the title.
		graphics.setClip(this.x, this.y + 20 + this.padding, this.width, this.height - 30);
		if (this.scrollPopup != null) {
			// The scroll offset shifts the whole grid, and the matching translate after the loop
			// undoes it before the HUD and buttons are drawn.
			graphics.translate(0, -this.scrollPopup.scrollOffset);
		}
		for (int i = 0; i < ItemListDialog.items.size(); ++i) {
			final Item item;
			if ((item = (Item)ItemListDialog.items.get(i)) != null) {
				int baseX;
				// The grid is centred in the frame: with width 177 and 4 columns the left margin
				// is (177 - 172) / 2 + 2 = 4.
				final int xpos = (baseX = this.x + (this.width - this.columns * (this.cellSize + this.padding)) / 2 + 2) + i % this.columns * (this.cellSize + this.padding);
				int baseY;
				// Each row is a cell plus padding plus one text line tall, matching the row height
				// used in setItems; the number label sits 2 pixels above the row start.
				final int ypos = (baseY = this.y + 20 + this.padding + i / this.columns * (this.cellSize + this.padding + Fonts.normal.getHeight())) - 2;
				Fonts.normal.drawText(graphics, new StringBuffer(String.valueOf(Strings.labelItemNumber)).append(" ").append(i + 1).toString(), xpos + this.cellSize / 2, ypos, 2);
				final int yOffset = baseY + Fonts.normal.getHeight() - 1;
				// Cells before the selection have one fill colour, and the selected cell
				// alternates between two colours, using the first for 12 of every 20 frames.
				if (i < this.selectedIndex) {
					graphics.setColor(-8041424);
					graphics.fillRectScaled(xpos, yOffset, this.cellSize, this.cellSize);
				}
				else if (i == this.selectedIndex) {
					if (!this.hideCancel) {
						graphics.setColor(-2436002);
						graphics.fillRectScaled(xpos, yOffset, this.cellSize, this.cellSize);
						if (GameCanvas.frameCounter % 20 < 12) {
							graphics.setColor(-10144485);
						}
						else {
							graphics.setColor(-6924746);
						}
						graphics.fillRectScaled(xpos + 1, yOffset + 1, this.cellSize - 2, this.cellSize - 2);
					}
					else {
						graphics.setColor(-6924746);
						graphics.fillRectScaled(xpos, yOffset, this.cellSize, this.cellSize);
					}
				}
				else {
					graphics.setColor(-6924746);
					graphics.fillRectScaled(xpos, yOffset, this.cellSize, this.cellSize);
				}
				item.drawItem(graphics, xpos, yOffset, this.cellSize, true, true);
				boolean isUsed = false;
				// Earlier cells get the tiled overlay, except that with the extra button shown a
				// cell with non-zero luck stays clear.
				if (i < this.selectedIndex && (!this.hasExtraButton || item.luck == 0)) {
					isUsed = true;
				}
				if (isUsed) {
					UiPainter.fillTiled(graphics, xpos, yOffset, this.cellSize, this.cellSize);
				}
			}
		}
		if (this.scrollPopup != null) {
			graphics.translate(0, this.scrollPopup.scrollOffset);
		}
		graphics.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		GameCanvas.renderHud(graphics);
		if (GameCanvas.softKeyMode) {
			if (!this.hideCancel) {
				this.cancelButton.update(graphics, this.cancelButton.offsetX, this.cancelButton.offsetY);
			}
			if (this.extraButton != null) {
				this.extraButton.update(graphics, this.extraButton.offsetX, this.extraButton.offsetY);
			}
			this.okButton.update(graphics, this.okButton.offsetX, this.okButton.offsetY);
		}
	}
	
	/**
	 * Button ids: -1 is ok, 0 cancel, 1 the extra page button, and 2 the item inside the page
	 * dialog that case 1 opens.
	 */
	public final void onPress(final int button, final int param) {
		super.onPress(button, param);
		switch (button) {
			case -1: {
				GameCanvas.overlay.close();
				return;
			}
			case 1: {
				final ObjectList extraItems = new ObjectList("login check");
				extraItems.add(new MenuItem(Strings.labelLoginCheck, 2, this));
				// The dialog title shows the page position, such as page 2/5, followed by the
				// pages label.
				final StringBuffer sb = new StringBuffer(String.valueOf(Strings.labelPage)).append(" ").append(this.currentPage).append("/").append(this.totalPages).append(" ").append(Strings.labelPages);
				GameCanvas.openDialog(sb.toString(), extraItems, true, false);
				return;
            }
            case 0: {
            	CommandSender.getInstance().sendDailyGift((byte)2);
            	GameCanvas.showMessage(Strings.labelClose, false);
                return;
            }
            case 2: {
            	CommandSender.getInstance().sendDailyGift((byte)3);
            	GameCanvas.showMessage(Strings.labelClose, false);
            	break;
            }
            default: {
            	break;
            }
		}
	}
	
	public static void clears() {
		ItemListDialog.items = null;
	}
	
	public static void cinitclone() {
		// Runs from the static initializer so items is never null before the first constructor.
		ItemListDialog.items = new ObjectList();
	}
}

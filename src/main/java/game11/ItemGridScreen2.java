/*
 * Shows a grid of items built from Strings.itemTable, each cell drawn with a sprite, icon text and
 * a label, and lets the player pick a cell with direction keys or the pointer. The constructor
 * fills the shared item list, sizes and centres the panel around the grid, and sets up the
 * buttons. update, updateKeys, updatePointer and paint then read the columns, rowCount,
 * selectedIndex and optional scrollBar it leaves behind. Confirm and cancel raise events -1 and 0,
 * which perform turns into showing the global logic screen or a close message.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class ItemGridScreen2 extends GameScreen3 {
	private ScrollBar scrollBar;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int cellSize;
	private int columns;
	private int rowCount;
	private int cellGap;
	/**
	 * Shared by every instance: each constructor replaces it, cinitclone recreates it empty and
	 * clears leaves it null until one of those runs again.
	 */
	private static ObjectList items;
	private MenuItem confirmButton = new MenuItem(Strings.confirmLabel, -1, this);
	private MenuItem cancelButton = new MenuItem(Strings.cancelLabel, 0, this);
	/**
	 * Index into items of the highlighted cell; updateKeys keeps it within 0 to size-1, which is
	 * -1 for an empty list.
	 */
	private int selectedIndex;

	static {
		Static.regClass(12);
		cinitclone();
	}

	public static void cinitclone() {
		items = new ObjectList();
	}

	public ItemGridScreen2() {
		this.cellSize = 40;
		this.cellGap = 3;
		this.panelWidth = GameCanvas.centerX;
		this.panelHeight = GameCanvas.centerY;
		this.panelX = GameCanvas.centerX - this.panelWidth / 2;
		this.panelY = GameCanvas.centerY - this.panelHeight / 2;
		title = Strings.title;
		items = new ObjectList();
		for (int i = 0; i < Strings.itemTable.length; i++) {
			Particle item = new Particle();
			item.iconName = Strings.itemTable[i][0];
			item.labelText = Strings.itemTable[i][1];
			items.add(item);
		}
		this.columns = 3;
		// Ceiling division: 7 items in 3 columns give 2 full rows plus one partial row, so 3; the
		// next line keeps at least one row for an empty table.
		this.rowCount = items.size() % this.columns == 0 ? items.size() / this.columns : items.size() / this.columns + 1;
		this.rowCount = this.rowCount < 1 ? 1 : this.rowCount;
		ObjectList item = items;
		ItemGridScreen2 obj = this;
		if (item != null) {
			items = item;
			// size the panel to the grid; scroll when it is taller than the screen
			obj.panelWidth = obj.columns * (obj.cellSize + obj.cellGap) + 10 - obj.cellGap;
			int rows = items.size() / obj.columns + (items.size() % obj.columns > 0 ? 1 : 0);
			// Title strip of 20, one gap, the rows and 2 pixels below: 3 rows give 20+3+129+2 =
			// 154.
			obj.panelHeight = 20 + obj.cellGap + rows * (obj.cellSize + obj.cellGap) + 2;
			if (obj.panelWidth > GameCanvas.screenWidth) {
				obj.panelWidth = GameCanvas.screenWidth;
				// When clamped to the screen, columns become as many 43-pixel cells as fit after
				// the margins, and rows and rowCount are redone for that count.
				obj.columns = (obj.panelWidth + obj.cellGap - 8) / (obj.cellSize + obj.cellGap);
				rows = items.size() / obj.columns + (items.size() % obj.columns > 0 ? 1 : 0);
				obj.rowCount = rows < 1 ? 1 : rows;
				obj.panelHeight = 20 + obj.cellGap + rows * (obj.cellSize + obj.cellGap) + 2;
			}
			// Leaves room for a button row under the panel. Past that limit the panel takes the
			// full screen height (less a button row above and below with pointer input) and a
			// scroll bar is created, so scrollBar stays null for short grids.
			if (obj.panelHeight > GameCanvas.screenHeight - (MenuItem.defaultHeight + 3)) {
				obj.panelHeight = GameScreen2.hasPointerEvents ? GameCanvas.screenHeight - 2 * (MenuItem.defaultHeight + 3) : GameCanvas.screenHeight;
				// Content height beyond the visible grid area: 10 rows in a 200-pixel panel give
				// 430-200+23 = 253 pixels of scroll.
				int maxScroll = rows * (obj.cellSize + obj.cellGap) - obj.panelHeight + (20 + obj.cellGap);
				obj.scrollBar = new ScrollBar(obj.panelX, obj.panelY, obj.panelWidth, obj.panelHeight - (20 + obj.cellGap), 0, 0, maxScroll, true);
			}
			// Centring is done only after the final width and height are known.
			obj.panelX = GameCanvas.centerX - obj.panelWidth / 2;
			obj.panelY = GameCanvas.centerY - obj.panelHeight / 2;
			// Without pointer input the buttons are handed to the base class as bottomButton and
			// actionButton; with it this screen positions, updates and draws them itself.
			if (!GameScreen2.hasPointerEvents) {
				obj.bottomButton = obj.confirmButton;
				obj.actionButton = obj.cancelButton;
			} else {
				obj.cancelButton.initTextButton(
					obj.panelX + obj.panelWidth / 2 - MenuItem.defaultWidth / 2,
					obj.panelY + obj.panelHeight,
					MenuItem.defaultWidth,
					MenuItem.defaultHeight,
					obj.cancelButton.label
				);
				obj.confirmButton.initTextButton(
					obj.panelX + obj.panelWidth - MenuItem.defaultWidth,
					obj.panelY + obj.panelHeight,
					MenuItem.defaultWidth,
					MenuItem.defaultHeight,
					obj.confirmButton.label
				);
				int spriteX = obj.panelX + obj.panelWidth - Images.cursorImage.width - 5;
				int spriteY = obj.panelY + 5;
				// confirmButton is then set up again as a cursor-image link in the panel's
				// top-right corner, 5 pixels in, replacing the text-button layout just given to
				// it.
				obj.confirmButton.initLinkButton(spriteX, spriteY, "", Images.cursorImage, 2, 0);
				obj.confirmButton.setShowText(false);
				obj.confirmButton.setIconMode(false);
				obj.confirmButton.alignment = 1;
			}
		}
		this.selectedIndex = 0;
	}

	public final void show() {
		super.show();
	}

	public final void update() {
		GameScreen2.globalLogic.tick();
		super.update();
		if (this.scrollBar != null) {
			// Inertia runs only when a scroll bar exists, that is when the grid is taller than the
			// screen allows.
			this.scrollBar.applyInertia();
		}
	}

	public final void updateKeys() {
		super.updateKeys();
		// Row and column are taken before any move, so each call steps at most one cell;
		// directions 2 and 0 move within a row, 1 and 3 across rows.
		int col = this.selectedIndex % this.columns;
		int row = this.selectedIndex / this.columns;
		if (GameScreen2.isDirectionPressed(2)) {
			if (col > 0) {
				this.selectedIndex--;
			}
			GameScreen2.releaseDirection(2);
		} else if (GameScreen2.isDirectionPressed(0)) {
			if (col < this.columns - 1) {
				this.selectedIndex++;
			}
			GameScreen2.releaseDirection(0);
		} else if (GameScreen2.isDirectionPressed(1)) {
			if (row > 0) {
				this.selectedIndex -= this.columns;
			}
			GameScreen2.releaseDirection(1);
		} else if (GameScreen2.isDirectionPressed(3)) {
			// -1 arises only from an empty list; down resets it to 0, though the clamps below
			// bring it back to -1.
			if (this.selectedIndex == -1) {
				this.selectedIndex = 0;
			} else if (row < this.rowCount - 1) {
				this.selectedIndex += this.columns;
			}
			GameScreen2.releaseDirection(3);
		}
		// The clamps catch moves past the last item: with 7 items in 3 columns, down from index 5
		// gives 8, cut back to 6.
		if (this.selectedIndex < 0) {
			this.selectedIndex = 0;
		}
		if (this.selectedIndex > items.size() - 1) {
			this.selectedIndex = items.size() - 1;
		}
	}

	public final void updatePointer() {
		super.updatePointer();
		int scrollOffset = 0;
		if (GameScreen2.hasPointerEvents) {
			if (GameScreen2.activeDialog == null) {
				this.cancelButton.update();
			}
			this.confirmButton.update();
		} else {
			this.actionButton = this.cancelButton;
		}
		if (this.scrollBar != null) {
			// The scroll position shifts the pointer's y into content coordinates, so hits match
			// the translated drawing in paint.
			scrollOffset = this.scrollBar.curPos;
			if (GameScreen2.checkPointerRect(this.panelX, 0, this.panelWidth, GameCanvas.screenHeight, 0)) {
				this.scrollBar.updateHorizontal();
			}
		}
		if (GameScreen2.isPointerInFirstRect(this.panelX + 5, this.panelY + 20 + this.cellGap, this.panelWidth - 10, this.panelHeight - 28, 0)) {
			// Column plus row times columns: with no scroll, a touch 50 pixels right and 10 down
			// from the grid's corner gives 50/43 = 1 and 10/43 = 0, so index 1.
			int index = (GameScreen2.pointerX[0] - (this.panelX + 5)) / (this.cellSize + this.cellGap) + 
					(GameScreen2.pointerY[0] - (this.panelY + 20 + this.cellGap) + scrollOffset) / 
					(this.cellSize + this.cellGap) * this.columns;
			int count = items.size();
			if (index >= 0 && index < count && index != this.selectedIndex) {
				this.selectedIndex = index;
			}
		}
	}

	public final void paint(ScaledGraphics g) {
		GameScreen2.globalLogic.renderHud(g);
		super.paint(g);
		HudPanels.drawDecoratedFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, true);
		g.setColor(-805042);
		g.fillRoundRect(this.panelX + 15, this.panelY + 5, this.panelWidth - 30, 16, 4, 4);
		TextRenderer.titleFont.drawString(g, title, this.panelX + this.panelWidth / 2, this.panelY + 8, 2);
		g.setClipRect(this.panelX + 5, this.panelY + 20 + this.cellGap, this.panelWidth - 10, this.panelHeight - 28);
		if (this.scrollBar != null) {
			g.translate(0, -this.scrollBar.curPos);
		}
		for (int i = 0; i < items.size(); i++) {
			Particle item = (Particle)items.get(i);
			if (item != null) {
				// Left edge that centres the columns in the panel; for the unclamped 136-pixel
				// width this is panelX+3+2 = panelX+5, the origin updatePointer uses.
				int x = this.panelX + (this.panelWidth - this.columns * (this.cellSize + this.cellGap)) / 2 + 2;
				int cellX = x + i % this.columns * (this.cellSize + this.cellGap);
				int cellY = this.panelY + 20 + this.cellGap + i / this.columns * (this.cellSize + this.cellGap);
				g.setColor(-8041424);
				g.fillRoundRect(cellX, cellY, this.cellSize, this.cellSize, 4, 4);
				// Sprite width plus text width plus a 1-pixel gap, so the sprite and its text are
				// centred together in the cell.
				int iconW = HudPanels.smallEdgeSprite.width + TextRenderer.iconFont.stringWidth(item.iconName) + 1;
				int iconX = cellX + this.cellSize / 2 - iconW / 2;
				int iconY = cellY + 5;
				int labelX = cellX + this.cellSize / 2 + 2;
				int labelY = cellY + this.cellSize - 9;
				// The selected cell gets an outer fill, then an inner fill whose colour switches:
				// frames 0 to 11 of every 20 use the first colour, 12 to 19 the second.
				if (this.selectedIndex == i) {
					g.setColor(-2436002);
					g.fillRoundRect(cellX, cellY, this.cellSize, this.cellSize, 4, 4);
					// blinking highlight on the selected cell
					if (GameScreen2.frameCounter % 20 < 12) {
						g.setColor(-10144485);
					} else {
						g.setColor(-6924746);
					}
					g.fillRoundRect(cellX + 1, cellY + 1, this.cellSize - 2, this.cellSize - 2, 4, 4);
				}
				g.setColor(-5281755);
				g.fillRoundRect(cellX + 1, labelY - 1, this.cellSize - 2, 9, 4, 4);
				HudPanels.smallEdgeSprite.draw(1, iconX, iconY, 0, g);
				TextRenderer.iconFont.drawString(g, item.iconName, iconX + HudPanels.smallEdgeSprite.width + 1, iconY + 1, 0);
				TextRenderer.labelFont.drawString(g, item.labelText, labelX, labelY, 2);
			}
		}
		// Called before the buttons, which lie outside the grid clip set above.
		GameScreen2.clipScreen(g);
		if (GameScreen2.hasPointerEvents) {
			// The cancel button is neither updated nor drawn while a dialog is active, matching
			// updatePointer.
			if (GameScreen2.activeDialog == null) {
				this.cancelButton.render(g, this.cancelButton.offsetX, this.cancelButton.offsetY);
			}
			this.confirmButton.render(g, this.confirmButton.offsetX, this.confirmButton.offsetY);
		}
	}

	/**
	 * Event -1 comes from confirmButton and 0 from cancelButton, as passed to their constructors.
	 */
	public final void perform(int event, int level) {
		super.perform(event, level);
		switch (event) {
			case -1:
				GameScreen2.globalLogic.show();
				break;
			case 0:
				GameScreen2.showMessage(Strings.closeLabel, false);
		}
	}

	public static void clears() {
		items = null;
	}
}

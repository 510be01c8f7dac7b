/*
 * Lays out and draws a tabbed grid panel with a detail pane beside it, and runs the timers that
 * slowly scroll text which is too large for that pane. The constructor writes the shared static
 * geometry from the screen size, so the most recently built instance sets it for every instance
 * and for the static drawers. drawList draws the grid and the tab column, and drawDetail or
 * drawSlotDetail draws the pane. checkOverflow and tickScroll move text offsets a step per call,
 * and resetCounters sets them back and rearms their delay. tickIdle opens a closed pane after
 * idleLimit ticks, and clears and cinitclone restore the static state.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public class ListMenu extends Sidebar {

	public byte spare;
	/**
	 * Icon row for this tab: values below 10 pick a row of images[5], and 10 or more pick row
	 * itemIcon - 10 of images[16].
	 */
	public byte itemIcon = 0;
	public int lastIndex = -1;
	/**
	 * Copied into the static title when drawList draws this entry as the selected tab.
	 */
	public String label = "";

	/**
	 * Created lazily by getInstance and dropped by clears; building it runs the constructor, which
	 * rewrites all layout statics.
	 */
	private static ListMenu instance = null;
	/**
	 * The panel and content geometry below is static and written only by the constructor and
	 * clampPosition, so every instance shares one layout.
	 */
	public static int panelX = 0;
	public static int panelY = 0;
	public static int panelWidth = 0;
	public static int panelHeight = 0;
	public static int contentX = 0;
	public static int contentY = 0;
	public static int contentWidth = 0;
	public static int contentHeight = 0;
	public static int extraHeight = 0;
	public static int innerX = 0;
	public static int innerY = 0;
	public static int innerWidth = 0;
	public static int innerHeight = 0;
	public static int shadowSize = 0;
	/**
	 * Width of the tab strip left of the panel; the constructor clamps it to 20..32.
	 */
	public static int labelWidth;
	public int unusedInt;
	public MenuItem closeButton;
	public static MenuItem actionButton = null;
	public static byte cellCountX = 0;
	public static byte cellCountY = 0;
	public static byte cellSpacing = 0;
	/**
	 * Gates detail drawing, auto-scrolling and checkOverflow; it is false only after resetState in
	 * non-compact mode, until tickIdle reopens it.
	 */
	private boolean opened = true;
	/**
	 * Stays true unless the screen is small; compact mode puts the pane beside the grid and keeps
	 * the pane out of clampPosition.
	 */
	private boolean compactMode = true;
	public boolean marked = false;
	public boolean flagged = false;
	private byte idleTicks = 0;
	public static byte idleLimit = 0;
	public ScrollBar scroller;
	public static FrameSprite background;
	private static String title;
	private int scrollOffset;
	private int dragTicks;
	private int repeatTicks;
	private int textOffset;
	/**
	 * Deadlines are set 2000 ahead of MainGameScreen.frameTime; offsets only start moving after
	 * frameTime passes them.
	 */
	private long scrollDeadline;
	private long repeatDeadline;
	public static int layoutColumns;
	/**
	 * Projectile objects, stepped in tick and painted in drawWidgets.
	 */
	private ItemList widgets;

	/**
	 * Resets this instance, then resets the counters of the shared instance, which getInstance may
	 * build at this point.
	 */
	public void resetTimer() {
		this.resetState();
		this.scroller.position = 0;
		getInstance().resetCounters(0);
		MainGameScreen.messageBox.setState((byte)2);
	}

	public void onHide() {
	}

	private static ListMenu getInstance() {
		if (instance == null) {
			instance = new ListMenu();
		}

		return instance;
	}

	/**
	 * Derives grid size, panel, pane and tab strip geometry from the screen, in an order where
	 * each value uses the ones before it.
	 */
	public ListMenu() {
		this.widgets = new ItemList();
		// For example, 30 pixels of width beyond the minimum gives 6 columns; 20 or fewer gives 5.
		if (GameCanvas.screenWidth - MainGameScreen.minScreenWidth > 20) {
			cellCountX = 6;
		} else {
			cellCountX = 5;
		}

		if (GameCanvas.screenHeight - MainGameScreen.minScreenHeight > 45) {
			// For example, 85 pixels of extra height gives 85/20 + 4 = 8 rows and 60 gives 7; the
			// cap below keeps it at most 8.
			cellCountY = (byte)((GameCanvas.screenHeight - MainGameScreen.minScreenHeight) / 20 + 4);
		} else {
			cellCountY = 4;
		}

		if (cellCountY > 8) {
			cellCountY = 8;
		}

		cellSpacing = 2;
		shadowSize = GameImage.getScaledWidth(images[4].image);
		// With 5 cells 24 wide and spacing 2, this is 6*2 + 5*24 = 132: one gap on each side of
		// every cell.
		contentWidth = (cellCountX + 1) * cellSpacing + cellCountX * GameImage.getScaledWidth(images[4].image);
		contentHeight = (cellCountY + 1) * cellSpacing + cellCountY * GameImage.getScaledWidth(images[4].image);
		extraHeight = GameImage.getScaledHeight(images[10].image) + GameImage.getScaledHeight(images[3].image);
		if (!MainGameScreen.smallScreen) {
			// Width of the pane from spare screen width, e.g. 30 spare gives 30 - 20 + 85 = 95,
			// never wider than the grid.
			innerWidth = GameCanvas.screenWidth - MainGameScreen.minScreenWidth - 20 + 85;
			if (innerWidth > contentWidth) {
				innerWidth = contentWidth;
			}
		} else {
			this.compactMode = false;
		}

		innerHeight = contentHeight;
		int sideOffset = 0;
		if (this.compactMode) {
			// Shifting the grid left by half the pane width centres the grid and pane as a pair.
			sideOffset = innerWidth / 2;
		}

		contentX = GameCanvas.centerX - contentWidth / 2 - sideOffset + 2;
		contentY = GameCanvas.centerY - contentHeight / 2 + extraHeight / 2;
		// If centring pushes the grid off the top, it moves down by one border height instead.
		if (contentY <= 0) {
			contentY = GameImage.getScaledHeight(images[2].image);
		}

		// The panel is the content grown by the images[2] border height on every side.
		panelX = contentX - GameImage.getScaledHeight(images[2].image);
		panelY = contentY - GameImage.getScaledHeight(images[2].image);
		panelWidth = contentWidth + 2 * GameImage.getScaledHeight(images[2].image);
		panelHeight = contentHeight + 2 * GameImage.getScaledHeight(images[2].image);
		// keep the panel above the bottom button row
		if (panelY + panelHeight > GameCanvas.screenHeight - MenuItem.defaultHeight) {
			// For example, a panel bottom at 300 with a limit of 290 gives overflow 10, so the
			// content moves up 15 in all; the height is kept and only panelY is recomputed.
			int overflow = panelY + panelHeight - (GameCanvas.screenHeight - MenuItem.defaultHeight);
			contentY -= overflow;
			contentY -= 5;
			panelY = contentY - GameImage.getScaledHeight(images[2].image);
		}

		// Both branches place the pane right of the panel and border; only the non-compact branch
		// also sets its width to contentHeight.
		if (this.compactMode) {
			innerX = contentX + contentWidth + 2 * GameImage.getScaledHeight(images[2].image) + GameImage.getScaledHeight(images[3].image);
			innerY = contentY;
		} else {
			innerX = contentX + contentWidth + 2 * GameImage.getScaledHeight(images[2].image) + GameImage.getScaledHeight(images[3].image);
			innerY = contentY;
			innerWidth = contentHeight;
		}

		idleLimit = 40;
		// The scroller begins one header line plus 5 below the pane top, so it covers the rest of
		// the pane height.
		this.scroller = new ScrollBar(innerX, innerY + MainGameScreen.lineHeight + 5, innerWidth, innerHeight - (MainGameScreen.lineHeight + 5), 0, 0, 35, true);
		actionButton = new MenuItem(Strings.actionLabel, 0, this);
		if (MainGameScreen.pointerEnabled) {
			// The static background must already be set here; its frame size places the action
			// button just above the panel's top right corner.
			int iconX = panelX + panelWidth - background.frameWidth;
			int iconY = panelY - background.frameHeight - 1;
			actionButton.setupTextIcon(iconX, iconY, Strings.actionLabel, background, 2, 0);
		} else {
			itemButton = actionButton;
		}

		this.closeButton = new MenuItem(Strings.closeLabel, 1, this);
		// For example, panelX 40 gives 40, then 35 by the 5 pixel margin, then 32 by the cap;
		// panelX 10 leaves 16, then 5, then 20 by the floor.
		if (panelX > 16) {
			labelWidth = panelX;
		}

		if (panelX - labelWidth < 5) {
			labelWidth = panelX - 5;
		}

		if (labelWidth > 32) {
			labelWidth = 32;
		}

		if (labelWidth < 20) {
			labelWidth = 20;
		}

	}

	public final void scrollTo(int base, int lines) {
		// For example, base 0, 10 lines of 14 and contentHeight 100 give 0 + 140 + 5 - 100 = 45.
		int target = base + lines * MainGameScreen.lineHeight + 5 - contentHeight;
		this.scroller.setPosition(target);
		this.scroller.position = 0;
	}

	public void onKey(int key) {
	}

	/**
	 * Every entry must be a ListMenu, since the second loop casts each one; tabs sit 19 pixels
	 * apart, starting 5 below panelY.
	 */
	public static void drawList(ScaledGraphics g, ItemList entries, int selected, int scrollY) {
		Sidebar.drawDialog(g, contentX, contentY, contentWidth, contentHeight, 0, cellCountX, shadowSize + cellSpacing, true);
		g.setClip(panelX - labelWidth, contentY, labelWidth + 2, contentHeight);
		g.translate(0, -scrollY);
		int fill = labelWidth - 8 - 4;
		int segments;
		// Ceiling of the fill over 5: labelWidth 32 gives 20/5 = 4 and labelWidth 30 gives 18/5 +
		// 1 = 4.
		if (fill % 5 == 0) {
			segments = (labelWidth - 8 - 4) / 5;
		} else {
			segments = (labelWidth - 8 - 4) / 5 + 1;
		}

		// unselected tabs first, so the selected one is drawn over them
		int index;
		for (index = 0; index < entries.size(); ++index) {
			entries.get(index);
			if (selected != index) {
				for (int segment = 0; segment < segments; ++segment) {
					if (segment == segments - 1) {
						// The last segment is placed against the right cap, not at the running
						// offset, so the strip always meets the cap.
						g.drawRegion(images[0], 8, 20, 5, 20, 0, panelX - 4 - 5, panelY + index * 19 + 5, 0);
					} else {
						g.drawRegion(images[0], 8, 20, 5, 20, 0, panelX - labelWidth + 8 + segment * 5, panelY + index * 19 + 5, 0);
					}
				}

				g.drawRegion(images[0], 0, 20, 8, 20, 0, panelX - labelWidth, panelY + index * 19 + 5, 0);
				g.drawRegion(images[0], 13, 20, 4, 20, 0, panelX - 4, panelY + index * 19 + 5, 0);
			}
		}

		ListMenu entry;
		for (index = 0; index < entries.size(); ++index) {
			entry = (ListMenu)entries.get(index);
			if (selected == index) {
				for (int segment = 0; segment < segments; ++segment) {
					if (segment == segments - 1) {
						// The selected tab comes from the top band of images[0], its last segment
						// is 7 wide and its cap sits 2 pixels further right.
						g.drawRegion(images[0], 8, 0, 7, 20, 0, panelX - 4 - 5, panelY + index * 19 + 5, 0);
					} else {
						g.drawRegion(images[0], 8, 0, 5, 20, 0, panelX - labelWidth + 8 + segment * 5, panelY + index * 19 + 5, 0);
					}
				}

				g.drawRegion(images[0], 0, 0, 8, 20, 0, panelX - labelWidth, panelY + index * 19 + 5, 0);
				g.drawRegion(images[0], 13, 0, 4, 20, 0, panelX - 4 + 2, panelY + index * 19 + 5, 0);
				// If selected is out of range, title keeps the value from an earlier call.
				title = entry.label;
			}

			if (entry.itemIcon < 10) {
				g.drawRegion(images[5], 0, entry.itemIcon << 4, 14, 16, 0, panelX - labelWidth / 2 + 1, panelY + index * 19 + 10 - 3, 17);
			} else {
				int iconRow = entry.itemIcon - 10;
				g.drawRegion(images[16], 0, iconRow << 4, 14, 16, 0, panelX - labelWidth / 2 + 1, panelY + index * 19 + 10 - 3, 17);
			}

			if (entry.marked) {
				// Animation frame is frameCounter / 6 modulo the frame count, e.g. counter 50 with
				// 4 frames gives frame 0.
				panelTile20.drawFrameFromStart(MainGameScreen.frameCounter / 6 % panelTile20.frameCount, panelX - 5, panelY + index * 19 + 10 - 1, 0, 17, g);
			}
		}

		MainGameScreen.applyCamera(g);
		drawLabel(g, panelX, panelY, panelWidth, title, 0);
		if (MainGameScreen.pointerEnabled) {
			actionButton.drawIcon(g, actionButton.posX, actionButton.posY, 1);
		}

	}

	public void onHide2() {
	}

	/**
	 * Draws the pane for a quest only while opened; with no quest, or when MainScreen state 0 is
	 * current, wrapped messages[2] is drawn instead.
	 */
	public final void drawDetail(ScaledGraphics g, MainQuest mq, int x, int y) {
		if (opened) {
			int width = innerWidth;
			int height = innerHeight;
			int h = width;
			int y_ = y;
			int x_ = x;
			MainQuest mq_ = mq;
			ScaledGraphics g_ = g;
			ListMenu this_ = this;
			MainGameScreen.applyCamera(g_);
			if (!this_.compactMode) {
				drawFrame(g_, x_ - 1, y_ - 2, h + 2, height + 4);
			} else {
				Sidebar.drawDialog(g_, x_, y_, h, height, 1, cellCountY, shadowSize + cellSpacing, true);
			}

			if (mq_ != null && !MainScreen.isStateCurrent((byte) 0)) {
				g_.setClip(x_, y_, h, height);
				// Quest state 1 shows a fixed icon; other states show the panelTile16 frame whose
				// index mq_.resetTimer() returns.
				if (mq_.state == 1) {
					g_.drawRegion(iconImageA, 0, 0, iconImageA.getWidth(), iconImageA.getHeight(), 1, x_ + h - iconImageA.getWidth(), y_ + 1, 0);
				} else {
					panelTile16.drawFrameSimple(mq_.resetTimer(), x_ + h - panelTile16.frameWidth, y_ + 1, 1, g_);
				}

				int top = y_ + 2;
				g_.setClip(x_, top, h, height - 2);
				// The scroller offset shifts all lines, and scrollOffset from tickScroll is added
				// to each y as well.
				g_.translate(0, -this_.scroller.offset);

				for (int line = 0; line < mq_.namesB.length; ++line) {
					Sidebar.fontFor(0, 0).drawText(g_, mq_.namesB[line], x_ + 2, top + line * MainGameScreen.lineHeight + this_.scrollOffset, 0);
				}

				if (mq_.items != null && mq_.items.size() > 0) {
					int startY = top + mq_.namesB.length * MainGameScreen.lineHeight + 5 + this_.scrollOffset;
					int startX = x_ + 2;
					int[][] slots;
					// lay the item cells out in a grid that fits the panel width
					if (mq_.items.size() > 0) {
						// For example, a pane 100 wide with 29 pixel cells gives 3 columns, so
						// slot 4 lands at column 1, row 1, i.e. startX + 29, startY + 29.
						int cell = images[4].getWidth() + 5;
						int columns;
						if ((columns = h / cell) <= 0) {
							columns = 1;
						}

						int[][] grid = ArrayUtils.newSlotArray(mq_.items.size(), 2);

						for (int slot = 0; slot < grid.length; ++slot) {
							grid[slot][0] = startX + slot % columns * cell;
							grid[slot][1] = startY + slot / columns * cell;
						}

						slots = grid;
					} else {
						slots = null;
					}

					for (int index = 0; index < mq_.items.size(); ++index) {
						Item item;
						if ((item = (Item) mq_.items.get(index)) != null) {
							int itemX = slots[index][0];
							int itemY = slots[index][1];
							// The item is drawn first and the images[4] cell frame over it.
							item.drawItem(g_, itemX, itemY, GameImage.getScaledWidth(images[4].image), true, false);
							g_.drawImage(images[4], itemX, itemY, 0);
						}
					}
				}

				if (mq_.maybeItems != null && mq_.maybeItems.size() > 0) {
					// The second grid starts below the names and below the height mq_.getHeight
					// reports for the first grid.
					int labelY = top + mq_.namesB.length * MainGameScreen.lineHeight + 5 + this_.scrollOffset + mq_.getHeight(innerWidth, false);
					Sidebar.fontFor(0, 0).drawText(g_, Strings.maybeLabel, x_ + 2, labelY, 0);
					int startY = labelY + MainGameScreen.lineHeight + 5;
					int startX = x_ + 2;
					int[][] slots;
					if (mq_.maybeItems.size() > 0) {
						int cell = images[4].getWidth() + 5;
						int columns;
						if ((columns = h / cell) <= 0) {
							columns = 1;
						}

						int[][] grid = ArrayUtils.newSlotArray(mq_.maybeItems.size(), 2);

						for (int slot = 0; slot < grid.length; ++slot) {
							grid[slot][0] = startX + slot % columns * cell;
							grid[slot][1] = startY + slot / columns * cell;
						}

						slots = grid;
					} else {
						slots = null;
					}

					for (int index = 0; index < mq_.maybeItems.size(); ++index) {
						Item item;
						if ((item = (Item) mq_.maybeItems.get(index)) != null) {
							int itemX = slots[index][0];
							int itemY = slots[index][1];
							item.drawItem(g_, itemX, itemY, GameImage.getScaledWidth(images[4].image), true, false);
							g_.drawImage(images[4], itemX, itemY, 0);
						}
					}
				}

				MainGameScreen.applyCamera(g_);
			} else {
				String message = Strings.messages[2];
				String[] lines = Fonts.font.wrap(message, innerWidth - 4);

				for (int line = 0; line < lines.length; ++line) {
					Fonts.font.drawText(g_, lines[line], x_ + 4, y_ + 4 + line * Fonts.font.lineHeight(), 0);
				}

			}
		}
	}

	/**
	 * Draws the item header shifted by textOffset, then the info rows under the scroller offset;
	 * with no item, or when MainScreen state 0 is current, a wrapped message is drawn, messages[1]
	 * when mode is 1, else messages[0].
	 */
	public final void drawSlotDetail(ScaledGraphics g, Item item, ItemList entries, int x, int y, int mode) {
		if (opened) {
			int width = innerWidth;
			int height = innerHeight;
			int z = mode;
			int h = height;
			int w = width;
			int y_ = y;
			int x_ = x;
			Item i = item;
			ScaledGraphics g_ = g;
			ListMenu this_ = this;
			MainGameScreen.applyCamera(g_);
			if (!this_.compactMode) {
				drawFrame(g_, x_ - 1, y_ - 2, w + 2, height + 4);
			} else {
				Sidebar.drawDialog(g_, x_, y_, w, height, 1, cellCountY, shadowSize + cellSpacing, true);
			}

			if (i != null && !MainScreen.isStateCurrent((byte) 0)) {
				g_.setClip(x_ + 1, y_, w - 2, h);
				i.drawStack(g_, x_ + 2 + this_.textOffset, y_ + 2, 0);
				int rowY = y_ + MainGameScreen.lineHeight + 5;
				g_.setClip(x_, rowY, w, h - MainGameScreen.lineHeight - 5);
				g_.translate(0, -this_.scroller.offset);

				for (int index = 0; index < i.infoList.size(); ++index) {
					MenuEntry entry;
					int indent;
					int advance;
					// Mode 1 rows anchor at the right edge for style 1, the centre for style 2,
					// else the left, and advance by the larger of line height and icon height,
					// e.g. 14 and 18 give 18.
					if ((entry = (MenuEntry) i.infoList.get(index)).mode == 1) {
						indent = x_;
						if (entry.style == 1) {
							indent = x_ + w - 2;
						} else if (entry.style == 2) {
							indent = x_ + w / 2;
						}

						entry.drawIconLabel(g_, indent, rowY + this_.scrollOffset);
						advance = MainGameScreen.lineHeight;
						if (advance < entry.icon.frameHeight) {
							advance = entry.icon.frameHeight;
						}

						rowY += advance;
					} else {
						if (entry.style == 1) {
							advance = x_ + w - 2;
						} else {
							advance = x_ + 2;
						}

						entry.drawRow(g_, advance, rowY + this_.scrollOffset, w);
						rowY += MainGameScreen.lineHeight;
					}
				}

			} else {
				String message = Strings.messages[0];
				if (z == 1) {
					message = Strings.messages[1];
				}

				String[] lines = Fonts.font.wrap(message, w - 4);

				for (int line = 0; line < lines.length; ++line) {
					Fonts.font.drawText(g_, lines[line], x_ + 4, y_ + 4 + line * Fonts.font.lineHeight(), 0);
				}

			}
		}
	}

	// scrolls a label that is wider than the panel, then resets after a pause
	public final void checkOverflow(Item item) {
		// Needs 8 per stacked count plus label width plus 5, e.g. 2, 90 and 5 give 111; against
		// innerWidth 100 the label steps left one per call after the deadline until the offset
		// reaches 11, then resets after 41 more calls.
		int needed;
		if (opened && (needed = (item.stackCount << 3) + Sidebar.fontFor(item.slotIndex, 1).stringWidth(item.label) + 5) > innerWidth) {
			int overflow = needed - innerWidth;
			needed = MathUtil.abs(overflow);
			if (MathUtil.abs(this.textOffset) < needed) {
				if (this.repeatDeadline - MainGameScreen.frameTime < 0L) {
					--this.textOffset;
				}
			} else {
				++this.repeatTicks;
				if (this.repeatTicks > 40) {
					this.resetCounters(2);
				}
			}

		}
	}

	/**
	 * Same stepping for vertical content, skipped when a pointer is in use in compact mode; the
	 * reset comes after 51 calls at the end.
	 */
	public final void tickScroll(int contentSize, int viewSize) {
		if (opened && (!MainGameScreen.pointerEnabled || !compactMode) && contentSize > viewSize) {
			int overflow = contentSize - viewSize;
			overflow = MathUtil.abs(overflow);
			if (MathUtil.abs(this.scrollOffset) < overflow) {
				if (this.scrollDeadline - MainGameScreen.frameTime < 0L) {
					--this.scrollOffset;
				}
			} else {
				++this.dragTicks;
				if (this.dragTicks > 50) {
					this.resetCounters(1);
				}
			}

		}
	}

	/**
	 * 1 resets vertical scrolling, 2 the horizontal label, and any other value both, each with a
	 * new 2000 delay.
	 */
	public final void resetCounters(int which) {
		if (which == 1) {
			this.scrollOffset = 0;
			this.dragTicks = 0;
			this.scrollDeadline = MainGameScreen.frameTime + 2000L;
		} else if (which == 2) {
			this.textOffset = 0;
			this.repeatTicks = 0;
			this.repeatDeadline = MainGameScreen.frameTime + 2000L;
		} else {
			this.repeatDeadline = this.scrollDeadline = MainGameScreen.frameTime + 2000L;
			this.scrollOffset = 0;
			this.textOffset = 0;
			this.dragTicks = 0;
			this.repeatTicks = 0;
		}

	}

	public void onUpdate() {
	}

	private static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
		// images[13] holds four corner tiles stacked vertically, so one tile is a quarter of its
		// height.
		int tileWidth = images[13].getWidth();
		int tileHeight = images[13].getHeight() / 4;
		// Sizes below three tiles grow to three, so the edges have room between the corners.
		if (width < tileWidth * 3) {
			width = tileWidth * 3;
		}

		if (height < tileHeight * 3) {
			height = tileHeight * 3;
		}

		int innerW = width - tileWidth * 2;
		int innerH = height - tileHeight * 2;
		g.setColor(-11646386);
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
		// Ceiling of the span over the tile width, e.g. width 50 with 8 wide tiles gives a span of
		// 34 and 5 columns; the last one sits at x + 34, flush with the right corner.
		int columns = innerW / tileWidth;
		if (innerW % tileWidth > 0) {
			columns++;
		}

		// top and bottom edges
		for (int column = 0; column < columns; ++column) {
			if (column < columns - 1) {
				g.drawRegion(images[18], 0, 0, tileWidth, tileHeight, 0, x + tileWidth + column * tileWidth, y, 0);
				g.drawRegion(images[18], 0, tileHeight * 3, tileWidth, tileHeight, 0, x + tileWidth + column * tileWidth, y + height - tileHeight, 0);
			} else {
				g.drawRegion(images[18], 0, 0, tileWidth, tileHeight, 0, x + innerW, y, 0);
				g.drawRegion(images[18], 0, tileHeight * 3, tileWidth, tileHeight, 0, x + innerW, y + height - tileHeight, 0);
			}
		}

		int rows = innerH / tileHeight;
		if (innerH % tileHeight > 0) {
			rows++;
		}

		// left and right edges
		for (int row = 0; row < rows; ++row) {
			if (row < rows - 1) {
				g.drawRegion(images[18], 0, tileHeight, tileWidth, tileHeight, 0, x, y + tileHeight + row * tileWidth, 0);
				g.drawRegion(images[18], 0, tileHeight * 2, tileWidth, tileHeight, 0, x + width - tileWidth, y + tileHeight + row * tileWidth, 0);
			} else {
				g.drawRegion(images[18], 0, tileHeight, tileWidth, tileHeight, 0, x, y + innerH, 0);
				g.drawRegion(images[18], 0, tileHeight * 2, tileWidth, tileHeight, 0, x + width - tileWidth, y + innerH, 0);
			}
		}

		// corners
		g.drawRegion(images[13], 0, 0, tileWidth, tileHeight, 0, x, y, 0);
		g.drawRegion(images[13], 0, tileHeight, tileWidth, tileHeight, 0, x + width - tileWidth, y, 0);
		g.drawRegion(images[13], 0, tileHeight * 2, tileWidth, tileHeight, 0, x + width - tileWidth, y + height - tileHeight, 0);
		g.drawRegion(images[13], 0, tileHeight * 3, tileWidth, tileHeight, 0, x, y + height - tileHeight, 0);
	}

	public void render(ScaledGraphics g) {
		super.render(g);
	}

	/**
	 * A widget whose active flag is set after its step is removed, and the index steps back so the
	 * element moved into its place is not skipped.
	 */
	public void tick() {
		super.tick();
		this.scroller.update();
		ListMenu this_ = this;

		for (int index = 0; index < this_.widgets.size(); ++index) {
			Projectile widget = (Projectile) this_.widgets.get(index);
			widget.step();
			if (widget.active) {
				this_.widgets.remove(widget);
				--index;
			}
		}
	}

	public void handleAction() {
		super.handleAction();
	}

	public void handleClicks() {
		super.handleClicks();
		// The scroller takes input only when the pointer is within the pane's column, at any
		// height.
		if (MainGameScreen.isPointInRect(innerX, 0, innerWidth, GameCanvas.screenHeight, 0)) {
			this.scroller.handleInput();
		}

		actionButton.checkClick();
	}

	/**
	 * Non-compact panes start closed and are reopened by tickIdle; compact panes stay open.
	 */
	public final void resetState() {
		if (this.compactMode) {
			this.opened = true;
		} else {
			this.opened = false;
		}

		this.idleTicks = 0;
		this.scroller.offset = 0;
		this.resetCounters(0);
		this.onUpdate();
	}

	public void onActivate() {
	}

	public final void tickIdle() {
		if (!this.opened) {
			++this.idleTicks;
			// idleLimit is 0 until the constructor sets it to 40, so before that the pane opens on
			// the first tick.
			if (this.idleTicks >= idleLimit) {
				this.opened = true;
				this.onActivate();
			}

			// While closed, the shared instance's scroll deadline keeps moving forward, so its
			// auto-scroll waits 2000 after the pane opens.
			getInstance().scrollDeadline = MainGameScreen.frameTime + 2000L;
		} else {
			this.idleTicks = 0;
		}

	}

	public void clearReferences(ItemList list) {
		// The list argument is not read; only the three inherited button fields are cleared.
		skillButton = null;
		helpButton = null;
		itemButton = null;
	}

	/**
	 * Only used in non-compact mode; keeps an 8 pixel side margin, e.g. x 150, width 100 on a 240
	 * screen gives 132.
	 */
	public final void clampPosition(int x, int y) {
		if (this.compactMode) {
			return;
		}

		innerX = x;
		if (x + innerWidth > GameCanvas.screenWidth - 8) {
			innerX = GameCanvas.screenWidth - innerWidth - 8;
		}

		if (innerX < 8) {
			innerX = 8;
		}

		innerY = y;
		if (y < MainGameScreen.hudHeight) {
			innerY = MainGameScreen.hudHeight;
		}

		// The bottom limit is checked last, so it wins when the pane is taller than the space
		// between the two limits.
		if (innerY + innerHeight > GameCanvas.screenHeight - MainGameScreen.hudHeight - 20) {
			innerY = GameCanvas.screenHeight - MainGameScreen.hudHeight - 20 - innerHeight;
		}

	}

	/**
	 * Nothing is drawn for a negative index or when the scrolled y lies outside top..top +
	 * visibleHeight.
	 */
	public static void drawMarker(ScaledGraphics g, int index, int x, int y, int top, int visibleHeight, int inset, int scroll) {
		if (index < 0) {
			return;
		}

		MainGameScreen.applyCamera(g);
		if (y - scroll >= top && y - scroll <= top + visibleHeight) {
			// small bounce every few frames
			int bounce = 0;
			// frameCounter % 7 exceeds 5 only at 6, so the marker shifts by 1 on one frame in
			// seven.
			if (MainGameScreen.frameCounter % 7 > 5) {
				bounce = 1;
			}

			int offset = bounce + 5;
			g.drawImage(slotImageC, x - inset + offset, y - inset - scroll + offset, 0);
		}

	}

	public void onMove(int action, int param) {
		switch (action) {
			case 0:
				// Action 0 returns the active tab screen to its parent, except a clan menu whose
				// target is flagged, which resets the bag tab and main menu instead; every path
				// then sets the message box state and calls super.
				if (MainGameScreen.activeScreen == MainGameScreen.mainMenuTabs) {
					MainGameScreen.mainMenuTabs.parentScreen.switchTo(MainGameScreen.mainMenuTabs.parentScreen);
				}

				if (MainGameScreen.activeScreen == MainGameScreen.clanMenuTabs) {
					if (MainGameScreen.clanMenuTabs.target.flagged) {
						MainGameScreen.bagTab.tab = (byte)0;
						MainGameScreen.mainMenuTabs.idleTicks = 0;
						MainGameScreen.mainMenuTabs.clearReferences(MainGameScreen.mainMenu);
					} else {
						MainGameScreen.clanMenuTabs.parentScreen.switchTo(MainGameScreen.clanMenuTabs.parentScreen);
					}
				}

				if (MainGameScreen.activeScreen == MainGameScreen.clanPanelTabs) {
					MainGameScreen.clanPanelTabs.parentScreen.switchTo(MainGameScreen.clanPanelTabs.parentScreen);
				}

				if (MainGameScreen.activeScreen == MainGameScreen.chatPanelTabs) {
					MainGameScreen.chatPanelTabs.parentScreen.switchTo(MainGameScreen.chatPanelTabs.parentScreen);
				}

				MainGameScreen.messageBox.setState((byte)2);
				break;
			default:
				break;
		}

		super.onMove(action, param);
	}

	/**
	 * Fewer than 3 buttons: align 0 left, 2 right, 1 centre, and on small screens a non-1 position
	 * uses fixed slots, e.g. width 40 gives x + 86 right or x + 43 centre; 3 or more use width +
	 * extraWidth + 12; other align values leave the button as it is.
	 */
	public static MenuItem layoutButton(int x, int y, int width, int offsetY, int extraWidth, MenuItem button, int align, int count, int position) {
		int top = y + offsetY;
		boolean small = MainGameScreen.smallScreen;
		if (count < 3) {
			if (align == 0) {
				button.setupText(x, top, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
			} else if (align == 2) {
				int left = x + width - MenuItem.defaultWidth;
				if (small && position != 1) {
					// Shift binds after addition, so this is (defaultWidth + 3) * 2.
					left = x + (MenuItem.defaultWidth + 3 << 1);
				}

				button.setupText(left, top, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
			} else if (align == 1) {
				int left = x + (width - MenuItem.defaultWidth) / 2;
				if (small && position != 1) {
					left = x + MenuItem.defaultWidth + 3;
				}

				button.setupText(left, top, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
			}
		} else if (align == 0) {
			button.setupText(x, top, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
		} else if (align == 2) {
			button.setupText(x + width + extraWidth - MenuItem.defaultWidth + 12, top, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
		} else if (align == 1) {
			button.setupText(x + (width + extraWidth - MenuItem.defaultWidth + 12) / 2, top, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
		}

		return button;
	}

	public final void addWidget(int x, int y, int targetX, int targetY, int type, int flags) {
		// Only the position and target reach the effect; its last two arguments are always 0.
		SkillEffect effect = new SkillEffect(x, y, targetX, targetY, 0, 0);
		this.widgets.add(effect);
	}

	public final void drawWidgets(ScaledGraphics g, int layer) {

		for (int index = 0; index < this.widgets.size(); ++index) {
			Projectile widget;
			// Only widgets whose limitE is 0 are painted.
			if ((widget = (Projectile) this.widgets.get(index)).limitE == 0) {
				widget.paint(g);
			}
		}

	}

	public void onItemChanged(int slot, Item item) {
	}

	public void onInventoryChanged(Item item, ItemList list) {
	}

	/**
	 * Sets statics to zero or null, not the cinitclone values; with instance null, the next
	 * getInstance builds fresh layout.
	 */
	public static void clears() {
		instance = null;
		panelX = 0;
		panelY = 0;
		panelWidth = 0;
		panelHeight = 0;
		contentX = 0;
		contentY = 0;
		contentWidth = 0;
		contentHeight = 0;
		extraHeight = 0;
		innerX = 0;
		innerY = 0;
		innerWidth = 0;
		innerHeight = 0;
		shadowSize = 0;
		labelWidth = 0;
		actionButton = null;
		cellCountX = 0;
		cellCountY = 0;
		cellSpacing = 0;
		idleLimit = 0;
		background = null;
		title = null;
		layoutColumns = 0;
	}

	static {
		// Registers the class with Static and then sets the starting values in cinitclone.
		Static.regClass(71);
		cinitclone();
	}

	public static void cinitclone() {
		labelWidth = 16;
		idleLimit = 0;
		title = "";
		// Three layout columns on larger screens with a pointer, two otherwise.
		layoutColumns = !MainGameScreen.smallScreen && MainGameScreen.pointerEnabled ? 3 : 2;
	}
}

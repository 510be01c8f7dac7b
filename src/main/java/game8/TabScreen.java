/*
 * Shows a side column of tabs, each a ListPopup, next to the content of the selected one. In state
 * 0 the tab column has focus: keys and taps change selectedIndex, and resetTimer makes currentTab
 * follow it. In other states, updates, keys and touches go to currentTab. Tab rows count as 19 px
 * in the scroll math, and setTabs must run before update or drawing because it creates scrollBar.
 */
package game8;

public final class TabScreen extends GameScreen3 {
	public ItemList tabs = new ItemList("TabScreen vecTabs");
	public ListPopup currentTab = null;
	public int selectedIndex = 0;
	private DragTracker scrollBar;
	public byte state = 0;
	public static boolean needsUpdate = false;

	public static void cinitclone() {
		needsUpdate = false;
	}

	public final void resetTimer() {
		// Centres the scroll on the selected tab: tab 6 in a 150 px view scrolls to 114 - 75 = 39.
		scrollBar.setPosition(this.selectedIndex * 19 - ListPopup.contentHeight / 2);
		this.currentTab = (ListPopup)this.tabs.get(this.selectedIndex);
	}

	public final void update() {
		GameScreen2.uiLayer.update();
		// A pending layout request is served once, and the flag is cleared.
		if (needsUpdate) {
			needsUpdate = false;
			this.currentTab.refreshLayout();
			GameScreen2.log("TabScreen update");
		}

		// The tab column's momentum applies only while it has focus; otherwise the tab updates
		// itself.
		if (GameScreen3.isCurrentState((byte)0)) {
			this.scrollBar.applyMomentum();
		} else if (this.currentTab != null) {
			this.currentTab.update();
		}

		if (!GameScreen2.hasPointer) {
			rightWidget = ListPopup.background;
		}

		// While a dialog or popup is pending, the tab's own state is reset each frame.
		if (GameScreen2.activeDialog != null || GameScreen2.tabScreen.needsUpdate || GameScreen2.pendingPopup != null) {
			if (this.currentTab != null) {
				this.currentTab.resetState();
			}
		}

		ShopPanel.setVisible(GameScreen2.settings.enabled);
	}

	public final void setTabs(ItemList newTabs) {
		this.tabs = newTabs;
		// An existing currentTab is kept; only a call with none set picks tab 0.
		if (this.currentTab == null && this.tabs.size() > 0) {
			this.currentTab = (ListPopup)this.tabs.get(0);
			this.selectedIndex = 0;
		}

		// Scroll range is the tab count times 19 px, minus the visible height, plus 1; 10 tabs in
		// a 150 px view give 41.
		this.scrollBar = new DragTracker(ListPopup.panelX - ListPopup.sideWidth, ListPopup.contentY, ListPopup.sideWidth, ListPopup.contentHeight, 0, 0, this.tabs.size() * 19 - ListPopup.contentHeight + 1, true);
	}

	public final void drawOverlay(ScaledGraphics g) {
		try {
			if (!GameScreen2.isReady()) {
				return;
			}

			GameScreen2.uiLayer.drawOverlay(g);
			// Calling this every frame keeps currentTab and the scroll in step with selectedIndex.
			this.resetTimer();
			GameScreen2.restoreClip(g);
			// A visible dialog covers the screen, so tabs and content are skipped.
			if (GameScreen2.activeDialog != null && !GameScreen2.activeDialog.hidden) {
				return;
			}

			ListPopup.drawTabs(g, this.tabs, this.selectedIndex, this.scrollBar.lastPosition);
			super.drawOverlay(g);
			if (this.currentTab != null) {
				this.currentTab.drawOverlay(g);
				ShopPanel.drawPanel(g, GameScreen2.settings.enabled);
			}

			super.drawOverlay(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onKey(int k) {
		super.onKey(k);
		if (this.currentTab != null) {
			this.currentTab.onKeyPressed(k);
		}

	}

	public final void handleShortcut() {
		if (GameScreen3.isCurrentState((byte)0)) {
			int tmpSelected = this.selectedIndex;
			if (GameScreen2.isKeyDown(1)) {
				if (this.selectedIndex > 0) {
					--this.selectedIndex;
				}

				GameScreen2.consumeKey(1);
			} else if (GameScreen2.isKeyDown(3)) {
				if (this.selectedIndex < this.tabs.size() - 1) {
					++this.selectedIndex;
				}

				GameScreen2.consumeKey(3);
			}

			// Key 0 hands focus to the current tab, starting at its first entry.
			if (GameScreen2.isKeyDown(0)) {
				GameScreen3.setCurrentState((byte)1);
				this.currentTab.selectedIndex = 0;
				this.currentTab.resetTimer();
				GameScreen2.consumeKey(0);
			}

			// Only an actual change of tab re-centres the column and resets the new tab.
			if (tmpSelected != this.selectedIndex) {
				this.resetTimer();
				this.currentTab.resetTimer();
			}
		} else if (this.currentTab != null) {
			this.currentTab.handleShortcut();
		}

		super.handleShortcut();
	}

	public final void updateWidgets() {
		if (GameScreen2.isTouchInRect(ListPopup.panelX - ListPopup.sideWidth, ListPopup.panelY + 5, ListPopup.sideWidth, ListPopup.panelHeight, 0)) {
			this.scrollBar.updateHorizontal();
		}

		if (GameScreen2.tapInArea(ListPopup.panelX - ListPopup.sideWidth, ListPopup.panelY + 5, ListPopup.sideWidth, ImageUtil.getHeight(HudRenderer.images[0].image) / 2 * this.tabs.size(), 0)) {
			if (!GameScreen3.isCurrentState((byte)0)) {
				GameScreen3.setCurrentState((byte)0);
				// Leaving the content drops the tab's command buttons.
				this.currentTab.setItems((ItemList)null);
			}

			// each tab row is half the height of the tab image
			int index;
			// With a 40 px tab image the divisor is 19, so a touch 100 px into the scrolled column
			// selects tab 5.
			if ((index = (GameScreen2.touchY[0] - (ListPopup.panelY + 5) + this.scrollBar.lastPosition) / (ImageUtil.getHeight(HudRenderer.images[0].image) / 2 - 1)) >= 0 && index < this.tabs.size() && index != this.selectedIndex) {
				this.selectedIndex = (byte)index;
				this.resetTimer();
				this.currentTab.resetTimer();
			}
		}

		// Touching the content moves focus to the tab.
		if (GameScreen2.isInArea(ListPopup.contentX, ListPopup.contentY, ListPopup.contentWidth, ListPopup.contentHeight, 0) && (GameScreen2.pressed[0] || GameScreen2.held[0])) {
			if (!GameScreen3.isCurrentState((byte)1)) {
				GameScreen3.setCurrentState((byte)1);
			}
		}

		if (this.currentTab != null) {
			this.currentTab.updateWidgets();
		}

		// The wide layout also scrolls the column whenever it has focus.
		if (GameScreen2.isWide && GameScreen3.isCurrentState((byte)0)) {
			this.scrollBar.updateHorizontal();
		}

		super.updateWidgets();
	}

	public final void enterFrom(GameScreen3 previous) {
		GameScreen4.current.refreshState();
		GameScreen3.setCurrentState((byte)1);
		this.resetTimer();
		this.currentTab.resetTimer();
		super.enterFrom(previous);
		this.currentTab.onEnter();
		// Sends a quest request with code 6 for each quest of type 1 or 2, followed by a money
		// check.
		for (int i = 0; i < Player.quests.size(); ++i) {
			MainQuest quest;
			if ((quest = (MainQuest)Player.quests.get(i)) != null && (quest.type == 1 || quest.type == 2)) {
				NetCommands.getInstance().sendQuest((byte)6, quest.questId);
			}
		}

		NetCommands.getInstance().sendChatSellCheckMoney();
	}

	/**
	 * Presses are ignored on this screen.
	 */
	public final void onPress(int x, int y) {
	}

	public static void clears() {
		needsUpdate = false;
	}

	static {
		Static.regClass(13);
		cinitclone();
	}
}

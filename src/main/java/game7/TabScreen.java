package game7;

/**
 * The TabScreen class.
 */
public final class TabScreen extends BaseScreen {

	/**
	 * The refreshPending static member.
	 */
	public static boolean refreshPending;

	/**
	 * The tabs member.
	 */
	public ItemList tabs = new ItemList("TabScreen vecTabs");

	/**
	 * The currentTab member.
	 */
	public PopupMenu currentTab = null;

	/**
	 * The tabIndex member.
	 */
	public int tabIndex = 0;

	/**
	 * The tabState member.
	 */
	public byte tabState = 0;

	/**
	 * The scrollBar member.
	 */
	private ScrollBar scrollBar;


	static {
		Static.regClass(13);
		TabScreen.cinitclone();
	}

	/**
	 * Initialize static class members
	 */
	public static void cinitclone() {
		refreshPending = false;
	}

	/**
	 * Scrolls the tab list to the selected tab and makes that tab current.
	 */
	public final void resetDelay() {
		// Centres the selected tab in the list: each tab row is 19 pixels tall, so with tabIndex 4
		// and contentHeight 100 the offset is 76 - 50 = 26.
		this.scrollBar.setOffset(this.tabIndex * 19 - PopupMenu.contentHeight / 2);
		this.currentTab = (PopupMenu) this.tabs.get(this.tabIndex);
	}

	/**
	 * Handle the Tick event.
	 */
	public final void tick() {
		MainCanvas.overlay.tick();
		// The pending flag is cleared before onLeave runs, so a refresh requested again during the
		// leave is kept for the next tick.
		if (TabScreen.refreshPending) {
			TabScreen.refreshPending = false;
			this.currentTab.onLeave();
			MainCanvas.endDialog("TabScreen update");
		}
		if (this.isState((byte)0)) {
			this.scrollBar.handleInput();
		} else if (this.currentTab != null) {
			this.currentTab.tick();
		}
		if (!MainCanvas.hasPointerEvents) {
			this.rightWidget = PopupMenu.backButton;
		}
		// The current tab relayouts while a dialog or sender is open, or while a refresh is still
		// pending.
		if ((MainCanvas.dialog != null || MainCanvas.tabScreen.refreshPending || MainCanvas.messageSender != null) && this.currentTab != null) {
			this.currentTab.updateLayout();
		}
		ItemActionMenu.setActive(MainCanvas.hud.visible);
	}

	/**
	 * The setTabs method.
	 * 
	 * @param vecTabs the  vecTabs parameter.
	 */
	public final void setTabs(ItemList vecTabs) {
		this.tabs = vecTabs;
		// Keeps the current tab when one is already chosen; only a first assignment selects tab 0.
		if (this.currentTab == null && this.tabs.size() > 0) {
			this.currentTab = (PopupMenu) this.tabs.get(0);
			this.tabIndex = 0;
		}
		// Scroll range is the full list height minus the visible height plus one. With 10 tabs at
		// 19 pixels and contentHeight 100, the range is 91; with few tabs it goes negative.
		this.scrollBar = new ScrollBar(PopupMenu.panelX - PopupMenu.sideWidth, PopupMenu.contentY, PopupMenu.sideWidth, PopupMenu.contentHeight, 0, 0, this.tabs.size() * 19 - PopupMenu.contentHeight + 1, true);
	}

	/**
	 * The drawPanels method.
	 * 
	 * @param g the  g parameter.
	 */
	public final void drawPanels(ScaledGraphics g) {
		try {
			if (!MainCanvas.isInMainTab()) {
				return;
			}
			MainCanvas.overlay.render(g);
			// This runs every frame, so the current tab is re-derived from tabIndex before
			// anything is drawn.
			this.currentTab = (PopupMenu) this.tabs.get(this.tabIndex);
			MainCanvas.applyCamera(g);
			// While a dialog is open and not closing, only the overlay is drawn and the tab
			// content is skipped.
			if (MainCanvas.dialog != null && !MainCanvas.dialog.closing) {
				return;
			}
			PopupMenu.drawItems(g, this.tabs, this.tabIndex, this.scrollBar.offset);
			// The base panels are drawn both before and after the tab, so base widgets end up
			// above the tab content.
			super.drawPanels(g);
			if (this.currentTab != null) {
				this.currentTab.drawPanels(g);
				ItemActionMenu.render(g, MainCanvas.hud.visible);
			}
			super.drawPanels(g);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The onTap method.
	 * 
	 * @param id the  id parameter.
	 * @param selVal the  selVal parameter.
	 */
	public final void onTap(int id, int selVal) {
	}

	/**
	 * The handleKey method.
	 * 
	 * @param key the  key parameter.
	 */
	public final void handleKey(int key) {
		super.handleKey(key);
		if (this.currentTab != null) {
			this.currentTab.onIdle(key);
		}
	}

	/**
	 * The handleMenuKey method.
	 */
	public final void handleMenuKey() {
		if (this.isState((byte)0)) {
			// The old index is captured here so the tab is reset only when up or down actually
			// moved the selection.
			int newIndex = this.tabIndex;
			if (MainCanvas.isDirectionHeld(1)) {
				if (this.tabIndex > 0) {
					this.tabIndex--;
				}
				MainCanvas.clearDirection(1);
			} else if (MainCanvas.isDirectionHeld(3)) {
				if (this.tabIndex < this.tabs.size() - 1) {
					this.tabIndex++;
				}
				MainCanvas.clearDirection(3);
			}
			// Moving right leaves the tab list (state 0) and hands input to the current tab (state
			// 1), starting at its first cell.
			if (MainCanvas.isDirectionHeld(0)) {
				this.setState((byte)1);
				this.currentTab.spacing = 0;
				this.currentTab.resetDelay();
				MainCanvas.clearDirection(0);
			}
			if (newIndex != this.tabIndex) {
				this.resetDelay();
				this.currentTab.resetDelay();
			}
		} else if (this.currentTab != null) {
			this.currentTab.handleMenuKey();
		}
		super.handleMenuKey();
	}

	/**
	 * The handleTouch method.
	 */
	public final void handleTouch() {
		int itemIndex;
		if (MainCanvas.isPointInRect(PopupMenu.panelX - PopupMenu.sideWidth, PopupMenu.panelY + 5, PopupMenu.sideWidth, PopupMenu.panelHeight, 0)) {
			this.scrollBar.update();
		}
		if (MainCanvas.isReleasedInRect(PopupMenu.panelX - PopupMenu.sideWidth, PopupMenu.panelY + 5, PopupMenu.sideWidth, GameImage.tileHeightOf(Hud.sprites[0].image) / 2 * this.tabs.size(), 0)) {
			if (!this.isState((byte)0)) {
				this.setState((byte)0);
				this.currentTab.clearTargets(null);
			}
			// Row index is the touch Y relative to the list top plus the scroll offset, divided by
			// half the tile height minus 1. The cast to byte below limits the index to 127 tabs.
			if ((itemIndex = (MainCanvas.touchY[0] - (PopupMenu.panelY + 5) + this.scrollBar.offset) / (GameImage.tileHeightOf(Hud.sprites[0].image) / 2 - 1)) >= 0 && itemIndex < this.tabs.size() && itemIndex != this.tabIndex) {
				this.tabIndex = (byte)itemIndex;
				this.resetDelay();
				this.currentTab.resetDelay();
			}
		}
		// A touch or drag inside the content area moves focus from the tab list into the tab.
		if (MainCanvas.isTouchInRect(PopupMenu.contentX, PopupMenu.contentY, PopupMenu.contentWidth, PopupMenu.contentHeight, 0) && (MainCanvas.touchReleased[0] || MainCanvas.touchMoved[0]) && !this.isState((byte)1)) {
			this.setState((byte)1);
		}
		if (this.currentTab != null) {
			this.currentTab.handleTouch();
		}
		if (MainCanvas.smallScreen && this.isState((byte)0)) {
			this.scrollBar.update();
		}
		super.handleTouch();
	}

	/**
	 * The showFrom method.
	 * 
	 * @param oldScreen the  oldScreen parameter.
	 */
	public final void showFrom(BaseScreen oldScreen) {
		GameScreen.player.resetAnimation();
		// The screen always opens with focus on the tab content, not on the tab list.
		this.setState((byte)1);
		this.resetDelay();
		this.currentTab.resetDelay();
		super.showFrom(oldScreen);
		this.currentTab.onAttach();
		// For each quest of type 1 or 2 an action 6 is queued; the packets go out together in the
		// single flush that follows.
		for (int q = 0; q < PlayerCharacter.quests.size(); q++) {
			MainQuest quest;
			if ((quest = (MainQuest) PlayerCharacter.quests.get(q)) != null && (quest.type == 1 || quest.type == 2)) {
				PacketSender.getInstance().sendQuestAction((byte)6, quest.id);
			}
		}
		PacketSender.getInstance().flush();
	}

	/**
	 * Static reset of class members.
	 */
	public static void clears() {
		TabScreen.refreshPending = false;
	}

}

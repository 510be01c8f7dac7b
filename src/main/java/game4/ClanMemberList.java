/*
 * Shows a scrollable list of clan members as rows 25 units tall inside the inherited content area,
 * with one row selected at a time. Key presses in handleInput and taps in handleClicks both move
 * the selection index extraOffset and then call updateSelection. updateSelection scrolls the row
 * into view, records selectedItem and rebuilds the command buttons through getInstance and
 * setCommands. update advances the scroll animation and keeps animated true while any member has
 * isFriend set. render draws the rows, a key sprite on those members and, with a touch screen, the
 * command buttons, and onCommand acts on selectedItem.
 */
package game4;

import javax.microedition.lcdui.Graphics;

public final class ClanMemberList extends PlayerListPanel {

	/**
	 * Drives the vertical scroll; its offset is subtracted when rows are drawn and added back when
	 * a tap is mapped to a row.
	 */
	private ScrollMotion scroller;
	
	/**
	 * items is the members list passed to the constructor, kept by reference; commands holds the
	 * MenuItems currently shown and can be replaced by the caller's own list in setCommands.
	 */
	private ObjectList items = new ObjectList(),
			commands = new ObjectList("Tab_CLan_Member cmdList");
	
	private int itemHeight, topPadding, scrollBase;
	/**
	 * Member at extraOffset as of the last updateSelection; the member commands act on it, and
	 * null means none.
	 */
	private BuffInfo selectedItem;
	
	public ClanMemberList(String title, ObjectList members) {
		super();
		rank = 10;
		playerName = title;
		this.items = members;
		itemHeight = 25;
		scrollBase = 0;
		topPadding = 5;
		// Scroll range is the list height minus the visible height, e.g. 8 members give 200, and
		// with contentHeight 120 the largest offset is 80; a list shorter than the area gives a
		// negative value.
		final int totalHeight = items.size() * itemHeight - contentHeight;
		scroller = new ScrollMotion(contentX, contentY, contentWidth, contentHeight, 0, 0, totalHeight, true);
		
	}

	/**
	 * Static, so shared by every instance; while above zero, handleInput and handleClicks return
	 * early, and update counts it down by one per call.
	 */
	private static int cooldown;
	
	public final void reset(){
		super.reset();
		cooldown = 0;
	}

	/**
	 * Call after the members list changes size so the scroll range matches it; it also aims the
	 * scroll back at the top.
	 */
	public final void resetScroll(){
		final int totalHeight = items.size() * itemHeight - contentHeight;
		scroller.setMaxOffset(totalHeight);
		scroller.targetOffset = 0;
	}
	
	public final void update(){
		super.update();
		
		scroller.animate();
		
		if (cooldown > 0) cooldown--;
		
		// Every 500th frame the selection is refreshed, which re-runs the scroll check and
		// rebuilds the commands.
		if(GameCanvas.frameCounter % 500 == 0){
			updateSelection(true);
		}
		// animated ends true if any member has isFriend set; it is set false only on reaching a
		// non-null last entry without having found one.
		for(int a = 0; a < items.size(); a++){
			final BuffInfo bb = (BuffInfo)items.get(a);
			if(bb != null){
				if(bb.isFriend){
					animated = true;
					break;
				}
				if(a == items.size()-1){
					animated = false;
				}
				
			}
		}
	}
	
	public final void render(final ScaledGraphics g){
		super.render(g);
		
		{
			g.setClip(contentX, contentY, contentWidth, contentHeight);
			// Rows are laid out from contentY downward and shifted up by the scroll offset,
			// clipped to the content area.
			g.translate(0, -scroller.offset);
			{
				final int cellX = contentX + 5, 
						relY = contentY + topPadding, 
						cellW = contentWidth - 10, 
						cellH = itemHeight - 5;
				if(items.size() > 0){
					// The selected row's panel is drawn first with the highlight flag; the loop
					// below skips that index so it is not drawn over.
					if(extraOffset >= 0)
						HudRenderer.drawPanel(g, cellX, relY + extraOffset * itemHeight, cellW, cellH, 0, true, 0);
				}
			}
			
			for(int a = 0; a < items.size(); a++){
				final BuffInfo item = (BuffInfo)items.get(a);
				final int cellX = contentX + 5 + 5, 
				relY = contentY + topPadding, 
				cellW = contentWidth - 10, 
				cellH = itemHeight - 5, TXT_X = cellX, 
				TXT_Y = relY + a * itemHeight;
			
				{
					if(extraOffset != a)
						HudRenderer.drawPanel(g, cellX - 5, relY + a * itemHeight, cellW, cellH, 0, false, 0);
			
				}
				final int nameColor = 0;
				final DefaultFont fnt = HudRenderer.getFont(0, 2);
				fnt.drawText(g, new StringBuffer().append(item.name).toString(), TXT_X, TXT_Y + 3, nameColor, HudRenderer.getFont(7, 2));
				if(item.isFriend){
					// The key sprite advances one frame every 6 frames and is anchored
					// bottom-center near the row's right edge.
					HudRenderer.keySprite.drawFrameFromStart(GameCanvas.frameCounter / 6 % HudRenderer.keySprite.frameCount, cellX + cellW - 10, TXT_Y + 3 + cellH - 5 - 3, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
				}
				
			}
	
		}
		
		GameCanvas.resetCamera(g);
		if ((GameCanvas.hasPointerEvents) && commands != null && GameCanvas.isIdle()) {
			for (int a = 0; a < commands.size(); a++) {
				final MenuItem mi = (MenuItem)commands.get(a);
				mi.updateAndDraw(g, mi.posX, mi.posY);
			}
		}
		
	}
	
	public final void handleInput() {
		super.handleInput();
		
		// Direction 2 leaves the list through MainScreen.setAllState(0), and it is handled even
		// while cooldown is running.
		if (GameCanvas.isDirectionPressed(2)) {
			MainScreen.setAllState((byte) 0);
			GameCanvas.releaseDirection(2);
		}
		
		if (cooldown > 0) {
			return;
		}
		boolean up = false;
		// Direction 1 moves the selection one row earlier and direction 3 one row later, clamped
		// to 0 through size-1.
		if (GameCanvas.isDirectionPressed(1)) {
			up = true;
			extraOffset--;
			if(extraOffset < 0){
				extraOffset = 0;
			}
			
			GameCanvas.releaseDirection(1);
		} else if (GameCanvas.isDirectionPressed(3)) {
			up = true;
			extraOffset++;
			if(extraOffset > (items.size()-1)){
				extraOffset = items.size() - 1;
			}
			GameCanvas.releaseDirection(3);
		}
		if(up) {
			updateSelection(true);
		}
	}

	public final void handleClicks(){
		super.handleClicks();

		if (cooldown > 0) {
			return;
		}
		
		scroller.update();
		
		if (GameCanvas.isTapZone0(contentX, contentY, contentWidth, contentHeight, 0)) {
			// Screen y becomes a row by removing the top of the first row and adding the scroll,
			// e.g. touchY 100, contentY 40, offset 50: (100 - 45 + 50) / 25 = 4. A tap in the
			// 5-unit padding gives a small negative value that truncates to row 0.
			final int touchItemIdx = (GameCanvas.touchY[0] - (contentY + topPadding) + scroller.offset) / itemHeight;
			if (touchItemIdx >= 0 && touchItemIdx < items.size()) {
				if(touchItemIdx != extraOffset){
					extraOffset = touchItemIdx;
				}
				// Runs on each tap inside the area, even on the row that is already selected.
				updateSelection(false);
			}
		}
		
		if ((commands != null)) {
			for (int a = 0; a < commands.size(); a++) {
				final MenuItem mi = (MenuItem)commands.get(a);
				mi.handleClick();
			}
		}
		
	}
	
	public static MenuItem leftCommand,
	rightCommand;

	private void updateSelection(boolean moveOnly){
		resetCounters(0);

		// scroll only when the selected row is outside the visible area
		final int yy = extraOffset * itemHeight;
		boolean changed = false;
		// Worked case with contentHeight 100, offset 0 and itemHeight 25: rows 0 to 3 are visible,
		// and selecting row 4 gives yy 100 > 75, so the offset jumps to 100 and row 4 becomes the
		// top row.
		if (yy > contentHeight + scroller.offset - itemHeight
				|| yy < scroller.offset) {
			changed = true;
		}
		if(changed){
			scroller.setOffset(extraOffset*itemHeight);
		}
		selectedItem = (BuffInfo)items.get(extraOffset);

		setCommands(getInstance());
		
		
	}

	public final void setCommands(ObjectList list){
		firstButton = secondButton = null;
		commands.clear();
		if (list == null) {
			return;
		}

		// When there are more commands than layoutMode allows, only the cancel button is shown:
		// with a touch screen it is laid out and listed, otherwise it is assigned to the second
		// soft button.
		if(list.size() > layoutMode){
			if ((GameCanvas.hasPointerEvents)) {
				cancelButton = layoutButton(panelX, panelY, panelWidth, panelHeight, -12, cancelButton, 1, layoutMode - 1, 1);

				commands.add(cancelButton);
			} else {
				secondButton = cancelButton;
			}

			return;
		}
		
		// commands now refers to the caller's list itself, so the next call's clear() empties that
		// list too.
		commands = list;
		for (int i = 0; i < commands.size(); i++) {
			final MenuItem item = (MenuItem)commands.get(i);
			int dock = 0;
			// The first button is laid out with dock 0 and the rest with dock 2; without a touch
			// screen, only the first three become the first, second and third soft buttons.
			if (i > 0) {
				dock = 2;
			}
			if ((GameCanvas.hasPointerEvents)) {
				layoutButton(panelX, panelY, panelWidth, panelHeight, -12, item, dock, layoutMode-1, commands.size());
			} else {

				if (i == 0) {
					firstButton = item;
				}
				if (i == 1) {
					secondButton = item;
				}
				if (i == 2) {
					thirdButton = item;
				}

			}
		}
		
	}
	
	private ObjectList getInstance(){
		final ObjectList list = new ObjectList();
		// The player's own entry or no selection gives an empty list, so no member commands are shown.
		if(selectedItem != null && !selectedItem.isLocal){
			list.add(leftCommand);
			list.add(rightCommand);
		}
		return list;
	}
	
	/**
	 * Id 1 opens the secondary panel with the same member commands; ids 2 and 3 act on
	 * selectedItem's memberId and do nothing without a selection. Every id, handled or not, is
	 * then passed to the superclass.
	 */
	public final void onCommand(final int commandId, final int elementId){
		switch (commandId) {
			case 1: {
				final ObjectList list = getInstance();
				GameCanvas.secondaryPanel.openList(list, 2, Strings.clanMembersTitle, true);
			} break;
			
			case 2: {
				if(selectedItem != null)
				ServerCommands.getInstance().requestInfo(selectedItem.memberId);
			} break;
			case 3: {
				if(selectedItem != null)
				GameScreen.addChatInboxEntry(selectedItem.memberId, selectedItem.name);
			} break;
			default: break;
		}
		super.onCommand(commandId, elementId);
	}

	
	/**
	 * Resets the shared cooldown and drops both shared commands.
	 */
	public static void clears(){
		cooldown = 0; leftCommand = rightCommand = null;
	}

	public static void cinitclone(){
	}

static {
// Appends id 1 to Static's registry when the class is first initialized, then runs its empty
// static setup.
Static.regClass(1);
cinitclone();
}

}

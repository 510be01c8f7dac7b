/*
 * Shows a sliding panel for the creature the world screen has focused, with a name button that
 * calls the creature's interact and a second button that clears the focus. open() lays out both
 * buttons and starts the panel shifted right by targetOffset. updateTimer() slides the panel in
 * and enables input once it rests, then slides it out when another panel waits in the shared
 * instances list. The static paintAll() and resetTimer() drive only the first panel in that list.
 * resetTimer() drops that panel once it sets closeRequested, which lets the next queued panel take
 * over.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class FocusPanel extends Overlay {
    /**
     * Queue of panels shared by the static helpers; only the panel at index 0 is updated and
     * drawn.
     */
    public static ObjectList instances;// vecGiaoTiep
    private Creature owner;
    private MenuItem nameButton;
    private MenuItem actionButton;
    private int panelWidth;
    private int panelY;
    private Font font;
    private int rowHeight;
    /**
     * Added to every button's x when drawing, so a positive value pushes the whole panel right; 0
     * means it rests in place.
     */
    private int slideOffset;

    /**
     * 0 while sliding in or resting, 1 while sliding out.
     */
    private byte phase;

    /**
     * Full slide distance; sliding out past it ends the panel.
     */
    private int targetOffset;
    private boolean closeRequested;
    /**
     * Pixels moved per update: on the way in it halves with the remaining distance, on the way out
     * it grows by 2 each update.
     */
    private int speed;
    private int extraWidth;
    private int iconOffset;
    private int labelWidth;
    private int gap;

    static {
        Static.regClass(67);
        FocusPanel.initStatics();
    }

    public static void initStatics() {
        FocusPanel.instances = new ObjectList("vecGiaoTiep");
    }

    public FocusPanel() {
        this.phase = 0;
        this.nameButton = new MenuItem(Images.yes, 0, this);
        this.actionButton = new MenuItem(Images.no, 1, this);
    }

    /**
     * Ids 0 and 1 match the ones given to the two buttons in the constructor; the base Overlay
     * handler runs after either.
     */
    public final void onClick(int itemId, int action) {
        switch (itemId) {
            case 0: {
                if (this.owner != null)
                    this.owner.interact();
                break;
            }
            case 1: {
                if (WorldScreen.focusedObj != null)
                    WorldScreen.setFocusedObject(null);
                break;
            }
        }
        super.onClick(itemId, action);
    }

    public final void open(Creature creature) {

        // A null creature, or one with objType 0 and a blank display name, closes this panel and
        // clears the world focus instead of laying it out.
        if (creature == null || (creature.objType == 0 && creature.displayName.equals(""))) {
            this.closeRequested = true;
            WorldScreen.setFocusedObject(null);
        } else {
            this.owner = creature;
            this.font = Overlay.getFont(this.owner.getHudFlag(), 0);
            this.panelY = 1 + GameCanvas.zeroValue();
            this.rowHeight = 21;
            this.gap = 2;
            // The action button is a rowHeight square placed gap pixels after panelWidth, and the
            // name button ends at panelWidth; with a 240-wide screen and zeroValue() returning 0,
            // panelWidth is 240 - 21 - 2 = 217.
            this.panelWidth = GameLoopCanvas.screenWidth - this.rowHeight - this.gap - GameCanvas.zeroValue();
            this.labelWidth = this.font.stringWidth(creature.displayName) + 15;
            // objType 0 widens the name button by 20 pixels, room for the body-part portrait drawn
            // in renderOverlay.
            this.extraWidth = creature.objType == 0 ? 20 : 0;
            this.iconOffset = creature.objType == 0 ? 0 : 2;
            // Far enough to push both buttons past their resting places: a 45-pixel name gives
            // labelWidth 60, and with objType 0 the target is 60 + 20 + 21 + 2 = 103.
            this.targetOffset = this.labelWidth + this.extraWidth + this.rowHeight + this.gap;
            // Starting fully offset makes the panel slide in from the right.
            this.slideOffset = this.targetOffset;
            int labelX = this.panelWidth - this.labelWidth - this.extraWidth;
            this.nameButton.initTextItem(labelX, this.panelY, this.labelWidth + this.extraWidth, this.rowHeight,
                    creature.displayName);
            this.actionButton.initDualIconItem(this.panelWidth + this.gap, this.panelY, this.rowHeight, this.rowHeight,
                    GameInfoScreen.buttonIcons[1], 2, GameInfoScreen.buttonFocusIcons[1], 2, (byte) 1);
            this.phase = 0;
            this.speed = 0;
        }
    }

    /**
     * The early returns pause the slide on the picker and game-scene screens, while misc requests
     * are pending, and while the HUD is hidden.
     */
    public final void updateTimer() {
        if (GameCanvas.currentScreen == GameCanvas.pickerScreen || GameCanvas.currentScreen == GameCanvas.gameScene) {
            return;
        }
        if(GameCanvas.pendingDialog.miscRequests.size() > 0){
        	return;
        }
        if (!GameInfoScreen.canShowHud()) {
            return;
        }
        // Losing the owner closes the panel on the next resetTimer.
        if (this.owner == null) {
            this.closeRequested = true;
        }
        if (this.phase == 0) {
            if (this.slideOffset > 0) {
                this.slideOffset -= this.speed;
                if (this.slideOffset < 0)
                    this.slideOffset = 0;
            }
            // The speed is half the remaining offset, never below 2, so from 103 the offset runs
            // 103, 52, 26, 13, 7, 4, 2, 0 over eight updates.
            this.speed = this.slideOffset / 2;
            if (this.speed < 2)
                this.speed = 2;
            if (this.slideOffset == 0) {
                this.nameButton.handleInput();
                this.actionButton.handleInput();
                // Buttons take input only while the panel rests; a second queued panel makes this
                // one start leaving.
                if (FocusPanel.instances.size() > 1) {
                    this.phase = 1;
                    this.speed = 5;
                }
            }
        }
        if (this.phase == 1) {
            // Speed starts at 5 and grows by 2 each update, so the exit accelerates until the
            // offset passes targetOffset.
            this.slideOffset += this.speed;
            this.speed += 2;
            if (this.slideOffset > this.targetOffset) {
                this.closeRequested = true;
            }
        }
        // keyDown[13] on the world screen, with no dialog and no secondary menu open, clears the
        // focus and empties the key buffer.
        if (GameCanvas.currentScreen == GameCanvas.worldScreen && 
                GameCanvas.dialog == null && !GameCanvas.secondaryMenu.active && 
                GameCanvas.keyDown[13]) {
            if (WorldScreen.focusedObj != null) {
                WorldScreen.setFocusedObject(null);
            }
            GameCanvas.clearKeyBuffer();
        }
    }

    public final void renderOverlay(ScaledGraphics g) {
    	if (GameCanvas.worldTileMap.isEventMap()) {
    		return;
    	}
    	if (GameCanvas.currentScreen == GameCanvas.pickerScreen || GameCanvas.currentScreen == GameCanvas.gameScene) {
    		return;
    	}
    	if(GameCanvas.pendingDialog.miscRequests.size() > 0){
        	return;
        }
    	if (!GameInfoScreen.canShowHud()) {
    		return;
    	}

        // Owners with objType 1 draw nothing.
        if (this.owner != null && this.owner.objType != 1) {
            this.nameButton.drawTextAligned(g, this.nameButton.posX + this.slideOffset, this.nameButton.posY,
                    this.extraWidth, this.iconOffset);
            if (this.owner.objType == 0) {
                int pressOffset = 0;
                if (this.nameButton.hovered)
                    pressOffset = 1;
                // The portrait drops 1 pixel while the name button is hovered.
                this.owner.drawBodyParts(g, this.nameButton.posX + 15 + this.slideOffset, this.panelY + 28 + pressOffset, 0, 0);
            }

            this.actionButton.drawDualIcon(g, this.actionButton.posX + this.slideOffset, this.actionButton.posY,
                    false, 1);
            
        }
    }

    public static void paintAll(ScaledGraphics g) {
        if (FocusPanel.instances.size() > 0) {
            FocusPanel box = (FocusPanel) instances.get(0);
            box.renderOverlay(g);
        }
    }

    /**
     * Advances the head panel by one update and removes it from the queue once it has set
     * closeRequested; panels behind it wait untouched.
     */
    public static void resetTimer() {
        if (FocusPanel.instances.size() > 0) {
            FocusPanel box = (FocusPanel) instances.get(0);
            box.updateTimer();
            if (box.closeRequested) {
                FocusPanel.instances.remove(box);
            }
        }
    }

    public static void clearAll() {
        FocusPanel.instances.clear();
    }

	/**
	 * initStatics must run again before any static helper is used.
	 */
	public static void clearStatics() {
        FocusPanel.instances = null;
    }
}

package game8;

import com.team.sttt2.GameCanvas;

public class MenuPanel extends HudRenderer {

    // ── Public members ────────────────────────────────────────────────────────
    /** Whether the menu overlay is currently visible. */
    public boolean          isOpen;
    /** Items displayed in the menu. */
    public ItemList         menuItems = new ItemList("menuItems");
    /** Index of the currently highlighted item, -1 if none. */
    public int              selected;
    /** X position of the menu panel. */
    public int              left;
    /** Y position of the menu panel. */
    public int              top;
    /** Height of each row in list mode. */
    public int              rowHeight;
    
    public TypewriterText textBox;
    /** Code sent to the server when the player picks an option. */
    public short            menuCode;
    /** Close button, appended to the items or placed in the panel corner. */
    public UiWidget         backItem;
    
    // ── Internal layout fields ────────────────────────────────────────────────
    private String          title;
    /** Entity id of the portrait, also used to find its quests. */
    private int             menuId;
    public int              width;
    private int             height;
    private int             baseTop;     // animated Y used for slide-down open
    private int             padding;
    private int             firstX;      // X of the first menu item
    private int             firstY;      // Y of the first menu item
    private int             itemWidth;   // Per-item column width
    private int             itemHeight;  // Per-item row height
    private int             spacing;     // Gap between menu items
    private int             scrollRange;
    private int             layoutType; // 0=bottom-left, 1=bottom-right, 2 or 4=centered, 3=top-left
    private int             perPage;

    // ── Scrolling / typewriter ────────────────────────────────────────────────
    private String[]        titleLines;
    private static boolean  enabled;
    /** Subtype of the portrait entity. */
    private byte            menuStyle;
    /** Slide state: positive while opening, negative while closing, 0 when idle. */
    private byte            dragState = 0;
    private int             dragOffset;
    private int             textScroll;
    private DragTracker          scrollBar;

    public String[]         labels = null;
    /** Current page index. */
    private int             page      = 0;

    private int closeTimer;   // frame countdown before activating selected item and closing
    private byte cooldown=0; // counted down each tick, set to 5 after an activation

    static {
        Static.regClass(27);
        cinitclone();
    }

    public static void cinitclone() {
        enabled = true;
        active = true;
    }

    public MenuPanel() {

    }

    /** Clears the panel before it is filled again. */
    public final void resetTimer() {
        if (GameScreen4.instance != null)
            GameScreen4.instance.resetFocus();
        // Each reset builds a new close button and a quests button that both call back into this
        // panel.
        backItem = new UiWidget(Strings.close, 1, this);
        new UiWidget(Strings.quests, 2, this);
        active = false;
        closeTimer = 0;
        textBox = null;
        closeButton = null;

        // Key navigation always starts on the first item; pointer input starts with nothing
        // selected.
        if (GameScreen2.isKeyNavigation()) selected = 0;
        else selected = -1;

        menuItems.clear();
    }


    /** When false the menu is hidden and update/paint are skipped. */
    private static boolean active;

    /**
     * Opens the panel as a centered vertical list built from copies of the given items.
     */
    public final void openList(ItemList ruleList, int cost, String charges, boolean fullscreen) {
        resetTimer();
        mode   = 0;
        title  = charges;
        layoutType           = 2;

        if (ruleList == null || ruleList.size() == 0)
            return;

        width = GameCanvas.screenWidth / 3;
        itemHeight = GameScreen2.buttonHeight;
        for (int i = 0; i < ruleList.size(); i++) {
            UiWidget item = (UiWidget) ruleList.get(i);
            UiWidget menuItem = new UiWidget(item.label, item.actionId, item.actionArg, item.callback);
            if (item.sprite != null)
                menuItem.initSprite(item.sprite, item.frameCount, item.baseFrame, item.alignment, item.spriteOffset, item.drawMode, item.textMode);

            if (width < item.width)
                width = item.width;
            if (itemHeight < item.height)
                itemHeight = item.height;
            menuItems.add(menuItem);
        }



        // Leaves room beside the widest item; itemWidth later subtracts the same 50 so items stay
        // centred.
        width += 50;

        UiWidget corner = null;  // close button placed in the panel corner

        // In touch mode the close button sits in the panel corner instead of being the last list
        // row.
        if (GameScreen2.touchMode)
            corner = backItem;
        else
            menuItems.add(backItem);

        isOpen                    = true;
        spacing        = 5;
        rowHeight = GameScreen2.buttonHeight;
        // Rows that fit in half the screen height, minus one; at 480 px high and 30 px buttons
        // this is 240 / 30 - 1 = 7 rows.
        perPage = ((GameCanvas.screenHeight / 4) << 1) / rowHeight - 1;
        padding         = GameScreen2.buttonHeight;

        int w2 = GameCanvas.screenWidth;

        // longest menuItems label
        for (int i = 0; i < menuItems.size(); i++) {
            UiWidget widget = (UiWidget) menuItems.get(i);
            int rowWidth = Font.normal.width(widget.label) + 50;
            if (rowWidth > w2)
                w2 = rowWidth;
        }

        // The width is capped by the screen width, or by the widest label plus 50 when that is
        // wider.
        if (width > w2)
            width = w2;

        // A floor of 150 keeps short menus readable.
        if (width < 150)
            width = 150;

        itemWidth = width - 50;

        // With more items than fit on a page, the panel height is capped at perPage rows plus the
        // title band and the rest is scrolled.
        if (menuItems.size() > perPage) {
            height = perPage * (itemHeight + spacing) + (GameScreen2.lineHeight + 5) + 2;
        } else {
            height = (GameScreen2.lineHeight + 5) + menuItems.size() * (itemHeight + spacing) + 2;
        }

        switch (layoutType) {
            case 0: // bottom left
                left = 2;
                top = GameCanvas.screenHeight - GameScreen2.buttonHeight - height - 2;
                if (GameScreen2.touchMode)
                    top += GameScreen2.buttonHeight;
                break;

            case 1: // bottom right
                left = GameCanvas.screenWidth - width - 2;
                top = GameCanvas.screenHeight - GameScreen2.buttonHeight - height - 2;
                if (GameScreen2.touchMode)
                    top += GameScreen2.buttonHeight;
                break;

            case 2: // center
            case 4: // center
                left = GameCanvas.halfWidth - width / 2;
                // Centres the panel vertically, then shifts it by half a row plus 6 and up by half
                // a button height.
                top = GameCanvas.screenHeight / 2 - height / 2 - 2 + rowHeight / 2 + 6 - GameScreen2.buttonHeight / 2;
                break;
            case 3: // top left
                left = 2;
                top = 2;
        }

        // baseTop is the animated top; update2 eases it back toward top.
        baseTop = top;



        if (corner != null) {
            corner.initSpriteLabel(left + width - 11, top - padding + GameScreen2.buttonHeight / 2 + 1 + 3, "", GameScreen.closeIcon, 2, 0);
            closeButton = corner;
        }

        firstX = left + width / 2 - itemWidth / 2;
        // The first row starts below the title band of lineHeight + 5 plus a 2 px gap.
        firstY = baseTop + (GameScreen2.lineHeight + 5) + 2;

        MenuPanel m = this;

        int itemW = m.itemWidth;
        int iheight = m.itemHeight;
        boolean drawBg = true;

        int rowH = iheight;
        int colW = itemW;

        for (int i = 0, count = m.menuItems.size(); i < count; i++) {
            UiWidget widget = (UiWidget) m.menuItems.get(i);

            widget.initText(m.firstX, m.firstY + i * (rowH + m.spacing), colW, rowH, widget.label);
            widget.setDrawBackground(drawBg);
            if (GameScreen2.isKeyNavigation() && i == 0) widget.highlighted = true;
        }

        if (GameScreen2.isKeyNavigation())
            selected = 0;
        else selected = -1;

        if (menuItems.size() > perPage) {
            // The scroll range is the pixel height of the rows that do not fit; 10 rows with 7 per
            // page and 35 px per row give 3 * 35 = 105.
            scrollRange = (menuItems.size() - perPage) * (itemHeight + spacing);
            scrollBar = new DragTracker(left, baseTop + (GameScreen2.lineHeight + 5), width, (height - (GameScreen2.lineHeight + 5) - 2), 0, 0, scrollRange, true);
        } else
            scrollRange = 0;

        // A scroll bar left from an earlier opening is also reset to position 0.
        if (scrollBar != null)
            scrollBar.lastPosition = 0;

        active = true;
        resetState();
        GameScreen2.setState(GameScreen2.menuState);
    }


    /**
     * Opens a dialog-style menu (bottom panel with NPC image and typewriter text).
     *
     * @param ruleList items displayed as response buttons
     * @param text     dialog text typed out character by character
     * @param npcId    entity id for the NPC portrait
     * @param subtype  entity subtype for the portrait
     * @param alive    unused
     * @param destX    unused
     */
    public final void openDialog(ItemList ruleList, String text, int npcId, byte subtype, boolean alive, int destX) {
        resetTimer();
        mode                      = 1;
        title                     = text;
        menuId                     = npcId;
        menuStyle                    = subtype;
        textScroll                     = 0;

        // An empty list is replaced by a new list, so the caller's list is not shared; a non-empty
        // list is used directly and may be changed.
        if (ruleList.size() == 0)
            menuItems = new ItemList("menuItems");
        else
            menuItems = ruleList;


        isOpen                    = true;
        rowHeight                 = GameScreen2.buttonHeight;
        if (GameScreen2.touchMode) rowHeight = 32;

        perPage                   = 0;

        width                     = GameCanvas.screenWidth - 10;
        if (width > 300)      width = 300;

        this.titleLines           = Font.normal.wrap(text, width - 20);
        padding                   = GameScreen2.buttonHeight;

        int listHeight            = titleLines.length;
        // Room for at least two lines of text is kept even when the wrapped text is shorter.
        if (listHeight < 2)   listHeight = 2;

        height                    = (listHeight + 2) * GameScreen2.lineHeight + UiWidget.defaultHeight + 10;
        scrollRange               = 0;
        left                      = GameCanvas.halfWidth - width / 2;
        top                       = GameCanvas.screenHeight - height - 10;

        baseTop               = top;

        textBox = new TypewriterText();
        textBox.start(text, 0, left + 10, top + 10 + GameScreen2.lineHeight, width - 20, Font.normal);


        for (int i = 0; i < ruleList.size(); i++) {
            UiWidget widget = (UiWidget) ruleList.get(i);
            // Every response button is placed at the same bottom-right spot, so they overlap.
            widget.initText(left + width - UiWidget.defaultWidth - 10, top + height - UiWidget.defaultHeight - 10, UiWidget.defaultWidth, UiWidget.defaultHeight, widget.label);
            widget.setBlinkHidden(true);
        }

        if (GameScreen2.isKeyNavigation()) selected = 0;
        else selected = -1;

        active = true;
        resetState();
        GameScreen2.setState(GameScreen2.menuState);
    }


    /**
     * Opens the panel as a horizontal row of buttons under a wrapped text, with the NPC portrait.
     *
     * @param items       buttons shown in the row
     * @param title       text shown above the buttons
     * @param menuCode    code sent to the server when an option is chosen
     * @param characterId entity id of the portrait, also used to find its quests
     * @param menuId      entity subtype of the portrait
     * @param focusSlot   unused
     * @param grey        true to make every button send action 3 to this panel
     * @param withBack    true to append the close button
     */
    public final void openMenu(ItemList items, String title, short menuCode, int characterId, byte menuId, int focusSlot, boolean grey, boolean withBack) {
        resetTimer();
        mode         = 1;

        this.title         = title;
        this.menuId       = characterId;
        this.menuCode                 = menuCode;
        menuStyle       = menuId;
        textScroll                   = 0;

        if (items.size() == 0)
            menuItems = new ItemList("menuItems");
        else
            menuItems = items;

        for (int i = 0; i < menuItems.size(); i++) {
            UiWidget widget = (UiWidget) menuItems.get(i);

            // A greyed menu sends every button through action 3, which sends the chosen option to
            // the server.
            if (grey) {
                widget.actionId = 3;
                widget.callback            = this;
            }

            if (i == 0 && !GameScreen2.touchMode)
                widget.highlighted = true;
        }

        isOpen               = true;
        rowHeight            = 30;
        perPage              = 0;
        itemWidth   = 60;
        itemHeight  = 30;
        spacing = 10;



        if (withBack) {
            UiWidget back = backItem;
            menuItems.add(back);
        }

		// Each button takes itemWidth + spacing; the width is kept between 300 and the screen
		// width minus 5.
		width = this.menuItems.size() * (itemWidth+spacing) + 10;
		if(width<300) 
					width = 300;
		if(width >  GameCanvas.screenWidth-5)
			width  = GameCanvas.screenWidth-5;			

        titleLines = Font.normal.wrap(title, width - 10);
        padding     = 10;
        int icount  = titleLines.length;
        height      = (icount + 2) * GameScreen2.lineHeight + UiWidget.defaultHeight + 20;
		// The height is capped at half the screen height; extra text is scrolled below.
		if (height > GameCanvas.halfHeight) height = GameCanvas.halfHeight;

        left                      = GameCanvas.halfWidth - width / 2;
		if(left<1) left = 1;
        top                       = GameCanvas.screenHeight - height - 12;

        perPage         		=   width/ (itemWidth + spacing);
		
		// This uses the caller's item count, without the appended close button, when checking the
		// fit.
		if(items.size() <= perPage) {
			// Centres the row of buttons; 3 buttons of 70 px in a 300 px panel start at left + 150
			// + 5 - 105.
			firstX = left  + width/2 + (spacing/2) - (menuItems.size() * ((itemWidth + spacing)/2));
			scrollRange = 0;
		}
		else
		{
			firstX  = left + 10;
			// Horizontal scroll range is the row length beyond the inner width, which leaves a 10
			// px margin on each side.
			scrollRange = items.size() * (itemWidth + spacing) - (width - (10 + 10));
			scrollBar = new DragTracker(left + 10, top, width - (10 + 10), height, 0, 0, scrollRange, true);
		}
		
		// scrollNeeded marks vertical scrolling of the text; otherwise a non-zero scrollRange
		// means the buttons scroll horizontally.
		scrollNeeded = false;
		if(scrollRange==0) {
			// Recomputes the uncapped height to see how much text was cut off by the half-screen
			// cap.
			int height2 = (((icount + 2) * GameScreen2.lineHeight)) + UiWidget.defaultHeight + ((10<<1));
			
				if(height2>GameCanvas.halfHeight){
					scrollRange = height2 - GameCanvas.halfHeight;
					scrollBar = new DragTracker(left + 10, top, width - (10 + 10), height, 0, 0, scrollRange, true);
					scrollNeeded = true;
				} 
		}
			
			firstY     =  top  + height - itemHeight - padding;
        baseTop          = top;


        textBox = new TypewriterText();
        textBox.start(title, 0, left +5, top + 5 + GameScreen2.lineHeight, width - (5+5), Font.normal);

        MenuPanel m = this;

        for (int i = 0, count = m.menuItems.size(); i < count; i++) {
            UiWidget widget = (UiWidget) m.menuItems.get(i);

            widget.initText(m.firstX + (i * (itemWidth + spacing)), m.firstY, itemWidth, itemHeight, widget.label);

            if (GameScreen2.isKeyNavigation() && i == 0) widget.highlighted = true;
        }

        if (GameScreen2.isKeyNavigation())
            selected = 0;
        else selected = -1;

        if (scrollBar != null)
            scrollBar.lastPosition = 0;


        active = true;
        resetState();

        GameScreen2.setState(GameScreen2.menuState);
    }

    /**
     * Moves to the next or previous page, rebuilding the Next/Previous buttons,
     * and closes the panel when advancing past the last page.
     *
     * @param delta  1 for the next page, any other value for the previous one
     */
    private void gotoPage(int delta) {
        if (delta == 1) {
            page++;
            // Moving past the last page closes the panel instead of rebuilding it.
            if (page > labels.length - 1) {
                close();
                return;
            }
        } else {
            page--;
            // Going back from the first page keeps page 0 and changes nothing.
            if (page < 0) {
                page = 0;
                return;
            }
        }
        title = labels[page];
        menuItems = new ItemList();
        String nextLabel = new StringBuffer(String.valueOf(Strings.next)).append(" >>").toString();
        // On the last page the Next button becomes a close label but keeps action 4, so pressing
        // it closes the panel.
        if (page == labels.length - 1) {
            nextLabel = Strings.close;
        }
        UiWidget next;
        (next = new UiWidget(nextLabel, 4, this)).initText(left + width - UiWidget.defaultWidth - 10, top + height - UiWidget.defaultHeight - 10, UiWidget.defaultWidth, UiWidget.defaultHeight, next.label);
        next.setBlinkHidden(true);
        menuItems.add(next);
        if (page > 0) {
            UiWidget previous;
            (previous = new UiWidget(new StringBuffer("<<").append(Strings.previous).toString(), 5, this))
                    .initText(left + width - 2 * (UiWidget.defaultWidth + 10), top + height - UiWidget.defaultHeight - 10, UiWidget.defaultWidth, UiWidget.defaultHeight, previous.label);
            previous.setBlinkHidden(true);
            menuItems.add(previous);
        }
        textBox = new TypewriterText();
        textBox.start(title, 0, left + 10, top + 10 + GameScreen2.lineHeight, width - 20, Font.normal);
    }

    /**
     * Clears the press markers, the close countdown and the slide state.
     */
    public final void resetState() {
        for (int i = 0; i < pressed.length; i++)
            pressed[i] = 0;

        closeTimer = 0;
        dragState = 0;
        if (GameScreen4.instance != null)
            GameScreen4.instance.resetFocus();
    }

    /**
     * Handles button press events, dispatching to the appropriate action based on {@code actionId}.
     *
     * @param actionId the action identifier
     * @param actionParam additional parameter value for the action
     */
    public void onPress(int actionId, int actionParam) {
        switch (actionId) {
            case 0: // Activate
                isOpen = false;
                // Activation hides the panel first, then runs the selected item's callback.
                UiWidget item = (UiWidget) menuItems.get(selected);
                activate(item);
                break;

            case 1: // Close
                close();
                break;

            case 2: // Collect the quests of this NPC
                close();
                ItemList nRule = new ItemList("menuItems");
                for (int i = 0; i < Player.quests.size(); i++) {
                    MainQuest qu = (MainQuest) Player.quests.get(i);
                    if (qu.npcId == menuId || qu.altNpcId == menuId)
                        nRule.add(qu);
                }
                break;

            case 3: // Option chosen
                // The chosen index is cut to a byte, so only values from -128 to 127 go through
                // unchanged.
                NetCommands.getInstance().sendNpcTalkOption(menuCode, (byte) actionParam, (byte) 1);
                isOpen = false;
                GameScreen2.pointerPressed[0] = false;
                break;

            case 4: // Next page
                gotoPage(1);
                break;

            case 5: // Previous page
                gotoPage(0);
                break;

            case 100: // Option sent together with the menu code
                NetCommands.getInstance().sendGlobalPlayerDialog((byte) menuCode, (byte) actionParam);
                close();
                break;
            default:
                break;
        }
        // The base handler always runs after the local action, even for unknown ids.
        super.onPress(actionId, actionParam);
    }

    /**
     * Polls keyboard input for navigation and activation during each tick.
     * Uses vertical or horizontal arrow keys depending on {@link #layoutType}.
     */
    public void updateInput() {
        if (!enabled) return;
        if (!isOpen) return;
        // The cooldown is counted down here and set to 5 after a delayed activation.
        if (cooldown > 0) cooldown--;


        // Text panel: up/down moves between items.
        if (mode == 1) {
            if (GameScreen2.isKeyPressed(2) || GameScreen2.isKeyPressed(1)) {
                selected--;
                if (selected < 0) selected = 0;
                GameScreen2.clearKey(2);
                GameScreen2.clearKey(1);
            } else if (GameScreen2.isKeyPressed(0) || GameScreen2.isKeyPressed(3)) {
                selected++;
                if (selected > menuItems.size() - 1) selected = menuItems.size() - 1;
                GameScreen2.clearKey(0);
                GameScreen2.clearKey(3);
            } else if (GameScreen2.isFirePressed()) {
                if (selected < menuItems.size() && selected >= 0) ((UiWidget) menuItems.get(selected)).activate();
                GameScreen2.clearFire();
            }
            // In text mode the selection is clamped after every key.
            selected = clamp(selected, menuItems.size() - 1, false);
        }

        // List mode: selection wraps around.
        else if (mode == 0)
        {

            // Item scrolling from left/right. Selected item is highlighted.
            if (layoutType == -1) {
                if (GameScreen2.isKeyPressed(2)) {
                    selected--;
                    // In list mode the selection wraps from the first item to the last and back.
                    if (selected < 0) selected = menuItems.size() - 1;
                    GameScreen2.clearKey(2);
                } else if (GameScreen2.isKeyPressed(0)) {
                    selected++;
                    if (selected > menuItems.size() - 1) selected = 0;
                    GameScreen2.clearKey(0);
                } else if (GameScreen2.isFirePressed()) {
                    if (selected < menuItems.size() && selected >= 0) ((UiWidget) menuItems.get(selected)).activate();
                    GameScreen2.clearFire();
                }

            } else {

                // Vertical layout: up/down scrolls through items.
                if (GameScreen2.isKeyPressed(1)) {
                    selected--;
                    if (selected < 0) selected = menuItems.size() - 1;
                    GameScreen2.clearKey(1);
                } else if (GameScreen2.isKeyPressed(3)) {
                    selected++;
                    if (selected > menuItems.size() - 1) selected = 0;
                    GameScreen2.clearKey(3);
                } else if (GameScreen2.isFirePressed()) {
                    if (selected < menuItems.size() && selected >= 0) ((UiWidget) menuItems.get(selected)).activate();
                    GameScreen2.clearFire();
                }
            }
        }

        // The highlight is set again every tick so key focus stays visible.
        if (!GameScreen2.touchMode && selected < menuItems.size() && selected >= 0) ((UiWidget) menuItems.get(selected)).highlighted = true;
        super.handleShortcut();
    }

	public void paint(ScaledGraphics g) {
        GameScreen2.resetClip(g);

        if (!active) return;

		
		if(mode == 1)  {
			ScaledGraphics graphics = g;
            MenuPanel ui = this;
			int xBase = ui.left;
			int yBase = ui.top;
			int textStart = ui.left + 5;
			int i = yBase + GameScreen2.lineHeight;
			HudRenderer.drawFrame(graphics, xBase, yBase, ui.width, ui.height, true);
			GameEntity en = GameEntity.find(ui.menuId, ui.menuStyle);
			if (en != null) {
				en.drawPortrait(graphics, textStart, yBase);
				HudRenderer.drawShadowText(graphics, en.displayName, (textStart), i, 0);

				// Long dialog text is clipped to the area above the buttons and shifted up by the
				// scroll position.
				if (ui.scrollNeeded && ui.scrollRange > 0) {
					graphics.setClipRect(ui.left, ui.top + 10 + 8, ui.width, ui.height - UiWidget.defaultHeight - 25 - 18);
					graphics.translate(0, -ui.scrollBar.lastPosition);
				}


				if (ui.textBox != null) ui.textBox.paint(graphics, ui.textScroll);

				GameScreen2.resetClip(graphics);
				

				
				// The header icon is drawn while content remains below the current scroll
				// position.
				if (ui.scrollRange > 0 && ui.scrollBar != null && ui.scrollBar.lastPosition < ui.scrollRange)
					HudRenderer.drawHeaderIcon(graphics, ui.left + ui.width - 10 - 10, ui.top + ui.height - 60, 0);

				// Horizontal button scrolling clips to the inner width and shifts the drawing
				// left.
				if (!ui.scrollNeeded && ui.scrollRange > 0) {
					graphics.setClipRect(ui.left + 10, ui.top, ui.width - 10 - 10, ui.height);
					graphics.translate((-ui.scrollBar.lastPosition), 0);
				}
				for (int j = 0; j < ui.menuItems.size(); j++) {
					UiWidget widget = (UiWidget) ui.menuItems.get(j);
					widget.draw(graphics, widget.posX, widget.posY);
				}

			}
         } else if(mode == 0) {

            HudRenderer.drawFrame(g, left, baseTop, width, height, false);
            Font.title.draw(g, title, left + width / 2, baseTop + 4, 2);
            g.setColor(0xFFF2F2F4);
            g.fillRect(left, baseTop + 16, width - 1, 1);

            if (scrollRange > 0) {
                // The list is clipped below the title band so scrolled rows do not cover the
                // title.
                g.setClipRect(left, baseTop + (GameScreen2.lineHeight + 5), width, (height - (GameScreen2.lineHeight + 5) - 2));
                g.translate((0), (-scrollBar.lastPosition));
            }

            for (int i = 0; i < menuItems.size(); i++) {
                UiWidget widget = (UiWidget) menuItems.get(i);
                widget.draw(g, widget.posX, widget.posY);
            }

            GameScreen2.resetClip(g);
        }
    }




    /** Hides the panel if it is the active menu and clears the pointer flags. */
    public final void close() {

        // Only the active menu is hidden; the pointer flags are cleared either way.
        if (this == GameScreen2.activeMenu)
            isOpen = false;

        GameScreen2.pointerPressed[0] = false;
        GameScreen2.pointerReleased[0] = false;
    }

    /** Runs the slide animation, scrolling, tap-outside closing and the delayed activation. */
    public void update2() {
        // The slide moves by height each tick and stops at width when opening or 0 when closing;
        // reaching 0 closes the panel.
        if(dragState>0) {
            dragState++;
            if(dragOffset < width) {
                dragOffset += height;
                if(dragOffset >= width) {
                    dragOffset = width;
                    dragState = 0;
                }
            }
        } else if( dragState<0 ) {
            dragState--;
            if(dragOffset > 0) {
                dragOffset -= height;
                if(dragOffset <= 0 ) {
                    dragOffset = 0;
                    dragState = 0;
                    close();
                }
            }
        }
        if (!active) return;

        if (mode == 1) {
            if (this.textBox != null) this.textBox.typeNext();


            for (int i = 0; i < menuItems.size(); i++) {
                UiWidget widget = (UiWidget) menuItems.get(i);
                widget.updateClick();
                // Horizontal button scrolling applies the scroll position as an X offset to each
                // button.
                if (!scrollNeeded && scrollBar != null)
                    widget.setOffsetX(scrollBar.lastPosition);
            }

            if (scrollRange > 0) {
                // Dragging only counts when the touch is inside the panel; momentum keeps running
                // after release.
                if (GameScreen2.isTouchInRect(left, top, width, height, 0)) {
                    if (scrollNeeded) scrollBar.updateHorizontal();
                    else scrollBar.updateVertical();
                }
                scrollBar.applyMomentum();
            }
        }
        else if (mode == 0) {


            for (int i = 0; i < menuItems.size(); i++) {
                UiWidget widget = (UiWidget) menuItems.get(i);
                widget.updateClick();
                if(scrollBar!=null) widget.setOffsetY(scrollBar.lastPosition);
            }

            if (scrollRange > 0) {
                if (GameScreen2.isTouchInRect(left, baseTop, width, height, 0))
                    scrollBar.updateHorizontal();
                scrollBar.applyMomentum();
            }

            // a tap outside the panel closes it
            if (GameScreen2.pointerPressed[0] && GameScreen2.activeMenu == this
                    && !GameScreen2.isTouchInRect(left - 5, baseTop - 5 - padding, width + 10, height + 10 + padding, 0))
                close();
        }

        // Halves the gap to top each tick and moves at least 1 px, so the slide always ends.
        if (baseTop > top) {
            int newTop = ((baseTop - top) >> 1);
            if (newTop < 1) newTop = 1;
            baseTop -= newTop;
        }

        // When the countdown ends the panel is hidden, then the selected item is run and input is
        // cleared so the same press does not fire again.
        if (closeTimer > 0) {
            closeTimer--;
            if (closeTimer == 0) {
                if (this == GameScreen2.activeMenu)
                    isOpen = false;
                else
                    close();

                if (selected >= 0) {
                    UiWidget widget = (UiWidget) menuItems.get(selected);
                    activate(widget);
                    cooldown = 5;
                    GameScreen2.clearKeys();
                    GameScreen2.resetPointer();
                    GameScreen2.pointerPressed[0] = false;
                }
            }
        }

        super.updateWidgets();

    }

    private static void activate(UiWidget widget) {

        if (widget != null) {
            // The callback is skipped when the widget has its own listener.
            if (widget.listener == null && widget.callback != null)
                widget.callback.onPress(widget.actionId, widget.actionArg);
            GameScreen2.pointerPressed[0] = false;
        }
    }


    /** Clears the static menu flags. */
    public static void clears() {
		enabled         = false;

        active      = false;
        mode        = 0;

    }

    /** 0 = vertical list, 1 = text panel with buttons. */
    private static byte     mode;

    /**
     * True when the dialog text, not the button row, is scrolled.
     */
    private boolean scrollNeeded = false;
    private int[] pressed = new int[3];
}

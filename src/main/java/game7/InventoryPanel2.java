/*
 * Shows a centred grid panel over the parent screen, with one numbered day cell per item. The
 * current selection is highlighted and earlier cells are shaded. setItems sizes the panel from the
 * item count, shrinks it to fit the screen, adds a scroll bar when the grid is too tall, and then
 * places the buttons. tick and drawPanels each run the parent screen first, so the panel sits on
 * top of it. onTap reacts to the button ids: -1 goes back to the parent screen and 0 sends login
 * check 2. Id 1 opens a confirm dialog whose yes button, id 2, sends login check 3.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class InventoryPanel2 extends BaseScreen {

    /**
     * Top-left corner of the panel, worked out again by setItems so that the panel is centred on
     * the screen.
     */
    private int originX;
    private int originY;
    private int width = 0;
    private int height = 0;
    private int cellSize = 40;
    private int columns;
    private int cellGap = 3;
    /**
     * Cells below this index are drawn as already passed, and the cell at this index is the
     * current one.
     */
    private int selectedIndex;
    
    /**
     * Both counts appear only in the confirm dialog's text, in the form current/max.
     */
    private int currentCount = 0;
    private int maxCount = 0;
    
    /**
     * Static field that every instance shares. setItems writes the new list here through
     * this.items.
     */
    public static ItemList items;
    public boolean disabled = false;

    private ScrollBar scrollView;
    private Button closeButton;
    /**
     * Listener id 0. It is hidden or ignored while disabled is true.
     */
    private Button actionButton;
    private Button confirmButton;
    private boolean hasConfirm = false;
    
    static {
    	 Static.regClass(23);
        cinitclone();
    }
    
	public static void cinitclone() {
		items = new ItemList();
	}
    
    /**
     * The constructor's size and origin are provisional, because setItems below replaces them with
     * values based on the item count.
     */
    public InventoryPanel2() {
    	this.closeButton = new Button(Strings.close, -1, this);
    	this.actionButton = new Button(Strings.action, 0, this);
    	
        this.width = GameCanvas.halfTilesWidth;
        this.height = GameCanvas.halfTilesHeight;
        this.originX = GameCanvas.halfTilesWidth - this.width / 2;
        this.originY = GameCanvas.halfTilesHeight - this.height / 2;
        this.title = Strings.loginCheckTitle;
        this.columns = 4;
        
        items = new ItemList();
        setItems(items, false, 0, 0);
        setSelection(false, 0);
    }

    public final void setSelection(boolean _disabled, int selection) {
        this.disabled = _disabled;
        this.selectedIndex = selection;
    }
    
    /**
     * Without pointer events, the buttons become soft keys, and the left key is set only when
     * there is a confirm button. With pointer events, the buttons go on the row just below the
     * panel, and close also gets the cursor icon in the panel's top-right corner.
     */
    public final void setupControls(boolean _hasConfirm, int _currentCount, int _maxCount) {
    	try {
    		this.hasConfirm = _hasConfirm;
    		this.currentCount = _currentCount;
    		this.maxCount = _maxCount;
    		
    		if (this.hasConfirm) {
	    		this.confirmButton = new Button(Strings.confirm, 1, this);
	    	} else {
	    		this.confirmButton = null;
	    	}
	    	
	    	// Setup button layouts and positions
	    	if (!MainCanvas.hasPointerEvents) {
	    		this.rightSoftKey = this.closeButton;
	            this.middleSoftKey = this.actionButton;
	            if (this.confirmButton != null) {
	            	this.leftSoftKey = this.confirmButton;
	            } else {
	            	this.leftSoftKey = null;
	            }
    		} else {
	    		if (confirmButton != null) {
		            this.confirmButton.setLayout(this.originX, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.confirmButton.text);
		            this.actionButton.setLayout(this.originX + this.width - Button.defaultWidth, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.actionButton.text);
		            this.closeButton.setLayout(this.originX + this.width - Button.defaultWidth, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.closeButton.text);
	    		} else {
		            this.actionButton.setLayout(this.originX + this.width / 2 - Button.defaultWidth / 2, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.actionButton.text);
		            this.closeButton.setLayout(this.originX + this.width - Button.defaultWidth, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.closeButton.text);
	    		}
		
		        this.closeButton.setIconText(this.originX + this.width - InGameScreen.cursor.width - 5, this.originY + 5, "", InGameScreen.cursor, 2, 0); 
		        this.closeButton.setDrawText(false);
		        this.closeButton.setSimpleDraw(false);
		        this.closeButton.iconMode = 1;
    		}
        } catch (Exception _ex) {
        	
        }
    }

	public final void setItems(ItemList newItems, boolean _hasConfirm, int _currentCount, int _maxCount) {
		if (newItems == null) {
			return;
		}
		
		// This runs before width, height and origin are worked out again. The layout block at the
		// end of this method places the buttons again using the new geometry.
		setupControls(_hasConfirm, _currentCount, _maxCount);
		
		this.items = newItems;
		this.columns = 4;
        // With 4 columns of 40-pixel cells and 3-pixel gaps, the width is 4*43+8-3 = 177.
        this.width = columns * (this.cellSize + this.cellGap) + 8 - this.cellGap;
		// Rounds up, so 9 items in 4 columns give 2+1 = 3 rows.
		int rows = this.items.size() / this.columns + (this.items.size() % this.columns > 0 ? 1 : 0);
		// The 20 pixels are for the title strip, and each row adds one cell, one gap and one line
		// of text for the day label.
		this.height = 20 + this.cellGap + rows * (this.cellSize + this.cellGap + Font.normal.getHeight()) + 2;
        
		if (this.width > GameCanvas.screenTilesWidth) {
			this.width = GameCanvas.screenTilesWidth;
			// Fits as many columns as the narrower width allows. For example, a width of 150 gives
			// (150+3-8)/43 = 3 columns, and the rows are counted again.
			this.columns = (this.width + this.cellGap - 8) / (this.cellSize + this.cellGap);
	        rows = this.items.size() / this.columns + (this.items.size() % this.columns > 0 ? 1 : 0);
			this.height = 20 + this.cellGap + rows * (this.cellSize + this.cellGap + Font.normal.getHeight()) + 2;
		}
		
        // The height is capped so that the button row below the panel still fits on the screen.
        if (this.height > GameCanvas.screenTilesHeight - 2 * (Button.defaultHeight + 3)) {
        	this.height = GameCanvas.screenTilesHeight - 2 * (Button.defaultHeight + 3);
    		// contentHeight is how far the grid can scroll: the full grid height minus the visible
    		// height, plus the title strip and a small margin.
    		int contentHeight = rows * (this.cellSize + this.cellGap + Font.normal.getHeight()) - this.height + 20 + this.cellGap + 5;;
        	// The scroll bar takes the origin from before it is recentred below. A list that fits
        	// on screen drops any scroll bar from an earlier, taller list.
        	this.scrollView = new ScrollBar(this.originX, this.originY, this.width, this.height - (20 + this.cellGap), 0, 0, contentHeight, true);
        } else {
        	this.scrollView = null;
        }
    
        this.originX = GameCanvas.halfTilesWidth - this.width / 2;
        this.originY = GameCanvas.halfTilesHeight - this.height / 2;
        
        if (!MainCanvas.hasPointerEvents) {
    		this.rightSoftKey = this.closeButton;
            this.middleSoftKey = this.actionButton;
            if (this.confirmButton != null) {
            	this.leftSoftKey = this.confirmButton;
            } else {
            	this.leftSoftKey = null;
            }
        } else {
    		if (confirmButton != null) {
                this.confirmButton.setLayout(this.originX, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.confirmButton.text);
                this.actionButton.setLayout(this.originX + this.width - Button.defaultWidth, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.actionButton.text);
                this.closeButton.setLayout(this.originX + this.width - Button.defaultWidth, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.closeButton.text);
    		} else {
                this.actionButton.setLayout(this.originX + this.width / 2 - Button.defaultWidth / 2, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.actionButton.text);
                this.closeButton.setLayout(this.originX + this.width - Button.defaultWidth, this.originY +  this.height, Button.defaultWidth, Button.defaultHeight, this.closeButton.text);
    		}
	
	        this.closeButton.setIconText(this.originX + this.width - InGameScreen.cursor.width - 5, this.originY + 5, "", InGameScreen.cursor, 2, 0); 
	        this.closeButton.setDrawText(false);
	        this.closeButton.setSimpleDraw(false);
	        this.closeButton.iconMode = 1;
        }
    }

    public final void tick() {
    	MainCanvas.parentScreen.tick();
        super.tick();
        if (this.scrollView != null) {
        	this.scrollView.update();
        }
        
        if (MainCanvas.hasPointerEvents) {
            if (!this.disabled) {
            	this.actionButton.handleClick();
            }
            
            if (this.confirmButton != null) {
            	this.confirmButton.handleClick();
            }
            this.closeButton.handleClick();
        } else {
            if (this.disabled)
                middleSoftKey = null;
        }
    }
    
    public final void handleTouch() {
        super.handleTouch();
    	// Dragging scrolls only when the touch falls in the panel's column, from originX to
    	// originX+width, over the full screen height.
    	if (this.scrollView != null && MainCanvas.isPointInRect(this.originX, 0, this.width, GameCanvas.screenTilesHeight, 0)) {
            this.scrollView.handleDrag();
        }
    }

    public final void drawPanels(ScaledGraphics g) {
    	MainCanvas.parentScreen.drawPanels(g);
        super.drawPanels(g);

        Hud.drawCard(g, this.originX, this.originY, this.width, this.height, true);
        
        g.setColor(0xFFF3B74E);
        // Rounded strip behind the title, inset 15 pixels on each side.
        g.fillRoundRect(this.originX + 15, this.originY + 5, this.width - 30, 16, 4, 4);
    
        // Draw Title
        Font.normal.drawString(g, title, this.originX + this.width / 2, this.originY + 8, 2);
           
        // The clip starts below the title strip, so scrolled cells never draw over the title.
        g.setClip(this.originX, this.originY + 20 + this.cellGap, this.width, this.height - 30);
        if (this.scrollView != null) {
        	g.translate(0, -this.scrollView.scrollY);
        }
        
        for (int i = 0; i < this.items.size(); i++) {
        	Item item;
        	if ((item = (Item) this.items.get(i)) != null) {
        		// Centres the grid across the panel's width. With a width of 177 and 4 columns
        		// this gives (177-172)/2+2 = 4.
        		int leftO = this.originX + (this.width - columns * (this.cellSize + this.cellGap)) / 2 + 2;
	            // The cell's column is i % columns and its row is i / columns. With 4 columns, i =
	            // 5 falls in column 1 of row 1.
	            int left = leftO + i % columns * (this.cellSize + this.cellGap);
	            int leftText = left + this.cellSize / 2;
	            int top = this.originY + 20 + this.cellGap + i / columns * (this.cellSize + this.cellGap + Font.normal.getHeight());
	            int topName = top - 2;
	            int topImage = top + Font.normal.getHeight() - 1;
	            
	            // The label is numbered from 1, so the first cell reads day 1.
	            Font.normal.drawString(g, Strings.day + " " + (i + 1), leftText, topName, 2);
	           
	            if (i < selectedIndex) {
	                g.setColor(0xFF854C30);
	                g.fillRect(left, topImage, this.cellSize, this.cellSize);
	            } else if (i == selectedIndex) {
	                if (!this.disabled) {
	                    g.setColor(0xFFDAD45E);
	                    g.fillRect(left, topImage, this.cellSize, this.cellSize);
	                    // The current cell blinks: it shows the darker shade for 12 of every 20
	                    // frames and the lighter shade for the other 8.
	                    if (MainCanvas.frameCounter % 20 < 12) {
	                        g.setColor(0xFF65351B);
	                    } else {
	                        g.setColor(0xFF965636);
	                    }
	                    g.fillRect(left + 1, topImage + 1, this.cellSize - 2, this.cellSize - 2);
	                } else {
	                    g.setColor(0xFF965636);
	                    g.fillRect(left, topImage, this.cellSize, this.cellSize);
	                }
	            } else {
	                g.setColor(0xFF965636);
	                g.fillRect(left, topImage, this.cellSize, this.cellSize);
	            }
	
	            item.drawItem(g, left, topImage, this.cellSize, true, true);
	
	            // Cells before the selection are covered
	            boolean needBlock = false;
	            if (i < selectedIndex) {
	                // Passed cells are always covered unless there is a confirm button. In that
	                // case, only passed cells whose item speed is 0 are covered.
	                if (1 != 0 && (hasConfirm == false || item.speed == 0)) {
	                    needBlock = true;
	                }
	            }
	
	            if (needBlock) {
	                Hud.fillTiled(g, left, topImage, this.cellSize, this.cellSize);
	            }
        	}
        }
    
        MainCanvas.applyCamera(g);

        if (MainCanvas.hasPointerEvents) {
            // The action button is not drawn while disabled, which matches tick skipping its
            // clicks.
            if (!disabled)
            	this.actionButton.render(g, this.actionButton.offsetX, this.actionButton.offsetY);
            if (this.confirmButton != null) {
            	this.confirmButton.render(g, this.confirmButton.offsetX, this.confirmButton.offsetY);
            }
            this.closeButton.render(g, this.closeButton.offsetX, this.closeButton.offsetY);
        }
    }
    
    public final void onTap(int tappedX, int tappedY) {
    	super.onTap(tappedX, tappedY);
    	switch (tappedX) {
        case -1:
            MainCanvas.parentScreen.show();
            break;
        case 0:
        	Network.getInstance().sendLoginCheck((byte)2);
        	// The wait dialog stays up until something outside this panel replaces it.
        	MainCanvas.showTextDialog(Strings.pleaseWait, false);
            break;
        case 1:
        	ItemList cl = new ItemList("login check");
            cl.add(new Button(Strings.yes, 2, this));
			// The message puts the counts between the prefix and the suffix, for example "prefix
			// 3/7 suffix".
			MainCanvas.showDialog(Strings.confirmPrefix + " " + currentCount + "/" + maxCount + " " + Strings.confirmSuffix, cl, true, false);
            break;
        case 2:
        	Network.getInstance().sendLoginCheck((byte)3);
        	MainCanvas.showTextDialog(Strings.pleaseWait, false);
            break;
        }
    }
    
    public static void clears() {
    	items = null;
    }
}

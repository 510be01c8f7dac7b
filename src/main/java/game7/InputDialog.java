/*
 * Shows a modal text-entry panel with either one field under wrapped prompt text or a scrollable
 * column of labelled fields, then turns the entered text into a server request or a local setting
 * when a button is chosen. One of the three show methods must run first: it lays out the panel,
 * builds the fields and wires the submit and close buttons. After that, tick, handleMenuKey and
 * handleTouch run each frame, onIdle feeds typed keys to the focused field, and drawPanels paints
 * the panel. onDrag receives the chosen button's number and acts on the field texts. The static
 * MenuItems built in resetDelay carry the numbers that onDrag switches on.
 */
package game7;

import game.com.team.sttt2.GameCanvas;

public final class InputDialog extends Widget {

	/**
	 * Chooses the mode: true means inputFields is the active set, false means the single textField
	 * is. Every per-frame method branches on this flag.
	 */
	private boolean multiInput = false;
	private boolean isReady = false;
	
	/**
	 * The only field in single-input mode, built by showInput; tick, handleTouch and onDrag check
	 * it for null because it is not created until then.
	 */
	private TextField textField;
	/**
	 * Fields of the multi-input modes, one per label. onDrag case 0 tests this array for null, not
	 * multiInput, so showInput clears it to make case 0 read textField instead.
	 */
	private TextField[] inputFields;

	
	/**
	 * Built in the constructor with number -1, so choosing it reaches the close branch of onDrag.
	 */
	private MenuItem closeButton; 
	/**
	 * Shared buttons created by resetDelay with numbers 1 to 7, matching onDrag cases 1 to 7;
	 * clears sets them back to null.
	 */
	public static MenuItem iconP; 
	public static MenuItem iconO; 
	public static MenuItem iconQ; 
	public static MenuItem iconR;
	public static MenuItem iconS; 
	public static MenuItem iconA; 
	public static MenuItem iconB; 
	
	private Font font = Font.normal;
	private ScrollBar scrollBar;
	/**
	 * Sent with the field texts in onDrag case 0; only showOptionsInput assigns it.
	 */
	private short commandId;
	
	/**
	 * Pixels by which the content is taller than the visible inner height; a value above zero also
	 * means scrollBar has been built.
	 */
	private int scrollRange;
	private String title;
	
	/**
	 * Prompt text wrapped to the panel width and drawn under the fields in the multi-input modes;
	 * null in single-input mode.
	 */
	private String[] wrappedLines;
	/**
	 * Top of the wrapped note, placed just below the last field by the multi-input setup; stays -1
	 * until then.
	 */
	private int wrappedLinesY = -1; 
	
	/**
	 * Set to true by each of the three show methods, so drawPanels takes its first branch after
	 * any of them.
	 */
	private boolean useAltLayout = false;
	
	/**
	 * The close button gets number -1 and the shared submit button number 0, which are the close
	 * and submit cases in onDrag. padding4 becomes 5 and is added to the single-input panel
	 * height.
	 */
	public InputDialog() {
		closeButton = new MenuItem(Strings.close, -1);
		backgroundImage = new MenuItem(Strings.submit, 0);
		instanceCount = 0;
		padding4 = 5;
	}

	/**
	 * Paints the frame, title, contents and then the buttons. In the first layout, spacing and
	 * maxItems are the inner top-left corner, and lineHeight and padding are the inner width and
	 * height. posX, posY, originX and width are the outer frame.
	 */
	public final void drawPanels(Graphics graphics) {
		MainCanvas.applyCamera(graphics);
		
		if (useAltLayout) {
			
			// Draws the frame at the inner rectangle. The count passed in is the inner width
			// divided by PopupMenu.cornerSize plus gap.
			Hud.drawSlider(graphics, this.spacing, this.maxItems, this.lineHeight, this.padding, 0, this.lineHeight / (PopupMenu.cornerSize + PopupMenu.gap), PopupMenu.cornerSize + PopupMenu.gap, true);
			
			Hud.drawLabel(graphics, this.posX, this.posY, this.originX, this.title, 0);
			
			// Clipping to the inner rectangle keeps scrolled fields and text from spilling over
			// the frame and title.
			graphics.setClip(this.spacing, this.maxItems, this.lineHeight, this.padding);
			
			boolean draw = true;
			// While scrolling is possible, everything after this point is shifted up by the scroll
			// bar offset, and false is passed to paintInList.
			if (scrollRange > 0) {
				draw = false;
				graphics.translate(0, -scrollBar.offset);
			}
			
			// Prompt lines start 2 pixels below the inner top and step down one font height each,
			// centred on the screen middle.
			int startY = maxItems + 2;
			if (multiInput) {
				for (int i = 0; i < inputFields.length; i++) 
					inputFields[i].paintInList(graphics, draw);
					
			} else {
				for (int i = 0; i < labels.length; i++) 
					font.drawString(graphics, labels[i], GameCanvas.screenTilesWidth / 2, startY + i * font.getHeight(), 2);
				
				textField.paint(graphics);
			}
			// The note rows are laid out from wrappedLinesY, so the same translate that scrolls
			// the fields also scrolls the note.
			if (wrappedLines != null) {
				for (int i = 0; i < wrappedLines.length; i++) {
					font.drawString(graphics, wrappedLines[i], GameCanvas.screenTilesWidth / 2, wrappedLinesY + i * font.getHeight(), 2);
				}
			}
			
			// The camera is applied again after the translated content, before the buttons are
			// painted.
			MainCanvas.applyCamera(graphics);
			
		} else {
			
			// Second layout: posX, posY, originX and width are used as the card rectangle, with a
			// title bar strip inset 15 pixels on each side.
			Hud.drawCard(graphics, this.posX, this.posY, this.originX, this.width, true);
			
			graphics.setClip(this.posX, this.posY, this.originX, this.width);
			
			graphics.setColor(-805042);
			graphics.fillRoundRect(this.posX + 15, this.posY + 5, this.originX - 30, 16, 4, 4);
			Font.titleFont.drawString(graphics, title, this.posX + this.originX / 2, this.posY + 8, 2);
			
			int startY = this.posY + 2 + MainCanvas.cellSize;
			boolean draw = true;
			if (scrollRange > 0) {
				draw = false;
				// The scrolling clip starts 5 pixels above the content. It is two cell sizes plus
				// 5 shorter than the card, which leaves the title band out of the scrolled area.
				graphics.setClip(this.posX, startY - 5, this.originX, this.width - MainCanvas.cellSize - MainCanvas.cellSize - 5);
				graphics.translate(0, -scrollBar.offset);
			}
			
			if (multiInput) {
				for (int i = 0; i < labels.length; i++) {
					// Each row is a field height plus 18 pixels tall; the label is drawn at the
					// top of its row.
					font.drawString(graphics, labels[i], GameCanvas.screenTilesWidth / 2, startY + i * (18 + TextField.getFieldHeight()), 2);
					inputFields[i].paintInList(graphics, draw);
				}
			} else {
				for (int i = 0; i < labels.length; i++) 
					font.drawString(graphics, labels[i], GameCanvas.screenTilesWidth / 2, startY + i * font.getHeight(), 2);
				
				textField.paint(graphics); //Draw text field
			}
			
			if (wrappedLines != null) {
				for (int i = 0; i < wrappedLines.length; i++) {
					font.drawString(graphics, wrappedLines[i], GameCanvas.screenTilesWidth / 2, wrappedLinesY + i * font.getHeight(), 2);
				}
			}
			
			MainCanvas.applyCamera(graphics); 
		}
		
		// Buttons are painted last so they sit on top of the panel.
		super.paintButtons(graphics); 
	}
	
	/**
	 * Passes key code i to the first focused field in multi-input mode and stops there; if no
	 * field is focused, the key is dropped. In single-input mode the key always goes to textField.
	 */
	public final void onIdle(int i) {
		if (multiInput) {
			for (int x = 0; x < inputFields.length; x++) {
				if (inputFields[x].isFocused()) {
					inputFields[x].handleKey(i);
					return;
				} 
			}
		} else
			textField.handleKey(i);
	}
	
	/**
	 * Runs keys, then touches, then scrolling, then field updates, so each field gets this frame's
	 * scroll offset before super.tick. Without pointer events, the single field's focus target is
	 * forced back as focusedWidget each frame.
	 */
	@Override
	public final void tick() {
		handleMenuKey();
		handleTouch();
		
		if (scrollRange > 0) {
			scrollBar.update();
		}
		
		if (multiInput) {
			for (int x = 0; x < inputFields.length; x++) {
				inputFields[x].update();
				// Fields are told the current offset so their own hit testing follows the
				// translated drawing.
				if (scrollRange > 0)
					inputFields[x].setScrollOffset(scrollBar.offset);
			}
		} else {
			if (textField != null) {
				textField.update();
				if (!MainCanvas.hasPointerEvents && focusedWidget != textField.focusTarget) {
					focusedWidget = textField.focusTarget;
				} 
			}
		}
		super.tick();
	}
	
	/**
	 * In multi-input mode, Down moves focus to the next field and Up to the previous one, wrapping
	 * at both ends: with 3 fields, Down from index 2 goes to 0 and Up from 0 goes to 2. The key is
	 * cleared after handling so a held key moves one step per press.
	 */
	@Override
	public final void handleMenuKey() {
		if (multiInput) {
			if (MainCanvas.keyDown[8]) { //Down
				for (int x = 0; x < inputFields.length; x++) {
					if (inputFields[x].isFocused()) {
						inputFields[x].setFocused(false);
						if (x < inputFields.length - 1) {
							inputFields[x + 1].setFocused(true);
							if (!MainCanvas.hasPointerEvents) {
								focusedWidget = inputFields[x + 1].focusTarget; 
							}
						} else {
							// Wrap from the last field back to the first.
							inputFields[0].setFocused(true);
							if (!MainCanvas.hasPointerEvents) {
								focusedWidget = inputFields[0].focusTarget;
							}
						}
						break;
					} 
				}
				// Cleared even when no field was focused, so the press is used up either way.
				MainCanvas.clearHeldKey(8);
			} else if (MainCanvas.keyDown[2]) { //Up
				for (int x = 0; x < inputFields.length; x++) {
					if (inputFields[x].isFocused()) {
						inputFields[x].setFocused(false);
						if (x > 0) {
							inputFields[x - 1].setFocused(true);
							focusedWidget = inputFields[x - 1].focusTarget;
						} else {
							inputFields[inputFields.length - 1].setFocused(true);
							focusedWidget = inputFields[inputFields.length - 1].focusTarget;
						}
						break;
					} 
				}
				MainCanvas.clearHeldKey(2);
			}
		}
		
		super.handleMenuKey(); 
	}

	/**
	 * The scroll bar reads touches first. Field touches are only passed on inside the visible
	 * content rectangle, so a tap on a field scrolled out of view, or on the buttons, does not
	 * focus it.
	 */
	@Override
	public final void handleTouch() {
		if (scrollRange > 0) 
			scrollBar.handleTouch();
		
		if (multiInput) {
			if (useAltLayout) {
				if (MainCanvas.isPointInRect(spacing, maxItems, lineHeight, padding, 0)) {
					for (int x = 0; x < inputFields.length; x++) 
						inputFields[x].handleTouch();
				}
			} else if (MainCanvas.isPointInRect(posX, posY + MainCanvas.cellSize - 5, originX, width - MainCanvas.cellSize - MainCanvas.cellSize - 5, 0)) {
				for (int x = 0; x < inputFields.length; x++) 
					inputFields[x].handleTouch();
			}
		} else {
			if (textField != null) 
				textField.handleTouch();
		}
		
		// Buttons get the touch after the fields.
		super.handleTouch(); /* Handle Touch Menu */
	}
	
	/**
	 * id is the chosen button's number and motion is an extra value passed to some requests. Cases
	 * that hit a validation error stay open with a message. The others end the dialog, except
	 * where input is empty. super.onDrag runs afterwards except on the early return in case 0.
	 */
	@Override
	public final void onDrag(int id, int motion) { 
		switch (id) {
		// Close: drops the global active input, unfocuses every field and resets input state.
		case -1: 
			MainCanvas.activeInput = null; 
			
			if (multiInput) {
				for (int i = 0; i < inputFields.length; i++) 
					inputFields[i].setFocused(false);
			} else {
				if (textField != null) {
					textField.setFocused(false); 
				}
			}
			MainCanvas.resetInput(); //Reset Input after leaving InputDialog
			
			break;
		// Submit: all field texts are sent in field order with commandId, or one text in
		// single-input mode. Then a waiting message replaces the dialog.
		case 0:
			String[] products = null;
			
			if (inputFields != null) {
				products = new String[inputFields.length];
				
				for (int i = 0; i < inputFields.length; i++) 
					products[i] = inputFields[i].getText();
			} else {
				// With neither fields nor a text field, the method returns before super.onDrag.
				if (textField == null) 
					return;
				
				products = new String[1];
				products[0] = textField.getText();
			}
			
			PacketSender.getInstance().sendInputCommand(commandId, products);
			
			MainCanvas.endDialog("InputDialog commandTab 0");
			
			MainCanvas.showTextDialog(Strings.waiting, false); 
			
			break;
		// Registration expects fields 0, 1 and 2 to hold user, password and password repeat. A
		// failed check shows a message and leaves the dialog open.
		case 1: // register
			
			String user = "";
			String pass = "";

			if (inputFields != null) {
				user = inputFields[0].getText();
				pass = inputFields[1].getText();
			}
			
			if (user.equals("")) 
				MainCanvas.messageBox.show(Strings.emptyUserName, null, false);
			else if (pass.equals("")) 
				MainCanvas.messageBox.show(Strings.emptyPassword, null, false);
			else if (pass.compareTo(inputFields[2].getText()) != 0) 
				MainCanvas.messageBox.show(Strings.passwordMismatch, null, false);
			else {
				String errors = null;
				try {
					// A user that parses as a long is checked as a phone number. Anything else
					// lands in the catch and is checked as an email.
					Long.parseLong(user);
					
					if (user.length() < 8 || user.length() > 12)//Kiem tra dang so dien thoai (do dai)
						errors = Strings.invalidPhone;
					else if (!user.startsWith("0") && user.startsWith("84")) 
						errors = Strings.invalidPhone;
				} catch (Exception e) {
					if (user.indexOf("@") == -1 || user.indexOf(".") == -1)
						errors = Strings.invalidEmail;
				}
				
				if (errors != null) { 
					MainCanvas.messageBox.show(errors, null, false);
					// Leaves the switch so nothing is sent and the dialog stays open with the
					// message.
					break;
				}
				
				PacketSender.getInstance().sendRegister(user, pass); 

				MainCanvas.endDialog("InputDialog doRegister"); 
				MainCanvas.showTextDialog(Strings.waiting, false); 
				
			}
			break;
		// An empty text does nothing. Non-digits, or a value past the int range such as
		// 99999999999, fail parseInt and show invalidNumber. motion is cut to a short for the
		// request.
		case 2:
			String value = textField.getText();
			
            if (value != null && !value.equals("")) {
                try {
                    int coinValue = Integer.parseInt(value); 
                    PacketSender.getInstance().sendCoinChatSell((short) motion, coinValue); 
                    
                    MainCanvas.endDialog("InputDialog sendcoinchatsell"); 
                } catch (Exception e) {
                	MainCanvas.showSimpleDialog(Strings.invalidNumber, false); 
                }
            }
			
			break;
		// Stored on the local player only; no request is sent here.
		case 3: 
			value = textField.getText();
            
			GameScreen.player.setAutoChat(value);
           
            MainCanvas.endDialog("InputDialog sendAutochatsell"); 
            
			break;
		case 4:
			value = textField.getText();
			
            PacketSender.getInstance().sendClanAction((byte) 21, value, 0, (byte) 0); //Send editing clan statement to server
           
            MainCanvas.endDialog("InputDialog sendChangeSloganCLan"); 
            
			break;
		// Same parse rules as case 2; the amount goes as the number argument, with an empty text
		// argument.
		case 5: 
			value = textField.getText();
			
            if (value != null && !value.equals("")) {
                try {
                    int coinValue = Integer.parseInt(value); 
                    PacketSender.getInstance().sendClanAction((byte) 22, "", coinValue, (byte) 0); 
                    
                    MainCanvas.endDialog("InputDialog sendDonateCoinCLan"); 
                } catch (Exception e) {
                	MainCanvas.showSimpleDialog(Strings.invalidNumber, false); 
                }
            }
           
			break;
		// Reads seven fields in order, so the dialog must have at least seven. After sending, it
		// logs in again with the saved user name and password.
		case 6:
			PacketSender.getInstance().sendVerification(inputFields[0].getText(), inputFields[1].getText(),
                        inputFields[2].getText(), inputFields[3].getText(), inputFields[4].getText(), inputFields[5].getText(), inputFields[6].getText());
            
            MainCanvas.endDialog("InputDialog sendkiemduyet"); 
            MainCanvas.loginController.login(true, LoginScreen.savedUserName, LoginScreen.savedPassword); 
			break;
		// An empty first field counts as 1. The second value must be present, or nothing happens.
		// Both must parse, or invalidNumber is shown.
		case 7:
			String valueCombo = inputFields[0].getText();
			
			if (valueCombo == null || valueCombo.equals("")) 
				valueCombo = String.valueOf("1"); 
			
			String valueCoin = inputFields[1].getText();
            
            if (valueCoin != null && !valueCoin.equals("")) {
                try {
                    short selectedIndex = Short.parseShort(valueCombo);
                    int coinValue = Integer.parseInt(valueCoin); 
                    PacketSender.getInstance().sendPotionChatSell((short) motion, selectedIndex, coinValue);
                    
                    MainCanvas.endDialog("InputDialog sendcoinchatsell_Potion"); 
                } catch (Exception e) {
                	MainCanvas.showSimpleDialog(Strings.invalidNumber, false); 
                }
            }
            
			break;
		}

		// Runs for every case, including those that only showed an error message.
		super.onDrag(id, motion); 
	}
	
	/**
	 * Single-field setup: wraps initialText into prompt lines above one TextField and sizes the
	 * panel around them. Example: inner height = lines times font height + field height +
	 * padding4, so 2 lines of 12 pixels with a 20-pixel field give 24+20+5 = 49. A maxLength of 0
	 * means 100 characters.
	 */
	public final void showInput(String initialText, MenuItem menuItem, boolean numericOnly, String title, int maxLength) { 
		useAltLayout = true;
		
		multiInput = false;
		inputFields = null;
		wrappedLines = null;
		scrollRange = 0;
		
		isReady = false;
		
		// Widget focus and button references from a previous use are cleared before new ones are
		// assigned below.
		focusedWidget = null; 
		activeWidget = null; 
		backgroundButton = null; 
		
		if (menuItem == null) 
			MainCanvas.pendingAction = null;
		
		this.title = title;
		
		// Inner width is the screen width less 30, at most 160; a 176-pixel screen gives 146, and
		// a 240-pixel screen gives 160.
		this.lineHeight = GameCanvas.screenTilesWidth - 30; 
		
		if (lineHeight > 160) 
			lineHeight = 160;
		 
		labels = font.wrap(initialText, lineHeight - 10);
		this.padding = font.getHeight() * labels.length + TextField.getFieldHeight() + padding4;
		
		// Centres the inner box horizontally; the 2 shifts it slightly right.
		this.spacing = GameCanvas.halfTilesWidth - this.lineHeight / 2 + 2;
		this.maxItems = GameCanvas.halfTilesHeight + PopupMenu.textHeight / 2;

		// The outer frame grows by the frame sprite's tile height on every side, so its width is
		// the inner width plus twice that size.
		this.posX = this.spacing - GameImage.tileHeightOf(Hud.sprites[2].image);
		this.posY = this.maxItems - GameImage.tileHeightOf(Hud.sprites[2].image);

		this.originX = lineHeight + 2 * GameImage.tileHeightOf(Hud.sprites[2].image);
		this.width = this.padding + 2 * GameImage.tileHeightOf(Hud.sprites[2].image);

		// The field starts just below the prompt lines and is 20 pixels narrower than the inner
		// area, 10 pixels in from the left.
		textField = new TextField(title, this.spacing + 10, this.maxItems + font.getHeight() * labels.length + 2, lineHeight - 20);

		if (maxLength == 0) //Gioi han ky tu nhap
			textField.setMaxLength(100);
		else
			textField.setMaxLength(maxLength);
		
		// Input type 1 is requested only when numericOnly is set; otherwise the field keeps its
		// default type.
		if (numericOnly) 
			textField.setInputType(1);
		textField.setText("");
 
		
		// With pointer events, the submit button sits centred under the frame and the close button
		// at its right edge. The close button is then moved to an arrow icon just above the
		// frame's top-right corner.
		if (MainCanvas.hasPointerEvents) {
			//Position the elements inside the panel
			menuItem.setLayout(this.posX + this.originX / 2 - MenuItem.defaultWidth / 2, this.posY + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.text);
			closeButton.setLayout(this.posX + this.originX - MenuItem.defaultWidth, posY + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.text);

			int x = this.posX + this.originX - PopupMenu.arrowImage.width;
			int y = this.posY - PopupMenu.arrowImage.height - 1;
			
			closeButton.setIconText(x, y, "", PopupMenu.arrowImage, 2, 0); 
			closeButton.setDrawText(false);
			closeButton.setSimpleDraw(false);
			closeButton.iconMode = 1;

			backgroundButton = menuItem;
			activeWidget = closeButton; 
			
			textField.label = initialText;

			if (MainCanvas.isReady()) 
				extraWidget = activeWidget;
		} else {
			// Without pointer events, the field takes focus at once so keys go straight to it.
			backgroundButton = menuItem; 
			activeWidget = closeButton; 
			
			focusedWidget = textField.focusTarget; 
			textField.setFocused(true); 
		}
	}
	
	/**
	 * Reset to 0 by the constructor, clears and cinitclone.
	 */
	private static int instanceCount;
	/**
	 * Submit button with number 0, shared by every dialog; showOptionsInput uses it and clears
	 * nulls it.
	 */
	private static MenuItem backgroundImage;

	/**
	 * Builds new fields from the given ones, copying each label as its hint and its mode. sTypeID
	 * becomes a wrapped note below the fields. The panel is centred vertically, and its inner
	 * height is capped so it fits above the buttons, scrolling when the content is taller.
	 */
	public final void showMultiInput(TextField[] textFields, String sTitle, MenuItem menuItem, String sTypeID) {
		useAltLayout = true;
		multiInput = true;
		isReady = false;
		focusedWidget = null;
		activeWidget = null;
		backgroundButton = null;
		inputFields = new TextField[textFields.length];
		
		// labels keeps the caller's labels for drawing and for the hints set below.
		labels = new String[textFields.length];
		for (int i = 0; i < textFields.length; i++)
			labels[i] = textFields[i].label; 

		this.title = sTitle;
		this.lineHeight = GameCanvas.screenTilesWidth - 30;
		
		if (this.lineHeight > 160) 
			this.lineHeight = 160;

		this.wrappedLines = font.wrap(sTypeID, this.lineHeight - 10);
		// Each field row is the field height plus 5; the note adds its lines plus 5. Example: 3
		// fields of 20 and 2 note lines of 12 give 75+24+5 = 104.
		this.padding = (TextField.getFieldHeight() + 5) * labels.length + (wrappedLines.length * font.getHeight() + 5);
		
		// Caps the height at the screen height less the button height and 55; for example, a
		// 200-pixel screen with 25-pixel buttons caps it at 120.
		if (this.padding > GameCanvas.screenTilesHeight - MenuItem.defaultHeight - 55)
			this.padding = GameCanvas.screenTilesHeight - MenuItem.defaultHeight - 55;

		this.spacing = GameCanvas.halfTilesWidth - this.lineHeight / 2 + 2;
		// Subtracting half the height centres the panel vertically, unlike showInput, which places
		// its top near the middle.
		this.maxItems = GameCanvas.halfTilesHeight - this.padding / 2 + PopupMenu.textHeight / 2;

		this.posX = this.spacing - GameImage.tileHeightOf(Hud.sprites[2].image);
		this.posY = this.maxItems - GameImage.tileHeightOf(Hud.sprites[2].image);

		this.originX = lineHeight + 2 * GameImage.tileHeightOf(Hud.sprites[2].image);
		this.width = this.padding + 2 * GameImage.tileHeightOf(Hud.sprites[2].image);

		for (int i = 0; i < inputFields.length; i++) {
			inputFields[i] = new TextField(labels[i], this.spacing + 10, this.maxItems + (TextField.getFieldHeight() + 5) * i + 3, lineHeight - 20); 

			inputFields[i].setHint(labels[i]); 

			inputFields[i].setText("");
			inputFields[i].mode = textFields[i].mode; 
		} 

		// The note starts 3 pixels below the last field row.
		this.wrappedLinesY = this.maxItems + (TextField.getFieldHeight() + 5) * labels.length + 3;
		
		// Full content height with 3-pixel gaps above the fields and the note. Example: 3 rows of
		// 25 and 2 lines of 12 give 75+3+24+3 = 105.
		int totalHeight = (TextField.getFieldHeight() + 5) * labels.length + 3 + font.getHeight() * wrappedLines.length + 3;

		// With the 120 cap and content of 151, scrollRange is 31 and a scroll bar spans the inner
		// rectangle.
		if (totalHeight > this.padding) {
			this.scrollRange = totalHeight - this.padding;
			this.scrollBar = new ScrollBar(this.spacing, this.maxItems, this.lineHeight, this.padding, 0, 0, this.scrollRange, true);
		} else {
			this.scrollRange = 0;
		}
		
		if (MainCanvas.hasPointerEvents) {
			menuItem.setLayout(this.posX + this.originX / 2 - MenuItem.defaultWidth / 2, this.posY + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.text);
			closeButton.setLayout(this.posX + this.originX - MenuItem.defaultWidth, posY + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, menuItem.text);

			int x = this.posX + this.originX - PopupMenu.arrowImage.width;
			int y = this.posY - PopupMenu.arrowImage.height - 1;

			closeButton.setIconText(x, y, "", PopupMenu.arrowImage, 2, 0);
			closeButton.setDrawText(false);
			closeButton.setSimpleDraw(false);
			closeButton.iconMode = 1;

			backgroundButton = menuItem;
			activeWidget = closeButton;

			if (MainCanvas.isReady()) 
				extraWidget = focusedWidget; 
		} else {
			backgroundButton = menuItem; 
			activeWidget = closeButton;
		}

		// Without pointer events, the first field starts focused so Up and Down in handleMenuKey
		// have a starting point.
		if (!MainCanvas.hasPointerEvents) {
			inputFields[0].setFocused(true);
			focusedWidget = inputFields[0].focusTarget;
		}
	}
	
	/**
	 * Like showMultiInput, but each field's maximum length and input type come from the arrays at
	 * the same index, which must be at least as long as labels2. cmdID is kept for the send in
	 * onDrag case 0.
	 */
	public final void showOptionsInput(String[] labels2, short[] maxChars, byte[] inputTypes, String title2, short cmdID, String typeID) {
		useAltLayout = true;
		
		commandId = cmdID;
		multiInput = true;

		isReady = false;

		focusedWidget = null; 
		activeWidget = null; 
		backgroundButton = null; 

		// labels2 is stored as labels itself, not copied.
		inputFields = new TextField[labels2.length];
		
		this.labels = labels2; 
		
		this.title = title2; 
		this.lineHeight = GameCanvas.screenTilesWidth - 30; 
		
		if (this.lineHeight > 160) 
			this.lineHeight = 160; 
		
		this.wrappedLines = font.wrap(typeID, this.lineHeight - 10);
		this.padding = (TextField.getFieldHeight() + 5) * labels.length + (wrappedLines.length * font.getHeight() + 5);
		
		if (this.padding > GameCanvas.screenTilesHeight - MenuItem.defaultHeight - 55)
			this.padding = GameCanvas.screenTilesHeight - MenuItem.defaultHeight - 55;

		this.spacing = GameCanvas.halfTilesWidth - this.lineHeight / 2 + 2;
		this.maxItems = GameCanvas.halfTilesHeight - this.padding / 2 + PopupMenu.textHeight / 2;

		this.posX = this.spacing - GameImage.tileHeightOf(Hud.sprites[2].image);
		this.posY = this.maxItems - GameImage.tileHeightOf(Hud.sprites[2].image);

		this.originX = lineHeight + 2 * GameImage.tileHeightOf(Hud.sprites[2].image);
		this.width = this.padding + 2 * GameImage.tileHeightOf(Hud.sprites[2].image);

		for (int i = 0; i < inputFields.length; i++) {
			inputFields[i] = new TextField(labels[i], this.spacing + 10, this.maxItems + (TextField.getFieldHeight() + 5) * i + 3, lineHeight - 20); 

			inputFields[i].setHint(labels[i]); 

			inputFields[i].setText("");
			inputFields[i].setMaxLength(maxChars[i]); 
			inputFields[i].setInputType(inputTypes[i]); 
		}
	
		this.wrappedLinesY = this.maxItems + (TextField.getFieldHeight() + 5) * labels.length + 3;
		
		int totalHeight = (TextField.getFieldHeight() + 5) * labels.length + 3 + font.getHeight() * wrappedLines.length + 3;

		if (totalHeight > this.padding) {
			this.scrollRange = totalHeight - this.padding;
			this.scrollBar = new ScrollBar(this.spacing, this.maxItems, this.lineHeight, this.padding, 0, 0, this.scrollRange, true);
		} else {
			this.scrollRange = 0;
		}
		
		// Submit is always the shared button with number 0, so choosing it sends commandId through
		// onDrag case 0.
		if (MainCanvas.hasPointerEvents) {
			backgroundImage.setLayout(this.posX + this.originX / 2 - MenuItem.defaultWidth / 2, this.posY + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, backgroundImage.text);

			int x = this.posX + this.originX - PopupMenu.arrowImage.width;
			int y = this.posY - PopupMenu.arrowImage.height - 1;

			closeButton.setIconText(x, y, "", PopupMenu.arrowImage, 2, 0);
			closeButton.setDrawText(false);
			closeButton.setSimpleDraw(false);
			closeButton.iconMode = 1;

			backgroundButton = backgroundImage;
			activeWidget = closeButton;

			if (MainCanvas.isReady()) 
				extraWidget = focusedWidget; 
		} else {
			backgroundButton = backgroundImage; 
			activeWidget = closeButton; 
		}

		if (!MainCanvas.hasPointerEvents) {
			inputFields[0].setFocused(true);
			focusedWidget = inputFields[0].focusTarget;
		}
	}

	/**
	 * Creates the shared buttons with numbers 1 to 7. The number given to each one picks the
	 * onDrag case it triggers, for example 4 for the clan slogan and 6 for the seven-field send.
	 */
	public static void resetDelay() {
		iconA = new MenuItem(Strings.confirm, 1);

		iconO = new MenuItem(Strings.ok, 2);
		iconP = new MenuItem(Strings.ok, 3);
		iconQ = new MenuItem(Strings.changeSlogan, 4);
		iconR = new MenuItem(Strings.donate, 5); 

		iconB = new MenuItem(Strings.confirm, 6);

		iconS = new MenuItem(Strings.ok, 7);
	}
	
	/**
	 * Releases the shared buttons and resets the static counters. resetDelay must run again before
	 * callers use the icons.
	 */
	public static void clears() {
		iconA = null;

		iconB = null;

		padding4 = 0;
		instanceCount = 0;
		backgroundImage = null;

		iconO = null; 
		iconP = null; 
		iconQ = null; 
		iconR = null;
		iconS = null;
	}
	/**
	 * Extra height added under the single-input field; the constructor sets it to 5.
	 */
	private static int padding4;
	/**
	 * Registers the class with number 43 when it loads, then resets the static counters.
	 */
	static 
	{
		Static.regClass(43);
		cinitclone();
	}
	public static void cinitclone()
	{
		padding4 = 0;
		instanceCount = 0;
	} 
}

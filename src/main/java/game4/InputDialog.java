/*
 * Runs a modal text-entry dialog: it lays out one or more ChatPanel fields inside a framed box,
 * runs them each frame, and sends their text on when a command button fires. showInput builds a
 * single field under a wrapped message. showInputList and showSelectList build a column of fields
 * with hint text below and a ScrollMotion for scrolling. update calls handleFocusNav, then
 * handleTouch, then animates scrolling and updates the fields, before the Dialog superclass runs.
 * Buttons carry command ids that onCommand switches on; the shared static buttons come from
 * initButtons and the constructor, and resetStatics clears them.
 */
package game4;

import app.com.team.sttt.GameCanvas;

public final class InputDialog extends Dialog {

    /**
     * Shared buttons created by initButtons; each one's command id, 1 to 7, selects the matching
     * onCommand case.
     */
    public static MenuItem menuItemSix;
    public static MenuItem menuItemSeven;
    public static MenuItem menuItemOne;
    public static MenuItem menuItemTwo;
    public static MenuItem menuItemThree;
    public static MenuItem menuItemFour;
    public static MenuItem menuItemFive;

    /**
     * The single field used by showInput; the list layouts use inputFields instead, and
     * isMultiField chooses between the two.
     */
    private ChatPanel inputField;
    /**
     * Close button with command -1, which onCommand treats as cancel.
     */
    private MenuItem bottomButton;
    private ChatPanel[] inputFields;
    /**
     * True after showInputList or showSelectList, and selects the field array in draw, update,
     * pointer handling and focus handling.
     */
    private boolean isMultiField = false;
    private boolean disableFocusNav = false;

    /**
     * Title drawn in the frame header; showInput takes it from its hint argument, the list layouts
     * from message.
     */
    private String message;
    /**
     * Extra padding added to the single-field content height: 0 at class load, set to 5 by each
     * constructor.
     */
    private static int promptBaseY;
    private static int messageY;
    /**
     * Server command id sent back with the field texts by case 0; only showSelectList sets it.
     */
    private short commandId;
    private Fonts font = Fonts.DEFAULT;

    /**
     * OK button with command 0, shared by every instance and replaced each time one is
     * constructed; showSelectList uses it as its confirm button.
     */
    private static MenuItem defaultButton;
    private ScrollMotion scrollPanel;
    /**
     * Number of pixels the content can scroll; scrollPanel is only used while this is above 0.
     */
    private int scrollRange;
    /**
     * Hint lines drawn below the fields, starting at lineStartY. They are set only by the list
     * layouts and drawn whenever they are non-null.
     */
    private String[] wrappedLines;
    private int lineStartY = -1;
    /**
     * Set by every show method; draw uses it to choose between its two frame styles.
     */
    private boolean isOpen = false;

    public static void initStatics() {
        promptBaseY = 0;
        messageY = 0;
    }

    static {
        Static.regClass(43);
        initStatics();
    }

    /**
     * Each construction resets shared statics: promptBaseY becomes 5, messageY 0, and
     * defaultButton a fresh OK button, so every instance sees the latest values.
     */
    public InputDialog() {
        this.bottomButton = new MenuItem(Strings.close, -1);
        defaultButton = new MenuItem(Strings.ok, 0);
        messageY = 0;
        promptBaseY = 5;
    }

    /**
     * Must run before any dialog that takes these buttons is shown, and again after resetStatics
     * has cleared them.
     */
    public static void initButtons() {
        menuItemOne = new MenuItem(Strings.submit, 1);
        menuItemTwo = new MenuItem(Strings.option, 2);
        menuItemThree = new MenuItem(Strings.option, 3);
        menuItemFour = new MenuItem(Strings.changeSlogan, 4);
        menuItemFive = new MenuItem(Strings.donate, 5);
        menuItemSix = new MenuItem(Strings.submit, 6);
        menuItemSeven = new MenuItem(Strings.option, 7);
    }

    /**
     * Every case except an empty single-field submit ends in super.onCommand after its own work.
     * This includes validation failures that break early.
     */
    public final void onCommand(int cmd, int value) {
        switch(cmd) {
        case -1: {
            // Cancel: drops Game.pendingDialog, unfocuses whichever fields exist and calls
            // Game.clearAllInput. No text is sent.
            InputDialog d = this;
            Game.pendingDialog = null;
            if(d.isMultiField) {
                for(int i = 0; i < d.inputFields.length; ++i) {
                    d.inputFields[i].setFocused(false);
                }
            } else if(d.inputField != null) {
                d.inputField.setFocused(false);
            }
            Game.clearAllInput();
            break;
        }
        case 0: {
            // Gathers texts in field order, preferring the field array when one exists. With
            // neither an array nor a single field it returns without reaching super.onCommand.
            String[] values;
            if(this.inputFields != null) {
                values = new String[this.inputFields.length];

                for(int i = 0; i < this.inputFields.length; ++i) {
                    values[i] = this.inputFields[i].getText();
                }
            } else {
                if(this.inputField == null) {
                    return;
                }

                values = new String[1];
                values[0] = this.inputField.getText();
            }

            ServerCommands.getInstance().sendInputDialog(this.commandId, values);
            Game.closeDialog("InputDialog commandTab 0");
            Game.showPromptDialog(Strings.prompt, false);
            break;
        }
        case 1: {
            InputDialog d2 = this;
            // Registration expects three fields: user name, password, and the password
            // confirmation at index 2. Checks run in order, and the first failure shows an alert
            // and stops.
            String username = "";
            String password = "";
            if(d2.inputFields != null) {
                username = d2.inputFields[0].getText();
                password = d2.inputFields[1].getText();
            }

            if(username.equals("")) {
                Game.battleManager.showAlert(Strings.errorNoUser, null, false);
                break;
            }

            if(password.equals("")) {
                Game.battleManager.showAlert(Strings.errorNoPass, null, false);
                break;
            }

            // compareTo is exact, so the confirmation must match character for character.
            if(password.compareTo(d2.inputFields[2].getText()) != 0) {
                Game.battleManager.showAlert(Strings.errorPassMismatch, null, false);
                break;
            }

            // The account name must be either a phone number or an e-mail address.
            String errorMsg = null;

            try {
                Long.parseLong(username);
                if(username.length() < 8 || username.length() > 12 || !username.startsWith("0") && !username.startsWith("84")) {
                    errorMsg = Strings.errorInvalidPhone;
                }
            } catch (Exception ex) {
                if(username.indexOf("@") == -1 || username.indexOf(".") == -1) {
                    errorMsg = Strings.errorInvalidEmail;
                }
            }

            if(errorMsg != null) {
                Game.battleManager.showAlert(errorMsg, null, false);
                break;
            }

            ServerCommands.getInstance().sendRegister(username, password);
            Game.closeDialog("InputDialog doRegister");
            Game.showPromptDialog(Strings.prompt, false);
            break;
        }
        case 2: {
            // value is the button's argument and is passed on as a short. Empty text does nothing,
            // and non-numeric text shows an error while the dialog stays open.
            int chatCost = value;
            InputDialog d3 = this;
            String text;
            if((text = d3.inputField.getText()) != null && !text.equals("")) {
                try {
                    int amount;
                    amount = Integer.parseInt(text);
                    ServerCommands.getInstance().sendChatsellAddItem((short)chatCost, amount);
                    Game.closeDialog("InputDialog sendcoinchatsell");
                } catch (Exception e) {
                    Game.showSimpleDialog(Strings.errorNumber, false);
                }
            }
            break;
        }
        case 3: {
            String text = this.inputField.getText();
            // Only sets the main character's idle text locally; nothing is sent to the server in
            // this case.
            GameScreen.mainChar.setIdleText(text);
            Game.closeDialog("InputDialog sendAutochatsell");
            break;
        }
        case 4: {
            String slogan = this.inputField.getText();
            // Clan command 21 carries the slogan text with amount 0.
            ServerCommands.getInstance().sendClanCommand((byte)21, slogan, 0, (byte)0);
            Game.closeDialog("InputDialog sendChangeSloganCLan");
            break;
        }
        case 5: {
            InputDialog d8 = this;
            String text;
            if((text = d8.inputField.getText()) != null && !text.equals("")) {
                try {
                    int amount;
                    amount = Integer.parseInt(text);
                    // Clan command 22 carries the donated amount with empty text; a parse failure
                    // behaves as in case 2.
                    ServerCommands.getInstance().sendClanCommand((byte)22, "", amount, (byte)0);
                    Game.closeDialog("InputDialog sendDonateCoinCLan");
                } catch (Exception e) {
                    Game.showSimpleDialog(Strings.errorNumber, false);
                }
            }
            break;
        }
        case 6: {
            InputDialog d9 = this;
            // Needs seven fields, sent in index order; afterwards the game logs in again with the
            // credentials saved in LoginScreen.
            ServerCommands.getInstance().sendReview(d9.inputFields[0].getText(), d9.inputFields[1].getText(), d9.inputFields[2].getText(), d9.inputFields[3].getText(), d9.inputFields[4].getText(), d9.inputFields[5].getText(), d9.inputFields[6].getText());
            Game.closeDialog("InputDialog sendkiemduyet");
            Game.gameWorld.login(true, LoginScreen.savedName, LoginScreen.savedPassword);
            break;
        }
        case 7: {
            int target = value;
            InputDialog d2 = this;
            String quantityText;
            // An empty quantity defaults to "1", but the price field must be non-empty or nothing
            // is sent.
            if((quantityText = d2.inputFields[0].getText()) == null || quantityText.equals("")) {
                quantityText = "1";
            }

            String priceText;
            if((priceText = d2.inputFields[1].getText()) != null && !priceText.equals("")) {
                try {
                    short quantity;
                    // Short.parseShort rejects values outside -32768 to 32767, so a quantity of
                    // "40000" lands in the catch and shows the number error.
                    quantity = Short.parseShort(quantityText);
                    int price;
                    price = Integer.parseInt(priceText);
                    ServerCommands.getInstance().sendChatsellCoin((short)target, quantity, price);
                    Game.closeDialog("InputDialog sendcoinchatsell_Potion");
                } catch (Exception e) {
                    Game.showSimpleDialog(Strings.errorNumber, false);
                }
            }
            break;
        }
        default:
            break;
        }

        super.onCommand(cmd, value);
    }

    /**
     * Sets up the single-field layout. The message argument is wrapped into the lines shown above
     * the field, and hint becomes the title. A maxLength of 0 means 100, and numericOnly switches
     * the field to input mode 1.
     */
    public final void showInput(String message, MenuItem confirmButton, boolean numericOnly, String hint, int maxLength) {
        this.isOpen = true;
        this.isMultiField = false;
        this.disableFocusNav = false;
        this.focusButton = null;
        this.activeButton = null;
        this.confirmButton = null;
        if(confirmButton == null) {
            Game.activeDialog = null;
        }
        this.message = hint;
        // Width is the screen width minus 30, capped at 160, so a 240-wide screen gives 160 and a
        // 176-wide one gives 146. The box then grows by the frame image's scaled height on every
        // side.
        this.contentWidth = GameCanvas.screenWidth - 30;
        if(this.contentWidth > 160) {
            this.contentWidth = 160;
        }

        this.lines = this.font.wrapText(message, this.contentWidth - 10);
        // Height fits the wrapped lines, plus one field line, plus promptBaseY; the field sits 2
        // pixels below the last line.
        this.contentHeight = this.font.getLineHeight() * this.lines.length + ChatPanel.getLineHeight() + promptBaseY;
        this.contentX = GameCanvas.halfWidth - this.contentWidth / 2 + 2;
        this.contentY = GameCanvas.halfHeight + PlayerListPanel.headerHeight / 2;
        this.boxX = this.contentX - GameImage.scaledHeight(HudRenderer.images[2].image);
        this.boxY = this.contentY - GameImage.scaledHeight(HudRenderer.images[2].image);
        this.boxWidth = this.contentWidth + 2 * GameImage.scaledHeight(HudRenderer.images[2].image);
        this.boxHeight = this.contentHeight + 2 * GameImage.scaledHeight(HudRenderer.images[2].image);
        this.inputField = new ChatPanel(this.message, this.contentX + 10, this.contentY + this.font.getLineHeight() * this.lines.length + 2, this.contentWidth - 20);
        if(maxLength == 0) {
            this.inputField.setMaxLength(100);
        } else {
            this.inputField.setMaxLength(maxLength);
        }

        if(numericOnly) {
            this.inputField.setInputMode(1);
        }

        this.inputField.setText("");
        // With pointer input, confirm is centred under the box and the close button becomes an
        // icon just above the box's top-right corner. Without it, the field takes focus and its
        // focusButton becomes the dialog's, so that keys reach it.
        if(Game.hasPointerEvents) {
            confirmButton.initWrapped(this.boxX + this.boxWidth / 2 - MenuItem.defaultWidth / 2, this.boxY + this.boxHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.label);
            this.bottomButton.initWrapped(this.boxX + this.boxWidth - MenuItem.defaultWidth, this.boxY + this.boxHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.label);
            int iconX = this.boxX + this.boxWidth - PlayerListPanel.icon.width;
            int iconY = this.boxY - PlayerListPanel.icon.height - 1;
            this.bottomButton.initIconItem(iconX, iconY, "", PlayerListPanel.icon, 2, 0);
            this.bottomButton.setShowBox(false);
            this.bottomButton.setDrawAsText(false);
            this.bottomButton.style = 1;
            this.confirmButton = confirmButton;
            this.activeButton = this.bottomButton;
            this.inputField.label = message;
            if(Game.canRunWithoutPointer()) {
                this.pendingButton = this.activeButton;
            }
        } else {
            this.confirmButton = confirmButton;
            this.activeButton = this.bottomButton;
            this.focusButton = this.inputField.focusButton;
            this.inputField.setFocused(true);
        }
    }

    /**
     * Takes only the label and inputType from each prototype field; fresh ChatPanels are built at
     * the positions of this layout.
     */
    public final void showInputList(ChatPanel[] fields, String message, MenuItem confirmButton, String hint) {
        this.isOpen = true;
        this.isMultiField = true;
        this.disableFocusNav = false;
        this.focusButton = null;
        this.activeButton = null;
        this.confirmButton = null;
        this.inputFields = new ChatPanel[fields.length];
        this.lines = new String[fields.length];

        for(int i = 0; i < fields.length; ++i) {
            this.lines[i] = fields[i].label;
        }

        this.message = message;
        this.contentWidth = GameCanvas.screenWidth - 30;
        if(this.contentWidth > 160) {
            this.contentWidth = 160;
        }

        this.wrappedLines = this.font.wrapText(hint, this.contentWidth - 10);
        // Each field row is the ChatPanel line height plus 5, followed by the hint lines and 5
        // more pixels. The result is capped at the screen height minus the button height minus 55.
        this.contentHeight = (ChatPanel.getLineHeight() + 5) * this.lines.length + this.wrappedLines.length * this.font.getLineHeight() + 5;
        if(this.contentHeight > GameCanvas.screenHeight - MenuItem.defaultHeight - 55) {
            this.contentHeight = GameCanvas.screenHeight - MenuItem.defaultHeight - 55;
        }

        this.contentX = GameCanvas.halfWidth - this.contentWidth / 2 + 2;
        this.contentY = GameCanvas.halfHeight - this.contentHeight / 2 + PlayerListPanel.headerHeight / 2;
        this.boxX = this.contentX - GameImage.scaledHeight(HudRenderer.images[2].image);
        this.boxY = this.contentY - GameImage.scaledHeight(HudRenderer.images[2].image);
        this.boxWidth = this.contentWidth + 2 * GameImage.scaledHeight(HudRenderer.images[2].image);
        this.boxHeight = this.contentHeight + 2 * GameImage.scaledHeight(HudRenderer.images[2].image);

        for(int i = 0; i < this.inputFields.length; ++i) {
            this.inputFields[i] = new ChatPanel(this.lines[i], this.contentX + 10, this.contentY + (ChatPanel.getLineHeight() + 5) * i + 3, this.contentWidth - 20);
            this.inputFields[i].setLabel(this.lines[i]);
            this.inputFields[i].setText("");
            this.inputFields[i].inputType = fields[i].inputType;
        }

        // Hint text starts 3 pixels below the last field row.
        this.lineStartY = this.contentY + (ChatPanel.getLineHeight() + 5) * this.lines.length + 3;
        // Before capping, totalHeight is exactly one more than contentHeight, so scrollRange is at
        // least 1 and a ScrollMotion is always built. Example: with line height 20, three fields
        // and two hint lines of 12, the box is 104 and the total 105, a range of 1.
        int totalHeight = (ChatPanel.getLineHeight() + 5) * this.lines.length + 3 + this.font.getLineHeight() * this.wrappedLines.length + 3;
        int visibleHeight = this.contentHeight;
        if(totalHeight > visibleHeight) {
            this.scrollRange = totalHeight - visibleHeight;
            this.scrollPanel = new ScrollMotion(this.contentX, this.contentY, this.contentWidth, this.contentHeight, 0, 0, this.scrollRange, true);
        } else {
            this.scrollRange = 0;
        }

        if(Game.hasPointerEvents) {
            confirmButton.initWrapped(this.boxX + this.boxWidth / 2 - MenuItem.defaultWidth / 2, this.boxY + this.boxHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.label);
            this.bottomButton.initWrapped(this.boxX + this.boxWidth - MenuItem.defaultWidth, this.boxY + this.boxHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, confirmButton.label);
            int iconX = this.boxX + this.boxWidth - PlayerListPanel.icon.width;
            int iconY = this.boxY - PlayerListPanel.icon.height - 1;
            this.bottomButton.initIconItem(iconX, iconY, "", PlayerListPanel.icon, 2, 0);
            this.bottomButton.setShowBox(false);
            this.bottomButton.setDrawAsText(false);
            this.bottomButton.style = 1;
            this.confirmButton = confirmButton;
            this.activeButton = this.bottomButton;
            if(Game.canRunWithoutPointer()) {
                this.pendingButton = this.focusButton;
            }
        } else {
            this.confirmButton = confirmButton;
            this.activeButton = this.bottomButton;
        }

        // Without pointer input the first field starts focused and supplies the focus button.
        if(!Game.hasPointerEvents) {
            this.inputFields[0].setFocused(true);
            this.focusButton = this.inputFields[0].focusButton;
        }

    }

    /**
     * Works like showInputList, but labels, limits and modes are parallel arrays indexed by field,
     * cmd is kept for case 0, and the shared defaultButton is the confirm button. lines holds a
     * reference to the caller's labels array.
     */
    public final void showSelectList(String[] labels, short[] limits, byte[] modes, String message, short cmd, String hint) {
        this.isOpen = true;
        this.commandId = cmd;
        this.isMultiField = true;
        this.disableFocusNav = false;
        this.focusButton = null;
        this.activeButton = null;
        this.confirmButton = null;
        this.inputFields = new ChatPanel[labels.length];
        this.lines = labels;
        this.message = message;
        this.contentWidth = GameCanvas.screenWidth - 30;
        if(this.contentWidth > 160) {
            this.contentWidth = 160;
        }

        this.wrappedLines = this.font.wrapText(hint, this.contentWidth - 10);
        this.contentHeight = (ChatPanel.getLineHeight() + 5) * this.lines.length + this.wrappedLines.length * this.font.getLineHeight() + 5;
        if(this.contentHeight > GameCanvas.screenHeight - MenuItem.defaultHeight - 55) {
            this.contentHeight = GameCanvas.screenHeight - MenuItem.defaultHeight - 55;
        }

        this.contentX = GameCanvas.halfWidth - this.contentWidth / 2 + 2;
        this.contentY = GameCanvas.halfHeight - this.contentHeight / 2 + PlayerListPanel.headerHeight / 2;
        this.boxX = this.contentX - GameImage.scaledHeight(HudRenderer.images[2].image);
        this.boxY = this.contentY - GameImage.scaledHeight(HudRenderer.images[2].image);
        this.boxWidth = this.contentWidth + 2 * GameImage.scaledHeight(HudRenderer.images[2].image);
        this.boxHeight = this.contentHeight + 2 * GameImage.scaledHeight(HudRenderer.images[2].image);

        for(int i = 0; i < this.inputFields.length; ++i) {
            this.inputFields[i] = new ChatPanel(this.lines[i], this.contentX + 10, this.contentY + (ChatPanel.getLineHeight() + 5) * i + 3, this.contentWidth - 20);
            this.inputFields[i].setLabel(this.lines[i]);
            this.inputFields[i].setText("");
            this.inputFields[i].setMaxLength(limits[i]);
            this.inputFields[i].setInputMode(modes[i]);
        }

        this.lineStartY = this.contentY + (ChatPanel.getLineHeight() + 5) * this.lines.length + 3;
        int totalHeight = (ChatPanel.getLineHeight() + 5) * this.lines.length + 3 + this.font.getLineHeight() * this.wrappedLines.length + 3;
        int visibleHeight = this.contentHeight;
        if(totalHeight > visibleHeight) {
            this.scrollRange = totalHeight - visibleHeight;
            this.scrollPanel = new ScrollMotion(this.contentX, this.contentY, this.contentWidth, this.contentHeight, 0, 0, this.scrollRange, true);
        } else {
            this.scrollRange = 0;
        }

        if(Game.hasPointerEvents) {
            defaultButton.initWrapped(this.boxX + this.boxWidth / 2 - MenuItem.defaultWidth / 2, this.boxY + this.boxHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, defaultButton.label);
            int iconX = this.boxX + this.boxWidth - PlayerListPanel.icon.width;
            int iconY = this.boxY - PlayerListPanel.icon.height - 1;
            this.bottomButton.initIconItem(iconX, iconY, "", PlayerListPanel.icon, 2, 0);
            this.bottomButton.setShowBox(false);
            this.bottomButton.setDrawAsText(false);
            this.bottomButton.style = 1;
            this.confirmButton = defaultButton;
            this.activeButton = this.bottomButton;
            if(Game.canRunWithoutPointer()) {
                this.pendingButton = this.focusButton;
            }
        } else {
            this.confirmButton = defaultButton;
            this.activeButton = this.bottomButton;
        }

        if(!Game.hasPointerEvents) {
            this.inputFields[0].setFocused(true);
            this.focusButton = this.inputFields[0].focusButton;
        }

    }

    /**
     * Draws the open layout clipped to the content area, shifted up by the scroll offset when
     * scrolling. The boolean given to each field's draw is false while the view is scrolled.
     */
    public final void draw(ScaledGraphics g) {
        Game.resetCamera(g);
        if(this.isOpen) {
            HudRenderer.drawTabFrame(g, this.contentX, this.contentY, this.contentWidth, this.contentHeight, 0, this.contentWidth / (PlayerListPanel.lineHeight + PlayerListPanel.padding), PlayerListPanel.lineHeight + PlayerListPanel.padding, true);
            HudRenderer.drawLabeledBox(g, this.boxX, this.boxY, this.boxWidth, this.message, 0);
            g.setClip(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
            boolean drawScroll = true;
            int lineY;
            if(this.scrollRange > 0) {
                drawScroll = false;
                g.translate(0, -this.scrollPanel.offset);
            }

            lineY = this.contentY + 2;
            int i;
            if(this.isMultiField) {
                for(i = 0; i < this.inputFields.length; ++i) {
                    this.inputFields[i].draw(g, drawScroll);
                }
            } else {
                for(i = 0; i < this.lines.length; ++i) {
                    this.font.drawText(g, this.lines[i], GameCanvas.screenWidth / 2, lineY + i * this.font.getLineHeight(), 2);
                }

                this.inputField.draw(g);
            }

            if(this.wrappedLines != null) {
                for(i = 0; i < this.wrappedLines.length; ++i) {
                    this.font.drawText(g, this.wrappedLines[i], GameCanvas.screenWidth / 2, this.lineStartY + i * this.font.getLineHeight(), 2);
                }
            }

            Game.resetCamera(g);
        } else {
            // Alternate layout with a filled title strip. When scrolling, the clip is narrowed to
            // leave out the itemSpacing bands at the top and bottom before translating.
            HudRenderer.drawFrame(g, this.boxX, this.boxY, this.boxWidth, this.boxHeight, true);
            g.setClip(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
            g.setColor(-805042);
            g.fillRoundRect(this.boxX + 15, this.boxY + 5, this.boxWidth - 30, 16, 4, 4);
            Fonts.TITLE.drawText(g, this.message, this.boxX + this.boxWidth / 2, this.boxY + 8, 2);
            int lineY = this.boxY + 2 + Game.itemSpacing;
            boolean drawClip = true;
            if(this.scrollRange > 0) {
                drawClip = false;
                g.setClip(this.boxX, lineY - 5, this.boxWidth, this.boxHeight - (0 + Game.itemSpacing) - Game.itemSpacing - 5);
                g.translate(0, -this.scrollPanel.offset);
            }

            int i;
            if(this.isMultiField) {
                for(i = 0; i < this.inputFields.length; ++i) {
                    // In this layout, label rows are spaced by the ChatPanel line height plus 18.
                    this.font.drawText(g, this.lines[i], GameCanvas.screenWidth / 2, lineY + i * (ChatPanel.getLineHeight() + 18), 2);
                    this.inputFields[i].draw(g, drawClip);
                }
            } else {
                for(i = 0; i < this.lines.length; ++i) {
                    this.font.drawText(g, this.lines[i], GameCanvas.screenWidth / 2, lineY + i * this.font.getLineHeight(), 2);
                }

                this.inputField.draw(g);
            }

            if(this.wrappedLines != null) {
                for(i = 0; i < this.wrappedLines.length; ++i) {
                    this.font.drawText(g, this.wrappedLines[i], GameCanvas.screenWidth / 2, this.lineStartY + i * this.font.getLineHeight(), 2);
                }
            }

            Game.resetCamera(g);
        }

        // Buttons are drawn last so they sit over the content.
        super.drawButtons(g);
    }

    /**
     * Only the first focused field receives the event; in a list layout with no field focused, the
     * event is dropped.
     */
    public final void handlePointer(int event) {
        if(this.isMultiField) {
            for(int i = 0; i < this.inputFields.length; ++i) {
                if(this.inputFields[i].isFocused()) {
                    this.inputFields[i].onPointer(event);
                    return;
                }
            }
        } else {
            this.inputField.onPointer(event);
        }
    }

    /**
     * Order matters: focus moves before the fields handle input, and the scroll position is
     * updated and animated before the fields receive its offset. The superclass runs last.
     */
    public final void update() {
        this.handleFocusNav();
        this.handleTouch();
        if(this.scrollRange > 0) {
            this.scrollPanel.animate();
        }

        int i;
        if(this.isMultiField) {
            for(i = 0; i < this.inputFields.length; ++i) {
                this.inputFields[i].update();
                if(this.scrollRange > 0) {
                    this.inputFields[i].setScrollOffset(this.scrollPanel.offset);
                }
            }
        } else if(this.inputField != null) {
            this.inputField.update();
            // The dialog's focus button is copied again whenever it differs from the field's.
            if(!Game.hasPointerEvents && this.focusButton != this.inputField.focusButton) {
                this.focusButton = this.inputField.focusButton;
            }
        }

        super.update();
    }

    /**
     * keyDown[8] moves focus to the next field and keyDown[2] to the previous one, both wrapping
     * around; with three fields, forward from index 2 goes to 0. The key is cleared afterwards so
     * one press moves one step. If no field is focused, nothing moves but the key is still
     * cleared.
     */
    public final void handleFocusNav() {
        if(this.isMultiField) {
            int i;
            if(Game.keyDown[8]) {
                for(i = 0; i < this.inputFields.length; ++i) {
                    if(this.inputFields[i].isFocused()) {
                        this.inputFields[i].setFocused(false);
                        if(i < this.inputFields.length - 1) {
                            this.inputFields[i + 1].setFocused(true);
                            if(!Game.hasPointerEvents) {
                                this.focusButton = this.inputFields[i + 1].focusButton;
                            }
                        } else {
                            this.inputFields[0].setFocused(true);
                            if(!Game.hasPointerEvents) {
                                this.focusButton = this.inputFields[0].focusButton;
                            }
                        }
                        break;
                    }
                }

                Game.clearKeyDown(8);
            } else if(Game.keyDown[2]) {
                for(i = 0; i < this.inputFields.length; ++i) {
                    if(this.inputFields[i].isFocused()) {
                        this.inputFields[i].setFocused(false);
                        if(i > 0) {
                            this.inputFields[i - 1].setFocused(true);
                            this.focusButton = this.inputFields[i - 1].focusButton;
                        } else {
                            this.inputFields[this.inputFields.length - 1].setFocused(true);
                            this.focusButton = this.inputFields[this.inputFields.length - 1].focusButton;
                        }
                        break;
                    }
                }

                Game.clearKeyDown(2);
            }
        }

        super.handleFocusNav();
    }

    /**
     * The scroll panel is updated before the fields read input. List fields only get input while
     * the pointer test passes: the content rectangle when open, otherwise the area inside the
     * itemSpacing bands. A single field always gets input.
     */
    public final void handleTouch() {
        if(this.scrollRange > 0) {
            this.scrollPanel.update();
        }

        int i;
        if(this.isMultiField) {
            if(this.isOpen) {
                if(Game.isInsideRect(this.contentX, this.contentY, this.contentWidth, this.contentHeight, 0)) {
                    for(i = 0; i < this.inputFields.length; ++i) {
                        this.inputFields[i].handleInput();
                    }
                }
            } else if(Game.isInsideRect(this.boxX, this.boxY + Game.itemSpacing - 5, this.boxWidth, this.boxHeight - (0 + Game.itemSpacing) - Game.itemSpacing - 5, 0)) {
                for(i = 0; i < this.inputFields.length; ++i) {
                    this.inputFields[i].handleInput();
                }
            }
        } else if(this.inputField != null) {
            this.inputField.handleInput();
        }

        super.handleTouch();
    }

    /**
     * Clears the shared buttons and the Y statics. defaultButton comes back only when a new
     * InputDialog is constructed, and the menu items only through initButtons.
     */
    public static void resetStatics() {
        menuItemOne = null;
        menuItemSix = null;
        promptBaseY = 0;
        messageY = 0;
        defaultButton = null;
        menuItemTwo = null;
        menuItemThree = null;
        menuItemFour = null;
        menuItemFive = null;
        menuItemSeven = null;
    }
}

/*
 * A modal text-entry dialog for the game client that collects one or several typed values and
 * hands them to the server or to the player. One of the three setup methods must run first.
 * setupSingleInput lays out a wrapped prompt above a single ChatBox; setupMultiInput and
 * setupPotionInput build a column of ChatBoxes with help text below them and a scroll bar. The
 * game loop then calls updateTimer, which drives handleInput, updateWidgets and the per-field
 * updates, and renderOverlay paints the result. A button press reaches onClick as the MenuItem
 * command id set by the constructor or createButtons, and that id decides what is validated, what
 * is sent and whether the dialog closes.
 */
package game5;

import com.team.sttt.game.GameLoopCanvas;

public final class InputDialog extends Dialog {
    /**
     * Single field used when multiFieldMode is false; onClick cases 2 to 5 read only this field.
     */
    private ChatBox inputField;
    /**
     * Carries command -1, so pressing it takes the close path in onClick; every setup installs it
     * as rightWidget.
     */
    private MenuItem closeButton;
    /**
     * Static and shared by all instances: command 1 starts the registration checks in onClick. It
     * is null until createButtons runs and again after clears.
     */
    public static MenuItem confirmButton;
    public static MenuItem cancelButton;
    /**
     * Fields built by the multi-field setups; onClick reads them by position, so case 1 needs at
     * least three entries, case 6 at least seven and case 7 at least two.
     */
    private ChatBox[] inputFields;
    /**
     * Chooses between inputFields and inputField in the paint, key, update and close paths.
     */
    private boolean multiFieldMode = false;
    private boolean pendingClose = false;
    private String title;
    /**
     * Extra pixels added to the single-input height: the constructor sets it to 5, cinitclone and
     * clears set it to 0.
     */
    private static int padding;
    private static int rowIndex;
    /**
     * Sent with every onClick case 0 submission; only setupPotionInput assigns it, so other setups
     * send the short default of 0.
     */
    private short commandId;
    private Font font = Font.standard;
    /**
     * Command 0, the generic submit; setupPotionInput always uses it as the left button.
     */
    private static MenuItem defaultButton;
    /**
     * Static buttons with ids 2, 3, 4, 5 and 7 select the onClick cases for item amount, chat
     * message, clan text, clan amount and two-field quantity/price input.
     */
    public static MenuItem firstOptionButton;
    public static MenuItem secondOptionButton;
    public static MenuItem coinButton;
    public static MenuItem donateButton;
    public static MenuItem thirdOptionButton;
    /**
     * Created only when a multi-field layout overflows; every use is guarded by scrollRange > 0,
     * so outside that case it can be null.
     */
    private ScrollBar scrollBar;
    /**
     * Number of pixels the multi-field content is taller than the visible box; 0 means no
     * scrolling.
     */
    private int scrollRange;
    /**
     * Help text wrapped to the content width; stays null until a multi-field setup runs, so
     * renderOverlay skips it for single input.
     */
    private String[] helpLines;
    /**
     * Y of the first help line, just under the last field; -1 until a multi-field setup sets it.
     */
    private int helpY = -1;
    /**
     * Set to true by every setup; renderOverlay and updateWidgets use it to choose between the
     * content-box layout and the frame-relative layout.
     */
    private boolean initialized = false;

    static {
        // Registers the class and resets the static counters when the class loads.
        Static.regClass(43);
        cinitclone();
    }

    public static void cinitclone() {
        padding = 0;
        rowIndex = 0;
    }

    /**
     * Creates the close button (command -1) and the default submit button (command 0), and sets
     * the single-input padding to 5.
     */
    public InputDialog() {
        this.closeButton = new MenuItem(Images.close, -1);
        this.defaultButton = new MenuItem(Images.ok, 0);
        this.rowIndex = 0;
        this.padding = 5;
    }

    /**
     * Assigns the fixed command ids 1 to 7 that onClick switches on. It must run before any setup
     * is passed one of these buttons, because they are null until then.
     */
    public static void createButtons() {
        confirmButton = new MenuItem(Images.register, 1);
        firstOptionButton = new MenuItem(Images.ok, 2);
        secondOptionButton = new MenuItem(Images.ok, 3);
        coinButton = new MenuItem(Images.changeButton, 4);
        donateButton = new MenuItem(Images.donate, 5);
        cancelButton = new MenuItem(Images.ok, 6);
        thirdOptionButton = new MenuItem(Images.ok, 7);
    }

    /**
     * The command decides which input is read and validated and what is sent. Validation failures
     * show a message and fall through to super.onClick without closing, so the user can correct
     * the text.
     */
    public final void onClick(final int command, final int arg) {
        switch (command) {
            case -1: {
                // Clears the secondary dialog slot and removes focus from every field before
                // closing, so no field stays focused after the dialog is gone.
                GameCanvas.secondDialog = null;
                if (this.multiFieldMode) {
                    for (int i = 0; i < this.inputFields.length; ++i) {
                        this.inputFields[i].setFocused(false);
                    }
                }
                else if (this.inputField != null) {
                    this.inputField.setFocused(false);
                }
                GameCanvas.closeDialog("InputDialog close");
                break;
            }
            case 0: {
                // Texts are collected in field order. Whether inputFields exists decides the
                // source, not multiFieldMode, and the whole array goes to the server together with
                // commandId.
                String[] texts;
                if (this.inputFields != null) {
                    texts = new String[this.inputFields.length];
                    for (int i = 0; i < this.inputFields.length; ++i) {
                        texts[i] = this.inputFields[i].getText();
                    }
                }
                else {
                    if (this.inputField == null) {
                        // Returns without sending anything and without reaching super.onClick.
                        // The dialog stays open.
                        return;
                    }
                    texts = new String[1];
                    texts[0] = this.inputField.getText();
                }
                GameServerClient.getInstance().sendInputDialog(this.commandId, texts);
                // Closes the dialog first and then shows the wait message until the server
                // answers.
                GameCanvas.closeDialog("InputDialog commandTab 0");
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                break;
            }
            case 1: {
                // If there are no fields, account stays empty and the first check below reports a
                // missing contact.
                String account = "";
                String password = "";
                if (this.inputFields != null) {
                    account = this.inputFields[0].getText();
                    password = this.inputFields[1].getText();
                }
                if (account.equals("")) {
                    GameCanvas.messageBubble.showMessage(Images.missingContact, null, false);
                    break;
                }
                if (password.equals("")) {
                    GameCanvas.messageBubble.showMessage(Images.missingPassword, null, false);
                    break;
                }
                // The password must match the third field exactly, character by character; any
                // difference blocks registration.
                if (password.compareTo(this.inputFields[2].getText()) != 0) {
                    GameCanvas.messageBubble.showMessage(Images.wrongPassword, null, false);
                    break;
                }
                String error = null;
                // The account is either a phone number or an e-mail address
                try {
                    // The parse only decides phone versus e-mail. A digit string that fits in a
                    // long is checked as a phone number. A 20-digit string overflows, throws, and
                    // is then checked as an e-mail, which fails because it has no "@".
                    final long number = Long.parseLong(account);
                    // Examples: "0912345678" has 10 digits and starts with "0", so it passes;
                    // "84912345678" does not start with "0" but starts with "84", so it is
                    // rejected; "1234567" is too short.
                    if (account.length() < 8 || account.length() > 12 || (!account.startsWith("0") && account.startsWith("84"))) {
                        error = Images.invalidPhone;
                    }
                }
                catch (Exception ex) {
                    if (account.indexOf("@") == -1 || account.indexOf(".") == -1) {
                        error = Images.invalidEmail;
                    }
                }
                if (error != null) {
                    GameCanvas.messageBubble.showMessage(error, null, false);
                    break;
                }
                // Reached only after every check passes; sends the credentials, closes the dialog
                // and shows the wait message.
                GameServerClient.getInstance().sendRegister(account, password);
                GameCanvas.closeDialog("InputDialog doRegister");
                GameCanvas.showTextDialog(Images.pleaseWaitMsg, false);
                break;
            }
            case 2: {
                // Empty text does nothing and keeps the dialog open. Text that is not an int, such
                // as "12a" or a value above Integer.MAX_VALUE, shows the numbers-only message.
                String amountText = this.inputField.getText();
                if (amountText != null && !amountText.equals("")) {
                    try {
                        final int amount = Integer.parseInt(amountText);
                        // The arg is cast to short, so values outside the short range wrap; for
                        // example 70000 becomes 4464.
                        GameServerClient.getInstance().sendChatSellAddItem((short) arg, amount);
                        GameCanvas.closeDialog("InputDialog sendcoinchatsell");
                    }
                    catch (Exception ex2) {
                        GameCanvas.showSimpleDialog(Images.numbersOnly, false);
                    }
                    break;
                }
                break;
            }
            case 3: {
                // No validation: whatever was typed, including an empty string, becomes the
                // player's chat message.
                final String text = this.inputField.getText();
                WorldScreen.player.setChatMessage(text);
                GameCanvas.closeDialog("InputDialog sendAutochatsell");
                break;
            }
            case 4: {
                // Sends the typed text with clan command code 21 and a zero amount.
                GameServerClient.getInstance().sendClanCommand((byte) 21, this.inputField.getText(), 0, (byte) 0);
                GameCanvas.closeDialog("InputDialog sendChangeSloganCLan");
                break;
            }
            case 5: {
                // Same parse and error handling as case 2, but the amount goes out with clan
                // command code 22 and an empty text.
                String amountText = this.inputField.getText();
                if (amountText != null && !amountText.equals("")) {
                    try {
                        final int amount = Integer.parseInt(amountText);
                        GameServerClient.getInstance().sendClanCommand((byte) 22, "", amount, (byte) 0);
                        GameCanvas.closeDialog("InputDialog sendDonateCoinCLan");
                    }
                    catch (Exception ex3) {
                        GameCanvas.showSimpleDialog(Images.numbersOnly, false);
                    }
                    break;
                }
                break;
            }
            case 6: {
                // Sends seven texts in field order, closes, then logs in again with the saved name
                // and password.
                GameServerClient.getInstance().sendReview(this.inputFields[0].getText(), this.inputFields[1].getText(), this.inputFields[2].getText(), this.inputFields[3].getText(), this.inputFields[4].getText(), this.inputFields[5].getText(), this.inputFields[6].getText());
                GameCanvas.closeDialog("InputDialog sendkiemduyet");
                GameCanvas.mainScreen.attemptLogin(true, LoginScreen.savedName, LoginScreen.savedPassword);
                break;
            }
            case 7: {
                String quantityText = this.inputFields[0].getText();
                if (quantityText == null || quantityText.equals("")) {
                    // A blank quantity defaults to 1, while a blank price stops here with no
                    // message and leaves the dialog open.
                    quantityText = "1";
                }
                String priceText = this.inputFields[1].getText();
                if (priceText == null || priceText.equals("")) {
                    break;
                }
                try {
                    // The quantity must fit in a short: "40000" throws and shows the numbers-only
                    // message.
                    final short quantity = Short.parseShort(quantityText);
                    final int price = Integer.parseInt(priceText);
                    GameServerClient.getInstance().sendChatSellAddPotion((short) arg, quantity, price);
                    GameCanvas.closeDialog("InputDialog sendcoinchatsell_Potion");
                }
                catch (Exception ex4) {
                    GameCanvas.showSimpleDialog(Images.numbersOnly, false);
                }
                break;
            }
        }
        // Runs for every command except the case 0 early return, including after the validation
        // failures above.
        super.onClick(command, arg);
    }

    /**
     * Width is screenWidth - 30, capped at 160: a 176-pixel screen gives 146 and a 240-pixel
     * screen gives 160. The prompt is wrapped to width - 10 and the field sits right under the
     * wrapped lines. A maxLength of 0 means a limit of 100 characters.
     */
    public final void setupSingleInput(final String text, final MenuItem button, final boolean numeric, final String title, final int maxLength) {
        this.initialized = true;
        this.multiFieldMode = false;
        this.pendingClose = false;
        // Clears the widgets left by any earlier setup, because the same instance may be set up
        // again.
        this.bottomWidget = null;
        this.rightWidget = null;
        this.leftWidget = null;
        if (button == null) {
            // A null button also clears the canvas's main dialog slot.
            GameCanvas.dialog = null;
        }
        this.title = title;
        this.width = GameLoopCanvas.screenWidth - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        this.lines = this.font.wrap(text, this.width - 10);
        // Height holds the wrapped lines, one field and padding; for example 2 lines of 12 pixels,
        // a 20-pixel field and padding 5 give 49.
        this.height = this.font.lineHeight() * this.lines.length + ChatBox.fieldHeight() + InputDialog.padding;
        this.left = GameLoopCanvas.halfWidth - this.width / 2 + 2;
        // Unlike the multi-field setups, the top is not moved up by half the height, so the box
        // starts just below the screen centre.
        this.top = GameLoopCanvas.halfHeight + ChoiceMenu.headerHeight / 2;
        // The outer frame extends past the content box on every side by the height of the frame
        // icon image.
        this.dialogX = this.left - GameImage.heightOf(Overlay.frameIcons[2].image);
        this.dialogY = this.top - GameImage.heightOf(Overlay.frameIcons[2].image);
        this.dialogWidth = this.width + 2 * GameImage.heightOf(Overlay.frameIcons[2].image);
        this.dialogHeight = this.height + 2 * GameImage.heightOf(Overlay.frameIcons[2].image);
        (this.inputField = new ChatBox(this.title, this.left + 10, this.top + this.font.lineHeight() * this.lines.length + 2, this.width - 20)).setMaxLength((maxLength == 0) ? 100 : maxLength);
        // When numeric is true, field type 1 is applied. Otherwise the field keeps its default type.
        if (numeric) {
            this.inputField.setType(1);
        }
        this.inputField.setText("");
        if (GameCanvas.hasPointer) {
            // On pointer devices the action button is centred just below the frame.
            button.initTextItem(this.dialogX + this.dialogWidth / 2 - MenuItem.defaultWidth / 2, this.dialogY + this.dialogHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
            this.closeButton.initTextItem(this.dialogX + this.dialogWidth - MenuItem.defaultWidth, this.dialogY + this.dialogHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
            // The second init call moves the close button to an icon placed above the frame's
            // top-right corner, sized from the anchor sprite's frame.
            this.closeButton.initIconLabelItem(this.dialogX + this.dialogWidth - ChoiceMenu.anchor.frameWidth, this.dialogY - ChoiceMenu.anchor.frameHeight - 1, "", ChoiceMenu.anchor, 2, 0);
            this.closeButton.setDrawBackground(false);
            this.closeButton.setIconMode(false);
            this.closeButton.drawMode = 1;
            this.leftWidget = button;
            this.rightWidget = this.closeButton;
            // On pointer devices the field's title shows the prompt text.
            this.inputField.title = text;
            if (GameCanvas.isInputReady()) {
                this.hotkeyWidget = this.rightWidget;
            }
        }
        else {
            this.leftWidget = button;
            this.rightWidget = this.closeButton;
            // On keypad devices the field takes focus at once and its message is shown in the
            // bottom widget slot.
            this.bottomWidget = this.inputField.message;
            this.inputField.setFocused(true);
        }
    }

    /**
     * New ChatBoxes are built at this dialog's own positions, so the passed fields serve only as
     * templates. Submission goes through the button's command in onClick, which reads inputFields
     * by position.
     */
    public final void setupMultiInput(final ChatBox[] fields, final String title, final MenuItem button, final String helpText) {
        this.initialized = true;
        this.multiFieldMode = true;
        this.pendingClose = false;
        this.bottomWidget = null;
        this.rightWidget = null;
        this.leftWidget = null;
        // New ChatBoxes are built from the given fields. Only each field's label and inputType flag
        // are copied from them.
        this.inputFields = new ChatBox[fields.length];
        this.lines = new String[fields.length];
        for (int i = 0; i < fields.length; ++i) {
            this.lines[i] = fields[i].title;
        }
        this.title = title;
        this.width = GameLoopCanvas.screenWidth - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        final int contentWidth = this.width - 10;
        this.helpLines = this.font.wrap(helpText, contentWidth);
        // Each field takes fieldHeight + 5 pixels, plus the help lines and 5. The height is capped
        // so the box and the button row fit on screen.
        this.height = (ChatBox.fieldHeight() + 5) * this.lines.length + this.helpLines.length * this.font.lineHeight() + 5;
        if (this.height > GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 55) {
            this.height = GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 55;
        }
        this.left = GameLoopCanvas.halfWidth - this.width / 2 + 2;
        // Centres the box vertically, shifted down by half the header height.
        this.top = GameLoopCanvas.halfHeight - this.height / 2 + ChoiceMenu.headerHeight / 2;
        this.dialogX = this.left - GameImage.heightOf(Overlay.frameIcons[2].image);
        this.dialogY = this.top - GameImage.heightOf(Overlay.frameIcons[2].image);
        this.dialogWidth = this.width + 2 * GameImage.heightOf(Overlay.frameIcons[2].image);
        this.dialogHeight = this.height + 2 * GameImage.heightOf(Overlay.frameIcons[2].image);
        for (int j = 0; j < this.inputFields.length; ++j) {
            (this.inputFields[j] = new ChatBox(this.lines[j], this.left + 10, this.top + (ChatBox.fieldHeight() + 5) * j + 3, this.width - 20)).setPrompt(this.lines[j]);
            this.inputFields[j].setText("");
            this.inputFields[j].inputType = fields[j].inputType;
        }
        this.helpY = this.top + (ChatBox.fieldHeight() + 5) * this.lines.length + 3;
        // This total is one pixel taller than the uncapped height, so scrollRange is always at
        // least 1 here. For example, 3 fields of height 20 and 2 help lines of 12 give a height of
        // 104, a content height of 105 and a range of 1.
        final int contentHeight = (ChatBox.fieldHeight() + 5) * this.lines.length + 3 + this.font.lineHeight() * this.helpLines.length + 3;
        if (contentHeight > this.height) {
            this.scrollRange = contentHeight - this.height;
            this.scrollBar = new ScrollBar(this.left, this.top, this.width, this.height, 0, 0, this.scrollRange, true);
        }
        else {
            this.scrollRange = 0;
        }
        if (GameCanvas.hasPointer) {
            button.initTextItem(this.dialogX + this.dialogWidth / 2 - MenuItem.defaultWidth / 2, this.dialogY + this.dialogHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
            this.closeButton.initTextItem(this.dialogX + this.dialogWidth - MenuItem.defaultWidth, this.dialogY + this.dialogHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
            this.closeButton.initIconLabelItem(this.dialogX + this.dialogWidth - ChoiceMenu.anchor.frameWidth, this.dialogY - ChoiceMenu.anchor.frameHeight - 1, "", ChoiceMenu.anchor, 2, 0);
            this.closeButton.setDrawBackground(false);
            this.closeButton.setIconMode(false);
            this.closeButton.drawMode = 1;
            this.leftWidget = button;
            this.rightWidget = this.closeButton;
            if (GameCanvas.isInputReady()) {
                this.hotkeyWidget = this.bottomWidget;
            }
        }
        else {
            this.leftWidget = button;
            this.rightWidget = this.closeButton;
        }
        // Keypad devices start with focus on the first field, and its message fills the bottom
        // widget slot.
        if (!GameCanvas.hasPointer) {
            this.inputFields[0].setFocused(true);
            this.bottomWidget = this.inputFields[0].message;
        }
    }

    /**
     * Every field gets its own maximum length and type, taken from maxLengths and types at the
     * same index, so both arrays must be at least as long as labels. The default button submits
     * through onClick case 0 with the stored commandId.
     */
    public final void setupPotionInput(final String[] labels, final short[] maxLengths, final byte[] types, final String title, final short commandId, final String helpText) {
        this.initialized = true;
        this.commandId = commandId;
        this.multiFieldMode = true;
        this.pendingClose = false;
        this.bottomWidget = null;
        this.rightWidget = null;
        this.leftWidget = null;
        this.inputFields = new ChatBox[labels.length];
        // Uses the caller's labels array directly as lines rather than copying it.
        this.lines = labels;
        this.title = title;
        this.width = GameLoopCanvas.screenWidth - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        final int contentWidth = this.width - 10;
        this.helpLines = this.font.wrap(helpText, contentWidth);
        this.height = (ChatBox.fieldHeight() + 5) * this.lines.length + this.helpLines.length * this.font.lineHeight() + 5;
        if (this.height > GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 55) {
            this.height = GameLoopCanvas.screenHeight - MenuItem.defaultHeight - 55;
        }
        this.left = GameLoopCanvas.halfWidth - this.width / 2 + 2;
        this.top = GameLoopCanvas.halfHeight - this.height / 2 + ChoiceMenu.headerHeight / 2;
        this.dialogX = this.left - GameImage.heightOf(Overlay.frameIcons[2].image);
        this.dialogY = this.top - GameImage.heightOf(Overlay.frameIcons[2].image);
        this.dialogWidth = this.width + 2 * GameImage.heightOf(Overlay.frameIcons[2].image);
        this.dialogHeight = this.height + 2 * GameImage.heightOf(Overlay.frameIcons[2].image);
        for (int i = 0; i < this.inputFields.length; ++i) {
            (this.inputFields[i] = new ChatBox(this.lines[i], this.left + 10, this.top + (ChatBox.fieldHeight() + 5) * i + 3, this.width - 20)).setPrompt(this.lines[i]);
            this.inputFields[i].setText("");
            this.inputFields[i].setMaxLength(maxLengths[i]);
            this.inputFields[i].setType(types[i]);
        }
        this.helpY = this.top + (ChatBox.fieldHeight() + 5) * this.lines.length + 3;
        final int contentHeight = (ChatBox.fieldHeight() + 5) * this.lines.length + 3 + this.font.lineHeight() * this.helpLines.length + 3;
        if (contentHeight > this.height) {
            this.scrollRange = contentHeight - this.height;
            this.scrollBar = new ScrollBar(this.left, this.top, this.width, this.height, 0, 0, this.scrollRange, true);
        }
        else {
            this.scrollRange = 0;
        }
        if (GameCanvas.hasPointer) {
            this.defaultButton.initTextItem(this.dialogX + this.dialogWidth / 2 - MenuItem.defaultWidth / 2, this.dialogY + this.dialogHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, this.defaultButton.text);
            this.closeButton.initIconLabelItem(this.dialogX + this.dialogWidth - ChoiceMenu.anchor.frameWidth, this.dialogY - ChoiceMenu.anchor.frameHeight - 1, "", ChoiceMenu.anchor, 2, 0);
            this.closeButton.setDrawBackground(false);
            this.closeButton.setIconMode(false);
            this.closeButton.drawMode = 1;
            this.leftWidget = this.defaultButton;
            this.rightWidget = this.closeButton;
            if (GameCanvas.isInputReady()) {
                this.hotkeyWidget = this.bottomWidget;
            }
        }
        else {
            this.leftWidget = this.defaultButton;
            this.rightWidget = this.closeButton;
        }
        if (!GameCanvas.hasPointer) {
            this.inputFields[0].setFocused(true);
            this.bottomWidget = this.inputFields[0].message;
        }
    }

    /**
     * Paints either the content-box layout (after a setup) or a frame-relative layout, then the
     * buttons on top. While scrolling, the canvas is shifted up by the scroll position and fields
     * are painted with clipping turned off, so the outer clip bounds them.
     */
    public final void renderOverlay(final ScaledGraphics scaledGraphics) {
        GameCanvas.applyCamera(scaledGraphics);
        if (this.initialized) {
            // The tab background is drawn in cells of textSize + gap pixels; the cell count is the
            // width divided by that size.
            Overlay.drawTab(scaledGraphics, this.left, this.top, this.width, this.height, 0, this.width / (ChoiceMenu.textSize + ChoiceMenu.gap), ChoiceMenu.textSize + ChoiceMenu.gap, true);
            Overlay.drawLabeledBar(scaledGraphics, this.dialogX, this.dialogY, this.dialogWidth, this.title, 0);
            scaledGraphics.setClip(this.left, this.top, this.width, this.height);
            boolean clip = true;
            if (this.scrollRange > 0) {
                clip = false;
                scaledGraphics.translate(0, -this.scrollBar.position);
            }
            final int textY = this.top + 2;
            if (this.multiFieldMode) {
                for (int i = 0; i < this.inputFields.length; ++i) {
                    this.inputFields[i].paint(scaledGraphics, clip);
                }
            }
            else {
                for (int j = 0; j < this.lines.length; ++j) {
                    this.font.drawText(scaledGraphics, this.lines[j], GameLoopCanvas.screenWidth / 2, textY + j * this.font.lineHeight(), 2);
                }
                this.inputField.paint(scaledGraphics);
            }
            if (this.helpLines != null) {
                for (int k = 0; k < this.helpLines.length; ++k) {
                    this.font.drawText(scaledGraphics, this.helpLines[k], GameLoopCanvas.screenWidth / 2, this.helpY + k * this.font.lineHeight(), 2);
                }
            }
            // Restoring the camera here undoes the scroll translation before the buttons are
            // drawn.
            GameCanvas.applyCamera(scaledGraphics);
        }
        else {
            // Frame-relative layout: the border, a rounded title strip 16 pixels high and the
            // title, with labels spaced fieldHeight + 18 apart.
            Overlay.drawBorder(scaledGraphics, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, true);
            scaledGraphics.setClip(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
            scaledGraphics.setColor(-805042);
            scaledGraphics.fillRoundRect(this.dialogX + 15, this.dialogY + 5, this.dialogWidth - 30, 16, 4, 4);
            Font.titleFont.drawText(scaledGraphics, this.title, this.dialogX + this.dialogWidth / 2, this.dialogY + 8, 2);
            final int textY = this.dialogY + 2 + GameCanvas.screenWidthUnit;
            boolean clip = true;
            if (this.scrollRange > 0) {
                clip = false;
                // When scrolling, the clip is narrowed to the frame minus a band of one
                // screenWidthUnit at the top and at the bottom.
                scaledGraphics.setClip(this.dialogX, textY - 5, this.dialogWidth, this.dialogHeight - (0 + GameCanvas.screenWidthUnit) - GameCanvas.screenWidthUnit - 5);
                scaledGraphics.translate(0, -this.scrollBar.position);
            }
            if (this.multiFieldMode) {
                for (int l = 0; l < this.inputFields.length; ++l) {
                    this.font.drawText(scaledGraphics, this.lines[l], GameLoopCanvas.screenWidth / 2, textY + l * (ChatBox.fieldHeight() + 18), 2);
                    this.inputFields[l].paint(scaledGraphics, clip);
                }
            }
            else {
                for (int j = 0; j < this.lines.length; ++j) {
                    this.font.drawText(scaledGraphics, this.lines[j], GameLoopCanvas.screenWidth / 2, textY + j * this.font.lineHeight(), 2);
                }
                this.inputField.paint(scaledGraphics);
            }
            if (this.helpLines != null) {
                for (int k = 0; k < this.helpLines.length; ++k) {
                    this.font.drawText(scaledGraphics, this.helpLines[k], GameLoopCanvas.screenWidth / 2, this.helpY + k * this.font.lineHeight(), 2);
                }
            }
            GameCanvas.applyCamera(scaledGraphics);
        }
        // Buttons are drawn last so they appear above the content in both layouts.
        super.drawWidgets(scaledGraphics);
    }

    /**
     * A key goes only to the field that has focus; in multi-field mode with no focused field it is
     * dropped. Single mode always sends it to inputField.
     */
    public final void onItemChanged(final int key) {
        if (this.multiFieldMode) {
            for (int i = 0; i < this.inputFields.length; ++i) {
                if (this.inputFields[i].isFocused()) {
                    this.inputFields[i].handleKey(key);
                    return;
                }
            }
            return;
        }
        this.inputField.handleKey(key);
    }

    /**
     * The order matters: keys are handled first, then pointer input moves the scroll bar, which is
     * then settled. The new scroll position is passed to each field so its hit area follows the
     * scrolled drawing.
     */
    public final void updateTimer() {
        this.handleInput();
        this.updateWidgets();
        if (this.scrollRange > 0) {
            this.scrollBar.settle();
        }
        if (this.multiFieldMode) {
            for (int i = 0; i < this.inputFields.length; ++i) {
                this.inputFields[i].update();
                if (this.scrollRange > 0) {
                    this.inputFields[i].setScrollOffset(this.scrollBar.position);
                }
            }
        }
        else if (this.inputField != null) {
            this.inputField.update();
            // On keypad devices the bottom slot is kept pointing at the field's current message,
            // which may change as the field updates.
            if (!GameCanvas.hasPointer && this.bottomWidget != this.inputField.message) {
                this.bottomWidget = this.inputField.message;
            }
        }
        super.updateTimer();
    }

    /**
     * Key 8 moves focus to the next field and key 2 to the previous one, wrapping at both ends.
     * For example, with 3 fields and focus on index 2, key 8 focuses index 0. With no focused
     * field nothing moves, but the key is still cleared.
     */
    public final void handleInput() {
        if (this.multiFieldMode) {
            if (GameCanvas.keyDown[8]) {
                for (int i = 0; i < this.inputFields.length; ++i) {
                    if (this.inputFields[i].isFocused()) {
                        this.inputFields[i].setFocused(false);
                        if (i < this.inputFields.length - 1) {
                            this.inputFields[i + 1].setFocused(true);
                            if (!GameCanvas.hasPointer) {
                                this.bottomWidget = this.inputFields[i + 1].message;
                                break;
                            }
                            break;
                        }
                        this.inputFields[0].setFocused(true);
                        if (!GameCanvas.hasPointer) {
                            this.bottomWidget = this.inputFields[0].message;
                            break;
                        }
                        break;
                    }
                }
                // Clearing the key keeps one press from moving focus again on the next tick or
                // reaching super.handleInput.
                GameCanvas.clearKeyAt(8);
            }
            else if (GameCanvas.keyDown[2]) {
                for (int j = 0; j < this.inputFields.length; ++j) {
                    if (this.inputFields[j].isFocused()) {
                        this.inputFields[j].setFocused(false);
                        if (j > 0) {
                            this.inputFields[j - 1].setFocused(true);
                            // Unlike the forward path, the bottom slot is updated here on pointer
                            // devices too.
                            this.bottomWidget = this.inputFields[j - 1].message;
                            break;
                        }
                        // Wrap around to the last field
                        this.inputFields[this.inputFields.length - 1].setFocused(true);
                        this.bottomWidget = this.inputFields[this.inputFields.length - 1].message;
                        break;
                    }
                }
                GameCanvas.clearKeyAt(2);
            }
        }
        super.handleInput();
    }

    /**
     * Fields get pointer input only while the pointer is inside the visible content area, so taps
     * on the buttons outside it do not reach the fields.
     */
    public final void updateWidgets() {
        if (this.scrollRange > 0) {
            this.scrollBar.update();
        }
        if (this.multiFieldMode) {
            if (this.initialized) {
                if (GameCanvas.isPointInRect(this.left, this.top, this.width, this.height, 0)) {
                    for (int i = 0; i < this.inputFields.length; ++i) {
                        this.inputFields[i].updateWidgets();
                    }
                }
            }
            else if (GameCanvas.isPointInRect(this.dialogX, this.dialogY + GameCanvas.screenWidthUnit - 5, this.dialogWidth, this.dialogHeight - (0 + GameCanvas.screenWidthUnit) - GameCanvas.screenWidthUnit - 5, 0)) {
                for (int j = 0; j < this.inputFields.length; ++j) {
                    this.inputFields[j].updateWidgets();
                }
            }
        }
        else if (this.inputField != null) {
            this.inputField.updateWidgets();
        }
        super.updateWidgets();
    }

    /**
     * Resets every static button to null and the counters to 0; createButtons must run again
     * before any of these buttons are passed to a setup.
     */
    public static void clears() {
        confirmButton = null;
        cancelButton = null;
        InputDialog.padding = 0;
        InputDialog.rowIndex = 0;
        InputDialog.defaultButton = null;
        InputDialog.firstOptionButton = null;
        InputDialog.secondOptionButton = null;
        InputDialog.coinButton = null;
        InputDialog.donateButton = null;
        InputDialog.thirdOptionButton = null;
    }
}

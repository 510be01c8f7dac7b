/*
 * Runs a modal text-entry dialog that shows either one input field under wrapped prompt text or a
 * column of labelled fields above wrapped footer text. One of the three open methods must run
 * first. Each one works out the dialog rectangle in the inherited fields, builds the TextFields,
 * decides whether a ScrollBar is needed and wires the confirm and close buttons. On every frame,
 * update runs key handling, pointer handling, scrolling and field updates, and draw paints the
 * frame, fields and text shifted by the scroll offset. When a button fires, onTouch reads the
 * field texts, checks them by command number and hands them to CommandSender, the main player or
 * the login screen, then passes the command to the base Widget. The static MenuItems shared by all
 * instances are built by the constructor and resetTimer and dropped by clears.
 */
package game10;

import game10.com.team.sttt.ScreenInfo;

public final class InputDialog extends Widget {

    /**
     * The single input field, created by openSingle and used while multiField is false.
     */
    private TextField inputField;
    /**
     * Close button with command -1. In touch mode it is reset to a hidden cursorImage icon just
     * above the frame's top-right corner and becomes activeButton.
     */
    private MenuItem frame;
    public static MenuItem iconA;
    public static MenuItem iconB;
    /**
     * Built by openMulti or openMultiWithCodes, one field per label. onTouch case 0 reads this
     * array ahead of inputField whenever it is non-null.
     */
    private TextField[] fields;
    /**
     * Chooses between fields and inputField in draw, update, onEvent, handleInput and
     * updateButtons. Both multi-field opens set it true and openSingle sets it false.
     */
    private boolean multiField;
    private boolean dirty;
    private String title;
    /**
     * Extra vertical gap added to the height of the single-field dialog. It is 0 until an instance
     * is constructed, which sets it to 5.
     */
    private static int spacing;
    private static int sequence;
    /**
     * Sent with the texts in onTouch case 0. Only openMultiWithCodes sets it, so the other opens
     * leave the last value, or 0.
     */
    private short commandId;
    private Fonts font = Fonts.normalFont;
    /**
     * Confirm button with command 0, shared by every instance. Each constructor call replaces it,
     * and openMultiWithCodes positions and uses it, so it must not be null when that method runs.
     */
    private static MenuItem defaultButton;
    public static MenuItem tabOne;
    public static MenuItem tabTwo;
    public static MenuItem tabThree;
    public static MenuItem tabFour;
    public static MenuItem tabFive;
    /**
     * Created only when the content is taller than the visible area. Every read of it is guarded
     * by scrollRange > 0.
     */
    private ScrollBar scrollBar;
    /**
     * Number of pixels by which the content overflows the visible height. Zero means no scrolling,
     * and scrollBar is then never read.
     */
    private int scrollRange;
    /**
     * Footer text wrapped to the content width and drawn downward from footerY. openSingle sets it
     * to null, so single-field dialogs draw no footer.
     */
    private String[] wrappedLines;
    /**
     * Y of the first footer line, just below the last field. It stays -1 until a multi-field open
     * sets it.
     */
    private int footerY = -1;
    /**
     * Each open method sets this true and nothing in this class clears it, so the second layout in
     * draw runs only before the first open.
     */
    private boolean opened;

    static {
        // Registers the class through Static.regClass, then resets the static counters.
        Static.regClass(43);
        cinitclone();
    }

    /**
     * Zeroes spacing and sequence. The static block calls this at class load, and a later call
     * restores the same starting values.
     */
    public static void cinitclone() {
        spacing = 0;
        sequence = 0;
    }

    /**
     * Each construction creates a fresh shared defaultButton and sets spacing to 5, which
     * openSingle adds to the dialog height.
     */
    public InputDialog() {
        frame = new MenuItem(Strings.closeLabel, -1);
        defaultButton = new MenuItem(Strings.okLabel, 0);
        sequence = 0;
        spacing = 5;
    }

    /**
     * Builds the shared action buttons. Their second arguments 1 to 7 are the same numbers as the
     * onTouch cases, just as -1 and 0 are for frame and defaultButton. After clears, this must run
     * again before these fields are read.
     */
    public static void resetTimer() {
        iconA = new MenuItem(Strings.acceptLabel, 1);
        tabOne = new MenuItem(Strings.sellLabel, 2);
        tabTwo = new MenuItem(Strings.sellLabel, 3);
        tabThree = new MenuItem(Strings.changeSloganLabel, 4);
        tabFour = new MenuItem(Strings.donateLabel, 5);
        iconB = new MenuItem(Strings.acceptLabel, 6);
        tabFive = new MenuItem(Strings.sellLabel, 7);
    }

    @Override
    public final void onTouch(final int command, final int value) {
        // Each case handles one command number. Every case except the early return in case 0 ends
        // by passing the command on to Widget.onTouch.
        switch (command) {
            case -1: {
                final InputDialog parent = this;
                // The dialog stops being GameCanvas.activeDialog, and its fields lose focus before
                // GameCanvas.closeAll runs.
                GameCanvas.activeDialog = null;
                if (parent.multiField) {
                    for (int i = 0; i < parent.fields.length; ++i) {
                        parent.fields[i].setFocused(false);
                    }
                }
                else if (parent.inputField != null) {
                    parent.inputField.setFocused(false);
                }
                GameCanvas.closeAll();
                break;
            }
            case 0: {
                String[] texts;
                // A multi-field dialog sends every field's text in field order; a single-field
                // dialog sends a one-element array.
                if (this.fields != null) {
                    texts = new String[this.fields.length];
                    for (int i = 0; i < this.fields.length; ++i) {
                        texts[i] = this.fields[i].getText();
                    }
                }
                else {
                    if (this.inputField == null) {
                        // With neither fields nor inputField there is nothing to send, and this
                        // return also skips super.onTouch.
                        return;
                    }
                    (texts = new String[1])[0] = this.inputField.getText();
                }
                CommandSender.getInstance().sendInputDialog(this.commandId, texts);
                GameCanvas.logEvent("InputDialog commandTab 0");
                GameCanvas.showScreen(Strings.waitingText, false);
                break;
            }
            case 1: {
                final InputDialog parent = this;
                String s = "";
                String s2 = "";
                // Registration reads three fields: account, password and password repeat. With no
                // fields, both texts stay empty and the empty-account message is shown.
                if (parent.fields != null) {
                    s = parent.fields[0].getText();
                    s2 = parent.fields[1].getText();
                }
                if (s.equals("")) {
                    GameCanvas.messageBox.showMessage(Strings.emptyAccountText, null, false);
                    break;
                }
                if (s2.equals("")) {
                    GameCanvas.messageBox.showMessage(Strings.emptyPasswordText, null, false);
                    break;
                }
                // compareTo returns 0 only for equal strings, so any difference in the repeat
                // field stops registration.
                if (s2.compareTo(parent.fields[2].getText()) != 0) {
                    GameCanvas.messageBox.showMessage(Strings.passwordMismatchText, null, false);
                    break;
                }
                // the account is checked as a phone number if it is numeric, else as an e-mail address
                String s3 = null;
                try {
                    long n = 0L;
                    // A numeric account must be 8 to 12 characters long and start with "0" or
                    // "84". For example, "0912345678" passes, while "12345678" fails on its first
                    // digit. Text with letters, or digits too many for a long, throws and falls
                    // through to the e-mail check.
                    n = Long.parseLong(s);
                    if (s.length() < 8 || s.length() > 12 || (!s.startsWith("0") && !s.startsWith("84"))) {
                        s3 = Strings.invalidPhoneText;
                    }
                }
                catch (Exception ex) {
                    // The e-mail check only requires an "@" and a "." somewhere in the text, so
                    // "a@b" fails because it has no dot.
                    if (s.indexOf("@") == -1 || s.indexOf(".") == -1) {
                        s3 = Strings.invalidEmailText;
                    }
                }
                if (s3 != null) {
                    GameCanvas.messageBox.showMessage(s3, null, false);
                    break;
                }
                // Reached only when every check passed. The server receives the account and
                // password, never the repeat field.
                CommandSender.getInstance().sendRegister(s, s2);
                GameCanvas.logEvent("InputDialog doRegister");
                GameCanvas.showScreen(Strings.waitingText, false);
                break;
            }
            case 2: {
                final int n2 = value;
                final InputDialog parent = this;
                final String text2;
                // Null or empty text does nothing. Text that is not an int shows invalidNumberText
                // instead of sending. Otherwise value is narrowed to short and sent with the
                // parsed number.
                if ((text2 = parent.inputField.getText()) != null && !text2.equals("")) {
                    try {
                        final int int1 = Integer.parseInt(text2);
                        CommandSender.getInstance().sendChatSellAddItem((short) n2, int1);
                        GameCanvas.logEvent("InputDialog sendcoinchatsell");
                    }
                    catch (Exception ex3) {
                        GameCanvas.showAlert(Strings.invalidNumberText, false);
                    }
                    break;
                }
                break;
            }
            case 3: {
                final InputDialog parent = this;
                final String text3 = parent.inputField.getText();
                // Stores the text on the main player without checking it or sending anything from
                // here.
                GameScreen.mainPlayer.setChatText(text3);
                GameCanvas.logEvent("InputDialog sendAutochatsell");
                break;
            }
            case 4: {
                final InputDialog parent = this;
                final String text4 = parent.inputField.getText();
                // Sends the text with clan command 21. The text is not checked, so an empty string
                // is sent as it is.
                CommandSender.getInstance().sendClanCmd((byte) 21, text4, 0, (byte) 0);
                GameCanvas.logEvent("InputDialog sendChangeSloganCLan");
                break;
            }
            case 5: {
                final InputDialog parent = this;
                final String text5;
                // Works like case 2: empty input is ignored, a non-numeric amount shows
                // invalidNumberText, and a valid amount goes out with clan command 22.
                if ((text5 = parent.inputField.getText()) != null && !text5.equals("")) {
                    try {
                        final int int2 = Integer.parseInt(text5);
                        CommandSender.getInstance().sendClanCmd((byte) 22, "", int2, (byte) 0);
                        GameCanvas.logEvent("InputDialog sendDonateCoinCLan");
                    }
                    catch (Exception ex4) {
                        GameCanvas.showAlert(Strings.invalidNumberText, false);
                    }
                    break;
                }
                break;
            }
            case 6: {
                final InputDialog parent = this;
                // Reads seven fields in order. After sending, it logs in again with LoginScreen's
                // saved user and password.
                CommandSender.getInstance().sendReview(parent.fields[0].getText(), parent.fields[1].getText(), parent.fields[2].getText(), parent.fields[3].getText(), parent.fields[4].getText(), parent.fields[5].getText(), parent.fields[6].getText());
                GameCanvas.logEvent("InputDialog sendkiemduyet");
                GameCanvas.loginScreen.doLogin(true, LoginScreen.savedUser, LoginScreen.savedPassword);
                break;
            }
            case 7: {
                final int n3 = value;
                final InputDialog parent = this;
                String s4;
                // An empty first field defaults to "1", so only the second field is required. Both
                // values are parsed in the same try, so a first field beyond short range, such as
                // "40000", also shows invalidNumberText.
                if ((s4 = parent.fields[0].getText()) == null || s4.equals("")) {
                    s4 = "1";
                }
                final String text7;
                if ((text7 = parent.fields[1].getText()) != null && !text7.equals("")) {
                    try {
                        final short short1 = Short.parseShort(s4);
                        final int int3 = Integer.parseInt(text7);
                        CommandSender.getInstance().sendChatSellCoin((short) n3, short1, int3);
                        GameCanvas.logEvent("InputDialog sendcoinchatsell_Potion");
                    }
                    catch (Exception ex5) {
                        GameCanvas.showAlert(Strings.invalidNumberText, false);
                    }
                    break;
                }
                break;
            }
            default: {
                break;
            }
        }
        super.onTouch(command, value);
    }

    /**
     * Lays out a single-field dialog. s is the prompt wrapped into labels, b selects input type 1,
     * and a maxLength of 0 means 100. In the inherited fields, lineHeight holds the content width
     * and padding the content height. index and count hold its left and top, and baseY, width,
     * baseX and height hold the outer frame widened by the border of frameImages[2].
     */
    public final void openSingle(final String s, final MenuItem confirm, final boolean b, final String title, final int maxLength) {
        this.opened = true;
        this.multiField = false;
        this.wrappedLines = null;
        this.scrollRange = 0;
        this.dirty = false;
        super.focus = null;
        super.activeButton = null;
        super.confirmButton = null;
        if (confirm == null) {
            GameCanvas.tooltipImage = null;
        }
        this.title = title;
        // The width is the screen width minus 30, capped at 160: a 176-pixel screen gives 146, and
        // a 240-pixel screen gives 160.
        super.lineHeight = ScreenInfo.screenWidth - 30;
        if (super.lineHeight > 160) {
            super.lineHeight = 160;
        }
        // The prompt is wrapped 10 pixels narrower than the content. The height then holds those
        // lines, one text field and spacing.
        super.labels = this.font.wrapText(s, super.lineHeight - 10);
        super.padding = this.font.lineHeight() * super.labels.length + TextField.fieldHeight() + InputDialog.spacing;
        // Centred horizontally. Vertically it starts at the screen middle plus half of
        // SelectionMenu.headerHeight.
        super.index = ScreenInfo.halfWidth - super.lineHeight / 2 + 2;
        super.count = ScreenInfo.halfHeight + SelectionMenu.headerHeight / 2;
        super.baseY = super.index - GameImage.borderWidth(UiPainter.frameImages[2].width);
        super.width = super.count - GameImage.borderWidth(UiPainter.frameImages[2].width);
        super.baseX = super.lineHeight + 2 * GameImage.borderWidth(UiPainter.frameImages[2].width);
        super.height = super.padding + 2 * GameImage.borderWidth(UiPainter.frameImages[2].width);
        // The field sits 10 pixels in from each side, hence the width minus 20, and 2 pixels below
        // the last prompt line.
        this.inputField = new TextField(this.title, super.index + 10, super.count + this.font.lineHeight() * super.labels.length + 2, super.lineHeight - 20);
        if (maxLength == 0) {
            this.inputField.setMaxLength(100);
        }
        else {
            this.inputField.setMaxLength(maxLength);
        }
        if (b) {
            this.inputField.setInputType(1);
        }
        this.inputField.setText("");
        if (GameCanvas.touchMode) {
            // In touch mode, confirm is centred just below the frame and frame is right-aligned
            // there before being reset to the icon, so confirm must be non-null on this path.
            confirm.configure(super.baseY + super.baseX / 2 - MenuItem.defaultWidth / 2, super.width + super.height, MenuItem.defaultWidth, MenuItem.defaultHeight, confirm.text);
            this.frame.configure(super.baseY + super.baseX - MenuItem.defaultWidth, super.width + super.height, MenuItem.defaultWidth, MenuItem.defaultHeight, confirm.text);
            final int x = super.baseY + super.baseX - SelectionMenu.cursorImage.width;
            final int y = super.width - SelectionMenu.cursorImage.height - 1;
            this.frame.initWithIcon(x, y, "", SelectionMenu.cursorImage, 2, 0);
            this.frame.setVisible(false);
            this.frame.setInlineDraw(false);
            this.frame.style = 1;
            super.confirmButton = confirm;
            super.activeButton = this.frame;
            this.inputField.label = s;
            if (GameCanvas.isFocusLocked()) {
                // When focus is locked, the close button is kept as the focus to restore.
                super.focusSaved = super.activeButton;
            }
        }
        else {
            super.confirmButton = confirm;
            super.activeButton = this.frame;
            // Without touch, the input field's caret takes focus so that key presses reach it
            // straight away.
            super.focus = this.inputField.caret;
            this.inputField.setFocused(true);
        }
    }

    /**
     * Lays out a multi-field dialog from template fields. Only each template's label and padding
     * are copied into new TextFields, and s becomes the footer text below them.
     */
    public final void openMulti(final TextField[] array, final String title, final MenuItem confirm, final String s) {
        this.opened = true;
        this.multiField = true;
        this.dirty = false;
        super.focus = null;
        super.activeButton = null;
        super.confirmButton = null;
        this.fields = new TextField[array.length];
        super.labels = new String[array.length];
        for (int i = 0; i < array.length; ++i) {
            super.labels[i] = array[i].label;
        }
        this.title = title;
        super.lineHeight = ScreenInfo.screenWidth - 30;
        if (super.lineHeight > 160) {
            super.lineHeight = 160;
        }
        this.wrappedLines = this.font.wrapText(s, super.lineHeight - 10);
        // Each field row takes fieldHeight + 5 pixels, followed by the footer lines and 5 more.
        // The total is capped at screenHeight minus defaultHeight minus 55, for example 320 - 25 -
        // 55 = 240.
        super.padding = (TextField.fieldHeight() + 5) * super.labels.length + this.wrappedLines.length * this.font.lineHeight() + 5;
        if (super.padding > ScreenInfo.screenHeight - MenuItem.defaultHeight - 55) {
            super.padding = ScreenInfo.screenHeight - MenuItem.defaultHeight - 55;
        }
        super.index = ScreenInfo.halfWidth - super.lineHeight / 2 + 2;
        // Centred vertically on the capped height, then shifted down by half the header height.
        super.count = ScreenInfo.halfHeight - super.padding / 2 + SelectionMenu.headerHeight / 2;
        super.baseY = super.index - GameImage.borderWidth(UiPainter.frameImages[2].width);
        super.width = super.count - GameImage.borderWidth(UiPainter.frameImages[2].width);
        super.baseX = super.lineHeight + 2 * GameImage.borderWidth(UiPainter.frameImages[2].width);
        super.height = super.padding + 2 * GameImage.borderWidth(UiPainter.frameImages[2].width);
        for (int j = 0; j < this.fields.length; ++j) {
            // Row j starts 3 pixels below the content top, plus j rows of fieldHeight + 5.
            this.fields[j] = new TextField(super.labels[j], super.index + 10, super.count + (TextField.fieldHeight() + 5) * j + 3, super.lineHeight - 20);
            this.fields[j].setLabel(super.labels[j]);
            this.fields[j].setText("");
            this.fields[j].padding = array[j].padding;
        }
        this.footerY = super.count + (TextField.fieldHeight() + 5) * super.labels.length + 3;
        // end is the full content height, using 3-pixel margins instead of the 5 used for padding,
        // so even uncapped content can overflow. With fieldHeight 20, three fields and two
        // 12-pixel footer lines, padding is 75 + 24 + 5 = 104 and end is 75 + 3 + 24 + 3 = 105,
        // giving a scrollRange of 1.
        final int end = (TextField.fieldHeight() + 5) * super.labels.length + 3 + this.font.lineHeight() * this.wrappedLines.length + 3;
        if (end > super.padding) {
            this.scrollRange = end - super.padding;
            // The scroll bar spans the visible content rectangle with a range of 0 to scrollRange.
            this.scrollBar = new ScrollBar(super.index, super.count, super.lineHeight, super.padding, 0, 0, this.scrollRange, true);
        }
        else {
            this.scrollRange = 0;
        }
        if (GameCanvas.touchMode) {
            confirm.configure(super.baseY + super.baseX / 2 - MenuItem.defaultWidth / 2, super.width + super.height, MenuItem.defaultWidth, MenuItem.defaultHeight, confirm.text);
            this.frame.configure(super.baseY + super.baseX - MenuItem.defaultWidth, super.width + super.height, MenuItem.defaultWidth, MenuItem.defaultHeight, confirm.text);
            final int x = super.baseY + super.baseX - SelectionMenu.cursorImage.width;
            final int y = super.width - SelectionMenu.cursorImage.height - 1;
            this.frame.initWithIcon(x, y, "", SelectionMenu.cursorImage, 2, 0);
            this.frame.setVisible(false);
            this.frame.setInlineDraw(false);
            this.frame.style = 1;
            super.confirmButton = confirm;
            super.activeButton = this.frame;
            if (GameCanvas.isFocusLocked()) {
                super.focusSaved = super.focus;
            }
        }
        else {
            super.confirmButton = confirm;
            super.activeButton = this.frame;
        }
        if (!GameCanvas.touchMode) {
            // Without touch, the first field gets focus and its caret becomes the focus target.
            this.fields[0].setFocused(true);
            super.focus = this.fields[0].caret;
        }
    }

    /**
     * Same layout as openMulti, but built from plain labels. array2 and array3 give each field's
     * maximum length and input type and must be at least as long as array. commandId is kept for
     * case 0, and the shared defaultButton is the confirm button.
     */
    public final void openMultiWithCodes(final String[] array, final short[] array2, final byte[] array3, final String title, final short commandId, final String s) {
        this.opened = true;
        this.commandId = commandId;
        this.multiField = true;
        this.dirty = false;
        this.fields = new TextField[array.length];
        super.focus = null;
        super.activeButton = null;
        super.confirmButton = null;
        // The caller's array is stored directly, not copied.
        super.labels = array;
        this.title = title;
        super.lineHeight = ScreenInfo.screenWidth - 30;
        if (super.lineHeight > 160) {
            super.lineHeight = 160;
        }
        this.wrappedLines = this.font.wrapText(s, super.lineHeight - 10);
        super.padding = (TextField.fieldHeight() + 5) * super.labels.length + this.wrappedLines.length * this.font.lineHeight() + 5;
        if (super.padding > ScreenInfo.screenHeight - MenuItem.defaultHeight - 55) {
            super.padding = ScreenInfo.screenHeight - MenuItem.defaultHeight - 55;
        }
        super.index = ScreenInfo.halfWidth - super.lineHeight / 2 + 2;
        super.count = ScreenInfo.halfHeight - super.padding / 2 + SelectionMenu.headerHeight / 2;
        super.baseY = super.index - GameImage.borderWidth(UiPainter.frameImages[2].width);
        super.width = super.count - GameImage.borderWidth(UiPainter.frameImages[2].width);
        super.baseX = super.lineHeight + 2 * GameImage.borderWidth(UiPainter.frameImages[2].width);
        super.height = super.padding + 2 * GameImage.borderWidth(UiPainter.frameImages[2].width);
        for (int i = 0; i < this.fields.length; ++i) {
            this.fields[i] = new TextField(super.labels[i], super.index + 10, super.count + (TextField.fieldHeight() + 5) * i + 3, super.lineHeight - 20);
            this.fields[i].setLabel(super.labels[i]);
            this.fields[i].setText("");
            this.fields[i].setMaxLength(array2[i]);
            this.fields[i].setInputType(array3[i]);
        }
        this.footerY = super.count + (TextField.fieldHeight() + 5) * super.labels.length + 3;
        final int end = (TextField.fieldHeight() + 5) * super.labels.length + 3 + this.font.lineHeight() * this.wrappedLines.length + 3;
        if (end > super.padding) {
            this.scrollRange = end - super.padding;
            this.scrollBar = new ScrollBar(super.index, super.count, super.lineHeight, super.padding, 0, 0, this.scrollRange, true);
        }
        else {
            this.scrollRange = 0;
        }
        if (GameCanvas.touchMode) {
            // Unlike openMulti, only defaultButton is configured here; frame skips configure and
            // only gets the icon setup.
            InputDialog.defaultButton.configure(super.baseY + super.baseX / 2 - MenuItem.defaultWidth / 2, super.width + super.height, MenuItem.defaultWidth, MenuItem.defaultHeight, InputDialog.defaultButton.text);
            final int x = super.baseY + super.baseX - SelectionMenu.cursorImage.width;
            final int y = super.width - SelectionMenu.cursorImage.height - 1;
            this.frame.initWithIcon(x, y, "", SelectionMenu.cursorImage, 2, 0);
            this.frame.setVisible(false);
            this.frame.setInlineDraw(false);
            this.frame.style = 1;
            super.confirmButton = InputDialog.defaultButton;
            super.activeButton = this.frame;
            if (GameCanvas.isFocusLocked()) {
                super.focusSaved = super.focus;
            }
        }
        else {
            super.confirmButton = InputDialog.defaultButton;
            super.activeButton = this.frame;
        }
        if (!GameCanvas.touchMode) {
            this.fields[0].setFocused(true);
            super.focus = this.fields[0].caret;
        }
    }

    @Override
    public final void draw(final ScaledGraphics scaledGraphics) {
        // Paints the HUD first, then the frame and title. It clips to the content rectangle and
        // translates by the scroll offset, so field and text positions stay fixed in content
        // coordinates.
        GameCanvas.renderHud(scaledGraphics);
        if (this.opened) {
            UiPainter.drawDialogFrame(scaledGraphics, super.index, super.count, super.lineHeight, super.padding, 0, super.lineHeight / (SelectionMenu.itemHeight + SelectionMenu.cellGap), SelectionMenu.itemHeight + SelectionMenu.cellGap, true);
            UiPainter.drawLabel(scaledGraphics, super.baseY, super.width, super.baseX, this.title, 0);
            scaledGraphics.setClip(super.index, super.count, super.lineHeight, super.padding);
            // n stays 1 only when there is no scrolling, and it is passed to each field's draw as
            // a boolean.
            int n = 1;
            if (this.scrollRange > 0) {
                n = 0;
                scaledGraphics.translate(0, -this.scrollBar.offset);
            }
            // Prompt lines start 2 pixels below the content top and are centred on the screen.
            final int n2 = super.count + 2;
            if (this.multiField) {
                for (int i = 0; i < this.fields.length; ++i) {
                    this.fields[i].draw(scaledGraphics, n != 0);
                }
            }
            else {
                for (int j = 0; j < super.labels.length; ++j) {
                    this.font.drawText(scaledGraphics, super.labels[j], ScreenInfo.screenWidth / 2, n2 + j * this.font.lineHeight(), 2);
                }
                this.inputField.draw(scaledGraphics);
            }
            if (this.wrappedLines != null) {
                for (int k = 0; k < this.wrappedLines.length; ++k) {
                    this.font.drawText(scaledGraphics, this.wrappedLines[k], ScreenInfo.screenWidth / 2, this.footerY + k * this.font.lineHeight(), 2);
                }
            }
            GameCanvas.renderHud(scaledGraphics);
        }
        else {
            // The second layout draws a framed panel with a title strip. When scrolling, it clips
            // to the area below the title, and each label is drawn above its field in steps of
            // fieldHeight + 18.
            UiPainter.drawFrame(scaledGraphics, super.baseY, super.width, super.baseX, super.height, true);
            scaledGraphics.setClip(super.baseY, super.width, super.baseX, super.height);
            scaledGraphics.setColor(-805042);
            scaledGraphics.fillRoundRect(super.baseY + 15, super.width + 5, super.baseX - 30, 16, 4, 4);
            Fonts.titleFont.drawText(scaledGraphics, this.title, super.baseY + super.baseX / 2, super.width + 8, 2);
            final int n3 = super.width + 2 + 0 + GameCanvas.titleHeight;
            int n4 = 1;
            if (this.scrollRange > 0) {
                n4 = 0;
                scaledGraphics.setClip(super.baseY, n3 - 5, super.baseX, super.height - 0 - GameCanvas.titleHeight - GameCanvas.titleHeight - 5);
                scaledGraphics.translate(0, -this.scrollBar.offset);
            }
            if (this.multiField) {
                for (int l = 0; l < this.fields.length; ++l) {
                    this.font.drawText(scaledGraphics, super.labels[l], ScreenInfo.screenWidth / 2, n3 + l * (TextField.fieldHeight() + 18), 2);
                    this.fields[l].draw(scaledGraphics, n4 != 0);
                }
            }
            else {
                for (int n5 = 0; n5 < super.labels.length; ++n5) {
                    this.font.drawText(scaledGraphics, super.labels[n5], ScreenInfo.screenWidth / 2, n3 + n5 * this.font.lineHeight(), 2);
                }
                this.inputField.draw(scaledGraphics);
            }
            if (this.wrappedLines != null) {
                for (int n6 = 0; n6 < this.wrappedLines.length; ++n6) {
                    this.font.drawText(scaledGraphics, this.wrappedLines[n6], ScreenInfo.screenWidth / 2, this.footerY + n6 * this.font.lineHeight(), 2);
                }
            }
            GameCanvas.renderHud(scaledGraphics);
        }
        super.drawContent(scaledGraphics);
    }

    @Override
    public final void onEvent(final int n) {
        // A key goes only to the first focused field. In multi-field mode, if no field is focused,
        // the key is dropped.
        if (this.multiField) {
            for (int i = 0; i < this.fields.length; ++i) {
                if (this.fields[i].isFocused()) {
                    this.fields[i].onKey(n);
                    break;
                }
            }
        }
        else {
            this.inputField.onKey(n);
        }
    }

    @Override
    public final void update() {
        // Order: keys, then pointer, then scroll position, then fields, so the fields get the
        // scroll offset already updated for this frame. Without touch, focus is forced back to the
        // input caret on every frame.
        this.handleInput();
        this.updateButtons();
        if (this.scrollRange > 0) {
            this.scrollBar.update();
        }
        if (this.multiField) {
            for (int i = 0; i < this.fields.length; ++i) {
                this.fields[i].update();
                if (this.scrollRange > 0) {
                    this.fields[i].setOffsetY(this.scrollBar.offset);
                }
            }
        }
        else if (this.inputField != null) {
            this.inputField.update();
            if (!GameCanvas.touchMode && super.focus != this.inputField.caret) {
                super.focus = this.inputField.caret;
            }
        }
        super.update();
    }

    @Override
    public final void handleInput() {
        if (this.multiField) {
            // keyStates[8] moves focus to the next field, wrapping from the last to the first.
            // keyStates[2] moves it to the previous field, wrapping from the first to the last.
            // Each key is consumed afterwards even when no field was focused.
            if (GameCanvas.keyStates[8]) {
                for (int i = 0; i < this.fields.length; ++i) {
                    if (this.fields[i].isFocused()) {
                        this.fields[i].setFocused(false);
                        if (i < this.fields.length - 1) {
                            this.fields[i + 1].setFocused(true);
                            if (!GameCanvas.touchMode) {
                                super.focus = this.fields[i + 1].caret;
                            }
                            break;
                        }
                        this.fields[0].setFocused(true);
                        if (!GameCanvas.touchMode) {
                            super.focus = this.fields[0].caret;
                            break;
                        }
                        break;
                    }
                }
                GameCanvas.consumeKey(8);
            }
            else if (GameCanvas.keyStates[2]) {
                for (int i = 0; i < this.fields.length; ++i) {
                    if (this.fields[i].isFocused()) {
                        this.fields[i].setFocused(false);
                        if (i > 0) {
                            this.fields[i - 1].setFocused(true);
                            super.focus = this.fields[i - 1].caret;
                            break;
                        }
                        this.fields[this.fields.length - 1].setFocused(true);
                        super.focus = this.fields[this.fields.length - 1].caret;
                        break;
                    }
                }
                GameCanvas.consumeKey(2);
            }
        }
        super.handleInput();
    }

    @Override
    public final void updateButtons() {
        // Scroll bar input is handled first. Fields receive pointer updates only while
        // GameCanvas.isInside accepts the visible content rectangle.
        if (this.scrollRange > 0) {
            this.scrollBar.handleInput();
        }
        if (this.multiField) {
            if (this.opened) {
                if (GameCanvas.isInside(super.index, super.count, super.lineHeight, super.padding, 0)) {
                    for (int i = 0; i < this.fields.length; ++i) {
                        this.fields[i].updateButtons();
                    }
                }
            }
            else {
                // The second layout tests the area below the title row, shortened by two title
                // heights and 5 pixels.
                final int baseY = super.baseY;
                final int width = super.width + GameCanvas.titleHeight;
                final int baseX = super.baseX;
                final int height = super.height;
                final int n = 0;
                final int n2 = height - n - GameCanvas.titleHeight - GameCanvas.titleHeight;
                final int n3 = 0;
                if (GameCanvas.isInside(baseY, width - 5, baseX, n2 - 5, n3)) {
                    for (int j = 0; j < this.fields.length; ++j) {
                        this.fields[j].updateButtons();
                    }
                }
            }
        }
        else if (this.inputField != null) {
            this.inputField.updateButtons();
        }
        super.updateButtons();
    }

    /**
     * Drops every shared static button and resets the counters. Afterwards, resetTimer and a
     * constructor call are needed before those buttons are used again.
     */
    public static void clears() {
        InputDialog.iconA = null;
        InputDialog.iconB = null;
        InputDialog.spacing = 0;
        InputDialog.sequence = 0;
        InputDialog.defaultButton = null;
        InputDialog.tabOne = null;
        InputDialog.tabTwo = null;
        InputDialog.tabThree = null;
        InputDialog.tabFour = null;
        InputDialog.tabFive = null;
    }

}

/*
 * Shows a modal text-entry box in one of three layouts and turns the typed values into server
 * requests or local actions when a button is pressed. showInput builds one wrapped prompt above a
 * single field, while showOptions and showMultiInput build a vertical stack of labelled fields
 * with a wrapped hint below and a scroll bar. Each show method sizes and centres the box from the
 * view size and fills layout fields held by the parent class. Each frame, tick routes keys and
 * pointer input to the fields and render draws the box clipped to its content area. onTouch reads
 * the fields according to the button number it receives.
 */
package game6;

import game.com.team.sttt.GameView;

public final class InputDialog extends Panel {
    /**
     * The single field used by showInput; multiField false means this one is read instead of
     * fields.
     */
    private TextField inputField;
    /**
     * Per-instance button built with number -1, the cancel case of onTouch; in pointer mode it is
     * moved to sit as an icon at the top-right corner of the box.
     */
    private MenuButton buttonPanel;
    public static MenuButton iconSell;
    public static MenuButton iconSix;
    /**
     * The stacked fields built by showOptions or showMultiInput; they are created fresh on each
     * call, so any earlier set is dropped.
     */
    private TextField[] fields;
    /**
     * Chooses between fields and inputField in render, tick, onLayout, handleAction and
     * updateButtons.
     */
    private boolean multiField = false;
    private boolean inputLocked = false;
    private String title;
    /**
     * Extra vertical gap added to the single-field box height; the constructor sets it to 5 and
     * both reset methods put it back to 0.
     */
    private static int padding3 = 0;
    private static int sequence = 0;
    /**
     * Identifier from showOptions that is sent with the typed values when the submit button (case
     * 0) is pressed.
     */
    private short actionId;
    private Font font = Font.defaultFont;
    /**
     * Shared submit button with number 0; the constructor builds a new one each time, so every
     * instance ends up using the newest one.
     */
    private static MenuButton cancelImage;
    public static MenuButton iconOne;
    public static MenuButton iconTwo;
    public static MenuButton iconThree;
    public static MenuButton iconFour;
    public static MenuButton iconSeven;
    /**
     * Only built when the content is taller than the box; code that reads scrollBar first checks
     * that scrollRange is above 0.
     */
    private ScrollBar scrollBar;
    /**
     * How many pixels the content can scroll; 0 means no scroll bar exists.
     */
    private int scrollRange;
    /**
     * Wrapped hint text drawn below the stacked fields; it stays null for a single-field dialog
     * unless an earlier stacked layout set it.
     */
    private String[] hintLines;
    /**
     * Top of the hint text, placed just below the last field; -1 until a stacked layout has been
     * built.
     */
    private int hintY = -1;
    /**
     * Set true by all three show methods and selects the framed-panel drawing path in render and
     * the panel content area in updateButtons.
     */
    private boolean hasPanel = false;

    public static void resetStatics() {
        InputDialog.padding3 = 0;
        InputDialog.sequence = 0;
    }

    /**
     * Each button here is created with a number that matches one case of onTouch: -1 for cancel
     * and 0 for submit.
     */
    public InputDialog() {
        this.buttonPanel = new MenuButton(Strings.cancelText, -1);
        InputDialog.cancelImage = new MenuButton(Strings.submitText, 0);
        InputDialog.sequence = 0;
        InputDialog.padding3 = 5;
    }

    /**
     * Rebuilds the shared buttons with the numbers 1 to 7 that match the onTouch cases. Callers
     * take them as the left button, so this must run before any show method is handed one of them.
     */
    public static void resetTimer() {
        InputDialog.iconSell = new MenuButton(Strings.acceptText, 1);
        InputDialog.iconOne = new MenuButton(Strings.okText, 2);
        InputDialog.iconTwo = new MenuButton(Strings.okText, 3);
        InputDialog.iconThree = new MenuButton(Strings.changeSloganText, 4);
        InputDialog.iconFour = new MenuButton(Strings.donateText, 5);
        InputDialog.iconSix = new MenuButton(Strings.acceptText, 6);
        InputDialog.iconSeven = new MenuButton(Strings.okText, 7);
    }

    @Override
    public final void onTouch(final int n, final int n2) {
        final int activeSlot = n;
        switch (activeSlot) {
            case -1: {
                // Cancel: drop the input focus and close the dialog
                GameCanvas.inputDialog = null;
                // Focus is dropped on whichever kind of field is in use before the dialog is
                // hidden.
                if (this.multiField) {
                    for (int i = 0; i < this.fields.length; ++i) {
                        this.fields[i].setFocused(false);
                    }
                }
                else if (this.inputField != null) {
                    this.inputField.setFocused(false);
                }
                GameCanvas.hideDialog();
                break;
            }
            case 0: {
                String[] array;
                // A stacked field array wins over the single field; values keep the order of the
                // fields, so field i's text is element i of the array sent with actionId.
                if (this.fields != null) {
                    array = new String[this.fields.length];
                    for (int i = 0; i < this.fields.length; ++i) {
                        array[i] = this.fields[i].getText();
                    }
                }
                else {
                    if (this.inputField == null) {
                        // With neither kind of field there is nothing to send, so the method
                        // returns without calling the parent's onTouch.
                        return;
                    }
                    (array = new String[1])[0] = this.inputField.getText();
                }
                ServerCommands.getInstance().sendInputDialog(this.actionId, array);
                GameCanvas.endDialog("InputDialog commandTab 0");
                // The input box is replaced by a waiting message until the server answers.
                GameCanvas.showCommandDialog(Strings.waitingText, false);
                break;
            }
            case 1: {
                final String h = "";
                final String h2 = "";
                String s = h;
                String s2 = h2;
                // Registration reads field 0 as the account, field 1 as the password and field 2
                // as its confirmation, so the stacked layout needs at least three fields. With no
                // fields both strings stay empty and the empty-account message is shown.
                if (this.fields != null) {
                    s = this.fields[0].getText();
                    s2 = this.fields[1].getText();
                }
                if (s.equals("")) {
                    GameCanvas.pvpManager.showMessage(Strings.emptyAccountError, null, false);
                    break;
                }
                if (s2.equals("")) {
                    GameCanvas.pvpManager.showMessage(Strings.emptyPasswordError, null, false);
                    break;
                }
                // Exact comparison: "abc" against "abc " counts as a mismatch and stops the
                // registration.
                if (s2.compareTo(this.fields[2].getText()) != 0) {
                    GameCanvas.pvpManager.showMessage(Strings.passwordMismatchError, null, false);
                    break;
                }
                // The account is either a phone number or an e-mail address
                String s3 = null;
                try {
                    // If the account parses as a long it is checked as a phone number. For
                    // example, "0912345678" has 10 digits and starts with "0", so it passes, while
                    // "84912345678" is rejected by the prefix check. A digit string too long for a
                    // long throws, falls through to the e-mail check and then fails for lack of
                    // "@".
                    Long.parseLong(s);
                    if (s.length() < 8 || s.length() > 12) {
                        s3 = Strings.invalidPhoneError;
                    }
                    if (!s.startsWith("0") && s.startsWith("84")) {
                        s3 = Strings.invalidPhoneError;
                    }
                }
                catch (Exception ex3) {
                    if (s.indexOf("@") == -1 || s.indexOf(".") == -1) {
                        s3 = Strings.invalidEmailError;
                    }
                }
                if (s3 == null) {
                    // Only reached when no error text was set; any validation error is shown on
                    // the next lines and the dialog stays open.
                    ServerCommands.getInstance().sendRegister(s, s2);
                    GameCanvas.endDialog("InputDialog doRegister");
                    GameCanvas.showCommandDialog(Strings.waitingText, false);
                    break;
                }
                GameCanvas.pvpManager.showMessage(s3, null, false);
                break;
            }
            case 2: {
                // n2 is the item identifier; it is cast to short for the request, so values above
                // 32767 wrap around.
                final int n5 = n2;
                String s4 = null;
                // An empty amount does nothing and leaves the dialog open; a non-numeric one shows
                // an error and also skips endDialog.
                if ((s4 = this.inputField.getText()) == null || s4.equals("")) {
                    s4 = null;
                }
                if (s4 != null) {
                    try {
                        final int int1 = Integer.parseInt(s4);
                        ServerCommands.getInstance().sendChatSellAddItem((short)n5, int1);
                        GameCanvas.endDialog("InputDialog sendcoinchatsell");
                    }
                    catch (Exception ex) {
                        GameCanvas.showSimpleDialog(Strings.invalidNumberError, false);
                    }
                    break;
                }
                break;
            }
            case 3: {
                final String h3 = this.inputField.getText();
                // The typed text becomes the player's speech locally; no server request is made in
                // this case.
                GameScreen.player.setSpeech(h3);
                GameCanvas.endDialog("InputDialog sendAutochatsell");
                break;
            }
            case 4: {
                final String h4 = this.inputField.getText();
                // Sends the slogan as the string argument of clan command 21, with zero for the
                // numeric arguments.
                ServerCommands.getInstance().sendClanCommand((byte)21, h4, 0, (byte)0);
                GameCanvas.endDialog("InputDialog sendChangeSloganCLan");
                break;
            }
            case 5: {
                String h5 = null;
                // Same empty and invalid handling as case 2, but the amount goes as the numeric
                // argument of clan command 22.
                if ((h5 = this.inputField.getText()) == null || h5.equals("")) {
                    h5 = null;
                }
                if (h5 != null) {
                    try {
                        final int int2 = Integer.parseInt(h5);
                        ServerCommands.getInstance().sendClanCommand((byte)22, "", int2, (byte)0);
                        GameCanvas.endDialog("InputDialog sendDonateCoinCLan");
                    }
                    catch (Exception ex2) {
                        GameCanvas.showSimpleDialog(Strings.invalidNumberError, false);
                    }
                    break;
                }
                break;
            }
            case 6: {
                // Needs at least seven stacked fields, sent in order; afterwards the game logs in
                // again with the stored user name and password.
                ServerCommands.getInstance().sendReview(this.fields[0].getText(), this.fields[1].getText(), this.fields[2].getText(), this.fields[3].getText(), this.fields[4].getText(), this.fields[5].getText(), this.fields[6].getText());
                GameCanvas.endDialog("InputDialog sendkiemduyet");
                GameCanvas.gameScreen.login(true, LoginScreen.userName, LoginScreen.password);
                break;
            }
            case 7: {
                final int n6 = n2;
                String s5 = null;
                // A blank quantity defaults to "1", but a blank price leaves the dialog open. A
                // quantity above 32767 fails Short.parseShort and shows the invalid-number
                // message.
                if ((s5 = this.fields[0].getText()) == null || s5.equals("")) {
                    s5 = "1";
                }
                String s6 = null;
                if ((s6 = this.fields[1].getText()) == null || s6.equals("")) {
                    s6 = null;
                }
                if (s6 != null) {
                    try {
                        final short short1 = Short.parseShort(s5);
                        final int int3 = Integer.parseInt(s6);
                        ServerCommands.getInstance().sendChatSellCoin((short)n6, short1, int3);
                        GameCanvas.endDialog("InputDialog sendcoinchatsell_Potion");
                    }
                    catch (Exception ex4) {
                        GameCanvas.showSimpleDialog(Strings.invalidNumberError, false);
                    }
                    break;
                }
                break;
            }
        }
        super.onTouch(n, n2);
    }

    /**
     * Builds the single-field layout: h is the prompt, leftButton the confirm button, b switches
     * the field to input mode 1, s the title and n the maximum length. In pointer mode leftButton
     * is dereferenced, so it must not be null there.
     */
    public final void showInput(final String h, final MenuButton leftButton, final boolean b, final String s, final int n) {
        this.hasPanel = true;
        this.multiField = false;
        this.inputLocked = false;
        this.focusColor = null;
        this.activeButton = null;
        this.leftButton = null;
        if (leftButton == null) {
            // A null confirm button also clears GameCanvas.activeDialog.
            GameCanvas.activeDialog = null;
        }
        this.title = s;
        // Box width is the view width minus 30, capped at 160. For example, a 176-wide view gives
        // 146, while a 240-wide view gives 210, which is capped to 160.
        this.spacing = GameView.viewWidth - 30;
        if (this.spacing > 160) {
            this.spacing = 160;
        }
        this.lines = this.font.wrapText(h, this.spacing - 10);
        // Height covers one field, every wrapped prompt line and the static gap; with a field
        // height of 20, two lines of a 12-pixel font and a gap of 5 this is 49.
        this.padding = TextField.getFieldHeight() + this.lines.length * this.font.getHeight() + InputDialog.padding3;
        // offset and scrollMax are the content's left and top edges; x, y, width and height widen
        // them by one frame tile on each side.
        this.offset = GameView.viewHalfWidth - this.spacing / 2 + 2;
        this.scrollMax = GameView.viewHalfHeight + PopupMenu.titleHeight / 2;
        this.x = this.offset - ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        this.y = this.scrollMax - ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        this.width = this.spacing + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        this.height = this.padding + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        (this.inputField = new TextField(this.title, this.offset + 10, this.scrollMax + this.font.getHeight() * this.lines.length + 2, this.spacing - 20)).setMaxLength((n == 0) ? 100 : n);
        if (b) {
            this.inputField.setInputMode(1);
        }
        this.inputField.setText("");
        if (GameCanvas.pointerEnabled) {
            // The confirm button is centred under the box. The per-instance button is first placed
            // at the right under the box and then turned into a bare icon just above the box's
            // top-right corner.
            leftButton.setBoundsWithText(this.x + this.width / 2 - MenuButton.defaultWidth / 2, this.y + this.height, MenuButton.defaultWidth, MenuButton.defaultHeight, leftButton.text);
            this.buttonPanel.setBoundsWithText(this.x + this.width - MenuButton.defaultWidth, this.y + this.height, MenuButton.defaultWidth, MenuButton.defaultHeight, leftButton.text);
            final MenuButton buttonPanel = this.buttonPanel;
            buttonPanel.setTextWithIcon(this.x + this.width - PopupMenu.cursorImage.width, this.y - PopupMenu.cursorImage.height - 1, "", PopupMenu.cursorImage, 2, 0);
            this.buttonPanel.setShowBackground(false);
            this.buttonPanel.setDrawTextOnly(false);
            this.buttonPanel.drawMode = 1;
            this.leftButton = leftButton;
            this.activeButton = this.buttonPanel;
            this.inputField.label = h;
            if (GameCanvas.isInputReady()) {
                this.pendingButton = this.activeButton;
            }
        }
        else {
            this.leftButton = leftButton;
            this.activeButton = this.buttonPanel;
            // Without a pointer the field takes focus at once and its command button becomes the
            // highlighted one.
            this.focusColor = this.inputField.commandButton;
            this.inputField.setFocused(true);
        }
    }

    /**
     * Builds a stacked layout: array holds the labels, array2 the maximum lengths and array3 the
     * input modes, each indexed per field, so all three arrays need the same length. s is the
     * title, actionId is kept for submit and s2 is the hint.
     */
    public final void showOptions(final String[] array, final short[] array2, final byte[] array3, final String s, final short actionId, final String s2) {
        this.hasPanel = true;
        this.actionId = actionId;
        this.multiField = true;
        this.inputLocked = false;
        this.focusColor = null;
        this.activeButton = null;
        this.leftButton = null;
        this.fields = new TextField[array.length];
        this.lines = array;
        this.title = s;
        this.spacing = GameView.viewWidth - 30;
        if (this.spacing > 160) {
            this.spacing = 160;
        }
        this.hintLines = this.font.wrapText(s2, this.spacing - 10);
        // Each field takes its height plus 5, followed by the hint lines and 5 more. The total is
        // capped so the box, its button and a 55-pixel margin fit in the view.
        this.padding = (TextField.getFieldHeight() + 5) * this.lines.length + this.hintLines.length * this.font.getHeight() + 5;
        if (this.padding > GameView.viewHeight - MenuButton.defaultHeight - 55) {
            this.padding = GameView.viewHeight - MenuButton.defaultHeight - 55;
        }
        this.offset = GameView.viewHalfWidth - this.spacing / 2 + 2;
        // Centres the box vertically and shifts it down by half the title height.
        this.scrollMax = GameView.viewHalfHeight - this.padding / 2 + PopupMenu.titleHeight / 2;
        this.x = this.offset - ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        this.y = this.scrollMax - ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        this.width = this.spacing + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        this.height = this.padding + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        for (int i = 0; i < this.fields.length; ++i) {
            (this.fields[i] = new TextField(this.lines[i], this.offset + 10, this.scrollMax + (TextField.getFieldHeight() + 5) * i + 3, this.spacing - 20)).setLabel(this.lines[i]);
            this.fields[i].setText("");
            this.fields[i].setMaxLength(array2[i]);
            this.fields[i].setInputMode(array3[i]);
        }
        this.hintY = this.scrollMax + (TextField.getFieldHeight() + 5) * this.lines.length + 3;
        // Full content height, which works out one pixel more than the uncapped box height. For
        // example, three 20-pixel fields and two 12-pixel hint lines give 105 against 104, so
        // scrollRange is at least 1 and a scroll bar is built.
        final int n = (TextField.getFieldHeight() + 5) * this.lines.length + 3 + this.font.getHeight() * this.hintLines.length + 3;
        final int padding = this.padding;
        if (n > padding) {
            this.scrollRange = n - padding;
            this.scrollBar = new ScrollBar(this.offset, this.scrollMax, this.spacing, this.padding, 0, 0, this.scrollRange, true);
        }
        else {
            this.scrollRange = 0;
        }
        if (GameCanvas.pointerEnabled) {
            // In pointer mode the shared submit button is centred under the box and the
            // per-instance button becomes the top-right icon.
            InputDialog.cancelImage.setBoundsWithText(this.x + this.width / 2 - MenuButton.defaultWidth / 2, this.y + this.height, MenuButton.defaultWidth, MenuButton.defaultHeight, InputDialog.cancelImage.text);
            final MenuButton buttonPanel = this.buttonPanel;
            buttonPanel.setTextWithIcon(this.x + this.width - PopupMenu.cursorImage.width, this.y - PopupMenu.cursorImage.height - 1, "", PopupMenu.cursorImage, 2, 0);
            this.buttonPanel.setShowBackground(false);
            this.buttonPanel.setDrawTextOnly(false);
            this.buttonPanel.drawMode = 1;
            this.leftButton = InputDialog.cancelImage;
            this.activeButton = this.buttonPanel;
            if (GameCanvas.isInputReady()) {
                this.pendingButton = this.focusColor;
            }
        }
        else {
            this.leftButton = InputDialog.cancelImage;
            this.activeButton = this.buttonPanel;
        }
        // Without a pointer the first field takes focus, so at least one label is required.
        if (!GameCanvas.pointerEnabled) {
            this.fields[0].setFocused(true);
            this.focusColor = this.fields[0].commandButton;
        }
    }

    /**
     * Builds a stacked layout from template fields: only each template's label and masked flag are
     * copied into new fields. leftButton is the confirm button and must not be null in pointer
     * mode.
     */
    public final void showMultiInput(final TextField[] array, final String title, final MenuButton leftButton, final String s) {
        this.hasPanel = true;
        this.multiField = true;
        this.inputLocked = false;
        this.focusColor = null;
        this.activeButton = null;
        this.leftButton = null;
        this.fields = new TextField[array.length];
        this.lines = new String[array.length];
        for (int i = 0; i < array.length; ++i) {
            this.lines[i] = array[i].label;
        }
        this.title = title;
        this.spacing = GameView.viewWidth - 30;
        if (this.spacing > 160) {
            this.spacing = 160;
        }
        this.hintLines = this.font.wrapText(s, this.spacing - 10);
        // Same height formula and screen cap as showOptions.
        this.padding = (TextField.getFieldHeight() + 5) * this.lines.length + this.hintLines.length * this.font.getHeight() + 5;
        if (this.padding > GameView.viewHeight - MenuButton.defaultHeight - 55) {
            this.padding = GameView.viewHeight - MenuButton.defaultHeight - 55;
        }
        this.offset = GameView.viewHalfWidth - this.spacing / 2 + 2;
        this.scrollMax = GameView.viewHalfHeight - this.padding / 2 + PopupMenu.titleHeight / 2;
        this.x = this.offset - ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        this.y = this.scrollMax - ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        this.width = this.spacing + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        this.height = this.padding + 2 * ResourceImage.tilesHigh(HudRenderer.frameImages[2].image);
        for (int j = 0; j < this.fields.length; ++j) {
            (this.fields[j] = new TextField(this.lines[j], this.offset + 10, this.scrollMax + (TextField.getFieldHeight() + 5) * j + 3, this.spacing - 20)).setLabel(this.lines[j]);
            this.fields[j].setText("");
            this.fields[j].masked = array[j].masked;
        }
        this.hintY = this.scrollMax + (TextField.getFieldHeight() + 5) * this.lines.length + 3;
        // As in showOptions, this exceeds the uncapped box height by one, so a scroll bar is
        // built.
        final int n = (TextField.getFieldHeight() + 5) * this.lines.length + 3 + this.font.getHeight() * this.hintLines.length + 3;
        final int padding = this.padding;
        if (n > padding) {
            this.scrollRange = n - padding;
            this.scrollBar = new ScrollBar(this.offset, this.scrollMax, this.spacing, this.padding, 0, 0, this.scrollRange, true);
        }
        else {
            this.scrollRange = 0;
        }
        if (GameCanvas.pointerEnabled) {
            leftButton.setBoundsWithText(this.x + this.width / 2 - MenuButton.defaultWidth / 2, this.y + this.height, MenuButton.defaultWidth, MenuButton.defaultHeight, leftButton.text);
            // The per-instance button briefly takes the confirm button's text before
            // setTextWithIcon turns it into the top-right icon with empty text.
            this.buttonPanel.setBoundsWithText(this.x + this.width - MenuButton.defaultWidth, this.y + this.height, MenuButton.defaultWidth, MenuButton.defaultHeight, leftButton.text);
            final MenuButton buttonPanel = this.buttonPanel;
            buttonPanel.setTextWithIcon(this.x + this.width - PopupMenu.cursorImage.width, this.y - PopupMenu.cursorImage.height - 1, "", PopupMenu.cursorImage, 2, 0);
            this.buttonPanel.setShowBackground(false);
            this.buttonPanel.setDrawTextOnly(false);
            this.buttonPanel.drawMode = 1;
            this.leftButton = leftButton;
            this.activeButton = this.buttonPanel;
            if (GameCanvas.isInputReady()) {
                this.pendingButton = this.focusColor;
            }
        }
        else {
            this.leftButton = leftButton;
            this.activeButton = this.buttonPanel;
        }
        if (!GameCanvas.pointerEnabled) {
            this.fields[0].setFocused(true);
            this.focusColor = this.fields[0].commandButton;
        }
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        GameCanvas.applyCamera(scaledGraphics);
        if (this.hasPanel) {
            // The last two layout arguments split the width into segments of border width plus row
            // gap.
            HudRenderer.drawFramedPanel(scaledGraphics, this.offset, this.scrollMax, this.spacing, this.padding, 0, this.spacing / (PopupMenu.borderWidth + PopupMenu.rowGap), PopupMenu.borderWidth + PopupMenu.rowGap, true);
            HudRenderer.drawDialogTitle(scaledGraphics, this.x, this.y, this.width, this.title, 0);
            scaledGraphics.setClip(this.offset, this.scrollMax, this.spacing, this.padding);
            boolean b = true;
            // While scrolling, fields are painted with false and the whole content is translated
            // up by scrollY.
            if (this.scrollRange > 0) {
                b = false;
                scaledGraphics.translate(0, -this.scrollBar.scrollY);
            }
            // Prompt lines start two pixels below the content top and are centred on the view, not
            // on the box.
            final int scrollMax = this.scrollMax + 2;
            if (this.multiField) {
                for (int i = 0; i < this.fields.length; ++i) {
                    this.fields[i].paint(scaledGraphics, b);
                }
            }
            else {
                for (int j = 0; j < this.lines.length; ++j) {
                    this.font.drawString(scaledGraphics, this.lines[j], GameView.viewWidth / 2, scrollMax + j * this.font.getHeight(), 2);
                }
                this.inputField.paint(scaledGraphics);
            }
            if (this.hintLines != null) {
                for (int k = 0; k < this.hintLines.length; ++k) {
                    this.font.drawString(scaledGraphics, this.hintLines[k], GameView.viewWidth / 2, this.hintY + k * this.font.getHeight(), 2);
                }
            }
            // The camera is applied again after the clipped, translated content, before the
            // buttons are drawn.
            GameCanvas.applyCamera(scaledGraphics);
        }
        else {
            HudRenderer.drawBorderedFrame(scaledGraphics, this.x, this.y, this.width, this.height, true);
            scaledGraphics.setClip(this.x, this.y, this.width, this.height);
            // A filled rounded bar behind the title in a fixed colour.
            scaledGraphics.setColor(-805042);
            scaledGraphics.fillRoundRect(this.x + 15, this.y + 5, this.width - 30, 16, 4, 4);
            Font.titleFont.drawString(scaledGraphics, this.title, this.x + this.width / 2, this.y + 8, 2);
            // Content starts below a title strip of GameCanvas.minHeight pixels.
            final int min = this.y + 2 + GameCanvas.minHeight;
            boolean b2 = true;
            if (this.scrollRange > 0) {
                b2 = false;
                // The clip leaves out a strip of minHeight at the top and bottom of the box plus 5
                // pixels.
                scaledGraphics.setClip(this.x, min - 5, this.width, this.height - (0 + GameCanvas.minHeight) - GameCanvas.minHeight - 5);
                scaledGraphics.translate(0, -this.scrollBar.scrollY);
            }
            if (this.multiField) {
                for (int l = 0; l < this.fields.length; ++l) {
                    // In this path each label is drawn every (field height + 18) pixels, above its
                    // field.
                    this.font.drawString(scaledGraphics, this.lines[l], GameView.viewWidth / 2, min + l * (TextField.getFieldHeight() + 18), 2);
                    this.fields[l].paint(scaledGraphics, b2);
                }
            }
            else {
                for (int n = 0; n < this.lines.length; ++n) {
                    this.font.drawString(scaledGraphics, this.lines[n], GameView.viewWidth / 2, min + n * this.font.getHeight(), 2);
                }
                this.inputField.paint(scaledGraphics);
            }
            if (this.hintLines != null) {
                for (int n2 = 0; n2 < this.hintLines.length; ++n2) {
                    this.font.drawString(scaledGraphics, this.hintLines[n2], GameView.viewWidth / 2, this.hintY + n2 * this.font.getHeight(), 2);
                }
            }
            GameCanvas.applyCamera(scaledGraphics);
        }
        super.drawButtons(scaledGraphics);
    }

    @Override
    public final void onLayout(final int n) {
        if (this.multiField) {
            boolean b = false;
            int i = 0;
            while (true) {
                while (i < this.fields.length) {
                    if (this.fields[i].isFocused()) {
                        b = true;
                        this.fields[i].keyPressed(n);
                    }
                    if (b) {
                        break;
                    }
                    ++i;
                }
                return;
            }
        }
        this.inputField.keyPressed(n);
    }

    @Override
    public final void tick() {
        this.handleAction();
        this.updateButtons();
        if (this.scrollRange > 0) {
            this.scrollBar.update();
        }
        if (this.multiField) {
            for (int i = 0; i < this.fields.length; ++i) {
                this.fields[i].update();
                if (this.scrollRange > 0) {
                    // Each field gets the current scroll amount so it stays in step with the
                    // shifted drawing.
                    this.fields[i].setScrollOffset(this.scrollBar.scrollY);
                }
            }
        }
        else if (this.inputField != null) {
            this.inputField.update();
            // Without a pointer, the highlighted command follows the single field's command button
            // every frame.
            if (!GameCanvas.pointerEnabled && this.focusColor != this.inputField.commandButton) {
                this.focusColor = this.inputField.commandButton;
            }
        }
        super.tick();
    }

    @Override
    public final void handleAction() {
        if (this.multiField) {
            // Key slot 8 moves focus to the next field, wrapping from the last to the first. With
            // three fields, focus on field 2 goes to field 0. Nothing moves if no field is
            // focused.
            if (GameCanvas.keyHeld[8]) {
                int n = -1;
                for (int i = 0; i < this.fields.length; ++i) {
                    if (this.fields[i].isFocused()) {
                        n = i;
                        break;
                    }
                }
                if (n != -1) {
                    this.fields[n].setFocused(false);
                    if (n < this.fields.length - 1) {
                        this.fields[n + 1].setFocused(true);
                        if (!GameCanvas.pointerEnabled) {
                            this.focusColor = this.fields[n + 1].commandButton;
                        }
                    }
                    else {
                        this.fields[0].setFocused(true);
                        if (!GameCanvas.pointerEnabled) {
                            this.focusColor = this.fields[0].commandButton;
                        }
                    }
                }
                // The held flag is cleared so one press moves focus only once.
                GameCanvas.clearHeldKey(8);
            }
            else if (GameCanvas.keyHeld[2]) {
                int n2 = -1;
                for (int j = 0; j < this.fields.length; ++j) {
                    if (this.fields[j].isFocused()) {
                        n2 = j;
                        break;
                    }
                }
                if (n2 != -1) {
                    this.fields[n2].setFocused(false);
                    if (n2 > 0) {
                        this.fields[n2 - 1].setFocused(true);
                        this.focusColor = this.fields[n2 - 1].commandButton;
                    }
                    else {
                        this.fields[this.fields.length - 1].setFocused(true);
                        this.focusColor = this.fields[this.fields.length - 1].commandButton;
                    }
                }
                GameCanvas.clearHeldKey(2);
            }
        }
        super.handleAction();
    }

    @Override
    public final void updateButtons() {
        if (this.scrollRange > 0) {
            this.scrollBar.updatePointer();
        }
        if (this.multiField) {
            if (this.hasPanel) {
                // Fields see pointer input only while the pointer is inside the content area, so
                // touches on the frame or buttons don't move field focus.
                if (GameCanvas.isPointInRect(this.offset, this.scrollMax, this.spacing, this.padding, 0)) {
                    for (int i = 0; i < this.fields.length; ++i) {
                        this.fields[i].updatePointer();
                    }
                }
            }
            else if (GameCanvas.isPointInRect(this.x, this.y + GameCanvas.minHeight - 5, this.width, this.height - (0 + GameCanvas.minHeight) - GameCanvas.minHeight - 5, 0)) {
                for (int j = 0; j < this.fields.length; ++j) {
                    this.fields[j].updatePointer();
                }
            }
        }
        else if (this.inputField != null) {
            this.inputField.updatePointer();
        }
        super.updateButtons();
    }

    /**
     * Drops every shared button and resets the static counters; resetTimer and a new instance must
     * run again before the buttons are used.
     */
    public static void clearStatics() {
        InputDialog.iconSell = null;
        InputDialog.iconSix = null;
        InputDialog.padding3 = 0;
        InputDialog.sequence = 0;
        InputDialog.cancelImage = null;
        InputDialog.iconOne = null;
        InputDialog.iconTwo = null;
        InputDialog.iconThree = null;
        InputDialog.iconFour = null;
        InputDialog.iconSeven = null;
    }

    static {
        // Registers this class under number 43, then puts the static counters to their initial
        // values.
        Static.regClass(43);
        resetStatics();
    }
}

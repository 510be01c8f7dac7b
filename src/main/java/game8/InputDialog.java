/*
 * A modal text-entry dialog: it lays out either one prompt field or a column of labelled fields,
 * draws them in a framed panel, and sends keys and touches to the focused field. When a command
 * arrives, it checks the entered text and sends it through NetCommands. One of showPrompt,
 * showFields or showInputs must run first, because each sets the size, position, fields and
 * left/right command buttons, and multiField picks the single-field or multi-field path. On each
 * tick cmdNext runs handleShortcut, updateWidgets and the field updates, and onDraw paints the
 * same state. doneNetwork dispatches on a command number, and the buttons built here carry the
 * numbers -1 to 7, which match its cases.
 */
package game8;

import com.team.sttt2.GameCanvas;

/**
 * Fills in the leftCommand, rightCommand, selectedCommand, activeInput, lines and geometry fields
 * it inherits from Widget, and calls Widget's doneNetwork, cmdNext, handleShortcut and
 * updateWidgets after its own work.
 */
public final class InputDialog extends Widget
{
    /**
     * The single input that showPrompt creates; showPrompt replaces it on each call, and the
     * multi-field shows do not clear it.
     */
    private DialogBox textField;
    /**
     * Per-dialog close button with command -1, the doneNetwork case that unfocuses the fields and
     * closes the dialog; on touch it ends up as a sprite icon above the frame's top-right corner.
     */
    private UiWidget exitBtn;
    public static UiWidget okBtnTarget;
    public static UiWidget cancelBtnTarget;
    /**
     * Built by showFields or showInputs; doneNetwork cases 1, 6 and 7 index into it directly, so
     * those commands need at least 3, 7 and 2 entries respectively.
     */
    private DialogBox[] textFields;
    /**
     * Selects whether the draw, key, touch and update paths use textFields or the single
     * textField.
     */
    private boolean multiField = false;
    private boolean locked = false;
    private String title;
    /**
     * Extra height added under the field by showPrompt; 0 after class init and clears, and 5 once
     * any instance has been constructed.
     */
    private static int bottomPadding = 0;
    private static int tickCounter = 0;
    /**
     * Set only by showInputs and sent back with the field values in doneNetwork case 0.
     */
    private short dialogId;
    private Font font = Font.defaultFont;
    /**
     * Static send button with command 0, used as the left command by showInputs; the constructor
     * builds it, so it is null until an instance exists.
     */
    private static UiWidget closeBtn;
    public static UiWidget accountBtn;
    public static UiWidget resetPass;
    public static UiWidget okBtn;
    public static UiWidget cancelBtn;
    public static UiWidget potionBtn;
    /**
     * Created only when the content is taller than the view; every use is guarded by scrollHeight
     * > 0, since otherwise it may be null or belong to an earlier show.
     */
    private DragTracker listScroll;
    /**
     * Largest scroll offset in pixels: content height minus view height, or 0 when nothing
     * scrolls.
     */
    private int scrollHeight;
    /**
     * Wrapped hint text drawn under the fields, starting at hintY.
     */
    private String[] hintLines;
    private int hintY = -1;
    /**
     * Chooses between the two onDraw layouts; all three show methods set it to true.
     */
    private boolean panelStyle = false;

    /**
     * Registers the class with Static under 43 and resets the static counters.
     */
    static
    {
        Static.regClass(43);
        cinitclone();
    }

    public static void cinitclone()
    {
        bottomPadding = 0;
        tickCounter = 0;
    }

    /**
     * Each construction replaces the shared static closeBtn and sets the shared bottomPadding to
     * 5, which then applies to every instance.
     */
    public InputDialog()
    {
        exitBtn = new UiWidget(Strings.close, -1);
        closeBtn = new UiWidget(Strings.send, 0);
        tickCounter = 0;
        bottomPadding = 5;
    }

    /**
     * Builds the static command buttons with command numbers 1 to 7, one per matching doneNetwork
     * case; it must run before these fields are used, and again after clears nulls them.
     */
    public static void resetTimer()
    {
        okBtnTarget = new UiWidget(Strings.ok, 1);
        accountBtn = new UiWidget(Strings.agree, 2);
        resetPass = new UiWidget(Strings.agree, 3);
        okBtn = new UiWidget(Strings.change, 4);
        cancelBtn = new UiWidget(Strings.donate, 5);
        cancelBtnTarget = new UiWidget(Strings.ok, 6);
        potionBtn = new UiWidget(Strings.agree, 7);
    }

    /**
     * Each case reads its input from the fields, then either shows an error box for bad input or
     * sends a request. Afterwards the same arguments go to Widget.doneNetwork, except in case 0
     * when no field exists, which returns early.
     */
    public final void doneNetwork(int command, int param)
    {
        String text;
        switch (command)
        {
            // The fields are unfocused first so that none keeps input focus after the dialog is
            // closed.
            case -1:
                UiManager.activeDialog = null;
                if (this.multiField)
                {
                    for (int i = 0; i < this.textFields.length; ++i)
                    {
                        this.textFields[i].setFocused(false);
                    }
                }
                else if (this.textField != null)
                {
                    this.textField.setFocused(false);
                }
                UiManager.closeDialog();
                break;
            // Values are gathered in field order, and textFields is used whenever it is non-null,
            // even in single-field mode; one string per field is sent together with dialogId, then
            // a waiting box is shown.
            case 0:
                String[] values;
                if (this.textFields != null)
                {
                    values = new String[this.textFields.length];
                    for (int i = 0; i < this.textFields.length; ++i)
                    {
                        values[i] = this.textFields[i].getText();
                    }
                }
                else
                {
                    if (this.textField == null)
                    {
                        return;
                    }
                    values = new String[1];
                    values[0] = this.textField.getText();
                }
                NetCommands.getInstance().sendInputDialog(this.dialogId, values);
                UiManager.log("InputDialog commandTab 0");
                UiManager.showWaiting(Strings.pleaseWait, false);
                break;
            // Account, password and confirmation come from textFields 0, 1 and 2; checks run in
            // the order empty account, empty password, mismatch, format, and only the first
            // failure is shown. With no fields the account stays empty and the empty-account
            // message appears.
            case 1:
                String account = "";
                String password = "";
                if (this.textFields != null)
                {
                    account = this.textFields[0].getText();
                    password = this.textFields[1].getText();
                }
                if (!account.equals(""))
                {
                    if (!password.equals(""))
                    {
                        // compareTo returning 0 means the two strings are exactly equal.
                        if (password.compareTo(this.textFields[2].getText()) == 0)
                        {
                            String error = null;
                            // a numeric account is checked as a phone number, anything else as an e-mail address
                            try
                            {
                                // An account that parses as a long counts as a phone number; more
                                // digits than a long holds throws, and the account falls through
                                // to the e-mail check.
                                Long.parseLong(account);
                                long value = 0L;
                                int length = account.length();
                                // Accepts 8 to 12 characters and rejects any number starting with
                                // 84. Example: 0912345678 passes (10 digits), 8412345678 fails on
                                // its prefix, and 0123 fails on length.
                                if (length < 8 || length > 12 || !account.startsWith("0") && account.startsWith("84"))
                                {
                                    error = Strings.invalidPhone;
                                }
                            }
                            catch (Exception e)
                            {
                                // Any other account must contain both @ and a dot, anywhere and in
                                // any order; a.b@c passes and abc@d fails.
                                if (account.indexOf("@") == -1 || account.indexOf(".") == -1)
                                {
                                    error = Strings.invalidEmail;
                                }
                            }
                            if (error != null)
                            {
                                UiManager.messageBox.show(error, null, false);
                            }
                            else
                            {
                                NetCommands.getInstance().sendRegisterAccount(account, password);
                                UiManager.log("InputDialog doRegister");
                                UiManager.showWaiting(Strings.pleaseWait, false);
                            }
                        }
                        else
                        {
                            UiManager.messageBox.show(Strings.passwordMismatch, null, false);
                        }
                    }
                    else
                    {
                        UiManager.messageBox.show(Strings.emptyPassword, null, false);
                    }
                }
                else
                {
                    UiManager.messageBox.show(Strings.emptyAccount, null, false);
                }
                break;
            // Empty input is ignored silently, and text that does not parse as an int shows
            // invalidNumber. param is narrowed to a short, so only its low 16 bits are sent.
            case 2:
                text = this.textField.getText();
                if (text != null && !text.equals(""))
                {
                    try
                    {
                        int amount = Integer.parseInt(text);
                        NetCommands.getInstance().sendchatsellAsk((short)param, amount);
                        UiManager.log("InputDialog sendcoinchatsell");
                    }
                    catch (Exception e)
                    {
                        UiManager.showMessage(Strings.invalidNumber, false);
                    }
                }
                break;
            // Passes the raw text, which may be empty, to the chat panel's sendAutoChat.
            case 3:
                text = this.textField.getText();
                GameScreen4.chatPanel.sendAutoChat(text);
                UiManager.log("InputDialog sendAutochatsell");
                break;
            // Clan action 21 carries the text with zero numeric arguments.
            case 4:
                text = this.textField.getText();
                NetCommands.getInstance().sendClanAction((byte)21, text, 0, (byte)0);
                UiManager.log("InputDialog sendChangeSloganCLan");
                break;
            // Clan action 22 carries the parsed amount and an empty string; empty input sends
            // nothing, and non-numeric input shows invalidNumber.
            case 5:
                text = this.textField.getText();
                if (text != null && !text.equals(""))
                {
                    try
                    {
                        int amount = Integer.parseInt(text);
                        NetCommands.getInstance().sendClanAction((byte)22, "", amount, (byte)0);
                        UiManager.log("InputDialog sendDonateCoinCLan");
                    }
                    catch (Exception e)
                    {
                        UiManager.showMessage(Strings.invalidNumber, false);
                    }
                }
                break;
            // Sends the first seven field texts in order, then reopens the main menu at the login
            // screen's menu position.
            case 6:
                NetCommands.getInstance().sendTabMark(this.textFields[0].getText(), this.textFields[1].getText(), this.textFields[2].getText(), this.textFields[3].getText(), this.textFields[4].getText(), this.textFields[5].getText(), this.textFields[6].getText());
                UiManager.log("InputDialog sendkiemduyet");
                UiManager.mainMenu.show(true, LoginScreen.menuX, LoginScreen.menuY);
                break;
            // A blank count defaults to 1, but a blank price sends nothing. The count must fit a
            // short, so 40000 fails parsing and shows invalidNumber, just as non-numeric text
            // does.
            case 7:
                String countText = this.textFields[0].getText();
                if (countText == null || countText.equals(""))
                {
                    countText = "1";
                }
                String priceText = this.textFields[1].getText();
                if (priceText != null && !priceText.equals(""))
                {
                    try
                    {
                        short count = Short.parseShort(countText);
                        int price = Integer.parseInt(priceText);
                        NetCommands.getInstance().sendchatsellAskPotion((short)param, count, price);
                        UiManager.log("InputDialog sendcoinchatsell_Potion");
                    }
                    catch (Exception e)
                    {
                        UiManager.showMessage(Strings.invalidNumber, false);
                    }
                }
                break;
            default:
                break;
        }

        super.doneNetwork(command, param);
    }

    /**
     * Sets up single-field mode: the wrapped prompt, one field below it, okCommand on the left and
     * exitBtn on the right. maxLength 0 means 100 characters, and numeric sets input type 1 on the
     * field. A null okCommand also clears UiManager.activeCommand.
     */
    public final void showPrompt(String prompt, UiWidget okCommand, boolean numeric, String title, int maxLength)
    {
        this.panelStyle = true;
        this.multiField = false;
        this.locked = false;
        this.activeInput = null;
        this.rightCommand = null;
        this.leftCommand = null;
        if (okCommand == null)
        {
            UiManager.activeCommand = null;
        }

        this.title = title;
        // Width is the screen width minus 30, capped at 160: a 176-pixel screen gives 146, and a
        // 240-pixel one gives 160.
        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 160)
        {
            this.width = 160;
        }

        this.lines = this.font.wrapText(prompt, this.width - 10);
        // Height covers the prompt lines, one field row and bottomPadding; two lines of a 12-pixel
        // font with a 20-pixel row and padding 5 give 49.
        this.height = this.font.getHeight() * this.lines.length + DialogBox.itemHeight() + InputDialog.bottomPadding;
        this.x = GameCanvas.halfWidth - this.width / 2 + 2;
        // Unlike the multi-field shows, the top edge sits half a title height below the screen
        // centre instead of being centred on the content height.
        this.y = GameCanvas.halfHeight + ListPopup.titleHeight / 2;
        // The frame extends past the content by the border image's height on every side, so
        // frameWidth = width + 2 * border.
        this.frameX = this.x - GameImage.getImageHeight(HudRenderer.bison[2].image);
        this.frameY = this.y - GameImage.getImageHeight(HudRenderer.bison[2].image);
        this.frameWidth = this.width + 2 * GameImage.getImageHeight(HudRenderer.bison[2].image);
        this.frameHeight = this.height + 2 * GameImage.getImageHeight(HudRenderer.bison[2].image);
        // The field sits 2 pixels below the last prompt line, inset 10 pixels on each side.
        this.textField = new DialogBox(this.title, this.x + 10, this.y + this.font.getHeight() * this.lines.length + 2, this.width - 20);
        if (maxLength == 0)
        {
            this.textField.setMaxLength(100);
        }
        else
        {
            this.textField.setMaxLength(maxLength);
        }

        if (numeric)
        {
            this.textField.setInputType(1);
        }

        this.textField.setText("");
        if (UiManager.isTouch)
        {
            // The OK button is centred under the frame. exitBtn is first laid out as a text button
            // at the bottom right and then re-laid as a sprite close icon just above the top-right
            // corner, which is where it stays.
            okCommand.initText(this.frameX + this.frameWidth / 2 - UiWidget.defaultWidth / 2, this.frameY + this.frameHeight, UiWidget.defaultWidth, UiWidget.defaultHeight, okCommand.label);
            this.exitBtn.initText(this.frameX + this.frameWidth - UiWidget.defaultWidth, this.frameY + this.frameHeight, UiWidget.defaultWidth, UiWidget.defaultHeight, okCommand.label);
            int closeX = this.frameX + this.frameWidth - ListPopup.scrollBar.width;
            int closeY = this.frameY - ListPopup.scrollBar.height - 1;
            this.exitBtn.initSpriteLabel(closeX, closeY, "", ListPopup.scrollBar, 2, 0);
            this.exitBtn.setDrawBackground(false);
            this.exitBtn.setTextMode(false);
            this.exitBtn.drawMode = 1;
            this.leftCommand = okCommand;
            this.rightCommand = this.exitBtn;
            this.textField.label = prompt;
            // With keypad navigation on a touch device, the close button starts selected.
            if (UiManager.isKeypadMode())
            {
                this.selectedCommand = this.rightCommand;
            }
        }
        else
        {
            // Without touch the field takes focus at once and becomes the active input, so typing
            // goes straight into it.
            this.leftCommand = okCommand;
            this.rightCommand = this.exitBtn;
            this.activeInput = this.textField.inputTarget;
            this.textField.setFocused(true);
        }

    }

    /**
     * Builds multi-field mode from template boxes: each template gives only a label and a mode,
     * and new DialogBox objects are created, so the caller's boxes are not the ones edited. The
     * hint is wrapped below the fields, and at least one field is needed.
     */
    public final void showFields(DialogBox[] fields, String title, UiWidget okCommand, String hint)
    {
        this.panelStyle = true;
        this.multiField = true;
        this.locked = false;
        this.activeInput = null;
        this.rightCommand = null;
        this.leftCommand = null;
        this.textFields = new DialogBox[fields.length];
        this.lines = new String[fields.length];

        for (int i = 0; i < fields.length; ++i)
        {
            this.lines[i] = fields[i].label;
        }

        this.title = title;
        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 160)
        {
            this.width = 160;
        }

        this.hintLines = this.font.wrapText(hint, this.width - 10);
        // Each field takes a row of itemHeight + 5 pixels, plus the hint lines and 5 pixels. The
        // total is capped so the dialog, a button row and 55 pixels of margin fit on the screen.
        this.height = (DialogBox.itemHeight() + 5) * this.lines.length + this.hintLines.length * this.font.getHeight() + 5;
        if (this.height > GameCanvas.screenHeight - UiWidget.defaultHeight - 55)
        {
            this.height = GameCanvas.screenHeight - UiWidget.defaultHeight - 55;
        }

        this.x = GameCanvas.halfWidth - this.width / 2 + 2;
        // Centres the box vertically, shifted down by half a title height to leave room for the
        // title bar.
        this.y = GameCanvas.halfHeight - this.height / 2 + ListPopup.titleHeight / 2;
        this.frameX = this.x - GameImage.getImageHeight(HudRenderer.bison[2].image);
        this.frameY = this.y - GameImage.getImageHeight(HudRenderer.bison[2].image);
        this.frameWidth = this.width + 2 * GameImage.getImageHeight(HudRenderer.bison[2].image);
        this.frameHeight = this.height + 2 * GameImage.getImageHeight(HudRenderer.bison[2].image);

        for (int i = 0; i < this.textFields.length; ++i)
        {
            // Field i starts at y + (itemHeight + 5) * i + 3; with itemHeight 20, the second
            // field's top is 28 pixels below y.
            this.textFields[i] = new DialogBox(this.lines[i], this.x + 10, this.y + (DialogBox.itemHeight() + 5) * i + 3, this.width - 20);
            this.textFields[i].setHint(this.lines[i]);
            this.textFields[i].setText("");
            this.textFields[i].mode = fields[i].mode;
        }

        // The hint starts 3 pixels below where another field row would begin.
        this.hintY = this.y + (DialogBox.itemHeight() + 5) * this.lines.length + 3;
        // contentHeight is one pixel more than the uncapped height above, so it always exceeds the
        // view and a DragTracker is created with a range of at least 1. When the height was
        // capped, the range grows by the amount cut.
        int contentHeight = (DialogBox.itemHeight() + 5) * this.lines.length + 3 + this.font.getHeight() * this.hintLines.length + 3;
        int viewHeight = this.height;
        if (contentHeight > viewHeight)
        {
            this.scrollHeight = contentHeight - viewHeight;
            this.listScroll = new DragTracker(this.x, this.y, this.width, this.height, 0, 0, this.scrollHeight, true);
        }
        else
        {
            this.scrollHeight = 0;
        }

        if (UiManager.isTouch)
        {
            okCommand.initText(this.frameX + this.frameWidth / 2 - UiWidget.defaultWidth / 2, this.frameY + this.frameHeight, UiWidget.defaultWidth, UiWidget.defaultHeight, okCommand.label);
            this.exitBtn.initText(this.frameX + this.frameWidth - UiWidget.defaultWidth, this.frameY + this.frameHeight, UiWidget.defaultWidth, UiWidget.defaultHeight, okCommand.label);
            int closeX = this.frameX + this.frameWidth - ListPopup.scrollBar.width;
            int closeY = this.frameY - ListPopup.scrollBar.height - 1;
            this.exitBtn.initSpriteLabel(closeX, closeY, "", ListPopup.scrollBar, 2, 0);
            this.exitBtn.setDrawBackground(false);
            this.exitBtn.setTextMode(false);
            this.exitBtn.drawMode = 1;
            this.leftCommand = okCommand;
            this.rightCommand = this.exitBtn;
            // Keypad mode copies activeInput into selectedCommand; activeInput was set to null at
            // the top of this method.
            if (UiManager.isKeypadMode())
            {
                this.selectedCommand = this.activeInput;
            }
        }
        else
        {
            this.leftCommand = okCommand;
            this.rightCommand = this.exitBtn;
        }

        // Without touch the first field takes focus; handleShortcut moves it from there.
        if (!UiManager.isTouch)
        {
            this.textFields[0].setFocused(true);
            this.activeInput = this.textFields[0].inputTarget;
        }

    }

    /**
     * Uses the same layout as showFields, but the fields come from parallel arrays read at the
     * same index, so maxLengths and inputTypes must be at least as long as labels. lines refers to
     * the labels array itself. The left command is the static closeBtn, command 0, so confirming
     * sends every field value with dialogId.
     */
    public final void showInputs(String[] labels, short[] maxLengths, byte[] inputTypes, String title, short dialogId, String hint)
    {
        this.panelStyle = true;
        this.dialogId = dialogId;
        this.multiField = true;
        this.locked = false;
        this.activeInput = null;
        this.rightCommand = null;
        this.leftCommand = null;
        this.textFields = new DialogBox[labels.length];
        this.lines = labels;
        this.title = title;
        this.width = GameCanvas.screenWidth - 30;
        if (this.width > 160)
        {
            this.width = 160;
        }

        this.hintLines = this.font.wrapText(hint, this.width - 10);
        this.height = (DialogBox.itemHeight() + 5) * this.lines.length + this.hintLines.length * this.font.getHeight() + 5;
        if (this.height > GameCanvas.screenHeight - UiWidget.defaultHeight - 55)
        {
            this.height = GameCanvas.screenHeight - UiWidget.defaultHeight - 55;
        }

        this.x = GameCanvas.halfWidth - this.width / 2 + 2;
        this.y = GameCanvas.halfHeight - this.height / 2 + ListPopup.titleHeight / 2;
        this.frameX = this.x - GameImage.getImageHeight(HudRenderer.bison[2].image);
        this.frameY = this.y - GameImage.getImageHeight(HudRenderer.bison[2].image);
        this.frameWidth = this.width + 2 * GameImage.getImageHeight(HudRenderer.bison[2].image);
        this.frameHeight = this.height + 2 * GameImage.getImageHeight(HudRenderer.bison[2].image);

        for (int i = 0; i < this.textFields.length; ++i)
        {
            this.textFields[i] = new DialogBox(this.lines[i], this.x + 10, this.y + (DialogBox.itemHeight() + 5) * i + 3, this.width - 20);
            this.textFields[i].setHint(this.lines[i]);
            this.textFields[i].setText("");
            this.textFields[i].setMaxLength(maxLengths[i]);
            this.textFields[i].setInputType(inputTypes[i]);
        }

        this.hintY = this.y + (DialogBox.itemHeight() + 5) * this.lines.length + 3;
        int contentHeight = (DialogBox.itemHeight() + 5) * this.lines.length + 3 + this.font.getHeight() * this.hintLines.length + 3;
        int viewHeight = this.height;
        if (contentHeight > viewHeight)
        {
            this.scrollHeight = contentHeight - viewHeight;
            this.listScroll = new DragTracker(this.x, this.y, this.width, this.height, 0, 0, this.scrollHeight, true);
        }
        else
        {
            this.scrollHeight = 0;
        }

        if (UiManager.isTouch)
        {
            // Only closeBtn is laid out as a text button below the frame; exitBtn goes straight to
            // the sprite close icon.
            closeBtn.initText(this.frameX + this.frameWidth / 2 - UiWidget.defaultWidth / 2, this.frameY + this.frameHeight, UiWidget.defaultWidth, UiWidget.defaultHeight, closeBtn.label);
            int closeX = this.frameX + this.frameWidth - ListPopup.scrollBar.width;
            int closeY = this.frameY - ListPopup.scrollBar.height - 1;
            this.exitBtn.initSpriteLabel(closeX, closeY, "", ListPopup.scrollBar, 2, 0);
            this.exitBtn.setDrawBackground(false);
            this.exitBtn.setTextMode(false);
            this.exitBtn.drawMode = 1;
            this.leftCommand = closeBtn;
            this.rightCommand = this.exitBtn;
            if (UiManager.isKeypadMode())
            {
                this.selectedCommand = this.activeInput;
            }
        }
        else
        {
            this.leftCommand = closeBtn;
            this.rightCommand = this.exitBtn;
        }

        if (!UiManager.isTouch)
        {
            this.textFields[0].setFocused(true);
            this.activeInput = this.textFields[0].inputTarget;
        }

    }

    /**
     * Draws the frame, title, fields and hint inside a clip, then restores the clip before drawing
     * the command buttons, so the content clip never cuts off the buttons.
     */
    public final void onDraw(ScaledGraphics graphics)
    {
        UiManager.resetClip(graphics);
        if (this.panelStyle)
        {
            HudRenderer.drawPanel(graphics, this.x, this.y, this.width, this.height, 0, this.width / (ListPopup.rowHeight + ListPopup.rowSpacing), ListPopup.rowHeight + ListPopup.rowSpacing, true);
            HudRenderer.drawTitleBar(graphics, this.frameX, this.frameY, this.frameWidth, this.title, 0);
            graphics.setClip(this.x, this.y, this.width, this.height);
            // When the content scrolls, the fields skip their own clipping and rely on the
            // graphics clip; the translate shifts everything drawn after it up by the scroll
            // position.
            boolean clipFields = true;
            if (this.scrollHeight > 0)
            {
                clipFields = false;
                graphics.translate(0, -this.listScroll.lastPosition);
            }

            int textY = this.y + 2;
            int i;
            if (this.multiField)
            {
                for (i = 0; i < this.textFields.length; ++i)
                {
                    this.textFields[i].paintClipped(graphics, clipFields);
                }
            }
            else
            {
                for (i = 0; i < this.lines.length; ++i)
                {
                    // Prompt lines are drawn at half the screen width, one font height apart,
                    // starting 2 pixels below the top.
                    this.font.drawString(graphics, this.lines[i], GameCanvas.screenWidth / 2, textY + i * this.font.getHeight(), 2);
                }

                this.textField.paint(graphics);
            }

            if (this.hintLines != null)
            {
                for (i = 0; i < this.hintLines.length; ++i)
                {
                    this.font.drawString(graphics, this.hintLines[i], GameCanvas.screenWidth / 2, this.hintY + i * this.font.getHeight(), 2);
                }
            }

            UiManager.resetClip(graphics);
        }
        else
        {
            // The layout used when panelStyle is false: a large frame with a rounded title strip
            // and the title in the title font.
            HudRenderer.drawLargeFrame(graphics, this.frameX, this.frameY, this.frameWidth, this.frameHeight, true);
            graphics.setClip(this.frameX, this.frameY, this.frameWidth, this.frameHeight);
            graphics.setColor(-805042);
            graphics.fillRoundRect(this.frameX + 15, this.frameY + 5, this.frameWidth - 30, 16, 4, 4);
            Font.titleFont.drawString(graphics, this.title, this.frameX + this.frameWidth / 2, this.frameY + 8, 2);
            int textY = this.frameY + 2 + UiManager.headerHeight;
            boolean clipFields = true;
            if (this.scrollHeight > 0)
            {
                clipFields = false;
                // The scroll clip starts 5 pixels above the first text row and leaves out one
                // header height at the top and one at the bottom.
                graphics.setClip(this.frameX, textY - 5, this.frameWidth, this.frameHeight - (0 + UiManager.headerHeight) - UiManager.headerHeight - 5);
                graphics.translate(0, -this.listScroll.lastPosition);
            }

            int i;
            if (this.multiField)
            {
                for (i = 0; i < this.textFields.length; ++i)
                {
                    // Each label is drawn above its field, with rows itemHeight + 18 apart.
                    this.font.drawString(graphics, this.lines[i], GameCanvas.screenWidth / 2, textY + i * (DialogBox.itemHeight() + 18), 2);
                    this.textFields[i].paintClipped(graphics, clipFields);
                }
            }
            else
            {
                for (i = 0; i < this.lines.length; ++i)
                {
                    this.font.drawString(graphics, this.lines[i], GameCanvas.screenWidth / 2, textY + i * this.font.getHeight(), 2);
                }

                this.textField.paint(graphics);
            }

            if (this.hintLines != null)
            {
                for (i = 0; i < this.hintLines.length; ++i)
                {
                    this.font.drawString(graphics, this.hintLines[i], GameCanvas.screenWidth / 2, this.hintY + i * this.font.getHeight(), 2);
                }
            }

            UiManager.resetClip(graphics);
        }

        super.drawCommands(graphics);
    }

    /**
     * Sends the key to the first focused field only; if no field is focused, the key is dropped.
     */
    public final void keyPressed(int keyCode)
    {
        if (this.multiField)
        {
            for (int i = 0; i < this.textFields.length; ++i)
            {
                if (this.textFields[i].isFocused())
                {
                    this.textFields[i].keyPressed(keyCode);
                    return;
                }
            }
        }
        else
        {
            this.textField.keyPressed(keyCode);
        }

    }

    /**
     * Runs focus shortcuts first, then touch and drag, then scroll momentum, so the fields update
     * against the latest scroll position before Widget.cmdNext runs.
     */
    public final void cmdNext()
    {
        this.handleShortcut();
        this.updateWidgets();
        if (this.scrollHeight > 0)
        {
            this.listScroll.applyMomentum();
        }

        int i;
        if (this.multiField)
        {
            for (i = 0; i < this.textFields.length; ++i)
            {
                this.textFields[i].update();
                if (this.scrollHeight > 0)
                {
                    // Each field receives the current scroll offset every tick, the same offset
                    // that onDraw translates by.
                    this.textFields[i].setScrollOffset(this.listScroll.lastPosition);
                }
            }
        }
        else if (this.textField != null)
        {
            this.textField.update();
            // Without touch, the active input is pointed back at the field's input target whenever
            // the two differ.
            if (!UiManager.isTouch && this.activeInput != this.textField.inputTarget)
            {
                this.activeInput = this.textField.inputTarget;
            }
        }

        super.cmdNext();
    }

    // moves the focus to the next field on key 8 and to the previous one on key 2, wrapping around
    public final void handleShortcut()
    {
        int i;
        if (this.multiField)
        {
            // Key 8 unfocuses the focused field and focuses the next one; with three fields, focus
            // at index 2 wraps to index 0. Only the first focused field found is moved.
            if (UiManager.keys[8])
            {
                for (i = 0; i < this.textFields.length; ++i)
                {
                    if (this.textFields[i].isFocused())
                    {
                        this.textFields[i].setFocused(false);
                        if (i < this.textFields.length - 1)
                        {
                            this.textFields[i + 1].setFocused(true);
                            if (!UiManager.isTouch)
                            {
                                this.activeInput = this.textFields[i + 1].inputTarget;
                            }
                        }
                        else
                        {
                            this.textFields[0].setFocused(true);
                            if (!UiManager.isTouch)
                            {
                                this.activeInput = this.textFields[0].inputTarget;
                            }
                        }
                        break;
                    }
                }

                // The key is cleared even when no field was focused, so one press moves focus at
                // most one step.
                UiManager.clearKey(8);
            }
            else if (UiManager.keys[2])
            {
                // Key 2 is checked only when key 8 is not down; from index 0 it wraps to the last
                // field.
                for (i = 0; i < this.textFields.length; ++i)
                {
                    if (this.textFields[i].isFocused())
                    {
                        this.textFields[i].setFocused(false);
                        if (i > 0)
                        {
                            this.textFields[i - 1].setFocused(true);
                            this.activeInput = this.textFields[i - 1].inputTarget;
                        }
                        else
                        {
                            this.textFields[this.textFields.length - 1].setFocused(true);
                            this.activeInput = this.textFields[this.textFields.length - 1].inputTarget;
                        }
                        break;
                    }
                }

                UiManager.clearKey(2);
            }
        }

        super.handleShortcut();
    }

    /**
     * Touch reaches the fields only while it falls inside the content area, so touches outside it,
     * such as on the buttons below the frame, are not passed to them.
     */
    public final void updateWidgets()
    {
        if (this.scrollHeight > 0)
        {
            // Drag input for the scroll range is read before the fields see the touch.
            this.listScroll.updateHorizontal();
        }

        if (this.multiField)
        {
            if (this.panelStyle)
            {
                if (UiManager.isTouchInRect(this.x, this.y, this.width, this.height, 0))
                {
                    for (int i = 0; i < this.textFields.length; ++i)
                    {
                        this.textFields[i].updateTouch();
                    }
                }
            }
            else if (UiManager.isTouchInRect(this.frameX, this.frameY + UiManager.headerHeight - 5, this.frameWidth, this.frameHeight - (0 + UiManager.headerHeight) - UiManager.headerHeight - 5, 0))
            {
                for (int i = 0; i < this.textFields.length; ++i)
                {
                    this.textFields[i].updateTouch();
                }
            }
        }
        else if (this.textField != null)
        {
            // The single field always receives touch updates, with no area check.
            this.textField.updateTouch();
        }

        super.updateWidgets();
    }

    /**
     * Drops the static buttons and zeroes the counters; resetTimer and the constructor must run
     * again before the buttons are used.
     */
    public static void clears()
    {
        okBtnTarget = null;
        cancelBtnTarget = null;
        bottomPadding = 0;
        tickCounter = 0;
        closeBtn = null;
        accountBtn = null;
        resetPass = null;
        okBtn = null;
        cancelBtn = null;
        potionBtn = null;
    }
}

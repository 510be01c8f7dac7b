/*
 * A modal text-entry dialog with three ways to open it. show() builds one field under a wrapped
 * label. showFields() builds fresh fields that copy labels and input modes from template fields.
 * showTabs() builds fields from parallel label, length and mode arrays, and remembers a command
 * id. Each of these sets multiMode, lays out a centered box framed by the scaled height of
 * HudPanels.frameImages[2], and makes the confirm button dragButton and the close button
 * releaseButton. tick() runs key navigation, pointer hits, scrolling and field updates.
 * renderHud() draws the result. onPointerMove() dispatches on the action code to close the dialog
 * or validate and send the entered values.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class InputDialog extends WidgetBase {
    // true when the dialog holds several text fields
    private boolean multiMode = false;
    private static int idleTicks = 0;
    private boolean closing = false;
    /**
     * Fields of the multi-field layouts, rebuilt on each showFields or showTabs call.
     * onPointerMove reads them by fixed index, so each action expects a matching field count and
     * order.
     */
    private TextField[] fields;
    /**
     * The single field built by show(). Actions 2 to 5 read their text from it.
     */
    private TextField textField;
    /**
     * Close button, created with id -1, the same value as the branch of onPointerMove that
     * dismisses the dialog.
     */
    private MenuItem frame;
    public static MenuItem sprite1;
    public static MenuItem sprite2;
    /**
     * Set only by showTabs and sent with the field values when action 0 runs.
     */
    private short commandId;
    private String title;
    /**
     * Message lines drawn below the fields starting at linesY. show() sets this to null, so
     * single-field dialogs draw no message.
     */
    private String[] wrappedLines;
    private TextRenderer font;
    /**
     * Static confirm button with id 0, which routes to the send branch that uses commandId. Every
     * constructor call replaces it, so all instances share the latest one.
     */
    private static MenuItem dialogSprite;
    public static MenuItem sprite3;
    public static MenuItem sprite4;
    public static MenuItem sprite5;
    public static MenuItem sprite6;
    public static MenuItem sprite7;
    private boolean shown;
    /**
     * Exists only once a layout overflowed. Every use is guarded by scrollRange > 0.
     */
    private ScrollBar scrollPane;
    /**
     * Number of pixels the content can scroll. Zero means everything fits and scrollPane is not
     * consulted.
     */
    private int scrollRange;
    /**
     * Y of the first message line. It starts at -1 and only showFields and showTabs set a real
     * value.
     */
    private int linesY;
    /**
     * Extra bottom space added to the single-field height in show(). Every constructor call sets
     * it to 5.
     */
    private static int paddingTop;

    static {
        Static.regClass(43);
        initStatics();
    }

    public static void initStatics() {
        paddingTop = 0;
        idleTicks = 0;
    }

    /**
     * Each new instance uses the default font, gets its own close button and replaces the shared
     * OK button.
     */
    public InputDialog() {
        this.font = TextRenderer.defaultFont;
        this.linesY = -1;
        this.shown = false;
        this.frame = new MenuItem(Strings.close, -1);
        dialogSprite = new MenuItem(Strings.ok, 0);
        this.idleTicks = 0;
        this.paddingTop = 5;
    }

    /**
     * Builds the static confirm buttons. Each one's id equals the onPointerMove branch that
     * handles its press. Callers pass one of them to show() or showFields() as the confirm button.
     */
    public static void resetTimer() {
        sprite1 = new MenuItem(Strings.confirm, 1); // register
        sprite3 = new MenuItem(Strings.send, 2); // coinchatsell
        sprite4 = new MenuItem(Strings.send, 3); // changeAutoChatSell
        sprite5 = new MenuItem(Strings.changeSlogan, 4); // changeSlogan
        sprite6 = new MenuItem(Strings.donate, 5); // donateClan
        sprite2 = new MenuItem(Strings.confirm, 6); // review
        sprite7 = new MenuItem(Strings.send, 7); // coinchatsell theo item
    }

    /**
     * action selects the branch. items is used only by actions 2 and 7, as the index sent to the
     * server. After every branch except the early return in action 0, the base class handles the
     * event too.
     */
    public final void onPointerMove(final int action, final int items) {
        switch (action) {
            case -1:
                // Dismissal clears the secondary dialog slot, unfocuses every field so no further
                // keys reach them, then resets input.
                GameScreen2.secondaryDialog = null;
                if (this.multiMode) {
                    for (int i = 0; i < fields.length; ++i) {
                        fields[i].setFocused(false);
                    }
                } else if (textField != null) {
                    textField.setFocused(false);
                }
                GameScreen2.resetInput();
                break;
            case 0: {
                String[] fieldValues = null;
                // multiMode is checked instead of fields: fields from an earlier multi-field
                // display stays set after show(), so checking it would send those stale values
                // rather than the single field.
                if (this.multiMode) {
                    fieldValues = new String[fields.length];
                    for (int i = 0; i < fields.length; ++i) {
                        fieldValues[i] = fields[i].getText();
                    }
                } else {
                    if (textField == null) {
                        return;
                    }
                    fieldValues = new String[1];
                    fieldValues[0] = textField.getText();
                }
                // The id sent here is the one stored by the last showTabs call.
                ServerCommands.getInstance().sendInputDialog(commandId, fieldValues);
                GameScreen2.closeDialog("InputDialog commandTab 0");
                GameScreen2.showNotice(Strings.done, false);
                break;
            }
            case 1: {
                final InputDialog inventoryListDialog = this;
                String username = "";
                String password = "";
                // Registration expects fields 0, 1 and 2 to be username, password and password
                // confirmation. With no fields both strings stay empty, so the empty-name popup
                // appears.
                if (inventoryListDialog.fields != null) {
                    username = inventoryListDialog.fields[0].getText();
                    password = inventoryListDialog.fields[1].getText();
                }
                if (username.equals("")) {
                    GameScreen2.battleState.showPopup(Strings.emptyName, null, false);
                    break;
                }
                if (password.equals("")) {
                    GameScreen2.battleState.showPopup(Strings.emptyPassword, null, false);
                    break;
                }
                // An exact, case-sensitive comparison with the confirmation field. Any difference
                // shows the mismatch popup and leaves the dialog open.
                if (password.compareTo(inventoryListDialog.fields[2].getText()) != 0) {
                    GameScreen2.battleState.showPopup(Strings.passwordMismatch, null, false);
                }
                else {
                    String errorMsg = null;
                    try {
                        Long.parseLong(username);
                        long phone = 0L;
                        if (username.length() < 8 || username.length() > 12 || (!username.startsWith("0") && !username.startsWith("84"))) {
                            errorMsg = Strings.invalidNumber;
                        }
                    }
                    catch (Exception e) {
                        if (username.indexOf("@") == -1 || username.indexOf(".") == -1) {
                            errorMsg = Strings.invalidEmail;
                        }
                    }
                    if (errorMsg != null) {
                        GameScreen2.battleState.showPopup(errorMsg, null, false);
                    }
                    else {
                        // Only a fully validated pair reaches the server. On every failure a popup
                        // shows and the dialog stays open for correction.
                        ServerCommands.getInstance().sendRegister(username, password);
                        GameScreen2.closeDialog("InputDialog doRegister");
                        GameScreen2.showNotice(Strings.done, false);
                    }
                }
                break;
            }
            case 2: {
                // Sells an amount for the item index given in items, cast to short. Empty text
                // does nothing. Text that is not an int shows invalidAmount. In both cases the
                // dialog stays open.
                final int idx = items;
                final InputDialog inventoryListDialog = this;
                String amountText = null;
                if ((amountText = inventoryListDialog.textField.getText()) != null && !amountText.equals("")) {
                    try {
                        int quantity = Integer.parseInt(amountText);
                        ServerCommands.getInstance().sendChatSellAddItem((short) idx, quantity);
                        GameScreen2.closeDialog("InputDialog sendcoinchatsell");
                    }
                    catch (Exception e2) {
                        GameScreen2.showError(Strings.invalidAmount, false);
                    }
                }
                break;
            }
            case 3: { // changeAutoChatSell
                final InputDialog inventoryListDialog = this;
                // The text is sent as entered, with no length or content check.
                String chatMessage = inventoryListDialog.textField.getText();
                ActionQueue.chatSell.send(chatMessage);
                GameScreen2.closeDialog("InputDialog sendAutochatsell");
                break;
            }
            case 4: { // changeSlogan
                final InputDialog inventoryListDialog = this;
                String slogan = inventoryListDialog.textField.getText();
                // Clan command 21 carries the slogan text, with zero for the numeric arguments.
                ServerCommands.getInstance().sendClanCommand((byte) 21, slogan, 0, (byte) 0);
                GameScreen2.closeDialog("InputDialog sendChangeSloganCLan");
                break;
            }
            case 5: { // donateClan
                final InputDialog inventoryListDialog = this;
                String amountText2 = null;
                // Same empty and parse handling as action 2. The amount goes as the numeric
                // argument of clan command 22 with empty text.
                if ((amountText2 = inventoryListDialog.textField.getText()) != null && !amountText2.equals("")) {
                    try {
                        int donateAmount = Integer.parseInt(amountText2);
                        ServerCommands.getInstance().sendClanCommand((byte) 22, "", donateAmount, (byte) 0);
                        GameScreen2.closeDialog("InputDialog sendDonateCoinCLan");
                    }
                    catch (Exception e2) {
                        GameScreen2.showError(Strings.invalidAmount, false);
                    }
                }
                break;
            }
            case 6: {
                // Reads fields 0 to 6, so this action needs a dialog shown with at least seven
                // fields. After sending, login is retried with the last stored credentials.
                ServerCommands.getInstance().sendReview(fields[0].getText(), fields[1].getText(), fields[2].getText(), fields[3].getText(), fields[4].getText(), fields[5].getText(), fields[6].getText());
                GameScreen2.closeDialog("InputDialog sendkiemduyet");
                GameScreen2.loginMenu.attemptLogin(true, LoginScreen.lastUserName, LoginScreen.lastPassword);
                break;
            }
            case 7: { // sendcoinchatsell_Potion
                final int idx = items;
                final InputDialog inventoryListDialog = this;
                String countText = null;
                // An empty first field counts as "1". An empty second field makes the action do
                // nothing. A count beyond the short range, such as "40000", makes parseShort throw
                // and shows invalidAmount.
                if ((countText = inventoryListDialog.fields[0].getText()) == null || countText.equals("")) {
                    countText = "1";
                }
                String quantityText = null;
                if ((quantityText = inventoryListDialog.fields[1].getText()) != null && !quantityText.equals("")) {
                    try {
                        short countId = Short.parseShort(countText);
                        int quantity2 = Integer.parseInt(quantityText);
                        ServerCommands.getInstance().sendChatSellCoin((short) idx, countId, quantity2);
                        GameScreen2.closeDialog("InputDialog sendcoinchatsell_Potion");
                    }
                    catch (Exception e3) {
                        GameScreen2.showError(Strings.invalidAmount, false);
                    }
                }
                break;
            }
        }
        // Lets the base widget process the same event after the dialog-specific work.
        super.onPointerMove(action, items);
    }

    // Length = 0: length => 100
    // title: title on topbar
    public final void show(final String label, final MenuItem virtualKey, final boolean passwordMode, final String title, final int maxLength) {
        // Resets any previous layout: single mode, no message, no scrolling and no assigned
        // buttons.
        this.shown = true;
        this.multiMode = false;
        this.wrappedLines = null;
        this.scrollRange = 0;
        this.closing = false;
        hoverButton = null;
        releaseButton = null;
        dragButton = null;
        if (virtualKey == null) {
            GameScreen2.activeDialog = null;
        }
        this.title = title;
        // Width is the screen width minus 30, capped at 160. A 176 px screen gives 146, and a 240
        // px screen gives 160.
        width = GameCanvas.screenWidth - 30;
        if (width > 160) {
            width = 160;
        }
        this.labels = font.wrap(label, width - 10);
        // Height fits one field row, the wrapped label lines and paddingTop. The top edge is
        // centerY plus half the header height, so the box grows downward from the middle.
        height = TextField.rowHeight() + this.labels.length * font.lineHeight() + InputDialog.paddingTop;
        colIndex = GameCanvas.centerX - width / 2 + 2;
        rowIndex = GameCanvas.centerY + EntryListPanel.headerHeight / 2;
        // The frame rectangle is the content rectangle grown by the border thickness b on every
        // side. lineY and frameY are its left and top, and its size grows by 2b. With width 146
        // and b 4, frameWidth is 154.
        lineY = colIndex - GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        frameY = rowIndex - GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        frameWidth = width + 2 * GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        frameHeight = height + 2 * GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        (this.textField = new TextField(this.title, colIndex + 10, rowIndex + font.lineHeight() * this.labels.length + 2, width - 20)).setMaxLength((maxLength == 0) ? 100 : maxLength);
        if (passwordMode) {
            this.textField.setInputMode(1);
        }
        this.textField.setText("");
        if (GameScreen2.hasPointerEvents) {
            // The confirm button is centered under the frame's bottom edge. The close button is
            // then set up as an icon-only link at the frame's top-right corner, above the title
            // bar.
            virtualKey.initTextButton(lineY + frameWidth / 2 - MenuItem.defaultWidth / 2, frameY + frameHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, virtualKey.label);
            this.frame.initTextButton(lineY + frameWidth - MenuItem.defaultWidth, frameY + frameHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, virtualKey.label);
            int closeX = lineY + frameWidth - EntryListPanel.background.width;
            int closeY = frameY - EntryListPanel.background.height - 1;
            this.frame.initLinkButton(closeX, closeY, "", EntryListPanel.background, 2, 0);
            this.frame.setShowText(false);
            this.frame.setIconMode(false);
            this.frame.alignment = 1;
            dragButton = virtualKey;
            releaseButton = this.frame;
            this.textField.label = label;
            // With pointer input, keyboard focus starts on the close button when interaction is
            // allowed.
            if (GameScreen2.canInteract()) {
                focusedButton = releaseButton;
            }
        } else {
            // Without pointer input, the field is focused and its selection becomes the hover
            // target, so keys go straight into it.
            dragButton = virtualKey;
            releaseButton = this.frame;
            hoverButton = this.textField.selected;
            this.textField.setFocused(true);
        }
    }

    public final void showFields(final TextField[] fields, final String title, final MenuItem sprite, final String message) {
        this.shown = true;
        this.multiMode = true;
        this.closing = false;
        hoverButton = null;
        releaseButton = null;
        dragButton = null;
        // New fields are built rather than reusing the templates. Only each template's label and
        // mode are copied.
        this.fields = new TextField[fields.length];
        this.labels = new String[fields.length];
        for (int i = 0; i < fields.length; ++i) {
            this.labels[i] = fields[i].label;
        }
        this.title = title;
        width = GameCanvas.screenWidth - 30;
        if (width > 160) {
            width = 160;
        }
        this.wrappedLines = font.wrap(message, width - 10);
        // Each field takes a row of rowHeight plus 5, followed by the message lines and 5 px. The
        // height is capped so the box and the button row fit on screen. With a 160 px screen and
        // 25 px buttons the cap is 80.
        height = (TextField.rowHeight() + 5) * this.labels.length + this.wrappedLines.length * font.lineHeight() + 5;
        if (height > GameCanvas.screenHeight - MenuItem.defaultHeight - 55) {
            height = GameCanvas.screenHeight - MenuItem.defaultHeight - 55;
        }
        colIndex = GameCanvas.centerX - width / 2 + 2;
        rowIndex = GameCanvas.centerY - height / 2 + EntryListPanel.headerHeight / 2;
        lineY = colIndex - GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        frameY = rowIndex - GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        frameWidth = width + 2 * GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        frameHeight = height + 2 * GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        for (int i = 0; i < this.fields.length; ++i) {
            // Row i starts 3 px below the content top at rowHeight plus 5 times i. For example,
            // with rowHeight 20 the third field starts at rowIndex plus 53.
            this.fields[i] = new TextField(this.labels[i], colIndex + 10, rowIndex + (TextField.rowHeight() + 5) * i + 3, width - 20);
            this.fields[i].setLabel(this.labels[i]);
            this.fields[i].setText("");
            this.fields[i].mode = fields[i].mode;
        }
        // The message begins 3 px below the last field row.
        this.linesY = rowIndex + (TextField.rowHeight() + 5) * this.labels.length + 3;
        final int totalHeight = (TextField.rowHeight() + 5) * this.labels.length + 3 + font.lineHeight() * this.wrappedLines.length + 3;
        final int scrollPaneHeight = height;
        // Scrolling is needed when the full content is taller than the box. With a 105 px total
        // height and an 80 px cap, scrollRange is 25 and the bar spans 0 to 25.
        if (totalHeight > scrollPaneHeight) {
            this.scrollRange = totalHeight - scrollPaneHeight;
            this.scrollPane = new ScrollBar(colIndex, rowIndex, width, height, 0, 0, this.scrollRange, true);
        } else {
            this.scrollRange = 0;
        }
        if (GameScreen2.hasPointerEvents) {
            // The confirm button is laid out like in show(), centered under the frame, with the
            // close icon at the top-right corner.
            sprite.initTextButton(lineY + frameWidth / 2 - MenuItem.defaultWidth / 2, frameY + frameHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, sprite.label);
            this.frame.initTextButton(lineY + frameWidth - MenuItem.defaultWidth, frameY + frameHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, sprite.label);
            int closeX = lineY + frameWidth - EntryListPanel.background.width;
            int closeY = frameY - EntryListPanel.background.height - 1;
            this.frame.initLinkButton(closeX, closeY, "", EntryListPanel.background, 2, 0);
            this.frame.setShowText(false);
            this.frame.setIconMode(false);
            this.frame.alignment = 1;
            dragButton = sprite;
            releaseButton = this.frame;
            if (GameScreen2.canInteract()) {
                focusedButton = hoverButton;
            }
        }
        else {
            dragButton = sprite;
            releaseButton = this.frame;
        }
        // Without pointer input the first field takes focus, so at least one template field is
        // required.
        if (!GameScreen2.hasPointerEvents) {
            this.fields[0].setFocused(true);
            hoverButton = this.fields[0].selected;
        }
    }

    /**
     * labels, maxLimits and inputModes are parallel arrays indexed by field and need at least
     * labels.length entries each. The labels array is stored as given. Confirming fires the shared
     * id-0 button, which routes to action 0 and sends the values with commandId.
     */
    public final void showTabs(final String[] labels, final short[] maxLimits, final byte[] inputModes, final String title, final short commandId, final String message) {
        this.shown = true;
        this.commandId = commandId;
        this.multiMode = true;
        this.closing = false;
        hoverButton = null;
        releaseButton = null;
        dragButton = null;
        this.fields = new TextField[labels.length];
        this.labels = labels;
        this.title = title;
        width = GameCanvas.screenWidth - 30;
        if (width > 160) {
            width = 160;
        }
        this.wrappedLines = font.wrap(message, width - 10);
        height = (TextField.rowHeight() + 5) * this.labels.length + this.wrappedLines.length * font.lineHeight() + 5;
        if (height > GameCanvas.screenHeight - MenuItem.defaultHeight - 55) {
            height = GameCanvas.screenHeight - MenuItem.defaultHeight - 55;
        }
        colIndex = GameCanvas.centerX - width / 2 + 2;
        rowIndex = GameCanvas.centerY - height / 2 + EntryListPanel.headerHeight / 2;
        lineY = colIndex - GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        frameY = rowIndex - GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        frameWidth = width + 2 * GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        frameHeight = height + 2 * GameImage.getScaledHeight(HudPanels.frameImages[2].image);
        for (int i = 0; i < this.fields.length; ++i) {
            this.fields[i] = new TextField(this.labels[i], colIndex + 10, rowIndex + (TextField.rowHeight() + 5) * i + 3, width - 20);
            this.fields[i].setLabel(this.labels[i]);
            this.fields[i].setText("");
            // Each field gets its own length limit and input mode from the arrays, unlike
            // showFields, which copies the mode from a template.
            this.fields[i].setMaxLength(maxLimits[i]);
            this.fields[i].setInputMode(inputModes[i]);
        }
        this.linesY = rowIndex + (TextField.rowHeight() + 5) * this.labels.length + 3;
        final int totalHeight = (TextField.rowHeight() + 5) * this.labels.length + 3 + font.lineHeight() * this.wrappedLines.length + 3;
        final int scrollPaneHeight = height;
        if (totalHeight > scrollPaneHeight) {
            this.scrollRange = totalHeight - scrollPaneHeight;
            this.scrollPane = new ScrollBar(colIndex, rowIndex, width, height, 0, 0, this.scrollRange, true);
        } else {
            this.scrollRange = 0;
        }
        if (GameScreen2.hasPointerEvents) {
            // Only the shared OK button gets a text-button layout here. The close button is placed
            // only as the corner icon.
            InputDialog.dialogSprite.initTextButton(lineY + frameWidth / 2 - MenuItem.defaultWidth / 2, frameY + frameHeight, MenuItem.defaultWidth, MenuItem.defaultHeight, InputDialog.dialogSprite.label);
            int closeX = lineY + frameWidth - EntryListPanel.background.width;
            int closeY = frameY - EntryListPanel.background.height - 1;
            this.frame.initLinkButton(closeX, closeY, "", EntryListPanel.background, 2, 0);
            this.frame.setShowText(false);
            this.frame.setIconMode(false);
            this.frame.alignment = 1;
            dragButton = InputDialog.dialogSprite;
            releaseButton = this.frame;
            if (GameScreen2.canInteract()) {
                focusedButton = hoverButton;
            }
        }
        else {
            dragButton = InputDialog.dialogSprite;
            releaseButton = this.frame;
        }
        if (!GameScreen2.hasPointerEvents) {
            this.fields[0].setFocused(true);
            hoverButton = this.fields[0].selected;
        }
    }

    /**
     * The shown branch draws the slot box, title bar and content clipped to the content rectangle.
     * When content scrolls, the drawing shifts up by the scroll offset and fields render with the
     * flag false. The other branch draws a decorated frame with its own title strip and spaces
     * labels rowHeight plus 18 apart. Both branches call clipScreen again before the child widgets
     * are drawn.
     */
    public final void renderHud(final ScaledGraphics g) {
        GameScreen2.clipScreen(g);
        if (this.shown) {
            HudPanels.drawSlotBox(g, colIndex, rowIndex, width, height, 0, width / (EntryListPanel.lineHeight + EntryListPanel.rowGap), EntryListPanel.lineHeight + EntryListPanel.rowGap, true);
            HudPanels.drawTitledBar(g, lineY, frameY, frameWidth, this.title, 0);
            g.setClipRect(colIndex, rowIndex, width, height);
            boolean drawContent = true;
            if (this.scrollRange > 0) {
                drawContent = false;
                g.translate(0, -this.scrollPane.offset);
            }
            int currentY = rowIndex + 2;
            if (this.multiMode) {
                for (int i = 0; i < this.fields.length; ++i) {
                    this.fields[i].render(g, drawContent);
                }
            } else {
                // Single-mode labels are drawn centered on the screen's horizontal middle, one
                // font line apart.
                for (int i = 0; i < this.labels.length; ++i) {
                    this.font.drawText(g, this.labels[i], GameCanvas.screenWidth / 2, currentY + i * this.font.lineHeight(), 2);
                }
                this.textField.render(g);
            }
            if (this.wrappedLines != null) {
                for (int i = 0; i < this.wrappedLines.length; ++i) {
                    this.font.drawText(g, this.wrappedLines[i], GameCanvas.screenWidth / 2, this.linesY + i * this.font.lineHeight(), 2);
                }
            }
            GameScreen2.clipScreen(g);
        }
        else {
            HudPanels.drawDecoratedFrame(g, lineY, frameY, frameWidth, frameHeight, true);
            g.setClipRect(lineY, frameY, frameWidth, frameHeight);
            g.setColor(-805042);
            g.fillRoundRect(lineY + 15, frameY + 5, frameWidth - 30, 16, 4, 4);
            TextRenderer.titleFont.drawText(g, this.title, lineY + frameWidth / 2, frameY + 8, 2);
            int currentY = frameY + 2 + GameScreen2.bottomMargin;
            boolean drawContent2 = true;
            if (this.scrollRange > 0) {
                drawContent2 = false;
                // Here the clip is narrowed to the frame minus the top and bottom margins before
                // content shifts by the scroll offset.
                g.setClipRect(lineY, currentY - 5, frameWidth, frameHeight - (0 + GameScreen2.bottomMargin) - GameScreen2.bottomMargin - 5);
                g.translate(0, -this.scrollPane.offset);
            }
            if (this.multiMode) {
                for (int i = 0; i < this.fields.length; ++i) {
                    this.font.drawText(g, this.labels[i], GameCanvas.screenWidth / 2, currentY + i * (TextField.rowHeight() + 18), 2);
                    this.fields[i].render(g, drawContent2);
                }
            } else {
                for (int i = 0; i < this.labels.length; ++i) {
                    this.font.drawText(g, this.labels[i], GameCanvas.screenWidth / 2, currentY + i * this.font.lineHeight(), 2);
                }
                this.textField.render(g);
            }
            if (this.wrappedLines != null) {
                for (int i = 0; i < this.wrappedLines.length; ++i) {
                    this.font.drawText(g, this.wrappedLines[i], GameCanvas.screenWidth / 2, this.linesY + i * this.font.lineHeight(), 2);
                }
            }
            GameScreen2.clipScreen(g);
        }
        super.renderChildren(g);
    }

    /**
     * In multi mode a key goes only to the first focused field. If no field is focused, the key is
     * dropped.
     */
    public final void onKeyPressed(final int items) {
        if (this.multiMode) {
            for (int i = 0; i < this.fields.length; ++i) {
                if (this.fields[i].isFocused()) {
                    this.fields[i].handleKey(items);
                    return;
                }
            }
            return;
        }
        this.textField.handleKey(items);
    }

    /**
     * Order per frame: key focus moves first, then pointer hits, then the scroll update. Fields
     * are ticked afterwards and given the current scroll offset so their positions follow the
     * scrolled content. Without pointer input, the single field's selection is kept as the hover
     * target.
     */
    public final void tick() {
        handleActions();
        updateButtons();
        if (this.scrollRange > 0) {
            this.scrollPane.update();
        }
        if (this.multiMode) {
            for (int i = 0; i < this.fields.length; ++i) {
                this.fields[i].tick();
                if (this.scrollRange > 0) {
                    this.fields[i].setScrollOffset(this.scrollPane.offset);
                }
            }
        } else if (this.textField != null) {
            this.textField.tick();
            if (!GameScreen2.hasPointerEvents && hoverButton != this.textField.selected) {
                hoverButton = this.textField.selected;
            }
        }
        super.tick();
    }

    /**
     * Key 8 moves focus to the next field and key 2 to the previous one, both wrapping at the
     * ends. With three fields and index 2 focused, key 8 moves focus to index 0. The key is then
     * released through GameScreen2.releaseButton, and the base class handles the remaining
     * actions.
     */
    public final void handleActions() {
        if (this.multiMode) {
            if (GameScreen2.keyHeld[8]) {
                for (int i = 0; i < this.fields.length; ++i) {
                    if (this.fields[i].isFocused()) {
                        this.fields[i].setFocused(false);
                        if (i < this.fields.length - 1) {
                            this.fields[i + 1].setFocused(true);
                            if (!GameScreen2.hasPointerEvents) {
                                hoverButton = this.fields[i + 1].selected;
                            }
                        } else {
                            this.fields[0].setFocused(true);
                            if (!GameScreen2.hasPointerEvents) {
                                hoverButton = this.fields[0].selected;
                            }
                        }
                        break;
                    }
                }
                GameScreen2.releaseButton(8);
            } else if (GameScreen2.keyHeld[2]) {
                for (int i = 0; i < this.fields.length; ++i) {
                    if (this.fields[i].isFocused()) {
                        this.fields[i].setFocused(false);
                        if (i > 0) {
                            this.fields[i - 1].setFocused(true);
                            hoverButton = this.fields[i - 1].selected;
                        } else {
                            this.fields[this.fields.length - 1].setFocused(true);
                            hoverButton = this.fields[this.fields.length - 1].selected;
                        }
                        break;
                    }
                }
                GameScreen2.releaseButton(2);
            }
        }
        super.handleActions();
    }

    public final void updateButtons() {
        if (this.scrollRange > 0) {
            this.scrollPane.handleActions();
        }
        if (this.multiMode) {
            if (this.shown) {
                // Touches reach the fields only when the pointer is inside the content rectangle,
                // so presses on the buttons or the title do not move field focus.
                if (GameScreen2.checkPointerRect(colIndex, rowIndex, width, height, 0)) {
                    for (int i = 0; i < this.fields.length; ++i) {
                        this.fields[i].handleTouch();
                    }
                }
            }
            else if (GameScreen2.checkPointerRect(lineY, frameY + GameScreen2.bottomMargin - 5, frameWidth, frameHeight - (0 + GameScreen2.bottomMargin) - GameScreen2.bottomMargin - 5, 0)) {
                for (int i = 0; i < this.fields.length; ++i) {
                    this.fields[i].handleTouch();
                }
            }
        } else if (this.textField != null) {
            // In single mode every touch is forwarded to the one field without a bounds check.
            this.textField.handleTouch();
        }
        super.updateButtons();
    }

    /**
     * Drops every shared button and zeroes the static counters. resetTimer and a constructor call
     * rebuild the buttons before they are used again.
     */
    public static void clearStatics() {
        sprite1 = null;
        sprite2 = null;
        paddingTop = 0;
        idleTicks = 0;
        dialogSprite = null;
        sprite3 = null;
        sprite4 = null;
        sprite5 = null;
        sprite6 = null;
        sprite7 = null;
    }
}

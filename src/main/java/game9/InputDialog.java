/*
 * Runs a modal text-entry dialog in one of two shapes: a single field under a wrapped message, or
 * a stack of fields with a wrapped note below, scrolled when the content overflows the capped box
 * height. One of the three show methods must run first; it lays the box out from the screen size
 * and builds the fields. After that, tick routes focus keys, pointer hits and scroll physics each
 * frame, onKey feeds typed keys to the focused field, and render draws the box. Button commands
 * arrive at onPointerMove, which closes on -1 or checks the typed text and hands it to
 * CommandSender for commands 0 to 7. The tab buttons and the confirm button are static and shared
 * by every instance.
 */
package game9;

public final class InputDialog extends BaseScreen {

    static {
        Static.regClass(43);
        // Zeroes padding and counter at class load. padding stays 0 until the first constructor
        // call sets it to 5, so the single-field height depends on an instance having been built.
        cinitclone();
    }

    public InputDialog() {
        // The close button carries command -1, the close case of onPointerMove. The static
        // background button carries command 0, the submit case that sends commandId. Assigning
        // background here replaces the one from any earlier instance and restores it after clears.
        okButton = new TimedButton(Strings.close, -1);
        background = new TimedButton(Strings.ok, 0);
        counter = 0;
        padding = 5;
    }

    // shared buttons for the commands 1 to 7
    public static void initTabButtons() {
        // Each id from 1 to 7 matches a case of onPointerMove. Several buttons share a label
        // string but keep distinct ids: tabB serves 2, 3 and 7.
        tabSprite1 = new TimedButton(Strings.tabA, 1);
        tabSprite2 = new TimedButton(Strings.tabB, 2);
        tabSprite3 = new TimedButton(Strings.tabB, 3);
        tabSprite4 = new TimedButton(Strings.tabC, 4);
        tabSprite5 = new TimedButton(Strings.tabD, 5);
        tabSprite6 = new TimedButton(Strings.tabA, 6);
        tabSprite7 = new TimedButton(Strings.tabB, 7);
    }

    /**
     * Validation failures show an error and break, so the dialog stays open with its text. itemId
     * is used only by the trade cases 2 and 7, where it is cast to short. Every path except the
     * early return in case 0 then passes the command to the base screen.
     */
    public final void onPointerMove(int command, int itemId) {
        String error = null;
        switch (command) {

            case -1 : {
                InputDialog dialog = this;
                // The dialog detaches itself from GameCanvas, drops focus from the fields of
                // whichever mode it is in, and then clears the canvas flags.
                GameCanvas.subDialog = null;
                if (dialog.multiField) {
                    for (int index = 0; index < dialog.inputs.length; ++index) {
                        dialog.inputs[index].setFocus(false);
                    }
                } else if (dialog.inputField != null) {
                    dialog.inputField.setFocus(false);
                }

                GameCanvas.clearFlagsAll();
                break;
            }
            case 0 : {
                String[] values = null;
                // This tests inputs, not multiField. resetTextInput does not clear inputs, so
                // fields from an earlier multi-field form still take precedence here. If neither
                // inputs nor inputField is set, the method returns without reaching the base
                // screen.
                if (this.inputs != null) {
                    values = new String[this.inputs.length];

                    for (int index = 0; index < this.inputs.length; ++index) {
                        values[index] = this.inputs[index].getText();
                    }
                } else {
                    if (this.inputField == null) {
                        return;
                    }

                    values = new String[1];
                    values[0] = this.inputField.getText();
                }

                // values keeps field order, so index i is the text typed under the i-th label
                // given to showCommandInput.
                CommandSender.getInstance().sendInputDialog(this.commandId, values);
                GameCanvas.log("InputDialog commandTab 0");
                GameCanvas.showNotice(Strings.done, false);
                break;
            }
            case 1 : { //------Register
                // Expects a three-field form: account, password and confirmation. The checks run
                // in order, and the first failure shows its error and stops.
                InputDialog dialog = this;
                String account = "";
                String password = "";
                if (dialog.inputs != null) {
                    account = dialog.inputs[0].getText();
                    password = dialog.inputs[1].getText();
                }

                if (account.equals("")) {
                    GameCanvas.battleState.showError(Strings.errEmptyName, null, false);
                    break;
                }

                if (password.equals("")) {
                    GameCanvas.battleState.showError(Strings.errEmptyPassword, null, false);
                    break;
                }

                // compareTo returns zero only for identical strings, so a difference in letter
                // case counts as a mismatch.
                if (password.compareTo(dialog.inputs[2].getText()) != 0) {
                    GameCanvas.battleState.showError(Strings.errPasswordMismatch, null, false);
                    break;
                }

                error = null;

                try {
                    // Text that parses as a long is judged as a phone number. Any other text falls
                    // to the catch and is judged as an email address.
                    long parsed = Long.parseLong(account);
                    long zero = 0L;
                    // For example, "0912345678" has 10 digits, within 8 to 12, and starts with 0,
                    // so it passes. "841234567" starts with 84 and not 0, so it gets
                    // errInvalidPhone. "1234567" fails on its length of 7.
                    if (account.length() < 8 || account.length() > 12 || !account.startsWith("0") && account.startsWith("84")) {
                        error = Strings.errInvalidPhone;
                    }
                } catch (Exception e) {
                    if (account.indexOf("@") == -1 || account.indexOf(".") == -1) {
                        error = Strings.errInvalidEmail;
                    }
                }

                if (error != null) {
                    GameCanvas.battleState.showError(error, null, false);
                    break;
                }

                CommandSender.getInstance().sendRegister(account, password);
                GameCanvas.log("InputDialog doRegister");
                GameCanvas.showNotice(Strings.done, false);
                break;
            }
            case 2 : { //-------Coin Chatsell ( mua coin)
                InputDialog dialog = this;
                String amountText = null;
                // Empty or null text sends nothing and shows no message. Only text that
                // Integer.parseInt rejects, such as "12a" or anything above 2147483647, shows
                // errNumber.
                if ((amountText = dialog.inputField.getText()) != null && !amountText.equals("")) {
                    try {
                        int amount = Integer.parseInt(amountText);
                        CommandSender.getInstance().sendChatSellAddItem((short) itemId, amount);
                        GameCanvas.log("InputDialog sendcoinchatsell");
                    } catch (Exception e) {
                        GameCanvas.showMessage(Strings.errNumber, false);
                    }
                }
                break;
            }
            case 3 : { //-----------auto chatsell( gui toi rao ban tu dong)
                InputDialog dialog = this;
                String text = dialog.inputField.getText();
                // The text is passed on unchecked, even when it is empty.
                GameScreen2.map.sendAutoChatSell(text);
                GameCanvas.log("InputDialog sendAutochatsell");
                break;
            }
            case 4 : { //-----------Đổi slogan bang
                InputDialog dialog = this;
                String slogan = dialog.inputField.getText();
                // The slogan travels as the text argument, with 0 for both the amount and the
                // final byte.
                CommandSender.getInstance().sendClanCommand((byte) 21, slogan, 0, (byte) 0);
                GameCanvas.log("InputDialog sendChangeSloganCLan");
                break;
            }
            case 5 : { //---------------Đóng góp cho bang
                InputDialog dialog = this;
                String amountText = null;
                if ((amountText = dialog.inputField.getText()) != null && !amountText.equals("")) {
                    try {
                        int amount = Integer.parseInt(amountText);
                        // Uses the same clan command path as case 4, but with code 22, empty text
                        // and the parsed amount.
                        CommandSender.getInstance().sendClanCommand((byte) 22, "", amount, (byte) 0);
                        GameCanvas.log("InputDialog sendDonateCoinCLan");
                    } catch (Exception e) {
                        GameCanvas.showMessage(Strings.errNumber, false);
                    }
                }
                break;
            }
            case 6 : { //-------------------kiem duyet ( GUI KIEM duyet)
                InputDialog dialog = this;
                // Needs at least seven fields and sends their texts in field order. After sending,
                // it opens the map screen at the menu position.
                CommandSender.getInstance().sendReview(dialog.inputs[0].getText(), dialog.inputs[1].getText(), dialog.inputs[2].getText(), dialog.inputs[3].getText(), dialog.inputs[4].getText(), dialog.inputs[5].getText(), dialog.inputs[6].getText());
                GameCanvas.log("InputDialog sendkiemduyet");
                GameCanvas.mapScreen.open(true, Constants.menuX, Constants.menuY);
                break;
            }
            case 7 : { //------------ POTION Chatsell (bán vat phẩm)
                String quantityText = null;
                String priceText = null;
                // An empty or null quantity defaults to "1". An empty price sends nothing and
                // shows no message.
                if ((quantityText = this.inputs[0].getText()) == null || quantityText.equals("")) {
                    quantityText = "1";
                }

                if ((priceText = this.inputs[1].getText()) != null && !priceText.equals("")) {
                    try {
                        // Short.parseShort limits quantity to -32768..32767. So "40000" throws and
                        // shows errNumber, the same as a non-numeric price.
                        short quantity = Short.parseShort(quantityText);
                        int price = Integer.parseInt(priceText);
                        CommandSender.getInstance().sendChatSellCoin((short) itemId, quantity, price);
                        GameCanvas.log("InputDialog sendcoinchatsell_Potion");
                    } catch (Exception e) {
                        GameCanvas.showMessage(Strings.errNumber, false);
                    }
                }
                break;
            }
            default:
                break;
        }

        super.onPointerMove(command, itemId);
    }

    /**
     * Switches to single-field mode: the message is wrapped above one TextField limited to
     * maxLength characters, where 0 means 100. Input type 1 is set when password is true.
     */
    public final void resetTextInput(String message, TimedButton confirmButton, boolean password, String title, int maxLength) {
        this.active = true;
        this.multiField = false;
        this.dirty2 = false;
        this.focusPointer = null;
        this.activeButton = null;
        this.button = null;
        if (confirmButton == null) {
            GameCanvas.dialog = null;
        }

        this.title = title;
        // The inner width is the screen width minus 30, capped at 160. A 240-wide screen gives
        // 160; a 176-wide screen gives 146.
        this.pageIndex = game9.com.team.sttt.Screen.screenWidth - 30;
        if (this.pageIndex > 160) {
            this.pageIndex = 160;
        }

        this.labels = this.font.wrap(message, this.pageIndex - 10);
        // The height is the message lines plus one field plus the static padding. padding is 5
        // once any constructor has run.
        this.pageCount = this.font.getHeight() * this.labels.length + TextField.fieldHeight() + InputDialog.padding;
        // Centres the box horizontally: with halfWidth 120 and width 160, x = 120 - 80 + 2 = 42.
        // The top is placed below the screen centre by half the lobby header.
        this.selectedIndex = game9.com.team.sttt.Screen.halfWidth - this.pageIndex / 2 + 2;
        this.scrollOffset = game9.com.team.sttt.Screen.halfHeight + LobbyPanel.headerHeight / 2;
        // These values form the outer frame used by the inactive style and the buttons. It is the
        // inner box grown by the height of uiImages[2] on each side; with a 6-pixel tile, x 42
        // becomes 36 and width 160 becomes 172.
        this.itemWidth = this.selectedIndex - GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        this.itemHeight = this.scrollOffset - GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        this.titleHeight = this.pageIndex + 2 * GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        this.itemSpacing = this.pageCount + 2 * GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        // The field sits 10 in from the box's left edge, just below the message lines, and is 20
        // narrower than the box.
        this.inputField = new TextField(this.title, this.selectedIndex + 10, this.scrollOffset + this.font.getHeight() * this.labels.length + 2, this.pageIndex - 20);
        if (maxLength == 0) {
            this.inputField.setMaxLength(100);
        } else {
            this.inputField.setMaxLength(maxLength);
        }

        if (password) {
            this.inputField.setInputType(1);
        }

        this.inputField.setText("");
        // Pointer devices get laid-out buttons. The confirm button is centred under the box, and
        // the close button sits at its right edge with an icon above the top-right corner.
        // Key-only devices focus the field at once instead.
        if (GameCanvas.hasPointerEvents) {
            confirmButton.setLayout(this.itemWidth + this.titleHeight / 2 - TimedButton.defaultWidth / 2, this.itemHeight + this.itemSpacing, TimedButton.defaultWidth, TimedButton.defaultHeight, confirmButton.text);
            this.okButton.setLayout(this.itemWidth + this.titleHeight - TimedButton.defaultWidth, this.itemHeight + this.itemSpacing, TimedButton.defaultWidth, TimedButton.defaultHeight, confirmButton.text);
            int iconX = this.itemWidth + this.titleHeight - LobbyPanel.background.width;
            int iconY = this.itemHeight - LobbyPanel.background.height - 1;
            this.okButton.setIconText(iconX, iconY, "", LobbyPanel.background, 2, 0);
            this.okButton.setVisible(false);
            this.okButton.setAltDraw(false);
            this.okButton.iconMode = 1;
            this.button = confirmButton;
            this.activeButton = this.okButton;
            this.inputField.label = message;
            // With a ready pointer, the close button goes to pendingFocus and the field is not
            // focused.
            if (GameCanvas.isPointerReady()) {
                this.pendingFocus = this.activeButton;
                return;
            }
        } else {
            this.button = confirmButton;
            this.activeButton = this.okButton;
            // Key-only mode copies the field's focus target before focusing it. tick keeps the two
            // in step afterwards.
            this.focusPointer = this.inputField.focusTarget;
            this.inputField.setFocus(true);
        }

    }

    /**
     * Builds fresh fields that copy only each template's label and mode; no length limit is set.
     * The note is wrapped below the fields, and the area scrolls when the content exceeds the
     * capped height.
     */
    public final void showMultiInput(TextField[] templates, String title, TimedButton confirmButton, String note) {
        this.active = true;
        this.multiField = true;
        this.dirty2 = false;
        this.focusPointer = null;
        this.activeButton = null;
        this.button = null;
        this.inputs = new TextField[templates.length];
        this.labels = new String[templates.length];

        for (int index = 0; index < templates.length; ++index) {
            this.labels[index] = templates[index].label;
        }

        this.title = title;
        this.pageIndex = game9.com.team.sttt.Screen.screenWidth - 30;
        if (this.pageIndex > 160) {
            this.pageIndex = 160;
        }

        this.wrappedNote = this.font.wrap(note, this.pageIndex - 10);
        // Each field row takes fieldHeight + 5. For example, with fieldHeight 20, three fields and
        // two note lines at font height 12: 75 + 24 + 5 = 104. The cap leaves room for a button
        // plus 55 pixels.
        this.pageCount = (TextField.fieldHeight() + 5) * this.labels.length + this.wrappedNote.length * this.font.getHeight() + 5;
        if (this.pageCount > game9.com.team.sttt.Screen.screenHeight - TimedButton.defaultHeight - 55) {
            this.pageCount = game9.com.team.sttt.Screen.screenHeight - TimedButton.defaultHeight - 55;
        }

        this.selectedIndex = game9.com.team.sttt.Screen.halfWidth - this.pageIndex / 2 + 2;
        // Unlike single-field mode, the box is centred vertically on its own height, then shifted
        // down by half the lobby header.
        this.scrollOffset = game9.com.team.sttt.Screen.halfHeight - this.pageCount / 2 + LobbyPanel.headerHeight / 2;
        this.itemWidth = this.selectedIndex - GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        this.itemHeight = this.scrollOffset - GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        this.titleHeight = this.pageIndex + 2 * GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        this.itemSpacing = this.pageCount + 2 * GameImage.tilesHighOf(GameOverlay.uiImages[2].image);

        for (int index = 0; index < this.inputs.length; ++index) {
            // Field i starts at top + (fieldHeight + 5) * i + 3, so the field rows do not depend
            // on how long the note is.
            this.inputs[index] = new TextField(this.labels[index], this.selectedIndex + 10, this.scrollOffset + (TextField.fieldHeight() + 5) * index + 3, this.pageIndex - 20);
            this.inputs[index].setHint(this.labels[index]);
            this.inputs[index].setText("");
            this.inputs[index].mode = templates[index].mode;
        }

        // render draws the note from here, just after the last field row.
        this.noteY = this.scrollOffset + (TextField.fieldHeight() + 5) * this.labels.length + 3;
        // contentHeight adds 3 above the fields and 3 below the note, one more than the uncapped
        // box height. With the numbers above that is 105 against 104, giving a scroll range of 1.
        // When the cap applies, the range is whatever overflows.
        int contentHeight = (TextField.fieldHeight() + 5) * this.labels.length + 3 + this.font.getHeight() * this.wrappedNote.length + 3;
        if (contentHeight > this.pageCount) {
            this.scrollRange = contentHeight - this.pageCount;
            // The scroll bar spans the inner box. Its currentPos later shifts both the drawing and
            // each field's hit offset.
            this.scrollBar = new ScrollPhysics(this.selectedIndex, this.scrollOffset, this.pageIndex, this.pageCount, 0, 0, this.scrollRange, true);
        } else {
            this.scrollRange = 0;
        }

        if (GameCanvas.hasPointerEvents) {
            confirmButton.setLayout(this.itemWidth + this.titleHeight / 2 - TimedButton.defaultWidth / 2, this.itemHeight + this.itemSpacing, TimedButton.defaultWidth, TimedButton.defaultHeight, confirmButton.text);
            this.okButton.setLayout(this.itemWidth + this.titleHeight - TimedButton.defaultWidth, this.itemHeight + this.itemSpacing, TimedButton.defaultWidth, TimedButton.defaultHeight, confirmButton.text);
            int iconX = this.itemWidth + this.titleHeight - LobbyPanel.background.width;
            int iconY = this.itemHeight - LobbyPanel.background.height - 1;
            this.okButton.setIconText(iconX, iconY, "", LobbyPanel.background, 2, 0);
            this.okButton.setVisible(false);
            this.okButton.setAltDraw(false);
            this.okButton.iconMode = 1;
            this.button = confirmButton;
            this.activeButton = this.okButton;
            if (GameCanvas.isPointerReady()) {
                this.pendingFocus = this.focusPointer;
            }
        } else {
            this.button = confirmButton;
            this.activeButton = this.okButton;
        }

        // Key-only devices start with the first field focused, so templates must not be empty.
        if (!GameCanvas.hasPointerEvents) {
            this.inputs[0].setFocus(true);
            this.focusPointer = this.inputs[0].focusTarget;
        }

    }

    /**
     * Lays out like showMultiInput, but each field takes its label, maximum length and input type
     * from parallel arrays at the same index. maxLengths and inputTypes must be at least as long
     * as labels. commandId is stored for the submit case 0, and the shared background button is
     * the confirm button.
     */
    public final void showCommandInput(String[] labels, short[] maxLengths, byte[] inputTypes, String title, short commandId, String note) {
        this.active = true;
        this.commandId = commandId;
        this.multiField = true;
        this.dirty2 = false;
        this.focusPointer = null;
        this.activeButton = null;
        this.button = null;
        this.inputs = new TextField[labels.length];
        // The caller's array is kept by reference, so later changes to it show up in render.
        this.labels = labels;
        this.title = title;
        this.pageIndex = game9.com.team.sttt.Screen.screenWidth - 30;
        if (this.pageIndex > 160) {
            this.pageIndex = 160;
        }

        this.wrappedNote = this.font.wrap(note, this.pageIndex - 10);
        this.pageCount = (TextField.fieldHeight() + 5) * this.labels.length + this.wrappedNote.length * this.font.getHeight() + 5;
        if (this.pageCount > game9.com.team.sttt.Screen.screenHeight - TimedButton.defaultHeight - 55) {
            this.pageCount = game9.com.team.sttt.Screen.screenHeight - TimedButton.defaultHeight - 55;
        }

        this.selectedIndex = game9.com.team.sttt.Screen.halfWidth - this.pageIndex / 2 + 2;
        this.scrollOffset = game9.com.team.sttt.Screen.halfHeight - this.pageCount / 2 + LobbyPanel.headerHeight / 2;
        this.itemWidth = this.selectedIndex - GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        this.itemHeight = this.scrollOffset - GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        this.titleHeight = this.pageIndex + 2 * GameImage.tilesHighOf(GameOverlay.uiImages[2].image);
        this.itemSpacing = this.pageCount + 2 * GameImage.tilesHighOf(GameOverlay.uiImages[2].image);

        for(int index = 0; index < this.inputs.length; ++index) {
            this.inputs[index] = new TextField(this.labels[index], this.selectedIndex + 10, this.scrollOffset + (TextField.fieldHeight() + 5) * index + 3, this.pageIndex - 20);
            this.inputs[index].setHint(this.labels[index]);
            this.inputs[index].setText("");
            this.inputs[index].setMaxLength(maxLengths[index]);
            this.inputs[index].setInputType(inputTypes[index]);
        }

        this.noteY = this.scrollOffset + (TextField.fieldHeight() + 5) * this.labels.length + 3;
        int contentHeight = (TextField.fieldHeight() + 5) * this.labels.length + 3 + this.font.getHeight() * this.wrappedNote.length + 3;
        if (contentHeight > this.pageCount) {
            this.scrollRange = contentHeight - this.pageCount;
            this.scrollBar = new ScrollPhysics(this.selectedIndex, this.scrollOffset, this.pageIndex, this.pageCount, 0, 0, this.scrollRange, true);
        } else {
            this.scrollRange = 0;
        }

        if (GameCanvas.hasPointerEvents) {
            // Only the confirm button gets a layout here. okButton keeps whatever position an
            // earlier show call gave it; only its icon is set again.
            background.setLayout(this.itemWidth + this.titleHeight / 2 - TimedButton.defaultWidth / 2, this.itemHeight + this.itemSpacing, TimedButton.defaultWidth, TimedButton.defaultHeight, background.text);
            int iconX = this.itemWidth + this.titleHeight - LobbyPanel.background.width;
            int iconY = this.itemHeight - LobbyPanel.background.height - 1;
            this.okButton.setIconText(iconX, iconY, "", LobbyPanel.background, 2, 0);
            this.okButton.setVisible(false);
            this.okButton.setAltDraw(false);
            this.okButton.iconMode = 1;
            this.button = background;
            this.activeButton = this.okButton;
            if (GameCanvas.isPointerReady()) {
                this.pendingFocus = this.focusPointer;
            }
        } else {
            this.button = background;
            this.activeButton = this.okButton;
        }

        if (!GameCanvas.hasPointerEvents) {
            this.inputs[0].setFocus(true);
            this.focusPointer = this.inputs[0].focusTarget;
        }

    }

    /**
     * active chooses between two frame styles, and each show method sets it to true. Both styles
     * paint the canvas overlay before and after the content, then the base screen's commands on
     * top.
     */
    public final void render(Graphics2 g) {
        GameCanvas.paintOverlay(g);
        if (this.active) {
            GameOverlay.drawFrameWithIndicator(g, this.selectedIndex, this.scrollOffset, this.pageIndex, this.pageCount, 0, this.pageIndex / (LobbyPanel.cellWidth + LobbyPanel.gap), LobbyPanel.cellWidth + LobbyPanel.gap, true);
            GameOverlay.drawTextBox(g, this.itemWidth, this.itemHeight, this.titleHeight, this.title, 0);
            // Clipping to the inner box and translating by -currentPos scrolls the content. The
            // flag passed to each field becomes false once a scroll range exists.
            g.setClipRect(this.selectedIndex, this.scrollOffset, this.pageIndex, this.pageCount);
            boolean unscrolled = true;
            if (this.scrollRange > 0) {
                unscrolled = false;
                g.translate(0, -this.scrollBar.currentPos);
            }

            int textY = this.scrollOffset + 2;
            if (this.multiField) {
                for (int index = 0; index < this.inputs.length; ++index) {
                    this.inputs[index].paintClipped(g, unscrolled);
                }
            } else {
                for (int index = 0; index < this.labels.length; ++index) {
                    // Message lines are drawn at half the screen width, one font height apart,
                    // starting 2 below the box top.
                    this.font.drawString(g, this.labels[index], game9.com.team.sttt.Screen.screenWidth / 2, textY + index * this.font.getHeight(), 2);
                }

                this.inputField.paint(g);
            }

            // wrappedNote is set only by the multi-field show methods. A single-field form still
            // draws a note left over from an earlier form.
            if (this.wrappedNote != null) {
                for (int index = 0; index < this.wrappedNote.length; ++index) {
                    this.font.drawString(g, this.wrappedNote[index], game9.com.team.sttt.Screen.screenWidth / 2, this.noteY + index * this.font.getHeight(), 2);
                }
            }

            GameCanvas.paintOverlay(g);
        } else {
            GameOverlay.drawOrnateFrame(g, this.itemWidth, this.itemHeight, this.titleHeight, this.itemSpacing, true);
            g.setClipRect(this.itemWidth, this.itemHeight, this.titleHeight, this.itemSpacing);
            g.setColor(-805042);
            // The filled rounded strip, 16 high and inset 15 on each side, holds the title drawn
            // in the title font.
            g.fillRoundRect(this.itemWidth + 15, this.itemHeight + 5, this.titleHeight - 30, 16, 4, 4);
            Font.titleFont.drawString(g, this.title, this.itemWidth + this.titleHeight / 2, this.itemHeight + 8, 2);
            int textY = this.itemHeight + 2 + GameCanvas.fontHeight;
            boolean unscrolled = true;
            if (this.scrollRange > 0) {
                unscrolled = false;
                // When scrolling, the clip shrinks to the content area below the title, the same
                // area handleInput tests for pointer hits in this style.
                g.setClipRect(this.itemWidth, textY - 5, this.titleHeight, this.itemSpacing - (0 + GameCanvas.fontHeight) - GameCanvas.fontHeight - 5);
                g.translate(0, -this.scrollBar.currentPos);
            }

            if (this.multiField) {
                for (int index = 0; index < this.inputs.length; ++index) {
                    // In this style, labels are spaced fieldHeight + 18 apart, while the fields
                    // stay at their fieldHeight + 5 rows.
                    this.font.drawString(g, this.labels[index], game9.com.team.sttt.Screen.screenWidth / 2, textY + index * (TextField.fieldHeight() + 18), 2);
                    this.inputs[index].paintClipped(g, unscrolled);
                }
            } else {
                for (int index = 0; index < this.labels.length; ++index) {
                    this.font.drawString(g, this.labels[index], game9.com.team.sttt.Screen.screenWidth / 2, textY + index * this.font.getHeight(), 2);
                }

                this.inputField.paint(g);
            }

            if (this.wrappedNote != null) {
                for (int index = 0; index < this.wrappedNote.length; ++index) {
                    this.font.drawString(g, this.wrappedNote[index], game9.com.team.sttt.Screen.screenWidth / 2, this.noteY + index * this.font.getHeight(), 2);
                }
            }

            GameCanvas.paintOverlay(g);
        }

        super.paintCommands(g);
    }

    /**
     * Passes the key to the first focused field. In multi-field mode, a key arriving with no field
     * focused is dropped.
     */
    public final void onKey(int keyCode) {
        int index;
        if (this.multiField) {
            for (index = 0; index < this.inputs.length; ++index) {
                if (this.inputs[index].isFocused()) {
                    this.inputs[index].keyPressed(keyCode);
                    return;
                }
            }
        } else {
            this.inputField.keyPressed(keyCode);
        }

    }

    /**
     * Each frame runs focus keys, pointer input, scroll physics, field updates with the new scroll
     * position, and finally the base screen. scrollBar exists only when scrollRange is above 0,
     * hence the guards.
     */
    public final void tick() {
        this.handleUseKey();
        this.handleInput();
        if (this.scrollRange > 0) {
            this.scrollBar.update();
        }

        int index;
        if (this.multiField) {
            for (index = 0; index < this.inputs.length; ++index) {
                this.inputs[index].update();
                if (this.scrollRange > 0) {
                    this.inputs[index].setScrollOffset(this.scrollBar.currentPos);
                }
            }
        } else if (this.inputField != null) {
            this.inputField.update();
            // Key-only mode re-reads the field's focus target each frame so focusPointer follows
            // it.
            if (!GameCanvas.hasPointerEvents && this.focusPointer != this.inputField.focusTarget) {
                this.focusPointer = this.inputField.focusTarget;
            }
        }

        super.tick();
    }

    // keys 8 and 2 move the focus to the next or previous field, wrapping around
    public final void handleUseKey() {
        int index;
        if (this.multiField) {
            if (GameCanvas.keyHeld[8]) {
                for (index = 0; index < this.inputs.length; ++index) {
                    if (this.inputs[index].isFocused()) {
                        this.inputs[index].setFocus(false);
                        if (index < this.inputs.length - 1) {
                            this.inputs[index + 1].setFocus(true);
                            if (!GameCanvas.hasPointerEvents) {
                                this.focusPointer = this.inputs[index + 1].focusTarget;
                            }
                        } else {
                            this.inputs[0].setFocus(true);
                            if (!GameCanvas.hasPointerEvents) {
                                this.focusPointer = this.inputs[0].focusTarget;
                            }
                        }
                        break;
                    }
                }

                GameCanvas.consumeKey(8);
            } else if (GameCanvas.keyHeld[2]) {
                for (index = 0; index < this.inputs.length; ++index) {
                    if (this.inputs[index].isFocused()) {
                        this.inputs[index].setFocus(false);
                        if (index > 0) {
                            this.inputs[index - 1].setFocus(true);
                            this.focusPointer = this.inputs[index - 1].focusTarget;
                        } else {
                            this.inputs[this.inputs.length - 1].setFocus(true);
                            this.focusPointer = this.inputs[this.inputs.length - 1].focusTarget;
                        }
                        break;
                    }
                }

                GameCanvas.consumeKey(2);
            }
        }

        super.handleUseKey();
    }

    /**
     * When active, pointer hits reach the fields only inside the inner box; otherwise only inside
     * the outer frame's area below the title. Single-field mode forwards every pointer event to
     * its field.
     */
    public final void handleInput() {
        if (this.scrollRange > 0) {
            this.scrollBar.handlePointer();
        }

        int index;
        if (this.multiField) {
            if (this.active) {
                if (GameCanvas.isPointerIn(this.selectedIndex, this.scrollOffset, this.pageIndex, this.pageCount, 0)) {
                    for (index = 0; index < this.inputs.length; ++index) {
                        this.inputs[index].handlePointer();
                    }
                }
            } else if (GameCanvas.isPointerIn(this.itemWidth, this.itemHeight + GameCanvas.fontHeight - 5, this.titleHeight, this.itemSpacing - (0 + GameCanvas.fontHeight) - GameCanvas.fontHeight - 5, 0)) {
                for (index = 0; index < this.inputs.length; ++index) {
                    this.inputs[index].handlePointer();
                }
            }
        } else if (this.inputField != null) {
            this.inputField.handlePointer();
        }

        super.handleInput();
    }

    /**
     * Runs from the static block. The constructor later sets padding to 5.
     */
    public static void cinitclone() {
        padding = 0;
        counter = 0;
    }

    /**
     * Drops every shared button and zeroes the counters. An InputDialog must be constructed again
     * before showCommandInput, which uses background.
     */
    public static void clears() {
        tabSprite1 = null;
        tabSprite6 = null;
        padding = 0;
        counter = 0;
        background = null;
        tabSprite2 = null;
        tabSprite3 = null;
        tabSprite4 = null;
        tabSprite5 = null;
        tabSprite7 = null;
    }

    public static TimedButton tabSprite1 = null;

    public static TimedButton tabSprite6 = null;

    /**
     * Sent with the field texts by command 0. Only showCommandInput sets it.
     */
    private short commandId;
    /**
     * The single-field editor, which commands 2 to 5 also read.
     */
    private TextField inputField;
    private String title;
    private TimedButton okButton;

    public static TimedButton tabSprite2 = null;

    public static TimedButton tabSprite3 = null;

    public static TimedButton tabSprite4 = null;

    public static TimedButton tabSprite5 = null;

    public static TimedButton tabSprite7 = null;
    
    /**
     * The shared confirm button with command 0, replaced by each constructor call.
     */
    private static TimedButton background = null;
    
    private String[] wrappedNote;
    
    private ScrollPhysics scrollBar;
    
    private Font font = Font.defaultFont;
    
    /**
     * The multi-field editors, which stay set after a switch to single-field mode.
     */
    private TextField[] inputs;
    
    /**
     * Top of the note lines; -1 until a multi-field show call sets it.
     */
    private int noteY = -1;
    
    /**
     * Content overflow in pixels. scrollBar is built only when this is above 0.
     */
    private int scrollRange;
    
    /**
     * Selects between inputs and inputField in every routing and drawing method.
     */
    private boolean multiField;
    
    /**
     * Picks the frame style in render and the pointer hit area in handleInput.
     */
    private boolean active;
    
    private boolean dirty2;
    
    private static int counter;
    
    /**
     * Added to the single-field height: 0 until an instance is built, then 5.
     */
    private static int padding;

}

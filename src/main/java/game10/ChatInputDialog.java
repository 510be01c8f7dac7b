/*
 * Keeps one chat-entry text field above the bottom menu bar, with the static active flag marking
 * whether it is open. resetTimer lazily creates the shared instance and clears discards it.
 * toggleInput opens or closes the field, and onTouch or submitInput close it, with submitInput
 * first sending any non-empty text through CommandSender. handleInput, updateButtons and draw each
 * forward to the field as well as to UiPainter.
 */
package game10;

public final class ChatInputDialog extends UiPainter {

    public TextField chatInput = new TextField();
    /**
     * Single shared dialog; clears sets it back to null so the next resetTimer builds a new one.
     */
    private static ChatInputDialog instance;
    public static boolean active;
    private byte mode;
    static {
        Static.regClass(77);
        cinitclone();
    }

    protected ChatInputDialog() {
        if (this.mode == 0) {
            this.chatInput.hintText = Strings.chatText;
            this.chatInput.setPrompt(Strings.chatText);
        } else if (this.mode == 1) {
            this.chatInput.hintText = Strings.otherChatText;
            this.chatInput.setPrompt(Strings.otherChatText);
        }
        this.chatInput.editable = false;
        this.chatInput.setVisible(true);
        ChatInputDialog dialog = this;
        // Puts the field 5 units above the menu row: a screen height of 320, a menu item of 30 and
        // a field of 20 give textY 265.
        this.chatInput.textY = game10.com.team.sttt.GameCanvas.screenHeight - MenuItem.defaultHeight - dialog.chatInput.height - 5;
        dialog.chatInput.width = game10.com.team.sttt.GameCanvas.halfWidth;
        this.chatInput.textX = (game10.com.team.sttt.GameCanvas.screenWidth - this.chatInput.width) / 2;
        this.chatInput.setMaxLength(70);
        if (!GameCanvas.menuDisabled) {
            this.leftButton = new MenuItem(Strings.closeText, 0);
            this.centerButton = new MenuItem(Strings.chatText, 1);
            this.rightButton = this.chatInput.createButton();
        }
    }

    public static void cinitclone() {
        active = false;
    }

    public static ChatInputDialog resetTimer() {
        if (instance == null) {
            instance = new ChatInputDialog();
        }
        return instance;
    }

    public final void toggleInput(byte type) {
        // Each call flips the flag, so a second call closes the field without sending; only the
        // opening call sets the prompt and activates the field.
        ChatInputDialog.active = !ChatInputDialog.active;
        mode = 0;
        if (ChatInputDialog.active) {
            if (mode == 0) {
                chatInput.hintText = Strings.chatText;
                chatInput.setPrompt(Strings.chatText);
            } else if (mode == 1) {
                chatInput.hintText = Strings.otherChatText;
                chatInput.setPrompt(Strings.otherChatText);
            }
            chatInput.activate();
        }
    }

    public final void onTouch(int button, int state) {
        // Button 0 drops the typed text and closes, button 1 sends; other values do nothing.
        switch (button) {
            case 0:
                chatInput.setText("");
                active = false;
                if (!GameCanvas.menuDisabled) {
                    chatInput.setVisible(true);
                    break;
                }
                break;
            case 1:
                submitInput();
                break;
        }
    }

    public final void moveCursor(int direction) {
        chatInput.onKey(direction);
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        chatInput.update();
    }

    @Override
    public final void draw(ScaledGraphics g) {
        super.draw(g);
        chatInput.draw(g);
    }

    @Override
    public final void updateButtons() {
        chatInput.updateButtons();
        super.updateButtons();
    }

    public final void submitInput() {
        if (chatInput.getText().length() > 0) {
            if (mode == 0) {
                // Mode 0 text is also stored as the main player's message.
                GameScreen.mainPlayer.message = resetTimer().chatInput.getText();
            }
            CommandSender.getInstance().sendChat(chatInput.getText(), mode, "", -1);
            chatInput.setText("");
        }
        // Closes even when nothing was typed and nothing was sent.
        active = false;
    }

    public static void clears() {
        instance = null;
        active = false;
    }
}

/*
 * Runs a chat input bar: one shared instance from getInstance holds a TextField at the bottom
 * centre of the screen, and the static isOpen flag tracks whether it is open. toggleMode flips the
 * flag and focuses the field. Input, pointer and painting pass through both the base overlay and
 * the field. submit sends non-empty text and closes.
 */
package game9;

public final class Settings extends GameOverlay {

    public TextField textBox = new TextField();
    private static Settings instance;
    public static boolean isOpen = false;
    private byte mode;

    static {
        Static.regClass(77);
        cinitclone();
    }

    public static void cinitclone() {
        isOpen = false;
    }

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /**
     * Flips isOpen and always resets mode to 0, so opening applies the chat label and focuses the
     * field; closing only flips the flag.
     */
    public final void toggleMode(byte value) {
        isOpen = !isOpen;
        mode = 0;
        if (isOpen) {
            if (mode == 0) {
                textBox.title = Strings.chat;
                textBox.setLabel(Strings.chat);
            } else if (mode == 1) {
                textBox.title = Strings.worldChat;
                textBox.setLabel(Strings.worldChat);
            }
            textBox.requestFocus();
        }
    }

    /**
     * Command 0 empties and closes the box, refocusing the field on key-only devices; command 1
     * submits.
     */
    public final void onCommand(int commandId, int value) {
        switch (commandId) {
            case 0:
                textBox.setText("");
                isOpen = false;
                if (!GameCanvas.hasPointerEvents) {
                    textBox.setFocused(true);
                    break;
                }
                break;
            case 1:
                submit();

        }
    }

    protected Settings() {
        if (mode == 0) {
            textBox.title = Strings.chat;
            textBox.setLabel(Strings.chat);
        } else if (mode == 1) {
            textBox.title = Strings.worldChat;
            textBox.setLabel(Strings.worldChat);
        }
        textBox.isPassword = false;
        textBox.setFocused(true);
        Settings chatDialog = this;
        // Sits above a default-height button row with 5 pixels spare, half the screen wide and
        // centred; e.g. screen width 240 gives width 120 at x 60.
        chatDialog.textBox.y = game9.com.team.sttt.Screen.screenHeight - TimedButton.defaultHeight - chatDialog.textBox.height - 5;
        chatDialog.textBox.width = game9.com.team.sttt.Screen.halfWidth;
        chatDialog.textBox.x = (game9.com.team.sttt.Screen.screenWidth - chatDialog.textBox.width) / 2;
        chatDialog.textBox.setMaxLength(70);
        if (!GameCanvas.hasPointerEvents) {
            chatDialog.primaryButton = new TimedButton(Strings.close, 0);
            chatDialog.tertiaryButton = new TimedButton(Strings.chat, 1);
            chatDialog.secondaryButton = chatDialog.textBox.getClearCommand();
        }
    }

    public final void setCursor(int cursor) {
        textBox.setCursor(cursor);
    }

    public final void processInput() {
        super.processInput();
        textBox.update();
    }

    public final void paint(Graphics2 g) {
        super.paint(g);
        textBox.paint(g);
    }

    public final void updatePointer() {
        textBox.updatePointer();
        super.updatePointer();
    }

    /**
     * Empty text sends nothing but still closes. In chat mode the text is also stored as the map's
     * lastChatText before it is sent and cleared.
     */
    public final void submit() {
        if (textBox.getText().length() > 0) {
            if (mode == 0) {
                Settings instance = getInstance();
                GameScreen2.map.lastChatText = instance.textBox.getText();
            }
            CommandSender.getInstance().sendChat(textBox.getText(), mode, "", -1);
            textBox.setText("");
        }
        isOpen = false;
    }

    /**
     * Drops the instance so the next getInstance builds and lays out a new one.
     */
    public static void clears() {
        instance = null;
        isOpen = false;
    }

    
}

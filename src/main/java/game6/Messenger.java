/*
 * Chat input bar kept as one lazily created instance: resetTimer returns it and builds it on first
 * call. toggle flips the static active flag and focuses the text field. Sending goes through
 * submit, which posts the text via ServerCommands. Input, updates and drawing pass through the
 * HudRenderer base and then the TextField. clears drops both the instance and the flag, so the
 * next resetTimer builds a fresh bar.
 */
package game6;

import game.com.team.sttt.GameView;

public final class Messenger extends HudRenderer {
    public TextField inputBox;
    private static Messenger instance;
    /**
     * Static flag shared by all callers; toggle, onTouch and submit change it.
     */
    public static boolean active;
    /**
     * Chat channel: 0 selects the main chat label, and only mode 0 stores the sent text as the
     * player's lastChat.
     */
    private byte inputMode;

    public static void cinitclone() {
        Messenger.active = false;
    }

    public static Messenger resetTimer() {
        if (Messenger.instance == null) {
            return Messenger.instance = new Messenger();
        }
        return Messenger.instance;
    }

    /**
     * inputMode is set to 0 before the branch, so opening always shows the main chat label.
     */
    public final void toggle(final byte b) {
        Messenger.active = !Messenger.active;
        this.inputMode = 0;
        if (Messenger.active) {
            if (this.inputMode == 0) {
                this.inputBox.label = Strings.chat;
                this.inputBox.setHint(Strings.chat);
            } else if (this.inputMode == 1) {
                this.inputBox.label = Strings.chatSecondary;
                this.inputBox.setHint(Strings.chatSecondary);
            }
            this.inputBox.focus();
        }
    }

    /**
     * Actions match the constructor's buttons: 0 (close) empties and deactivates, and re-shows the
     * box when pointer input is off; 1 (chat) submits.
     */
    public final void onTouch(final int n, final int p) {
        switch (n) {
        case 0:
            this.inputBox.setText("");
            Messenger.active = false;
            if (!GameCanvas.pointerEnabled) {
                this.inputBox.setVisible(true);
                return;
            }
            break;
        case 1:
            this.submit();
            break;
        }
    }

    protected Messenger() {
        this.inputBox = new TextField();
        if (this.inputMode == 0) {
            this.inputBox.label = Strings.chat;
            this.inputBox.setHint(Strings.chat);
        } else if (this.inputMode == 1) {
            this.inputBox.label = Strings.chatSecondary;
            this.inputBox.setHint(Strings.chatSecondary);
        }
        this.inputBox.passwordMode = false;
        this.inputBox.setVisible(true);
        // Placed above the bottom button row, half the view wide and centred, and limited to 70
        // characters.
        this.inputBox.y = GameView.viewHeight - MenuButton.defaultHeight - this.inputBox.height - 5;
        this.inputBox.width = GameView.viewHalfWidth;
        this.inputBox.x = (GameView.viewWidth - this.inputBox.width) / 2;
        this.inputBox.setMaxLength(70);
        if (!GameCanvas.pointerEnabled) {
            super.topButton = new MenuButton(Strings.close, 0);
            super.bottomButton = new MenuButton(Strings.chat, 1);
            super.sideButton = this.inputBox.getActionButton();
        }
    }

    public final void keyPressed(final int n) {
        this.inputBox.keyPressed(n);
    }

    public final void handleAction() {
        super.handleAction();
        this.inputBox.update();
    }

    public final void render(final ScaledGraphics scaledGraphics) {
        super.render(scaledGraphics);
        this.inputBox.paint(scaledGraphics);
    }

    public final void updateButtons() {
        this.inputBox.updatePointer();
        super.updateButtons();
    }

    /**
     * Empty text sends nothing, but the bar still deactivates. Text is read before being cleared.
     */
    public final void submit() {
        if (this.inputBox.getText().length() > 0) {
            if (this.inputMode == 0) {
                Char.player.lastChat = resetTimer().inputBox.getText();
            }
            ServerCommands.getInstance().sendChat(this.inputBox.getText(), this.inputMode, "", -1);
            this.inputBox.setText("");
        }
        Messenger.active = false;
    }

    public static void clears() {
        Messenger.instance = null;
        Messenger.active = false;
    }

    static {
        // Registers the class with Static under id 77.
        Static.regClass(77);
        cinitclone();
    }
}

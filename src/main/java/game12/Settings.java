/*
 * Keeps a single chat input bar, created lazily by resetTimer and dropped by clears, and shown or
 * hidden through a static visible flag that toggleInput flips. The bar is centred above the bottom
 * button row, limited to 70 characters, and its hint follows mode 0 or 1. Key, paint and click
 * handling goes to the parent and then to the Device input. handleCommand either cancels, clearing
 * the text, or submits; submit sends non-empty text as chat with the current mode, then hides the
 * bar.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class Settings extends Sidebar {




    public Device input = new Device();
    private static Settings instance;
    public static boolean visible = false;
    private byte mode;

    static {
        Static.regClass(77);
        cinitclone();
    }

    public static void cinitclone() {
        visible = false;
    }

    /**
     * Lazy accessor: the first call builds the bar, and later calls return the same one until
     * clears.
     */
    public static Settings resetTimer() {
        if (instance == null)
            return instance = new Settings();
        return instance;
    }

    public final void  toggleInput(byte slot) {
        // mode is taken from the slot on every toggle, so the hint matches the chosen chat
        // mode.
        visible = !this.visible;
        this.mode = slot;
        if (visible) {
            if (this.mode == 0) {
                this.input.title = Strings.hintText;
                this.input.setHint(Strings.hintText);
            } else if (this.mode == 1) {
                this.input.title = Strings.altHintText;
                this.input.setHint(Strings.altHintText);
            }
            this.input.refresh();
        }
    }

    /**
     * Id 0 cancels: the text is cleared and the bar hidden, and without pointer input the Device
     * is set visible again. Id 1 submits.
     */
    public final void handleCommand(int idx, int mode) {
        switch (idx) {
            case 0:
                this.input.setText("");
                visible = false;
                if (!MainGameScreen.pointerEnabled) {
                    this.input.setVisible(true);
                    return;
                }
                break;
            case 1:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * mode still holds its default 0 here, so the first branch sets the hint.
     */
    protected Settings() {
        if (this.mode == 0) {
            this.input.title = Strings.hintText;
            this.input.setHint(Strings.hintText);
        } else if (this.mode == 1) {
            this.input.title = Strings.altHintText;
            this.input.setHint(Strings.altHintText);
        }
        this.input.showCursor = false;
        this.input.setVisible(true);
        Settings settings = this;
        // The bar's bottom edge sits one MenuItem.defaultHeight plus 5 px above the screen bottom.
        settings.input.y = (GameCanvas.screenHeight) - MenuItem.defaultHeight - settings.input.height - 5;
        this.input.width = GameCanvas.centerX;
        this.input.x = (GameCanvas.screenWidth - this.input.width) / 2;
        this.input.setMaxLength(70);
        // Without pointer input, soft buttons are made: close (0), a button labelled with the hint
        // (1, which handleCommand treats as submit), and one built by the Device.
        if (!MainGameScreen.pointerEnabled) {
            this.closeButton = new MenuItem(Strings.closeText, 0);
            this.redBtn = new MenuItem(Strings.hintText, 1);
            this.greenBtn = this.input.createButton();
        }
    }

    public final void setCursor(int v1) {
        this.input.moveCursor(v1);
    }

    public final void handleKeys() {
        super.handleKeys();
        this.input.tick();
    }

    public final void paint(ScaledGraphics g) {
        super.paint(g);
        this.input.render(g);
    }

    public final void updateItems() {
        this.input.handleClicks();
        super.updateItems();
    }

    public final void submit() {
        // Empty text sends nothing but still hides the bar. In mode 0 the text is also stored on
        // the main player as inputText.
        if (this.input.getText().length() > 0) {

            if (this.mode == 0) {
                GameScreen.mainPlayer.inputText = resetTimer().input.getText();
            }
            ServerCommands.getInstance().sendChat(this.input.getText(), this.mode, "", -1);
            this.input.setText("");
        }
        visible = false;
    }

    public static void clears() {
        instance = null;
        visible = false;
    }

}

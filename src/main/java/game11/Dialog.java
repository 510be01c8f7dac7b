/*
 * Chat input overlay kept as one shared instance. resetTimer builds it on first use. toggle flips
 * the static visible flag and, when showing, sets the field's label and focus. send passes
 * non-empty text to ServerCommands.sendChat and hides the overlay. Button commands arrive through
 * onPointerMove: 0 closes and 1 sends. clears drops the instance so the next resetTimer builds a
 * fresh one.
 */
package game11;

import com.team.sttt4.GameCanvas;

public final class Dialog extends HudPanels
{
    public TextField inputField;
    private static Dialog instance;
    public static boolean visible;
    /**
     * Chooses the label (0 chat, 1 world chat) and is passed to sendChat; mode 0 also copies the
     * sent text to Game2.Pointer.inputText.
     */
    private byte mode;

    public static void cinitclone()
    {
        visible = false;
    }

    public static Dialog resetTimer()
    {
        return instance == null ? (instance = new Dialog()) : instance;
    }

    /**
     * mode is reset to 0 before the branch, so showing always applies the chat label. Hiding
     * leaves the typed text in place.
     */
    public final void toggle(byte type)
    {
        visible = !visible;
        this.mode = 0;

        if (visible)
        {
            if (this.mode == 0)
            {
                this.inputField.label = Strings.chat;
                this.inputField.setPlaceholder(Strings.chat);
            }
            else if (this.mode == 1)
            {
                this.inputField.label = Strings.worldChat;
                this.inputField.setPlaceholder(Strings.worldChat);
            }

            this.inputField.requestFocus();
        }
    }

    /**
     * Command 0 clears the text and hides. Without pointer events the field is set active again so
     * key input keeps reaching it. Other ids do nothing.
     */
    public final void onPointerMove(int commandId, int itemIndex)
    {
        switch (commandId)
        {
            case -1:
            default:
                break;
        	case 0:
            	this.inputField.setText("");
            	visible = false;
            	
                if (!GameScreen2.hasPointerEvents)
                {
                    this.inputField.setActive(true);
                    break;
                }
                
                break;
        	case 1:
                this.send();
        	}
    }

    protected Dialog()
    {
        this.inputField = new TextField();

        if (this.mode == 0)
        {
            this.inputField.label = Strings.chat;
            this.inputField.setPlaceholder(Strings.chat);
        }
        else if (this.mode == 1)
        {
            this.inputField.label = Strings.worldChat;
            this.inputField.setPlaceholder(Strings.worldChat);
        }

        this.inputField.cursorVisible = false;
        this.inputField.setActive(true);
        Dialog dialog = this;
        // Places the field 5 px above the bottom menu row, for example screenHeight 320,
        // defaultHeight 30 and field height 20 give posY 265.
        this.inputField.posY = GameCanvas.screenHeight - MenuItem.defaultHeight - dialog.inputField.height - 5;
        dialog.inputField.width = GameCanvas.centerX;
        // Centres the field horizontally: screenWidth 240 and width 120 give posX 60.
        this.inputField.posX = (GameCanvas.screenWidth - this.inputField.width) / 2;
        this.inputField.setMaxLength(70);

        // Softkeys exist only on key-driven devices: close (0), send (1) and the field's own
        // button.
        if (!GameScreen2.hasPointerEvents)
        {
            topButton = new MenuItem(Strings.close, 0);
            actionButton = new MenuItem(Strings.chat, 1);
            bottomButton = this.inputField.createButton();
        }
    }

    public final void moveCursor(int key)
    {
        this.inputField.handleKey(key);
    }

    public final void handleKeys()
    {
        super.handleKeys();
        this.inputField.update();
    }

    public final void paint(ScaledGraphics g)
    {
        super.paint(g);
        this.inputField.paint(g);
    }

    public final void updateButtons()
    {
        this.inputField.updateButtons();
        super.updateButtons();
    }

    public final void send()
    {
        // Empty text sends nothing, but the overlay still hides.
        if (this.inputField.getText().length() > 0)
        {
            if (this.mode == 0)
            {
                Game2.Pointer.inputText = resetTimer().inputField.getText();
            }

            ServerCommands.getInstance().sendChat(this.inputField.getText(), this.mode, "", -1);
            this.inputField.setText("");
        }

        visible = false;
    }

    public static void clears()
    {
        instance = null;
        visible = false;
    }

    static
    {
        // Registers id 77 before the static state is reset.
        Static.regClass(77);
        cinitclone();
    }
}

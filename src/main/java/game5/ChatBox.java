package game5;

import com.team.sttt.game.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * One-line text entry field drawn on the game canvas. Keys type into it while it is focused: the
 * digit keys cycle through their letters, a keyboard's own characters go in as typed, and
 * backspace, the clear key or the field's delete button remove the last character. Where the
 * phone has a pointer and no keyboard, a tap opens the phone's own text box instead, and
 * TextBoxListener hands its text back.
 */
public final class ChatBox extends Overlay {

    /** The phone has a keyboard with letters (setMode with a mode other than 0). */
    public static boolean open;
    /** The phone's own text box is showing. */
    public static boolean inputActive;

    /** Letters of the digit keys 0 to 9, the digit itself last. */
    private static final String[] keyLetters = { " 0", ".,?!@-_1", "abc2", "def3", "ghi4", "jkl5",
            "mno6", "pqrs7", "tuv8", "wxyz9" };

    public int x;
    public int y;
    public int width;
    public int height;
    /** Space between the box edge and the text. */
    public int inset = 3;
    /** Title of the phone's text box. */
    public String title;
    /** Hint drawn while the field is empty. */
    private String prompt;
    /** Input type: 0 any text, 1 digits only, 2 password (drawn as stars). */
    public int inputType;
    /** The field is focused: keys type into it and the caret shows. */
    public boolean active;
    /** This field's text is being edited in the phone's text box. */
    public boolean sending;
    /** Soft-key command that deletes the last character. */
    public MenuItem message;
    /**
     * Never null: setText maps null to "".
     */
    private String text = "";
    private int maxLength = 100;
    private int scrollOffset;
    private int ticks;
    /**
     * -1 means no letter cycle is running, so the next digit key starts a new letter.
     */
    private int lastKey = -1;
    private long lastKeyTime;
    private int letterIndex;

    static {
        Static.regClass(51);
        cinitclone();
    }

    public static void cinitclone() {
        open = false;
        inputActive = false;
    }

    public ChatBox() {
        this.height = fieldHeight();
        this.message = new MenuItem(Images.delete, 0, this);
        // the right soft key deletes while the field takes the keys (handleInput)
        this.rightWidget = this.message;
    }

    public ChatBox(String title, int x, int y, int width) {
        this();
        this.title = title;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public ChatBox(String title, int x, int y, int width, int maxLength) {
        this(title, x, y, width);
        this.maxLength = maxLength;
    }

    /**
     * A field that only carries a label and an input type, for InputDialog to build its own
     * fields from.
     */
    public ChatBox(String title, int type) {
        this();
        this.title = title;
        this.inputType = type;
    }

    /** Mode 0 is a phone keypad; any other mode is a keyboard with letters. */
    public static void setMode(int mode) {
        open = mode != 0;
    }

    public static int fieldHeight() {
        // For example, a 12 px font gives an 18 px field.
        return Font.baseFont0.getHeight() + 6;
    }

    /** The text typed in the phone's box while the chat input was open goes to that input and is sent. */
    public static void attachTarget(ChatBox field, ModalState target) {
        target.textField.setText(field.getText());
        target.submit();
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
        this.lastKey = -1;
    }

    public final void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public final void setType(int type) {
        this.inputType = type;
    }

    public final boolean isFocused() {
        return this.active;
    }

    public final void setFocused(boolean focused) {
        this.active = focused;
        this.lastKey = -1;
    }

    /** The field is drawn this far up inside a scrolled panel. */
    public final void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    /**
     * Focuses the field; without a keyboard to type with, the phone's own text box opens on it.
     */
    public final void open() {
        setFocused(true);
        // A text box already showing is never opened a second time, since inputActive is shared by
        // all fields.
        if (GameCanvas.isInputReady() || inputActive) {
            return;
        }
        // Type 1 becomes NUMERIC, type 2 becomes PASSWORD, and anything else becomes ANY.
        int constraints = this.inputType == 1 ? TextField.NUMERIC : this.inputType == 2 ? TextField.PASSWORD : TextField.ANY;
        // A TextBox needs a positive maximum size, so a limit of zero or less falls back to 100.
        TextBox box = new TextBox(this.title, "", this.maxLength > 0 ? this.maxLength : 100, constraints);
        try {
            // setString also refuses text longer than the box's size, and the box then opens
            // empty.
            box.setString(this.text);
        } catch (IllegalArgumentException e) {
            // text that the constraints refuse is left out of the box
        }
        box.addCommand(new Command("OK", Command.OK, 0));
        box.addCommand(new Command("Cancel", Command.CANCEL, 1));
        box.setCommandListener(new TextBoxListener(this, box));
        inputActive = true;
        this.sending = true;
        Display.getDisplay(GameMidlet.instance).setCurrent(box);
    }

    /** Key codes from the canvas: typing, backspace (8) and the clear key (-8). */
    public final void handleKey(int key) {
        if (key == 8 || key == -8) {
            deleteLast();
            return;
        }
        long now = System.currentTimeMillis();
        // Keys 48..57 are '0'..'9'. A digits-only field skips the letter cycle and types the digit
        // in the branch below.
        if (key >= 48 && key <= 57 && !open && this.inputType != 1) {
            String letters = keyLetters[key - 48];
            // Within 1000 ms, pressing 2 four times gives a, b, c and then 2, and a fifth press
            // wraps back to a.
            if (key == this.lastKey && now - this.lastKeyTime < 1000 && this.text.length() > 0) {
                // the same key again soon after replaces the letter it typed with the next one
                this.letterIndex = (this.letterIndex + 1) % letters.length();
                this.text = this.text.substring(0, this.text.length() - 1);
            } else if (this.text.length() < this.maxLength) {
                this.letterIndex = 0;
            } else {
                // At the length limit a new letter is ignored, and lastKey is left as it was.
                return;
            }
            this.text += letters.charAt(this.letterIndex);
            this.lastKey = key;
            this.lastKeyTime = now;
            return;
        }
        // Only printable ASCII 32..126 is typed. A digits-only field accepts 48..57 alone.
        if (key >= 32 && key < 127 && this.text.length() < this.maxLength
                && (this.inputType != 1 || (key >= 48 && key <= 57))) {
            this.text += (char) key;
        }
        // Any key other than a cycling digit ends the letter cycle.
        this.lastKey = -1;
    }

    private void deleteLast() {
        if (this.text.length() > 0) {
            this.text = this.text.substring(0, this.text.length() - 1);
        }
        this.lastKey = -1;
    }

    /** The delete button. */
    public final void onClick(int sx, int sy) {
        deleteLast();
    }

    /** Counts frames for the blinking caret. */
    public final void update() {
        this.ticks++;
    }

    /** A tap on the field focuses it, and opens the phone's text box where there is no keyboard. */
    public final void updateWidgets() {
        if (GameCanvas.hasPointer && !inputActive
                && GameCanvas.isTapInRegion(this.x, this.y - this.scrollOffset, this.width, this.height, 0)) {
            open();
            GameCanvas.clearPointer(0);
        }
    }

    public final void paint(ScaledGraphics g) {
        paint(g, true);
    }

    /**
     * Draws the box, its text (or its hint while empty) and, while focused, the caret. With clip
     * true the text is clipped to the box and the clip is put back afterwards; a caller that has
     * set its own clip passes false.
     */
    public final void paint(ScaledGraphics g, boolean clip) {
        g.setColor(this.active ? -1 : -2236963);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(this.active ? -16744448 : -11184811);
        g.fillRect(this.x, this.y, this.width, 1);
        g.fillRect(this.x, this.y + this.height - 1, this.width, 1);
        g.fillRect(this.x, this.y, 1, this.height);
        g.fillRect(this.x + this.width - 1, this.y, 1, this.height);
        // The current clip is saved before it is narrowed, so it can be put back afterwards.
        int cx = g.graphics.getClipX();
        int cy = g.graphics.getClipY();
        int cw = g.graphics.getClipWidth();
        int ch = g.graphics.getClipHeight();
        if (clip) {
            // The text area sits one pixel inside the border.
            g.setClip(this.x + 1, this.y + 1, this.width - 2, this.height - 2);
        }
        String shown = this.text;
        if (this.inputType == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // The text is centred vertically; an 18 px field with a 12 px font gives textY = y + 3.
        int textY = this.y + (this.height - Font.baseFont7.getHeight()) / 2;
        // The hint shows only while the field is empty and unfocused. A focused empty field shows
        // the caret instead.
        if (shown.length() == 0 && !this.active && this.prompt != null) {
            Font.baseFont8.drawText(g, this.prompt, this.x + this.inset, textY, 0);
        } else {
            // long text is shifted left so that its end stays in view
            int textWidth = Font.baseFont7.stringWidth(shown);
            int textX = this.x + this.inset;
            if (textWidth > this.width - 2 * this.inset - 2) {
                // For example, a 100 px field with inset 3 leaves 92 px, so a 110 px text shifts
                // left by 18.
                textX -= textWidth - (this.width - 2 * this.inset - 2);
            }
            Font.baseFont7.drawText(g, shown, textX, textY, 0);
            // The caret shows for 5 update ticks and hides for the next 5.
            if (this.active && this.ticks / 5 % 2 == 0) {
                g.setColor(-16777216);
                g.fillRect(textX + textWidth + 1, textY, 1, Font.baseFont7.getHeight());
            }
        }
        if (clip) {
            g.graphics.setClip(cx, cy, cw, ch);
        }
    }

    public static void clears() {
        open = false;
        inputActive = false;
    }
}

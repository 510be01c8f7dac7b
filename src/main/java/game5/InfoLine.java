/*
 * Holds one line of a text panel and draws it in one of two ways. With align 3, drawRow puts the
 * label on the left and a value on the right, optionally with an icon just left of the value; with
 * any other align it draws only the label at that alignment. drawIconText draws an icon followed
 * by the label, shifted according to align. Which fields are set depends on the constructor: a
 * plain label and value, an icon line with fontStyle 3, or a value with suffix and icon.
 */
package game5;

public final class InfoLine
{
    public int id;
    private int value;
    private String text;
    private String suffix;
    private byte font;
    private byte fontStyle;
    public Animation icon;
    private int animSpeed;
    private int animOffset;
    public int align;
    public byte mode; // 0 or 1
    
    public InfoLine(final int id, final int value, final String text, final byte font, final int align, final byte reserved) {
        this.mode = 0;
        this.id = id;
        this.value = value;
        this.text = text;
        this.font = font;
        this.align = align;
        this.fontStyle = 0;
    }
    
    public InfoLine(final int id, final String text, final byte font, final int align, final Animation animation, final int count, final int animOffset, final byte reserved) {
        this.mode = 1;
        this.id = id;
        this.text = text;
        this.font = font;
        this.align = align;
        this.icon = animation;
        this.animSpeed = 1;
        this.animOffset = animOffset;
        this.fontStyle = 3;
    }
    
    public InfoLine(final int id, final int value, final String text, final String suffix, final byte font, final int align, final Animation animation, final int count, final int animOffset, final byte reserved) {
        this.mode = 0;
        this.suffix = suffix;
        // id is forced to -1, so drawRow shows the value plus suffix rather than an Item-formatted
        // value.
        this.id = -1;
        this.text = text;
        this.value = value;
        this.font = font;
        this.align = align;
        this.icon = animation;
        this.animSpeed = 1;
        this.animOffset = animOffset;
        this.fontStyle = 0;
    }
    
    public final void drawRow(final ScaledGraphics scaledGraphics, final int x, final int y, final int width) {
        if (this.align == 3) {
            // A value of -1 shows only the suffix. An id of 0 or more replaces both with
            // Item.formatValue, using that id's format.
            String valueText = this.value + this.suffix;
            if (this.value == -1) {
                valueText = this.suffix;
            }
            if (this.id > -1) {
                valueText = Item.formatValue(this.value, Item.nameTable[this.id].valueFormat);
            }
            Overlay.getFont(this.font, this.fontStyle).drawString(scaledGraphics, this.text, x, y, 0);
            Overlay.getFont(this.font, this.fontStyle).drawString(scaledGraphics, valueText, x + width - 4, y, 1);
            if (this.icon != null) {
                // The icon's left edge is placed the value's width plus its own frame width to the
                // left of x + width - 3.
                final int iconX = x + width - 3 - Overlay.getFont(this.font, 0).stringWidth(valueText) - this.icon.frameWidth;
                // animSpeed is always 1, so the modulo yields 0 and the frame drawn is always
                // animOffset.
                this.icon.drawFrameFromStart(this.animOffset + GameCanvas.frameCounter / 3 % this.animSpeed, iconX, y + Overlay.getFont(this.font, this.fontStyle).getHeight() / 2, 0, 6, scaledGraphics);
            }
        }
        else {
            Overlay.getFont(this.font, this.fontStyle).drawString(scaledGraphics, this.text, x, y, this.align);
        }
    }
    
    /**
     * Draws nothing when there is no icon.
     */
    public final void drawIconText(final ScaledGraphics scaledGraphics, int x, int y) {
        if (this.icon != null) {
            if (this.align == 1) {
                x = x - Overlay.getFont(this.font, this.fontStyle).stringWidth(this.text) - this.icon.frameWidth;
            }
            else if (this.align == 2) {
                // Example: a text width of 30, a frame width of 10 and x = 100 give x = 100 - 15 -
                // 5 = 80. The icon starts at 80 and the text at 90, so the block spans 80 to 120,
                // centred on 100.
                x = x - Overlay.getFont(this.font, this.fontStyle).stringWidth(this.text) / 2 - this.icon.frameWidth / 2;
            }
            final int iconY = y + Overlay.getFont(this.font, this.fontStyle).getHeight() / 2;
            final int frame = this.animOffset + GameCanvas.frameCounter / 3 % this.animSpeed;
            this.icon.drawFrameFromStart(frame, x, iconY, 0, 6, scaledGraphics);
            Overlay.getFont(this.font, this.fontStyle).drawString(scaledGraphics, this.text, x + this.icon.frameWidth, y, 0);
        }
    }
}

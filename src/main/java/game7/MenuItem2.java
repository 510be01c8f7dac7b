/*
 * One row of a menu or stat panel: a text label, optionally paired with a right-aligned value and
 * an animated icon drawn next to it. The constructors set kind, alignment and font style, and the
 * draw methods read those at render time. With align 3, draw lays the row out as label on the left
 * and value on the right; any other align draws the label alone.
 */
package game7;

public final class MenuItem2 {

    private String text;
    private String suffix;
    private byte font;
    public byte kind;
    private byte fontStyle;
    public int index;
    private int value;
    public int align;
    private int animFrames;
    private int baseX;
    public SpriteSheet icon;

    /**
     * Icon row: kind 1, font style 3, one animation frame starting at baseX.
     */
    public MenuItem2(int index, String text, byte font, int align, SpriteSheet icon,
                     int x, int baseX, byte alpha) {
        kind = 1;
        this.index = index;
        this.text = text;
        this.font = font;
        this.align = align;
        this.icon = icon;
        animFrames = 1;
        this.baseX = baseX;
        fontStyle = 3;
    }

    /**
     * Plain value row: no icon, and animFrames stays 0.
     */
    public MenuItem2(int index, int value, String text, byte font, int align, byte alpha) {
        kind = 0;
        this.index = index;
        this.value = value;
        this.text = text;
        this.font = font;
        this.align = align;
        fontStyle = 0;
    }

    /**
     * Value row with suffix text and icon; index is forced to -1 and animFrames to 1.
     */
    public MenuItem2(int index, int value, String text, String maxText, byte font,
                   int align, SpriteSheet icon, int animFrames, int baseX, byte alpha) {
        kind = 0;
        this.suffix = maxText;
        this.index = -1;
        this.text = text;
        this.value = value;
        this.font = font;
        this.align = align;
        this.icon = icon;
        this.animFrames = 1;
        this.baseX = baseX;
        fontStyle = 0;
    }

    public final void draw(ScaledGraphics g, int x, int y, int width) {
        if (align == 3) {
            // The value text is the number followed by the suffix. A value of -1 shows the suffix
            // alone, and an index of 0 or more formats the value with that attribute's label
            // instead.
            String valueText = new StringBuffer(String.valueOf(value)).append(suffix).toString();
            if (value == -1) {
                valueText = suffix;
            }
            if (index > -1) {
                valueText = Item.formatValue(value,
                        Item.attrTypes[index].label);
            }
            Hud.fontFor(font,fontStyle).drawText(g, text, x, y, 0);
            Hud.fontFor(font,fontStyle).drawText(g, valueText, x + width - 4, y, 1);
            if (icon != null) {
                int w = Hud.fontFor(font,0).measureText(valueText);
                // The icon sits just left of the value text, e.g. x 10, width 100, text width 30
                // and frame width 12 give 65.
                int iconX = x + width - 3 - w - icon.frameWidth;
                // % binds as tightly as /, so this is baseX + (frameCounter / 3) % animFrames;
                // with one frame it stays baseX.
                int iconFrame = baseX + MainCanvas.frameCounter / 3
                        % animFrames;
                int iconY = Hud.fontFor(font,fontStyle).getHeight() / 2;
                icon.drawFrameAt(iconFrame, iconX, y + iconY, 0, 6,
                        g);
            }
        } else {
            Hud.fontFor(font,fontStyle).drawText(g, text, x, y, align);
        }
    }

    /**
     * Draws nothing unless an icon is set. Align 1 ends the icon-and-text pair at x, and align 2
     * centres it on x, e.g. x 100, text width 40 and frame width 10 give 100 - 20 - 5 = 75.
     */
    public final void drawWithIcon(ScaledGraphics g, int x, int y) {
        if (icon != null) {
            int drawX = x;
            int drawY = y;
            if (align == 1) {
                drawX = x- Hud.fontFor(font,fontStyle).measureText(text)
                        - icon.frameWidth;
            } else if (align == 2) {
                drawX = x - Hud.fontFor(font,fontStyle).measureText(text) / 2
                        - icon.frameWidth / 2;
            }
            int iconX = Hud.fontFor(font,fontStyle).getHeight() / 2;
            int iconFrame = baseX + MainCanvas.frameCounter / 3
                    % animFrames;
            icon.drawFrameAt(iconFrame, drawX, drawY + iconX, 0, 6, g);
            Hud.fontFor(font,fontStyle).drawText(g, text, drawX + icon.frameWidth, drawY,
                    0);
        }
    }

}

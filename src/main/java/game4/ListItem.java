/*
 * Draws one list line, either as a label with a right-aligned value (align 3) or as text at a
 * chosen alignment, optionally with a sprite frame beside it. The first constructor sets mode 1
 * and the other two set mode 0. The icon frame is chosen from offset plus a term driven by the
 * frame counter.
 */
package game4;

public final class ListItem {

    private String text;
    private String suffix;
    private byte fontId;
    public byte mode;
    private byte fontStyle;
    public int index;
    private int value;
    public int align;
    public Sprite icon;
    private int frameDivisor;
    private int offset;

    public ListItem(int index, String text, byte fontId, int align, Sprite icon, int frames, int offset, byte style) {
        mode = 1;
        this.index = index;
        this.text = text;
        this.fontId = fontId;
        this.align = align;
        this.icon = icon;
        frameDivisor = 1;
        this.offset = offset;
        fontStyle = 3;
    }

    public ListItem(int index, int value, String text, byte fontId, int align, byte style) {
        mode = 0;
        this.index = index;
        this.value = value;
        this.text = text;
        this.fontId = fontId;
        this.align = align;
        fontStyle = 0;
    }

    public ListItem(int id, int value, String text, String suffix, byte fontId, int align, Sprite icon, int frames, int offset, byte style) {
        mode = 0;
        this.suffix = suffix;
        index = -1;
        this.text = text;
        this.value = value;
        this.fontId = fontId;
        this.align = align;
        this.icon = icon;
        frameDivisor = 1;
        this.offset = offset;
        fontStyle = 0;
    }

    public final void drawRow(ScaledGraphics g, int x, int y, int w) {
        if (align == 3) {
            String valText = "";

            // With align 3 the value text is value plus suffix, e.g. 50 and "%" give "50%". A
            // value of -1 shows the suffix alone, and an index above -1 replaces both with
            // Item.formatValue using that type's format.
            valText = new StringBuffer(String.valueOf(value)).append(suffix).toString();

            if (value == -1) {
                valText = suffix;
            }

            if (index > -1) {
                valText = Item.formatValue(value, Item.typeTable[index].valueFormat);
            }

            HudRenderer.getFont(fontId, fontStyle).drawText(g, text, x, y, 0);
            HudRenderer.getFont(fontId, fontStyle).drawText(g, valText, x + w - 4, y, 1);

            // The icon is placed just left of the value text; with frameDivisor 1 the modulo term
            // is 0, so the frame drawn is offset.
            if (icon != null) {
                int iconX = x + (w - 3) - HudRenderer.getFont(fontId, 0).stringWidth(valText) - icon.width;
                int frameIdx = offset + GameCanvas.frameCounter / 3 % frameDivisor;

                int iconY = HudRenderer.getFont(fontId, fontStyle).getHeight() / 2;

                icon.drawFrameFromStart(frameIdx, iconX, y + iconY, 0, 6, g);
            }
        } else {
            HudRenderer.getFont(fontId, fontStyle).drawText(g, text, x, y, align);
        }
    }

    /**
     * Draws nothing when there is no icon. align 1 makes the icon plus text end at x, align 2
     * centres them on x, and any other value starts the icon at x. The text follows the icon, and
     * the icon is drawn half a font height below y.
     */
    public final void drawIcon(ScaledGraphics g, int x, int y) {
        if (icon != null) {
            int iconX = x;
            int iconY = y;

            if (align == 1) {
                iconX = x - HudRenderer.getFont(fontId, fontStyle).stringWidth(text) - icon.width;
            } else if (align == 2) {
                iconX = x - HudRenderer.getFont(fontId, fontStyle).stringWidth(text) / 2 - icon.width / 2;
            }

            int textY = HudRenderer.getFont(fontId, fontStyle).getHeight() / 2;

            int frameIdx = offset + (GameCanvas.frameCounter / 3 % frameDivisor);

            icon.drawFrameFromStart(frameIdx, iconX, iconY + textY, 0, 6, g);
            HudRenderer.getFont(fontId, fontStyle).drawText(g, text, iconX + icon.width, iconY, 0);
        }
    }
}

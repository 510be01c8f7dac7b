/*
 * Each Font pairs one phone font with one colour and draws single-line text through
 * ScaledGraphics. Sizes and positions are in logical pixels: measurements divide the phone font's
 * pixel sizes by ScaledGraphics.scale, and drawing multiplies the coordinates by it. The static
 * initializer calls load, which fills every named field; clears sets them all to null again, so
 * load has to run before any of them is used. The wrapping and shadow helpers are all built from
 * stringWidth, drawText and split.
 */
package game5;

import javax.microedition.lcdui.Graphics;

/**
 * The game's fonts: text drawn with the phone's own font in one colour. Overlay.getFont picks one
 * of four styles (base, default, bold, special) in one of nine colours; the other fields name the
 * fonts that the screens use. Alignment 0 is left, 1 right and 2 centred, at the top of the text.
 */
public class Font
{
    /**
     * RGB values picked by the constructor's color argument, 0 to 8; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] colors = {
        0xFFFFFF, 0xFFFF00, 0x33FF33, 0x33CCFF, 0xFF66FF, 0xFF9900, 0xFF3333, 0x000000, 0xAAAAAA
    };

    /**
     * The digit at the end of a name is the colour index that load passes, so baseFont7 uses the
     * eighth entry of colors.
     */
    public static Font baseFont0, baseFont1, baseFont2, baseFont3, baseFont4, baseFont5, baseFont6, baseFont7, baseFont8;
    public static Font defaultFont0, defaultFont1, defaultFont2, defaultFont3, defaultFont4, defaultFont5, defaultFont6, defaultFont7, defaultFont8;
    public static Font boldFont0, boldFont1, boldFont2, boldFont3, boldFont4, boldFont5, boldFont6, boldFont7, boldFont8;
    /**
     * The special fonts use colour indexes 0, 1, 3, 4, 5 and 6, in that order from A to F.
     */
    public static Font specialFontA, specialFontB, specialFontC, specialFontD, specialFontE, specialFontF;

    /**
     * These names are only extra references to the fonts above, so fonts that share an instance
     * share its face and colour.
     */
    public static Font defaultFont, main, regular, wrapper, normal, standard, normalFont, mainFont,
        textFont, bodyFont, messageFont, nameFont, scaledText, shadow, mainMenuButton, menuFont, bold,
        titleFont, headerFont, notice, highlight, smallFont, labelFont, infoFont, tagFont, versionFont,
        iconFont, numberFont, badgeFont, badge, eventFont, slotFont, labelWhite, tiny, keyFont, numberRed,
        textColor, colorIndex, shadowFont, borderFont, eventBorderFont, style1Font, style2Font, style3Font,
        style4Font, style5Font;

    private javax.microedition.lcdui.Font face;
    private int color;

    static {
        Static.regClass(80);
        cinitclone();
    }

    public static void cinitclone() {
        load();
    }

    /**
     * Styles 0 and 1 both give a plain small face and style 2 a bold small one, so base and
     * default fonts of the same colour draw alike; style 3 gives bold medium, as in new Font(3, 4)
     * for specialFontD.
     */
    public Font(int style, int color) {
        this.face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
            style >= 2 ? javax.microedition.lcdui.Font.STYLE_BOLD : javax.microedition.lcdui.Font.STYLE_PLAIN,
            style == 3 ? javax.microedition.lcdui.Font.SIZE_MEDIUM : javax.microedition.lcdui.Font.SIZE_SMALL);
        this.color = colors[color];
    }

    /**
     * Each call makes new instances; references that callers copied earlier keep the old objects.
     */
    public static void load() {
        baseFont0 = new Font(0, 0); baseFont1 = new Font(0, 1); baseFont2 = new Font(0, 2);
        baseFont3 = new Font(0, 3); baseFont4 = new Font(0, 4); baseFont5 = new Font(0, 5);
        baseFont6 = new Font(0, 6); baseFont7 = new Font(0, 7); baseFont8 = new Font(0, 8);
        defaultFont0 = new Font(1, 0); defaultFont1 = new Font(1, 1); defaultFont2 = new Font(1, 2);
        defaultFont3 = new Font(1, 3); defaultFont4 = new Font(1, 4); defaultFont5 = new Font(1, 5);
        defaultFont6 = new Font(1, 6); defaultFont7 = new Font(1, 7); defaultFont8 = new Font(1, 8);
        boldFont0 = new Font(2, 0); boldFont1 = new Font(2, 1); boldFont2 = new Font(2, 2);
        boldFont3 = new Font(2, 3); boldFont4 = new Font(2, 4); boldFont5 = new Font(2, 5);
        boldFont6 = new Font(2, 6); boldFont7 = new Font(2, 7); boldFont8 = new Font(2, 8);
        specialFontA = new Font(3, 0); specialFontB = new Font(3, 1); specialFontC = new Font(3, 3);
        specialFontD = new Font(3, 4); specialFontE = new Font(3, 5); specialFontF = new Font(3, 6);
        defaultFont = main = regular = wrapper = normal = standard = normalFont = mainFont = textFont =
            bodyFont = messageFont = nameFont = scaledText = shadow = defaultFont0;
        mainMenuButton = menuFont = bold = style2Font = boldFont0;
        titleFont = headerFont = notice = style1Font = boldFont1;
        highlight = defaultFont1;
        smallFont = labelFont = infoFont = tagFont = versionFont = iconFont = numberFont = badgeFont = badge =
            eventFont = slotFont = labelWhite = tiny = baseFont0;
        keyFont = baseFont1;
        numberRed = baseFont6;
        textColor = colorIndex = shadowFont = borderFont = defaultFont7;
        eventBorderFont = baseFont7;
        style3Font = boldFont6;
        style4Font = boldFont2;
        style5Font = boldFont5;
    }

    /**
     * After this, any drawing or measuring through these fields throws NullPointerException until
     * load runs again.
     */
    public static void clears() {
        baseFont0 = baseFont1 = baseFont2 = baseFont3 = baseFont4 = baseFont5 = baseFont6 = baseFont7 = baseFont8 = null;
        defaultFont0 = defaultFont1 = defaultFont2 = defaultFont3 = defaultFont4 = defaultFont5 = defaultFont6 = defaultFont7 = defaultFont8 = null;
        boldFont0 = boldFont1 = boldFont2 = boldFont3 = boldFont4 = boldFont5 = boldFont6 = boldFont7 = boldFont8 = null;
        specialFontA = specialFontB = specialFontC = specialFontD = specialFontE = specialFontF = null;
        defaultFont = main = regular = wrapper = normal = standard = normalFont = mainFont = textFont =
            bodyFont = messageFont = nameFont = scaledText = shadow = mainMenuButton = menuFont = bold =
            titleFont = headerFont = notice = highlight = smallFont = labelFont = infoFont = tagFont =
            versionFont = iconFont = numberFont = badgeFont = badge = eventFont = slotFont = labelWhite = tiny
            = keyFont = numberRed = textColor = colorIndex = shadowFont = borderFont = eventBorderFont =
            style1Font = style2Font = style3Font = style4Font = style5Font = null;
    }

    public int stringWidth(String text) {
        // Integer division drops the remainder: a 25-pixel string at scale 2 measures 12.
        return this.face.stringWidth(text) / ScaledGraphics.scale;
    }

    public int getWidth(String text) {
        return stringWidth(text);
    }

    public int measure(String text) {
        return stringWidth(text);
    }

    public int getHeight() {
        return this.face.getHeight() / ScaledGraphics.scale;
    }

    public int lineHeight() {
        return getHeight();
    }

    public int getLineHeight() {
        return getHeight();
    }

    public void drawText(ScaledGraphics g, String text, int x, int y, int align) {
        Graphics gfx = g.graphics;
        // Any align other than 1 or 2 draws left-aligned, and the text always hangs from its top
        // edge.
        int anchor = align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT;
        // The font and colour are set on the shared Graphics and stay set after the call.
        gfx.setFont(this.face);
        gfx.setColor(this.color);
        gfx.drawString(text, x * ScaledGraphics.scale, y * ScaledGraphics.scale, anchor | Graphics.TOP);
    }

    public void drawString(ScaledGraphics g, String text, int x, int y, int align) {
        drawText(g, text, x, y, align);
    }

    /** Draws the text over a copy in the shadow font, one pixel down and to the right. */
    public void drawText(ScaledGraphics g, String text, int x, int y, int align, Font shadow) {
        // The shadow goes first so that the main text is drawn over it.
        shadow.drawText(g, text, x + 1, y + 1, align);
        drawText(g, text, x, y, align);
    }

    public void drawTextShadowed(ScaledGraphics g, String text, int x, int y, int align, Font shadow) {
        drawText(g, text, x, y, align, shadow);
    }

    public void drawStringWithShadow(ScaledGraphics g, String text, int x, int y, int align, Font shadow) {
        drawText(g, text, x, y, align, shadow);
    }

    public void drawShadowed(ScaledGraphics g, String text, int x, int y, int align, Font shadow) {
        drawText(g, text, x, y, align, shadow);
    }

    public void drawStringBorder(ScaledGraphics g, String text, int x, int y, int align, Font shadow) {
        drawText(g, text, x, y, align, shadow);
    }

    public void drawTextBordered(ScaledGraphics g, String text, int x, int y, int align, Font shadow) {
        drawText(g, text, x, y, align, shadow);
    }

    /** Draws the prefix in this font and the text after it in textFont, as one line aligned at x. */
    public void drawWithPrefix(ScaledGraphics g, String prefix, String text, Font textFont, int x, int y, int align, Font shadow) {
        int w = stringWidth(prefix) + textFont.stringWidth(text);
        // For example, align 2 with x 100 and a combined width of 40 puts the prefix at 80.
        int left = align == 1 ? x - w : align == 2 ? x - w / 2 : x;
        drawText(g, prefix, left, y, 0, shadow);
        textFont.drawText(g, text, left + stringWidth(prefix), y, 0, shadow);
    }

    /**
     * Draws three pieces as one line aligned at x, each in its font: the first, then the third, then
     * the second, as the HUD's "Lv.2" "+37" ".42%" reads (its level, exp fraction and exp percent).
     */
    public void drawPair(ScaledGraphics g, String first, Font secondFont, String second, Font thirdFont, String third, int x, int y, int align) {
        int w = stringWidth(first) + secondFont.stringWidth(second) + thirdFont.stringWidth(third);
        int left = align == 1 ? x - w : align == 2 ? x - w / 2 : x;
        // The width is the sum of all three pieces, so with align 1 the right end of the last
        // piece lands on x.
        drawText(g, first, left, y, 0);
        left += stringWidth(first);
        // The third piece comes straight after the first, and the second piece follows the third's
        // width.
        thirdFont.drawText(g, third, left, y, 0);
        secondFont.drawText(g, second, left + thirdFont.stringWidth(third), y, 0);
    }

    /** Breaks the text into lines no wider than width, at spaces where it can and at '\n'. */
    public String[] wrapText(String text, int width) {
        java.util.Vector lines = new java.util.Vector();
        String[] paragraphs = split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String line = "";
            String rest = paragraphs[p];
            // Takes one word at a time, its trailing space included, and adds it to the line while
            // the trimmed line still fits.
            while (rest.length() > 0) {
                int space = rest.indexOf(' ');
                String word = space < 0 ? rest : rest.substring(0, space + 1);
                rest = space < 0 ? "" : rest.substring(space + 1);
                // Measuring the trimmed text means a trailing space never pushes a line past
                // width.
                if (stringWidth((line + word).trim()) <= width) {
                    line = line + word;
                } else if (line.length() > 0) {
                    lines.addElement(line.trim());
                    line = "";
                    rest = word + rest;
                } else {
                    // A word wider than a line is cut where it stops fitting.
                    int fit = 1;
                    while (fit < word.length() && stringWidth(word.substring(0, fit + 1)) <= width) {
                        fit++;
                    }
                    lines.addElement(word.substring(0, fit));
                    // The part that did not fit, trailing space included, goes back to the front
                    // of rest for the next line.
                    rest = word.substring(fit) + rest;
                }
            }
            // Each paragraph ends with a line even when it is empty, so "a\n\nb" gives three
            // lines, the middle one empty.
            lines.addElement(line.trim());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public String[] wrap(String text, int width) {
        return wrapText(text, width);
    }

    public String[] splitLines(String text, int width) {
        return wrapText(text, width);
    }

    public String[] splitToLines(String text, int width) {
        return wrapText(text, width);
    }

    /** The pieces of text between the separators. */
    public static String[] split(String text, String separator) {
        // Every separator ends a piece, so separators side by side or at the end give empty
        // pieces: split("a,,b,", ",") gives "a", "", "b" and "".
        java.util.Vector parts = new java.util.Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        // The text after the last separator is always added, so text without the separator comes
        // back as a single piece.
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** The text with every found replaced by replacement. */
    public static String replace(String text, String found, String replacement) {
        StringBuffer sb = new StringBuffer();
        // Joining the pieces of split with the replacement in between swaps each match, so
        // replace("a-b-c", "-", "+") gives "a+b+c".
        String[] parts = split(text, found);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(replacement);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}

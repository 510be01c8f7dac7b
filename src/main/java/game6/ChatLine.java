/*
 * Builds and draws the rows of a chat view. Each message becomes a block of rows in a VectorList,
 * in this order: a header row, one row per wrapped line of text, a timestamp row and a short
 * spacer. The header shows the sender's name, or is blank for the player's own messages, and its
 * span counts every row in the block. drawAll stacks the rows top to bottom, stores each row's y
 * in yOffset, and draws only the rows near the visible band. sumSpanHeight, findTypedIndex and
 * getAt use the header spans to measure blocks and step between them, and the static constants set
 * by cinitclone must be in place before any message is built.
 */
package game6;

/**
 * One row of a chat list; the constructor is private, so rows are only made through the static
 * builders below, which always emit them in block order.
 */
public final class ChatLine
{
    /**
     * Row category codes compared against type in drawAll and getOptions; they hold the distinct
     * values 0 to 5 only after cinitclone, because clears sets them all to 0.
     */
    private static byte typeNormal;
    public static byte typeFriend;
    public static byte typePrivate;
    private static byte typeClan;
    private static byte typeTrade;
    public static byte typeAction;
    private byte type;
    private String text;
    /**
     * Number of rows in the whole block when this is a header row (3 plus the wrapped line count);
     * body and spacer rows hold 0 and timestamp rows 0 or -1, so only headers have a span above 0,
     * which findTypedIndex and sumSpanHeight rely on.
     */
    private int span;
    /**
     * Top y of this row, written by drawAll for every row, drawn or not, and read back there to
     * place the next row.
     */
    public int yOffset;
    /**
     * Row height in pixels: the given height if positive, else the font height, plus 2 when a box
     * color is set.
     */
    private int height;
    /**
     * Alignment code passed to Font.drawString; drawAll also moves the anchor to x + width for 1
     * and to x + width / 2 for 2.
     */
    private int align;
    /**
     * Fill color of the rounded box drawn behind the text, or -1 for no box; body rows carry the
     * message color here.
     */
    private int icon;
    public short groupId;
    /**
     * -1 for rows without a time; otherwise drawAll rebuilds the text from it on every draw.
     */
    private long timestamp;
    private Font font;
    /**
     * True when the row's user is the local player; in drawAll's default style it shifts the box
     * to the right.
     */
    private boolean rightAligned;
    /**
     * Horizontal room beside the text: text wraps at width minus this minus 10, and drawAll
     * indents boxes and text by this value or by a quarter of it.
     */
    private static int wrapPadding;
    /**
     * Optional entry whose skin drawAll paints beside typePrivate rows; the builders set it only
     * on header rows.
     */
    public ColorEntry panel;
    /**
     * Optional Skin3 items drawn stacked beside typeAction rows; set only on header rows, by
     * appendMessageMenu.
     */
    private VectorList menuItems;
    /**
     * Row cap for the lists that buildMessage, addMessageToPanel and addMessage trim from the
     * front.
     */
    private static int maxLines;

    static {
        Static.regClass(26);
        // Fills in the static constants; clears zeroes them and calling this again restores them.
        cinitclone();
    }

    public static void cinitclone() {
        ChatLine.typeNormal = 0;
        ChatLine.typeFriend = 1;
        ChatLine.typePrivate = 2;
        ChatLine.typeClan = 3;
        ChatLine.typeTrade = 4;
        ChatLine.typeAction = 5;
        ChatLine.wrapPadding = 30;
        ChatLine.maxLines = 80;
    }

    /**
     * The font comes from fontType and fontStyle, and userId is used only to set rightAligned; it
     * is not stored.
     */
    private ChatLine(final short groupId, final int span, final byte type, final int userId, final String text, final int fontType, final int fontStyle, final int align, final int height, final int icon) {
        ChatLine.this.timestamp = -1L;
        ChatLine.this.rightAligned = false;
        ChatLine.this.groupId = groupId;
        ChatLine.this.span = span;
        ChatLine.this.type = type;
        // GameScreen.player must already be set, or building any row fails here.
        if (userId == GameScreen.player.userId) {
            ChatLine.this.rightAligned = true;
        }
        ChatLine.this.text = text;
        ChatLine.this.font = Images.selectFont(fontType, fontStyle);
        if (height > 0) {
            ChatLine.this.height = height;
        }
        else {
            // Height 0 means use the font's own height; body rows pass 0, so they end up at the
            // font height plus 2 for their box.
            ChatLine.this.height = ChatLine.this.font.getHeight();
        }
        ChatLine.this.align = align;
        ChatLine.this.icon = icon;
        // lines with a background box get extra room
        if (ChatLine.this.icon != -1) {
            ChatLine.this.height += 2;
        }
        ChatLine.this.panel = null;
        ChatLine.this.menuItems = null;
    }

    /**
     * Appends one typeTrade block to the given list, or to a new list when null is passed, and
     * returns that list. The list is trimmed after every single row, so once it holds 80 rows each
     * new row pushes out the oldest one, and the oldest block can lose its first rows.
     */
    public static VectorList buildMessage(final short groupId, final int userId, final String sender, final String message, final byte fontCode, final long timestamp, final int width, VectorList vectorList) {
        if (vectorList == null) {
            vectorList = new VectorList();
        }
        final byte type = ChatLine.typeTrade;
        final int mapDirection = Images.mapDirection(fontCode);
        // For width 200 the text wraps at 200 - 30 - 10 = 160 pixels.
        final String[] wrapped = Font.defaultFont.wrapText(message, width - ChatLine.wrapPadding - 10);
        // Header, wrapped rows, timestamp and spacer: a message that wraps to 2 lines gives span 5
        // and five rows.
        final int span = 3 + wrapped.length;
        int own = 0;
        if (userId == GameScreen.player.userId) {
            own = 1;
        }
        if (own == 0) {
            // Another user's message gets a header that shows the sender name in the header font,
            // with style 2.
            vectorList.add(new ChatLine((short)0, span, type, userId, sender, mapDirection, 2, 0, 0, -1));
            if (vectorList.size() > ChatLine.maxLines) {
                vectorList.removeAt(0);
            }
        }
        else {
            // The player's own message gets no name, only a blank header 7 pixels high, so the
            // block still starts with a row whose span is positive.
            vectorList.add(new ChatLine((short)0, span, type, userId, "", mapDirection, 2, 0, 7, -1));
            if (vectorList.size() > ChatLine.maxLines) {
                vectorList.removeAt(0);
            }
        }
        int color = -12698050;
        if (own != 0) {
            color = -12698050;
        }
        for (int i = 0; i < wrapped.length; ++i) {
            // Body rows use font 0 and carry the color as their box fill, so each one is drawn on
            // a rounded box.
            vectorList.add(new ChatLine((short)0, 0, type, userId, wrapped[i], 0, 0, 0, 0, color));
            if (vectorList.size() > ChatLine.maxLines) {
                vectorList.removeAt(0);
            }
        }
        // The timestamp row is right-aligned (align 1) in font 4; its span of -1 keeps it from
        // being taken for a header.
        final ChatLine chatLine = new ChatLine((short)0, -1, type, userId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        // Set after construction because the constructor resets it to -1; drawAll reformats the
        // text from this value.
        chatLine.timestamp = timestamp;
        vectorList.add(chatLine);
        if (vectorList.size() > ChatLine.maxLines) {
            vectorList.removeAt(0);
        }
        // A closing spacer 2 pixels high separates this block from the next one.
        vectorList.add(new ChatLine((short)0, 0, type, userId, "", mapDirection, 2, 0, 2, -1));
        if (vectorList.size() > ChatLine.maxLines) {
            vectorList.removeAt(0);
        }
        return vectorList;
    }

    /**
     * Builds the same block layout as buildMessage, as typeClan rows, in the shared
     * hudManager.chatLines list with the same per-row trimming.
     */
    public static void addMessageToPanel(final ColorEntry panel, final short groupId, final int userId, final String sender, final String message, final byte fontCode, final long timestamp, final int width) {
        final byte type = ChatLine.typeClan;
        int mapDirection = Images.mapDirection(fontCode);
        // fontCode -1 forces header font 1, whatever mapDirection returns.
        if (fontCode == -1) {
            mapDirection = 1;
        }
        final String[] wrapped = Font.defaultFont.wrapText(message, width - ChatLine.wrapPadding - 10);
        final int span = 3 + wrapped.length;
        int own = 0;
        if (userId == GameScreen.player.userId) {
            own = 1;
        }
        if (own == 0) {
            final ChatLine chatLine = new ChatLine((short)0, span, type, userId, sender, mapDirection, 2, 0, 0, -1);
            GameScreen.hudManager.chatLines.add(chatLine);
            if (GameScreen.hudManager.chatLines.size() > ChatLine.maxLines) {
                GameScreen.hudManager.chatLines.removeAt(0);
            }
            // Only the header of another user's message gets the panel; the player's own messages
            // carry none.
            chatLine.panel = panel;
        }
        else {
            final ChatLine chatLine2 = new ChatLine((short)0, span, type, userId, "", mapDirection, 2, 0, 7, -1);
            GameScreen.hudManager.chatLines.add(chatLine2);
            if (GameScreen.hudManager.chatLines.size() > ChatLine.maxLines) {
                GameScreen.hudManager.chatLines.removeAt(0);
            }
        }
        int color = -12698050;
        if (own != 0) {
            color = -12698050;
        }
        for (int i = 0; i < wrapped.length; ++i) {
            final ChatLine chatLine3 = new ChatLine((short)0, 0, type, userId, wrapped[i], 0, 0, 0, 0, color);
            GameScreen.hudManager.chatLines.add(chatLine3);
            if (GameScreen.hudManager.chatLines.size() > ChatLine.maxLines) {
                GameScreen.hudManager.chatLines.removeAt(0);
            }
        }
        final ChatLine chatLine4 = new ChatLine((short)0, -1, type, userId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        chatLine4.timestamp = timestamp;
        GameScreen.hudManager.chatLines.add(chatLine4);
        if (GameScreen.hudManager.chatLines.size() > ChatLine.maxLines) {
            GameScreen.hudManager.chatLines.removeAt(0);
        }
        final ChatLine chatLine5 = new ChatLine((short)0, 0, type, userId, "", mapDirection, 2, 0, 2, -1);
        GameScreen.hudManager.chatLines.add(chatLine5);
        if (GameScreen.hudManager.chatLines.size() > ChatLine.maxLines) {
            GameScreen.hudManager.chatLines.removeAt(0);
        }
    }

    /**
     * Builds a type 0 block in the local player's chat tab; 0 equals typeNormal while the
     * cinitclone values hold.
     */
    public static void addMessage(final short groupId, final int userId, final String sender, final String message, final byte fontCode, final long timestamp, final int width) {
        final byte type = 0;
        final int mapDirection = Images.mapDirection(fontCode);
        final String[] wrapped = Font.defaultFont.wrapText(message, width - ChatLine.wrapPadding - 10);
        final int span = 3 + wrapped.length;
        int own = 0;
        if (userId == GameScreen.player.userId) {
            own = 1;
        }
        if (own == 0) {
            final ChatLine chatLine = new ChatLine((short)0, span, type, userId, sender, mapDirection, 2, 0, 0, -1);
            GameScreen.player.chatTab.lines.add(chatLine);
        }
        else {
            final ChatLine chatLine2 = new ChatLine((short)0, span, type, userId, "", mapDirection, 2, 0, 7, -1);
            GameScreen.player.chatTab.lines.add(chatLine2);
            if (GameScreen.player.chatTab.lines.size() > ChatLine.maxLines) {
                GameScreen.player.chatTab.lines.removeAt(0);
            }
        }
        int color = -12698050;
        if (own != 0) {
            color = -12698050;
        }
        for (int i = 0; i < wrapped.length; ++i) {
            final ChatLine chatLine3 = new ChatLine((short)0, 0, type, userId, wrapped[i], 0, 0, 0, 0, color);
            GameScreen.player.chatTab.lines.add(chatLine3);
            if (GameScreen.player.chatTab.lines.size() > ChatLine.maxLines) {
                GameScreen.player.chatTab.lines.removeAt(0);
            }
        }
        final ChatLine chatLine4 = new ChatLine((short)0, -1, type, userId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        chatLine4.timestamp = timestamp;
        GameScreen.player.chatTab.lines.add(chatLine4);
        if (GameScreen.player.chatTab.lines.size() > ChatLine.maxLines) {
            GameScreen.player.chatTab.lines.removeAt(0);
        }
        final ChatLine chatLine5 = new ChatLine((short)0, 0, type, userId, "", mapDirection, 2, 0, 2, -1);
        GameScreen.player.chatTab.lines.add(chatLine5);
        if (GameScreen.player.chatTab.lines.size() > ChatLine.maxLines) {
            GameScreen.player.chatTab.lines.removeAt(0);
        }
    }

    /**
     * The caller picks the group id, type, header font and body color, and no trimming happens, so
     * the caller bounds the list. A color of -1 gives body rows no box, so they are 2 pixels
     * shorter. Here the timestamp row gets span 0 rather than -1; either way it is not a header.
     */
    public static void appendMessage(final short groupId, final VectorList list, final byte type, final int userId, final String sender, final String message, final long timestamp, final int width, final int fontType, final int flags, final int color) {
        final String[] wrapped = Font.defaultFont.wrapText(message, width - ChatLine.wrapPadding - 10);
        final int span = 3 + wrapped.length;
        int own = 0;
        if (userId == GameScreen.player.userId) {
            own = 1;
        }
        if (own == 0) {
            list.add(new ChatLine(groupId, span, type, userId, sender, fontType, 2, 0, 0, -1));
        }
        else {
            list.add(new ChatLine(groupId, span, type, userId, "", fontType, 2, 0, 7, -1));
        }
        for (int i = 0; i < wrapped.length; ++i) {
            list.add(new ChatLine(groupId, 0, type, userId, wrapped[i], 0, 0, 0, 0, color));
        }
        final ChatLine chatLine = new ChatLine(groupId, 0, type, userId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        chatLine.timestamp = timestamp;
        list.add(chatLine);
        list.add(new ChatLine(groupId, 0, type, userId, "", fontType, 2, 0, 2, -1));
    }

    /**
     * Same layout as appendMessage, but the given Skin3 list is attached to the header row whether
     * or not the message is the player's own, for drawAll to show beside typeAction rows.
     */
    public static void appendMessageMenu(final short groupId, final VectorList list, final byte type, final VectorList vectorList, final int userId, final String sender, final String message, final long timestamp, final int width, final int fontType, final int flags, final int color) {
        final String[] wrapped = Font.defaultFont.wrapText(message, width - ChatLine.wrapPadding - 10);
        final int span = 3 + wrapped.length;
        int own = 0;
        if (userId == GameScreen.player.userId) {
            own = 1;
        }
        if (own == 0) {
            final ChatLine chatLine = new ChatLine(groupId, span, type, userId, sender, fontType, 2, 0, 0, -1);
            chatLine.menuItems = vectorList;
            list.add(chatLine);
        }
        else {
            final ChatLine chatLine2 = new ChatLine(groupId, span, type, userId, "", fontType, 2, 0, 7, -1);
            chatLine2.menuItems = vectorList;
            list.add(chatLine2);
        }
        for (int i = 0; i < wrapped.length; ++i) {
            list.add(new ChatLine(groupId, 0, type, userId, wrapped[i], 0, 0, 0, 0, color));
        }
        final ChatLine chatLine3 = new ChatLine(groupId, 0, type, userId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        chatLine3.timestamp = timestamp;
        list.add(chatLine3);
        list.add(new ChatLine(groupId, 0, type, userId, "", fontType, 2, 0, 2, -1));
    }

    /**
     * Same layout as appendMessage, but the given panel is attached to the header row whatever the
     * sender, for drawAll to show beside typePrivate rows.
     */
    public static void appendMessagePanel(final short groupId, final VectorList list, final byte type, final ColorEntry panel, final int userId, final String sender, final String message, final long timestamp, final int width, final int fontType, final int flags, final int color) {
        final String[] wrapped = Font.defaultFont.wrapText(message, width - ChatLine.wrapPadding - 10);
        final int span = 3 + wrapped.length;
        int own = 0;
        if (userId == GameScreen.player.userId) {
            own = 1;
        }
        if (own == 0) {
            final ChatLine chatLine = new ChatLine(groupId, span, type, userId, sender, fontType, 2, 0, 0, -1);
            chatLine.panel = panel;
            list.add(chatLine);
        }
        else {
            final ChatLine chatLine2 = new ChatLine(groupId, span, type, userId, "", fontType, 2, 0, 7, -1);
            chatLine2.panel = panel;
            list.add(chatLine2);
        }
        for (int i = 0; i < wrapped.length; ++i) {
            list.add(new ChatLine(groupId, 0, type, userId, wrapped[i], 0, 0, 0, 0, color));
        }
        final ChatLine chatLine3 = new ChatLine(groupId, 0, type, userId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        chatLine3.timestamp = timestamp;
        list.add(chatLine3);
        list.add(new ChatLine(groupId, 0, type, userId, "", fontType, 2, 0, 2, -1));
    }

    /**
     * Total height of the first count rows, skipping null entries; rows of height 12, 14 and 2
     * give 28.
     */
    public static int sumHeight(final int count, final VectorList list) {
        int total = 0;
        for (int i = 0; i < count; ++i) {
            final ChatLine chatLine;
            if ((chatLine = (ChatLine)list.get(i)) != null) {
                total += chatLine.height;
            }
        }
        return total;
    }

    /**
     * Height of the block that starts at index, summing span rows from there; a header at 10 with
     * span 5 sums rows 10 to 14. For a body row (span 0) or a timestamp row (span -1), end is not
     * above index, so the loop adds nothing and 0 is returned.
     */
    public static int sumSpanHeight(final int index, final VectorList list) {
        int total = 0;
        int end = 0;
        final ChatLine chatLine;
        if ((chatLine = (ChatLine)list.get(index)) != null) {
            end = index + chatLine.span;
        }
        if (end > 0) {
            for (int i = index; i < end; ++i) {
                final ChatLine chatLine2;
                if ((chatLine2 = (ChatLine)list.get(i)) != null) {
                    total += chatLine2.height;
                }
            }
            return total;
        }
        return total;
    }

    /**
     * The y argument places only the first row; each later row goes right under the previous one,
     * using that row's stored yOffset and height, so every row gets a fresh yOffset on each call
     * even when it is not drawn.
     */
    public static void drawAll(final Graphics2 graphics2, final VectorList list, final int x, int y, final int width, final int top, final int bottom) {
        for (int i = 0; i < list.size(); ++i) {
            final ChatLine chatLine = (ChatLine)list.get(i);
            final ChatLine previous;
            if ((previous = (ChatLine)list.get(i - 1)) != null) {
                y = previous.yOffset + previous.height;
            }
            chatLine.yOffset = y;
            boolean visible = false;
            // A row is drawn only when its top lies strictly inside the band widened by 20 pixels;
            // with top 0 and bottom 300, y from -19 to 319 is drawn.
            if (y > top - 20 && y < bottom + 20) {
                visible = true;
            }
            if (visible) {
                if (chatLine.type == ChatLine.typeAction) {
                    // The text is rebuilt from the stored time on every draw, so it always shows
                    // MathUtil.formatTime's current output.
                    if (chatLine.timestamp != -1L) {
                        chatLine.text = MathUtil.formatTime(chatLine.timestamp);
                    }
                    if (chatLine.menuItems != null) {
                        for (int j = 0; j < chatLine.menuItems.size(); ++j) {
                            final Skin3 skin3 = (Skin3)chatLine.menuItems.get(j);
                            // Items stack downward, one step per item of the frame image's tile
                            // width plus 4; a lone item sits 10 pixels below the row top instead.
                            int itemY = y + j * (ResourceImage.tilesWide(Images.frameImages[4].image) + 4);
                            if (chatLine.menuItems.size() < 2) {
                                itemY = y + 10;
                            }
                            skin3.draw(graphics2, x + 5, itemY, ResourceImage.tilesWide(Images.frameImages[4].image), true, true);
                        }
                    }
                    // Text and boxes start wrapPadding to the right of x, which leaves the left
                    // column free for the menu items.
                    int textX = x + ChatLine.wrapPadding;
                    if (chatLine.icon != -1) {
                        final int boxWidth = width - ChatLine.wrapPadding;
                        graphics2.setColor(chatLine.icon);
                        graphics2.fillRoundRect(textX, y, boxWidth, chatLine.height, 4, 4);
                    }
                    // For aligned text the anchor moves to the right edge or to the centre, and
                    // the + 3 below nudges every anchor right.
                    if (chatLine.align == 1) {
                        textX = x + width;
                    }
                    else if (chatLine.align == 2) {
                        textX = x + width / 2;
                    }
                    chatLine.font.drawString(graphics2, chatLine.text, textX + 3, y, chatLine.align);
                }
                else if (chatLine.type == ChatLine.typePrivate) {
                    if (chatLine.timestamp != -1L) {
                        chatLine.text = MathUtil.formatTime(chatLine.timestamp);
                    }
                    if (chatLine.panel != null) {
                        // The panel skin sits 10 pixels right of x and 30 below the row top, in
                        // the block's left column.
                        chatLine.panel.skin.draw(graphics2, x + 10, y + 30, 0, true, false);
                    }
                    int textX = x + ChatLine.wrapPadding;
                    if (chatLine.icon != -1) {
                        final int boxWidth = width - ChatLine.wrapPadding;
                        graphics2.setColor(chatLine.icon);
                        graphics2.fillRoundRect(textX, y, boxWidth, chatLine.height, 4, 4);
                    }
                    if (chatLine.align == 1) {
                        textX = x + width;
                    }
                    else if (chatLine.align == 2) {
                        textX = x + width / 2;
                    }
                    chatLine.font.drawString(graphics2, chatLine.text, textX + 3, y, chatLine.align);
                }
                else {
                    // Default style for every other type: boxes are indented by a quarter of
                    // wrapPadding, which is 7 when wrapPadding is 30.
                    final int indent = ChatLine.wrapPadding / 4;
                    if (chatLine.timestamp != -1L) {
                        chatLine.text = MathUtil.formatTime(chatLine.timestamp);
                    }
                    if (chatLine.icon != -1) {
                        int boxX = x + indent;
                        final int boxWidth = width - ChatLine.wrapPadding;
                        // The player's own boxes move to x + wrapPadding - indent, which is 23
                        // instead of 7 from x when wrapPadding is 30, so they sit further right.
                        if (chatLine.rightAligned) {
                            boxX = x + ChatLine.wrapPadding - indent;
                        }
                        graphics2.setColor(chatLine.icon);
                        // The box reaches 3 pixels past the text column of width - wrapPadding on
                        // each side.
                        graphics2.fillRoundRect(boxX - 3, y, boxWidth + 6, chatLine.height, 4, 4);
                        chatLine.font.drawString(graphics2, chatLine.text, boxX, y, chatLine.align);
                    }
                    else {
                        // Rows without a box start at x and take only the alignment shift.
                        int textX = x;
                        if (chatLine.align == 1) {
                            textX = x + width;
                        }
                        else if (chatLine.align == 2) {
                            textX = x + width / 2;
                        }
                        chatLine.font.drawString(graphics2, chatLine.text, textX, y, chatLine.align);
                    }
                }
            }
        }
    }

    /**
     * Finds the nearest header row (span above 0) near current: direction 0 searches forward from
     * current + 1, direction 1 backward from current - 1, and direction 2 backward from current
     * itself. current comes back unchanged when nothing is found or the direction is unknown. With
     * headers at 0 and 7, direction 0 from 0 gives 7 and direction 1 from 7 gives 0.
     */
    public static int findTypedIndex(final int direction, final VectorList list, final int current) {
        if (direction == 0) {
            int start = current + 1;
            // The start is clamped to the last row, so searching forward from the last row checks
            // that same row again.
            if (start > list.size() - 1) {
                start = list.size() - 1;
            }
            for (int i = start; i < list.size(); ++i) {
                final ChatLine chatLine;
                if ((chatLine = (ChatLine)list.get(i)) != null && chatLine.span > 0) {
                    return i;
                }
            }
            return current;
        }
        if (direction == 1) {
            int start;
            final int previous = start = current - 1;
            // The start is clamped to 0, so direction 1 from row 0 still checks row 0 itself.
            if (previous < 0) {
                start = 0;
            }
            for (int j = start; j >= 0; --j) {
                final ChatLine chatLine2;
                if ((chatLine2 = (ChatLine)list.get(j)) != null && chatLine2.span > 0) {
                    return j;
                }
            }
            return current;
        }
        if (direction == 2) {
            int start = current;
            if (current < 0) {
                start = 0;
            }
            for (int k = start; k >= 0; --k) {
                final ChatLine chatLine3;
                if ((chatLine3 = (ChatLine)list.get(k)) != null && chatLine3.span > 0) {
                    return k;
                }
            }
            return current;
        }
        return current;
    }

    /**
     * Returns null, rather than failing, for an index outside 0 to size - 1 or for a null entry.
     */
    public static ChatLine getAt(final VectorList list, final int index) {
        ChatLine chatLine;
        if (index >= 0 && index < list.size() && (chatLine = (ChatLine)list.get(index)) != null) {
            return chatLine;
        }
        return null;
    }

    /**
     * Builds this row's context options by type: typePrivate rows get three history-panel entries
     * only while Player.state7 is below 3, typeAction gets the system panel's selected line,
     * typeClan gets the chat panel's two commands, and any other type gets an empty list.
     */
    public final VectorList getOptions() {
        final VectorList list = new VectorList("action chat");
        if (ChatLine.this.type == ChatLine.typePrivate) {
            if (Player.state7 < 3) {
                list.add(GameCanvas.historyPanel.secondCmd);
                list.add(GameCanvas.historyPanel.input);
                list.add(GameCanvas.historyPanel.firstCmd);
            }
        }
        else if (ChatLine.this.type == ChatLine.typeAction) {
            list.add(GameCanvas.systemPanel.selectedLine);
        }
        else if (ChatLine.this.type == ChatLine.typeClan) {
            list.add(GameCanvas.chatPanel.firstCmd);
            list.add(GameCanvas.chatPanel.secondCmd);
        }
        return list;
    }

    /**
     * Removes every row whose groupId matches, so a block appended under one group id can be
     * dropped all at once.
     */
    public static void removeById(final VectorList list, final short groupId) {
        for (int i = 0; i < list.size(); ++i) {
            final ChatLine chatLine;
            if ((chatLine = (ChatLine)list.get(i)) != null && chatLine.groupId == groupId) {
                list.remove(chatLine);
                // Steps back so the row that slides into index i after a removal is checked too.
                --i;
            }
        }
    }

    /**
     * Zeroes all static settings: every type code becomes 0, so drawAll and getOptions can no
     * longer tell types apart, and with maxLines at 0 the trimmed lists drop each row right after
     * adding it, until cinitclone runs again.
     */
    public static void clears() {
        ChatLine.typeNormal = 0;
        ChatLine.typeFriend = 0;
        ChatLine.typePrivate = 0;
        ChatLine.typeClan = 0;
        ChatLine.typeTrade = 0;
        ChatLine.typeAction = 0;
        ChatLine.wrapPadding = 0;
        ChatLine.maxLines = 0;
    }
}

/*
 * Stores chat as a flat list of rows, where each ChatMessage holds one piece of text together with
 * its font, height and drawing hints. Each add method turns one incoming message into a block of
 * rows: a header row, one row per wrapped text line, a time row and a thin spacer row. The header
 * row carries either the sender name or, for the player's own messages, an empty row of height 7.
 * drawLines later stacks the rows top to bottom, records each row's y, and styles each row by its
 * type. heightOfBlock and findLineIndex find blocks through the header rows' lineSpan, while the
 * type constants, margin and maxLines are static values set by cinitclone and zeroed by clears.
 */
package game4;

public final class ChatMessage {
    /**
     * Row type codes, assigned in cinitclone; drawLines and getActions branch on them.
     */
    private static byte TYPE_NONE;
    public static byte TYPE_PUBLIC;
    public static byte TYPE_PRIVATE;
    private static byte TYPE_TRADE;
    private static byte TYPE_CLAN;
    public static byte TYPE_GROUP;
    private byte type;
    private String text;
    /**
     * On header rows this is the number of rows in the block (3 plus the wrapped lines); body and
     * spacer rows hold 0, and time rows hold -1 or 0.
     */
    private int lineSpan;
    /**
     * Written by drawLines on every pass, for every row, including rows that are not drawn.
     */
    public int y;
    /**
     * Pixel height of the row; it is summed by totalHeightBefore and heightOfBlock and used to
     * stack the rows in drawLines.
     */
    private int height;
    /**
     * Passed to drawString; drawLines moves the anchor to the right edge for 1 and to the centre
     * for 2.
     */
    private int alignment;
    // background colour of the row, -1 for none
    private int iconId;
    /**
     * Every row of a block built by addMessageTo, addMessageWithPanel or addMessageWithButtons
     * gets the caller's id, so removeById can drop the whole block.
     */
    public short groupId;
    /**
     * -1 means no time row; otherwise drawLines rebuilds the text from it on each draw.
     */
    private long timestamp = -1L;
    private Font textRenderer;
    /**
     * True when the sender is the main character; only the bubble style in drawLines reads it.
     */
    private boolean mirrored = false;
    /**
     * Left gutter in pixels; the wrap width is width - margin - 10, so a width of 200 wraps at
     * 160.
     */
    private static int margin;
    /**
     * Set only on header rows; drawLines draws its avatar for TYPE_PRIVATE rows.
     */
    public ClanMember panel;
    /**
     * Set only on header rows by addMessageWithButtons; drawLines draws these items for TYPE_GROUP
     * rows.
     */
    private ObjectList buttons;
    /**
     * Cap on list size that some add methods enforce by dropping index 0 after each add.
     */
    private static int maxLines;

    static {
        // Runs cinitclone once when the class loads, so the constants are set before any row is
        // built.
        Static.regClass(26);
        cinitclone();
    }

    /**
     * Restores the static values, including after clears has zeroed them.
     */
    public static void cinitclone() {
        TYPE_NONE = 0;
        TYPE_PUBLIC = 1;
        TYPE_PRIVATE = 2;
        TYPE_TRADE = 3;
        TYPE_CLAN = 4;
        TYPE_GROUP = 5;
        margin = 30;
        maxLines = 80;
    }

    /**
     * fontId and fontSize select the font through Images.getFont; the font also supplies the
     * default height.
     */
    private ChatMessage(final short groupId, final int lineSpan, final byte type, final int serverId, final String text, final int fontId, final int fontSize, final int alignment, final int height, final int iconId) {
        this.groupId = groupId;
        this.lineSpan = lineSpan;
        this.type = type;
        // Messages from the main character are flagged for the mirrored bubble position.
        if (serverId == GameScreen.mainChar.serverId) {
            this.mirrored = true;
        }
        this.text = text;
        this.textRenderer = Images.getFont(fontId, fontSize);
        // A positive height overrides the font height; the builders pass 7 for own headers, 2 for
        // spacers and 0 elsewhere.
        if (height > 0) {
            this.height = height;
        }
        else {
            this.height = this.textRenderer.getHeight();
        }
        this.alignment = alignment;
        this.iconId = iconId;
        // Rows with a background get 2 extra pixels, so a 14 px font row becomes 16.
        if (iconId != -1) {
            this.height += 2;
        }
        this.panel = null;
        this.buttons = null;
    }

    /**
     * Appends a TYPE_CLAN block to the given list, creating the list when null, and returns it;
     * each row is built with groupId 0.
     */
    public static ObjectList addMessage(final short groupId, final int senderId, final String senderName, final String text, final byte style, final long timestamp, final int width, ObjectList list) {
        if (list == null) {
            list = new ObjectList();
        }
        final byte type_CLAN = ChatMessage.TYPE_CLAN;
        final int mapIndex = Images.mapIndex(style);
        // Wraps with the default font even though rows are later drawn with their own fonts.
        final String[] lines = Font.defaultFont.splitLines(text, width - ChatMessage.margin - 10);
        // Header, the text lines, time row and spacer: two wrapped lines give a span of 5.
        final int span = 3 + lines.length;
        int own = 0;
        if (senderId == GameScreen.mainChar.serverId) {
            own = 1;
        }
        // Other senders get a name header, while the main character gets an empty 7 px header.
        if (own == 0) {
            list.add(new ChatMessage((short) 0, span, type_CLAN, senderId, senderName, mapIndex, 2, 0, 0, -1));
            // Trimming after every add keeps the size at or under maxLines when it starts there;
            // it may cut the head off the oldest block.
            if (list.size() > ChatMessage.maxLines) {
                list.removeAt(0);
            }
        }
        else {
            list.add(new ChatMessage((short) 0, span, type_CLAN, senderId, "", mapIndex, 2, 0, 7, -1));
            if (list.size() > ChatMessage.maxLines) {
                list.removeAt(0);
            }
        }
        int lineColor = -12698050;
        if (own != 0) {
            lineColor = -12698050;
        }
        // Every text row gets lineColor as its background, so drawLines gives text rows a filled
        // bubble.
        for (int index = 0; index < lines.length; ++index) {
            list.add(new ChatMessage((short) 0, 0, type_CLAN, senderId, lines[index], 0, 0, 0, 0, lineColor));
            if (list.size() > ChatMessage.maxLines) {
                list.removeAt(0);
            }
        }
        // The time row uses font 4 and right alignment, and keeps the raw timestamp so its text is
        // refreshed when drawn.
        final String timeText = MathUtil.formatTime(timestamp);
        final ChatMessage timeLine;
        (timeLine = new ChatMessage((short) 0, -1, type_CLAN, senderId, timeText, 4, 0, 1, 0, -1)).timestamp = timestamp;
        list.add(timeLine);
        if (list.size() > ChatMessage.maxLines) {
            list.removeAt(0);
        }
        // Spacer row of height 2 that closes the block.
        list.add(new ChatMessage((short) 0, 0, type_CLAN, senderId, "", mapIndex, 2, 0, 2, -1));
        if (list.size() > ChatMessage.maxLines) {
            list.removeAt(0);
        }
        return list;
    }

    /**
     * Same block layout as addMessage, but with TYPE_TRADE rows appended to the UI manager's
     * boxLines.
     */
    public static void addMessageToBox(final ClanMember panel, final short groupId, final int senderId, final String senderName, final String text, final byte style, final long timestamp, final int width) {
        final byte type_TRADE = ChatMessage.TYPE_TRADE;
        int mapIndex = Images.mapIndex(style);
        // A style of -1 forces font index 1 instead of the mapped value.
        if (style == -1) {
            mapIndex = 1;
        }
        final String[] lines = Font.defaultFont.splitLines(text, width - ChatMessage.margin - 10);
        final int span = 3 + lines.length;
        int own = 0;
        if (senderId == GameScreen.mainChar.serverId) {
            own = 1;
        }
        ChatMessage chatMessage;
        if (own == 0) {
            chatMessage = new ChatMessage((short) 0, span, type_TRADE, senderId, senderName, mapIndex, 2, 0, 0, -1);
            GameScreen.uiManager.boxLines.add(chatMessage);
            if (GameScreen.uiManager.boxLines.size() > ChatMessage.maxLines) {
                GameScreen.uiManager.boxLines.removeAt(0);
            }
            // Only another sender's header row gets the panel.
            chatMessage.panel = panel;
        }
        else {
            chatMessage = new ChatMessage((short) 0, span, type_TRADE, senderId, "", mapIndex, 2, 0, 7, -1);
            GameScreen.uiManager.boxLines.add(chatMessage);
            if (GameScreen.uiManager.boxLines.size() > ChatMessage.maxLines) {
                GameScreen.uiManager.boxLines.removeAt(0);
            }
        }
        int lineColor = -12698050;
        if (own != 0) {
            lineColor = -12698050;
        }
        for (int index = 0; index < lines.length; ++index) {
            chatMessage = new ChatMessage((short) 0, 0, type_TRADE, senderId, lines[index], 0, 0, 0, 0, lineColor);
            GameScreen.uiManager.boxLines.add(chatMessage);
            if (GameScreen.uiManager.boxLines.size() > ChatMessage.maxLines) {
                GameScreen.uiManager.boxLines.removeAt(0);
            }
        }
        final String timeText = MathUtil.formatTime(timestamp);
        (chatMessage = new ChatMessage((short) 0, -1, type_TRADE, senderId, timeText, 4, 0, 1, 0, -1)).timestamp = timestamp;
        GameScreen.uiManager.boxLines.add(chatMessage);
        if (GameScreen.uiManager.boxLines.size() > ChatMessage.maxLines) {
            GameScreen.uiManager.boxLines.removeAt(0);
        }
        chatMessage = new ChatMessage((short) 0, 0, type_TRADE, senderId, "", mapIndex, 2, 0, 2, -1);
        GameScreen.uiManager.boxLines.add(chatMessage);
        if (GameScreen.uiManager.boxLines.size() > ChatMessage.maxLines) {
            GameScreen.uiManager.boxLines.removeAt(0);
        }
    }

    /**
     * Builds the same block with type 0 into the main character's clan chatLines.
     */
    public static void addMessageToGlobal(final short groupId, final int senderId, final String senderName, final String text, final byte style, final long timestamp, final int width) {
        final int mapIndex = Images.mapIndex(style);
        final String[] lines = Font.defaultFont.splitLines(text, width - ChatMessage.margin - 10);
        final int span = 3 + lines.length;
        int own = 0;
        if (senderId == GameScreen.mainChar.serverId) {
            own = 1;
        }
        ChatMessage chatMessage;
        if (own == 0) {
            chatMessage = new ChatMessage((short) 0, span, (byte) 0, senderId, senderName, mapIndex, 2, 0, 0, -1);
            GameScreen.mainChar.clan.chatLines.add(chatMessage);
        }
        else {
            chatMessage = new ChatMessage((short) 0, span, (byte) 0, senderId, "", mapIndex, 2, 0, 7, -1);
            GameScreen.mainChar.clan.chatLines.add(chatMessage);
            if (GameScreen.mainChar.clan.chatLines.size() > ChatMessage.maxLines) {
                GameScreen.mainChar.clan.chatLines.removeAt(0);
            }
        }
        int lineColor = -12698050;
        if (own != 0) {
            lineColor = -12698050;
        }
        for (int index = 0; index < lines.length; ++index) {
            chatMessage = new ChatMessage((short) 0, 0, (byte) 0, senderId, lines[index], 0, 0, 0, 0, lineColor);
            GameScreen.mainChar.clan.chatLines.add(chatMessage);
            if (GameScreen.mainChar.clan.chatLines.size() > ChatMessage.maxLines) {
                GameScreen.mainChar.clan.chatLines.removeAt(0);
            }
        }
        final String timeText = MathUtil.formatTime(timestamp);
        (chatMessage = new ChatMessage((short) 0, -1, (byte) 0, senderId, timeText, 4, 0, 1, 0, -1)).timestamp = timestamp;
        GameScreen.mainChar.clan.chatLines.add(chatMessage);
        if (GameScreen.mainChar.clan.chatLines.size() > ChatMessage.maxLines) {
            GameScreen.mainChar.clan.chatLines.removeAt(0);
        }
        chatMessage = new ChatMessage((short) 0, 0, (byte) 0, senderId, "", mapIndex, 2, 0, 2, -1);
        GameScreen.mainChar.clan.chatLines.add(chatMessage);
        if (GameScreen.mainChar.clan.chatLines.size() > ChatMessage.maxLines) {
            GameScreen.mainChar.clan.chatLines.removeAt(0);
        }
    }

    /**
     * Appends a block to a caller-supplied list with the given type, font and text background,
     * without any size trim.
     */
    public static void addMessageTo(final short groupId, final ObjectList list, final byte type, final int senderId, final String senderName, final String text, final long timestamp, final int width, final int fontId, final int fontSize, final int lineColor) {
        final String[] lines = Font.defaultFont.splitLines(text, width - ChatMessage.margin - 10);
        final int span = 3 + lines.length;
        // Own messages get an empty header instead of the sender name, matching the other
        // builders.
        final int own = (senderId == GameScreen.mainChar.serverId) ? 1 : 0;
        if (own == 0) {
            list.add(new ChatMessage(groupId, span, type, senderId, senderName, fontId, 2, 0, 0, -1));
        }
        else {
            list.add(new ChatMessage(groupId, span, type, senderId, "", fontId, 2, 0, 7, -1));
        }
        for (int index = 0; index < lines.length; ++index) {
            list.add(new ChatMessage(groupId, 0, type, senderId, lines[index], 0, 0, 0, 0, lineColor));
        }
        final String timeText = MathUtil.formatTime(timestamp);
        final ChatMessage timeLine;
        (timeLine = new ChatMessage(groupId, 0, type, senderId, timeText, 4, 0, 1, 0, -1)).timestamp = timestamp;
        // Unlike addMessage, this time row has lineSpan 0, which is still never treated as a
        // header.
        list.add(timeLine);
        list.add(new ChatMessage(groupId, 0, type, senderId, "", fontId, 2, 0, 2, -1));
    }

    /**
     * Same as addMessageTo, but attaches the panel to the header row whoever the sender is.
     */
    public static void addMessageWithPanel(final short groupId, final ObjectList list, final byte type, final ClanMember panel, final int senderId, final String senderName, final String text, final long timestamp, final int width, final int fontId, final int fontSize, final int lineColor) {
        final String[] lines = Font.defaultFont.splitLines(text, width - ChatMessage.margin - 10);
        final int span = 3 + lines.length;
        final int own = (senderId == GameScreen.mainChar.serverId) ? 1 : 0;
        if (own == 0) {
            final ChatMessage chatMessage = new ChatMessage(groupId, span, type, senderId, senderName, fontId, 2, 0, 0, -1);
            chatMessage.panel = panel;
            list.add(chatMessage);
        }
        else {
            final ChatMessage chatMessage2 = new ChatMessage(groupId, span, type, senderId, "", fontId, 2, 0, 7, -1);
            chatMessage2.panel = panel;
            list.add(chatMessage2);
        }
        for (int index = 0; index < lines.length; ++index) {
            list.add(new ChatMessage(groupId, 0, type, senderId, lines[index], 0, 0, 0, 0, lineColor));
        }
        final String timeText = MathUtil.formatTime(timestamp);
        final ChatMessage timeLine;
        (timeLine = new ChatMessage(groupId, 0, type, senderId, timeText, 4, 0, 1, 0, -1)).timestamp = timestamp;
        list.add(timeLine);
        list.add(new ChatMessage(groupId, 0, type, senderId, "", fontId, 2, 0, 2, -1));
    }

    /**
     * Same as addMessageTo, but hangs the button list on the header row for drawLines to draw.
     */
    public static void addMessageWithButtons(final short groupId, final ObjectList list, final byte type, final ObjectList buttons, final int senderId, final String senderName, final String text, final long timestamp, final int width, final int fontId, final int fontSize, final int lineColor) {
        final String[] lines = Font.defaultFont.splitLines(text, width - ChatMessage.margin - 10);
        final int span = 3 + lines.length;
        final int own = (senderId == GameScreen.mainChar.serverId) ? 1 : 0;
        if (own == 0) {
            final ChatMessage chatMessage = new ChatMessage(groupId, span, type, senderId, senderName, fontId, 2, 0, 0, -1);
            chatMessage.buttons = buttons;
            list.add(chatMessage);
        }
        else {
            final ChatMessage chatMessage2 = new ChatMessage(groupId, span, type, senderId, "", fontId, 2, 0, 7, -1);
            chatMessage2.buttons = buttons;
            list.add(chatMessage2);
        }
        for (int index = 0; index < lines.length; ++index) {
            list.add(new ChatMessage(groupId, 0, type, senderId, lines[index], 0, 0, 0, 0, lineColor));
        }
        final String timeText = MathUtil.formatTime(timestamp);
        final ChatMessage timeLine;
        (timeLine = new ChatMessage(groupId, 0, type, senderId, timeText, 4, 0, 1, 0, -1)).timestamp = timestamp;
        list.add(timeLine);
        list.add(new ChatMessage(groupId, 0, type, senderId, "", fontId, 2, 0, 2, -1));
    }

    /**
     * Sums the heights of rows 0 to count-1, which is the y offset of row count when the first row
     * sits at 0.
     */
    public static int totalHeightBefore(final int count, final ObjectList list) {
        int total = 0;
        for (int index = 0; index < count; ++index) {
            final ChatMessage chatMessage;
            if ((chatMessage = (ChatMessage) list.get(index)) != null) {
                total += chatMessage.height;
            }
        }
        return total;
    }

    /**
     * Returns the pixel height of the block whose header is at start, or 0 when start is not a
     * header row.
     */
    public static int heightOfBlock(final int start, final ObjectList list) {
        int total = 0;
        int end = 0;
        final ChatMessage first;
        if ((first = (ChatMessage) list.get(start)) != null) {
            // A body row gives end = start, and a time row gives end = start - 1, so neither
            // enters the loop.
            end = start + first.lineSpan;
        }
        // With start 0 and lineSpan 5, rows 0 to 4 are summed.
        if (end > 0) {
            for (int index = start; index < end; ++index) {
                final ChatMessage chatMessage;
                if ((chatMessage = (ChatMessage) list.get(index)) != null) {
                    total += chatMessage.height;
                }
            }
            return total;
        }
        return total;
    }

    /**
     * Lays out every row, starting at the given y and stacking each later row under the previous
     * one's stored y plus height.
     */
    public static void drawLines(final Graphics2 graphics2, final ObjectList list, final int x, int y, final int width, final int top, final int bottom) {
        for (int i = 0; i < list.size(); ++i) {
            final ChatMessage c = (ChatMessage) list.get(i);
            final ChatMessage previous;
            // Once a previous row exists, y comes from that row, so the y argument matters only
            // for the first row.
            if ((previous = (ChatMessage) list.get(i - 1)) != null) {
                y = previous.y + previous.height;
            }
            // Stored before the visibility test so off-screen rows still have positions.
            c.y = y;
            // only rows near the visible range are drawn
            if (y > top - 20 && y < bottom + 20) {
                // Group rows draw their buttons in the left gutter and their text right of the
                // margin.
                if (c.type == ChatMessage.TYPE_GROUP) {
                    // Time rows re-format their timestamp on every draw.
                    if (c.timestamp != -1L) {
                        c.text = MathUtil.formatTime(c.timestamp);
                    }
                    if (c.buttons != null) {
                        for (int j = 0; j < c.buttons.size(); ++j) {
                            final Item button = (Item) c.buttons.get(j);
                            final int buttonX = x + 5;
                            // Buttons stack down the row, one per icon width plus 4 px.
                            int buttonY = y + j * (Image2.scaledWidth(Images.images[4].image) + 4);
                            // A single button is drawn 10 px below the row top instead.
                            if (c.buttons.size() < 2) {
                                buttonY = y + 10;
                            }
                            button.drawItem(graphics2, buttonX, buttonY, Image2.scaledWidth(Images.images[4].image), true, true);
                        }
                    }
                    // The background fills from the margin to the right edge, at the row's height.
                    int textX = x + ChatMessage.margin;
                    if (c.iconId != -1) {
                        graphics2.setColor(c.iconId);
                        graphics2.fillRoundRect(textX, y, width - ChatMessage.margin, c.height, 4, 4);
                    }
                    // Right-aligned and centred text anchor at the row's right edge and its
                    // middle; the text is then shifted 3 px right.
                    if (c.alignment == 1) {
                        textX = x + width;
                    }
                    else if (c.alignment == 2) {
                        textX = x + width / 2;
                    }
                    c.textRenderer.drawString(graphics2, c.text, textX + 3, y, c.alignment);
                }
                else if (c.type == ChatMessage.TYPE_PRIVATE) {
                    if (c.timestamp != -1L) {
                        c.text = MathUtil.formatTime(c.timestamp);
                    }
                    // The avatar is drawn 10 px in and 30 px down from the header row.
                    if (c.panel != null) {
                        c.panel.avatar.drawItem(graphics2, x + 10, y + 30, 0, true, false);
                    }
                    int textX = x + ChatMessage.margin;
                    if (c.iconId != -1) {
                        graphics2.setColor(c.iconId);
                        graphics2.fillRoundRect(textX, y, width - ChatMessage.margin, c.height, 4, 4);
                    }
                    if (c.alignment == 1) {
                        textX = x + width;
                    }
                    else if (c.alignment == 2) {
                        textX = x + width / 2;
                    }
                    c.textRenderer.drawString(graphics2, c.text, textX + 3, y, c.alignment);
                }
                else {
                    // All other types use the bubble style; a margin of 30 gives an inset of 7.
                    final int inset = ChatMessage.margin / 4;
                    if (c.timestamp != -1L) {
                        c.text = MathUtil.formatTime(c.timestamp);
                    }
                    // Rows with a background colour are drawn as a bubble, and the text is drawn
                    // inside it.
                    if (c.iconId != -1) {
                        int bubbleX = x + inset;
                        final int bubbleWidth = width - ChatMessage.margin;
                        // Mirrored rows move right: with margin 30 the bubble starts at x + 23
                        // instead of x + 7.
                        if (c.mirrored) {
                            bubbleX = x + ChatMessage.margin - inset;
                        }
                        graphics2.setColor(c.iconId);
                        // The fill extends 3 px past the bubble on each side.
                        graphics2.fillRoundRect(bubbleX - 3, y, bubbleWidth + 6, c.height, 4, 4);
                        c.textRenderer.drawString(graphics2, c.text, bubbleX, y, c.alignment);
                    }
                    else {
                        // Rows without a background, such as headers and time rows, are anchored
                        // at the left edge, the right edge or the centre by alignment.
                        int textX = x;
                        if (c.alignment == 1) {
                            textX += width;
                        }
                        else if (c.alignment == 2) {
                            textX += width / 2;
                        }
                        c.textRenderer.drawString(graphics2, c.text, textX, y, c.alignment);
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the nearest header row in the given direction, or current when none is
     * found or the direction is unknown.
     */
    public static int findLineIndex(final int direction, final ObjectList list, final int current) {
        int i;
        // Direction 0 searches forward from current + 1, clamped to the last index.
        if (direction == 0) {
            int start;
            if ((start = current + 1) > list.size() - 1) {
                start = list.size() - 1;
            }
            i = start;
            while (i < list.size()) {
                final ChatMessage chatMessage;
                if ((chatMessage = (ChatMessage) list.get(i)) != null && chatMessage.lineSpan > 0) {
                    return i;
                }
                ++i;
            }
            return current;
        }
        // Direction 1 searches backward from current - 1, clamped to 0.
        if (direction == 1) {
            int start;
            if ((start = current - 1) < 0) {
                start = 0;
            }
            for (i = start; i >= 0; --i) {
                final ChatMessage chatMessage2;
                if ((chatMessage2 = (ChatMessage) list.get(i)) != null && chatMessage2.lineSpan > 0) {
                    return i;
                }
            }
            return current;
        }
        // Direction 2 searches backward starting at current itself, so a header at current returns
        // current.
        if (direction == 2) {
            int start = current;
            if (current < 0) {
                start = 0;
            }
            for (i = start; i >= 0; --i) {
                final ChatMessage chatMessage3;
                if ((chatMessage3 = (ChatMessage) list.get(i)) != null && chatMessage3.lineSpan > 0) {
                    return i;
                }
            }
            return current;
        }
        return current;
    }

    /**
     * Returns null for an out-of-range index instead of reading the list.
     */
    public static ChatMessage getLine(final ObjectList list, final int index) {
        final ChatMessage chatMessage;
        if (index >= 0 && index < list.size() && (chatMessage = (ChatMessage) list.get(index)) != null) {
            return chatMessage;
        }
        return null;
    }

    /**
     * Builds the context-menu actions for this row from its type; other types get an empty list.
     */
    public final ObjectList getActions() {
        final ObjectList list = new ObjectList("action chat");
        if (this.type == ChatMessage.TYPE_PRIVATE) {
            // Reply, profile and block are offered only while GameState2.rageLevel is below 3.
            if (GameState2.rageLevel < 3) {
                list.add(Game.clanHistoryTab.replyAction);
                list.add(Game.clanHistoryTab.profileAction);
                list.add(Game.clanHistoryTab.blockAction);
            }
        }
        else if (this.type == ChatMessage.TYPE_GROUP) {
            list.add(Game.neighborChatTab.openAction);
        }
        else if (this.type == ChatMessage.TYPE_TRADE) {
            list.add(Game.worldChatTab.acceptAction);
            list.add(Game.worldChatTab.declineAction);
        }
        return list;
    }

    /**
     * Removes every row whose groupId matches, which drops whole blocks built with that id.
     */
    public static void removeById(final ObjectList list, final short groupId) {
        int i = 0;
        while (i < list.size()) {
            final ChatMessage chatMessage;
            if ((chatMessage = (ChatMessage) list.get(i)) != null && chatMessage.groupId == groupId) {
                list.remove(chatMessage);
                // After a removal the next row shifts into slot i, so i is stepped back to check
                // that slot again.
                --i;
            }
            ++i;
        }
    }

    /**
     * Zeroes all the static values, so every type code compares equal; cinitclone must run again
     * before the rows behave as before.
     */
    public static void clears() {
        ChatMessage.TYPE_NONE = 0;
        ChatMessage.TYPE_PUBLIC = 0;
        ChatMessage.TYPE_PRIVATE = 0;
        ChatMessage.TYPE_TRADE = 0;
        ChatMessage.TYPE_CLAN = 0;
        ChatMessage.TYPE_GROUP = 0;
        ChatMessage.margin = 0;
        ChatMessage.maxLines = 0;
    }
}

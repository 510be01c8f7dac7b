/*
 * Turns chat messages into display rows and lays those rows out for drawing. Each message becomes
 * a group of rows appended to an ItemList: a header row, one row per wrapped text line, a time row
 * and a short footer row. The header's lineCount holds the group size, so findEntry,
 * sumGroupHeight and removeByKey can move between or act on whole messages. drawAll then stacks
 * all rows vertically, storing each row's yPosition, and paints the ones near the visible range.
 * The static type codes and limits are set by cinitclone, zeroed by clears, and must be restored
 * by cinitclone before new rows are built or drawn.
 */
package game8;

public final class ChatLine {
    private static byte typeNone = 0;
    public static byte typeGeneral = 1;
    public static byte typePrivate = 2;
    private static byte typeClan = 3;
    private static byte typeSystem = 4;
    public static byte typeButtons = 5;
    /**
     * One of the type codes below; drawAll and getActions choose their drawing style and action
     * menu from it.
     */
    private byte type;
    private String text;
    /**
     * For a header row this is the number of rows in its message group, including itself; text and
     * footer rows hold 0, and time rows hold -1 or 0 depending on the builder.
     */
    private int lineCount;
    /**
     * Written by drawAll on every pass, so it is only current after the list has been drawn at
     * least once.
     */
    public int yPosition;
    private int height;
    private int align;
    /**
     * Despite the name, drawAll passes this value to setColor as a fill colour for a rounded box
     * behind the text; -1 means no box.
     */
    private int iconId;
    public short chatId;
    /**
     * Stays -1 except on time rows, where drawAll reformats the text from it on each visible draw.
     */
    private long timestamp = -1L;
    private Font font;
    /**
     * True when the sender is the local player; the general drawing branch then shifts boxed text
     * to the right.
     */
    private boolean mirrored = false;
    /**
     * Horizontal room kept at the left of each message; wrapping width and text x positions are
     * both reduced by it.
     */
    private static int sideMargin = 30;
    public ChatEntry ownerPanel;
    private ItemList buttons;
    /**
     * Upper bound on rows kept by the builders that trim; the three trimming builders drop the
     * oldest row after any add that exceeds it.
     */
    private static int maxEntries = 80;

    /**
     * Row height comes from the explicit height when positive, otherwise from the font, plus 2
     * when a background box is drawn. For example, a text row with font height 12 and a colour
     * gets height 14.
     */
    private ChatLine(final short chatId, final int lineCount, final byte type, final int senderId, final String text, final int fontIndex, final int fontStyle, final int align, final int height, final int iconId) {
        this.chatId = chatId;
        this.lineCount = lineCount;
        this.type = type;
        if (senderId == Game2.game.playerId) {
            this.mirrored = true;
        }
        this.text = text;
        this.font = Images.getFont(fontIndex, fontStyle);
        if (height > 0) {
            this.height = height;
        }
        else {
            this.height = this.font.getHeight();
        }
        this.align = align;
        this.iconId = iconId;
        if (this.iconId != -1) {
            this.height += 2;
        }
        this.ownerPanel = null;
        this.buttons = null;
    }

    /**
     * Appends a system message group to the given list, creating a new list when null, and returns
     * whichever list was used. The chatId argument is not stored; every row gets id 0, so
     * removeByKey cannot pick these groups out by id.
     */
    public static ItemList addSystemMessage(final short chatId, final int senderId, final String senderName, final String message, final byte rank, final long time, final int width, final ItemList list) {
        ItemList target;
        if (list == null) {
            target = new ItemList();
        }
        else {
            target = list;
        }
        final byte lineType = ChatLine.typeSystem;
        final int medalIndex = Images.toMedalIndex(rank);
        // Wraps to the width left after the margin and 10 more pixels, so a width of 200 wraps at
        // 160.
        final String[] split = Font.defaultFont.wrapText(message, width - ChatLine.sideMargin - 10);
        // Three fixed rows (header, time, footer) plus the text rows; a message wrapped to 2 lines
        // gives a group of 5.
        final int groupSize = 3 + split.length;
        int own = 0;
        if (senderId == Game2.game.playerId) {
            own = 1;
        }
        // Others' messages get a header showing the sender name at the font's height; the player's
        // own header is an empty row 7 pixels tall.
        if (own == 0) {
            // The rank-derived medal index is passed in the font index position, so rank selects
            // the header font.
            target.add(new ChatLine((short)0, groupSize, lineType, senderId, senderName, medalIndex, 2, 0, 0, -1));
            // Rows are trimmed one at a time from the front, so once the list is full the oldest
            // group loses its header first and its remaining rows stay until later adds push them
            // out.
            if (target.size() > ChatLine.maxEntries) {
                target.removeAt(0);
            }
        }
        else {
            target.add(new ChatLine((short)0, groupSize, lineType, senderId, "", medalIndex, 2, 0, 7, -1));
            if (target.size() > ChatLine.maxEntries) {
                target.removeAt(0);
            }
        }
        int backgroundColor = -12698050;
        if (own != 0) {
            backgroundColor = -12698050;
        }
        for (int i = 0; i < split.length; ++i) {
            // Text rows carry the colour in the iconId slot, so each gets a filled box and 2 extra
            // pixels of height.
            target.add(new ChatLine((short)0, 0, lineType, senderId, split[i], 0, 0, 0, 0, backgroundColor));
            if (target.size() > ChatLine.maxEntries) {
                target.removeAt(0);
            }
        }
        // The time row uses lineCount -1 and right alignment (align 1); its timestamp lets drawAll
        // refresh the shown time.
        final ChatLine timeLine = new ChatLine((short)0, -1, lineType, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
        timeLine.timestamp = time;
        target.add(timeLine);
        if (target.size() > ChatLine.maxEntries) {
            target.removeAt(0);
        }
        // Footer row with fixed height 2 that spaces this group from the next one.
        target.add(new ChatLine((short)0, 0, lineType, senderId, "", medalIndex, 2, 0, 2, -1));
        if (target.size() > ChatLine.maxEntries) {
            target.removeAt(0);
        }
        return target;
    }

    /**
     * Same group layout as addSystemMessage, but always appends to the shared clan chat list and
     * tags headers of others' messages with chatEntry as their owner panel.
     */
    public static void addClanMessage(final ChatEntry chatEntry, final short chatId, final int senderId, final String senderName, final String message, final byte rank, final long time, final int width) {
        final byte lineType = ChatLine.typeClan;
        int medalIndex = Images.toMedalIndex(rank);
        // A rank of -1 forces index 1 instead of what toMedalIndex returns for it.
        if (rank == -1) {
            medalIndex = 1;
        }
        final String[] split = Font.defaultFont.wrapText(message, width - ChatLine.sideMargin - 10);
        final int groupSize = 3 + split.length;
        int own = 0;
        if (senderId == Game2.game.playerId) {
            own = 1;
        }
        if (own == 0) {
            final ChatLine headerLine = new ChatLine((short)0, groupSize, lineType, senderId, senderName, medalIndex, 2, 0, 0, -1);
            Game2.clanChat.lines.add(headerLine);
            if (Game2.clanChat.lines.size() > ChatLine.maxEntries) {
                Game2.clanChat.lines.removeAt(0);
            }
            // Only others' headers get the owner panel; the player's own header keeps null.
            headerLine.ownerPanel = chatEntry;
        }
        else {
            final ChatLine ownHeaderLine = new ChatLine((short)0, groupSize, lineType, senderId, "", medalIndex, 2, 0, 7, -1);
            Game2.clanChat.lines.add(ownHeaderLine);
            if (Game2.clanChat.lines.size() > ChatLine.maxEntries) {
                Game2.clanChat.lines.removeAt(0);
            }
        }
        int backgroundColor = -12698050;
        if (own != 0) {
            backgroundColor = -12698050;
        }
        for (int i = 0; i < split.length; ++i) {
            final ChatLine textLine = new ChatLine((short)0, 0, lineType, senderId, split[i], 0, 0, 0, 0, backgroundColor);
            Game2.clanChat.lines.add(textLine);
            if (Game2.clanChat.lines.size() > ChatLine.maxEntries) {
                Game2.clanChat.lines.removeAt(0);
            }
        }
        final ChatLine timeLine = new ChatLine((short)0, -1, lineType, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
        timeLine.timestamp = time;
        Game2.clanChat.lines.add(timeLine);
        if (Game2.clanChat.lines.size() > ChatLine.maxEntries) {
            Game2.clanChat.lines.removeAt(0);
        }
        final ChatLine footerLine = new ChatLine((short)0, 0, lineType, senderId, "", medalIndex, 2, 0, 2, -1);
        Game2.clanChat.lines.add(footerLine);
        if (Game2.clanChat.lines.size() > ChatLine.maxEntries) {
            Game2.clanChat.lines.removeAt(0);
        }
    }

    /**
     * Same group layout again, written into the current game's chat list with type 0 on every row.
     */
    public static void addGameChatMessage(final short chatId, final int senderId, final String senderName, final String message, final byte rank, final long time, final int width) {
        final int medalIndex = Images.toMedalIndex(rank);
        final String[] split = Font.defaultFont.wrapText(message, width - ChatLine.sideMargin - 10);
        final int groupSize = 3 + split.length;
        int own = 0;
        if (senderId == Game2.game.playerId) {
            own = 1;
        }
        if (own == 0) {
            Game2.game.chat.lines.add(new ChatLine((short)0, groupSize, (byte)0, senderId, senderName, medalIndex, 2, 0, 0, -1));
            if (Game2.game.chat.lines.size() > ChatLine.maxEntries) {
                Game2.game.chat.lines.removeAt(0);
            }
        }
        else {
            Game2.game.chat.lines.add(new ChatLine((short)0, groupSize, (byte)0, senderId, "", medalIndex, 2, 0, 7, -1));
            if (Game2.game.chat.lines.size() > ChatLine.maxEntries) {
                Game2.game.chat.lines.removeAt(0);
            }
        }
        int backgroundColor = -12698050;
        if (own != 0) {
            backgroundColor = -12698050;
        }
        for (int i = 0; i < split.length; ++i) {
            Game2.game.chat.lines.add(new ChatLine((short)0, 0, (byte)0, senderId, split[i], 0, 0, 0, 0, backgroundColor));
            if (Game2.game.chat.lines.size() > ChatLine.maxEntries) {
                Game2.game.chat.lines.removeAt(0);
            }
        }
        final ChatLine timeLine = new ChatLine((short)0, -1, (byte)0, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
        timeLine.timestamp = time;
        Game2.game.chat.lines.add(timeLine);
        if (Game2.game.chat.lines.size() > ChatLine.maxEntries) {
            Game2.game.chat.lines.removeAt(0);
        }
        Game2.game.chat.lines.add(new ChatLine((short)0, 0, (byte)0, senderId, "", medalIndex, 2, 0, 2, -1));
        if (Game2.game.chat.lines.size() > ChatLine.maxEntries) {
            Game2.game.chat.lines.removeAt(0);
        }
    }

    /**
     * Builds a group in the caller's list without trimming, so the caller controls its length.
     * Every row carries chatId, letting removeByKey drop the whole group; flags is not read.
     * Unlike the trimming builders, the time row here has lineCount 0.
     */
    public static void addMessage(final short chatId, final ItemList list, final byte type, final int senderId, final String senderName, final String message, final long time, final int width, final int fontIndex, final int flags, final int backgroundColor) {
        final String[] split = Font.defaultFont.wrapText(message, width - ChatLine.sideMargin - 10);
        final int groupSize = 3 + split.length;
        int own = 0;
        if (senderId == Game2.game.playerId) {
            own = 1;
        }
        if (own == 0) {
            // fontIndex selects the header's font; text rows always use font 0 with style 0.
            list.add(new ChatLine(chatId, groupSize, type, senderId, senderName, fontIndex, 2, 0, 0, -1));
        }
        else {
            list.add(new ChatLine(chatId, groupSize, type, senderId, "", fontIndex, 2, 0, 7, -1));
        }
        for (int i = 0; i < split.length; ++i) {
            list.add(new ChatLine(chatId, 0, type, senderId, split[i], 0, 0, 0, 0, backgroundColor));
        }
        final ChatLine timeLine = new ChatLine(chatId, 0, type, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
        timeLine.timestamp = time;
        list.add(timeLine);
        list.add(new ChatLine(chatId, 0, type, senderId, "", fontIndex, 2, 0, 2, -1));
    }

    /**
     * Same as addMessage, but the header, whichever branch builds it, gets chatEntry as its owner
     * panel; drawAll draws that panel's item for private rows.
     */
    public static void addMessageWithOwner(final short chatId, final ItemList list, final byte type, final ChatEntry chatEntry, final int senderId, final String senderName, final String message, final long time, final int width, final int fontIndex, final int flags, final int backgroundColor) {
        final String[] split = Font.defaultFont.wrapText(message, width - ChatLine.sideMargin - 10);
        final int groupSize = 3 + split.length;
        int own = 0;
        if (senderId == Game2.game.playerId) {
            own = 1;
        }
        if (own == 0) {
            final ChatLine headerLine = new ChatLine(chatId, groupSize, type, senderId, senderName, fontIndex, 2, 0, 0, -1);
            headerLine.ownerPanel = chatEntry;
            list.add(headerLine);
        }
        else {
            final ChatLine ownHeaderLine = new ChatLine(chatId, groupSize, type, senderId, "", fontIndex, 2, 0, 7, -1);
            ownHeaderLine.ownerPanel = chatEntry;
            list.add(ownHeaderLine);
        }
        for (int i = 0; i < split.length; ++i) {
            list.add(new ChatLine(chatId, 0, type, senderId, split[i], 0, 0, 0, 0, backgroundColor));
        }
        final ChatLine timeLine = new ChatLine(chatId, 0, type, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
        timeLine.timestamp = time;
        list.add(timeLine);
        list.add(new ChatLine(chatId, 0, type, senderId, "", fontIndex, 2, 0, 2, -1));
    }

    /**
     * Same as addMessage, but the header keeps the given button list; drawAll draws those buttons
     * beside rows of the buttons type.
     */
    public static void addMessageWithButtons(final short chatId, final ItemList list, final byte type, final ItemList buttons, final int senderId, final String senderName, final String message, final long time, final int width, final int fontIndex, final int flags, final int backgroundColor) {
        final String[] split = Font.defaultFont.wrapText(message, width - ChatLine.sideMargin - 10);
        final int groupSize = 3 + split.length;
        int own = 0;
        if (senderId == Game2.game.playerId) {
            own = 1;
        }
        if (own == 0) {
            final ChatLine headerLine = new ChatLine(chatId, groupSize, type, senderId, senderName, fontIndex, 2, 0, 0, -1);
            headerLine.buttons = buttons;
            list.add(headerLine);
        }
        else {
            final ChatLine ownHeaderLine = new ChatLine(chatId, groupSize, type, senderId, "", fontIndex, 2, 0, 7, -1);
            ownHeaderLine.buttons = buttons;
            list.add(ownHeaderLine);
        }
        for (int i = 0; i < split.length; ++i) {
            list.add(new ChatLine(chatId, 0, type, senderId, split[i], 0, 0, 0, 0, backgroundColor));
        }
        final ChatLine timeLine = new ChatLine(chatId, 0, type, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
        timeLine.timestamp = time;
        list.add(timeLine);
        list.add(new ChatLine(chatId, 0, type, senderId, "", fontIndex, 2, 0, 2, -1));
    }

    /**
     * Adds the heights of entries 0 through count-1, which is the y offset of entry count from the
     * top of the list; null entries add nothing.
     */
    public static int sumHeights(final int count, final ItemList list) {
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
     * Returns the total height of a message group when index is a header. For other rows lineCount
     * is 0 or -1, so end is at or below index and the result is 0. Example: a header of 5 over
     * rows of heights 10, 14, 14, 10 and 2 gives 50.
     */
    public static int sumGroupHeight(final int index, final ItemList list) {
        int total = 0;
        int end = 0;
        final ChatLine chatLine;
        if ((chatLine = (ChatLine)list.get(index)) != null) {
            // For an out-of-range index the row is only read if get returns null there; end then
            // stays 0 and the result is 0.
            end = index + chatLine.lineCount;
        }
        if (end > 0) {
            for (int i = index; i < end; ++i) {
                final ChatLine member;
                if ((member = (ChatLine)list.get(i)) != null) {
                    total += member.height;
                }
            }
            return total;
        }
        return total;
    }

    // Stacks each line below the previous one and draws only the lines near the range top..bottom.
    public static void drawAll(final Graphics2 graphics, final ItemList list, final int x, int y, final int width, final int top, final int bottom) {
        // The y argument is used as the first row's position only; after that every row starts
        // where the previous row ended.
        for (int i = 0; i < list.size(); ++i) {
            final ChatLine chatLine = (ChatLine)list.get(i);
            final ChatLine previous;
            // At i equal to 0 this reads index -1, and only when that yields null does the
            // caller's y stay in use.
            if ((previous = (ChatLine)list.get(i - 1)) != null) {
                y = previous.yPosition + previous.height;
            }
            final int yPosition = y;
            chatLine.yPosition = yPosition;
            // A 20 pixel allowance above and below lets rows straddling the edges be drawn, and
            // only visible rows cost any drawing work.
            final boolean visible = yPosition > top - 20 && yPosition < bottom + 20;
            if (visible) {
                if (chatLine.type == ChatLine.typeButtons) {
                    if (chatLine.timestamp != -1L) {
                        chatLine.text = MathUtil.formatTime(chatLine.timestamp);
                    }
                    if (chatLine.buttons != null) {
                        for (int j = 0; j < chatLine.buttons.size(); ++j) {
                            final Item item = (Item)chatLine.buttons.get(j);
                            final int buttonX = x + 5;
                            // Buttons are stacked down the left margin, each step one button image
                            // width plus 4 pixels; a lone button is drawn 10 pixels below the row
                            // top instead.
                            int buttonY = yPosition + j * (GameImage.getImageWidth(Images.images[4].image) + 4);
                            if (chatLine.buttons.size() < 2) {
                                buttonY = yPosition + 10;
                            }
                            item.draw(graphics, buttonX, buttonY, GameImage.getImageWidth(Images.images[4].image), true, true);
                        }
                    }
                    int textX = x + ChatLine.sideMargin;
                    if (chatLine.iconId != -1) {
                        final int boxWidth = width - ChatLine.sideMargin;
                        graphics.setColor(chatLine.iconId);
                        graphics.fillRoundRect(textX, yPosition, boxWidth, chatLine.height, 4, 4);
                    }
                    // Align 1 anchors text at the right edge and 2 at the centre; other values
                    // keep the left anchor after the margin, and the value is passed on to
                    // drawString.
                    if (chatLine.align == 1) {
                        textX = x + width;
                    }
                    else if (chatLine.align == 2) {
                        textX = x + width / 2;
                    }
                    chatLine.font.drawString(graphics, chatLine.text, textX + 3, yPosition, chatLine.align);
                }
                else if (chatLine.type == ChatLine.typePrivate) {
                    if (chatLine.timestamp != -1L) {
                        chatLine.text = MathUtil.formatTime(chatLine.timestamp);
                    }
                    if (chatLine.ownerPanel != null) {
                        // The owner panel's item sits 30 pixels below its header row, to the left
                        // of the following text.
                        chatLine.ownerPanel.item.draw(graphics, x + 10, yPosition + 30, 0, true, false);
                    }
                    int textX = x + ChatLine.sideMargin;
                    if (chatLine.iconId != -1) {
                        final int boxWidth = width - ChatLine.sideMargin;
                        graphics.setColor(chatLine.iconId);
                        graphics.fillRoundRect(textX, yPosition, boxWidth, chatLine.height, 4, 4);
                    }
                    if (chatLine.align == 1) {
                        textX = x + width;
                    }
                    else if (chatLine.align == 2) {
                        textX = x + width / 2;
                    }
                    chatLine.font.drawString(graphics, chatLine.text, textX + 3, yPosition, chatLine.align);
                }
                else {
                    // Indent is a quarter of the margin, 7 pixels with the default 30.
                    final int indent = ChatLine.sideMargin / 4;
                    if (chatLine.timestamp != -1L) {
                        chatLine.text = MathUtil.formatTime(chatLine.timestamp);
                    }
                    if (chatLine.iconId != -1) {
                        int textX = x + indent;
                        final int boxWidth = width - ChatLine.sideMargin;
                        // The player's own rows start at margin minus indent, 23 pixels instead of
                        // 7, so their boxes sit further right.
                        if (chatLine.mirrored) {
                            textX = x + ChatLine.sideMargin - indent;
                        }
                        graphics.setColor(chatLine.iconId);
                        // The box reaches 3 pixels past the text on each side.
                        graphics.fillRoundRect(textX - 3, yPosition, boxWidth + 6, chatLine.height, 4, 4);
                        chatLine.font.drawString(graphics, chatLine.text, textX, yPosition, chatLine.align);
                    }
                    else {
                        // Rows without a box, such as headers, time and footer rows, are placed by
                        // alignment alone with no margin offset.
                        int textX = x;
                        if (chatLine.align == 1) {
                            textX = x + width;
                        }
                        else if (chatLine.align == 2) {
                            textX = x + width / 2;
                        }
                        chatLine.font.drawString(graphics, chatLine.text, textX, yPosition, chatLine.align);
                    }
                }
            }
        }
    }

    // direction 0 searches forward from the next line, 1 backward from the previous line, 2 backward from the current one
    public static int findEntry(final int direction, final ItemList list, final int current) {
        // Headers are the rows with lineCount above 0, so each direction jumps between message
        // groups. With headers at 0 and 5, forward from 0 gives 5, backward from 5 gives 0, and
        // direction 2 from 3 gives 0, the header of the group holding row 3. When no header is
        // found, current is returned unchanged.
        if (direction == 0) {
            int start = current + 1;
            // Clamped to the last index, so a current at the end still checks the final row.
            if (start > list.size() - 1) {
                start = list.size() - 1;
            }
            for (int i = start; i < list.size(); ++i) {
                final ChatLine chatLine;
                if ((chatLine = (ChatLine)list.get(i)) != null && chatLine.lineCount > 0) {
                    return i;
                }
            }
            return current;
        }
        if (direction == 1) {
            int start = current - 1;
            if (start < 0) {
                start = 0;
            }
            for (int j = start; j >= 0; --j) {
                final ChatLine chatLine;
                if ((chatLine = (ChatLine)list.get(j)) != null && chatLine.lineCount > 0) {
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
                final ChatLine chatLine;
                if ((chatLine = (ChatLine)list.get(k)) != null && chatLine.lineCount > 0) {
                    return k;
                }
            }
            return current;
        }
        // Any other direction value leaves the position unchanged.
        return current;
    }

    /**
     * Gives null for out-of-range indexes as well as for null entries, so callers can pass raw
     * cursor positions.
     */
    public static ChatLine entryAt(final ItemList list, final int index) {
        final ChatLine chatLine;
        if (index >= 0 && index < list.size() && (chatLine = (ChatLine)list.get(index)) != null) {
            return chatLine;
        }
        return null;
    }

    /**
     * Builds the context actions for this row: private rows offer reply, profile and ignore only
     * while Player.prevMode is below 3; button rows offer remove; clan rows offer join and ignore;
     * every other type gets an empty list.
     */
    public final ItemList getActions() {
        final ItemList list = new ItemList("action chat");
        if (this.type == ChatLine.typePrivate) {
            if (Player.prevMode < 3) {
                list.add(Game.privateActions.reply);
                list.add(Game.privateActions.viewProfile);
                list.add(Game.privateActions.ignore);
            }
        }
        else if (this.type == ChatLine.typeButtons) {
            list.add(Game.buttonLineActions.remove);
        }
        else if (this.type == ChatLine.typeClan) {
            list.add(Game.clanActions.join);
            list.add(Game.clanActions.ignore);
        }
        return list;
    }

    /**
     * Removes every row whose chatId equals key, which for groups from addMessage and its two
     * variants removes whole messages.
     */
    public static void removeByKey(final ItemList list, final short key) {
        for (int i = 0; i < list.size(); ++i) {
            final ChatLine chatLine;
            if ((chatLine = (ChatLine)list.get(i)) != null && chatLine.chatId == key) {
                list.remove(chatLine);
                // Stepping back keeps the row that slid into slot i from being skipped.
                --i;
            }
        }
    }

    /**
     * Zeros every type code and limit, so all types compare equal and maxEntries of 0 makes each
     * trimming add remove a row; cinitclone must run again before the class is used.
     */
    public static void clears() {
        ChatLine.typeNone = 0;
        typeGeneral = 0;
        ChatLine.typePrivate = 0;
        ChatLine.typeClan = 0;
        ChatLine.typeSystem = 0;
        ChatLine.typeButtons = 0;
        ChatLine.sideMargin = 0;
        ChatLine.maxEntries = 0;
    }

    static {
        // Registers the class with Static and then sets the default values through cinitclone.
        Static.regClass(26);
        cinitclone();
    }

    /**
     * Restores the type codes 0 to 5, the 30 pixel margin and the 80 row limit that the field
     * initialisers also set.
     */
    public static void cinitclone() {
        ChatLine.typeNone = 0;
        ChatLine.typeGeneral = 1;
        ChatLine.typePrivate = 2;
        ChatLine.typeClan = 3;
        ChatLine.typeSystem = 4;
        ChatLine.typeButtons = 5;
        ChatLine.sideMargin = 30;
        ChatLine.maxEntries = 80;
    }
}

/*
 * Builds and draws the rows of a scrolling chat panel. Each message is wrapped into lines and
 * becomes a group of rows: a header row (the sender text, or an empty 7 px row when the sender is
 * the local player), one background-filled row per wrapped line, a time row and a 2 px separator.
 * The builders differ in the target list (passed in, the world chat list or the clan pending
 * list), the kind they stamp, whether the list is capped at maxSize, and whether the header
 * carries an owner or children. drawEntries lays rows out by chaining each row's y from the row
 * before it. sumHeights, sumHeightsFrom and findEntry measure and step between groups through the
 * header's groupSize. The static constants are set by cinitclone and zeroed by clears, so building
 * or drawing after clears needs cinitclone first.
 */
package game5;

public final class ChatEntry {

    /**
     * Kind codes stamped on rows. drawEntries and getActions branch on typeChat, typeTitle and
     * typeAction, and every other kind falls through to the plain branch.
     */
    private static byte typeNone;
    public static byte typeInfo;
    public static byte typeChat;
    private static byte typeAction;
    private static byte typeSystem;
    public static byte typeTitle;
    private byte kind;               // entry type
    private String text;             // display text
    /**
     * Only header rows get a positive value (3 plus the wrapped line count). Message and separator
     * rows get 0, and the time row gets -1 in the capped builders, so a groupSize > 0 test picks
     * out headers alone.
     */
    private int groupSize;           // rows in the message group (set on its header row)
    public int y;               // Y position
    private int rowHeight;      // row height in pixels
    private int align;
    private int bgColor;        // background colour, -1 for none
    public short tag;           // entry tag
    /**
     * When set, drawEntries rebuilds the text from this value on every frame, so the shown elapsed
     * time stays current.
     */
    private long timestamp = -1L;    // -1 when the row shows no time
    private Font font;
    /**
     * Set by the constructor when the row's player id matches the local player. It only moves the
     * background of rows drawn in the plain branch of drawEntries.
     */
    private boolean rightAligned = false;
    /**
     * Horizontal offset of text and backgrounds in drawEntries. It is also subtracted, with 10
     * more, from the width that messages are wrapped to.
     */
    private static int indent;
    public ChatMessage owner;
    private ObjectList children;
    /**
     * Cap used by buildMessage, sendMessageTo and sendMessage. The addToList variants never trim.
     */
    private static int maxSize;

    static {
        // The static initializer registers the class and then fills the constants through
        // cinitclone.
        Static.regClass(26);
        cinitclone();
    }

    /**
     * Restores the constant values. It can be called again after clears has zeroed them.
     */
    public static void cinitclone() {
        typeNone = 0x00;
        typeInfo = 0x01;
        typeChat = 0x02;
        typeAction = 0x03;
        typeSystem = 0x04;
        typeTitle = 0x05;
        indent = 0x1E;
        maxSize = 0x50;
    }

    /**
     * When rowHeight > 0 it is taken as the row's pixel height; otherwise the font's line height
     * is used. A background colour (bgColor != -1) adds 2 px, so a separator row built with
     * rowHeight 2 and no colour stays exactly 2 px high.
     */
    private ChatEntry(short tag, int groupSize, byte kind, int playerId,
                      String text, int fontType, int fontSize,
                      int align, int rowHeight, int bgColor) {
        this.tag = tag;
        this.groupSize = groupSize;
        this.kind = kind;
        // Any row, not only the header, is flagged when it belongs to the local player.
        if (playerId == WorldScreen.player.charId) {
            this.rightAligned = true;
        }
        this.text = text;
        // The font is resolved once here, and its line height feeds the default rowHeight below.
        this.font = Overlay.getFont(fontType, fontSize);
        if (rowHeight > 0) {
            this.rowHeight = rowHeight;
        } else {
            this.rowHeight = font.getLineHeight();
        }
        this.align = align;
        this.bgColor = bgColor;
        if (bgColor != -1) {
            this.rowHeight += 2;
        }
        this.owner = null;
        this.children = null;
    }

    // Static factory: builds entries from chat message
    public static ObjectList buildMessage(short tag, int playerId,
                                          String header, String message, byte flag,
                                          long timestamp, int viewWidth, ObjectList entries) {
        // A null list is replaced by a new one, so callers must keep the returned list rather than
        // the one they passed.
        if (entries == null) entries = new ObjectList();

        byte kind = typeSystem;
        int fontType = Overlay.mapDirection(flag);
        // Wrap width leaves room for the indent plus 10 px. With indent 30 and viewWidth 240,
        // lines are wrapped to 200 px.
        String[] lines = Font.wrapper.wrap(message, viewWidth - indent - 10);
        // Worked count: a message that wraps to 2 lines gives a group of 5 rows, stored as the
        // header's groupSize.
        int lineCount = 3 + lines.length; // header + lines + timestamp + blank line

        boolean isMine = false;
        if (playerId == WorldScreen.player.charId) isMine = true;

        // Header line
        if (!isMine) {
            // Other players' header shows the header text at the font's own height, while the
            // local player's header is an empty row fixed at 7 px.
            entries.add(new ChatEntry((short) 0, lineCount, kind, playerId, header,
                    fontType, 2, 0, 0, -1));
            // Trimming after each single add keeps the size at most maxSize. The oldest group
            // loses rows one at a time, so the front of the list can begin partway through a group
            // whose header is gone.
            if (entries.size() > maxSize) entries.removeAt(0);
        } else {
            entries.add(new ChatEntry((short) 0, lineCount, kind, playerId, "",
                    fontType, 2, 0, 7, -1));
            if (entries.size() > maxSize) entries.removeAt(0);
        }

        // Message lines
        int color = -12698050;
        if (isMine) color = -12698050;

        for (int i = 0; i < lines.length; i++) {
            // Message rows use font type 0 and the colour as background, so each one is 2 px
            // taller than the font line.
            entries.add(new ChatEntry((short) 0, 0, kind, playerId, lines[i],
                    0, 0, 0, 0, color));
            if (entries.size() > maxSize) entries.removeAt(0);
        }

        // Timestamp
        String timeStr = Utils.formatElapsed(timestamp);
        // The time row uses font type 4 with align 1, so drawEntries draws it against the right
        // edge, and its groupSize of -1 keeps it from counting as a header.
        ChatEntry timeEntry = new ChatEntry((short) 0, -1, kind, playerId, timeStr, 4, 0, 1, 0, -1);
        timeEntry.timestamp = timestamp;
        entries.add(timeEntry);
        if (entries.size() > maxSize) entries.removeAt(0);

        // Separator
        entries.add(new ChatEntry((short) 0, 0, kind, playerId, "", fontType, 2, 0, 2, -1));
        if (entries.size() > maxSize) entries.removeAt(0);

        return entries;
    }

    // Adds a message to the chat panel (header row keeps the ChatMessage owner)
    public static void sendMessageTo(ChatMessage owner, short tag, int playerId,
                                      String header, String message, byte flag,
                                      long timestamp, int viewWidth) {
        // Rows get typeAction, so getActions offers the chat widget's two commands for them.
        byte kind = typeAction;
        int fontType = Overlay.mapDirection(flag);
        // A flag of -1 forces font type 1 whatever mapDirection returns.
        if (flag == -1) fontType = 1;

        String[] lines = Font.wrapper.wrap(message, viewWidth - indent - 10);
        int lineCount = 3 + lines.length;

        boolean isMine = (playerId == WorldScreen.player.charId);

        // Header
        if (!isMine) {
            ChatEntry hdr = new ChatEntry((short) 0, lineCount, kind, playerId, header, fontType, 2, 0, 0, -1);
            WorldScreen.gameInfoScreen.chatWorldMessages.add(hdr);
            if (WorldScreen.gameInfoScreen.chatWorldMessages.size() > maxSize)
                WorldScreen.gameInfoScreen.chatWorldMessages.removeAt(0);
            // Only other players' headers keep the owner. The local player's header row has none.
            hdr.owner = owner;
        } else {
            ChatEntry hdr = new ChatEntry((short) 0, lineCount, kind, playerId, "", fontType, 2, 0, 7, -1);
            WorldScreen.gameInfoScreen.chatWorldMessages.add(hdr);
            if (WorldScreen.gameInfoScreen.chatWorldMessages.size() > maxSize)
                WorldScreen.gameInfoScreen.chatWorldMessages.removeAt(0);
        }

        // Message lines
        int color = -12698050;
        if (isMine) color = -12698050;
        for (int i = 0; i < lines.length; i++) {
            ChatEntry line = new ChatEntry((short) 0, 0, kind, playerId, lines[i], 0, 0, 0, 0, color);
            WorldScreen.gameInfoScreen.chatWorldMessages.add(line);
            if (WorldScreen.gameInfoScreen.chatWorldMessages.size() > maxSize)
                WorldScreen.gameInfoScreen.chatWorldMessages.removeAt(0);
        }

        // Timestamp
        String timeStr = Utils.formatElapsed(timestamp);
        ChatEntry timeEntry = new ChatEntry((short) 0, -1, kind, playerId, timeStr, 4, 0, 1, 0, -1);
        timeEntry.timestamp = timestamp;
        WorldScreen.gameInfoScreen.chatWorldMessages.add(timeEntry);
        if (WorldScreen.gameInfoScreen.chatWorldMessages.size() > maxSize)
            WorldScreen.gameInfoScreen.chatWorldMessages.removeAt(0);

        // Separator
        ChatEntry sep = new ChatEntry((short) 0, 0, kind, playerId, "", fontType, 2, 0, 2, -1);
        WorldScreen.gameInfoScreen.chatWorldMessages.add(sep);
        if (WorldScreen.gameInfoScreen.chatWorldMessages.size() > maxSize)
            WorldScreen.gameInfoScreen.chatWorldMessages.removeAt(0);
    }

    // Adds a message to the chat tab entries
    public static void sendMessage(short tag, int playerId,
                                   String header, String message, byte flag,
                                   long timestamp, int viewWidth) {
        int fontType = Overlay.mapDirection(flag);

        String[] lines = Font.wrapper.wrap(message, viewWidth - indent - 10);
        int lineCount = 3 + lines.length;

        boolean isMine = (playerId == WorldScreen.player.charId);

        // Header
        if (!isMine) {
            // Rows are added with kind 0.
            ChatEntry hdr = new ChatEntry((short) 0, lineCount, (byte) 0, playerId, header, fontType, 2, 0, 0, -1);
            // Rows go to the clan's pending list with kind 0, which is none of the kinds
            // drawEntries and getActions branch on once cinitclone has run. They are therefore
            // drawn in the plain branch and get no actions.
            WorldScreen.player.clanInfo.pending.add(hdr);
            if (WorldScreen.player.clanInfo.pending.size() > maxSize)
                WorldScreen.player.clanInfo.pending.removeAt(0);
        } else {
            ChatEntry hdr = new ChatEntry((short) 0, lineCount, (byte) 0, playerId, "", fontType, 2, 0, 7, -1);
            WorldScreen.player.clanInfo.pending.add(hdr);
            if (WorldScreen.player.clanInfo.pending.size() > maxSize)
                WorldScreen.player.clanInfo.pending.removeAt(0);
        }

        // Message lines
        int color = -12698050;
        if (isMine) color = -12698050;
        for (int i = 0; i < lines.length; i++) {
            ChatEntry line = new ChatEntry((short) 0, 0, (byte) 0, playerId, lines[i], 0, 0, 0, 0, color);
            WorldScreen.player.clanInfo.pending.add(line);
            if (WorldScreen.player.clanInfo.pending.size() > maxSize)
                WorldScreen.player.clanInfo.pending.removeAt(0);
        }

        // Timestamp
        String timeStr = Utils.formatElapsed(timestamp);
        ChatEntry timeEntry = new ChatEntry((short) 0, -1, (byte) 0, playerId, timeStr, 4, 0, 1, 0, -1);
        timeEntry.timestamp = timestamp;
        WorldScreen.player.clanInfo.pending.add(timeEntry);
        if (WorldScreen.player.clanInfo.pending.size() > maxSize)
            WorldScreen.player.clanInfo.pending.removeAt(0);

        // Separator
        ChatEntry sep = new ChatEntry((short) 0, 0, (byte) 0, playerId, "", fontType, 2, 0, 2, -1);
        WorldScreen.player.clanInfo.pending.add(sep);
        if (WorldScreen.player.clanInfo.pending.size() > maxSize)
            WorldScreen.player.clanInfo.pending.removeAt(0);
    }

    // addToList variant (param layout differs)
    public static void addToList(short tag, ObjectList entries, byte kind,
                                 int playerId, String header, String message,
                                 long timestamp, int viewWidth, int fontType,
                                 int unused, int color) {
        // Unlike the capped builders, this one never trims the list and stamps the caller's tag on
        // every row, so removeByTag can take the whole group out.
        String[] lines = Font.wrapper.wrap(message, viewWidth - indent - 10);
        int lineCount = 3 + lines.length;

        boolean isMine = (playerId == WorldScreen.player.charId);

        if (!isMine) {
            ChatEntry hdr = new ChatEntry(tag, lineCount, kind, playerId, header, fontType, 2, 0, 0, -1);
            entries.add(hdr);
        } else {
            ChatEntry hdr = new ChatEntry(tag, lineCount, kind, playerId, "", fontType, 2, 0, 7, -1);
            entries.add(hdr);
        }

        for (int i = 0; i < lines.length; i++) {
            // The caller chooses the background colour of each message row here.
            ChatEntry line = new ChatEntry(tag, 0, kind, playerId, lines[i], 0, 0, 0, 0, color);
            entries.add(line);
        }

        // Timestamp
        String timeStr = Utils.formatElapsed(timestamp);
        // Here the time row's groupSize is 0 rather than -1. Both values fail the header test.
        ChatEntry timeEntry = new ChatEntry(tag, 0, kind, playerId, timeStr, 4, 0, 1, 0, -1);
        timeEntry.timestamp = timestamp;
        entries.add(timeEntry);

        // Separator
        entries.add(new ChatEntry(tag, 0, kind, playerId, "", fontType, 2, 0, 2, -1));
    }

    // addToList variant (with owner)
    public static void addToListWithOwner(short tag, ObjectList entries, byte kind,
                                           ChatMessage owner, int playerId,
                                           String header, String message,
                                           long timestamp, int viewWidth, int fontType,
                                           int unused, int color) {
        String[] lines = Font.wrapper.wrap(message, viewWidth - indent - 10);
        int lineCount = 3 + lines.length;

        boolean isMine = (playerId == WorldScreen.player.charId);

        if (!isMine) {
            ChatEntry hdr = new ChatEntry(tag, lineCount, kind, playerId, header, fontType, 2, 0, 0, -1);
            // The owner is attached for both local and other players' headers.
            hdr.owner = owner;
            entries.add(hdr);
        } else {
            ChatEntry hdr = new ChatEntry(tag, lineCount, kind, playerId, "", fontType, 2, 0, 7, -1);
            hdr.owner = owner;
            entries.add(hdr);
        }

        for (int i = 0; i < lines.length; i++) {
            ChatEntry line = new ChatEntry(tag, 0, kind, playerId, lines[i], 0, 0, 0, 0, color);
            entries.add(line);
        }

        // Timestamp
        String timeStr = Utils.formatElapsed(timestamp);
        ChatEntry timeEntry = new ChatEntry(tag, 0, kind, playerId, timeStr, 4, 0, 1, 0, -1);
        timeEntry.timestamp = timestamp;
        entries.add(timeEntry);

        entries.add(new ChatEntry(tag, 0, kind, playerId, "", fontType, 2, 0, 2, -1));
    }

    // addToList variant (with children)
    public static void addToListWithChildren(short tag, ObjectList entries, byte kind,
                                              ObjectList children, int playerId,
                                              String header, String message,
                                              long timestamp, int viewWidth, int fontType,
                                              int unused, int color) {
        String[] lines = Font.wrapper.wrap(message, viewWidth - indent - 10);
        int lineCount = 3 + lines.length;

        boolean isMine = (playerId == WorldScreen.player.charId);

        if (!isMine) {
            ChatEntry hdr = new ChatEntry(tag, lineCount, kind, playerId, header, fontType, 2, 0, 0, -1);
            // The header keeps the list, and drawEntries draws its items as icons when the row
            // kind is typeTitle.
            hdr.children = children;
            entries.add(hdr);
        } else {
            ChatEntry hdr = new ChatEntry(tag, lineCount, kind, playerId, "", fontType, 2, 0, 7, -1);
            hdr.children = children;
            entries.add(hdr);
        }

        for (int i = 0; i < lines.length; i++) {
            ChatEntry line = new ChatEntry(tag, 0, kind, playerId, lines[i], 0, 0, 0, 0, color);
            entries.add(line);
        }

        // Timestamp
        String timeStr = Utils.formatElapsed(timestamp);
        ChatEntry timeEntry = new ChatEntry(tag, 0, kind, playerId, timeStr, 4, 0, 1, 0, -1);
        timeEntry.timestamp = timestamp;
        entries.add(timeEntry);

        entries.add(new ChatEntry(tag, 0, kind, playerId, "", fontType, 2, 0, 2, -1));
    }

    // static, returns total height of the first maxCount entries
    public static int sumHeights(int maxCount, ObjectList entries) {
        int total = 0;
        // Counts from index 0 whatever the group boundaries are, and null slots add nothing. Rows
        // of 14, 16 and 2 px with maxCount 3 give 32.
        for (int i = 0; i < maxCount; i++) {
            ChatEntry e = (ChatEntry) entries.get(i);
            if (e != null) total += e.rowHeight;
        }
        return total;
    }

    // static, returns total height of the message group starting at startIdx
    public static int sumHeightsFrom(int startIdx, ObjectList entries) {
        int total = 0;
        int endIdx = 0;
        ChatEntry first = (ChatEntry) entries.get(startIdx);
        // The span comes from the start row's groupSize. A header at 10 with groupSize 5 sums rows
        // 10 to 14.
        if (first != null) endIdx = startIdx + first.groupSize;

        // A non-header start row has groupSize 0 or -1, which makes endIdx no larger than
        // startIdx. The loop then adds nothing, or, with endIdx not above 0, it is skipped, so
        // such a start measures 0.
        if (endIdx > 0) {
            for (int i = startIdx; i < endIdx; i++) {
                ChatEntry e = (ChatEntry) entries.get(i);
                if (e != null) total += e.rowHeight;
            }
            return total;
        }
        return total;
    }

    // Draw all entries
    public static void drawEntries(ScaledGraphics gfx, ObjectList entries, int startX,
                                    int startY, int viewWidth, int visTop,
                                    int visBottom) {
        for (int i = 0; i < entries.size(); i++) {
            ChatEntry entry = (ChatEntry) entries.get(i);
            // The previous row's stored y plus its height gives this row's y. startY matters only
            // when there is no previous row.
            ChatEntry prev = (ChatEntry) entries.get(i - 1);
            if (prev != null) startY = prev.y + prev.rowHeight;
            int y = startY;
            // y is stored for every row, visible or not, because the next row's position is
            // derived from it.
            entry.y = y;

            boolean visible = false;
            // A 20 px margin on both sides lets rows just outside the visible band still draw. A
            // row at visTop - 10 is drawn.
            if (y > visTop - 20 && y < 20 + visBottom) visible = true;

            if (visible) {
                if (entry.kind == typeTitle) {
                    // Title entry
                    if (entry.timestamp != -1) entry.text = Utils.formatElapsed(entry.timestamp);
                    if (entry.children != null) {
                        for (int j = 0; j < entry.children.size(); j++) {
                            Item item = (Item) entry.children.get(j);
                            int ix = startX + 5;
                            // Child icons are stacked one icon width plus 4 px apart. A single
                            // child is instead placed 10 px below the row top.
                            int iy = y + j * (GameImage.widthOf(Overlay.frameIcons[4].image) + 4);
                            if (entry.children.size() < 2) iy = y + 10;
                            item.draw(gfx, ix, iy, GameImage.widthOf(Overlay.frameIcons[4].image), true, true);
                        }
                    }
                    int tx = startX + indent;
                    if (entry.bgColor != -1) {
                        int w = viewWidth - indent;
                        gfx.setColor(entry.bgColor);
                        gfx.fillRoundRect(tx, y, w, entry.rowHeight, 4, 4);
                    }
                    // Align 1 anchors text at the right edge and 2 at the centre, and drawString
                    // receives the align value to position the text from that point.
                    if (entry.align == 1) tx = startX + viewWidth;
                    else if (entry.align == 2) tx = startX + viewWidth / 2;
                    entry.font.drawString(gfx, entry.text, tx + 3, y, entry.align);
                } else if (entry.kind == typeChat) {
                    // Chat entry
                    if (entry.timestamp != -1) entry.text = Utils.formatElapsed(entry.timestamp);
                    // The owner's stats are drawn 10 px in and 30 px below the row top, so they
                    // can extend over the following rows.
                    if (entry.owner != null) entry.owner.stats.drawAtFrame(gfx, startX + 10, y + 30, 0, true, false);
                    int tx = startX + indent;
                    if (entry.bgColor != -1) {
                        int w = viewWidth - indent;
                        gfx.setColor(entry.bgColor);
                        gfx.fillRoundRect(tx, y, w, entry.rowHeight, 4, 4);
                    }
                    if (entry.align == 1) tx = startX + viewWidth;
                    else if (entry.align == 2) tx = startX + viewWidth / 2;
                    entry.font.drawString(gfx, entry.text, tx + 3, y, entry.align);
                } else {
                    // Other entry
                    int iconOffset = indent / 4;
                    if (entry.timestamp != -1) entry.text = Utils.formatElapsed(entry.timestamp);
                    if (entry.bgColor != -1) {
                        int tx = startX + iconOffset;
                        int w = viewWidth - indent;
                        // Rows of the local player start at startX + 23 instead of startX + 7. The
                        // rectangle adds 3 px on each side, so with viewWidth 240 it is 216 px
                        // wide.
                        if (entry.rightAligned) tx = startX + indent - iconOffset;
                        gfx.setColor(entry.bgColor);
                        gfx.fillRoundRect(tx - 3, y, w + 6, entry.rowHeight, 4, 4);
                        entry.font.drawString(gfx, entry.text, tx, y, entry.align);
                    } else {
                        // Rows without a background, such as headers, time rows and separators,
                        // ignore the indent and align only within the full view width.
                        int tx = startX;
                        if (entry.align == 1) tx = startX + viewWidth;
                        else if (entry.align == 2) tx = startX + viewWidth / 2;
                        entry.font.drawString(gfx, entry.text, tx, y, entry.align);
                    }
                }
            }
        }
    }

    // static entry navigation
    public static int findEntry(int direction, ObjectList entries, int currentIdx) {
        // Direction 0 searches forward for the next header, starting at the following row clamped
        // to the last row. If none is found, the current index comes back unchanged.
        if (direction == 0) {
            int nextIdx = currentIdx + 1;
            if (nextIdx > entries.size() - 1) nextIdx = entries.size() - 1;
            for (int i = nextIdx; i < entries.size(); i++) {
                ChatEntry e = (ChatEntry) entries.get(i);
                if (e != null && e.groupSize > 0) return i;
            }
            return currentIdx;
        } else if (direction == 1) {
            // Direction 1 searches backward from the previous row. At index 0 the clamp makes row
            // 0 itself the only candidate.
            int prevIdx = currentIdx - 1;
            if (prevIdx < 0) prevIdx = 0;
            for (int i = prevIdx; i >= 0; i--) {
                ChatEntry e = (ChatEntry) entries.get(i);
                if (e != null && e.groupSize > 0) return i;
            }
            return currentIdx;
        } else {
            if (direction == 2) {
                // Direction 2 starts at the current row, so a header at currentIdx returns itself.
                // This finds the header of the group that contains the current row.
                int idx = currentIdx;
                if (currentIdx < 0) idx = 0;
                for (int i = idx; i >= 0; i--) {
                    ChatEntry e = (ChatEntry) entries.get(i);
                    if (e != null && e.groupSize > 0) return i;
                }
                return currentIdx;
            }
            return currentIdx;
        }
    }

    public static ChatEntry entryAt(ObjectList entries, int idx) {
        // Out-of-range indexes and null slots both give null, so callers need no separate bounds
        // check.
        if (idx >= 0 && idx < entries.size()) {
            ChatEntry e = (ChatEntry) entries.get(idx);
            if (e != null) return e;
        }
        return null;
    }

    public final ObjectList getActions() {
        // A new list is built on each call. Kinds other than chat, title and action get it empty,
        // and chat rows only get their three commands while sceneIndex is below 3.
        ObjectList actions = new ObjectList("action chat");
        if (this.kind == typeChat) {
            if (Player.sceneIndex < 3) {
                actions.add(GameCanvas.historyTab.primaryCommand);
                actions.add(GameCanvas.historyTab.secondaryCommand);
                actions.add(GameCanvas.historyTab.tertiaryCommand);
            }
        } else if (this.kind == typeTitle) {
            actions.add(GameCanvas.noticeMenu.primaryCommand);
        } else if (this.kind == typeAction) {
            actions.add(GameCanvas.chatWidget.firstCommand);
            actions.add(GameCanvas.chatWidget.secondCommand);
        }
        return actions;
    }

    public static void removeByTag(ObjectList entries, short tag) {
        // The tag is compared on every row, not only headers. Rows from the capped builders all
        // carry tag 0, so removing tag 0 clears all of them at once.
        for (int i = 0; i < entries.size(); i++) {
            ChatEntry e = (ChatEntry) entries.get(i);
            if (e != null && e.tag == tag) {
                entries.remove(e);
                // Removal shifts later rows down by one, so the index steps back to test the row
                // that moved into this slot. With matches at 3 and 4, both are removed.
                i--;
            }
        }
    }

    // static cleanup
    public static void clears() {
        // After this every kind constant equals 0, the indent is 0 and maxSize is 0. The capped
        // builders then drop a row for every row they add, until cinitclone runs again.
        typeNone = 0x00;
        typeInfo = 0x00;
        typeChat = 0x00;
        typeAction = 0x00;
        typeSystem = 0x00;
        typeTitle = 0x00;
        indent = 0x00;
        maxSize = 0x00;
    }
}

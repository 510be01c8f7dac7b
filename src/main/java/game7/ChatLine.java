package game7;

/**
 * One row of a chat message list: a message is stored as a head row, its
 * wrapped body lines, a timestamp footer and a trailing spacer.
 */
public final class ChatLine {

    static {
        // Registration runs before cinitclone, so the type values and limits are only assigned
        // once the class is registered.
        Static.regClass(26);
        cinitclone();
    }

    /** Message type values, assigned in cinitclone. */
    private static byte MSG_TYPE_NONE;
    public  static byte MSG_TYPE_PUBLIC;
    public  static byte MSG_TYPE_PRIVATE;
    private static byte MSG_TYPE_CLAN;
    private static byte MSG_TYPE_TRADE;
    public  static byte MSG_TYPE_GAME;

    /** Set when the row belongs to a message of the local player. */
    private boolean isOwn = false;

    private String text;            // text drawn on the row
    /**
     * Only head rows carry a positive value, which is the row count of the whole message. Footers
     * built by the list builders use -1 and all other rows use 0. Both are skipped by
     * findVisibleEntry and make sumHeightFrom return 0.
     */
    private int lineSpan;           // number of rows the message occupies, set on its head row
    private byte type;              // message type
    /**
     * Each row's position is chained from the previous row's yPos plus its height, so this must be
     * set for every row, including rows that are not drawn.
     */
    public  int yPos;               // y position computed while drawing
    private int height;             // pixel height of this row
    private int alignment;          // text anchor passed to Font.draw
    private int iconId;             // background colour of the row, or -1 for none
    public  short id;               // tag used by removeById
    /**
     * When this is not -1, drawAll rebuilds text from it on every draw, so the shown time follows
     * formatTime rather than the text stored at build time.
     */
    private long timestamp = -1L;   // time shown on footer rows, -1 for none
    private Font font;

    /** Horizontal margin before the text of a row. */
    private static int MARGIN;
    public  ChatMessage owner;

    /** Items drawn beside the head row of a game message. */
    private ItemList subEntries;

    /** Rows kept in a list before the oldest one is dropped. */
    private static int MAX_LIST_SIZE;

    /**
     * Assigns the static defaults.
     */
    public static void cinitclone() {
        // Type values must stay distinct. drawAll and getActions dispatch purely on equality with
        // these fields.
        MSG_TYPE_NONE = 0;
        MSG_TYPE_PUBLIC = 1;
        MSG_TYPE_PRIVATE = 2;
        MSG_TYPE_CLAN = 3;
        MSG_TYPE_TRADE = 4;
        MSG_TYPE_GAME = 5;
        // MARGIN also sets the wrap width in every builder. For example, wrapW 200 wraps at 200 -
        // 30 - 10 = 160 pixels.
        MARGIN = 30;
        // This cap applies only where a builder trims after adding; the append variants never
        // trim.
        MAX_LIST_SIZE = 80;
    }

    /**
     * @param id         tag used by removeById.
     * @param lineSpan   number of rows the message occupies (head row only).
     * @param type       message type.
     * @param senderId   author id; rows of the local player are marked as own.
     * @param text       text drawn on the row.
     * @param fontStyle  first font selector passed to Hud.fontFor.
     * @param fontEffect second font selector passed to Hud.fontFor.
     * @param alignment  text anchor: 1 = right edge, 2 = centre, else left.
     * @param height     row height; the font's line height when not positive.
     * @param iconId     background colour of the row, or -1 for none.
     */
    private ChatLine(short id, int lineSpan, byte type, int senderId, String text,
                     int fontStyle, int fontEffect, int alignment, int height, int iconId) {
        this.id = id;
        this.lineSpan = lineSpan;
        this.type = type;
        if (senderId == GameScreen.player.id) this.isOwn = true;
        this.text = text;
        this.font = Hud.fontFor(fontStyle, fontEffect);
        // The explicit height is chosen before the band adjustment, so a banded body row ends up
        // as font line height + 2.
        if (height > 0) {
            this.height = height;
        } else {
            this.height = font.lineHeight();
        }
        this.alignment = alignment;
        this.iconId = iconId;
        // rows with a background band get two extra pixels of height
        if (iconId != -1) {
            this.height += 2;
        }
        // Both fields start null and are set only by the builders that take a message or an item
        // list, after construction.
        this.owner = null;
        this.subEntries = null;
    }

    /**
     * Builds the rows of one message into out (a new list when null),
     * dropping the oldest row whenever the list grows past MAX_LIST_SIZE.
     */
    public static ItemList buildChatLines(short pktId, int authorId, String header, String text, byte sysCode,
            long timestamp, int wrapW, ItemList out) {
        if (out == null) {
            out = new ItemList();
        }
        byte type = MSG_TYPE_TRADE;
        int fontStyle = Hud.mapDirection(sysCode);
        // A text that wraps into 0 lines still produces a head, footer and spacer.
        String[] lines = Font.wrapper.wrap(text, wrapW - MARGIN - 10);
        // The message consists of a head row, one row per wrapped line, a footer and a spacer. For
        // example, 2 wrapped lines give 3 + 2 = 5 rows.
        int row_count = 3 + lines.length;

        if (authorId != GameScreen.player.id) {
            out.add(new ChatLine((short) 0, row_count, type, authorId, header, fontStyle, 2, 0, 0, -1));
            // The size is checked after every add, so the list never holds more than MAX_LIST_SIZE
            // rows once a call returns. Removing index 0 drops the oldest row even when it belongs
            // to the middle of an older message.
            if (out.size() > MAX_LIST_SIZE) {
                out.removeAt(0);
            }
        } else {
            // own message: the head row is an empty spacer
            out.add(new ChatLine((short) 0, row_count, type, authorId, "", fontStyle, 2, 0, 7, -1));
            if (out.size() > MAX_LIST_SIZE) {
                out.removeAt(0);
            }
        }

        int hdr_fg = 0xFF3E3E3E;                                 // body row background — opaque dark grey
        if (authorId == GameScreen.player.id) {
            hdr_fg = 0xFF3E3E3E;
        }

        for (int i = 0; i < lines.length; i++) {
            out.add(new ChatLine((short) 0, 0, type, authorId, lines[i], 0, 0, 0, 0, hdr_fg));
            if (out.size() > MAX_LIST_SIZE) {
                out.removeAt(0);
            }
        }

        // The footer uses alignment 1, so drawAll anchors its text to the right edge of the slot.
        ChatLine footer = new ChatLine((short) 0, -1, type, authorId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        footer.timestamp = timestamp;
        out.add(footer);
        if (out.size() > MAX_LIST_SIZE) {
            out.removeAt(0);
        }

        // The spacer height of 2 separates this message from the next one.
        out.add(new ChatLine((short) 0, 0, type, authorId, "", fontStyle, 2, 0, 2, -1));
        if (out.size() > MAX_LIST_SIZE) {
            out.removeAt(0);
        }

        return out;
    }

    /**
     * Adds the rows of one message to the HUD caption list; the head row of
     * another player's message keeps a reference to msg.
     */
    public static void addChatLines(ChatMessage msg, short pktId, int authorId, String header, String text, byte sysCode,
            long timestamp, int wrapW) {
        byte type = MSG_TYPE_CLAN;
        int fontStyle = Hud.mapDirection(sysCode);
        // A sysCode of -1 forces font style 1 regardless of what mapDirection returns.
        if (sysCode == -1) {
            fontStyle = 1;
        }
        String[] lines = Font.wrapper.wrap(text, wrapW - MARGIN - 10);
        int row_count = 3 + lines.length;

        if (authorId != GameScreen.player.id) {
            ChatLine top = new ChatLine((short) 0, row_count, type, authorId, header, fontStyle, 2, 0, 0, -1);
            GameScreen.hud.caption.add(top);
            if (GameScreen.hud.caption.size() > MAX_LIST_SIZE) {
                GameScreen.hud.caption.removeAt(0);
            }
            // The owner is set after the trim check, so top still receives msg even if the add
            // pushed out the oldest row.
            top.owner = msg;
        } else {
            // own message: the head row is an empty spacer
            ChatLine top = new ChatLine((short) 0, row_count, type, authorId, "", fontStyle, 2, 0, 7, -1);
            GameScreen.hud.caption.add(top);
            if (GameScreen.hud.caption.size() > MAX_LIST_SIZE) {
                GameScreen.hud.caption.removeAt(0);
            }
        }

        int hdr_fg = 0xFF3E3E3E;                                 // body row background — opaque dark grey
        if (authorId == GameScreen.player.id) {
            hdr_fg = 0xFF3E3E3E;
        }

        for (int i = 0; i < lines.length; i++) {
            ChatLine l = new ChatLine((short) 0, 0, type, authorId, lines[i], 0, 0, 0, 0, hdr_fg);
            GameScreen.hud.caption.add(l);
            if (GameScreen.hud.caption.size() > MAX_LIST_SIZE) {
                GameScreen.hud.caption.removeAt(0);
            }
        }

        ChatLine footer = new ChatLine((short) 0, -1, type, authorId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        footer.timestamp = timestamp;
        GameScreen.hud.caption.add(footer);
        if (GameScreen.hud.caption.size() > MAX_LIST_SIZE) {
            GameScreen.hud.caption.removeAt(0);
        }

        ChatLine end = new ChatLine((short) 0, 0, type, authorId, "", fontStyle, 2, 0, 2, -1);
        GameScreen.hud.caption.add(end);
        if (GameScreen.hud.caption.size() > MAX_LIST_SIZE) {
            GameScreen.hud.caption.removeAt(0);
        }

    }

    /**
     * Adds the rows of one message to the player's clan message list.
     */
    public static void addChatLinesToClient(short pktId, int authorId, String header, String text, byte sysCode,
            long timestamp, int wrapW) {
        // Type 0 equals MSG_TYPE_NONE, so drawAll renders these rows through its generic branch
        // and getActions returns an empty list for them.
        byte type = 0;
        int fontStyle = Hud.mapDirection(sysCode);
        String[] lines = Font.wrapper.wrap(text, wrapW - MARGIN - 10);
        int row_count = 3 + lines.length;

        if (authorId != GameScreen.player.id) {
            ChatLine top = new ChatLine((short) 0, row_count, type, authorId, header, fontStyle, 2, 0, 0, -1);
            GameScreen.player.clanInfo.messages.add(top);
            if (GameScreen.player.clanInfo.messages.size() > MAX_LIST_SIZE) {
                GameScreen.player.clanInfo.messages.removeAt(0);
            }
        } else {
            // own message: the head row is an empty spacer
            ChatLine top = new ChatLine((short) 0, row_count, type, authorId, "", fontStyle, 2, 0, 7, -1);
            GameScreen.player.clanInfo.messages.add(top);
            if (GameScreen.player.clanInfo.messages.size() > MAX_LIST_SIZE) {
                GameScreen.player.clanInfo.messages.removeAt(0);
            }
        }

        int hdr_fg = 0xFF3E3E3E;                                 // body row background — opaque dark grey
        if (authorId == GameScreen.player.id) {
            hdr_fg = 0xFF3E3E3E;
        }

        for (int i = 0; i < lines.length; i++) {
            ChatLine l = new ChatLine((short) 0, 0, type, authorId, lines[i], 0, 0, 0, 0, hdr_fg);
            GameScreen.player.clanInfo.messages.add(l);
            if (GameScreen.player.clanInfo.messages.size() > MAX_LIST_SIZE) {
                GameScreen.player.clanInfo.messages.removeAt(0);
            }
        }

        ChatLine footer = new ChatLine((short) 0, -1, type, authorId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        footer.timestamp = timestamp;
        GameScreen.player.clanInfo.messages.add(footer);
        if (GameScreen.player.clanInfo.messages.size() > MAX_LIST_SIZE) {
            GameScreen.player.clanInfo.messages.removeAt(0);
        }

        ChatLine end = new ChatLine((short) 0, 0, type, authorId, "", fontStyle, 2, 0, 2, -1);
        GameScreen.player.clanInfo.messages.add(end);
        if (GameScreen.player.clanInfo.messages.size() > MAX_LIST_SIZE) {
            GameScreen.player.clanInfo.messages.removeAt(0);
        }

    }

    /**
     * Appends the rows of one message to out without limiting its size.
     */
    public static void appendChatLines(short pktId, ItemList out, byte type, int authorId, String header, String text,
            long timestamp, int wrapW, int fontStyle, int fontEffect, int hdrFg) {
        String[] lines = Font.wrapper.wrap(text, wrapW - MARGIN - 10);
        int row_count = 3 + lines.length;

        // pktId is stored on every row here, so removeById can later delete the whole message as a
        // unit.
        if (authorId != GameScreen.player.id) {
            out.add(new ChatLine(pktId, row_count, type, authorId, header, fontStyle, 2, 0, 0, -1));
        } else {
            out.add(new ChatLine(pktId, row_count, type, authorId, "", fontStyle, 2, 0, 7, -1));  // own message: empty head row
        }

        for (int i = 0; i < lines.length; i++) {
            out.add(new ChatLine(pktId, 0, type, authorId, lines[i], 0, 0, 0, 0, hdrFg));
        }

        // Footer — timestamp row, right-aligned
        ChatLine footer = new ChatLine(pktId, 0, type, authorId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        footer.timestamp = timestamp;
        out.add(footer);

        // Trailing spacer
        out.add(new ChatLine(pktId, 0, type, authorId, "", fontStyle, 2, 0, 2, -1));

    }

    /**
     * Appends the rows of one message to out; the head row keeps a reference to msg.
     */
    public static void appendChatLinesForOwner(short pktId, ItemList out, byte type, ChatMessage msg, int authorId,
            String header, String text, long timestamp, int wrapW, int fontStyle, int fontEffect, int hdrFg) {
        String[] lines = Font.wrapper.wrap(text, wrapW - MARGIN - 10);
        int row_count = 3 + lines.length;

        if (authorId != GameScreen.player.id) {
            ChatLine l = new ChatLine(pktId, row_count, type, authorId, header, fontStyle, 2, 0, 0, -1);
            // The owner is set on both the own and the foreign head row, so private rows can draw
            // owner.item whoever the author is.
            l.owner = msg;
            out.add(l);
        } else {
            ChatLine l = new ChatLine(pktId, row_count, type, authorId, "", fontStyle, 2, 0, 7, -1);  // own message: empty head row
            l.owner = msg;
            out.add(l);
        }

        for (int i = 0; i < lines.length; i++) {
            out.add(new ChatLine(pktId, 0, type, authorId, lines[i], 0, 0, 0, 0, hdrFg));
        }

        // Footer — timestamp row, right-aligned
        ChatLine footer = new ChatLine(pktId, 0, type, authorId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        footer.timestamp = timestamp;
        out.add(footer);

        // Trailing spacer
        out.add(new ChatLine(pktId, 0, type, authorId, "", fontStyle, 2, 0, 2, -1));

    }

    /**
     * Appends the rows of one message to out; the head row keeps the given
     * list of items to draw beside it.
     */
    public static void appendChatLinesWithSub(short pktId, ItemList out, byte type, ItemList subEntries, int authorId,
            String header, String text, long timestamp, int wrapW, int fontStyle, int fontEffect, int hdrFg) {
        String[] lines = Font.wrapper.wrap(text, wrapW - MARGIN - 10);
        int row_count = 3 + lines.length;

        if (authorId != GameScreen.player.id) {
            ChatLine l = new ChatLine(pktId, row_count, type, authorId, header, fontStyle, 2, 0, 0, -1);
            // Only the head row keeps subEntries, so the item column is drawn once per message,
            // starting at the head's y.
            l.subEntries = subEntries;
            out.add(l);
        } else {
            ChatLine l = new ChatLine(pktId, row_count, type, authorId, "", fontStyle, 2, 0, 7, -1);  // own message: empty head row
            l.subEntries = subEntries;
            out.add(l);
        }

        for (int i = 0; i < lines.length; i++) {
            out.add(new ChatLine(pktId, 0, type, authorId, lines[i], 0, 0, 0, 0, hdrFg));
        }

        // Footer — timestamp row, right-aligned
        ChatLine footer = new ChatLine(pktId, 0, type, authorId, MathUtil.formatTime(timestamp), 4, 0, 1, 0, -1);
        footer.timestamp = timestamp;
        out.add(footer);

        // Trailing spacer
        out.add(new ChatLine(pktId, 0, type, authorId, "", fontStyle, 2, 0, 2, -1));

    }

    /**
     * Sum the {@code height} of the first n entries.
     */
    public static int sumHeight(int n, ItemList items) {
        int sum = 0;
        for (int i = 0; i < n; i++) {
            ChatLine entry;
            if ((entry = (ChatLine) items.get(i)) == null) {
                continue;
            }
            sum += entry.height;
        }
        return sum;
    }

    /** Sum heights for the next `lineSpan` rows starting at index i. */
    public static int sumHeightFrom(int i, ItemList items) {
        int sum = 0;
        int end = 0;
        ChatLine head;
        // A null head row leaves end at 0, which is the same as a row that is not a head row.
        if ((head = (ChatLine) items.get(i)) != null) {
            end = i + head.lineSpan;
        }
        // Non-head rows (span 0 or -1) return 0 here instead of summing a partial or negative
        // range. For example, a head at index 4 with span 5 sums rows 4 to 8.
        if (end <= 0) {
            return 0;
        }
        for (int j = i; j < end; j++) {
            ChatLine e;
            if ((e = (ChatLine) items.get(j)) != null) {
                sum += e.height;
            }
        }
        return sum;
    }

    // ================================ DRAWING ================================

    /**
     * Lays out the rows one below the other and draws those close to the
     * range between clip_top and clip_bot.
     */
    public static void drawAll(ScaledGraphics g, ItemList items, int clip_x, int clip_y, int clip_w, int clip_top,
            int clip_bot) {
        // The first row starts at clip_y. Every later row is placed directly below the previous
        // row's stored yPos.
        int y = clip_y;

        for (int i = 0; i < items.size(); i++) {
            ChatLine entry = (ChatLine) items.get(i);
            ChatLine prev;
            if ((prev = (ChatLine) items.get(i - 1)) != null) {
                y = prev.yPos + prev.height;
            }

            int slot_bottom = clip_bot;
            int slot_top = clip_top;
            int slot_w = clip_w;
            int cur_y = y;
            int cur_x = clip_x;
            ScaledGraphics gg = g;

            ChatLine e = entry;
            // yPos is stored before the visibility test because the next row reads it even when
            // this one is skipped.
            e.yPos = cur_y;
            boolean visible = false;
            // The 20-pixel slack on both sides keeps rows that straddle the clip edges from
            // disappearing.
            if (cur_y > slot_top - 20 && cur_y < slot_bottom + 20) {
                visible = true;
            }

            if (!visible) {
                continue;
            }

            // Game and private messages draw extras before the text; other types draw a centred band
            ChatLine le = e;
            if (e.type == ChatLine.MSG_TYPE_GAME) {
                ChatLine line_e = le;
                if (line_e.timestamp != -1L) {
                    line_e.text = MathUtil.formatTime(line_e.timestamp);
                }
                if (line_e.subEntries != null) {
                    for (int j = 0; j < line_e.subEntries.size(); j++) {
                        Item tex = (Item) line_e.subEntries.get(j);
                        int cur_x1 = cur_x + 5;
                        // Items are stacked vertically at intervals of one sprite tile width plus
                        // 4 pixels.
                        int cur_y1 = cur_y + j * (GameImage.tileWidthOf(Hud.sprites[4].image) + 4);
                        // A single item is instead nudged 10 pixels down so it sits beside the
                        // head text.
                        if (line_e.subEntries.size() < 2) {
                            cur_y1 = cur_y + 10;
                        }
                        tex.drawItem(gg, cur_x1, cur_y1, GameImage.tileWidthOf(Hud.sprites[4].image), true, true);
                    }
                }

                // Banner background fill — only when iconId != -1
                int text_x = cur_x + MARGIN;
                if (line_e.iconId != -1) {
                    int rect_w = slot_w - MARGIN;
                    gg.setColor(line_e.iconId);
                    gg.fillRoundRect(text_x, cur_y, rect_w, line_e.height, 4, 4);
                }

                // Alignment anchor
                if (line_e.alignment == 1) {
                    text_x = cur_x + slot_w;
                } else if (line_e.alignment == 2) {
                    text_x = cur_x + slot_w / 2;
                }

                // The 3-pixel inset keeps text off the edge of the rounded band.
                line_e.font.draw(gg, line_e.text, text_x + 3, cur_y, line_e.alignment);
            } else if ((e.type == ChatLine.MSG_TYPE_PRIVATE ? 1 : 0) != 0) {
                ChatLine line_e = le;
                if (line_e.timestamp != -1L) {
                    line_e.text = MathUtil.formatTime(line_e.timestamp);
                }
                if (line_e.owner != null) {
                    // The owner item is drawn 30 pixels below the head row, so it overlaps the
                    // following body rows.
                    line_e.owner.item.drawItem(gg, cur_x + 10, cur_y + 30, 0, true, false);
                }
                int text_x = cur_x + MARGIN;
                if (line_e.iconId != -1) {
                    int rect_w = slot_w - MARGIN;
                    gg.setColor(line_e.iconId);
                    gg.fillRoundRect(text_x, cur_y, rect_w, line_e.height, 4, 4);
                }
                if (line_e.alignment == 1) {
                    text_x = cur_x + slot_w;
                } else if (line_e.alignment == 2) {
                    text_x = cur_x + slot_w / 2;
                }
                line_e.font.draw(gg, line_e.text, text_x + 3, cur_y, line_e.alignment);
            } else {
                ChatLine line_e = le;
                // Generic rows use a quarter margin. For example, MARGIN 30 gives an inset of 7
                // through integer division.
                int text_x = cur_x + MARGIN / 4;
                if (line_e.timestamp != -1L) {
                    line_e.text = MathUtil.formatTime(line_e.timestamp);
                }
                if (line_e.iconId != -1) {
                    // Banner — chat strip with right-edge indent
                    int rect_x = cur_x + MARGIN / 4;
                    int rect_w = slot_w - MARGIN;
                    // Own rows shift the band right to MARGIN - MARGIN/4, which is 23 with MARGIN
                    // 30, so own and foreign messages sit offset from each other.
                    if (line_e.isOwn) {           // own line — flip margin direction
                        text_x = cur_x + MARGIN - MARGIN / 4;
                        rect_x = text_x;
                    }

                    gg.setColor(line_e.iconId);
                    // The band extends 3 pixels past the text on each side, so it is 6 pixels
                    // wider than rect_w.
                    gg.fillRoundRect(rect_x - 3, cur_y, rect_w + 6, line_e.height, 4, 4);
                    line_e.font.draw(gg, line_e.text, text_x, cur_y, line_e.alignment);
                } else {
                    // Rows without a band ignore the margin and use the slot's own edges for
                    // alignment.
                    text_x = cur_x;
                    if (line_e.alignment == 1) {
                        text_x = cur_x + slot_w;
                    } else if (line_e.alignment == 2) {
                        text_x = cur_x + slot_w / 2;
                    }
                    line_e.font.draw(gg, line_e.text, text_x, cur_y, line_e.alignment);
                }
            }
        }

    }

    // ================================ LIST CONTROL ================================

    /**
     * Finds the nearest head row (lineSpan > 0) from focus: dir 0 searches
     * forward after focus, 1 backward before focus, 2 backward from focus.
     * Returns focus when none is found.
     */
    public static int findVisibleEntry(int dir, ItemList list, int focus) {
        if (dir == 0) {
            // When focus is already the last index, the clamp makes the forward search test the
            // last row itself rather than returning focus immediately.
            int focus1 = focus + 1;
            if (focus1 > list.size() - 1) {
                focus1 = list.size() - 1;
            }
            for (int j = focus1; j < list.size(); j++) {
                ChatLine e2;
                if ((e2 = (ChatLine) list.get(j)) == null || e2.lineSpan <= 0) {
                    continue;
                }
                return j;
            }
        } else if (dir == 1) {
            int focus1 = focus - 1;
            if (focus1 < 0) {
                focus1 = 0;
            }
            // dir 1 starts one before focus, while dir 2 starts at focus, so only dir 2 can return
            // the focused row itself.
            for (int j = focus1; j >= 0; j--) {
                ChatLine e2;
                if ((e2 = (ChatLine) list.get(j)) == null || e2.lineSpan <= 0) {
                    continue;
                }
                return j;
            }
        } else if (dir == 2) {
            int focus1 = focus;
            if (focus < 0) {
                focus1 = 0;
            }
            for (int j = focus1; j >= 0; j--) {
                ChatLine e2;
                if ((e2 = (ChatLine) list.get(j)) == null || e2.lineSpan <= 0) {
                    continue;
                }
                return j;
            }
        }
        // focus is returned unchanged when no head row is found, including for any unrecognized
        // dir value.
        return focus;
    }

    /** Fetch the entry at index i, or null when i is out of range. */
    public static ChatLine getEntry(ItemList items, int i) {
        ChatLine e;
        // Both bounds are checked before calling get, so callers can pass any index.
        if (i < 0 || i >= items.size() || (e = (ChatLine) items.get(i)) == null) {
            return null;
        }
        return e;
    }

    // ================================ USER ACTIONS ================================

    /**
     * Build the per-type context-menu item list for this chat row.
     *  MSG_TYPE_GAME    → 1 entry
     *  MSG_TYPE_PRIVATE → 3 entries; none when PlayerCharacter.lastMode >= 3
     *  MSG_TYPE_CLAN    → 2 entries
     * Returns a fresh ItemList every call.
     */
    public final ItemList getActions() {
        ItemList acts = new ItemList("action chat");
        if (this.type == ChatLine.MSG_TYPE_PRIVATE) {
            // The private actions are offered only while lastMode is below 3. Otherwise the list
            // is returned empty.
            if (PlayerCharacter.lastMode < 3) {
                acts.add(MainCanvas.privateActions.ignore);
                acts.add(MainCanvas.privateActions.addFriend);
                acts.add(MainCanvas.privateActions.whisper);
            }
        } else if (this.type == ChatLine.MSG_TYPE_GAME) {
            acts.add(MainCanvas.gameActions.inspect);
        } else if (this.type == ChatLine.MSG_TYPE_CLAN) {
            acts.add(MainCanvas.clanActions.invite);
            acts.add(MainCanvas.clanActions.kick);
        }
        return acts;
    }

    /**
     * Remove all entries matching the given id from the list.
     */
    public static void removeById(ItemList v, short id) {
        for (int i = 0; i < v.size(); i++) {
            ChatLine e;
            if ((e = (ChatLine) v.get(i)) == null || e.id != id) {
                continue;
            }
            // Removing a row shifts later rows down, so the index steps back to recheck the same
            // slot. Every row whose id matches is removed.
            v.remove(e);
            --i;
        }
    }

    /**
     * After this call every type field equals 0 and MARGIN and MAX_LIST_SIZE are 0, so type
     * comparisons stop telling types apart until cinitclone runs again.
     */
    public static void clears() {
        MSG_TYPE_NONE = 0;
        MSG_TYPE_PUBLIC = 0;
        MSG_TYPE_PRIVATE = 0;
        MSG_TYPE_CLAN = 0;
        MSG_TYPE_TRADE = 0;
        MSG_TYPE_GAME = 0;
        MARGIN = 0;
        MAX_LIST_SIZE = 0;
    }
}

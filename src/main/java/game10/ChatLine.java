/*
 * Turns chat messages into blocks of ChatLine rows, stores them in shared lists and draws them as
 * a scrolling column. Each message becomes a block of rows, in order: a header row, one row per
 * wrapped body line, a time row and a padding row. The header alone carries the block size (3 plus
 * the body line count), which heightOfBlock and findSibling use to measure blocks and jump between
 * them. drawAll lays out rows one after another, storing each row's yPos. The kind codes, indent
 * and maxLines are set by cinitclone when the class loads, and clears zeroes them.
 */
package game10;

public final class ChatLine {
  /**
   * Kind codes assigned in cinitclone; drawAll and buildActions branch on them.
   */
  private static byte TYPE_NONE;
  public static byte TYPE_PLAYER;
  public static byte TYPE_CLAN;
  private static byte TYPE_GROUP;
  private static byte TYPE_NOTICE;
  public static byte TYPE_ACTION;
  /**
   * One of the TYPE_ codes; it picks the drawing branch in drawAll and the action set in
   * buildActions.
   */
  private byte kind;
  private String text;
  /**
   * Block size on a header row (3 plus the wrapped line count). It is 0 on body and padding rows,
   * and -1 on time rows made by the shared-list builders. Only positive values mark a header for
   * findSibling and heightOfBlock.
   */
  private int lineCount;
  /**
   * Written by drawAll on every pass, including rows that are not drawn, so each row can start
   * where the previous one ended.
   */
  public int yPos;
  private int height;
  /**
   * Text anchor: 1 means right edge, 2 means centre, anything else means left edge.
   */
  private int alignment;
  /**
   * -1 means no background box; any other value is used as the fill colour of a rounded box behind
   * the row.
   */
  private int iconId;
  public short tag;
  /**
   * -1 means no time; otherwise drawAll re-formats text from this value on each draw.
   */
  private long timestamp = -1L;
  private Fonts textPainter;
  /**
   * True when the row belongs to the main player; it shifts the boxed row to the other side in the
   * default draw branch.
   */
  private boolean mirrored = false;
  /**
   * Horizontal space reserved beside message content; it is also subtracted from the wrap width.
   */
  private static int indent;
  public ChatBox owner;
  /**
   * Items drawn beside TYPE_ACTION rows; only header rows made by addToListWithButtons get them.
   */
  private ObjectList buttons;
  // Lists are trimmed from the front once they grow past this many lines.
  private static int maxLines;

  /**
   * A positive height1 fixes the row height; otherwise the chosen font's height is used. Either
   * way, rows with a background box then add 2, so a boxed body row is font height + 2.
   */
  private ChatLine(short tag1, int lineCount1, byte kind1, int ownerId, String text1, int fontId, int fontSize, int align, int height1, int iconId1) {
    this.tag = tag1;
    this.lineCount = lineCount1;
    this.kind = kind1;
    if (ownerId == GameScreen.mainPlayer.id) {
      this.mirrored = true;
    }

    this.text = text1;
    this.textPainter = UiPainter.selectFont(fontId, fontSize);
    if (height1 > 0) {
      this.height = height1;
    } else {
      this.height = this.textPainter.getHeight();
    }

    this.alignment = align;
    this.iconId = iconId1;
    // Lines with a background box get a little extra height.
    if (this.iconId != -1) {
      this.height += 2;
    }

    this.owner = null;
    this.buttons = null;
  }

  /**
   * Appends one message block to ll, creating the list when null, with kind TYPE_NOTICE. After
   * every single add, the oldest row is dropped once size exceeds maxLines, so the list never
   * holds more than maxLines rows.
   */
  public static ObjectList addMessage(short tag, int ownerId, String author, String body, byte bgId, long when, int panelWidth, ObjectList ll) {
    if (ll == null) {
      ll = new ObjectList();
    }

    byte lineType = TYPE_NOTICE;
    int fontId = UiPainter.toSlot(bgId);
    // Wrap width example: with panelWidth 200 and indent 30, lines wrap at 160.
    String[] lines = Fonts.layout.wrapLines(body, panelWidth - indent - 10);
    // Example: a body that wraps to 2 lines gives 5 rows (header, 2 text rows, time row and
    // padding row).
    int lineCount1 = 3 + lines.length;
    boolean mine = ownerId == GameScreen.mainPlayer.id;
    int bgColor = -12698050;
    // Other players' messages get a header with the author's name at font height. The main
    // player's own messages get an empty 7-pixel header instead.
    if (!mine) {
      ll.add(new ChatLine((short)0, lineCount1, lineType, ownerId, author, fontId, 2, 0, 0, -1));
      if (ll.size() > maxLines) {
        ll.removeAt(0);
      }
    } else {
      ll.add(new ChatLine((short)0, lineCount1, lineType, ownerId, "", fontId, 2, 0, 7, -1));
      if (ll.size() > maxLines) {
        ll.removeAt(0);
      }
    }

    if (mine) {
      bgColor = -12698050;
    }

    for(int i = 0; i < lines.length; ++i) {
      ll.add(new ChatLine((short)0, 0, lineType, ownerId, lines[i], 0, 0, 0, 0, bgColor));
      if (ll.size() > maxLines) {
        ll.removeAt(0);
      }
    }

    String timeText = MathUtil.formatTime(when);
    // Font slot 4 with alignment 1 right-aligns the time. Storing the timestamp lets drawAll
    // refresh the text later.
    ChatLine timeLine = new ChatLine((short)0, -1, lineType, ownerId, timeText, 4, 0, 1, 0, -1);
    timeLine.timestamp = when;
    ll.add(timeLine);
    if (ll.size() > maxLines) {
      ll.removeAt(0);
    }

    // A 2-pixel empty row separates this block from the next one.
    ll.add(new ChatLine((short)0, 0, lineType, ownerId, "", fontId, 2, 0, 2, -1));
    if (ll.size() > maxLines) {
      ll.removeAt(0);
    }

    return ll;
  }

  /**
   * Same block layout as addMessage, but with kind TYPE_GROUP, written to
   * GameScreen.stateManager.messages and trimmed to maxLines after each add.
   */
  public static void addMessageTo(ChatBox box, short tag, int ownerId, String author, String body, byte bgId, long when, int panelWidth) {
    byte lineType = TYPE_GROUP;
    int fontId = UiPainter.toSlot(bgId);
    // A bgId of -1 forces font slot 1, whatever toSlot returned.
    if (bgId == -1) {
      fontId = 1;
    }

    String[] lines = Fonts.layout.wrapLines(body, panelWidth - indent - 10);
    int lineCount = 3 + lines.length;
    boolean mine = ownerId == GameScreen.mainPlayer.id;
    int bgColor = -12698050;
    if (!mine) {
      ChatLine line = new ChatLine((short)0, lineCount, lineType, ownerId, author, fontId, 2, 0, 0, -1);
      GameScreen.stateManager.messages.add(line);
      if (GameScreen.stateManager.messages.size() > maxLines) {
        GameScreen.stateManager.messages.removeAt(0);
      }

      // Only another player's header gets the box as owner; drawAll uses it to draw that box's
      // item beside TYPE_CLAN rows.
      line.owner = box;
    } else {
      ChatLine line = new ChatLine((short)0, lineCount, lineType, ownerId, "", fontId, 2, 0, 7, -1);
      GameScreen.stateManager.messages.add(line);
      if (GameScreen.stateManager.messages.size() > maxLines) {
        GameScreen.stateManager.messages.removeAt(0);
      }
    }

    if (mine) {
      bgColor = -12698050;
    }

    for(int i = 0; i < lines.length; ++i) {
      ChatLine line = new ChatLine((short)0, 0, lineType, ownerId, lines[i], 0, 0, 0, 0, bgColor);
      GameScreen.stateManager.messages.add(line);
      if (GameScreen.stateManager.messages.size() > maxLines) {
        GameScreen.stateManager.messages.removeAt(0);
      }
    }

    String timeText = MathUtil.formatTime(when);
    ChatLine timeLine = new ChatLine((short)0, -1, lineType, ownerId, timeText, 4, 0, 1, 0, -1);
    timeLine.timestamp = when;
    GameScreen.stateManager.messages.add(timeLine);
    if (GameScreen.stateManager.messages.size() > maxLines) {
      GameScreen.stateManager.messages.removeAt(0);
    }

    ChatLine padding = new ChatLine((short)0, 0, lineType, ownerId, "", fontId, 2, 0, 2, -1);
    GameScreen.stateManager.messages.add(padding);
    if (GameScreen.stateManager.messages.size() > maxLines) {
      GameScreen.stateManager.messages.removeAt(0);
    }

  }

  /**
   * Same block layout with kind 0, written to the main player's clan message list. Trimming to
   * maxLines follows every add except the header add in the not-mine branch.
   */
  public static void addSystemMessage(short tag, int ownerId, String author, String body, byte bgId, long when, int panelWidth) {
    int fontId = UiPainter.toSlot(bgId);
    String[] lines = Fonts.layout.wrapLines(body, panelWidth - indent - 10);
    int lineCount = 3 + lines.length;
    boolean mine = ownerId == GameScreen.mainPlayer.id;
    int bgColor = -12698050;
    if (!mine) {
      ChatLine header = new ChatLine((short)0, lineCount, (byte)0, ownerId, author, fontId, 2, 0, 0, -1);
      GameScreen.mainPlayer.clan.messages.add(header);
    } else {
      ChatLine header = new ChatLine((short)0, lineCount, (byte)0, ownerId, "", fontId, 2, 0, 7, -1);
      GameScreen.mainPlayer.clan.messages.add(header);
      if (GameScreen.mainPlayer.clan.messages.size() > maxLines) {
        GameScreen.mainPlayer.clan.messages.removeAt(0);
      }
    }

    if (mine) {
      bgColor = -12698050;
    }

    for(int i = 0; i < lines.length; ++i) {
      ChatLine line = new ChatLine((short)0, 0, (byte)0, ownerId, lines[i], 0, 0, 0, 0, bgColor);
      GameScreen.mainPlayer.clan.messages.add(line);
      if (GameScreen.mainPlayer.clan.messages.size() > maxLines) {
        GameScreen.mainPlayer.clan.messages.removeAt(0);
      }
    }

    String timeText = MathUtil.formatTime(when);
    ChatLine timeLine = new ChatLine((short)0, -1, (byte)0, ownerId, timeText, 4, 0, 1, 0, -1);
    timeLine.timestamp = when;
    GameScreen.mainPlayer.clan.messages.add(timeLine);
    if (GameScreen.mainPlayer.clan.messages.size() > maxLines) {
      GameScreen.mainPlayer.clan.messages.removeAt(0);
    }

    ChatLine footer = new ChatLine((short)0, 0, (byte)0, ownerId, "", fontId, 2, 0, 2, -1);
    GameScreen.mainPlayer.clan.messages.add(footer);
    if (GameScreen.mainPlayer.clan.messages.size() > maxLines) {
      GameScreen.mainPlayer.clan.messages.removeAt(0);
    }

  }

  /**
   * Builds one block in a caller-supplied list with no trimming. Every row carries tag, so
   * removeByTag can later remove the whole block. The time row here has lineCount 0.
   */
  public static void addToList(short tag, ObjectList list, byte lineType, int ownerId, String author, String body, long when, int panelWidth, int fontId, int extra, int bgColor) {
    String[] lines = Fonts.layout.wrapLines(body, panelWidth - indent - 10);
    int lineCount = 3 + lines.length;
    boolean mine = ownerId == GameScreen.mainPlayer.id;
    if (!mine) {
      list.add(new ChatLine(tag, lineCount, lineType, ownerId, author, fontId, 2, 0, 0, -1));
    } else {
      list.add(new ChatLine(tag, lineCount, lineType, ownerId, "", fontId, 2, 0, 7, -1));
    }

    for(int i = 0; i < lines.length; ++i) {
      list.add(new ChatLine(tag, 0, lineType, ownerId, lines[i], 0, 0, 0, 0, bgColor));
    }

    String timeText = MathUtil.formatTime(when);
    ChatLine timeLine = new ChatLine(tag, 0, lineType, ownerId, timeText, 4, 0, 1, 0, -1);
    timeLine.timestamp = when;
    list.add(timeLine);
    ChatLine footer = new ChatLine(tag, 0, lineType, ownerId, "", fontId, 2, 0, 2, -1);
    list.add(footer);
  }

  /**
   * Same as addToList, but the header row also gets owner, used when drawing TYPE_CLAN rows.
   */
  public static void addToListWithOwner(short tag, ObjectList list, byte lineType, ChatBox owner, int ownerId, String author, String body, long when, int panelWidth, int fontId, int extra, int bgColor) {
    String[] lines = Fonts.layout.wrapLines(body, panelWidth - indent - 10);
    int lineCount = 3 + lines.length;
    boolean mine = ownerId == GameScreen.mainPlayer.id;
    if (!mine) {
      ChatLine line = new ChatLine(tag, lineCount, lineType, ownerId, author, fontId, 2, 0, 0, -1);
      line.owner = owner;
      list.add(line);
    } else {
      ChatLine line = new ChatLine(tag, lineCount, lineType, ownerId, "", fontId, 2, 0, 7, -1);
      line.owner = owner;
      list.add(line);
    }

    for(int i = 0; i < lines.length; ++i) {
      list.add(new ChatLine(tag, 0, lineType, ownerId, lines[i], 0, 0, 0, 0, bgColor));
    }

    String timeText = MathUtil.formatTime(when);
    ChatLine timeLine = new ChatLine(tag, 0, lineType, ownerId, timeText, 4, 0, 1, 0, -1);
    timeLine.timestamp = when;
    list.add(timeLine);
    ChatLine footer = new ChatLine(tag, 0, lineType, ownerId, "", fontId, 2, 0, 2, -1);
    list.add(footer);
  }

  /**
   * Same as addToList, but the header row also holds buttons, which drawAll draws for TYPE_ACTION
   * rows.
   */
  public static void addToListWithButtons(short tag, ObjectList list, byte lineType, ObjectList buttons, int ownerId, String author, String body, long when, int panelWidth, int fontId, int extra, int bgColor) {
    String[] lines = Fonts.layout.wrapLines(body, panelWidth - indent - 10);
    int lineCount = 3 + lines.length;
    boolean mine = ownerId == GameScreen.mainPlayer.id;
    if (!mine) {
      ChatLine line = new ChatLine(tag, lineCount, lineType, ownerId, author, fontId, 2, 0, 0, -1);
      line.buttons = buttons;
      list.add(line);
    } else {
      ChatLine line = new ChatLine(tag, lineCount, lineType, ownerId, "", fontId, 2, 0, 7, -1);
      line.buttons = buttons;
      list.add(line);
    }

    for(int i = 0; i < lines.length; ++i) {
      list.add(new ChatLine(tag, 0, lineType, ownerId, lines[i], 0, 0, 0, 0, bgColor));
    }

    String timeText = MathUtil.formatTime(when);
    ChatLine timeLine = new ChatLine(tag, 0, lineType, ownerId, timeText, 4, 0, 1, 0, -1);
    timeLine.timestamp = when;
    list.add(timeLine);
    ChatLine footer = new ChatLine(tag, 0, lineType, ownerId, "", fontId, 2, 0, 2, -1);
    list.add(footer);
  }

  /**
   * Sums the heights of rows 0 to index-1, skipping null rows. For example, the result is the
   * pixel offset at which row index starts in a layout that begins at 0.
   */
  public static int heightBefore(int index, ObjectList list) {
    int total = 0;

    for(int i = 0; i < index; ++i) {
      ChatLine line = (ChatLine)list.get(i);
      if (line != null) {
        total += line.height;
      }
    }

    return total;
  }

  /**
   * Sums the heights of the block that starts at index, using that row's lineCount. A null row, or
   * a row with lineCount 0 or less, gives 0.
   */
  public static int heightOfBlock(int index, ObjectList list) {
    int total = 0;
    int end = 0;
    ChatLine first = (ChatLine)list.get(index);
    if (first != null) {
      end = index + first.lineCount;
    }

    if (end > 0) {
      for(int i = index; i < end; ++i) {
        ChatLine line = (ChatLine)list.get(i);
        if (line != null) {
          total += line.height;
        }
      }

      return total;
    } else {
      return total;
    }
  }

  /**
   * Walks every row in order, placing each one directly under the previous row. Only rows within
   * 20 pixels of the range viewTop to viewBottom are painted.
   */
  public static void drawAll(ScaledGraphics g, ObjectList list, int x, int y, int panelWidth, int viewTop, int viewBottom) {
    for(int i = 0; i < list.size(); ++i) {
      ChatLine line = (ChatLine)list.get(i);
      // When this returns null, y keeps its current value: the caller's y for the first row, or
      // the last position computed.
      ChatLine prev = (ChatLine)list.get(i - 1);
      if (prev != null) {
        y = prev.yPos + prev.height;
      }

      // Stored even for rows that are not drawn, so the next row's position stays correct off
      // screen.
      line.yPos = y;
      // Only lines near the visible area are drawn.
      boolean visible = false;
      // Example: with viewTop 100, a row at y 81 is drawn and one at y 80 is not.
      if (y > viewTop - 20 && y < viewBottom + 20) {
        visible = true;
      }

      if (visible) {
        int contentX;
        if (line.kind == TYPE_ACTION) {
          if (line.timestamp != -1L) {
            line.text = MathUtil.formatTime(line.timestamp);
          }

          if (line.buttons != null) {
            for(int j = 0; j < line.buttons.size(); ++j) {
              Item action = (Item)line.buttons.get(j);
              int bx = x + 5;
              // Buttons stack downward, spaced by the frame image height plus 4. A single button
              // is instead placed at y + 10.
              int by = y + j * (GameImage.getHeight(UiPainter.frameImages[4].image) + 4);
              if (line.buttons.size() < 2) {
                by = y + 10;
              }

              action.drawItem(g, bx, by, GameImage.getHeight(UiPainter.frameImages[4].image), true, true);
            }
          }

          contentX = x + indent;
          if (line.iconId != -1) {
            int w = panelWidth - indent;
            g.setColor(line.iconId);
            g.fillRoundRect(contentX, y, w, line.height, 4, 4);
          }

          // The anchor moves to the right edge or the centre, and drawText receives the same
          // alignment so the text lines up against it.
          if (line.alignment == 1) {
            contentX = x + panelWidth;
          } else if (line.alignment == 2) {
            contentX = x + panelWidth / 2;
          }

          line.textPainter.drawText(g, line.text, contentX + 3, y, line.alignment);
        } else if (line.kind == TYPE_CLAN) {
          if (line.timestamp != -1L) {
            line.text = MathUtil.formatTime(line.timestamp);
          }

          if (line.owner != null) {
            line.owner.item.drawItem(g, x + 10, y + 30, 0, true, false);
          }

          contentX = x + indent;
          if (line.iconId != -1) {
            int w = panelWidth - indent;
            g.setColor(line.iconId);
            g.fillRoundRect(contentX, y, w, line.height, 4, 4);
          }

          if (line.alignment == 1) {
            contentX = x + panelWidth;
          } else if (line.alignment == 2) {
            contentX = x + panelWidth / 2;
          }

          line.textPainter.drawText(g, line.text, contentX + 3, y, line.alignment);
        } else {
          // With indent 30, leftPad is 7. Boxed rows start at x + 7, or at x + 23 when mirrored.
          int leftPad = indent / 4;
          if (line.timestamp != -1L) {
            line.text = MathUtil.formatTime(line.timestamp);
          }

          contentX = x;
          if (line.iconId != -1) {
            int bx = x + leftPad;
            int w = panelWidth - indent;
            if (line.mirrored) {
              bx = x + indent - leftPad;
            }

            g.setColor(line.iconId);
            // The box reaches 3 pixels past the text area on each side, hence bx - 3 and w + 6.
            g.fillRoundRect(bx - 3, y, w + 6, line.height, 4, 4);
            line.textPainter.drawText(g, line.text, bx, y, line.alignment);
          } else {
            if (line.alignment == 1) {
              contentX = x + panelWidth;
            } else if (line.alignment == 2) {
              contentX = x + panelWidth / 2;
            }

            line.textPainter.drawText(g, line.text, contentX, y, line.alignment);
          }
        }
      }
    }

  }

  /**
   * Returns the index of the nearest header row (lineCount > 0). Direction 0 searches forward from
   * startIdx + 1, clamped to the last index. Direction 1 searches backward from startIdx - 1,
   * clamped to 0. Direction 2 searches backward starting at startIdx itself. When no header is
   * found, or the direction is any other value, startIdx is returned.
   */
  public static int findSibling(int direction, ObjectList list, int startIdx) {
    int i;
    ChatLine line;
    if (direction == 0) {
      i = startIdx + 1;
      if (i > list.size() - 1) {
        i = list.size() - 1;
      }

      for(i = i; i < list.size(); ++i) {
        line = (ChatLine)list.get(i);
        if (line != null && line.lineCount > 0) {
          return i;
        }
      }

      return startIdx;
    } else if (direction == 1) {
      i = startIdx - 1;
      if (i < 0) {
        i = 0;
      }

      for(i = i; i >= 0; --i) {
        line = (ChatLine)list.get(i);
        if (line != null && line.lineCount > 0) {
          return i;
        }
      }

      return startIdx;
    } else if (direction == 2) {
      i = startIdx;
      if (startIdx < 0) {
        i = 0;
      }

      for(i = i; i >= 0; --i) {
        line = (ChatLine)list.get(i);
        if (line != null && line.lineCount > 0) {
          return i;
        }
      }

      return startIdx;
    } else {
      return startIdx;
    }
  }

  /**
   * Gives null for any index outside 0 to size-1 instead of reading the list.
   */
  public static ChatLine getLine(ObjectList list, int index) {
    if (index >= 0 && index < list.size()) {
      ChatLine line = (ChatLine)list.get(index);
      return line != null ? line : null;
    } else {
      return null;
    }
  }

  /**
   * Collects the panel action entries for this row's kind. A TYPE_CLAN row adds three slots only
   * when Player.prevMode is below 3. Kinds without a branch get an empty list.
   */
  public final ObjectList buildActions() {
    ObjectList actions = new ObjectList("action chat");
    if (this.kind == TYPE_CLAN) {
      if (Player.prevMode < 3) {
        actions.add(GameCanvas.actionPanel.slot1);
        actions.add(GameCanvas.actionPanel.slot2);
        actions.add(GameCanvas.actionPanel.slot3);
      }
    } else if (this.kind == TYPE_ACTION) {
      actions.add(GameCanvas.clanPanel.members);
    } else if (this.kind == TYPE_GROUP) {
      actions.add(GameCanvas.groupPanel.memberList);
      actions.add(GameCanvas.groupPanel.leaderList);
    }

    return actions;
  }

  public static void removeByTag(ObjectList list, short tag) {
    for(int i = 0; i < list.size(); ++i) {
      ChatLine line = (ChatLine)list.get(i);
      if (line != null && line.tag == tag) {
        list.remove(line);
        // Steps back one index so the row that now sits at i after the removal is still checked.
        --i;
      }
    }

  }

  /**
   * Zeroes every kind code, indent and maxLines; cinitclone must run again to restore the
   * defaults.
   */
  public static void clears() {
    TYPE_NONE = 0;
    TYPE_PLAYER = 0;
    TYPE_CLAN = 0;
    TYPE_GROUP = 0;
    TYPE_NOTICE = 0;
    TYPE_ACTION = 0;
    indent = 0;
    maxLines = 0;
  }

  static {
    Static.regClass(26);
    cinitclone();
  }

  /**
   * Sets the defaults: kind codes 0 to 5, a 30-pixel indent and an 80-row list cap.
   */
  public static void cinitclone() {
    TYPE_NONE = 0;
    TYPE_PLAYER = 1;
    TYPE_CLAN = 2;
    TYPE_GROUP = 3;
    TYPE_NOTICE = 4;
    TYPE_ACTION = 5;
    indent = 30;
    maxLines = 80;
  }
}

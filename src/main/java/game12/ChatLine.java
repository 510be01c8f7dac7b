/*
 * Builds and draws chat transcripts as flat lists of ChatLine rows held in ItemList containers.
 * Each message becomes one entry of consecutive rows: a header row whose span counts the whole
 * entry, one row per wrapped body line, a time row and a small spacer, so a message wrapped into n
 * lines occupies n + 3 rows. The appending methods differ in which list they fill, which type they
 * stamp, whether they attach an avatar or item children, and whether they trim to MAX_LINES.
 * drawAll assigns each row's yPos by stacking heights, and the height, index and tag helpers find
 * entries through the positive span of their headers. The static codes and layout values come from
 * cinitclone, which the static initializer runs at class load.
 */
package game12;

public final class ChatLine {
   /**
    * Type codes compared by drawAll and actionOptions; their values exist only after cinitclone
    * has run.
    */
   private static byte TYPE_NONE;
   public static byte TYPE_MESSAGE;
   public static byte TYPE_ACTION;
   private static byte TYPE_CLAN;
   private static byte TYPE_SYSTEM;
   public static byte TYPE_BUTTON;
   private byte type;
   private String text;
   /**
    * Positive only on header rows, where it is the row count of the entry; body and spacer rows
    * hold 0, and time rows hold -1 or 0 depending on the appending method.
    */
   private int span;
   /**
    * Top edge written by drawAll for every row, visible or not; it is stale until drawAll has laid
    * the list out.
    */
   public int yPos;
   private int height;
   /**
    * 0, 1 or 2: drawAll anchors the text at the gutter, at startX + width, or at startX + width /
    * 2, and passes the value on to Font.drawString.
    */
   private int align;
   /**
    * drawAll uses this as the fill colour of a rounded box behind the row; -1 means no box, and
    * any other value also makes the constructor add 2 pixels of height.
    */
   private int icon;
   public short tag;
   /**
    * At -1 the text stays fixed; any other value makes drawAll rebuild text with
    * MathUtil.formatTime on every pass.
    */
   private long timestamp = -1L;
   private Font font;
   /**
    * Set for rows owned by the main player; only the boxed rows of drawAll's default branch read
    * it, to shift the box right.
    */
   private boolean flipped = false;
   /**
    * Left gutter that also narrows wrapping to width - MARGIN - 10, so with 30 a 200-pixel panel
    * wraps at 160.
    */
   private static int MARGIN;
   public ClanMember avatar;
   private ItemList subItems;
   private static int MAX_LINES;

   static {
      // Gives the type codes, MARGIN and MAX_LINES their defaults before any method reads them.
      Static.regClass(26);
      cinitclone();
   }

   // Sets the static defaults; clears() resets them.
   public static void cinitclone() {
      ChatLine.TYPE_NONE = 0;
      ChatLine.TYPE_MESSAGE = 1;
      ChatLine.TYPE_ACTION = 2;
      ChatLine.TYPE_CLAN = 3;
      ChatLine.TYPE_SYSTEM = 4;
      ChatLine.TYPE_BUTTON = 5;
      ChatLine.MARGIN = 30;
      ChatLine.MAX_LINES = 80;
   }

   /**
    * A positive height overrides the font's own height; a main-player header passes 7 and a spacer
    * 2, and an icon other than -1 adds 2 more. flipped compares against GameScreen.mainPlayer, so
    * that player must exist before any row is built. avatar and subItems start null and are
    * attached afterwards by the callers that need them.
    */
   private ChatLine(short tag, int span, byte type, int ownerCharId, String text, int fontSize, int style, int align, int height, int icon) {
      this.tag = tag;
      this.span = span;
      this.type = type;
      if (ownerCharId == GameScreen.mainPlayer.charId) {
         this.flipped = true;
      }

      this.text = text;
      this.font = Sidebar.fontFor(fontSize, style);
      if (height > 0) {
         this.height = height;
      } else {
         this.height = this.font.getHeight();
      }

      this.align = align;
      this.icon = icon;
      if (this.icon != -1) {
         this.height += 2;
      }

      this.avatar = null;
      this.subItems = null;
   }

   // Appends header, wrapped body, time and spacer lines, dropping the oldest line past MAX_LINES.
   public static ItemList appendLines(short tag, int ownerCharId, String sender, String message, byte fontKind, long timestamp, int width, ItemList out) {
      if (out == null) {
         out = new ItemList();
      }

      // With the default codes TYPE_SYSTEM falls to drawAll's default branch, and actionOptions
      // offers it no commands.
      byte type = TYPE_SYSTEM;
      int fontSize = Sidebar.rankToSlots(fontKind);
      String[] wrappedLines = Font.regular.wrapText(message, width - MARGIN - 10);
      // Header, n body rows, time row and spacer: a message wrapped into 2 lines gives span 5.
      int span = 3 + wrappedLines.length;
      boolean isMain = ownerCharId == GameScreen.mainPlayer.charId;
      // Another player's header shows the sender name at full font height; the main player's own
      // header is blank and only 7 pixels tall.
      if (!isMain) {
         ChatLine headerLine = new ChatLine((short)0, span, type, ownerCharId, sender, fontSize, 2, 0, 0, -1);
         out.add(headerLine);
         // Trimming after every single add keeps the list at no more than MAX_LINES rows if it
         // started within the limit; the oldest row goes first, so an old entry can lose its
         // header while its later rows remain.
         if (out.size() > MAX_LINES) {
            out.removeAt(0);
         }
      } else {
         ChatLine headerLine = new ChatLine((short)0, span, type, ownerCharId, "", fontSize, 2, 0, 7, -1);
         out.add(headerLine);
         if (out.size() > MAX_LINES) {
            out.removeAt(0);
         }
      }

      int bodyTextColor = -12698050;
      if (isMain) {
         bodyTextColor = -12698050;
      }

      // Body rows pass bodyTextColor as the icon, so each one is drawn over a filled box and is 2
      // pixels taller than its font.
      for(int i = 0; i < wrappedLines.length; ++i) {
         ChatLine bodyLine = new ChatLine((short)0, 0, type, ownerCharId, wrappedLines[i], 0, 0, 0, 0, bodyTextColor);
         out.add(bodyLine);
         if (out.size() > MAX_LINES) {
            out.removeAt(0);
         }
      }

      String timeStr = MathUtil.formatTime(timestamp);
      // The time row uses font size 4 and align 1, placing it at the right edge, and keeps its
      // timestamp so drawAll can re-format it.
      ChatLine timeLine = new ChatLine((short)0, -1, type, ownerCharId, timeStr, 4, 0, 1, 0, -1);
      timeLine.timestamp = timestamp;
      out.add(timeLine);
      if (out.size() > MAX_LINES) {
         out.removeAt(0);
      }

      // The spacer's fixed height of 2 separates this entry from the next.
      ChatLine spacerLine = new ChatLine((short)0, 0, type, ownerCharId, "", fontSize, 2, 0, 2, -1);
      out.add(spacerLine);
      if (out.size() > MAX_LINES) {
         out.removeAt(0);
      }

      // Returns the list passed in, or the new one when out was null.
      return out;
   }

   /**
    * Same layout and trimming as appendLines, written straight into GameScreen.hud.chatLines with
    * TYPE_CLAN rows, for which actionOptions offers accept and reject. A fontKind of -1 overrides
    * the rank lookup with font size 1.
    */
   public static void addMessage(ClanMember avatar, short tag, int ownerCharId, String sender, String message, byte fontKind, long timestamp, int width) {
      byte type = TYPE_CLAN;
      int fontSize = Sidebar.rankToSlots(fontKind);
      if (fontKind == -1) {
         fontSize = 1;
      }

      String[] wrappedLines = Font.regular.wrapText(message, width - MARGIN - 10);
      int span = 3 + wrappedLines.length;
      boolean isMain = ownerCharId == GameScreen.mainPlayer.charId;
      ChatLine headerLine;
      if (!isMain) {
         headerLine = new ChatLine((short)0, span, type, ownerCharId, sender, fontSize, 2, 0, 0, -1);
         GameScreen.hud.chatLines.add(headerLine);
         if (GameScreen.hud.chatLines.size() > MAX_LINES) {
            GameScreen.hud.chatLines.removeAt(0);
         }

         // Only another player's header gets the avatar; the main player's own header keeps none.
         headerLine.avatar = avatar;
      } else {
         headerLine = new ChatLine((short)0, span, type, ownerCharId, "", fontSize, 2, 0, 7, -1);
         GameScreen.hud.chatLines.add(headerLine);
         if (GameScreen.hud.chatLines.size() > MAX_LINES) {
            GameScreen.hud.chatLines.removeAt(0);
         }
      }

      int bodyTextColor = -12698050;
      if (isMain) {
         bodyTextColor = -12698050;
      }

      for(int i = 0; i < wrappedLines.length; ++i) {
         ChatLine bodyLine = new ChatLine((short)0, 0, type, ownerCharId, wrappedLines[i], 0, 0, 0, 0, bodyTextColor);
         GameScreen.hud.chatLines.add(bodyLine);
         if (GameScreen.hud.chatLines.size() > MAX_LINES) {
            GameScreen.hud.chatLines.removeAt(0);
         }
      }

      String timeStr = MathUtil.formatTime(timestamp);
      ChatLine timeLine = new ChatLine((short)0, -1, type, ownerCharId, timeStr, 4, 0, 1, 0, -1);
      timeLine.timestamp = timestamp;
      GameScreen.hud.chatLines.add(timeLine);
      if (GameScreen.hud.chatLines.size() > MAX_LINES) {
         GameScreen.hud.chatLines.removeAt(0);
      }

      ChatLine spacerLine = new ChatLine((short)0, 0, type, ownerCharId, "", fontSize, 2, 0, 2, -1);
      GameScreen.hud.chatLines.add(spacerLine);
      if (GameScreen.hud.chatLines.size() > MAX_LINES) {
         GameScreen.hud.chatLines.removeAt(0);
      }

   }

   /**
    * Same entry layout and trimming, appended to GameScreen.mainPlayer.chatBox.lines with
    * TYPE_NONE rows.
    */
   public static void addToDefaultChat(short tag, int ownerCharId, String sender, String message, byte fontKind, long timestamp, int width) {
      int fontSize = Sidebar.rankToSlots(fontKind);
      String[] wrappedLines = Font.regular.wrapText(message, width - MARGIN - 10);
      int span = 3 + wrappedLines.length;
      boolean isMain = ownerCharId == GameScreen.mainPlayer.charId;
      ChatLine headerLine;
      if (!isMain) {
         headerLine = new ChatLine((short)0, span, TYPE_NONE, ownerCharId, sender, fontSize, 2, 0, 0, -1);
         GameScreen.mainPlayer.chatBox.lines.add(headerLine);
         if (GameScreen.mainPlayer.chatBox.lines.size() > MAX_LINES) {
            GameScreen.mainPlayer.chatBox.lines.removeAt(0);
         }
      } else {
         headerLine = new ChatLine((short)0, span, TYPE_NONE, ownerCharId, "", fontSize, 2, 0, 7, -1);
         GameScreen.mainPlayer.chatBox.lines.add(headerLine);
         if (GameScreen.mainPlayer.chatBox.lines.size() > MAX_LINES) {
            GameScreen.mainPlayer.chatBox.lines.removeAt(0);
         }
      }

      int bodyTextColor = -12698050;
      if (isMain) {
         bodyTextColor = -12698050;
      }

      for(int i = 0; i < wrappedLines.length; ++i) {
         ChatLine bodyLine = new ChatLine((short)0, 0, TYPE_NONE, ownerCharId, wrappedLines[i], 0, 0, 0, 0, bodyTextColor);
         GameScreen.mainPlayer.chatBox.lines.add(bodyLine);
         if (GameScreen.mainPlayer.chatBox.lines.size() > MAX_LINES) {
            GameScreen.mainPlayer.chatBox.lines.removeAt(0);
         }
      }

      String timeStr = MathUtil.formatTime(timestamp);
      ChatLine timeLine = new ChatLine((short)0, -1, TYPE_NONE, ownerCharId, timeStr, 4, 0, 1, 0, -1);
      timeLine.timestamp = timestamp;
      GameScreen.mainPlayer.chatBox.lines.add(timeLine);
      if (GameScreen.mainPlayer.chatBox.lines.size() > MAX_LINES) {
         GameScreen.mainPlayer.chatBox.lines.removeAt(0);
      }

      ChatLine spacerLine = new ChatLine((short)0, 0, TYPE_NONE, ownerCharId, "", fontSize, 2, 0, 2, -1);
      GameScreen.mainPlayer.chatBox.lines.add(spacerLine);
      if (GameScreen.mainPlayer.chatBox.lines.size() > MAX_LINES) {
         GameScreen.mainPlayer.chatBox.lines.removeAt(0);
      }

   }

   /**
    * The caller picks the list, type, header font and body box colour, and every row carries tag
    * so removeByTag can drop the whole entry later. out must not be null, nothing is trimmed, and
    * the time row's span is 0 here.
    */
   public static void appendLinesTo(short tag, ItemList out, byte type, int ownerCharId, String sender, String message, long timestamp, int width, int fontSize, int style, int bodyTextColor) {
      String[] wrappedLines = Font.regular.wrapText(message, width - MARGIN - 10);
      int span = 3 + wrappedLines.length;
      boolean isMain = ownerCharId == GameScreen.mainPlayer.charId;
      if (!isMain) {
         out.add(new ChatLine(tag, span, type, ownerCharId, sender, fontSize, 2, 0, 0, -1));
      } else {
         out.add(new ChatLine(tag, span, type, ownerCharId, "", fontSize, 2, 0, 7, -1));
      }

      for(int i = 0; i < wrappedLines.length; ++i) {
         out.add(new ChatLine(tag, 0, type, ownerCharId, wrappedLines[i], 0, 0, 0, 0, bodyTextColor));
      }

      String timeStr = MathUtil.formatTime(timestamp);
      ChatLine timeLine = new ChatLine(tag, 0, type, ownerCharId, timeStr, 4, 0, 1, 0, -1);
      timeLine.timestamp = timestamp;
      out.add(timeLine);
      out.add(new ChatLine(tag, 0, type, ownerCharId, "", fontSize, 2, 0, 2, -1));
   }

   /**
    * Same as appendLinesTo except that the header carries avatar in both branches; drawAll draws
    * it as a portrait only for TYPE_ACTION rows.
    */
   public static void appendLinesWithOwner(short tag, ItemList out, byte type, ClanMember avatar, int ownerCharId, String sender, String message, long timestamp, int width, int fontSize, int style, int bodyTextColor) {
      String[] wrappedLines = Font.regular.wrapText(message, width - MARGIN - 10);
      int span = 3 + wrappedLines.length;
      boolean isMain = ownerCharId == GameScreen.mainPlayer.charId;
      ChatLine headerLine;
      if (!isMain) {
         headerLine = new ChatLine(tag, span, type, ownerCharId, sender, fontSize, 2, 0, 0, -1);
         headerLine.avatar = avatar;
         out.add(headerLine);
      } else {
         headerLine = new ChatLine(tag, span, type, ownerCharId, "", fontSize, 2, 0, 7, -1);
         headerLine.avatar = avatar;
         out.add(headerLine);
      }

      for(int i = 0; i < wrappedLines.length; ++i) {
         out.add(new ChatLine(tag, 0, type, ownerCharId, wrappedLines[i], 0, 0, 0, 0, bodyTextColor));
      }

      String timeStr = MathUtil.formatTime(timestamp);
      ChatLine timeLine = new ChatLine(tag, 0, type, ownerCharId, timeStr, 4, 0, 1, 0, -1);
      timeLine.timestamp = timestamp;
      out.add(timeLine);
      out.add(new ChatLine(tag, 0, type, ownerCharId, "", fontSize, 2, 0, 2, -1));
   }

   /**
    * Same as appendLinesTo except that the header keeps children as subItems, which drawAll draws
    * beside TYPE_BUTTON rows; the reference is stored, so later changes to that list show on the
    * next draw.
    */
   public static void appendLinesWithChildren(short tag, ItemList out, byte type, ItemList children, int ownerCharId, String sender, String message, long timestamp, int width, int fontSize, int style, int bodyTextColor) {
      String[] wrappedLines = Font.regular.wrapText(message, width - MARGIN - 10);
      int span = 3 + wrappedLines.length;
      boolean isMain = ownerCharId == GameScreen.mainPlayer.charId;
      ChatLine headerLine;
      if (!isMain) {
         headerLine = new ChatLine(tag, span, type, ownerCharId, sender, fontSize, 2, 0, 0, -1);
         headerLine.subItems = children;
         out.add(headerLine);
      } else {
         headerLine = new ChatLine(tag, span, type, ownerCharId, "", fontSize, 2, 0, 7, -1);
         headerLine.subItems = children;
         out.add(headerLine);
      }

      for(int i = 0; i < wrappedLines.length; ++i) {
         out.add(new ChatLine(tag, 0, type, ownerCharId, wrappedLines[i], 0, 0, 0, 0, bodyTextColor));
      }

      String timeStr = MathUtil.formatTime(timestamp);
      ChatLine timeLine = new ChatLine(tag, 0, type, ownerCharId, timeStr, 4, 0, 1, 0, -1);
      timeLine.timestamp = timestamp;
      out.add(timeLine);
      out.add(new ChatLine(tag, 0, type, ownerCharId, "", fontSize, 2, 0, 2, -1));
   }

   /**
    * Pixel offset of row index from the top, using the same stacking as drawAll: with rows 7, 14
    * and 14 tall, index 3 gives 35. Null rows count as 0.
    */
   public static int sumHeightBefore(int index, ItemList list) {
      int total = 0;

      for(int i = 0; i < index; ++i) {
         ChatLine ch;
         if ((ch = (ChatLine)list.get(i)) != null) {
            total += ch.height;
         }
      }

      return total;
   }

   /**
    * Height of the entry headed by row index, summing rows index through index + span - 1; a
    * header at 4 with span 5 sums rows 4 to 8. A row with span 0 or -1 gives an empty range and
    * returns 0, as does a null row.
    */
   public static int sumHeightOf(int index, ItemList list) {
      int total = 0;
      int entryIndex = 0;
      ChatLine thisChatLine;
      if ((thisChatLine = (ChatLine)list.get(index)) != null) {
         entryIndex = index + thisChatLine.span;
      }

      if (entryIndex > 0) {
         for(int i = index; i < entryIndex; ++i) {
            ChatLine ch;
            if ((ch = (ChatLine)list.get(i)) != null) {
               total += ch.height;
            }
         }
      }

      return total;
   }

   // Lays the lines out one below the other and draws only those near the clip range.
   public static void drawAll(ScaledGraphics g, ItemList list, int startX, int startY, int width, int clipTop, int clipBottom) {
      int runningY = startY;

      for(int i = 0; i < list.size(); ++i) {
         ChatLine chatLine = (ChatLine)list.get(i);
         ChatLine prevLine;
         // Whenever a previous row is returned, runningY becomes its bottom edge, so each row sits
         // directly under the one before it.
         if ((prevLine = (ChatLine)list.get(i - 1)) != null) {
            runningY = prevLine.yPos + prevLine.height;
         }

         // Written even for rows outside the clip range, so offsets stay current for rows scrolled
         // out of view.
         chatLine.yPos = runningY;
         // A 20-pixel band past each clip edge still draws rows that straddle the visible area.
         if (chatLine.yPos > clipTop - 20 && chatLine.yPos < clipBottom + 20) {
            ChatLine line;
            int iconRightX;
            if ((line = chatLine).type == TYPE_BUTTON) {
               if (line.timestamp != -1L) {
                  line.text = MathUtil.formatTime(line.timestamp);
               }

               // Children stack down the gutter one scaled image size plus 4 pixels apart; a lone
               // child is placed 10 pixels below the row top instead.
               if (line.subItems != null) {
                  for(int j = 0; j < line.subItems.size(); ++j) {
                     Item item = (Item)line.subItems.get(j);
                     iconRightX = startX + 5;
                     int itemY = line.yPos + j * (GameImage.scale(Sidebar.images[4].size) + 4);
                     if (line.subItems.size() < 2) {
                        itemY = line.yPos + 10;
                     }

                     item.drawItem(g, iconRightX, itemY, GameImage.scale(Sidebar.images[4].size), true, true);
                  }
               }

               // The box, when present, starts after the gutter; text is anchored there unless
               // align moves it, and the 3-pixel pad is added for every align, so left text starts
               // at startX + 33 with the defaults.
               iconRightX = startX + MARGIN;
               if (line.icon != -1) {
                  int boxWidth = width - MARGIN;
                  g.setColor(line.icon);
                  g.fillRoundRect(iconRightX, line.yPos, boxWidth, line.height, 4, 4);
               }

               if (line.align == 1) {
                  iconRightX = startX + width;
               } else if (line.align == 2) {
                  iconRightX = startX + width / 2;
               }

               line.font.drawString(g, line.text, iconRightX + 3, line.yPos, line.align);
            } else if ((line = chatLine).type == TYPE_ACTION) {
               if (line.timestamp != -1L) {
                  line.text = MathUtil.formatTime(line.timestamp);
               }

               if (line.avatar != null) {
                  // The portrait is drawn in the gutter, 10 pixels in and 30 pixels below the row
                  // top.
                  line.avatar.portrait.draw(g, startX + 10, line.yPos + 30, 0, true, false);
               }

               iconRightX = startX + MARGIN;
               if (line.icon != -1) {
                  int boxWidth = width - MARGIN;
                  g.setColor(line.icon);
                  g.fillRoundRect(iconRightX, line.yPos, boxWidth, line.height, 4, 4);
               }

               if (line.align == 1) {
                  iconRightX = startX + width;
               } else if (line.align == 2) {
                  iconRightX = startX + width / 2;
               }

               line.font.drawString(g, line.text, iconRightX + 3, line.yPos, line.align);
            } else {
               // With MARGIN 30 the inset is 7, from integer division.
               int inset = MARGIN / 4;
               if (line.timestamp != -1L) {
                  line.text = MathUtil.formatTime(line.timestamp);
               }

               if (line.icon != -1) {
                  int boxX = startX + inset;
                  int boxWidth = width - MARGIN;
                  // The main player's boxes move from startX + 7 to startX + 23 with the defaults;
                  // the box begins 3 pixels left of that and is width - 24 wide.
                  if (line.flipped) {
                     boxX = startX + MARGIN - inset;
                  }

                  g.setColor(line.icon);
                  g.fillRoundRect(boxX - 3, line.yPos, boxWidth + 6, line.height, 4, 4);
                  line.font.drawString(g, line.text, boxX, line.yPos, line.align);
               } else {
                  // Unboxed rows anchor at startX itself, with no gutter.
                  iconRightX = startX;
                  if (line.align == 1) {
                     iconRightX = startX + width;
                  } else if (line.align == 2) {
                     iconRightX = startX + width / 2;
                  }

                  line.font.drawString(g, line.text, iconRightX, line.yPos, line.align);
               }
            }
         }
      }

   }

   // Finds the next (0), previous (1) or current-or-previous (2) header line; returns startIndex if none.
   public static int findLineIndex(int direction, ItemList list, int startIndex) {
      int j;
      ChatLine chatLine;
      int id;
      if (direction == 0) {
         // Starts one past startIndex, clamped to the last index, so from the last row that row
         // itself is tested.
         if ((id = startIndex + 1) > list.size() - 1) {
            id = list.size() - 1;
         }

         for(j = id; j < list.size(); ++j) {
            if ((chatLine = (ChatLine)list.get(j)) != null && chatLine.span > 0) {
               return j;
            }
         }

         return startIndex;
      } else if (direction == 1) {
         // Starts one before startIndex, clamped to 0, so from row 0 row 0 itself is tested.
         if ((id = startIndex - 1) < 0) {
            id = 0;
         }

         for(j = id; j >= 0; --j) {
            if ((chatLine = (ChatLine)list.get(j)) != null && chatLine.span > 0) {
               return j;
            }
         }

         return startIndex;
      } else if (direction == 2) {
         // Unlike direction 1, the search includes startIndex, so a header at startIndex is
         // returned as is.
         id = startIndex;
         if (startIndex < 0) {
            id = 0;
         }

         for(j = id; j >= 0; --j) {
            if ((chatLine = (ChatLine)list.get(j)) != null && chatLine.span > 0) {
               return j;
            }
         }

         return startIndex;
      } else {
         // Any other direction returns startIndex unchanged.
         return startIndex;
      }
   }

   /**
    * An out-of-range index and a null row both give null, so a null test is the only check a
    * caller needs.
    */
   public static ChatLine getAt(ItemList list, int index) {
      if (index >= 0 && index < list.size()) {
         ChatLine chatLine;
         if ((chatLine = (ChatLine)list.get(index)) != null) {
            return chatLine;
         }
      }

      return null;
   }

   /**
    * Builds a fresh command list on each call: TYPE_ACTION gets reply, view and ignore only while
    * PlayerCharacter.accessLevel is below 3, TYPE_BUTTON gets open, TYPE_CLAN gets accept and
    * reject, and any other type an empty list.
    */
   public final ItemList actionOptions() {
      ItemList list = new ItemList("action chat");
      if (this.type == TYPE_ACTION) {
         if (PlayerCharacter.accessLevel < 3) {
            list.add(MainGameScreen.clanHistoryTab.replyCommand);
            list.add(MainGameScreen.clanHistoryTab.viewCommand);
            list.add(MainGameScreen.clanHistoryTab.ignoreCommand);
         }
      } else if (this.type == TYPE_BUTTON) {
         list.add(MainGameScreen.systemChatTab.openCommand);
      } else if (this.type == TYPE_CLAN) {
         list.add(MainGameScreen.worldChatTab.acceptCommand);
         list.add(MainGameScreen.worldChatTab.rejectCommand);
      }

      return list;
   }

   public static void removeByTag(ItemList list, short tag) {
      for(int i = 0; i < list.size(); ++i) {
         ChatLine ch;
         if ((ch = (ChatLine)list.get(i)) != null && ch.tag == tag) {
            list.remove(ch);
            // Stepping back makes the loop visit slot i again after the removal, so a following
            // row of the same entry that closes up into that slot is not skipped.
            --i;
         }
      }

   }

   /**
    * Zeroes every default set by cinitclone. Until cinitclone runs again, all type codes compare
    * equal, wrapping uses width - 10, and with MAX_LINES at 0 each add in the trimming methods is
    * followed by removing the oldest row, so those lists stop growing.
    */
   public static void clears() {
      ChatLine.TYPE_NONE = 0;
      ChatLine.TYPE_MESSAGE = 0;
      ChatLine.TYPE_ACTION = 0;
      ChatLine.TYPE_CLAN = 0;
      ChatLine.TYPE_SYSTEM = 0;
      ChatLine.TYPE_BUTTON = 0;
      ChatLine.MARGIN = 0;
      ChatLine.MAX_LINES = 0;
   }
}

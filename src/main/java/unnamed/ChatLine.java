/*
 * Turns chat messages into flat lists of display entries, then draws, searches and edits those
 * lists. Each builder wraps the message text and appends one group: a header entry whose lineSpan
 * counts the whole group (3 plus the number of wrapped lines), one entry per wrapped line, a time
 * entry and a short spacer. drawLines stacks the entries top to bottom, setting each yPos from the
 * previous entry's yPos plus its height. totalHeight, heightOfGroup and findLine use the headers'
 * lineSpan to measure groups and step between them. The type codes, wrapMargin and maxEntries are
 * statics set by cinitclone and zeroed by clears, so building and drawing depend on cinitclone
 * having run.
 */
package unnamed;

/**
 * Instances are created only by the static builders below, through the private constructor.
 */
public final class ChatLine {

   /**
    * Message type codes, set to 0 through 5 in cinitclone. messageType is compared against them to
    * choose the drawing branch and the action options.
    */
   private static byte TYPE_DEFAULT;

   public static byte TYPE_PUBLIC;

   public static byte TYPE_ACTION;

   private static byte TYPE_ALT;

   private static byte TYPE_CLAN;

   public static byte TYPE_SYSTEM;

   private byte messageType;

   private String text;

   /**
    * Positive only on a group's header, where it equals the number of entries in the group. Text,
    * time and spacer entries hold 0 or -1, which findLine and heightOfGroup treat as not being a
    * header.
    */
   private int lineSpan;

   /**
    * Top of this entry. drawLines writes it for every entry, including entries outside the visible
    * window.
    */
   public int yPos;

   /**
    * Pixel height used when stacking entries: the font height unless the constructor got a
    * positive height, plus 2 when a background color is set.
    */
   private int height;

   /*
    * 0 = left 1 = right 2 = center
    */
   private int align;

   /**
    * Holds a color passed to setColor for a rounded background behind the entry, or -1 for no
    * background. The builders pass their text color or a value from the caller here.
    */
   private int iconId;

   /**
    * Tag compared by removeBySource. buildChatLines, addToPanel and addToChat always store 0.
    */
   public short sourceId;

   /**
    * Stays -1 except on time entries, where the builders store the message time so drawLines can
    * rebuild the text.
    */
   private long userId = -1;

   private Font textRenderer;

   /**
    * True when the owner id matches the local player's id. drawLines moves the background of such
    * lines.
    */
   private boolean isOwn = false;

   /**
    * Space reserved at the left of the panel, 30 after cinitclone. The wrap width is the given
    * width minus this value and a further 10.
    */
   private static int wrapMargin;

   /**
    * Drawn beside TYPE_ACTION entries. Only headers are given one.
    */
   public ClanMember avatar;

   /**
    * Items drawn beside TYPE_SYSTEM entries. Only addLinesWithItems sets this, and only on
    * headers.
    */
   private ObjectList subEntries;

   /**
    * Cap on list size for the three builders that trim, 80 after cinitclone.
    */
   private static int maxEntries;

   /**
    * A positive height overrides the font height, while 0 means use the font. So spacers (2) and
    * own headers (7) have fixed heights and every other entry follows its font. The 2 pixels for a
    * background color are added after that choice, so a text line is its font height plus 2.
    */
   private ChatLine(short sourceId, int lineSpan, byte messageType, int ownerId, String text, int fontType, int fontSize, int align, int height,
         int iconId) {
      this.sourceId = sourceId;
      this.lineSpan = lineSpan;
      this.messageType = messageType;
      if (ownerId == GameScreen4.myPlayer.id) {
         this.isOwn = true;
      }
      this.text = text;
      this.textRenderer = HudRenderer.getFont(fontType, fontSize);
      if (height > 0) {
         this.height = height;
      } else {
         this.height = this.textRenderer.getHeight();
      }
      this.align = align;
      this.iconId = iconId;
      if (this.iconId != -1) {
         this.height += 2;
      }
      this.avatar = null;
      this.subEntries = null;
   }

   /**
    * Appends one message group to result, creating the list when it is null, and returns it. With
    * screenWidth 240 the text wraps at 240 - 30 - 10 = 200 pixels. Three wrapped lines give the
    * header a lineSpan of 6: header, three text lines, time and spacer.
    */
   public static ObjectList buildChatLines(short sourceId, int ownerId, String sender, String message, byte direction, long time, int screenWidth,
         ObjectList result) {
      if (result == null) {
         result = new ObjectList();
      }
      // Groups built here use TYPE_CLAN, which drawLines handles in its general branch.
      byte messageType = TYPE_CLAN;
      int fontType = HudRenderer.mapDirection(direction);
      String[] lines = Font.defaultFont.wrapText(message, screenWidth - wrapMargin - 10);
      int lineSpan = 3 + lines.length;
      int isOwn = 0;
      if (ownerId == GameScreen4.myPlayer.id) {
         isOwn = 1;
      }
      // Another player's header shows the sender name at font height. The local player's header
      // has no text and a fixed height of 7, leaving a gap instead of a name.
      if (isOwn == 0) {
         result.add(new ChatLine((short) 0, lineSpan, messageType, ownerId, sender, fontType, 2, 0, 0, -1));
         // After every add, trimming drops entry 0, one entry at a time. Once the cap of 80 is
         // reached, the oldest group loses entries from its front and the list may begin partway
         // through a group.
         if (result.size() > maxEntries) {
            result.removeAt(0);
         }
      } else {
         result.add(new ChatLine((short) 0, lineSpan, messageType, ownerId, "", fontType, 2, 0, 7, -1));
         if (result.size() > maxEntries) {
            result.removeAt(0);
         }
      }
      int textColor = -12698050;
      if (isOwn != 0) {
         textColor = -12698050;
      }
      int i = 0;
      // Each wrapped line passes textColor as iconId. drawLines therefore fills a rounded
      // background behind it, and the line is 2 pixels taller than its font.
      for (; i < lines.length; ++i) {
         result.add(new ChatLine((short) 0, 0, messageType, ownerId, lines[i], 0, 0, 0, 0, textColor));
         if (result.size() > maxEntries) {
            result.removeAt(0);
         }
      }
      String timeString = MathUtil.formatTime(time);
      // Time entry: font type 4, right aligned, lineSpan -1 so searches skip it. Storing the time
      // in userId lets drawLines rebuild its text on each draw.
      ChatLine timeLine = new ChatLine((short) 0, -1, messageType, ownerId, timeString, 4, 0, 1, 0, -1);
      timeLine.userId = time;
      result.add(timeLine);
      if (result.size() > maxEntries) {
         result.removeAt(0);
      }
      // Closing spacer, 2 pixels high and without text, separating this group from the next.
      result.add(new ChatLine((short) 0, 0, messageType, ownerId, "", fontType, 2, 0, 2, -1));
      if (result.size() > maxEntries) {
         result.removeAt(0);
      }
      return result;
   }

   /**
    * Builds the same group as buildChatLines, but appends it directly to the effect manager's
    * chatLines list with TYPE_ALT, trimming to maxEntries after each add.
    */
   public static void addToPanel(ClanMember avatar, short sourceId, int ownerId, String sender, String message, byte direction, long time,
         int screenWidth) {
      byte messageType = TYPE_ALT;
      int fontType = HudRenderer.mapDirection(direction);
      // A direction of -1 replaces the mapped font type with 1.
      if (direction == -1) {
         fontType = 1;
      }
      String[] lines = Font.defaultFont.wrapText(message, screenWidth - wrapMargin - 10);
      int lineSpan = 3 + lines.length;
      int isOwn = 0;
      if (ownerId == GameScreen4.myPlayer.id) {
         isOwn = 1;
      }
      ChatLine header;
      int i;
      if (isOwn == 0) {
         header = new ChatLine((short) 0, lineSpan, messageType, ownerId, sender, fontType, 2, 0, 0, -1);
         GameScreen4.effectManager.chatLines.add(header);
         if (GameScreen4.effectManager.chatLines.size() > maxEntries) {
            GameScreen4.effectManager.chatLines.removeAt(0);
         }
         // The avatar is attached only to another player's header. The local player's header gets
         // none.
         header.avatar = avatar;
      } else {
         header = new ChatLine((short) 0, lineSpan, messageType, ownerId, "", fontType, 2, 0, 7, -1);
         GameScreen4.effectManager.chatLines.add(header);
         if (GameScreen4.effectManager.chatLines.size() > maxEntries) {
            GameScreen4.effectManager.chatLines.removeAt(0);
         }
      }
      int textColor = -12698050;
      if (isOwn != 0) {
         textColor = -12698050;
      }
      for (i = 0; i < lines.length; ++i) {
         ChatLine textLine = new ChatLine((short) 0, 0, messageType, ownerId, lines[i], 0, 0, 0, 0, textColor);
         GameScreen4.effectManager.chatLines.add(textLine);
         if (GameScreen4.effectManager.chatLines.size() > maxEntries) {
            GameScreen4.effectManager.chatLines.removeAt(0);
         }
      }
      String timeString = MathUtil.formatTime(time);
      ChatLine line = new ChatLine((short) 0, -1, messageType, ownerId, timeString, 4, 0, 1, 0, -1);
      line.userId = time;
      GameScreen4.effectManager.chatLines.add(line);
      if (GameScreen4.effectManager.chatLines.size() > maxEntries) {
         GameScreen4.effectManager.chatLines.removeAt(0);
      }
      line = new ChatLine((short) 0, 0, messageType, ownerId, "", fontType, 2, 0, 2, -1);
      GameScreen4.effectManager.chatLines.add(line);
      if (GameScreen4.effectManager.chatLines.size() > maxEntries) {
         GameScreen4.effectManager.chatLines.removeAt(0);
      }
   }

   /**
    * Same grouping, appended to the player's clan chat list with type 0. Every header is trimmed
    * to maxEntries like the other lines.
    */
   public static void addToChat(short sourceId, int ownerId, String sender, String message, byte direction, long time, int screenWidth) {
      // The header font comes from the direction, without the -1 override used in addToPanel.
      // Every entry uses TYPE_DEFAULT, which drawLines draws in its general branch.
      int fontType = HudRenderer.mapDirection(direction);
      String[] lines = Font.defaultFont.wrapText(message, screenWidth - wrapMargin - 10);
      int lineSpan = 3 + lines.length;
      int isOwn = 0;
      if (ownerId == GameScreen4.myPlayer.id) {
         isOwn = 1;
      }
      ChatLine header;
      int i;
      if (isOwn == 0) {
         header = new ChatLine((short) 0, lineSpan, TYPE_DEFAULT, ownerId, sender, fontType, 2, 0, 0, -1);
         GameScreen4.myPlayer.clan.chatLines.add(header);
         if (GameScreen4.myPlayer.clan.chatLines.size() > maxEntries) {
            GameScreen4.myPlayer.clan.chatLines.removeAt(0);
         }
      } else {
         header = new ChatLine((short) 0, lineSpan, TYPE_DEFAULT, ownerId, "", fontType, 2, 0, 7, -1);
         GameScreen4.myPlayer.clan.chatLines.add(header);
         if (GameScreen4.myPlayer.clan.chatLines.size() > maxEntries) {
            GameScreen4.myPlayer.clan.chatLines.removeAt(0);
         }
      }
      int textColor = -12698050;
      if (isOwn != 0) {
         textColor = -12698050;
      }
      for (i = 0; i < lines.length; ++i) {
         ChatLine textLine = new ChatLine((short) 0, 0, TYPE_DEFAULT, ownerId, lines[i], 0, 0, 0, 0, textColor);
         GameScreen4.myPlayer.clan.chatLines.add(textLine);
         if (GameScreen4.myPlayer.clan.chatLines.size() > maxEntries) {
            GameScreen4.myPlayer.clan.chatLines.removeAt(0);
         }
      }
      String timeString = MathUtil.formatTime(time);
      ChatLine line = new ChatLine((short) 0, -1, TYPE_DEFAULT, ownerId, timeString, 4, 0, 1, 0, -1);
      line.userId = time;
      GameScreen4.myPlayer.clan.chatLines.add(line);
      if (GameScreen4.myPlayer.clan.chatLines.size() > maxEntries) {
         GameScreen4.myPlayer.clan.chatLines.removeAt(0);
      }
      line = new ChatLine((short) 0, 0, TYPE_DEFAULT, ownerId, "", fontType, 2, 0, 2, -1);
      GameScreen4.myPlayer.clan.chatLines.add(line);
      if (GameScreen4.myPlayer.clan.chatLines.size() > maxEntries) {
         GameScreen4.myPlayer.clan.chatLines.removeAt(0);
      }
   }

   /**
    * Appends a group to a container supplied by the caller, without trimming. Every entry is
    * tagged with sourceId so removeBySource can remove the group later. The wrap width is
    * parentLineIndex minus 40, lineIndex sets the header and spacer font, and iconId is the text
    * lines' background color.
    */
   public static void addLines(short sourceId, ObjectList container, byte messageType, int ownerId, String sender, String message, long time,
         int parentLineIndex, int lineIndex, int code, int iconId) {
      String[] lines = Font.defaultFont.wrapText(message, parentLineIndex - wrapMargin - 10);
      int lineSpan = 3 + lines.length;
      int isOwn = 0;
      if (ownerId == GameScreen4.myPlayer.id) {
         isOwn = 1;
      }
      if (isOwn == 0) {
         container.add(new ChatLine(sourceId, lineSpan, messageType, ownerId, sender, lineIndex, 2, 0, 0, -1));
      } else {
         container.add(new ChatLine(sourceId, lineSpan, messageType, ownerId, "", lineIndex, 2, 0, 7, -1));
      }
      for (int i = 0; i < lines.length; i++) {
         container.add(new ChatLine(sourceId, 0, messageType, ownerId, lines[i], 0, 0, 0, 0, iconId));
      }
      String timeString = MathUtil.formatTime(time);
      // Here the time entry gets lineSpan 0 instead of -1. Both are non-positive, so findLine
      // still skips it.
      ChatLine timeLine = new ChatLine(sourceId, 0, messageType, ownerId, timeString, 4, 0, 1, 0, -1);
      timeLine.userId = time;
      container.add(timeLine);
      container.add(new ChatLine(sourceId, 0, messageType, ownerId, "", lineIndex, 2, 0, 2, -1));
   }

   /**
    * Builds the same group as addLines, wrapped to panelWidth minus 40, with parentLineIndex as
    * the header and spacer font. owner is attached to the header as avatar for both own and other
    * players' messages.
    */
   public static void addLinesWithOwner(short sourceId, ObjectList container, byte lineType, ClanMember owner, int senderId, String sender,
         String message, long time, int panelWidth, int parentLineIndex, int path, int iconId) {
      String[] lines = Font.defaultFont.wrapText(message, panelWidth - wrapMargin - 10);
      int lineSpan = 3 + lines.length;
      int isOwn = 0;
      if (senderId == GameScreen4.myPlayer.id) {
         isOwn = 1;
      }

      ChatLine line;
      if (isOwn == 0) {
         line = new ChatLine(sourceId, lineSpan, lineType, senderId, sender, parentLineIndex, 2, 0, 0, -1);
         line.avatar = owner;
         container.add(line);
      } else {
         line = new ChatLine(sourceId, lineSpan, lineType, senderId, "", parentLineIndex, 2, 0, 7, -1);
         line.avatar = owner;
         container.add(line);
      }

      for (int i = 0; i < lines.length; i++) {
         container.add(new ChatLine(sourceId, 0, lineType, senderId, lines[i], 0, 0, 0, 0, iconId));
      }

      String timeString = MathUtil.formatTime(time);
      ChatLine timeLine = new ChatLine(sourceId, 0, lineType, senderId, timeString, 4, 0, 1, 0, -1);
      timeLine.userId = time;
      container.add(timeLine);
      container.add(new ChatLine(sourceId, 0, lineType, senderId, "", parentLineIndex, 2, 0, 2, -1));
   }

   /**
    * Builds the same group as addLines, with items attached to the header as subEntries; drawLines
    * shows them only when messageType is TYPE_SYSTEM. The height argument becomes the text lines'
    * background color, and fontType sets the header and spacer font.
    */
   public static void addLinesWithItems(short sourceId, ObjectList container, byte messageType, ObjectList items, int ownerId, String sender,
         String message, long time, int width, int fontType, int height, int itemType) {
      String[] lines = Font.defaultFont.wrapText(message, width - wrapMargin - 10);
      int lineSpan = 3 + lines.length;
      int isOwn = 0;
      if (ownerId == GameScreen4.myPlayer.id) {
         isOwn = 1;
      }
      if (isOwn == 0) {
         ChatLine header = new ChatLine(sourceId, lineSpan, messageType, ownerId, sender, fontType, 2, 0, 0, -1);
         header.subEntries = items;
         container.add(header);
      } else {
         ChatLine ownHeader = new ChatLine(sourceId, lineSpan, messageType, ownerId, "", fontType, 2, 0, 7, -1);
         ownHeader.subEntries = items;
         container.add(ownHeader);
      }

      for (int i = 0; i < lines.length; i++) {
         container.add(new ChatLine(sourceId, 0, messageType, ownerId, lines[i], 0, 0, 0, 0, height));
      }

      String timeString = MathUtil.formatTime(time);
      ChatLine timeLine = new ChatLine(sourceId, 0, messageType, ownerId, timeString, 4, 0, 1, 0, -1);
      timeLine.userId = time;
      container.add(timeLine);
      container.add(new ChatLine(sourceId, 0, messageType, ownerId, "", fontType, 2, 0, 2, -1));
   }

   /**
    * Sums the heights of entries 0 to index - 1, which gives the y offset of entry index below the
    * first entry. Null entries add nothing, and index 0 gives 0. Example: an own header (7)
    * followed by a text line with font height 12 plus 2 gives totalHeight(2) = 21.
    */
   public static int totalHeight(int index, ObjectList container) {
      int height = 0;
      for (int i = 0; i < index; i++) {
         ChatLine line = (ChatLine) container.get(i);
         if (line != null) {
            height += line.height;
         }
      }
      return height;
   }

   /**
    * Height of the group whose header is at index, summed over lineSpan entries. For a non-header,
    * a lineSpan of 0 or -1 makes next at most index, so the loop does not run and the result is 0.
    * A null entry also gives 0.
    */
   public static int heightOfGroup(int index, ObjectList container) {
      int height = 0;
      int next = 0;
      ChatLine line = (ChatLine) container.get(index);
      if (line != null) {
         next = index + line.lineSpan;
      }
      if (next > 0) {
         for (int i = index; i < next; i++) {
            line = (ChatLine) container.get(i);
            if (line != null) {
               height += line.height;
            }
         }
         return height;
      } else {
         return height;
      }
   }

   /**
    * Lays out every entry, not only the visible ones, because each yPos is built from the previous
    * entry's yPos plus its height. An entry is drawn only when its top lies strictly between
    * topLimit - 20 and bottomLimit + 20.
    */
   public static void drawLines(GraphicsWrapper g, ObjectList container, int xOffset, int yOffset, int panelWidth, int topLimit, int bottomLimit) {
      for (int i = 0; i < container.size(); i++) {
         ChatLine line = (ChatLine) container.get(i);
         // Where no previous entry is returned, yOffset keeps the value passed in, and that is
         // where the first entry starts.
         ChatLine prevLine = (ChatLine) container.get(i - 1);
         if (prevLine != null) {
            yOffset = prevLine.yPos + prevLine.height;
         }
         line.yPos = yOffset;
         boolean visible = false;
         if (yOffset > topLimit - 20 && yOffset < bottomLimit + 20) {
            visible = true;
         }
         if (visible) {
            // TYPE_SYSTEM entries first draw their sub-entry items in a column at the left, each
            // stepping down by the icon width plus 4. A single item is placed 10 pixels below the
            // entry top instead.
            if (line.messageType == TYPE_SYSTEM ? true : false) {
               if (line.userId != -1) {
                  line.text = MathUtil.formatTime(line.userId);
               }
               if (line.subEntries != null) {
                  for (int itemIndex = 0; itemIndex < line.subEntries.size(); itemIndex++) {
                     Item item = (Item) line.subEntries.get(itemIndex);
                     int itemX = xOffset + 5;
                     int itemY = yOffset + itemIndex * (GameImage.scaledWidthOf(HudRenderer.iconImages[4].image) + 4);
                     if (line.subEntries.size() < 2) {
                        itemY = yOffset + 10;
                     }
                     item.drawItem(g, itemX, itemY, GameImage.scaledWidthOf(HudRenderer.iconImages[4].image), true, true);
                  }
               }
               // The text and its background start wrapMargin to the right of xOffset. Right or
               // center alignment then moves the text anchor to the panel's right edge or middle.
               int lineX = xOffset + wrapMargin;
               if (line.iconId != -1) {
                  int drawWidth = panelWidth - wrapMargin;
                  g.setColor(line.iconId);
                  g.fillRoundRect(lineX, yOffset, drawWidth, line.height, 4, 4);
               }
               if (line.align == 1) {
                  lineX = xOffset + panelWidth;
               } else if (line.align == 2) {
                  lineX = xOffset + panelWidth / 2;
               }
               line.textRenderer.drawString(g, line.text, lineX + 3, yOffset, line.align);
            } else if (line.messageType == TYPE_ACTION ? true : false) {
               if (line.userId != -1) {
                  line.text = MathUtil.formatTime(line.userId);
               }
               if (line.avatar != null) {
                  line.avatar.item.drawItem(g, xOffset + 10, yOffset + 30, 0, true, false);
               }
               int lineX = xOffset + wrapMargin;
               if (line.iconId != -1) {
                  int drawWidth = panelWidth - wrapMargin;
                  g.setColor(line.iconId);
                  g.fillRoundRect(lineX, yOffset, drawWidth, line.height, 4, 4);
               }
               if (line.align == 1) {
                  lineX = xOffset + panelWidth;
               } else if (line.align == 2) {
                  lineX = xOffset + panelWidth / 2;
               }
               line.textRenderer.drawString(g, line.text, lineX + 3, yOffset, line.align);
            } else {
               // Every other type, including TYPE_DEFAULT, TYPE_ALT and TYPE_CLAN. With wrapMargin
               // 30 the inset is 7, so a colored line starts at xOffset + 7, or at xOffset + 23
               // for the local player. Its background extends 3 pixels past drawWidth on each
               // side.
               int inset = wrapMargin / 4;
               if (line.userId != -1) {
                  line.text = MathUtil.formatTime(line.userId);
               }
               if (line.iconId != -1) {
                  // own lines are shifted to the other side of the panel
                  int lineX = xOffset + inset;
                  int drawWidth = panelWidth - wrapMargin;
                  if (line.isOwn) {
                     lineX = xOffset + wrapMargin - inset;
                  }
                  g.setColor(line.iconId);
                  g.fillRoundRect(lineX - 3, yOffset, drawWidth + 6, line.height, 4, 4);
                  line.textRenderer.drawString(g, line.text, lineX, yOffset, line.align);
               } else {
                  // Uncolored entries, such as headers, time entries and spacers, are drawn from
                  // xOffset itself with no margin.
                  int lineX = xOffset;
                  if (line.align == 1) {
                     lineX = xOffset + panelWidth;
                  } else if (line.align == 2) {
                     lineX = xOffset + panelWidth / 2;
                  }
                  line.textRenderer.drawString(g, line.text, lineX, yOffset, line.align);
               }
            }
         }
      }
   }

   /**
    * Returns the index of a header, meaning an entry with positive lineSpan, or index itself when
    * none is found. Direction 0 scans forward from index + 1, direction 1 scans backward from
    * index - 1, and direction 2 scans backward from index inclusive; other values return index.
    * The clamps keep the start inside the list, so a forward scan from the last entry checks that
    * entry, and an empty list returns index.
    */
   public static int findLine(int direction, ObjectList container, int index) {
      int startIndex;
      ChatLine line;
      int i;
      if (direction == 0) {
         startIndex = index + 1;
         if (startIndex > container.size() - 1) {
            startIndex = container.size() - 1;
         }
         for (i = startIndex; i < container.size(); i++) {
            line = (ChatLine) container.get(i);
            if (line != null && line.lineSpan > 0) {
               return i;
            }
         }
         return index;
      } else if (direction == 1) {
         startIndex = index - 1;
         if (startIndex < 0) {
            startIndex = 0;
         }
         for (i = startIndex; i >= 0; i--) {
            line = (ChatLine) container.get(i);
            if (line != null && line.lineSpan > 0) {
               return i;
            }
         }
         return index;
      } else if (direction == 2) {
         startIndex = index;
         if (index < 0) {
            startIndex = 0;
         }
         for (i = startIndex; i >= 0; --i) {
            line = (ChatLine) container.get(i);
            if (line != null && line.lineSpan > 0) {
               return i;
            }
         }
         return index;
      } else {
         return index;
      }
   }

   /**
    * Bounds-checked lookup that returns null for an index outside 0 to size - 1 or for a null
    * entry, so callers can test the result instead of the index.
    */
   public static ChatLine getLine(ObjectList container, int index) {
      ChatLine line;
      if (index >= 0 && index < container.size()) {
         line = (ChatLine) container.get(index);
         if (line != null) {
            return line;
         }
      }
      return null;
   }

   /**
    * Builds a new list of the actions offered for this entry's type. TYPE_ACTION gets reply,
    * profile and ignore from the history tab, but only when PlayerCharacter.rank is below 3.
    * TYPE_SYSTEM gets delete, and TYPE_ALT gets reply and profile from the world chat tab. Any
    * other type gets an empty list.
    */
   public final ObjectList getActionOptions() {
      ObjectList options = new ObjectList("action chat");
      if (this.messageType == TYPE_ACTION) {
         if (PlayerCharacter.rank < 3) {
            options.add(GameScreen.historyTab.replyAction);
            options.add(GameScreen.historyTab.profileAction);
            options.add(GameScreen.historyTab.ignoreAction);
         }
      } else if (this.messageType == TYPE_SYSTEM) {
         options.add(GameScreen.friendChatTab.deleteAction);
      } else if (this.messageType == TYPE_ALT) {
         options.add(GameScreen.chatWorldTab.replyAction);
         options.add(GameScreen.chatWorldTab.profileAction);
      }

      return options;
   }

   /**
    * Removes every entry with the given sourceId. After a removal the later entries shift down one
    * place, so i steps back to check the entry that moved into the freed slot.
    */
   public static void removeBySource(ObjectList container, short sourceId) {
      for (int i = 0; i < container.size(); i++) {
         ChatLine line = (ChatLine) container.get(i);
         if (line != null && line.sourceId == sourceId) {
            container.remove(line);
            i--;
         }
      }
   }

   static {
      // Sets the constants when the class loads. cinitclone can be called again to restore them
      // after clears.
      Static.regClass(26);
      cinitclone();
   }

   /**
    * Assigns the type codes 0 to 5, wrapMargin 30 and maxEntries 80. The builders, drawLines and
    * getActionOptions read these values.
    */
   public static void cinitclone() {
      TYPE_DEFAULT = 0;
      TYPE_PUBLIC = 1;
      TYPE_ACTION = 2;
      TYPE_ALT = 3;
      TYPE_CLAN = 4;
      TYPE_SYSTEM = 5;
      wrapMargin = 30;
      maxEntries = 80;
   }

   /**
    * Zeroes every constant. Until cinitclone runs again, all type codes equal 0, so drawLines
    * takes the TYPE_SYSTEM branch for every entry and getActionOptions the TYPE_ACTION branch.
    * Wrapping then uses the full width minus 10, and the trimming builders remove entry 0 after
    * each add, so those lists stop growing.
    */
   public static void clears() {
      TYPE_DEFAULT = 0;
      TYPE_PUBLIC = 0;
      TYPE_ACTION = 0;
      TYPE_ALT = 0;
      TYPE_CLAN = 0;
      TYPE_SYSTEM = 0;
      wrapMargin = 0;
      maxEntries = 0;
   }

}

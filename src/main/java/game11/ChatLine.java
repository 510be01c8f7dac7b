/*
 * Turns chat messages into blocks of fixed-height display rows and draws them as a scrolling list.
 * Each builder wraps the message to the panel width. It then appends a header row, one row per
 * wrapped line, a right-aligned time row and a spacer, and the header's span covers the whole
 * block. drawLines stacks the rows by working out each row's yOffset from the row before it.
 * heightOfBlock, findLine and removeById walk the same list using span and tag. The kind constants
 * and layout sizes are static fields that cinitclone sets and clears zeroes, so cinitclone must
 * have run before any builder or drawLines compares kinds.
 */
package game11;

public final class ChatLine {

   /**
    * Top edge of this row in pixels. drawLines writes it on every pass for every row, visible or
    * not, and the next row starts at yOffset + height.
    */
   public int yOffset;
   /**
    * Block marker that the appendLines variants copy onto each row; removeById deletes every row
    * carrying a given value.
    */
   public short tag;
   /**
    * Drawn beside action-kind rows when set; builders attach it only to header rows.
    */
   public ColorEntry avatar;
   /**
    * Items drawn at the left of private-kind rows; only appendLinesWithButtons sets it, and only
    * on headers.
    */
   private ObjectList buttons;
   /**
    * -1 means the text is fixed. Any other value makes drawLines rebuild the text from this time
    * on each draw.
    */
   private long timestamp;
   /**
    * Number of rows in the block this row heads, from header through spacer. It is 0 on other rows
    * and -1 on time rows from the trimming builders. findLine treats only positive spans as block
    * starts.
    */
   private int span;
   private byte kind;
   /**
    * Row height in pixels, used both for stacking and as the bubble fill height.
    */
   private int height;
   /**
    * Passed to setColor as the bubble fill colour; -1 means no bubble and no extra 2 px of height.
    */
   private int iconId;
   private String text;
   private TextRenderer textRenderer;
   /**
    * 0 anchors at the left plus offsets, 1 at x + width and 2 at the centre; the same value is
    * also handed to the text renderer.
    */
   private int alignment;
   /**
    * True for rows whose sender is the local player; in the default drawing branch it shifts
    * bubbles right.
    */
   private boolean mirrored;
   private static byte kindNone;
   public static byte kindNormal;
   public static byte kindAction;
   private static byte kindGroup;
   private static byte kindServer;
   public static byte kindPrivate;
   /**
    * Left indent in pixels for bubble text, also subtracted from the wrap width; 30 after
    * cinitclone.
    */
   private static int margin;
   /**
    * Row cap for the trimming builders; 80 after cinitclone.
    */
   private static int maxEntries;


   private ChatLine(short tag, int span, byte kind, int senderId, String text, int fontId, int fontSize, int alignment, int height, int iconId) {
      this.timestamp = -1L;
      this.mirrored = false;
      this.tag = tag;
      this.span = span;
      this.kind = kind;
      // Rows from the local player are flagged so drawLines can offset them.
      if(senderId == Game2.Pointer.id) {
         this.mirrored = true;
      }

      this.text = text;
      this.textRenderer = HudPanels.getFont(fontId, fontSize);
      // A positive height fixes the row size, as for the 7 px own-message header and the 2 px
      // spacer; 0 falls back to the font's line height.
      if(height > 0) {
         this.height = height;
      } else {
         this.height = this.textRenderer.getLineHeight();
      }

      this.alignment = alignment;
      this.iconId = iconId;
      // Bubble rows get 2 px more than their text height so the rounded fill has room.
      if(iconId != -1) {
         this.height += 2;
      }

      this.avatar = null;
      this.buttons = null;
   }

   /**
    * Appends one message block to the given list, creating the list when it is null, and returns
    * it. All rows are built with tag 0 and kind kindServer. Example: a message that wraps into 2
    * lines gives the header span 5, covering the header, 2 text rows, the time row and the spacer.
    */
   public static ObjectList buildLines(short tag, int senderId, String senderName, String message, byte facing, long time, int width, ObjectList lines) {
      if(lines == null) {
         lines = new ObjectList();
      }

      byte lineKind = kindServer;
      int fontId = HudPanels.mapFacing(facing);
      // The wrap width leaves out the left margin plus 10 px; with margin 30 and width 200, text
      // wraps at 160 px.
      String[] wrapped = TextRenderer.wrapper.wrapText(message, width - margin - 10);
      // Span counts the header, time row and spacer, plus one for each wrapped row.
      int blockSpan = 3 + wrapped.length;
      boolean own = false;
      if(senderId == Game2.Pointer.id) {
         own = true;
      }

      // Others' messages show the sender name at font line height; the local player's header is
      // blank and fixed at 7 px.
      if(!own) {
         ChatLine header = new ChatLine((short)0, blockSpan, lineKind, senderId, senderName, fontId, 2, 0, 0, -1);
         lines.add(header);
         // The cap is checked after every single add, so the list never grows past maxEntries. The
         // oldest rows leave one at a time, even from the middle of a block.
         if(lines.size() > maxEntries) {
            lines.removeAt(0);
         }
      } else {
         ChatLine header = new ChatLine((short)0, blockSpan, lineKind, senderId, "", fontId, 2, 0, 7, -1);
         lines.add(header);
         if(lines.size() > maxEntries) {
            lines.removeAt(0);
         }
      }

      int bubbleColor = -12698050;
      if(own) {
         bubbleColor = -12698050;
      }

      for(int i = 0; i < wrapped.length; ++i) {
         // Text rows use font 0 and take the bubble colour as their fill, which adds the
         // constructor's extra 2 px.
         ChatLine row = new ChatLine((short)0, 0, lineKind, senderId, wrapped[i], 0, 0, 0, 0, bubbleColor);
         lines.add(row);
         if(lines.size() > maxEntries) {
            lines.removeAt(0);
         }
      }

      String timeText = MathUtil.formatTime(time);
      // The time row is right-aligned in font 4 with span -1. It keeps its timestamp so drawLines
      // reformats it.
      ChatLine timeLine = new ChatLine((short)0, -1, lineKind, senderId, timeText, 4, 0, 1, 0, -1);
      timeLine.timestamp = time;
      lines.add(timeLine);
      if(lines.size() > maxEntries) {
         lines.removeAt(0);
      }

      // The 2 px spacer separates this block from the next one.
      ChatLine spacer = new ChatLine((short)0, 0, lineKind, senderId, "", fontId, 2, 0, 2, -1);
      lines.add(spacer);
      if(lines.size() > maxEntries) {
         lines.removeAt(0);
      }

      return lines;
   }

   /**
    * Same block layout as buildLines, but the rows go straight into Game2.chatScreen.chatLines
    * with kind kindGroup. The avatar is attached only to the header of other players' messages.
    */
   public static void appendToChat(ColorEntry avatar, short tag, int senderId, String senderName, String message, byte facing, long time, int width) {
      byte lineKind = kindGroup;
      int fontId = HudPanels.mapFacing(facing);
      // A facing of -1 overrides the mapped font with font 1.
      if(facing == -1) {
         fontId = 1;
      }

      String[] wrapped = TextRenderer.wrapper.wrapText(message, width - margin - 10);
      int blockSpan = 3 + wrapped.length;
      boolean own = false;
      if(senderId == Game2.Pointer.id) {
         own = true;
      }

      if(!own) {
         ChatLine header = new ChatLine((short)0, blockSpan, lineKind, senderId, senderName, fontId, 2, 0, 0, -1);
         Game2.chatScreen.chatLines.add(header);
         if(Game2.chatScreen.chatLines.size() > maxEntries) {
            Game2.chatScreen.chatLines.removeAt(0);
         }

         // The avatar is set on the header object after it has been added and trimmed.
         header.avatar = avatar;
      } else {
         ChatLine header = new ChatLine((short)0, blockSpan, lineKind, senderId, "", fontId, 2, 0, 7, -1);
         Game2.chatScreen.chatLines.add(header);
         if(Game2.chatScreen.chatLines.size() > maxEntries) {
            Game2.chatScreen.chatLines.removeAt(0);
         }
      }

      int bubbleColor = -12698050;
      if(own) {
         bubbleColor = -12698050;
      }

      for(int i = 0; i < wrapped.length; ++i) {
         ChatLine row = new ChatLine((short)0, 0, lineKind, senderId, wrapped[i], 0, 0, 0, 0, bubbleColor);
         Game2.chatScreen.chatLines.add(row);
         if(Game2.chatScreen.chatLines.size() > maxEntries) {
            Game2.chatScreen.chatLines.removeAt(0);
         }
      }

      String timeText = MathUtil.formatTime(time);
      ChatLine timeLine = new ChatLine((short)0, -1, lineKind, senderId, timeText, 4, 0, 1, 0, -1);
      timeLine.timestamp = time;
      Game2.chatScreen.chatLines.add(timeLine);
      if(Game2.chatScreen.chatLines.size() > maxEntries) {
         Game2.chatScreen.chatLines.removeAt(0);
      }

      ChatLine spacer = new ChatLine((short)0, 0, lineKind, senderId, "", fontId, 2, 0, 2, -1);
      Game2.chatScreen.chatLines.add(spacer);
      if(Game2.chatScreen.chatLines.size() > maxEntries) {
         Game2.chatScreen.chatLines.removeAt(0);
      }

   }

   /**
    * Same block layout, written into the local player's clanInfo.chatLines with kind 0, which
    * equals kindNone after cinitclone.
    */
   public static void appendToGlobal(short tag, int senderId, String senderName, String message, byte facing, long time, int width) {
      byte lineKind = 0;
      int fontId = HudPanels.mapFacing(facing);
      String[] wrapped = TextRenderer.wrapper.wrapText(message, width - margin - 10);
      int blockSpan = 3 + wrapped.length;
      boolean own = false;
      if(senderId == Game2.Pointer.id) {
         own = true;
      }

      if(!own) {
         ChatLine header = new ChatLine((short)0, blockSpan, lineKind, senderId, senderName, fontId, 2, 0, 0, -1);
         Game2.Pointer.clanInfo.chatLines.add(header);
         if(Game2.Pointer.clanInfo.chatLines.size() > maxEntries) {
            Game2.Pointer.clanInfo.chatLines.removeAt(0);
         }
      } else {
         ChatLine header = new ChatLine((short)0, blockSpan, lineKind, senderId, "", fontId, 2, 0, 7, -1);
         Game2.Pointer.clanInfo.chatLines.add(header);
         if(Game2.Pointer.clanInfo.chatLines.size() > maxEntries) {
            Game2.Pointer.clanInfo.chatLines.removeAt(0);
         }
      }

      int bubbleColor = -12698050;
      if(own) {
         bubbleColor = -12698050;
      }

      for(int i = 0; i < wrapped.length; ++i) {
         ChatLine row = new ChatLine((short)0, 0, lineKind, senderId, wrapped[i], 0, 0, 0, 0, bubbleColor);
         Game2.Pointer.clanInfo.chatLines.add(row);
         if(Game2.Pointer.clanInfo.chatLines.size() > maxEntries) {
            Game2.Pointer.clanInfo.chatLines.removeAt(0);
         }
      }

      String timeText = MathUtil.formatTime(time);
      ChatLine timeLine = new ChatLine((short)0, -1, lineKind, senderId, timeText, 4, 0, 1, 0, -1);
      timeLine.timestamp = time;
      Game2.Pointer.clanInfo.chatLines.add(timeLine);
      if(Game2.Pointer.clanInfo.chatLines.size() > maxEntries) {
         Game2.Pointer.clanInfo.chatLines.removeAt(0);
      }

      ChatLine spacer = new ChatLine((short)0, 0, lineKind, senderId, "", fontId, 2, 0, 2, -1);
      Game2.Pointer.clanInfo.chatLines.add(spacer);
      if(Game2.Pointer.clanInfo.chatLines.size() > maxEntries) {
         Game2.Pointer.clanInfo.chatLines.removeAt(0);
      }

   }

   /**
    * Untrimmed variant that stamps every row with the given tag, kind and fill colour, so
    * removeById can later drop the whole block. Here the time row has span 0, not -1.
    */
   public static void appendLines(short tag, ObjectList lines, byte lineKind, int senderId, String senderName, String message, long time, int width, int fontId, int unused, int bubbleColor) {
      String[] wrapped = TextRenderer.wrapper.wrapText(message, width - margin - 10);
      int blockSpan = 3 + wrapped.length;
      boolean own = false;
      if(senderId == Game2.Pointer.id) {
         own = true;
      }

      if(!own) {
         ChatLine header = new ChatLine(tag, blockSpan, lineKind, senderId, senderName, fontId, 2, 0, 0, -1);
         lines.add(header);
      } else {
         ChatLine header = new ChatLine(tag, blockSpan, lineKind, senderId, "", fontId, 2, 0, 7, -1);
         lines.add(header);
      }

      for(int i = 0; i < wrapped.length; ++i) {
         ChatLine row = new ChatLine(tag, 0, lineKind, senderId, wrapped[i], 0, 0, 0, 0, bubbleColor);
         lines.add(row);
      }

      String timeText = MathUtil.formatTime(time);
      ChatLine timeLine = new ChatLine(tag, 0, lineKind, senderId, timeText, 4, 0, 1, 0, -1);
      timeLine.timestamp = time;
      lines.add(timeLine);
      ChatLine spacer = new ChatLine(tag, 0, lineKind, senderId, "", fontId, 2, 0, 2, -1);
      lines.add(spacer);
   }

   /**
    * As appendLines, but the header carries the avatar for both the local player's messages and
    * others'.
    */
   public static void appendLinesWithOwner(short tag, ObjectList lines, byte lineKind, ColorEntry avatar, int senderId, String senderName, String message, long time, int width, int fontId, int unused, int bubbleColor) {
      String[] wrapped = TextRenderer.wrapper.wrapText(message, width - margin - 10);
      int blockSpan = 3 + wrapped.length;
      boolean own = false;
      if(senderId == Game2.Pointer.id) {
         own = true;
      }

      if(!own) {
         ChatLine header = new ChatLine(tag, blockSpan, lineKind, senderId, senderName, fontId, 2, 0, 0, -1);
         header.avatar = avatar;
         lines.add(header);
      } else {
         ChatLine header = new ChatLine(tag, blockSpan, lineKind, senderId, "", fontId, 2, 0, 7, -1);
         header.avatar = avatar;
         lines.add(header);
      }

      for(int i = 0; i < wrapped.length; ++i) {
         ChatLine row = new ChatLine(tag, 0, lineKind, senderId, wrapped[i], 0, 0, 0, 0, bubbleColor);
         lines.add(row);
      }

      String timeText = MathUtil.formatTime(time);
      ChatLine timeLine = new ChatLine(tag, 0, lineKind, senderId, timeText, 4, 0, 1, 0, -1);
      timeLine.timestamp = time;
      lines.add(timeLine);
      ChatLine spacer = new ChatLine(tag, 0, lineKind, senderId, "", fontId, 2, 0, 2, -1);
      lines.add(spacer);
   }

   /**
    * As appendLines, but the header carries the button list that drawLines lays out for
    * private-kind rows.
    */
   public static void appendLinesWithButtons(short tag, ObjectList lines, byte lineKind, ObjectList buttons, int senderId, String senderName, String message, long time, int width, int fontId, int unused, int bubbleColor) {
      String[] wrapped = TextRenderer.wrapper.wrapText(message, width - margin - 10);
      int blockSpan = 3 + wrapped.length;
      boolean own = false;
      if(senderId == Game2.Pointer.id) {
         own = true;
      }

      if(!own) {
         ChatLine header = new ChatLine(tag, blockSpan, lineKind, senderId, senderName, fontId, 2, 0, 0, -1);
         header.buttons = buttons;
         lines.add(header);
      } else {
         ChatLine header = new ChatLine(tag, blockSpan, lineKind, senderId, "", fontId, 2, 0, 7, -1);
         header.buttons = buttons;
         lines.add(header);
      }

      for(int i = 0; i < wrapped.length; ++i) {
         ChatLine row = new ChatLine(tag, 0, lineKind, senderId, wrapped[i], 0, 0, 0, 0, bubbleColor);
         lines.add(row);
      }

      String timeText = MathUtil.formatTime(time);
      ChatLine timeLine = new ChatLine(tag, 0, lineKind, senderId, timeText, 4, 0, 1, 0, -1);
      timeLine.timestamp = time;
      lines.add(timeLine);
      ChatLine spacer = new ChatLine(tag, 0, lineKind, senderId, "", fontId, 2, 0, 2, -1);
      lines.add(spacer);
   }

   /**
    * Adds the heights of rows 0 to count - 1 and skips null entries, which gives the pixel offset
    * at which row count starts.
    */
   public static int sumHeight(int count, ObjectList lines) {
      int total = 0;

      for(int i = 0; i < count; ++i) {
         ChatLine line = (ChatLine)lines.get(i);
         if(line != null) {
            total += line.height;
         }
      }

      return total;
   }

   /**
    * Adds the heights of the rows in the block starting at start, using that row's span. Example:
    * start 10 with span 5 adds rows 10 to 14. A non-header row with span 0 gives end == start and
    * a result of 0, and a null row also gives 0.
    */
   public static int heightOfBlock(int start, ObjectList lines) {
      int total = 0;
      int end = 0;
      ChatLine first = (ChatLine)lines.get(start);
      if(first != null) {
         end = start + first.span;
      }

      if(end > 0) {
         for(int i = start; i < end; ++i) {
            ChatLine line = (ChatLine)lines.get(i);
            if(line != null) {
               total += line.height;
            }
         }

         return total;
      } else {
         return total;
      }
   }

   // Each line is placed directly below the previous one; only lines near the visible range are drawn.
   public static void drawLines(ScaledGraphics g, ObjectList lines, int x, int y, int width, int top, int bottom) {
      // Every row gets its yOffset even when it is not drawn, because the next row's position is
      // read from it.
      for(int index = 0; index < lines.size(); ++index) {
         ChatLine line = (ChatLine)lines.get(index);
         ChatLine previous;
         // At index 0 the lookup is at -1; when it yields null, y keeps the caller's starting
         // value.
         if((previous = (ChatLine)lines.get(index - 1)) != null) {
            y = previous.yOffset + previous.height;
         }

         line.yOffset = y;
         boolean visible = false;
         // Rows that start up to 20 px beyond the top or bottom are still drawn.
         if(y > top - 20 && y < bottom + 20) {
            visible = true;
         }

         if(visible) {
            if(line.kind == kindPrivate) {
               // Time rows redraw their text from the stored timestamp on each pass.
               if(line.timestamp != -1L) {
                  line.text = MathUtil.formatTime(line.timestamp);
               }

               if(line.buttons != null) {
                  for(int b = 0; b < line.buttons.size(); ++b) {
                     Item button = (Item)line.buttons.get(b);
                     int buttonX = x + 5;
                     // Buttons stack downward, each step one scaled frame width plus 4 px; a lone
                     // button is instead placed 10 px down.
                     int buttonY = y + b * (GameImage.getScaledWidth(HudPanels.frameImages[4].image) + 4);
                     if(line.buttons.size() < 2) {
                        buttonY = y + 10;
                     }

                     button.drawItem(g, buttonX, buttonY, GameImage.getScaledWidth(HudPanels.frameImages[4].image), true, true);
                  }
               }

               int textX = x + margin;
               // The bubble runs from the margin to the right edge, width - margin wide, at the
               // row's full height.
               if(line.iconId != -1) {
                  int boxWidth = width - margin;
                  g.setColor(line.iconId);
                  g.fillRoundRect(textX, y, boxWidth, line.height, 4, 4);
               }

               if(line.alignment == 1) {
                  textX = x + width;
               } else if(line.alignment == 2) {
                  textX = x + width / 2;
               }

               // Text is drawn 3 px right of the chosen anchor.
               line.textRenderer.draw(g, line.text, textX + 3, y, line.alignment);
            } else if(line.kind == kindAction) {
               if(line.timestamp != -1L) {
                  line.text = MathUtil.formatTime(line.timestamp);
               }

               if(line.avatar != null) {
                  // The avatar icon sits at x + 10, 30 px below the row's top.
                  line.avatar.icon.drawItem(g, x + 10, y + 30, 0, true, false);
               }

               int textX = x + margin;
               if(line.iconId != -1) {
                  int boxWidth = width - margin;
                  g.setColor(line.iconId);
                  g.fillRoundRect(textX, y, boxWidth, line.height, 4, 4);
               }

               if(line.alignment == 1) {
                  textX = x + width;
               } else if(line.alignment == 2) {
                  textX = x + width / 2;
               }

               line.textRenderer.draw(g, line.text, textX + 3, y, line.alignment);
            } else {
               // Branch for every other kind. With margin 30 the inset is 7, so a bubble starts at
               // x + 7, or at x + 23 when mirrored.
               int inset = margin / 4;
               if(line.timestamp != -1L) {
                  line.text = MathUtil.formatTime(line.timestamp);
               }

               if(line.iconId != -1) {
                  int textX = x + inset;
                  int boxWidth = width - margin;
                  if(line.mirrored) {
                     textX = x + margin - inset;
                  }

                  g.setColor(line.iconId);
                  // The fill reaches 3 px past the text box on each side.
                  g.fillRoundRect(textX - 3, y, boxWidth + 6, line.height, 4, 4);
                  line.textRenderer.draw(g, line.text, textX, y, line.alignment);
               } else {
                  // Rows without a bubble use only the alignment anchor and no margin.
                  int textX = x;
                  if(line.alignment == 1) {
                     textX += width;
                  } else if(line.alignment == 2) {
                     textX += width / 2;
                  }

                  line.textRenderer.draw(g, line.text, textX, y, line.alignment);
               }
            }
         }
      }

   }

   /**
    * Returns the index of the nearest block header, meaning a row with span > 0. Direction 0
    * searches forward from current + 1, direction 1 backward from current - 1, and direction 2
    * backward from current itself. The start index is clamped into range, and current is returned
    * when nothing matches or for any other direction. Example: headers at 0 and 5, current 0,
    * direction 0 gives 5.
    */
   public static int findLine(int direction, ObjectList lines, int current) {
      int i;
      ChatLine line;
      if(direction == 0) {
         if((i = current + 1) > lines.size() - 1) {
            i = lines.size() - 1;
         }

         for(; i < lines.size(); ++i) {
            if((line = (ChatLine)lines.get(i)) != null && line.span > 0) {
               return i;
            }
         }

         return current;
      } else if(direction == 1) {
         if((i = current - 1) < 0) {
            i = 0;
         }

         for(; i >= 0; --i) {
            if((line = (ChatLine)lines.get(i)) != null && line.span > 0) {
               return i;
            }
         }

         return current;
      } else if(direction == 2) {
         i = current;
         if(current < 0) {
            i = 0;
         }

         while(i >= 0) {
            if((line = (ChatLine)lines.get(i)) != null && line.span > 0) {
               return i;
            }

            --i;
         }

         return current;
      } else {
         return current;
      }
   }

   /**
    * Bounds-checked access that returns null for an index outside the list or for a null entry.
    */
   public static ChatLine lineAt(ObjectList lines, int index) {
      if(index >= 0 && index < lines.size()) {
         ChatLine line;
         if((line = (ChatLine)lines.get(index)) != null) {
            return line;
         }
      }

      return null;
   }

   /**
    * Builds this row's menu entries by kind. Action rows get three entries only while
    * PlayerActor.tempMode is below 3, and kinds not listed get an empty list.
    */
   public final ObjectList buildActions() {
      ObjectList actions = new ObjectList("action chat");
      if(this.kind == kindAction) {
         if(PlayerActor.tempMode < 3) {
            actions.add(GameScreen2.actionMenu.entryC);
            actions.add(GameScreen2.actionMenu.entryA);
            actions.add(GameScreen2.actionMenu.entryB);
         }
      } else if(this.kind == kindPrivate) {
         actions.add(GameScreen2.privateMenu.entryD);
      } else if(this.kind == kindGroup) {
         actions.add(GameScreen2.groupMenu.entryB);
         actions.add(GameScreen2.groupMenu.entryC);
      }

      return actions;
   }

   /**
    * Deletes every row whose tag matches the given value.
    */
   public static void removeById(ObjectList lines, short tag) {
      for(int i = 0; i < lines.size(); ++i) {
         ChatLine line = (ChatLine)lines.get(i);
         if(line != null && line.tag == tag) {
            lines.remove(line);
            // Stepping back keeps the row that shifted into slot i from being skipped.
            --i;
         }
      }

   }

   /**
    * Zeroes all kind constants and layout sizes. Afterwards every kind compares equal, and with
    * maxEntries at 0 each add in the trimming builders also drops the oldest row, so cinitclone
    * must run again before use.
    */
   public static void clears() {
      kindNone = 0;
      kindNormal = 0;
      kindAction = 0;
      kindGroup = 0;
      kindServer = 0;
      kindPrivate = 0;
      margin = 0;
      maxEntries = 0;
   }

   /**
    * Sets the distinct kind values 0 to 5, a 30 px margin and an 80-row cap.
    */
   public static void cinitclone() {
      kindNone = 0;
      kindNormal = 1;
      kindAction = 2;
      kindGroup = 3;
      kindServer = 4;
      kindPrivate = 5;
      margin = 30;
      maxEntries = 80;
   }

   static {
      // Registration runs first, then cinitclone fills the constants when the class loads.
      Static.regClass(26);
      cinitclone();
   }
}

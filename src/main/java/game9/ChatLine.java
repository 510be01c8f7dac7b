/*
 * Turns one chat message into a block of ChatLine rows, lays the rows out vertically and draws
 * them. Each block holds, in order: a header row, one row per wrapped text line, a timestamp row
 * and a two-pixel spacer row. The header row's span counts the block's rows, which lets
 * findNextLine and sumHeightsFromLine locate and measure whole blocks. drawLines recomputes every
 * row's y from the row before it on each pass, so y is only current after a draw. The shared
 * constants are set in the static initializer through cinitclone and zeroed by clears.
 */
package game9;

public final class ChatLine
{

	/**
	 * Chooses the drawing branch in drawLines and the action set in getActions; compared against
	 * the type constants below.
	 */
	private byte type;
	private String text;
	/**
	 * On a block's header row this is the block's row count (3 plus the wrapped lines). Body rows
	 * hold 0, and timestamp rows from the first three builders hold -1. findNextLine treats only a
	 * positive span as the start of a block.
	 */
	private int span;
	/**
	 * Written by drawLines as the previous row's y plus its height, so it is stale until the list
	 * has been drawn.
	 */
	public int y;

	/**
	 * Vertical space the row takes in layout and in sumHeights and sumHeightsFromLine.
	 */
	private int height;

	/**
	 * 1 anchors text at the right edge (x + width), 2 at the centre, anything else at the left;
	 * also passed to drawString.
	 */
	private int alignment;
	/**
	 * Used as a colour for setColor behind a filled rounded box; -1 means the row draws no box.
	 */
	private int iconId;

	/**
	 * Key that removeGroup matches when deleting a message's rows.
	 */
	public short groupId;
	/**
	 * -1 except on timestamp rows, whose text drawLines rebuilds from this value each time the row
	 * is visible.
	 */
	private long timestamp;
	private Font font;
	/**
	 * Set when the sender is the local player; moves the background box in drawLines' default
	 * branch.
	 */
	private boolean rightAligned;
	/**
	 * Left indent for boxes and text. The wrap width is also reduced by margin + 10, so with
	 * margin 30 a width of 200 wraps at 160.
	 */
	private static int margin;

	/**
	 * Entry whose icon the friend-type branch of drawLines draws beside the row.
	 */
	public ChatEntry panel;
	/**
	 * Items drawn stacked beside a clan-type row.
	 */
	private ObjectList children;
	/**
	 * Row cap that only the trimming builders enforce, by removing the oldest row.
	 */
	private static int maxLines;
	private static byte reserved;
	public static byte typeGeneral;
	public static byte typeFriend;
	private static byte typeTrade;
	private static byte typeSystem;
	public static byte typeClan;

	/**
	 * The font comes from fontFrame and fontStyle. An explicit positive height wins over the
	 * font's height. A row with a box colour gets 2 extra pixels, so a 12-pixel font becomes 14.
	 */
	private ChatLine(final short groupId, final int span, final byte type, final int senderId, final String text, final int fontFrame, final int fontStyle, final int alignment, final int height, final int iconId) {
		this.timestamp = -1L;
		this.rightAligned = false;
		this.groupId = groupId;
		this.span = span;
		this.type = type;
		if (senderId == GameScreen2.map.playerId) {
			this.rightAligned = true;
		}
		this.text = text;
		this.font = GameOverlay.getFont(fontFrame, fontStyle);
		if (height > 0) {
			this.height = height;
		}
		else {
			this.height = this.font.getHeight();
		}
		this.alignment = alignment;
		this.iconId = iconId;
		if (this.iconId != -1) {
			this.height += 2;
		}
		this.panel = null;
		this.children = null;
	}

	/**
	 * Creates the list when it is null and returns it, so the caller must keep the result. After
	 * each add the oldest row is removed if the size passes maxLines.
	 */
	public static ObjectList appendLines(final short groupId, final int senderId, final String header, final String message, final byte frame, final long time, final int width, ObjectList list) {
		if (list == null) {
			list = new ObjectList();
		}
		final byte typeSystem = ChatLine.typeSystem;
		final int frameIndex = GameOverlay.toFrameIndex(frame);
		// wrap the message to the width left beside the margin
		final String[] lines = Font.standard.wrap(message, width - ChatLine.margin - 10);
		// For a message wrapped to 2 lines, span is 5: header, 2 text rows, timestamp and spacer.
		final int span = 3 + lines.length;
		int ownMessage = 0;
		if (senderId == GameScreen2.map.playerId) {
			ownMessage = 1;
		}
		// Messages from others get their header text. Own messages get a blank 7-pixel row
		// instead.
		if (ownMessage == 0) {
			list.add(new ChatLine((short)0, span, typeSystem, senderId, header, frameIndex, 2, 0, 0, -1));
			if (list.size() > ChatLine.maxLines) {
				list.removeAt(0);
			}
		}
		else {
			list.add(new ChatLine((short)0, span, typeSystem, senderId, "", frameIndex, 2, 0, 7, -1));
			if (list.size() > ChatLine.maxLines) {
				list.removeAt(0);
			}
		}
		// Passed as iconId of every text row, so each wrapped row is drawn over a rounded box of
		// this colour.
		int background = -12698050;
		if (ownMessage != 0) {
			background = -12698050;
		}
		for (int i = 0; i < lines.length; ++i) {
			list.add(new ChatLine((short)0, 0, typeSystem, senderId, lines[i], 0, 0, 0, 0, background));
			if (list.size() > ChatLine.maxLines) {
				list.removeAt(0);
			}
		}
		// The timestamp row uses font frame 4 and alignment 1, so it is right-aligned. Its span of
		// -1 keeps findNextLine from treating it as a block start.
		final ChatLine chatLine = new ChatLine((short)0, -1, typeSystem, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
		chatLine.timestamp = time;
		list.add(chatLine);
		if (list.size() > ChatLine.maxLines) {
			list.removeAt(0);
		}
		// A 2-pixel blank row closes the block.
		list.add(new ChatLine((short)0, 0, typeSystem, senderId, "", frameIndex, 2, 0, 2, -1));
		if (list.size() > ChatLine.maxLines) {
			list.removeAt(0);
		}
		return list;
	}

	/**
	 * Writes the same block layout into the UI manager's chat lines as trade-type rows, trimming
	 * to maxLines after each add.
	 */
	public static void addLinesToPanel(final ChatEntry chatEntry, final short groupId, final int senderId, final String header, final String message, final byte frame, final long time, final int width) {
		final int timeFrame = 4;
		final byte typeTrade = ChatLine.typeTrade;
		int frameIndex = GameOverlay.toFrameIndex(frame);
		// A frame of -1 falls back to frame index 1 instead of whatever toFrameIndex returns.
		if (frame == -1) {
			frameIndex = 1;
		}
		final String[] lines = Font.standard.wrap(message, width - ChatLine.margin - 10);
		final int span = 3 + lines.length;
		int ownMessage = 0;
		if (senderId == GameScreen2.map.playerId) {
			ownMessage = 1;
		}
		if (ownMessage == 0) {
			final ChatLine chatLine = new ChatLine((short)0, span, typeTrade, senderId, header, frameIndex, 2, 0, 0, -1);
			GameScreen2.uiManager.chatLines.add(chatLine);
			if (GameScreen2.uiManager.chatLines.size() > ChatLine.maxLines) {
				GameScreen2.uiManager.chatLines.removeAt(0);
			}
			// Only a header from another sender is linked to the entry; an own message's blank
			// header row keeps a null panel.
			chatLine.panel = chatEntry;
		}
		else {
			final ChatLine chatLine2 = new ChatLine((short)0, span, typeTrade, senderId, "", frameIndex, 2, 0, 7, -1);
			GameScreen2.uiManager.chatLines.add(chatLine2);
			if (GameScreen2.uiManager.chatLines.size() > ChatLine.maxLines) {
				GameScreen2.uiManager.chatLines.removeAt(0);
			}
		}
		int background = -12698050;
		if (ownMessage != 0) {
			background = -12698050;
		}
		for (int i = 0; i < lines.length; ++i) {
			final ChatLine chatLine3 = new ChatLine((short)0, 0, typeTrade, senderId, lines[i], 0, 0, 0, 0, background);
			GameScreen2.uiManager.chatLines.add(chatLine3);
			if (GameScreen2.uiManager.chatLines.size() > ChatLine.maxLines) {
				GameScreen2.uiManager.chatLines.removeAt(0);
			}
		}
		final ChatLine chatLine4 = new ChatLine((short)0, -1, typeTrade, senderId, MathUtil.formatTime(time), timeFrame, 0, 1, 0, -1);
		chatLine4.timestamp = time;
		GameScreen2.uiManager.chatLines.add(chatLine4);
		if (GameScreen2.uiManager.chatLines.size() > ChatLine.maxLines) {
			GameScreen2.uiManager.chatLines.removeAt(0);
		}
		final ChatLine chatLine5 = new ChatLine((short)0, 0, typeTrade, senderId, "", frameIndex, 2, 0, 2, -1);
		GameScreen2.uiManager.chatLines.add(chatLine5);
		if (GameScreen2.uiManager.chatLines.size() > ChatLine.maxLines) {
			GameScreen2.uiManager.chatLines.removeAt(0);
		}
	}

	/**
	 * Writes the block into the map's chat panel lines with type 0. After cinitclone that matches
	 * no type constant, so drawLines uses its default branch and getActions returns an empty list.
	 * The type argument here only picks the frame index.
	 */
	public static void addLinesToChat(final short groupId, final int senderId, final String header, final String message, final byte type, final long time, final int width) {
		final int iFrameIndex = GameOverlay.toFrameIndex(type);
		final String[] lines = Font.standard.wrap(message, width - ChatLine.margin - 10);
		final int span = 3 + lines.length;
		int ownMessage = 0;
		if (senderId == GameScreen2.map.playerId) {
			ownMessage = 1;
		}
		if (ownMessage == 0) {
			GameScreen2.map.chatPanel.lines.add(new ChatLine((short)0, span, (byte)0, senderId, header, iFrameIndex, 2, 0, 0, -1));
			if (GameScreen2.map.chatPanel.lines.size() > ChatLine.maxLines) {
				GameScreen2.map.chatPanel.lines.removeAt(0);
			}
		}
		else {
			GameScreen2.map.chatPanel.lines.add(new ChatLine((short)0, span, (byte)0, senderId, "", iFrameIndex, 2, 0, 7, -1));
			if (GameScreen2.map.chatPanel.lines.size() > ChatLine.maxLines) {
				GameScreen2.map.chatPanel.lines.removeAt(0);
			}
		}
		int background = -12698050;
		if (ownMessage != 0) {
			background = -12698050;
		}
		for (int i = 0; i < lines.length; ++i) {
			GameScreen2.map.chatPanel.lines.add(new ChatLine((short)0, 0, (byte)0, senderId, lines[i], 0, 0, 0, 0, background));
			if (GameScreen2.map.chatPanel.lines.size() > ChatLine.maxLines) {
				GameScreen2.map.chatPanel.lines.removeAt(0);
			}
		}
		final ChatLine chatLine = new ChatLine((short)0, -1, (byte)0, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
		chatLine.timestamp = time;
		GameScreen2.map.chatPanel.lines.add(chatLine);
		if (GameScreen2.map.chatPanel.lines.size() > ChatLine.maxLines) {
			GameScreen2.map.chatPanel.lines.removeAt(0);
		}
		GameScreen2.map.chatPanel.lines.add(new ChatLine((short)0, 0, (byte)0, senderId, "", iFrameIndex, 2, 0, 2, -1));
		if (GameScreen2.map.chatPanel.lines.size() > ChatLine.maxLines) {
			GameScreen2.map.chatPanel.lines.removeAt(0);
		}
	}

	/**
	 * Appends a block without any maxLines trimming, using the caller's group and type. The height
	 * argument is passed as the font frame of the header and spacer rows, and ignored is not read.
	 * The timestamp row gets span 0 here.
	 */
	public static void addLines(final short groupId, final ObjectList list, final byte type, final int senderId, final String header, final String message, final long time, final int width, final int height, final int ignored, final int background) {
		final String[] lines = Font.standard.wrap(message, width - ChatLine.margin - 10);
		final int span = 3 + lines.length;
		int ownMessage = 0;
		if (senderId == GameScreen2.map.playerId) {
			ownMessage = 1;
		}
		if (ownMessage == 0) {
			list.add(new ChatLine(groupId, span, type, senderId, header, height, 2, 0, 0, -1));
		}
		else {
			list.add(new ChatLine(groupId, span, type, senderId, "", height, 2, 0, 7, -1));
		}
		for (int i = 0; i < lines.length; ++i) {
			list.add(new ChatLine(groupId, 0, type, senderId, lines[i], 0, 0, 0, 0, background));
		}
		final ChatLine chatLine = new ChatLine(groupId, 0, type, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
		chatLine.timestamp = time;
		list.add(chatLine);
		list.add(new ChatLine(groupId, 0, type, senderId, "", height, 2, 0, 2, -1));
	}

	/**
	 * Same block as addLines, with the entry attached to the header row so drawLines can draw its
	 * icon for friend-type rows.
	 */
	public static void addLinesWithPanel(final short groupId, final ObjectList list, final byte type, final ChatEntry panel, final int senderId, final String header, final String message, final long time, final int width, final int height, final int ignored, final int background) {
		final String[] lines = Font.standard.wrap(message, width - ChatLine.margin - 10);
		final int span = 3 + lines.length;
		int ownMessage = 0;
		if (senderId == GameScreen2.map.playerId) {
			ownMessage = 1;
		}
		if (ownMessage == 0) {
			final ChatLine chatLine = new ChatLine(groupId, span, type, senderId, header, height, 2, 0, 0, -1);
			chatLine.panel = panel;
			list.add(chatLine);
		}
		else {
			final ChatLine chatLine2 = new ChatLine(groupId, span, type, senderId, "", height, 2, 0, 7, -1);
			chatLine2.panel = panel;
			list.add(chatLine2);
		}
		for (int i = 0; i < lines.length; ++i) {
			list.add(new ChatLine(groupId, 0, type, senderId, lines[i], 0, 0, 0, 0, background));
		}
		final ChatLine chatLine3 = new ChatLine(groupId, 0, type, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
		chatLine3.timestamp = time;
		list.add(chatLine3);
		list.add(new ChatLine(groupId, 0, type, senderId, "", height, 2, 0, 2, -1));
	}

	/**
	 * Same block as addLines, with the item list attached to the header row so drawLines can draw
	 * the items for clan-type rows.
	 */
	public static void addLinesWithChildren(final short groupId, final ObjectList list, final byte type, final ObjectList childList, final int senderId, final String header, final String message, final long time, final int width, final int height, final int ignored, final int background) {
		final String[] lines = Font.standard.wrap(message, width - ChatLine.margin - 10);
		final int span = 3 + lines.length;
		int ownMessage = 0;
		if (senderId == GameScreen2.map.playerId) {
			ownMessage = 1;
		}
		if (ownMessage == 0) {
			final ChatLine chatLine = new ChatLine(groupId, span, type, senderId, header, height, 2, 0, 0, -1);
			chatLine.children = childList;
			list.add(chatLine);
		}
		else {
			final ChatLine chatLine2 = new ChatLine(groupId, span, type, senderId, "", height, 2, 0, 7, -1);
			chatLine2.children = childList;
			list.add(chatLine2);
		}
		for (int i = 0; i < lines.length; ++i) {
			list.add(new ChatLine(groupId, 0, type, senderId, lines[i], 0, 0, 0, 0, background));
		}
		final ChatLine chatLine3 = new ChatLine(groupId, 0, type, senderId, MathUtil.formatTime(time), 4, 0, 1, 0, -1);
		chatLine3.timestamp = time;
		list.add(chatLine3);
		list.add(new ChatLine(groupId, 0, type, senderId, "", height, 2, 0, 2, -1));
	}

	/**
	 * Adds the heights of rows 0 to count - 1, skipping null rows.
	 */
	public static int sumHeights(final int count, final ObjectList list) {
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
	 * Measures one block: with start on a header of span 5, the heights of rows start through
	 * start + 4 are added. A start on a body or timestamp row gives an end no greater than start,
	 * so the result is 0.
	 */
	public static int sumHeightsFromLine(final int start, final ObjectList list) {
		int total = 0;
		int end = 0;
		final ChatLine chatLine;
		if ((chatLine = (ChatLine)list.get(start)) != null) {
			end = start + chatLine.span;
		}
		if (end > 0) {
			for (int i = start; i < end; ++i) {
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
	 * lineY seeds the first row. Every later row is placed at the previous row's y plus its
	 * height, whether or not it is drawn. Rows are drawn only when their y lies within 20 pixels
	 * beyond top or bottom.
	 */
	public static void drawLines(final ScaledGraphics scaledGraphics, final ObjectList list, final int x, int lineY, final int width, final int top, final int bottom) {
		for (int j = 0; j < list.size(); ++j) {
			final ChatLine chatLine = (ChatLine)list.get(j);
			final ChatLine chatLine2;
			if ((chatLine2 = (ChatLine)list.get(j - 1)) != null) {
				lineY = chatLine2.y + chatLine2.height;
			}
			chatLine.y = lineY;
			boolean visible = false;
			if (lineY > top - 20 && lineY < bottom + 20) {
				visible = true;
			}
			if (visible) {
				// Each child item is stepped down by 4 plus the tile width of UI image 4, so with
				// a width of 16 item 1 sits at lineY + 20. A single item is placed at lineY + 10
				// instead.
				if (chatLine.type == ChatLine.typeClan) {
					if (chatLine.timestamp != -1L) {
						chatLine.text = MathUtil.formatTime(chatLine.timestamp);
					}
					if (chatLine.children != null) {
						for (int k = 0; k < chatLine.children.size(); ++k) {
							final Item item = (Item)chatLine.children.get(k);
							final int itemX = x + 5;
							int itemY = lineY + k * (4 + GameImage.tilesWideOf(GameOverlay.uiImages[4].image));
							if (chatLine.children.size() < 2) {
								itemY = lineY + 10;
							}
							item.draw(scaledGraphics, itemX, itemY, GameImage.tilesWideOf(GameOverlay.uiImages[4].image), true, true);
						}
					}
					// The box starts at x + margin and spans width - margin. Text is drawn 3
					// pixels to the right of the chosen anchor.
					int drawingOffset = x + ChatLine.margin;
					if (chatLine.iconId != -1) {
						final int boxWidth = width - ChatLine.margin;
						scaledGraphics.setColor(chatLine.iconId);
						scaledGraphics.fillRoundRect(drawingOffset, lineY, boxWidth, chatLine.height, 4, 4);
					}
					if (chatLine.alignment == 1) {
						drawingOffset = x + width;
					}
					else if (chatLine.alignment == 2) {
						drawingOffset = x + width / 2;
					}
					chatLine.font.drawString(scaledGraphics, chatLine.text, drawingOffset + 3, lineY, chatLine.alignment);
				}
				else if (chatLine.type == ChatLine.typeFriend) {
					if (chatLine.timestamp != -1L) {
						chatLine.text = MathUtil.formatTime(chatLine.timestamp);
					}
					if (chatLine.panel != null) {
						chatLine.panel.icon.draw(scaledGraphics, x + 10, lineY + 30, 0, true, false);
					}
					int drawingOffset2 = x + ChatLine.margin;
					if (chatLine.iconId != -1) {
						final int boxWidth = width - ChatLine.margin;
						scaledGraphics.setColor(chatLine.iconId);
						scaledGraphics.fillRoundRect(drawingOffset2, lineY, boxWidth, chatLine.height, 4, 4);
					}
					if (chatLine.alignment == 1) {
						drawingOffset2 = x + width;
					}
					else if (chatLine.alignment == 2) {
						drawingOffset2 = x + width / 2;
					}
					chatLine.font.drawString(scaledGraphics, chatLine.text, drawingOffset2 + 3, lineY, chatLine.alignment);
				}
				else {
					// With margin 30 the inset is 7. Others' boxes start at x + 7, and own boxes
					// start at x + 23.
					final int lineMargin = ChatLine.margin;
					final int inset = ChatLine.margin / 4;
					if (chatLine.timestamp != -1L) {
						chatLine.text = MathUtil.formatTime(chatLine.timestamp);
					}
					if (chatLine.iconId != -1) {
						int boxX = x + inset;
						final int boxWidth = width - lineMargin;
						// own messages are shifted to the right side
						if (chatLine.rightAligned) {
							boxX = x + lineMargin - inset;
						}
						scaledGraphics.setColor(chatLine.iconId);
						// The box extends 3 pixels past the text on each side. The text starts at
						// the box anchor, ignoring the alignment offsets.
						scaledGraphics.fillRoundRect(boxX - 3, lineY, boxWidth + 6, chatLine.height, 4, 4);
						chatLine.font.drawString(scaledGraphics, chatLine.text, boxX, lineY, chatLine.alignment);
					}
					else {
						// Rows without a box use the alignment anchors with no margin.
						int drawingOffset3 = x;
						if (chatLine.alignment == 1) {
							drawingOffset3 = x + width;
						}
						else if (chatLine.alignment == 2) {
							drawingOffset3 = x + width / 2;
						}
						chatLine.font.drawString(scaledGraphics, chatLine.text, drawingOffset3, lineY, chatLine.alignment);
					}
				}
			}
		}
	}

	// direction 0 searches forward, 1 backward from the previous line, 2 backward from the current line
	public static int findNextLine(final int direction, final ObjectList list, final int current) {
		// Returns the index of the nearest row with a positive span, or current when none is found
		// or the direction is unknown. Forward search starts at current + 1, clamped to the last
		// index.
		if (direction == 0) {
			int start;
			if ((start = current + 1) > list.size() - 1) {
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
			if ((start = current - 1) < 0) {
				start = 0;
			}
			for (int j = start; j >= 0; --j) {
				final ChatLine chatLine;
				if ((chatLine = (ChatLine)list.get(j)) != null && chatLine.span > 0) {
					return j;
				}
			}
			return current;
		}
		if (direction == 2) {
			int start;
			if ((start = current) < 0) {
				start = 0;
			}
			for (int k = start; k >= 0; --k) {
				final ChatLine chatLine;
				if ((chatLine = (ChatLine)list.get(k)) != null && chatLine.span > 0) {
					return k;
				}
			}
			return current;
		}
		return current;
	}

	/**
	 * Returns null for an index outside the list or for a null entry.
	 */
	public static ChatLine getLine(final ObjectList list, final int index) {
		if (index >= 0 && index < list.size()) {
			final ChatLine chatLine;
			if ((chatLine = (ChatLine)list.get(index)) != null) {
				return chatLine;
			}
		}
		return null;
	}

	/**
	 * Builds a new list on each call. Friend rows offer reply, profile and remove only while
	 * PlayerCharacter.autoLevel is below 3. Clan rows offer reply, trade rows offer accept and
	 * decline, and other types get an empty list.
	 */
	public final ObjectList getActions() {
		final ObjectList list = new ObjectList("action chat");
		if (this.type == ChatLine.typeFriend) {
			if (PlayerCharacter.autoLevel < 3) {
				list.add(GameCanvas.friendActions.reply);
				list.add(GameCanvas.friendActions.profile);
				list.add(GameCanvas.friendActions.remove);
			}
		}
		else if (this.type == ChatLine.typeClan) {
			list.add(GameCanvas.clanActions.reply);
		}
		else if (this.type == ChatLine.typeTrade) {
			list.add(GameCanvas.tradeActions.accept);
			list.add(GameCanvas.tradeActions.decline);
		}
		return list;
	}

	public static void removeGroup(final ObjectList list, final short groupId) {
		for (int i = 0; i < list.size(); ++i) {
			final ChatLine chatLine;
			if ((chatLine = (ChatLine)list.get(i)) != null && chatLine.groupId == groupId) {
				// Stepping i back after a removal makes the loop examine slot i again.
				list.remove(chatLine);
				--i;
			}
		}
	}

	static {
		// Registers the class and then sets the shared constants.
		Static.regClass(26);
		cinitclone();
	}

	/**
	 * Gives the five row types the values 1 to 5, the margin 30 and the row cap 80.
	 */
	public static void cinitclone()
	{
		reserved = 0;
		typeGeneral = 1;
		typeFriend = 2;
		typeTrade = 3;
		typeSystem = 4;
		typeClan = 5;
		margin = 30;
		maxLines = 80;
	}

	/**
	 * After this every type constant is 0, so each type comparison matches rows of type 0. A
	 * maxLines of 0 makes the trimming builders remove a row after each add, leaving an empty list
	 * empty.
	 */
	public static void clears() {
		reserved = 0;
		typeGeneral = 0;
		typeFriend = 0;
		typeTrade = 0;
		typeSystem = 0;
		typeClan = 0;
		margin = 0;
		maxLines = 0;
	}
}

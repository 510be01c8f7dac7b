/*
 * Holds one inventory item's data, draws its icon with overlays, and builds the text lines of its
 * info popup. The loaders read shared attribute and effect tables from a stream, and the info-line
 * builders look entries up in those tables. Each line goes into infoList and recomputes
 * infoHeight. drawItem picks an icon via createIcon and createAltIcon, then adds quantity text and
 * an animated border from drawOrbit. Static helpers search, prune and sort item lists, and
 * convertTo copies an item into a Potion, GameItem or QuestItem by kind.
 */
package game7;

import java.io.DataInputStream;

public class Item {
	public short itemId;

	public short quantity;

	public short reqLevel;

	public short weight;

	public short exp;

	public byte kind;

	public byte grade;

	public byte icon;

	/**
	 * Passed to ImageCache by createIcon; -1 means no index has been set.
	 */
	public short iconIndex = -1;

	/**
	 * createAltIcon loads only when this is above zero, so the default -1 and 0 both mean no
	 * alternate icon.
	 */
	public short altIconIndex = -1;

	public byte quality;

	public int price;

	public byte count;

	public short stars;

	public byte category;

	public byte subtype;

	public int attack;

	public int defense;

	public int magic;

	public int speed;

	public int setBonus;

	public short group;

	public short maxDurability;

	public short extra;

	public boolean locked = false;

	public String itemName = "";

	public String description = "";

	public String subtitle = "";

	public short curUses;

	public short maxUses;

	public int extraStat;

	public String ownerName = "";

	public String note = "";

	public short[] slotIndexes = { -1, -1, -1, -1, -1, -1 };

	/**
	 * Tooltip lines in display order; every add through addLine, addAttrLine, addTextLine,
	 * addEffectLine or addDetailLine recomputes infoHeight from its size.
	 */
	public ItemList infoList = new ItemList("vecInfo");

	/**
	 * Stays 40 until the first line is added, then becomes line count times the font size.
	 */
	public int infoHeight = 40;

	/**
	 * Indexed directly by attribute id in addAttrLine and addAttributes; null until loadAttrTypes
	 * succeeds and again after clears.
	 */
	public static ItemDef[] attrTypes;

	/**
	 * Searched by imageId in addEffectLine rather than indexed.
	 */
	public static ImageInfo[] effectTypes;

	/**
	 * Per-item attribute arrays set together by setAttributes; convertTo passes them to the copy
	 * it builds.
	 */
	public ItemDef[] attrs;

	public ImageInfo[] effects;

	public ItemDef[] attrsExtra;

	public static KeyValueStore dataVecA;

	public static KeyValueStore dataVecB;

	public static KeyValueStore dataVecC;

	public GameImage owner;

	/**
	 * When set, drawItem lowers the quantity threshold from 2 to 0 and marks a zero quantity with
	 * the close sprite.
	 */
	public boolean showZeroMark;

	public boolean dirty;

	/**
	 * When false, drawItem shows the bound marker and the detail builders add the closed-label
	 * line.
	 */
	public boolean tradable;

	/**
	 * Suppresses the amount line in addFullDetails unless quantity is above 1.
	 */
	public boolean noCount = false;

	static {
		// Registers the class with id 24, then creates the shared stores.
		Static.regClass(24);
		cinitclone();
	}

	/**
	 * Creates the three shared stores; clears sets them back to null, so this has to run again
	 * before they are used.
	 */
	public static void cinitclone() {
		dataVecA = new KeyValueStore();
		dataVecB = new KeyValueStore();
		dataVecC = new KeyValueStore();
		new KeyValueStore();
	}

	/**
	 * Maps 0 to 5, 3 to 6 and 2 to 3; any other value, 1 included, maps to 4. fromSlotType
	 * reverses this, so 1 survives the round trip but 4 comes back as 1.
	 */
	public static byte toSlotType(final byte type) {
		if (type == 0) {
			return 5;
		}
		if (type == 3) {
			return 6;
		}
		if (type == 2) {
			return 3;
		}
		return 4;
	}

	public static byte fromSlotType(final byte slot) {
		if (slot == 5) {
			return 0;
		}
		if (slot == 6) {
			return 3;
		}
		if (slot == 3) {
			return 2;
		}
		return 1;
	}

	public Item() {
	}

	/**
	 * Sets only kind, group and itemId; every other field keeps its default.
	 */
	public Item(final byte k, final short g, final short i) {
		kind = k;
		group = g;
		itemId = i;
	}

	public final void setOwner(final GameImage iRes) {
		owner = iRes;
	}

	/**
	 * With an owner image set, that image is wrapped whatever the kind. Otherwise the kind picks
	 * the image category and cache: 4 or 5 use category 2, 3 uses 3, 6 uses 9, 8 uses 15. Any
	 * other kind, or a load exception, yields null.
	 */
	public TimedHolder createIcon() {
		TimedHolder iFrame = null;
		try {
			if (owner == null) {
				if (kind == 5 || kind == 4) {
					iFrame = ImageCache.loadImage((byte) 2, iconIndex, ImageCache.cache2000);
				} else if (kind == 3) {
					iFrame = ImageCache.loadImage((byte) 3, iconIndex, ImageCache.cache3000);
				} else if (kind == 6) {
					iFrame = ImageCache.loadImage((byte) 9, iconIndex, ImageCache.cache9000);
				} else if (kind == 8) {
					iFrame = ImageCache.loadImage((byte) 15, iconIndex, ImageCache.cache17000);
				}
			} else {
				iFrame = new TimedHolder(owner);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return iFrame;
	}

	/**
	 * Only kinds 4, 6 and 8 (category 2) and kind 3 (category 3) get an alternate icon; everything
	 * else returns null.
	 */
	private TimedHolder createAltIcon() {
		TimedHolder iFrame = null;
		try {
			if (altIconIndex > 0) {
				if (kind == 4 || kind == 6 || kind == 8) {
					iFrame = ImageCache.loadImage((byte) 2, altIconIndex, ImageCache.cache2000);
				} else if (kind == 3) {
					iFrame = ImageCache.loadImage((byte) 3, altIconIndex, ImageCache.cache3000);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return iFrame;
	}

	/**
	 * Frames overlap by one pixel because the step is frameWidth - 1. For example, frameWidth 9
	 * and count 3 give frames at x, x+8 and x+16, with the name at x+25. If the star tiles are not
	 * loaded yet, this call only loads them and draws nothing.
	 */
	public final void drawStars(final ScaledGraphics g, final int x, final int y, final int width) {
		if (Hud.gaugeTileC != null && Hud.gaugeTileC.image != null) {
			final int abc = Hud.gaugeTileC.frameWidth - 1;
			for (int i = 0; i < count; i++) {
				Hud.gaugeTileC.drawFrameSimple(icon, x + i * abc, y + 1, 0, g);
			}
			Hud.fontFor(icon, 1).drawText(g, ownerName, x + 1 + count * abc, y, width);
		} else {
			Hud.gaugeTileC = Hud.loadTiles("/misc/", "star_icon", 8);
		}
	}

	/**
	 * Draws into a width by width square at (x, y); icons are drawn centred on its middle point
	 * (dx, dy).
	 */
	public void drawItem(final ScaledGraphics g, final int x, final int y, final int width,
			final boolean isFocus, final boolean showQuantity) {
		int i = 0;
		final int dx = x + width / 2;
		final int dy = y + width / 2;
		TimedHolder iFrame = null;
		iFrame = createIcon();
		// Focused kind-3 items below grade 5 get a background filled with the colour for their
		// icon level.
		if (kind == 3 && isFocus && grade < 5) {
			g.setColor(Hud.colorForLevel(icon));
			g.fillRect(x + 1, y + 1, width - 2, width - 2);
		}
		// The alternate potion image is drawn before the main icon, so the main icon sits on top
		// of it.
		if (kind == 4) {
			final TimedHolder potionFrame = createAltIcon();
			if (potionFrame != null && potionFrame.target != null) {
				g.drawImage(potionFrame.target, dx, dy, 3);
			}
		}
		if (iFrame != null && iFrame.target != null) {
			g.drawImage(iFrame.target, dx, dy, 3);
		} else {
			// Drawn in place of the icon when no image could be loaded.
			Hud.drawTileRow(g, -1, dx, dy, 3);
		}
		if (!tradable) {
			// The bound marker sprite is loaded lazily, so the first frame after it is needed
			// draws nothing.
			if (Hud.arrowSprite != null && Hud.arrowSprite.image != null) {
				g.drawImage(Hud.arrowSprite, x + 1, y + 1, 0);
			} else {
				Hud.arrowSprite = Hud.loadSprite("/misc/", "item_bound");
			}
		}
		// A marker appears when the item's grade, from 1 to 4, differs from the player's current
		// grade.
		if (kind == 3 && grade > 0 && grade < 5 && GameScreen.player != null) {
			if (GameScreen.player.currentGrade != grade) {
				Hud.starTileA.drawFrameSimple(1, x + width - Hud.starTileA.frameWidth - 1, y + width
						- Hud.starTileA.frameHeight - 1, 0, g);
			}
		}
		if (showQuantity) {
			// Kind 5 shows its name where others show a count; kind 3 shows neither.
			if (kind == 5) {
				Font.renderer.drawText(g, new StringBuffer().append(itemName).toString(), x
						+ width - 2, y + width - MainCanvas.fontSize + 4, 1);
			} else if (kind != 3) {
				// By default only quantities of 2 or more are printed; with showZeroMark any
				// non-negative quantity is printed, and 0 also gets the close sprite.
				i = 2;
				if (showZeroMark) {
					i = 0;
					if (quantity == 0) {
						g.drawRegion(Hud.closeSprite, 0, 0, 16, 16, 0, dx, dy, 3);
					}
				}
				if (quantity >= i) {
					Font.renderer.drawText(g, new StringBuffer().append(
							MathUtil.formatCount(quantity)).toString(), x + width - 2,
							y + width - MainCanvas.fontSize + 4, 1);
				}
			}
		}
		// Even star values give one orbiting train and odd values give two. For example, stars 3
		// gives two trains coloured by Hud.toTileType(3).
		if (stars > 0) {
			final byte bdd = Hud.toTileType(stars);
			drawOrbit(x + 1, y + 1, width - 2, stars % 2 == 0 ? 1 : 2, bdd, g);
		}
	}

	/**
	 * Maps a step count to an x offset on a square of side n2, walking its perimeter clockwise
	 * from the top-left. The top edge runs right, the right edge sits at n2 - n3, the bottom runs
	 * back left and the left edge is 0. For example, n2 40, n3 2, step 50 gives 38 here and 10
	 * from calcOffsetY: a point on the right edge.
	 */
	private static int calcOffsetX(final int n, final int n2, final int n3) {
		int n4;
		if ((n4 = n % (n2 * 4)) >= 0 && n4 < n2) {
			return n4 % n2;
		}
		if (n2 <= n4 && n4 < n2 << 1) {
			return n2 - n3;
		}
		if (n2 << 1 <= n4 && n4 < n2 * 3) {
			return n2 - n4 % n2 - n3;
		}
		return 0;
	}

	/**
	 * Y counterpart of calcOffsetX: 0 on the top edge, rising along the right edge, n2 - n3 on the
	 * bottom, and falling back along the left.
	 */
	private static int calcOffsetY(final int n, final int n2, final int n3) {
		int n4;
		if ((n4 = n % (n2 * 4)) >= 0 && n4 < n2) {
			return 0;
		}
		if (n2 <= n4 && n4 < n2 << 1) {
			return n4 % n2;
		}
		if (n2 << 1 <= n4 && n4 < n2 * 3) {
			return n2 - n3;
		}
		return n2 - n4 % n2 - n3;
	}

	/**
	 * Each border width produces one square, spaced 4 steps behind the previous one and coloured
	 * from palette n5, so the squares form a train. Because the step comes from the frame counter,
	 * the train moves every frame. The inset (width / 2 + 1, or 1 for width 1) keeps the squares
	 * on the right and bottom edges inside the box.
	 */
	public final void drawOrbit(final int n, final int n2, final int n3, final int n4,
			final int n5, final ScaledGraphics scaledImage) {
		try {
			int n6 = 0;
			for (int i = 0; i < Hud.borderWidths.length; ++i) {
				n6 = ((Hud.borderWidths[i] > 1) ? (Hud.borderWidths[i] / 2 + 1) : 1);
				int frameCounter = MainCanvas.frameCounter;
				final int n7 = n + calcOffsetX(frameCounter - (i << 2), n3, n6);
				frameCounter = MainCanvas.frameCounter;
				final int n8 = n2 + calcOffsetY(frameCounter - (i << 2), n3, n6);
				scaledImage.setColor(Hud.palettes[n5][i]);
				scaledImage.fillRect(n7, n8, Hud.borderWidths[i], Hud.borderWidths[i]);
			}
			// A second train runs half a perimeter (2 * n3 steps) behind the first, so two trains
			// sit opposite each other.
			if (n4 > 1) {
				for (int j = 0; j < Hud.borderWidths.length; ++j) {
					n6 = ((Hud.borderWidths[j] > 1) ? (Hud.borderWidths[j] / 2 + 1) : 1);
					int frameCounter2 = MainCanvas.frameCounter;
					final int n9 = n + calcOffsetX(frameCounter2 - (n3 << 1) - (j << 2), n3,
							n6);
					frameCounter2 = MainCanvas.frameCounter;
					final int n10 = n2
							+ calcOffsetY(frameCounter2 - (n3 << 1) - (j << 2), n3, n6);
					scaledImage.setColor(Hud.palettes[n5][j]);
					scaledImage.fillRect(n9, n10, Hud.borderWidths[j], Hud.borderWidths[j]);
				}
			}
			// Third and fourth trains run one and three sides behind, spacing four trains a
			// quarter apart.
			if (n4 > 2) {
				for (int k = 0; k < Hud.borderWidths.length; ++k) {
					n6 = ((Hud.borderWidths[k] > 1) ? (Hud.borderWidths[k] / 2 + 1) : 1);
					int frameCounter3 = MainCanvas.frameCounter;
					final int n11 = n + calcOffsetX(frameCounter3 - n3 - (k << 2), n3, n6);
					frameCounter3 = MainCanvas.frameCounter;
					final int n12 = n2
							+ calcOffsetY(frameCounter3 - n3 - (k << 2), n3, n6);
					scaledImage.setColor(Hud.palettes[n5][k]);
					scaledImage.fillRect(n11, n12, Hud.borderWidths[k], Hud.borderWidths[k]);
				}
			}
			if (n4 > 3) {
				for (int l = 0; l < Hud.borderWidths.length; ++l) {
					n6 = ((Hud.borderWidths[l] > 1) ? (Hud.borderWidths[l] / 2 + 1) : 1);
					int frameCounter4 = MainCanvas.frameCounter;
					final int n13 = n + calcOffsetX(frameCounter4 - n3 * 3 - (l << 2), n3, n6);
					frameCounter4 = MainCanvas.frameCounter;
					final int n14 = n2
							+ calcOffsetY(frameCounter4 - n3 * 3 - (l << 2), n3, n6);
					scaledImage.setColor(Hud.palettes[n5][l]);
					scaledImage.fillRect(n13, n14, Hud.borderWidths[l], Hud.borderWidths[l]);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a confirm panel whose text carries the item name; n goes into the command button so
	 * the reply can be routed.
	 */
	public final void showNameDialog(final int n) {
		final MenuItem commandButton = new MenuItem(InputDialog.iconO.text, InputDialog.iconO.id,
				n);
		MainCanvas.panel = MainCanvas.createPanel(new StringBuffer().append(Strings.confirmLabel)
				.append(" ").append(itemName).append(" (").append(Strings.levelLabel).append(" ")
				.append(Strings.unitLabel).append(")").toString(), commandButton, true,
				Strings.dialogTitle, 8);
	}

	/**
	 * Builds a two-field input panel; the first field's label shows the allowed maximum as "<=
	 * n2".
	 */
	public static void showInfoDialog(final int n, final int n2) {
		final MenuItem menuItem = new MenuItem(InputDialog.iconS.text, InputDialog.iconS.id, n);
		final TextField[] array = new TextField[2];
		array[0] = new TextField(new StringBuffer().append(Strings.amountLabel).append(" <=")
				.append(n2).toString(), 1);
		array[1] = new TextField(Strings.confirmLabel, 1);
		MainCanvas.panel = MainCanvas.createPanel(array, Strings.dialogTitle, menuItem,
				new StringBuffer().append("*").append(Strings.starLabel).append(" (")
						.append(Strings.levelLabel).append(" ").append(Strings.unitLabel)
						.append(")").toString());
	}

	public void onTypeChange(final byte kind) {
	}

	/**
	 * This class returns null here and below; nothing in it fills these lists.
	 */
	public ItemList getStatInfo(final byte kind) {
		return null;
	}

	public ItemList getInfoAt(final int index) {
		return null;
	}

	public ItemList getSubInfo(final byte kind) {
		return null;
	}

	/**
	 * Returns an empty list for any item and null only for a null argument.
	 */
	public static ItemList buildInfo(final Item res) {
		final ItemList list = new ItemList("main item getInfoSS");
		if (res == null) {
			return null;
		}
		return list;
	}

	/**
	 * Removes every entry whose kind equals max and whose itemId equals min. With flags 0 it also
	 * resets the auto cooldown and empties each quick slot holding the same kind and group, then
	 * refreshes that slot's view.
	 */
	public static void removeItems(final byte max, final short min, final ItemList list,
			final byte flags) {
		Item slotItem = null;
		Item candidate = null;
		for (int i = 0; i < list.size(); ++i) {
			candidate = (Item) list.get(i);
			if (candidate != null && candidate.kind == max && candidate.itemId == min) {
				if (flags == 0) {
					PlayerCharacter.resetAutoCooldown(candidate);
					final Item item = candidate;
					if (item != null) {
						for (int j = 0; j < PlayerCharacter.quickSlots.length; ++j) {
							slotItem = PlayerCharacter.quickSlots[j].target;
							if (slotItem != null
									&& slotItem.kind == item.kind
									&& slotItem.group == item.group) {
								PlayerCharacter.quickSlots[j].target.quantity = 0;
								InGameScreen.quickSlotViews[j].attachItem(PlayerCharacter.quickSlots[j]);
								item.dirty = true;
							}
						}
					}
				}
				list.remove(candidate);
				// The removal shifts later entries down, so the index steps back to avoid skipping
				// the next one.
				--i;
			}
		}
	}

	/**
	 * Needs kind, group and itemId to all match; an itemId of -1 never matches anything.
	 */
	public static Item findItemByKindGroup(final byte kind, final short group, final short itemId,
			final ItemList list) {
		Item candidate = null;
		for (int i = 0; i < list.size(); ++i) {
			candidate = (Item) list.get(i);
			if (candidate.kind == kind && candidate.group == group && itemId != -1
					&& candidate.itemId == itemId) {
				return candidate;
			}
		}
		return null;
	}

	public static Item findItemByKind(final byte max, final short min, final ItemList list) {
		Item candidate = null;
		for (int i = 0; i < list.size(); ++i) {
			candidate = (Item) list.get(i);
			if (candidate.kind == max && candidate.itemId == min) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Reads a short count, then per entry a byte, two UTF strings and two bytes. Flag 2 is set
	 * only after all entries are read, and the version is stored when b is true. An exception
	 * mid-read is swallowed, leaving later slots null and the flag unset.
	 */
	public static void loadAttrTypes(final DataInputStream dataInputStream, final boolean b) {
		if (dataInputStream == null) {
			PacketSender.getInstance().reportError((byte) 2);
			return;
		}
		try {
			final int n = dataInputStream.readShort();
			Item.attrTypes = new ItemDef[n];
			for (int i = 0; i < n; ++i) {
				Item.attrTypes[i] = new ItemDef(dataInputStream.readByte(), dataInputStream
						.readUTF(), dataInputStream.readUTF(), dataInputStream.readByte(),
						dataInputStream.readByte());
			}
			PacketSender.getInstance().loadedFlags[2] = true;
			if (b) {
				PersistentStore
						.saveShort(PacketSender.cmdShort4, "verdataNameAttribute");
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Same pattern for effect types: per entry a short, a UTF string and two bytes; completion
	 * sets flag 10.
	 */
	public static void loadEffectTypes(final DataInputStream dataInputStream, final boolean b) {
		if (dataInputStream == null) {
			PacketSender.getInstance().reportError((byte) 10);
			return;
		}
		try {
			final int n = dataInputStream.readShort();
			Item.effectTypes = new ImageInfo[n];
			for (int i = 0; i < n; ++i) {
				Item.effectTypes[i] = new ImageInfo(dataInputStream.readShort(), dataInputStream
						.readUTF(), dataInputStream.readByte(), dataInputStream.readByte());
			}
			PacketSender.getInstance().loadedFlags[10] = true;
			if (b) {
				PersistentStore.saveShort(PacketSender.cmdShort10, "verdataEff");
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Mode 0 prints n as is. Modes 1 and 2 print n/10 or n/100 then "%", and mode 10 prints n/10
	 * then "s". The comma part comes from MathUtil.fraction(n) and is dropped when it is zero. Any
	 * other mode returns an empty string; for example, n 125 with mode 0 gives "125".
	 */
	public static String formatValue(final int n, final byte b) {
		String s = "";
		if (b == 0) {
			s = new StringBuffer().append(s).append(n).toString();
		} else if (b == 1) {
			s = new StringBuffer()
					.append(s)
					.append(n / 10)
					.append(
							(MathUtil.fraction(n) % 10 > 0) ? new StringBuffer().append(",").append(
									MathUtil.fraction(n) % 10).toString() : "").append("%")
					.toString();
		} else if (b == 2) {
			s = new StringBuffer()
					.append(s)
					.append(n / 100)
					.append(
							(MathUtil.fraction(n) % 100 > 0) ? new StringBuffer().append(",")
									.append(MathUtil.fraction(n) % 100).toString() : "").append(
									"%").toString();
		} else if (b == 10) {
			s = new StringBuffer()
					.append(s)
					.append(n / 10)
					.append(
							(MathUtil.fraction(n) % 10 > 0) ? new StringBuffer().append(",").append(
									MathUtil.fraction(n) % 10).toString() : "").append("s")
					.toString();
		}
		return s;
	}

	/**
	 * An out-of-range or negative index falls into the catch and yields an empty string.
	 */
	private static String getItemTypeName(final byte b) {
		String copy = "";
		try {
			copy = Strings.typeNames[b];
		} catch (final Exception ex) {
		}
		return copy;
	}

	public final void addAttrLine(final short n, final int n2, final int n3) {
		// n must be a valid index into attrTypes, which must already be loaded.
		final String copy = new StringBuffer().append(attrTypes[n].label).append(" ").toString();
		infoList.add(new MenuItem2(n, n2, copy, attrTypes[n].kind, 3, (byte) 0));
		updateHeight();
	}

	/**
	 * An imageId missing from effectTypes adds nothing. The value is formatted with the found
	 * entry's flags. The duration n3 is shown as tenths with "s" and only when above zero, so 50
	 * shows a whole part of 5. The text wraps to width - 2, and each wrapped line uses the entry's
	 * kind.
	 */
	public final void addEffectLine(final short n, final short n2, final short n3, final int width,
			final int n4) {
		int findIndex = -1;
		for (int i = 0; i < Item.effectTypes.length; ++i) {
			if (Item.effectTypes[i].imageId == n) {
				findIndex = i;
				break;
			}
		}
		if (findIndex == -1) {
			return;
		}
		final String formatValue = formatValue(n2, effectTypes[findIndex].flags);
		final String formatValue2 = formatValue(n3, (byte) 10);
		final String copy = new StringBuffer().append(formatValue).append(" ").append(
				effectTypes[findIndex].label).append(
				(n3 > 0) ? new StringBuffer().append(" ").append(Strings.ofLabel).append(" ")
						.append(formatValue2).toString() : "").toString();
		final String[] wrap = Font.wrapper.wrap(copy, width - 2);
		for (int j = 0; j < wrap.length; ++j) {
			addLine(wrap[j], effectTypes[findIndex].kind, 0);
		}
		updateHeight();
	}

	public final void addTextLine(final int width, final String label, final String label2,
			final byte lang, final int n) {
		infoList.add(new MenuItem2(-1, width, label, label2, (byte) 0, 3, null, 1, 0, (byte) 0));
		updateHeight();
	}

	public final void addLine(final String input, final byte align, final int n) {
		infoList.add(new MenuItem2(-1, 0, input, align, n, (byte) 0));
		updateHeight();
	}

	public final void addDetailLine(final byte index, final String label, final byte lang,
			final int n, final byte border, final int n2) {
		final Sprite boxSpriteA = Hud.boxSideA;
		// Inserted at the front so the price line stays above lines already added; the charge line
		// goes just under it.
		infoList.insert(new MenuItem2(index, label, lang, 1, boxSpriteA, 1, border, (byte) 3), 0);
		if (n2 > 0) {
			infoList.insert(new MenuItem2(-1, n2, Strings.chargeLabel, "", lang, 3, boxSpriteA,
					1, border, (byte) 0), 1);
		}
		updateHeight();
	}

	/**
	 * Drops every line with index -10, stepping back after each removal so adjacent markers are
	 * not skipped.
	 */
	public final void removeMarkers() {
		MenuItem2 line = null;
		for (int i = 0; i < infoList.size(); ++i) {
			line = (MenuItem2) infoList.get(i);
			if (line != null && line.index == -10) {
				infoList.remove(line);
				--i;
			}
		}
	}

	private void updateHeight() {
		infoHeight = infoList.size() * MainCanvas.fontSize;
	}

	/**
	 * Selection sort in place by ascending group. The inner loop scans from the end, and a null
	 * entry is never chosen as the minimum.
	 */
	public static ItemList sortByWeight(final ItemList list) {
		final int size = list.size();
		for (int i = 0; i < size - 1; ++i) {
			int minIndex = i;
			Item other = null;
			for (int j = size - 1; j > i; --j) {
				final Item current = (Item) list.get(minIndex);
				other = (Item) list.get(j);
				if (current != null && other != null && other.group < current.group) {
					minIndex = j;
				}
			}
			if (minIndex != i) {
				MathUtil.swap(list, i, minIndex);
			}
		}
		return list;
	}

	/**
	 * Adds a summary heading, the wrapped text and an amount line.
	 */
	public final void showDescription(final String label, final boolean b) {
		final String[] wrap = Font.wrapper.wrap(label, PopupMenu.popupWidth - 2);
		addLine(Strings.summaryLabel, (byte) 6, 1);
		for (int i = 0; i < wrap.length; ++i) {
			addLine(wrap[i], (byte) 0, 0);
		}
		addLine(new StringBuffer().append(Strings.amountLabel).append(": ").append(quantity)
				.toString(), (byte) 0, 0);
	}

	public final void setAttributes(final ItemDef[] array, final ImageInfo[] array2,
			final ItemDef[] array3) {
		attrs = array;
		effects = array2;
		attrsExtra = array3;
	}

	/**
	 * The price line is inserted at the top, and the wrapped label and amount line always follow.
	 * Requirement, attribute, effect, binding and note lines are added only when array is
	 * non-null.
	 */
	public final void addFullDetails(final String label, final ItemDef[] array,
			final ImageInfo[] array2, final ItemDef[] array3) {
		if (price > 0) {
			addDetailLine((byte) -11, (new StringBuffer()).append(price).toString(), (byte) 5,
					1, (byte) 0, 0);
		}
		if (grade < 5 && grade > 0 && !PlayerCharacter.matchesClass(grade)) {
			addLine(Strings.stateLabels[grade], (byte) 6, 0);
		}
		String copy = null;
		final String[] wrap = Font.wrapper.wrap(label, PopupMenu.popupWidth - 2);
		for (int i = 0; i < wrap.length; ++i) {
			addLine(wrap[i], (byte) 0, 0);
		}
		if (!noCount || quantity > 1) {
			addLine(new StringBuffer().append(Strings.amountLabel).append(": ").append(quantity)
					.toString(), (byte) 0, 0);
		}
		if (array != null) {
			if (grade < 5 && grade > 0 && !PlayerCharacter.matchesClass(grade)) {
				addLine(Strings.stateLabels[grade], (byte) 6, 0);
			}
			if (reqLevel > 0) {
				copy = "";
				// Colour 4 means the requirement is met and 6 means it is not. Subtype 2 compares
				// against the clan's maxCount instead, and with no clan it always shows 6.
				byte level = (byte) ((reqLevel <= GameScreen.player.playerLevel) ? 4 : 6);
				if (subtype == 2) {
					copy = new StringBuffer().append(Strings.pairedLabel).append(" ").toString();
					if (GameScreen.player.clanInfo != null) {
						level = (byte) ((reqLevel <= GameScreen.player.clanInfo.maxCount) ? 4 : 6);
					} else {
						level = 6;
					}
				}
				addLine(new StringBuffer().append(copy).append(Strings.levelPrefix).append(".")
						.append(reqLevel).toString(), level, 0);
			}
			// The combine line needs both a positive setBonus and Potion.hasExtraData for the
			// category.
			if (setBonus > 0 && Potion.hasExtraData(category)) {
				addLine(new StringBuffer().append(Strings.combineLabel).append(" ").append(
						setBonus).append(" ").append(Strings.combineSuffix).append(".")
						.toString(), (byte) 6, 0);
			}
			if (array != null) {
				for (int j = 0; j < array.length; ++j) {
					addAttrLine(array[j].x, array[j].y, 3);
				}
			}
			addEffects(array2);
			addAttributes(array3);
			if (!tradable) {
				addLine(new StringBuffer().append("(").append(Strings.closeLabel).append(")")
						.toString(), (byte) 6, 1);
			}
			if (!note.equals("")) {
				addLine(new StringBuffer().append(Strings.noteLabel).append(": ").append(note)
						.toString(), (byte) 6, 1);
			}
		}
	}

	/**
	 * Like addFullDetails but wraps the description field, always adds the attribute section, and
	 * adds a uses line when maxUses is positive.
	 */
	public final void addBasicDetails(final ItemDef[] array, final ImageInfo[] array2,
			final ItemDef[] array3) {
		if (price > 0) {
			addDetailLine((byte) -11, new StringBuffer(String.valueOf(price)).toString(),
					(byte) 5, 1, (byte) 0, 0);
		}
		if (grade < 5 && grade > 0 && !PlayerCharacter.matchesClass(grade)) {
			addLine(Strings.stateLabels[grade], (byte) 6, 0);
		}
		final String[] wrap = Font.wrapper.wrap(description, PopupMenu.popupWidth - 2);
		for (int i = 0; i < wrap.length; ++i) {
			addLine(wrap[i], (byte) 0, 0);
		}
		if (reqLevel > 0) {
			String copy = "";
			byte level = (byte) ((reqLevel <= GameScreen.player.playerLevel) ? 4 : 6);
			if (subtype == 2) {
				copy = new StringBuffer().append(Strings.pairedLabel).append(" ").toString();
				if (GameScreen.player.clanInfo != null) {
					level = (byte) ((reqLevel <= GameScreen.player.clanInfo.maxCount) ? 4 : 6);
				} else {
					level = 6;
				}
			}
			addLine(new StringBuffer().append(copy).append(Strings.levelPrefix).append(".").append(
					reqLevel).toString(), level, 0);
		}
		if (array != null) {
			for (int j = 0; j < array.length; ++j) {
				addAttrLine(array[j].x, array[j].y, 3);
			}
		}
		addEffects(array2);
		addAttributes(array3);
		if (!tradable) {
			addLine(new StringBuffer().append("(").append(Strings.closeLabel).append(")")
					.toString(), (byte) 6, 1);
		}
		if (maxUses > 0) {
			addLine(new StringBuffer().append(Strings.countLabel).append(":").append(curUses)
					.append("/").append(maxUses).toString(), (byte) 5, 1);
		}
		if (!note.equals("")) {
			addLine(new StringBuffer().append(Strings.noteLabel).append(": ").append(note)
					.toString(), (byte) 6, 1);
		}
	}

	/**
	 * Each effect record's frameHeight is shown as the value and its frameWidth as the duration
	 * passed to addEffectLine.
	 */
	private void addEffects(final ImageInfo[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				final ImageInfo effect = array[i];
				addEffectLine(effect.imageId, effect.frameHeight, effect.frameWidth,
						PopupMenu.popupWidth, 0);
			}
		}
	}

	/**
	 * attr.x selects the attribute type, attr.y is the value formatted with that type's flags, and
	 * attr.index picks the type-name suffix.
	 */
	private void addAttributes(final ItemDef[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				final ItemDef attr = array[i];
				final String formatValue = formatValue(attr.y, attrTypes[attr.x].flags);
				final String itemTypeName = getItemTypeName(attr.index);
				final String copy = new StringBuffer().append(formatValue).append(" ").append(
						attrTypes[attr.x].label).append(" ").append(itemTypeName).toString();
				final String[] wrap = Font.wrapper.wrap(copy, PopupMenu.popupWidth - 2);
				for (int j = 0; j < wrap.length; ++j) {
					addLine(wrap[j], attrTypes[attr.x].kind, 0);
				}
				updateHeight();
			}
		}
	}

	/**
	 * Scans the player's inventory for kind-3 items with uses left. Category 14 accepts all of
	 * them, 11 takes subtype 3, 12 takes 1 or 4 and 13 takes 6 or 7; any other category returns an
	 * empty list.
	 */
	public final ItemList getSameTypeItems() {
		final ItemList list = new ItemList();
		Item candidate = null;
		for (int i = 0; i < PlayerCharacter.inventory.size(); ++i) {
			candidate = (Item) PlayerCharacter.inventory.get(i);
			if (candidate != null && candidate.kind == 3 && candidate.maxUses > 0) {
				if (category == 14
						|| (category == 11 && candidate.subtype == 3)
						|| ((category == 12 && (candidate.subtype == 1 || candidate.subtype == 4)) || (category == 13 && (candidate.subtype == 6 || candidate.subtype == 7)))) {
					list.add(candidate);
				}
			}
		}
		return list;
	}

	/**
	 * Builds a new object of the subclass matching kind and rebuilds its info lines. A positive
	 * newQuantity replaces the quantity for kinds 4 and 6 only, since the GameItem path never
	 * reads it. Other kinds and null input return null.
	 */
	public static Item convertTo(final Item res, final short newQuantity) {
		if (res == null) {
			return null;
		}
		final short q = newQuantity;
		if (res.kind == 4) {
			Potion potion;
			(potion = new Potion((byte) 4, res.group, res.itemId)).setData(res.iconIndex,
					res.itemName, res.stars, res.subtitle, res.description, res.category,
					res.setBonus, res.maxDurability, res.extraStat, res.altIconIndex);
			potion.setUseData(q > 0 ? q : res.quantity, res.attack, res.defense, res.price,
					res.quality, res.note);
			potion.setAttributes(res.attrs, res.effects, res.attrsExtra);
			potion.addFullDetails(res.description, res.attrs, res.effects, res.attrsExtra);
			potion.tradable = res.tradable;
			return potion;
		}
		if (res.kind == 3) {
			GameItem gameItem;
			(gameItem = new GameItem((byte) 3, res.group, res.itemId)).setInfo(res.iconIndex,
					res.itemName, res.description, res.reqLevel, res.stars, res.grade, res.icon,
					res.weight, res.subtype);
			gameItem.setStats(res.attack, res.defense, res.price, res.count, res.curUses,
					res.maxUses, res.quality, res.note);
			gameItem.setAttributes(res.attrs, res.effects, res.attrsExtra);
			gameItem.addBasicDetails(res.attrs, res.effects, res.attrsExtra);
			gameItem.tradable = res.tradable;
			return gameItem;
		}
		if (res.kind == 6) {
			final QuestItem questItem = new QuestItem((byte) 6, res.group, res.itemId);
			questItem.setQuestData(res.iconIndex, res.itemName, res.stars, res.subtitle,
					res.description, res.category, q > 0 ? q : res.quantity, res.attack,
					res.defense);
			questItem.showDescription(res.description, false);
			questItem.tradable = res.tradable;
			return questItem;
		}
		return null;
	}

	/**
	 * Afterwards the attribute and effect tables must be reloaded, and cinitclone rerun, before
	 * info lines or stores are used.
	 */
	public static void clears() {
		Item.attrTypes = null;
		Item.effectTypes = null;
		Item.dataVecA = null;
		Item.dataVecB = null;
		Item.dataVecC = null;
	}
}

/*
 * Models an inventory item that can draw itself into a square slot and build the rows of its
 * detail list. When drawn, it picks a sprite from ResourceLoader by its type code, unless an image
 * holder is set. It then layers highlight, count, ownership, class and enchantment marks over that
 * sprite. The detail list (infoList) is filled through addLine, addDualLine and related helpers,
 * and each of them recomputes listHeight. Stat and effect rows take their labels from the static
 * itemInfoTable and effectInfoTable, so loadItemInfos and loadEffectInfos must fill those before
 * buildInfo or buildStatInfo runs. Static helpers search, filter, sort and convert lists of items,
 * and clears drops the shared tables and pools.
 */
package game11;

import java.io.DataInputStream;

public class Item {

	/**
	 * Type code that drives sprite sheet choice, drawing and conversion; the codes 3, 4, 5, 6 and
	 * 8 get specific handling below.
	 */
	public byte type;
	public short itemId;
	public short variant;

	public int attack;

	public int maxStack;

	public short count;
	/**
	 * Frame index into the type's sprite sheet; it is -1 until set.
	 */
	public short spriteIndex = -1;

	/**
	 * Set on an item whose matching hotbar slot was zeroed by removeItemsFromList.
	 */
	public boolean needsRefresh;

	public short reservedShort;

	/**
	 * For type 3, the values 1 to 4 name a class requirement that is checked against the local
	 * player's classId. Any value below 5 also allows the highlight fill.
	 */
	public byte slot;

	public String imageName = "";
	public byte category;
	/**
	 * When positive, drawItem animates orbiting dots: even values draw one trail and odd values
	 * draw two.
	 */
	public short enchantment;
	public int minDamage;
	public int maxDamage;
	public byte stars;
	public short param;
	public short durability;
	public String description = "";

	public byte subtype;
	public short maxCharge;
	public short currentCharge;
	public int capacity;
	public byte rarity;
	public String note = "";
	public short extraShort;
	public int lifeTime;

	/**
	 * Serves as the star frame in drawStars and as the colour and font index for the highlight and
	 * the label.
	 */
	public byte icon;
	public short cost;
	public Placement2[] statInfos;
	public ItemRecord[] effectInfos;
	public Placement2[] extraStatInfos;
	/**
	 * When set, getIcon wraps this image instead of loading a sprite.
	 */
	public GameImage holder;
	/**
	 * When false, drawItem draws the item_bound overlay and the detail list gets an unbound marker
	 * row.
	 */
	public boolean bound;
	public int bonus;
	public boolean hideCount = false;
	public String name = "";
	public String label = "";
	/**
	 * Sheet frame of an underlay icon; zero or below means none.
	 */
	public short secondaryIcon = -1;
	/**
	 * Stackable items show their count from zero up, with a marker at zero; other items show the
	 * count only from two.
	 */
	public boolean stackable;
	public boolean broken = false;
	/**
	 * Six slots, each starting at -1.
	 */
	public short[] slotIds = {-1, -1, -1, -1, -1, -1};
	/**
	 * Rows of the detail view, in display order.
	 */
	public ObjectList infoList = new ObjectList("vecInfo");

	public Item() {
	}

	public Item(byte type, short itemId, short variant) {
		this.type = type;
		this.itemId = itemId;
		this.variant = variant;
	}

	public final void setHolder(GameImage holder) {
		this.holder = holder;
	}

	/**
	 * Maps 0 to 5, 3 to 6, 2 to 3 and every other value to 4. fromDisplayType reverses this for
	 * inputs 0 to 3, but any other input comes back as 1: for example 7 maps to 4, which maps back
	 * to 1.
	 */
	public static byte toDisplayType(byte value) {
		if (value == 0) {
			return 5;
		} else if (value == 3) {
			return 6;
		} else {
			return (byte) (value == 2 ? 3 : 4);
		}
	}

	public static byte fromDisplayType(byte value) {
		if (value == 5) {
			return 0;
		} else if (value == 6) {
			return 3;
		} else {
			return (byte) (value == 3 ? 2 : 1);
		}
	}

	/**
	 * A holder wins over the sprite lookup. Types 4 and 5 share sheet 2, type 3 uses sheet 3, type
	 * 6 uses sheet 9 and type 8 uses sheet 15, each with its own cache; any other type yields
	 * null. A load failure is printed and also yields null, so callers must null-check both the
	 * ref and its target.
	 */
	public TimedRef getIcon() {
		TimedRef ref = null;

		try {
			if (this.holder == null) {
				if (this.type != 5 && this.type != 4) {
					if (this.type == 3) {
						ref = ResourceLoader.getSprite((byte) 3, this.spriteIndex, ResourceLoader.cache3000);
					} else if (this.type == 6) {
						ref = ResourceLoader.getSprite((byte) 9, this.spriteIndex, ResourceLoader.cache9000);
					} else if (this.type == 8) {
						ref = ResourceLoader.getSprite((byte) 15, this.spriteIndex, ResourceLoader.cache17000);
					}
				} else {
					ref = ResourceLoader.getSprite((byte) 2, this.spriteIndex, ResourceLoader.cache2000);
				}
			} else {
				ref = new TimedRef(this.holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ref;
	}

	/**
	 * Loads only when secondaryIcon is positive, which the default -1 is not. Types 4, 6 and 8
	 * read sheet 2, type 3 reads sheet 3, and all other types get null.
	 */
	private TimedRef getSecondaryIcon() {
		TimedRef ref = null;

		try {
			if (this.secondaryIcon > 0) {
				if (this.type != 4 && this.type != 6 && this.type != 8) {
					if (this.type == 3) {
						ref = ResourceLoader.getSprite((byte) 3, this.secondaryIcon,
								ResourceLoader.cache3000);
					}
				} else {
					ref = ResourceLoader.getSprite((byte) 2, this.secondaryIcon,
							ResourceLoader.cache2000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ref;
	}

	/**
	 * The sprite is loaded lazily. A call that finds it missing only starts the load and draws
	 * nothing, so the stars appear from the next frame on.
	 */
	public final void drawStars(ScaledGraphics graphics, int x, int y, int anchor) {
		int step;
		if (HudPanels.tooltipSprite != null && HudPanels.tooltipSprite.image != null) {
			// Each star advances one pixel less than the frame width, so neighbours overlap by a
			// pixel. With offsetX 9 and 3 stars, the label starts at x + 1 + 24.
			step = HudPanels.tooltipSprite.offsetX - 1;

			for (int i = 0; i < this.stars; ++i) {
				HudPanels.tooltipSprite.drawFrameSimple(this.icon, x + i * step, y + 1,
						0, graphics);
			}

			HudPanels.getFont(this.icon, 1).drawString(graphics, this.label, x + 1 + this.stars * step, y, anchor);
		} else {
			HudPanels.tooltipSprite = HudPanels.loadSprite("/misc/", "star_icon", 8);
		}
	}

	/**
	 * Layers are drawn back to front: type highlight or underlay, the main icon centred with
	 * anchor 3, the bound overlay, the class banner, the count text, then the enchantment orbit.
	 */
	public void drawItem(ScaledGraphics graphics, int x, int y, int size, boolean highlight,
			boolean showCount) {
		int centerX = x + size / 2;
		int centerY = y + size / 2;
		TimedRef iconRef = this.getIcon();
		// Type 3 fills a coloured background only when highlighted and its slot is below 5.
		if (this.type == 3) {
			if (highlight && this.slot < 5) {
				graphics.setColor(HudPanels.stateColor(this.icon));
				graphics.fillRect(x + 1, y + 1, size - 2, size - 2);
			}

		} else if (this.type == 4) {
			TimedRef secondaryRef;
			if ((secondaryRef = this.getSecondaryIcon()) != null && secondaryRef.target != null) {
				graphics.drawImage(secondaryRef.target, centerX, centerY, 3);
			}

		}
		if (iconRef != null && iconRef.target != null) {
			graphics.drawImage(iconRef.target, centerX, centerY, 3);
		} else {
			// Draws a placeholder when the icon has not loaded yet or is missing.
			HudPanels.drawCounter(graphics, -1, centerX, centerY, 3);
		}

		if (!this.bound) {
			// The overlay image is loaded on first need, so, like the stars, it appears one frame
			// late.
			if (HudPanels.panelImage != null && HudPanels.panelImage.image != null) {
				graphics.drawImage(HudPanels.panelImage, x + 1, y + 1, 0);
			} else {
				HudPanels.panelImage = HudPanels.loadImage("/misc/", "item_bound");
			}
		}
		// The banner marks type 3 equipment restricted to one of classes 1 to 4 that the local
		// player's class does not match.
		if (this.type == 3 && this.slot > 0 && this.slot < 5 && ActionQueue.localPlayer != null
				&& ActionQueue.localPlayer.classId != this.slot) {
			HudPanels.bannerSprite
					.drawFrameSimple(1, x + size - HudPanels.bannerSprite.offsetX - 1,
							y + size - HudPanels.bannerSprite.frameHeight - 1, 0, graphics);
		}

		if (showCount) {
			// Type 5 shows its name in the count corner; type 3 shows nothing there.
			if (this.type == 5) {
				TextRenderer.smallFont.drawString(graphics, String.valueOf(this.name), x + size - 2,
						y + size - GameCanvas.chatLineHeight + 4, 1);
			} else if (this.type != 3) {
				int minCount = 2;
				if (this.stackable) {
					minCount = 0;
					if (this.count == 0) {
						graphics.drawImageRegion(HudPanels.markerImage, 0, 0, 16, 16, 0, centerX,
								centerY, 3);
					}
				}

				if (this.count >= minCount) {
					TextRenderer.smallFont.drawString(graphics, String.valueOf(MathUtil.formatCount(this.count)),
							x + size - 2, y + size - GameCanvas.chatLineHeight + 4, 1);
				}
			}
		}

		if (this.enchantment > 0) {
			byte colorIndex = HudPanels.mapTileType(this.enchantment);
			this.drawOrbit(x + 1, y + 1, size - 2, this.enchantment % 2 == 0 ? 1 : 2, colorIndex,
					graphics);
		}

	}

	/**
	 * Traces a point clockwise around a square of side size, with a period of 4*size: the top edge
	 * left to right, then the right edge, then the bottom edge right to left, then the left edge,
	 * where x is 0. The offset pulls the right and bottom edges inward so a dot of that width
	 * stays inside. For size 20, offset 2 and position 45, phase 45 lies on the bottom edge and x
	 * = 20 - 5 - 2 = 13.
	 */
	private static int calcOrbitX(int position, int size, int offset) {
		int phase;
		if ((phase = position % (size * 4)) >= 0 && phase < size) {
			return phase % size;
		}
		if (size <= phase && phase < size << 1) {
			return size - offset;
		}
		if (size << 1 <= phase && phase < size * 3) {
			return size - phase % size - offset;
		}
		return 0;
	}

	/**
	 * Companion to calcOrbitX over the same four phases. y is 0 on the top edge, rises along the
	 * right edge, stays at size - offset on the bottom edge and falls along the left edge. For
	 * size 20, offset 2 and position 45, it gives 18.
	 */
	private static int calcOrbitY(int position, int size, int offset) {
		int phase;
		if ((phase = position % (size * 4)) >= 0 && phase < size) {
			return 0;
		} else if (size > phase || phase >= size << 1) {
			return size << 1 <= phase && phase < size * 3 ? size - offset : size - phase % size - offset;
		} else {
			return phase % size;
		}
	}

	/**
	 * Each trail is HudPanels.edgeSizes.length dots. Dot i trails 4 ticks behind dot i-1 and takes
	 * size edgeSizes[i] and colour gradientColors[colorIndex][i], so the trail changes along its
	 * length as GameCanvas.tick advances.
	 */
	public final void drawOrbit(int x, int y, int size, int count, int colorIndex,
			ScaledGraphics graphics) {
		try {
			for (int i = 0; i < HudPanels.edgeSizes.length; ++i) {
				// The inset is half the dot width plus one, or 1 for single-pixel dots.
				int half = HudPanels.edgeSizes[i] > 1 ? HudPanels.edgeSizes[i] / 2 + 1 : 1;
				int dotX = x + calcOrbitX(GameCanvas.tick - (i << 2), size, half);
				int dotY = y + calcOrbitY(GameCanvas.tick - (i << 2), size, half);
				graphics.setColor(HudPanels.gradientColors[colorIndex][i]);
				graphics.fillRect(dotX, dotY, HudPanels.edgeSizes[i], HudPanels.edgeSizes[i]);
			}

			// Extra trails start further along the perimeter: the second half a lap (2*size) away,
			// the third a quarter lap (size) and the fourth three quarters (3*size). This spreads
			// two or four trails evenly.
			if (count > 1) {
				for (int i = 0; i < HudPanels.edgeSizes.length; ++i) {
					int half = HudPanels.edgeSizes[i] > 1
							? HudPanels.edgeSizes[i] / 2 + 1
							: 1;
					int dotX = x + calcOrbitX(GameCanvas.tick - (size << 1) - (i << 2), size,
							half);
					int dotY = y + calcOrbitY(GameCanvas.tick - (size << 1) - (i << 2), size,
							half);
					graphics.setColor(HudPanels.gradientColors[colorIndex][i]);
					graphics.fillRect(dotX, dotY, HudPanels.edgeSizes[i],
							HudPanels.edgeSizes[i]);
				}
			}

			if (count > 2) {
				for (int i = 0; i < HudPanels.edgeSizes.length; ++i) {
					int half = HudPanels.edgeSizes[i] > 1
							? HudPanels.edgeSizes[i] / 2 + 1
							: 1;
					int dotX = x + calcOrbitX(GameCanvas.tick - size - (i << 2), size,
							half);
					int dotY = y + calcOrbitY(GameCanvas.tick - size - (i << 2), size, half);
					graphics.setColor(HudPanels.gradientColors[colorIndex][i]);
					graphics.fillRect(dotX, dotY, HudPanels.edgeSizes[i],
							HudPanels.edgeSizes[i]);
				}
			}

			if (count > 3) {
				for (int i = 0; i < HudPanels.edgeSizes.length; ++i) {
					int half = HudPanels.edgeSizes[i] > 1
							? HudPanels.edgeSizes[i] / 2 + 1
							: 1;
					int dotX = x + calcOrbitX(GameCanvas.tick - size * 3 - (i << 2), size,
							half);
					int dotY = y + calcOrbitY(GameCanvas.tick - size * 3 - (i << 2), size,
							half);
					graphics.setColor(HudPanels.gradientColors[colorIndex][i]);
					graphics.fillRect(dotX, dotY, HudPanels.edgeSizes[i],
							HudPanels.edgeSizes[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing in this class; the getInfo methods below likewise return null here.
	 */
	public void onUpdate(byte kind) {
	}

	public ObjectList getInfoByType(byte kind) {
		return null;
	}

	public ObjectList getInfoByIndex(int index) {
		return null;
	}

	public ObjectList getInfoByKind(byte kind) {
		return null;
	}

	/**
	 * Returns null for a null item and otherwise an empty named list.
	 */
	public static ObjectList buildInfoList(Item item) {
		ObjectList info = new ObjectList("main item getInfoSS");
		if (item == null) {
			return null;
		}
		return info;
	}

	/**
	 * The dialog title joins the confirm text, the item name and the hint. width goes straight to
	 * the MenuItem, and the new dialog replaces GameCanvas.activeDialog.
	 */
	public final void showItemWindow(int width) {
		MenuItem menuItem = new MenuItem(InputDialog.sprite3.menuType, InputDialog.sprite3.menuIcon, width);
		GameCanvas.activeDialog = GameCanvas
				.openDialog(
						String.valueOf(Texts.confirmTitle) + " " + this.name + " (" + Texts.hintPrefix + " "
								+ Texts.hintKey + ")",
						menuItem, true, Texts.okLabel, 8);
	}

	/**
	 * The first field's prompt shows the upper bound; for example, maxCount 20 gives quantityLabel
	 * + " <=20". menuId travels in the MenuItem.
	 */
	public static void showCountDialog(int menuId, int maxCount) {
		MenuItem menuItem = new MenuItem(InputDialog.sprite7.menuType, InputDialog.sprite7.menuIcon, menuId);
		TextField[] textFields = new TextField[2];
		textFields[0] = new TextField(String.valueOf(Texts.quantityLabel) + " <=" + maxCount, 1);
		textFields[1] = new TextField(Texts.confirmTitle, 1);
		GameCanvas.activeDialog = GameCanvas.openInputDialog(textFields, Texts.okLabel, menuItem,
				"*" + Texts.countTitle + " (" + Texts.hintPrefix + " " + Texts.hintKey + ")");
	}

	/**
	 * Removes each item that matches type and variant, whatever its itemId. In mode 0 it first
	 * resets the item's auto timer. It then zeroes the count of every hotbar slot whose resolved
	 * item has the same type and itemId, and refreshes that slot's button.
	 */
	public static void removeItemsFromList(byte type, short variant, ObjectList list, byte mode) {
		for (int i = 0; i < list.size(); ++i) {
			Item item = (Item) list.get(i);
			if (item != null && item.type == type && item.variant == variant) {
				if (mode == 0) {
					PlayerActor.resetAutoTimer(item);
					Item target;
					if ((target = item) != null) {
						for (int slotIndex = 0; slotIndex < PlayerActor.itemSlots.length; ++slotIndex) {
							if (PlayerActor.itemSlots[slotIndex].resolved != null
									&& PlayerActor.itemSlots[slotIndex].resolved.type == target.type
									&& PlayerActor.itemSlots[slotIndex].resolved.itemId == target.itemId) {
								PlayerActor.itemSlots[slotIndex].resolved.count = 0;
								GameScreen.slotButtons[slotIndex]
										.setSlot(PlayerActor.itemSlots[slotIndex]);
								target.needsRefresh = true;
							}
						}
					}
				}

				list.remove(item);
				// Stepping back keeps the element that shifted into this index from being skipped.
				--i;
			}
		}

	}

	/**
	 * Matches on type, itemId and variant. A variant of -1 never matches, so such a call returns
	 * null. Every element must be a non-null Item, because the field read is not guarded.
	 */
	public static Item findItem(byte type, short itemId, short variant, ObjectList vector) {
		for (int i = 0; i < vector.size(); ++i) {
			Item item;
			if ((item = (Item) vector.get(i)).type == type && item.itemId == itemId && variant != -1
					&& item.variant == variant) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Returns the first item with this type and variant, whatever its itemId.
	 */
	public static Item findItemByType(byte type, short variant, ObjectList list) {
		Item item = null;

		for (int i = 0; i < list.size(); ++i) {
			if ((item = (Item) list.get(i)).type == type && item.variant == variant) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Indexed by the info index carried in Placement2.x; loadItemInfos fills it.
	 */
	public static Placement2[] itemInfoTable = null;
	/**
	 * Searched by effect code; loadEffectInfos fills it.
	 */
	public static ItemRecord[] effectInfoTable = null;
	public static PropertyMap commonPool;
	public static PropertyMap uncommonPool;
	public static PropertyMap rarePool;
	/**
	 * Pixel height of infoList. updateListHeight keeps it at row count times chatLineHeight; it is
	 * 40 until the first row is added.
	 */
	public int listHeight = 40;
	static {
		Static.regClass(24);
		cinitclone();
	}

	/**
	 * A null stream asks the server for data set 2 instead of reading. Otherwise it reads a short
	 * count, then for each record a group byte, two UTF strings, a kind byte and a flags byte, in
	 * that order. Only a full read sets flags[2] and, when save is set, stores
	 * ServerCommands.hpValue under the verdataNameAttribute key. A failed read is dropped without
	 * notice and leaves the later table slots null.
	 */
	public static void loadItemInfos(DataInputStream stream, boolean save) {
		if (stream == null) {
			ServerCommands.getInstance().sendGetData((byte) 2);
		} else {
			try {
				int total = stream.readShort();
				itemInfoTable = new Placement2[total];

				for (int i = 0; i < total; ++i) {
					byte group = stream.readByte();
					String label = stream.readUTF();
					String text = stream.readUTF();
					byte kind = stream.readByte();
					byte flags = stream.readByte();
					itemInfoTable[i] = new Placement2(group, label, text, kind, flags);
				}

				ServerCommands.getInstance().flags[2] = true;
				if (save) {
					GameStorage.saveShort(ServerCommands.hpValue, "verdataNameAttribute");
				}
			} catch (Exception e) {
				;
			}

		}
	}

	/**
	 * Builds the detail rows from the text passed in. The attack row is inserted at the top
	 * through addDualLine, and the text is wrapped to contentHeight - 2. The quantity row shows
	 * unless hideCount is set and count is at most 1. Every row after quantity is added only when
	 * stats is non-null.
	 */
	public final void buildInfo(String text, Placement2[] stats, ItemRecord[] effects,
			Placement2[] extraStats) {
		if (this.attack > 0) {
			this.addDualLine((byte) -11, String.valueOf(this.attack), (byte) 5, 1, (byte) 0, 0);
		}

		if (this.slot < 5 && this.slot > 0 && !PlayerActor.isClassMatch(this.slot)) {
			this.addLine(Texts.classRequirements[this.slot], (byte) 6, 0);
		}

		String[] lines = TextRenderer.mainFont.wrapText(text, EntryListPanel.contentHeight - 2);

		int i;
		for (i = 0; i < lines.length; ++i) {
			this.addLine(lines[i], (byte) 0, 0);
		}

		if (!this.hideCount || this.count > 1) {
			this.addLine(String.valueOf(Texts.quantityLabel) + ": " + this.count, (byte) 0, 0);
		}

		if (stats != null) {
			if (this.slot < 5 && this.slot > 0 && !PlayerActor.isClassMatch(this.slot)) {
				this.addLine(Texts.classRequirements[this.slot], (byte) 6, 0);
			}

			if (this.param > 0) {
				// Uses colour 4 when the required level is met and 6 otherwise. Subtype 2 checks
				// the pet's level instead and falls back to 6 when there is no pet.
				// ActionQueue.localPlayer must be set whenever param is positive. With param 15
				// the row reads levelLabel + ".15".
				i = this.param <= ActionQueue.localPlayer.level ? 4 : 6;
				String prefix = "";
				if (this.subtype == 2) {
					prefix = String.valueOf(Texts.petPrefix) + " ";
					if (ActionQueue.localPlayer.pet != null) {
						i = this.param <= ActionQueue.localPlayer.pet.level ? 4 : 6;
					} else {
						i = 6;
					}
				}

				this.addLine(String.valueOf(prefix) + Texts.levelLabel + "." + this.param, (byte) i, 0);
			}

			// The bonus row appears only for categories that Potion.hasExtraData accepts.
			if (this.bonus > 0 && Potion.hasExtraData(this.category)) {
				this.addLine(
						String.valueOf(Texts.bonusPrefix) + " " + this.bonus + " " + Texts.bonusSuffix + ".",
						(byte) 6, 0);
			}
			if (stats != null) {
				for (i = 0; i < stats.length; ++i) {
					this.addItemLine(stats[i].x, stats[i].y, 3);
				}
			}

			this.addEffects(effects);
			this.addStatInfo(extraStats);
			if (!this.bound) {
				this.addLine("(" + Texts.unboundLabel + ")", (byte) 6, 1);
			}

			if (!this.note.equals("")) {
				this.addLine(String.valueOf(Texts.noteLabel) + ": " + this.note, (byte) 6, 1);
			}
		}

	}

	/**
	 * Follows buildInfo's row order but takes its text from description. It always lists the level
	 * and stat rows, has no quantity row, and adds a charge row such as chargeLabel + ":3/10" when
	 * maxCharge is positive.
	 */
	public final void buildStatInfo(Placement2[] table, ItemRecord[] effects, Placement2[] extra) {
		int i;
		if (this.attack > 0) {
			this.addDualLine((byte) -11, String.valueOf(this.attack), (byte) 5, 1, (byte) 0, 0);
		}

		if (this.slot < 5 && this.slot > 0 && !PlayerActor.isClassMatch(this.slot)) {
			this.addLine(Texts.classRequirements[this.slot], (byte) 6, 0);
		}

		String[] lines = TextRenderer.mainFont.wrapText(this.description,
				EntryListPanel.contentHeight - 2);

		for (int line = 0; line < lines.length; ++line) {
			this.addLine(lines[line], (byte) 0, 0);
		}
		if (this.param > 0) {
			i = this.param <= ActionQueue.localPlayer.level ? 4 : 6;
			String prefix = "";
			if (this.subtype == 2) {
				prefix = String.valueOf(Texts.petPrefix) + " ";
				if (ActionQueue.localPlayer.pet != null) {
					i = this.param <= ActionQueue.localPlayer.pet.level ? 4 : 6;
				} else {
					i = 6;
				}
			}

			this.addLine(String.valueOf(prefix) + Texts.levelLabel + "." + this.param, (byte) i, 0);
		}

		if (table != null) {
			for (i = 0; i < table.length; ++i) {
				this.addItemLine(table[i].x, table[i].y, 3);
			}
		}
		this.addEffects(effects);
		this.addStatInfo(extra);
		if (!this.bound) {
			this.addLine("(" + Texts.unboundLabel + ")", (byte) 6, 1);
		}

		if (this.maxCharge > 0) {
			this.addLine(String.valueOf(Texts.chargeLabel) + ":" + this.currentCharge + "/"
					+ this.maxCharge, (byte) 5, 1);
		}

		if (!this.note.equals("")) {
			this.addLine(String.valueOf(Texts.noteLabel) + ": " + this.note, (byte) 6, 1);
		}
	}

	/**
	 * Each record passes its effect code, its value (tertiary) and its duration (secondary) to
	 * addEffectLines at full content width.
	 */
	private void addEffects(ItemRecord[] records) {
		if (records != null) {
			for (int i = 0; i < records.length; ++i) {
				ItemRecord record = records[i];
				this.addEffectLines(record.code, record.tertiary, record.secondary,
						EntryListPanel.contentHeight, 0);
			}
		}

	}

	/**
	 * Each entry's x indexes itemInfoTable for the label, kind and value format; y is the value
	 * and group picks a group name. This gives rows such as "12,5% label group", wrapped, with
	 * each line in the entry's kind colour.
	 */
	private void addStatInfo(Placement2[] infos) {
		if (infos != null) {
			for (int i = 0; i < infos.length; ++i) {
				Placement2 info = infos[i];
				byte group = info.group;
				short infoIndex = info.x;
				short value = info.y;
				int width = EntryListPanel.contentHeight;
				String valueText = formatValue(value, itemInfoTable[infoIndex].flags);
				String groupName = lookupTypeName(group);
				String text = String.valueOf(valueText) + " " + itemInfoTable[infoIndex].label
						+ " " + groupName;
				String[] lines = TextRenderer.mainFont.wrapText(text, width - 2);
				for (int line = 0; line < lines.length; ++line) {
					this.addLine(lines[line], itemInfoTable[infoIndex].kind, 0);
				}

				this.updateListHeight();
			}
		}

	}

	/**
	 * Appends a row with data index -1 that carries x as its value, then refreshes listHeight.
	 */
	public final void addTextLine(int x, String text, String label, byte color, int style) {
		this.infoList
				.add(new MenuEntry(-1, x, text, label, (byte) 0, 3, null, 1, 0, (byte) 0));
		this.updateListHeight();
	}

	/**
	 * The row keeps the info index and the raw value; its text is only the label, coloured by the
	 * table entry's kind.
	 */
	public final void addItemLine(short infoIndex, int value, int style) {
		String text = String.valueOf(itemInfoTable[infoIndex].label) + " ";
		this.infoList.add(new MenuEntry(infoIndex, value, text, itemInfoTable[infoIndex].kind, 3,
				(byte) 0));
		this.updateListHeight();
	}

	/**
	 * Searches effectInfoTable linearly by code, and an unknown code adds no rows. The value uses
	 * the entry's grade as its format, and the duration always uses format 10. So value 125, grade
	 * 1 and duration 30 yield "12,5% label durationLabel 3s", and duration 0 leaves out the
	 * duration part.
	 */
	public final void addEffectLines(short code, short value, short duration, int width, int style) {
		int index = -1;
		for (int i = 0; i < effectInfoTable.length; ++i) {
			if (effectInfoTable[i].code == code) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			return;
		}

		String valueText = formatValue(value, effectInfoTable[index].grade);
		String durationText = formatValue(duration, (byte) 10);
		String text = String.valueOf(valueText) + " "
				+ effectInfoTable[index].label
				+ (duration > 0 ? " " + Texts.durationLabel + " " + durationText : "");
		String[] lines = TextRenderer.mainFont.wrapText(text, width - 2);

		for (int line = 0; line < lines.length; ++line) {
			this.addLine(lines[line], effectInfoTable[index].kind, 0);
		}

		this.updateListHeight();
	}

	/**
	 * An out-of-range group index is caught and gives an empty name.
	 */
	private static String lookupTypeName(byte group) {
		String name = "";

		try {
			name = Texts.statGroupNames[group];
		} catch (Exception e) {
			;
		}

		return name;
	}

	/**
	 * Format 0 prints the integer as is. Format 1 treats it as tenths and format 2 as hundredths,
	 * both with a comma decimal and a percent sign; format 10 treats it as tenths of a second. A
	 * zero fraction is dropped, so format 1 with 120 gives "12%". Format 2 with 1205 gives
	 * "12,05%", where the 0 pad keeps two digits, and format 10 with 35 gives "3,5s". Any other
	 * format gives an empty string.
	 */
	public static String formatValue(int value, byte format) {
		String text = "";
		if (format == 0) {
			text = String.valueOf(text) + value;
		} else if (format == 1) {
			text = String.valueOf(text) + value / 10
					+ (MathUtil.abs(value) % 10 > 0 ? "," + MathUtil.abs(value) % 10 : "")
					+ "%";
		} else if (format == 2) {
			text = String.valueOf(text) + value / 100
					+ (MathUtil.abs(value) % 100 > 0 ? "," + (MathUtil.abs(value) % 100 < 10 ? "0" : "")
							+ MathUtil.abs(value) % 100 : "")
					+ "%";
		} else if (format == 10) {
			text = String.valueOf(text) + value / 10
					+ (MathUtil.abs(value) % 10 > 0 ? "," + MathUtil.abs(value) % 10 : "") + "s";
		}

		return text;
	}

	/**
	 * Follows loadItemInfos's protocol for data set 10: a short count, then per record a code
	 * short, a label UTF string, and kind and grade bytes. Success sets flags[10] and, when save
	 * is set, stores ServerCommands.gold under verdataEff.
	 */
	public static void loadEffectInfos(DataInputStream stream, boolean save) {
		if (stream == null) {
			ServerCommands.getInstance().sendGetData((byte) 10);
		} else {
			try {
				int total = stream.readShort();
				effectInfoTable = new ItemRecord[total];

				for (int i = 0; i < total; ++i) {
					short code = stream.readShort();
					String label = stream.readUTF();
					byte kind = stream.readByte();
					byte grade = stream.readByte();
					effectInfoTable[i] = new ItemRecord(code, label, kind, grade);
				}

				ServerCommands.getInstance().flags[10] = true;
				if (save) {
					GameStorage.saveShort(ServerCommands.gold, "verdataEff");
				}
			} catch (Exception e) {
				;
			}

		}
	}

	/**
	 * Adds a plain row with data index -1.
	 */
	public final void addLine(String text, byte color, int style) {
		this.infoList.add(new MenuEntry(-1, 0, text, (byte) color, (int) style, (byte) 0));
		this.updateListHeight();
	}

	/**
	 * Inserts at index 0, so the row leads the list even when added last. A positive extraValue
	 * inserts a second row right after it.
	 */
	public final void addDualLine(byte index, String text, byte color, int style, byte align,
			int extraValue) {
		FrameSprite sprite = HudPanels.smallEdgeSprite;
		this.infoList.insert(new MenuEntry(index, text, (byte) color, 1, sprite, 1, align, (byte) 3), 0);
		if (extraValue > 0) {
			this.infoList.insert(new MenuEntry(-1, extraValue, Texts.extraValueLabel, "", (byte) color, 3, sprite, 1, align,
					(byte) 0), 1);
		}

		this.updateListHeight();
	}

	/**
	 * Removes rows whose data index is -10.
	 */
	public final void removeSeparators() {
		for (int i = 0; i < this.infoList.size(); ++i) {
			MenuEntry entry = (MenuEntry) this.infoList.get(i);
			if (entry != null && entry.dataIndex == -10) {
				this.infoList.remove(entry);
			}
		}

	}

	private void updateListHeight() {
		this.listHeight = this.infoList.size() * GameCanvas.chatLineHeight;
	}

	// Inventory equipment with charges that fits this item's category.
	public final ObjectList findChargeableItems() {
		// Category 14 accepts any such item, 11 accepts subtype 3, 12 accepts subtypes 1 and 4,
		// and 13 accepts subtypes 6 and 7. Any other category yields an empty list.
		ObjectList result = new ObjectList();
		for (int i = 0; i < PlayerActor.inventory.size(); ++i) {
			Item item = (Item) PlayerActor.inventory.get(i);
			if (item != null && item.type == 3 && item.maxCharge > 0) {
				boolean matches;
				if (this.category == 14) {
					matches = true;
				} else if (this.category == 11) {
					matches = item.subtype == 3;
				} else if (this.category == 12) {
					matches = item.subtype == 1 || item.subtype == 4;
				} else {
					matches = this.category == 13 && (item.subtype == 6 || item.subtype == 7);
				}

				if (matches) {
					result.add(item);
				}
			}
		}

		return result;
	}

	/**
	 * Builds a fresh object of the subclass that fits the type: 4 becomes a Potion, 3 an Item2 and
	 * 6 a QuestItem, while other types give null. A non-positive newCount keeps the source count
	 * for Potion and QuestItem; Item2 takes no count. The info arrays are shared by reference, and
	 * the copy's detail rows are rebuilt.
	 */
	public static Item convertItem(Item source, short newCount) {
		if (source == null) {
			return null;
		} else {
			short amount = newCount;
			Item copy = null;
			if (source.type == 4) {
				copy = new Potion((byte) 4, source.itemId, source.variant);
				((Potion) copy).setData(source.spriteIndex, source.name, source.enchantment,
						source.imageName, source.description, source.category, source.bonus,
						source.durability, source.lifeTime, source.secondaryIcon);
				if (amount <= 0) {
					amount = source.count;
				}

				((Potion) copy).setFields(amount, source.minDamage, source.maxDamage,
						source.attack, source.rarity, source.note);
				((Potion) copy).setInfoArrays(source.statInfos, source.effectInfos,
						source.extraStatInfos);
				((Potion) copy).buildInfo(source.description, source.statInfos, source.effectInfos,
						source.extraStatInfos);
				copy.bound = source.bound;
			} else if (source.type == 3) {
				copy = new Item2((byte) 3, source.itemId, source.variant);
				((Item2) copy).setData(source.spriteIndex, source.name, source.description,
						source.param, source.enchantment, source.slot, source.icon, source.cost,
						source.subtype);
				((Item2) copy).setStats(source.minDamage, source.maxDamage, source.attack,
						source.stars, source.currentCharge, source.maxCharge, source.rarity,
						source.note);
				((Item2) copy).setInfoArrays(source.statInfos, source.effectInfos,
						source.extraStatInfos);
				((Item2) copy).buildStatInfo(source.statInfos, source.effectInfos,
						source.extraStatInfos);
				copy.bound = source.bound;
			} else if (source.type == 6) {
				copy = new QuestItem((byte) 6, source.itemId, source.variant);
				if (amount <= 0) {
					amount = source.count;
				}

				((QuestItem) copy).setItemData(source.spriteIndex, source.name, source.enchantment,
						source.imageName, source.description, source.category, amount,
						source.minDamage, source.maxDamage);
				((QuestItem) copy).addDescription(source.description, false);
				copy.bound = source.bound;
			}

			return copy;
		}
	}

	/**
	 * Sorts in place by ascending itemId with a selection sort that makes O(n^2) comparisons, and
	 * returns the same list. A null is never compared as smaller than another entry.
	 */
	public static ObjectList sortByItemId(ObjectList list) {
		int size = list.size();

		for (int i = 0; i < size - 1; ++i) {
			int minIndex = i;

			for (int j = size - 1; j > i; --j) {
				Item current = (Item) list.get(minIndex);
				Item candidate = (Item) list.get(j);
				if (current != null && candidate != null && candidate.itemId < current.itemId) {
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
	 * After this call, stat and effect rows cannot be built until both tables are reloaded, and
	 * the pools stay null until cinitclone runs again.
	 */
	public static void clears() {
		itemInfoTable = null;
		effectInfoTable = null;
		commonPool = null;
		uncommonPool = null;
		rarePool = null;
	}

	/**
	 * Writes a title row, the wrapped text and a quantity row; the boolean is never read.
	 */
	public final void addDescription(String text, boolean unused) {
		String[] lines = TextRenderer.mainFont.wrapText(text, EntryListPanel.contentHeight - 2);
		this.addLine(Texts.descriptionTitle, (byte) 6, 1);

		int i;
		for (i = 0; i < lines.length; ++i) {
			this.addLine(lines[i], (byte) 0, 0);
		}

		this.addLine(String.valueOf(Texts.quantityLabel) + ": " + this.count, (byte) 0, 0);
	}

	/**
	 * Stores the arrays by reference, without copying them.
	 */
	public final void setInfoArrays(Placement2[] stats, ItemRecord[] effects, Placement2[] extraStats) {
		this.statInfos = stats;
		this.effectInfos = effects;
		this.extraStatInfos = extraStats;
	}

	/**
	 * The static initializer calls this after registration, so the pools exist before any instance
	 * is created.
	 */
	public static void cinitclone() {
		commonPool = new PropertyMap();
		uncommonPool = new PropertyMap();
		rarePool = new PropertyMap();
		new PropertyMap();
	}
}

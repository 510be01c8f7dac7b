/*
 * Models consumable items kept in the shared Item.pool2, keyed by the type id written as a decimal
 * string. getPotion returns a pooled entry, or stores a bare placeholder and asks the server for
 * its template. loadPotions and loadPotion read templates from a stream, build them through
 * create, flag them equipped and put them in the pool, replacing placeholders. getAltIcon then
 * copies loaded templates into the potions waiting in potionList. The slot byte drives behaviour:
 * slots 1 and 5 are checked against HP, 2 and 6 against MP, 26 against riding, 11 to 14 carry an
 * extra image id and open a choice, and 30 can set firstSpecialName.
 */
package game6;

import java.io.DataInputStream;

public final class Potion extends Item {
	public static ObjectList potionList;
	public static String firstSpecialName;

	static {
		Static.regClass(44);
		cinitclone();
	}

	public static void cinitclone() {
		potionList = new ObjectList("Potion.vecPotionDonotData");
		firstSpecialName = "";
	}

	/**
	 * Builds a bare type 4 potion without the three-argument Item constructor, copying only the
	 * ids and simpleTitle.
	 */
	public Potion(byte b, short typeId, short subId, boolean simpleTitle) {
		type = 4;
		this.typeId = typeId;
		this.subId = subId;
		this.simpleTitle = simpleTitle;
	}

	/**
	 * Used by create; dataSource is cleared so that getIcon loads the image by imageId.
	 */
	public Potion(byte b, short typeId, short subId) {
		super(b, typeId, subId);
		dataSource = null;
	}

	public final void setDetails(short imageId, String displayName, short bonus, String flavorText, String info,
			byte slot, int charges, short bonusTwo, int exp, short altImageId) {
		this.imageId = imageId;
		this.displayName = displayName;
		this.bonus = bonus;
		this.flavorText = flavorText;
		this.info = info;
		this.slot = slot;
		this.charges = charges;
		this.bonusTwo = bonusTwo;
		this.exp = exp;
		this.altImageId = altImageId;
		// The bonus is added only when positive: name "X" with bonus 3 becomes "X +3", while bonus
		// 0 leaves "X". Slots 11 to 14 always use the bare name.
		label = new StringBuffer(String.valueOf(displayName)).append(this.bonus > 0 ? new StringBuffer(" +").append(this.bonus).toString() : "").toString();
		if (hasExtraField(this.slot)) {
			label = displayName;
		}
		if (getCategoryName(this.slot)) {
			iconId = 6;
		} else if (isManaPotion(this.slot)) {
			iconId = 4;
		}
		// Only the first slot 30 potion with type id 126 is recorded, since the field is assigned
		// only while it still equals the value cinitclone gave it.
		if (Potion.firstSpecialName.equals("") && isTimedType(slot) && typeId == 126) {
			Potion.firstSpecialName = displayName;
		}
	}

	public final void setStats(short count, int minValue, int maxValue, int price, byte rank, String detail) {
		this.count = count;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.price = price;
		this.rank = rank;
		// A potion counts as known only at rank 0.
		if (rank == 0) {
			known = true;
		} else {
			known = false;
		}
		this.detail = detail;
	}

	private static Potion create(byte b, short typeId, short imageId, String displayName, short bonus, String flavorText, String info, byte slot, int charges, short bonusTwo, int exp, short altImageId) {
		final Potion potion;
		(potion = new Potion((byte) 4, typeId, (short) 0)).setDetails(imageId, displayName, bonus, flavorText, info, slot, charges, bonusTwo, exp, altImageId);
		return potion;
	}

	/**
	 * Placeholder made by getPotion; it holds just the type and id until a template arrives.
	 */
	private Potion(short typeId) {
		type = 4;
		this.typeId = typeId;
	}

	public static Potion getPotion(final short id) {
		Potion potion;
		// Later calls return the same placeholder, so the template request goes out once per id
		// until the pool entry is replaced.
		if ((potion = (Potion) Potion.pool2.get(new StringBuffer().append(id).toString())) == null) {
			potion = new Potion(id);
			Item.pool2.put(new StringBuffer().append(id).toString(), potion);
			ServerCommands.getInstance().requestTemplate((byte) 1, id);
		}
		return potion;
	}

	public final ObjectList getSubList(final byte b) {
		final ObjectList list = new ObjectList("potion getActionInven");
		// Context 0 builds the full action list, the other listed contexts get one or two fixed
		// buttons, and any other value gets an empty list.
		if (b == 0) {
			ItemCooldown itemCooldown;
			// Info is offered only while the potion's cooldown is ready.
			if ((itemCooldown = ItemCooldown.forId(typeId)).isReady()) {
				list.add(GameCanvas.mainTab.actionInfo);
			}
			// For HP, MP and boost slots, showCount picks equip over drop. Non-boost slots then
			// pick store over unequip by dirty. Boost slots instead offer ride while riding, and
			// hold under the same conditions as the other slots.
			if (getCategoryName(slot) || isManaPotion(slot) || isBoostType(slot)) {
				if (!showCount) {
					list.add(GameCanvas.mainTab.actionDrop);
				} else {
					list.add(GameCanvas.mainTab.actionEquip);
				}
				if (!isBoostType(slot)) {
					if (!dirty) {
						list.add(GameCanvas.mainTab.actionUnequip);
					} else {
						list.add(GameCanvas.mainTab.actionStore);
					}
				} else {
					if (GameScreen.player.isRiding) {
						list.add(GameCanvas.mainTab.actionRide);
					}
					if (GameScreen.player.shortVarD >= 10 && known && !GameScreen.player.isSummoned) {
						list.add(GameCanvas.mainTab.actionHold);
					}
				}
			} else if (GameScreen.player.shortVarD >= 10 && known && !GameScreen.player.isSummoned) {
				list.add(GameCanvas.mainTab.actionHold);
			}
			// Trade needs a slot from 11 to 14 and an unsummoned player; buy is added to every
			// context 0 list.
			if (!GameScreen.player.isSummoned && hasExtraField(slot)) {
				list.add(GameCanvas.mainTab.actionTrade);
			}
			list.add(GameCanvas.mainTab.actionBuy);
		} else if (b == 2) {
			list.add(GameCanvas.mainTab.actionSell);
		} else if (b == 1) {
			list.add(GameCanvas.mainTab.actionSell);
			list.add(GameCanvas.mainTab.actionUse);
		} else if (b == 3) {
			list.add(ShopScreen.buyButton);
		} else if (b == 4) {
			list.add(GameCanvas.worldTab.actionView);
		} else if (b == 5) {
			list.add(GameCanvas.mainTab.actionRemove);
		}
		return list;
	}

	public final ObjectList showPriceDialog(final byte b) {
		final ObjectList list = new ObjectList("potion getActionShop");
		// Context 3 offers the leave button; every other context uses the shared
		// NpcShop.actionBuy.
		if (b == 3) {
			list.add(ShopScreen.leaveButton);
		} else {
			list.add(NpcShop.actionBuy);
		}
		return list;
	}

	public final void draw(final ScaledGraphics scaledGraphics, final int x, final int y, final int size, final boolean selected, final boolean highlighted) {
		super.draw(scaledGraphics, x, y, size, selected, highlighted);
		if (showCount) {
			// The overlay is inset by one pixel on each side, so a 20 pixel cell gets an 18 pixel
			// overlay at x + 1, y + 1.
			drawOrbit(x + 1, y + 1, size - 2, 2, 0, scaledGraphics);
		}
	}

	public final ImageRef getIcon() {
		ImageRef imageRef = null;
		try {
			// With no dataSource the icon comes from the cache by imageId. An exception returns
			// whatever was assigned before it, possibly null.
			if (dataSource == null) {
				imageRef = ResourceLoader.getImage((byte) 2, imageId, ResourceLoader.cache2k);
			} else {
				imageRef = new ImageRef(dataSource);
			}
			return imageRef;
		} catch (Exception ex) {
			ex.printStackTrace();
			return imageRef;
		}
	}

	public static void loadPotions(final DataInputStream dataInputStream, final boolean b) {
		// A null stream sends a request for game data set 1 and loads nothing.
		if (dataInputStream == null) {
			ServerCommands.getInstance().requestGameData((byte) 1);
			return;
		}
		try {
			// Each record holds a short type id, three UTF strings, a short image id, a slot byte,
			// an int for charges, a short, an int for exp, then the optional fields below.
			for (short total = dataInputStream.readShort(), n = 0; n < total; ++n) {
				final short typeId = dataInputStream.readShort();
				final String displayName = dataInputStream.readUTF();
				final String flavorText = dataInputStream.readUTF();
				final String info = dataInputStream.readUTF();
				final short imageId = dataInputStream.readShort();
				final byte slot = dataInputStream.readByte();
				final int charges = dataInputStream.readInt();
				final short bonusTwo = dataInputStream.readShort();
				final int exp = dataInputStream.readInt();
				short altImageId = -1;
				byte bonus = 0;
				// the trailing fields are optional in older data
				try {
					// The extra short is read only for slots 11 to 14; if reading fails,
					// altImageId stays -1 and bonus stays 0.
					if (hasExtraField(slot)) {
						altImageId = dataInputStream.readShort();
					}
					bonus = dataInputStream.readByte();
				} catch (Exception e) {
				}
				final Potion potion;
				(potion = create((byte) 4, typeId, imageId, displayName, bonus, flavorText, info, slot, charges, bonusTwo, exp, altImageId)).equipped = true;
				Potion.pool2.put(new StringBuffer().append(typeId).toString(), potion);
			}
			// Reached only when every record has parsed; any earlier exception silently abandons
			// the rest and leaves this flag unset. When b is true, the current level is saved
			// under verdataPotion.
			ServerCommands.getInstance().loadedFlags[1] = true;
			if (b) {
				SaveStorage.saveShort(ServerCommands.level, "verdataPotion");
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * True for slots 1 and 5, which refresh checks against full HP and setDetails gives iconId 6.
	 */
	public static boolean getCategoryName(final byte b) {
		boolean result = false;
		if (b == 1 || b == 5) {
			result = true;
		}
		return result;
	}

	/**
	 * True for slots 2 and 6, which refresh checks against full MP and setDetails gives iconId 4.
	 */
	public static boolean isManaPotion(final byte b) {
		boolean result = false;
		if (b == 2 || b == 6) {
			result = true;
		}
		return result;
	}

	public static boolean isBoostType(final byte b) {
		boolean result = false;
		if (b == 26) {
			result = true;
		}
		return result;
	}

	public static boolean hasExtraField(final byte b) {
		boolean result = false;
		if (b == 14 || b == 11 || b == 12 || b == 13) {
			result = true;
		}
		return result;
	}

	public static boolean isRareType(final byte b) {
		boolean result = false;
		if (b == 29) {
			result = true;
		}
		return result;
	}

	public static boolean isTimedType(final byte b) {
		boolean result = false;
		if (b == 30) {
			result = true;
		}
		return result;
	}

	public final void refresh(final byte b) {
		// Slots 11 to 14 open a choice of special items, or show a message when there are none.
		if (hasExtraField(slot)) {
			new ObjectList();
			final ObjectList specialItems;
			if ((specialItems = getSpecialItems()).size() > 0) {
				GameCanvas.marketScreen.showChoice(GameCanvas.currentScreen, (byte) 0, this, Strings.choiceTitle, specialItems);
				return;
			}
			// The player is passed to the message only while the current screen is loginScreen and
			// a player exists; otherwise null is passed. The same rule repeats for each message
			// below.
			GameCanvas.pvpManager.showMessage(Strings.specialItemText, (GameCanvas.currentScreen == GameCanvas.loginScreen && GameScreen.player != null) ? GameScreen.player : null, false);
		} else if (GameScreen.player.state == 4 && (getCategoryName(slot) || isManaPotion(slot))) {
			// HP and MP potions cannot be used while the player is in state 4
		} else {
			// Nothing happens while the cooldown is not ready. Each failing check below shows a
			// message and returns before the server is told.
			if (ItemCooldown.forId(typeId).isReady()) {
				if (getCategoryName(slot) && GameScreen.player.hp == GameScreen.player.maxHp) {
					GameCanvas.pvpManager.showMessage(Strings.fullHpText, (GameCanvas.currentScreen == GameCanvas.loginScreen && GameScreen.player != null) ? GameScreen.player : null, false);
					return;
				}
				if (isManaPotion(slot) && GameScreen.player.mp == GameScreen.player.maxMp) {
					GameCanvas.pvpManager.showMessage(Strings.fullMpText, (GameCanvas.currentScreen == GameCanvas.loginScreen && GameScreen.player != null) ? GameScreen.player : null, false);
					return;
				}
				if (isBoostType(slot) && GameScreen.player.isRiding) {
					GameCanvas.pvpManager.showMessage(Strings.ridingText, (GameCanvas.currentScreen == GameCanvas.loginScreen && GameScreen.player != null) ? GameScreen.player : null, false);
					return;
				}
				if (count <= 0) {
					GameCanvas.pvpManager.showMessage(Strings.noCountText, (GameCanvas.currentScreen == GameCanvas.loginScreen && GameScreen.player != null) ? GameScreen.player : null, false);
					return;
				}
				// One unit is used, or 8 when showCount is set; the buff is applied locally before
				// the use request is sent with b and subId.
				useAmount = 1;
				if (showCount) {
					useAmount = 8;
				}
				Player.applyBuff(typeId, useAmount);
				ServerCommands.getInstance().sendUsePotion(b, subId);
			}
		}
	}

	public static void getAltIcon() {
		// Potions whose pool entry is flagged equipped are filled in and removed, and n steps back
		// so that the item shifted into slot n is still checked. Example: with [A, B] and A
		// loaded, A is removed at 0, n drops to -1, and the next pass checks B at 0.
		for (int n = 0; n < Potion.potionList.size(); ++n) {
			final Potion potion = (Potion) Potion.potionList.get(n);
			final Item item;
			if ((item = (Potion) Item.pool2.get(new StringBuffer().append(potion.typeId).toString())).equipped) {
				potion.setDetails(item.imageId, item.displayName, item.bonus, item.flavorText, item.info, item.slot, item.charges, item.bonusTwo, item.exp, item.altImageId);
				potion.setList(potion.nameLines, potion.effectLines, potion.extraLines);
				potion.addFullDescription(potion.info, potion.nameLines, potion.effectLines, potion.extraLines);
				Potion.potionList.removeAt(n);
				--n;
			}
		}
	}

	/**
	 * Reads one record in the same layout as loadPotions, replaces the pool entry and closes the
	 * stream; a failure before the put leaves the pool unchanged.
	 */
	public static void loadPotion(final DataInputStream dataInputStream) {
		try {
			final short typeId = dataInputStream.readShort();
			final String displayName = dataInputStream.readUTF();
			final String flavorText = dataInputStream.readUTF();
			final String info = dataInputStream.readUTF();
			final short imageId = dataInputStream.readShort();
			final byte slot = dataInputStream.readByte();
			final int charges = dataInputStream.readInt();
			final short bonusTwo = dataInputStream.readShort();
			final int exp = dataInputStream.readInt();
			short altImageId = -1;
			byte bonus = 0;
			// the trailing fields are optional in older data
			try {
				if (hasExtraField(slot)) {
					altImageId = dataInputStream.readShort();
				}
				bonus = dataInputStream.readByte();
			} catch (Exception e) {
			}
			final Potion potion;
			(potion = create((byte) 4, typeId, imageId, displayName, (short) bonus, flavorText, info, slot, charges, bonusTwo, exp, altImageId)).equipped = true;
			Potion.pool2.put(new StringBuffer().append(typeId).toString(), potion);
			dataInputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Nulls both statics; cinitclone sets them up again.
	 */
	public static void clears() {
		Potion.potionList = null;
		Potion.firstSpecialName = null;
	}
}

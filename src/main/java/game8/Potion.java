/*
 * Represents potion-style consumable items, which are kind 4. Template data from the server is
 * cached in Item.cacheB, keyed by the template id as decimal text. getPotion returns the cached
 * template, or stores a placeholder and asks the server for it. loadPotion and loadPotionList fill
 * the cache from a stream. refreshPotions copies loaded templates onto the instances waiting in
 * potions and removes them. Category bytes choose the icon, the actions getChildren offers, and
 * the checks onSelect makes before it starts a cooldown and sends the use request.
 */
package game8;

import java.io.DataInputStream;

public final class Potion extends Item {

	/**
	 * Instances still waiting for template data; refreshPotions fills each one whose template is
	 * loaded and then removes it from this list.
	 */
	public static ItemList potions;
	/**
	 * Holds the name of the first key-category item with template 126 that passes through
	 * setDetails; it is only set while still empty.
	 */
	public static String pendingName;

	static {
		Static.regClass(44);
		cinitclone();
	}

	public static void cinitclone() {
		potions = new ItemList("Potion.vecPotionDonotData");
		pendingName = "";
	}

	/**
	 * Builds an instance with kind 4 and the given template and instance ids, setting the fields
	 * itself instead of passing them to the Item constructor.
	 */
	public Potion(final byte b, final short n, final short n2, final boolean b2) {
		this.kind = 4;
		this.templateId = n;
		this.instanceId = n2;
		this.simpleMode = b2;
	}

	public Potion(final byte b, final short n, final short n2) {
		super(b, n, n2);
		this.owner = null;
	}

	public final void setDetails(final short spriteId, final String itemName, final short enchant, final String notes,
			final String description, final byte category, final int setBonus, final short n2, final int cooldown,
			final short altSpriteId) {
		this.spriteId = spriteId;
		this.itemName = itemName;
		this.enchant = enchant;
		this.notes = notes;
		this.description = description;
		this.category = category;
		this.setBonus = setBonus;
		this.fee = n2;
		this.cooldown = cooldown;
		this.altSpriteId = altSpriteId;
		// The subtitle carries the enchant level, so name X with enchant 3 gives "X +3".
		// Categories 11 to 14 keep the plain name.
		this.subtitle = itemName + ((enchant > 0) ? (" +" + enchant) : "");
		if (needsSubtype(this.category)) {
			this.subtitle = itemName;
		}
		// Categories 1 and 5 take image 6 and categories 2 and 6 take image 4; any other category
		// leaves imageId as it was.
		if (getTypeName(this.category)) {
			this.imageId = 6;
		} else if (isBoostType(this.category)) {
			this.imageId = 4;
		}
		if (Potion.pendingName.equals("") && isKeyType(category) && this.templateId == 126) {
			Potion.pendingName = itemName;
		}
	}

	public final void setStats(final short amount, final int minAttack, final int maxAttack, final int value,
			final byte quality, final String ownerNote) {
		this.amount = amount;
		this.minAttack = minAttack;
		this.maxAttack = maxAttack;
		this.value = value;
		this.quality = quality;
		// Quality 0 marks the item unbound, which getChildren requires before it offers the unbind
		// action.
		if (quality == 0) {
			this.unbound = true;
		} else {
			this.unbound = false;
		}
		this.ownerNote = ownerNote;
	}

	private static Potion create(final byte b, final short n, final short n2, final String s, final short n3,
			final String s2, final String s3, final byte b2, final int n4, final short n5, final int n6,
			final short n7) {
		// Cache entries are templates, so they are built with instance id 0 and kind 4.
		final Potion potion = new Potion((byte) 4, n, (short) 0);
		potion.setDetails(n2, s, n3, s2, s3, b2, n4, n5, n6, n7);
		return potion;
	}

	private Potion(final short templateId) {
		this.kind = 4;
		this.templateId = templateId;
	}

	public static Potion getPotion(final short n) {
		// Keys are the decimal text of the template id, the same form both loaders use when they
		// store entries.
		Potion instance = (Potion) Item.cacheB.get(new StringBuffer().append(n).toString());
		if (instance == null) {
			// On a miss, a bare placeholder is stored at once, so repeat calls reuse it and no
			// further template request is sent until a loader replaces the entry.
			instance = new Potion(n);
			Item.cacheB.put(new StringBuffer().append(n).toString(), instance);
			NetCommands.getInstance().sendGetTemplate((byte) 1, n);
		}
		return instance;
	}

	/**
	 * Builds the action list for context b. Context 0 is the full inventory case: quick use while
	 * the cooldown is ready, sell or sell-all for categories 1, 2, 5, 6 and 26, then the
	 * category-specific actions, drop for categories 11 to 14, and info. Contexts 1 to 5 give
	 * fixed short lists, and any other value gives an empty one.
	 */
	public final ItemList getChildren(final byte b) {
		final ItemList list = new ItemList("potion getActionInven");
		if (b == 0) {
			if (Cooldown.getById(this.templateId).isReady()) {
				list.add(GameScreen2.actions.quickUseAction);
			}
			if (getTypeName(this.category) || isBoostType(this.category) || isSpecialType(this.category)) {
				if (!Potion.showZeroCount) {
					list.add(GameScreen2.actions.sellAction);
				} else {
					list.add(GameScreen2.actions.sellAllAction);
				}
				if (isSpecialType(this.category)) {
					if (GameScreen4.localPlayer.isRiding) {
						list.add(GameScreen2.actions.riderAction);
					}
					// Unbind needs strength of at least 10, an unbound item and a player who is
					// not selling.
					if (GameScreen4.localPlayer.strength >= 10 && this.unbound && !GameScreen4.localPlayer.isSelling) {
						list.add(GameScreen2.actions.unbindAction);
					}
				} else if (!Potion.needsRefresh) {
					list.add(GameScreen2.actions.useAction);
				} else {
					list.add(GameScreen2.actions.useAllAction);
				}
			} else if (GameScreen4.localPlayer.strength >= 10 && this.unbound && !GameScreen4.localPlayer.isSelling) {
				list.add(GameScreen2.actions.unbindAction);
			}
			if (!GameScreen4.localPlayer.isSelling && needsSubtype(this.category)) {
				list.add(GameScreen2.actions.dropAction);
			}
			list.add(GameScreen2.actions.infoAction);
		} else if (b == 2) {
			list.add(GameScreen2.actions.closeAction);
		} else if (b == 1) {
			list.add(GameScreen2.actions.closeAction);
			list.add(GameScreen2.actions.cancelAction);
		} else if (b == 3) {
			list.add(ShopScreen.buyButton);
		} else if (b == 4) {
			list.add(GameScreen2.viewActions.viewAction);
		} else if (b == 5) {
			list.add(GameScreen2.actions.chatAction);
		}
		return list;
	}

	public final ItemList getActionShop(final byte b) {
		final ItemList list = new ItemList("potion getActionShop");
		if (b == 3) {
			list.add(ShopScreen.backButton);
		} else {
			list.add(ShopBuyTab.commandSecond);
		}
		return list;
	}

	public final void drawItem(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3,
			final boolean b, final boolean b2) {
		super.drawItem(scaledGraphics, n, n2, n3, b, b2);
		if (Potion.showZeroCount) {
			this.drawOrbit(n + 1, n2 + 1, n3 - 2, 2, 0, scaledGraphics);
		}
	}

	public final TimedHolder getIcon() {
		TimedHolder timedHolder = null;
		try {
			if (this.owner == null) {
				timedHolder = ImageCache.loadImage((byte) 2, this.spriteId, ImageCache.cache2000);
			} else {
				timedHolder = new TimedHolder(this.owner);
			}
		} catch (Exception ex) {
			final Exception e = ex;
			e.printStackTrace();
		}
		return timedHolder;
	}

	public static void loadPotion(final DataInputStream dataInputStream, final boolean b) {
		// With no stream, the data is requested from the server instead.
		if (dataInputStream == null) {
			NetCommands.getInstance().sendGetData((byte) 1);
		} else {
			try {
				// Each entry holds id, name, notes, description, sprite id, category, set bonus,
				// fee and cooldown, followed by an optional alternate sprite id (categories 11 to
				// 14 only) and an enchant byte.
				for (short short1 = dataInputStream.readShort(), n = 0; n < short1; ++n) {
					final short short2 = dataInputStream.readShort();
					final String utf = dataInputStream.readUTF();
					final String utf2 = dataInputStream.readUTF();
					final String utf3 = dataInputStream.readUTF();
					final short short3 = dataInputStream.readShort();
					final byte byte1 = dataInputStream.readByte();
					final int int1 = dataInputStream.readInt();
					final short short4 = dataInputStream.readShort();
					final int int2 = dataInputStream.readInt();
					byte enchant = 0;
					short altSpriteId = -1;
					// older data may end before these optional fields
					try {
						if (needsSubtype(byte1)) {
							altSpriteId = dataInputStream.readShort();
						}
						enchant = dataInputStream.readByte();
					} catch (Exception ex2) {
					}
					final Potion create = create((byte) 4, short2, short3, utf, enchant, utf2, utf3, byte1, int1,
							short4, int2, altSpriteId);
					create.isSpecial = true;
					Item.cacheB.put(new StringBuffer().append(short2).toString(), create);
				}
				// Reached only if every entry was read. It marks slot 1 of NetCommands.flags and,
				// when b is set, saves NetCommands.targetX under the key verdataPotion.
				NetCommands.getInstance().flags[1] = true;
				if (b) {
					SaveManager.saveShort(NetCommands.targetX, "verdataPotion");
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * True for categories 1 and 5, the ones onSelect checks against full HP.
	 */
	public static boolean getTypeName(final byte b) {
		boolean getTypeName = false;
		if (b == 1 || b == 5) {
			getTypeName = true;
		}
		return getTypeName;
	}

	/**
	 * True for categories 2 and 6, the ones onSelect checks against the MP comparison.
	 */
	public static boolean isBoostType(final byte b) {
		boolean boostType = false;
		if (b == 2 || b == 6) {
			boostType = true;
		}
		return boostType;
	}

	public static boolean isSpecialType(final byte b) {
		boolean specialType = false;
		if (b == 26) {
			specialType = true;
		}
		return specialType;
	}

	/**
	 * Categories 11 to 14 read an extra sprite id, keep a plain subtitle and open an item dialog
	 * when selected.
	 */
	public static boolean needsSubtype(final byte b) {
		boolean subtype = false;
		if (b == 14 || b == 11 || b == 12 || b == 13) {
			subtype = true;
		}
		return subtype;
	}

	public static boolean isRareType(final byte b) {
		boolean rareType = false;
		if (b == 29) {
			rareType = true;
		}
		return rareType;
	}

	public static boolean isKeyType(final byte b) {
		boolean keyType = false;
		if (b == 30) {
			keyType = true;
		}
		return keyType;
	}

	/**
	 * Categories 11 to 14 open a dialog over matching items, or report that there are none. For
	 * other categories, nothing happens unless the cooldown is ready and, for categories 1, 2, 5
	 * and 6, the player is not in action state 4. The use is then refused with a message for full
	 * HP, the MP match, riding with category 26, or zero amount; otherwise the cooldown starts and
	 * the use request is sent.
	 */
	public final void onSelect(final byte b) {
		if (needsSubtype(this.category)) {
			final ItemList itemList = new ItemList();
			ItemList list = null;
			if ((list = this.getMatchingItems()).size() > 0) {
				GameScreen2.dialogs.openItemDialog(GameScreen2.currentView, (byte) 0, this, Strings.titleSelectItems,
						list);
			} else {
				final String msgNoItems = Strings.msgNoItems;
				Player player = null;
				if (GameScreen2.currentView == GameScreen2.homeView && GameScreen4.localPlayer != null) {
					player = GameScreen4.localPlayer;
				}
				GameScreen2.messageBox.show(msgNoItems, player, false);
			}
		} else {
			Player player2 = null;
			if (GameScreen2.currentView == GameScreen2.homeView && GameScreen4.localPlayer != null) {
				player2 = GameScreen4.localPlayer;
			}
			if ((GameScreen4.localPlayer.actionState != 4 || (!getTypeName(this.category)
					&& !isBoostType(this.category))) && Cooldown.getById(this.templateId).isReady()) {
				if (getTypeName(this.category) && GameScreen4.localPlayer.hp == GameScreen4.localPlayer.maxHp) {
					GameScreen2.messageBox.show(Strings.msgHpFull, player2, false);
				} else if (isBoostType(this.category) && GameScreen4.localPlayer.mp == GameScreen4.localPlayer.defense) {
					GameScreen2.messageBox.show(Strings.msgMpFull, player2, false);
				} else if (isSpecialType(this.category) && GameScreen4.localPlayer.isRiding) {
					GameScreen2.messageBox.show(Strings.msgCannotRide, player2, false);
				} else if (this.amount <= 0) {
					GameScreen2.messageBox.show(Strings.msgOutOfStock, player2, false);
				} else {
					// The value passed to setCooldownSkill is 1, or 8 while showZeroCount is set.
					this.bonus = 1;
					if (Potion.showZeroCount) {
						this.bonus = 8;
					}
					Player.setCooldownSkill(this.templateId, this.bonus);
					NetCommands.getInstance().sendUsePotion(b, this.instanceId);
				}
			}
		}
	}

	public static void refreshPotions() {
		for (int i = 0; i < Potion.potions.size(); ++i) {
			final Potion potion = (Potion) Potion.potions.get(i);
			final Potion potion2;
			// Only entries whose cached template has isSpecial set, which both loaders do, are
			// filled.
			if ((potion2 = (Potion) Item.cacheB.get(new StringBuffer().append(potion.templateId).toString()))
					.isSpecial) {
				potion.setDetails(potion2.spriteId, potion2.itemName, potion2.enchant, potion2.notes,
						potion2.description, potion2.category, potion2.setBonus, potion2.fee, potion2.cooldown,
						potion2.altSpriteId);
				potion.setAttributes(potion.primaryAttrs, potion.effectAttrs, potion.extraAttrs);
				potion.addFullInfo(potion.description, potion.primaryAttrs, potion.effectAttrs, potion.extraAttrs);
				// Removing shifts later entries down, so i steps back to visit the same index
				// again.
				Potion.potions.removeAt(i);
				--i;
			}
		}
	}

	/**
	 * Reads one template in the same layout as a loadPotion entry, without the leading count,
	 * caches it and closes the stream.
	 */
	public static void loadPotionList(final DataInputStream dataInputStream) {
		try {
			final short short1 = dataInputStream.readShort();
			final String utf = dataInputStream.readUTF();
			final String utf2 = dataInputStream.readUTF();
			final String utf3 = dataInputStream.readUTF();
			final short short2 = dataInputStream.readShort();
			final byte byte1 = dataInputStream.readByte();
			final int int1 = dataInputStream.readInt();
			final short short3 = dataInputStream.readShort();
			final int int2 = dataInputStream.readInt();
			byte enchant = 0;
			short altSpriteId = -1;
			// older data may end before these optional fields
			try {
				if (needsSubtype(byte1)) {
					altSpriteId = dataInputStream.readShort();
				}
				enchant = dataInputStream.readByte();
			} catch (Exception ex) {
			}
			final Potion create = create((byte) 4, short1, short2, utf, enchant, utf2, utf3, byte1, int1, short3, int2,
					altSpriteId);
			create.isSpecial = true;
			Item.cacheB.put(new StringBuffer().append(short1).toString(), create);
			dataInputStream.close();
		} catch (Exception ex2) {
			final Exception e = ex2;
			e.printStackTrace();
		}
	}

	/**
	 * Drops the static references, so cinitclone must run again before potions or pendingName are
	 * used.
	 */
	public static void clears() {
		Potion.potions = null;
		Potion.pendingName = null;
	}
}

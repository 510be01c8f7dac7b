/*
 * Models consumable items and builds their data and menus. Potions live in the shared Item.poolB
 * map keyed by the decimal string of itemId: get puts an empty placeholder there and asks the
 * server for its data, while loadPotions and loadSinglePotion parse records from a stream and
 * store filled, dataLoaded entries in their place. refreshPotions then copies loaded data into the
 * Potion objects waiting in potionVector. getChildren and getSlots build the action lists for each
 * screen context, and reset carries out a use after checking the player's state.
 */
package game12;

import java.io.DataInputStream;

public final class Potion extends Item {
    
    /**
     * Holds potions whose details are still missing; refreshPotions removes each one once its pool
     * entry has loaded.
     */
    public static ItemList potionVector;
    /**
     * Starts as the empty string set by cinitclone; setDetails writes it only while it still holds
     * that initial value.
     */
    public static String firstPotionName;
    
  public static void cinitclone() {
        potionVector = new ItemList("Potion.vecPotionDonotData");
        Potion.firstPotionName = "";
   }
    
    static {
        Static.regClass(44);
        cinitclone();
    }
    
    /**
     * Builds an entry with itemType 4 without calling setDetails; the byte argument is not stored.
     */
    public Potion(final byte b, final short n, final short n2, final boolean b2) {
        this.itemType = 4;
        this.itemId = n;
        this.itemSubId = n2;
        this.flagged = b2;
    }
    
    /**
     * Leaves holder null, which makes getIcon fetch the icon from ImageCache.
     */
    public Potion(final byte b, final short n, final short n2) {
        super(b, n, n2);
        this.holder = null;
    }
    
    /**
     * Fills the display data and derives label and slotIndex. label gets an enchant suffix when
     * enchant is above 0, so name Elixir with enchant 3 gives Elixir +3, but categories 11 to 14
     * always use the bare name. Categories 1 and 5 take slot 6, categories 2 and 6 take slot 4,
     * and other categories keep their current slotIndex.
     */
    public final void setDetails(final short iconId, final String name, final short enchant, final String extraText, final String description, final byte category, final int bonus, final short weight, final int sellPrice, final short costId) {
        this.iconId = iconId;
        this.name = name;
        this.enchant = enchant;
        this.extraText = extraText;
        this.description = description;
        this.category = category;
        this.bonus = bonus;
        this.weight = weight;
        this.sellPrice = sellPrice;
        this.costId = costId;
        this.label = name + ((this.enchant > 0) ? (" +" + this.enchant) : "");
        if (isEquipType(this.category)) {
            this.label = name;
        }
        if (getTypeName(this.category)) {
            this.slotIndex = 6;
        }
        else if (isTypeTwoOrSix(this.category)) {
            this.slotIndex = 4;
        }
        // The first call with category 30 and itemId 126 while firstPotionName still holds its
        // initial value records this name; later matches leave it alone.
        if (Potion.firstPotionName.equals("") && isTypeThirty(this.category) && this.itemId == 126) {
            Potion.firstPotionName = name;
        }
    }
    
    /**
     * hidden is true exactly when quality is 0, and getChildren requires it for the quick-use
     * action.
     */
    public final void setUsageData(final short amount, final int minDamage, final int maxDamage, final int basePrice, final byte quality, final String note) {
        this.amount = amount;
        this.minDamage = minDamage;
        this.maxDamage = maxDamage;
        this.basePrice = basePrice;
        this.quality = quality;
        if (quality == 0) {
            this.hidden = true;
        }
        else {
            this.hidden = false;
        }
        this.note = note;
    }

    /**
     * Builds a potion with itemType 4 and itemSubId 0; the n2 argument becomes iconId and the
     * first byte is ignored.
     */
    private static Potion create(final byte b, final short n, final short n2, final String name, final short enchant, final String extraText, final String description, final byte category, final int bonus, final short weight, final int sellPrice, final short costId) {
        final Potion potion = new Potion((byte)4, n, (short)0);
        potion.setDetails(n2, name, enchant, extraText, description, category, bonus, weight, sellPrice, costId);
        return potion;
    }
    
    private Potion(final short n) {
        this.itemType = 4;
        this.itemId = n;
    }
    
    
    /**
     * Returns the pooled potion for id n. On a miss the placeholder is stored before the info
     * request goes out, so later calls for the same id find it and send no second request; its
     * details stay empty until a loader replaces the pool entry.
     */
    public static Potion get(final short n) {
        Potion potion;
        if ((potion = (Potion)Item.poolB.get("" + n)) == null) {
            potion = new Potion(n);
            Item.poolB.put("" + n, potion);
            Network.getInstance().requestItemInfo((byte)1, n);
        }
        return potion;
    }
    
    /**
     * Builds the action list for context b. Context 0 is the full bag menu: use only when the
     * CacheEntry for itemId is ready, equip or unequip by unlockable for categories 1, 2, 5, 6 and
     * 26, remove or socket by socketed for those same categories except 26, enchant lock and quick
     * use for 26, trade for categories 11 to 14 outside combat, and info always last. Contexts 1
     * to 5 each give fixed entries, and any other b gives an empty list.
     */
    public final ItemList getChildren(final byte b) {
        final ItemList list = new ItemList("potion getActionInven");
        if (b == 0) {
            final CacheEntry entry;
            if ((entry = CacheEntry.getEntry(this.itemId)).isReady()) {
                list.add(MainGameScreen.bagTab.useAction);
            }
            if (getTypeName(this.category) || isTypeTwoOrSix(this.category) || isTypeTwentySix(this.category)) {
                if (!this.unlockable) {
                    list.add(MainGameScreen.bagTab.equipAction);
                }
                else {
                    list.add(MainGameScreen.bagTab.unequipAction);
                }
                if (!isTypeTwentySix(this.category)) {
                    if (!this.socketed) {
                        list.add(MainGameScreen.bagTab.removeAction);
                    }
                    else {
                        list.add(MainGameScreen.bagTab.socketAction);
                    }
                }
                else {
                    if (GameScreen.mainPlayer.hasEnchantLock) {
                        list.add(MainGameScreen.bagTab.enchantLockAction);
                    }
                    // Quick use needs level 10 or more, hidden set (quality 0) and no combat; the
                    // same test is repeated below for categories outside this group.
                    if (GameScreen.mainPlayer.level >= 10 && this.hidden && !GameScreen.mainPlayer.inCombat) {
                        list.add(MainGameScreen.bagTab.quickUseAction);
                    }
                }
            }
            else if (GameScreen.mainPlayer.level >= 10 && this.hidden && !GameScreen.mainPlayer.inCombat) {
                list.add(MainGameScreen.bagTab.quickUseAction);
            }
            if (!GameScreen.mainPlayer.inCombat && isEquipType(this.category)) {
                list.add(MainGameScreen.bagTab.tradeAction);
            }
            list.add(MainGameScreen.bagTab.infoAction);
        }
        else if (b == 2) {
            list.add(MainGameScreen.bagTab.dismissAction);
        }
        else if (b == 1) {
            list.add(MainGameScreen.bagTab.dismissAction);
            list.add(MainGameScreen.bagTab.splitAction);
        }
        else if (b == 3) {
            list.add(ShopScreen.cmdButton2);
        }
        else if (b == 4) {
            list.add(MainGameScreen.storageTab.withdrawAction);
        }
        else if (b == 5) {
            list.add(MainGameScreen.bagTab.closeAction);
        }
        return list;
    }
    

    /**
     * Context 3 gets only the shop back button; every other context gets the sell option.
     */
    public final ItemList getSlots(final byte b) {
        final ItemList list = new ItemList("potion getActionShop");
        if (b == 3) {
            list.add(ShopScreen.backButton);
        }
        else {
            list.add(ShopTab.sellOption);
        }
        return list;
    }
    
    /**
     * Unlockable potions get an orbit drawn inset by 1 in both coordinates, with n3 reduced by 2.
     */
    public final void drawItem(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final boolean b, final boolean b2) {
        super.drawItem(scaledGraphics, n, n2, n3, b, b2);
        if (this.unlockable) {
            this.drawOrbit(n + 1, n2 + 1, n3 - 2, 2, 0, scaledGraphics);
        }
    }
    
    
    /**
     * Uses the cached image for iconId (type 2, cache2000) when holder is null, and wraps holder
     * otherwise; an exception is printed and the result is null.
     */
    public final CacheEntry2 getIcon() {
        CacheEntry2 entry = null;
        try {
            if (this.holder == null) {
                entry = ImageCache.getImage((byte)2, this.iconId, ImageCache.cache2000);
            }
            else {
                entry = new CacheEntry2(this.holder);
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        return entry;
    }
    
    /**
     * The stream starts with a short record count. Each record holds, in order: id short, then
     * name, extra text and description as UTF strings, icon id short, category byte, bonus int,
     * weight short, sell price int, then a cost id short only for categories 11 to 14, then an
     * enchant byte. A null stream asks the server for the data instead of parsing.
     */
    public static void loadPotions(final DataInputStream dataInputStream, final boolean b) {
        if (dataInputStream == null) {
            Network.getInstance().requestPotionData((byte)1);
            return;
        }
        try {
            for (int short1 = dataInputStream.readShort(), i = 0; i < short1; ++i) {
                final short short2 = dataInputStream.readShort();
                final String utf = dataInputStream.readUTF();
                final String utf2 = dataInputStream.readUTF();
                final String utf3 = dataInputStream.readUTF();
                final short short3 = dataInputStream.readShort();
                final byte byte1 = dataInputStream.readByte();
                final int int1 = dataInputStream.readInt();
                final short short4 = dataInputStream.readShort();
                final int int2 = dataInputStream.readInt();
                short n = -1;
                byte by = 0;
                // If the trailing fields fail to read, this record keeps costId -1 and enchant 0
                // and the load goes on.
                try {
                    if (isEquipType(byte1)) {
                        n = dataInputStream.readShort();
                    }
                    by = dataInputStream.readByte();
                }
                catch (final Exception ex) {}
                final Potion create;
                (create = create((byte)4, short2, short3, utf, (short)by, utf2, utf3, byte1, int1, short4, int2, n)).dataLoaded = true;
                Item.poolB.put("" + short2, create);
            }
            // The flag is set only after every record has parsed; an earlier exception skips it
            // and the save, because the outer catch swallows it.
            Network.getInstance().loadedFlags[1] = true;
            if (b) {
                // When b is true, the version short in Network.cmdShort3 is stored under
                // verdataPotion.
                SaveManager.saveShort(Network.cmdShort3, "verdataPotion");
            }
        }
        catch (final Exception ex2) {}
    }
    

    /**
     * True for categories 1 and 5, the group that setDetails puts in slot 6 and reset checks
     * against hpPotionCount.
     */
    public static boolean getTypeName(final byte b) {
        boolean b2 = false;
        if (b == 1 || b == 5) {
            b2 = true;
        }
        return b2;
    }
    
 
    /**
     * True for categories 2 and 6, the group given slot 4 and checked against mpPotionCount.
     */
    public static boolean isTypeTwoOrSix(final byte b) {
        boolean b2 = false;
        if (b == 2 || b == 6) {
            b2 = true;
        }
        return b2;
    }
    
    
    public static boolean isTypeTwentySix(final byte b) {
        boolean b2 = false;
        if (b == 26) {
            b2 = true;
        }
        return b2;
    }
    
    /**
     * Categories 11 to 14 get the bare label, a cost id in their records, the trade action and the
     * set-items path in reset.
     */
    public static boolean isEquipType(final byte b) {
        boolean b2 = false;
        if (b == 14 || b == 11 || b == 12 || b == 13) {
            b2 = true;
        }
        return b2;
    }
    
    public static boolean isTypeTwentyNine(final byte b) {
        boolean b2 = false;
        if (b == 29) {
            b2 = true;
        }
        return b2;
    }
    
    public static boolean isTypeThirty(final byte b) {
        boolean b2 = false;
        if (b == 30) {
            b2 = true;
        }
        return b2;
    }
    
    /**
     * Uses the potion, passing b through to sendUsePotion. Categories 11 to 14 instead show their
     * set items, or a message when they have none. Otherwise a stance of 4 blocks categories 1, 2,
     * 5 and 6 with no message, and nothing happens unless the CacheEntry is ready. Full hp or mp,
     * an enchant lock for category 26 and an amount of 0 or less each show a message and stop the
     * use.
     */
    public final void reset(final byte b) {
        if (isEquipType(this.category)) {
            new ItemList();
            ItemList setItems;
            if ((setItems = this.getSetItems()).size() > 0) {
                MainGameScreen.rankScreen.showActionMenu(MainGameScreen.activeScreen, (byte)0, this, Strings.setItemsTitle, setItems);
            }
            else {
                final String text = Strings.noSetItemsText;
                PlayerCharacter mainPlayer = null;
                // Messages are tied to the main player only while the main menu is the active
                // screen; elsewhere null is passed.
                if (MainGameScreen.activeScreen == MainGameScreen.mainMenu && GameScreen.mainPlayer != null) {
                    mainPlayer = GameScreen.mainPlayer;
                }
                MainGameScreen.battleManager.showMessage(text, mainPlayer, false);
            }
            return;
        }
        PlayerCharacter mainPlayer2 = null;
        if (MainGameScreen.activeScreen == MainGameScreen.mainMenu && GameScreen.mainPlayer != null) {
            mainPlayer2 = GameScreen.mainPlayer;
        }
        if (GameScreen.mainPlayer.stance == 4 && (isTypeTwoOrSix(this.category) || getTypeName(this.category))) {
            return;
        }
        if (CacheEntry.getEntry(this.itemId).isReady()) {
            if (getTypeName(this.category) && GameScreen.mainPlayer.hpPotionCount == GameScreen.mainPlayer.hpPotionMax) {
                MainGameScreen.battleManager.showMessage(Strings.hpFullText, mainPlayer2, false);
                return;
            }
            if (isTypeTwoOrSix(this.category) && GameScreen.mainPlayer.mpPotionCount == GameScreen.mainPlayer.mpPotionMax) {
                MainGameScreen.battleManager.showMessage(Strings.mpFullText, mainPlayer2, false);
                return;
            }
            if (isTypeTwentySix(this.category) && GameScreen.mainPlayer.hasEnchantLock) {
                MainGameScreen.battleManager.showMessage(Strings.enchantLockedText, mainPlayer2, false);
                return;
            }
            if (this.amount <= 0) {
                MainGameScreen.battleManager.showMessage(Strings.noneLeftText, mainPlayer2, false);
                return;
            }
            // requiredLevel is 1, or 8 for unlockable potions, and goes to applyRecovery before
            // the server is told about the use.
            this.requiredLevel = 1;
            if (this.unlockable) {
                this.requiredLevel = 8;
            }
            PlayerCharacter.applyRecovery(this.itemId, this.requiredLevel);
            Network.getInstance().sendUsePotion(b, this.itemSubId);
        }
    }
    
    public static void refreshPotions() {
        // Fills each waiting potion from its loaded pool entry, then rebuilds its tables and
        // description text. After removeAt(i) the next entry shifts into slot i, so i is
        // decremented to visit it: removing index 2 of 5 sets i to 1, and the loop's ++i brings it
        // back to 2.
        for (int i = 0; i < Potion.potionVector.size(); ++i) {
            final Potion potion = (Potion)Potion.potionVector.get(i);
            final Potion potion2;
            // Entries whose pool counterpart is still a placeholder stay in the vector for a later
            // call.
            if ((potion2 = (Potion)Item.poolB.get("" + potion.itemId)).dataLoaded) {
                potion.setDetails(potion2.iconId, potion2.name, potion2.enchant, potion2.extraText, potion2.description, potion2.category, potion2.bonus, potion2.weight, potion2.sellPrice, potion2.costId);
                potion.setTables(potion.attrs, potion.effects, potion.sets);
                potion.addDescription(potion.description, potion.attrs, potion.effects, potion.sets);
                Potion.potionVector.removeAt(i);
                --i;
            }
        }
    }
    
    /**
     * Parses one record in the same layout as loadPotions, without the leading count, then closes
     * the stream; failures are printed.
     */
    public static void loadSinglePotion(final DataInputStream dataInputStream) {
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
            short n = -1;
            byte by = 0;
            try {
                if (isEquipType(byte1)) {
                    n = dataInputStream.readShort();
                }
                by = dataInputStream.readByte();
            }
            catch (final Exception ex) {}
            final Potion create;
            (create = create((byte)4, short1, short2, utf, by, utf2, utf3, byte1, int1, short3, int2, n)).dataLoaded = true;
            Item.poolB.put("" + short1, create);
            dataInputStream.close();
        }
        catch (final Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Sets both statics to null; cinitclone gives them their initial values again.
     */
    public static void clears() {
        Potion.potionVector = null;
        Potion.firstPotionName = null;
    }
}

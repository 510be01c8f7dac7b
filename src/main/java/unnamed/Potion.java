/*
 * Builds and caches potion item definitions and decides what a potion offers and does when used.
 * `loadPotions` and `loadPotion` parse records from a stream into fully detailed, locked potions
 * stored in `Item.cache` under the decimal string of their typeId. `getPotion` returns that cache
 * entry or stores a bare placeholder and asks `ActionDispatcher` for the data.
 * `createSecondaryIcon` later copies details from locked cache entries onto the potions queued in
 * `potionList`. `getSubItems` builds context menus and `onEvent` performs a use. Both depend on
 * the numeric category codes tested by the static predicates.
 */
package unnamed;

import java.io.DataInputStream;

public final class Potion extends Item {

    static {
        Static.regClass(44);
        // Runs on class load so `specialPotionName` is a non-null string before any `setDetails`
        // call runs `equals` on it.
        initStatics();
    }

    /**
     * Potions still waiting for full details; `createSecondaryIcon` removes each entry once its
     * cache copy is locked.
     */
    public static ObjectList potionList;
    /**
     * Holds the name of the first category-30 potion with typeId 126 passed to `setDetails`; it
     * stays the empty string until then.
     */
    public static String specialPotionName;

    /**
     * Stores `hideCount` as given and sets kind 4 directly without calling the three-argument
     * `Item` constructor; name and label stay unset until `setDetails` runs.
     */
    public Potion(byte kind, short typeId, short itemId, boolean hideCount) {
        this.kind = 4;
        this.typeId = typeId;
        this.itemId = itemId;
        this.hideCount = hideCount;
    }

    public Potion(byte kind, short typeId, short itemId) {
        // Clearing `holder` makes `createIcon` load the icon from `ImageCache` by sprite instead
        // of wrapping a holder.
        super(kind, typeId, itemId);
        this.holder = null;
    }

    public final void setDetails(short sprite, String name, short effect,
            String subtitle, String description, byte category, int quantity,
            short durability, int maxCount, short cooldown) {
        this.sprite = sprite;
        this.name = name;
        this.effect = effect;
        this.subtitle = subtitle;
        this.description = description;
        this.category = category;
        this.quantity = quantity;
        this.durability = durability;
        this.maxCount = maxCount;
        // The cooldown argument is kept in `altSprite`; `createSecondaryIcon` passes `altSprite`
        // back in the cooldown position, so the value survives copying.
        this.altSprite = cooldown;
        // Appends the effect bonus only when it is positive: name "Heal" with effect 3 gives "Heal
        // +3", and effect 0 or less gives just "Heal".
        this.label = new StringBuffer(String.valueOf(name))
                .append(effect > 0 ? (new StringBuffer(" +").append(effect)).toString() : "")
                .toString();
        // Categories 11 to 14 always show the bare name, overriding any bonus added above.
        if (isPotionGroupFour(category)) {
            this.label = name;
        }
        // Categories 1 and 5 get icon index 6, categories 2 and 6 get 4, and other categories
        // leave `iconIndex` unchanged.
        if (getKindName(category)) {
            iconIndex = 6;
        } else if (isPotionGroupTwo(category)) {
            iconIndex = 4;
        }
        // Once a non-empty name has been recorded here, later calls skip this branch, so the first
        // qualifying potion wins.
        if (specialPotionName.equals("") && isPotionGroupSix(category)
                && typeId == 126) {
            specialPotionName = name;
        }
    }

    public final void setPurchaseInfo(short count, int reqStat1, int reqStat2,
            int price, byte category, String description) {
        this.count = count;
        this.reqStat1 = reqStat1;
        this.reqStat2 = reqStat2;
        this.price = price;
        // The purchase category goes into `variant`, not `category`, so the menu and use logic
        // keyed on `category` are unaffected by this call.
        this.variant = category;
        // Category 0 marks the potion unbound; `getSubItems` offers binding only for unbound
        // potions when the player is level 10 or higher and not a pet.
        if (category == 0) {
            this.unbound = true;
        } else {
            this.unbound = false;
        }
        this.note = description;
    }

    private static Potion createPotion(byte kind, short typeId, short sprite,
            String name, short effect, String subtitle, String description,
            byte category, int quantity, short durability, int maxCount,
            short cooldown) {
        // Definitions built here always get itemId 0, so they describe a potion type rather than a
        // specific held item.
        Potion item = new Potion((byte) 4, typeId, (short) 0);
        item.setDetails(sprite, name, effect, subtitle, description, category,
                quantity, durability, maxCount, cooldown);
        return item;
    }

    /**
     * Bare placeholder carrying only kind and typeId; `getPotion` creates it while the real
     * details are still being requested.
     */
    private Potion(short typeId) {
        this.kind = 4;
        this.typeId = typeId;
    }

    public static Potion getPotion(short typeId) {
        // The cache key is the typeId in decimal, e.g. 126 becomes "126", the same key the loaders
        // use. The loaders therefore overwrite a placeholder with the full definition.
        Potion potion = (Potion) Item.cache.lookup((new StringBuffer()).append(typeId).toString());
        if (potion == null) {
            potion = new Potion(typeId);
            // The placeholder is stored before the request, so later calls for the same typeId hit
            // the cache and do not send the request again.
            Item.cache.store((new StringBuffer()).append(typeId).toString(), potion);
            ActionDispatcher.getInstance().requestItem((byte) 1, typeId);
        }
        return potion;
    }

    /**
     * Action codes select the menu: 0 is the full bag menu, 1 adds extra info, 2 is info only, 3
     * is buy, 4 is store and 5 is quest. Any other code yields an empty list.
     */
    public final ObjectList getSubItems(byte action) {
        ObjectList items = null;
        items = new ObjectList("potion getActionInven");
        if (action == 0) {
            Cooldown cooldown = Cooldown.forKey(typeId);
            // Use is listed only while this typeId's cooldown is ready. Example: category 26, not
            // highlighted, ready, player mounted, level 12, unbound, not a pet gives use, drink,
            // mount, bind, drop.
            if (cooldown.isReady()) {
                items.add(GameScreen.bagTab.useAction);
            }
            // Categories 1, 5, 2, 6 and 26 get drink or stop depending on `highlighted`. All of
            // them except 26 also get equip or unequip depending on `dirty`.
            if (getKindName(category) || isPotionGroupTwo(category)
                    || isPotionGroupThree(category)) {
                if (!highlighted) {
                    items.add(GameScreen.bagTab.drinkAction);
                } else {
                    items.add(GameScreen.bagTab.stopAction);
                }
                if (!isPotionGroupThree(category)) {
                    if (!dirty) {
                        items.add(GameScreen.bagTab.equipAction);
                    } else {
                        items.add(GameScreen.bagTab.unequipAction);
                    }
                } else {
                    if (GameScreen4.myPlayer.isMounted) {
                        items.add(GameScreen.bagTab.mountAction);
                    }
                    if (GameScreen4.myPlayer.level >= 10 && unbound
                            && !GameScreen4.myPlayer.isPet) {
                        items.add(GameScreen.bagTab.bindAction);
                    }
                }
            } else if (GameScreen4.myPlayer.level >= 10 && unbound
                    && !GameScreen4.myPlayer.isPet) {
                items.add(GameScreen.bagTab.bindAction);
            }
            // Selling is offered only for categories 11 to 14 and never while the player is a pet.
            if (!GameScreen4.myPlayer.isPet && isPotionGroupFour(category)) {
                items.add(GameScreen.bagTab.sellAction);
            }
            items.add(GameScreen.bagTab.dropAction);
        } else if (action == 2) {
            items.add(GameScreen.bagTab.infoAction);
        } else if (action == 1) {
            items.add(GameScreen.bagTab.infoAction);
            items.add(GameScreen.bagTab.extraInfoAction);
        } else if (action == 3) {
            items.add(ShopPanel.actionBuy);
        } else if (action == 4) {
            items.add(GameScreen.warehouseTab.storeAction);
        } else if (action == 5) {
            items.add(GameScreen.bagTab.questAction);
        }
        return items;
    }

    public final ObjectList getSubItemsOf(byte action) {
        ObjectList items = null;
        items = new ObjectList("potion getActionShop");
        // Shop action 3 offers close, and every other code offers `ShopTab.commandTwo`.
        if (action == 3) {
            items.add(ShopPanel.actionClose);
        } else {
            items.add(ShopTab.commandTwo);
        }
        return items;
    }

    @Override
	public final void drawItem(GraphicsWrapper g, int x, int y, int listHeight,
            boolean width, boolean height) {
        super.drawItem(g, x, y, listHeight, width, height);
        // Highlighted potions get orbiting dots inside a one-pixel inset of the cell. The same
        // flag makes `onEvent` send a use count of 8.
        if (highlighted) {
            drawOrbitingDots(x + 1, y + 1, listHeight - 2, 2, 0, g);
        }
    }

    @Override
	public final TimedRef createIcon() {
        TimedRef ref = null;
        try {
            // With no holder, the icon comes from `ImageCache` type 2 by sprite. Any exception is
            // printed and null is returned.
            if (holder == null) {
                ref = ImageCache.getEntry((byte) 2, sprite,
                        ImageCache.cache2000);
            } else {
                ref = new TimedRef(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ref;
    }

    /**
     * A null stream only requests data set 1 and returns. Otherwise the stream holds a short
     * record count followed by records, each stored in the cache keyed by typeId.
     */
    public static void loadPotions(DataInputStream dis, boolean createCache) {
        int numOfItems = 0;
        if (dis == null) {
            ActionDispatcher.getInstance().requestData((byte) 1);
            return;
        }
        try {
            numOfItems = dis.readShort();
            for (int i = 0; i < numOfItems; i++) {
                short typeId = dis.readShort();
                String name = dis.readUTF();
                String subtitle = dis.readUTF();
                String description = dis.readUTF();
                short sprite = dis.readShort();
                byte category = dis.readByte();
                int quantity = dis.readInt();
                short durability = dis.readShort();
                int maxCount = dis.readInt();
                // -1 and 0 are the values kept when the trailing fields are absent.
                short cooldown = -1;
                byte newfield = 0;
                // The trailing fields are optional: a cooldown short is read only for categories
                // 11 to 14, then a byte used as the effect bonus. A read failure here is
                // swallowed, so the record keeps the defaults.
                try {
                    if (isPotionGroupFour(category)) {
                        cooldown = dis.readShort();
                    }
                    newfield = dis.readByte();
                } catch (Exception ex) {
                    // ignore
                }
                Potion potion = createPotion(
                        (byte) 4,
                        typeId,
                        sprite,
                        name,
                        (short) newfield,
                        subtitle,
                        description,
                        category,
                        quantity,
                        durability,
                        maxCount,
                        cooldown);
                // `locked` marks a complete definition; `createSecondaryIcon` copies only from
                // entries with this flag set.
                potion.locked = true;
                Item.cache.store((new StringBuffer()).append(typeId).toString(), potion);
            }
            // Reached only after every record parses. An exception in the outer loop returns
            // early, leaving this flag unset and nothing saved, though records already stored stay
            // cached.
            ActionDispatcher.getInstance().loadedFlags[1] = true;
            // Persists `ActionDispatcher.dataBytes` under "verdataPotion" when asked, after the
            // loaded flag is set.
            if (createCache) {
                SaveData.saveBytes(
                        ActionDispatcher.dataBytes,
                        "verdataPotion");
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * True only for categories 1 and 5; these drive the drink/equip menu, the HP-full check and
     * icon index 6.
     */
    public static boolean getKindName(byte category) {
        boolean result = false;
        if (category == 1 || category == 5) {
            result = true;
        }
        return result;
    }

    /**
     * True only for categories 2 and 6; these drive the drink/equip menu, the MP-full check and
     * icon index 4.
     */
    public static boolean isPotionGroupTwo(byte category) {
        boolean result = false;
        if (category == 2 || category == 6) {
            result = true;
        }
        return result;
    }

    /**
     * True only for category 26, which gets mount and bind handling instead of equip.
     */
    public static boolean isPotionGroupThree(byte category) {
        boolean result = false;
        if (category == 26) {
            result = true;
        }
        return result;
    }

    /**
     * True for categories 11 to 14. These use a target choice instead of direct use, can be sold,
     * read an extra cooldown short and show a label without the bonus.
     */
    public static boolean isPotionGroupFour(byte category) {
        boolean result = false;
        if (category == 14 || category == 11 || category == 12
                || category == 13) {
            result = true;
        }
        return result;
    }

    /**
     * True only for category 29.
     */
    public static boolean isPotionGroupFive(byte category) {
        boolean result = false;
        if (category == 29) {
            result = true;
        }
        return result;
    }

    /**
     * True only for category 30, which together with typeId 126 sets `specialPotionName`.
     */
    public static boolean isPotionGroupSix(byte category) {
        boolean result = false;
        if (category == 30) {
            result = true;
        }
        return result;
    }

    @Override
	public final void onEvent(byte action) {
        // Categories 11 to 14 open a target choice listing compatible items, or show the no-target
        // hint when the list is empty.
        if (isPotionGroupFour(category)) {
            ObjectList items = new ObjectList();
            items = getCompatibleItems();
            if (items.size() > 0) {
                GameScreen.loginScreen.openChoice(
                        GameScreen.currentScreen,
                        (byte) 0,
                        this,
                        Constants.selectTargetTitle,
                        items);
            } else {
                // Each hint here is anchored to the player only when the current screen is the
                // game menu and a player exists; otherwise the anchor is null.
                GameScreen.tutorialHandler.showHint(
                        Constants.noTargetMessage,
                        GameScreen.currentScreen != GameScreen.gameMenu || GameScreen4.myPlayer == null ? null
                                : GameScreen4.myPlayer, false);
            }
        } else {
            // In player state 4, categories 1, 5, 2 and 6 do nothing and show no hint.
            if (GameScreen4.myPlayer.state == 4
                    && (getKindName(category) || isPotionGroupTwo(category))) {
                return;
            }
            Cooldown cooldown = Cooldown.forKey(typeId);
            // The checks run in order: HP full for 1/5, MP full for 2/6, mounted for 26, then no
            // stock. Only when none applies is the use sent; a cooldown that is not ready does
            // nothing.
            if (cooldown.isReady()) {
                if (getKindName(category)
                        && GameScreen4.myPlayer.hp == GameScreen4.myPlayer.maxHpBase) {
                    GameScreen.tutorialHandler.showHint(
                            Constants.hpFullMessage,
                            GameScreen.currentScreen != GameScreen.gameMenu || GameScreen4.myPlayer == null ? null
                                    : GameScreen4.myPlayer, false);
                } else if (isPotionGroupTwo(category)
                        && GameScreen4.myPlayer.mp == GameScreen4.myPlayer.maxMpBase) {
                    GameScreen.tutorialHandler.showHint(
                            Constants.mpFullMessage,
                            GameScreen.currentScreen != GameScreen.gameMenu || GameScreen4.myPlayer == null ? null
                                    : GameScreen4.myPlayer, false);
                } else if (isPotionGroupThree(category)
                        && GameScreen4.myPlayer.isMounted) {
                    GameScreen.tutorialHandler.showHint(
                            Constants.mountedMessage,
                            GameScreen.currentScreen != GameScreen.gameMenu || GameScreen4.myPlayer == null ? null
                                    : GameScreen4.myPlayer, false);
                } else if (count <= 0) {
                    GameScreen.tutorialHandler.showHint(
                            Constants.outOfStockMessage,
                            GameScreen.currentScreen != GameScreen.gameMenu || GameScreen4.myPlayer == null ? null
                                    : GameScreen4.myPlayer, false);
                } else {
                    // Highlighted potions are used 8 at a time, others once. The count goes to
                    // `applyDebuff` and the item action is then sent with this instance's
                    // `itemId`.
                    useCount = 1;
                    if (highlighted) {
                        useCount = 8;
                    }
                    PlayerCharacter.applyDebuff(typeId, useCount);
                    ActionDispatcher.getInstance().sendItemAction(action, itemId);
                }
            }
        }
    }

    /**
     * Fills queued potions from their locked cache definitions, reapplies attributes and details,
     * then dequeues them.
     */
    public static void createSecondaryIcon() {
        for (int i = 0; i < Potion.potionList.size(); i++) {
            Potion deviceItem = (Potion) Potion.potionList.get(i);
            Potion potion = (Potion) Item.cache.lookup((new StringBuffer()).append(deviceItem.typeId).toString());
            if (potion.locked) {
                deviceItem.setDetails(potion.sprite, potion.name, potion.effect,
                        potion.subtitle, potion.description, potion.category,
                        potion.quantity, potion.durability, potion.maxCount,
                        potion.altSprite);
                deviceItem.setAttributes(deviceItem.attrs, deviceItem.effects,
                        deviceItem.extraAttrs);
                deviceItem.showDetails(deviceItem.description, deviceItem.attrs,
                        deviceItem.effects, deviceItem.extraAttrs);
                Potion.potionList.removeAt(i);
                // Stepping back after removal re-examines the element that shifted into slot i.
                // Example: for [A, B] with A locked, A is removed at i=0, i returns to 0, and B is
                // checked.
                i--;
            }
        }
    }

    /**
     * Parses a single record in the same layout as `loadPotions` but with no count prefix. It
     * closes the stream on success and neither sets the loaded flag nor saves. Failures are
     * printed.
     */
    public static void loadPotion(DataInputStream dis) {
        try {
            short typeId = dis.readShort();
            String name = dis.readUTF();
            String subtitle = dis.readUTF();
            String description = dis.readUTF();
            short sprite = dis.readShort();
            byte category = dis.readByte();
            int quantity = dis.readInt();
            short durability = dis.readShort();
            int maxCount = dis.readInt();
            short cooldown = -1;
            byte newfield = 0;
            try {
                if (isPotionGroupFour(category)) {
                    cooldown = dis.readShort();
                }
                newfield = dis.readByte();
            } catch (Exception ex) {
                // ignore
            }
            Potion item = createPotion(
                    (byte) 4,
                    typeId,
                    sprite,
                    name,
                    (short) newfield,
                    subtitle,
                    description,
                    category,
                    quantity,
                    durability,
                    maxCount,
                    cooldown);
            item.locked = true;
            Item.cache.store((new StringBuffer()).append(typeId).toString(), item);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the static initializer; resets the queue and the special name to empty.
     */
    public static void initStatics() {
        Potion.potionList = new ObjectList("Potion.vecPotionDonotData");
        Potion.specialPotionName = "";
    }

    /**
     * Nulls both statics, so `initStatics` has to run again before `setDetails` or
     * `createSecondaryIcon` is used.
     */
    public static void clearStatics() {
        Potion.potionList = null;
        Potion.specialPotionName = null;
    }
}

/*
 * Models potion items and keeps their templates in Item.colorRare, keyed by the type id as a
 * decimal string. loadPotions and loadPotion parse template records from a stream and store them
 * as flagged templates. getPotion returns a cached template, or stores a placeholder and asks the
 * server for the template. refreshFlagged then copies flagged template data into the pending
 * potions held in vecPotions. getChildren and onSelect use shop-code predicates to choose which
 * actions a potion offers and whether a use request is sent.
 */
package game9;

import java.io.DataInputStream;

public final class Potion extends Item {

    /**
     * Holds potions that are waiting for their template data; refreshFlagged fills them in and
     * removes them.
     */
    public static vector vecPotions;
    /**
     * Remembers the name of the first shop-code-30 potion with type id 126 that populate sees; it
     * starts as "" so that only the first match is kept.
     */
    public static String lastPotionName;

    static { game9.Static.regClass(44); }

    static { cinitclone(); }

    /**
     * Resets the statics. clears nulls them, so this must run again before populate or
     * refreshFlagged, because populate calls lastPotionName.equals.
     */
    public static void cinitclone() {
        Potion.vecPotions = new vector("Potion.vecPotionDonotData");
        Potion.lastPotionName = "";
    }

    /**
     * The kindCode argument is not read; kind is set to 4.
     */
    public Potion(byte kindCode, short typeId, short instanceId, boolean hideCount) {
        kind = 4;
        this.typeId = typeId;
        this.instanceId = instanceId;
        this.hideCount = hideCount;
    }

    /**
     * With spriteSource null, getIcon loads the picture through ImageCache from x instead of
     * wrapping a sprite.
     */
    public Potion(byte kindCode, short typeId, short instanceId) {
        super(kindCode, typeId, instanceId);
        spriteSource = null;
    }

    public final void populate(short x, String itemName, short effect, String detailText, String descText,
            byte shop, int bonusValue, short priceValue, int costValue, short secondaryValue) {
        this.x = x;
        name = itemName;
        effectId = effect;
        detail = detailText;
        description = descText;
        shopType = shop;
        bonus = bonusValue;
        price = priceValue;
        cost = costValue;
        secondaryId = secondaryValue;
        // Appends " +effect" only for a positive effect: "Tonic" with effectId 3 becomes "Tonic
        // +3", while effectId 0 leaves "Tonic".
        label = new StringBuffer(String.valueOf(itemName))
                .append(effectId > 0 ? new StringBuffer(" +").append(effectId).toString() : "").toString();
        // Shop codes 11 to 14 keep the bare name and drop the effect suffix.
        if (hasExtraField(shopType)) {
            label = itemName;
        }
        // Codes 1 and 5 get icon 6 and codes 2 and 6 get icon 4; any other code leaves iconIndex
        // as it was.
        if (getKindName(shopType)) {
            iconIndex = 6;
        } else if (isKindB(shopType)) {
            iconIndex = 4;
        }
        if (Potion.lastPotionName.equals("") && isKindE(shop) && typeId == 126) {
            Potion.lastPotionName = itemName;
        }
    }

    public final void setRange(short qty, int baseVal, int maxVal, int powerVal, byte quality, String noteText) {
        quantity = qty;
        baseValue = baseVal;
        maxValue = maxVal;
        powerValue = powerVal;
        this.quality = quality;
        // A quality of 0 marks the potion unbound, and getChildren offers quickUse only to unbound
        // potions.
        if (quality == 0) {
            unbound = true;
        } else {
            unbound = false;
        }
        note = noteText;
    }

    /**
     * Builds a template with instance id 0 and kind 4; kindCode is passed in but the constructor
     * call uses 4.
     */
    private static Potion create(byte kindCode, short typeId, short x, String itemName, short effect,
            String detailText, String descText, byte shop, int bonusValue, short priceValue, int costValue,
            short secondaryValue) {
        Potion potion;
        (potion = new Potion((byte)4, typeId, (short)0))
            .populate(x, itemName, effect, detailText, descText, shop, bonusValue, priceValue, costValue, secondaryValue);
        return potion;
    }

    /**
     * Placeholder with only a type id, filled in later when the server's template arrives.
     */
    private Potion(short typeId) {
        kind = 4;
        this.typeId = typeId;
    }

    /**
     * On a cache miss the placeholder is stored before the request goes out, so later lookups of
     * the same id reuse it and do not send the request again; typeId 42 is looked up under the key
     * "42".
     */
    public static Potion getPotion(short typeId) {
        Potion potion;
        if ((potion = (Potion) Item.colorRare.get(new StringBuffer().append(typeId).toString())) == null) {
            potion = new Potion(typeId);
            Item.colorRare.put(new StringBuffer().append(typeId).toString(), potion);
            CommandSender.getInstance().sendGetTemplate((byte)1, typeId);
        }
        return potion;
    }

    /**
     * Group 0 builds the inventory menu from cooldown, shop code and player state; groups 1 to 5
     * each add fixed entries, and any other group returns an empty list.
     */
    public final vector getChildren(byte group) {
        g.vector list = new g.vector("potion getActionInven");
        if (group == 0) {
            Cooldown cooldown;
            // Use is offered only while this type's cooldown is ready.
            if ((cooldown = Cooldown.getOrCreate(typeId)).isReady()) {
                list.add(GameCanvas.actionSet.use);
            }
            // Potions outside codes 1, 5, 2, 6 and 26 skip equip handling and get quickUse only at
            // map level 10 or higher, while unbound, and outside a dialog.
            if (!getKindName(shopType) && !isKindB(shopType) && !isKindC(shopType)) {
                if (GameScreen2.map.level >= 10 && unbound && !GameScreen2.map.inDialog) {
                    list.add(GameCanvas.actionSet.quickUse);
                }
            } else {
                // countHidden decides between offering equip and unequip.
                if (!countHidden) {
                    list.add(GameCanvas.actionSet.equip);
                } else {
                    list.add(GameCanvas.actionSet.unequip);
                }
                // Code 26 swaps remove/stash for upgrade (only while the aura is active) and the
                // same quickUse condition used above.
                if (!isKindC(shopType)) {
                    if (!equipped) {
                        list.add(GameCanvas.actionSet.remove);
                    } else {
                        list.add(GameCanvas.actionSet.stash);
                    }
                } else {
                    if (GameScreen2.map.hasAura) {
                        list.add(GameCanvas.actionSet.upgrade);
                    }
                    if (GameScreen2.map.level >= 10 && unbound && !GameScreen2.map.inDialog) {
                        list.add(GameCanvas.actionSet.quickUse);
                    }
                }
            }
            // Codes 11 to 14 may also be transferred, except during a dialog.
            if (!GameScreen2.map.inDialog && hasExtraField(shopType)) {
                list.add(GameCanvas.actionSet.transfer);
            }
            list.add(GameCanvas.actionSet.info);
        } else if (group == 2) {
            list.add(GameCanvas.actionSet.drop);
        } else if (group == 1) {
            list.add(GameCanvas.actionSet.drop);
            list.add(GameCanvas.actionSet.inspect);
        } else if (group == 3) {
            list.add(ShopMenu.buyButton);
        } else if (group == 4) {
            list.add(GameCanvas.extraActions.cancel);
        } else if (group == 5) {
            list.add(GameCanvas.actionSet.repair);
        }
        return list;
    }

    public final g.vector getAlternates(byte group) {
        g.vector list = new g.vector("potion getActionShop");
        // Shop group 3 offers a close button; every other group gets ShopTab's commandB.
        if (group == 3) {
            list.add(ShopMenu.closeButton);
        } else {
            list.add(ShopTab.commandB);
        }
        return list;
    }

    public final void draw(ScaledGraphics g, int left, int top, int size, boolean selected, boolean focused) {
        super.draw(g, left, top, size, selected, focused);
        // Orbits are drawn inside the slot, inset by 1 pixel on each side.
        if (countHidden) {
            drawOrbits(left + 1, top + 1, size - 2, 2, 0, g);
        }
    }

    /**
     * Returns null if loading the image throws.
     */
    public final TimedRef getIcon() {
        TimedRef ref = null;
        try {
            if (spriteSource == null) {
                ref = ImageCache.getImage((byte) 2, x, ImageCache.cache2000);
            } else {
                ref = new TimedRef(spriteSource);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ref;
    }

    public static void loadPotions(DataInputStream stream, boolean save) {
        // A null stream sends a request for data set 1 and reads nothing.
        if (stream == null) {
            CommandSender.getInstance().sendGetData((byte) 1);
            return;
        }
        try {
            // Each record is: type id, name, detail and description strings, x, shop code, bonus,
            // price, cost, then a secondary id only for codes 11 to 14, and an effect byte.
            short count = stream.readShort();
            for (int i = 0; i < count; i++) {
                short typeId = stream.readShort();
                String itemName = stream.readUTF();
                String detailText = stream.readUTF();
                String descText = stream.readUTF();
                short x = stream.readShort();
                byte shop = stream.readByte();
                int bonusValue = stream.readInt();
                short priceValue = stream.readShort();
                int costValue = stream.readInt();
                short secondary = -1;
                byte effect = 0;
                // If the optional trailing fields cannot be read, secondary stays -1 and effect
                // stays 0.
                try {
                    if (hasExtraField(shop)) {
                        secondary = stream.readShort();
                    }
                    effect = stream.readByte();
                } catch (Exception ex) {}
                Potion potion;
                (potion = create((byte)4, typeId, x, itemName, effect, detailText, descText, shop, bonusValue,
                                  priceValue, costValue, secondary)).flagged = true;
                Item.colorRare.put(new StringBuffer().append(typeId).toString(), potion);
            }
            // The loaded flag for set 1 is set only when every record parsed; any exception before
            // this skips it and saving.
            CommandSender.getInstance().loaded[1] = true;
            if (save) {
                SettingsStore.saveShort(CommandSender.zoneId, "verdataPotion");
            }
        } catch (Exception ex) {}
    }

    /**
     * True for shop codes 1 and 5; the predicates below test codes 2 or 6, 26, 11 to 14, 29 and 30
     * in the same way.
     */
    public static boolean getKindName(byte kindCode) {
        boolean b = false;
        if (kindCode == 1 || kindCode == 5) {
            b = true;
        }
        return b;
    }

    public static boolean isKindB(byte kindCode) {
        boolean b = false;
        if (kindCode == 2 || kindCode == 6) {
            b = true;
        }
        return b;
    }

    public static boolean isKindC(byte kindCode) {
        boolean b = false;
        if (kindCode == 26) {
            b = true;
        }
        return b;
    }

    public static boolean hasExtraField(byte kindCode) {
        boolean b = false;
        if (kindCode == 14 || kindCode == 11 || kindCode == 12 || kindCode == 13) {
            b = true;
        }
        return b;
    }

    public static boolean isKindD(byte kindCode) {
        boolean b = false;
        if (kindCode == 29) {
            b = true;
        }
        return b;
    }

    public static boolean isKindE(byte kindCode) {
        boolean b = false;
        if (kindCode == 30) {
            b = true;
        }
        return b;
    }

    public final void onSelect(byte useType) {
        // Codes 11 to 14 open a choice over the matching items, or show a prompt when there are
        // none, and send no use request.
        if (hasExtraField(shopType)) {
            new g.vector();
            g.vector list = getMatchingItems();
            if (list.size() > 0) {
                GameCanvas.dialogs.showChoice(GameCanvas.currentScreen, (byte)0,
                                              this, Strings.choicePrompt, list);
                return;
            }
            String str = Strings.promptText;
            PlayerCharacter map = null;
            // The message is tied to the player map only while the clan screen is showing;
            // otherwise it gets null.
            if (GameCanvas.currentScreen == GameCanvas.clanScreen) {
                if (GameScreen2.map != null) {
                    map = GameScreen2.map;
                }
            }
            GameCanvas.battleState.showMessage(str, map, false);
            return;
        } else {
            PlayerCharacter map = null;
            if (GameCanvas.currentScreen == GameCanvas.clanScreen) {
                if (GameScreen2.map != null) {
                    map = GameScreen2.map;
                }
            }
            // Use is blocked without a message when the map state is 4 and the potion has code 1,
            // 5, 2 or 6, or when the cooldown is not ready.
            if ((GameScreen2.map.state == 4 && (getKindName(shopType) || isKindB(shopType)))
                    || !Cooldown.getOrCreate(typeId).isReady()) {
                return;
            }
            // Each check below shows its own message and stops: full HP for codes 1 and 5, full MP
            // for 2 and 6, an active aura for 26, and an empty stack.
            if (getKindName(shopType) && GameScreen2.map.hp == GameScreen2.map.maxHp) {
                GameCanvas.battleState.showMessage(Strings.hpFullMsg, map, false);
                return;
            }
            if (isKindB(shopType) && GameScreen2.map.mp == GameScreen2.map.maxMp) {
                GameCanvas.battleState.showMessage(Strings.mpFullMsg, map, false);
                return;
            }
            if (isKindC(shopType) && GameScreen2.map.hasAura) {
                GameCanvas.battleState.showMessage(Strings.auraMsg, map, false);
                return;
            }
            if (quantity <= 0) {
                GameCanvas.battleState.showMessage(Strings.noItemMsg, map, false);
                return;
            }
            // The slot tag is 1, or 8 when countHidden is set, and it is recorded before the use
            // request is sent.
            tag = 1;
            if (countHidden) {
                tag = 8;
            }
            PlayerCharacter.setPotionMpSlot(typeId, tag);
            CommandSender.getInstance().sendUsePotion(useType, instanceId);
        }
    }

    /**
     * Every pending potion's type id must already have an entry in Item.colorRare, because the
     * lookup result is dereferenced without a null check.
     */
    public static void refreshFlagged() {
        for (int i = 0; i < Potion.vecPotions.size(); i++) {
            Potion potion = (Potion) Potion.vecPotions.get(i);
            Item item;
            if ((item = (Potion) Item.colorRare.get(new StringBuffer().append(potion.typeId).toString())).flagged) {
                potion.populate(item.x, item.name, item.effectId, item.detail,
                                item.description, item.shopType, item.bonus,
                                item.price, item.cost, item.secondaryId);
                potion.setDefs(potion.prefixDefs, potion.magicDefs, potion.suffixDefs);
                potion.showFullInfo(potion.description, potion.prefixDefs,
                                    potion.magicDefs, potion.suffixDefs);
                // Removing shifts later entries down, so i-- makes the loop look at the same index
                // again; with [A, B], removing A moves B to index 0, and the index goes to -1 and
                // back to 0.
                Potion.vecPotions.removeAt(i);
                i--;
            }
        }
    }

    /**
     * Reads one record in the same layout as loadPotions and closes the stream only after a
     * successful parse.
     */
    public static void loadPotion(DataInputStream stream) {
        try {
            short typeId = stream.readShort();
            String itemName = stream.readUTF();
            String detailText = stream.readUTF();
            String descText = stream.readUTF();
            short x = stream.readShort();
            byte shop = stream.readByte();
            int bonusValue = stream.readInt();
            short priceValue = stream.readShort();
            int costValue = stream.readInt();
            short secondary = -1;
            byte effect = 0;
            try {
                if (hasExtraField(shop)) {
                    secondary = stream.readShort();
                }
                effect = stream.readByte();
            } catch (Exception ex) {}
            Potion potion;
            (potion = create((byte)4, typeId, x, itemName, (short)effect,
                             detailText, descText, shop, bonusValue, priceValue, costValue, secondary)).flagged = true;
            Item.colorRare.put(new StringBuffer().append(typeId).toString(), potion);
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void clears() {
        Potion.vecPotions = null;
        Potion.lastPotionName = null;
    }
}

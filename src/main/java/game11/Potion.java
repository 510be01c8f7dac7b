/*
 * Models potion items (type 4) and keeps their shared templates in Item.uncommonPool, keyed by the
 * item id written as a decimal string. Templates come from server data parsed by loadPotions or
 * loadPotion, which mark them broken. getPotion returns a pooled template, or on a miss pools an
 * empty placeholder and asks the server for the template. Entries in potionList are later filled
 * from loaded templates by getSecondaryIcon. The category byte drives labels, icons, the actions
 * built by getInfoByType and the checks onUpdate makes before sending a use request.
 */
package game11;

import java.io.DataInputStream;

public final class Potion extends Item {
    /**
     * Holds potions that getSecondaryIcon fills and removes once their pooled template has been
     * loaded from data.
     */
    public static ObjectList potionList;
    /**
     * Name of the first category-30 potion with item id 126 passed through setData; empty until
     * then.
     */
    public static String cachedName;
    static {
        Static.regClass(44);
        initStatics();
    }
    public static void initStatics() {
        Potion.potionList = new ObjectList("Potion.vecPotionDonotData");
        Potion.cachedName = "";
    }


    /**
     * type is set to 4 whatever the first argument is; n is kept as variant and n2 as hideCount.
     */
    public Potion(final byte type, final short itemId, final short n, final boolean n2) {
        this.type = 4;
        this.itemId = itemId;
        this.variant = n;
        this.hideCount = n2;
    }
    
    /**
     * holder is cleared so getIcon takes the icon from the sprite cache.
     */
    public Potion(final byte b, final short n, final short n2) {
        super(b, n, n2);
        this.holder = null;
    }
    
    public final void setData(final short spriteIndex, final String name, final short enchantment, final String imageName, final String description, final byte category, final int bonus, final short durability, final int lifeTime, final short secondaryIcon) {
        this.spriteIndex = spriteIndex;
        this.name = name;
        this.enchantment = enchantment;
        this.imageName = imageName;
        this.description = description;
        this.category = category;
        this.bonus = bonus;
        this.durability = durability;
        this.lifeTime = lifeTime;
        this.secondaryIcon = secondaryIcon;
        // The label gets the enchantment as a suffix, so name "Elixir" with enchantment 3 gives
        // "Elixir +3"; categories 11 to 14 drop the suffix.
        this.label = name + ((this.enchantment > 0) ? (" +" + this.enchantment) : "");
        if (hasExtraData(this.category)) {
            this.label = name;
        }
        // set icon
        if (lookupTypeName(this.category)) {
            this.icon = 6;
        } else if (isTypeB(this.category)) {
            this.icon = 4;
        }
    
        // set cached name
        if (cachedName.equals("") && isTypeE(category) && itemId == 126) {
            cachedName = name;
        }

    }
    

    public final void setFields(final short count, final int minDamage, final int maxDamage, final int attack, final byte rarity, final String note) {
        this.count = count;
        this.minDamage = minDamage;
        this.maxDamage = maxDamage;
        this.attack = attack;
        this.rarity = rarity;
        // bound is true only for rarity 0; getInfoByType offers dropping only for bound potions.
        this.bound = (rarity == 0);
        this.note = note;
    }
    
    /**
     * The first argument is not read; each potion built here has type 4, variant 0 and a null
     * holder.
     */
    private static Potion create(final byte b, final short n, final short n2, final String s, final short enchantment, final String s2, final String s3, final byte b2, final int n3, final short durability, final int lifeTime, final short n4) {
        final Potion potion = new Potion((byte)4, n, (short)0);
        potion.setData(n2, s, enchantment, s2, s3, b2, n3, durability, lifeTime, n4);
        return potion;
    }
    
    private Potion(final short itemId) {
        this.type = 4;
        this.itemId = itemId;
    }
    
    public static Potion getPotion(final short itemId) {
        // Pool key is the item id as decimal text, so 126 becomes "126".
        Potion potion = (Potion)Potion.uncommonPool.get(new StringBuffer().append(itemId).toString());
        // On a miss the placeholder is pooled at once, so repeated calls before the reply send
        // just one template request.
        if (potion == null) {
            potion = new Potion(itemId);
            Potion.uncommonPool.put(new StringBuffer().append(itemId).toString(), potion);
            ServerCommands.getInstance().sendGetTemplate((byte)1, itemId);
        }
        return potion;
    }
    
    /**
     * Builds the actions for the given mode: 0 the full menu below, 1 close and back, 2 close, 3
     * buy, 4 sell, 5 shop; any other value gives an empty list.
     */
    public final ObjectList getInfoByType(final byte b) {
        final ObjectList list = new ObjectList("potion getActionInven");
        if (b == 0) {
            final Cooldown byId;
            // Use is offered only while this item's cooldown is ready.
            if ((byId = Cooldown.getById(this.itemId)).isReady()) {
                list.add(GameScreen2.actions.useAction);
            }
            // Categories 1, 5, 2, 6 and 26 get equip or unequip depending on stackable. Category
            // 26 then gets fashion while the hero is mounted, plus the drop rule; the others get
            // enchant or upgrade depending on needsRefresh.
            if (lookupTypeName(this.category) || isTypeB(this.category) || isTypeC(this.category)) {
                if (!this.stackable) {
                    list.add(GameScreen2.actions.equipAction); // equip
                } else {
                    list.add(GameScreen2.actions.unequipAction);  // unequip
                }
            
                if (!isTypeC(this.category)) {
                    if (!this.needsRefresh) {
                        list.add(GameScreen2.actions.enchantAction); // enchant
                    } else {
                        list.add(GameScreen2.actions.upgradeAction);
                    }
                } else {
                    if (ActionQueue.hero.mountedNow) {
                        list.add(GameScreen2.actions.fashionAction);
                    }
                
                    if (ActionQueue.hero.rank >= 10 && this.bound && !ActionQueue.hero.isWaiting) {
                        list.add(GameScreen2.actions.dropAction); // drop
                    }
                }
            } else {
                // Drop needs hero rank 10 or more, a bound potion and a hero that is not waiting.
                if (ActionQueue.hero.rank >= 10 && this.bound && !ActionQueue.hero.isWaiting) {
                    list.add(GameScreen2.actions.dropAction); // drop
                }
            }
            if (!ActionQueue.hero.isWaiting && hasExtraData(this.category)) {
                list.add(GameScreen2.actions.lockAction);
            }
            // Info is always the last entry in mode 0.
            list.add(GameScreen2.actions.infoAction); // info
        } else if (b == 2) {
            list.add(GameScreen2.actions.closeAction);
        } else if (b == 1) {
            list.add(GameScreen2.actions.closeAction);
            list.add(GameScreen2.actions.backAction);
        } else if (b == 3) {
            list.add(ShopScreen.buyButton);
        } else if (b == 4) {
            list.add(GameScreen2.tradeActions.sellAction);
        } else if (b == 5) {
            list.add(GameScreen2.actions.shopAction);
        }
        return list;
    }
    
    /**
     * Mode 3 gives the shop command button; every other mode, including the 2 that ShopMenu
     * passes, gives the buy-ten command.
     */
    public final ObjectList getInfoByKind(final byte b) {
        final ObjectList list = new ObjectList("potion getActionShop");
        if (b == 3) {
            list.add(ShopScreen.cmdButton);
        } else {
            list.add(ShopMenu.cmdBuyTen);
        }
        return list;
    }
    
    public final void drawItem(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final boolean b, final boolean b2) {
        super.drawItem(scaledGraphics, n, n2, n3, b, b2);
        // Stackable potions get an orbit drawn 1 pixel inside the slot, with size n3 - 2.
        if (this.stackable) {
            this.drawOrbit(n + 1, n2 + 1, n3 - 2, 2, 0, scaledGraphics);
        }
    }
    
    /**
     * Returns null when the lookup throws.
     */
    public final ImageRef getIcon() {
        ImageRef sprite = null;
        
        try {
            if (this.holder == null) {
            	sprite = ImageCache2.getSprite((byte)2, this.spriteIndex, ImageCache2.cache2000);
            } else {
                sprite = new ImageRef(this.holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sprite;
    }
    
    /**
     * Parses a potion data block: a short count, then per record the id, three UTF strings (name,
     * image name, description), sprite index short, category byte, bonus int, durability short and
     * life time int. After those come a secondary icon short, only for categories 11 to 14, and an
     * enchantment byte. A null stream requests the data from the server instead.
     */
    public static void loadPotions(final DataInputStream input, final boolean b) {
        if (input == null) {
            ServerCommands.getInstance().sendGetData((byte)1);
            return;
        }
        try {
            final short short1 = input.readShort();
            for (int i = 0; i < short1; ++i) {
                final short short2 = input.readShort();
                final String utf = input.readUTF();
                final String utf2 = input.readUTF();
                final String utf3 = input.readUTF();
                final short short3 = input.readShort();
                final byte byte1 = input.readByte();
                final int int1 = input.readInt();
                final short short4 = input.readShort();
                final int int2 = input.readInt();
                short n2 = -1;
                byte b2 = 0;
                // A read failure in these tail fields leaves secondaryIcon at -1 and enchantment
                // at 0, and the record is still pooled.
                try {
                    if (hasExtraData(byte1)) {
                        n2 = input.readShort();
                    }
                    b2 = input.readByte();
                } catch (Exception ex) {}
                // broken marks a template built from server data; getSecondaryIcon copies only
                // such templates.
                final Potion create;
                (create = create((byte)4, short2, short3, utf, b2, utf2, utf3, byte1, int1, short4, int2, n2)).broken = true;
                Potion.uncommonPool.put(new StringBuffer().append(short2).toString(), create);
            }
            // Reached only when every record parsed, since an exception jumps to the empty catch;
            // when b is set, ServerCommands.posY is then saved under "verdataPotion".
            ServerCommands.getInstance().flags[1] = true;
            if (b) {
                GameStorage.saveShort(ServerCommands.posY, "verdataPotion");
            }
        } catch (Exception ex2) {}
    }
    
    /**
     * True for categories 1 and 5, which onUpdate checks against the hero's HP.
     */
    public static boolean lookupTypeName(final byte b) {
        boolean b2 = false;
        if (b == 1 || b == 5) {
            b2 = true;
        }
        return b2;
    }
    
    /**
     * True for categories 2 and 6, which onUpdate checks against the hero's MP.
     */
    public static boolean isTypeB(final byte b) {
        boolean b2 = false;
        if (b == 2 || b == 6) {
            b2 = true;
        }
        return b2;
    }
    
    /**
     * Category 26 is the one checked against the mounted state.
     */
    public static boolean isTypeC(final byte b) {
        boolean b2 = false;
        if (b == 26) {
            b2 = true;
        }
        return b2;
    }
    
    /**
     * Categories 11 to 14 carry the extra secondary icon short in server data, keep an unsuffixed
     * label and take the related-items path in onUpdate.
     */
    public static boolean hasExtraData(final byte b) {
        boolean b2 = false;
        if (b == 14 || b == 11 || b == 12 || b == 13) {
            b2 = true;
        }
        return b2;
    }
    
    public static boolean isTypeD(final byte b) {
        boolean b2 = false;
        if (b == 29) {
            b2 = true;
        }
        return b2;
    }
    
    /**
     * Category 30, used by setData to fill cachedName.
     */
    public static boolean isTypeE(final byte b) {
        boolean b2 = false;
        if (b == 30) {
            b2 = true;
        }
        return b2;
    }
    
    /**
     * Uses the potion: categories 11 to 14 open a scene listing related items, or show a blocked
     * message if there are none. Other categories run the checks below and send the use request
     * with b and variant.
     */
    public final void onUpdate(final byte b) {
        if (hasExtraData(this.category)) {
            new ObjectList();
            ObjectList relatedItems = null;
            if ((relatedItems = this.getRelatedItems()).size() > 0) {
                GameScreen2.sceneManager.open(GameScreen2.currentScene, (byte)0, this, Strings.useTitle, relatedItems);
            } else {
                // The dialog gets the hero only on the global logic scene, the same rule used in
                // the other branch.
                GameScreen2.battleState.showDialog(Strings.potionBlockedMsg, (PlayerActor)((GameScreen2.currentScene != GameScreen2.globalLogic || ActionQueue.hero == null) ? null : ActionQueue.hero), false);
            }
        } else {
            PlayerActor playerActor = null;
            if (GameScreen2.currentScene == GameScreen2.globalLogic && ActionQueue.hero != null) {
                playerActor = ActionQueue.hero;
            }
            // Nothing happens while the hero's actionState is 4 and the potion is of HP or MP
            // category, or while the cooldown is not ready.
            if ((ActionQueue.hero.actionState != 4 || !lookupTypeName(this.category) && !isTypeB(this.category)) && Cooldown.getById(this.itemId).isReady()) {
                if (lookupTypeName(this.category) && ActionQueue.hero.curHp == ActionQueue.hero.maxHpCap) {
                    GameScreen2.battleState.showDialog(Strings.fullHpMsg, playerActor, false); // hp
                } else if (isTypeB(this.category) && ActionQueue.hero.curMp == ActionQueue.hero.lastX) {
                    GameScreen2.battleState.showDialog(Strings.fullMpMsg, playerActor, false); // mp
                } else {
                    if (isTypeC(this.category) && ActionQueue.hero.mountedNow) {
                        GameScreen2.battleState.showDialog(Strings.alreadyMountedMsg, playerActor, false);
                        return;
                    }
                    if (this.count <= 0) {
                        GameScreen2.battleState.showDialog(Strings.noCountMsg, playerActor, false);
                    } else {
                        // reservedB is 1, or 8 for stackable potions, and is passed with the item
                        // id to applyDebuffEffect before the request is sent.
                        this.reservedB = 1;
                        if (this.stackable) {
                            this.reservedB = 8;
                        }
                         
                        PlayerActor.applyDebuffEffect(this.itemId, this.reservedB);
                        ServerCommands.getInstance().sendUsePotion(b, this.variant);
                    }
                }
            }
        }
    }
    
    /**
     * For each waiting potion whose pooled template is broken (loaded from data), copies the
     * template's data, rebuilds the info and removes the potion from potionList.
     */
    public static void getSecondaryIcon() {
        for (int i = 0; i < Potion.potionList.size(); ++i) {
            final Potion potion = (Potion)Potion.potionList.get(i);
            final Potion potion2;
            if ((potion2 = (Potion)Item.uncommonPool.get(new StringBuffer().append(potion.itemId).toString())).broken) {
                potion.setData(potion2.spriteIndex, potion2.name, potion2.enchantment, potion2.imageName, potion2.description, potion2.category, potion2.bonus, potion2.durability, potion2.lifeTime, potion2.secondaryIcon);
                potion.setInfoArrays(potion.statInfos, potion.effectInfos, potion.extraStatInfos);
                potion.buildInfo(potion.description, potion.statInfos, potion.effectInfos, potion.extraStatInfos);
                Potion.potionList.removeAt(i);
                // Steps back after removal so the element shifted into slot i is not skipped:
                // removing at i = 2 makes the old element 3 the next one checked, at 2.
                --i;
            }
        }
    }
    
    /**
     * Reads one record in the per-record layout of loadPotions, without the count, and closes the
     * stream after pooling the result.
     */
    public static void loadPotion(final DataInputStream input) {
        try {
            final short short1 = input.readShort();
            final String utf = input.readUTF();
            final String utf2 = input.readUTF();
            final String utf3 = input.readUTF();
            final short short2 = input.readShort();
            final byte byte1 = input.readByte();
            final int int1 = input.readInt();
            final short short3 = input.readShort();
            final int int2 = input.readInt();
            short n2 = -1;
            byte b = 0;
            try {
                if (hasExtraData(byte1)) {
                    n2 = input.readShort();
                }
                b = input.readByte();
            } catch (Exception ex) {}
            final Potion create;
            (create = create((byte)4, short1, short2, utf, b, utf2, utf3, byte1, int1, short3, int2, n2)).broken = true;
            Potion.uncommonPool.put(new StringBuffer().append(short1).toString(), create);
            input.close();

        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    public static void clearStatics() {
        Potion.potionList = null;
        cachedName = null;
    }
}

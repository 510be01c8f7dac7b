/*
 * Consumable items of kind 4 whose behaviour is chosen by a category byte: 1/5, 2/6, 26 and 11–14
 * each get their own actions and use checks. Templates are read from data streams, either in bulk
 * or one record at a time, and cached in Item.iconCacheAlt under the decimal string of their id
 * with locked set. getPotion hands out the cached entry or a placeholder and asks the server for
 * the template. createSecondaryIcon later copies locked templates into the instances waiting in
 * potions. updateState performs a use: it checks player state and the throttle, then applies the
 * buff locally and sends the use command.
 */
package game10;

import java.io.DataInputStream;

public final class Potion extends Item {
    
    /**
     * Potion instances waiting for their template; createSecondaryIcon fills them in and removes
     * them.
     */
    public static ObjectList potions;
    /**
     * Name of the first category-30 template with typeId 126; setData only sets it while it is
     * still empty.
     */
    public static String specialName;

    static {
        Static.regClass(44);
        cinitclone();
    }
    
    public static void cinitclone() {
        potions = new ObjectList("Potion.vecPotionDonotData");
        specialName = "";
    }
    
    public Potion(final byte n, final short typeId, final short itemId, final boolean compact) {
        this.kind = 4;
        this.typeId = typeId;
        this.itemId = itemId;
        this.compact = compact;
    }
    
    public Potion(final byte n, final short itemId, final short typeId) {
        super(n, itemId, typeId);
        this.owner = null;
    }
    
    public final void setData(final short n, final String s, final short n2, final String s2, final String s3, final byte category, final int bonusCount, final short minLevel, final int durability, final short altIconId) {
        this.iconId = n;
        this.itemName = s;
        this.enhance = n2;
        this.info = s2;
        this.description = s3;
        this.category = category;
        this.bonusCount = bonusCount;
        this.minLevel = minLevel;
        this.durability = durability;
        this.altIconId = altIconId;
        // Display text is the name plus " +enhance" when enhance is positive. Example: name
        // "Tonic" with enhance 3 gives "Tonic +3", and enhance 0 gives just "Tonic".
        this.altText = new StringBuffer(String.valueOf(s)).append(this.enhance > 0 ? new StringBuffer(" +").append(this.enhance).toString() : "").toString();
        // Categories 11–14 always show the plain name.
        if (hasExtraValue(this.category)) {
            this.altText = s;
        }
        if (getTypeName(this.category)) {
            this.imageIndex = 6;
        } else if (isTypeTwoOrSix(this.category)) {
            this.imageIndex = 4;
        }
        if (Potion.specialName.equals("") && isTypeThirty(category) && typeId == 126) {
            Potion.specialName = s;
        }
    }
    
    public final void setUseInfo(final short n, final int attack, final int defence, final int price, final byte min, final String note) {
        this.quantity = n;
        this.attack = attack;
        this.defense = defence;
        this.price = price;
        this.tier = min;
        // An item is bound exactly when the last byte argument is 0; getEquipped offers the
        // shortcut action only for bound items.
        if (min == 0) {
            this.bound = true;
        } else {
            this.bound = false;
        }
        this.note = note;
    }
    
    /**
     * Builds a template through the three-argument constructor, passing kind 4 and the record id
     * as the second argument, then fills in its data.
     */
    private static Potion create(final byte n, final short n2, final short n3, final String s, final short n4, final String s2, final String s3, final byte b, final int n5, final short n6, final int n7, final short n8) {
        final Potion potion;
        (potion = new Potion((byte) 4, n2, (short) 0)).setData(n3, s, n4, s2, s3, b, n5, n6, n7, n8);
        return potion;
    }
    
    /**
     * Placeholder carrying only kind and typeId, created by getPotion before its template arrives;
     * locked is not set here.
     */
    private Potion(final short typeId) {
        this.kind = 4;
        this.typeId = typeId;
    }
    
    /**
     * On a cache miss the placeholder is cached before the request goes out, so repeated calls for
     * the same id send only one template request.
     */
    public static Potion getPotion(final short n) {
        Potion potion;
        if ((potion = (Potion) Item.iconCacheAlt.getValue(new StringBuffer().append(n).toString())) == null) {
            potion = new Potion(n);
            Item.iconCacheAlt.setValue(new StringBuffer().append(n).toString(), potion);
            CommandSender.getInstance().sendGetTemplate((byte) 1, n);
        }
        return potion;
    }
    
    /**
     * Builds the action list for context n. For n = 0 it is the inventory list, with close added
     * last; n = 1 to 5 each give a fixed short list, and any other n gives an empty list.
     */
    public final ObjectList getEquipped(final byte n) {
        final ObjectList list = new ObjectList("potion getActionInven");
        if (n == 0) {
            TimedThrottle timedThrottle;
            // Use is offered only when this type's throttle is ready.
            if ((timedThrottle = TimedThrottle.get(this.typeId)).isReady()) {
                list.add(GameCanvas.actions.useAction);
            }
            // Categories other than 1/5, 2/6 and 26 only get the shortcut. It needs player level
            // 10 or more, a bound item and an unrestricted player.
            if (!getTypeName(this.category) && !isTypeTwoOrSix(this.category) && !isTypeTwentySix(this.category)) {
                if (GameScreen.mainPlayer.level >= 10 && this.bound && !GameScreen.mainPlayer.restricted) {
                    list.add(GameCanvas.actions.shortcutAction);
                }
            } else {
                // The enable/disable toggle reflects showAmount, which also switches drawItem's
                // extra drawing and raises updateState's bonus from 1 to 8.
                if (!this.showAmount) {
                    list.add(GameCanvas.actions.enableAction);
                } else {
                    list.add(GameCanvas.actions.disableAction);
                }
                if (!isTypeTwentySix(this.category)) {
                    if (!this.dirty) {
                        list.add(GameCanvas.actions.markAction);
                    } else {
                        list.add(GameCanvas.actions.unmarkAction);
                    }
                } else {
                    if (GameScreen.mainPlayer.flying) {
                        list.add(GameCanvas.actions.landAction);
                    }
                    if (GameScreen.mainPlayer.level >= 10 && this.bound && !GameScreen.mainPlayer.restricted) {
                        list.add(GameCanvas.actions.shortcutAction);
                    }
                }
            }
            // Categories 11–14 get the apply action unless the player is restricted.
            if (!GameScreen.mainPlayer.restricted && hasExtraValue(this.category)) {
                list.add(GameCanvas.actions.applyAction);
            }
            list.add(GameCanvas.actions.closeAction);
        } else if (n == 2) {
            list.add(GameCanvas.actions.selectAction);
        } else if (n == 1) {
            list.add(GameCanvas.actions.selectAction);
            list.add(GameCanvas.actions.dropAction);
        } else if (n == 3) {
            list.add(ShopScreen.tradeButton);
        } else if (n == 4) {
            list.add(GameCanvas.storageActions.moveAction);
        } else if (n == 5) {
            list.add(GameCanvas.actions.storeAction);
        }
        return list;
    }
    
    /**
     * Mode 3 shows the map button; every other mode shows ShopMenu.sellButton.
     */
    public final ObjectList getOptions(final byte b) {
        final ObjectList list = new ObjectList("potion getActionShop");
        if (b == 3) {
            list.add(ShopScreen.mapButton);
        } else {
            list.add(ShopMenu.sellButton);
        }
        return list;
    }
    
    @Override
    public final void drawItem(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final boolean b, final boolean b2) {
        super.drawItem(scaledGraphics, n, n2, n3, b, b2);
        if (this.showAmount) {
            // Drawn inset by one pixel on each side, so the size argument shrinks by 2.
            drawOrbiters(n + 1, n2 + 1, n3 - 2, 2, 0, scaledGraphics);
        }
    }
    
    @Override
    public final TimedRef createIcon() {
        TimedRef timedRef = null;
        try {
            if (this.owner == null) {
                // Without an owner, the icon is loaded from the image cache by iconId; if that
                // throws, the method returns null.
                timedRef = ImageCache.loadImage((byte) 2, this.iconId, ImageCache.cache2000);
            } else {
                timedRef = new TimedRef(this.owner);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return timedRef;
    }
    
    /**
     * A null stream means no stored data, so the full potion data is requested from the server
     * instead. Each record holds typeId, three UTF strings (name, info, description), iconId,
     * category, bonusCount, minLevel and durability, followed by the optional fields.
     */
    public static void loadPotions(final DataInputStream dataInputStream, final boolean b) {
        if (dataInputStream == null) {
            CommandSender.getInstance().sendGetData((byte) 1);
            return;
        }
        try {
            final short count = dataInputStream.readShort();
            for (int i = 0; i < count; ++i) {
                final short typeId = dataInputStream.readShort();
                final String name = dataInputStream.readUTF();
                final String info = dataInputStream.readUTF();
                final String description = dataInputStream.readUTF();
                final short iconId = dataInputStream.readShort();
                final byte category = dataInputStream.readByte();
                final int bonusCount = dataInputStream.readInt();
                final short minLevel = dataInputStream.readShort();
                final int durability = dataInputStream.readInt();
                short altIconId = -1;
                byte enhance = 0;
                // older data may end before these optional fields
                try {
                    // The alternate icon id exists only for categories 11–14, and it comes before
                    // the enhance byte.
                    if (hasExtraValue(category)) {
                        altIconId = dataInputStream.readShort();
                    }
                    enhance = dataInputStream.readByte();
                } catch (Exception ex) {}
                final Potion potion;
                (potion = create((byte) 4, typeId, iconId, name, enhance, info, description, category, bonusCount, minLevel, durability, altIconId)).locked = true;
                Item.iconCacheAlt.setValue(new StringBuffer().append(typeId).toString(), potion);
            }
            // Set only after every record is read. An exception part way through skips this flag
            // and the save, but records already cached stay in the cache.
            CommandSender.getInstance().doneFlags[1] = true;
            if (b) {
                // When b is true, the current session id is saved under the "verdataPotion" key.
                SaveData.saveString(CommandSender.sessionId, "verdataPotion");
            }
        } catch (Exception ex) {}
    }
    
    public static boolean getTypeName(final byte b) {
        return b == 1 || b == 5;
    }
    
    public static boolean isTypeTwoOrSix(final byte b) {
        return b == 2 || b == 6;
    }
    
    public static boolean isTypeTwentySix(final byte b) {
        return b == 26;
    }
    
    public static boolean hasExtraValue(final byte b) {
        return b == 14 || b == 11 || b == 12 || b == 13;
    }
    
    public static boolean isTypeTwentyNine(final byte b) {
        return b == 29;
    }
    
    public static boolean isTypeThirty(final byte b) {
        return b == 30;
    }
    
    /**
     * Uses this potion, with n passed on as the first argument of the use command.
     */
    public final void updateState(final byte n) {
        // Categories 11–14 are not used directly; they open a picker over getAllowedItems, or show
        // a message when that list is empty.
        if (hasExtraValue(this.category)) {
            final ObjectList list2;
            new ObjectList();
            if ((list2 = this.getAllowedItems()).size() > 0) {
                GameCanvas.itemPicker.show(GameCanvas.currentScreen, (byte) 0, this, Strings.selectItemTitle, list2);
            } else {
                GameCanvas.messagePanel.show(Strings.noItemsMessage, (GameCanvas.currentScreen == GameCanvas.gameScreen && GameScreen.mainPlayer != null) ? GameScreen.mainPlayer : null, false);
            }
        } else if ((GameScreen.mainPlayer.state != 4 || (!getTypeName(this.category) && !isTypeTwoOrSix(this.category))) && TimedThrottle.get(this.typeId).isReady()) {
            // Each refusal shows a message and sends nothing. Example: a category-1 potion when hp
            // equals maxHp only shows the hp-full message.
            if (getTypeName(this.category) && GameScreen.mainPlayer.hp == GameScreen.mainPlayer.maxHp) {
                GameCanvas.messagePanel.show(Strings.hpFullMessage, (GameCanvas.currentScreen == GameCanvas.gameScreen && GameScreen.mainPlayer != null) ? GameScreen.mainPlayer : null, false);
            } else if (isTypeTwoOrSix(this.category) && GameScreen.mainPlayer.mp == GameScreen.mainPlayer.maxMp) {
                GameCanvas.messagePanel.show(Strings.mpFullMessage, (GameCanvas.currentScreen == GameCanvas.gameScreen && GameScreen.mainPlayer != null) ? GameScreen.mainPlayer : null, false);
            } else if (isTypeTwentySix(this.category) && GameScreen.mainPlayer.flying) {
                GameCanvas.messagePanel.show(Strings.flyingMessage, (GameCanvas.currentScreen == GameCanvas.gameScreen && GameScreen.mainPlayer != null) ? GameScreen.mainPlayer : null, false);
            } else if (this.quantity <= 0) {
                GameCanvas.messagePanel.show(Strings.emptyMessage, (GameCanvas.currentScreen == GameCanvas.gameScreen && GameScreen.mainPlayer != null) ? GameScreen.mainPlayer : null, false);
            } else {
                // The buff amount is 1 normally and 8 when showAmount is on. It is applied locally
                // before the server is told.
                this.bonus = 1;
                if (this.showAmount) {
                    this.bonus = 8;
                }
                Player.applyBuffAmount(this.typeId, this.bonus);
                CommandSender.getInstance().sendUsePotion(n, this.itemId);
            }
        }
    }
    
    public static void createSecondaryIcon() {
        for (int i = 0; i < Potion.potions.size(); ++i) {
            final Potion potion = (Potion) Potion.potions.get(i);
            final Item cached;
            // Only locked entries are real templates; a getPotion placeholder leaves the waiting
            // instance in the list.
            if ((cached = (Potion) Item.iconCacheAlt.getValue(new StringBuffer().append(potion.typeId).toString())).locked) {
                potion.setData(cached.iconId, cached.itemName, cached.enhance, cached.info, cached.description, cached.category, cached.bonusCount, cached.minLevel, cached.durability, cached.altIconId);
                potion.addTables(potion.names, potion.effects, potion.requirements);
                potion.addFullDescription(potion.description, potion.names, potion.effects, potion.requirements);
                Potion.potions.removeAt(i);
                // Stepping back after removeAt keeps the element that shifted into slot i from
                // being skipped. Example: with [A, B], removing A at 0 sets i to -1, and the loop
                // then checks B at 0.
                --i;
            }
        }
    }
    
    /**
     * Reads one record in the same layout as loadPotions, caches it, and closes the stream after a
     * successful read.
     */
    public static void loadPotion(final DataInputStream dataInputStream) {
        try {
            final short typeId = dataInputStream.readShort();
            final String name = dataInputStream.readUTF();
            final String info = dataInputStream.readUTF();
            final String description = dataInputStream.readUTF();
            final short iconId = dataInputStream.readShort();
            final byte category = dataInputStream.readByte();
            final int bonusCount = dataInputStream.readInt();
            final short minLevel = dataInputStream.readShort();
            final int durability = dataInputStream.readInt();
            short altIconId = -1;
            byte enhance = 0;
            // older data may end before these optional fields
            try {
                if (hasExtraValue(category)) {
                    altIconId = dataInputStream.readShort();
                }
                enhance = dataInputStream.readByte();
            } catch (Exception ex) {}
            final Potion potion;
            (potion = create((byte) 4, typeId, iconId, name, (short) enhance, info, description, category, bonusCount, minLevel, durability, altIconId)).locked = true;
            Item.iconCacheAlt.setValue(new StringBuffer().append(typeId).toString(), potion);
            dataInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Leaves both statics null until cinitclone runs again.
     */
    public static void clears() {
        Potion.potions = null;
        Potion.specialName = null;
    }
}

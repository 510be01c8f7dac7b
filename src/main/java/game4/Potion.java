/*
 * Keeps potion item templates and potion instances, and builds their menus and use requests.
 * loadPotions and loadPotion parse template records from a DataInputStream and store each as
 * flagged in textCacheB, keyed by the decimal item id. forId returns a cached template, or caches
 * a bare placeholder and asks the server for the real one. refreshPotions then copies flagged
 * templates into the waiting instances in vecPotions. getInfoByType, getInfoByKind and onTap read
 * category, unlimited and the main character's state to decide what a tap or menu offers.
 */
package game4;

import java.io.DataInputStream;

public final class Potion extends Item {
    /**
     * Potion instances waiting for template data; refreshPotions removes each one once its
     * template in textCacheB is flagged.
     */
    public static ObjectList vecPotions;
    /**
     * Filled by setPotionInfo only while it is still empty, so the first matching template wins;
     * clears sets it to null, and setPotionInfo then needs initClone to run again before
     * firstName.equals can be called.
     */
    public static String firstName;

    /**
     * Runs from the static initializer, so both statics exist before any template is parsed.
     */
    public static void initClone() {
        vecPotions = new ObjectList("Potion.vecPotionDonotData");
        firstName = "";
    }

    /**
     * The byte argument is not read: kind is always 4, and flag is stored as hideCount.
     */
    public Potion(byte b, short l, short l1, boolean flag) {
        kind = 4;
        itemId = l;
        instanceId = l1;
        hideCount = flag;
    }

    public Potion(byte b, short l, short l1) {
        super(b, l, l1);
        // With no holder, getSprite loads the image by spriteId instead of wrapping a holder.
        holder = null;
    }

    public final void setPotionInfo(short l, String s, short word0, String s1, String s2, byte byte0, int i, short word1, int j, short word2) {
        spriteId = l;
        name = s;
        bonusValue = word0;
        extraText = s1;
        description = s2;
        category = byte0;
        bonusCount = i;
        duration = word1;
        maxStack = j;
        altSpriteId = word2;
        // For example, name "Tonic" with bonusValue 3 gives "Tonic +3", while bonusValue 0 or less
        // gives just "Tonic".
        label = s + (bonusValue > 0 ? " +" + bonusValue : "");
        if (isKindFourteen(category)) {
            label = s;
        }
        // iconId is 6 for categories 1 and 5, and 4 for categories 2 and 6; any other category
        // leaves it unchanged.
        if (isKindFive(category))
            iconId = 6;
        else
        if (isKindTwo(category))
            iconId = 4;
        if ((firstName.equals("")) && isKindThirty(byte0) && itemId == 126)
            firstName = s;
    }

    public final void setTimings(short amount, int attackMin, int attackMax, int price, byte variant, String note) {
        this.amount = amount;
        this.attackMin = attackMin;
        this.attackMax = attackMax;
        this.price = price;
        this.variant = variant;
        // A potion counts as identified only when variant is 0, and the trade command in
        // getInfoByType needs identified to be true.
        if (variant == 0)
            identified = true;
        else
            identified = false;
        this.note = note;
    }

    /**
     * Builds a template: the byte argument is ignored, instanceId is 0, and l1 becomes spriteId.
     */
    private static Potion create(byte b, short l, short l1, String s, short word0, String s1, String s2, byte byte0, int i, 
            short word1, int j, short word2) {
        Potion potion = new Potion((byte)4, l, (short)0);
        potion.setPotionInfo(l1, s, word0, s1, s2, byte0, i, word1, j, word2);
        return potion;
    }

    /**
     * Placeholder with only kind and id; flagged stays false until a parsed template replaces it
     * in the cache.
     */
    private Potion(short l) {
        kind = 4;
        itemId = l;
    }

    public static Potion forId(short l) {
        Potion potion = (Potion)textCacheB.get(new StringBuffer().append(l).toString());
        if (potion == null) {
            potion = new Potion(l);
            // The placeholder is cached before the request is sent, so a second forId call for the
            // same id finds it and does not send another request.
            textCacheB.put(new StringBuffer().append(l).toString(), potion);
            Network.getInstance().sendGetTemplate((byte)1, l);
        }
        return potion;
    }

    /**
     * Action 0 builds the inventory menu; 1 to 5 each give a fixed short list, and any other value
     * returns an empty list.
     */
    public final ObjectList getInfoByType(byte action) {
        ObjectList actions = new ObjectList("potion getActionInven");
        if (action == 0) {
            Cooldown cooldown = Cooldown.getOrCreate(itemId);
            if (cooldown.isReady())
                actions.add(GameCanvas.itemCommands.useCommand);
            // Categories 1, 5, 2, 6 and 26 get the unlimited toggle; 26 then gets the effect and
            // trade options instead of the update toggle.
            if (isKindFive(category) || isKindTwo(category) || isKindTwentySix(category)) {
                if (!unlimited)
                    actions.add(GameCanvas.itemCommands.unlimitedCommand);
                else
                    actions.add(GameCanvas.itemCommands.cancelUnlimitedCommand);
                if (!isKindTwentySix(category)) {
                    if (!updated)
                        actions.add(GameCanvas.itemCommands.updateCommand);
                    else
                        actions.add(GameCanvas.itemCommands.cancelUpdateCommand);
                } else {
                    if (GameScreen.mainChar.effectActive)
                        actions.add(GameCanvas.itemCommands.cancelEffectCommand);
                    if (GameScreen.mainChar.level >= 10 && identified && !GameScreen.mainChar.busy)
                        actions.add(GameCanvas.itemCommands.tradeCommand);
                }
            } else if (GameScreen.mainChar.level >= 10 && identified && !GameScreen.mainChar.busy)
                actions.add(GameCanvas.itemCommands.tradeCommand);
            if (!GameScreen.mainChar.busy && isKindFourteen(category))
                actions.add(GameCanvas.itemCommands.combineCommand);
            // Drop is always the last entry of the action-0 menu, whatever the category.
            actions.add(GameCanvas.itemCommands.dropCommand);
        } else
        if (action == 2)
            actions.add(GameCanvas.itemCommands.detailCommand);
        else
        if (action == 1) {
            actions.add(GameCanvas.itemCommands.detailCommand);
            actions.add(GameCanvas.itemCommands.takeCommand);
        } else
        if (action == 3)
            actions.add(ShopScreen.buyEntry);
        else
        if (action == 4)
            actions.add(GameCanvas.extraCommands.removeCommand);
        else
        if (action == 5)
            actions.add(GameCanvas.itemCommands.returnCommand);
        return actions;
    }

    public final ObjectList getInfoByKind(byte kind) {
        ObjectList objectlist = new ObjectList("potion getActionShop");
        // Kind 3 gets the leave entry, and every other kind gets the sell action.
        if (kind == 3)
            objectlist.add(ShopScreen.leaveEntry);
        else
            objectlist.add(ShopMenu.sellAction);
        return objectlist;
    }

    public final void drawItem(ScaledGraphics g, int i, int j, int k, boolean flag, boolean flag1) {
        // The orbit is drawn after the base item, one pixel inside a box two pixels smaller, so it
        // sits on top.
        super.drawItem(g, i, j, k, flag, flag1);
        if (unlimited)
            drawOrbit(i + 1, j + 1, k - 2, 2, 0, g);
    }

    public final TimedRef getSprite() {
        TimedRef image = null;
        try {
            // Any failure is printed and null is returned, so callers must handle a null sprite.
            if (holder == null)
                image = ImageCache.readImageByName((byte)2, spriteId, ImageCache.itemImages);
            else
                image = new TimedRef(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    public static void loadPotions(DataInputStream dis, boolean flag) {
        // A null stream means no local data, so the templates are requested from the network
        // instead.
        if (dis == null) {
            Network.getInstance().requestGameData((byte)1);
            return;
        }
        try {
            short count = dis.readShort();
            for (int i = 0; i < count; i++) {
                short l = dis.readShort();
                String s = dis.readUTF();
                String s1 = dis.readUTF();
                String s2 = dis.readUTF();
                short l1 = dis.readShort();
                byte byte0 = dis.readByte();
                int i1 = dis.readInt();
                short word1 = dis.readShort();
                int j2 = dis.readInt();
                short word2 = -1;
                byte byte1 = 0;
                // The trailing fields are optional: a short only for categories 11 to 14, then a
                // byte. If they are missing, the defaults -1 and 0 are kept and parsing goes on.
                try {
                    if (isKindFourteen(byte0))
                        word2 = dis.readShort();
                    byte1 = dis.readByte();
                } catch (Exception exception) { }
                // The trailing byte ends up in create's bonusValue slot, and l1 becomes spriteId.
                Potion potion = create((byte)4, l, l1, s, byte1, s1, s2, byte0, i1, word1, j2, word2);
                potion.flagged = true;
                textCacheB.put(new StringBuffer().append(l).toString(), potion);
            }

            // Reached only if every record parses; an exception in the outer block skips both the
            // loaded flag and the save.
            Network.getInstance().loaded[1] = true;
            if (flag)
                GameStorage.saveBytes(Network.actionId, "verdataPotion");
        } catch (Exception exception1) {  }
    }

    public static boolean isKindFive(byte byte0) {
        return byte0 == 1 || byte0 == 5;
    }

    public static boolean isKindTwo(byte byte0) {
        return byte0 == 2 || byte0 == 6;
    }

    public static boolean isKindTwentySix(byte byte0) {
        return byte0 == 26;
    }

    public static boolean isKindFourteen(byte byte0) {
        // Categories 11 to 14 form one group: a bare label, an extra short in records, the combine
        // command, and the selection screen in onTap.
        return byte0 == 14 || byte0 == 11 || byte0 == 12 || byte0 == 13;
    }

    public static boolean isKindTwentyNine(byte byte0) {
        return byte0 == 29;
    }

    public static boolean isKindThirty(byte byte0) {
        return byte0 == 30;
    }

    public final void onTap(byte byte0) {
        // Group 11 to 14 potions never reach the use path; they open a selection list of matching
        // equipment or show the no-items message.
        if (isKindFourteen(category)) {
            ObjectList objectlist = new ObjectList();
            objectlist = getMatchingEquips();
            if (objectlist.size() > 0)
                GameCanvas.questScreen.open(GameCanvas.currentScreen, (byte)0, this, Strings.selectItemTitle, objectlist);
            else
                GameCanvas.battleManager.showMessage(Strings.noItemsText, GameCanvas.currentScreen != GameCanvas.hudPanel || GameScreen.mainChar == null ? null : GameScreen.mainChar, false);
            return;
        }
        // Messages get a player only when the HUD panel is the current screen and a main character
        // exists; otherwise they get null.
        Player player = GameCanvas.currentScreen != GameCanvas.hudPanel || GameScreen.mainChar == null ? null : GameScreen.mainChar;
        // In state 4, potions of categories 1, 5, 2 and 6 do nothing at all, without even a
        // message.
        if (GameScreen.mainChar.state == 4 && (isKindFive(category) || isKindTwo(category)))
            return;
        // While the cooldown is not ready, a tap does nothing, which matches getInfoByType leaving
        // out the use command.
        if (Cooldown.getOrCreate(itemId).isReady()) {
            if (isKindFive(category) && GameScreen.mainChar.hp == GameScreen.mainChar.maxHp) {
                GameCanvas.battleManager.showMessage(Strings.hpFullText, player, false);
                return;
            }
            if (isKindTwo(category) && GameScreen.mainChar.mp == GameScreen.mainChar.maxMp) {
                GameCanvas.battleManager.showMessage(Strings.mpFullText, player, false);
                return;
            }
            if (isKindTwentySix(category) && GameScreen.mainChar.effectActive) {
                GameCanvas.battleManager.showMessage(Strings.effectActiveText, player, false);
                return;
            }
            if (amount <= 0) {
                GameCanvas.battleManager.showMessage(Strings.noAmountText, player, false);
                return;
            }
            // An unlimited potion uses 8 at once instead of 1, and this quantity is recorded
            // before the use request goes out.
            quantity = 1;
            if (unlimited)
                quantity = 8;
            Player.setMpPotionValue(itemId, quantity);
            Network.getInstance().sendUsePotion(byte0, instanceId);
        }
    }

    /**
     * Each waiting instance whose cached template is flagged gets its base data refreshed, its
     * options reapplied and its description rebuilt, in that order, and then leaves the list.
     */
    public static void refreshPotions() {
        for (int i = 0; i < vecPotions.size(); i++) {
            Potion potion = (Potion)vecPotions.get(i);
            Potion potion1 = (Potion)textCacheB.get(new StringBuffer().append(potion.itemId).toString());
            if (potion1.flagged) {
                potion.setPotionInfo(potion1.spriteId, potion1.name, potion1.bonusValue, potion1.extraText, potion1.description, potion1.category, potion1.bonusCount, potion1.duration, potion1.maxStack, potion1.altSpriteId);
                potion.applyOptions(potion.options, potion.optionValues, potion.optionExtras);
                potion.buildDescription(potion.description, potion.options, potion.optionValues, potion.optionExtras);
                vecPotions.removeAt(i);
                // Stepping back after removeAt keeps the next element from being skipped: with [A,
                // B] and A refreshed, B moves to index 0, and i goes to -1 and then back to 0.
                i--;
            }
        }

    }

    /**
     * Parses one template record laid out as in loadPotions and closes the stream. It does not set
     * the network loaded flag, and any failure is only printed.
     */
    public static void loadPotion(DataInputStream dis) {
        try {
            short l = dis.readShort();
            String s = dis.readUTF();
            String s1 = dis.readUTF();
            String s2 = dis.readUTF();
            short l1 = dis.readShort();
            byte byte0 = dis.readByte();
            int i = dis.readInt();
            short word0 = dis.readShort();
            int j = dis.readInt();
            short word1 = -1;
            byte byte1 = 0;
            try {
                if (isKindFourteen(byte0))
                    word1 = dis.readShort();
                byte1 = dis.readByte();
            } catch (Exception exception) { }
            Potion potion = create((byte)4, l, l1, s, byte1, s1, s2, byte0, i, word0, j, word1);
            potion.flagged = true;
            textCacheB.put(new StringBuffer().append(l).toString(), potion);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, initClone must run again before setPotionInfo or refreshPotions, since both read
     * these statics.
     */
    public static void clears() {
        vecPotions = null;
        firstName = null;
    }

    static {
        // Registration comes before initClone, so the statics are set up once the class loads.
        Static.regClass(44);
        initClone();
    }
}

/*
 * Potion templates are loaded from a stream and kept in Item.dataVecB, keyed by the id as a
 * string, and inventory potions take their display data from those templates. getPotion returns a
 * cached template, or a placeholder while it asks the server for the real one. createAltIcon later
 * copies arrived templates, which are marked locked, into the potions waiting in the static
 * potions list. The static category checks decide the icon, the shown name, the actions
 * getStatInfo offers and how onTypeChange uses a potion. cinitclone sets up the static state and
 * clears drops it.
 */
package game7;

import java.io.DataInputStream;

// Inventory item representing a potion
public final class Potion extends Item {
    /**
     * Potions waiting for template data; createAltIcon copies data into them and removes them once
     * their template is locked.
     */
    public static ItemList potions;
    /**
     * Name of the first category-30 potion in group 126 passed to setData; it is empty until then.
     */
    public static String pendingPotionName;

    static {
        Static.regClass(44);
        cinitclone();
    }

    public static void cinitclone() {
        potions = new ItemList("Potion.vecPotionDonotData");
        pendingPotionName = "";
    }

    // Construct potion with explicit kind
    public Potion(byte type, short group, short itemId, boolean infinite) {
        kind = 4;   // Potion
        this.group = group;
        this.itemId = itemId;
        noCount = infinite;
    }

    // Construct with type, group and item id
    public Potion(byte type, short group, short itemId) {
        super(type, group, itemId);

        // owner is left null, so createIcon loads the icon from the resource store by iconIndex.
        owner = null;
    }

    // Set all potion fields
    public final void setData(short iconIndex, String name, short stars, String subtitle, String description, byte category, int setBonus, short maxDurability, int extraStat, short altIconIndex) {
        this.iconIndex = iconIndex;
        this.name = name;
        this.stars = stars;
        this.subtitle = subtitle;
        this.description = description;
        this.category = category;
        this.setBonus = setBonus;
        this.maxDurability = maxDurability;
        this.extraStat = extraStat;
        this.altIconIndex = altIconIndex;
        // With stars > 0 the shown name gets a suffix, so name Elixir with stars 3 becomes Elixir
        // +3. Zero or negative stars leave the name plain.
        ownerName = name + (stars > 0 ? " +" + stars : "");

        // Categories 11 to 14 always show the plain name, overriding the suffix set above.
        if (hasExtraData(this.category)) {
            ownerName = name;   // Extended types show the plain name
        }

        // Categories 1 and 5 pick icon 6 and categories 2 and 6 pick icon 4; any other category
        // keeps its current icon.
        if (getItemTypeName(this.category)) {
            icon = 6;   // HP potion icon
        } else if (isMpType(this.category)) {
            icon = 4;   // MP potion icon
        }

        // Remember the name of the first type-30 potion in group 126
        if (pendingPotionName.equals("") && isFirstType(category) && group == 126) {
            pendingPotionName = name;
        }
    }

    // Set inventory-use fields (stock, prices, quality)
    public final void setUseData(short quantity, int attack, int defense, int price, byte quality, String note) {
        this.quantity = quantity;
        this.attack = attack;
        this.defense = defense;
        this.price = price;
        this.quality = quality;

        // Only quality 0 makes the item tradable, and getStatInfo requires that before it offers
        // quick use.
        if (quality == 0) {
            tradable = true;
        } else {
            tradable = false;
        }

        this.note = note;
    }

    // Create potion with all fields populated
    private static Potion create(byte type, short group, short iconIndex, String name, short stars, String subtitle, String description, byte category, int setBonus, short maxDurability, int extraStat, short altIconIndex) {
        // The template id is stored as group with itemId 0, which matches getPotion and
        // createAltIcon, since both look templates up by that id.
        Potion item = new Potion((byte)4, group, (short)0);
        item.setData(iconIndex, name, stars, subtitle, description, category, setBonus, maxDurability, extraStat, altIconIndex);
        return item;
    }

    private Potion(short itemId) {
        super();

        kind = 4;   // Potion
        group = itemId;
    }

    // Get potion by itemId (cached)
    public static Potion getPotion(short itemId) {
        // Templates are keyed by the id as a decimal string, so id 12 uses the key 12.
        Potion item = (Potion)dataVecB.get("" + itemId);
        if (item == null) {
            // The placeholder gets only kind 4 and its group, and it is not marked locked here.
            // The server request is sent once, when the id is first missed.
            item = new Potion(itemId);
            dataVecB.put("" + itemId, item);
            // Not cached yet; request it from the server
            ServerCommands.getInstance().requestTemplate((byte) 1, itemId);
        }
        return item;
    }

    // Build the info menu based on inventory type and category
    public final ItemList getStatInfo(byte type) {
        // type selects the menu: 0 builds the full inventory menu below, 1 to 5 each add fixed
        // commands, and any other value returns an empty list.
        ItemList menu = new ItemList("potion getActionInven");

        if (type == 0) {
            // Info is offered only while this group's cooldown is ready.
            Cooldown cd = Cooldown.getCooldown(group);
            if (cd.isReady()) {
                menu.add(MainCanvas.shopActions.commandInfo);
            }

            // Categories 1, 2, 5, 6 and 26 get split or stack, depending on showZeroMark. Category
            // 26 then gets dismount and quick use, and the others get equip or unequip depending
            // on dirty.
            if (getItemTypeName(category) || isMpType(category) || isSpecialType(category)) {
                if (!showZeroMark) {
                    menu.add(MainCanvas.shopActions.commandSplit);
                } else {
                    menu.add(MainCanvas.shopActions.commandStack);
                }
                if (isSpecialType(category)) {
                    if (Player.player.isMounted) {
                        menu.add(MainCanvas.shopActions.commandDismount);
                    }
                    // Quick use needs a skillId of at least 10, a tradable item and a player that
                    // is not friendly.
                    if (Player.player.skillId >= 10 && tradable && !Player.player.isFriendly) {
                        menu.add(MainCanvas.shopActions.commandQuickUse);
                    }
                } else if (!dirty) {
                    menu.add(MainCanvas.shopActions.commandEquip);
                } else {
                    menu.add(MainCanvas.shopActions.commandUnequip);
                }
            } else if (Player.player.skillId >= 10 && tradable && !Player.player.isFriendly) {
                menu.add(MainCanvas.shopActions.commandQuickUse);
            }

            // Extend is offered for categories 11 to 14, and only when the player is not friendly.
            if (!Player.player.isFriendly && hasExtraData(category)) {
                menu.add(MainCanvas.shopActions.commandExtend);
            }

            menu.add(MainCanvas.shopActions.commandSell);
        } else if (type == 2) {
            menu.add(MainCanvas.shopActions.commandDrop);
        } else if (type == 1) {
            menu.add(MainCanvas.shopActions.commandDrop);
            menu.add(MainCanvas.shopActions.commandUse);
        } else if (type == 3) {
            menu.add(ShopMenu.buyAction);
        } else if (type == 4) {
            menu.add(MainCanvas.commandBar.commandBack);
        } else if (type == 5) {
            menu.add(MainCanvas.shopActions.commandPut);
        }

        return menu;
    }

    public final ItemList getSubInfo(byte type) {
        ItemList menu = new ItemList("potion getActionShop");
        // Only shop type 3 offers the action bar; every other type offers sell.
        if (type == 3) {
            menu.add(ShopMenu.actionBar);
        } else {
            menu.add(ShopPotionButton.commandSell);
        }
        return menu;
    }

    // Draw potion icon
    public final void drawItem(ScaledGraphics g, int x, int y, int width, boolean selected, boolean focused) {
        super.drawItem(g, x, y, width, selected, focused);

        // With showZeroMark, an overlay is drawn on top of the normal item drawing, inset by one
        // pixel on each side.
        if (showZeroMark) {
            drawOrbit(x + 1, y + 1, width - 2, 2, 0, g);
        }
    }

    // Load icon image
    public final ImageRef createIcon() {
        ImageRef image = null;

        try {
            // Without an owner the icon comes from the resource cache by iconIndex; otherwise it
            // is an ImageRef built from owner.
            if (owner == null) {
                image = ResourceLoader.loadImage((byte) 2, iconIndex, ResourceLoader.cache2000);
            } else {
                image = new ImageRef(owner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    // Load potion defs from a stream (null = request from server)
    public static final void loadPotions(DataInputStream s, boolean store) {
        // A null stream means there is no local data, so the server is asked for data set 1 and
        // nothing is parsed.
        if (s == null) {
            ServerCommands.getInstance().requestGameData((byte) 1);
        } else {
            try {
                // Each record holds the id, name, subtitle, description, icon, category, an int
                // kept as setBonus, the max durability, an int extra stat, and then optional
                // fields.
                short count = s.readShort();
                for (int i = 0; i < count; ++i) {
                    short itemId = s.readShort();
                    String name = s.readUTF();
                    String subtitle = s.readUTF();
                    String description = s.readUTF();
                    short iconIndex = s.readShort();
                    byte category = s.readByte();
                    int attack = s.readInt();
                    short maxDurability = s.readShort();
                    int extraStat = s.readInt();
                    short altIconIndex = -1;
                    byte stars = 0;

                    // The trailing fields are optional: categories 11 to 14 add an alternate icon,
                    // and a stars byte follows. If the stream ends early, altIconIndex stays -1
                    // and stars stays 0, and the record still loads.
                    try {
                        if (hasExtraData(category)) {
                            altIconIndex = s.readShort();
                        }
                        stars = s.readByte();
                    } catch (Exception e) {}

                    Potion item;
                    (item = create((byte) 4, itemId, iconIndex, name, stars, subtitle, description, category, attack, maxDurability, extraStat, altIconIndex)).locked = true;
                    Item.dataVecB.put("" + itemId, item);
                }

                // This flag is set only after every record parses; an error above skips it without
                // any log.
                ServerCommands.getInstance().loadedFlags[1] = true;

                // When store is set, the ServerCommands.hp value is saved under verdataPotion.
                if (store) {
                    PersistentStore.saveShort(ServerCommands.hp, "verdataPotion");
                }
            } catch (Exception e) {
            }
        }
    }

    // HP potion check: categories 1 and 5
    public static final boolean getItemTypeName(byte type) {
        boolean flag = false;

        if (type == 1 || type == 5) {
            flag = true;
        }

        return flag;
    }

    // MP potion check: categories 2 and 6
    public static final boolean isMpType(byte type) {
        boolean flag = false;

        if (type == 2 || type == 6) {
            flag = true;
        }

        return flag;
    }

    // Special type check: category 26
    public static final boolean isSpecialType(byte type) {
        boolean flag = false;

        if (type == 26) {
            flag = true;
        }

        return flag;
    }

    // Extended-data check: categories 14, 11, 12, 13
    public static final boolean hasExtraData(byte type) {
        boolean flag = false;

        if (type == 14 || type == 11 || type == 12 || type == 13) {
            flag = true;
        }

        return flag;
    }

    // Category 29 check
    public static final boolean isTimedType(byte type) {
        boolean flag = false;

        if (type == 29) {
            flag = true;
        }

        return flag;
    }

    // First-type check: category 30
    public static final boolean isFirstType(byte type) {
        boolean flag = false;

        if (type == 30) {
            flag = true;
        }

        return flag;
    }

    // Handle use from inventory; show sub-menu for extended-type potions
    public final void onTypeChange(byte type) {
        // Potions in categories 11 to 14 are not used directly. The player picks from items of the
        // same type, or is told use is disabled when there are none.
        if (hasExtraData(category)) {
            new ItemList();

            ItemList sub;
            if ((sub = getSameTypeItems()).size() > 0) {
                MainCanvas.dialogs.show(MainCanvas.currentScreen, (byte) 0, this, Strings.useMenuTitle, sub);
            } else {
                MainCanvas.messageBox.show(Strings.useDisabledMsg, MainCanvas.currentScreen == MainCanvas.playScreen && Player.player != null ? Player.player : null, false);
            }
        } else {
            PlayerCharacter player = MainCanvas.currentScreen == MainCanvas.playScreen && Player.player != null ? Player.player : null;
            // Nothing happens while this group's cooldown is running, or when animState is 4 and
            // this is an HP or MP potion.
            if ((Player.player.animState != 4 || !getItemTypeName(category) && !isMpType(category)) && Cooldown.getCooldown(group).isReady()) {
                // The checks run in order: full HP, full MP, mounted for category 26, then stock.
                // The potion is used only when all of them pass.
                if (getItemTypeName(category) && Player.player.hp == Player.player.maxHpSave) {
                    MainCanvas.messageBox.show(Strings.hpFullMsg, player, false);
                } else if (isMpType(category) && Player.player.mp == Player.player.maxMp) {
                    MainCanvas.messageBox.show(Strings.mpFullMsg, player, false);
                } else if (isSpecialType(category) && Player.player.isMounted) {
                    MainCanvas.messageBox.show(Strings.mountedMsg, player, false);
                } else if (quantity <= 0) {
                    MainCanvas.messageBox.show(Strings.outOfStockMsg, player, false);
                } else {
                    // useAmount is 1, or 8 with showZeroMark, and the buff is applied locally
                    // before the use request goes to the server.
                    useAmount = 1;
                    if (showZeroMark) {
                        useAmount = 8;
                    }

                    PlayerCharacter.applyBuffValue(group, useAmount);
                    ServerCommands.getInstance().sendUsePotion(type, itemId);
                }
            }
        }
    }

    // Fill in queued potions whose template data has arrived
    public static final void createAltIcon() {
        // Removing an entry shifts the next one down, so i steps back to look at the same index
        // again.
        for (int i = 0; i < potions.size(); ++i) {
            Potion src = (Potion)potions.get(i);
            // The template is looked up by group, which holds the template id the queued potion
            // was made with.
            Potion tmpl = (Potion)dataVecB.get("" + src.group);
            if (tmpl.locked) {
                src.setData(tmpl.iconIndex, tmpl.name, tmpl.stars, tmpl.subtitle, tmpl.description, tmpl.category, tmpl.setBonus, tmpl.maxDurability, tmpl.extraStat, tmpl.altIconIndex);
                // After the template data is copied, the info and description layouts are rebuilt
                // with the potion's stored width, font and colour.
                src.layoutInfo(src.infoWidth, src.infoFont, src.infoColor);
                src.layoutDescription(src.description, src.infoWidth, src.infoFont, src.infoColor);
                potions.remove(i);
                --i;
            }
        }
    }

    // Load a single potion def from a stream and close it
    public static final void loadPotion(DataInputStream s) {
        // This reads the same record format as loadPotions, for one potion. The stream is closed
        // only when parsing succeeds, and errors are logged.
        try {
            short itemId = s.readShort();
            String name = s.readUTF();
            String subtitle = s.readUTF();
            String description = s.readUTF();
            short iconIndex = s.readShort();
            byte category = s.readByte();
            int attack = s.readInt();
            short maxDurability = s.readShort();
            int extraStat = s.readInt();
            short altIconIndex = -1;
            byte stars = 0;

            try {
                if (hasExtraData(category)) {
                    altIconIndex = s.readShort();
                }
                stars = s.readByte();
            } catch (Exception e) {}

            Potion item;
            (item = create((byte) 4, itemId, iconIndex, name, (short) stars, subtitle, description, category, attack, maxDurability, extraStat, altIconIndex)).locked = true;
            Item.dataVecB.put("" + itemId, item);
            s.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Release potion list and pending name string
    public static final void clears() {
        // After this call, potions and pendingPotionName stay null until cinitclone runs again.
        potions = null;
        pendingPotionName = null;
    }
}

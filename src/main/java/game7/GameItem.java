/*
 * Keeps item definitions in the shared dataVecA table, keyed by the decimal string of the id.
 * getById returns a placeholder for an unknown id and asks the server for its data. loadList and
 * loadItem read definition records from a stream and store them as locked items. createAltIcon
 * then copies each locked definition into the waiting entries held in itemDefs. The three get
 * methods build the action menus shown for inventory, equipment and shop slots.
 */
package game7;

import java.io.DataInputStream;

public final class GameItem extends Item {

    /**
     * List scanned by createAltIcon. Its entries are GameItems whose group holds a definition id,
     * and each is removed once that definition is locked.
     */
    public static ItemList itemDefs;
    
    static {
    	 // Registers class number 25 and builds an empty itemDefs before any static member is
    	 // used.
    	 Static.regClass(25);
        cinitclone();
    }

    public static void cinitclone() {
        itemDefs = new ItemList("Item.vecItemDonotData");
    }

    public GameItem(byte type, short id, short extra) {
    	super(type, id, extra);
    }

    /**
     * Placeholder with kind 3 and group set to the id. Every other field keeps its default until
     * the definition arrives.
     */
    private GameItem(short id) {
        this.kind = 3;
        this.group = id;
    }

    public static GameItem getById(short id) {
        GameItem item;
        // The key is the id as text, so id 12 is stored under "12".
        if ((item = (GameItem) dataVecA.get(String.valueOf(id))) == null) {
            // The placeholder is stored before the request goes out, so a repeated call for the
            // same id finds it and sends no second request.
            item = new GameItem(id);
            GameItem.dataVecA.put(String.valueOf(id), item);
            Network.getInstance().requestItemData((byte) 0, (id));
        }
        return item;
    }

    public final void setInfo(short _iconIndex, String _name, String _description, short _reqLevel, short _stars, byte _grade, byte _icon, short _weight, byte _subtype) {
    	iconIndex = _iconIndex;
    	name = _name;
    	description = _description;
    	reqLevel = _reqLevel;
    	stars = _stars;
    	grade = _grade;
    	icon = _icon;
    	weight = _weight;
    	subtype = _subtype;
    	
    	// The stars suffix only appears when stars is positive: name "Sword" with 3 stars gives
    	// "Sword +3", and with 0 stars gives "Sword".
    	ownerName = name + (_stars > 0 ? " +" + _stars : "");
    }

    public final void setStats(int _attack, int _defense, int _price, byte _count, short _durability, short _maxDurability, byte _quality, String _optionDesc) {
    	attack = _attack;
    	defense = _defense;
    	price = _price;
    	count = _count;
    	curUses = _durability;
    	maxUses = _maxDurability;
        quality = _quality;
        
        // Only quality 0 counts as tradable, and getStatInfo checks this before it offers trade.
        if (_quality == 0) {
        	tradable = true;
        } else {
        	tradable = false;
        }

        note = _optionDesc;
    }
    
    /**
     * The type argument is not used, because the item is always built with type 3 and extra 0.
     * Stars always go to setInfo as 0, so ownerName is the plain name.
     */
    private static GameItem create(byte type, short id, String _name, short _iconIndex, String _description, short _reqLevel, short _stars, byte _grade, byte _icon, short _weight, byte _subtype) {
    	GameItem item = new GameItem((byte)3, id, (short)0);
    	item.setInfo(_iconIndex, _name, _description, _reqLevel, (short)0, _grade, _icon, _weight, _subtype);
        return item;
    }

    public final TimedHolder createIcon() {
        TimedHolder icon = null;
        try {
            // With no owner, the icon comes from the image cache by iconIndex. Otherwise the owner
            // is wrapped. Any exception is printed and null is returned.
            if (owner == null) {
                icon = ImageCache.loadImage((byte) 3, iconIndex, ImageCache.cache3000);
            } else {
            	icon = new TimedHolder(owner);
            }
        } catch (Exception _ex) {
        	_ex.printStackTrace();
        }
        return icon;
    }

    public final ItemList getStatInfo(byte statType) {
        ItemList info = new ItemList("item getActionInven");
        // Inventory slots always get use and drop. Trade sits between them only when the player is
        // level 10 or higher, the item is tradable and trading is not locked. A type not listed
        // here gives an empty list.
        if (statType == 0) {
        	info.add(MainCanvas.inventoryActions.useAction);
            if (GameScreen.player.level >= 10 && tradable && !GameScreen.player.tradeLocked) {
            	info.add(MainCanvas.inventoryActions.tradeAction);
            }
            info.add(MainCanvas.inventoryActions.dropAction);
        } else if (statType == 2) {
        	info.add(MainCanvas.inventoryActions.detailAction);
        } else if (statType == 1) {
        	info.add(MainCanvas.skillActions.detailAction);
        	info.add(MainCanvas.skillActions.useAction);
        } else if (statType == 3) {
        	info.add(ShopMenu.buyAction);
        } else if (statType == 4) {
        	info.add(MainCanvas.rankActions.viewAction);
        } else if (statType == 5) {
        	info.add(MainCanvas.inventoryActions.storeAction);
        }

        return info;
    }
    
    public final ItemList getInfoAt(int statType) {
        ItemList info = new ItemList("item getActionEquip");
        // Slots below 8 offer unequip, except slots 2 and 3, which get an empty list. Slots 8 and
        // above offer only detail.
        if (statType < 8) {
            if (statType != 3 && statType != 2) {
                info.add(MainCanvas.equipActions.unequipAction);
            }
        } else {
        	info.add(MainCanvas.equipActions.detailAction);
        }
        return info;
    }

    public final ItemList getSubInfo(byte type) {
        ItemList info = new ItemList("item getActionShop");
        // Grade 5 or 6 takes precedence over the type argument, and subtype 5 then picks the info
        // command over split.
        if (this.grade >= 5 && this.grade <= 6) {
            if (this.subtype == 5) {
            	info.add(ShopPotionButton.commandInfo);
            } else {
            	info.add(ShopPotionButton.commandSplit);
            }
        } else if (type == 3) {
        	info.add(ShopMenu.actionBar);
        } else if (subtype == 2) {
            info.add(ShopPotionButton.commandDrop);
        } else {
            info.add(ShopPotionButton.commandUse);
        }
        
        return info;
    }

    public final void drawItem(ScaledGraphics g, int x, int y, int size, boolean drawLevel, boolean drawMarker) {
        super.drawItem(g, x, y, size, drawLevel, drawMarker);
    }

    public static void loadList(DataInputStream dis, boolean shouldSave) {
        // A null stream means no saved data is at hand, so the full list is requested and nothing
        // is read.
        if (dis == null) {
            Network.getInstance().requestItemList((byte)0);
            return;
        }
        
    	try {
    		// Each record holds an id, name, iconIndex, grade, icon, weight, subtype, description
    		// and reqLevel, in that order. loadItem reads the same layout.
    		short count = dis.readShort();
            for (int i = 0; i < count; i++) {
            	short id = dis.readShort();
                String _name = dis.readUTF();
                short _iconIndex = dis.readShort();
                byte _grade = dis.readByte();
                byte _icon = dis.readByte();
                short _weight = dis.readShort();
                byte _subtype = dis.readByte();
                String _description = dis.readUTF();
                short _reqLevel = dis.readShort();
                
                GameItem gi = create((byte)3, id, _name, _iconIndex, _description, _reqLevel, (short)0, _grade , _icon, _weight, _subtype);
                // locked marks a complete definition. A getById placeholder stays unlocked, and
                // createAltIcon skips entries whose definition is not locked.
                gi.locked = true;
                
                GameItem.dataVecA.put(String.valueOf(id), gi);
            }
            
            // The flag is set only after every record is read. If a read fails partway, the flag
            // stays false, but the records already read stay in the table.
            Network.getInstance().loadedFlags[0] = true;
            if (shouldSave)
            	PersistentStore.saveBytes(Network.cmdShort2, "verdataItem");
    	} catch (Exception exc) {
    		exc.printStackTrace();
    	}
    }
    
    // Completes pending items whose definitions have been loaded
    public static void createAltIcon() {
    	GameItem gItem;
    	GameItem oldIc;
    	// itemDefs.size() is read again on each pass, because matched entries are removed inside
    	// the loop.
    	for (int i = 0; i < itemDefs.size(); i++) { 
    		gItem = (GameItem)itemDefs.get(i);
    		
    		if ((oldIc = (GameItem) GameItem.dataVecA.get(String.valueOf(gItem.group))).locked) {
    			gItem.setInfo(oldIc.iconIndex, oldIc.name, oldIc.description, oldIc.reqLevel, oldIc.stars, oldIc.grade, oldIc.icon, oldIc.weight, oldIc.subtype);
    			gItem.setInfo(oldIc.iconIndex, oldIc.name, oldIc.description, oldIc.reqLevel, oldIc.stars, oldIc.grade, oldIc.icon, oldIc.weight, oldIc.subtype);
                // Attributes are reapplied after the definition fields are copied, so the item's
                // own attrs, effects and attrsExtra come out on top of its new base data.
                gItem.setAttributes(gItem.attrs, gItem.effects, gItem.attrsExtra);
    			
    			gItem.addBasicDetails(gItem.attrs, gItem.effects, gItem.attrsExtra);
                // Removing shifts later entries down one place, so i-- makes the next pass check
                // the entry now at this index. For example, with 3 entries, removing index 0 moves
                // the old index 1 to index 0, which is checked next.
                itemDefs.removeAt(i);
                i--;
    		}
    	}
    }
    
    public static void loadItem(DataInputStream dis) {
    	try {
    		short id = dis.readShort();
            String _name = dis.readUTF();
            short _iconIndex = dis.readShort();
            byte _grade = dis.readByte();
            byte _icon = dis.readByte();
            short _weight = dis.readShort();
            byte _subtype = dis.readByte();
            String _description = dis.readUTF();
            short _reqLevel = dis.readShort();
            GameItem gi = create((byte)3, id, _name, _iconIndex, _description, _reqLevel, (short)0, _grade , _icon, _weight, _subtype);
            gi.locked = true;
            
            GameItem.dataVecA.put(String.valueOf(id), gi);
            // The stream is closed after its single record, so the caller must not read from it
            // again.
            dis.close();
    	} catch (Exception exc) {
    		exc.printStackTrace();
    	}
    }
    
    public static void clears() {
    	// cinitclone puts back an empty list.
    	itemDefs = null;
    }
}

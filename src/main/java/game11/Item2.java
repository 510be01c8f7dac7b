/*
 * Keeps item templates in the shared commonPool, keyed by the item id as a string. Stream records
 * fill these templates, and unknown ids get placeholders that ask the server for their template.
 * getSecondaryIcon later copies loaded data into the items queued in donotItems. The getInfoBy
 * methods each return a new list of menu commands that fits the screen the item is shown in.
 */
package game11;

import java.io.DataInputStream;

public final class Item2 extends Item
{
  public static ObjectList donotItems;

  static
  {
    Static.regClass(25);
    initStatics();
  }

  public static void initStatics()
  {
    donotItems = new ObjectList("Item.vecItemDonotData");
  }

  public Item2(byte type, short itemId, short amount)
  {
    super(type, itemId, amount);
  }

  private Item2(short itemID)
  {
    this.type = 3;
    this.itemId = itemID;
  }

  /**
   * On a miss a bare type-3 placeholder is pooled before the request is sent, so repeated lookups
   * before the reply send only one template request.
   */
  public static Item2 getItem(short itemID)
  {
    Item2 templateItem;
    if ((templateItem = (Item2)commonPool.get(itemID+"")) == null)
    {
      templateItem = new Item2(itemID);
      commonPool.put(itemID+"", templateItem);
      ServerCommands.getInstance().sendGetTemplate((byte) 0, itemID);
    }
    return templateItem;
  }

  public final void setData(short spriteIndex, String name, String description, short param, short enchantment, byte slot, byte icon, short cost, byte subType)
  {
    this.spriteIndex = spriteIndex;
    this.name = name;
    this.description = description;
    this.param = param;
    this.enchantment = enchantment;
    this.slot = slot;
    this.icon = icon;
    this.cost = cost;
    this.subtype = subType;
    // The enchantment is appended only when positive: name Sword with enchantment 3 gives Sword
    // +3, and with 0 gives just Sword.
    this.label = (name + (enchantment > 0 ? " +" + enchantment : ""));
  }

  public final void setStats(int minDamage, int maxDamage, int attack, byte stars, short currentCharge, short maxCharge, byte rarity, String note)
  {
    this.minDamage = minDamage;
    this.maxDamage = maxDamage;
    this.attack = attack;
    this.stars = stars;
    this.currentCharge = currentCharge;
    this.maxCharge = maxCharge;
    this.rarity = rarity;
    // bound depends on rarity alone and is true only for rarity 0; getInfoByType offers drop only
    // for bound items.
    if (rarity == 0) this.bound = true; else this.bound = false;
    this.note = note;
  }

  /**
   * Builds a type-3 item with amount 0 and enchantment 0; range is stored as icon and rarity is
   * passed on as setData's subType.
   */
  private static Item2 create(byte type, short itemId, String name, short spriteId, String desc, short param, short attack, byte slot, byte range, short price, byte rarity)
  {
    Item2 item = new Item2((byte)3, itemId, (short)0);
    item.setData(spriteId, name, desc, param, (short)0, slot, range, price, rarity);
    return item;
  }

  public final ImageRef getIcon()
  {
    ImageRef refImage = null;
    // Any exception while loading is printed and null is returned.
    try {
      if (this.holder == null)
        refImage = ImageCache2.getSprite((byte)3, this.spriteIndex, ImageCache2.cache3000);
      else
        refImage = new ImageRef(this.holder);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return refImage;
  }

  /**
   * Type picks the command set, from inventoryMenu, storageMenu, ShopScreen, npcMenu or the sell
   * command; any value outside 0 to 5 gives an empty list.
   */
  public final ObjectList getInfoByType(byte type)
  {
    ObjectList actions = new ObjectList("item getActionInven");
    if (type == 0) {
      actions.add(Game.inventoryMenu.useCommand);

      // Drop needs Game2.Pointer at level 10 or higher and not busy, and a bound item.
      if ((Game2.Pointer.level >= 10) && (this.bound) && (!Game2.Pointer.busy))
        actions.add(Game.inventoryMenu.dropCommand);
      actions.add(Game.inventoryMenu.infoCommand);
    } else if (type == 2) {
      actions.add(Game.inventoryMenu.unequipCommand);
    } else if (type == 1) {
      actions.add(Game.storageMenu.depositCommand);
      actions.add(Game.storageMenu.withdrawCommand);
    } else if (type == 3) {
      actions.add(ShopScreen.buyButton);
    } else if (type == 4) {
      actions.add(Game.npcMenu.talkCommand);
    } else if (type == 5) {
      actions.add(Game.inventoryMenu.sellCommand);
    }
    return actions;
  }

  public final ObjectList getInfoByIndex(int index)
  {
    ObjectList actions = new ObjectList("item getActionEquip");
    // Indices 0 to 7 give equipPrimary, except 2 and 3, which get no action; 8 and above give
    // equipSecondary.
    if (index < 8) {
      if ((index != 3) && (index != 2))
        actions.add(Game.equipMenu.equipPrimary);
    }
    else
      actions.add(Game.equipMenu.equipSecondary);
    return actions;
  }

  public final ObjectList getInfoByKind(byte kind)
  {
    ObjectList actions = new ObjectList("item getActionShop");
    
    // Exactly one command is added, and slot 5 or 6 is checked before kind and subtype.
    if ((this.slot >= 5) && (this.slot <= 6)) {
      if (this.subtype == 5)
        actions.add(ShopMenu.cmdBuyFifty);
      else
        actions.add(ShopMenu.cmdSellAll);
    } else if (kind == 3) {
      actions.add(ShopScreen.cmdButton);
    }
    else if (this.subtype == 2)
      actions.add(ShopMenu.cmdSellOne);
    else {
      actions.add(ShopMenu.cmdBuyOne);
    }
    return actions;
  }

  public final void drawItem(ScaledGraphics g, int x, int y, int slotSize, boolean checkLock, boolean showCharges)
  {
    super.drawItem(g, x, y, slotSize, checkLock, showCharges);
  }

  public static void loadItems(DataInputStream dis, boolean saveBinary)
  {
    // A null stream makes this request the item list from the server instead.
    if (dis == null) {
      ServerCommands.getInstance().sendGetData((byte) 0);
    } else {
      try {
        // Layout: a short count, then for each item the id, a UTF name, sprite, slot byte, icon
        // byte, price, subtype byte, a UTF description and param.
        int count = dis.readShort();
        for (int i = 0; i < count; i++) {
          short id = dis.readShort();
          String name = dis.readUTF();
          short sprite = dis.readShort();
          byte slot = dis.readByte();
          byte icon = dis.readByte();
          short price = dis.readShort();
          byte subType = dis.readByte();
          String desc = dis.readUTF();
          short param = dis.readShort();
          Item2 item = create((byte) 3, id, name, sprite, desc, param, (short) 0, slot, icon, price, subType);
          // broken marks entries that hold loaded data, and the put replaces any placeholder
          // stored under the same id.
          item.broken = true;
          commonPool.put(id + "", item);
        }
        // This is set only after every record is read; on an exception it stays unset, but records
        // read before the failure remain pooled.
        ServerCommands.getInstance().flags[0] = true;

        if (saveBinary)
          GameStorage.saveBytes(ServerCommands.posX, "verdataItem");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void getSecondaryIcon()
  {
    for (int i = 0; i < donotItems.size(); i++)
    {
      Item2 doItem = (Item2)donotItems.get(i);
      Item2 tmp = (Item2)commonPool.get(doItem.itemId+"");
      // Entries without loaded data stay queued for a later call; copied items have their stat
      // info rebuilt.
      if (tmp.broken)
      {
        doItem.setData(tmp.spriteIndex, tmp.name, tmp.description, tmp.param, tmp.enchantment, tmp.slot, tmp.icon, tmp.cost, tmp.subtype);
        doItem.setData(tmp.spriteIndex, tmp.name, tmp.description, tmp.param, tmp.enchantment, tmp.slot, tmp.icon, tmp.cost, tmp.subtype);
        doItem.setInfoArrays(doItem.statInfos, doItem.effectInfos, doItem.extraStatInfos);
        doItem.buildStatInfo(doItem.statInfos, doItem.effectInfos, doItem.extraStatInfos);
        // The removal shifts later entries down, so i steps back to visit the entry that now sits
        // at this index.
        donotItems.removeAt(i);
        i--;
      }
    }
  }

  /**
   * Reads one record in the loadItems layout, with no count, and then closes the stream.
   */
  public static void loadItem(DataInputStream dis)
  {
    try {
      short id = dis.readShort();
      String name = dis.readUTF();
      short sprite = dis.readShort();
      byte slot = dis.readByte();
      byte icon = dis.readByte();
      short price = dis.readShort();
      byte subType = dis.readByte();
      String desc = dis.readUTF();
      short param = dis.readShort();
      Item2 item = create((byte) 3, id, name, sprite, desc, param, (short) 0, slot, icon, price, subType);
      item.broken = true;
      commonPool.put(id + "", item);

      dis.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void clearDonotItems()
  {
    donotItems = null;
  }

}

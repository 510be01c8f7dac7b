/*
 * Keeps item templates of type 3 in the shared Item.pool1 map, keyed by the decimal string of the
 * template id, and fills them from server streams. forId returns a cached entry, or inserts a
 * placeholder and asks the server for its template. loadList and loadOne read records in one fixed
 * field order, build entries through create and setInfo, and set the equipped flag. getAltIcon
 * tests that flag before copying a loaded template's data into each waiting entry of pendingItems.
 * The get*List overrides build the menu actions offered for an item in each screen mode, equipment
 * slot or category.
 */
package game6;

import java.io.DataInputStream;

public final class Item2 extends Item {

   /**
    * Entries waiting for template data; getAltIcon removes each one once its template is loaded.
    * clears sets this to null, so initStatics must run again before getAltIcon is called.
    */
   public static VectorList pendingItems;

   public static void initStatics() {
      pendingItems = new VectorList("Item.vecItemDonotData");
   }

   static {
      // Registers the class with id 25 before the static list is created, when the class is first
      // loaded.
      Static.regClass(25);
      initStatics();
   }


   public Item2(byte type, short id, short count) {
      super(type, id, count);
   }

   /**
    * Placeholder constructor used by forId: only type 3 and the template id are set, and the other
    * fields keep their defaults until template data is copied in.
    */
   private Item2(short typeId) {
      this.type = 3;
      this.typeId = typeId;
   }

   public static Item2 forId(short id) {
      Item2 item;
      // Keys are strings, so id 17 is looked up as "17". On a miss the placeholder is stored
      // before the request is sent, so a repeated call in the meantime returns the same object and
      // sends no second request.
      if((item = (Item2)Item.pool1.get(id + "")) == null) {
         item = new Item2(id);
         Item.pool1.put(id + "", item);
         ServerCommands.getInstance().requestTemplate((byte)0, id);
      }

      return item;
   }

   public final void setInfo(short imageId, String itemName, String info, short weight, short bonus, byte category, byte iconId, short durability, byte kind) {
      this.imageId = imageId;
      this.itemName = itemName;
      this.info = info;
      this.weight = weight;
      this.bonus = bonus;
      this.category = category;
      this.iconId = iconId;
      this.durability = durability;
      this.kind = kind;
      // The label shows the bonus only when it is positive: bonus 3 gives the name followed by "
      // +3", while bonus 0 or a negative bonus gives the bare name.
      this.label = itemName + (bonus > 0?" +" + bonus:"");
   }

   public final void setStats(int minValue, int maxValue, int price, byte starCount, short currentUse, short maxUse, byte rank, String detail) {
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.price = price;
      this.starCount = starCount;
      this.currentUse = currentUse;
      this.maxUse = maxUse;
      this.rank = rank;
      // Only rank 0 marks the item as known; getSubList offers the equip action only for known
      // items.
      if(rank == 0) {
         this.known = true;
      } else {
         this.known = false;
      }

      this.detail = detail;
   }

   private static Item2 create(byte type, short id, String itemName, short imageId, String info, short weight, short bonus, byte category, byte iconId, short durability, byte kind) {
      Item2 item;
      (item = new Item2((byte)3, id, (short)0)).setInfo(imageId, itemName, info, weight, (short)0, category, iconId, durability, kind);
      return item;
   }

   @Override
   public final TimedEntry getIcon() {
      TimedEntry icon = null;

      try {
         // Without a dataSource the icon comes from the image cache by imageId. Any exception is
         // printed and null is returned.
         if(this.dataSource == null) {
            icon = ImageCache.getImage((byte)3, this.imageId, ImageCache.cache3k);
         } else {
            icon = new TimedEntry(this.dataSource);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return icon;
   }

   @Override
   public final VectorList getSubList(byte mode) {
      VectorList actions = new VectorList("item getActionInven");
      // Mode 0 offers use, then equip only when the player's shortVarD is at least 10, the item is
      // known and the player is not summoned, then buy. Modes 1 to 5 each offer fixed actions, and
      // any other mode gets an empty list.
      if(mode == 0) {
         actions.add(GameCanvas.mainTab.actionUse);
         if(GameScreen.player.shortVarD >= 10) {
            if(this.known && !GameScreen.player.isSummoned) {
               actions.add(GameCanvas.mainTab.actionEquip);
            }
         }

         actions.add(GameCanvas.mainTab.actionBuy);
      } else if(mode == 2) {
         actions.add(GameCanvas.mainTab.actionSell);
      } else if(mode == 1) {
         actions.add(GameCanvas.classTab.actionSell);
         actions.add(GameCanvas.classTab.actionUse);
      } else if(mode == 3) {
         actions.add(ShopScreen.buyButton);
      } else if(mode == 4) {
         actions.add(GameCanvas.worldTab.actionTrade);
      } else if(mode == 5) {
         actions.add(GameCanvas.mainTab.actionRepair);
      }

      return actions;
   }

   @Override
   public final VectorList getSlotList(int slotId) {
      VectorList actions = new VectorList("item getActionEquip");
      // Slots 2 and 3 get no action. Other slots below 8, negative ones included, get info, and
      // slots 8 and up get the alternate equip action.
      if(slotId < 8) {
         if(slotId != 3 && slotId != 2) {
            actions.add(GameCanvas.infoTab.actionInfo);
         }
      } else {
         actions.add(GameCanvas.infoTab.actionEquipAlt);
      }

      return actions;
   }

   @Override
   public final VectorList getCategoryList(byte mode) {
      VectorList actions = new VectorList("item getActionShop");
      // Category 5 or 6 is checked before the mode, so such items get info (kind 5) or drop even
      // in mode 3. Otherwise mode 3 gives leave, and kind 2 gives sell while any other kind gives
      // use.
      if(this.category >= 5 && this.category <= 6) {
         if(this.kind == 5) {
            actions.add(NpcShop.actionInfo);
         } else {
            actions.add(NpcShop.actionDrop);
         }
      } else if(mode == 3) {
         actions.add(ShopScreen.leaveButton);
      } else if(this.kind == 2) {
         actions.add(NpcShop.actionSell);
      } else {
         actions.add(NpcShop.actionUse);
      }

      return actions;
   }

   public final void draw(ScaledGraphics g, int x, int y, int slotIndex, boolean bright, boolean useSmall) {
      super.draw(g, x, y, slotIndex, bright, useSmall);
   }

   public static void loadList(DataInputStream stream, boolean save) {
      // A null stream only triggers a server request for game data set 0; nothing is read.
      if(stream == null) {
         ServerCommands.getInstance().requestGameData((byte)0);
      } else {
         try {
            // Each record after the count holds id, name, imageId, category, iconId, durability
            // and kind, then info (UTF) and weight, which are read inside the create call. Java
            // evaluates arguments left to right, so this order matches the stream. A count of zero
            // or less reads no records.
            short count = stream.readShort();

            for(int i = 0; i < count; ++i) {
               short id = stream.readShort();
               String itemName = stream.readUTF();
               short imageId = stream.readShort();
               byte category = stream.readByte();
               byte iconId = stream.readByte();
               short durability = stream.readShort();
               byte kind = stream.readByte();
               Item2 item;
               (item = create((byte)3, id, itemName, imageId, stream.readUTF(), stream.readShort(), (short)0, category, iconId, durability, kind)).equipped = true;
               Item.pool1.put(id + "", item);
            }

            // Reached only if every record was read. An exception part way through leaves the
            // earlier records in the pool but the loaded flag unset.
            ServerCommands.getInstance().loadedFlags[0] = true;
            if(save) {
               SaveStorage.saveBytes(ServerCommands.targetId, "verdataItem");
               return;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public static void getAltIcon() {
      for(int i = 0; i < pendingItems.size(); ++i) {
         Item2 pending = (Item2)pendingItems.get(i);
         Item loaded;
         // Looks up the template by the pending entry's typeId and copies its data only when its
         // equipped flag shows it was loaded. Otherwise the entry stays for a later call.
         if((loaded = (Item2)Item.pool1.get(pending.typeId + "")).equipped) {
            pending.setInfo(loaded.imageId, loaded.itemName, loaded.info, loaded.weight, loaded.bonus, loaded.category, loaded.iconId, loaded.durability, loaded.kind);
            pending.setInfo(loaded.imageId, loaded.itemName, loaded.info, loaded.weight, loaded.bonus, loaded.category, loaded.iconId, loaded.durability, loaded.kind);
            // Rebuilds the description lines from the newly copied fields.
            pending.setLists(pending.nameLines, pending.effectLines, pending.extraLines);
            pending.addDescription(pending.nameLines, pending.effectLines, pending.extraLines);
            // Removing an entry shifts later ones down, so the index steps back to visit the
            // element now at i.
            pendingItems.removeAt(i);
            --i;
         }
      }

   }

   /**
    * Reads one record in the same layout as loadList, but with no count prefix, and closes the
    * stream once the record is stored.
    */
   public static void loadOne(DataInputStream stream) {
      try {
         short id = stream.readShort();
         String itemName = stream.readUTF();
         short imageId = stream.readShort();
         byte category = stream.readByte();
         byte iconId = stream.readByte();
         short durability = stream.readShort();
         byte kind = stream.readByte();
         Item2 item;
         (item = create((byte)3, id, itemName, imageId, stream.readUTF(), stream.readShort(), (short)0, category, iconId, durability, kind)).equipped = true;
         Item.pool1.put(id + "", item);
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void clears() {
      pendingItems = null;
   }
}

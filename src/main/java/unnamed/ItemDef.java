/*
 * Keeps item definitions in the shared Item.cacheA, keyed by the decimal string of the id, and
 * fills them from server data streams. getItem hands out a placeholder at once and asks the server
 * for the record. loadItems or loadItem later store complete entries marked locked.
 * refreshPendingItems copies those into queued items, and the action-list builders turn a numeric
 * context, slot or status into the menu actions offered.
 */
package unnamed;

import java.io.DataInputStream;

public final class ItemDef extends Item {

   /**
    * Created by the static initializer and set to null by clears, so cinitclone must run again
    * before refreshPendingItems is used.
    */
   public static ObjectList pendingItems;


   public ItemDef(byte kind, short id, short value) {
      super(kind, id, value);
   }

   /**
    * Placeholder constructor: only kind 3 and the type id are set until the server record arrives.
    */
   private ItemDef(short typeId) {
      this.kind = 3;
      this.typeId = typeId;
   }

   /**
    * On a miss the placeholder is cached before the request is sent, so later calls for the same
    * id get that object and send no second request.
    */
   public static ItemDef getItem(short id) {
      ItemDef item;
      if((item = (ItemDef)Item.cacheA.get((new StringBuffer()).append(id).toString())) == null) {
         item = new ItemDef(id);
         Item.cacheA.put((new StringBuffer()).append(id).toString(), item);
         ActionDispatcher.getInstance().requestItem((byte)0, id);
      }

      return item;
   }

   public final void setInfo(short sprite, String name, String description, short power, short effect, byte status, byte iconIndex, short cooldown, byte tier) {
      this.sprite = sprite;
      this.name = name;
      this.description = description;
      this.power = power;
      this.effect = effect;
      this.status = status;
      this.iconIndex = iconIndex;
      this.cooldown = cooldown;
      this.tier = tier;
      // The effect is shown only when positive: name Sword with effect 3 gives "Sword +3", with
      // effect 0 just "Sword".
      this.displayName = (new StringBuffer(String.valueOf(name))).append(this.effect > 0?(new StringBuffer(" +")).append(this.effect).toString():"").toString();
   }

   public final void setStats(int reqStat1, int reqStat2, int price, byte slots, short currentDurability, short maxDurability, byte variant, String extraInfo) {
      this.reqStat1 = reqStat1;
      this.reqStat2 = reqStat2;
      this.price = price;
      this.slots = slots;
      this.currentDurability = currentDurability;
      this.maxDurability = maxDurability;
      this.variant = variant;
      // Only variant 0 counts as unbound, which getSubItems requires before offering equip
      // actions.
      if(variant == 0) {
         this.unbound = true;
      } else {
         this.unbound = false;
      }

      this.extraInfo = extraInfo;
   }

   private static ItemDef create(byte kind, short id, String name, short sprite, String description, short power, short effect, byte status, byte iconIndex, short cooldown, byte tier) {
      ItemDef item;
      (item = new ItemDef((byte)3, id, (short)0)).setInfo(sprite, name, description, power, (short)0, status, iconIndex, cooldown, tier);
      return item;
   }

   /**
    * Uses the sprite from the image cache when no holder is set, otherwise wraps the holder; an
    * exception is printed and null returned.
    */
   public final TimedRef createIcon() {
      TimedRef icon = null;

      try {
         if(this.holder == null) {
            icon = ImageCache.getEntry((byte)3, this.sprite, ImageCache.cache3000);
         } else {
            icon = new TimedRef(this.holder);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return icon;
   }

   /**
    * Context 0 offers use, an optional equip and drop; 1 deposit and withdraw; 2 move; 3 buy; 4
    * store; 5 destroy; any other value gives an empty list.
    */
   public final ObjectList getSubItems(byte context) {
      ObjectList actions = new ObjectList("item getActionInven");
      if(context == 0) {
         actions.add(GameScreen.bagTab.useActions);
         // Equip needs level 10 or more, an unbound item and inTrade unset.
         if(GameScreen4.myPlayer.level >= 10 && this.unbound && !GameScreen4.myPlayer.inTrade) {
            actions.add(GameScreen.bagTab.equipActions);
         }

         actions.add(GameScreen.bagTab.dropActions);
      } else if(context == 2) {
         actions.add(GameScreen.bagTab.moveActions);
      } else if(context == 1) {
         actions.add(GameScreen.clanChestTab.depositActions);
         actions.add(GameScreen.clanChestTab.withdrawActions);
      } else if(context == 3) {
         actions.add(ShopPanel.actionBuy);
      } else if(context == 4) {
         actions.add(GameScreen.warehouseTab.storeActions);
      } else if(context == 5) {
         actions.add(GameScreen.bagTab.destroyActions);
      }

      return actions;
   }

   /**
    * Slots below 8 get the equip info actions except slots 2 and 3, which get an empty list; slot
    * 8 and above get the alternate set.
    */
   public final ObjectList getSubItemsAt(int slot) {
      ObjectList actions = new ObjectList("item getActionEquip");
      if(slot < 8) {
         if(slot != 3 && slot != 2) {
            actions.add(GameScreen.infoTab.equipInfoActions);
         }
      } else {
         actions.add(GameScreen.infoTab.equipInfoAltActions);
      }

      return actions;
   }

   public final ObjectList getSubItemsOf(byte context) {
      ObjectList actions = new ObjectList("item getActionShop");
      // Status 5 or 6 overrides the context: tier 5 gives commandThree, other tiers commandFive.
      // Otherwise context 3 gives close, then tier 2 commandFour, else commandOne.
      if(this.status >= 5 && this.status <= 6) {
         if(this.tier == 5) {
            actions.add(ShopTab.commandThree);
         } else {
            actions.add(ShopTab.commandFive);
         }
      } else if(context == 3) {
         actions.add(ShopPanel.actionClose);
      } else if(this.tier == 2) {
         actions.add(ShopTab.commandFour);
      } else {
         actions.add(ShopTab.commandOne);
      }

      return actions;
   }

   public final void drawItem(GraphicsWrapper graphics, int x, int y, int size, boolean enabled, boolean framed) {
      super.drawItem(graphics, x, y, size, enabled, framed);
   }

   public static void loadItems(DataInputStream stream, boolean save) {
      // With a null stream nothing is read and the full item list is requested from the server
      // instead.
      if(stream == null) {
         ActionDispatcher.getInstance().requestItemList((byte)0);
      } else {
         try {
            // Fields are read in a fixed order (id, name, sprite, status, icon index, cooldown,
            // tier, description, power) that must match the sender, or every later field shifts.
            short count = stream.readShort();

            for(int i = 0; i < count; ++i) {
               short id = stream.readShort();
               String name = stream.readUTF();
               short sprite = stream.readShort();
               byte status = stream.readByte();
               byte iconIndex = stream.readByte();
               short cooldown = stream.readShort();
               byte tier = stream.readByte();
               String description = stream.readUTF();
               // Locked marks a complete definition, which refreshPendingItems waits for; the put
               // replaces any placeholder under the same id.
               ItemDef item;
               (item = create((byte)3, id, name, sprite, description, stream.readShort(), (short)0, status, iconIndex, cooldown, tier)).locked = true;
               Item.cacheA.put((new StringBuffer()).append(id).toString(), item);
            }

            // Reached only when every record was read; an exception midway leaves earlier items
            // cached but this flag unset and nothing saved.
            ActionDispatcher.getInstance().loadedFlags[0] = true;
            if(save) {
               SaveData.saveShort(ActionDispatcher.cmdShort2, "verdataItem");
            }

         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   public static void refreshPendingItems() {
      for(int i = 0; i < pendingItems.size(); ++i) {
         ItemDef pending = (ItemDef)pendingItems.get(i);
         Item cached;
         if((cached = (ItemDef)Item.cacheA.get((new StringBuffer()).append(pending.typeId).toString())).locked) {
            pending.setInfo(cached.sprite, cached.name, cached.description, cached.power, cached.effect, cached.status, cached.iconIndex, cached.cooldown, cached.tier);
            pending.setInfo(cached.sprite, cached.name, cached.description, cached.power, cached.effect, cached.status, cached.iconIndex, cached.cooldown, cached.tier);
            // The pending item's own attrs, effects and extraAttrs are passed back in, so only the
            // base fields come from the cache.
            pending.setAttributes(pending.attrs, pending.effects, pending.extraAttrs);
            pending.showBaseDetails(pending.attrs, pending.effects, pending.extraAttrs);
            // Stepping i back after removeAt keeps the element that moves into the freed index
            // from being skipped.
            pendingItems.removeAt(i);
            --i;
         }
      }

   }

   /**
    * Reads one record in the loadItems layout and closes the stream; it sets no loaded flag and
    * saves nothing.
    */
   public static void loadItem(DataInputStream stream) {
      try {
         short id = stream.readShort();
         String name = stream.readUTF();
         short sprite = stream.readShort();
         byte status = stream.readByte();
         byte iconIndex = stream.readByte();
         short cooldown = stream.readShort();
         byte tier = stream.readByte();
         String description = stream.readUTF();
         ItemDef item;
         (item = create((byte)3, id, name, sprite, description, stream.readShort(), (short)0, status, iconIndex, cooldown, tier)).locked = true;
         Item.cacheA.put((new StringBuffer()).append(id).toString(), item);
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   static {
      Static.regClass(25);
      cinitclone();
   }

   public static void cinitclone() {
      pendingItems = new ObjectList("Item.vecItemDonotData");
   }

   public static void clears() {
      pendingItems = null;
   }
}

/*
 * Decodes server messages that change the player's item lists and the item drops on the ground.
 * applyUpdate reads an action byte and then does one of three things: rebuild a whole list
 * (inventory, clan inventory or chest, along with some player stats and the equip and fashion
 * lists), replace or append one item, or remove one item. After a chest snapshot it also opens the
 * shop and bag tab screen. The record readers consume fields in strict stream order and build
 * items from cached templates. When a template's locked flag is clear, they add a bare entry to
 * the shared Potion.potions or ItemEntry2.items list. readDrop either spawns a new drop through
 * readDropItem, placed at its source or owner character, or points an existing drop at a target.
 * The state lives in static Player, GameCanvas and GameScreen fields, and each read order must
 * match the message layout, because one skipped or extra read shifts every later field.
 */
package game10;

import h.com.team.sttt.GameMidlet;

public final class PacketHandler extends UiPainter {

   private int maxSlots = 15;
   private static short savedValue;
   public static byte selectedMode;
   private static byte stateCode;

   // Action byte: 0 = full list, 1 = add or replace one item, 2 = remove one item.
   // Source: 0 = inventory, 1 = clan inventory, 4 = chest (shop view), other = inventory.
   public final void applyUpdate(ByteStream stream, byte source) {
      // Any read failure stops the update at that point and is only printed. Lists that were
      // already cleared or partly filled stay that way, and refreshPending is not set.
      try {
         byte action;
         if((action = stream.input().readByte()) == 0) {
            // Every full snapshot starts with these two ints. For the clan source (1) they go to
            // statSpare1 and statLuk; for any other source they go to statInt and statDex.
            int firstStat = stream.input().readInt();
            int secondStat = stream.input().readInt();
            if(source != 1) {
               // Only the plain inventory (source 0) carries a third int here. Reading it for
               // another source would shift every following field by four bytes.
               if(source == 0) Player.statSpare5 = stream.input().readInt();

               Player.statInt = firstStat;
               Player.statDex = secondStat;
               // A chest snapshot has no equipment block. Other non-clan sources send a byte
               // count, then that many equip records. equip is cleared first so the snapshot
               // replaces it, and the loop index i becomes the slot position that readUpdateEquip
               // maps to extraValue.
               if(source != 4) {
                  byte equipCount = stream.input().readByte();
                  Player.equip.clear();

                  for(int i = 0; i < equipCount; ++i) {
                     ItemEntry2 equipItem = this.readUpdateEquip(stream, i, true, true);
                     Player.equip.add(equipItem);
                  }
               }
            } else {
               Player.statSpare1 = firstStat;
               Player.statLuk = secondStat;
            }

            // The target list is cleared once and then refilled by sections in a fixed order:
            // potions, equipment and, except for the chest, quest items, each with a short count.
            // A record whose reader returns null is left out, and the loop moves on to the next
            // record.
            getTargetList(source).clear();
            short potionCount = stream.input().readShort();

            int idx;
            Potion potion;
            for(idx = 0; idx < potionCount; ++idx) {
               // Full-list potion records have no extra byte (skipExtraByte false) and may carry a
               // name. For source 0 each stored potion is also passed to Player.refreshAutoItem.
               if((potion = readInventoryItem(stream, false, false, source, true)) != null) {
                  getTargetList(source).add(potion);
                  if(source == 0) Player.refreshAutoItem(potion);
               }
            }

            short equipItemCount = stream.input().readShort();

            ItemEntry2 equipEntry;
            for(idx = 0; idx < equipItemCount; ++idx) {
               if((equipEntry = readEquipItem(stream, false, false, true)) != null) {
                  getTargetList(source).add(equipEntry);
               }
            }

            // Chest snapshots have no quest-item section, so the count is read only for the other
            // sources.
            if(source != 4) {
               short questItemCount = stream.input().readShort();

               QuestItem questItem;
               for(idx = 0; idx < questItemCount; ++idx) {
                  if((questItem = readShopItem(stream)) != null) {
                     getTargetList(source).add(questItem);
                  }
               }
            }

            // Fashion is read only for sources other than clan and chest. A source 0 snapshot
            // therefore reads, in order: three ints, equip, potions, equipment, quest items and
            // fashion.
            if(source != 1 && source != 4) {
               byte fashionCount = stream.input().readByte();
               Player.fashion.clear();

               for(idx = 0; idx < fashionCount; ++idx) {
                  ItemEntry2 fashionItem = this.readUpdateEquip(stream, idx, true, true);
                  Player.fashion.add(fashionItem);
               }
            }
         } else if(action == 1) {
            byte type;
            // Type byte 1 is a potion, 2 is equipment and 3 is a quest item. Each branch replaces
            // the first matching entry at its index, or appends the item when there is no match.
            // Any other type byte reads nothing more.
            if((type = stream.input().readByte()) == 1) {
               Potion newItem;
               // Unlike full-list records, a single potion record has one extra byte after its
               // tables (skipExtraByte true).
               if((newItem = readInventoryItem(stream, false, true, source, true)) == null) return;

               Item existing;
               // Potions are matched by kind 4 together with both typeId and itemId.
               if((existing = Item.findItem((byte)4, newItem.typeId, newItem.itemId, getTargetList(source))) == null) {
                  getTargetList(source).add(newItem);
               } else {
                  getTargetList(source).set(newItem, getTargetList(source).indexOf(existing));
               }

               if(source == 0) Player.refreshAutoItem(newItem);
            } else if(type == 2) {
               ItemEntry2 newEquip;
               if((newEquip = readEquipItem(stream, false, false, true)) == null) return;

               ItemEntry2 existingEquip;
               // Equipment is matched by kind 3 and itemId only, through findItemByType.
               if((existingEquip = (ItemEntry2)Item.findItemByType((byte)3, newEquip.itemId, getTargetList(source))) == null) {
                  getTargetList(source).add(newEquip);
               } else {
                  getTargetList(source).set(newEquip, getTargetList(source).indexOf(existingEquip));
               }
            } else if(type == 3) {
               QuestItem newQuestItem;
               if((newQuestItem = readShopItem(stream)) == null) return;

               Item existingQuestItem;
               // Quest items are matched by kind 6, typeId and itemId, like potions.
               if((existingQuestItem = Item.findItem((byte)6, newQuestItem.typeId, newQuestItem.itemId, getTargetList(source))) == null) {
                  getTargetList(source).add(newQuestItem);
               } else {
                  getTargetList(source).set(newQuestItem, getTargetList(source).indexOf(existingQuestItem));
               }
            }
         } else if(action == 2) {
            // A removal record is a type byte, an item id short and one more byte. All three are
            // consumed so the stream stays aligned even when nothing is removed.
            byte typeCode = stream.input().readByte();
            short itemId = stream.input().readShort();
            // trailing byte is read but not used
            stream.input().readByte();
            byte internalType;
            // A negative result from toInternalType means the type code has no matching list kind,
            // so no item is removed.
            if((internalType = Item.toInternalType(typeCode)) >= 0) {
               Item.removeItems(internalType, itemId, getTargetList(source), source);
            }
         }

         // Chest messages also drive the shop UI. Only a full snapshot (action 0) opens it: shop
         // view with filter 4, bag view with filter 5, first tab selected, shown after the main
         // screen.
         if(source == 4) {
            byte shopAction = action;

            // This inner catch keeps a UI failure from skipping the refreshPending flag below.
            try {
               if(shopAction == 0) {
                  ObjectList tabs = new ObjectList("Readmess shopnpc2");
                  GameCanvas.shopView.prepare();
                  tabs.add(GameCanvas.shopView);
                  GameCanvas.shopView.filterMode = 4;
                  GameCanvas.bagView.prepare();
                  tabs.add(GameCanvas.bagView);
                  GameCanvas.bagView.filterMode = 5;
                  GameCanvas.tabScreen.setTabs(tabs);
                  GameCanvas.tabScreen.selectedIndex = 0;
                  GameCanvas.tabScreen.showAfter(GameCanvas.mainScreen);
                  MainScreen.setState((byte)0);
                  GameCanvas.tabScreen.resetTimer();
                  if(GameCanvas.shopView != null) GameCanvas.shopView.resetTimer();
               }
            } catch (Exception shopEx) {
               shopEx.printStackTrace();
            }
         }

         // This is reached for every action value, including ones not handled above, as long as no
         // exception escaped.
         TabScreen.refreshPending = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Source 1 selects the clan inventory and source 4 the chest. Any other value, including 0 and
    * 3, falls back to the player inventory.
    */
   private static ObjectList getTargetList(byte source) {
      return source == 1?Player.clanInventory:(source == 4?Player.chest:Player.inventory);
   }

   /**
    * Reads a quest-item record of three shorts: ref id, item id and count. The shorts are always
    * consumed before the template lookup, so a null result still leaves the stream at the next
    * record.
    */
   private static QuestItem readShopItem(ByteStream stream) {
      QuestItem questItem = null;
      try {
         short refId = stream.input().readShort();
         short itemId = stream.input().readShort();
         short count = stream.input().readShort();

         Item template;
         // The cache is keyed by the item id's decimal string, for example id 512 gives the key
         // "512". With no cached template, no item is created.
         if((template = (QuestItem)Item.borderCache.get(itemId + "")) == null) {
            return null;
         }
         (questItem = new QuestItem((byte)6, itemId, refId)).setData(template.iconId, template.name, template.enhance, template.info, template.description, template.category, count, template.attack, template.defense);
         // The count from the stream replaces the template's amount. All other display data is
         // copied from the template.
         questItem.addDescription(template.description, false);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return questItem;
   }

   /**
    * In a compact record the fields are item id, attack int and defense int. Otherwise they are
    * ref id, item id, use value and a use-type byte. A negative item id ends the record and
    * returns null. The record then holds three tables, an expiry int (non-compact only), an
    * optional extra byte and an optional name.
    */
   private static Potion readInventoryItem(ByteStream stream, boolean compact, boolean skipExtraByte, byte source, boolean readName) {
      Potion potion = null;

      try {
         short refId = -1;
         short useValue = 0;
         int attack = 0;
         int defense = 0;
         int expiry = 0;
         byte useType = 1;
         short itemId;
         if(compact) {
            itemId = stream.input().readShort();
            attack = stream.input().readInt();
            defense = stream.input().readInt();
         } else {
            refId = stream.input().readShort();
            itemId = stream.input().readShort();
            useValue = stream.input().readShort();
            // Source 3 records carry no use-type byte, and 0 is used in its place.
            useType = source == 3 ? (byte)0 : stream.input().readByte();
         }

         if(itemId >= 0) {
            // Each table starts with a byte count. Attribute entries are a byte and a short (3
            // bytes), definition entries three shorts (6 bytes) and set entries byte, byte, short
            // (4 bytes). For example, two attributes take 1 + 2×3 = 7 bytes.
            int attrCount = stream.input().readByte();
            UnitTemplate[] attrs = new UnitTemplate[attrCount];

            for(int i = 0; i < attrCount; i++) {
               byte attrId = stream.input().readByte();
               short attrValue = stream.input().readShort();
               attrs[i] = new UnitTemplate(attrId, attrValue);
            }

            int defCount = stream.input().readByte();
            Definition[] defs = new Definition[defCount];

            int i;
            for(i = 0; i < defCount; ++i) {
               short defA = stream.input().readShort();
               short defB = stream.input().readShort();
               short defC = stream.input().readShort();
               defs[i] = new Definition(defA, defB, defC);
            }

            int setCount = stream.input().readByte();
            UnitTemplate[] sets = new UnitTemplate[setCount];

            for(i = 0; i < setCount; ++i) {
               byte setId = stream.input().readByte();
               byte setMode = stream.input().readByte();
               short setValue = stream.input().readShort();
               sets[i] = new UnitTemplate(setId, setMode, setValue);
            }

            // Compact records have no expiry field, so expiry stays 0 for them.
            if(!compact) expiry = stream.input().readInt();
            if(skipExtraByte) stream.input().readByte();
            String label = "";

            // The name is read only when readName is set and GameMidlet.version is above 6. If the
            // read fails, the label stays empty and the error is dropped.
            if(readName) {
               try {
                  if(GameMidlet.version > 6) label = stream.input().readUTF();
               } catch (Exception ignored) {
               }
            }

            Item template;
            // With the template's locked flag set, display data and the full description come from
            // the template. Otherwise a bare potion holding only the stream values is built and
            // appended to the shared Potion.potions list.
            if((template = Potion.getPotion(itemId)).locked) {
               (potion = new Potion((byte)4, itemId, refId)).setData(template.iconId, template.name, template.enhance, template.info, template.description, template.category, template.bonusCount, template.minLevel, template.durability, template.altIconId);
               potion.setUseInfo(useValue, attack, defense, expiry, useType, label);
               potion.compact = compact;
               potion.setTables(attrs, defs, sets);
               potion.addFullDescription(template.description, attrs, defs, sets);
            } else {
               (potion = new Potion((byte)4, itemId, refId, compact)).setUseInfo(useValue, attack, defense, expiry, useType, label);
               potion.setTables(attrs, defs, sets);
               Potion.potions.add(potion);
            }

            // Only the main inventory rebinds HUD slots. A slot whose current item has the same
            // kind and typeId is pointed at the new object, and the new object is marked dirty.
            if(source == 0) {
               Item slotItem = potion;
               // rebind item slots that show this item
               for(int slot = 0; slot < Player.itemSlots.length; ++slot) {
                  if(Player.itemSlots[slot].item != null && Player.itemSlots[slot].item.kind == slotItem.kind && Player.itemSlots[slot].item.typeId == slotItem.typeId) {
                     Player.itemSlots[slot].setItem(slotItem);
                     GameHudScreen.slotsA[slot].bind(Player.itemSlots[slot]);
                     slotItem.dirty = true;
                  }
               }
            }

            return potion;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }

      return potion;
   }

   // Reads an equipment slot entry; slotIdx is the slot position and decides the entry's extra value.
   private ItemEntry2 readUpdateEquip(ByteStream stream, int slotIdx, boolean updateClan, boolean readName) {
      ItemEntry2 entry = null;
      try {
         short idx;
         // A negative index marks an empty slot. Nothing more is read, and the method returns
         // null.
         if((idx = stream.input().readShort()) >= 0) {
            int numAttrs = stream.input().readByte();
            UnitTemplate[] attrs = new UnitTemplate[numAttrs];

            for(int i = 0; i < numAttrs; i++) {
               byte id = stream.input().readByte();
               short count = stream.input().readShort();
               attrs[i] = new UnitTemplate(id, count);
            }

            byte numDefs = stream.input().readByte();
            Definition[] defs = new Definition[numDefs];

            for(int i = 0; i < numDefs; i++) {
               short items0 = stream.input().readShort();
               short items1 = stream.input().readShort();
               short items2 = stream.input().readShort();
               defs[i] = new Definition(items0, items1, items2);
            }

            byte numReqs = stream.input().readByte();
            UnitTemplate[] sets = new UnitTemplate[numReqs];

            for(int i = 0; i < numReqs; i++) {
               byte reqId = stream.input().readByte();
               byte reqMode = stream.input().readByte();
               short reqCount = stream.input().readShort();
               sets[i] = new UnitTemplate(reqId, reqMode, reqCount);
            }

            // These four bytes follow the tables in fixed order and fill the last stat positions
            // of setStats, after attack, defense and price.
            byte level = stream.input().readByte();
            byte durability = stream.input().readByte();
            byte durMax = stream.input().readByte();
            byte charmIndex = stream.input().readByte();

            String desc = "";
            if(readName) {
               try {
                  if(GameMidlet.version > 6) desc = stream.input().readUTF();
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }

            // With the locked flag set, attack, defense and price come from the template.
            // Otherwise they are zero, and the bare entry is appended to ItemEntry2.items.
            Item base = ItemEntry2.getItem(idx);

            if(base.locked) {
               (entry = new ItemEntry2((byte)3, idx, (short)slotIdx)).setInfo(base.iconId, base.name, base.description, base.flags, base.enhance, base.slot, base.imageIndex, base.param, base.subtype);
               entry.setStats(base.attack, base.defense, base.price, level, durability, durMax, charmIndex, desc);
               entry.setTables(attrs, defs, sets);
               entry.addSecondaryDescription(attrs, defs, sets);
            } else {
               (entry = new ItemEntry2((byte)3, idx, (short)slotIdx)).setStats(0, 0, 0, level, durability, durMax, charmIndex, desc);
               entry.setTables(attrs, defs, sets);
               ItemEntry2.items.add(entry);
            }

            int slotTag = slotIdx;
            // Maps the slot position to extraValue: 0→2, 1→1, 2→3, 3→0, and 4 to 7 map to
            // themselves. Any other position gives -1, so position 2 yields 3 and position 9
            // yields -1.
            entry.extraValue = slotIdx == 0?(short)2:(slotTag == 1?(short)1:(slotTag == 2?(short)3:(slotTag == 3?(short)0:(slotTag == 4?(short)4:(slotTag == 5?(short)5:(slotTag == 6?(short)6:(slotTag == 7?(short)7:(short)-1)))))));
            // A template with subtype 2 also sets the main player's clan quality to that
            // template's imageIndex. This happens only when a main player with a clan exists.
            if(updateClan && base.subtype == 2 && GameScreen.mainPlayer != null && GameScreen.mainPlayer.clan != null) {
               GameScreen.mainPlayer.clan.quality = base.imageIndex;
            }
            return entry;
         }
      } catch (Exception e) {
         new StringBuffer("Err readUpdateItemEquip:").append(entry.name).toString();
         e.printStackTrace();
      }
      return entry;
   }

   /**
    * After the shared tables, a compact record holds three bytes: level, statA and statB. A full
    * record holds the level byte, a durability int, then statA, statB and extraStat bytes.
    * Optional socket text and a name follow.
    */
   private static ItemEntry2 readEquipItem(ByteStream stream, boolean compact, boolean readSockets, boolean readName) {
      ItemEntry2 entry = null;

      try {
         short refId = -1;
         int attack = 0;
         int defense = 0;
         int durability = 0;
         byte extraStat = 0;
         short itemId;
         if(compact) {
            itemId = stream.input().readShort();
            attack = stream.input().readInt();
            defense = stream.input().readInt();
         } else {
            refId = stream.input().readShort();
            itemId = stream.input().readShort();
         }

         if(itemId >= 0) {
            int numAttrs = stream.input().readByte();
            UnitTemplate[] histItem = new UnitTemplate[numAttrs];

            for(int i = 0; i < numAttrs; ++i) {
               byte attrId = stream.input().readByte();
               short attrValue = stream.input().readShort();
               histItem[i] = new UnitTemplate(attrId, attrValue);
            }

            int defCount = stream.input().readByte();
            Definition[] reqItem = new Definition[defCount];

            int i;
            for(i = 0; i < defCount; ++i) {
               short defA = stream.input().readShort();
               short defB = stream.input().readShort();
               short defC = stream.input().readShort();
               reqItem[i] = new Definition(defA, defB, defC);
            }

            int setCount = stream.input().readByte();
            UnitTemplate[] sets = new UnitTemplate[setCount];

            for(i = 0; i < setCount; ++i) {
               byte setId = stream.input().readByte();
               byte setMode = stream.input().readByte();
               short setValue = stream.input().readShort();
               sets[i] = new UnitTemplate(setId, setMode, setValue);
            }

            byte level;
            byte statA;
            byte statB;
            if(compact) {
               level = stream.input().readByte();
               statA = stream.input().readByte();
               statB = stream.input().readByte();
            } else {
               level = stream.input().readByte();
               durability = stream.input().readInt();
               statA = stream.input().readByte();
               statB = stream.input().readByte();
               extraStat = stream.input().readByte();
            }

            short[] gem = null;
            if(readSockets) {
               String fxList;
               // Sockets arrive as comma-separated decimal shorts. A part that is empty stays 0. A
               // non-numeric part throws, and because entry is still null at that point, the
               // method returns null.
               String[] fxParts = MathUtil.split((fxList = stream.input().readUTF()), ",", 0);
               gem = new short[fxParts.length];

               for(int part = 0; part < fxParts.length; ++part) {
                  if(!fxParts[part].equals("")) {
                     gem[part] = Short.parseShort(fxParts[part]);
                  }
               }
            }

            String label = "";
            if(readName) {
               try {
                  if(GameMidlet.version > 6) label = stream.input().readUTF();
               } catch (Exception eSec) {
               }
            }

            Item template;
            // Unlike readUpdateEquip, attack, defense and the third stat come from the stream in
            // both branches. Only the display info comes from the template.
            if((template = ItemEntry2.getItem(itemId)).locked) {
               (entry = new ItemEntry2((byte)3, itemId, refId)).setInfo(template.iconId, template.name, template.description, template.flags, template.enhance, template.slot, template.imageIndex, template.param, template.subtype);
               entry.setStats(attack, defense, durability, level, statA, statB, extraStat, label);
               entry.setTables(histItem, reqItem, sets);
               entry.addSecondaryDescription(histItem, reqItem, sets);
            } else {
               (entry = new ItemEntry2((byte)3, itemId, refId)).setStats(attack, defense, durability, level, statA, statB, extraStat, label);
               entry.setTables(histItem, reqItem, sets);
               ItemEntry2.items.add(entry);
            }

            // Parsed sockets are kept only when there are at least six values. A shorter list is
            // discarded and the entry keeps its own sockets value.
            if(readSockets && gem.length >= 6) entry.sockets = gem;

            return entry;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return entry;
   }

   // Mode 0 reads a new drop and adds it to the screen; mode 1 updates an existing drop's target.
   public final void readDrop(ByteStream stream) {
      try {
         byte mode;
         if((mode = stream.input().readByte()) == 0) {
            // Java evaluates the argument first, so the drop id short is read before readDropItem
            // reads the rest of the record. The two tags are passed as -1.
            GameScreen.addEntity(readDropItem(stream, stream.input().readShort(), -1, -1, true));
            return;
         }

         if(mode != 1) {
            return;
         }

         // An update record is an entity id short, a kind byte converted through
         // Item.toInternalType and a target int. If the drop is not found, the method returns and
         // following stays unchanged.
         short entityId = stream.input().readShort();
         byte kindByte = stream.input().readByte();
         int targetId = stream.input().readInt();
         Monster2 drop;
         if((drop = (Monster2)Character.findCharacter(entityId, Item.toInternalType(kindByte))) == null) {
            return;
         }

         // A target id of -1 means there is no attack target, and only following is set. When a
         // target id is given but not found, the method returns before setting following.
         if(targetId != -1) {
            Character attackTgt;
            if((attackTgt = Character.findCharacter(targetId, (byte)0)) == null) {
               return;
            }
            drop.attackTarget = attackTgt;
            drop.setAnimState(-10);
         }

         drop.following = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static Monster2 readDropItem(ByteStream stream, short dropId, int firstTag, int secondTag, boolean readOrigin) {
      Monster2 drop = null;

      try {
         // Kind 3 is a quest item (drop type 6), 0 is money (5), 1 is a potion (4) and 2 is
         // equipment (3). A potion or equipment template whose locked flag is clear gets a
         // placeholder added to its shared list, and the drop type stays 0.
         byte kind = stream.input().readByte();
         short itemId = stream.input().readShort();
         byte imageIndex = 0;
         int slotType = 0;
         int dropType = 0;
         String label = "";
         short iconId = 0;
         short altIconId = 0;
         byte subtype = -1;
         if(kind == 3) {
            Item template;
            if((template = (QuestItem)Item.borderCache.get(itemId + "")) != null) {
               dropType = 6;
               label = template.name;
               iconId = template.iconId;
               altIconId = template.altIconId;
            }
         } else if(kind == 0) {
            dropType = 5;
            // For money, the label is the item id field shown as text. Only this kind carries the
            // extra byte below, and a coin type outside 0 to 2 leaves iconId at 0.
            label = itemId + "";
            byte coinType;
            if((coinType = stream.input().readByte()) == 0) iconId = 69;
            else if(coinType == 1) iconId = 68;
            else if(coinType == 2) iconId = 209;
         } else if(kind == 1) {
            Item template;
            if((template = Potion.getPotion(itemId)).locked) {
               dropType = 4;
               label = template.name;
               iconId = template.iconId;
               altIconId = template.altIconId;
            } else {
               Potion placeholder = new Potion((byte)4, itemId, (short)0, false);
               Potion.potions.add(placeholder);
            }
         } else if(kind == 2) {
            Item template;
            if((template = ItemEntry2.getItem(itemId)).locked) {
               dropType = 3;
               label = template.name;
               iconId = template.iconId;
               imageIndex = template.imageIndex;
               subtype = template.subtype;
               altIconId = template.altIconId;
            } else {
               ItemEntry2 placeholder = new ItemEntry2((byte)3, itemId, (short)0);
               ItemEntry2.items.add(placeholder);
            }

            // For example, imageIndex 5 gives slotType 1. An equipment drop without a loaded
            // template keeps imageIndex 0 and so gets -1. Kinds other than 2 keep slotType 0.
            if(imageIndex == 2) slotType = 0;
            else if(imageIndex == 5) slotType = 1;
            else if(imageIndex == 3) slotType = 2;
            else slotType = -1;
         }

         int posX = 0;
         int posY = 0;
         // The origin block is an owner id int, a source type byte and a source id int. The drop
         // appears at the source character if it is found, otherwise at the owner (type 0),
         // otherwise at 0,0.
         if(readOrigin) {
            int ownerId = stream.input().readInt();
            byte sourceType = stream.input().readByte();
            int sourceId = stream.input().readInt();
            Character origin;
            if((origin = Character.findCharacter(sourceId, sourceType)) != null) {
               posX = origin.x;
               posY = origin.y;
               // A source of type 7 whose typeCode is 9 is also switched to state 2 when it drops
               // an item.
               if(sourceType == 7 && origin.typeCode == 9) {
                  origin.setState(2);
               }
            } else {
               Character owner;
               if((owner = Character.findCharacter(ownerId, (byte)0)) != null) {
                  posX = owner.x;
                  posY = owner.y;
               }
            }
         }

         // drop is assigned only here. If any earlier read throws, the catch returns null, and
         // GameScreen.addEntity receives that null.
         return drop = new Monster2((byte)dropType, dropId, label, posX, posY, firstTag, secondTag, iconId, subtype, (byte)slotType, altIconId);
      } catch (Exception e) {
         new StringBuffer("readItem_Drop ").append(e.toString()).toString();
         return drop;
      }
   }

}

/*
 * Decodes server packets from a ByteStream and applies them to client state: chat lines with
 * attached reward items, character state and effect changes, daily gift lists, clan member colour
 * lists, sprite data and equipment upgrade results. Each handler reads fields in a fixed order
 * from stream.reader(), so the reads must match the server's layout exactly, since one missed or
 * extra read shifts every later field. The chat and daily gift handlers decode reward entries with
 * the same branching, and GameMidlet.clientVersion picks the layout. Every method except clears
 * wraps its work in a try that prints any exception, so a malformed packet can leave state partly
 * applied. clears resets the class's static fields to zero.
 */
package game12;

import game.com.team.sttt3.GameMidlet;

/**
 * Only handleEquipUpdate and handleImageUpdate are instance methods, so those two need a
 * MessageHandler receiver while every other method is called statically.
 */
public final class MessageHandler extends Sidebar {
   /**
    * Within this class these static fields are written only by clears; characterId and entityLevel
    * are public, so other code can read them.
    */
   private static short selectedTab;
   private static byte selectedLayout;
   private static byte pageCount;
   public static byte characterId;
   public static byte entityLevel;
   private static byte equipmentType;
   private static byte wealthAmount;
   private static byte playerPitch;

   /**
    * Reads a chat line as type byte, line id, sender id, an optional sender name, text and a
    * timestamp, then appends either a plain message or a message with a decoded reward list to
    * PlayerCharacter.chatSystem. Any other type reads nothing more, but the system chat tab is
    * still refreshed.
    */
   private static void handleItemUpdate3(ByteStream stream) {
      try {
         // senderKind stays 0 for player senders and becomes 6 for server lines, and it is passed
         // on to ChatLine as the sender kind.
         int senderKind = 0;
         byte type = stream.reader().readByte();
         short lineId = stream.reader().readShort();
         int senderId;
         String senderName;
         // a sender id of -1 marks a message from the server
         if((senderId = stream.reader().readInt()) == -1) {
            senderKind = 6;
            senderName = Strings.serverName;
         } else {
            // The name string is present only when the id is not -1, so a server line is one
            // string shorter on the wire.
            senderName = stream.reader().readUTF();
         }

         String text = stream.reader().readUTF();
         // Turns the absolute stamp into an offset from MainGameScreen.lastTickTime; a stamp 1500
         // past lastTickTime gives 1500, and an older stamp gives a negative value.
         long time = stream.reader().readLong() - MainGameScreen.lastTickTime;
         if(type == ChatLine.TYPE_MESSAGE) {
            ChatLine.appendLinesTo(lineId, PlayerCharacter.chatSystem, type, senderId, senderName, text, time, ListMenu.contentWidth, senderKind, 0, -12698050);
         } else if(type == ChatLine.TYPE_BUTTON) {
            // count is a signed byte, so at most 127 entries are decoded; zero or a negative value
            // gives an empty list.
            byte count = stream.reader().readByte();
            ItemList items = new ItemList();

            for(int index = 0; index < count; ++index) {
               Item item = new Item();
               // older clients send the icon before the kind, newer ones the kind before the id
               if(GameMidlet.clientVersion < 8) {
                  // In this layout the packet supplies the icon id directly, and the kind byte
                  // decides which extra fields follow.
                  short iconId = stream.reader().readShort();
                  byte kind = stream.reader().readByte();
                  // Kind 1 gives itemType 4 with an amount, 2 gives itemType 3 with the icon only,
                  // 0 gives a currency entry of itemType 5, and 3 gives itemType 6 with an amount;
                  // an unknown kind reads nothing more and leaves a default Item.
                  if(kind == 1) {
                     short amount = stream.reader().readShort();
                     item.itemType = 4;
                     item.amount = (short)amount;
                     item.iconId = iconId;
                  } else if(kind == 2) {
                     item.itemType = 3;
                     item.iconId = iconId;
                  } else if(kind == 0) {
                     byte currency = stream.reader().readByte();
                     int value = stream.reader().readInt();
                     item.itemType = 5;
                     // The int is stored as a formatted display string in maxKills, and the
                     // currency byte selects one of three icons; any other currency value keeps
                     // the Item's default icon.
                     item.maxKills = MathUtil.formatNumber(value);
                     if(currency == 0) {
                        item.iconId = 13;
                     } else if(currency == 1) {
                        item.iconId = 68;
                     } else if(currency == 2) {
                        item.iconId = 15;
                     }
                  } else if(kind == 3) {
                     short amount = stream.reader().readShort();
                     item.itemType = 6;
                     item.amount = (short)amount;
                     item.iconId = iconId;
                  }
               } else {
                  // In this layout the icon and cost come from a locally held template looked up
                  // by item id, not from the packet.
                  byte kind = stream.reader().readByte();
                  short itemId = stream.reader().readShort();
                  if(kind == 1) {
                     short amount = stream.reader().readShort();
                     Item template;
                     // When the template's equipped flag is set, its icon and cost are copied into
                     // the fresh entry; otherwise the entry is replaced by a new Potion carrying
                     // the amount, which is also added to Potion.potionVector.
                     if((template = Potion.get(itemId)).equipped) {
                        item.itemType = 4;
                        item.amount = (short)amount;
                        item.iconId = template.iconId;
                        item.costId = template.costId;
                     } else {
                        item = new Potion((byte)4, itemId, (short)0, false);
                        item.amount = (short)amount;
                        Potion.potionVector.add(item);
                     }
                  } else if(kind == 2) {
                     // Same template rule as kind 1, using Item2.forId, with unmatched entries
                     // replaced by a new Item2 that is added to Item2.donotItems.
                     item.itemType = 3;
                     Item template;
                     if((template = Item2.forId(itemId)).equipped) {
                        item.itemType = 3;
                        item.iconId = template.iconId;
                        item.costId = template.costId;
                     } else {
                        item = new Item2((byte)3, itemId, (short)0);
                        Item2.donotItems.add(item);
                     }
                  } else if(kind == 0) {
                     byte currency = stream.reader().readByte();
                     int value = stream.reader().readInt();
                     item.itemType = 5;
                     item.maxKills = MathUtil.formatNumber(value);
                     if(currency == 0) {
                        item.iconId = 13;
                     } else if(currency == 1) {
                        item.iconId = 68;
                     } else if(currency == 2) {
                        item.iconId = 15;
                     }
                  } else if(kind == 3) {
                     short amount = stream.reader().readShort();
                     Item template;
                     // The QuestItem is looked up in Item.poolC under the decimal string of the
                     // id. If it is absent, the entry stays a default Item, but the amount has
                     // already been read, so the stream stays aligned.
                     if((template = (QuestItem)Item.poolC.get(new StringBuffer().append(itemId).toString())) != null) {
                        item.itemType = 6;
                        item.amount = (short)amount;
                        item.iconId = template.iconId;
                        item.costId = template.costId;
                     }
                  }
               }

               // Every entry is added, including one whose kind matched no branch.
               items.add(item);
            }

            // The decoded list is attached to the same line id, sender and text fields as a plain
            // message.
            ChatLine.appendLinesWithChildren(lineId, PlayerCharacter.chatSystem, type, items, senderId, senderName, text, time, ListMenu.contentWidth, senderKind, 0, -12698050);
         }

         MainGameScreen.systemChatTab.refresh();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Reads a mode, then finds the character; an unknown character returns before the rest is read.
    * Mode 0 reads a state id and a length-prefixed byte array and switches the state on, mode 1
    * switches it off, and other modes do nothing.
    */
   public static void applyStateUpdate(ByteStream stream) {
      try {
         byte mode = stream.reader().readByte();
         Character character;
         // Java evaluates arguments left to right, so the int id is read before the type byte.
         if((character = Character.find(stream.reader().readInt(), stream.reader().readByte())) == null) {
            return;
         }

         if(mode == 0) {
            short stateId = stream.reader().readShort();
            byte stateLength;
            // The length is a signed byte; a negative value makes the array allocation throw
            // NegativeArraySizeException, which the catch below prints.
            byte[] data = new byte[stateLength = stream.reader().readByte()];

            for(int index = 0; index < data.length; ++index) {
               data[index] = stream.reader().readByte();
            }

            character.setState(true, stateId, stateLength, data);
            return;
         }

         if(mode != 1) {
            return;
         }

         character.setState(false, 0, 0, null);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Reads mode, a received flag and receivedCount first. Mode 0 builds the gift list, mode 1
    * closes one dialog, and mode 3 closes another and marks one shop entry. Every mode, known or
    * not, ends with setGiftState.
    */
   public static void handleDailyGift(ByteStream stream) {
      try {
         // Counts entries whose per-item byte, stored in defense, is zero.
         int expiredCount = 0;
         byte mode = stream.reader().readByte();
         new StringBuffer(">>>>>>>>>>>>qua: ").append(mode).toString();
         byte received = stream.reader().readByte();
         new StringBuffer(">>>>>>>>>>>>isnhanchua: ").append(received).toString();
         byte receivedCount = stream.reader().readByte();
         new StringBuffer(">>>>>>>>>>>>numdanhan: ").append(receivedCount).toString();
         if(mode == 0) {
            byte count = stream.reader().readByte();
            ItemList items = new ItemList();

            for(int index = 0; index < count; ++index) {
               Item item = new Item();
               // Same item decoding as the chat handler, with the layout chosen by client version.
               if(GameMidlet.clientVersion < 8) {
                  short iconId = stream.reader().readShort();
                  byte kind = stream.reader().readByte();
                  if(kind == 1) {
                     short amount = stream.reader().readShort();
                     item.itemType = 4;
                     item.amount = (short)amount;
                     item.iconId = iconId;
                  } else if(kind == 2) {
                     item.itemType = 3;
                     item.iconId = iconId;
                  } else if(kind == 0) {
                     byte currency = stream.reader().readByte();
                     int value = stream.reader().readInt();
                     item.itemType = 5;
                     item.maxKills = MathUtil.formatNumber(value);
                     if(currency == 0) {
                        item.iconId = 13;
                     } else if(currency == 1) {
                        item.iconId = 68;
                     } else if(currency == 2) {
                        item.iconId = 15;
                     }
                  } else if(kind == 3) {
                     short amount = stream.reader().readShort();
                     item.itemType = 6;
                     item.amount = (short)amount;
                     item.iconId = iconId;
                  }
               } else {
                  byte kind = stream.reader().readByte();
                  short itemId = stream.reader().readShort();
                  if(kind == 1) {
                     short amount = stream.reader().readShort();
                     Item template;
                     if((template = Potion.get(itemId)).equipped) {
                        item.itemType = 4;
                        item.amount = (short)amount;
                        item.iconId = template.iconId;
                        item.costId = template.costId;
                     } else {
                        item = new Potion((byte)4, itemId, (short)0, false);
                        item.amount = (short)amount;
                        Potion.potionVector.add(item);
                     }
                  } else if(kind == 2) {
                     item.itemType = 3;
                     Item template;
                     if((template = Item2.forId(itemId)).equipped) {
                        item.itemType = 3;
                        item.iconId = template.iconId;
                        item.costId = template.costId;
                     } else {
                        item = new Item2((byte)3, itemId, (short)0);
                        Item2.donotItems.add(item);
                     }
                  } else if(kind == 0) {
                     byte currency = stream.reader().readByte();
                     int value = stream.reader().readInt();
                     item.itemType = 5;
                     item.maxKills = MathUtil.formatNumber(value);
                     if(currency == 0) {
                        item.iconId = 13;
                     } else if(currency == 1) {
                        item.iconId = 68;
                     } else if(currency == 2) {
                        item.iconId = 15;
                     }
                  } else if(kind == 3) {
                     short amount = stream.reader().readShort();
                     Item template;
                     if((template = (QuestItem)Item.poolC.get(new StringBuffer().append(itemId).toString())) != null) {
                        item.itemType = 6;
                        item.amount = (short)amount;
                        item.iconId = template.iconId;
                        item.costId = template.costId;
                     }
                  }
               }

               // The per-item byte is sent only to versions above 8. Version 8 itself takes the
               // kind-first layout, because it is not below 8, but has no per-item byte.
               if(GameMidlet.clientVersion > 8) {
                  item.defense = stream.reader().readByte();
                  if(item.defense == 0) {
                     ++expiredCount;
                  }
               }

               new StringBuffer(String.valueOf(index)).append("  it.expire = ").append(item.defense).append("  ").append(receivedCount).toString();
               items.add(item);
            }

            boolean canReceive = false;
            // With 2 zero entries and receivedCount 3, canReceive is true. On versions of 8 or
            // below expiredCount stays 0, so any positive receivedCount allows receiving.
            if(expiredCount < receivedCount) {
               canReceive = true;
            }

            byte first = 0;
            byte second = 0;
            // The two trailing bytes exist only for versions above 8; otherwise both stay 0.
            if(GameMidlet.clientVersion > 8) {
               first = stream.reader().readByte();
               second = stream.reader().readByte();
            }

            MainGameScreen.settingsTab.setGifts(items, canReceive, first, second);
         } else if(mode == 1) {
            MainGameScreen.closeDialog("nhanquahangngay");
         } else if(mode == 3) {
            MainGameScreen.closeDialog("nhanquahangngay_nhanlai");
            // Mode 3 closes its dialog first and then reads the picked index and two bytes.
            byte pickedIndex = stream.reader().readByte();
            byte first = stream.reader().readByte();
            byte second = stream.reader().readByte();
            new StringBuffer(">>>>>>>>>>>>nhanquahangngay_nhanlai: ").append(pickedIndex).toString();

            // Zeroes defense only on the Shop.items entry at pickedIndex, skipping null entries;
            // an index outside the list changes nothing.
            for(int index = 0; index < Shop.items.size(); ++index) {
               Item item;
               if((item = (Item)Shop.items.get(index)) != null && index == pickedIndex) {
                  item.defense = 0;
               }
            }

            // markReceived runs only when receivedCount is positive.
            if(0 < receivedCount) {
               MainGameScreen.settingsTab.markReceived(true, first, second);
            }

            new StringBuffer("---id:").append(pickedIndex).append(": ").append(receivedCount).append(":").append(received).toString();
         }

         // Any received value other than 0 counts as received.
         boolean hasReceived = true;
         if(received == 0) {
            hasReceived = false;
         }

         MainGameScreen.settingsTab.setGiftState(hasReceived, receivedCount);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Returns before reading anything when GameHudScreen.active is null, leaving the body unread.
    * Otherwise it rebuilds the member list from count entries of id, name, type, colour int and
    * points short, switches the HUD to mode 1 and hands the list to GameScreen.current.
    */
   private static void handleColorList(ByteStream stream) {
      try {
         if(GameHudScreen.active == null) {
            return;
         }

         byte count = stream.reader().readByte();
         // The list is cleared before reading, so an exception partway through leaves only the
         // members read so far.
         GameHudScreen.active.members.clear();

         for(int index = 0; index < count; ++index) {
            int memberId = stream.reader().readInt();
            String name = stream.reader().readUTF();
            // Each entry becomes a new ClanMember built from the id; name, type, colour and points
            // are set field by field afterwards.
            ClanMember member = new ClanMember(memberId);
            byte type = stream.reader().readByte();
            int color = stream.reader().readInt();
            short points = stream.reader().readShort();
            new StringBuffer("----color_name:").append(name).append(":").append(color).append(":").append(points).toString();
            member.name = name;
            member.type = type;
            member.color = color;
            member.points = points;
            GameHudScreen.active.members.add(member);
         }

         GameHudScreen.active.setMode((byte)1);
         if(GameHudScreen.active != null && GameHudScreen.active.members != null) {
            GameScreen.current.setList(4, GameHudScreen.active.members);
         }

         // Schedules the next update 5000 after the current frameTime; a frameTime of 20000 gives
         // 25000.
         GameHudScreen.nextUpdateTime = MainGameScreen.frameTime + 5000L;
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Mode 0 decodes an upgrade result, mode 1 decodes an equipment item with its potion list, mode
    * 2 opens a single-tab menu, and other modes return.
    */
   public final void handleEquipUpdate(ByteStream stream) {
      try {
         ItemInfo2[] options = null;
         ItemInfo[] bonuses = null;
         ItemInfo2[] extras = null;
         byte mode;
         if((mode = stream.reader().readByte()) == 0) {
            // Only result 0 carries an item id and its three tables; any other result leaves
            // itemId at -1, so no Potion is built.
            byte result = stream.reader().readByte();
            short itemId = -1;
            if(result == 0) {
               itemId = stream.reader().readShort();
               byte optionCount;
               // Each table is count-prefixed: options are byte type and short value, bonuses are
               // three shorts, and extras are byte group, byte type and short value.
               options = new ItemInfo2[optionCount = stream.reader().readByte()];

               for(int index = 0; index < optionCount; ++index) {
                  byte optionType = stream.reader().readByte();
                  short optionValue = stream.reader().readShort();
                  options[index] = new ItemInfo2(optionType, optionValue);
               }

               byte bonusCount;
               bonuses = new ItemInfo[bonusCount = stream.reader().readByte()];

               for(int index = 0; index < bonusCount; ++index) {
                  short bonusType = stream.reader().readShort();
                  short bonusMin = stream.reader().readShort();
                  short bonusMax = stream.reader().readShort();
                  bonuses[index] = new ItemInfo(bonusType, bonusMin, bonusMax);
               }

               byte extraCount;
               extras = new ItemInfo2[extraCount = stream.reader().readByte()];

               for(int index = 0; index < extraCount; ++index) {
                  byte extraGroup = stream.reader().readByte();
                  byte extraType = stream.reader().readByte();
                  short extraValue = stream.reader().readShort();
                  extras[index] = new ItemInfo2(extraGroup, extraType, extraValue);
               }
            }

            Potion upgraded = null;
            if(itemId >= 0) {
               Item template;
               // A template with equipped set gives a fully described Potion with usage fixed at
               // 1; otherwise a bare Potion gets the tables and is added to Potion.potionVector
               // without a description.
               if((template = Potion.get(itemId)).equipped) {
                  (upgraded = new Potion((byte)4, itemId, (short)0)).setDetails(template.iconId, template.maxKills, template.description2, template.extraText, template.description, template.category, template.bonus, template.weight, template.sellPrice, template.costId);
                  upgraded.setUsageData((short)1, template.minDamage, template.maxDamage, template.basePrice, (byte)0, "");
                  upgraded.setTables(options, bonuses, extras);
                  upgraded.addDescription(template.description, options, bonuses, extras);
               } else {
                  (upgraded = new Potion((byte)4, itemId, (short)0, false)).setUsageData((short)1, template.minDamage, template.maxDamage, template.basePrice, (byte)0, "");
                  upgraded.setTables(options, bonuses, extras);
                  Potion.potionVector.add(upgraded);
               }
            }

            new StringBuffer("--up:").append(result).append(":").append(itemId).toString();
            // The result is shown only while the clan menu tabs are active with content mode 8;
            // otherwise the decoded data is dropped.
            if(MainGameScreen.activeScreen == MainGameScreen.clanMenuTabs && MainGameScreen.clanMenuTabs.content.mode == 8) {
               MainGameScreen.clanMenuTabs.content.showUpgradeResult(result, upgraded);
               return;
            }

            return;
         }

         if(mode == 1) {
            // The equipment item is read before the potion count, so this call must consume
            // exactly its own fields.
            Item2 equipItem = readEquipItem(stream, false, false, false);
            ItemList potions = new ItemList();
            byte count = stream.reader().readByte();

            for(int index = 0; index < count; ++index) {
               short potionId = stream.reader().readShort();
               byte optionCount;
               ItemInfo2[] potionOptions = new ItemInfo2[optionCount = stream.reader().readByte()];

               for(int optionIndex = 0; optionIndex < optionCount; ++optionIndex) {
                  byte optionType = stream.reader().readByte();
                  short optionValue = stream.reader().readShort();
                  potionOptions[optionIndex] = new ItemInfo2(optionType, optionValue);
               }

               byte bonusCount;
               ItemInfo[] potionBonuses = new ItemInfo[bonusCount = stream.reader().readByte()];

               for(int bonusIndex = 0; bonusIndex < bonusCount; ++bonusIndex) {
                  short bonusType = stream.reader().readShort();
                  short bonusMin = stream.reader().readShort();
                  short bonusMax = stream.reader().readShort();
                  potionBonuses[bonusIndex] = new ItemInfo(bonusType, bonusMin, bonusMax);
               }

               byte extraCount;
               ItemInfo2[] potionExtras = new ItemInfo2[extraCount = stream.reader().readByte()];

               for(int extraIndex = 0; extraIndex < extraCount; ++extraIndex) {
                  byte extraGroup = stream.reader().readByte();
                  byte extraType = stream.reader().readByte();
                  short extraValue = stream.reader().readShort();
                  potionExtras[extraIndex] = new ItemInfo2(extraGroup, extraType, extraValue);
               }

               // Each potion ends with its own usage short, unlike mode 0, which always passes 1.
               short usage = stream.reader().readShort();
               Item template = Potion.get(potionId);
               Potion potion;
               // Same template rule as mode 0: a described Potion when equipped is set, otherwise
               // a bare one added to Potion.potionVector.
               if(template.equipped) {
                  (potion = new Potion((byte)4, potionId, (short)0)).setDetails(template.iconId, template.maxKills, template.description2, template.extraText, template.description, template.category, template.bonus, template.weight, template.sellPrice, template.costId);
                  potion.setUsageData(usage, template.minDamage, template.maxDamage, template.basePrice, (byte)0, "");
                  potion.setTables(potionOptions, potionBonuses, potionExtras);
                  potion.addDescription(template.description, potionOptions, potionBonuses, potionExtras);
               } else {
                  (potion = new Potion((byte)4, potionId, (short)0, false)).setUsageData(usage, template.minDamage, template.maxDamage, template.basePrice, (byte)0, "");
                  potion.setTables(potionOptions, potionBonuses, potionExtras);
                  Potion.potionVector.add(potion);
               }

               potions.add(potion);
            }

            // The list is shown only when the clan menu tabs are active with content mode 9.
            if(MainGameScreen.activeScreen == MainGameScreen.clanMenuTabs && MainGameScreen.clanMenuTabs.content.mode == 9) {
               MainGameScreen.clanMenuTabs.content.showUpgradeList(equipItem, potions);
               return;
            }

            return;
         }

         if(mode != 2) {
            return;
         }

         // Mode 2 reads nothing further; it refreshes separateTab, makes it the only tab, selects
         // it, sets the main menu as previous and then opens the menu.
         ItemList tabs = new ItemList("Readmess tach dakham");
         MainGameScreen.separateTab.refresh();
         tabs.add(MainGameScreen.separateTab);
         MainGameScreen.clanMenuTabs.setTabs(tabs);
         MainGameScreen.clanMenuTabs.selectedIndex = 0;
         MainGameScreen.clanMenuTabs.setPrevious(MainGameScreen.mainMenu);
         MainScreen.setStateIfCurrent((byte)1);
         MainGameScreen.clanMenuTabs.open();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Runs one GameMidlet.instance.updateGame call and prints any exception instead of passing it
    * on.
    */
   public static void flushPending2() {
      try {
         GameMidlet.instance.updateGame();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Reads nothing from the stream and only closes the dialog registered under that key.
    */
   public static void handleGooglePurchase(ByteStream stream) {
      try {
         MainGameScreen.closeDialog("GOOGLE_PURCHASE_MESSAGE");
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Mode 0 sets character properties, mode 1 loads sprite data, and mode 2 sets a skill effect.
    * Each branch has its own catch that returns, so the outer catch only sees failures in reading
    * the mode byte.
    */
   public final void handleImageUpdate(ByteStream stream) {
      try {
         byte mode;
         if((mode = stream.reader().readByte()) == 0) {
            try {
               // Here the type byte is read before the int id, the reverse of applyStateUpdate's
               // order.
               byte targetType = stream.reader().readByte();
               int targetId = stream.reader().readInt();
               Character character;
               if((character = Character.find(targetId, targetType)) == null) {
                  return;
               }

               // The properties are read in the order short, int, byte.
               character.setProperties(stream.reader().readShort(), stream.reader().readInt(), stream.reader().readByte());
               return;
            } catch (Exception ex) {
               ex.printStackTrace();
               return;
            }
         }

         if(mode == 1) {
            try {
               // readUnsignedByte yields 0 to 255, so ids above 127 stay positive in the short.
               short spriteId = (short)stream.reader().readUnsignedByte();
               short length = stream.reader().readShort();
               byte[] data = null;
               // A length of zero or less reads no bytes and leaves data null for SpriteData.read.
               if(length > 0) {
                  data = new byte[length];
                  stream.reader().read(data);
               }

               SpriteInfo info;
               // Looks up the entry by the decimal string of the id. Unknown ids and entries
               // already loaded are ignored after their bytes have been read, so a repeated packet
               // does not overwrite a loaded sprite.
               if((info = (SpriteInfo)SpriteData.infos.get(new StringBuffer().append(spriteId).toString())) != null) {
                  if(!info.loaded) {
                     SpriteData parsed;
                     (parsed = new SpriteData()).read(data);
                     info.images = parsed.images;
                     info.frames = parsed.frames;
                     info.offsetX = parsed.offsetX;
                     info.offsetY = parsed.offsetY;
                     info.sequence = parsed.sequence;
                     info.delays = parsed.delays;
                     info.parts = parsed.parts;
                     // loaded is set only after all parsed fields have been copied.
                     info.loaded = true;
                     return;
                  }
               }

               return;
            } catch (Exception ex) {
               ex.printStackTrace();
               return;
            }
         }

         if(mode != 2) {
            return;
         }

         try {
            // Same target lookup as mode 0, followed by a single short effect id.
            byte targetType = stream.reader().readByte();
            int targetId = stream.reader().readInt();
            Character character;
            if((character = Character.find(targetId, targetType)) == null) {
               return;
            }

            character.setSkillEffect(stream.reader().readShort());
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Zeroes all eight static fields of the class.
    */
   public static void clears() {
      selectedTab = 0;
      selectedLayout = 0;
      pageCount = 0;
      characterId = 0;
      entityLevel = 0;
      equipmentType = 0;
      wealthAmount = 0;
      playerPitch = 0;
   }
}

package game5;

import java.io.IOException;

/**
 * Handlers that decode server messages from a DataStream and apply them to creatures, chat,
 * dialogs and shop screens. Each reader consumes fields in a fixed wire order, so a skipped or
 * reordered read shifts every field after it.
 */
public final class PacketHandler extends Overlay {

   private static short cachedShort;
   public static byte beFireType;
   private static byte cachedByte;
   
   /**
    * Reads an attack: actor, direction/skill code, then a list of hit targets with optional nested
    * buff effects, and hands the result to the actor. An unknown actor or a zero or negative hit
    * count ends the read early and leaves the rest of the message unread.
    */
   public static void readAttack(DataStream msg) {
      try {
    	 byte cmd = msg.getInput().readByte();
         int actorId = msg.getInput().readInt();
         
         Creature actor;
         if((actor = Creature.findById(actorId, cmd)) == null) {
        	 return;
         } 
         short dirEncoded = msg.getInput().readShort();
         byte count = msg.getInput().readByte();
         if(count <= 0) {
            return;
         }
         ObjectList hitList = new ObjectList("Readmess atk");
         byte cmd2 = 0;

         for(int i = 0; i < count; ++i) {
            int Y;
            // cmd2 keeps the type byte of the last target read; after the loop it alone decides
            // the branch for actor type 1.
            byte cmdTarget = cmd2 = msg.getInput().readByte();
            int targetId = msg.getInput().readInt();
            IndexedEntry hitResult = new IndexedEntry(targetId, cmdTarget);
            int frameIndex = msg.getInput().readInt();
            int duration = msg.getInput().readInt();
            Creature target = Creature.findById(targetId, cmdTarget);
            if(target != null) {
               // Timer slot 0 is set from the per-target duration even though the same value is
               // also stored in the entry frame below.
               target.setTimer((byte)0, duration);
               if(actor.isMainPlayer) {
                  Game2.infoScreen.setTarget(target);
               }
            }

            // This condition needs cmdTarget to equal both 0 and 7, so it is never true and the
            // extra int is never read here.
            if(cmd == 0 && cmdTarget == 0 && cmdTarget == 7) {
               Y = msg.getInput().readInt();
               if(target != null) {
                  target.maxHp = Y;
               }
            }

            // The effect count is a signed byte; zero or negative means the target has no effect
            // entries and values/children stay unset.
            if((Y = msg.getInput().readByte()) > 0) {
               hitResult.values = new int[Y];
               hitResult.children = new SkillEffect[Y];

               for(int j = 0; j < Y; ++j) {
                  hitResult.values[j] = msg.getInput().readByte();
                  // Only entries equal to -1 carry a nested skill effect; other values are kept as
                  // plain numbers and their children slot stays null.
                  if(hitResult.values[j] == -1) {
                     short S1 = msg.getInput().readShort();
                     byte buffCount;
                     // An empty buff list abandons the whole attack message, not just this effect,
                     // so onEventTarget is never called.
                     if((buffCount = msg.getInput().readByte()) <= 0) {
                        return;
                     }

                     ObjectList affectedList = new ObjectList("Readmess buff");
                     // S2 and S3 stay -1 unless some buff entry has a positive command byte; a
                     // later such entry overwrites an earlier one, so the effect gets the last
                     // pair read.
                     short S2 = -1;
                     short S3 = -1;

                     for(int k = 0; k < buffCount; ++k) {
                        byte objType = msg.getInput().readByte();
                        int objId = msg.getInput().readInt();
                        int frameX = msg.getInput().readInt();
                        int frameY = msg.getInput().readInt();
                        int maxHpValue = -1;
                        // Only type 0 objects carry a max HP field; -1 marks it absent so the
                        // update below is skipped for other types.
                        if(objType == 0) {
                        	maxHpValue = msg.getInput().readInt();
                        }

                        byte buffCmd;
                        if((buffCmd = msg.getInput().readByte()) > 0) {
                           S2 = msg.getInput().readShort();
                           S3 = msg.getInput().readShort();
                        }
                        IndexedEntry affectedTarget;
                        (affectedTarget = new IndexedEntry(objId, objType)).setFrame(frameX, frameY);
                        affectedList.add(affectedTarget);
                        Creature affectedPlayer;
                        if((affectedPlayer = Creature.findById(objId, objType)) != null && maxHpValue != -1) {
                        	affectedPlayer.maxHp = maxHpValue;
                        }
                     }

                     SkillEffect skillEffect = new SkillEffect(S1, actor, null, (short)-1, affectedList, S2, S3);
                     hitResult.children[j] = skillEffect;
                  }
               }
            }

            // Entries are marked clean before being queued for the actor.
            hitResult.dirty = false;
            hitResult.setFrame(frameIndex, duration);
            hitList.add(hitResult);
         }

         // The hit position is read even when no targets were listed so the stream stays aligned;
         // the empty check comes after.
         int hitX = msg.getInput().readInt();
         int hitY = msg.getInput().readInt();
         if(hitList.size() == 0) {
            return;
         }

         SkillInfo2 attackInfo;
         if(actor.objType == 1) {
            new StringBuffer("typeObj_beFire_tam:").append(cmd2).append(":").append(dirEncoded).toString();
            // Type 1 actors get the two-argument skill info only when the last target type is 7
            // and their level is at least 85; otherwise the direction code alone is used.
            if(cmd2 == 7 && actor.tamLevel >= 85) {
               attackInfo = new SkillInfo2(actor.objType, dirEncoded);
            } else {
               attackInfo = new SkillInfo2(dirEncoded);
            }
         } else {
            // Other actors map the code through their type and also receive the hit position.
            attackInfo = new SkillInfo2((short)-1, SkillInfo.mapSkillIndexByType(dirEncoded, actor.typeCode));
            attackInfo.posX = hitX;
            attackInfo.posY = hitY;
         }

         actor.onEventTarget(attackInfo, hitList);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Applies a server position correction to a type 0 creature: its queued moves and path are
    * dropped before the new position is set. Home and sync points are only reset for the main
    * player when not locked.
    */
   public static void readPositionSync(DataStream msg) {
      try {
         int objectId = msg.getInput().readInt();
         short x = msg.getInput().readShort();
         short y = msg.getInput().readShort();
         Creature mainPlayer;
         if((mainPlayer = Creature.findById(objectId, (byte)0)) == null) {
            return;
         }

         mainPlayer.moveQueue.clear();
         mainPlayer.resetPath();
         mainPlayer.posX = x;
         mainPlayer.posY = y;
         if(!mainPlayer.isMainPlayer) {
            return;
         }

         if(mainPlayer.isLocked) {
            return;
         }

         mainPlayer.homeX = x;
         mainPlayer.homeY = y;
         mainPlayer.syncX = x;
         mainPlayer.syncY = y;
         Player.initialized = false;
         // Holds back the main player's next move for 500 ms after the correction.
         Game2.Pointer.lastMoveTime = GameCanvas.lastFrameTime + 500L;
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles the notice that an actor was killed by a target. Only the main player, with the tab
    * menu closed, requests death info and gets a respawn prompt.
    */
   public static void readTargetNotify(DataStream msg) {
      try {
         byte targetType = msg.getInput().readByte();
         int targetId = msg.getInput().readInt();
         // The target may be missing; it is only used for the message text, and only when it is
         // not type 1.
         Creature targetCreature = Creature.findById(targetId, targetType);
         byte actorType = msg.getInput().readByte();
         int actorId = msg.getInput().readInt();
         Creature actorCreature;
         if((actorCreature = Creature.findById(actorId, actorType)) == null) {
            return;
         }

         actorCreature.moveQueue.clear();
         if(!actorCreature.hasNearbyTarget()) {
        	 // The actor's state is reset only when it has no nearby target.
        	 actorCreature.resetState();
         }

         if(GameCanvas.tabMenuA.isOpen() || !actorCreature.isMainPlayer) {
            return;
         }

         Network.getClient().sendRequestDieInfo();
         // Blocks the next prompt action for 2 seconds.
         GameInfoScreen.nextActionTime = GameCanvas.lastFrameTime + 2000L;
         GameInfoScreen.pendingCommand = Images.respawnText;
         if(targetCreature == null || targetType == 1) {
            return;
         }

         // Replaces the default respawn text with the killer's name plus a suffix.
         GameInfoScreen.pendingCommand = new StringBuffer(String.valueOf(targetCreature.displayName)).append(" ").append(Images.suffixText).toString();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Respawns a creature after the given time. If it is not known locally, its info is requested
    * instead: monster info for type 1, player info for other types.
    */
   public static void readRespawn(DataStream msg) {
      try {
         byte objectType = msg.getInput().readByte();
         int objectId = msg.getInput().readInt();
         int respawnTime = msg.getInput().readInt();
         Creature creature;
         if((creature = Creature.findById(objectId, objectType)) == null) {
            if(objectType == 1) {
               Network.getClient().sendMonsterInfo(objectId);
            } else {
               Network.getClient().sendOtherPlayerInfo(objectType, objectId);
            }

            return;
         }

         if(creature.isMainPlayer) {
            // A hidden main player does not respawn now; the time is stored and the wandering flag
            // set.
            if(!creature.isHidden) {
               creature.respawn(respawnTime);
            } else {
               creature.pendingRespawn = respawnTime;
               creature.isWandering = true;
            }

            GameInfoScreen.awaitingConfirm = false;
            GameInfoScreen.nextActionTime = GameCanvas.lastFrameTime + 2000L;
            GameCanvas.closeDialog("ReadMessage notify_respawn");
         } else {
            creature.respawn(respawnTime);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Rebuilds the info slot list from the message. Slot entries go to the tab's fixed slots unless
    * on a small screen or the slot id is not one of them.
    */
   public static void readItemList(DataStream msg) {
      try {
         Creature.vecAllInfo.clear();
         MyInfoTab.fillSlots();
         // A signed count; a zero or negative value leaves the list cleared and the slots only
         // refilled.
         byte count = msg.getInput().readByte();

         for(int i = 0; i < count; ++i) {
            byte slotId = msg.getInput().readByte();
            short S1 = msg.getInput().readShort();
            short S2 = msg.getInput().readShort();
            short heatVal = msg.getInput().readShort();
            Cell InfoJC = new Cell(slotId, S1, S2, heatVal);
            if(GameCanvas.smallScreen || !MyInfoTab.isSlotId(slotId)) {
               Creature.vecAllInfo.add(InfoJC);
            } else {
               MyInfoTab.replaceSlot(InfoJC);
            }
         }

         MyInfoTab.instance();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Shows a server text in a way chosen by its type: 0 dialog, 1 floating message, 2 alerts plus
    * system chat, 3 wrapped info, 4 notify, 5 input dialog, 6 notice. Other types are ignored.
    */
   public static void readChatMessage(DataStream msg) {
      try {
         byte chatType = msg.getInput().readByte();
         String chatText = msg.getInput().readUTF();
         if(chatType == 0) {
            ObjectList menuItems = new ObjectList();
            menuItems.add(new MenuItem(Images.buttonOk, 0, GameCanvas.worldScreen));
            GameCanvas.showDialog(chatText, menuItems, false, false);
         } else {
            int Z;
            if(chatType == 1) {
               GameCanvas.closeDialog("ReadMessage notify_mess");
               Player effectTarget = null;
               // The floating message is tied to the player only while the game screen is active.
               if(GameCanvas.currentScreen == GameCanvas.gameLogic && Game2.Pointer != null) {
                  effectTarget = Game2.Pointer;
               }

               GameCanvas.effectManager.addMessage(chatText, effectTarget, false);
            } else {
               short skillIndex;
               if(chatType == 2) {
            	   // Each line becomes a separate alert, while the chat log gets the text with
            	   // line breaks removed.
            	   String[] aLines = Font.split(chatText, "\n");

                  for(int dlgIdx = 0; dlgIdx < aLines.length; ++dlgIdx) {
                     Game2.infoScreen.addAlert(aLines[dlgIdx], "", 0, -1);
                  }

                  Z = 0;
                  String speakerName = Images.systemSender;
                  String msgText = Font.replace(chatText, "\n", "");
                  long timestamp = GameCanvas.lastFrameTime;
                  short npcIndex = -1;
                  int clanIndex = -1;
                  int flags = 0;
                  int nameColor = ChoiceMenu.textColor;
                  int chatColor = -12698050;
                  ChatEntry.addToList(npcIndex, Player.chatSystem, ChatEntry.typeInfo, clanIndex, speakerName, msgText, timestamp, nameColor, 6, flags, chatColor);
                  GameCanvas.chatLog.refresh();
               } else if(chatType == 3) {
                  Game2.infoScreen.setWrappedText(chatText);
               } else {
                  byte msgFlags;
                  if(chatType == 4) {
                     Game2.infoScreen.showNotify(chatText, 6);
                  } else if(chatType == 5) {
                     skillIndex = msg.getInput().readShort();
                     msgFlags = msg.getInput().readByte();
                     MenuItem dialogButton = new MenuItem();
                     // A flags value of 0 uses the main screen's dialog button; any other value
                     // uses a blank button.
                     if(msgFlags == 0) {
                        dialogButton = GameCanvas.mainScreen.dialogButton;
                     }

                     GameCanvas.showInputDialog(chatText, skillIndex, dialogButton, false);
                  } else {
                     if(chatType != 6) {
                        return;
                     }

                     skillIndex = msg.getInput().readShort();
                     GameCanvas.showNotice(skillIndex, (byte)3, chatText);
                  }
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles clan messages: subtype 0 sets a creature's speech text, 1 is a clan chat line, 3 is
    * an inbox message. Other subtypes are read no further.
    */
   public final void readClanMessage(DataStream msg) {
      try {
         byte chatSubtype;
         if((chatSubtype = msg.getInput().readByte()) == 0) {
            byte objType = msg.getInput().readByte();
            int objId = msg.getInput().readInt();
            String text = msg.getInput().readUTF();
            Creature creature;
            if((creature = Creature.findById(objId, objType)) != null) {
               creature.chatText = text;
            }
         } else if(chatSubtype == 1) {
            DataStream clanMsg = msg;

            try {
               int senderId = clanMsg.getInput().readInt();
               String senderName = clanMsg.getInput().readUTF();
               String text = clanMsg.getInput().readUTF();
               byte clanRank = clanMsg.getInput().readByte();
               // The sent time is turned into an offset from the local tick time.
               long timestamp = clanMsg.getInput().readLong() - GameCanvas.lastTickTime;
               ChatMessage sender;
               (sender = new ChatMessage(senderId)).name = senderName;
               ChatEntry.sendMessageTo(sender, (short)0, senderId, senderName, text, clanRank, timestamp, ChoiceMenu.textColor);
               GameCanvas.pendingAction.addEntry(1);
               new StringBuffer("levelInClan:").append(clanRank).toString();
               // The alert color comes from the clan rank.
               int clanColor = Overlay.mapDirection(clanRank);
               Game2.infoScreen.addAlert(senderName, new StringBuffer(": ").append(text).toString(), clanColor, 1);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else if(chatSubtype == 3) {
            DataStream clanMsg = msg;

            try {
               int senderId = clanMsg.getInput().readInt();
               String senderName = clanMsg.getInput().readUTF();
               int targetNameColor = clanMsg.getInput().readInt();
               String content = clanMsg.getInput().readUTF();
               String clanName = clanMsg.getInput().readUTF();
               byte clanRank = clanMsg.getInput().readByte();
               long then = clanMsg.getInput().readLong() - GameCanvas.lastTickTime;
               new StringBuffer("--inbox:").append(senderId).append(":").append(senderName).append(":").append(targetNameColor)
               		.append(":").append(content).append("    :     ").append(Game2.Pointer.clanRank)
               		.append(":").append(Game2.Pointer.displayName).toString();
               ChatMessage inboxEntry = Player.findNpcById(senderId);
               boolean inline = false;
               // A sender not already in the inbox gets a new entry inserted at the top.
               if(inboxEntry == null) {
                  inboxEntry = new ChatMessage(senderId);
                  inline = true;
               }

               inboxEntry.name = senderName;
               // The new message is built onto the entry's existing log, so history is kept.
               inboxEntry.log = ChatEntry.buildMessage((short)0, targetNameColor, content, clanName, clanRank, then, ChoiceMenu.textColor, inboxEntry.log);
               inboxEntry.hasNewMessages = true;
               // An existing entry is removed and a copy carrying its name and log is inserted at
               // the top; the copy's unread flag is not set.
               if(inline) {
                  Player.chatInbox.insert(inboxEntry, 0);
               } else {
                  // re-insert a copy at the top of the inbox
                  ChatMessage cloneMsg;
                  (cloneMsg = new ChatMessage(senderId)).name = inboxEntry.name;
                  cloneMsg.log = inboxEntry.log;
                  Player.chatInbox.remove(inboxEntry);
                  Player.chatInbox.insert(cloneMsg, 0);
               }

               if(GameCanvas.chatTab != null) {
                  GameCanvas.chatTab.hasUnread = true;
                  GameCanvas.chatTab.refresh();
               }

               if(GameCanvas.clanMenu != null) {
                  GameCanvas.clanMenu.selectTab(3);
               }

               int clanColor = Overlay.mapDirection(clanRank);
               Game2.infoScreen.addAlert(content, new StringBuffer(": ").append(clanName).toString(), clanColor, 2);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Builds and opens a shop from the message. Each item record is an item, two colors, a
    * bonus-type byte with an optional int, and for types other than 2, 4 and 5 a quantity; the
    * item reader differs by shop type.
    */
   public final void readShopNpc(DataStream msg) {
      try {
         short npcId = msg.getInput().readShort();
         byte shopType = msg.getInput().readByte();
         String shopName = msg.getInput().readUTF();
         short itemCount = msg.getInput().readShort();
         byte mode = msg.getInput().readByte();

         ObjectList shopItems = new ObjectList("Readmess shopnpc");
         for(int i = 0; i < itemCount; ++i) {
            // Types 2 and 4 read equipment references; type 5 reads them with a different second
            // flag; others read item units.
            if(shopType != 2 && shopType != 4) {
               if(shopType == 5) {
                  Item equipItem = readEquipItemRef(msg, true, true, false);
                  int firstColor = msg.getInput().readInt();
                  int secondColor = msg.getInput().readInt();
                  // The colors are read even when no item is returned so the stream stays aligned,
                  // but the bonus byte and quantity are read only for non-null items.
                  if(equipItem != null) {
                     if(equipItem.minDamage > 0) {
                        equipItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(equipItem.minDamage))).toString(), (byte)5, 1, (byte)0, firstColor);
                     }

                     if(equipItem.maxDamage > 0) {
                        equipItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(equipItem.maxDamage))).toString(), (byte)1, 1, (byte)1, secondColor);
                     }

                     byte bonusType;
                     // A negative bonus type means no bonus value follows; bonusM then keeps
                     // whatever the item already held.
                     if((bonusType = msg.getInput().readByte()) >= 0) {
                        equipItem.bonusM = msg.getInput().readInt();
                     }

                     if(equipItem.bonusM > 0) {
                        equipItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(equipItem.bonusM))).toString(), (byte)0, 1, bonusType, secondColor);
                     }

                     shopItems.add(equipItem);
                  }
               } else {
                  Item shopItem = readItemUnit(msg, true, false, (byte)2, false);
            	  int someColor = msg.getInput().readInt();
                  int secondColor = msg.getInput().readInt();
                  if(shopItem != null) {
                     if(shopItem.minDamage > 0) {
                    	 shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.minDamage))).toString(), (byte)5, 1, (byte)0, someColor);
                     }

                     if(shopItem.maxDamage > 0) {
                    	 shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.maxDamage))).toString(), (byte)1, 1, (byte)1, secondColor);
                     }

                     byte bonusType;
                     if((bonusType = msg.getInput().readByte()) >= 0) {
                    	 shopItem.bonusM = msg.getInput().readInt();
                     }

                     if(shopItem.bonusM > 0) {
                    	 shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.bonusM))).toString(), (byte)0, 1, bonusType, secondColor);
                     }

                     shopItem.quantity = msg.getInput().readShort();
                     shopItems.add(shopItem);
                  }
               }
            } else {
               Item shopItem = readEquipItemRef(msg, true, false, false);
               int someColor = msg.getInput().readInt();
               int secondColor = msg.getInput().readInt();
               if(shopItem != null) {
                  if(shopItem.minDamage > 0) {
                	 shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.minDamage))).toString(), (byte)5, 1, (byte)0, someColor);
                  }

                  if(shopItem.maxDamage > 0) {
                	  shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.maxDamage))).toString(), (byte)1, 1, (byte)1, secondColor);
                  }

                  byte temp0;
                  if((temp0 = msg.getInput().readByte()) >= 0) {
                	  shopItem.bonusM = msg.getInput().readInt();
                  }

                  if(shopItem.bonusM > 0) {
                	  shopItem.addDetailLine((byte)-10, (new StringBuffer(String.valueOf(shopItem.bonusM))).toString(), (byte)0, 1, temp0, secondColor);
                  }

                  shopItems.add(shopItem);
               }
            }
         }

         ObjectList tabs = new ObjectList("Readmess shopnpc2");
         ShopMenu2 shopMenu = new ShopMenu2(shopName, shopItems, (byte)2, shopType, npcId);
         // The action entries are static and are replaced each time a shop opens, so they point at
         // the newest shop.
         ShopMenu2.optionCmd2 = new MenuItem(Images.shopActionText, 2, shopMenu);
         ShopMenu2.optionCmd3 = new MenuItem(Images.shopActionText, 3, shopMenu);
         ShopMenu2.optionCmd5 = new MenuItem(Images.shopActionText, 5, shopMenu);
         ShopMenu2.optionCmd6 = new MenuItem(Images.shopActionText, 6, shopMenu);
         ShopMenu2.optionCmd7 = new MenuItem(Images.shopActionText, 7, shopMenu);
         tabs.add(shopMenu);
         // Mode 1 pairs the shop with the clan tab; any other mode uses the shop grid in mode 2.
         if(mode == 1) {
            tabs.add(GameCanvas.clanTab);
            GameCanvas.shopGrid.mode = (byte)1;
         } else {
            tabs.add(GameCanvas.shopGrid);
            GameCanvas.shopGrid.mode = (byte)2;
         }

         GameCanvas.tabScreen.setTabs(tabs);
         GameCanvas.tabScreen.selectedIndex = 0;
         GameCanvas.tabScreen.open(GameCanvas.gameLogic);
         MainScreen.setState((byte)0);
         GameCanvas.tabScreen.state = mode;
         GameCanvas.tabScreen.resetTimer();
         shopMenu.resetTimer();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
   
}

/*
 * Decodes server messages from a Message's input stream and applies them to game actors and UI:
 * attack results with per-target values and buff blocks, position corrections, deaths, respawns,
 * slot and info lists, notices, chat, and NPC shop contents. Each reader pulls fields in the exact
 * wire order, so reordering or skipping a read shifts every later field. An early return leaves
 * the rest of the message unread, which is harmless because each call handles one whole Message.
 * State is shared through static fields on GameCanvas, GameScreen and GameScreen2, and every
 * reader prints and swallows its exceptions.
 */
package game9;
import java.io.IOException;

public final class GameMessageHandler extends GameOverlay {

   private static short actionId;
   public static byte fireType;
   private static byte cachedByte;

   /**
    * Reads the attacker, skill id and target records, then attack and defense, and passes the
    * records to the attacker's useSkillEffect. Each target record holds its value, its timed value
    * and an optional reward list in which -1 entries embed a whole buff block.
    */
   public static void readAttack2(Message msg) {
      try {
         byte attackerType = msg.getInput().readByte();
         int attackerId = msg.getInput().readInt();
         Creature attacker = Actor2.findActor(attackerId, attackerType);
         // An unknown attacker drops the whole message; unlike readRespawn, no info request is
         // sent.
         if(attacker == null) {
            return;
         }

         short skillId = msg.getInput().readShort();
         byte targetCount = msg.getInput().readByte();
         if(targetCount <= 0) {
            return;
         }

         ObjectList records = new ObjectList("Readmess atk");
         // Keeps the type of the final target read, which later picks the SkillInfo constructor
         // for kind-1 attackers.
         byte lastTargetType = 0;

         for(int targetIndex = 0; targetIndex < targetCount; ++targetIndex) {
            byte targetType = lastTargetType = msg.getInput().readByte();
            int targetId = msg.getInput().readInt();
            QuestRecord record = new QuestRecord(targetId, targetType);
            int value = msg.getInput().readInt();
            int timedValue = msg.getInput().readInt();
            Creature target = Actor2.findActor(targetId, targetType);
            if(target != null) {
               // Slot 0 of the target's timed values is updated right away, before any skill
               // effect plays.
               target.setTimedValue((byte)0, timedValue);
               // Targets are added to the UI manager only when the local player is the attacker.
               if(attacker.isLocalPlayer) {
                  GameScreen2.uiManager.addCharacter(target);
               }
            }

            if(attackerType == 0 && targetType == 0 && targetType == 7) {
               int status = msg.getInput().readInt();
               if(target != null) {
                  target.statusValue = status;
               }
            }

            byte rewardCount = msg.getInput().readByte();
            if(rewardCount > 0) {
               // Both arrays are sized to rewardCount; a requirements entry stays null unless its
               // id is -1. Example: ids 5, -1, 7 give requirements {null, sprite, null}.
               record.rewardIds = new int[rewardCount];
               record.requirements = new ActionSprite[rewardCount];

               for(int rewardIndex = 0; rewardIndex < rewardCount; ++rewardIndex) {
                  // readByte is signed, so a 0xFF byte arrives as -1 and starts a buff block.
                  record.rewardIds[rewardIndex] = msg.getInput().readByte();
                  // -1 marks an attached buff block
                  if(record.rewardIds[rewardIndex] == -1) {
                     short buffSkillId = msg.getInput().readShort();
                     byte buffCount = msg.getInput().readByte();
                     // An empty buff block ends the whole handler, so the records gathered so far
                     // are discarded and no effect plays.
                     if(buffCount <= 0) {
                        return;
                     }

                     ObjectList buffRecords = new ObjectList("Readmess buff");
                     // These persist across buffs, so the last buff with a positive hasEffect flag
                     // supplies both params; if no buff has one, both stay -1.
                     short effectParam1 = -1;
                     short effectParam2 = -1;

                     for(int buffIndex = 0; buffIndex < buffCount; ++buffIndex) {
                        byte buffType = msg.getInput().readByte();
                        int buffTargetId = msg.getInput().readInt();
                        int buffValue = msg.getInput().readInt();
                        int buffTimedValue = msg.getInput().readInt();
                        int buffStatus = -1;
                        // Only type-0 buff targets carry a status int; other types use -1 as "no
                        // status".
                        if(buffType == 0) {
                           buffStatus = msg.getInput().readInt();
                        }

                        byte hasEffect = msg.getInput().readByte();
                        if(hasEffect > 0) {
                           effectParam1 = msg.getInput().readShort();
                           effectParam2 = msg.getInput().readShort();
                        }

                        QuestRecord buffRecord = new QuestRecord(buffTargetId, buffType);
                        buffRecord.setProgress(buffValue, buffTimedValue);
                        buffRecords.add(buffRecord);
                        Creature buffTarget = Actor2.findActor(buffTargetId, buffType);
                        if(buffTarget != null && buffStatus != -1) {
                           buffTarget.statusValue = buffStatus;
                        }
                     }

                     // The buff records are wrapped into one ActionSprite owned by the attacker
                     // and stored at this reward's index.
                     ActionSprite sprite = new ActionSprite(buffSkillId, attacker, null, (short)-1, buffRecords, effectParam1, effectParam2);
                     record.requirements[rewardIndex] = sprite;
                  }
               }
            }

            record.failed = false;
            record.setProgress(value, timedValue);
            records.add(record);
         }

         // Attack and defense are read for every attacker, but only non-kind-1 attackers use them.
         int attack = msg.getInput().readInt();
         int defense = msg.getInput().readInt();
         if(records.size() == 0) {
            return;
         }

         SkillInfo skill;
         // Kind-1 attackers look up the skill by id, switching to the kind-aware constructor only
         // when the last target is type 7 and the attacker is level 85 or higher. Other attackers
         // get an image mapped from the skill id and facing direction, plus the attack and defense
         // sent by the server.
         if(attacker.kind == 1) {
            (new StringBuffer("typeObj_beFire_tam:")).append(lastTargetType).append(":").append(skillId).toString();
            if(lastTargetType == 7 && attacker.level >= 85) {
               skill = new SkillInfo(attacker.kind, skillId);
            } else {
               skill = new SkillInfo(skillId);
            }
         } else {
            skill = new SkillInfo((short)-1, Skill.mapSkillImage(skillId, attacker.direction));
            skill.attack = attack;
            skill.defense = defense;
         }

         attacker.useSkillEffect(skill, records);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Snaps a type-0 actor to a server position, dropping its queued path and current motion first
    * so it does not keep walking from the old spot.
    */
   public static void readPosition(Message msg) {
      try {
         int actorId = msg.getInput().readInt();
         short x = msg.getInput().readShort();
         short y = msg.getInput().readShort();
         Creature actor = Actor2.findActor(actorId, (byte)0);
         if(actor == null) {
            return;
         }

         actor.movePath.clear();
         actor.stopMoving();
         actor.posX = x;
         actor.posY = y;
         // Remote actors only get the visual snap; the sync fields below belong to the local
         // player.
         if(!actor.isLocalPlayer) {
            return;
         }

         // A blocked local player keeps its own server and sync coordinates.
         if(actor.blocked) {
            return;
         }

         // Aligning server and sync coordinates with the new position and clearing pendingMove
         // stops the client from reporting a stale move. The map timer is set 500 ms past the
         // current frame.
         actor.serverX = x;
         actor.serverY = y;
         actor.syncX = x;
         actor.syncY = y;
         PlayerCharacter.pendingMove = false;
         GameScreen2.map.expireTime = GameCanvas.lastFrameMillis + 500L;
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles an interaction between two actors; only the target must exist locally, and the source
    * may be null.
    */
   public static void readInteraction(Message msg) {
      try {
         byte sourceType = msg.getInput().readByte();
         int sourceId = msg.getInput().readInt();
         Creature source = Actor2.findActor(sourceId, sourceType);
         byte targetType = msg.getInput().readByte();
         int targetId = msg.getInput().readInt();
         Creature target = Actor2.findActor(targetId, targetType);
         if(target == null) {
            return;
         }

         target.movePath.clear();
         // Movement is cleared only when the target does not collide with the player.
         if(!target.collideWithPlayer()) {
            target.clearMovement();
         }

         // The death follow-up below runs only for the local player while the menu state is open.
         if(GameCanvas.menuState.isClosed() || !target.isLocalPlayer) {
            return;
         }

         CommandSender.getInstance().sendRequestDieInfo();
         // Actions are held off for 2000 ms after the current frame, and the default command text
         // is set first so it remains when no named source applies.
         GameScreen.nextActionTime = GameCanvas.lastFrameMillis + 2000L;
         GameScreen.lastCommand = Strings.cmdDefault;
         // A missing source or a type-1 source keeps the default text; otherwise the text becomes
         // the source name, a space and Strings.cmdSuffix.
         if(source == null || sourceType == 1) {
            return;
         }

         GameScreen.lastCommand = (new StringBuffer(String.valueOf(source.displayName))).append(" ").append(Strings.cmdSuffix).toString();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Applies a respawn value to an actor. An unknown actor instead triggers an info request, so
    * this respawn value is dropped and the actor is rebuilt from that reply.
    */
   public static void readRespawn(Message msg) {
      try {
         byte actorType = msg.getInput().readByte();
         int actorId = msg.getInput().readInt();
         int respawnValue = msg.getInput().readInt();
         Creature actor = Actor2.findActor(actorId, actorType);
         if(actor == null) {
            // Type 1 actors are requested as monsters by id alone; every other type is requested
            // as another player by type and id.
            if(actorType == 1) {
               CommandSender.getInstance().sendMonsterInfo(actorId);
            } else {
               CommandSender.getInstance().sendOtherPlayerInfo(actorType, actorId);
            }

            return;
         }

         if(actor.isLocalPlayer) {
            // An invisible local player does not respawn yet; the value is stored in respawnDelay
            // and needsRespawn flags it for later.
            if(!actor.invisible) {
               actor.respawn(respawnValue);
            } else {
               actor.respawnDelay = respawnValue;
               actor.needsRespawn = true;
            }

            // The menu is unlocked and actions are held off for 2000 ms after the local player's
            // respawn.
            GameScreen.menuLocked = false;
            GameScreen.nextActionTime = GameCanvas.lastFrameMillis + 2000L;
            GameCanvas.debugLog("ReadMessage notify_respawn");
         } else {
            actor.respawn(respawnValue);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Rebuilds Creature.creatureList from scratch after refilling the info-tab slots, so the
    * previous contents never survive a message. Each entry is a byte id followed by three shorts,
    * 7 bytes in all.
    */
   public static void readItemDrops(Message msg) {
      try {
         Creature.creatureList.clear();
         MyInfoTab.refillSlots();
         byte count = msg.getInput().readByte();

         for(int index = 0; index < count; ++index) {
            byte infoId = msg.getInput().readByte();
            short first = msg.getInput().readShort();
            short second = msg.getInput().readShort();
            short third = msg.getInput().readShort();
            ActorInfo info = new ActorInfo(infoId, first, second, third);
            // Slot ids replace items in MyInfoTab, except in low-resolution mode, where they join
            // the general list like any other id.
            if(!GameCanvas.lowResMode && MyInfoTab.isSlotId(infoId)) {
               MyInfoTab.replaceItem(info);
            } else {
               Creature.creatureList.add(info);
            }
         }

         MyInfoTab.getInstance();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Dispatches on the notice type byte; type 5 and type 6 read extra fields after the text, and
    * any type outside 0 to 6 leaves the text unused.
    */
   public static void readNotice(Message msg) {
      try {
         byte noticeType = msg.getInput().readByte();
         String text = msg.getInput().readUTF();
         if(noticeType == 0) {
            ObjectList buttons = new ObjectList();
            buttons.add(new TimedButton(Strings.defaultLabel, 0, GameCanvas.defaultTimeout));
            GameCanvas.showDialog(text, buttons, false, false);
         } else if(noticeType == 1) {
            GameCanvas.debugLog("ReadMessage notify_mess");
            PlayerCharacter player = null;
            // The chat is tied to the map's player only when the clan screen is showing and a map
            // player exists; otherwise it is shown with a null player.
            if(GameCanvas.currentScreen == GameCanvas.clanScreen && GameScreen2.map != null) {
               player = GameScreen2.map;
            }

            GameCanvas.battleState.showChat(text, player, false);
         } else if(noticeType == 2) {
            // Each line becomes its own alert, while the chat log gets the text with newlines
            // removed. Example: "A\nB" gives alerts "A" and "B" and the chat entry "AB".
            String[] lines = Font.split(text, "\n");

            for(int lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
               GameScreen2.uiManager.addAlert(lines[lineIndex], "", 0, -1);
            }

            String senderName = Strings.notifyName;
            String joined = Font.replaceAll(text, "\n", "");
            long time = GameCanvas.lastFrameMillis;
            int width = LobbyPanel.contentWidth;
            ChatLine.addLines((short)-1, PlayerCharacter.chatSystemList, ChatLine.typeGeneral, -1, senderName, joined, time, width, 6, 0, -12698050);
            GameCanvas.chatPanel.reset();
         } else if(noticeType == 3) {
            GameScreen2.uiManager.addChatMessage(text);
         } else if(noticeType == 4) {
            GameScreen2.uiManager.addChatMessage(text, 6);
         } else if(noticeType == 5) {
            short dialogId = msg.getInput().readShort();
            byte buttonMode = msg.getInput().readByte();
            TimedButton button = new TimedButton();
            // Mode 0 reuses the map screen's default button; any other mode uses a new, empty
            // TimedButton.
            if(buttonMode == 0) {
               button = GameCanvas.mapScreen.defaultButton;
            }

            GameCanvas.showDialog(text, dialogId, button, false);
         } else if(noticeType == 6) {
            short messageId;
            GameCanvas.showMessage(messageId = msg.getInput().readShort(), (byte)3, text);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles chat by type: 0 is a speech bubble over an actor, 1 a clan message, 3 a private inbox
    * message, and any other type is ignored after its type byte. Types 1 and 3 have their own try
    * blocks, so parse errors there are caught before the outer handler.
    */
   public final void readChat(Message msg) {
      try {
         byte chatType;
         if((chatType = msg.getInput().readByte()) == 0) {
            byte speakerType = msg.getInput().readByte();
            int speakerId = msg.getInput().readInt();
            String text = msg.getInput().readUTF();
            Creature speaker = Actor2.findActor(speakerId, speakerType);
            if(speaker != null) {
               speaker.chatText = text;
            }

            return;
         }

         if(chatType == 1) {
            try {
               int senderId = msg.getInput().readInt();
               String senderName = msg.getInput().readUTF();
               String text = msg.getInput().readUTF();
               byte clanLevel = msg.getInput().readByte();
               long sentAt = msg.getInput().readLong();
               // Time is stored as an offset from the client clock, and it is negative when sentAt
               // is earlier than currentTimeMillis.
               long time = sentAt - GameCanvas.currentTimeMillis;
               ChatEntry entry = new ChatEntry(senderId);
               entry.name = senderName;
               int width = LobbyPanel.contentWidth;
               ChatLine.addLinesToPanel(entry, (short)0, senderId, senderName, text, clanLevel, time, width);
               GameCanvas.messagePanel.selectTab(1);
               (new StringBuffer("levelInClan:")).append(clanLevel).toString();
               // The sender's level picks the alert icon frame; the last argument, 1 here and 2
               // for inbox messages, tells the two alert kinds apart.
               int frame = GameOverlay.toFrameIndex(clanLevel);
               GameScreen2.uiManager.addAlert(senderName, (new StringBuffer(": ")).append(text).toString(), frame, 1);
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         }

         if(chatType != 3) {
            return;
         }

         try {
            int entryId = msg.getInput().readInt();
            String entryName = msg.getInput().readUTF();
            int fromId = msg.getInput().readInt();
            String fromName = msg.getInput().readUTF();
            String text = msg.getInput().readUTF();
            byte level = msg.getInput().readByte();
            long sentAt = msg.getInput().readLong();
            long time = sentAt - GameCanvas.currentTimeMillis;
            (new StringBuffer("--inbox:")).append(entryId).append(":").append(entryName).append(":").append(fromId).append(":").append(fromName).append("    :     ").append(GameScreen2.map.charId).append(":").append(GameScreen2.map.displayName).toString();
            // Messages are grouped by entry id; a new conversation starts only when no entry with
            // that id exists.
            ChatEntry entry = PlayerCharacter.findChatEntry(entryId);
            boolean isNew = false;
            if(entry == null) {
               entry = new ChatEntry(entryId);
               isNew = true;
            }

            entry.name = entryName;
            int width = LobbyPanel.contentWidth;
            // The new text is appended to the entry's existing lines, wrapped to the panel content
            // width.
            entry.lines = ChatLine.appendLines((short)0, fromId, fromName, text, level, time, width, entry.lines);
            entry.unread = true;
            if(isNew) {
               PlayerCharacter.chatInboxList.insert(entry, 0);
            } else {
               // move the conversation to the top of the inbox
               ChatEntry moved;
               (moved = new ChatEntry(entryId)).name = entry.name;
               moved.lines = entry.lines;
               PlayerCharacter.chatInboxList.remove(entry);
               PlayerCharacter.chatInboxList.insert(moved, 0);
            }

            if(GameCanvas.chatWindow != null) {
               GameCanvas.chatWindow.hasUnread = true;
               GameCanvas.chatWindow.refresh();
            }

            // Key code 3 is sent to the tab screen so it reacts to the new inbox message.
            if(GameCanvas.tabScreen != null) {
               GameCanvas.tabScreen.handleKey(3);
            }

            int frame = GameOverlay.toFrameIndex(level);
            GameScreen2.uiManager.addAlert(fromName, (new StringBuffer(": ")).append(text).toString(), frame, 2);
         } catch (Exception e) {
            e.printStackTrace();
         }

         return;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads a shop header, then one item per count using the layout chosen by shopType, and opens
    * the main screen with the built shop tab and a second tab picked by selectMode.
    */
   public final void readShopNpc(Message msg) {
      try {
         short shopId = msg.getInput().readShort();
         byte shopType = msg.getInput().readByte();
         String title = msg.getInput().readUTF();
         short itemCount = msg.getInput().readShort();
         byte selectMode = msg.getInput().readByte();
         ObjectList items = new ObjectList("Readmess shopnpc");

         int itemIndex;
         int baseParam;
         int maxParam;
         byte levelType;
         Item item;
         for(itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
            // Types 2 and 4 read equipment with the third flag false, type 5 with it true, and
            // every other type reads a generic slot item that ends with a quantity short.
            if(shopType == 2 || shopType == 4) {
               item = readEquipItem(msg, true, false, false);
               // These two ints are read even when the item is null; the levelType byte and
               // reqLevel int that follow are read only for a non-null item.
               baseParam = msg.getInput().readInt();
               maxParam = msg.getInput().readInt();
               if(item != null) {
                  // Info lines are added only for positive values, so a zero base value, max value
                  // or required level shows no line.
                  if(item.baseValue > 0) {
                     item.addPairLine((byte)-10, (new StringBuffer(String.valueOf(item.baseValue))).toString(), (byte)5, 1, (byte)0, baseParam);
                  }

                  if(item.maxValue > 0) {
                     item.addPairLine((byte)-10, (new StringBuffer(String.valueOf(item.maxValue))).toString(), (byte)1, 1, (byte)1, maxParam);
                  }

                  // A negative levelType means no reqLevel int follows, and the item keeps its
                  // existing reqLevel.
                  if((levelType = msg.getInput().readByte()) >= 0) {
                     item.reqLevel = msg.getInput().readInt();
                  }

                  if(item.reqLevel > 0) {
                     item.addPairLine((byte)-10, (new StringBuffer(String.valueOf(item.reqLevel))).toString(), (byte)0, 1, levelType, maxParam);
                  }

                  items.add(item);
               }
            } else if(shopType == 5) {
               item = readEquipItem(msg, true, true, false);
               baseParam = msg.getInput().readInt();
               maxParam = msg.getInput().readInt();
               if(item != null) {
                  if(item.baseValue > 0) {
                     item.addPairLine((byte)-10, (new StringBuffer(String.valueOf(item.baseValue))).toString(), (byte)5, 1, (byte)0, baseParam);
                  }

                  if(item.maxValue > 0) {
                     item.addPairLine((byte)-10, (new StringBuffer(String.valueOf(item.maxValue))).toString(), (byte)1, 1, (byte)1, maxParam);
                  }

                  if((levelType = msg.getInput().readByte()) >= 0) {
                     item.reqLevel = msg.getInput().readInt();
                  }

                  if(item.reqLevel > 0) {
                     item.addPairLine((byte)-10, (new StringBuffer(String.valueOf(item.reqLevel))).toString(), (byte)0, 1, levelType, maxParam);
                  }

                  items.add(item);
               }
            } else {
               item = readItemSlot(msg, true, false, (byte)2, false);
               baseParam = msg.getInput().readInt();
               maxParam = msg.getInput().readInt();
               if(item != null) {
                  if(item.baseValue > 0) {
                     item.addPairLine((byte)-10, (new StringBuffer(String.valueOf(item.baseValue))).toString(), (byte)5, 1, (byte)0, baseParam);
                  }

                  if(item.maxValue > 0) {
                     item.addPairLine((byte)-10, (new StringBuffer(String.valueOf(item.maxValue))).toString(), (byte)1, 1, (byte)1, maxParam);
                  }

                  if((levelType = msg.getInput().readByte()) >= 0) {
                     item.reqLevel = msg.getInput().readInt();
                  }

                  if(item.reqLevel > 0) {
                     item.addPairLine((byte)-10, (new StringBuffer(String.valueOf(item.reqLevel))).toString(), (byte)0, 1, levelType, maxParam);
                  }

                  item.quantity = msg.getInput().readShort();
                  items.add(item);
               }
            }
         }

         ObjectList tabs = new ObjectList("Readmess shopnpc2");
         ShopTab shopTab;
         ShopWindow window = shopTab = new ShopTab(title, items, (byte)2, shopType, shopId);
         // The five static shop commands are rebuilt for each shop message with ids 2, 3, 5, 6 and
         // 7, all bound to this new tab, so older shop tabs lose them.
         ShopTab.commandA = new TimedButton(Strings.shopLabel, 2, shopTab);
         ShopTab.commandB = new TimedButton(Strings.shopLabel, 3, shopTab);
         ShopTab.commandC = new TimedButton(Strings.shopLabel, 5, shopTab);
         ShopTab.commandD = new TimedButton(Strings.shopLabel, 6, shopTab);
         ShopTab.commandE = new TimedButton(Strings.shopLabel, 7, shopTab);
         tabs.add(window);
         // selectMode 1 pairs the shop with the inventory tab and marks the shop window kind 1;
         // any other mode shows the shop window itself as the second tab with kind 2.
         if(selectMode == 1) {
            tabs.add(GameCanvas.inventoryTab);
            GameCanvas.shopWindow.kind = (byte)1;
         } else {
            tabs.add(GameCanvas.shopWindow);
            GameCanvas.shopWindow.kind = (byte)2;
         }

         // The first tab is selected and shown from the clan screen, all screens are set to state
         // 0, and then the main screen takes selectMode as its state before both it and the shop
         // tab reset.
         GameCanvas.mainScreen.setTabs(tabs);
         GameCanvas.mainScreen.tabIndex = 0;
         GameCanvas.mainScreen.showFrom(GameCanvas.clanScreen);
         BaseScreen2.setStateOnScreens((byte)0);
         GameCanvas.mainScreen.state = selectMode;
         GameCanvas.mainScreen.resetState();
         window.resetState();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

}

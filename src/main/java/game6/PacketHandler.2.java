/*
 * Decodes server messages for combat hits, forced position updates, deaths, respawns, drop lists,
 * system notices, speech and private messages, and NPC shops. Each message is read field by field
 * from its input stream, and the results are applied to actors, the HUD, chat panels and menus
 * held in static game state. Every handler reads its fields in a fixed order that has to match the
 * sender's layout, because one skipped or extra read shifts every field after it. Actors are
 * looked up through Actor.findActor by id and type byte. Read errors are caught inside each
 * handler and only printed, so any changes made before the failure stay in place.
 */
package game6;

import java.io.IOException;

// Handlers for attack, move, death, respawn, drop, chat, mail and shop messages from the server.
public final class PacketHandler extends HudRenderer {
   private static short lastId;
   public static byte kind;
   private static byte lastStateFlag;

   /**
    * Reads the acting actor's type and id, the skill id and a list of hit entries, builds a
    * BuffEntry per entry, and passes a SkillInfo and the entry list to the acting actor's
    * applyEffects. An unknown acting actor ends the handler before the skill id is read.
    */
   public static void handleAttack(Message msg) {
      try {
         byte btTargetType = msg.inputStream().readByte();
         int nTargetID = msg.inputStream().readInt();
         Actor actorTarget = Actor.findActor(nTargetID, btTargetType);
         if (actorTarget == null) {
            return;
         }

         short sUseSkillID = msg.inputStream().readShort();

         // Attacked Actor info 넣기
         byte btAttackedCount = msg.inputStream().readByte();
         // A zero or negative hit count ends the handler before anything is applied.
         if (btAttackedCount <= 0) {
            return;
         }
         ObjectList vecAttacked = new ObjectList("Readmess atk");
         byte btHeal = 0;
         // Each entry is read as a type byte, an id, min and max damage, then a debuff count.
         // After the loop, btHeal still holds the last entry's type byte, and the SkillInfo choice
         // further down uses it.
         for (int iAttacked = 0; iAttacked < btAttackedCount; ++iAttacked) {
            btHeal = msg.inputStream().readByte();
            nTargetID = msg.inputStream().readInt();
            BuffEntry bufferEntry = new BuffEntry(nTargetID, btHeal);
            int nMinDamage = msg.inputStream().readInt();
            int nMaxDamage = msg.inputStream().readInt();
            Actor actorAttacked = Actor.findActor(nTargetID, btHeal);
            if (actorAttacked != null) {
               actorAttacked.setValue((byte)0, nMaxDamage);
               // When the acting actor is player-controlled, each hit actor that is found becomes
               // the HUD target in turn, so with several hits the last one found wins.
               if (actorTarget.isPlayerControlled == true) {
                  Game2.hudManager.setTarget(actorAttacked);
               }
            }

            if (btTargetType == 0 && btHeal == 0) {
               if (btHeal == 7) {
                  int maxHp = msg.inputStream().readInt();
                  if (actorAttacked != null) {
                     actorAttacked.maxHp = maxHp;
                  }
               }
            }

            // Each debuff slot starts with a byte stored in rewardIds. Only slots whose byte is -1
            // read a buff group and fill recipes; the other recipe slots stay null.
            byte btDebuffCount = msg.inputStream().readByte();
            if (btDebuffCount > 0) {
               bufferEntry.rewardIds = new int[btDebuffCount];
               bufferEntry.recipes = new Buff[btDebuffCount];
               for (int iDebuff = 0; iDebuff < btDebuffCount; ++iDebuff) {
                  bufferEntry.rewardIds[iDebuff] = msg.inputStream().readByte();
                  // -1 marks an entry that carries a full buff description
                  if (bufferEntry.rewardIds[iDebuff] == -1) {
                     short nDebuffSkillID = msg.inputStream().readShort();
                     byte nCount = msg.inputStream().readByte();
                     // A zero or negative group size ends the whole handler, so nothing from this
                     // message reaches applyEffects.
                     if (nCount <= 0) {
                        return;
                     }
                     ObjectList vecDebuffActor = new ObjectList("Readmess buff");
                     short sBuffSkillID = -1;
                     short sBuffExtra = -1;
                     // Each group member sends a type byte, id, state time and percent. A max-hp
                     // int follows only for type 0, then a flag byte, and two shorts follow only
                     // when that flag is positive.
                     for (int d = 0; d < nCount; ++d) {
                        
                        byte btBuffActorType = msg.inputStream().readByte();
                        int nBuffActorID = msg.inputStream().readInt();
                        
                        int nBuffStateTime = msg.inputStream().readInt();
                        int nBuffPercent = msg.inputStream().readInt();
                        // -1 marks that no max hp was sent, so the update below is skipped for
                        // non-zero types.
                        int nBuffMaxHp = (int) -1;
                        if (btBuffActorType == 0) {
                           nBuffMaxHp = msg.inputStream().readInt();
                        }
                        
                        byte btBuffNowHp = msg.inputStream().readByte();
                        if (btBuffNowHp > 0) {
                           sBuffSkillID = msg.inputStream().readShort();
                           // These two values carry over between members, so the Buff gets the
                           // last pair sent. In a group of three where only the second member has
                           // a positive flag, the Buff takes the second member's shorts; if no
                           // member sends them, both stay -1.
                           sBuffExtra = msg.inputStream().readShort();
                        }

                        BuffEntry bufferActor = new BuffEntry(nBuffActorID, btBuffActorType);
                        bufferActor.setValues(nBuffStateTime, nBuffPercent);
                        vecDebuffActor.add(bufferActor);
                        Actor buffActor = Actor.findActor(nBuffActorID, btBuffActorType);
                        
                        if (buffActor != null && nBuffMaxHp != -1) {
                           buffActor.maxHp = nBuffMaxHp;
                        }
                     }
                     // The group's Buff names the acting actor as its source and carries every
                     // member entry read above.
                     Buff buff1 = new Buff(nDebuffSkillID, actorTarget, null, (short)-1, vecDebuffActor, sBuffSkillID, sBuffExtra);
                     bufferEntry.recipes[iDebuff] = buff1;
                  }
               }
            }

            // Damage values are stored only after the buff data, so each entry is added to the
            // list complete.
            bufferEntry.locked = false;
            bufferEntry.setValues(nMinDamage, nMaxDamage);
            vecAttacked.add(bufferEntry);
         }

         // These two trailing ints come after all entries, and only the non-type-1 branch below
         // uses them.
         int nAttackedLowHp = msg.inputStream().readInt();
         int nAttackedStateTime = msg.inputStream().readInt();

         if (vecAttacked.size() == 0) {
            return;
         }

         SkillInfo skillInfo2;
         // For type-1 actors, the two-argument SkillInfo is used only when the last entry's type
         // byte is 7 and monsterId is at least 85. For example, type 7 with monsterId 90 takes
         // that path, while monsterId 84 falls back to the skill id alone. Other actor types map
         // the skill id through Skill.mapIconByType and carry the two trailing ints.
         if (actorTarget.type == 1) {
            new StringBuffer("typeObj_beFire_tam:").append(btHeal).append(":").append(sUseSkillID).toString();
            if (btHeal == 7 && actorTarget.monsterId >= 85) {
               skillInfo2 = new SkillInfo(actorTarget.type, sUseSkillID);
            } else {
               skillInfo2 = new SkillInfo(sUseSkillID);
            }
         } else {
            skillInfo2 = new SkillInfo((short)-1, Skill.mapIconByType(sUseSkillID, actorTarget.rawType));
            skillInfo2.value1 = nAttackedLowHp;
            skillInfo2.value2 = nAttackedStateTime;
         }
         
         actorTarget.applyEffects(skillInfo2, vecAttacked);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Snaps a type-0 actor to the position the server sends and drops its queued moves, so no stale
    * path continues from the old spot.
    */
   public static void handleMove(Message msg) {
      try{
         int nActorID = msg.inputStream().readInt();
         short sCurX = msg.inputStream().readShort();
         short sCurY = msg.inputStream().readShort();
         
         Actor actor = Actor.findActor(nActorID, (byte)0);
         if (actor == null) {
            return;
         }
         actor.moveQueue.clear();
         actor.resetMove();
         actor.posX = sCurX;
         actor.posY = sCurY;
         // Actors that are not player-controlled only need the position snap.
         if (actor.isPlayerControlled == false) {
            return;
         }

         // An auto-moving actor keeps its own home and sync points.
         if (actor.autoMove == true) {
            return;
         }
         // Home and sync points are set to the snapped position. pendingMove is cleared, and
         // lastActionTime is pushed 500 past the current frame time.
         actor.homeX = sCurX;
         actor.homeY = sCurY;
         actor.syncX = sCurX;
         actor.syncY = sCurY;
         Player.pendingMove = false;
         Game2.pointer.lastActionTime = Game.frameTime + 500L;
      }catch(IOException e){
         e.printStackTrace();
      }
   }

   /**
    * Handles a death notice: the first type byte identifies the attacker and also chooses the
    * wording, and the second pair identifies the actor that died.
    */
   public static void handleNotice(Message msg) {
      try{
         byte nDieType = msg.inputStream().readByte();
         int nAttackerID = msg.inputStream().readInt();
         // The attacker may be null here; it is read only under the null check further down.
         Actor attacker = Actor.findActor(nAttackerID, nDieType);

         byte nTargetType = msg.inputStream().readByte();
         int nTargetID = msg.inputStream().readInt();
         Actor target = Actor.findActor(nTargetID, nTargetType);
         if (target == null) {
            return;
         }
         target.moveQueue.clear();
         // The dead actor goes away only when checkAggroTargets returns false.
         if (target.checkAggroTargets() == false) {
            target.becomeAway();
         }
         
         // The respawn prompt is set up only for a player-controlled actor, and only while
         // itemPanelA is closed.
         if (Game.itemPanelA.isOpen() || !target.isPlayerControlled) {
            return;
         }
         
         ServerCommands.getInstance().requestDieInfo();
         GameHud.nextAutoActionTime = Game.frameTime + 2000L;
         
         GameHud.pendingCommand = Strings.respawnTitle;
         // With a known attacker whose type is not 1, the prompt becomes the attacker's name, a
         // space, then respawnSuffix. Otherwise it keeps the plain respawn title.
         if (attacker != null && nDieType != 1) {
            GameHud.pendingCommand = new StringBuffer(String.valueOf(attacker.name)).append(" ").append(Strings.respawnSuffix).toString();
         }
         
         return;
      }catch(IOException e){
         e.printStackTrace();
      }
   }

   /**
    * Reads a type byte, an id and an int that is passed to respawn. Unknown actors trigger an info
    * request instead of a respawn.
    */
   public static void handleRespawn(Message msg) {
      try{
         byte btDcCode = msg.inputStream().readByte();
         int nRespawnID = msg.inputStream().readInt();
         int nRespawnPosX = msg.inputStream().readInt();
         Actor actor = Actor.findActor(nRespawnID, btDcCode);
         if (actor == null) {
            // Type 1 asks for monster info by id alone; every other type asks for player info with
            // both type and id.
            if (btDcCode == 1) {
               ServerCommands.getInstance().requestMonsterInfo(nRespawnID);
            } else {
               ServerCommands.getInstance().requestPlayerInfo(btDcCode, nRespawnID);
            }
            return;
         }
         
         if (actor.isPlayerControlled) {
            // A hidden player-controlled actor does not respawn yet. The value is kept in
            // skillCooldown and wantsRepos is set.
            if (actor.hidden == false) {
               actor.respawn(nRespawnPosX);
            } else {
               actor.skillCooldown = nRespawnPosX;
               actor.wantsRepos = true;
            }
            // For player-controlled actors, the menu flag is cleared, auto actions wait 2000 past
            // the frame time, and any open dialog is ended.
            GameHud.menuShown = false;
            GameHud.nextAutoActionTime = Game.frameTime + 2000L;
            Game.endDialog("ReadMessage notify_respawn");
         } else {
            actor.respawn(nRespawnPosX);
         }
         return;
      }catch(IOException e){
         e.printStackTrace();
      }
   }

   /**
    * Both lists are cleared before reading, so each message replaces the previous drop info
    * instead of adding to it.
    */
   public static void handleDrops(Message msg) {
      try{
         Actor.vecAllInfo.clear();
         ItemManager.flushItems();
         byte btDropCount = msg.inputStream().readByte();
         // A negative count byte runs the loop zero times, which leaves both lists empty.
         for (int i = 0; i < btDropCount; ++i) {
            byte btItemID = msg.inputStream().readByte();
            short sSuccessCount = msg.inputStream().readShort();
            short sFailCount = msg.inputStream().readShort();
            short sSharpenLevel = msg.inputStream().readShort();
            ActorSpec spec = new ActorSpec(btItemID, sSuccessCount, sFailCount, sSharpenLevel);
            // On small screens every spec goes to Actor.vecAllInfo. Otherwise a spec goes to
            // ItemManager only when its id is flagged.
            if (Game.smallScreen || !ItemManager.isFlagged(btItemID)) {
               Actor.vecAllInfo.add(spec);
            } else {
               ItemManager.addSpec(spec);
            }
         }
         ItemManager.resetCommands();
      }catch(IOException e){
         e.printStackTrace();
      }
   }

   /**
    * The chat type byte chooses how the text is shown. Types 5 and 6 read extra fields after the
    * text, and unknown types read nothing more and show nothing.
    */
   public static void handleChat(Message msg) {
      try{
         byte btChatType = msg.inputStream().readByte();
         String strDesc = msg.inputStream().readUTF();
         
         if (btChatType == 0) {
            // Type 0 shows the text in a dialog whose only button is an OK button.
            ObjectList vecEachScreenButtonInfo4 = new ObjectList();
            MenuButton menuButton = new MenuButton(Strings.okText, 0, Game.fashionScreen);
            vecEachScreenButtonInfo4.add(menuButton);
            Game.showDialogWithFlags(strDesc, vecEachScreenButtonInfo4, false, false);
            return;
         } else if (btChatType == 1) {
            Game.endDialog("ReadMessage notify_mess");

            Player playerTarget = null;
            // The pointer player is passed along only while the login screen is current; otherwise
            // the message goes out with a null player.
            if (Game.currentScreen == Game.loginScreen) {
               if (Game2.pointer != null) {
                  playerTarget = Game2.pointer;
               }
            }

            Game.pvpManager.showMessage(strDesc, playerTarget, false);
         } else if (btChatType == 2) {
            // Type 2 turns each line into its own HUD alert, then logs the text with newlines
            // removed as one system chat line. For example, "a\nb" gives alerts "a" and "b" and
            // the chat line "ab".
            String[] lines = Font.split(strDesc, "\n");
            for (int i = 0; i < lines.length; ++i) {
               Game2.hudManager.addAlert(lines[i], "", 0, -1);
            }
            String senderName = Strings.chatSenderName;
            String nowDateFormat = Font.replace(strDesc, "\n", "");
            long frametime = Game.frameTime;
            ChatLine.appendMessage((short)-1, Player.chatSystem, ChatLine.typeFriend, -1, senderName, nowDateFormat, frametime, PopupMenu.contentWidth, 6, 0, -12698050);
            Game.systemPanel.scrollToEnd();
            return;
         } else if (btChatType == 3) {
            Game2.hudManager.showNotify(strDesc);
            return;
         } else if (btChatType == 4) {
            Game2.hudManager.addNotifyMessage(strDesc, 6);
            return;
         } else if (btChatType == 5) {
            short nItemID = msg.inputStream().readShort();
            byte nGradeType = msg.inputStream().readByte();
            MenuButton menuButton = new MenuButton();
            // Grade 0 uses the HUD manager as the dialog's button; any other grade uses an empty
            // MenuButton.
            if (nGradeType == 0) {
               menuButton = Game.gameScreen.hudManager;
            }
            Game.showItemDialog(strDesc, nItemID, menuButton, false);
         } else if (btChatType == 6) {
            short sLevel = msg.inputStream().readShort();
            Game.showNotice(sLevel, (byte) 3, strDesc);
         }

         return;
      }catch(IOException e){
         e.printStackTrace();
      }
   }

   /**
    * The sub-type byte chooses the form: 0 sets an actor's speech text, 1 adds a chat line, and 3
    * files a private message into the inbox. Other sub-types read nothing more.
    */
   public final void handleMailList(Message msg) {
      try {
         byte sMsgType = msg.inputStream().readByte();
         if (sMsgType == 0) {
            byte nActorType = msg.inputStream().readByte();
            int nActorID = msg.inputStream().readInt();
            String speechText = msg.inputStream().readUTF();
            Actor actor = Actor.findActor(nActorID, nActorType);
            if (actor != null) {
               actor.speechText = speechText;
            }
         } else if (sMsgType == 1) {
            int nSenderID = msg.inputStream().readInt();
            String nPlayerName = msg.inputStream().readUTF();
            String strMessage = msg.inputStream().readUTF();
            byte btClanLevel = msg.inputStream().readByte();
            long lSentTime = msg.inputStream().readLong();
            // The sent time is made relative by subtracting Game.lastFrameTime before it is shown.
            lSentTime -= Game.lastFrameTime;
            
            ColorEntry colorEntry = new ColorEntry(nSenderID);
            colorEntry.name = nPlayerName;
            ChatLine.addMessageToPanel(colorEntry, (short)0, nSenderID, nPlayerName, strMessage, btClanLevel, lSentTime, PopupMenu.contentWidth);
            // The chat panel switches to index 1 so the new line is visible, and the HUD alert is
            // coloured by colorForState on the clan level byte.
            Game.chatPanel.select(1);
            
            new StringBuffer("levelInClan:").append(btClanLevel).toString();
            int nColor = (HudRenderer.colorForState(btClanLevel));
            Game2.hudManager.addAlert(nPlayerName, new StringBuffer(": ").append(strMessage).toString(), nColor, 1);
         } else if (sMsgType == 3) {
            int nMailID = msg.inputStream().readInt();
            String nPlayerName = msg.inputStream().readUTF();
            int nTargetPlayerID = msg.inputStream().readInt();
            String nTargetPlayerName = msg.inputStream().readUTF();
            String Msg = msg.inputStream().readUTF();
            byte btClanLevel = msg.inputStream().readByte();
            long lSentTime = msg.inputStream().readLong();
            lSentTime -= Game.lastFrameTime;
            new StringBuffer("--inbox:").append(nMailID).append(":").append(nPlayerName).append(":").append(nTargetPlayerID).append(":").append(nTargetPlayerName).append("    :     ").append(Game2.pointer.charId).append(":").append(Game2.pointer.name).toString();
            // Conversations are keyed by mail id. An existing entry gets the new message appended
            // through buildMessage, which receives the entry's current extra.
            ColorEntry colorEntry = Player.findEntry(nMailID);
            boolean isNew = false;
            if (colorEntry == null) {
               colorEntry = new ColorEntry(nMailID);
               isNew = true;
            }

            colorEntry.name = nPlayerName;
            colorEntry.extra = ChatLine.buildMessage((short)0, nTargetPlayerID, nTargetPlayerName, Msg, btClanLevel, lSentTime, PopupMenu.contentWidth, colorEntry.extra);
            colorEntry.unread = true;
            ColorEntry entryCopy;
            // Existing conversations are moved to the top as a fresh copy
            if (isNew) {
               Player.chatInbox.insertAt(colorEntry, 0);
            } else {
               // The copy takes over the id, name and the extra that now includes the new message
               // before it replaces the old entry.
               entryCopy = new ColorEntry(nMailID);
               entryCopy.name = colorEntry.name;
               entryCopy.extra = colorEntry.extra;
               Player.chatInbox.remove(colorEntry);
               Player.chatInbox.insertAt(entryCopy, 0);
            }

            // Both panels are null-checked, so the inbox updates even when they are not built.
            if (Game.chatTabPanel != null) {
               Game.chatTabPanel.unreadFlag = true;
               Game.chatTabPanel.refreshLayout();
            }

            if (Game.worldPanel != null) {
               Game.worldPanel.selectTab(3);
            }

            int nColor = (HudRenderer.colorForState(btClanLevel));
            Game2.hudManager.addAlert(nTargetPlayerName, new StringBuffer(": ").append(Msg).toString(), nColor, 2);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads the shop header (id, type, name, item count and tab mode), then one item per count, and
    * opens the shop in menuTabB.
    */
   public final void handleShopList(Message msg) {
      try {
         short sShopID = msg.inputStream().readShort();
         byte btShopType = msg.inputStream().readByte();
         String strShopName = msg.inputStream().readUTF();
         short sItemCount = msg.inputStream().readShort();
         byte btTabMode = msg.inputStream().readByte();
         ObjectList vecItems = new ObjectList("Readmess shopnpc");

         for (int i = 0; i < sItemCount; ++i) {
            int nMinParam;
            int nMaxParam;
            byte btStatType;
            // The shop type chooses the item reader: types 2 and 4 use readDropEquip without its
            // second flag, type 5 uses readDropEquip with it, and all other types use
            // readItemEntry and also read a charges short.
            if (btShopType != 2 && btShopType != 4) {
               if (btShopType == 5) {
                  // Every reader is followed by two int params for the item's text lines.
                  Item item = readDropEquip(msg, true, true, false);
                  nMinParam = msg.inputStream().readInt();
                  nMaxParam = msg.inputStream().readInt();
                  if (item != null) {
                     // A positive minValue becomes a text line with nMinParam. For example,
                     // minValue 100 adds the text "100".
                     if (item.minValue > 0) {
                        item.addText((byte)-10, new StringBuffer(String.valueOf(item.minValue)).toString(), (byte)5, 1, (byte)0, nMinParam);
                     }

                     if (item.maxValue > 0) {
                        item.addText((byte)-10, new StringBuffer(String.valueOf(item.maxValue)).toString(), (byte)1, 1, (byte)1, nMaxParam);
                     }

                     // A negative stat-type byte means no stat int follows.
                     if ((btStatType = msg.inputStream().readByte()) >= 0) {
                        item.statA = msg.inputStream().readInt();
                     }

                     // A positive statA is shown whether it was just read or already set by the
                     // reader, and it uses nMaxParam.
                     if (item.statA > 0) {
                        item.addText((byte)-10, new StringBuffer(String.valueOf(item.statA)).toString(), (byte)0, 1, btStatType, nMaxParam);
                     }

                     vecItems.add(item);
                  }
               } else {
                  Item item = readItemEntry(msg, true, false, (byte)2, false);
                  nMinParam = msg.inputStream().readInt();
                  nMaxParam = msg.inputStream().readInt();
                  if (item != null) {
                     if (item.minValue > 0) {
                        item.addText((byte)-10, new StringBuffer(String.valueOf(item.minValue)).toString(), (byte)5, 1, (byte)0, nMinParam);
                     }

                     if (item.maxValue > 0) {
                        item.addText((byte)-10, new StringBuffer(String.valueOf(item.maxValue)).toString(), (byte)1, 1, (byte)1, nMaxParam);
                     }

                     if ((btStatType = msg.inputStream().readByte()) >= 0) {
                        item.statA = msg.inputStream().readInt();
                     }

                     if (item.statA > 0) {
                        item.addText((byte)-10, new StringBuffer(String.valueOf(item.statA)).toString(), (byte)0, 1, btStatType, nMaxParam);
                     }

                     item.charges = msg.inputStream().readShort();
                     vecItems.add(item);
                  }
               }
            } else {
               Item item = readDropEquip(msg, true, false, false);
               nMinParam = msg.inputStream().readInt();
               nMaxParam = msg.inputStream().readInt();
               if (item != null) {
                  if (item.minValue > 0) {
                     item.addText((byte)-10, new StringBuffer(String.valueOf(item.minValue)).toString(), (byte)5, 1, (byte)0, nMinParam);
                  }

                  if (item.maxValue > 0) {
                     item.addText((byte)-10, new StringBuffer(String.valueOf(item.maxValue)).toString(), (byte)1, 1, (byte)1, nMaxParam);
                  }

                  if ((btStatType = msg.inputStream().readByte()) >= 0) {
                     item.statA = msg.inputStream().readInt();
                  }

                  if (item.statA > 0) {
                     item.addText((byte)-10, new StringBuffer(String.valueOf(item.statA)).toString(), (byte)0, 1, btStatType, nMaxParam);
                  }

                  vecItems.add(item);
               }
            }
         }

         // The five static shop actions are rebuilt each time, bound to this shop with shopLabels
         // indices 2, 3, 5, 6 and 7, replacing those of any earlier shop.
         ObjectList vecTabs = new ObjectList("Readmess shopnpc2");
         NpcShop shop = new NpcShop(strShopName, vecItems, (byte)2, btShopType, sShopID);
         NpcShop.actionUse = new MenuButton(Strings.shopLabels, 2, shop);
         NpcShop.actionBuy = new MenuButton(Strings.shopLabels, 3, shop);
         NpcShop.actionInfo = new MenuButton(Strings.shopLabels, 5, shop);
         NpcShop.actionSell = new MenuButton(Strings.shopLabels, 6, shop);
         NpcShop.actionDrop = new MenuButton(Strings.shopLabels, 7, shop);
         vecTabs.add(shop);
         // Tab mode 1 puts the class tab after the shop and sets mainTab mode 1. Any other value
         // puts the main tab there with mode 2.
         if (btTabMode == 1) {
            vecTabs.add(Game.classTab);
            Game.mainTab.tabMode = 1;
         } else {
            vecTabs.add(Game.mainTab);
            Game.mainTab.tabMode = 2;
         }

         // The shop tab is selected first, the menu opens over the login screen, its state takes
         // the tab mode, and both timers restart.
         Game.menuTabB.setTabs(vecTabs);
         Game.menuTabB.tabIndex = 0;
         Game.menuTabB.open(Game.loginScreen);
         MenuScreen2.setState((byte)0);
         Game.menuTabB.state = btTabMode;
         Game.menuTabB.resetTimer();
         shop.resetTimer();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

}

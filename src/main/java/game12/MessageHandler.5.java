/*
 * Decodes incoming server messages and applies them to game state. Each handler reads fields from
 * the message input in a fixed order and updates characters, quests, the main player, the HUD or
 * screens. The read order must match the sender's field order exactly, because one misread shifts
 * every field after it. Every handler catches Exception and only prints the stack trace, so a
 * short payload can leave updates half applied. readQuestList is the only caller of the instance
 * readers readQuest, readQuestFull and readQuestBasic, which call readEntryList for requirement
 * and reward lists.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class MessageHandler extends Sidebar {
   private static byte mode;
   private static byte kindG;
   private static short cachedVersion;
   /**
    * Subtracted from ListMenu.contentWidth when the three quest readers wrap quest names; if
    * contentWidth were 176, names would wrap at 161.
    */
   private int slotLimit = 15;

   /**
    * Wire order is byte kind, int amount, int second value, int id, byte id kind. The style code
    * passed to showMessage starts at 3 and becomes 2 for kind 1. For a negative amount with kind 0
    * it becomes 1, or 5 when the target is an enemy. Example: kind 0, amount -25, enemy target
    * gives text "-25" with style 5.
    */
   public static void showDamageText(Message var0) {
      try {
         byte var2 = var0.input().readByte();
         int var6 = var0.input().readInt();
         int var3 = var0.input().readInt();
         Character var4;
         // The id and its kind byte are read inside the condition, so every field is consumed even
         // when no character matches.
         if((var4 = Character.findById(var0.input().readInt(), var0.input().readByte())) != null) {
            Object var5 = null;
            byte var1 = 3;
            if(var2 == 1) {
               var1 = 2;
            }

            String var7;
            // Zero counts as non-negative and is shown as "+0".
            if(var6 >= 0) {
               var7 = (new StringBuffer()).append("+").append(var6).toString();
            } else {
               var7 = (new StringBuffer()).append("").append(var6).toString();
               if(var2 == 0) {
                  var1 = 1;
                  if(var4.isEnemy) {
                     var1 = 5;
                  }
               }

               // Only negative amounts trigger animation 3; positive amounts show the popup
               // without it.
               var4.playAnim(3);
            }

            GameScreen.showMessage(var7, var4.posX, var4.posY - var4.height / 2, var1);
            // Runs after the popup is queued, and receives the kind byte and the second int rather
            // than the displayed amount.
            var4.applyDamage(var2, var3);
         }
      } catch (Exception var8) {
         Exception var9 = var8;
         var8.printStackTrace();
      }

   }

   /**
    * The first byte picks the layout. Mode 0 carries a byte value, a byte passed to formatTimer,
    * two shorts and a byte, and shows a popup. Mode 1 carries one short, zeroes the other two
    * stats and plays effect 154 on the main player. Any other mode reads nothing more.
    */
   public static void showStatPercent(Message var0) {
      int var1;
      try {
         byte var3;
         if((var3 = var0.input().readByte()) == 0) {
            byte var2 = var0.input().readByte();
            var1 = var0.input().readByte();
            short var4 = var0.input().readShort();
            short var5 = var0.input().readShort();
            byte var6 = var0.input().readByte();
            GameScreen.mainPlayer.setBattleStats(var4, var5, var6);
            String var7 = PlayerCharacter.formatTimer(var1);
            // The sign comes from var2 alone, so value 5 with suffix S gives "+5S%" and value -3
            // gives "-3S%".
            String var10 = (new StringBuffer()).append(var2 >= 0?"+":"").append(var2).append(var7).append("%").toString();
            // With value 0 the line above would print "+0"; a negative second byte switches it to
            // "-0" instead.
            if(var2 == 0 && var1 < 0) {
               var10 = (new StringBuffer()).append("-0").append(var7).append("%").toString();
            }

            GameScreen.hud.showPopup(var10);
         } else if(var3 == 1) {
            var1 = var0.input().readShort();
            GameScreen.mainPlayer.setBattleStats((short)var1, (short)0, (byte)0);
            GameScreen.addEffectOnTarget(154, 0, GameScreen.mainPlayer.posX, GameScreen.mainPlayer.posY, GameScreen.mainPlayer, 0, 0, 1);
         }
      } catch (Exception var8) {
         Exception var9 = var8;
         var8.printStackTrace();
      }

   }

   /**
    * All four ints are read before the null check, so the payload is fully consumed even when
    * there is no main player yet.
    */
   public static void applyPlayerRect(Message var0) {
      try {
         int var1 = var0.input().readInt();
         int var2 = var0.input().readInt();
         int var3 = var0.input().readInt();
         int var4 = var0.input().readInt();
         if(GameScreen.mainPlayer == null) {
            return;
         }

         GameScreen.mainPlayer.ownerId = var1;
         GameScreen.mainPlayer.ownerX = var2;
         GameScreen.mainPlayer.ownerY = var3;
         GameScreen.mainPlayer.ownerZ = var4;
      } catch (Exception var5) {
         Exception var6 = var5;
         var5.printStackTrace();
      }

   }

   /**
    * Clears CharSelectScreen.characters and rebuilds it from the message, then shows the skill
    * screen. A count byte leads the list, and a zero or negative count leaves the list empty. Each
    * entry is int id, UTF name, byte, then six shorts.
    */
   public static void readItemList(Message var0) {
      try {
         CharSelectScreen.characters.clear();
         byte var1 = var0.input().readByte();

         for(int var2 = 0; var2 < var1; ++var2) {
            int var3 = var0.input().readInt();
            String var4 = var0.input().readUTF();
            byte var5 = var0.input().readByte();
            Character var6 = new ChoiceScreen(var3, var4, var5, (byte)0, 0, 0);
            short var9 = var0.input().readShort();
            short var10 = var0.input().readShort();
            short var11 = var0.input().readShort();
            // Arguments are evaluated left to right. The first three shorts on the wire fill
            // parameter positions 1, 6 and 5, and the three shorts read inline fill positions 2, 3
            // and 4.
            var6.setStatAttack(var9, var0.input().readShort(), var0.input().readShort(), var0.input().readShort(), var11, var10);
            CharSelectScreen.characters.add(var6);
         }

         MainGameScreen.skillScreen.show();
      } catch (Exception var7) {
         Exception var8 = var7;
         var7.printStackTrace();
      }

   }

   /**
    * Sub-command 1 replaces the whole quest list from three sections, each led by a short count:
    * quests read by readQuest, then readQuestFull, then readQuestBasic. Sub-command 5 marks one
    * quest as type 2. Sub-command 6 rebuilds one quest's hint text. Any other value reads nothing
    * more.
    */
   public final void readQuestList(Message var1) {
      try {
         ItemList var2 = new ItemList("Readmess questList");
         MainQuest var3;
         byte var17;
         if((var17 = var1.input().readByte()) == (byte)1) {
            short var8 = var1.input().readShort();

            for(int var4 = 0; var4 < var8; ++var4) {
               // A null result from readQuest makes the id access throw, and the outer catch then
               // abandons the list before PlayerCharacter.quests is replaced.
               if((var3 = this.readQuest(var1)).id == 10 || var3.id == 21) {
                  PlayerCharacter.ready = false;
               }

               var2.add(var3);
            }

            short var9 = var1.input().readShort();

            for(int var5 = 0; var5 < var9; ++var5) {
               var2.add(this.readQuestFull(var1));
            }

            // var8 is reused for the count of the third section.
            var8 = var1.input().readShort();

            for(int var6 = 0; var6 < var8; ++var6) {
               var2.add(this.readQuestBasic(var1));
            }

            // The old list stays in place until all three sections have been read without an
            // exception.
            PlayerCharacter.quests = var2;
            MainGameScreen.questTab.refresh();
            MainGameScreen.closeDialog("ReadMessage list_quest");
         } else if(var17 == (byte)5) {
            short var10;
            // Sets type 2 and copies targetId into questId, the same change readQuestFull makes
            // when its boolean flag is true.
            if((var3 = MainQuest.findById(var10 = var1.input().readShort())) != null && var3.id == var10) {
               var3.type = (byte)2;
               if(var3.questId != var3.targetId) {
                  var3.questId = var3.targetId;
               }
            }
         } else if(var17 == (byte)6) {
            short var11;
            MainQuest var12;
            // The two strings are read only when the quest exists; otherwise they stay unread,
            // which is harmless because nothing else follows them.
            if((var12 = MainQuest.findById(var11 = var1.input().readShort())) != null) {
               var12.hintText = var1.input().readUTF();
               var12.infoText = var1.input().readUTF();
               if(var12.isMain) {
                  try {
                     // An out-of-range flags index throws here, and the catch keeps the quest line
                     // without the level line.
                     var12.hintText = (new StringBuffer()).append(var12.hintText).append(Strings.questNameLabel).append(": ").append(var12.infoText).append("\n").append(Strings.levelLabel).append(" ").append(TileMap2.stringTable[var12.flags]).toString();
                  } catch (Exception var7) {
                     var12.hintText = (new StringBuffer()).append(var12.hintText).append(Strings.questNameLabel).append(": ").append(var12.infoText).toString();
                  }
               } else {
                  try {
                     var12.hintText = (new StringBuffer()).append(var12.hintText).append(Strings.questNameLabel).append(" ").append(Strings.levelLabel).append(" ").append(TileMap2.stringTable[var12.flags]).toString();
                  } catch (Exception var13) {
                     // In the non-main branch a failed lookup keeps the server's hint text
                     // unchanged.
                     ;
                  }
               }

               // items comes from the earlier readEntryList call; a non-empty list appends a
               // requirement line.
               if(var12.items.size() > 0) {
                  var12.hintText = (new StringBuffer()).append(var12.hintText).append("\n").append(Strings.requireLabel).toString();
               }

               if(var12.hintText != null) {
                  var12.namesB = Fonts.regular.wrap(var12.hintText, ListMenu.innerWidth - 4);
               }
            }
         }

         // Runs after every sub-command, including unknown ones, so every player's quest indicator
         // is refreshed each time.
         for(int var14 = 0; var14 < GameScreen.players.size(); ++var14) {
            ((Character)GameScreen.players.get(var14)).updateQuestIndicator();
         }
      } catch (Exception var15) {
         Exception var16 = var15;
         var15.printStackTrace();
      }

   }

   /**
    * Wire order is short id, UTF name, byte state, int questId, UTF alt text, short flags, UTF
    * info. A quest is main when questId < 100000000, so 99999999 is main and 100000000 is not.
    * Returns a partly filled quest, or null if the first read fails.
    */
   private MainQuest readQuest(Message var1) {
      MainQuest var2 = null;

      try {
         short var3 = var1.input().readShort();
         (var2 = new MainQuest(var3)).nameText = var1.input().readUTF();
         var2.state = var1.input().readByte();
         var2.questId = var1.input().readInt();
         var2.altText = var1.input().readUTF();
         var2.flags = var1.input().readShort();
         var2.infoText = var1.input().readUTF();
         var2.isMain = var2.questId < 100000000;
         if(var2.isMain) {
            try {
               var2.hintText = (new StringBuffer()).append(Strings.npcNameLabel).append(": ").append(var2.infoText).append("\n").append(Strings.levelLabel).append(" ").append(TileMap2.stringTable[var2.flags]).toString();
            } catch (Exception var6) {
               var2.hintText = (new StringBuffer()).append(Strings.npcNameLabel).append(": ").append(var2.infoText).toString();
            }
         } else {
            try {
               // If the lookup throws, hintText keeps whatever the constructor left, and the wrap
               // below happens only when that is non-null.
               var2.hintText = (new StringBuffer()).append(Strings.npcNameLabel).append(" ").append(Strings.levelLabel).append(" ").append(TileMap2.stringTable[var2.flags]).toString();
            } catch (Exception var7) {
               ;
            }
         }

         var2.rewardText = "";
         var2.dialogueText = "";
         // The font is chosen from subState before updateSubState runs, so it uses the value the
         // constructor set.
         var2.namesA = Sidebar.fontFor(var2.subState, 2).wrap(var2.nameText, ListMenu.contentWidth - this.slotLimit);
         var2.updateSubState();
         if(var2.hintText != null) {
            var2.namesB = Fonts.regular.wrap(var2.hintText, ListMenu.innerWidth - 4);
         }

         var2.type = (byte)0;
      } catch (Exception var8) {
         Exception var5 = var8;
         var8.printStackTrace();
      }

      return var2;
   }

   // kind < 2 reads the money/stat rewards and potions; kind 0 or >= 2 reads the item entries
   private static ItemList readEntryList(Message var0, int var1) {
      // On an exception the entries read so far are still returned.
      ItemList var2 = new ItemList();

      try {
         if(var1 < 2) {
            int var3;
            // Three optional amounts follow: an int, then two shorts. A zero skips its entry, and
            // a nonzero value becomes a pseudo item with id -1, -2 or -3 and its own slot and
            // icon.
            if((var3 = var0.input().readInt()) != 0) {
               Item var4;
               (var4 = new Item((byte)5, (short)-1, (short)0)).slotIndex = 2;
               var4.iconId = 76;
               var4.hidden = true;
               var4.label = MathUtil.toText(var3);
               var2.add(var4);
            }

            short var5;
            if((var5 = var0.input().readShort()) != 0) {
               Item var6;
               (var6 = new Item((byte)5, (short)-2, (short)0)).slotIndex = 5;
               var6.iconId = 13;
               var6.label = MathUtil.toText(var5);
               var2.add(var6);
            }

            short var7;
            if((var7 = var0.input().readShort()) != 0) {
               Item var8;
               (var8 = new Item((byte)5, (short)-3, (short)0)).slotIndex = 1;
               var8.iconId = 15;
               var8.label = MathUtil.toText(var7);
               var2.add(var8);
            }

            byte var9 = var0.input().readByte();

            // Each entry is short id and short value. A template with equipped set is copied into
            // a new Potion. Otherwise a placeholder is built and appended to Potion.potionVector.
            // A null from Potion.get throws, and the list is cut at that entry.
            for(int var10 = 0; var10 < var9; ++var10) {
               short var16 = var0.input().readShort();
               short var11 = var0.input().readShort();
               Item var12 = null;
               Potion var13 = null;
               if((var12 = Potion.get(var16)).equipped) {
                  (var13 = new Potion((byte)4, var16, (short)0)).setDetails(var12.iconId, var12.label, var12.enchant, var12.extraText, var12.description, var12.category, var12.bonus, var12.weight, var12.sellPrice, var12.costId);
                  var13.setUsageData(var11, var12.minDamage, var12.maxDamage, var12.basePrice, (byte)0, "");
                  var13.addDescription(var12.description, (short[])null, (int[])null, (byte[])null);
               } else {
                  (var13 = new Potion((byte)4, var16, (short)0, false)).setUsageData(var11, var12.minDamage, var12.maxDamage, var12.basePrice, (byte)0, "");
                  var13.setTables((short[])null, (int[])null, (byte[])null);
                  Potion.potionVector.add(var13);
               }

               var2.add(var13);
            }
         }

         // Kind 0 reads both blocks, kind 1 only the block above, and kind 2 or more only this
         // item block.
         if(var1 == 0 || var1 >= 2) {
            byte var17 = var0.input().readByte();

            for(int var18 = 0; var18 < var17; ++var18) {
               short var19 = var0.input().readShort();
               Item var20 = null;
               Item2 var23 = null;
               // Same split as the potions: copy base data from an equipped template, or else
               // build a bare Item2 and add it to Item2.donotItems.
               if((var20 = Item2.forId(var19)).equipped) {
                  (var23 = new Item2((byte)3, var19, (short)0)).setBaseData(var20.iconId, var20.label, var20.description, var20.level, var20.enchant, var20.tier, var20.slotIndex, var20.durability, var20.subKind);
               } else {
                  var23 = new Item2((byte)3, var19, (short)0);
                  Item2.donotItems.add(var23);
               }

               var2.add(var23);
            }
         }
      } catch (Exception var14) {
         Exception var15 = var14;
         var14.printStackTrace();
      }

      return var2;
   }

   /**
    * Wire order is short id, UTF name, byte state, one skipped byte, int questId, UTF alt, UTF
    * hint, UTF reward, int targetId, UTF dialogue, a kind-1 entry list, a kind-2 entry list, short
    * flags, boolean, UTF info. The server hint text comes first and the quest and level lines are
    * appended to it.
    */
   private MainQuest readQuestFull(Message var1) {
      MainQuest var2 = null;

      try {
         short var3 = var1.input().readShort();
         (var2 = new MainQuest(var3)).nameText = var1.input().readUTF();
         var2.state = var1.input().readByte();
         var1.input().readByte();
         var2.questId = var1.input().readInt();
         var2.altText = var1.input().readUTF();
         var2.hintText = "";
         var2.hintText = var1.input().readUTF();
         var2.rewardText = var1.input().readUTF();
         var2.targetId = var1.input().readInt();
         var2.dialogueText = var1.input().readUTF();
         var2.items = readEntryList(var1, 1);
         var2.maybeItems = readEntryList(var1, 2);
         var2.flags = var1.input().readShort();
         // When true, the quest becomes type 2 and questId takes targetId; when false it becomes
         // type 1.
         boolean var4 = var1.input().readBoolean();
         var2.infoText = var1.input().readUTF();
         var2.isMain = var2.questId < 100000000;
         if(var2.isMain) {
            try {
               var2.hintText = (new StringBuffer()).append(var2.hintText).append(Strings.questNameLabel).append(": ").append(var2.infoText).append("\n").append(Strings.levelLabel).append(" ").append(TileMap2.stringTable[var2.flags]).toString();
            } catch (Exception var8) {
               var2.hintText = (new StringBuffer()).append(var2.hintText).append(Strings.questNameLabel).append(": ").append(var2.infoText).toString();
            }
         } else {
            try {
               var2.hintText = (new StringBuffer()).append(var2.hintText).append(Strings.questNameLabel).append(" ").append(Strings.levelLabel).append(" ").append(TileMap2.stringTable[var2.flags]).toString();
            } catch (Exception var9) {
               ;
            }
         }

         if(var2.items.size() > 0) {
            var2.hintText = (new StringBuffer()).append(var2.hintText).append("\n").append(Strings.requireLabel).toString();
         }

         String var5 = var2.nameText;
         if(var4) {
            var2.type = (byte)2;
            if(var2.questId != var2.targetId) {
               var2.questId = var2.targetId;
            }
         } else {
            var2.type = (byte)1;
         }

         var2.namesA = Sidebar.fontFor(var2.subState, 2).wrap(var5, ListMenu.contentWidth - this.slotLimit);
         var2.updateSubState();
         if(var2.hintText != null) {
            var2.namesB = Fonts.regular.wrap(var2.hintText, ListMenu.innerWidth - 4);
         }

         // Recomputed after questId may have been replaced by targetId, so isMain follows the
         // target id while the hint text above was chosen from the original questId.
         var2.isMain = var2.questId < 100000000;
      } catch (Exception var10) {
         Exception var6 = var10;
         var10.printStackTrace();
      }

      return var2;
   }

   /**
    * Reads only short id and UTF name. It sets type -1 and wraps an empty hint, so namesB is
    * always the wrap of an empty string.
    */
   private MainQuest readQuestBasic(Message var1) {
      MainQuest var2 = null;

      try {
         short var3 = var1.input().readShort();
         (var2 = new MainQuest(var3)).nameText = var1.input().readUTF();
         var2.namesA = Sidebar.fontFor(var2.subState, 2).wrap(var2.nameText, ListMenu.contentWidth - this.slotLimit);
         var2.updateSubState();
         var2.type = -1;
         var2.hintText = "";
         if(var2.hintText != null) {
            var2.namesB = Fonts.regular.wrap(var2.hintText, ListMenu.innerWidth - 4);
         }
      } catch (Exception var4) {
         Exception var5 = var4;
         var4.printStackTrace();
      }

      return var2;
   }

   /**
    * Mode 0 carries int id and byte direction and applies it to every player with state 0 and that
    * charId, not only the first. Mode 1 sets focusX and mode 2 sets focusY from one short. Other
    * modes read nothing.
    */
   public static void applyPlayerState(Message var0) {
      try {
         byte var1;
         if((var1 = var0.input().readByte()) == 0) {
            int var3 = var0.input().readInt();
            byte var6 = var0.input().readByte();

            for(int var4 = 0; var4 < GameScreen.players.size(); ++var4) {
               Character var5;
               if((var5 = (Character)GameScreen.players.get(var4)).state == 0 && var5.charId == var3) {
                  var5.setDirection(var6);
               }
            }
         } else if(var1 == 1) {
            short var2 = var0.input().readShort();
            GameScreen.mainPlayer.focusX = var2;
         } else if(var1 == 2) {
            short var7 = var0.input().readShort();
            GameScreen.mainPlayer.focusY = var7;
         }
      } catch (Exception var8) {
         Exception var9 = var8;
         var8.printStackTrace();
      }

   }

   /**
    * Closes the current dialog first. Wire order is byte list selector, byte kind, short item id,
    * an int only when kind is 1, then UTF text. The item is looked up in the list picked by the
    * selector byte.
    */
   public final void readSellItem(Message var1) {
      try {
         MainGameScreen.closeDialog("ReadMessage sell_item");
         byte var5 = var1.input().readByte();
         byte var2 = var1.input().readByte();
         short var6 = var1.input().readShort();
         int var7 = 0;
         if(var2 == 1) {
            var7 = var1.input().readInt();
         }

         String var4 = var1.input().readUTF();
         byte var3 = Item.encodeKind(var2);
         Item var8 = Item.findByType(var3, var6, selectItemList(var5));
         // Small screens show an option dialog, or a failure message when the item is missing.
         // Other screens show a popup only when the item is found and stay silent otherwise.
         if(MainGameScreen.smallScreen) {
            if(var8 != null) {
               MainGameScreen.showOptionDialog(var4, var8, var7, var5);
            } else {
               MainGameScreen.showSimpleDialog((new StringBuffer()).append(Strings.sellFailPrefix).append(" ").append(Strings.sellFailText).toString(), false);
            }
         } else if(var8 != null) {
            MainGameScreen.showOptionPopup(var4, var8, var7, var5);
         }
      } catch (Exception var9) {
         Exception var10 = var9;
         var9.printStackTrace();
      }

   }

   /**
    * Two bytes lead the message, and only a first byte of 0 is handled. Second byte 0 shows a
    * feedback popup from a short and a UTF string. 1 closes the message box. 3 plays effect 147
    * with a count byte. 4 picks effect 202, 201 or 203 from a byte. Other values return.
    */
   public static void readSystemMessage(Message var0) {
      try {
         byte var1 = var0.input().readByte();
         int var2 = var0.input().readByte();
         if(var1 != 0) {
            return;
         }

         if(var2 == 0) {
            short var8 = var0.input().readShort();
            String var4 = var0.input().readUTF();
            MainGameScreen.showFeedbackPopup(var8, (byte)0, var4);
         } else if(var2 == 1) {
            MainGameScreen.messageBox.close((byte)0);
         } else if(var2 == 3) {
            byte var7 = var0.input().readByte();
            // Placed at the horizontal centre offset by the left command position, one third of
            // the way down the screen.
            GameScreen.addEffectOnTarget(147, 0, MainScreen.leftCommand.x + GameCanvas.centerX, MainScreen.leftCommand.y + GameCanvas.height / 3, (Drawable)null, 0, 0, var7);
         } else {
            if(var2 != 4) {
               return;
            }

            int var3 = 202;
            byte var6 = var0.input().readByte();
            if(var6 == 1) {
               var3 = 201;
            } else if(var6 == 2) {
               var3 = 203;
            }

            GameHudScreen.pendingPopup = null;
            // Clears any pending HUD popup before the effect is drawn at the screen centre.
            GameScreen.addEffectCounted(var3, 1, MainScreen.leftCommand.x + GameCanvas.centerX, MainScreen.leftCommand.y + GameCanvas.centerY, 0, 0);
         }
      } catch (Exception var9) {
         Exception var10 = var9;
         var9.printStackTrace();
      }

   }

   /**
    * Consumes one int and discards it, keeping the stream aligned.
    */
   public static void skipInt(Message var0) {
      try {
         int var1 = var0.input().readInt();
      } catch (Exception var2) {
         Exception var3 = var2;
         var2.printStackTrace();
      }

   }

   /**
    * Wire order is byte mode, int id for a kind-0 character, then one short for mode 1 or six
    * shorts otherwise. The six shorts use the same argument reordering as readItemList. If the
    * character is not found, the trailing shorts are left unread.
    */
   public static void readCellUpdate(Message var0) {
      try {
         byte var2 = var0.input().readByte();
         int var3 = var0.input().readInt();
         Character var4;
         if((var4 = Character.findById(var3, (byte)0)) != null) {
            if(var2 == 1) {
               short var5 = var0.input().readShort();
               var4.bonusValue = var5;
            } else {
               short var1 = var0.input().readShort();
               short var6 = var0.input().readShort();
               short var7 = var0.input().readShort();
               var4.setStatAttack(var1, var0.input().readShort(), var0.input().readShort(), var0.input().readShort(), var7, var6);
            }
         }
      } catch (Exception var8) {
         Exception var9 = var8;
         var8.printStackTrace();
      }

   }

   /**
    * Mode 0 carries byte kind, int id and short status, applied with applyStatus. Mode 1 carries a
    * source kind and id, a short, a count byte and that many target entries, and ends in one
    * applyAttack call. Nothing more is read if the source is not found, and a count of zero or
    * less returns without an attack.
    */
   public static void readBuffs(Message var0) {
      try {
         byte var1;
         if((var1 = var0.input().readByte()) == 0) {
            byte var15 = var0.input().readByte();
            int var16 = var0.input().readInt();
            short var17 = var0.input().readShort();
            Character var18;
            if((var18 = Character.findById(var16, var15)) != null) {
               var18.applyStatus(var17);
            }
         } else {
            if(var1 != 1) {
               return;
            }

            byte var2 = var0.input().readByte();
            int var3 = var0.input().readInt();
            short var4 = var0.input().readShort();
            Character var5;
            if((var5 = Character.findById(var3, var2)) != null) {
               byte var6;
               if((var6 = var0.input().readByte()) <= 0) {
                  return;
               }

               ItemList var7 = new ItemList("Readmess buff");
               short var8 = -1;
               short var9 = -1;

               // Each target entry is byte kind, int id, int x, int y, an int owner only for kind
               // 0, then a byte flag and two shorts when the flag is positive. With several
               // flagged entries, the last one's shorts win.
               for(int var10 = 0; var10 < var6; ++var10) {
                  byte var11 = var0.input().readByte();
                  int var12 = var0.input().readInt();
                  int var13 = var0.input().readInt();
                  int var14 = var0.input().readInt();
                  int var16 = -1;
                  if(var11 == 0) {
                     var16 = var0.input().readInt();
                  }

                  byte var19 = 0;
                  if((var19 = var0.input().readByte()) > 0) {
                     var8 = var0.input().readShort();
                     var9 = var0.input().readShort();
                  }

                  PointObject var20;
                  (var20 = new PointObject(var12, var11)).setPosition(var13, var14);
                  var7.add(var20);
                  Character var21;
                  // The owner is updated only when the target exists locally and an owner int was
                  // sent.
                  if((var21 = Character.findById(var12, var11)) != null && var16 != -1) {
                     var21.ownerId = var16;
                  }
               }

               // Passes the short, the source, the target points and the last flagged shorts, or
               // -1 when none were flagged, to GameScreen.applyAttack together with the player
               // list.
               GameScreen.applyAttack(new Actor(var4, var5, (Drawable)null, (short)-1, var7, var8, var9), GameScreen.players);
            }
         }
      } catch (Exception var22) {
         Exception var23 = var22;
         var22.printStackTrace();
      }

   }
}

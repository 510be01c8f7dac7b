/*
 * Decodes server messages for chat entries, reward item lists, clan member lists, item panels,
 * actor effects and resource updates, and pushes the results into GameCanvas tabs, HudScreen,
 * PanelManager, ChatLog and Actor objects. Each message handler reads fields from
 * msg.getDataInput() in a fixed wire order, so skipping or adding a read shifts every later field.
 * The chat and reward handlers decode item records with the same inline routine, and its field
 * order depends on GameMidlet.sentinel. Each message handler catches any exception, prints its
 * stack trace and returns, so side effects made before the failure stay in place. The static byte
 * and short fields are reset together by clears.
 */
package game4;

import app.com.team.sttt.GameMidlet;

public final class PacketHandler extends HudRenderer
{
  /**
   * Static state kept across calls; clears sets every one of these fields back to 0.
   */
  private static short lastId;
  private static byte mode;
  private static byte modeFlag;
  public static byte refreshType;
  public static byte listMode;
  private static byte infoType;
  private static byte lastType;
  private static byte clearType;

  /**
   * Reads one chat entry and adds it to Player.chatSystem through ChatLog. The entry is a channel,
   * sender id, sender type, an optional sender name, the text and a send time. For a group-channel
   * entry, an item list follows the time and is attached as buttons. A channel other than these
   * two is read but not stored, and neighborChatTab is still cleared.
   */
  private static void readInventoryUpdate(Message msg)
  {
    try {
      int status = 0;
      Object placeholder = null;
      byte channel = msg.getDataInput().readByte();
      short senderId = msg.getDataInput().readShort();
      int senderType;
      String senderName;
      // A sender type of -1 marks a system sender. In that case no name string is on the wire,
      // status becomes 6 and Strings.systemSender is shown instead.
      if ((senderType = msg.getDataInput().readInt()) == -1) {
        status = 6;
        senderName = Strings.systemSender;
      } else {
        senderName = msg.getDataInput().readUTF();
      }
      String text = msg.getDataInput().readUTF();
      // The stored time is relative to GameCanvas.lastTimeMillis. For example, a server stamp of
      // 1500 with lastTimeMillis at 1000 stores 500.
      long time = msg.getDataInput().readLong() - GameCanvas.lastTimeMillis;
      if (channel == ChatLog.TYPE_PUBLIC) {
        ChatLog.addMessageTo(senderId, Player.chatSystem, channel, senderType, senderName, text, time, Screen2.contentWidth, status, 0, -12698050);
      }
      else if (channel == ChatLog.TYPE_GROUP) {
        // The count is a signed byte, so at most 127 items can be sent, and a negative value
        // yields an empty list.
        byte count = msg.getDataInput().readByte();
        ObjectList list = new ObjectList();
        for (int index = 0; index < count; index++) {
          Item item = new Item();
          // When sentinel is below 8, each record is sprite id then sub type and is built directly
          // from wire values. From 8 upward the sub type comes first, and sprite ids are resolved
          // against cached templates.
          if (GameMidlet.sentinel < 8) {
            short spriteId = msg.getDataInput().readShort();
            byte subType = msg.getDataInput().readByte();
            int extra = 0;
            // Sub types 1 and 3 carry an amount short and give kinds 4 and 6. Sub type 2 carries
            // nothing more and gives kind 3. Sub type 0 reads a variant byte and an int shown as
            // text and gives kind 5. An unknown sub type reads nothing further and leaves the item
            // at its defaults.
            if (subType == 1) {
              short amount = msg.getDataInput().readShort();
              item.kind = 4;
              item.amount = (short)amount;
              item.spriteId = spriteId;
            } else if (subType == 2) {
              item.kind = 3;
              item.spriteId = spriteId;
            } else if (subType == 0) {
              byte variant = msg.getDataInput().readByte();
              int colorValue = msg.getDataInput().readInt();
              item.kind = 5;
              item.label = MathUtil.toText(colorValue);
              // The variant picks a fixed sprite. Any variant other than 0, 1 or 2 leaves spriteId
              // at its default.
              if (variant == 0) item.spriteId = 13;
              else if (variant == 1) item.spriteId = 68;
              else if (variant == 2) item.spriteId = 15;
            } else if (subType == 3) {
              short amount = msg.getDataInput().readShort();
              item.kind = 6;
              item.amount = (short)amount;
              item.spriteId = spriteId;
            }
          } else {
            byte subType = msg.getDataInput().readByte();
            short spriteId = msg.getDataInput().readShort();
            int extra = 0;
            if (subType == 1) {
              short amount = msg.getDataInput().readShort();
              Item template;
              // When the template from Potion.forId is flagged, it supplies both sprite ids.
              // Otherwise a new Potion replaces item, keeps only the amount, and is appended to
              // Potion.vecPotions.
              if ((template = Potion.forId(spriteId)).flagged) {
                item.kind = 4;
                item.amount = (short)amount;
                item.spriteId = template.spriteId;
                item.altSpriteId = template.altSpriteId;
              } else {
                (item = new Potion((byte)4, spriteId, (short)0, false)).amount = (short)amount;
                Potion.vecPotions.add(item);
              }
            } else if (subType == 2) {
              item.kind = 3;
              Item template;
              // A flagged EquipItem template supplies the sprites. Otherwise a new EquipItem
              // replaces item and is appended to EquipItem.pendingItems.
              if ((template = EquipItem.getOrCreate(spriteId)).flagged) {
                item.kind = 3;
                item.spriteId = template.spriteId;
                item.altSpriteId = template.altSpriteId;
              } else {
                item = new EquipItem((byte)3, spriteId, (short)0);
                EquipItem.pendingItems.add(item);
              }
            } else if (subType == 0) {
              byte variant = msg.getDataInput().readByte();
              int colorValue = msg.getDataInput().readInt();
              item.kind = 5;
              item.label = MathUtil.toText(colorValue);
              if (variant == 0) item.spriteId = 13;
              else if (variant == 1) item.spriteId = 68;
              else if (variant == 2) item.spriteId = 15;
            } else if (subType == 3) {
              short amount = msg.getDataInput().readShort();
              Item template;
              // Quest item templates are looked up in Item.textCacheC by the decimal string of the
              // id, so 305 becomes "305". When no template is found, the amount is still read but
              // the item keeps its default fields.
              if ((template = (QuestItem)Item.textCacheC.get(new StringBuffer().append(spriteId).toString())) != null) {
                item.kind = 6;
                item.amount = (short)amount;
                item.spriteId = template.spriteId;
                item.altSpriteId = template.altSpriteId;
              }
            }
          }
          // Every record adds one item, including unresolved ones, so the list size matches the
          // count unless a read throws.
          list.add(item);
        }
        ChatLog.addMessageWithButtons(senderId, Player.chatSystem, channel, list, senderType, senderName, text, time, Screen2.contentWidth, status, 0, -12698050);
      }

      // This runs for every channel, after any storing is done.
      GameCanvas.neighborChatTab.clear();
    } catch (Exception ex) {
      Exception err = ex;
      ex.printStackTrace();
    }
  }

  /**
   * Reads an action byte, then an actor id and type, and looks up the actor. If no actor matches,
   * the remaining bytes are left unread. Action 0 reads an effect id and a byte-counted payload
   * and applies them. Action 1 calls applyEffect(false, 0, 0, null).
   */
  public static void handleObjectUpdate(Message msg)
  {
    try {
      byte action = msg.getDataInput().readByte();
      Actor actor;
      // Java evaluates arguments left to right, so the int id is read before the type byte, which
      // matches the wire order.
      if ((actor = Actor.findByIdAndType(msg.getDataInput().readInt(), msg.getDataInput().readByte())) == null) return;
      if (action == 0) {
        short effectId = msg.getDataInput().readShort();
        byte valueCount;
        // A negative count throws NegativeArraySizeException, which the catch below prints.
        byte[] data = new byte[valueCount = msg.getDataInput().readByte()];
        for (int i = 0; i < data.length; i++) {
          data[i] = msg.getDataInput().readByte();
        }
        actor.applyEffect(true, effectId, valueCount, data);
      }
      else if (action == 1) {
        actor.applyEffect(false, 0, 0, null);
      }
    } catch (Exception ex) {
      Exception err = ex;
      ex.printStackTrace();
    }
  }

  /**
   * Every message starts with an action, an unclaimed flag and a claimed count. Action 0 reads an
   * item list into GameCanvas.rankTab, and action 1 closes a dialog. Action 3 closes another
   * dialog and reads a slot and two row values. It then zeroes the stock of the matching
   * ItemPageDialog.currentItems entry and, when claimedCount is positive, moves rankTab's page.
   * Every action ends by setting rankTab's locked selection.
   */
  public static void handleDailyGift(Message msg) {
    try {
      int expired = 0;
      byte action = msg.getDataInput().readByte();
      new StringBuffer(">>>>>>>>>>>>qua: ").append(action).toString();
      byte unclaimed = msg.getDataInput().readByte();
      new StringBuffer(">>>>>>>>>>>>isnhanchua: ").append(unclaimed).toString();
      byte claimedCount = msg.getDataInput().readByte();
      new StringBuffer(">>>>>>>>>>>>numdanhan: ").append(claimedCount).toString();
      if (action == 0) {
        byte itemCount = msg.getDataInput().readByte();
        ObjectList list = new ObjectList();
        for (int index = 0; index < itemCount; index++) {
          Item item = new Item();
          // Item records use the same sentinel-dependent layout and template lookups as the chat
          // handler.
          if (GameMidlet.sentinel < 8) {
            short spriteId = msg.getDataInput().readShort();
            byte subType = msg.getDataInput().readByte();
            int extra = 0;
            if (subType == 1) {
              short amount = msg.getDataInput().readShort();
              item.kind = 4;
              item.amount = (short)amount;
              item.spriteId = spriteId;
            } else if (subType == 2) {
              item.kind = 3;
              item.spriteId = spriteId;
            } else if (subType == 0) {
              byte variant = msg.getDataInput().readByte();
              int colorValue = msg.getDataInput().readInt();
              item.kind = 5;
              item.label = MathUtil.toText(colorValue);

              if (variant == 0) item.spriteId = 13;
              else if (variant == 1) item.spriteId = 68;
              else if (variant == 2) item.spriteId = 15;
            } else if (subType == 3) {
              short amount = msg.getDataInput().readShort();
              item.kind = 6;
              item.amount = (short)amount;
              item.spriteId = spriteId;
            }
          } else {
            byte subType = msg.getDataInput().readByte();
            short spriteId = msg.getDataInput().readShort();
            int extra = 0;
            if (subType == 1) {
              short amount = msg.getDataInput().readShort();
              Item template;
              if ((template = Potion.forId(spriteId)).flagged) {
                item.kind = 4;
                item.amount = (short)amount;
                item.spriteId = template.spriteId;
                item.altSpriteId = template.altSpriteId;
              } else {
                (item = new Potion((byte)4, spriteId, (short)0, false)).amount = (short)amount;
                Potion.vecPotions.add(item);
              }
            } else if (subType == 2) {
              item.kind = 3;
              Item template;
              if ((template = EquipItem.getOrCreate(spriteId)).flagged) {
                item.kind = 3;
                item.spriteId = template.spriteId;
                item.altSpriteId = template.altSpriteId;
              } else {
                item = new EquipItem((byte)3, spriteId, (short)0);
                EquipItem.pendingItems.add(item);
              }
            } else if (subType == 0) {
              byte variant = msg.getDataInput().readByte();
              int colorValue = msg.getDataInput().readInt();
              item.kind = 5;
              item.label = MathUtil.toText(colorValue);

              if (variant == 0) item.spriteId = 13;
              else if (variant == 1) item.spriteId = 68;
              else if (variant == 2) item.spriteId = 15;
            } else if (subType == 3) {
              short amount = msg.getDataInput().readShort();
              Item template;
              if ((template = (QuestItem)Item.textCacheC.get(new StringBuffer().append(spriteId).toString())) != null) {
                item.kind = 6;
                item.amount = (short)amount;
                item.spriteId = template.spriteId;
                item.altSpriteId = template.altSpriteId;
              }
            }
          }
          // Only above sentinel 8 does each record carry a stock byte. At exactly 8 the newer
          // field order is used but no stock byte is read, so stock keeps its default. Each record
          // with zero stock counts toward expired.
          if (GameMidlet.sentinel > 8) {
            item.stock = msg.getDataInput().readByte();
            if (item.stock == 0) expired++;
          }
          new StringBuffer(String.valueOf(index)).append("  it.expire = ").append(item.stock).append("  ").append(claimedCount).toString();
          list.add(item);
        }
        // hasMore is true when fewer records have zero stock than claimedCount. Two zero-stock
        // records with claimedCount 3 give true, while three give false.
        boolean hasMore = false;
        if (expired < claimedCount)
          hasMore = true;

        // These two trailing bytes are sent only above sentinel 8; otherwise both stay 0.
        byte extraA = 0; byte extraB = 0;
        if (GameMidlet.sentinel > 8) {
          extraA = msg.getDataInput().readByte();
          extraB = msg.getDataInput().readByte();
        }

        GameCanvas.rankTab.setItems(list, hasMore, extraA, extraB);
      } else if (action == 1) {
        GameCanvas.closeDialog("nhanquahangngay");
      }
      else if (action == 3) {
        GameCanvas.closeDialog("nhanquahangngay_nhanlai");
        byte slot = msg.getDataInput().readByte();
        byte rowA = msg.getDataInput().readByte();
        byte rowB = msg.getDataInput().readByte();

        new StringBuffer(">>>>>>>>>>>>nhanquahangngay_nhanlai: ").append(slot).toString();
        // Only the entry at index slot is changed and null entries are skipped. A slot outside the
        // list changes nothing.
        for (int index = 0; index < ItemPageDialog.currentItems.size(); index++) {
          Item item;
          if ((item = (Item)ItemPageDialog.currentItems.get(index)) != null && index == slot)
          {
            item.stock = 0;
          }
        }
        if (0 < claimedCount) {
          boolean b = true;
          GameCanvas.rankTab.setPage(b, rowA, rowB);
        }
        new StringBuffer("---id:").append(slot).append(": ").append(claimedCount).append(":").append(unclaimed).toString();
      }

      // The selection is locked unless unclaimed is 0, and the claimed count is passed along with
      // the flag.
      boolean locked = true;
      if (unclaimed == 0) locked = false;
      GameCanvas.rankTab.setLockedSelection(locked, claimedCount);
    } catch (Exception ex) {
      Exception err = ex;
      ex.printStackTrace();
    }
  }

  /**
   * Does nothing when HudScreen.activeUnit is null. Otherwise it replaces the unit's clanMembers
   * with count records and sets the unit's action to 1. It then hands the list to panel 4 of
   * PanelManager and pushes HudScreen.lastHintTime five seconds past the current frame time.
   */
  private static void handleColorList(Message msg) {
    try { if (HudScreen.activeUnit == null) return;
      byte count = msg.getDataInput().readByte();
      // The list is cleared before reading, so a failure partway through leaves a partial list and
      // skips the panel update.
      HudScreen.activeUnit.clanMembers.clear();
      for (int i = 0; i < count; i++) {
        int id = msg.getDataInput().readInt();
        String name = msg.getDataInput().readUTF();
        BuffInfo member = new BuffInfo(id);
        // The wire order is id, name, role, points, icon. The BuffInfo is created from the id and
        // its other fields are filled after all five values are read.
        byte role = msg.getDataInput().readByte();
        int points = msg.getDataInput().readInt();
        short icon = msg.getDataInput().readShort();
        new StringBuffer("----color_name:").append(name).append(":").append(points).append(":").append(icon).toString();
        short iconCopy = icon;
        int pointsCopy = points;
        byte roleCopy = role;
        String nameCopy = name;
        BuffInfo target = member;
        member.name = nameCopy;
        target.role = roleCopy;
        target.points = pointsCopy;
        target.icon = iconCopy;

        HudScreen.activeUnit.clanMembers.add(member);
      }
      HudScreen.activeUnit.setAction((byte)1);
      if ((HudScreen.activeUnit != null) && (HudScreen.activeUnit.clanMembers != null))
      {
        PanelManager.instance.setPanelList(4, HudScreen.activeUnit.clanMembers);
      }
      HudScreen.lastHintTime = GameCanvas.frameTimeMillis + 5000L;
    } catch (Exception ex) {
      Exception err = ex;
      ex.printStackTrace();
    }
  }

  /**
   * Action 0 with sub 0 reads one item id and three tables and builds a Potion. Any other sub
   * leaves itemId at -1 and passes a null potion. Either result goes to applyPiece when the clan
   * tab panel is in mode 8. Action 1 reads an equipment record and a list of timed potions for
   * applyEquip in mode 9. Action 2 rebuilds the clan tab around a cleared exchange tab and shows
   * it.
   */
  public final void handleItemUpdate2(Message msg) {
    try {
      ItemInfo[] attrs = null;
      ItemData[] bonuses = null;
      ItemInfo[] extraAttrs = null;
      byte action;
      if ((action = msg.getDataInput().readByte()) == 0) {
        byte sub = msg.getDataInput().readByte();
        short itemId = -1;
        if (sub == 0) {
          itemId = msg.getDataInput().readShort();
          byte attrCount;
          // The tables come in a fixed order, each preceded by a signed byte count. First are
          // attributes (type byte, value short), then bonuses (three shorts), then extra
          // attributes (type byte, sub byte, value short).
          attrs = new ItemInfo[attrCount = msg.getDataInput().readByte()];
          for (int i = 0; i < attrCount; i++) {
            byte attrType = msg.getDataInput().readByte();
            short attrValue = msg.getDataInput().readShort();
            attrs[i] = new ItemInfo(attrType, attrValue);
          }
          byte bonusCount;
          bonuses = new ItemData[bonusCount = msg.getDataInput().readByte()];
          for (int i = 0; i < bonusCount; i++) {
            short bonusA = msg.getDataInput().readShort();
            short bonusB = msg.getDataInput().readShort();
            short bonusC = msg.getDataInput().readShort();
            bonuses[i] = new ItemData(bonusA, bonusB, bonusC);
          }
          byte extraCount;
          extraAttrs = new ItemInfo[extraCount = msg.getDataInput().readByte()];
          for (int i = 0; i < extraCount; i++) {
            byte extraType = msg.getDataInput().readByte();
            byte extraSub = msg.getDataInput().readByte();
            short extraValue = msg.getDataInput().readShort();
            extraAttrs[i] = new ItemInfo(extraType, extraSub, extraValue);
          }
        }

        Potion potion = null;
        // A flagged template gives a complete potion, with its info copied and detail lines built.
        // Otherwise a bare potion keeps only timings and tables and is appended to
        // Potion.vecPotions. Here the timing argument is always 1.
        if (itemId >= 0) {
          Item template;
          if ((template = Potion.forId(itemId)).flagged) {
            potion = new Potion((byte)4, itemId, (short)0);

            potion.setPotionInfo(template.spriteId, template.label, template.effect, template.extraText, template.description, template.category, template.bonusCount, template.duration, template.maxStack, template.altSpriteId);
            potion.setTimings((short)1, template.attackMin, template.attackMax, template.price, (byte)0, "");
            potion.setTables(attrs, bonuses, extraAttrs);
            potion.addDetailLines(template.description, attrs, bonuses, extraAttrs);
          }
          else
          {
            (potion = new Potion((byte)4, itemId, (short)0, false)).setTimings((short)1, template.attackMin, template.attackMax, template.price, (byte)0, "");
            potion.setTables(attrs, bonuses, extraAttrs);
            Potion.vecPotions.add(potion);
          }
        }

        new StringBuffer("--up:").append(sub).append(":").append(itemId).toString();
        // The result is used only when the clan tab is showing with panel mode 8. The message
        // bytes are consumed either way.
        if ((GameCanvas.currentScreen == GameCanvas.clanTab) && (GameCanvas.clanTab.panel.mode == 8))
          GameCanvas.clanTab.panel.applyPiece(sub, potion);
      }
      else
      {
        if (action == 1) {
          // On the wire the equipment record comes before the potion count, so it is read first.
          EquipItem equip = readEquip(msg, false, false, false);
          ObjectList list = new ObjectList();
          byte count = msg.getDataInput().readByte();
          for (int i = 0; i < count; i++) {
            short itemId = msg.getDataInput().readShort();
            byte attrCount;
            ItemInfo[] attrs2 = new ItemInfo[attrCount = msg.getDataInput().readByte()];
            for (int i2 = 0; i2 < attrCount; i2++) {
              byte attrType = msg.getDataInput().readByte();
              short attrValue = msg.getDataInput().readShort();
              attrs2[i2] = new ItemInfo(attrType, attrValue);
            }
            byte bonusCount;
            ItemData[] bonuses1 = new ItemData[bonusCount = msg.getDataInput().readByte()];
            for (int i2 = 0; i2 < bonusCount; i2++) {
              short bonusA = msg.getDataInput().readShort();
              short bonusB = msg.getDataInput().readShort();
              short bonusC = msg.getDataInput().readShort();
              bonuses1[i2] = new ItemData(bonusA, bonusB, bonusC);
            }
            byte extraCount;
            ItemInfo[] extra3 = new ItemInfo[extraCount = msg.getDataInput().readByte()];
            for (int i2 = 0; i2 < extraCount; i2++) {
              byte extraType = msg.getDataInput().readByte();
              byte extraSub = msg.getDataInput().readByte();
              short extraValue = msg.getDataInput().readShort();
              extra3[i2] = new ItemInfo(extraType, extraSub, extraValue);
            }
            // Each potion record ends with a timing short. It becomes the first argument of
            // setTimings, where action 0 passes 1 instead.
            short timing = msg.getDataInput().readShort();
            Item template = Potion.forId(itemId);
            Object placeholder = null;
            Potion potion;
            if (template.flagged) {
              potion = new Potion((byte)4, itemId, (short)0);

              potion.setPotionInfo(template.spriteId, template.label, template.effect, template.extraText, template.description, template.category, template.bonusCount, template.duration, template.maxStack, template.altSpriteId);
              potion.setTimings(timing, template.attackMin, template.attackMax, template.price, (byte)0, "");
              potion.setTables(attrs2, bonuses1, extra3);
              potion.addDetailLines(template.description, attrs2, bonuses1, extra3);
            }
            else {
              (potion = new Potion((byte)4, itemId, (short)0, false)).setTimings(timing, template.attackMin, template.attackMax, template.price, (byte)0, "");
              potion.setTables(attrs2, bonuses1, extra3);
              Potion.vecPotions.add(potion);
            }
            list.add(potion);
          }
          if ((GameCanvas.currentScreen == GameCanvas.clanTab) && (GameCanvas.clanTab.panel.mode == 9))
            GameCanvas.clanTab.panel.applyEquip(equip, list);
        }
        else if (action == 2) {
          // The clan tab is given a single-entry list holding the cleared exchange tab, and index
          // 0 is set before show() so that entry is the one selected.
          ObjectList list = new ObjectList("Readmess tach dakham");
          GameCanvas.exchangeTab.clear();
          list.add(GameCanvas.exchangeTab);
          GameCanvas.clanTab.setList(list);
          GameCanvas.clanTab.index = 0;
          GameCanvas.clanTab.setHud(GameCanvas.hudPanel);
          MainScreen.setAllState((byte)1);
          GameCanvas.clanTab.show();
        }
      }
    } catch (Exception ex) {
      Exception err = ex;
      ex.printStackTrace();
    }
  }

  /**
   * Asks GameMidlet.instance to refresh the screen and prints any exception instead of passing it
   * on.
   */
  public static void flushDisplay() {
    try {
      GameMidlet.instance.refreshScreen();
    } catch (Exception ex) {
      Exception err = ex;
      ex.printStackTrace();
    }
  }

  /**
   * Reads nothing from msg; it only closes the dialog keyed GOOGLE_PURCHASE_MESSAGE.
   */
  public static void handleGooglePurchase(Message msg) {
    try {
      GameCanvas.closeDialog("GOOGLE_PURCHASE_MESSAGE");
    } catch (Exception ex) {
      Exception err = ex; ex.printStackTrace();
    }
  }

  /**
   * Action 0 finds an actor and passes a short, an int and a byte to applyUpdate. Action 2 finds
   * an actor the same way and passes a short to applyDamage. Action 1 reads an effect key and a
   * length-prefixed byte block. When the matching SkillEffect4 cache entry is not yet ready, it
   * parses the block and copies the parsed tables into that entry. Each action has its own catch
   * inside the outer one.
   */
  public final void handleResourceUpdate(Message msg) {
    try {
      byte action;
      if ((action = msg.getDataInput().readByte()) == 0) {
        try {
          // Here the kind byte comes before the int id, the reverse of the order in
          // handleObjectUpdate.
          byte entityKind = msg.getDataInput().readByte();
          int entityId;
          Actor actor = Actor.findByIdAndType(entityId = msg.getDataInput().readInt(), entityKind);
          if (actor == null) return;
          actor.applyUpdate(msg.getDataInput().readShort(), msg.getDataInput().readInt(), msg.getDataInput().readByte());
        } catch (Exception ex) {
          Exception err = ex; ex.printStackTrace();
        }
      } else if (action == 1) {
        try {
          // The key is read unsigned, so it ranges from 0 to 255, and is looked up as its decimal
          // string; 7 becomes "7".
          short count = (short)msg.getDataInput().readUnsignedByte();
          short dataLen = msg.getDataInput().readShort();
          byte[] data = null;
          // A length of zero or less leaves data null, and no block is read.
          if (dataLen > 0) {
            data = new byte[dataLen];
            msg.getDataInput().read(data);
          }
          MapData entry;
          if ((entry = (MapData)SkillEffect4.effectCache.get(new StringBuffer().append(count).toString())) != null) {
            byte[] bytes = data;
            MapData entry2 = entry;
            // An entry already marked ready is left unchanged, so a repeated block is consumed and
            // ignored. ready is set only after all seven fields are copied.
            if (!entry.ready) {
              SkillEffect4 effect;
              (effect = new SkillEffect4()).parseData(bytes);
              entry2.strings = effect.frames;
              entry2.objects = effect.cells;
              entry2.tiles = effect.tracks;
              entry2.palette = effect.frameOrder;
              entry2.columns = effect.originX;
              entry2.rows = effect.originY;
              entry2.collision = effect.offsets;
              entry2.ready = true;
            }
          }
        } catch (Exception ex) {
          Exception err = ex; ex.printStackTrace();
        }
      } else if (action == 2) {
        try {
          byte entityKind = msg.getDataInput().readByte();
          int entityId;
          Actor actor = Actor.findByIdAndType(entityId = msg.getDataInput().readInt(), entityKind);
          if (actor == null) return;
          actor.applyDamage(msg.getDataInput().readShort());
        } catch (Exception ex) {
          Exception err = ex; ex.printStackTrace();
        }
      }
    } catch (Exception ex) {
      Exception err = ex; ex.printStackTrace();
    }
  }

  /**
   * Sets all eight static fields to 0, including the public refreshType and listMode.
   */
  public static void clears()
  {
    lastId = 0;
    mode = 0;
    modeFlag = 0;

    refreshType = 0;

    listMode = 0;

    infoType = 0;

    lastType = 0;
    clearType = 0;
  }
}

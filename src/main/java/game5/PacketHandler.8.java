package game5;

import com.team.sttt.game.GameLoopCanvas;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Handles server packets that each begin with a kind byte and sometimes a sub byte. Every field is
 * read in a fixed order from message.getInput(), so a handler must consume exactly what the sender
 * wrote, in the same order and with the same widths.
 */
public final class PacketHandler extends Images {
  private static short cachedShort;
  private static byte moveCode;
  public static byte actionCode;
  public static byte beFireType;
  private static byte flagCode;
  private static byte cachedByte;
  private static byte leaveCode;

  // entity state updates (monster stats)
  public final void handleEntityUpdate(Message message) {
    try {
      byte kind = message.getInput().readByte();

      if (kind == 1) {
        byte type = kind;
        Message copy = message;
        try {
          byte sub = copy.getInput().readByte();

          if (sub == 0) {
            short capacity = copy.getInput().readShort();
            String name = copy.getInput().readUTF();
            String label = copy.getInput().readUTF();
            short hp = copy.getInput().readShort();
            short maxHp = copy.getInput().readShort();

            GameInfoScreen.battleInfo = new MonsterStats(type, capacity, name, label, hp, maxHp);
            return;
          } else if (sub == 1) {
            short value = copy.getInput().readShort();
            short max = copy.getInput().readShort();

            // Updates that arrive before a sub 0 start packet are ignored, but their fields have
            // already been read, so the stream stays aligned.
            if (GameInfoScreen.battleInfo != null) {
              GameInfoScreen.battleInfo.setState(type, value, max);
              return;
            }
          } else if (sub == 2) {
            byte value = copy.getInput().readByte();

            if (GameInfoScreen.battleInfo != null) {
              MonsterStats stats = GameInfoScreen.battleInfo;
              byte value2 = value;
              byte type2 = type;
              MonsterStats stats2 = stats;

              stats.kind = type2;
              return;
            }
          } else if (sub == 3) {
            byte value = copy.getInput().readByte();
            // The result byte picks the effect id: 1 gives 201, 2 gives 203, and any other value
            // gives 202. The stats are cleared before the effect is placed at the screen centre.
            int screenId = 202;

            if (value == 1) {
              screenId = 201;
            } else if (value == 2) {
              screenId = 203;
            }

            // Clearing battleInfo makes later sub 1 or 2 updates no-ops until a new sub 0 arrives.
            GameInfoScreen.battleInfo = null;
            GameScreen2.addEffect(screenId, 1, MainScreen.sharedCacheA.x + GameLoopCanvas.halfWidth, MainScreen.sharedCacheA.y + GameLoopCanvas.halfHeight, 0, 0);
            return;
          }
        } catch (Exception e) {
          Exception err = e;
          e.printStackTrace();
        }
      }

      else if (kind == 2) {
        byte type = kind;
        Message copy = message;
        PacketHandler self = this;
        try {
          byte sub = copy.getInput().readByte();

          if (sub == 0) {
            short capacity = copy.getInput().readShort();
            String name = copy.getInput().readUTF();
            String label = copy.getInput().readUTF();
            // Kind 2 sends hp as a four-byte int, whereas kind 1 sends a short at this point.
            // Changing either width on one side desynchronises every later field.
            int hp = copy.getInput().readInt();
            short maxHp = copy.getInput().readShort();
            byte level = copy.getInput().readByte();

            new StringBuffer("--start:")
                .append(capacity).append(":")
                .append(name).append(":")
                .append(label).append(":")
                .append(hp).append(":")
                .append(maxHp).append(":")
                .append(level)
                .toString();

            // The level read above is applied through both scale and setPosition after
            // construction, so those calls must stay after the object is created.
            GameInfoScreen.battleInfo = new MonsterStats(type, capacity, name, label, hp, maxHp);
            GameInfoScreen.battleInfo.scale = level;
            GameInfoScreen.battleInfo.setPosition(type, level, level);
            return;
          } else if (sub == 1) {
            // Kind 2 progress values are ints and are also passed to the tab menu along with the
            // current speedA.
            int x = copy.getInput().readInt();
            int y = copy.getInput().readInt();

            if (GameInfoScreen.battleInfo != null) {
              GameInfoScreen.battleInfo.setState(type, x, y);

              if (GameCanvas.tabMenuA != null) {
                GameCanvas.tabMenuA.updateProgress(x, y, GameInfoScreen.battleInfo.speedA);
                return;
              }
            }
          } else if (sub == 3) {
            byte value = copy.getInput().readByte();
            int screenId = 202;

            if (value == 1) {
              screenId = 201;
            } else if (value == 2) {
              screenId = 203;
            }

            GameInfoScreen.battleInfo = null;
            GameScreen2.addEffect(screenId, 1, MainScreen.sharedCacheA.x + GameLoopCanvas.halfWidth, MainScreen.sharedCacheA.y + GameLoopCanvas.halfHeight, 0, 0);
            return;
          } else if (sub == 4) {
            receiveColorNames(copy);
            return;
          } else if (sub == 5) {
            int x = copy.getInput().readInt();
            int y = copy.getInput().readInt();

            if (GameInfoScreen.battleInfo != null) {
              GameInfoScreen.battleInfo.setPosition(type, x, y);
            }

            new StringBuffer("--upd life:")
                .append(x).append(":")
                .append(y)
                .toString();
            return;
          }
        } catch (Exception e) {
          Exception err = e;
          e.printStackTrace();
        }
      }

      else if (kind == 3) {
        byte type = kind;
        Message copy = message;
        try {
          byte sub = copy.getInput().readByte();

          if (sub == 0) {
            short capacity = copy.getInput().readShort();
            short x = copy.getInput().readShort();
            short y = copy.getInput().readShort();

            new StringBuffer("--start:")
                .append(capacity).append(":")
                .append(x).append("  ")
                .append(y)
                .toString();

            // Kind 3 starts with a short-only layout that has no names or hp.
            GameInfoScreen.battleInfo = new MonsterStats(type, capacity, x, y);
            return;
          } else if (sub == 1) {
            short value = copy.getInput().readShort();

            if (GameInfoScreen.battleInfo != null) {
              MonsterStats stats = GameInfoScreen.battleInfo;
              short value2 = value;
              byte type2 = type;
              MonsterStats stats2 = stats;

              stats.kind = type2;
              stats2.height = value2;
              // Records when the height changed, using the canvas frame clock.
              stats2.timeStamp = GameCanvas.lastFrameTime;
              return;
            }
          }
        } catch (Exception e) {
          Exception err = e;
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  public static void handleItemVisibility(Message message) {
    try {
      byte mode = message.getInput().readByte();
      Creature creature;
      // Reads the id int first and then the type byte. If no such creature is known the packet is
      // ignored, and any mode other than 0 or 1 leaves visibility unchanged.
      if ((creature = Creature.findById(message.getInput().readInt(), message.getInput().readByte())) == null) {
        return;
      }

      if (mode == 0) {
        creature.setHidden(true);
      } else if (mode == 1) {
        creature.setHidden(false);
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  public static void handleMenuItems(Message message) {
    try {
      byte mode = message.getInput().readByte();
      byte index = message.getInput().readByte();
      String title = message.getInput().readUTF();
      byte count = message.getInput().readByte();
      ObjectList list = new ObjectList();

      for (int i = 0; i < count; i++) {
        short id = message.getInput().readShort();
        String text = message.getInput().readUTF();
        MenuItem item = new MenuItem(text, 100, id, GameCanvas.commandMenu);

        // In mode 0 each entry carries an extra icon byte that must be read even when the sprite
        // sheet is missing. When the sheet is absent it is loaded here, so that item has no icon,
        // and later items or packets get one.
        if (mode == 0) {
          byte iconFrame = message.getInput().readByte();
          if (Images.crownSprites != null && Images.crownSprites.image != null) {
            item.setIcon(Images.crownSprites, 1, iconFrame, 0, 0, 0, true);
          } else {
            Images.crownSprites = Images.loadSprite("/misc/", "m_dot", 3);
          }
        }

        list.add(item);
      }

      // An empty list keeps the current menu as it is. The selected index is applied after open,
      // so open cannot override it.
      if (list.size() > 0) {
        GameCanvas.commandMenu.open(list, 2, title, true);
        GameCanvas.commandMenu.selectedIndex = index;
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  public static void handleDataBlock(Message message) {
    try {
      byte kind = message.getInput().readByte();
      // Copies whatever is left in the message into its own stream, so each loader reads only this
      // block. With kind 0x0C and 40 bytes left, all 40 go to the skill loader.
      byte[] data = new byte[message.getInput().available()];
      message.getInput().read(data);
      ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
      DataInputStream dataStream = new DataInputStream(byteStream);

      if (kind == 1) {
        Potion.loadOne(dataStream);
        Potion.getAltIcon();
      } else if (kind == 0) {
        GameItem.loadItem(dataStream);
        GameItem.getAltIcon();
      } else if (kind == 0x0C) {
        SkillInfo.loadSkillList(dataStream, SkillInfo.passiveSkills);
        SkillInfo.updateSkillData();
      }
    } catch (Exception e) {
    }
  }

  private static Creature readEntity(Message message, boolean centered) {
    Monster monster = null;
    String name = "";

    try {
      short capacity = message.getInput().readShort();
      short x = message.getInput().readShort();
      name = message.getInput().readUTF();
      short y = message.getInput().readShort();
      byte level = message.getInput().readByte();
      byte flags = message.getInput().readByte();
      byte group = message.getInput().readByte();
      String str1 = message.getInput().readUTF();
      byte count = message.getInput().readByte();
      // A negative count byte throws while creating the array, which lands in the catch and makes
      // this return null.
      String[] parts = new String[count];

      for (int i = 0; i < parts.length; i++) {
        parts[i] = message.getInput().readUTF();
      }

      String str2 = message.getInput().readUTF();
      byte count2 = message.getInput().readByte();
      Object obj = null;
      String[] extra = new String[count2];

      for (int i = 0; i < count2; i++) {
        extra[i] = message.getInput().readUTF();
      }

      // With centered set, x is shifted by half a tile. For example, a tileSize of 24 and localX 3
      // give 3*24+12 = 84. y is never shifted.
      int offset = 0;
      if (centered) {
        offset = TileMap.tileSize / 2;
      }

      short localX = message.getInput().readShort();
      short localY = message.getInput().readShort();

      // The argument order does not follow the read order: the second short read is passed first,
      // then capacity, and the short read after the name goes fifth.
      monster = new Monster(x, capacity, flags, level, y, name, group, str1, parts,
          str2, extra, localX * TileMap.tileSize + offset, localY * TileMap.tileSize, true);
      monster.initialize();
    } catch (Exception e) {
      new StringBuffer("------errrrr-:")
          .append(name).append(" :")
          .append(e.toString())
          .toString();
      e.printStackTrace();
    }

    // Returns null if any read fails, so callers must check for it.
    return monster;
  }

  public final void handleActionResult(Message message) {
    try {
      byte kind = message.getInput().readByte();

      // The kind byte is consumed before the null check, and returning early leaves the rest of
      // the packet unread.
      if (GameScreen2.mainChar == null) {
        return;
      }

      new StringBuffer("type:").append(kind).toString();

      if (kind == 0) {
        byte extra = message.getInput().readByte();
        int x = message.getInput().readInt();
        int y = message.getInput().readInt();
        GameScreen2.mainChar.applyAction((int) extra, x, y);
      } else if (kind == actionCode) {
        if (GameInfoScreen.painter != null) {
          TrackLevel.resetState();
        }
      } else if (kind == beFireType) {
        if (GameInfoScreen.painter == null) {
          return;
        }

        byte action = message.getInput().readByte();
        byte targetCount = message.getInput().readByte();

        // Each target is one drop entry followed by an id int and a type byte. The index is passed
        // so the painter stores the targets in order, and begin is told whether there was more
        // than one.
        for (short index = 0; index < targetCount; index++) {
          Monster2 entity = readDropEntry(message, index, 0, -Utils.nextInRange(3, 5), false);
          Creature creature = Creature.findById(message.getInput().readInt(), message.getInput().readByte());
          GameInfoScreen.painter.setTarget(index, entity, creature);
        }

        GameInfoScreen.painter.begin(action, targetCount > 1);
      }
    } catch (Exception e) {
    }
  }

  // data packet handlers
  public static void handleViewUpdate(Message message) {
    try {
      // Returns before reading the kind byte when there is no main character.
      if (GameScreen2.mainChar == null) {
        return;
      }

      byte kind = message.getInput().readByte();

      if (kind == 0) {
        byte value = message.getInput().readByte();
        short value2 = message.getInput().readShort();

        Player.level = value2;
        Player.baseAtk = value;
        // Saved only after both level and attack are assigned.
        Player.saveLevel();
      } else if (kind == 1) {
        byte value2 = message.getInput().readByte();
        byte value3 = message.getInput().readByte();
        Player.baseHpCap = value2;
        Player.baseMpCap = value3;
      } else if (kind == 2) {
        int val2 = 0;
        byte val;
        Player.setMode(val = message.getInput().readByte());
      } else if (kind == 3) {
        GameScreen2.viewMode = message.getInput().readByte();
      } else if (kind == 4) {
        int val2 = 0;
        short value2 = message.getInput().readShort();
        GameScreen2.mainChar.infoValue = value2;
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  public static void handleFlagUpdate(Message message) {
    try {
      int step = 0;
      byte value = message.getInput().readByte();
      if (value == 1) {
        LoginScreen.hasPreview = true;
      } else {
        LoginScreen.hasPreview = false;
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  public static void handleTeamState(Message message) {
    try {
      // Any open dialog is closed before the packet is read, even when the kind turns out to be
      // ignored.
      GameCanvas.closeDialog("ReadMessage bentau");
      byte kind = message.getInput().readByte();
      new StringBuffer(">>>>>>>>>bentau type:")
          .append(kind)
          .toString();

      if (kind == 0) {
        short timeLimit = message.getInput().readShort();
        short crew = message.getInput().readShort();
        BoatScreen.timeLimitSec = timeLimit;
        BoatScreen.crewCount = crew;
        BoatScreen.boatSprite = GameScreen2.mainChar;

        // The friend screen opens only while the tab menu has no entries. Otherwise the main
        // character is marked as waiting. tabMenuA must not be null here.
        if (GameCanvas.tabMenuA.entries.size() <= 0) {
          GameCanvas.friendScreen.open();
        } else {
          GameScreen2.mainChar.waitingBoat = true;
        }

        if (GameCanvas.currentScreen != GameCanvas.gameLogic) {
          GameCanvas.gameLogic.activate();
        }
      } else if (kind != 2 || GameCanvas.currentScreen != GameCanvas.friendScreen) {
        return;
      } else {
        GameCanvas.friendScreen.close();
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  public final void handleEntityRemoval(Message message) {
    try {
      byte kind = message.getInput().readByte();

      if (kind != 21 && kind != 22) {
        if (kind == 24) {
          int val1 = message.getInput().readInt();
          Creature creature;

          for (int i = 0; i < Player.friends.size(); i++) {
            // Removing while indexing forward can skip the entry that shifts into the freed slot
            // when the same charId appears twice in a row.
            if ((creature = (Creature) Player.friends.get(i)) != null && creature.charId == val1) {
              Player.friends.remove(creature);
            }
          }

          for (int i = 0; i < GameScreen2.creatures.size(); i++) {
            if ((creature = (Creature) GameScreen2.creatures.get(i)) != null && creature.charId == val1) {
              creature.isFriend = false;
            }
          }
        }
      } else {
        // Kind 22 adds a single friend. Kind 21 carries a count and replaces the whole list first.
        short count = 1;
        if (kind == 21) {
          count = message.getInput().readShort();
          Player.friends = new ObjectList();
        }

        for (int i = 0; i < count; i++) {
          Creature creature2 = readBasicEntity(message);
          Creature creature;

          for (int j = 0; j < Player.friends.size(); j++) {
            // Drops any earlier copy with the same charId before appending, so re-sending a friend
            // does not create a duplicate. readBasicEntity returns null on a read error, so
            // creature2 would then throw here.
            if ((creature = (Creature) Player.friends.get(j)) != null && creature.charId == creature2.charId) {
              Player.friends.remove(creature);
            }
          }

          for (int j = 0; j < GameScreen2.creatures.size(); j++) {
            if ((creature = (Creature) GameScreen2.creatures.get(j)) != null && creature.charId == creature2.charId) {
              creature.isFriend = true;
            }
          }

          Player.friends.add(creature2);
        }
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  private static Creature readBasicEntity(Message message) {
    new Creature();

    Creature result = null;

    try {
      int charId = message.getInput().readInt();
      short spriteId = message.getInput().readShort();
      String str1 = message.getInput().readUTF();
      byte flags = message.getInput().readByte();

      Creature entity;
      (entity = new GameScreen(charId, str1, (byte) 0, (byte) 0, 0, 0)).iconId = spriteId;
      entity.status = flags;
      result = entity;
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }

    return result;
  }

  public static void handleTileUpdate(Message message) {
    try {
      byte kind = message.getInput().readByte();
      short tile = message.getInput().readShort();

      if (kind == 0) {
        short x = message.getInput().readShort();
        short y = message.getInput().readShort();
        Item item;
        (item = new Item((byte) 8, tile, tile)).x = x;
        // The second short read is passed as an x coordinate and the third as the value.
        MenuPainter.addItem(tile, item, GameCanvas.lastFrameTime, y);
      } else if (kind == cachedByte) {
        short x = message.getInput().readShort();
        short y = message.getInput().readShort();
        // -1 in either field means leave that part unchanged.
        if (x != -1) {
          Item item;
          (item = new Item()).x = x;
          MenuPainter.setItem(tile, item);
        }

        if (y != -1) {
          MenuPainter.setValue(tile, y);
        }
      } else if (kind == leaveCode) {
        MenuPainter.removeEntry(tile, true);
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

  public final void handleChatAction(Message message) {
    try {
      byte action = message.getInput().readByte();
      new StringBuffer("chatSytem action:")
          .append(action)
          .toString();

      if (action == 0 || action == 1) {
        // Action 0 replaces the chat history, while action 1 appends and flags new messages. Both
        // are followed by a count of entries.
        if (action == 0) {
          Player.chatSystem.clear();
        }

        if (action == 1 && GameCanvas.chatPanel != null) {
          GameCanvas.chatPanel.hasNewMessages = true;
        }

        short count = message.getInput().readShort();
        for (int i = 0; i < count; i++) {
          receiveItemsMessage(message);
        }
      } else if (action == 2) {
        short tagA = message.getInput().readShort();
        ChatEntry.removeByTag(Player.chatSystem, tagA);
        // chatPanel is used without a null check in this branch, unlike in action 1.
        GameCanvas.chatPanel.refresh();
      }
    } catch (Exception e) {
      Exception err = e;
      e.printStackTrace();
    }
  }

}

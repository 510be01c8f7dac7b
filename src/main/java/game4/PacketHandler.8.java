/*
 * Decodes server messages and applies them to shared static client state: the HUD's active unit,
 * actor visibility, the secondary menu panel, potion, item and skill tables, the friends list,
 * overlay item slots and the chat list. Each handler reads its fields in a fixed order from the
 * message's data input, usually starting with a selector byte that picks a branch, so the server's
 * field order must match exactly or later reads go out of step. Every method wraps its reads in a
 * try block, so a malformed message aborts only that handler and keeps any state already changed.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import game4.com.team.sttt.GameView;

// Reads and applies packets received from the server.
public final class PacketHandler extends HudRenderer {

    private Message pendingPacket = null;
    private static short lastId;
    private static byte modeFlag;
    /**
     * Public, mutable selectors compared against the mode byte in handleUnitUpdate, so the wire
     * value 1 resets the jar board and 2 reads a drop list unless these are reassigned.
     */
    public static byte refreshType = 1;
    public static byte listMode = 2;
    private static byte pendingType;
    /**
     * Selectors for the act byte in handleItemUpdate: act 1 updates an existing slot and act 2
     * clears it, while act 0 is matched by a literal.
     */
    private static byte lastType = 1;
    private static byte clearType = 2;

    /**
     * The first byte picks a unit kind (1, 2 or 3) and is passed into the ItemInfo2 constructor,
     * setGrid, setPlacement or mode so the unit knows its kind; the second byte picks the step.
     * Step 0 creates HudScreen.activeUnit, and later steps only touch it if an earlier step 0 made
     * one.
     */
    public final void handleGameState(Message msg) {
        try {
            byte b = msg.getDataInput().readByte();
            if (b == 1) {
                byte sk = msg.getDataInput().readByte();
                if (sk == 0) {
                    short id = msg.getDataInput().readShort();
                    String name = msg.getDataInput().readUTF();
                    String msgg = msg.getDataInput().readUTF();
                    short w = msg.getDataInput().readShort();
                    short f = msg.getDataInput().readShort();
                    // Step 0 replaces any previous unit, reading id, name, text and two shorts in
                    // that order.
                    HudScreen.activeUnit = new ItemInfo2(b, id, name, msgg, w, f);
                } else if (sk == 1) {
                    short i = msg.getDataInput().readShort();
                    short j = msg.getDataInput().readShort();
                    if (HudScreen.activeUnit != null) {
                        HudScreen.activeUnit.setGrid(b, i, j);
                    }
                } else {
                    byte color;
                    // Step 2 still consumes its byte, so the stream stays aligned, and only stores
                    // the kind as the unit's mode.
                    if (sk == 2) {
                        color = msg.getDataInput().readByte();
                        if (HudScreen.activeUnit != null) {
                            HudScreen.activeUnit.mode = b;
                        }
                    } else if (sk == 3) {
                        color = msg.getDataInput().readByte();
                        // The end result byte maps to an effect id: 1 gives 201, 2 gives 203, and
                        // any other value, including 0, keeps 202. The unit is cleared first, then
                        // the effect is placed at the view centre (camera position plus half the
                        // view size).
                        int eid = 202;
                        if (color == 1) {
                            eid = 201;
                        } else if (color == 2) {
                            eid = 203;
                        }
                        HudScreen.activeUnit = null;
                        GameScreen.addBzEffectWithFlag(eid, 1, Screen.Camera.x + GameView.halfWidth, Screen.Camera.y + GameView.halfHeight, 0, 0);
                    }
                }
            } else if (b == 2) {
                ItemInfo2 item2;
                byte sk = msg.getDataInput().readByte();
                if (sk == 0) {
                    short id = msg.getDataInput().readShort();
                    String name = msg.getDataInput().readUTF();
                    String msgg = msg.getDataInput().readUTF();
                    // Kind 2 reads an int and a short for the constructor, then a byte t that is
                    // used both as the scale and as both placement values; for example t = 3 gives
                    // scale 3 and setPlacement(2, 3, 3).
                    int f = msg.getDataInput().readInt();
                    short life = msg.getDataInput().readShort();
                    byte t = msg.getDataInput().readByte();
                    new StringBuffer("--start:").append(id).append(":").append(name).append(":").append(msgg).append(":").append(f).append(":").append(life).append(":").append(t).toString();
                    item2 = new ItemInfo2(b, id, name, msgg, f, life);
                    HudScreen.activeUnit = item2;
                    item2.scale = t;
                    item2.setPlacement(b, t, t);
                } else if (sk == 1) {
                    // Kind 2 sends grid coordinates as ints rather than shorts; the same cell is
                    // also pushed to the shop screen with the unit's column count, but only when a
                    // shop screen exists.
                    int i = msg.getDataInput().readInt();
                    int j = msg.getDataInput().readInt();
                    if (HudScreen.activeUnit != null) {
                        HudScreen.activeUnit.setGrid(b, i, j);
                        if (GameCanvas.shopScreen != null) {
                            GameCanvas.shopScreen.updateCell(i, j, HudScreen.activeUnit.cols);
                        }
                    }
                } else {
                    byte color;
                    if (sk == 3) {
                        color = msg.getDataInput().readByte();
                        int eid = 202;
                        if (color == 1) {
                            eid = 201;
                        } else if (color == 2) {
                            eid = 203;
                        }
                        HudScreen.activeUnit = null;
                        GameScreen.addBzEffectWithFlag(eid, 1, Screen.Camera.x + GameView.halfWidth, Screen.Camera.y + GameView.halfHeight, 0, 0);
                    } else if (sk == 4) {
                        // Step 4 hands the rest of the message to handleColorList.
                        handleColorList(msg);
                    } else if (sk == 5) {
                        // Step 5 reuses setPlacement to store hp and mp, which are read even when
                        // no unit exists.
                        int hp = msg.getDataInput().readInt();
                        int mp = msg.getDataInput().readInt();
                        if (HudScreen.activeUnit != null) {
                            HudScreen.activeUnit.setPlacement(b, hp, mp);
                        }
                        new StringBuffer("--upd life:").append(hp).append(":").append(mp).toString();
                    }
                }
            } else if (b == 3) {
                ItemInfo2 item2;
                byte sk = msg.getDataInput().readByte();
                if (sk == 0) {
                    // Kind 3 starts a unit from three shorts: two coordinates and t.
                    short lx = msg.getDataInput().readShort();
                    short ly = msg.getDataInput().readShort();
                    short t = msg.getDataInput().readShort();
                    new StringBuffer("--start:").append(lx).append(":").append(ly).append("  ").append(t).toString();
                    item2 = new ItemInfo2(b, lx, ly, t);
                    HudScreen.activeUnit = item2;
                } else if (sk == 1) {
                    // Kind 3 step 1 stores the new life together with the frame time at which it
                    // arrived, and sets the mode to the kind.
                    short life = msg.getDataInput().readShort();
                    if (HudScreen.activeUnit != null) {
                        item2 = HudScreen.activeUnit;
                        short v = life;
                        byte tp = b;
                        ItemInfo2 info = item2;
                        item2.mode = tp;
                        info.life = v;
                        info.updateTime = GameCanvas.frameTimeMillis;
                    }
                }
            }
        } catch (Exception ex) {
            // Any read error, including running past the end of the message, stops the handler
            // here; fields set before the error stay set.
            ex.printStackTrace();
        }
    }

    /**
     * All three fields are read before the lookup, so the message is fully consumed even for an
     * unknown actor; b 0 shows it, b 1 hides it, and other values leave it unchanged.
     */
    public static void setEntityVisible(Message msg) {
        try {
            byte b = msg.getDataInput().readByte();
            int id = msg.getDataInput().readInt();
            byte type = msg.getDataInput().readByte();
            Actor g = Actor.find(id, type);
            if (g == null) {
                return;
            }
            if (b == 0) {
                g.setVisible(true);
            } else if (b == 1) {
                g.setVisible(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads type, title colour, title and a signed count byte; a count above 127 reads as
     * negative, so no items are read. Each item carries a short id and a name, plus an icon byte
     * when type is 0.
     */
    public static void handleMenuItems(Message msg) {
        try {
            byte type = msg.getDataInput().readByte();
            byte color = msg.getDataInput().readByte();
            String title = msg.getDataInput().readUTF();
            byte count = msg.getDataInput().readByte();
            ObjectList items = new ObjectList();
            for (int i = 0; i < count; i++) {
                short id = msg.getDataInput().readShort();
                String name = msg.getDataInput().readUTF();
                MenuItem mi = new MenuItem(name, 100, id, GameCanvas.secondaryPanel);
                if (type == 0) {
                    byte iid = msg.getDataInput().readByte();
                    // The icon byte is always read so the stream stays aligned. If the star sprite
                    // is not loaded yet it is loaded now, and this item gets no icon; later items
                    // in the same list do.
                    if (HudRenderer.starSprite == null || HudRenderer.starSprite.image == null) {
                        HudRenderer.starSprite = HudRenderer.loadSprite("/misc/", "m_dot", 3);
                    } else {
                        mi.setIcon(HudRenderer.starSprite, 1, iid, 0, 0, 0, true);
                    }
                }
                items.add(mi);
            }
            // An empty list shows nothing; the title colour is set after showList, so showList
            // does not overwrite it.
            if (items.size() > 0) {
                GameCanvas.secondaryPanel.showList(items, 2, title, true);
                GameCanvas.secondaryPanel.titleColor = color;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After the type byte, every byte still available is copied into a separate stream that the
     * chosen loader reads from: type 1 loads potions, 0 loads items and 12 loads passive skills.
     * Other types are ignored, and errors are swallowed without printing.
     */
    public static void loadDataBlock(Message msg) {
        try {
            byte type = msg.getDataInput().readByte();
            byte[] buffer = new byte[msg.getDataInput().available()];
            msg.getDataInput().read(buffer);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bais);
            if (type == 1) {
                Potion.loadPotion(dis);
                Potion.getAltSprite();
            } else if (type == 0) {
                Item2.loadItem(dis);
                Item2.getAltSprite();
            } else if (type == 12) {
                Skill.loadSkillData(dis, Skill.passiveSkills);
                Skill.refreshDefaults();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads one NPC record in a fixed order. entity is only assigned after every read succeeds, so
     * any failure returns null. The action list and the key list are each preceded by a signed
     * count byte.
     */
    private static Actor readEntity(Message msg, boolean loadOffline) {
        MonsterNpc entity = null;
        String name = "";
        try {
            short type = msg.getDataInput().readShort();
            short id = msg.getDataInput().readShort();
            name = msg.getDataInput().readUTF();
            short shopId = msg.getDataInput().readShort();
            byte archetype = msg.getDataInput().readByte();
            byte level = msg.getDataInput().readByte();
            byte stateId = msg.getDataInput().readByte();
            String alias = msg.getDataInput().readUTF();
            String[] actions = new String[msg.getDataInput().readByte()];
            int i = 0;
            while (i < actions.length) {
                actions[i] = msg.getDataInput().readUTF();
                ++i;
            }
            String img = msg.getDataInput().readUTF();
            // i is reused, first as the key count and then as the x offset in pixels.
            i = msg.getDataInput().readByte();
            String[] keys = null;
            keys = new String[i];
            byte k = 0;
            while (k < i) {
                keys[k] = msg.getDataInput().readUTF();
                ++k;
            }
            i = 0;
            if (loadOffline) {
                // With loadOffline the x position is shifted by half a tile; for example with
                // tileSize 16 and gx 3, x = 3 * 16 + 8 = 56, while y = gy * 16 is never shifted.
                i = TileMap.tileSize / 2;
            }
            short gx = msg.getDataInput().readShort();
            short gy = msg.getDataInput().readShort();
            entity = new MonsterNpc(id, type, level, archetype, shopId, name, stateId, alias, actions, img, keys, gx * TileMap.tileSize + i, gy * TileMap.tileSize, true);
            entity.initialize();
        } catch (Exception e) {
            new StringBuffer("------errrrr-:").append(name).append(" :").append(e.toString()).toString();
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * The mode byte is consumed before the main character check, so a message arriving before the
     * character exists is dropped after one byte. Mode 0 applies a status from a byte and two
     * ints.
     */
    public final void handleUnitUpdate(Message msg) {
        try {
            byte mode = msg.getDataInput().readByte();
            if (GameScreen.mainChar == null) {
                return;
            }
            new StringBuffer("type:").append(mode).toString();
            if (mode == 0) {
                byte st = msg.getDataInput().readByte();
                int id = msg.getDataInput().readInt();
                int ty = msg.getDataInput().readInt();
                GameScreen.mainChar.applyStatus((int) st, id, ty);
            } else if (mode == refreshType) {
                if (HudScreen.overlay != null) {
                    JarBoard.reset();
                }
            } else if (mode == listMode && HudScreen.overlay != null) {
                byte slot = msg.getDataInput().readByte();
                byte count = msg.getDataInput().readByte();
                short i = 0;
                while (i < count) {
                    // Each entry is a drop item read by readDropItem, followed by an actor
                    // reference as an int id then a byte type (Java evaluates the find arguments
                    // left to right). Entry index i is passed to both readDropItem and
                    // attachHandlers.
                    Companion comp = readDropItem(msg, i, 0, -MathUtil.randomRange(3, 5), false);
                    Actor mob = Actor.find(msg.getDataInput().readInt(), msg.getDataInput().readByte());
                    HudScreen.overlay.attachHandlers(i, comp, mob);
                    ++i;
                }
                // The jar is released once all entries are attached, and the flag tells it whether
                // more than one entry came.
                HudScreen.overlay.releaseJar(slot, count > 1);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns before reading anything when there is no main character. Sub 0 reads the defense
     * byte before the attack short and then resets skill slots; sub 4 sets the character's coins;
     * subtypes above 4 are ignored.
     */
    public static void handleSettings(Message msg) {
        try {
            if (GameScreen.mainChar == null) {
                return;
            }
            byte sub = msg.getDataInput().readByte();
            int i = 0;
            if (sub == 0) {
                byte defense = msg.getDataInput().readByte();
                short attack = msg.getDataInput().readShort();
                Player.attackPower = attack;
                Player.defensePower = defense;
                Player.resetSkillSlots();
            } else if (sub == 1) {
                byte hpMc = msg.getDataInput().readByte();
                byte mpMc = msg.getDataInput().readByte();
                Player.maxHp2 = hpMc;
                Player.maxMp = mpMc;
            } else if (sub == 2) {
                i = 0;
                byte chatLabel = msg.getDataInput().readByte();
                Player.setLastAction(chatLabel);
            } else if (sub == 3) {
                GameScreen.pendingSelect = msg.getDataInput().readByte();
            } else if (sub == 4) {
                i = 0;
                short coins = msg.getDataInput().readShort();
                GameScreen.mainChar.coins = coins;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setCmFlag(Message msg) {
        try {
            // Only the value 1 shows the overlay; every other value hides it.
            byte val = msg.getDataInput().readByte();
            if (val == 1) {
                LoginScreen.overlayVisible = true;
            } else {
                LoginScreen.overlayVisible = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void handleAllianceState(Message msg) {
        try {
            // Any open dialog is closed before the type is read.
            GameCanvas.closeDialog("ReadMessage bentau");
            byte type = msg.getDataInput().readByte();
            new StringBuffer(">>>>>>>>>bentau type:").append(type).toString();
            if (type == 0) {
                short ariveInSecond = msg.getDataInput().readShort();
                short pdg = msg.getDataInput().readShort();
                BoatLevel.durationSeconds = ariveInSecond;
                BoatLevel.passengerCount = pdg;
                BoatLevel.boatSprite = GameScreen.mainChar;
                // When the shop screen has entries the boat is only flagged as pending on the main
                // character; otherwise the map screen opens at once. Either way the HUD panel is
                // activated afterwards if it is not the current screen.
                if (GameCanvas.shopScreen.entries.size() > 0) {
                    GameScreen.mainChar.pendingBoat = true;
                } else {
                    GameCanvas.mapScreen.open();
                }
                if (GameCanvas.currentScreen != GameCanvas.hudPanel) {
                    GameCanvas.hudPanel.activate();
                }
            } else if (type == 2 && GameCanvas.currentScreen == GameCanvas.mapScreen) {
                GameCanvas.mapScreen.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Command 21 reads a count and starts a new friends list; command 22 keeps the existing list
     * and reads exactly one entry, because numStaff stays 1. Each entry replaces any friend with
     * the same charId and marks matching players in the player list as friends. Command 24 removes
     * a friend by id and clears the flag on matching players.
     */
    public final void handleEntityList(Message msg) {
        try {
            byte traderCmd = msg.getDataInput().readByte();
            short numStaff = 1;
            if (traderCmd == 21 || traderCmd == 22) {
                if (traderCmd == 21) {
                    numStaff = msg.getDataInput().readShort();
                    Player.friends = new ObjectList();
                }
                short i = 0;
                while (i < numStaff) {
                    // If readBasicEntity fails it returns null, and the charId access then throws,
                    // so the outer catch ends the whole message.
                    Actor staffChar = readBasicEntity(msg);
                    int var10 = 0;
                    while (var10 < Player.friends.size()) {
                        Actor o = (Actor) Player.friends.get(var10);
                        if (o != null && o.charId == staffChar.charId) {
                            Player.friends.remove(o);
                        }
                        ++var10;
                    }
                    var10 = 0;
                    while (var10 < GameScreen.playerList.size()) {
                        Actor p = (Actor) GameScreen.playerList.get(var10);
                        if (p != null && p.charId == staffChar.charId) {
                            p.isFriend = true;
                        }
                        ++var10;
                    }
                    Player.friends.add(staffChar);
                    ++i;
                }
            } else if (traderCmd == 24) {
                int id = msg.getDataInput().readInt();
                int i = 0;
                while (i < Player.friends.size()) {
                    Actor o = (Actor) Player.friends.get(i);
                    if (o != null && o.charId == id) {
                        Player.friends.remove(o);
                    }
                    ++i;
                }
                i = 0;
                while (i < GameScreen.playerList.size()) {
                    Actor p = (Actor) GameScreen.playerList.get(i);
                    if (p != null && p.charId == id) {
                        p.isFriend = false;
                    }
                    ++i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads an int id, a short level, a name and a status byte, and builds a MessageBox actor
     * whose other constructor values are zero; returns null on any read error.
     */
    private static Actor readBasicEntity(Message msg) {
        new Actor();
        try {
            int uid = msg.getDataInput().readInt();
            short oX = msg.getDataInput().readShort();
            String username = msg.getDataInput().readUTF();
            byte cX = msg.getDataInput().readByte();
            Actor e = new MessageBox(uid, username, (byte) 0, (byte) 0, 0, 0);
            e.level = oX;
            e.status = cX;
            return e;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void handleItemUpdate(Message msg) {
        try {
            // Every act reads a slot id short first. Act 0 builds a type 8 item and places it in
            // the slot with the current frame time and a lock id.
            byte act = msg.getDataInput().readByte();
            short uid = msg.getDataInput().readShort();
            if (act == 0) {
                short itemId = msg.getDataInput().readShort();
                short lockId = msg.getDataInput().readShort();
                Item item = new Item((byte) 8, uid, uid);
                item.spriteId = itemId;
                Overlay.placeItem(uid, item, GameCanvas.frameTimeMillis, lockId);
            } else if (act == lastType) {
                short itemId = msg.getDataInput().readShort();
                short lockId = msg.getDataInput().readShort();
                // For an update, -1 means leave that part alone, so the item and the lock can
                // change independently.
                if (itemId != -1) {
                    Item item = new Item();
                    item.spriteId = itemId;
                    Overlay.setItem(uid, item);
                }
                if (lockId != -1) {
                    Overlay.setLock(uid, lockId);
                }
            } else if (act == clearType) {
                // Act 2 clears the slot and passes true to clearSlot; acts other than 0, 1 and 2
                // read only the slot id.
                Overlay.clearSlot(uid, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void handleChat(Message msg) {
        try {
            byte action = msg.getDataInput().readByte();
            new StringBuffer("chatSytem action:").append(action).toString();
            // Action 0 clears the chat list before reading entries, replacing it; action 1 keeps
            // it, appending, and marks the neighbour tab as having new messages when that tab
            // exists. Both read a short count and then that many entries through
            // readInventoryUpdate.
            if (action == 0 || action == 1) {
                if (action == 0) {
                    Player.chatSystem.clear();
                }
                if (action == 1 && GameCanvas.neighborChatTab != null) {
                    GameCanvas.neighborChatTab.hasNew = true;
                }
                short len = msg.getDataInput().readShort();
                short j = 0;
                while (j < len) {
                    readInventoryUpdate(msg);
                    ++j;
                }
            } else if (action == 2) {
                // Action 2 removes one chat message by id and then refreshes the neighbour tab.
                short id = msg.getDataInput().readShort();
                ChatMessage.removeById(Player.chatSystem, id);
                GameCanvas.neighborChatTab.refresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

/*
 * Decodes incoming server messages and applies them to game state held in static fields, such as
 * the HUD target (GameHudScreen.targetInfo), the friends list, player stats, menus, boat screens,
 * effects and the chat list. Each public handler reads a leading byte from msg.input() that picks
 * a sub-action, then reads that action's fields in a fixed order, so the reading order must match
 * the sender field for field. Every public handler catches its own exceptions, so a short or
 * malformed message stops partway and keeps whatever state changes were already made. The private
 * helpers build one object from the same stream for a handler to store.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class PacketHandler extends UiPainter {

    private Message currentPacket = null;

    private static short cachedRank;
    private static byte lastType;
    /**
     * Compared with the type byte in handleTypedUpdate; a match resets the lane board when an
     * overlay layer exists. Type 0 is tested first, so a value of 0 here never selects this
     * branch.
     */
    public static byte flushType;
    /**
     * Compared with the type byte in handleTypedUpdate; a match reads target assignments into the
     * overlay layer, again only when the value is not 0.
     */
    public static byte kindAlt;
    private static byte kindHidden;
    private static byte mode;
    private static byte kindTwo;

    /**
     * Dispatches on a kind byte (1, 2 or 3) and then a sub byte to create, update or clear the
     * current target in GameHudScreen.targetInfo; other kinds and unknown subs return without
     * change. Updates only apply while a target exists, so a start packet (sub 0) must come first
     * for them to have any effect.
     */
    public final void handleEntityUpdate2(Message msg) {
        try {
            byte kind;
            if ((kind = msg.input().readByte()) == 1) {
                byte targetKind = kind;
                Message packet = msg;
                try {
                    byte sub;
                    if ((sub = packet.input().readByte()) == 0) {
                        short cX = packet.input().readShort();
                        String iconPath = packet.input().readUTF();
                        String name = packet.input().readUTF();
                        short oId = packet.input().readShort();
                        short rc = packet.input().readShort();
                        // Sub 0 replaces any previous target with a new one built from the kind
                        // and the five fields just read.
                        GameHudScreen.targetInfo = new Element(targetKind, cX, iconPath, name, oId, rc);
                        return;
                    }
                    if (sub == 1) {
                        short x = packet.input().readShort();
                        short y = packet.input().readShort();
                        // With no target the two shorts are still read, so the update is dropped
                        // without unsettling the stream.
                        if (GameHudScreen.targetInfo != null) {
                            GameHudScreen.targetInfo.updateValues(targetKind, x, y);
                        }
                    } else if (sub == 2) {
                        Element target;
                        // The value byte is consumed here; only the element's type is then set to
                        // the kind.
                        byte value = packet.input().readByte();
                        if ((target = GameHudScreen.targetInfo) != null) {
                            byte readValue = value;
                            byte newType = targetKind;
                            Element element = target;
                            element.type = newType;
                        }
                    } else if (sub == 3) {
                        byte result = packet.input().readByte();
                        // Result 1 selects effect 201, result 2 selects 203, and any other value,
                        // including 0, keeps 202.
                        int effectId = 202;
                        if (result == 1) {
                            effectId = 201;
                        } else if (result == 2) {
                            effectId = 203;
                        }
                        GameHudScreen.targetInfo = null;
                        // The effect is placed at the view position offset by halfWidth and
                        // halfHeight; for a view at (100, 40) with halves 120 and 160 it lands at
                        // (220, 200).
                        GameScreen.spawnEffectWithLevel(effectId, 1, MainScreen.screenA.viewX + halfWidth, MainScreen.screenA.viewY + halfHeight, 0, 0);
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    Exception exception = e;
                    e.printStackTrace();
                }
                return;
            }
            // Kind 2 uses an int object id, an extra scale byte and int hit points, and adds subs
            // 4 and 5, while sub 2 is not handled and returns.
            if (kind == 2) {
                byte targetKind = kind;
                Message packet = msg;
                PacketHandler handler = this;
                try {
                    byte sub;
                    if ((sub = packet.input().readByte()) == 0) {
                        short cX = packet.input().readShort();
                        String typeLabel = packet.input().readUTF();
                        String name = packet.input().readUTF();
                        int oId = packet.input().readInt();
                        short rc = packet.input().readShort();
                        byte scale = packet.input().readByte();
                        new StringBuffer("--start:").append(cX).append(":").append(typeLabel).append(":").append(name).append(":").append(oId).append(":").append(rc).append(":").append(scale).toString();
                        (GameHudScreen.targetInfo = new Element(targetKind, cX, typeLabel, name, oId, rc)).scale = scale;
                        // The scale byte is passed as both life values, so a new kind 2 target
                        // starts with current and maximum life equal.
                        GameHudScreen.targetInfo.updateLife(targetKind, scale, scale);
                        return;
                    } 
                    if (sub == 1) {
                        int curHp = packet.input().readInt();
                        int maxHp = packet.input().readInt();
                        if (GameHudScreen.targetInfo != null) {
                            GameHudScreen.targetInfo.updateValues(targetKind, curHp, maxHp);
                            // When a dialog is open it receives the same hit points together with
                            // the target's indicator.
                            if (dialog != null) {
                                dialog.updateHp(curHp, maxHp, GameHudScreen.targetInfo.indicator);
                            }
                        }
                    } else {
                        if (sub == 3) {
                            byte result = packet.input().readByte();
                            int effectId = 202;
                            if (result == 1) {
                                effectId = 201;
                            } else if (result == 2) {
                                effectId = 203;
                            }
                            GameHudScreen.targetInfo = null;
                            GameScreen.spawnEffectWithLevel(effectId, 1, MainScreen.screenA.viewX + halfWidth, MainScreen.screenA.viewY + halfHeight, 0, 0);
                            return;
                        }
                        if (sub == 4) {
                            // Sub 4 hands the rest of the message to readObjectAdd and leaves the
                            // target untouched.
                            readObjectAdd(packet);
                            return;
                        } 
                        if (sub == 5) {
                            Element target;
                            int life = packet.input().readInt();
                            int maxLife = packet.input().readInt();
                            if ((target = GameHudScreen.targetInfo) != null) {
                                // A life update without a target still reads both ints, so the
                                // message is consumed the same way either way.
                                target.updateLife(targetKind, life, maxLife);
                            }
                            new StringBuffer("--upd life:").append(life).append(":").append(maxLife).toString();
                            return;
                        } 
                        return;
                    } 
                } catch (Exception e) {
                    Exception exception = e;
                    e.printStackTrace();
                }
                return;
            }
            if (kind != 3) {
                return;
            }
            // Kind 3 builds its target from three shorts with no name, icon or id.
            byte kind2 = kind;
            Message msg2 = msg;
            try {
                byte sub;
                if ((sub = msg2.input().readByte()) == 0) {
                    short curHp = msg2.input().readShort();
                    short maxHp = msg2.input().readShort();
                    short level = msg2.input().readShort();
                    new StringBuffer("--start:").append(curHp).append(":").append(maxHp).append("  ").append(level).toString();
                    GameHudScreen.targetInfo = new Element(kind2, curHp, maxHp, level);
                    return;
                }
                if (sub == 1) {
                    Element current;
                    short newMode = msg2.input().readShort();
                    if ((current = GameHudScreen.targetInfo) != null) {
                        Element target = current;
                        short modeValue = newMode;
                        byte newType = kind2;
                        Element element = target;
                        element.type = newType;
                        element.mode = modeValue;
                        // Sub 1 sets the element's type and mode and restamps spawnTime with the
                        // current frame time.
                        element.spawnTime = frameTimeMillis;
                        return;
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                Exception exception = e;
                e.printStackTrace();
            }
            return;
        } catch (Exception e) {
            Exception exception = e;
            e.printStackTrace();
            return;
        }
    }

    /**
     * Reads an action byte, an int object id and a type byte, then looks the object up with
     * Character.readObject. Action 0 hides it and action 1 shows it; an unknown object or any
     * other action leaves everything unchanged.
     */
    public static void setEntityVisible(Message msg) {
        try {
            byte action = msg.input().readByte();
            int objectId = msg.input().readInt();
            byte objectType = msg.input().readByte();
            Character target = Character.readObject(objectId, objectType);
            if (target == null) {
                return;
            } 
            switch (action) {
                case 0: 
                    target.setHidden(true);
                    return;
                case 1: 
                    target.setHidden(false);
                    return;
            }
        } catch (Exception e) {
            Exception exception = e;
            e.printStackTrace();
        }
    }

    /**
     * Builds one MenuItem per entry and shows the list through menuFont with the given title and
     * mode, but only when at least one entry arrived.
     */
    public static void handleMenuItems(Message msg) {
        try {
            byte listType = msg.input().readByte();
            byte listMode = msg.input().readByte();
            String title = msg.input().readUTF();
            // The count is a signed byte, so wire values above 127 read as negative (200 reads as
            // -56), the loop does not run, and no list is shown.
            byte itemCount = msg.input().readByte();
            ObjectList items = new ObjectList();
            for (int index = 0; index < itemCount; ++index) {
                short itemId = msg.input().readShort();
                String label = msg.input().readUTF();
                MenuItem item = new MenuItem(label, 100, itemId, menuFont);
                if (listType == 0) {
                    // For list type 0 every entry carries an icon frame byte, read even when no
                    // sprite sheet is loaded so the following entries stay aligned.
                    byte iconFrame = msg.input().readByte();
                    if (tileC != null && tileC.data != null) {
                        item.setIconSprite(tileC, 1, iconFrame, 0, 0, 0, true);
                    } else {
                        // The entry that triggers loading gets no icon; later entries can get one
                        // once the sheet has data.
                        tileC = loadTileSheet("/misc/", "m_dot", 3);
                    }
                }
                items.add(item);
            }
            if (items.size() > 0) {
                menuFont.showList(items, 2, title, true);
                // The mode is set after showList, so it takes effect on the list just shown.
                menuFont.mode = listMode;
            }
        } catch (Exception e) {
            Exception exception = e;
            e.printStackTrace();
        }
    }

    /**
     * Copies every byte after the type byte into its own stream and passes it to a loader: 1 loads
     * a potion, 0 loads an item entry and 12 loads passive skills, each followed by its refresh
     * call. Other types and any read error are dropped silently.
     */
    public static void handleDataPackage(Message msg) {
        try {
            int dataType = msg.input().readByte();
            // The buffer is sized from available(), so the copy holds exactly the bytes the input
            // reports as readable at this point.
            byte[] data = new byte[msg.input().available()];
            msg.input().read(data);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);
            if (dataType == 1) {
                Potion.loadPotion(dataStream);
                Potion.createSecondaryIcon();
            } else if (dataType == 0) {
                ItemEntry2.loadOne(dataStream);
                ItemEntry2.createSecondaryIcon();
            } else if (dataType == 12) {
                Skill.loadSkill(dataStream, Skill.passiveSkills);
                Skill.applyChanges();
            }
        } catch (Exception e) {}
    }

    /**
     * Reads an NPC record: ids, name, head, status, style, flags, info text, a counted list of
     * lines, a caption, a counted list of options, and then a tile position. It returns the
     * initialized Npc, or null when reading or construction throws.
     */
    private static Character readEntity(Message msg, boolean centered) {
        Npc npc = null;
        String name = "";
        try {
            short typeId = msg.input().readShort();
            short templateId = msg.input().readShort();
            name = msg.input().readUTF();
            short headId = msg.input().readShort();
            byte status = msg.input().readByte();
            byte style = msg.input().readByte();
            byte flags = msg.input().readByte();
            String info = msg.input().readUTF();
            byte lineCount = msg.input().readByte();
            // A negative count byte makes this array allocation throw; the catch prints it and the
            // method returns null.
            String[] lines = new String[lineCount];
            for (int index = 0; index < lines.length; ++index) {
                lines[index] = msg.input().readUTF();
            }
            String caption = msg.input().readUTF();
            byte optionCount = msg.input().readByte();
            String[] options = new String[optionCount];
            for (int index = 0; index < optionCount; ++index) {
                options[index] = msg.input().readUTF();
            }
            int offsetX = 0;
            if (centered) {
                // Tile coordinates become pixels by multiplying by tileSize, and centered adds
                // half a tile to x; tile (3, 5) with tileSize 24 gives (84, 120).
                offsetX = tileSize / 2;
            }
            short tileX = msg.input().readShort();
            short tileY = msg.input().readShort();
            (npc = new Npc(templateId, typeId, style, status, headId, name, flags, info, lines, caption, options, tileX * tileSize + offsetX, tileY * tileSize, true)).initialize();
        } catch (Exception e) {
            new StringBuffer("------errrrr-:").append(name).append(" :").append(e.toString()).toString();
            e.printStackTrace();
        }
        return npc;
    }

    /**
     * Reads the type byte and then returns without reading further when there is no local player.
     * Type 0 opens the player's menu with a choice, trial level and map id, and the two static
     * type values select the branches below.
     */
    public final void handleTypedUpdate(Message msg) {
        try {
            byte type = msg.input().readByte();
            if (GameScreen.localPlayer == null) {return;}
            new StringBuffer("type:").append(type).toString();
            if (type == 0) {
                byte choice = msg.input().readByte();
                int trialLevel = msg.input().readInt();
                int mapId = msg.input().readInt();
                GameScreen.localPlayer.showMenu((int) choice, trialLevel, mapId);
            } else if (type == flushType) {
                if (GameHudScreen.overlayLayer != null) {
                    LaneBoard.resetState();
                }
            } else if (type == kindAlt && GameHudScreen.overlayLayer != null) {
                byte targetCount = msg.input().readByte();
                byte totalDamage = msg.input().readByte();
                // The second byte is used as the number of entries to read, and each entry fills
                // overlay slot i.
                for (short i = 0; i < totalDamage; i++) {
                    // Each entry begins with a drop item read by readDropItem, given the slot
                    // index and the negated result of MathUtil.randomInRange(3, 5).
                    Monster2 entity = readDropItem(msg, i, 0, -MathUtil.randomInRange(3, 5), false);
                    // Java evaluates arguments from left to right, so the int id is read before
                    // the type byte, matching the wire order.
                    Character target = Character.readObject(msg.input().readInt(), msg.input().readByte());
                    GameHudScreen.overlayLayer.assignTarget(i, entity, target);
                }
                // Locks the overlay with the first byte, and the flag is true only when more than
                // one entry was read.
                GameHudScreen.overlayLayer.setLocked(targetCount, totalDamage > 1);
            }
        } catch (Exception ex) {
            // suppress
        }
    }

    /**
     * Applies one player stat update chosen by a sub-type byte; sub-types outside 0 to 4 are read
     * and then ignored.
     */
    public static void handleCaUpdate(Message msg) {
        try {
            // When there is no local player this returns before reading anything, leaving the
            // whole message unread.
            if (GameScreen.localPlayer == null) return;
            byte subType = msg.input().readByte();
            switch (subType) {
                case 0:
                    byte power = msg.input().readByte();
                    short atk = msg.input().readShort();
                    Player.atk = atk;
                    Player.basePower = power;
                    // Both fields are set before saveBasePower, so the save sees the new power and
                    // attack together.
                    Player.saveBasePower();
                    break;
                case 1:
                    byte lvl = msg.input().readByte();
                    byte exp = msg.input().readByte();
                    Player.baseLevel = lvl;
                    Player.baseExp = exp;
                    break;
                case 2:
                    byte modeVal = msg.input().readByte();
                    Player.setMode(modeVal);
                    break;
                case 3:
                    byte pointerId = msg.input().readByte();
                    GameScreen.pendingPointer = pointerId;
                    break;
                case 4:
                    short hp = msg.input().readShort();
                    GameScreen.localPlayer.targetHpBar = hp;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only a byte of exactly 1 shows the login overlay; any other value, such as 0 or 2, hides it.
     */
    public static void setCmFlag(Message msg) {
        try {
            byte tmp = msg.input().readByte();
            if ((tmp) == 1) {
                LoginScreen.showOverlay = true;
                return;
            }
            LoginScreen.showOverlay = false;
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 stores a destination and makes the local player the boat, then either sets
     * walkToPoint or resets the boat hub timer, and shows the boat screen unless it is already
     * current. Type 2 exits the boat hub only when it is the current screen; other types are
     * ignored.
     */
    public static void handleBentauMessage(Message msg) {
        try {
            log("ReadMessage bentau");
            byte type = msg.input().readByte();
            new StringBuffer(">>>>>>>>>bentau type:").append(type).toString();
            byte b = type;
            if (b == 0) {
                short destX = msg.input().readShort();
                short destY = msg.input().readShort();
                BoatScreen.destX = destX;
                BoatScreen.destY = destY;
                BoatScreen.boat = GameScreen.localPlayer;
                // If dialog is null this throws and the catch prints it, leaving the destination
                // and boat fields set but the screen unchanged.
                if (dialog.items.size() > 0) {
                    GameScreen.localPlayer.walkToPoint = true;
                } else {
                    boatHub.resetTimer();
                }
                if (currentScreen == boatScreen) return;
                boatScreen.show();
            } else {
                if (b != 2 || currentScreen != boatHub) return;
                boatHub.onExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name this keeps the friends list: type 21 replaces it with a counted list, type
     * 22 adds one entry, and type 24 removes the friend with the given id. Matching entries in
     * GameScreen.players have isFriend updated to match, and other types are ignored.
     */
    public final void handleEntityRemoval(Message msg) {
        try {
            int tmp = msg.input().readByte();
            if (tmp == 21 || tmp == 22) {
                short count = 1;
                // Only type 21 carries a count and starts a new list; type 22 reads a single entry
                // into the existing one.
                if (tmp  == 21) {
                    count = msg.input().readShort();
                    Player.friends = new ObjectList();
                }
                for (int index = 0; index < count; ++index) {
                    Character entry = readEntityInfo(msg);
                    // A friend with the same id is removed before the new entry is appended, so a
                    // repeated entry moves to the end of the list.
                    for (int friendIndex = 0; friendIndex < Player.friends.size(); ++friendIndex) {
                        Character existing = (Character) Player.friends.get(friendIndex);
                        if (existing == null || existing.id != entry.id) continue;
                        Player.friends.remove(existing);
                    }
                    // Players already on screen with this id are marked as friends so their state
                    // matches the list.
                    for (int playerIndex = 0; playerIndex < GameScreen.players.size(); ++playerIndex) {
                        Character existing = (Character) GameScreen.players.get(playerIndex);
                        if (existing == null || existing.id != entry.id) continue;
                        existing.isFriend = true;
                    }
                    Player.friends.add(entry);
                }
            }else{
                if (tmp == 24) {
                    Character existing;
                    // Removal takes only an int id; matching friends are dropped and matching
                    // players lose the friend mark.
                    int removedId = msg.input().readInt();
                    for (int index = 0; index < Player.friends.size(); ++index) {
                        existing = (Character) Player.friends.get(index);
                        if (existing == null || existing.id != removedId) continue;
                        Player.friends.remove(existing);
                    }
                    for (int index = 0; index < GameScreen.players.size(); ++index) {
                        existing = (Character) GameScreen.players.get(index);
                        if (existing == null || existing.id != removedId) continue;
                        existing.isFriend = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an int id, a short type, a name and a state byte and returns them as a ListPanel, or
     * null if any read fails.
     */
    private static Character readEntityInfo(Message msg) {
        Character info = new Character();
        info = null;
        try {
            int id = msg.input().readInt();
            short entityType = msg.input().readShort();
            String name = msg.input().readUTF();
            byte entityState = msg.input().readByte();
            // The two zero bytes and two zero ints fill the constructor's remaining arguments,
            // since the message carries no values for them.
            info = new ListPanel(id, name, (byte) 0, (byte) 0, 0, 0);
            info.entityType = (entityType);
            info.entityState = entityState;
        } catch (Exception e) {
            Exception exception = e;
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * Reads an action byte and an effect id, then only the fields that action needs, and passes
     * them to the matching EffectManager.addEffect overload.
     */
    public static void handleDdUpdate(Message msg) {
        try {
            byte action = msg.input().readByte();
            short effectId = msg.input().readShort();
            // Action 0 creates a timed effect stamped with the frame time; a -1 template or value
            // in action 1 means that part is left unchanged; action 2 hides the effect.
            if (action == 0) {
                short templateId = msg.input().readShort();
                short value = msg.input().readShort();
                // The new item is built with type byte 8 and the effect id in both id positions.
                Item item = new Item((byte) 8, effectId, effectId);
                item.templateId = templateId;
                EffectManager.addEffect(effectId, item, frameTimeMillis, value);
            } else if (action == 1) {
                short templateId = msg.input().readShort();
                short value = msg.input().readShort();
                // The shorts are signed, so -1 is the wire value 0xFFFF; each part is updated on
                // its own, letting one message change the template, the value, both or neither.
                if (templateId != -1) {
                    Item item = new Item();
                    item.templateId = templateId;
                    EffectManager.addEffect(effectId, item);
                }
                if (value != -1) {
                    EffectManager.addEffect(effectId, value);
                }
            } else if (action == 2) {
                EffectManager.addEffect(effectId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 0 clears the chat list and then reads entries, action 1 opens the chat on the HUD and
     * reads entries without clearing, and action 2 removes lines by tag. Other actions are
     * ignored.
     */
    public final void handleChatSystem(Message msg) {
        try {
            byte action = msg.input().readByte();
            new StringBuffer("chatSytem action:").append(action).toString();
            if (action == 0 || action == 1) {
                if (action == 0) {
                    Player.chatSystem.clear();
                }
                if (action == 1 && hud != null) {
                    hud.chatOpen = true;
                }
                short count = msg.input().readShort();
                for (int index = 0; index < count; ++index) {
                    // Each entry is parsed by handleShopData from the same stream, so it must
                    // consume exactly one entry's bytes for the next one to line up.
                    handleShopData(msg);
                }
            } else if (action == 2) {
                short tag = msg.input().readShort();
                ChatLine.removeByTag(Player.chatSystem, tag);
                // The removal happens first, so if hud is null the chat list has already changed
                // when the exception is caught.
                hud.clearMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

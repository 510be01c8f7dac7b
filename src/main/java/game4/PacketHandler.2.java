/*
 * Decodes server packets from a ByteStreamHolder's DataInput and applies them to game state:
 * attack results, forced position resets, lost-target notices, respawns, map items, system
 * messages, mail and clan chat, and NPC shop contents. Each handler reads its fields in a fixed
 * order that must match the sender byte for byte, because one missed or extra read shifts every
 * later field. Actors are resolved with Actor.findActor by id and type, and most handlers return
 * early when that lookup fails. Results go into static UI and game holders such as GameScreen,
 * HudScreen and Game. Each handler catches and prints its own exceptions, so effects applied
 * before a failed read stay in place.
 */
package game4;

import java.io.IOException;

public final class PacketHandler extends HudRenderer {
    private static short lastId;

    private static byte lastType;

    /**
     * Packet layout: attacker type byte, attacker id int, skill id short, target count byte, then
     * one record per target (type byte, id int, x int, y int, link count byte, links), then slot x
     * and y ints. It returns without reading further when the attacker is unknown or the count is
     * not positive. Otherwise it builds one MapEntity per target and hands the list to
     * attacker.applyEffect.
     */
    public static void readAttack(ByteStreamHolder msg) {
        try {
            byte attackerType = msg.getDataInput().readByte();
            Actor attacker = Actor.findActor(msg.getDataInput().readInt(), attackerType);
            if (attacker == null) {
                return;
            }
            short id = msg.getDataInput().readShort();

            byte count = msg.getDataInput().readByte();

            // The count is a signed byte, so a sent value above 127 arrives negative and is
            // treated as no targets.
            if (count <= 0) return;

            ObjectList list = new ObjectList("Readmess atk");
            // Holds the type of the last target read. The slot info choice below uses this value.
            byte skillType = 0;
            for (int i = 0; i < count; i++) {
                byte type = msg.getDataInput().readByte(); skillType = type;
                int objId = msg.getDataInput().readInt();
                // The entity is built from the sent id and type even when no local actor matches,
                // so the effect can still be placed at the sent position.
                MapEntity tempObj = new MapEntity(objId, type);
                int posX = msg.getDataInput().readInt();
                int posY = msg.getDataInput().readInt();
                Actor target = Actor.findActor(objId, type);
                if (target != null) {

                    target.setStat((byte) (0), posY);
                    if (attacker.isMain) {
                        // When the main character attacks, each target that is found becomes the
                        // UI target in turn, so with several targets the last one found wins.
                        GameScreen.uiManager.setTarget(target);
                    }
                }
                // The type cannot be 0 and 7 at once, so this value is never read.
                if (attackerType == 0 && type == 0) {
                    if (type == 7) {
                        int extra = msg.getDataInput().readInt();
                        if (target != null) {
                            target.extraValue = extra;
                        }
                    }
                }

                byte linkCount = msg.getDataInput().readByte();

                if (linkCount > 0) {

                    // Both arrays are sized by the link count. A link whose id is not -1 leaves
                    // its children slot null.
                    tempObj.linkIds = new int[linkCount];
                    tempObj.children = new SkillEffect[linkCount];

                    int i1 = 0;
                    while (i1 < linkCount) {
                        // The link id arrives as a byte widened to int, so -1 is the only value
                        // that starts a nested effect record.
                        tempObj.linkIds[i1] = msg.getDataInput().readByte();
                        if (tempObj.linkIds[i1] == -1) {

                            // The effect id and buff count are read before the count check, so a
                            // link with no buffs still consumes these three bytes.
                            short effectId = msg.getDataInput().readShort();

                            byte buffCount = msg.getDataInput().readByte();

                            // A zero or negative buff count means this link has no nested effect,
                            // so parsing moves on to the next link.
                            if (buffCount <= 0) {
                                ++i1;
                                continue;
                            }

                            ObjectList list2 = new ObjectList("Readmess buff");
                            short effectX = -1;
                            short effectY = -1;

                            // Each buff entry is a type byte, id int, x int and y int, an extra
                            // int only when the type is 0, a flag byte, and two shorts only when
                            // that flag is positive.
                            for (int i2 = 0; i2 < buffCount; ++i2) {
                                byte type2 = msg.getDataInput().readByte();
                                int id2 = msg.getDataInput().readInt();
                                int x = msg.getDataInput().readInt();
                                int y = msg.getDataInput().readInt();
                                int extra = -1;
                                if (type2 == 0)
                                    extra = msg.getDataInput().readInt();
                                byte gen = msg.getDataInput().readByte();

                                // Every entry with a positive flag overwrites the effect origin,
                                // so the last such entry decides it. If there is none, both
                                // coordinates stay -1.
                                if (gen > 0) {
                                    effectX = msg.getDataInput().readShort();
                                    effectY = msg.getDataInput().readShort();
                                }

                                MapEntity destObj = new MapEntity(id2, type2);
                                destObj.setPosition(x, y);
                                list2.add(destObj);

                                Actor actor = Actor.findActor(id2, type2);
                                if (actor != null) {
                                    // -1 marks that no extra value was read, so a type 0 entry
                                    // whose sent extra is exactly -1 leaves the actor unchanged.
                                    if (extra != -1) {
                                        actor.extraValue = extra;
                                    }

                                }
                            }
                            // The nested effect uses the attacker as its source and the buff
                            // entities as its destinations, and is stored at this link's index.
                            SkillEffect skillEffect = new SkillEffect(effectId, attacker, null, (short) -1, list2,
                                    effectX, effectY);
                            tempObj.children[i1] = skillEffect;
                        }

                        ++i1;
                    }
                }

                tempObj.locked = false;
                tempObj.setPosition(posX, posY);

                list.add(tempObj);
            }

            // The slot coordinates are read for every attacker but are used only when the
            // attacker's kind is not 1.
            int slotX = msg.getDataInput().readInt();
            int slotY = msg.getDataInput().readInt();

            if (list.size() == 0) {
                return;
            }

            // Build the skill slot info; kind 1 actors of level 85 and up hitting type 7 use their kind.
            SkillSlotInfo slotInfo;
            if (attacker.kind == 1) {
                new StringBuffer("typeObj_beFire_tam:").append(((int) skillType)).append(":").append(((int) id)).toString();
                if (((skillType == 7)) && (attacker.tamLevel >= 85)) {
                    slotInfo = new SkillSlotInfo(attacker.kind, id);
                } else {
                    slotInfo = new SkillSlotInfo(id);
                }
            } else {
                // Attackers of other kinds get an icon chosen from the skill id and their current
                // direction, plus the slot coordinates sent in the packet.
                slotInfo = new SkillSlotInfo((short) -1, Skill.iconOfType(id, attacker.direction));
                slotInfo.slotX = slotX;
                slotInfo.slotY = slotY;
            }

            attacker.applyEffect(slotInfo, list);
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packet layout: actor id int, x short, y short. The lookup always uses actor type 0. Queued
     * moves are cleared and movement is reset before the new position is set, so no pending step
     * moves the actor away from the server point.
     */
    public static void readPosition(ByteStreamHolder msg) {
        try {
            int actorId = msg.getDataInput().readInt();
            short short1 = msg.getDataInput().readShort();
            short short2 = msg.getDataInput().readShort();

            // Find the player character actor; abort if missing.
            final Actor actor = Actor.findActor(actorId, (byte) 0);

            if (actor == null) {
                return;
            }

            actor.moveQueue.clear();
            actor.resetMovement();
            actor.posX = short1;
            actor.posY = short2;

            // Only main characters get further synchronization; abort if this is another player.
            if (!actor.isMain) {
                return;
            }

            // Abort if movement is blocked.
            if (actor.blockedMove) {
                return;
            }

            // For the main character the sync and last coordinates are also set to the server
            // point, so all four copies agree.
            actor.syncX = short1;
            actor.syncY = short2;
            actor.lastX = short1;
            actor.lastY = short2;

            Player.attackPending = false;
            // Along with clearing the pending attack, the main character's last attack tick is set
            // 500 ms past the current frame time.
            GameScreen.mainChar.lastAttackTick = Game.frameTimeMillis + 500L;
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Packet layout: actor type byte, actor id int, target type byte, target id int. Only the
     * target must exist. The actor is only used to name it in the HUD text.
     */
    public static void readNotice(ByteStreamHolder packet) {
        try {
            byte type = packet.getDataInput().readByte();
            int actorId = packet.getDataInput().readInt();
            Actor actor = Actor.findActor(actorId, type);

            byte targetType = packet.getDataInput().readByte();
            int targetId = packet.getDataInput().readInt();

            Actor target = Actor.findActor(targetId, targetType);

            // Abort if the target is not found.
            if (target == null) {
                return;
            }

            target.moveQueue.clear();
            // The target respawns only when it reports no nearby target. Its move queue is cleared
            // in either case.
            if ((!target.hasNearbyTarget())) {
                target.respawn();
            }

            // The network refresh and HUD changes below apply only to the main character, and only
            // while the shop screen is closed.
            if ((Game.shopScreen.isOpen()) || (!target.isMain)) {
                return;
            }

            Network.getInstance().refresh();
            HudScreen.nextAutoTime = Game.frameTimeMillis + 2000L;
            HudScreen.lastText = Strings.noTargetText;
            // The HUD text stays at the no-target text unless the actor is found and its type is
            // not 1. For example, a type 0 actor named X gives "X " followed by the target suffix.
            if (actor == null) {
                return;
            }
            if (type == 1) {
                return;
            }

            HudScreen.lastText = (actor.name + " " + Strings.targetSuffix);
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    // Reads a respawn message and respawns the affected character.
    public static void readRespawn(ByteStreamHolder msg) {
        // Packet layout: type byte, actor id int, respawn x int.
        try {
            byte type = msg.getDataInput().readByte();
            int actorId = msg.getDataInput().readInt();
            int respawnX = msg.getDataInput().readInt();

            Actor actor;
            actor = Actor.findActor(actorId, type);
            if (actor == null) {

                // When the actor is unknown, type 1 reports the id as gone. Any other type reports
                // it as missing, with its type.
                if (type == 1) {
                    Network.getInstance().onActorGone(actorId);
                }
                else {
                    Network.getInstance().onActorMissing(type, actorId);
                }
                return;
            }
            if (actor.isMain) {
                // A hidden main character does not respawn now. The x value and a pending flag are
                // stored for later.
                if (actor.hidden == false) {
                    actor.respawnAt(respawnX);
                }
                else {
                    actor.pendingRespawn = respawnX;
                    actor.respawnPending = true;
                }

                // Whether hidden or not, the main character's chat is shown again, the next auto
                // time is set 2000 ms ahead, and any open dialog is closed.
                HudScreen.chatHidden = false;
                HudScreen.nextAutoTime = Game.frameTimeMillis + 2000L;
                Game.closeDialog("ReadMessage notify_respawn");
                return;
            }
            // Other actors respawn at once at the sent x value.
            actor.respawnAt(respawnX);
        }
        catch (IOException ie) {
            ie.printStackTrace();
        }
    }

    // Reads a map item list packet, clears the actor list and the item slots, and adds the received items.
    public static void readItemDrops(ByteStreamHolder packet) {
        try {
            // Both the actor list and the info tab slots are cleared before any item is read, so a
            // read failure partway through leaves only the items parsed so far.
            Actor.actorList.clear();
            MyInfoTab.resetSlots();

            // Read the number of item instances the server sent.
            byte count = packet.getDataInput().readByte();

            // Create and add one ItemInfo object for each item received from the server.
            for (int i = 0; i < count; i++) {

                // Read type, ID, X, and Y for this item.
                byte itemType = packet.getDataInput().readByte();
                // Each item record is 7 bytes: type byte, id short, x short, y short.
                short itemId = packet.getDataInput().readShort();

                short x = packet.getDataInput().readShort();
                short y = packet.getDataInput().readShort();

                final ItemInfo item = new ItemInfo(itemType, itemId, x, y);

                // Slot items go to the info tab unless low-res mode is on.
                if (Game.lowResMode || !MyInfoTab.isSlotId(itemType)) {
                    Actor.actorList.add(item);
                } else {
                    MyInfoTab.replaceSlot(item);
                }
            }

            MyInfoTab.getInstance();

        }
        catch (IOException ie) {
            // Print the exception if reading map item data fails.
            ie.printStackTrace();
        }
    }

    // Reads a system message packet and dispatches it by message type code.
    public static void readChatMessage(final ByteStreamHolder packet) {
        // Every packet starts with a type byte and a UTF text. Types 5 and 6 carry extra fields
        // after the text. Types outside 0 to 6 are read and then ignored.
        try {
            // Read the message type code from the packet.
            byte type = packet.getDataInput().readByte();

            // Read the message text from the packet.
            String msg = packet.getDataInput().readUTF();

            // Handle type 0 messages by showing a popup dialog.
            if (type == 0) {
                // Create a menu list containing a single OK option.
                ObjectList menuItems = new ObjectList();
                menuItems.add(new MenuItem(Strings.okLabel, 0, Game.dialogPanel));

                // Show the popup dialog with the message and OK option.
                Game.showListDialog(msg, menuItems, false, false);
                return;
            }

            // Handle type 1 messages by closing any dialog and announcing the text.
            if (type == 1) {
                Game.closeDialog("ReadMessage notify_mess");
                Player actor = null;
                // The announcement is tied to the main character only while the HUD panel is the
                // current screen. Otherwise it is passed with no actor.
                if (((Game.currentScreen == Game.hudPanel)) && (GameScreen.mainChar != null)) {
                    actor = GameScreen.mainChar;
                }

                Game.battleManager.announce(msg, actor, false);
                return;
            }

            // Handle type 2 messages by splitting the text into multiple alert lines.
            if (type == 2) {
                // Split the message into lines using the newline delimiter.
                String[] lines = Fonts.split(msg, "\n");

                // Add each line as an alert in the UI manager.
                int i;
                for (i = 0; i < lines.length; i++) {
                    GameScreen.uiManager.addAlert(lines[i], "", 0, -1);
                }

                // Add the text without line breaks as a system chat message.
                ChatMessage.addMessageTo((short) -1, Player.chatSystem, ChatMessage.defaultChannel, -1, Strings.systemSender, Fonts.replaceChars(msg, "\n", ""), Game.frameTimeMillis, Screen2.contentWidth, 6, 0, -12698050);

                // Refresh the neighbor chat list.
                Game.neighborChatTab.refresh();
                return;
            }

            // Handle type 3 messages by showing a notice.
            if (type == 3) {
                GameScreen.uiManager.showNotice(msg);
                return;
            }

            // Handle type 4 messages by adding a notification.
            if (type == 4) {
                GameScreen.uiManager.addNotify(msg, 6);
                return;
            }

            // Handle type 5 messages by showing a command dialog with item and command IDs.
            if (type == 5) {
                // Read the item ID from the packet.
                short itemId = packet.getDataInput().readShort();

                // Read the command ID from the packet.
                byte cmdId = packet.getDataInput().readByte();

                // Create a default menu item for the command.
                MenuItem action = new MenuItem();
                // Command id 0 uses the game world's default item. Any other id keeps the blank
                // MenuItem created above.
                if (cmdId == 0) {
                    action = Game.gameWorld.defaultItem;
                }

                // Show the command dialog with the item, command, and message.
                Game.showCommandDialog(msg, itemId, action, false);
                return;
            }

            // Handle type 6 messages by reading a short value and showing a message dialog.
            if (type == 6) {
                // Read the short value from the packet.
                short value = packet.getDataInput().readShort();

                // Show the message dialog with the value text.
                Game.showMessage(value, (byte) 3, msg);
                return;
            }
        }
        catch (IOException ie) {

            ie.printStackTrace();
        }
    }

    // Reads mail or clan-chat messages and updates the visible UI/chat state.
    public final void readMailOrClanMessage(final ByteStreamHolder msg) {
        try {
            // Types 0, 1 and 3 are handled. Any other type returns after this byte.
            final byte type = msg.getDataInput().readByte();
            if (type == 0) {
                final byte level = msg.getDataInput().readByte();
                final int senderId = msg.getDataInput().readInt();

                final String text = msg.getDataInput().readUTF();
                // For type 0 the second byte is used as the actor type in the lookup, and the text
                // is stored on that actor only if it is found.
                final Actor actor = Actor.findActor(senderId, level);
                if (actor == null) {
                    return;
                }

                actor.pendingText = text;
                return;
            }

            if (type == 1) {

                final ByteStreamHolder msg2 = msg;
                try {
                    final int senderId = msg2.getDataInput().readInt();
                    final String sc = msg2.getDataInput().readUTF();
                    final String npc = msg2.getDataInput().readUTF();

                    final byte clanLevel = msg2.getDataInput().readByte();
                    // The sent timestamp is stored relative to Game.lastTimeMillis. For example, a
                    // sent 10,000 with lastTimeMillis 9,400 gives 600.
                    final long time = msg2.getDataInput().readLong() - Game.lastTimeMillis;
                    final BuffInfo buff = new BuffInfo(senderId);

                    buff.name = sc;
                    // The clan message is added to a new BuffInfo keyed by the sender id, and the
                    // world chat tab gets badge 1.
                    ChatMessage.addMessageToBox(buff, (short) 0, senderId, sc, npc, clanLevel, time, Screen2.contentWidth);
                    Game.worldChatTab.setBadge(1);
                    new StringBuffer("levelInClan:").append(clanLevel).toString();
                    // The alert color index is derived from the clan level through
                    // HudRenderer.mapIndex, and the alert is added with kind 1.
                    final int colorIndex = HudRenderer.mapIndex(clanLevel);
                    GameScreen.uiManager.addAlert(sc, new StringBuffer(": ").append(npc).toString(), colorIndex, 1);
                    return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (type != 3) {
                return;
            }

            final ByteStreamHolder msg3 = msg;
            try {
                // Packet layout for type 3: box id int, box name UTF, sender id int, sender name
                // UTF, text UTF, level byte, time long.
                final int boxId = msg3.getDataInput().readInt();
                final String sc = msg3.getDataInput().readUTF();
                final int senderId = msg3.getDataInput().readInt();
                final String senderName = msg3.getDataInput().readUTF();
                final String text = msg3.getDataInput().readUTF();
                final byte level = msg3.getDataInput().readByte();
                final long time = msg3.getDataInput().readLong() - Game.lastTimeMillis;

                new StringBuffer("--inbox:").append(boxId).append(":").append(sc).append(":").append(senderId).append(":").append(senderName).append("    :     ").append(GameScreen.mainChar.userId).append(":").append(GameScreen.mainChar.userName).toString();
                // An existing inbox entry with the same box id is reused, so its log keeps
                // growing. A new entry is created only when none is found.
                BuffInfo buff = Player.findNpcById(boxId);
                boolean isNew = false;
                if (buff == null) {
                    buff = new BuffInfo(boxId);
                    isNew = true;
                }

                buff.name = sc;
                buff.log = ChatMessage.addMessage((short) 0, senderId, senderName, text, level, time, Screen2.contentWidth, buff.log);
                buff.dirty = true;
                // A new entry goes to the front of the inbox. An existing one is replaced by a
                // fresh BuffInfo carrying the same name and log, which is inserted at the front,
                // so the latest conversation comes first.
                if (isNew) {
                    Player.chatInbox.insert(buff, 0);
                }
                else {
                    final BuffInfo b2 = new BuffInfo(boxId);
                    b2.name = buff.name;
                    b2.log = buff.log;
                    Player.chatInbox.remove(buff);
                    Player.chatInbox.insert(b2, 0);
                }
                // Both tabs are null-checked before they are updated, so these updates are skipped
                // when a tab is not present.
                if (Game.chatMessageTab != null) {
                    Game.chatMessageTab.unread = true;
                    Game.chatMessageTab.refreshView();
                }

                if (Game.friendTab != null) {
                    Game.friendTab.setBadge(3);
                }

                final int level2 = HudRenderer.mapIndex(level);
                // Inbox alerts use the color index mapped from the level byte and alert kind 2.
                GameScreen.uiManager.addAlert(senderName, new StringBuffer(": ").append(text).toString(), level2, 2);
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Packet layout: shop id short, shop type byte, title UTF, item count short, style byte, then
     * one entry per item. Shop types 2 and 4 read entries with readEquip(msg, true, false, false).
     * Type 5 uses readEquip(msg, true, true, false). Any other type uses readNpc and adds a
     * trailing amount short. Every entry then carries two ints, and a byte followed by a defense
     * int when that byte is not negative.
     */
    public final void readShopNpc(final ByteStreamHolder msg) {
        try {
            final short shopId = msg.getDataInput().readShort();
            final byte shopType = msg.getDataInput().readByte();

            final String title = msg.getDataInput().readUTF();
            final short itemCount = msg.getDataInput().readShort();
            final byte fStyle = msg.getDataInput().readByte();

            int id = 0;
            int costType = 0;

            final ObjectList cl = new ObjectList("Readmess shopnpc");
            int i = 0;
            while (i < itemCount) {

                if (shopType != 2 && shopType != 4) {
                    if (shopType == 5)
                    {
                        final Item npc = readEquip(msg, true, true, false);
                        id = msg.getDataInput().readInt();
                        costType = msg.getDataInput().readInt();

                        // The byte and the optional defense int are read only inside this null
                        // check, so they are consumed only when an item was returned.
                        if (npc != null) {
                            if (npc.attackMin > 0) {
                                // Each pair line carries a value: the attack-min line gets the
                                // first int of the entry, and the attack-max line gets the second.
                                npc.addPairLine((byte) -10, new StringBuffer(String.valueOf(npc.attackMin)).toString(), (byte) 5, 1, (byte) 0, id);
                            }

                            if (npc.attackMax > 0) {
                                npc.addPairLine((byte) -10, new StringBuffer(String.valueOf(npc.attackMax)).toString(), (byte) 1, 1, (byte) 1, costType);
                            }

                            final byte upgradeLevel = msg.getDataInput().readByte();
                            if (upgradeLevel >= 0) {
                                npc.defense = msg.getDataInput().readInt();
                            }

                            // Defense is tested whether or not it was just read, so any positive
                            // defense already on the item still adds a line.
                            if (npc.defense > 0) {
                                npc.addPairLine((byte) -10, new StringBuffer(String.valueOf(npc.defense)).toString(), (byte) 0, 1, upgradeLevel, costType);
                            }

                            cl.add(npc);
                        }
                    }
                    else {
                        final Item npc = readNpc(msg, true, false, (byte) 2, false);

                        id = msg.getDataInput().readInt();
                        costType = msg.getDataInput().readInt();
                        if (npc != null) {
                            if (npc.attackMin > 0) {
                                npc.addPairLine((byte) -10, new StringBuffer(String.valueOf(npc.attackMin)).toString(), (byte) 5, 1, (byte) 0, id);
                            }

                            if (npc.attackMax > 0) {
                                npc.addPairLine((byte) -10, new StringBuffer(String.valueOf(npc.attackMax)).toString(), (byte) 1, 1, (byte) 1, costType);
                            }

                            final byte indexRef = msg.getDataInput().readByte();

                            if (indexRef >= 0) {
                                npc.defense = msg.getDataInput().readInt();
                            }

                            if (npc.defense > 0) {
                                npc.addPairLine((byte) -10, new StringBuffer(String.valueOf(npc.defense)).toString(), (byte) 0, 1, indexRef, costType);
                            }

                            // Only entries read through readNpc carry this amount short.
                            npc.amount = msg.getDataInput().readShort();
                            cl.add(npc);
                        }
                    }

                }
                else {

                    final Item npc = readEquip(msg, true, false, false);

                    id = msg.getDataInput().readInt();
                    costType = msg.getDataInput().readInt();
                    if (npc != null) {
                        if (npc.attackMin > 0) {
                            npc.addPairLine((byte) -10, new StringBuffer(String.valueOf(npc.attackMin)).toString(), (byte) 5, 1, (byte) 0, id);
                        }

                        if (npc.attackMax > 0) {
                            npc.addPairLine((byte) -10, new StringBuffer(String.valueOf(npc.attackMax)).toString(), (byte) 1, 1, (byte) 1, costType);
                        }

                        final byte indexRef = msg.getDataInput().readByte();
                        if (indexRef >= 0) {
                            npc.defense = msg.getDataInput().readInt();
                        }
                        if (npc.defense > 0) {
                            npc.addPairLine((byte) -10, new StringBuffer(String.valueOf(npc.defense)).toString(), (byte) 0, 1, indexRef, costType);
                        }

                        cl.add(npc);
                    }
                }

                ++i;
            }

            final ObjectList cl2 = new ObjectList("Readmess shopnpc2");
            // The grid receives the parsed items, the shop type and the shop id.
            final ShopGrid shopGrid = new ShopGrid(title, cl, (byte) 2, shopType, shopId);
            // The five shared static actions use the same label set with indexes 2, 3, 5, 6 and 7.
            // Each is rebuilt to point at this new grid, replacing the actions of any earlier
            // shop.
            ShopGrid.buyAction = new MenuItem(Strings.shopLabels, 2, shopGrid);
            ShopGrid.sellAction = new MenuItem(Strings.shopLabels, 3, shopGrid);
            ShopGrid.useAction = new MenuItem(Strings.shopLabels, 5, shopGrid);
            ShopGrid.dropAction = new MenuItem(Strings.shopLabels, 6, shopGrid);
            ShopGrid.inspectAction = new MenuItem(Strings.shopLabels, 7, shopGrid);
            cl2.add(shopGrid);
            // Style 1 pairs the shop with the chest tab and bag sort mode 1. Any other style pairs
            // it with the bag tab and sort mode 2.
            if (fStyle == 1) {
                cl2.add(Game.chestTab);
                Game.bagTab.sortMode = 1;
            }
            else {
                cl2.add(Game.bagTab);
                Game.bagTab.sortMode = 2;
            }
            // The shop grid is the first tab, so tab index 0 selects it.
            Game.clanTab.setTabs(cl2);
            Game.clanTab.tabIndex = 0;
            Game.clanTab.goto2(Game.hudPanel);
            TabScreen.setAllState((byte) 0);
            // The clan tab's state is set to the style only after the global state reset to 0.
            Game.clanTab.state = fStyle;
            Game.clanTab.reset();
            shopGrid.reset();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

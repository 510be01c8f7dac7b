/*
 * Decodes incoming server messages into game state. Each handler reads its fields from the
 * DataStream's DataInput in a fixed order, finds the entities it names through
 * GameEntity.findEntity by id and kind byte, and then updates those entities or static screen,
 * chat, clan and shop state. Because fields are read one after another, each read must match the
 * server's layout, and an early return leaves the rest of the message unread. Read errors are
 * caught inside each handler and printed. Several handlers schedule timing by adding an offset to
 * GameScreen2.frameTimeMillis.
 */
package game8;
import java.io.IOException;

public final class MessageHandler extends HudRenderer {

    private static short lastItemId;
    public static byte lastType;
    private static byte flagSet;

    /**
     * Reads an attack result in this order: the attacker's kind and id, a skill id, a counted list
     * of hit records and then power and duration. Each hit record holds a position, a stat value
     * and an optional list of buff entries, and each buff entry can carry its own target list. The
     * collected hits and a SkillSnapshot are passed to the attacker's applySkill.
     */
    public static void handleAttackResult2(final DataStream stream) {
        try {
            final int targetKind = stream.getDataInput().readByte();
            final int targetId = stream.getDataInput().readInt();
            final GameEntity attacker = GameEntity.findEntity(targetId, (byte) targetKind);
            // An attacker that is not known locally ends the handler before the rest of the
            // message is read.
            if (attacker == null) {
                return;
            }
            final short skillId = stream.getDataInput().readShort();
            final int casterId = stream.getDataInput().readByte();
            // The byte read into casterId is the number of hit records, so zero or a negative byte
            // means there are no hits and nothing more is read.
            if (casterId <= 0) {
                return;
            }
            final ItemList hits = new ItemList("Readmess atk");
            int hitKind = 0;
            for (int i = 0; i < casterId; ++i) {
                final int nhits;
                // After the loop, hitKind still holds the kind of the last record read, and it
                // picks the snapshot constructor for kind-1 attackers.
                hitKind = (nhits = stream.getDataInput().readByte());
                final int hitId = stream.getDataInput().readInt();
                final MapEvent hit = new MapEvent(hitId, nhits);
                final int hitX = stream.getDataInput().readInt();
                final int hitY = stream.getDataInput().readInt();
                // A hit on an entity that is not loaded locally is still recorded as a MapEvent at
                // its position.
                final GameEntity hitTarget = GameEntity.findEntity(hitId, (byte) nhits);
                if (hitTarget != null) {
                    // The value read into hitY is stored as stat 0 on the target and is also used
                    // as the event's y position below.
                    hitTarget.setStat((byte) 0, hitY);
                    // When the local player is the attacker, each target that is found becomes the
                    // screen target, so with several hits the last one found stays selected.
                    if (attacker.isLocalPlayer) {
                        GameScreen4.screen.setTarget(hitTarget);
                    }
                }
                if (targetKind == 0 && nhits == 0 && nhits == 7) {
                    final int hpValue = stream.getDataInput().readInt();
                    if (hitTarget != null) {
                        hitTarget.maxHp = hpValue;
                    }
                }
                final int buffCount;
                // A positive count means buff entries follow. Each entry starts with a byte stored
                // in hit.ids, and only a -1 marker is followed by a buff id and a target list.
                if ((buffCount = stream.getDataInput().readByte()) > 0) {
                    hit.ids = new int[buffCount];
                    hit.items = new Spell[buffCount];
                    for (int buffIndex = 0; buffIndex < buffCount; ++buffIndex) {
                        hit.ids[buffIndex] = stream.getDataInput().readByte();
                        if (hit.ids[buffIndex] == -1) {
                            final short buffId = stream.getDataInput().readShort();
                            final int targetCount;
                            // A buff entry with a target count of zero or less returns from the
                            // whole handler, so none of the hits read so far are applied.
                            if ((targetCount = stream.getDataInput().readByte()) <= 0) {
                                return;
                            }
                            final ItemList targets = new ItemList("Readmess buff");
                            // animStart and animEnd are shared across the target loop, so the
                            // Spell gets the pair from the last target that sent one, or -1 if no
                            // target did.
                            short animStart = -1;
                            short animEnd = -1;
                            for (int t = 0; t < targetCount; ++t) {
                                final int kind = stream.getDataInput().readByte();
                                final int id = stream.getDataInput().readInt();
                                final int tx = stream.getDataInput().readInt();
                                final int ty = stream.getDataInput().readInt();
                                int barY = -1;
                                // Only kind-0 targets carry this extra int, which is written to
                                // the found entity's maxHp. The -1 default marks it as absent.
                                if (kind == 0) {
                                    barY = stream.getDataInput().readInt();
                                }
                                final int hasAnim;
                                if ((hasAnim = stream.getDataInput().readByte()) > 0) {
                                    animStart = stream.getDataInput().readShort();
                                    animEnd = stream.getDataInput().readShort();
                                }
                                final MapEvent targetEvent;
                                (targetEvent = new MapEvent(id, kind)).setPosition(tx, ty);
                                targets.add(targetEvent);
                                final GameEntity targetEnt;
                                if ((targetEnt = GameEntity.findEntity(id, (byte) kind)) != null && barY != -1) {
                                    targetEnt.maxHp = barY;
                                }
                            }
                            // The buff is stored at the same index as its marker in hit.ids, so a
                            // marker other than -1 leaves that slot of hit.items null.
                            final Spell buff = new Spell(buffId, attacker, null, (short) -1, targets, animStart, animEnd);
                            hit.items[buffIndex] = buff;
                        }
                    }
                }
                // Each hit event is disabled and given the position read at the start of its
                // record before it is queued.
                hit.enabled = false;
                hit.setPosition(hitX, hitY);
                hits.add(hit);
            }
            // power and duration are read before the empty check, so the stream is consumed to the
            // end of this message.
            final int power = stream.getDataInput().readInt();
            final int duration = stream.getDataInput().readInt();
            if (hits.size() == 0) {
                return;
            }
            SkillSnapshot effect;
            // For kind-1 attackers the snapshot is built from the skill id. The two-argument form
            // is used only when the last hit kind is 7 and questId is at least 85: for example,
            // kind 7 with questId 85 uses it, but questId 84 does not. Other attackers get an icon
            // mapped from the skill id and bodyKind, with power and duration attached.
            if (attacker.objectKind == 1) {
                new StringBuffer("typeObj_beFire_tam:").append(hitKind).append(":").append(skillId).toString();
                if (hitKind == 7 && attacker.questId >= 85) {
                    effect = new SkillSnapshot(attacker.objectKind, skillId);
                }
                else {
                    effect = new SkillSnapshot(skillId);
                }
            }
            else {
                (effect = new SkillSnapshot((short) -1, Skill.mapSkillIconForKind(skillId, attacker.bodyKind))).power = power;
                effect.duration = duration;
            }
            attacker.applySkill(effect, hits);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves a kind-0 entity straight to a position sent by the server. Its queued moves are
     * cleared and its movement stopped before the coordinates are overwritten, so no pending step
     * moves it away again. For the local player that is not frozen, the destination and home are
     * reset to the same point, the pending-send flag is cleared and the next action is held until
     * 500 ms after the current frame time.
     */
    public static void handleMoveUpdate(final DataStream stream) {
        try {
            final int id = stream.getDataInput().readInt();
            final short x = stream.getDataInput().readShort();
            final short y = stream.getDataInput().readShort();
            final GameEntity target = GameEntity.findEntity(id, (byte) 0);
            if (target == null) {
                return;
            }
            target.moveQueue.clear();
            target.stopMove();
            target.posX = x;
            target.posY = y;
            if (target.isLocalPlayer) {
                // A frozen local player still takes the new position but keeps its old destination
                // and home, and its timing fields are not changed.
                if (target.isFrozen) {
                    return;
                }
                target.destX = x;
                target.destY = y;
                target.homeX = x;
                target.homeY = y;
                Player.sendPending = false;
                GameScreen4.player.lastActionTime2 = GameScreen2.frameTimeMillis + 500L;
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads an attacker and a target, each as a kind and an id. The target's move queue is
     * cleared, and respawn is called when isAlive reports false. Only for the local player, and
     * only when the screen state is not busy, it requests die info from the server, sets roomTime
     * 2000 ms ahead and builds a room name.
     */
    public static void handleAttackNotice(final DataStream stream) {
        try {
            final int attackerKind = stream.getDataInput().readByte();
            final int attackerId = stream.getDataInput().readInt();
            final GameEntity attacker = GameEntity.findEntity(attackerId, (byte) attackerKind);
            final int targetKind = stream.getDataInput().readByte();
            final int targetId = stream.getDataInput().readInt();
            final GameEntity target = GameEntity.findEntity(targetId, (byte) targetKind);
            if (target == null) {
                return;
            }
            target.moveQueue.clear();
            if (!target.isAlive()) {
                target.respawn();
            }
            // A busy screen state or a target that is not the local player stops here, after the
            // queue and respawn steps.
            if (GameScreen2.screenState.isBusy() || !target.isLocalPlayer) {
                return;
            }
            NetCommands.getInstance().sendRequestDieInfo();
            GameScreen.roomTime = GameScreen2.frameTimeMillis + 2000L;
            GameScreen.roomName = Strings.defaultRoomName;
            // The attacker's display name is put before the suffix only when the attacker was
            // found and its kind byte is not 1. For example, a kind-0 attacker gives the name
            // followed by a space and the suffix, while a kind-1 attacker leaves the default name.
            if (attacker != null && attackerKind != 1) {
                GameScreen.roomName = new StringBuffer(String.valueOf(attacker.displayName)).append(" ").append(Strings.roomNameSuffix).toString();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a kind, an id and a duration. For an entity that is not known locally, it asks the
     * server for its info instead: monster info for kind 1 and other-player info for any other
     * kind. A local player that is not dead gets applyRespawn at once, while a dead one stores the
     * duration in hitTimer and is marked as respawning. Other entities always get applyRespawn.
     */
    public static void handleRespawn(final DataStream stream) {
        try {
            final int entityKind = stream.getDataInput().readByte();
            final int id = stream.getDataInput().readInt();
            final int duration = stream.getDataInput().readInt();
            final GameEntity entity = GameEntity.findEntity(id, (byte) entityKind);
            if (entity == null) {
                if (entityKind == 1) {
                    NetCommands.getInstance().sendMonsterInfo(id);
                }
                else {
                    NetCommands.getInstance().sendOtherPlayerInfo((byte) entityKind, id);
                }
                return;
            }
            if (entity.isLocalPlayer) {
                if (!entity.isDead) {
                    entity.applyRespawn(duration);
                }
                else {
                    entity.hitTimer = duration;
                    entity.isRespawning = true;
                }
                // Both local-player branches clear the room flag and set roomTime 2000 ms ahead.
                GameScreen.roomFlag = false;
                GameScreen.roomTime = GameScreen2.frameTimeMillis + 2000L;
                GameScreen2.log("ReadMessage notify_respawn");
            }
            else {
                entity.applyRespawn(duration);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the object list from a counted list of entries, each with a type, a position and a
     * lifetime. allVecInfo and the bag are both cleared first, so this message replaces the
     * earlier state rather than adding to it. While GameScreen2.locked is false, types accepted by
     * MyInfoTab.isItemId go into the bag through replaceInBag. Every other entry, and every entry
     * while locked, goes into allVecInfo.
     */
    public static void handleMapObjects(final DataStream stream) {
        try {
            GameEntity.allVecInfo.clear();
            MyInfoTab.resetBag();
            // A count byte of zero or less leaves both collections empty.
            final int nobjs = stream.getDataInput().readByte();
            for (int i = 0; i < nobjs; ++i) {
                final int type = stream.getDataInput().readByte();
                final int x = stream.getDataInput().readShort();
                final int y = stream.getDataInput().readShort();
                final int lifetime = stream.getDataInput().readShort();
                final PosInfo obj = new PosInfo((byte) type, (short) x, (short) y, (short) lifetime);
                if (!GameScreen2.locked && MyInfoTab.isItemId((byte) type)) {
                    MyInfoTab.replaceInBag(obj);
                }
                else {
                    GameEntity.allVecInfo.add(obj);
                }
            }
            MyInfoTab.getInstance();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes a text message by its type byte. Type 0 shows a dialog with one OK button, type 1
     * writes to the chat log, type 2 adds an alert for each line and one system chat entry, and
     * types 3 and 4 show notify text. Types 5 and 6 read an extra short id before showing a
     * message or a chat. Any other type reads only the type and the text.
     */
    public static void handleChatMessage3(final DataStream stream) {
        try {
            final int type = stream.getDataInput().readByte();
            final String text = stream.getDataInput().readUTF();
            if (type == 0) {
                final ItemList buttons = new ItemList();
                buttons.add(new UiWidget(Strings.okLabel, 0, GameScreen2.dialogCallback));
                GameScreen2.showMessage(text, buttons, false, false);
            }
            else if (type == 1) {
                GameScreen2.log("ReadMessage notify_mess");
                Player item = null;
                // The player is passed to the chat log only while the current mode is chat mode
                // and a player exists. Otherwise the log gets null.
                if (GameScreen2.currentMode == GameScreen2.chatMode && GameScreen4.player != null) {
                    item = GameScreen4.player;
                }
                GameScreen2.chatLog.show(text, item, false);
            }
            else if (type == 2) {
                // The alerts come from the text split on newlines, but the chat panel gets the
                // whole text with newlines removed. For example, "a\nb" gives alerts "a" and "b"
                // and one chat entry "ab", stamped with the current frame time.
                final String[] lines = Font.split(text, "\n");
                for (int i = 0; i < lines.length; ++i) {
                    GameScreen4.screen.addAlert(lines[i], "", 0, -1);
                }
                final String lines2 = Strings.systemName;
                final String str = Font.replace(text, "\n", "");
                final long curTime = GameScreen2.frameTimeMillis;
                ChatLine.addEntries((short) -1, Player.chatSystem, ChatLine.typeGeneral, -1, lines2, str, curTime, ListPopup.contentWidth, 6, 0, -12698050);
                GameScreen2.chatPanel.refresh();
            }
            else if (type == 3) {
                GameScreen4.screen.showNotifyText(text);
            }
            else if (type == 4) {
                GameScreen4.screen.addNotify(text, 6);
            }
            else if (type == 5) {
                final short msgId = (short)stream.getDataInput().readShort();
                // A code size of zero replaces the new empty widget with the panel's default
                // button. Any other value keeps the empty widget, and no further bytes are read.
                final int codeSize = stream.getDataInput().readByte();
                UiWidget cmd = new UiWidget();
                if (codeSize == 0) {
                    cmd = GameScreen2.panel.defaultButton;
                }
                GameScreen2.showMessage(text, msgId, cmd, false);
            }
            else if (type == 6) {
                final short msgId = (short)stream.getDataInput().readShort();
                GameScreen2.showChat(msgId, (byte) 3, text);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles clan traffic by a type byte. Type 0 sets pending chat text on an entity that is
     * found. Type 1 adds a message to the panel, switches the clan panel to tab 1 and raises an
     * alert. Type 3 updates or creates an inbox entry and moves it to the front. Type 2 and other
     * values read nothing more. Cases 1 and 3 have their own catch, so their failures are printed
     * without reaching the outer catch.
     */
    public final void handleClanMessage(final DataStream stream) {
        try {
            final int type = stream.getDataInput().readByte();
            switch (type) {
                case 0: {
                    final int entType = stream.getDataInput().readByte();
                    final int id = stream.getDataInput().readInt();
                    final String text = stream.getDataInput().readUTF();
                    final GameEntity ent = GameEntity.findEntity(id, (byte) entType);
                    if (ent != null) {
                        ent.pendingChat = text;
                    }
                    break;
                }
                case 1: {
                    try {
                        final int itemType = stream.getDataInput().readInt();
                        final String itemName = stream.getDataInput().readUTF();
                        final String itemDesc = stream.getDataInput().readUTF();
                        final int levelType = stream.getDataInput().readByte();
                        final long delta = stream.getDataInput().readLong();
                        // The long that was read is shifted by GameScreen2.timeOffset before it is
                        // used as the message time.
                        final long timestamp = delta - GameScreen2.timeOffset;
                        final ChatEntry item = new ChatEntry(itemType);
                        item.name = itemName;
                        ChatLine.addMessageToPanel(item, (short) 0, itemType, itemName, itemDesc, (byte) levelType, timestamp, ListPopup.contentWidth);
                        GameScreen2.clanPanel.showTab(1);
                        new StringBuffer("levelInClan:").append(levelType).toString();
                        // The level byte is mapped through HudRenderer.toMedalIndex, and the
                        // result is passed with the alert.
                        final int medalIndex = HudRenderer.toMedalIndex((byte) levelType);
                        GameScreen4.screen.addAlert(itemName, new StringBuffer(": ").append(itemDesc).toString(), medalIndex, 1);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                    break;
                }
                case 3: {
                    try {
                        final int entryType = stream.getDataInput().readInt();
                        final String entryName = stream.getDataInput().readUTF();
                        final int channel = stream.getDataInput().readInt();
                        final String sender = stream.getDataInput().readUTF();
                        final String message = stream.getDataInput().readUTF();
                        final int levelType = stream.getDataInput().readByte();
                        final long delta = stream.getDataInput().readLong();
                        final long timestamp = delta - GameScreen2.timeOffset;
                        new StringBuffer("--inbox:").append(entryType).append(":").append(entryName).append(":").append(channel).append(":").append(sender).append("    :     ").append(GameScreen4.player.objectId).append(":").append(GameScreen4.player.displayName).toString();
                        // An existing inbox entry of the same type is reused, so its timeLabel
                        // builds up through appendMessage. A missing entry is created and later
                        // inserted at the front.
                        ChatEntry entryRef = Player.findItemByType(entryType);
                        boolean newEntry = false;
                        if (entryRef == null) {
                            entryRef = new ChatEntry(entryType);
                            newEntry = true;
                        }
                        entryRef.name = entryName;
                        entryRef.timeLabel = ChatLine.appendMessage((short) 0, channel, sender, message, (byte) levelType, timestamp, ListPopup.contentWidth, entryRef.timeLabel);
                        entryRef.isNew = true;
                        if (newEntry) {
                            Player.chatInbox.insert(entryRef, 0);
                        }
                        else {
                            // An existing entry is removed and a fresh copy with the same name and
                            // timeLabel is inserted at index 0, which moves that conversation to
                            // the top of the inbox.
                            final ChatEntry copy = new ChatEntry(entryType);
                            copy.name = entryRef.name;
                            copy.timeLabel = entryRef.timeLabel;
                            Player.chatInbox.remove(entryRef);
                            Player.chatInbox.insert(copy, 0);
                        }
                        // Both clan UIs are optional, and each is updated only when it exists. The
                        // tab is then switched to index 3.
                        if (GameScreen2.clanScreen != null) {
                            GameScreen2.clanScreen.needsRedraw = true;
                            GameScreen2.clanScreen.redraw();
                        }
                        if (GameScreen2.clanTab != null) {
                            GameScreen2.clanTab.select(3);
                        }
                        final int medalIndex = HudRenderer.toMedalIndex((byte) levelType);
                        GameScreen4.screen.addAlert(sender, new StringBuffer(": ").append(message).toString(), medalIndex, 2);
                        break;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Builds a shop screen from a shop id, a type byte, a name, an item count and a mode byte.
     * Each item is followed by two ints and a requirement byte, and an int level follows when that
     * byte is not negative. minAttack, maxAttack and reqLevel each add a pair line only when
     * positive. The new ShopBuyTab and one of two inventory views become the items of the current
     * screen.
     */
    public final void handleShopNpc(final DataStream stream) {
        try {
            final int shopId = stream.getDataInput().readShort();
            final byte type = stream.getDataInput().readByte();
            final String shopName = stream.getDataInput().readUTF();
            final int nItem = stream.getDataInput().readShort();
            final byte shopMode = stream.getDataInput().readByte();
            final ItemList items = new ItemList("Readmess shopnpc");
            for (int i = 0; i < nItem; ++i) {
                // Types 2 and 4 decode items with readEquipDrop with its second flag false, and
                // type 5 uses true. Every other type uses readItemCopy, and only that path reads a
                // trailing short amount. In all paths the requirement byte and the fields after it
                // are read only when the decoded item is not null.
                if (type != 2 && type != 4) {
                    if (type == 5) {
                        final Item item = readEquipDrop(stream, true, true, false);
                        final int len = stream.getDataInput().readInt();
                        final int price = stream.getDataInput().readInt();
                        if (item != null) {
                            if (item.minAttack > 0) {
                                // The first int goes with the minAttack line, and the second int
                                // goes with both the maxAttack line and the level line.
                                item.addPairLine((byte) -10, new StringBuffer(String.valueOf(item.minAttack)).toString(), (byte) 5, 1, (byte) 0, len);
                            }
                            if (item.maxAttack > 0) {
                                item.addPairLine((byte) -10, new StringBuffer(String.valueOf(item.maxAttack)).toString(), (byte) 1, 1, (byte) 1, price);
                            }
                            final int reqType;
                            if ((reqType = stream.getDataInput().readByte()) >= 0) {
                                item.reqLevel = stream.getDataInput().readInt();
                            }
                            if (item.reqLevel > 0) {
                                item.addPairLine((byte) -10, new StringBuffer(String.valueOf(item.reqLevel)).toString(), (byte) 0, 1, (byte) reqType, price);
                            }
                            items.add(item);
                        }
                    }
                    else {
                        final Item equip = readItemCopy(stream, true, false, (byte) 2, false);
                        final int len2 = stream.getDataInput().readInt();
                        final int price2 = stream.getDataInput().readInt();
                        if (equip != null) {
                            if (equip.minAttack > 0) {
                                equip.addPairLine((byte) -10, new StringBuffer(String.valueOf(equip.minAttack)).toString(), (byte) 5, 1, (byte) 0, len2);
                            }
                            if (equip.maxAttack > 0) {
                                equip.addPairLine((byte) -10, new StringBuffer(String.valueOf(equip.maxAttack)).toString(), (byte) 1, 1, (byte) 1, price2);
                            }
                            final int reqType;
                            if ((reqType = stream.getDataInput().readByte()) >= 0) {
                                equip.reqLevel = stream.getDataInput().readInt();
                            }
                            if (equip.reqLevel > 0) {
                                equip.addPairLine((byte) -10, new StringBuffer(String.valueOf(equip.reqLevel)).toString(), (byte) 0, 1, (byte) reqType, price2);
                            }
                            equip.amount = (short)stream.getDataInput().readShort();
                            items.add(equip);
                        }
                    }
                }
                else {
                    final Item drop = readEquipDrop(stream, true, false, false);
                    final int len3 = stream.getDataInput().readInt();
                    final int price3 = stream.getDataInput().readInt();
                    if (drop != null) {
                        if (drop.minAttack > 0) {
                            drop.addPairLine((byte) -10, new StringBuffer(String.valueOf(drop.minAttack)).toString(), (byte) 5, 1, (byte) 0, len3);
                        }
                        if (drop.maxAttack > 0) {
                            drop.addPairLine((byte) -10, new StringBuffer(String.valueOf(drop.maxAttack)).toString(), (byte) 1, 1, (byte) 1, price3);
                        }
                        final int reqType;
                        if ((reqType = stream.getDataInput().readByte()) >= 0) {
                            drop.reqLevel = stream.getDataInput().readInt();
                        }
                        if (drop.reqLevel > 0) {
                            drop.addPairLine((byte) -10, new StringBuffer(String.valueOf(drop.reqLevel)).toString(), (byte) 0, 1, (byte) reqType, price3);
                        }
                        items.add(drop);
                    }
                }
            }
            final ItemList data2 = new ItemList("Readmess shopnpc2");
            final ShopBuyTab screen = new ShopBuyTab(shopName, items, (byte) 2, type, (short) shopId);
            // Five shared static commands all point at the new screen and differ only in their
            // action code: 2, 3, 5, 6 or 7.
            ShopBuyTab.commandFirst = new UiWidget(Strings.shopLabel, 2, screen);
            ShopBuyTab.commandSecond = new UiWidget(Strings.shopLabel, 3, screen);
            ShopBuyTab.commandThird = new UiWidget(Strings.shopLabel, 5, screen);
            ShopBuyTab.commandFourth = new UiWidget(Strings.shopLabel, 6, screen);
            ShopBuyTab.commandFifth = new UiWidget(Strings.shopLabel, 7, screen);
            data2.add(screen);
            // Mode 1 pairs the shop with the alternate inventory and sets inventoryTab.tab to 1.
            // Any other mode uses inventoryTab itself with tab 2.
            if (shopMode == 1) {
                data2.add(GameScreen2.altInventory);
                GameScreen2.inventoryTab.tab = 1;
            }
            else {
                data2.add(GameScreen2.inventoryTab);
                GameScreen2.inventoryTab.tab = 2;
            }
            // The screen's items are replaced, the first one selected and the state reset before
            // the mode byte is written to currentScreen.mode, after setMode, and both timers are
            // reset.
            GameScreen2.currentScreen.setItems(data2);
            GameScreen2.currentScreen.selectedIndex = 0;
            GameScreen2.currentScreen.setMode(GameScreen2.chatMode);
            GameScreen3.setCurrentState((byte) 0);
            GameScreen2.currentScreen.mode = shopMode;
            GameScreen2.currentScreen.resetTimer();
            screen.resetTimer();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

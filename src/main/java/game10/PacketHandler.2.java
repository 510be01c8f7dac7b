/*
 * Decodes server messages from a ByteStream into client game state: attacks with nested buff
 * effects, forced positions, deaths, respawns, card lists, chat and notice text, mail and inbox
 * messages, and NPC shop stock. Each reader pulls fields in a fixed order from msg.input(), finds
 * the affected characters with Character.findCharacter by id and kind, then updates them or hands
 * results to GameScreen.stateManager, GameCanvas, the chat structures or the shop screen. Because
 * fields are read one after another, an early return leaves the rest of that message unread. Each
 * reader catches its own read exceptions and prints them, so a short message ends only that
 * reader.
 */
package game10;

import java.io.IOException;

/**
 * Most readers are static; readMailMessage and readShopNpc are instance methods, so calling them
 * needs an instance of this class.
 */
public final class PacketHandler extends UiPainter
{
    private static short cachedRank;
    public static byte kindAlt;

    private static byte mode;

    /**
     * Reads the attacker kind and id, the skill id and a target count. For each target it builds a
     * QuestEntry, applies the received value to the target if that target is known locally, and
     * may decode buff blocks. It then reads two trailing ints, chooses a SkillInfo, and passes it
     * with the entry list to actor.applySkillEffects. An unknown attacker, or a count of zero or
     * less, returns after the header, so nothing is applied.
     */
    public static void readAttack(ByteStream msg)
    {
        try
        {
            byte kind = msg.input().readByte();
            int actorId;
            Character actor;
            if((actor = Character.findCharacter(actorId = msg.input().readInt(), kind)) == null)
            {
                return;
            }
            short skillId = msg.input().readShort();
            byte count;
            // count is a signed byte, so at most 127 targets are read; values from 128 upward
            // arrive negative and end the method here.
            if((count = msg.input().readByte()) <= 0)
            {
                return;
            }
            ObjectList attacks = new ObjectList("Readmess atk");
            // lastKind ends up holding the kind of the final target in the loop, and it is used
            // later only to choose the SkillInfo constructor for kind 1 attackers.
            byte lastKind = 0;
            for(int idx = 0; idx < count; ++idx)
            {
                byte targetKind;
                lastKind = targetKind = msg.input().readByte();
                int targetId = msg.input().readInt();
                // The entry is created even when the target is not found locally, so the attack
                // list holds every target the message names.
                QuestEntry entry = new QuestEntry(targetId, targetKind);
                int posX = msg.input().readInt();
                int value = msg.input().readInt();
                Character target;
                if((target = Character.findCharacter(targetId, targetKind)) != null)
                {
                    target.applyValue((byte)0, value);
                    // The alert is raised only when the attacker is the local player, so hits by
                    // other characters update values silently.
                    if(actor.isPlayer)
                    {
                        GameScreen.stateManager.addAlert(target);
                    }
                }
                if(kind == 0 && targetKind == 0 && targetKind == 7)
                {
                    int extra = msg.input().readInt();
                    if(target != null)
                    {
                        target.maxHpCache = extra;
                    }
                }
                byte buffCount;
                // Each buff slot first reads an id byte, and only an id of -1 is followed by a
                // nested block. Every other id leaves entry.buffs[j] null and reads nothing more
                // for that slot.
                if((buffCount = msg.input().readByte()) > 0)
                {
                    entry.ids = new int[buffCount];
                    entry.buffs = new SkillEffect[buffCount];
                    for(int j = 0; j < buffCount; ++j)
                    {
                        entry.ids[j] = msg.input().readByte();
                        if(((entry.ids[j]) == -1))
                        {
                            short buffSkill = msg.input().readShort();
                            byte subCount;
                            if((subCount = msg.input().readByte()) <= 0)
                            {
                                // Returning here abandons the whole attack: nothing collected so
                                // far reaches applySkillEffects, even though applyValue has
                                // already run for earlier targets.
                                return;
                            }
                            ObjectList subBuffs = new ObjectList("Readmess buff");
                            // These two values are declared outside the sub-loop, so the last
                            // sub-entry that carries a range wins. If no sub-entry has a range,
                            // both stay -1.
                            short minVal = -1;
                            short maxVal = -1;
                            for(int subIdx = 0; subIdx < subCount; ++subIdx)
                            {
                                byte subKind = msg.input().readByte();
                                int subId = msg.input().readInt();
                                int subA = msg.input().readInt();
                                int subB = msg.input().readInt();
                                int subTarget = -1;
                                // Only sub-entries of kind 0 carry this extra int. It is copied
                                // into the found character's maxHpCache, and the -1 check skips
                                // every other kind.
                                if(subKind == 0)
                                {
                                    subTarget = msg.input().readInt();
                                }
                                byte hasRange;
                                if((hasRange = msg.input().readByte()) > 0)
                                {
                                    minVal = msg.input().readShort();
                                    maxVal = msg.input().readShort();
                                }
                                QuestEntry subEntry = new QuestEntry(subId, subKind);
                                subEntry.setPosition(subA, subB);
                                subBuffs.add(subEntry);
                                Character subChar;
                                if((subChar = Character.findCharacter(subId, subKind)) != null && subTarget != -1)
                                {
                                    subChar.maxHpCache = subTarget;
                                }
                            }
                            // The buff records the attacker as its source together with the
                            // sub-entry list and the range values gathered above.
                            SkillEffect buff = new SkillEffect(buffSkill, actor, null, (short)-1, subBuffs, minVal, maxVal);
                            entry.buffs[j] = buff;
                        }
                    }
                }
                entry.hidden = false;
                // The entry's position pair holds the target's posX and the value that was
                // applied, in that order.
                entry.setPosition(posX, value);
                attacks.add(entry);
            }
            // These two ints are read for every attack. They are used only for actors whose kind
            // is not 1, where they become the SkillInfo hp and mp.
            int dropX = msg.input().readInt();
            int dropY = msg.input().readInt();
            if(attacks.size() == 0)
            {
                return;
            }
            SkillInfo info;
            // For kind 1 attackers, a last target of kind 7 together with an attacker level of 85
            // or more selects the constructor that also takes the actor kind. For example, level
            // 90 with lastKind 7 uses new SkillInfo(1, skillId), while level 60 uses new
            // SkillInfo(skillId). Other kinds map the skill to an icon using the actor's classId.
            if((actor.kind) == 1)
            {
                new StringBuffer("typeObj_beFire_tam:").append(lastKind).append(":").append(skillId).toString();
                if(lastKind == 7 && actor.level >= 85)
                {
                    info = new SkillInfo(actor.kind, skillId);
                }
                else
                {
                    info = new SkillInfo(skillId);
                }
            }
            else
            {
                (info = new SkillInfo((short)-1, Skill.mapIconByType(skillId, actor.classId))).hp = dropX;
                info.mp = dropY;
            }
            actor.applySkillEffects(info, attacks);
        }
        catch(IOException err)
        {
            err.printStackTrace();
            return;
        }
    }


    /**
     * Places a kind 0 character at the coordinates sent by the server. Clearing moveQueue and
     * calling resetMovement first stops queued steps from carrying it away from that spot. For the
     * player, the home and rest points are also set to the spot, needSync is cleared, and further
     * movement is held back until 500 ms after the current frame time.
     */
    public static void readPosition(ByteStream msg)
    {
        try
        {
            int charId = msg.input().readInt();
            short x = msg.input().readShort();
            short y = msg.input().readShort();
            Character actor;
            if((actor = Character.findCharacter(charId, (byte)0)) == null)
            {
                return;
            }
            actor.moveQueue.clear();
            actor.resetMovement();
            actor.x = x;
            actor.y = y;
            if(!actor.isPlayer)
            {
                return;
            }
            // While walkToPoint is set, only x and y change, and the home and rest points keep
            // their old values.
            if(actor.walkToPoint)
            {
                return;
            }
            actor.homeX = x;
            actor.homeY = y;
            actor.restX = x;
            actor.restY = y;
            Player.needSync = false;
            GameScreen.mainPlayer.lastMoveTime = GameCanvas.frameTimeMillis + 500L;
            return;
        }
        catch(IOException err)
        {
            err.printStackTrace();
            return;
        }
    }

    /**
     * Reads the killer kind and id, where the killer may be unknown locally, and then the victim
     * kind and id. The victim's move queue is cleared, and resetAfterDeath runs only when no
     * attack is still pending on it. When the victim is the player and no menu is open, the method
     * requests death info and schedules a HUD check 2000 ms ahead.
     */
    public static void readKillNotice(ByteStream msg)
    {
        try
        {
            byte kind = msg.input().readByte();
            int actorId = msg.input().readInt();
            Character actor = Character.findCharacter(actorId, kind);
            byte kind2 = msg.input().readByte();
            int targetId;
            Character target;
            if((target = Character.findCharacter(targetId = msg.input().readInt(), kind2)) == null)
            {
                return;
            }
            target.moveQueue.clear();
            if(!target.hasPendingAttack())
            {
                target.resetAfterDeath();
            }
            if(GameCanvas.menuHolder.isOpen())
            {
                return;
            }
            if(!target.isPlayer)
            {
                return;
            }
            CommandSender.getInstance().sendRequestDieInfo();
            GameHudScreen.nextCheckTime = GameCanvas.frameTimeMillis + 2000L;
            // The HUD text defaults to msgNoTarget. It is replaced by the killer's name followed
            // by a space and msgTargetNamed only when the killer was found and its kind is not 1.
            GameHudScreen.pendingCommand = Strings.msgNoTarget;
            if(actor == null || kind == 1)
            {
                return;
            }
            GameHudScreen.pendingCommand = new StringBuffer(String.valueOf(actor.name)).append(" ").append(Strings.msgTargetNamed).toString();
            return;
        }
        catch(IOException err)
        {
            err.printStackTrace();
            return;
        }
    }

    /**
     * Reads a kind, an id and a value. A character that is not known locally is not created here;
     * instead its info is requested, with kind 1 going to sendMonsterInfo and any other kind to
     * sendOtherPlayerInfo, and the value is dropped.
     */
    public static void readRespawnNotify(ByteStream msg)
    {
        try
        {
            byte kind = msg.input().readByte();
            int id = msg.input().readInt();
            int value = msg.input().readInt();
            Character actor;
            if((actor = Character.findCharacter(id, kind)) == null)
            {
                if(kind == 1)
                {
                    CommandSender.getInstance().sendMonsterInfo(id);
                    return;
                }
                CommandSender.getInstance().sendOtherPlayerInfo(kind, id);
                return;
            }
            if(actor.isPlayer)
            {
                // A hidden player is not respawned immediately. The value is kept in lastHit and
                // autoMove is set instead. In both cases the HUD dialog flag is cleared and the
                // next check is pushed 2000 ms ahead.
                if(!actor.hiddenFromView)
                {
                    actor.respawnAt(value);
                }
                else
                {
                    actor.lastHit = value;
                    actor.autoMove = true;
                }
                GameHudScreen.dialogOpen = false;
                GameHudScreen.nextCheckTime = GameCanvas.frameTimeMillis + 2000L;
                GameCanvas.logDebug("ReadMessage notify_respawn");
                return;
            }
            else
            {
                actor.respawnAt(value);
            }
        }
        catch(IOException err)
        {
            err.printStackTrace();
            return;
        }
    }

    public static void readItemList2(ByteStream msg)
    {
        try
        {
            // Both the card store and MyInfoTab are cleared before reading, so the incoming list
            // replaces the previous one. A count of zero or less leaves both empty.
            Character.cardStore.clear();
            MyInfoTab.resetCards();
            byte count = msg.input().readByte();
            for(int i = 0; i < count; ++i)
            {
                byte cardKind = msg.input().readByte();
                short param1 = msg.input().readShort();
                short param2 = msg.input().readShort();
                short param3 = msg.input().readShort();
                UnitTemplate card = new UnitTemplate(cardKind, param1, param2, param3);
                // When offline, cards whose kind MyInfoTab recognises replace the entry in that
                // tab and do not go into cardStore.
                if(!GameCanvas.online && MyInfoTab.isCardId(cardKind))
                {
                    MyInfoTab.replaceCard(card);
                }
                else
                {
                    Character.cardStore.add(card);
                }
            }
            MyInfoTab.getInstance();
            return;
        }
        catch(IOException err)
        {
            err.printStackTrace();
            return;
        }
    }

    /**
     * The type byte selects how the text is shown. Types 0 to 4 read nothing after the text, types
     * 5 and 6 read more fields, and any other type is dropped.
     */
    public static void readChatMessage(ByteStream msg)
    {
        try
        {
            byte type = msg.input().readByte();
            String text = msg.input().readUTF();
            if(type == 0)
            {
                ObjectList buttons = new ObjectList();
                buttons.add(new MenuItem(Strings.okLabel, 0, GameCanvas.defaultHandler));
                GameCanvas.showMessageBox(text, buttons, false, false);
                return;
            }
            if(type == 1)
            {
                GameCanvas.logDebug("ReadMessage notify_mess");
                Player target = null;
                // Chat text is tied to the main player only when the play screen is active.
                // Otherwise it is added with a null player.
                if(GameCanvas.currentScreen == GameCanvas.playScreen && GameScreen.mainPlayer != null)
                {
                    target = GameScreen.mainPlayer;
                }
                GameCanvas.chatWindow.addText(text, target, false);
                return;
            }
            if(type == 2)
            {
                // Broadcasts are split on newlines into separate alerts and also stored as one
                // system chat line with the newlines removed. For example, "A\nB" gives the alerts
                // "A" and "B" and the chat line "AB".
                String[] lines = Fonts.splitLines(text, "\n");
                for(int i = 0; i < lines.length; ++i)
                {
                    GameScreen.stateManager.addAlert(lines[i], "", 0, -1);
                }
                int index = 0;
                String name = Strings.systemSender;
                String body = Fonts.replaceAll(text, "\n", "");
                long now = GameCanvas.frameTimeMillis;
                ChatLine.addToList((short)-1, Player.chatSystem, ChatLine.TYPE_PLAYER, -1, name, body, now, SelectionMenu.panelWidth, 6, 0, -12698050);
                GameCanvas.chatDialog.clearMessages();
                return;
            }
            else if(type == 3)
            {
                GameScreen.stateManager.showPopup(text);
                return;
            }
            else if(type == 4)
            {
                GameScreen.stateManager.addNotify(text, 6);
                return;
            }
            else if(type == 5)
            {
                short shortVal = msg.input().readShort();
                byte flag = msg.input().readByte();
                MenuItem item = new MenuItem();
                // Flag 0 uses the dialog menu's default item. Any other flag uses a fresh empty
                // MenuItem.
                if(flag == 0)
                {
                    item = GameCanvas.dialogMenu.defaultItem;
                }
                GameCanvas.showNpcMessage(text, shortVal, item, false);
                return;
            }
            else if(type != 6)
            {
                return;
            }
            short npcId;
            // Type 6 reads an NPC id after the text and opens that NPC's dialog using mode 3.
            GameCanvas.showDialogFor(npcId = msg.input().readShort(), (byte)3, text);
            return;
        }
        catch(IOException err)
        {
            err.printStackTrace();
            return;
        }
    }

    public final void readMailMessage(ByteStream msg)
    {
        try
        {
            byte kind;
            // The kind byte selects the layout: 0 sets a character's overhead title, 1 is a direct
            // chat message, 3 is an inbox message, and every other kind is ignored. Kinds 1 and 3
            // each catch their own exceptions.
            if((kind = msg.input().readByte()) == 0)
            {
                byte slot = msg.input().readByte();
                int id = msg.input().readInt();
                String title = msg.input().readUTF();
                Character actor;
                if((actor = Character.findCharacter(id, slot)) != null)
                {
                    actor.overheadText = title;
                    return;
                }
                return;
            }
            else if(kind == 1)
            {
            	ByteStream stream = msg;
                try
                {
                    int id = stream.input().readInt();
                    String name = stream.input().readUTF();
                    String text = stream.input().readUTF();
                    byte rank = stream.input().readByte();
                    // The sent timestamp is shifted by GameCanvas.timeOffset before it is stored
                    // with the message.
                    long elapsed = stream.input().readLong() - GameCanvas.timeOffset;
                    ChatBox box;
                    (box = new ChatBox(id)).name = name;
                    ChatLine.addMessageTo(box, (short)0, id, name, text, rank, elapsed, SelectionMenu.panelWidth);
                    GameCanvas.chatTab.selectTab(1);
                    new StringBuffer("levelInClan:").append(rank).toString();
                    int color = UiPainter.toSlot(rank);
                    GameScreen.stateManager.addAlert(name, new StringBuffer(": ").append(text).toString(), color, 1);
                    return;
                }
                catch(Exception err)
                {
                    err.printStackTrace();
                    return;
                }
            }
            else if(kind != 3)
            {
                return;
            }
            ByteStream stream = msg;
            try
            {
                int id = stream.input().readInt();
                String name = stream.input().readUTF();
                int chatId = stream.input().readInt();
                String clanName = stream.input().readUTF();
                String text = stream.input().readUTF();
                byte rank = stream.input().readByte();
                long elapsed = stream.input().readLong() - GameCanvas.timeOffset;
                new StringBuffer("--inbox:").append(id).append(":").append(name).append(":").append(chatId).append(":").append(clanName).append("    :     ").append(GameScreen.mainPlayer.id).append(":").append(GameScreen.mainPlayer.name).toString();
                // Existing conversations are found by sender id. ChatLine.addMessage returns the
                // extended line data, which must be stored back into lineData.
                ChatBox box = Player.findByTypeId(id);
                int isNew = 0;
                if(box == null)
                {
                    box = new ChatBox(id);
                    isNew = 1;
                }
                box.name = name;
                box.lineData = ChatLine.addMessage((short)0, chatId, clanName, text, rank, elapsed, SelectionMenu.panelWidth, box.lineData);
                boolean flag = true;
                ChatBox box2 = box;
                box.unread = flag;
                // A new box is inserted at the front of the inbox. An existing one is removed and
                // replaced at the front by a new ChatBox carrying the same name and lines, so the
                // most recent conversation comes first.
                if(isNew != 0)
                {
                    Player.chatInbox.insert(box, 0);
                }
                else
                {
                	ChatBox copy;
                    (copy = new ChatBox(id)).name = box.name;
                    copy.lineData = box.lineData;
                    Player.chatInbox.remove(box);
                    Player.chatInbox.insert(copy, 0);
                }
                // The chat panel and screen manager are refreshed only when they exist, so an
                // inbox message can arrive before either has been created.
                if(GameCanvas.chatPanel != null)
                {
                    GameCanvas.chatPanel.dirty = true;
                    GameCanvas.chatPanel.refresh();
                }
                if(GameCanvas.screenMgr != null)
                {
                    GameCanvas.screenMgr.selectTab(3);
                }
                int color = UiPainter.toSlot(rank);
                GameScreen.stateManager.addAlert(clanName, new StringBuffer(": ").append(text).toString(), color, 2);
                return;
            }
            catch(Exception err)
            {
                err.printStackTrace();
            }
            return;
        }
        catch(Exception err)
        {
            err.printStackTrace();
            return;
        }
    }

    /**
     * Reads the NPC id, shop mode, title, item count and tab byte, then one record per item. The
     * mode selects the item decoder: 2 or 4 call readEquipItem with a false second flag, 5 calls
     * it with that flag true, and any other mode calls readInventoryItem and adds a quantity. The
     * finished list becomes a ShopMenu shown on the shop screen. The local mode variable shadows
     * the static field of the same name.
     */
    public final void readShopNpc(ByteStream msg)
    {
        try
        {
            short npcId = msg.input().readShort();
            byte mode = msg.input().readByte();
            String title = msg.input().readUTF();
            short count = msg.input().readShort();
            byte tab = msg.input().readByte();
            int tmp1 = 0;
            int tmp2 = 0;
            int tmp3 = 0;
            ObjectList items = new ObjectList("Readmess shopnpc");
            for(int n = 0; n < count; ++n)
            {
                if(mode == 2 || mode == 4)
                {
                    Item item = readEquipItem(msg, true, false, false);
                    int priceA = msg.input().readInt();
                    int priceB = msg.input().readInt();
                    byte extraKind = msg.input().readByte();
                    // The price and extra fields are read even when the decoder returned null,
                    // which keeps the stream aligned with the next record. A negative extraKind
                    // means no speed int follows, and the item keeps the speed it was decoded
                    // with.
                    int speed = extraKind >= 0 ? msg.input().readInt() : 0;
                    if(item != null)
                    {
                        // Detail lines are added only for positive stats: attack is shown with
                        // priceA, while defense and speed are shown with priceB.
                        if(item.attack > 0)
                        {
                            item.addDetailLine((byte)-10, new StringBuffer(String.valueOf(item.attack)).toString(), (byte)5, 1, (byte)0, priceA);
                        }
                        if(item.defense > 0)
                        {
                            item.addDetailLine((byte)-10, new StringBuffer(String.valueOf(item.defense)).toString(), (byte)1, 1, (byte)1, priceB);
                        }
                        if(extraKind >= 0)
                        {
                            item.speed = speed;
                        }
                        if(item.speed > 0)
                        {
                            item.addDetailLine((byte)-10, new StringBuffer(String.valueOf(item.speed)).toString(), (byte)0, 1, extraKind, priceB);
                        }
                        items.add(item);
                    }
                }
                else if(mode == 5)
                {
                    Item item = readEquipItem(msg, true, true, false);
                    int priceA = msg.input().readInt();
                    int priceB = msg.input().readInt();
                    byte extraKind = msg.input().readByte();
                    int speed = extraKind >= 0 ? msg.input().readInt() : 0;
                    if(item != null)
                    {
                        if(item.attack > 0)
                        {
                            item.addDetailLine((byte)-10, new StringBuffer(String.valueOf(item.attack)).toString(), (byte)5, 1, (byte)0, priceA);
                        }
                        if(item.defense > 0)
                        {
                            item.addDetailLine((byte)-10, new StringBuffer(String.valueOf(item.defense)).toString(), (byte)1, 1, (byte)1, priceB);
                        }
                        if(extraKind >= 0)
                        {
                            item.speed = speed;
                        }
                        if(item.speed > 0)
                        {
                            item.addDetailLine((byte)-10, new StringBuffer(String.valueOf(item.speed)).toString(), (byte)0, 1, extraKind, priceB);
                        }
                        items.add(item);
                    }
                }
                else
                {
                    Item item = readInventoryItem(msg, true, false, (byte)2, false);
                    int priceA = msg.input().readInt();
                    int priceB = msg.input().readInt();
                    byte extraKind = msg.input().readByte();
                    int speed = extraKind >= 0 ? msg.input().readInt() : 0;
                    // Only items read through readInventoryItem carry a quantity short, and it is
                    // read before the null check for the same reason as the prices.
                    short quantity = msg.input().readShort();
                    if(item != null)
                    {
                        if(item.attack > 0)
                        {
                            item.addDetailLine((byte)-10, new StringBuffer(String.valueOf(item.attack)).toString(), (byte)5, 1, (byte)0, priceA);
                        }
                        if(item.defense > 0)
                        {
                            item.addDetailLine((byte)-10, new StringBuffer(String.valueOf(item.defense)).toString(), (byte)1, 1, (byte)1, priceB);
                        }
                        if(extraKind >= 0)
                        {
                            item.speed = speed;
                        }
                        if(item.speed > 0)
                        {
                            item.addDetailLine((byte)-10, new StringBuffer(String.valueOf(item.speed)).toString(), (byte)0, 1, extraKind, priceB);
                        }
                        item.quantity = quantity;
                        items.add(item);
                    }
                }
            }
            Object placeholder = null;
            ObjectList views = new ObjectList("Readmess shopnpc2");
            ShopView shop;
            ShopMenu menu = (ShopMenu)(shop = new ShopMenu(title, items, (byte)2, mode, npcId));
            // These buttons are static and are rebound to the newest menu with action codes 2, 3,
            // 5, 6 and 7, so each shop that opens takes them over.
            ShopMenu.buyButton = new MenuItem(Strings.btnLabel, 2, menu);
            ShopMenu.sellButton = new MenuItem(Strings.btnLabel, 3, menu);
            ShopMenu.closeButton3 = new MenuItem(Strings.btnLabel, 5, menu);
            ShopMenu.backButton = new MenuItem(Strings.btnLabel, 6, menu);
            ShopMenu.confirmButton = new MenuItem(Strings.btnLabel, 7, menu);
            views.add(shop);
            // Tab 1 pairs the shop with altItemView, and any other tab pairs it with itemView. In
            // both cases itemView.filterMode is set, to 1 or 2 respectively.
            if(tab == 1)
            {
                views.add(GameCanvas.altItemView);
                ShopView view = GameCanvas.itemView;
                int index = 1;
                InventoryTab tabView = (InventoryTab)view;
                view.filterMode = (byte)index;
            }
            else
            {
                views.add(GameCanvas.itemView);
                ShopView view = GameCanvas.itemView;
                int index = 2;
                InventoryTab tabView = (InventoryTab)view;
                view.filterMode = (byte)index;
            }
            // The shop screen then gets the two views, selects the shop as index 0, returns to the
            // play screen when closed, takes the tab byte as its mode, and has its timer and the
            // shop's timer reset.
            GameCanvas.shopScreen.setViews(views);
            GameCanvas.shopScreen.selectedIndex = 0;
            GameCanvas.shopScreen.setReturnScreen(GameCanvas.playScreen);
            MainScreen.setState((byte)0);
            MainScreen screen = GameCanvas.shopScreen;
            byte tabIndex = tab;
            TabScreen tabScreen = (TabScreen)screen;
            screen.mode = tabIndex;
            GameCanvas.shopScreen.resetTimer();
            shop.resetTimer();
            return;
        }
        catch(Exception err)
        {
            err.printStackTrace();
            return;
        }
    }

}

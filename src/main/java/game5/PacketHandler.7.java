package game5;

import com.team.sttt.game.GameMidlet;

public final class PacketHandler extends Images {
    private int limit = 15;
    private static short savedValue;
    public static byte packetType;
    private static byte packetSubType;

    public final void onPlayerText(Message message) {
        try {
            String text = message.getInput().readUTF();
            ObjectList weather = readRewards(message, 0);
            GameCanvas.effectManager.showMessage(Game2.Pointer, false, text, weather, 5);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void onUnitState(Message message) {
        try {
            byte type = message.getInput().readByte();
            if (type == 0) {
                short value = message.getInput().readShort();
                if (value > Game2.Pointer.lifeMax) {
                    value = Game2.Pointer.lifeMax;
                }
                Game2.Pointer.lifeValue = value;
                return;
            }
            if (type == 1) {
                int ownerId = message.getInput().readInt();
                short duration = message.getInput().readShort();
                Creature player = Game2.findCreature(ownerId, 0);
                if (player != null) {
                    player.lifeValue = player.lifeMax;
                    player.isWaving = true;
                    player.frameTimer = duration;
                    player.timerEnd = GameCanvas.lastFrameTime + (duration * 100);
                }
                return;
            }
            if (type == 2) {
                int ownerId = message.getInput().readInt();
                Creature monster = Game2.findCreature(ownerId, 0);
                if (monster != null) {
                    monster.isWaving = false;
                    monster.lifeValue = 0;
                    monster.flagValue = 0;
                }
                return;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void onServerText(Message message) {
        try {
            GameCanvas.pendingMessage = message.getInput().readUTF();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void onUnitUpdate(Message message) {
        try {
            int primaryId = message.getInput().readInt();
            if (primaryId != -1) {
                MonsterBase monster = (MonsterBase)Creature.findById(primaryId, (byte)1);
                if (monster != null) {
                    monster.rankIndex = 0;
                    monster.markActive();
                }
            }
            final byte count;
            // The count byte is masked with 0xFF but cast back to byte, so a count of 128 or more
            // becomes negative and the loop runs zero times.
            final byte resetAll = (byte)((count = message.getInput().readByte()) & 0xFF);
            for (int i = 0; i < resetAll; ++i) {
                final int id;
                // Each entry's rank byte is read only when the monster is found, so an unknown id
                // leaves that byte unread and every later entry is parsed from the wrong offset.
                final MonsterBase monster2 = (MonsterBase)Creature.findById(id = message.getInput().readInt(), (byte)1);
                if (monster2 != null) {
                    monster2.rankIndex = (byte)(message.getInput().readByte() & 0xFF);
                    monster2.markActive();
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void applyAttacks(final Message message) {
        try {
            final byte attackCount = (byte)(message.getInput().readByte() & 0xFF);
            for (int i = 0; i < attackCount; ++i) {
                final byte attackType = (byte)(message.getInput().readByte() & 0xFF);
                final short skillId = message.getInput().readShort();
                final byte direction = (byte)(message.getInput().readByte() & 0xFF);
                final byte kind = (byte)(message.getInput().readByte() & 0xFF);
                final int targetId = message.getInput().readInt();
                final int param1 = message.getInput().readInt();
                final int param2 = message.getInput().readInt();
                final short effectType = message.getInput().readShort();
                // Each attack record is 5 fields plus 3 ints and a short; the target is looked up
                // with the record's own kind byte, not a fixed creature kind.
                final BossMonster target = (BossMonster)Creature.findById(targetId, kind);
                // An unknown target ends the whole batch, so any remaining attack records in the
                // message are left unread and unapplied.
                if (target == null) {
                    return;
                }
                TimedEffect.spawn(direction, skillId, target, param1, param2, effectType);
                if (target != null) {
                    target.startSkill(skillId, param1, effectType);
                }
                if (attackType == 1) {
                    if (target != null) {
                        target.landOnGround();
                    }
                    TimedEffect.trigger(direction, (byte)1);
                }
                else if (attackType == 2) {
                    if (target != null) {
                        target.canInterrupt = true;
                    }
                    final SkillEffect4 skillEffect = EntityGroup.findEntity(skillId, direction);
                    if (skillEffect != null) {
                        skillEffect.active = false;
                        skillEffect.triggered = true;
                        if (SkillEffect2.isBurstType(skillId)) {
                            skillEffect.onHit();
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void onSkillUse(final Message message) {
        try {
            final byte action = (byte)(message.getInput().readByte() & 0xFF);
            final short skillId = message.getInput().readShort();
            final byte direction = (byte)(message.getInput().readByte() & 0xFF);
            final byte kind = (byte)(message.getInput().readByte() & 0xFF);
            int attackerId = -1;
            // A kind of -1 means the message carries no attacker id; the lookup then runs with id
            // -1 and the attacker is treated as absent.
            if (kind != -1) {
                attackerId = message.getInput().readInt();
            }
            final BossMonster attacker = (BossMonster)Creature.findById(attackerId, kind);
            // Action 0 starts a skill, 1 lands it, and 2 resolves its hits; only actions 0 and 2
            // carry further fields after the header.
            if (action == 0) {
                final int param1 = message.getInput().readInt();
                final int param2 = message.getInput().readInt();
                final short effectType = message.getInput().readShort();
                TimedEffect.spawn(direction, skillId, attacker, param1, param2, effectType);
                if (attacker != null) {
                    attacker.startSkill(skillId, param1, effectType);
                }
            }
            else if (action == 1) {
                if (attacker != null) {
                    attacker.landOnGround();
                }
                TimedEffect.trigger(direction, (byte)1);
            }
            else if (action == 2) {
                if (attacker != null) {
                    attacker.canInterrupt = true;
                }
                final byte hitCount = (byte)(message.getInput().readByte() & 0xFF);
                // Collects one IndexedEntry per hit; an entry is added even when its victim is not
                // found locally, so the hit list keeps the server's count and order.
                final ObjectList hits = new ObjectList("Readmess atk spec");
                Creature firstTarget = null;
                for (int i = 0; i < hitCount; ++i) {
                    final byte hitKind = (byte)(message.getInput().readByte() & 0xFF);
                    final int hitId = message.getInput().readInt();
                    final IndexedEntry entry = new IndexedEntry(hitId, hitKind);
                    final int frame = message.getInput().readInt();
                    final int timer = message.getInput().readInt();
                    final Creature victim = Creature.findById(hitId, hitKind);
                    if (victim != null) {
                        victim.setTimer((byte)0, timer);
                        // Only hit 0 can become the effect's target; if the first victim is
                        // missing, firstTarget stays null even when later victims exist.
                        if (i == 0) {
                            firstTarget = victim;
                        }
                    }
                    // The value count and values are read for every hit whether or not the victim
                    // was found, which keeps the stream aligned for the next hit.
                    final byte valueCount = (byte)(message.getInput().readByte() & 0xFF);
                    entry.values = new int[valueCount];
                    for (int j = 0; j < valueCount; ++j) {
                        entry.values[j] = (byte)(message.getInput().readByte() & 0xFF);
                    }
                    entry.setFrame(frame, timer);
                    hits.add((Object)entry);
                }
                final SkillEffect4 effect = EntityGroup.findEntity(skillId, direction);
                if (effect != null) {
                    // An empty hit list leaves the effect's previous targets and active state
                    // alone, but the effect is still marked triggered below.
                    if (hits.size() > 0) {
                        effect.vecObjs = hits;
                        effect.target = firstTarget;
                        effect.active = false;
                    }
                    effect.triggered = true;
                    if (SkillEffect2.isBurstType(skillId)) {
                        effect.onHit();
                    }
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void onTurnEnd(Message message) {
        try {
            final byte state = (byte)(message.getInput().readByte() & 0xFF);
            // The rank screen timer is reset only while that screen is shown and not dirty, so a
            // turn-end message never disturbs a pending refresh.
            if (state == 1 && GameCanvas.currentScreen == GameCanvas.rankScreen && GameCanvas.rankScreen.dirty == 0) {
                GameCanvas.rankScreen.resetTimer();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void onOtherPlayerInfo(final Message message) {
        try {
            new Creature();
            final int charId = message.getInput().readInt();
            final String name = message.getInput().readUTF();
            final int maxHp = message.getInput().readInt();
            final int hp = message.getInput().readInt();
            final short charType = message.getInput().readShort();
            final short stat1 = message.getInput().readShort();
            final short stat2 = message.getInput().readShort();
            final short stat3 = message.getInput().readShort();
            final short stat4 = message.getInput().readShort();
            final short stat5 = message.getInput().readShort();
            final short stat6 = message.getInput().readShort();
            final short clanId = message.getInput().readShort();
            String clanName = "";
            // A negative clan id means no clan, and then the clan name string is absent from the
            // message.
            if (clanId >= 0) {
                clanName = message.getInput().readUTF();
            }
            final byte equipCount = (byte)(message.getInput().readByte() & 0xFF);
            final ObjectList equips = new ObjectList();
            for (int i = 0; i < equipCount; ++i) {
                equips.add((Object)this.readEquipItem(message, i, false, false));
            }
            final ObjectList fashions = new ObjectList();
            final byte fashionCount = (byte)(message.getInput().readByte() & 0xFF);
            for (int i = 0; i < fashionCount; ++i) {
                fashions.add((Object)this.readEquipItem(message, i, false, false));
            }
            final GameScreen other = new GameScreen(charId, name, (byte)0, (byte)0, 0, 0);
            other.charType = charType;
            other.hp = hp;
            other.maxHp = maxHp;
            // The six stats go to setStats in the order 1, 4, 5, 6, 3, 2, not in wire order, and
            // the detailed member list uses the same mapping.
            other.setStats(stat1, stat4, stat5, stat6, stat3, stat2);
            new StringBuffer(">>>>otherPlayer_info>>>---pl:").append(name).append(":   ").append(stat1).append("  ").append(stat4).toString();
            if (clanId >= 0) {
                other.clanInfo = new ItemData(clanId, clanName, clanName, (byte)6);
            }
            GameCanvas.pushScreen(new EquipFashionPanel(other, equips, fashions));
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void onBattleUpdate(final Message message) {
        try {
            final byte mode = (byte)(message.getInput().readByte() & 0xFF);
            byte subType = -1;
            // Mode 4 has its own list layout and returns right after opening the list; only list
            // type 0 carries member records.
            if (mode == 4) {
                final byte listType = (byte)(message.getInput().readByte() & 0xFF);
                final String title = message.getInput().readUTF();
                final String subtitle = message.getInput().readUTF();
                final String text = message.getInput().readUTF();
                final byte page = (byte)(message.getInput().readByte() & 0xFF);
                final short count = message.getInput().readShort();
                final ObjectList members = new ObjectList();
                GameScreen own = null;
                if (listType == 0) {
                    for (int i = 0; i < count; ++i) {
                        new Creature();
                        final short clanId = message.getInput().readShort();
                        final byte kind = (byte)(message.getInput().readByte() & 0xFF);
                        final int value = message.getInput().readInt();
                        final String memberName = message.getInput().readUTF();
                        String clanName = "";
                        byte type = 0;
                        if (clanId >= 0) {
                            clanName = message.getInput().readUTF();
                            type = (byte)(message.getInput().readByte() & 0xFF);
                        }
                        final GameScreen member = new GameScreen(clanId, memberName, (byte)0, (byte)0, 0, 0);
                        if (clanId >= 0) {
                            member.clanInfo = new ItemData(clanId, memberName, clanName, type);
                        }
                        member.kind = kind;
                        member.value = value;
                        member.groupText = text;
                        members.add((Object)member);
                        // For list type 0 this assumes every member has clan info; a member with a
                        // negative clan id has none, and the comparison then throws once the local
                        // player has a clan.
                        if (Game2.Pointer.clanInfo != null && member.clanInfo.itemId == Game2.Pointer.clanInfo.itemId) {
                            own = member;
                        }
                    }
                }
                GameCanvas.shopMenu.openShop(GameCanvas.gameLogic, mode, listType, title, subtitle, page, members, own, false);
                return;
            }
            // Only modes 2 and 5 carry a sub-type byte; every other mode keeps -1 and so always
            // reads a list.
            if (mode == 2 || mode == 5) {
                subType = (byte)(message.getInput().readByte() & 0xFF);
            }
            boolean hasList = false;
            if (subType == -1 || (mode == 2 && subType == 0) || (mode == 5 && subType == 0)) {
                hasList = true;
            }
            if (hasList) {
                final String title = message.getInput().readUTF();
                final String subtitle = message.getInput().readUTF();
                final String text2 = message.getInput().readUTF();
                final byte page = (byte)(message.getInput().readByte() & 0xFF);
                final short count = message.getInput().readShort();
                final byte detailFlag = (byte)(message.getInput().readByte() & 0xFF);
                final ObjectList members = new ObjectList();
                GameScreen own = null;
                // A nonzero detail flag selects the long member record with character type, six
                // stats and optional clan; otherwise each member is an id, a name, a clan name and
                // a note.
                final boolean detailed = detailFlag != 0;
                if (count > 0) {
                    for (int i = 0; i < count; ++i) {
                        new Creature();
                        GameScreen member;
                        if (detailed) {
                            final int charId = message.getInput().readInt();
                            final String memberName = message.getInput().readUTF();
                            final short charType = message.getInput().readShort();
                            final short stat1 = message.getInput().readShort();
                            final short stat2 = message.getInput().readShort();
                            final short stat3 = message.getInput().readShort();
                            final short stat4 = message.getInput().readShort();
                            final short stat5 = message.getInput().readShort();
                            final short stat6 = message.getInput().readShort();
                            final short clanId = message.getInput().readShort();
                            String clanName2 = "";
                            byte type2 = 0;
                            if (clanId >= 0) {
                                clanName2 = message.getInput().readUTF();
                                type2 = (byte)(message.getInput().readByte() & 0xFF);
                            }
                            member = new GameScreen(charId, memberName, (byte)0, (byte)0, 0, 0);
                            member.charType = charType;
                            member.setStats(stat1, stat4, stat5, stat6, stat3, stat2);
                            if (clanId >= 0) {
                                member.clanInfo = new ItemData(clanId, clanName2, clanName2, type2);
                            }
                        }
                        else {
                            final int charId = message.getInput().readInt();
                            final String memberName = message.getInput().readUTF();
                            final String clanName = message.getInput().readUTF();
                            final String clanNote = message.getInput().readUTF();
                            new StringBuffer(String.valueOf(clanName)).append(" ").append(memberName).append(" ").append(clanNote).toString();
                            member = new GameScreen(charId, memberName, (byte)0, (byte)0, 0, 0);
                            // In the short form a non-negative character id is reused as the clan
                            // info id.
                            if (charId >= 0) {
                                member.clanInfo = new ItemData(charId, memberName, clanName, (byte)0);
                                member.clanInfo.note = clanNote;
                            }
                        }
                        int value = 0;
                        byte type3 = -1;
                        byte c2 = 0;
                        int bonus = 0;
                        // The trailing per-member fields depend on the mode: 6 reads int then
                        // short; 1 reads two shorts once GameMidlet.counter is over 20 and one
                        // short otherwise; 3 reads byte, int, byte, short; 2 and 5 read one byte;
                        // other modes read nothing.
                        if (mode == 6) {
                            bonus = message.getInput().readInt();
                            value = message.getInput().readShort();
                        }
                        else if (mode == 1) {
                            // The layout for mode 1 depends on a client-side counter, so client
                            // and server must agree on it or every later field is misread.
                            if (GameMidlet.counter > 20) {
                                bonus = message.getInput().readShort();
                                value = message.getInput().readShort();
                            }
                            else {
                                value = message.getInput().readShort();
                            }
                        }
                        else if (mode != 2 && mode != 5) {
                            if (mode == 3) {
                                type3 = (byte)(message.getInput().readByte() & 0xFF);
                                value = message.getInput().readInt();
                                c2 = (byte)(message.getInput().readByte() & 0xFF);
                                bonus = message.getInput().readShort();
                            }
                        }
                        else {
                            value = (short)message.getInput().readByte();
                        }
                        member.value = value;
                        member.kind = type3;
                        member.groupText = text2;
                        member.extraFlag = c2;
                        member.bonus = bonus;
                        members.add((Object)member);
                        // The list entry whose character id matches the local player is passed on
                        // as that player's own row; if there are duplicates, the last match wins.
                        if (member.charId == Game2.Pointer.charId) {
                            own = member;
                        }
                    }
                }
                GameCanvas.shopMenu.openShop(GameCanvas.gameLogic, mode, subType, title, subtitle, page, members, own, detailed);
            }
            // After any list, only modes 2 and 5 go on to the sub-type actions below.
            if (mode != 2 && mode != 5) {
                return;
            }
            if (subType == 1) {
                // The npc id and value are read only while the shop menu is showing; at other
                // times those bytes are left unread.
                if (GameCanvas.currentScreen == GameCanvas.shopMenu) {
                    final int npcId = message.getInput().readInt();
                    final byte npcValue = (byte)(message.getInput().readByte() & 0xFF);
                    final Creature npc = GameCanvas.shopMenu.findNpc(npcId, (byte)0);
                    if (npc != null) {
                        npc.value = (short)npcValue;
                    }
                }
                return;
            }
            if (subType != 2 || GameCanvas.currentScreen != GameCanvas.shopMenu) {
                return;
            }
            GameCanvas.shopMenu.panel.open(GameCanvas.shopMenu.panel);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void onItemAction(final Message message) {
        try {
            final byte action = (byte)(message.getInput().readByte() & 0xFF);
            final int ownerId;
            final Creature owner = Creature.findById(ownerId = message.getInput().readInt(), (byte)0);
            // The tab screen is marked dirty before the action is handled, and again at the end
            // for actions other than 4 and 5.
            if (owner != null && owner.isMainPlayer) {
                TabScreen.dirty = true;
            }
            if (action == 3) {
                final byte itemType = (byte)(message.getInput().readByte() & 0xFF);
                final short itemId = message.getInput().readShort();
                // A negative encoded type means the item type cannot be matched, and nothing is
                // removed.
                final byte encodedType = Item.encodeType(itemType);
                if (owner == null) {
                    return;
                }
                if (encodedType >= 0) {
                    Item.removeMatching(encodedType, itemId, owner.chatSell, (byte)(-1));
                }
            }
            else if (action == 0) {
                // The item count is read even when the owner is unknown, but then the items are
                // not read at all. For the local player, the int that follows is then read at the
                // wrong offset.
                final byte itemCount = (byte)(message.getInput().readByte() & 0xFF);
                if (owner != null) {
                    owner.chatSell.clear();
                    for (int i = 0; i < itemCount; ++i) {
                        final byte entryType;
                        // Entry type 2 is an equipment item and type 1 is a unit item; any other
                        // type consumes nothing more, so later entries depend on the server
                        // sending only types 1 and 2.
                        if ((entryType = (byte)(message.getInput().readByte() & 0xFF)) == 2) {
                            final GameItem gameItem;
                            if ((gameItem = this.readEquipItemRef(message, false, false, true)) == null) {
                                continue;
                            }
                            owner.chatSell.add((Object)gameItem);
                        }
                        else {
                            final Potion potion;
                            if (entryType != 1 || (potion = readItemUnit(message, false, false, (byte)3, true)) == null) {
                                continue;
                            }
                            owner.chatSell.add((Object)potion);
                        }
                    }
                }
                // Only the local player's stall message carries the trailing bonus value.
                if (ownerId == Game2.Pointer.charId) {
                    Player.bonusPierce = message.getInput().readInt();
                    GameCanvas.initTradeTab();
                }
            }
            else if (action != 4 && action != 5) {
                if (action == 2) {
                    if (owner == null) {
                        return;
                    }
                    final ObjectList tabs = new ObjectList("Readmess shop chatsell");
                    // Builds a two-tab trade screen: the seller's shop menu first, then the shared
                    // shop grid, with the first tab selected.
                    final ShopMenu shopMenu = new ShopMenu(Strings.chatSellTitle, ownerId);
                    shopMenu.instance();
                    tabs.add((Object)shopMenu);
                    tabs.add((Object)GameCanvas.shopGrid);
                    ShopGrid shopGrid = GameCanvas.shopGrid;
                    final int gridMode = -1;
                    // the shared grid must be a ShopItemGrid here
                    final ShopItemGrid itemGrid = (ShopItemGrid)shopGrid;
                    // Mode -1 is stored as byte -1 on the shared grid.
                    shopGrid.mode = (byte)gridMode;
                    GameCanvas.tradeScreen.setTabs(tabs);
                    GameCanvas.tradeScreen.selectedIndex = 0;
                    GameCanvas.tradeScreen.open(GameCanvas.gameLogic);
                    MainScreen.setState((byte)0);
                    GameCanvas.tradeScreen.resetTimer();
                    shopMenu.resetTimer();
                }
                else if (action == 8 && ownerId == Game2.Pointer.charId) {
                    final int value = message.getInput().readInt();
                    // The info panel is flagged only when the value actually changes.
                    if (Player.bonusPierce != value && GameCanvas.infoPanel != null) {
                        GameCanvas.infoPanel.marked = true;
                    }
                    Player.bonusPierce = value;
                    GameCanvas.initTradeTab();
                }
            }
            else {
                // Action 4 opens a stall with a speech text, and action 5 closes it, clearing the
                // text and the icon.
                final boolean closing = action == 5;
                if (owner == null) {
                    return;
                }
                if (action == 4) {
                    owner.setSpeechText(message.getInput().readUTF());
                }
                else {
                    owner.setSpeechText("");
                }
                if (!closing) {
                    owner.isFriendly = true;
                    owner.iconId = 1;
                }
                else {
                    owner.isFriendly = false;
                    owner.iconId = -1;
                    if (GameCanvas.currentScreen == GameCanvas.guildScreen && GameCanvas.guildScreen.currentTab.type == 7) {
                        GameCanvas.guildScreen.currentTab.page = 0;
                    }

                    // Closing the stall that is open in the trade screen resets the close button
                    // and shows the stall-closed prompt.
                    if (GameCanvas.currentScreen == GameCanvas.tradeScreen && GameCanvas.tradeScreen.currentTab.type == 7 && GameCanvas.tradeScreen.currentTab.targetId == ownerId) {
                        Hud.closeButton.resetTimer();
                        Player viewer = null;
                        // This condition cannot hold inside the enclosing check, which already
                        // requires the trade screen to be current, so viewer stays null.
                        if (GameCanvas.currentScreen == GameCanvas.gameLogic && Game2.Pointer != null) {
                            viewer = Game2.Pointer;
                        }
                        GameCanvas.effectManager.showMessage(Strings.chatSellPrompt, viewer, false);
                    }
                }
            }
            if (owner == null || action == 4 || action == 5) {
                return;
            }
            if (!owner.isMainPlayer) {
                return;
            }
            TabScreen.dirty = true;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}

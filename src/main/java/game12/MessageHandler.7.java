/*
 * Turns server packets into client state. Each handler reads fields from pk.input() in the order
 * the packet lays them out. It then updates characters found by id and type, or drives the shared
 * static screens held by MainGameScreen and GameScreen. Most handlers read a leading subtype or
 * status byte first, and that byte chooses which fields follow. Every handler catches any
 * exception and prints it, so a short or malformed packet stops at the failing read, and changes
 * made before that point stay applied. Adding, dropping or reordering a read shifts every later
 * field in that packet.
 */
package game12;

import game.com.team.sttt3.GameMidlet;

public final class MessageHandler extends HandlerBase {
    private Message queuedMessage = null;
    private int delay = 15;
    private static short savedShort;
    public static byte state;
    private static byte savedByte;

    /**
     * Reads a subtype byte. Subtype 0 shows clan info from a short and a string, subtype 1 opens
     * clanDialog, and subtype 10 is handled inline. Any other subtype is handed to
     * handleClanSubtype, which reads the rest of the packet itself.
     */
    public final void handleClanMessage(Message pk) {
        try {
            byte subtype = pk.input().readByte();
            new StringBuffer("---clan:").append(subtype).toString();
            if (subtype == 0) {
                // Java evaluates arguments left to right, so the short is read before the UTF
                // string, which matches their order in the packet.
                MainGameScreen.showClanInfo(pk.input().readShort(), (byte) 1, pk.input().readUTF());
                return;
            }
            if (subtype == 1) {
                MainGameScreen.clanDialog.open((byte) 1);
                return;
            }
            if (subtype == 10) {
                // Subtype 10 clears the clan of one character; the clan screen is closed, back to
                // its parent, only when that character is the local player and it is showing.
                int id = pk.input().readInt();
                GameCharacter character = GameScreen.findCharById(id, 0);
                if (character != null) {
                    character.clan = null;
                    if (character.isSelf && MainGameScreen.current == MainGameScreen.clanScreen) {
                        MainGameScreen.clanScreen.parentScreen.switchTo(MainGameScreen.clanScreen.parentScreen);
                        return;
                    }
                }
                return;
            }
            // The stream is already past the subtype byte here, so handleClanSubtype starts at the
            // first field that follows it.
            handleClanSubtype(pk, subtype);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The packet is a UTF title followed by an item list, which readItemList decodes starting from
     * 0. The list is shown through battleManager for the main player, with false and 5 passed as
     * fixed arguments.
     */
    public final void handleItemListDialog(Message pk) {
        try {
            String title = pk.input().readUTF();
            ItemList items = readItemList(pk, 0);
            MainGameScreen.battleManager.show(GameScreen.mainPlayer, false, title, items, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 0 sets the local player's hp. Status 1 fills a character's hp and starts a timed
     * regeneration. Status 2 zeroes a character's hp and stops regeneration. Any other status
     * reads nothing more and changes nothing.
     */
    public static void handleHealthUpdate(Message pk) {
        try {
            byte statusCode = pk.input().readByte();
            if (statusCode == 0) {
                short hp = pk.input().readShort();
                // Only an upper clamp is applied. For example, with maxHp 500 a packet value of
                // 620 stores 500, while a negative value is stored as it is.
                if (hp > GameScreen.mainPlayer.maxHp) {
                    hp = GameScreen.mainPlayer.maxHp;
                }
                GameScreen.mainPlayer.hp = hp;
                return;
            }
            if (statusCode == 1) {
                int id = pk.input().readInt();
                short duration = pk.input().readShort();
                GameCharacter character = GameScreen.findCharById(id, 0);
                if (character != null) {
                    character.hp = character.maxHp;
                    character.regenerating = true;
                    character.regenDuration = duration;
                    // The duration counts in steps of 100 frameTime units. For example, duration
                    // 30 with frameTime 12000 sets regenEndTime to 15000.
                    character.regenEndTime = MainGameScreen.frameTime + duration * 100;
                }
                return;
            }
            if (statusCode == 2) {
                // Only a character id follows status 2. If no character has that id, nothing
                // changes.
                int id = pk.input().readInt();
                GameCharacter character = GameScreen.findCharById(id, 0);
                if (character != null) {
                    character.regenerating = false;
                    character.hp = 0;
                    character.regenTick = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleServerName(Message pk) {
        try {
            MainGameScreen.serverName = pk.input().readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An id of -1 means no boss is reset. Otherwise the type-1 character with that id gets status
     * 0 and is marked active. A byte count of (id, status) pairs follows, and each known monster
     * gets its new status.
     */
    public static void handleStatusUpdate(Message pk) {
        try {
            int id = pk.input().readInt();
            GameCharacter boss;
            if (id != -1 && (boss = (BossMonster) GameCharacter.findCharByIdType(id, (byte) 1)) != null) {
                boss.status = 0;
                boss.markActive();
            }
            // count is a signed byte, so a wire value above 127 reads as negative and the loop
            // does not run.
            byte count = pk.input().readByte();
            for (int j = 0; j < count; j++) {
                int monsterId = pk.input().readInt();
                GameCharacter monster = (BossMonster) GameCharacter.findCharByIdType(monsterId, (byte) 1);
                // the status byte is always sent, so it is consumed even for unknown monsters
                byte status = pk.input().readByte();
                if (monster != null) {
                    monster.status = status;
                    monster.markActive();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a batch of skill entries. Each entry has a fixed 19-byte layout: status, skill id,
     * effect id, character type, character id, x, y and extra (1+2+1+1+4+4+4+2). Every entry
     * spawns its effect and starts the skill whatever its status. Status 1 or 2 then adds the
     * matching end or lock handling on top.
     */
    private static void applySkillEffects(Message pk) {
        try {
            byte count = pk.input().readByte();
            for (int i = 0; i < count; i++) {
                byte status = pk.input().readByte();
                short skillId = pk.input().readShort();
                byte effectId = pk.input().readByte();
                byte characterType = pk.input().readByte();
                int characterId = pk.input().readInt();
                int targetX = pk.input().readInt();
                int targetY = pk.input().readInt();
                short extra = pk.input().readShort();
                // All fields of the entry are read before this lookup, so skipping an unknown
                // caster still leaves the stream at the start of the next entry.
                CombatCharacter caster = (CombatCharacter) GameCharacter.findCharByIdType(characterId, characterType);
                if (caster == null) {
                    continue;
                }
                FloatingEffect.spawn(effectId, skillId, caster, targetX, targetY, extra);
                // Past the null skip above, caster is never null here, so these checks always
                // pass.
                if (caster != null) {
                    caster.startSkill(skillId, targetX, extra);
                }
                if (status == 1) {
                    if (caster != null) {
                        caster.onSkillEnd();
                    }
                    // Ends the floating effect for this effect id, passing 1, just as the status-1
                    // branch of handleSkillUse does.
                    FloatingEffect.finishById(effectId, (byte) 1);
                } else if (status == 2) {
                    if (caster != null) {
                        caster.autoAttack = true;
                    }
                    // Entries here carry no hit list. The projectile is only unreadied and locked,
                    // and keeps whatever effects and target it already had.
                    Projectile anim = ProjectileManager.find(skillId, effectId);
                    if (anim != null) {
                        anim.ready = false;
                        anim.locked = true;
                        if (EffectSkill.isLocalEffect(skillId)) {
                            anim.reset();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header is status, skill id, effect id and character type. A character id follows only
     * when the type is not -1. Status 0 starts the skill at a target point, status 1 ends it, and
     * status 2 delivers hit results to the skill's projectile.
     */
    public static void handleSkillUse(Message pk) {
        try {
            byte status = pk.input().readByte();
            short skillId = pk.input().readShort();
            byte effectId = pk.input().readByte();
            byte characterType = pk.input().readByte();
            // When characterType is -1 no id bytes are on the wire, and the lookup is made with id
            // -1 and type -1.
            int id = -1;
            if (characterType != -1) {
                id = pk.input().readInt();
            }
            CombatCharacter caster = (CombatCharacter) GameCharacter.findCharByIdType(id, characterType);
            if (status == 0) {
                int targetX = pk.input().readInt();
                int targetY = pk.input().readInt();
                short extra = pk.input().readShort();
                // spawn receives the caster even when the lookup found nothing, because the null
                // check comes after this call.
                FloatingEffect.spawn(effectId, skillId, caster, targetX, targetY, extra);
                if (caster != null) {
                    caster.startSkill(skillId, targetX, extra);
                    return;
                }
                return;
            }
            if (status == 1) {
                if (caster != null) {
                    caster.onSkillEnd();
                }
                FloatingEffect.finishById(effectId, (byte) 1);
                return;
            }
            if (status == 2) {
                if (caster != null) {
                    caster.autoAttack = true;
                }
                // Each hit entry is a type byte, an int id, an int damage, an int hp, a hit-count
                // byte and then that many hit-type bytes. For example, two entries with 1 and 3
                // hit types take 2×14+1+3 = 32 bytes after num.
                byte num = pk.input().readByte();
                ItemList effects = new ItemList("Readmess atk spec");
                GameCharacter target = null;
                for (int t = 0; t < num; t++) {
                    byte entityType = pk.input().readByte();
                    int entityId = pk.input().readInt();
                    // A record is built for every entry, even when the victim is unknown, so the
                    // projectile still carries that hit's numbers.
                    HitRecord record = new HitRecord(entityId, entityType);
                    int damage = pk.input().readInt();
                    int hp = pk.input().readInt();
                    GameCharacter victim = GameCharacter.findCharByIdType(entityId, entityType);
                    if (victim != null) {
                        // The victim receives the absolute hp from the packet, not the damage. The
                        // damage travels only in the record.
                        victim.applyHit((byte) 0, hp);
                        // the first listed entity becomes the projectile's target
                        if (t == 0) {
                            target = victim;
                        }
                    }
                    byte hitCount = pk.input().readByte();
                    // A hitCount above 127 reads as negative. Creating the array then throws, the
                    // catch below handles it, and the remaining entries are not read.
                    record.hitTypes = new int[hitCount];
                    for (int t2 = 0; t2 < hitCount; t2++) {
                        record.hitTypes[t2] = pk.input().readByte();
                    }
                    record.setValues(damage, hp);
                    effects.add(record);
                }
                Projectile anim = ProjectileManager.find(skillId, effectId);
                if (anim != null) {
                    // The effects, target and ready flag are replaced only when at least one entry
                    // arrived. With zero entries the projectile keeps its previous effects but is
                    // still locked.
                    if (effects.size() > 0) {
                        anim.effects = effects;
                        anim.currentTarget = target;
                        anim.ready = false;
                    }
                    anim.locked = true;
                    // For local effects the projectile is reset after being locked.
                    if (EffectSkill.isLocalEffect(skillId)) {
                        anim.reset();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a mode byte and refreshes the rank screen only when the mode is 1, the rank screen is
     * current and its dirty value is 0. In every other case the handler returns without further
     * reads.
     */
    public static void handleTurnStart(Message pk) {
        try {
            byte gameMode = pk.input().readByte();
            if (gameMode != 1 || MainGameScreen.current != MainGameScreen.rankScreen || MainGameScreen.rankScreen.dirty != 0) {
                return;
            }
            MainGameScreen.rankScreen.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads another player's profile: id, name, icon, icon border, gender, class and five more
     * stat shorts. Then comes an optional clan name, followed by item and skill lists that each
     * start with a byte count. It builds a standalone Player from these and shows it in an
     * ItemGridPanel notification, without placing that player in the world.
     */
    public final void handleOtherPlayerInfo(Message pk) {
        try {
            new GameCharacter();
            int id = pk.input().readInt();
            String name = pk.input().readUTF();
            int icon = pk.input().readInt();
            int iconBorder = pk.input().readInt();
            short gender = pk.input().readShort();
            short safeClass = pk.input().readShort();
            short BEx = pk.input().readShort();
            short EMg = pk.input().readShort();
            short Sp = pk.input().readShort();
            short Tp = pk.input().readShort();
            short FPw = pk.input().readShort();
            short clanId = pk.input().readShort();
            String clanName = "";
            // A negative clanId means no clan. In that case neither a clan name is read nor a Clan
            // created.
            if (clanId >= 0) {
                clanName = pk.input().readUTF();
            }
            byte itemsCount = pk.input().readByte();
            ItemList items = new ItemList();
            for (int i = 0; i < itemsCount; i++) {
                // Each slot is read by readEquipItemSlot with its position in the list and false
                // for both flags. The skill list below is read the same way.
                items.add(readEquipItemSlot(pk, i, false, false));
            }
            ItemList skills = new ItemList();
            byte skillsCount = pk.input().readByte();
            for (int i = 0; i < skillsCount; i++) {
                skills.add(readEquipItemSlot(pk, i, false, false));
            }
            GameCharacter otherPlayer = new Player(id, name, (byte) 0, (byte) 0, 0, 0);
            otherPlayer.gender = gender;
            otherPlayer.iconBorder = iconBorder;
            otherPlayer.icon = icon;
            // The argument order differs from the read order. The packet gives BEx, EMg, Sp, Tp,
            // FPw, while setStats takes safeClass, Sp, Tp, FPw, EMg, BEx.
            otherPlayer.setStats(safeClass, Sp, Tp, FPw, EMg, BEx);
            new StringBuffer(">>>>otherPlayer_info>>>---pl:").append(name).append(":   ").append(safeClass).append("  ")
                    .append(Sp).toString();
            if (clanId >= 0) {
                // The clan name is passed in both name slots, with a fixed tag of 6.
                otherPlayer.clan = new Clan(clanId, clanName, clanName, (byte) 6);
            }
            ItemGridPanel panel = new ItemGridPanel(otherPlayer, items, skills);
            MainGameScreen.addNotification(panel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtype 4 carries its own list layout and returns at once. Subtypes 2 and 5 carry a status
     * byte: 0 means a full list follows, 1 means one member's value changes, and 2 means the shown
     * list is closed, back to its parent. Other subtypes always carry a list, because status
     * stays -1.
     */
    public static void handleTradeList(Message pk) {
        try {
            byte subtype = pk.input().readByte();
            byte status = -1;
            if (subtype == 4) {
                // Subtype 4 reads kind, three strings, a shop byte and a short count. Entries
                // follow only when kind is 0, so for any other kind the list shown is empty.
                byte listKind = pk.input().readByte();
                String title = pk.input().readUTF();
                String subtitle = pk.input().readUTF();
                String location = pk.input().readUTF();
                byte shopId = pk.input().readByte();
                short count = pk.input().readShort();
                ItemList members = new ItemList();
                Player self = null;
                if (listKind == 0) {
                    for (int i = 0; i < count; i++) {
                        new GameCharacter();
                        // Each entry is clanId, rank, int value and name. The clan name and tag
                        // follow only when clanId is at least 0.
                        short clanId = pk.input().readShort();
                        byte rank = pk.input().readByte();
                        int value = pk.input().readInt();
                        String name = pk.input().readUTF();
                        String clanName = "";
                        byte clanTag = 0;
                        if (clanId >= 0) {
                            clanName = pk.input().readUTF();
                            clanTag = pk.input().readByte();
                        }
                        // In this layout the Player's id is the clanId, and the Clan below uses
                        // the entry's name as its name.
                        GameCharacter member = new Player(clanId, name, (byte) 0, (byte) 0, 0, 0);
                        if (clanId >= 0) {
                            member.clan = new Clan(clanId, name, clanName, clanTag);
                        }
                        member.entryType = rank;
                        member.entryValue = value;
                        member.entryLabel = location;
                        members.add(member);
                        // self ends up as the last member whose clan id matches the main player's
                        // clan, because later matches overwrite earlier ones.
                        if (GameScreen.mainPlayer.clan != null && member.clan != null
                                && member.clan.id == GameScreen.mainPlayer.clan.id) {
                            self = (Player) member;
                        }
                    }
                }
                // listKind is passed in the position where the other branch passes status.
                MainGameScreen.tradeScreen.showList(MainGameScreen.mainMenu, subtype, listKind, title, subtitle, shopId,
                        members, self, false);
                return;
            }
            if (subtype == 2 || subtype == 5) {
                status = pk.input().readByte();
            }
            boolean readList = false;
            // For example, subtype 2 with status 0 reads a list, subtype 2 with status 1 does not,
            // and subtype 3 reads a list because its status stays -1.
            if (status == -1 || subtype == 2 && status == 0 || subtype == 5 && status == 0) {
                readList = true;
            }
            if (readList) {
                String title = pk.input().readUTF();
                String subtitle = pk.input().readUTF();
                String location = pk.input().readUTF();
                byte shopId = pk.input().readByte();
                short count = pk.input().readShort();
                // A nonzero flag selects the full profile layout. Zero selects the compact layout
                // of id, name, clan name and description.
                byte detailFlag = pk.input().readByte();
                ItemList members = new ItemList();
                Player self = null;
                boolean detailed = detailFlag != 0;
                // A count of 0 or less reads no entries, but an empty list is still shown.
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        new GameCharacter();
                        GameCharacter member;
                        if (detailed) {
                            int id = pk.input().readInt();
                            String name = pk.input().readUTF();
                            short gender = pk.input().readShort();
                            short safeClass = pk.input().readShort();
                            short BEx = pk.input().readShort();
                            short EMg = pk.input().readShort();
                            short Sp = pk.input().readShort();
                            short Tp = pk.input().readShort();
                            short FPw = pk.input().readShort();
                            short clanId = pk.input().readShort();
                            String clanName = "";
                            byte clanTag = 0;
                            if (clanId >= 0) {
                                clanName = pk.input().readUTF();
                                clanTag = pk.input().readByte();
                            }
                            member = new Player(id, name, (byte) 0, (byte) 0, 0, 0);
                            member.gender = gender;
                            member.setStats(safeClass, Sp, Tp, FPw, EMg, BEx);
                            if (clanId >= 0) {
                                member.clan = new Clan(clanId, clanName, clanName, clanTag);
                            }
                        } else {
                            int id = pk.input().readInt();
                            String name = pk.input().readUTF();
                            String clanName = pk.input().readUTF();
                            String description = pk.input().readUTF();
                            new StringBuffer(String.valueOf(clanName)).append(" ").append(name).append(" ").append(description)
                                    .toString();
                            member = new Player(id, name, (byte) 0, (byte) 0, 0, 0);
                            // In the compact layout a Clan is built only for ids of 0 or more. It
                            // uses the entry's own id and name as the clan's id and name.
                            if (id >= 0) {
                                member.clan = new Clan(id, name, clanName, (byte) 0);
                                member.clan.description = description;
                            }
                        }
                        int value = 0;
                        byte rank = -1;
                        byte flag = 0;
                        int extra = 0;
                        // The trailing fields depend on the subtype. Subtype 6 has an int extra
                        // then a short value. Subtype 1 has a short extra and a short value when
                        // GameMidlet.version is above 20, otherwise only the value. Subtype 3 has
                        // a rank, an int value, a flag and a short extra. Subtypes 2 and 5 have a
                        // single byte value. Any other subtype reads nothing and keeps value 0,
                        // rank -1, flag 0 and extra 0.
                        if (subtype == 6) {
                            extra = pk.input().readInt();
                            value = pk.input().readShort();
                        } else if (subtype == 1) {
                            if (GameMidlet.version > 20) {
                                extra = pk.input().readShort();
                                value = pk.input().readShort();
                            } else {
                                value = pk.input().readShort();
                            }
                        } else if (subtype != 2 && subtype != 5) {
                            if (subtype == 3) {
                                rank = pk.input().readByte();
                                value = pk.input().readInt();
                                flag = pk.input().readByte();
                                extra = pk.input().readShort();
                            }
                        } else {
                            // The byte is sign-extended, so wire value 0xFF becomes -1.
                            value = (short) pk.input().readByte();
                        }
                        member.entryValue = value;
                        member.entryType = rank;
                        member.entryLabel = location;
                        member.entryFlag = flag;
                        member.entryExtra = extra;
                        members.add(member);
                        // Here self is matched by player id, unlike subtype 4, which matches by
                        // clan.
                        if (member.id == GameScreen.mainPlayer.id) {
                            self = (Player) member;
                        }
                    }
                }
                MainGameScreen.tradeScreen.showList(MainGameScreen.mainMenu, subtype, status, title, subtitle, shopId,
                        members, self, detailed);
            }
            // After a full list, subtypes 2 and 5 still reach the status checks below. Status 0
            // matches neither 1 nor 2, so they return there.
            if (subtype != 2 && subtype != 5) {
                return;
            }
            if (status == 1) {
                if (MainGameScreen.current == MainGameScreen.tradeScreen) {
                    // The member id and value are read only while the trade screen is current.
                    // Otherwise they stay unread, which affects nothing because the handler
                    // returns.
                    int memberId = pk.input().readInt();
                    byte value = pk.input().readByte();
                    GameCharacter member = MainGameScreen.tradeScreen.findMember(memberId, (byte) 0);
                    if (member != null) {
                        member.entryValue = (short) value;
                        return;
                    }
                }
                return;
            }
            if (status != 2 || MainGameScreen.current != MainGameScreen.tradeScreen) {
                return;
            }
            // Status 2 leaves the trade screen for its parent, but only when the trade screen is
            // current.
            MainGameScreen.tradeScreen.parentScreen.switchTo(MainGameScreen.tradeScreen.parentScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The subtype byte and a type-0 character id are always read. Subtype 3 removes items, 0
     * replaces the bag, 2 opens the shop chat tabs, 8 updates money, and 4 and 5 open and close a
     * character's shop. Other subtypes read nothing more.
     */
    public final void handleItemUpdate(Message pk) {
        try {
            byte subtype = pk.input().readByte();
            int id = pk.input().readInt();
            GameCharacter character = GameCharacter.findCharByIdType(id, (byte) 0);
            if (character != null && character.isSelf) {
                TabScreen.dirty = true;
            }
            if (subtype == 3) {
                byte kind = pk.input().readByte();
                short index = pk.input().readShort();
                // The kind and index are read before the null check. Removal happens only when the
                // encoded kind is 0 or more.
                byte encodedKind = Item.encodeKind(kind);
                if (character == null) {
                    return;
                }
                if (encodedKind >= 0) {
                    Item.removeMatching(encodedKind, index, character.bag, (byte) -1);
                }
            } else if (subtype == 0) {
                byte itemsCount = pk.input().readByte();
                if (character != null) {
                    // The bag is cleared and refilled in packet order. Type 2 entries are
                    // equipment and type 1 entries are potions. Any other type reads no further
                    // bytes and adds nothing.
                    character.bag.clear();
                    for (int i = 0; i < itemsCount; i++) {
                        byte itemType = pk.input().readByte();
                        if (itemType == 2) {
                            EquipItem item = readEquipItem(pk, false, false, true);
                            if (item != null) {
                                character.bag.add(item);
                            }
                        } else {
                            Potion potion;
                            if (itemType == 1 && (potion = readPotion(pk, false, false, (byte) 3, true)) != null) {
                                character.bag.add(potion);
                            }
                        }
                    }
                }
                // Money follows the list only when the id is the local player's, and the shop
                // window is then opened.
                if (id == GameScreen.mainPlayer.id) {
                    int money = pk.input().readInt();
                    LocalPlayer.money = money;
                    MainGameScreen.openShopWindow();
                }
            } else if (subtype != 4 && subtype != 5) {
                if (subtype == 2) {
                    if (character == null) {
                        return;
                    }
                    // The tab list holds a chat action titled with shopTitle for this owner id,
                    // plus the bag tab with its selection cleared. It is shown over mainMenu with
                    // the first tab selected, and chat is activated only after show.
                    ItemList groupActions = new ItemList("Readmess shop chatsell");
                    ActionType chat = new ActionType(Strings.shopTitle, id);
                    chat.init();
                    groupActions.add(chat);
                    groupActions.add(MainGameScreen.bagTab);
                    ((TabItem) MainGameScreen.bagTab).selection = (byte) -1;
                    MainGameScreen.clanMenuTabs.setItems(groupActions);
                    MainGameScreen.clanMenuTabs.selectedIndex = 0;
                    MainGameScreen.clanMenuTabs.setParent(MainGameScreen.mainMenu);
                    MainScreen.setStateIfCurrent((byte) 0);
                    MainGameScreen.clanMenuTabs.show();
                    chat.activate();
                } else if (subtype == 8 && id == GameScreen.mainPlayer.id) {
                    int money = pk.input().readInt();
                    // The info panel is flagged for redraw only when the amount actually changed
                    // and the panel exists.
                    if (LocalPlayer.money != money && MainGameScreen.infoPanel != null) {
                        MainGameScreen.infoPanel.needsRedraw = true;
                    }
                    LocalPlayer.money = money;
                    MainGameScreen.openShopWindow();
                }
            } else {
                boolean closing = false;
                if (subtype == 5) {
                    closing = true;
                }
                if (character == null) {
                    return;
                }
                // Subtype 4 carries a shop title string. Subtype 5 carries none and clears the
                // title to an empty string.
                if (subtype == 4) {
                    character.setShopTitle(pk.input().readUTF());
                } else {
                    character.setShopTitle("");
                }
                if (!closing) {
                    character.shopOpen = true;
                    // shopMarker is 1 while the shop is open and -1 once it is closed.
                    character.shopMarker = 1;
                } else {
                    character.shopOpen = false;
                    character.shopMarker = -1;
                    // A type-7 panel on the main panel has its offset reset to 0 when any shop
                    // closes.
                    if (MainGameScreen.current == MainGameScreen.mainPanel && MainGameScreen.mainPanel.activePanel.type == 7) {
                        MainGameScreen.mainPanel.activePanel.offset = 0;
                    }
                    // If the current tabs show this very owner's shop, its action button is closed
                    // and the shopClosed text is shown. The player is passed only when the current
                    // screen is mainMenu and mainPlayer exists, otherwise null is passed.
                    if (MainGameScreen.current == MainGameScreen.clanMenuTabs && MainGameScreen.clanMenuTabs.activePanel.type == 7
                            && MainGameScreen.clanMenuTabs.activePanel.ownerId == id) {
                        ListMenu.actionButton.close();
                        LocalPlayer mainPlayerOpt = null;
                        if (MainGameScreen.current == MainGameScreen.mainMenu && GameScreen.mainPlayer != null) {
                            mainPlayerOpt = GameScreen.mainPlayer;
                        }
                        MainGameScreen.battleManager.showText(Strings.shopClosed, mainPlayerOpt, false);
                    }
                }
            }
            // Reached only by branches that did not return earlier. It marks tabs dirty again for
            // the local character, except on subtypes 4 and 5.
            if (character == null || subtype == 4 || subtype == 5 || !character.isSelf) {
                return;
            }
            TabScreen.dirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Decodes server messages from each Message's input stream and applies them to shared static game
 * state: the local character in GameScreen2.map, creatures looked up by id and kind, projectiles
 * in SpriteLists, and screens held by GameCanvas. Each handler reads fields in a fixed order that
 * must match what the server writes, so one read skipped or added shifts every later field. A
 * leading type or action byte usually decides which further fields exist in the stream. Every
 * handler catches any exception and prints it, so changes applied before a failing read stay in
 * place.
 */
package game9;

import com.team.sttt3.GameMidlet;

// Handlers for incoming server messages about chat, status, attacks, effects, player lists and
// item actions.
public final class GameMessageHandler extends GameOverlay {

    private int defaultLimit = 15;
    private static short actionId = 0;
    public static byte fireType;
    private static byte cachedByte = 0;

    /**
     * Reads the chat text, then a reward list through readRewards starting at index 0, and opens
     * the battle state's chat panel for the local character with those two values and the
     * constants false and 5.
     */
    public final void onChatMessage(Message msg) {
        try {
            String text = msg.getInput().readUTF();
            ObjectList reward = readRewards(msg, 0);
            GameCanvas.battleState.openChatPanel(GameScreen2.map, false, text, reward, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 sets the local character's mp, type 1 starts a timed state on another character, type
     * 2 ends it; any other type reads nothing more.
     */
    public static void onStatusUpdate(Message msg) {
        try {
            byte type;
            if ((type = msg.getInput().readByte()) == 0) {
                short mp;
                // Only the upper bound is clamped: with maxMp 100, a value of 150 is stored as
                // 100, while a negative value passes through unchanged.
                if ((mp = msg.getInput().readShort()) > GameScreen2.map.maxMp) {
                    mp = GameScreen2.map.maxMp;
                }

                GameScreen2.map.mp = mp;
            } else if (type == 1) {
                // The id and value are both read before the lookup, so the message is fully
                // consumed even when no character with that id exists.
                int creatureId = msg.getInput().readInt();
                short mp = msg.getInput().readShort();
                Creature target;
                if ((target = GameScreen2.findCharacter(creatureId, 0)) != null) {
                    target.mp = target.maxMp;
                    target.timedActive = true;
                    target.timedValue = mp;
                    // The short is widened to int before multiplying, so a value of 30 sets the
                    // end time 3000 ms after the last frame time and the largest short still fits.
                    target.timedUntil = GameCanvas.lastFrameMillis + mp * 100;
                }
            } else if (type == 2) {
                int creatureId = msg.getInput().readInt();
                Creature target;
                // Ending the state clears the flag, mp and the timer step together, so no partial
                // timer remains on the creature.
                if ((target = GameScreen2.findCharacter(creatureId, 0)) != null) {
                    target.timedActive = false;
                    target.mp = 0;
                    target.timerStep = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one UTF string in GameCanvas.pendingMessage, replacing whatever was held there.
     */
    public static void readServerName(Message msg) {
        try {
            GameCanvas.pendingMessage = msg.getInput().readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A leading id names a monster whose highlight is reset to level 0, with -1 meaning none; then
     * a counted list of id and level pairs sets each found monster's highlight level.
     */
    public static void onEntityStateUpdate(Message msg) {
        try {
            int entityId;
            Monster monster;
            // The && short-circuits, so the kind 1 lookup runs only for an id other than -1.
            if ((entityId = msg.getInput().readInt()) != -1
                    && (monster = (Monster) Creature.findByIdAndKind(entityId, (byte) 1)) != null) {
                monster.highlightLevel = 0;
                monster.startHighlight();
            }

            // The count is a signed byte, so a value above 127 reads as negative and the loop runs
            // zero times.
            byte count = msg.getInput().readByte();

            for (int i = 0; i < count; ++i) {
                entityId = msg.getInput().readInt();
                byte level = msg.getInput().readByte();
                if ((monster = (Monster) Creature.findByIdAndKind(entityId, (byte) 1)) != null) {
                    // The level byte is read for every id, so an id with no match still consumes
                    // its byte before the next read.
                    monster.highlightLevel = level;
                    monster.startHighlight();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a counted list of fixed 19-byte entries (byte, short, byte, byte, three ints, short);
     * each entry whose target is found spawns its effect and starts the boss attack, then action 1
     * ends it and action 2 restarts its projectile.
     */
    private static void applyEffects(Message msg) {
        try {
            byte count = msg.getInput().readByte();

            for (int i = 0; i < count; ++i) {
                byte action = msg.getInput().readByte();
                short skillId = msg.getInput().readShort();
                byte slot = msg.getInput().readByte();
                byte kindCode = msg.getInput().readByte();
                int targetId = msg.getInput().readInt();
                int value1 = msg.getInput().readInt();
                int value2 = msg.getInput().readInt();
                short param = msg.getInput().readShort();
                BossMonster boss;
                // An entry whose target is not found is skipped; the entries after it are still read.
                if ((boss = (BossMonster) Creature.findByIdAndKind(targetId, kindCode)) == null)
                    continue;

                // The effect receives both ints and the short, while startAttack receives only the
                // first int and the short.
                Effect.spawn(slot, skillId, boss, value1, value2, param);
                if (boss != null)
                    boss.startAttack(skillId, value1, param);

                if (action == 1) {
                    if (boss != null)
                        boss.startRecover();
                    // The effect in this slot is finished with code 1, matching action 1 in
                    // onAttackResult.
                    Effect.finishByCode(slot, (byte) 1);
                } else if (action == 2) {
                    if (boss != null)
                        boss.autoAttack = true;
                    Projectile proj;
                    // The projectile is found by skill id and slot; clearing finished and setting
                    // reversed lets it run again backwards, and skills cast on self also have
                    // their state cleared.
                    if ((proj = SpriteLists.findSprite(skillId, slot)) != null) {
                        proj.finished = false;
                        proj.reversed = true;
                        if (SkillEffect.isCastOnSelf(skillId))
                            proj.clearState();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one attack event: action 0 starts it, action 1 ends it, action 2 delivers hit
     * results to a list of targets.
     */
    public static void onAttackResult(Message msg) {
        try {
            byte action = msg.getInput().readByte();
            short skillId = msg.getInput().readShort();
            byte slot = msg.getInput().readByte();
            byte kindCode = msg.getInput().readByte();
            int targetId = -1;
            // A kind of -1 means no target id follows in the stream, and the lookup below then
            // runs with id -1 and kind -1.
            if (kindCode != -1)
                targetId = msg.getInput().readInt();

            // The lookup happens before the branch, so all three actions share the same boss,
            // which may be null.
            BossMonster boss = (BossMonster) Creature.findByIdAndKind(targetId, kindCode);
            if (action == 0) {
                int value1 = msg.getInput().readInt();
                int value2 = msg.getInput().readInt();
                short param = msg.getInput().readShort();
                Effect.spawn(slot, skillId, boss, value1, value2, param);
                if (boss != null)
                    boss.startAttack(skillId, value1, param);

            } else if (action == 1) {
                if (boss != null)
                    boss.startRecover();

                // Action 1 finishes the effect in the slot even when no boss was found.
                Effect.finishByCode(slot, (byte) 1);
            } else if (action == 2) {
                if (boss != null)
                    boss.autoAttack = true;

                // Each hit entry is a kind byte, an id, two ints, and a counted list of bytes
                // stored as rewardIds; bytes widen to int with their sign kept.
                byte count = msg.getInput().readByte();
                ObjectList spec = new ObjectList("Readmess atk spec");
                Creature spec_target = null;

                for (int i = 0; i < count; ++i) {
                    byte targetKind = msg.getInput().readByte();
                    int targetIdx = msg.getInput().readInt();
                    // A QuestRecord is built for every entry, found or not, so the list length
                    // always equals the count read.
                    QuestRecord spec_s = new QuestRecord(targetIdx, targetKind);
                    int hp = msg.getInput().readInt();
                    int exp = msg.getInput().readInt();
                    Creature target;
                    if ((target = Creature.findByIdAndKind(targetIdx, targetKind)) != null) {
                        // The entry's second int goes to setTimedValue with code 0 here and, with
                        // the first int, to setProgress below.
                        target.setTimedValue((byte) 0, exp);
                        // Only a target found at index 0 becomes the projectile's main target; if
                        // the first entry is not found it stays null even when later ones are.
                        if (i == 0)
                            spec_target = target;
                    }

                    byte bufCount = msg.getInput().readByte();
                    spec_s.rewardIds = new int[bufCount];
                    for (int j = 0; j < bufCount; ++j)
                        spec_s.rewardIds[j] = msg.getInput().readByte();

                    spec_s.setProgress(hp, exp);
                    spec.add(spec_s);
                }

                Projectile proj;
                if ((proj = SpriteLists.findSprite(skillId, slot)) != null) {
                    // Targets are attached and the projectile restarted only when at least one
                    // entry was read; reversed is set either way.
                    if (spec.size() > 0) {
                        proj.fireTargets = spec;
                        proj.target = spec_target;
                        proj.finished = false;
                    }
                    proj.reversed = true;
                    if (SkillEffect.isCastOnSelf(skillId))
                        proj.clearState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only state 1 resets the menu screen, and only while it is the current screen and its locked
     * value is 0.
     */
    public static void onRoundStart(Message msg) {
        try {
            byte state;
            if ((state = msg.getInput().readByte()) == 1
                    && GameCanvas.currentScreen == GameCanvas.menuScreen
                    && GameCanvas.menuScreen.locked == 0) {
                GameCanvas.menuScreen.resetState();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads another player's profile and stat shorts, an optional guild name, and two counted item
     * lists, then shows them in an ItemGridPanel.
     */
    public final void onOtherPlayerInfo(Message msg) {
        try {
            new Creature();
            Creature other = null;

            int characterId = msg.getInput().readInt();
            String title = msg.getInput().readUTF();
            int exp = msg.getInput().readInt();
            int hp = msg.getInput().readInt();
            short level = msg.getInput().readShort();
            short strength = msg.getInput().readShort();
            short defense = msg.getInput().readShort();
            short vitality = msg.getInput().readShort();
            short intelligence = msg.getInput().readShort();
            short agility = msg.getInput().readShort();
            short bonusStat = msg.getInput().readShort();
            short guildId = msg.getInput().readShort();

            String guildName = "";
            // A negative guild id means no guild: no name is read, guildName stays empty and no
            // Clan is attached below.
            if (guildId >= 0)
                guildName = msg.getInput().readUTF();

            byte equippedCount = msg.getInput().readByte();
            ObjectList equippedItems = new ObjectList();

            // Both lists are read through readEquipUpdate with the entry index and false, false,
            // equipped items first, so their order in the stream is fixed.
            for (int i = 0; i < equippedCount; ++i)
                equippedItems.add(readEquipUpdate(msg, i, false, false));

            ObjectList inventory = new ObjectList();
            byte itemcount = msg.getInput().readByte();

            for (int i = 0; i < itemcount; ++i)
                inventory.add(readEquipUpdate(msg, i, false, false));

            other = new Actor(characterId, title, (byte) 0, (byte) 0, 0, 0);
            other.level = level;
            other.hp = hp;
            other.exp = exp;
            // The stats are read as strength, defense, vitality, intelligence, agility, bonusStat,
            // but passed here in the order strength, intelligence, agility, bonusStat, vitality,
            // defense.
            other.setAttributes(strength, intelligence, agility, bonusStat, vitality, defense);
            new StringBuffer(">>>>otherPlayer_info>>>---pl:").append(title).append(":   ").append(strength)
                    .append("  ").append(intelligence).toString();

            if (guildId >= 0)
                other.guildInfo = new Clan(guildId, guildName, guildName, (byte) 6);

            GameCanvas.showPanel(new ItemGridPanel(other, equippedItems, inventory));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 4 reads a member list with its own header layout; every other type goes to the ranking
     * branch, where types 2 and 5 carry an extra sub-code.
     */
    public static void onPlayerListUpdate(Message msg) {
        try {
            byte type;
            if ((type = msg.getInput().readByte()) == 4) {
                byte mode = msg.getInput().readByte();
                String server = msg.getInput().readUTF();
                String territory = msg.getInput().readUTF();
                Clan info = null;
                String guild = msg.getInput().readUTF();
                byte page = msg.getInput().readByte();
                // In this branch page comes before the short count, the reverse of the ranking
                // branch header.
                short count = msg.getInput().readShort();
                ObjectList list = new ObjectList();
                Actor self = null;
                // Entries are read only for mode 0; for other modes the count is read but no
                // entries follow, and an empty list is opened.
                if (mode == 0) {
                    for (int i = 0; i < count; ++i) {
                        new Creature();
                        short characterId = msg.getInput().readShort();
                        byte hpLevel = msg.getInput().readByte();
                        int hpPercent = msg.getInput().readInt();
                        String hpText = msg.getInput().readUTF();
                        String guildTitle = "";
                        byte guildFlags = 0;
                        // A negative first short means the entry carries no guild title and flags
                        // and gets no Clan.
                        if (characterId >= 0) {
                            guildTitle = msg.getInput().readUTF();
                            guildFlags = msg.getInput().readByte();
                        }

                        Creature actor = new Actor(characterId, hpText, (byte) 0, (byte) 0, 0, 0);
                        if (characterId >= 0)
                            actor.guildInfo = new Clan(characterId, hpText, guildTitle, guildFlags);

                        actor.classId = hpLevel;
                        actor.count = hpPercent;
                        actor.statusText = guild;
                        list.add(actor);
                        // An actor whose Clan typeId equals the local character's becomes self;
                        // the loop keeps going, so the last match wins.
                        if (GameScreen2.map.guildInfo != null && actor.guildInfo != null
                                && actor.guildInfo.typeId == GameScreen2.map.guildInfo.typeId)
                            self = (Actor) actor;
                    }
                }

                GameCanvas.playScreen.openSession(GameCanvas.clanScreen, type, mode, server, territory,
                        page, list, self, false);
            } else {
                byte sub;
                boolean flag = false;
                sub = -1;

                // The sub-code exists only for types 2 and 5; for other types it stays -1, which
                // always selects the list below.
                if (type == 2 || type == 5)
                    sub = msg.getInput().readByte();

                // For types 2 and 5, sub 0 or -1 means a list follows, while sub 1 and 2 are
                // handled after this block.
                if (sub == -1 || (type == 2 && sub == 0) || (type == 5 && sub == 0))
                    flag = true;

                if (flag) {
                    String server = msg.getInput().readUTF();
                    String territory = msg.getInput().readUTF();
                    Clan info = null;
                    String guild = msg.getInput().readUTF();
                    byte mode = msg.getInput().readByte();
                    short count = msg.getInput().readShort();
                    byte page = msg.getInput().readByte();
                    ObjectList list = new ObjectList();
                    Actor self = null;
                    // A non-zero page byte selects entries with full stats and guild data; zero
                    // selects entries with only name, guild title and rank name.
                    boolean flag2 = page != 0;
                    if (count > 0) {
                        for (int i = 0; i < count; ++i) {
                            new Creature();
                            Creature actor;
                            int characterId;
                            byte rankEx;
                            int rankValue;
                            byte extra;
                            if (flag2) {
                                characterId = msg.getInput().readInt();
                                String hpText = msg.getInput().readUTF();
                                short level = msg.getInput().readShort();
                                short power = msg.getInput().readShort();
                                short speed = msg.getInput().readShort();
                                short defense = msg.getInput().readShort();
                                short magic = msg.getInput().readShort();
                                short resist = msg.getInput().readShort();
                                short bonusStat = msg.getInput().readShort();
                                short guildId = msg.getInput().readShort();
                                String guildTitle = "";
                                byte guildFlags = 0;
                                if (guildId >= 0) {
                                    guildTitle = msg.getInput().readUTF();
                                    guildFlags = msg.getInput().readByte();
                                }

                                actor = new Actor(characterId, hpText, (byte) 0, (byte) 0, 0, 0);
                                actor.level = level;
                                // The stat shorts are passed reordered, as power, magic, resist,
                                // bonusStat, defense, speed.
                                actor.setAttributes(power, magic, resist, bonusStat, defense, speed);
                                if (guildId >= 0)
                                    actor.guildInfo = new Clan(guildId, guildTitle, guildTitle, guildFlags);
                            } else {
                                characterId = msg.getInput().readInt();
                                String hpText = msg.getInput().readUTF();
                                String guildTitle = msg.getInput().readUTF();
                                String rankName = msg.getInput().readUTF();
                                (new StringBuffer(String.valueOf(guildTitle))).append(" ").append(hpText)
                                        .append(" ").append(rankName).toString();
                                actor = new Actor(characterId, hpText, (byte) 0, (byte) 0, 0, 0);
                                if (characterId >= 0) {
                                    actor.guildInfo = new Clan(characterId, hpText, guildTitle, (byte) 0);
                                    actor.guildInfo.note = rankName;
                                }
                            }

                            // Each entry ends with a type-specific tail: type 6 an int and a
                            // short, type 1 one or two shorts, types 2 and 5 a byte, type 3 eight
                            // bytes (byte, int, byte, short), and other types nothing.
                            int rank = 0;
                            rankEx = -1;
                            extra = 0;
                            rankValue = 0;
                            if (type == 6) {
                                rankValue = msg.getInput().readInt();
                                rank = msg.getInput().readShort();
                            } else if (type == 1) {
                                // For type 1 the tail width depends on GameMidlet.counter: above
                                // 20 two shorts are read, otherwise only one.
                                if (GameMidlet.counter > 20) {
                                    rankValue = msg.getInput().readShort();
                                    rank = msg.getInput().readShort();
                                } else {
                                    rank = msg.getInput().readShort();
                                }
                            } else if (type == 2 || type == 5) {
                                rank = msg.getInput().readByte();
                            } else if (type == 3) {
                                rankEx = msg.getInput().readByte();
                                rank = msg.getInput().readInt();
                                extra = msg.getInput().readByte();
                                rankValue = msg.getInput().readShort();
                            }

                            // Defaults keep fields set for types without a tail: rank 0, classId
                            // -1, subType 0 and bonus 0.
                            actor.count = rank;
                            actor.classId = rankEx;
                            actor.statusText = guild;
                            actor.subType = extra;
                            actor.bonus = rankValue;
                            list.add(actor);
                            // The actor with the local character's objectId becomes self; with
                            // duplicates the last one wins.
                            if (actor.objectId == GameScreen2.map.objectId)
                                self = (Actor) actor;
                        }
                    }

                    // Here sub fills the argument where the type 4 branch passes mode, the mode
                    // byte fills the one where it passes page, and flag2 replaces the constant
                    // false.
                    GameCanvas.playScreen.openSession(GameCanvas.clanScreen, type, sub, server, territory,
                            mode, list, self, flag2);
                }

                if (type == 2 || type == 5)
                    if (sub == 1) {
                        // The actor id and rank byte are read only while the play screen is
                        // current; otherwise they are left in the stream.
                        if (GameCanvas.currentScreen == GameCanvas.playScreen) {
                            int actorId = msg.getInput().readInt();
                            byte rank = msg.getInput().readByte();

                            Creature target;
                            if ((target = GameCanvas.playScreen.findActor(actorId, (byte) 0)) != null)
                                target.count = rank;
                        }
                    } else if (sub == 2 && GameCanvas.currentScreen == GameCanvas.playScreen)
                        GameCanvas.playScreen.parent.showFrom(GameCanvas.playScreen.parent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies an action by one character: 3 removes an item, 0 replaces its item list, 4 and 5
     * open or close its shop chat, 2 opens its shop, 8 updates the local focus id.
     */
    public final void onActionResult(Message msg) {
        try {
            byte type = msg.getInput().readByte();
            int targetId = msg.getInput().readInt();
            Creature target;
            // The dirty flag is set before the branch and again at the end, so the tab screen
            // refreshes for the local player whichever branch runs.
            if ((target = Creature.findByIdAndKind(targetId, (byte) 0)) != null && target.isLocalPlayer)
                TabScreen.dirty = true;

            if (type == 3) {
                byte category = msg.getInput().readByte();
                short itemId = msg.getInput().readShort();

                byte displayKind = Item.toDisplayKind(category);
                // Category and item id are read before the null check, so the message is fully
                // consumed even without a target.
                if (target == null)
                    return;

                // A negative display kind from toDisplayKind means no removal is attempted.
                if (displayKind >= 0)
                    Item.removeMatching(displayKind, itemId, target.items, (byte) -1);
            } else if (type == 0) {
                byte count = msg.getInput().readByte();
                if (target != null) {
                    // The list is cleared before reading, so items from an earlier update do not
                    // remain alongside the new ones.
                    target.items.clear();

                    for (int i = 0; i < count; ++i) {
                        byte kind;
                        // Kind 2 entries are read as equipment and kind 1 as slot items with code
                        // 3; any other kind reads and adds nothing.
                        if ((kind = msg.getInput().readByte()) == 2) {
                            Item2 item;
                            if ((item = readEquipItem(msg, false, false, true)) != null)
                                target.items.add(item);
                        } else {
                            Potion item;
                            if (kind == 1 && (item = readItemSlot(msg, false, false, (byte) 3, true)) != null)
                                target.items.add(item);
                        }
                    }
                }

                // The trailing focus id is present only when the target is the local character.
                if (targetId == GameScreen2.map.objectId) {
                    PlayerCharacter.focusId = msg.getInput().readInt();
                    GameCanvas.refreshView();
                }
            } else if (type == 4 || type == 5) {
                boolean flag = false;
                if (type == 5)
                    flag = true;

                if (target == null)
                    return;

                // Type 4 takes its chat text from the stream; type 5 reads none and sets an empty
                // message.
                if (type == 4)
                    target.setChatMessage(msg.getInput().readUTF());
                else
                    target.setChatMessage("");

                if (!flag) {
                    target.facingLocked = true;
                    target.iconId = 1;
                } else {
                    target.facingLocked = false;
                    target.iconId = -1;
                    // Closing a shop resets the store screen's selected row to 0 whenever it is
                    // current in mode 7.
                    if (GameCanvas.currentScreen == GameCanvas.storeScreen
                            && GameCanvas.storeScreen.current.mode == 7) {
                        GameCanvas.storeScreen.current.selectedRow = 0;
                    }

                    // The closed-shop notice is shown only when the trade screen is current in
                    // mode 7 and shows this target's id.
                    if (GameCanvas.currentScreen == GameCanvas.tradeScreen
                            && GameCanvas.tradeScreen.current.mode == 7
                            && GameCanvas.tradeScreen.current.id == targetId) {
                        LobbyPanel.scrollBar.refreshLayout();
                        PlayerCharacter victim = null;
                        // The notice is tied to the local character only when the clan screen is
                        // current; otherwise it is shown with null.
                        if (GameCanvas.currentScreen == GameCanvas.clanScreen && GameScreen2.map != null)
                            victim = GameScreen2.map;

                        GameCanvas.battleState.showMessage(Strings.shopClosed, victim, false);
                    }
                }
            } else if (type == 2) {
                if (target == null)
                    return;

                // Builds a two-item list, a new shop screen for the target and the shared shop
                // window with kind -1, installs it on the trade screen, selects the first,
                // attaches it to the clan screen, sets state 0 on the screens, opens it, and only
                // then resets the new shop's state.
                Object entry = null;
                ObjectList list = new ObjectList("Readmess shop chatsell");
                ShopScreen shop;
                (shop = new ShopScreen(Strings.shopTitle, targetId)).getInstance();
                list.add(shop);
                list.add(GameCanvas.shopWindow);
                ((ShopPanel) GameCanvas.shopWindow).kind = -1;
                GameCanvas.tradeScreen.setItems(list);
                GameCanvas.tradeScreen.selectedIndex = 0;
                GameCanvas.tradeScreen.attach(GameCanvas.clanScreen);
                BaseScreen2.setStateOnScreens((byte) 0);
                GameCanvas.tradeScreen.open();
                shop.resetState();
            } else if (type == 8 && targetId == GameScreen2.map.objectId) {
                int value = msg.getInput().readInt();
                // The shop tab is marked for refresh only when the focus id actually changes and
                // the tab exists.
                if (PlayerCharacter.focusId != value && GameCanvas.shopTab != null)
                    GameCanvas.shopTab.needsRefresh = true;

                PlayerCharacter.focusId = value;
                GameCanvas.refreshView();
            }

            // Types 4 and 5 are excluded from this second flag, so a shop open or close sets it
            // only through the check at the start.
            if (target != null && type != 4 && type != 5 && target.isLocalPlayer)
                TabScreen.dirty = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

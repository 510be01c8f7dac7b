/*
 * Decodes server messages for the game client and applies them to local state. Each handler reads
 * fields from a Message's input stream in a fixed order. It then finds the affected actors, effect
 * sprites or screens through static globals such as GameScreen.player, Actor.findActor and
 * EntityManager.findEnemy, and either updates them or opens a screen. Fields are read strictly in
 * sequence, so the read order must match the sender's layout exactly, including fields that appear
 * only under a condition, such as a clan name after a non-negative clan id. Each handler catches
 * any exception and prints its stack trace, so a message that fails midway keeps whatever was
 * applied before the failing read.
 */
package game6;

import game.com.team.sttt.GameMidlet;

public final class PacketHandler extends HudRenderer {

    private static short lastId;

    public static byte kind;
    private static byte lastStateFlag;

    /**
     * Reads a title string and then a list through the two-argument readEquipItem, and shows them
     * in pvpManager for the local player with a false flag and the value 5. Nothing is shown if
     * either read throws.
     */
    public final void receiveChat(Message msg) {
        try {
            String title = msg.inputStream().readUTF();
            ObjectList list = readEquipItem(msg, 0);
            Game.pvpManager.show(GameScreen.player, false, title, list, 5);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The first byte selects the action: 0 sets the local player's turn speed, 1 starts an attack
     * on another entity and 2 stops it. Any other value reads nothing more and changes nothing.
     */
    public static void applyBuffUpdate(Message msg) {
        try {
            byte sub;
            if ((sub = msg.inputStream().readByte()) == 0) {
                short frameTime;
                // The speed is capped at the player's turnDelay: with turnDelay 30, a received 45
                // becomes 30, while 10 stays 10.
                if ((frameTime = msg.inputStream().readShort()) > GameScreen.player.turnDelay) {
                    frameTime = GameScreen.player.turnDelay;
                }

                GameScreen.player.turnSpeed = frameTime;
            } else if (sub == 1) {
                Actor actor;
                int objectId = msg.inputStream().readInt();
                // Read before the lookup, so the short is consumed even when no entity matches.
                short frameTime = msg.inputStream().readShort();
                if ((actor = GameScreen.findEntity(objectId, 0)) != null) {
                    actor.turnSpeed = actor.turnDelay;
                    actor.isAttacking = true;
                    actor.bodyFrameTime = frameTime;
                    // The body animation ends 100 time units per received frame after now;
                    // frameTime 5 with Game.frameTime 1000 gives 1500.
                    actor.bodyTimestamp = Game.frameTime + (frameTime * 100);
                }
            } else if (sub == 2) {
                Actor actor = null;
                int objectId = msg.inputStream().readInt();
                if ((actor = GameScreen.findEntity(objectId, 0)) == null) {
                    return;
                }
                // Stopping clears the attack flag and zeroes both the turn speed and the turn
                // step, whereas sub 1 restores turnSpeed to turnDelay.
                actor.isAttacking = false;
                actor.turnSpeed = 0;
                actor.turnStep = 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stores one UTF string in Game.pendingText for later use; no screen is touched here.
     */
    public static void readServerName(Message msg) {
        try {
            String text = msg.inputStream().readUTF();
            Game.pendingText = text;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The wire layout is a leading int id, a byte count, then count pairs of an int id and a byte
     * flag. Each matched monster gets markCombat.
     */
    public static void applyEntityStatus(Message msg) {
        try {
            Monster actor;
            int id = msg.inputStream().readInt();
            // An id of -1 means no single monster is named; otherwise the monster found with kind
            // 1 has its moveFlag cleared to 0.
            if (id != -1 && (actor = (Monster) Actor.findActor(id, (byte) 1)) != null) {
                actor.moveFlag = 0;
                actor.markCombat();
            }
            // The count is a signed byte, so a value above 127 reads as negative and the loop does
            // not run.
            int count = msg.inputStream().readByte();
            for (int i = 0; i < count; ++i) {
                int id2 = msg.inputStream().readInt();
                // The flag byte is read before the lookup, so a missing actor keeps the rest of
                // the list in step.
                byte moveFlag = msg.inputStream().readByte();
                if (!((actor = (Monster) Actor.findActor(id2, (byte) 1)) == null)) {
                    actor.moveFlag = moveFlag;
                    actor.markCombat();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Applies a batch of skill hits. Each entry is 19 bytes: a byte flag, a short effect id, a
     * byte hit type, a byte target kind, three ints and a short frame count. Unlike
     * readSkillAttack, every found target gets the floating number and the hurt call, and flags 1
     * and 2 then add their extra step.
     */
    private static void applySkillEffects(Message msg) {
        try {
            Boss actor;
            int count = msg.inputStream().readByte();
            int i = 0;
            while (i < count) {
                byte stateFlag = msg.inputStream().readByte();
                short effectId = msg.inputStream().readShort();
                byte hitType = msg.inputStream().readByte();
                byte targetKind = msg.inputStream().readByte();
                int targetId = msg.inputStream().readInt();
                int damage = msg.inputStream().readInt();
                int heal = msg.inputStream().readInt();
                short frameCount = msg.inputStream().readShort();
                // A missing target skips only this entry; the remaining entries of the batch are
                // still applied.
                if ((actor = (Boss) Actor.findActor(targetId, targetKind)) == null) {
                    ++i;
                    continue;
                }
                FloatingEffect.spawn(hitType, effectId, actor, damage, heal, frameCount);
                if (actor != null) {
                    actor.hurt(effectId, damage, frameCount);
                }
                // Flag 1 plays the target's attacked reaction and triggers the floating effect
                // registered for the hit type.
                if (stateFlag == 1) {
                    if (actor != null) {
                        actor.onAttacked();
                    }
                    FloatingEffect.triggerById(hitType, (byte) 1);
                } else if (stateFlag == 2) {
                    if (actor != null) {
                        actor.canAttack = true;
                    }
                    EffectSprite enemy;
                    if ((enemy = EntityManager.findEnemy(effectId, hitType)) != null) {
                        enemy.ready = false;
                        enemy.paused = true;
                        if (SkillEffect2.isPersistent(effectId)) {
                            enemy.release();
                        }
                    }
                }
                ++i;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles one skill event. The attacker id is present only when the attacker kind byte is not
     * -1; otherwise the lookup runs with id -1. Flag 0 carries damage, heal and frame count, flag
     * 1 carries nothing more, and flag 2 carries a count-prefixed list of hits.
     */
    public static void readSkillAttack(Message msg) {
        try {
            final byte stateFlag = msg.inputStream().readByte();
            final short effectId = msg.inputStream().readShort();
            final byte targetKind = msg.inputStream().readByte();
            final byte attackerKind = msg.inputStream().readByte();
            int attackerId = -1;
            if (attackerKind != -1) {
                attackerId = msg.inputStream().readInt();
            }
            // The lookup may return null, so each use below is guarded. With flag 2 the hit list
            // is still read and passed to the effect sprite even when no attacker is found.
            final Boss boss = (Boss) Actor.findActor(attackerId, attackerKind);
            if (stateFlag == 0) {
                final int damage = msg.inputStream().readInt();
                final int heal = msg.inputStream().readInt();
                final short frameCount = msg.inputStream().readShort();
                FloatingEffect.spawn(targetKind, effectId, boss, damage, heal, frameCount);
                if (boss != null) {
                    boss.hurt(effectId, damage, frameCount);
                }
            } else if (stateFlag == 1) {
                if (boss != null) {
                    boss.onAttacked();
                }
                FloatingEffect.triggerById(targetKind, (byte) 1);
            } else if (stateFlag == 2) {
                if (boss != null) {
                    boss.canAttack = true;
                }
                final byte count = msg.inputStream().readByte();
                final ObjectList list = new ObjectList("Readmess atk spec");
                // the first target that is found locally becomes the effect's target
                Actor firstTarget = null;
                // Each hit is a byte kind, an int id, an int stored as heal, an int stored as
                // damage, a byte reward count and that many reward bytes. The int read second is
                // the one passed to setHitValue.
                for (int i = 0; i < count; ++i) {
                    byte hitKind = msg.inputStream().readByte();
                    int hitId = msg.inputStream().readInt();
                    // An entry is added for every hit read, whether or not its actor exists
                    // locally.
                    DataEntry kvEntry = new DataEntry(hitId, hitKind);
                    int heal = msg.inputStream().readInt();
                    int damage = msg.inputStream().readInt();
                    Actor actor;
                    if ((actor = Actor.findActor(hitId, hitKind)) != null) {
                        actor.setHitValue((byte) 0, damage);
                        // Only the hit at index 0 can become firstTarget. If that actor is not
                        // found locally, firstTarget stays null even when later hits are found.
                        if (i == 0) {
                            firstTarget = actor;
                        }
                    }
                    byte rewardCount = msg.inputStream().readByte();
                    kvEntry.rewardIds = new int[rewardCount];
                    for (int j = 0; j < rewardCount; ++j) {
                        // Each reward id is sent as a single signed byte and widened into the int
                        // array.
                        kvEntry.rewardIds[j] = msg.inputStream().readByte();
                    }
                    kvEntry.setValues(heal, damage);
                    list.add(kvEntry);
                }

                final EffectSprite magicMonster = EntityManager.findEnemy(effectId, targetKind);
                if (magicMonster != null) {
                    // The hit list, the target and the cleared ready flag are attached only when
                    // at least one hit was read. The sprite is paused either way and released if
                    // its effect is persistent.
                    if (list.size() > 0) {
                        magicMonster.objBeFireVec = list;
                        magicMonster.target = firstTarget;
                        magicMonster.ready = false;
                    }
                    magicMonster.paused = true;
                    if (SkillEffect2.isPersistent(effectId)) {
                        magicMonster.release();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only flag 1 does anything: it resets the market screen timer, and only while that screen is
     * current and needsReload is 0.
     */
    public static void readTurnStart(Message msg) {
        try {
            byte flag;
            if ((flag = msg.inputStream().readByte()) == 1) {
                if (Game.currentScreen != Game.marketScreen || Game.marketScreen.needsReload != 0) {
                    return;
                }
                Game.marketScreen.resetTimer();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads another player's profile and opens an EquipPanel for it. The layout is an int, a name,
     * two ints, seven shorts, a short clan id, a clan name only when the clan id is non-negative,
     * then two byte-counted lists of equipment items.
     */
    public final void readOtherPlayer(Message msg) {
        try {
            Actor actor = new Actor();
            Object entry = null;
            int hp = msg.inputStream().readInt();
            String name = msg.inputStream().readUTF();
            int power = msg.inputStream().readInt();
            int exp = msg.inputStream().readInt();
            short speedVal = msg.inputStream().readShort();
            short ttk = msg.inputStream().readShort();
            short stat3 = msg.inputStream().readShort();
            short stat4 = msg.inputStream().readShort();
            short stat5 = msg.inputStream().readShort();
            short stat6 = msg.inputStream().readShort();
            short stat7 = msg.inputStream().readShort();
            short clanId = msg.inputStream().readShort();
            String clanName = "";
            if (clanId >= 0) {
                clanName = msg.inputStream().readUTF();
            }
            byte count = msg.inputStream().readByte();
            ObjectList equipItems = new ObjectList();
            for (int i = 0; i < count; ++i) {
                equipItems.add(readEquipItem(msg, i, false, false));
            }
            ObjectList extraItems = new ObjectList();
            byte extraCount = msg.inputStream().readByte();
            for (int i = 0; i < extraCount; ++i) {
                extraItems.add(readEquipItem(msg, i, false, false));
            }
            // The first int becomes the ScrollMenu's first constructor argument; the third int is
            // stored as hp and the second as maxHp.
            actor = new ScrollMenu(hp, name, (byte) 0, (byte) 0, 0, 0);
            actor.speed = speedVal;
            ((Actor) actor).hp = exp;
            ((Actor) actor).maxHp = power;
            // setStats receives the shorts in a different order from the wire: the second, fifth,
            // sixth, seventh, fourth and third of the seven stat shorts.
            actor.setStats(ttk, stat5, stat6, stat7, stat4, stat3);
            StringBuffer sb = new StringBuffer(">>>>otherPlayer_info>>>---pl:");
            sb.append(name).append(":   ").append(ttk).append("  ").append(stat5).toString();
            // The guild is built with the clan name as both of its strings and the fixed value 6.
            if (clanId >= 0) {
                ((Actor) actor).guild = new MenuData(clanId, clanName, clanName, (byte) 6);
            }
            EquipPanel panel;
            // The two item lists are passed separately, the first list read and then the second.
            Game.pushScreen(panel = new EquipPanel(actor, equipItems, extraItems));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Type 4 has its own layout and returns after opening the list. Types 2 and 5 add a submode
     * byte, where 0 sends a list, 1 updates one row and 2 closes the list, back to its parent;
     * other types always send a list.
     */
    public static void readPlayerList(Message msg) {
        try {
            boolean flag;
            byte listType;
            if ((listType = msg.inputStream().readByte()) == 4) {
                // In type 4 this byte acts as a switch: entries follow only when it is 0. With a
                // nonzero value the entry count is still read but no entries are, so the list
                // opens empty; for example, 1 with an entry count of 10 gives an empty list.
                byte count = msg.inputStream().readByte();
                String name = msg.inputStream().readUTF();
                String label = msg.inputStream().readUTF();
                Object entry = null;
                String submode = msg.inputStream().readUTF();
                byte listVal = msg.inputStream().readByte();
                short entryCount = msg.inputStream().readShort();
                ObjectList list = new ObjectList();
                ScrollMenu menuData = null;
                if (count == 0) {
                    for (int i = 0; i < entryCount; ++i) {
                        Actor actor = new Actor();
                        Object entry2 = null;
                        short id = msg.inputStream().readShort();
                        byte subKind = msg.inputStream().readByte();
                        int value = msg.inputStream().readInt();
                        String entryName = msg.inputStream().readUTF();
                        String extra = "";
                        byte extra2 = 0;
                        // A non-negative id is followed by an extra string and a byte that build
                        // the entry's guild; a negative id has neither.
                        if (id >= 0) {
                            extra = msg.inputStream().readUTF();
                            extra2 = msg.inputStream().readByte();
                        }
                        actor = new ScrollMenu(id, entryName, (byte) 0, (byte) 0, 0, 0);
                        if (id >= 0) {
                            actor.guild = new MenuData(id, entryName, extra, extra2);
                        }
                        actor.subType = subKind;
                        actor.valueA = value;
                        actor.titleText = submode;
                        list.add(actor);
                        // An entry with a negative id has no guild and is never matched to the
                        // player's guild.
                        if (GameScreen.player.guild != null && actor.guild != null
                                && actor.guild.id == GameScreen.player.guild.id) {
                            menuData = (ScrollMenu) actor;
                        }
                    }
                }
                // The count byte is passed where other types pass the submode, and the final flag
                // is always false for this layout.
                Game.sellScreen.open(Game.loginScreen, listType, count, name, label, listVal, list, menuData,
                        false);
                return;
            }
            byte submode = -1;
            if (listType == 2 || listType == 5) {
                submode = msg.inputStream().readByte();
            }
            // The list body is read when the type has no submode, or when type 2 or 5 has submode
            // 0. For example, type 2 with submode 1 skips straight to the row update below.
            flag = (submode == -1 || listType == 2 && submode == 0 || listType == 5 && submode == 0);
            if (flag) {
                int i;
                String name = msg.inputStream().readUTF();
                String label = msg.inputStream().readUTF();
                Object entry = null;
                String submode2 = msg.inputStream().readUTF();
                byte listVal = msg.inputStream().readByte();
                short entryCount = msg.inputStream().readShort();
                byte listVal2 = msg.inputStream().readByte();
                ObjectList list = new ObjectList();
                ScrollMenu menuData = null;
                // A nonzero layout byte selects the detailed entry: an int id, a name, eight
                // shorts and optional guild data. Zero selects the brief entry: an int, a name and
                // two strings. The same value is later passed to the list screen.
                flag = (listVal2 != 0);
                if (entryCount > 0) {
                    i = 0;
                    while (i < entryCount) {
                        Actor actor = new Actor();
                        Object entry2 = null;
                        if (flag) {
                            int id = msg.inputStream().readInt();
                            String entryName = msg.inputStream().readUTF();
                            short val1 = msg.inputStream().readShort();
                            short val2 = msg.inputStream().readShort();
                            short val3 = msg.inputStream().readShort();
                            short val4 = msg.inputStream().readShort();
                            short val5 = msg.inputStream().readShort();
                            short val6 = msg.inputStream().readShort();
                            short val7 = msg.inputStream().readShort();
                            short val8 = msg.inputStream().readShort();
                            String extra = "";
                            byte extra2 = 0;
                            // The eighth short is a guild id. When it is non-negative, a string
                            // and a byte follow, and the string serves as both the guild name and
                            // its label.
                            if (val8 >= 0) {
                                extra = msg.inputStream().readUTF();
                                extra2 = msg.inputStream().readByte();
                            }
                            actor = new ScrollMenu(id, entryName, (byte) 0, (byte) 0, 0, 0);
                            actor.speed = val1;
                            ((Actor) actor).setStats(val2, val5, val6, val7, val4, val3);
                            if (val8 >= 0) {
                                ((Actor) actor).guild = new MenuData(val8, extra, extra, extra2);
                            }
                        } else {
                            int val2 = msg.inputStream().readInt();
                            String entryName = msg.inputStream().readUTF();
                            String val1 = msg.inputStream().readUTF();
                            String val3 = msg.inputStream().readUTF();
                            StringBuffer sb = new StringBuffer(String.valueOf(val1));
                            sb.append(" ").append(entryName).append(" ").append(val3).toString();
                            actor = new ScrollMenu(val2, entryName, (byte) 0, (byte) 0, 0, 0);
                            // In the brief layout a non-negative first int also makes a guild,
                            // with the first string as its second text and the second string as
                            // its label.
                            if (val2 >= 0) {
                                ((Actor) actor).guild = new MenuData(val2, entryName, val1, (byte) 0);
                                ((Actor) actor).guild.label = val3;
                            }
                        }
                        int id = 0;
                        byte displayFlags = -1;
                        byte effect = 0;
                        int effectVal = 0;
                        // Each list type appends its own trailing fields to every entry. Type 6
                        // adds an int then a short, type 1 adds one or two shorts depending on
                        // client version, types 2 and 5 add a byte, and type 3 adds a byte, an
                        // int, a byte and a short. Any other type adds none.
                        if (listType == 6) {
                            effectVal = msg.inputStream().readInt();
                            id = msg.inputStream().readShort();
                        } else if (listType == 1) {
                            // clients above version 20 receive an extra leading short
                            if (GameMidlet.version > 20) {
                                effectVal = msg.inputStream().readShort();
                                id = msg.inputStream().readShort();
                            } else {
                                id = msg.inputStream().readShort();
                            }
                        } else if (listType == 2 || listType == 5) {
                            id = msg.inputStream().readByte();
                        } else if (listType == 3) {
                            displayFlags = msg.inputStream().readByte();
                            id = msg.inputStream().readInt();
                            effect = msg.inputStream().readByte();
                            effectVal = msg.inputStream().readShort();
                        }
                        // The trailing values land in valueA, subType, nameOffsetX and extraValue;
                        // subType stays -1 except for type 3.
                        actor.valueA = id;
                        actor.subType = displayFlags;
                        actor.titleText = submode2;
                        actor.nameOffsetX = effect;
                        actor.extraValue = effectVal;
                        list.add(actor);
                        // The row whose id equals the local player's id is handed to the list
                        // screen as its marked entry; if several rows match, the last one wins.
                        if (actor.id == GameScreen.player.id) {
                            menuData = (ScrollMenu) actor;
                        }
                        ++i;
                    }
                }
                Game.sellScreen.open(Game.loginScreen, listType, submode, name, label, listVal, list, menuData,
                        flag);
            }
            if (listType != 2 && listType != 5) {
                return;
            }
            // Submode 1 updates one row: an int picks the row through openWith and a byte becomes
            // its valueA. When the list screen is not current, these two fields are left unread.
            if (submode == 1) {
                if (Game.currentScreen == Game.sellScreen) {
                    int hp = msg.inputStream().readInt();
                    byte byteVal = msg.inputStream().readByte();
                    Actor actor;
                    if ((actor = Game.sellScreen.openWith(hp, (byte) 0)) != null) {
                        actor.valueA = byteVal;
                    }
                }
                return;
            }
            // Submode 2 closes the list by reopening its parent, but only while the list screen is
            // current.
            if (submode != 2 || Game.currentScreen != Game.sellScreen) {
                return;
            }
            Game.sellScreen.parent.open(Game.sellScreen.parent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The first byte selects the action and the following int names the actor, looked up with kind
     * 0. If that actor is player controlled, ControlState.autoFlag is set here, and set again at
     * the end for all types except 4 and 5.
     */
    public final void readItemAction(Message msg) {
        try {
            Actor actor;
            byte type = msg.inputStream().readByte();
            int hp = msg.inputStream().readInt();
            if ((actor = Actor.findActor(hp, (byte) 0)) != null
                    && actor.isPlayerControlled) {
                ControlState.autoFlag = true;
            }
            if (type == 3) {
                // Both fields are read before the null check, so the stream position does not
                // depend on whether the actor exists.
                byte kindCode = msg.inputStream().readByte();
                short amount = msg.inputStream().readShort();
                byte itemKind = Item.encodeKind(kindCode);
                if (actor == null) {
                    return;
                }
                // A negative encoded kind removes nothing.
                if (itemKind >= 0) {
                    Item.removeItems(itemKind, amount, actor.chatSellList, (byte) -1);
                }
            } else if (type == 0) {
                // Type 0 replaces the actor's sale list. Each entry starts with a kind byte, 2 for
                // an equipment item and 1 for another item; an entry of any other kind reads
                // nothing more.
                byte count = msg.inputStream().readByte();
                if (actor != null) {
                    actor.chatSellList.clear();
                    for (int i = 0; i < count; ++i) {
                        byte entryType;
                        if ((entryType = msg.inputStream().readByte()) == 2) {
                            Item2 item;
                            if ((item = readDropEquip(msg, false, false, true)) != null) {
                                actor.chatSellList.add(item);
                            }
                        } else {
                            Potion item2;
                            if (entryType == 1
                                    && (item2 = readItemEntry(msg, false, false, (byte) 3, true)) != null) {
                                actor.chatSellList.add(item2);
                            }
                        }
                    }
                }
                // For the local player's own list, a trailing int carries the bonus value, and the
                // shop tab is shown.
                if (hp == GameScreen.player.id) {
                    Player.bonusHit = msg.inputStream().readInt();
                    Game.showShopTab();
                }
            } else if (type != 4 && type != 5) {
                // Type 2 opens the named actor's sale shop as the first of two tabs, next to the
                // main tab, on menuTabB over the login screen, starting at tab 0.
                if (type == 2) {
                    if (actor == null) {
                        return;
                    }
                    Object entry = null;
                    ObjectList tabList = new ObjectList("Readmess shop chatsell");
                    ((ShopScreen) (entry = new ShopScreen(Strings.chatSellTitle, hp)))
                            .getInstance();
                    tabList.add(entry);
                    tabList.add(Game.mainTab);
                    Game.mainTab.tabMode = -1;
                    Game.menuTabB.setTabs(tabList);
                    Game.menuTabB.tabIndex = 0;
                    Game.menuTabB.open(Game.loginScreen);
                    Screen.setState((byte) 0);
                    Game.menuTabB.resetTimer();
                    ((ShopScreen) entry).resetTimer();
                } else if (type == 8 && hp == GameScreen.player.id) {
                    int bonus = msg.inputStream().readInt();
                    if (Player.bonusHit != bonus && Game.shopPanel != null) {
                        Game.shopPanel.marked = true;
                    }
                    Player.bonusHit = bonus;
                    Game.showShopTab();
                }
            } else {
                // Type 4 sets the actor's speech from a string and marks it summoned with icon 1.
                // Type 5 clears the speech, unmarks the actor and sets the icon to -1.
                boolean flag = false;
                if (type == 5) {
                    flag = true;
                }
                if (actor == null) {
                    return;
                }
                if (type == 4) {
                    actor.setSpeech(msg.inputStream().readUTF());
                } else {
                    actor.setSpeech("");
                }
                if (!flag) {
                    actor.isSummoned = true;
                    actor.iconId = 1;
                } else {
                    actor.isSummoned = false;
                    actor.iconId = -1;
                    // When a view in mode 7 is open, type 5 resets menuTabA's pending mode. On
                    // menuTabB it resets the scroll bar and shows the pvp dialog, but only if the
                    // focused index equals this actor's id.
                    if (Game.currentScreen == Game.menuTabA && Game.menuTabA.content.viewMode == 7) {
                        Game.menuTabA.content.pendingMode = 0;
                    }
                    if (Game.currentScreen == Game.menuTabB && Game.menuTabB.content.viewMode == 7
                            && Game.menuTabB.content.focusIndex == hp) {
                        PopupMenu.scrollBar.resetTimer();
                        Player selfPlayer = null;
                        if (Game.currentScreen == Game.loginScreen && GameScreen.player != null) {
                            selfPlayer = GameScreen.player;
                        }
                        Game.pvpManager.show(Strings.pvpDialogTitle, selfPlayer, false);
                    }
                }
            }
            if (actor == null) {
                return;
            }
            // Types 4 and 5 return here, so they get only the autoFlag update made right after the
            // lookup.
            if (type == 4 || type == 5) {
                return;
            }
            if (actor.isPlayerControlled) {
                ControlState.autoFlag = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}

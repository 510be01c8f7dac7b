/*
 * Decodes server packets from a ByteStream's reader and applies them to shared game state:
 * character energy and boost timers, monster colour tiers, boss skill effects and their
 * projectiles, another player's profile, list and clan panels, and chat-sell shops. Each reader
 * consumes its fields in a fixed order that has to match the server's layout, so reads are kept
 * ahead of lookups wherever later fields depend on them. State is reached through static members
 * such as GameScreen.mainPlayer, the GameCanvas screens and Player.statSpare4, with actors found
 * through Character.findActor or GameScreen.findEntity. Every reader catches and prints its own
 * exceptions, so a packet that fails part-way keeps whatever was already applied.
 */
package game10;

import h.com.team.sttt.GameMidlet;

// Server packet readers for chat, status, battle, shop and player updates.
public final class PacketHandler extends UiPainter {
    private int maxSlots = 15;
    private static short cachedRank;
    public static byte kindAlt;
    private static byte mode;

    /**
     * Reads the message text first and then the reward list, and shows both in the HUD chat list
     * with the main player as the speaker.
     */
    public final void chatGlobal(ByteStream packet) {
        try {
            String message = packet.reader().readUTF();
            ObjectList rewards = this.readRewardList(packet, 0);
            GameCanvas.hud.showChatList(GameScreen.mainPlayer, false, message, rewards, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The leading action byte picks the layout: 0 carries only the main player's energy, 1 an
     * entity ID and boost level, 2 only an entity ID. Any other value reads nothing more and
     * changes nothing.
     */
    public static void hoiChieu(ByteStream packet) {
        try {
            byte action;
            if ((action = packet.reader().readByte()) == 0) {
                short energy;
                // Only the upper bound is clamped: with maxEnergy 100, a sent value of 130 is
                // stored as 100, while lower values, negative ones included, are kept as read.
                if ((energy = packet.reader().readShort()) > GameScreen.mainPlayer.maxEnergy) {
                    energy = GameScreen.mainPlayer.maxEnergy;
                }
                GameScreen.mainPlayer.energy = energy;
            } else {
                int entityId;
                Character target;
                if (action == 1) {
                    entityId = packet.reader().readInt();
                    short boostLevel = packet.reader().readShort();
                    // The ID and boost level are both read before the lookup, so the packet is
                    // fully consumed even when the entity is not in the scene.
                    if ((target = GameScreen.findEntity(entityId, 0)) != null) {
                        target.energy = target.maxEnergy;
                        target.boosted = true;
                        target.boostLevel = boostLevel;
                        // The expiry is the current frame time plus boostLevel × 100, so a level
                        // of 50 ends 5000 after frameTimeMillis. A short times 100 is at most
                        // 3,276,700 and fits in an int.
                        target.boostUntil = GameCanvas.frameTimeMillis + boostLevel * 100;
                    }
                } else if (action == 2) {
                    entityId = packet.reader().readInt();
                    if ((target = GameScreen.findEntity(entityId, 0)) != null) {
                        // Ending a boost also empties energy and stacks rather than restoring
                        // earlier values.
                        target.boosted = false;
                        target.energy = 0;
                        target.stacks = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces GameCanvas.serverNotice with the received string; the local variable only mirrors
     * that assignment.
     */
    public static void streamTextLoop(ByteStream packet) {
        try {
            String notice;
            GameCanvas.serverNotice = notice = packet.reader().readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first int names a single monster to reset, with -1 meaning none; the && short-circuits
     * so no lookup is made for -1. A batch of (ID, tier) pairs follows in every case.
     */
    public static void canceled(ByteStream packet) {
        try {
            int monsterId;
            Character monster;
            if ((monsterId = packet.reader().readInt()) != -1 && (monster = (Monster) Character.findActor(monsterId, (byte) 1)) != null) {
                monster.colorTier = 0;
                monster.markHit();
            }

            // The count is a signed byte, so a value above 127 reads as negative and the loop runs
            // zero times.
            byte count = packet.reader().readByte();

            for (int i = 0; i < count; ++i) {
                // Each entry's tier byte is read before the lookup, so the loop stays aligned
                // even when the monster is not in the scene.
                monsterId = packet.reader().readInt();
                byte tier = packet.reader().readByte();
                if ((monster = (Monster) Character.findActor(monsterId, (byte) 1)) != null) {
                    monster.colorTier = tier;
                    monster.markHit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch form of updateEffectFromServer: each entry has a fixed layout of action, skill, slot,
     * actor type, actor ID, position and duration, all read before any lookup, so skipping an
     * entry never shifts the next one.
     */
    private static void updateEffectTarget(ByteStream packet) {
        try {
            byte count = packet.reader().readByte();

            for (int i = 0; i < count; ++i) {
                byte action = packet.reader().readByte();
                short skillId = packet.reader().readShort();
                byte effectSlot = packet.reader().readByte();
                byte actorType = packet.reader().readByte();
                int actorId = packet.reader().readInt();
                int posX = packet.reader().readInt();
                int posY = packet.reader().readInt();
                short duration = packet.reader().readShort();
                BossMonster boss;
                // A missing actor skips only its own entry; the remaining entries are still applied.
                if ((boss = (BossMonster) Character.findActor(actorId, actorType)) == null) {
                    continue;
                }

                // Every entry, whatever its action, first spawns the timed effect and starts the
                // boss skill using only the x position, and then applies the action.
                TimedEffect.spawn(effectSlot, skillId, boss, posX, posY, duration);
                if (boss != null) {
                    boss.startSkill(skillId, posX, duration);
                }

                // Action 1 recalls the boss and stops the effect in this slot; action 2 flags the
                // boss for auto-engage and finishes the matching projectile; action 0 stops after
                // the spawn.
                if (action == 1) {
                    if (boss != null) {
                        boss.recall();
                    }

                    TimedEffect.stopEffect(effectSlot, (byte) 1);
                } else if (action == 2) {
                    if (boss != null) {
                        boss.autoEngage = true;
                    }

                    Projectile projectile;
                    // Projectiles are keyed by skill ID and effect slot; a found one is marked
                    // done and not started, and fixed-type skills are also reset.
                    if ((projectile = SpriteGroups.findProjectile(skillId, effectSlot)) != null) {
                        projectile.started = false;
                        projectile.done = true;
                        if (SkillEffect2.isFixedType(skillId)) {
                            projectile.reset();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-effect form: an actor type of -1 means no actor ID follows, so actorId stays -1 and
     * that value is used for the lookup. The boss may be null, and every branch still runs,
     * passing null to TimedEffect.spawn or skipping only the boss calls.
     */
    public static void updateEffectFromServer(ByteStream packet) {
        try {
            byte action = packet.reader().readByte();
            short skillId = packet.reader().readShort();
            byte effectSlot = packet.reader().readByte();
            byte actorType = packet.reader().readByte();
            int actorId = -1;
            if (actorType != -1) {
                actorId = packet.reader().readInt();
            }

            BossMonster boss = (BossMonster) Character.findActor(actorId, actorType);
            // Only action 0 carries position and duration; action 1 reads nothing further, and
            // action 2 reads a target list.
            if (action == 0) {
                int posX = packet.reader().readInt();
                int posY = packet.reader().readInt();
                short duration = packet.reader().readShort();
                TimedEffect.spawn(effectSlot, skillId, boss, posX, posY, duration);
                if (boss != null) {
                    boss.startSkill(skillId, posX, duration);
                }

            } else if (action == 1) {
                if (boss != null) {
                    boss.recall();
                }

                TimedEffect.stopEffect(effectSlot, (byte) 1);
            } else if (action == 2) {
                if (boss != null) {
                    boss.autoEngage = true;
                }

                // Each target is sent as type byte, ID int, damage int, remaining HP int, then a
                // byte count followed by that many bytes, which are stored in entry.owner.
                byte targetCount = packet.reader().readByte();
                ObjectList targets = new ObjectList("Readmess atk spec");
                Character firstTarget = null;

                for (int i = 0; i < targetCount; ++i) {
                    byte targetType = packet.reader().readByte();
                    int targetId = packet.reader().readInt();
                    QuestEntry entry = new QuestEntry(targetId, targetType);
                    int damage = packet.reader().readInt();
                    int remainingHp = packet.reader().readInt();
                    Character target;
                    // Found targets get their remaining HP through setStatus with status 0. Only
                    // index 0 can become firstTarget, so if that first actor is absent the
                    // projectile's target stays null even when later targets are found.
                    if ((target = Character.findActor(targetId, targetType)) != null) {
                        target.setStatus((byte) 0, remainingHp);
                        if (i == 0) {
                            firstTarget = target;
                        }
                    }

                    byte valueCount = packet.reader().readByte();
                    // A negative count throws NegativeArraySizeException, which the outer catch
                    // prints; the remaining targets and the projectile update are then abandoned.
                    entry.owner = new int[valueCount];

                    for (int j = 0; j < valueCount; ++j) {
                        entry.owner[j] = packet.reader().readByte();
                    }

                    entry.setPosition(damage, remainingHp);
                    targets.add(entry);
                }

                Projectile projectile;
                if ((projectile = SpriteGroups.findProjectile(skillId, effectSlot)) != null) {
                    // With an empty target list the projectile keeps its previous fireTargets,
                    // target and started state and is only marked done.
                    if (targets.size() > 0) {
                        projectile.fireTargets = targets;
                        projectile.target = firstTarget;
                        projectile.started = false;
                    }

                    projectile.done = true;
                    if (SkillEffect2.isFixedType(skillId)) {
                        projectile.reset();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only state 1 acts, and only while the battle screen is current with no pending entries; any
     * other state or screen is ignored.
     */
    public static void reinforceAttacked(ByteStream packet) {
        try {
            byte state = packet.reader().readByte();
            if (state == 1 && GameCanvas.currentScreen == GameCanvas.battleScreen) {
                if (GameCanvas.battleScreen.pendingCount == 0) {
                    GameCanvas.battleScreen.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads another player's profile in this order: ID, name, two ints, rank, six part shorts,
     * clan ID (name follows only when it is 0 or more), then two equipment lists each prefixed by
     * a byte count. It builds a ListPanel from them and opens a PlayerInfoView.
     */
    public final void processQuestUpdate(ByteStream packet) {
        try {
            new Character();
            int playerId = packet.reader().readInt();
            String name = packet.reader().readUTF();
            int infoValue = packet.reader().readInt();
            int infoAmount = packet.reader().readInt();
            short rank = packet.reader().readShort();
            short part1 = packet.reader().readShort();
            short part2 = packet.reader().readShort();
            short part3 = packet.reader().readShort();
            short part4 = packet.reader().readShort();
            short part5 = packet.reader().readShort();
            short part6 = packet.reader().readShort();
            short clanId = packet.reader().readShort();
            String clanName = "";
            if (clanId >= 0) {
                clanName = packet.reader().readUTF();
            }

            byte firstCount = packet.reader().readByte();
            ObjectList firstItems = new ObjectList();
            for (int i = 0; i < firstCount; i++) {
                // readUpdateEquip receives each entry's index within its own list, so both lists
                // start again at 0.
                firstItems.add(readUpdateEquip(packet, i, false, false));
            }

            ObjectList secondItems = new ObjectList();
            byte secondCount = packet.reader().readByte();
            for (int i = 0; i < secondCount; i++) {
                secondItems.add(readUpdateEquip(packet, i, false, false));
            }

            Character player;
            (player = new ListPanel(playerId, name, (byte) 0, (byte) 0, 0, 0)).rank = rank;
            player.infoAmount = infoAmount;
            player.infoValue = infoValue;
            // setParts takes the parts in a different order from the wire: the second short read
            // goes last and the third goes fifth, so for wire values 1,2,3,4,5,6 the call receives
            // 1,4,5,6,3,2.
            player.setParts(part1, part4, part5, part6, part3, part2);
            new StringBuffer(">>>>otherPlayer_info>>>---pl:").append(name).append(":   ").append(part1).append("  ")
                    .append(part4).toString();
            if (clanId >= 0) {
                // The clan uses clanName for both its name and note and a fixed icon byte of 6.
                player.clan = new ItemData(clanId, clanName, clanName, (byte) 6);
            }

            PlayerInfoView infoView;
            GameCanvas.showPlayerInfo(infoView = new PlayerInfoView(player, firstItems, secondItems));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte picks the list: type 4 has its own clan layout and returns at once; types 2
     * and 5 send a subtype byte; every other type leaves subType at -1 and goes straight to the
     * common list layout.
     */
    public static void processPlayerCapacity(ByteStream packet) {
        try {
            byte listType = packet.reader().readByte();
            byte subType = -1;
            // Type 4 reads a mode, three strings, a chat kind and a count, but member entries are
            // read only in mode 0; any other mode opens the chat with an empty member list.
            if (listType == 4) {
                byte clanMode = packet.reader().readByte();
                String title = packet.reader().readUTF();
                String header = packet.reader().readUTF();
                String itemTitle = packet.reader().readUTF();
                byte chatKind = packet.reader().readByte();
                short count = packet.reader().readShort();
                ObjectList members = new ObjectList();
                ListPanel self = null;
                if (clanMode == 0) {
                    for (int i = 0; i < count; i++) {
                        new Character();
                        short memberId = packet.reader().readShort();
                        byte kind = packet.reader().readByte();
                        int value = packet.reader().readInt();
                        String memberName = packet.reader().readUTF();
                        String clanNote = "";
                        byte clanIcon = 0;
                        // Only members with an ID of 0 or more carry a note and icon and receive a
                        // clan; negative IDs carry neither.
                        if (memberId >= 0) {
                            clanNote = packet.reader().readUTF();
                            clanIcon = packet.reader().readByte();
                        }

                        Character member = new ListPanel(memberId, memberName, (byte) 0, (byte) 0, 0, 0);
                        if (memberId >= 0) {
                            member.clan = new ItemData(memberId, memberName, clanNote, clanIcon);
                        }

                        member.kindByte = kind;
                        member.valueShort = value;
                        member.titleText = itemTitle;
                        members.add(member);
                        // The clan is built with the member ID as its itemId, so the member whose
                        // ID equals the main player's clan itemId becomes self; a later match
                        // replaces an earlier one.
                        if (GameScreen.mainPlayer.clan != null && member.clan != null
                                && member.clan.itemId == GameScreen.mainPlayer.clan.itemId) {
                            self = (ListPanel) member;
                        }
                    }
                }

                // Returning here keeps type 4 packets out of the subtype handling below.
                GameCanvas.chatScreen.openChat(GameCanvas.gameScreen, listType, clanMode, title, header, chatKind, members, self, false);
                return;
            }

            if (listType == 2 || listType == 5) {
                subType = packet.reader().readByte();
            }

            boolean readList = false;
            // The full list is read when no subtype was sent, or for types 2 and 5 with subtype 0.
            if (subType == -1 || listType == 2 && subType == 0 || listType == 5 && subType == 0) {
                readList = true;
            }

            if (readList) {
                String title = packet.reader().readUTF();
                String header = packet.reader().readUTF();
                String itemTitle = packet.reader().readUTF();
                byte chatKind = packet.reader().readByte();
                short count = packet.reader().readShort();
                byte detailFlag = packet.reader().readByte();
                ObjectList members = new ObjectList();
                ListPanel self = null;
                boolean detailed = detailFlag != 0;
                // The count is a signed short; zero or a negative value reads no entries and opens
                // an empty list.
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        new Character();
                        Character member;
                        // The detail flag picks the entry layout: detailed entries carry rank, six
                        // parts and an optional clan with icon; compact ones carry name, clan note
                        // and notes strings.
                        if (detailed) {
                            int memberId = packet.reader().readInt();
                            String memberName = packet.reader().readUTF();
                            short memberRank = packet.reader().readShort();
                            short part1 = packet.reader().readShort();
                            short part2 = packet.reader().readShort();
                            short part3 = packet.reader().readShort();
                            short part4 = packet.reader().readShort();
                            short part5 = packet.reader().readShort();
                            short part6 = packet.reader().readShort();
                            short clanId = packet.reader().readShort();
                            String clanName = "";
                            byte clanIcon = 0;
                            if (clanId >= 0) {
                                clanName = packet.reader().readUTF();
                                clanIcon = packet.reader().readByte();
                            }

                            (member = new ListPanel(memberId, memberName, (byte) 0, (byte) 0, 0, 0)).rank = memberRank;
                            // Same reordering as in processQuestUpdate: the wire order 1..6
                            // reaches setParts as 1,4,5,6,3,2.
                            member.setParts(part1, part4, part5, part6, part3, part2);
                            if (clanId >= 0) {
                                member.clan = new ItemData(clanId, clanName, clanName, clanIcon);
                            }
                        } else {
                            int memberId = packet.reader().readInt();
                            String memberName = packet.reader().readUTF();
                            String clanNote = packet.reader().readUTF();
                            String notes = packet.reader().readUTF();
                            new StringBuffer(String.valueOf(clanNote)).append(" ").append(memberName).append(" ").append(notes)
                                    .toString();
                            member = new ListPanel(memberId, memberName, (byte) 0, (byte) 0, 0, 0);
                            // In the compact layout the clan is keyed by the member's own ID and
                            // given icon 0, so negative IDs get no clan.
                            if (memberId >= 0) {
                                member.clan = new ItemData(memberId, memberName, clanNote, (byte) 0);
                                member.clan.notes = notes;
                            }
                        }

                        int value = 0;
                        byte kind = -1;
                        byte offsetZ = 0;
                        int extra = 0;
                        // Trailing fields depend on the list type: type 6 reads int extra then
                        // short value; type 1 reads short extra and short value when
                        // GameMidlet.apiLevel is above 20, otherwise only short value (4 bytes
                        // against 2); type 3 reads kind, int value, offset byte and short extra;
                        // types 2 and 5 read one byte; all others read nothing.
                        if (listType == 6) {
                            extra = packet.reader().readInt();
                            value = packet.reader().readShort();
                        } else if (listType == 1) {
                            if (GameMidlet.apiLevel > 20) {
                                extra = packet.reader().readShort();
                                value = packet.reader().readShort();
                            } else {
                                value = packet.reader().readShort();
                            }
                        } else if (listType != 2 && listType != 5) {
                            if (listType == 3) {
                                kind = packet.reader().readByte();
                                value = packet.reader().readInt();
                                offsetZ = packet.reader().readByte();
                                extra = packet.reader().readShort();
                            }
                        } else {
                            // The signed byte is widened, so the stored value ranges from -128 to
                            // 127.
                            value = (short) packet.reader().readByte();
                        }

                        member.valueShort = value;
                        member.kindByte = kind;
                        member.titleText = itemTitle;
                        member.extraOffsetZ = offsetZ;
                        member.extraValue = extra;
                        members.add(member);
                        // Here self is found by matching the member ID against the main player's
                        // ID, not by clan.
                        if (member.id == GameScreen.mainPlayer.id) {
                            self = (ListPanel) member;
                        }
                    }
                }

                GameCanvas.chatScreen.openChat(GameCanvas.gameScreen, listType, subType, title, header, chatKind, members, self, detailed);
            }

            // Only types 2 and 5 continue; with subtype 0 they still reach the checks below, which
            // then return without reading anything.
            if (listType != 2 && listType != 5) {
                return;
            }

            // Subtype 1 updates one member's value byte, and its ID and value are read only while
            // the chat screen is current; otherwise they stay unread, which has no effect because
            // nothing follows.
            if (subType == 1) {
                if (GameCanvas.currentScreen == GameCanvas.chatScreen) {
                    int memberId = packet.reader().readInt();
                    byte value = packet.reader().readByte();
                    Character member;
                    if ((member = GameCanvas.chatScreen.findCharacter(memberId, (byte) 0)) != null) {
                        member.valueShort = (short) value;
                    }
                }
                return;
            }

            if (subType != 2 || GameCanvas.currentScreen != GameCanvas.chatScreen) {
                return;
            }

            // Subtype 2 calls showAfter on the chat screen's previous screen with that same screen
            // as the argument.
            GameCanvas.chatScreen.previous.showAfter(GameCanvas.chatScreen.previous);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action byte and actor ID come first in every case; a found actor that is a player sets
     * TabScreen.refreshPending. Action 0 replaces the actor's chat-sell list, 3 removes one item
     * from it, 2 opens the seller's shop, 8 updates the main player's stored value, and 4 and 5
     * set or clear the chat text.
     */
    public final void otherPlayerAction(ByteStream packet) {
        try {
            byte action = packet.reader().readByte();

            int actorId;
            Character actor;
            if ((actor = Character.findActor(actorId = packet.reader().readInt(), (byte) 0)) != null && actor.isPlayer) {
                TabScreen.refreshPending = true;
            }

            if (action == 3) {
                byte itemType = packet.reader().readByte();
                short itemId = packet.reader().readShort();
                // A negative internal type means the sent item type has no mapping, so nothing is
                // removed. The type and ID are read before the null-actor return.
                byte internalType = Item.toInternalType(itemType);
                if (actor == null) {
                    return;
                }

                if (internalType >= 0) {
                    Item.removeItems(internalType, itemId, actor.chatSells, (byte) -1);
                }
            } else if (action == 0) {
                byte count = packet.reader().readByte();
                if (actor != null) {
                    actor.chatSells.clear();

                    for (int i = 0; i < count; ++i) {
                        byte entryType;
                        // Entry type 2 is read as equipment and type 1 as an inventory item; any
                        // other type consumes only its type byte. Entries whose reader returns
                        // null are not added.
                        if ((entryType = packet.reader().readByte()) == 2) {
                            ItemEntry2 equipItem;
                            if ((equipItem = readEquipItem(packet, false, false, true)) != null) {
                                actor.chatSells.add(equipItem);
                            }
                        } else {
                            Potion inventoryItem;
                            if (entryType == 1 && (inventoryItem = readInventoryItem(packet, false, false, (byte) 3, true)) != null) {
                                actor.chatSells.add(inventoryItem);
                            }
                        }
                    }
                }

                // Only packets about the main player carry the trailing int; it is stored in
                // Player.statSpare4 before the shop tab is added.
                if (actorId == GameScreen.mainPlayer.id) {
                    int spare;
                    Player.statSpare4 = spare = packet.reader().readInt();
                    GameCanvas.addShopTab();
                }
            } else if (action != 4 && action != 5) {
                if (action == 2) {
                    if (actor == null) {
                        return;
                    }

                    // The shop is given two tabs: a new ShopScreen for the seller's ID and the
                    // shared shopView with its filter set to -1. It opens on page 0 above the game
                    // screen, and both timers are reset after it is shown.
                    ObjectList tabs = new ObjectList("Readmess shop chatsell");
                    ShopScreen sellerShop;
                    (sellerShop = new ShopScreen(Strings.shopTitle, actorId)).init();
                    tabs.add(sellerShop);
                    tabs.add(GameCanvas.shopView);
                    ShopView shopView = GameCanvas.shopView;
                    InventoryTab inventoryTab = (InventoryTab) shopView;
                    shopView.filterMode = (byte) -1;
                    GameCanvas.shopScreen.onSetItems(tabs);
                    GameCanvas.shopScreen.pageIndex = 0;
                    GameCanvas.shopScreen.showAfter(GameCanvas.gameScreen);
                    MainScreen.setState((byte) 0);
                    GameCanvas.shopScreen.resetTimer();
                    sellerShop.resetTimer();
                } else if (action == 8 && actorId == GameScreen.mainPlayer.id) {
                    int spare = packet.reader().readInt();
                    // The inventory panel is flagged for refresh only when the stored value
                    // actually changes and the panel exists.
                    if (Player.statSpare4 != spare && GameCanvas.inventoryPanel != null) {
                        GameCanvas.inventoryPanel.refreshNeeded = true;
                    }

                    Player.statSpare4 = spare;
                    GameCanvas.addShopTab();
                }
            } else {
                // Action 4 opens the actor's chat bubble with the sent text and icon 1; action 5
                // clears the text, hides the bubble and sets the icon to -1.
                boolean closing = false;
                if (action == 5) {
                    closing = true;
                }

                if (actor == null) {
                    return;
                }

                if (action == 4) {
                    actor.setChatText(packet.reader().readUTF());
                } else {
                    actor.setChatText("");
                }

                if (!closing) {
                    actor.chatVisible = true;
                    actor.npcIcon = 1;
                } else {
                    actor.chatVisible = false;
                    actor.npcIcon = -1;
                    // Closing resets the trade screen's current path when its current tab is in
                    // mode 7.
                    if (GameCanvas.currentScreen == GameCanvas.tradeScreen && GameCanvas.tradeScreen.currentTab.mode == 7) {
                        GameCanvas.tradeScreen.currentTab.currentPath = 0;
                    }

                    // If the main player is viewing this seller's shop tab (mode 7 with a matching
                    // target ID), the shop is closed and a chat-sell note dialog is shown.
                    if (GameCanvas.currentScreen == GameCanvas.shopScreen && GameCanvas.shopScreen.currentTab.mode == 7
                            && GameCanvas.shopScreen.currentTab.targetId == actorId) {
                        SelectionMenu.closeButton.close();
                        Player player = null;
                        if (GameCanvas.currentScreen == GameCanvas.gameScreen && GameScreen.mainPlayer != null) {
                            player = GameScreen.mainPlayer;
                        }

                        GameCanvas.hud.showDialog(Strings.chatSellNote, player, false);
                    }
                }
            }

            if (actor == null || action == 4 || action == 5 || !actor.isPlayer) {
                return;
            }

            TabScreen.refreshPending = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

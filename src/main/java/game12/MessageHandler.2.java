/*
 * Decodes server messages from a Message's input stream and applies them to client game state. The
 * messages cover attacks and buffs, position corrections, death and respawn, drop lists,
 * notifications, clan, world and inbox chat, and NPC shop contents. Each handler reads its fields
 * in a fixed order that must match the wire layout, so a skipped or reordered read shifts every
 * later field of that message. Characters are looked up by id and type through
 * Character.findCharacter. IOExceptions, and in the two instance methods any Exception, are caught
 * and printed, and any state already changed stays in place.
 */
package game12;
import java.io.IOException;

/**
 * Holds the static handlers plus readClanMessage and readShopNpc, which are instance methods and
 * so need an instance of this class to be called.
 */
public final class MessageHandler extends Sidebar {
    private static short cachedVersion;
    public static byte chatMode;
    private static byte mode;

    /**
     * Wire layout: source type byte, source id int, skill id short, target count byte. Then, for
     * each target, a type byte, id int, x int, y int, and a buff count byte followed by its buff
     * slots. Last come the impact x and y ints.
     */
    public static void readAttack(Message message) {
        /* read from the message the data for a character attack */
        try {
            byte sourceType = message.input().readByte();
            int sourceId = message.input().readInt();
            // An unknown source ends the handler before anything else is read or changed.
            Character source = Character.findCharacter(sourceId, sourceType);
            if (source == null) {
                return;
            }
            short skillId = message.input().readShort();
            byte targetCount = message.input().readByte();
            // The count is a signed byte, so a value above 127 arrives negative and also ends the
            // handler here.
            if (targetCount <= 0) {
                return;
            }
            ItemList targets = new ItemList("Readmess atk");
            // Keeps the type of the last target once the loop ends; the skill choice for kind-1
            // sources depends on it, e.g. targets of types 1 then 7 leave it at 7.
            byte lastType = 0;
            int targetIndex = 0;
            while (targetIndex < targetCount) {
                lastType = message.input().readByte();
                int targetId = message.input().readInt();
                // Each QuestRecord carries one target's id and type into the list given to
                // applySkill; its buff data and position are filled in below.
                QuestRecord target = new QuestRecord(targetId, lastType);
                int targetX = message.input().readInt();
                int targetY = message.input().readInt();
                Character targetCharacter = Character.findCharacter(targetId, lastType);
                if (targetCharacter != null) {
                    // The y int of the entry is passed to setStat under key 0 and is also stored
                    // as the record's y position; only found characters receive it.
                    targetCharacter.setStat((byte) 0, targetY);
                    if (source.isMine) {
                        // Targets are registered with the HUD only when the attacking character is
                        // the local player's own.
                        GameScreen.hud.addCharacter(targetCharacter);
                    }
                }
                if (sourceType == 0 && lastType == 0 && lastType == 7) {
                    int bonus = message.input().readInt();
                    if (targetCharacter != null) {
                        targetCharacter.bonus = bonus;
                    }
                }
                // buffCount sizes two parallel arrays, so slot i of rewardIds pairs with slot i of
                // items.
                byte buffCount = message.input().readByte();
                if (buffCount > 0) {
                    target.rewardIds = new int[buffCount];
                    target.items = new Actor[buffCount];
                    int buffIndex = 0;
                    while (buffIndex < buffCount) {
                        // A slot byte of -1 marks an embedded buff block. Any other value is kept
                        // as the reward id, and that slot's items entry stays null.
                        target.rewardIds[buffIndex] = message.input().readByte();
                        if (target.rewardIds[buffIndex] == -1) {
                            short buffId = message.input().readShort();
                            byte buffTargets = message.input().readByte();
                            if (buffTargets <= 0) {
                                // A zero or negative buff target count ends the whole handler: the
                                // attack is never applied and the remaining targets are not read.
                                return;
                            }
                            ItemList buffList = new ItemList("Readmess buff");
                            // The two colors are shared by all entries in this block, so the last
                            // entry with a positive color count sets both; with none, both stay
                            // -1.
                            short buffColorA = -1;
                            short buffColorB = -1;
                            int buffTargetIndex = 0;
                            while (buffTargetIndex < buffTargets) {
                                byte buffType = message.input().readByte();
                                int buffId2 = message.input().readInt();
                                int buffX = message.input().readInt();
                                int buffY = message.input().readInt();
                                int buffBonus = -1;
                                // Only type-0 entries carry a bonus int. The -1 default means no
                                // bonus, and the check below skips the character update in that
                                // case.
                                if (buffType == 0) {
                                    buffBonus = message.input().readInt();
                                }
                                byte colorCount = message.input().readByte();
                                if (colorCount > 0) {
                                    buffColorA = message.input().readShort();
                                    buffColorB = message.input().readShort();
                                }
                                QuestRecord buffRecord = new QuestRecord(buffId2, buffType);
                                buffRecord.setPosition(buffX, buffY);
                                buffList.add(buffRecord);
                                Character buffCharacter = Character.findCharacter(buffId2, buffType);
                                if (!(buffCharacter == null || buffBonus == -1)) {
                                    buffCharacter.bonus = buffBonus;
                                }
                                buffTargetIndex++;
                            }
                            // One Actor is built per -1 slot from the buff id, the attacking
                            // source and the collected buff records, and it lands in the same slot
                            // index.
                            Actor buffActor = new Actor(buffId, source, null, (short) -1, buffList, buffColorA, buffColorB);
                            target.items[buffIndex] = buffActor;
                        }
                        buffIndex++;
                    }
                }
                // The record is hidden and given the reported x and y before it is queued for
                // applySkill.
                target.visible = false;
                target.setPosition(targetX, targetY);
                targets.add(target);
                targetIndex++;
            }
            // The impact point is always read after the target loop, so the message is fully
            // consumed before the skill is chosen.
            int impactX = message.input().readInt();
            int impactY = message.input().readInt();
            if (targets.size() == 0) {
                return;
            }
            SkillInfo impact;
            // For kind-1 sources, the kind-aware constructor is used only when the last target
            // type is 7 and the level is at least 85. For example, level 90 with a last type of 7
            // gives new SkillInfo(1, skillId), while level 84 falls back to new
            // SkillInfo(skillId).
            if (source.kind == 1) {
                new StringBuffer("typeObj_beFire_tam:").append(lastType).append(":").append(skillId).toString();
                if (lastType == 7 && source.level >= 85) {
                    impact = new SkillInfo(source.kind, skillId);
                } else {
                    impact = new SkillInfo(skillId);
                }
            } else {
                // For other kinds, the skill id is first remapped by the source's class type, and
                // the impact x and y travel in the cost and price fields of the SkillInfo.
                SkillInfo skill = new SkillInfo((short) -1, Skill.remapIconId(skillId, source.classType));
                skill.cost = impactX;
                skill.price = impactY;
                impact = skill;
            }
            source.applySkill(impact, targets);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Layout: id int, then x and y as shorts. The lookup always uses type 0.
     */
    public static void readPosition(Message message) {
        /* read from the message the data for moving character */
        try {
            int characterId = message.input().readInt();
            short posX = message.input().readShort();
            short posY = message.input().readShort();
            Character character = Character.findCharacter(characterId, (byte) 0);
            if (character == null) {
                return;
            }
            // Any found character loses its actors and move target and snaps to the new position.
            character.actors.clear();
            character.resetMoveTarget();
            character.posX = posX;
            character.posY = posY;
            // Other players' characters and frozen local ones stop here with only their position
            // changed.
            if (!character.isMine || character.frozen) {
                return;
            }
            // The local character's target and last positions are all set to the corrected point,
            // so they match where it now stands.
            character.targetX = posX;
            character.targetY = posY;
            character.lastX = posX;
            character.lastY = posY;
            PlayerCharacter.sendPosition = false;
            // Sets lastMoveTime 500 ms past the current frame, e.g. a frame time of 10000 gives
            // 10500.
            GameScreen.mainPlayer.lastMoveTime = MainGameScreen.frameTime + 500L;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Layout: target type byte, target id int, attacker type byte, attacker id int. Both ids are
     * read before any early return.
     */
    public static void readTarget(Message message) {
        /* read from message the character that is attacked and the character who attacked */
        try {
            byte targetType = message.input().readByte();
            int targetId = message.input().readInt();
            Character target = Character.findCharacter(targetId, targetType);
            byte attackerType = message.input().readByte();
            int attackerId = message.input().readInt();
            Character attacker = Character.findCharacter(attackerId, attackerType);
            if (attacker == null) {
                return;
            }
            attacker.actors.clear();
            // Only an attacker without an attack target has respawn called.
            if (!attacker.hasAttackTarget()) {
                attacker.respawn();
            }
            // The die-info request and status text below happen only for the local character, and
            // only while the main panel is hidden.
            if (MainGameScreen.mainPanel.isShown() || !attacker.isMine) {
                return;
            }
            ServerCommands.getInstance().sendRequestDieInfo();
            // The status text stays active for 2000 ms from the current frame.
            GameHudScreen.expireTime = MainGameScreen.frameTime + 2000L;
            GameHudScreen.statusText = Strings.respawnMessage;
            // The generic respawn text is kept when the target is unknown or has type 1; otherwise
            // it becomes the target's name, a space and the suffix.
            if (target == null || targetType == 1) {
                return;
            }
            GameHudScreen.statusText = new StringBuffer(String.valueOf(target.name)).append(" ").append(Strings.respawnSuffix).toString();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Layout: type byte, id int, position int.
     */
    public static void readRespawn(Message message) {
        /* read from the message the data for character respawn */
        try {
            byte characterType = message.input().readByte();
            int characterId = message.input().readInt();
            int posX = message.input().readInt();
            Character character = Character.findCharacter(characterId, characterType);
            // For an unknown character the server is asked for its info, monster info for type 1
            // and player info for any other type, and the position is dropped.
            if (character == null) {
                if (characterType == 1) {
                    ServerCommands.getInstance().sendMonsterInfo(characterId);
                } else {
                    ServerCommands.getInstance().sendOtherPlayerInfo(characterType, characterId);
                }
            } else if (character.isMine) {
                // A deferred local character stores the position and sets hasDeferred instead of
                // applying the respawn now.
                if (!character.deferred) {
                    character.applyRespawn(posX);
                } else {
                    character.deferredValue = posX;
                    character.hasDeferred = true;
                }
                // Only the local character's respawn clears the pending flag, sets a 2000 ms
                // expiry and closes the open dialog.
                GameHudScreen.respawnPending = false;
                GameHudScreen.expireTime = MainGameScreen.frameTime + 2000L;
                MainGameScreen.closeDialog("ReadMessage notify_respawn");
            } else {
                character.applyRespawn(posX);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Both lists are cleared first, so each message replaces the previous drops rather than adding
     * to them.
     */
    public static void readDrops(Message message) {
        /* read the list of dropped items */
        try {
            Character.itemInfoList.clear();
            MyInfoTab.resetItems();

            // The count is a signed byte; zero or a negative value leaves both lists empty.
            byte itemCount = message.input().readByte();
            for (int index = 0; index < itemCount; index++) {
                byte classType = message.input().readByte();
                short itemDef = message.input().readShort();
                short quantity = message.input().readShort();
                short positionX = message.input().readShort();
                ItemInfo2 itemInfo2 = new ItemInfo2(classType, itemDef, quantity, positionX);
                // Items go to MyInfoTab only on large screens and only for the class types it
                // accepts. Everything else, and every item on small screens, goes to
                // Character.itemInfoList.
                if (!MainGameScreen.smallScreen && MyInfoTab.isItemType(classType)) {
                    MyInfoTab.addItem(itemInfo2);
                } else {
                    Character.itemInfoList.add(itemInfo2);
                }
            }
            MyInfoTab.getInstance();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Layout: type byte and UTF text. Types 5 and 6 read extra fields after the text; types
     * outside 0 to 6 read nothing more and do nothing.
     */
    public static void readNotify(Message message) {
        /* read a notification from the server and show it according to its type */
        try {
            byte notificationType = message.input().readByte();
            String notificationText = message.input().readUTF();
            if (notificationType == 0) {
                ItemList dialogItems = new ItemList();
                // Type 0 shows the text in a list dialog with a single OK entry bound to the shop
                // screen.
                dialogItems.add(new MenuItem(Strings.okLabel, 0, MainGameScreen.shopScreen));
                MainGameScreen.showListDialog(notificationText, dialogItems, false, false);
            } else if (notificationType == 1) {
                MainGameScreen.closeDialog("ReadMessage notify_mess");
                PlayerCharacter ownerCharacter = null;
                // The notification gets an owner only while the main menu is the active screen and
                // a main player exists; otherwise it is null.
                if (MainGameScreen.activeScreen == MainGameScreen.mainMenu && GameScreen.mainPlayer != null) {
                    ownerCharacter = GameScreen.mainPlayer;
                }
                MainGameScreen.battleManager.notify(notificationText, ownerCharacter, false);
            } else if (notificationType == 2) {
                // Type 2 adds one HUD alert per line. It then appends the whole text, with
                // newlines removed, to the system chat and scrolls that tab to the end.
                String[] alertLines = Fonts.split(notificationText, "\n");
                for (int i = 0; i < alertLines.length; i++) {
                    GameScreen.hud.addAlert(alertLines[i], "", 0, -1);
                }
                ChatLine.appendLinesTo((short) -1, PlayerCharacter.chatSystem, ChatLine.systemLines, -1, Strings.systemSender, Fonts.replace(notificationText, "\n", ""), MainGameScreen.frameTime, ListMenu.contentWidth, 6, 0, -12698050);
                MainGameScreen.systemChatTab.scrollToEnd();
            } else if (notificationType == 3) {
                GameScreen.hud.showSpeechBubble(notificationText);
            } else if (notificationType == 4) {
                GameScreen.hud.addNotification(notificationText, 6);
            } else if (notificationType == 5) {
                short dialogType = message.input().readShort();
                byte rows = message.input().readByte();
                MenuItem cancelAction = new MenuItem();
                // A row count of zero makes the world screen's menu button the cancel action; any
                // other count uses a fresh MenuItem.
                if (rows == 0) {
                    cancelAction = MainGameScreen.worldScreen.menuButton;
                }
                MainGameScreen.showChoiceDialog(notificationText, dialogType, cancelAction, false);
            } else if (notificationType == 6) {
                // Type 6 reads one more short and passes it with a fixed 3 to the feedback popup.
                MainGameScreen.showFeedbackPopup(message.input().readShort(), (byte) 3, notificationText);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * The subtype byte picks the branch. Subtypes other than 0, 1 and 3 read nothing further.
     * Subtypes 1 and 3 have their own try blocks, so a failure there is printed inside that
     * branch.
     */
    public final void readClanMessage(Message message) {
        /* read a clan title, a world chat message or an inbox message */
        try {
            byte subType = message.input().readByte();
            if (subType == 0) {
                byte targetType = message.input().readByte();
                // The title is read even when the character is unknown, so the whole entry is
                // consumed either way.
                Character character = Character.findCharacter(message.input().readInt(), targetType);
                String clanTitleValue = message.input().readUTF();
                if (character != null) {
                    character.clanTitle = clanTitleValue;
                }
            } else if (subType == 1) {
                // copy is the same Message object, so these reads continue from the same stream
                // position.
                Message copy = message;
                try {
                    int senderId = copy.input().readInt();
                    String senderName = copy.input().readUTF();
                    String messageText = copy.input().readUTF();
                    byte messageLevel = copy.input().readByte();
                    // The time is turned into a local value by subtracting lastTickTime from the
                    // long that was sent.
                    long receivedTime = copy.input().readLong() - MainGameScreen.lastTickTime;
                    ClanMember worldMember = new ClanMember(senderId);
                    worldMember.name = senderName;
                    ChatLine.addMessage(worldMember, (short) 0, senderId, senderName, messageText, messageLevel, receivedTime, ListMenu.contentWidth);
                    // The world tab's unread count is set to 1 rather than increased.
                    MainGameScreen.worldChatTab.setUnreadCount(1);
                    new StringBuffer("levelInClan:").append(messageLevel).toString();
                    int levelSlot = Sidebar.rankToSlots(messageLevel);
                    // The sender's level is turned into an alert slot through Sidebar.rankToSlots,
                    // and the alert shows the name followed by ": " and the text.
                    GameScreen.hud.addAlert(senderName, new StringBuffer(": ").append(messageText).toString(), levelSlot, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (subType == 3) {
                Message copy = message;
                try {
                    int senderId = copy.input().readInt();
                    String senderName = copy.input().readUTF();
                    int messageRank = copy.input().readInt();
                    String senderRankTitle = copy.input().readUTF();
                    String messageText = copy.input().readUTF();
                    byte senderLevel = copy.input().readByte();
                    long messageTime = copy.input().readLong() - MainGameScreen.lastTickTime;
                    boolean newEntry = false;
                    new StringBuffer("--inbox:").append(senderId).append(":").append(senderName).append(":").append(messageRank).append(":").append(senderRankTitle).append("    :     ").append(GameScreen.mainPlayer.charId).append(":").append(GameScreen.mainPlayer.name).toString();
                    // The sender is looked up by id among existing inbox entries; a miss creates a
                    // new entry and marks it as new.
                    ClanMember inboxEntry = PlayerCharacter.findItemDef(senderId);
                    if (inboxEntry == null) {
                        inboxEntry = new ClanMember(senderId);
                        newEntry = true;
                    }
                    inboxEntry.name = senderName;
                    // appendLines receives the entry's previous lineId and returns the one stored
                    // back on the entry.
                    inboxEntry.lineId = ChatLine.appendLines((short) 0, messageRank, senderRankTitle, messageText, senderLevel, messageTime, ListMenu.contentWidth, inboxEntry.lineId);
                    inboxEntry.online = true;
                    // A new entry goes to the top of the inbox. An existing one is removed and
                    // replaced at index 0 by a fresh ClanMember that copies only its name and
                    // lineId.
                    if (newEntry) {
                        PlayerCharacter.chatInbox.insert(inboxEntry, 0);
                    } else {
                        ClanMember replacement = new ClanMember(senderId);
                        replacement.name = inboxEntry.name;
                        replacement.lineId = inboxEntry.lineId;
                        PlayerCharacter.chatInbox.remove(inboxEntry);
                        PlayerCharacter.chatInbox.insert(replacement, 0);
                    }
                    // Each tab is refreshed or switched only if it has already been created.
                    if (MainGameScreen.chatTab != null) {
                        MainGameScreen.chatTab.dirty = true;
                        MainGameScreen.chatTab.refresh();
                    }
                    if (MainGameScreen.friendListTab != null) {
                        MainGameScreen.friendListTab.setTab(3);
                    }
                    int levelSlot = Sidebar.rankToSlots(senderLevel);
                    GameScreen.hud.addAlert(senderRankTitle, new StringBuffer(": ").append(messageText).toString(), levelSlot, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: shop id short, type byte, name UTF, item count short, menu type byte, then one entry
     * per item whose format depends on the shop type.
     */
    public final void readShopNpc(Message message) {
        /* read the shop data from the message and open the shop screen */
        try {
            short shopId = message.input().readShort();
            byte shopType = message.input().readByte();
            String shopName = message.input().readUTF();
            short itemCount = message.input().readShort();
            byte menuType = message.input().readByte();
            ItemList rewards = new ItemList("Readmess shopnpc");
            for (int i = 0; i < itemCount; i++) {
                // Types 2 and 4 read equipment with the third flag false, type 5 reads it with
                // that flag true, and every other type uses readItem and adds a trailing amount
                // short.
                if (shopType == 2 || shopType == 4) {
                    Item shopItem = readEquipItem(message, true, false, false);
                    // The two ints after each item become the last argument of the min-damage and
                    // max-damage link lines.
                    int shopPrice1 = message.input().readInt();
                    int therionLevel2 = message.input().readInt();
                    if (shopItem != null) {
                        if (shopItem.minDamage > 0) {
                            // Link lines are added only for positive values, with kind bytes 5, 1
                            // and 0 for min damage, max damage and attack.
                            shopItem.addLinkLine((byte) -10, new StringBuffer(String.valueOf(shopItem.minDamage)).toString(), (byte) 5, 1, (byte) 0, shopPrice1);
                        }
                        if (shopItem.maxDamage > 0) {
                            shopItem.addLinkLine((byte) -10, new StringBuffer(String.valueOf(shopItem.maxDamage)).toString(), (byte) 1, 1, (byte) 1, therionLevel2);
                        }
                        byte therionInfo = message.input().readByte();
                        // An attack int follows only when the info byte is zero or more; otherwise
                        // attack keeps whatever the item reader set.
                        if (therionInfo >= 0) {
                            shopItem.attack = message.input().readInt();
                        }
                        if (shopItem.attack > 0) {
                            shopItem.addLinkLine((byte) -10, new StringBuffer(String.valueOf(shopItem.attack)).toString(), (byte) 0, 1, therionInfo, therionLevel2);
                        }
                        rewards.add(shopItem);
                    }
                } else if (shopType == 5) {
                    Item shopItem = readEquipItem(message, true, true, false);
                    int shopPrice1 = message.input().readInt();
                    int therionLevel = message.input().readInt();
                    if (shopItem != null) {
                        if (shopItem.minDamage > 0) {
                            shopItem.addLinkLine((byte) -10, new StringBuffer(String.valueOf(shopItem.minDamage)).toString(), (byte) 5, 1, (byte) 0, shopPrice1);
                        }
                        if (shopItem.maxDamage > 0) {
                            shopItem.addLinkLine((byte) -10, new StringBuffer(String.valueOf(shopItem.maxDamage)).toString(), (byte) 1, 1, (byte) 1, therionLevel);
                        }
                        byte therionInfo2 = message.input().readByte();
                        if (therionInfo2 >= 0) {
                            shopItem.attack = message.input().readInt();
                        }
                        if (shopItem.attack > 0) {
                            shopItem.addLinkLine((byte) -10, new StringBuffer(String.valueOf(shopItem.attack)).toString(), (byte) 0, 1, therionInfo2, therionLevel);
                        }
                        rewards.add(shopItem);
                    }
                } else {
                    Item shopItem = readItem(message, true, false, (byte) 2, false);
                    int shopPrice1 = message.input().readInt();
                    int therionLevel3 = message.input().readInt();
                    if (shopItem != null) {
                        if (shopItem.minDamage > 0) {
                            shopItem.addLinkLine((byte) -10, new StringBuffer(String.valueOf(shopItem.minDamage)).toString(), (byte) 5, 1, (byte) 0, shopPrice1);
                        }
                        if (shopItem.maxDamage > 0) {
                            shopItem.addLinkLine((byte) -10, new StringBuffer(String.valueOf(shopItem.maxDamage)).toString(), (byte) 1, 1, (byte) 1, therionLevel3);
                        }
                        byte therionInfo3 = message.input().readByte();
                        if (therionInfo3 >= 0) {
                            shopItem.attack = message.input().readInt();
                        }
                        if (shopItem.attack > 0) {
                            shopItem.addLinkLine((byte) -10, new StringBuffer(String.valueOf(shopItem.attack)).toString(), (byte) 0, 1, therionInfo3, therionLevel3);
                        }
                        // Only this branch reads an amount after the attack field.
                        shopItem.amount = message.input().readShort();
                        rewards.add(shopItem);
                    }
                }
            }
            // The shop tab always comes first. Menu type 1 adds the clan chest tab and sets the
            // bag tab mode to 1; any other type adds the bag tab and sets it to 2.
            ItemList shopTabs = new ItemList("Readmess shopnpc2");
            ShopTab shopTab = new ShopTab(shopName, rewards, (byte) 2, shopType, shopId);
            // These static options are rebuilt on every shop open, with actions 2, 3, 5, 6 and 7
            // all bound to the new shop tab.
            ShopTab.buyOption = new MenuItem(Strings.shopLabel, 2, shopTab);
            ShopTab.sellOption = new MenuItem(Strings.shopLabel, 3, shopTab);
            ShopTab.useOption = new MenuItem(Strings.shopLabel, 5, shopTab);
            ShopTab.dropOption = new MenuItem(Strings.shopLabel, 6, shopTab);
            ShopTab.examineOption = new MenuItem(Strings.shopLabel, 7, shopTab);
            shopTabs.add(shopTab);
            if (menuType == 1) {
                shopTabs.add(MainGameScreen.clanChestTab);
                MainGameScreen.bagTab.tab = 1;
            } else {
                shopTabs.add(MainGameScreen.bagTab);
                MainGameScreen.bagTab.tab = 2;
            }
            // Selecting index 0 shows the shop first. The menu then switches to the main menu,
            // stores the menu type as its state and resets both timers.
            MainGameScreen.clanMenuTabs.setTabs(shopTabs);
            MainGameScreen.clanMenuTabs.selectedIndex = 0;
            MainGameScreen.clanMenuTabs.switchTo(MainGameScreen.mainMenu);
            TabbedScreen.setStateIfCurrent((byte) 0);
            MainGameScreen.clanMenuTabs.screenState = menuType;
            MainGameScreen.clanMenuTabs.resetTimer();
            shopTab.resetTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

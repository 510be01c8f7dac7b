/*
 * Decodes several kinds of server packet from a DataStream and pushes the results into static game
 * and UI state. The kinds are chat lines with attached items, actor buffs, daily rewards, a
 * colored name list, upgrade and combine results, and skill data. Each handler reads its fields in
 * the exact order the sender writes them, so one wrong read shifts every read after it. Item
 * layouts also branch on GameMidlet.protocolVersion. Every handler catches and prints its own
 * exceptions, so a malformed packet can leave state partly updated. The static cached fields are
 * reset together by clears().
 */
package game7;

import game.com.team.sttt2.GameMidlet;

public final class PacketHandler extends Hud {
    private static short cachedCode = 0;
    private static byte cachedType = 0;
    private static byte cachedFlag = 0;
    /**
     * cachedState and cachedMode are the only public fields of this group, so other classes can
     * read or set them; clears() zeroes them along with the private ones.
     */
    public static byte cachedState = 0;
    public static byte cachedMode = 0;
    private static byte cachedSlot = 0;
    private static byte state = 0;
    private static byte cachedLevel = 0;

    /**
     * Reads a chat packet in this order: group code, a short handed straight to ChatLine, sender
     * id, sender name (only for a real sender), message text and send time. Public lines are
     * appended directly. Game lines also read an item list and attach it. Any other group code
     * appends nothing but still refreshes the chat box. The time is turned into an offset from
     * MainCanvas.lastFrameTime: a send time of 10500 with lastFrameTime 10000 gives 500.
     */
    private static void handleItemList(DataStream stream) {
        try {
            int senderFlag = 0;
            byte groupCode = stream.reader().readByte();
            short someShort = stream.reader().readShort();
            int memberId;
            String memberName;
            // An id of -1 marks a system message; no name string follows it on the wire, so the
            // name comes from Strings.systemName and senderFlag becomes 6.
            if ((memberId = stream.reader().readInt()) == -1) {
                senderFlag = 6;
                memberName = Strings.systemName;
            } else {
                memberName = stream.reader().readUTF();
            }

            String message = stream.reader().readUTF();
            long receivedTime = stream.reader().readLong();
            long relativeTime = receivedTime - MainCanvas.lastFrameTime;
            if (groupCode == ChatLine.MSG_TYPE_PUBLIC) {
                ChatLine.appendChatLines(someShort, PlayerCharacter.chatFont, groupCode, memberId, memberName, message, relativeTime, Screen2.chatWidth, senderFlag, 0, -12698050);
            } else if (groupCode == ChatLine.MSG_TYPE_GAME) {
                // The item count and item records exist only in game-type packets, so they are
                // read inside this branch; public lines end after the time field.
                byte itemCount = stream.reader().readByte();
                ItemList items = new ItemList();

                // itemCount is a signed byte, so a negative value gives zero iterations and at
                // most 127 items are read.
                for(int index = 0; index < itemCount; ++index) {
                    Item item = new Item();
                    byte itemType;
                    short itemId;
                    Item template;
                    int amount;
                    byte currency;
                    // Older protocol versions send the id before the type
                    if (GameMidlet.protocolVersion < 8) {
                        // Below version 8 the short is used directly as the icon index. From
                        // version 8 on it is looked up as a template id in the else branch.
                        itemId = stream.reader().readShort();
                        itemType = stream.reader().readByte();
                        amount = 0;
                        // Type 1 becomes kind 4 with a quantity, type 2 kind 3 without one, type 0
                        // kind 5 holding a currency amount, and type 3 kind 6 with a quantity. Any
                        // other type leaves a blank Item and reads no further bytes for it.
                        if (itemType == 1) {
                            short quantity = stream.reader().readShort();
                            item.kind = 4;
                            item.quantity = quantity;
                            item.iconIndex = itemId;
                        } else if (itemType == 2) {
                            item.kind = 3;
                            item.iconIndex = itemId;
                        } else if (itemType == 0) {
                            currency = stream.reader().readByte();
                            amount = stream.reader().readInt();
                            item.kind = 5;
                            // The amount is shown as formatted text in the label, not as a
                            // quantity. The currency byte then picks one of three icon indices;
                            // any other currency code leaves iconIndex at its default.
                            item.label = MathUtil.formatNumber(amount);
                            if (currency == 0) {
                                item.iconIndex = 13;
                            } else if (currency == 1) {
                                item.iconIndex = 68;
                            } else if (currency == 2) {
                                item.iconIndex = 15;
                            }
                        } else if (itemType == 3) {
                            short quantity = stream.reader().readShort();
                            item.kind = 6;
                            item.quantity = quantity;
                            item.iconIndex = itemId;
                        }
                    } else {
                        itemType = stream.reader().readByte();
                        itemId = stream.reader().readShort();
                        amount = 0;
                        if (itemType == 1) {
                            short quantity = stream.reader().readShort();
                            template = Potion.getPotion(itemId);
                            // A locked template only lends its icons to a plain Item. Otherwise a
                            // new Potion replaces the Item built above and is also registered in
                            // Potion.potions, so later lookups find it.
                            if (template.locked) {
                                item.kind = 4;
                                item.quantity = quantity;
                                item.iconIndex = template.iconIndex;
                                item.altIconIndex = template.altIconIndex;
                            } else {
                                item = new Potion((byte)4, itemId, (short)0, false);
                                item.quantity = quantity;
                                Potion.potions.add(item);
                            }
                        } else if (itemType == 2) {
                            item.kind = 3;
                            template = GameItem.getById(itemId);
                            if (template.locked) {
                                item.kind = 3;
                                item.iconIndex = template.iconIndex;
                                item.altIconIndex = template.altIconIndex;
                            } else {
                                // This replaces the plain Item with a new GameItem that is also
                                // appended to GameItem.itemDefs.
                                item = new GameItem((byte)3, itemId, (short)0);
                                GameItem.itemDefs.add(item);
                            }
                        } else if (itemType == 0) {
                            currency = stream.reader().readByte();
                            amount = stream.reader().readInt();
                            item.kind = 5;
                            item.label = MathUtil.formatNumber(amount);
                            if (currency == 0) {
                                item.iconIndex = 13;
                            } else if (currency == 1) {
                                item.iconIndex = 68;
                            } else if (currency == 2) {
                                item.iconIndex = 15;
                            }
                        } else if (itemType == 3) {
                            short quantity = stream.reader().readShort();
                            // Quest items are keyed by the decimal text of the id, so id 42 looks
                            // up "42". When no entry exists the item stays blank, but the quantity
                            // has already been read, so the next record still starts at the right
                            // byte.
                            if ((template = (QuestItem)Item.dataVecC.get((new StringBuffer()).append(itemId).toString())) != null) {
                                item.kind = 6;
                                item.quantity = quantity;
                                item.iconIndex = template.iconIndex;
                                item.altIconIndex = template.altIconIndex;
                            }
                        }
                    }

                    items.add(item);
                }

                ChatLine.appendChatLinesWithSub(someShort, PlayerCharacter.chatFont, groupCode, items, memberId, memberName, message, relativeTime, Screen2.chatWidth, senderFlag, 0, -12698050);
            }

            // Runs after every group code once parsing succeeds, including codes that appended
            // nothing.
            MainCanvas.chatBox.refresh();
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }

    }

    /**
     * Applies or clears buffs on one actor. It reads an update type, then the actor id and actor
     * type. If the actor is not found, it returns before reading any payload. Type 0 sets buffs
     * from a short value and a counted byte array, type 1 clears them, and other types do nothing.
     */
    public static void handleTaskUpdate(DataStream stream) {
        try {
            byte updateType = stream.reader().readByte();
            Actor actor;
            // Java evaluates arguments left to right, so the int id is read before the byte type.
            // handleSkillUpdate reads them in the opposite order.
            if ((actor = Actor.find(stream.reader().readInt(), stream.reader().readByte())) == null) {
                return;
            }

            switch(updateType) {
                case 0:
                    short value = stream.reader().readShort();
                    byte count;
                    // The byte count sizes the array. A negative count throws
                    // NegativeArraySizeException, which the outer catch prints, and the actor's
                    // buffs stay unchanged.
                    byte[] data = new byte[count = stream.reader().readByte()];

                    for(int index = 0; index < data.length; ++index) {
                        data[index] = stream.reader().readByte();
                    }

                    actor.setBuffs(true, value, count, data);
                    break;
                case 1:
                    actor.setBuffs(false, 0, (byte)0, (byte[])null);
                default:
            }
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }

    }

    /**
     * Reads three header bytes: a reward type, a claimed flag and a claimed count. Type 0 fills
     * the daily reward list. Type 1 only closes a dialog. Type 3 closes another dialog and resets
     * one inventory entry. Other types read nothing more. Whatever the type, the method ends by
     * passing the claimed flag and count to dailyReward.setStatus, as long as no read failed
     * earlier.
     */
    public static void handleDailyReward(DataStream stream) {
        try {
            int openCount = 0;
            byte rewardType = stream.reader().readByte();
            (new StringBuffer(">>>>>>>>>>>>qua: ")).append(rewardType).toString();
            byte claimed = stream.reader().readByte();
            (new StringBuffer(">>>>>>>>>>>>isnhanchua: ")).append(claimed).toString();
            byte claimedCount = stream.reader().readByte();
            (new StringBuffer(">>>>>>>>>>>>numdanhan: ")).append(claimedCount).toString();
            if (rewardType == 0) {
                byte itemCount = stream.reader().readByte();
                ItemList rewards = new ItemList();

                for(int index = 0; index < itemCount; ++index) {
                    Item item = new Item();
                    byte itemType;
                    short itemId;
                    short quantity;
                    Item template;
                    int amount;
                    byte currency;
                    // This per-item decoding must match handleItemList byte for byte, because both
                    // read the same record layout; change both together when the format changes.
                    if (GameMidlet.protocolVersion < 8) {
                        itemId = stream.reader().readShort();
                        itemType = stream.reader().readByte();
                        amount = 0;
                        if (itemType == 1) {
                            quantity = stream.reader().readShort();
                            item.kind = 4;
                            item.quantity = quantity;
                            item.iconIndex = itemId;
                        } else if (itemType == 2) {
                            item.kind = 3;
                            item.iconIndex = itemId;
                        } else if (itemType == 0) {
                            currency = stream.reader().readByte();
                            amount = stream.reader().readInt();
                            item.kind = 5;
                            item.label = MathUtil.formatNumber(amount);
                            if (currency == 0) {
                                item.iconIndex = 13;
                            } else if (currency == 1) {
                                item.iconIndex = 68;
                            } else if (currency == 2) {
                                item.iconIndex = 15;
                            }
                        } else if (itemType == 3) {
                            quantity = stream.reader().readShort();
                            item.kind = 6;
                            item.quantity = quantity;
                            item.iconIndex = itemId;
                        }
                    } else {
                        itemType = stream.reader().readByte();
                        itemId = stream.reader().readShort();
                        amount = 0;
                        if (itemType == 1) {
                            quantity = stream.reader().readShort();
                            template = Potion.getPotion(itemId);
                            if (template.locked) {
                                item.kind = 4;
                                item.quantity = quantity;
                                item.iconIndex = template.iconIndex;
                                item.altIconIndex = template.altIconIndex;
                            } else {
                                item = new Potion((byte)4, itemId, (short)0, false);
                                item.quantity = quantity;
                                Potion.potions.add(item);
                            }
                        } else if (itemType == 2) {
                            item.kind = 3;
                            template = GameItem.getById(itemId);
                            if (template.locked) {
                                item.kind = 3;
                                item.iconIndex = template.iconIndex;
                                item.altIconIndex = template.altIconIndex;
                            } else {
                                item = new GameItem((byte)3, itemId, (short)0);
                                GameItem.itemDefs.add(item);
                            }
                        } else if (itemType == 0) {
                            currency = stream.reader().readByte();
                            amount = stream.reader().readInt();
                            item.kind = 5;
                            item.label = MathUtil.formatNumber(amount);
                            if (currency == 0) {
                                item.iconIndex = 13;
                            } else if (currency == 1) {
                                item.iconIndex = 68;
                            } else if (currency == 2) {
                                item.iconIndex = 15;
                            }
                        } else if (itemType == 3) {
                            quantity = stream.reader().readShort();
                            if ((template = (QuestItem)Item.dataVecC.get((new StringBuffer()).append(itemId).toString())) != null) {
                                item.kind = 6;
                                item.quantity = quantity;
                                item.iconIndex = template.iconIndex;
                                item.altIconIndex = template.altIconIndex;
                            }
                        }
                    }

                    // Only versions above 8 send a per-item byte, stored in Item.speed; version 8
                    // itself sends none. Items whose byte is 0 are counted as open.
                    if (GameMidlet.protocolVersion > 8) {
                        item.speed = stream.reader().readByte();
                        if (item.speed == 0) {
                            ++openCount;
                        }
                    }

                    (new StringBuffer(String.valueOf(index))).append("  it.expire = ").append(item.speed).append("  ").append(claimedCount).toString();
                    rewards.add(item);
                }

                boolean canClaim = false;
                // Claiming is allowed while the open items number fewer than claimedCount. For
                // example, bytes 0, 0, 1 give openCount 2, and with claimedCount 3 the test 2 < 3
                // sets canClaim.
                if (openCount < claimedCount) {
                    canClaim = true;
                }

                byte extraIndex = 0;
                byte extraCount = 0;
                // These two trailing bytes exist only above version 8; otherwise both stay 0 when
                // passed to setRewards.
                if (GameMidlet.protocolVersion > 8) {
                    extraIndex = stream.reader().readByte();
                    extraCount = stream.reader().readByte();
                }

                MainCanvas.dailyReward.setRewards(rewards, canClaim, extraIndex, extraCount);
            } else if (rewardType == 1) {
                // Type 1 carries no extra payload, so nothing more is read before the common
                // status update below.
                MainCanvas.endDialog("nhanquahangngay");
            } else if (rewardType == 3) {
                MainCanvas.endDialog("nhanquahangngay_nhanlai");
                // The index and the two extra values follow the header only for type 3.
                byte rewardIndex = stream.reader().readByte();
                byte extraIndex = stream.reader().readByte();
                byte extraCount = stream.reader().readByte();
                (new StringBuffer(">>>>>>>>>>>>nhanquahangngay_nhanlai: ")).append(rewardIndex).toString();

                Item entry;
                // Only the entry at position rewardIndex has its speed set to 0. A negative index,
                // or one past the list size, matches nothing, and null entries are skipped.
                for(int index = 0; index < InventoryPanel2.items.size(); ++index) {
                    if ((entry = (Item)InventoryPanel2.items.get(index)) != null && index == rewardIndex) {
                        entry.speed = 0;
                    }
                }

                // The reclaimed state is pushed only when the server reports at least one claim.
                if (0 < claimedCount) {
                    MainCanvas.dailyReward.setReclaimed(true, extraIndex, extraCount);
                }

                (new StringBuffer("---id:")).append(rewardIndex).append(": ").append(claimedCount).append(":").append(claimed).toString();
            }

            // Any nonzero claimed byte counts as claimed; only 0 means not claimed.
            boolean hasClaimed = true;
            if (claimed == 0) {
                hasClaimed = false;
            }

            MainCanvas.dailyReward.setStatus(hasClaimed, claimedCount);
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }

    }

    /**
     * Fills the target-info name list and shows it. If InGameScreen.targetInfo is null it returns
     * before reading anything. Otherwise it reads a count and then, for each entry, an id, a name,
     * a level byte, a color int and an effect short.
     */
    private static void handleColorNames(DataStream stream) {
        try {
            if (InGameScreen.targetInfo == null) {
                return;
            }

            byte nameCount = stream.reader().readByte();
            // The list is cleared before parsing, so a read failure partway through leaves only
            // the entries parsed so far.
            InGameScreen.targetInfo.nameList.clear();

            // Parse name entries
            for(int index = 0; index < nameCount; ++index) {
                int entryId = stream.reader().readInt();
                String name = stream.reader().readUTF();
                // The ChatMessage is built from the id before the level, color and effect are
                // read; their read order still follows the wire layout.
                ChatMessage msg = new ChatMessage(entryId);
                byte level = stream.reader().readByte();
                int color = stream.reader().readInt();
                short effect = stream.reader().readShort();
                (new StringBuffer("----color_name:")).append(name).append(":").append(color).append(":").append(effect).toString();
                msg.name = name;
                msg.level = level;
                msg.color = color;
                msg.effect = effect;
                InGameScreen.targetInfo.nameList.add(msg);
           }
            // Display name list
            InGameScreen.targetInfo.setTab((byte)1);
            if (InGameScreen.targetInfo != null && InGameScreen.targetInfo.nameList != null) {
                GameScreen.current.showList(4, InGameScreen.targetInfo.nameList);
            }

            // Sets the next allowed time to 5000 frame-time units ahead: a frameTime of 20000
            // gives 25000.
            InGameScreen.nextAdminTime = MainCanvas.frameTime + 5000L;
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }

    }

    /**
     * Shows the results of item upgrades and combines. Type 0 reads an upgrade result and shows it
     * when the upgrade panel is in mode 8. Type 1 reads a GameItem through readItemEquip, then a
     * counted list of potions, and shows them as a combine result when the panel is in mode 9.
     * Type 2 reads nothing more; it opens the upgrade screen on the reset selected entry. Other
     * types do nothing.
     */
    public final void handleItemUpdate(DataStream stream) {
        try {
            ItemDef[] bonuses = null;
            ImageInfo[] socketInfo = null;
            ItemDef[] effects = null;
            byte updateType = stream.reader().readByte();
            byte potionType;
            if (updateType == 0) {
                // Only a potionType of 0 carries an item body. For any other value itemTypeId
                // stays -1, no potion is built, and showUpgradeResult receives null.
                potionType = stream.reader().readByte();
                short itemTypeId = -1;
                if (potionType == 0) {
                    itemTypeId = stream.reader().readShort();
                    byte bonusCount = stream.reader().readByte();
                    // Bonuses use the two-argument ItemDef (type, amount). Effects use the
                    // three-argument form (type, value, duration), and each effect takes four
                    // bytes against three for a bonus.
                    bonuses = new ItemDef[bonusCount];
                    for (int i = 0; i < bonusCount; ++i) {
                        byte type = stream.reader().readByte();
                        short amount = stream.reader().readShort();
                        bonuses[i] = new ItemDef(type, amount);
                    }

                    byte socketCount = stream.reader().readByte();
                    // Each socket entry is three shorts, six bytes in all, passed to ImageInfo in
                    // read order.
                    socketInfo = new ImageInfo[socketCount];
                    for (int j = 0; j < socketCount; ++j) {
                        short imageId = stream.reader().readShort();
                        short innerId = stream.reader().readShort();
                        short frameId = stream.reader().readShort();
                        socketInfo[j] = new ImageInfo(imageId, innerId, frameId);
                    }

                    byte effectCount = stream.reader().readByte();
                    effects = new ItemDef[effectCount];
                    for (int k = 0; k < effectCount; ++k) {
                        byte effectType = stream.reader().readByte();
                        byte effectValue = stream.reader().readByte();
                        short duration = stream.reader().readShort();
                        effects[k] = new ItemDef(effectType, effectValue, duration);
                    }
                }

                Potion potion = null;
                if (itemTypeId >= 0) {
                    Item template = Potion.getPotion(itemTypeId);
                    // A locked template yields a fully detailed Potion copied from the template.
                    // Otherwise a lightweight Potion gets the same use data and attributes and is
                    // registered in Potion.potions. The upgrade result always has quantity 1.
                    if (template.locked) {
                        potion = new Potion((byte) 4, itemTypeId, (short) 0);
                        potion.setData(template.iconIndex, template.label, template.stars, template.subtitle, template.description, template.category, template.setBonus, template.maxDurability, template.extraStat, template.altIconIndex);
                        potion.setUseData((short) 1, template.attack, template.defense, template.price, (byte) 0, "");
                        potion.setAttributes(bonuses, socketInfo, effects);
                        potion.addFullDetails(template.description, bonuses, socketInfo, effects);
                    } else {
                        potion = new Potion((byte) 4, itemTypeId, (short) 0, false);
                        potion.setUseData((short) 1, template.attack, template.defense, template.price, (byte) 0, "");
                        potion.setAttributes(bonuses, socketInfo, effects);
                        Potion.potions.add(potion);
                    }
                }

                (new StringBuffer("--up:")).append(potionType).append(":").append(itemTypeId).toString();
                // Parsing finishes before this screen check, so the whole record is consumed even
                // when the result is not displayed.
                if (MainCanvas.currentScreen == MainCanvas.upgradeScreen) {
                    if (MainCanvas.upgradeScreen.panel.mode == 8) {
                        MainCanvas.upgradeScreen.panel.showUpgradeResult(potionType, potion);
                    }
                }
            } else if (updateType == 1) {
                // The combined item comes first, with all three readItemEquip flags false. The
                // count of included potions follows it.
                GameItem gameItem = readItemEquip(stream, false, false, false);
                ItemList includes = new ItemList();
                byte includeCount = stream.reader().readByte();

                for (int i = 0; i < includeCount; ++i) {
                    short itemTypeId = stream.reader().readShort();
                    byte bonusCount = stream.reader().readByte();
                    ItemDef[] itemBonuses = new ItemDef[bonusCount];
                    byte type;
                    short amount;
                    for (int j = 0; j < bonusCount; ++j) {
                        type = stream.reader().readByte();
                        amount = stream.reader().readShort();
                        itemBonuses[j] = new ItemDef(type, amount);
                    }

                    byte socketCount = stream.reader().readByte();
                    ImageInfo[] itemSockets = new ImageInfo[socketCount];
                    short id1;
                    short id2;
                    short id3;
                    for (int j = 0; j < socketCount; ++j) {
                        id1 = stream.reader().readShort();
                        id2 = stream.reader().readShort();
                        id3 = stream.reader().readShort();
                        itemSockets[j] = new ImageInfo(id1, id2, id3);
                    }

                    byte effectCount = stream.reader().readByte();
                    ItemDef[] itemEffects = new ItemDef[effectCount];
                    for (int j = 0; j < effectCount; ++j) {
                        type = stream.reader().readByte();
                        byte value = stream.reader().readByte();
                        amount = stream.reader().readShort();
                        itemEffects[j] = new ItemDef(type, value, amount);
                    }

                    // Each included potion's quantity comes after its effects array and feeds
                    // setUseData, unlike the fixed 1 used for upgrade results.
                    short quantity = stream.reader().readShort();
                    Item template = Potion.getPotion(itemTypeId);
                    Potion potion;
                    if (template.locked) {
                        potion = new Potion((byte) 4, itemTypeId, (short) 0);
                        potion.setData(template.iconIndex, template.label, template.stars, template.subtitle, template.description, template.category, template.setBonus, template.maxDurability, template.extraStat, template.altIconIndex);
                        potion.setUseData(quantity, template.attack, template.defense, template.price, (byte) 0, "");
                        potion.setAttributes(itemBonuses, itemSockets, itemEffects);
                        potion.addFullDetails(template.description, itemBonuses, itemSockets, itemEffects);
                    } else {
                        potion = new Potion((byte) 4, itemTypeId, (short) 0, false);
                        potion.setUseData(quantity, template.attack, template.defense, template.price, (byte) 0, "");
                        potion.setAttributes(itemBonuses, itemSockets, itemEffects);
                        Potion.potions.add(potion);
                    }

                    includes.add(potion);
                }

                if (MainCanvas.currentScreen == MainCanvas.upgradeScreen) {
                    if (MainCanvas.upgradeScreen.panel.mode == 9) {
                        MainCanvas.upgradeScreen.panel.showCombineResult(gameItem, includes);
                    }
                }
            } else if (updateType == 2) {
                ItemList list = new ItemList("Readmess tach dakham");
                // The selected entry is reset and becomes the only item of the list, so
                // selectedIndex 0 points at it when the screen opens.
                MainCanvas.selectedEntry.reset();
                list.add(MainCanvas.selectedEntry);
                MainCanvas.upgradeScreen.setItems(list);
                MainCanvas.upgradeScreen.selectedIndex = 0;
                MainCanvas.upgradeScreen.setBackScreen(MainCanvas.mainScreen);
                // The back screen and base state are set before open() runs, so the opened screen
                // sees them.
                BaseScreen.setState((byte) 1);
                MainCanvas.upgradeScreen.open();
            }
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }
    }

    /**
     * Calls release on GameMidlet.instance and prints any exception instead of letting it reach
     * the caller, including a NullPointerException if the instance is null.
     */
    public static void releaseNetwork() {
        try {
            GameMidlet.instance.release();
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }
    }

    /**
     * Ignores the stream contents; it only ends the dialog registered under this key.
     */
    public static void handlePurchaseMessage(DataStream stream) {
        try {
            MainCanvas.endDialog("GOOGLE_PURCHASE_MESSAGE");
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }
    }

    /**
     * Updates skills. Type 0 applies a skill to an actor, type 2 cancels one, and type 1 loads a
     * skill data blob. Any other type is ignored. For types 0 and 2 a missing actor ends the
     * method before the skill fields are read.
     */
    public final void handleSkillUpdate(DataStream stream) {
        try {
            byte updateType = stream.reader().readByte();
            byte actorType;
            if (updateType == 0) {
                try {
                    // Here the actor type byte is read before the int id, the reverse of the order
                    // in handleTaskUpdate.
                    actorType = stream.reader().readByte();
                    int actorId = stream.reader().readInt();
                    Actor actor;
                    if ((actor = Actor.find(actorId, actorType)) == null) {
                        return;
                    }

                    // The apply payload follows the actor: a short skill id, an int value and a
                    // byte level.
                    short skillId = stream.reader().readShort();
                    int value = stream.reader().readInt();
                    byte level = stream.reader().readByte();
                    actor.applySkill(skillId, value, level);
                } catch (Exception e) {
                    Exception ex = e;
                    e.printStackTrace();
                }
            } else if (updateType != 1) {
                if (updateType == 2) {
                    try {
                        actorType = stream.reader().readByte();
                        int actorId = stream.reader().readInt();
                        Actor actor;
                        if ((actor = Actor.find(actorId, actorType)) == null) {
                            return;
                        }

                        actor.cancelSkill(stream.reader().readShort());
                    } catch (Exception e) {
                        Exception ex = e;
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // readUnsignedByte gives 0 to 255, so a byte of 200 becomes the key "200" and
                    // not a negative number.
                    short dataId = (short)stream.reader().readUnsignedByte();
                    short length = stream.reader().readShort();
                    byte[] data = null;
                    // A length of zero or less reads no bytes and leaves data null for the parse
                    // below.
                    if (length > 0) {
                        data = new byte[length];
                        stream.reader().read(data);
                    }

                    LevelData levelData;
                    // The cache is keyed by the decimal text of the id. Blobs for ids with no
                    // cached LevelData are read and then dropped.
                    if ((levelData = (LevelData)SkillEffect4.cache.get((new StringBuffer()).append(dataId).toString())) != null) {
                        // The dirty flag marks a LevelData that has already been filled. Only the
                        // first blob for each id is parsed; later ones are ignored.
                        if (!levelData.dirty) {
                            SkillEffect4 parsed;
                            (parsed = new SkillEffect4()).parseData(data);
                            levelData.entries = parsed.frames;
                            levelData.tiles = parsed.parts;
                            levelData.width = parsed.width;
                            levelData.height = parsed.height;
                            levelData.collision = parsed.sequence;
                            levelData.attributes = parsed.offsets;
                            levelData.layers = parsed.layers;
                            levelData.dirty = true;
                        }
                    }
                } catch (Exception e) {
                    Exception ex = e;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Exception ex = e;
            e.printStackTrace();
        }

    }

    /**
     * Returns all eight cached statics to zero, the value they start with.
     */
    public static void clears() {
        cachedCode = 0;
        cachedType = 0;
        cachedFlag = 0;
        cachedState = 0;
        cachedMode = 0;
        cachedSlot = 0;
        state = 0;
        cachedLevel = 0;
    }
}

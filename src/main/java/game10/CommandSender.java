/*
 * Builds and sends the client's outgoing server commands, and tracks which startup data blocks
 * have arrived. Each send method prepares the inherited command in one of two ways: startCommand
 * with a top-level opcode, or createMapCommand/createGlobalCommand with a sub-opcode. It then
 * writes its fields into command.writer() in a fixed order and calls send(). Every method reuses
 * that one command reference, so a command must be built and sent before the next one starts. A
 * lazily created instance holds a 15-slot checklist: sendGetData and loadData tick entries off,
 * and updateProgress turns the checklist into a loading percentage and re-requests whatever is
 * still missing.
 */
package game10;

import h.com.team.sttt.GameMidlet;

import java.io.DataInputStream;

public final class CommandSender extends CommandBase {
    /**
     * One flag per data type index 0..14, set once that block counts as received; sendGetData sets
     * indices 0 and 1 directly, loadData sets index 14, and updateProgress counts the rest.
     */
    public boolean[] doneFlags = new boolean[15];
    /**
     * Set to -1 by cinitclone at class load but to 0 by clears, so its value after a reset differs
     * from its initial one.
     */
    public static byte pendingCmd;
    /**
     * Of these shorts, only npcId is read in this class, as the value loadData saves under
     * "verdatamisc"; clears zeroes all of them.
     */
    public static short zoneId;
    public static short userId;
    public static short sessionId;
    public static short mapId;
    public static short charLevel;
    public static short shopCount;
    public static short chatCount;
    public static short gold;
    public static short tickCounter;
    public static short pvpState;
    public static short clanId;
    public static short questId;
    public static short bossId;
    public static short npcId;
    /**
     * Created on the first getInstance call and dropped by clears, which also discards the
     * doneFlags checklist with it.
     */
    private static CommandSender instance;

    public static void cinitclone() {
        pendingCmd = -1;
    }

    public CommandSender() {
    	super();
    	new ObjectList();
    }

    /**
     * Parses one data block as a sequence of arrays, each preceded by its length: a short count
     * for the first four arrays and a signed byte count for the last. For example, a short 2
     * followed by two UTF strings fills TileMap.mapNames with two names. A null stream means the
     * data is not available, so the method requests data type 14 from the server instead. In that
     * case it neither reads anything nor sets a flag.
     */
    public static void loadData(DataInputStream stream, boolean saveVersion) {
    	int count;
    	if (stream == null) {
    		CommandSender.getInstance().sendGetData((byte) 14);
            return;
        }

        try {
			// If a count is negative, the array allocation throws before anything is assigned, and
			// the outer catch skips both the flag and the save, so the block stays missing.
			TileMap.mapNames = new String[count = stream.readShort()];
			for (int index = 0; index < count; index++) {
                            TileMap.mapNames[index] = stream.readUTF();
                    }

            // Each array replaces its static field only after its count is read, so a failure
            // partway leaves earlier arrays updated and later ones unchanged.
            WorldMap.locationCosts = new int[count = stream.readShort()];
            for (int index = 0; index < count; index++) {
                            WorldMap.locationCosts[index] = stream.readInt();
                    }

            TileMap.altMapIds = new short[count = stream.readShort()];
            for (int index = 0; index < count; index++) {
                            TileMap.altMapIds[index] = stream.readShort();
                    }
			TileMap.noSpawnMapIds = new short[count = stream.readShort()];
            for (int index = 0; index < count; index++) {
            	TileMap.noSpawnMapIds[index] = stream.readShort();
             }
			// This last array has its own try block, so a stream that ends here, or a byte count
			// above 127 (negative when read), leaves UpgradePanel.names unchanged without stopping
			// the block from being marked done.
			try {
				UpgradePanel.names = new String[count = stream.readByte()];
				for (int index = 0; index < count; index++) {
                            // Each entry is stored as the decimal text of a 4-byte int; for
                            // example, a read value of 1500 becomes the string "1500".
                            UpgradePanel.names[index] = new StringBuffer().append(stream.readInt()).toString();
                    }
            } catch (Exception ex) {
			}

            // Marking index 14 done here is what stops updateProgress from asking for this block
            // again on its next 1000-loop pass.
            CommandSender.getInstance().doneFlags[14] = true;
            if (saveVersion) {
    			// The saved value is npcId, not anything read from the stream, so the caller must
    			// have set npcId before calling with saveVersion true.
    			SaveData.saveShort(npcId, "verdatamisc");
    		}

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The instance is built lazily; static helpers such as loadData and sendGetData go through
     * here, so they all share one doneFlags array.
     */
    public static CommandSender getInstance() {
        if (instance == null) {
            instance = new CommandSender();
        }
        return instance;
    }

    /**
     * Meant to be called every game loop: it re-requests missing blocks periodically and always
     * recomputes LoadingScreen.progress from the flags.
     */
    public final void updateProgress() {
        // re-request missing data every 1000 loops
        if (GameCanvas.loopCount % 1000 == 0) {
            // Runs when loopCount is a multiple of 1000, including loop 0. Each unset flag is
            // re-requested; sendGetData marks indices 0 and 1 done without sending anything.
            for (byte index = 0; index < this.doneFlags.length; index++) {
                if (!this.doneFlags[index]) {
                    CommandSender.getInstance().sendGetData(index);
                }
            }
        }
        // Counts the blocks still missing; the percentage below uses integer division of completed
        // blocks by the 15 flags.
        int missing = 0;
        for (byte index = 0; index < this.doneFlags.length; index++) {
            if (!this.doneFlags[index]) {
                missing++;
            }
        }
        if (missing == 0) {
            LoadingScreen.progress = 100;
        } else {
            // For example, with 3 of 15 missing, the result is (15-3)*100/15 = 80; with 1 missing,
            // 1400/15 truncates to 93, so 100 appears only through the missing == 0 branch.
            LoadingScreen.progress = (this.doneFlags.length - missing) * 100 / CommandSender.getInstance().doneFlags.length;
        }
    }

    /**
     * The error text labels opcode -116 as DEVICE_INFO. The payload is the graphics scale, a
     * literal 0 byte, the int device id, then the model, device version and app version strings,
     * in that order.
     */
    public final void sendDeviceInfo() {
        CommandSender.startCommand((byte) -116);
        try {
    		 command.writer().writeByte(ScaledGraphics.scale);
             command.writer().writeByte(0);
             command.writer().writeInt(GameCanvas.deviceId);
             command.writer().writeUTF(GameCanvas.deviceModel);
             command.writer().writeUTF(GameCanvas.deviceVersion);
             command.writer().writeUTF(GameMidlet.version);

        } catch (Exception ex) {
            new StringBuffer("Err send cmd DEVICE_INFO -116:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * A mode of 0 selects opcode -122 and any other mode selects opcode 0. Both carry the same
     * user-then-password UTF pair.
     */
    public final void sendLogin(byte mode, String user, String password) {
        if (mode == 0) {
            CommandSender.startCommand((byte) -122);
        } else {
            CommandSender.startCommand((byte) 0);
        }
        try {
       		command.writer().writeUTF(user);
             command.writer().writeUTF(password);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd Login:cmd ").append(mode).append("  :").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendRegister(String user, String password) {
        CommandSender.startCommand((byte) 6);
        try {
    		command.writer().writeUTF(user);
             command.writer().writeUTF(password);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd REGISTER 6:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Shares opcode -126 with sendCreateCharConfirm. The leading byte tells them apart: 0 here,
     * followed by the name and the class byte, and 1 in the confirm command with nothing after it.
     */
    public final void sendCreateChar(String name, byte charClass) {
        CommandSender.startCommand((byte) -126);
        try {
    		command.writer().writeByte(0);
             command.writer().writeUTF(name);
             command.writer().writeByte(charClass);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendCreateCharConfirm() {
        CommandSender.startCommand((byte) -126);
        try {
    		command.writer().writeByte(1);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd CREATE_CHAR -126:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * A map command with sub-opcode 3. It carries two shorts for x and y, then one direction byte.
     */
    public final void sendObjMove(short x, short y, byte direction) {
        try {
        	command = CommandBase.createMapCommand((byte) 3);
             command.writer().writeShort(x);
             command.writer().writeShort(y);
             command.writer().writeByte(direction);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd OBJ_MOVE 3:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * No payload is written. The map command with sub-opcode 5 is sent on its own.
     */
    public final void sendAcceptChangeMap() {
        try {
        	command = CommandBase.createMapCommand((byte) 5);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd ACCEP_CHANGE_MAP 5:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Shares opcode -119 with sendLoadImageName. This variant writes the image as a short id after
     * the type byte, while the other writes a UTF name.
     */
    public final void sendLoadImage(byte type, short imageId) {
        CommandSender.startCommand((byte) -119);
        try {
    		command.writer().writeByte(type);
             command.writer().writeShort(imageId);
        } catch (Exception ex) {
        }
        new StringBuffer("---send loadimg:").append(type).append("  :  ").append(imageId).toString();
        CommandSender.send();
    }

    public final void sendLoadImageName(byte type, String imageName) {
        CommandSender.startCommand((byte) -119);
        try {
    		command.writer().writeByte(type);
             command.writer().writeUTF(imageName);
        } catch (Exception ex) {
        }
        new StringBuffer(String.valueOf(type)).append("---send loadimg:").append(imageName).toString();
        CommandSender.send();
    }

    /**
     * Each list entry is cast to QuestEntry, and its typeCode byte and amount int are written
     * after the skill id and the target count.
     */
    public final void sendPlayerAttack(short skillId, ObjectList targets) {
        try {
            // The size is cast to byte, so a list of 130 targets becomes -126. That negative count
            // is what gets written, and the loop below then writes no entries.
            byte targetCount = (byte) targets.size();
			new StringBuffer(">>atk:").append(targetCount).append("  ").append(skillId).toString();
			command = CommandBase.createMapCommand((byte) 6);
			command.writer().writeShort(skillId);
			command.writer().writeByte(targetCount);
			for (int index = 0; index < targetCount; index++) {
            	QuestEntry target = (QuestEntry) targets.get(index);
            	command.writer().writeByte(target.typeCode);
				command.writer().writeInt(target.amount);
			}
            new StringBuffer(">>atk idSkill:").append(skillId).toString();
        } catch (Exception ex) {
            new StringBuffer("Err send cmd PLAYER_ATTACK:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * A map command with sub-opcode 23 that carries only the type byte.
     */
    public final void sendNotifyRespawn(byte type) {
        try {
        	command = CommandBase.createMapCommand((byte) 23);
             command.writer().writeByte(type);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd NOTIFY_RESPAWN:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * A mode of 1 selects global sub-opcode 29, and any other mode selects 2. The next byte, 2,
     * comes before the converted item type and id.
     */
    public final void sendRemoveInventoryItem(byte mode, byte itemType, short itemId) {
        try {
			if (mode == 1) {
				   command = CommandBase.createGlobalCommand((byte) 29);
			} else {
				   command = CommandBase.createGlobalCommand((byte) 2);
			}
			command.writer().writeByte(2);
			// The local type code goes through Item.toExternalType before writing. The other
			// item-typed commands here do the same: sell, use, chat-sell remove and buy, and
			// chest.
			itemType = Item.toExternalType(itemType);
			command.writer().writeByte(itemType);
			command.writer().writeShort(itemId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 remove_Item:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * All three sell methods use global sub-opcode 4. Here the second byte is 0 and the third is
     * 2, followed by a short item id. sendSellPotion uses 0 and 1 and appends an int quantity.
     * sendSellItem uses 1, then the converted item type and an int price.
     */
    public final void sendSellItemRequest(byte shopType, short itemId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 4);
             command.writer().writeByte(shopType);
             command.writer().writeByte(0);
             command.writer().writeByte(2);
             command.writer().writeShort(itemId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellItem:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }
	public final void sendSellPotion(final byte shopType, final short potionId, final int quantity) {
		try {
			(this.command = createGlobalCommand((byte) 4)).writer().writeByte(shopType);
			this.command.writer().writeByte(0);
			this.command.writer().writeByte(1);
			this.command.writer().writeShort(potionId);
			this.command.writer().writeInt(quantity);
		} catch (Exception ex) {
			new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 request_sellPotion:").append(
					ex.toString()).toString();
		}
		send();
	}
	public final void sendSellItem(byte shopType, byte itemType, short itemId, int price) {
		try {
			command = CommandBase.createGlobalCommand((byte) 4);
			command.writer().writeByte(shopType);
			command.writer().writeByte(1);
			itemType = Item.toExternalType(itemType);
			command.writer().writeByte(itemType);
			command.writer().writeShort(itemId);
			command.writer().writeInt(price);
		} catch (Exception ex) {
			new StringBuffer("Err send cmd GLOBAL_SELL_ITEM 4 sellItem:").append(ex.toString()).toString();
		}
		send();
	}

    /**
     * Uses the same 29-or-2 choice by mode as sendRemoveInventoryItem. Its payload begins with
     * bytes 3 and 0, and the converted item type and id follow.
     */
    public final void sendUseItem(byte mode, byte itemType, short itemId) {
        try {
			if (mode == 1) {
				   command = CommandBase.createGlobalCommand((byte) 29);
			} else {
				   command = CommandBase.createGlobalCommand((byte) 2);
			}
			command.writer().writeByte(3);
			command.writer().writeByte(0);
			itemType = Item.toExternalType(itemType);
			command.writer().writeByte(itemType);
			command.writer().writeShort(itemId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 useItem:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }
    /**
     * The layout matches sendUseItem, except that the type byte is the literal 1 rather than a
     * converted item type, and the short is a slot id.
     */
    public final void sendUsePotion(byte mode, short slotId) {
		try {
			if (mode == 1) {
				command = CommandBase.createGlobalCommand((byte) 29);
			} else {
				command = CommandBase.createGlobalCommand((byte) 2);
			}
			command.writer().writeByte(3);
			command.writer().writeByte(0);
			command.writer().writeByte(1);
			command.writer().writeShort(slotId);
		} catch (Exception ex) {
			new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 usePotion:").append(ex.toString()).toString();
		}
		send();
	}

    /**
     * Also starts with byte 3, as use-item does, but the second byte is 1. sendUnEquipFashion uses
     * 2 in that position, and a single slot byte follows.
     */
    public final void sendUnEquipItem(byte slot) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 2);
             command.writer().writeByte(3);
             command.writer().writeByte(1);
             command.writer().writeByte(slot);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipItem:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendUnEquipFashion(byte slot) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 2);
             command.writer().writeByte(3);
             command.writer().writeByte(2);
             command.writer().writeByte(slot);
             new StringBuffer("-----------thao fas:").append(slot).toString();
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_INVENTORY 2 unEquipFashion:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 21 carries a short NPC template id and an int value. The option variant
     * below uses sub-opcode 20 and writes the type byte before the id.
     */
    public final void sendNpcInteract(short npcTemplateId, int value) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 21);
             command.writer().writeShort(npcTemplateId);
             command.writer().writeInt(value);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd giaotiepNPC 21:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendNpcInteractOption(short npcTemplateId, byte option, byte type) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 20);
             command.writer().writeByte(type);
             command.writer().writeShort(npcTemplateId);
             command.writer().writeByte(option);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd giaotiepNPC 20:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * When GameHudScreen.handleAdminCommand accepts the text, no chat command is built here.
     * Otherwise map sub-opcode 7 carries the text and chat type.
     */
    public final void sendChat(String text, byte chatType, String targetName, int targetId) {
        try {
            if (!GameHudScreen.handleAdminCommand(text)) {
				command = CommandBase.createMapCommand((byte) 7);
				command.writer().writeUTF(text);
				command.writer().writeByte(chatType);
				new StringBuffer("--chat:").append(chatType).append(":").append(text).toString();
				// Only chat type 3 appends the target name to the packet and also records the
				// outgoing line locally. The local copy goes in before send() runs.
				if (chatType == 3) {
					// private chat: also store the message in the local inbox
					command.writer().writeUTF(targetName);
					int boxId = targetId;
					String boxName = targetName;
					int senderId = GameScreen.mainPlayer.id;
					String senderName = GameScreen.mainPlayer.name;
					String message = text;
					byte mode = Player.prevMode;
					long elapsed = GameCanvas.frameTimeMillis - GameCanvas.baseTimeMillis;
					// Finds the conversation box for this target id. If none exists, one is
					// created and flagged so it is added to Player.chatInbox only after its name
					// and first message are set.
					ChatBox box = Player.findByTypeId(boxId);
					int isNew = 0;
					if (box == null) {
						box = new ChatBox(boxId);
						isNew = 1;
					}
					box.name = boxName;
					// The message is stamped with the elapsed time from baseTimeMillis to the
					// current frame. It is added with sender id 0 and the menu panel width, and
					// the returned list replaces the box's messageList.
					box.messageList = ChatLine.addMessage((short) 0, senderId, senderName,
							message, mode, elapsed, SelectionMenu.panelWidth, box.messageList);
					if (isNew != 0) {
						Player.chatInbox.add(box);
					}
					if (GameCanvas.activeScreen != null) {
						// Asks the active screen, if any, to refresh chat with the value 3. That
						// matches the private-chat type handled in this branch.
						GameCanvas.activeScreen.updateChat(3);
					}
				}
            }
		} catch (Exception ex) {
			new StringBuffer("Err send cmd PLAYER_CHAT 7:").append(ex.toString()).toString();
		}
        CommandSender.send();
    }

    /**
     * Three methods share global sub-opcode 11 with a shop id and an item id. They differ only in
     * what follows: nothing here, a byte amount in sendShopBuy, or an int amount in
     * sendShopBuyInt.
     */
    public final void sendOpenShop(short shopId, short itemId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 11);
             command.writer().writeShort(shopId);
             command.writer().writeShort(itemId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendShopBuy(short shopId, short itemId, byte amount) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 11);
             command.writer().writeShort(shopId);
             command.writer().writeShort(itemId);
             command.writer().writeByte(amount);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendShopBuyInt(short shopId, short itemId, int amount) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 11);
             command.writer().writeShort(shopId);
             command.writer().writeShort(itemId);
             command.writer().writeInt(amount);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_OPEN_SHOP 5:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode -10 is sent with no payload.
     */
    public final void sendKeepAlive() {
        CommandSender.startCommand((byte) -10);
        CommandSender.send();
    }

    /**
     * Types 0 and 1 are never requested from the server. They are only marked done locally, which
     * lets updateProgress count them as complete. Any other type is sent as a single byte under
     * opcode -11.
     */
    public final void sendGetData(byte dataType) {
        if (dataType == 1 || dataType == 0) {
            CommandSender.getInstance().doneFlags[dataType] = true;
            return;
        }
        CommandSender.startCommand((byte) -11);
        try {
    		command.writer().writeByte(dataType);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GET_DATA -11:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

	/**
	 * Uses the same opcode -11 with data type 3. Any skillType of 1 or less, including negative
	 * values, is sent as 1.
	 */
	public final void sendGetSkillData(final byte skillType) {
		startCommand((byte) -11);
		try {
			command.writer().writeByte(3);
			if (skillType <= 1) {
				command.writer().writeByte(1);
			} else {
				command.writer().writeByte(skillType);
			}
		} catch (Exception ex) {
			new StringBuffer("Err send cmd get_DATA_Skill -11:").append(
					ex.toString()).toString();
		}
		send();
	}

    /**
     * Also uses opcode -11, here with data type 20 followed by the short boss template id.
     */
    public final void sendGetBossData(short bossTemplateId) {
    	startCommand((byte) -11);
        try {
    		command.writer().writeByte(20); //0x14
             command.writer().writeShort(bossTemplateId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd get_DATA_BOSS -11:").append(ex.toString()).toString();
        }
        send();
    }
    
    /**
     * A map command with sub-opcode 12, whose leading 0 byte comes before the item id.
     */
    public final void sendDropItem(short itemId) {
        try {
        	command = CommandBase.createMapCommand((byte) 12);
             command.writer().writeByte(0);
             command.writer().writeShort(itemId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd DROP_ITEM 12:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 8 carries the type byte and a short skill id. sendQuest uses the same
     * layout under sub-opcode 17.
     */
    public final void sendUpgradeSkill(byte type, short skillId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 8);
             command.writer().writeByte(type);
             command.writer().writeShort(skillId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_UPGRADE_SKILL 8:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendQuest(byte type, short questTemplateId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 17);
             command.writer().writeByte(type);
             command.writer().writeShort(questTemplateId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_QUEST 17:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * A map command with sub-opcode 25: a fixed 0 byte, then the flag byte.
     */
    public final void sendPlayerFlag(byte flag) {
        try {
        	command = CommandBase.createMapCommand((byte) 25);	
             command.writer().writeByte(0);
             command.writer().writeByte(flag);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd PLAYER_FLAG 25:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode -12 carries a single int character id.
     */
    public final void sendCharList(int charId) {
        CommandSender.startCommand((byte) -12);
        try {
            command.writer().writeInt(charId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd CHAR_LIST -12:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * The three PvP methods use global sub-opcode 25 with a leading 0 byte. The second byte picks
     * the action: 0 requests (the only one that carries a player int), 1 accepts and 2 cancels.
     * Each ends with the pvpType short.
     */
    public final void sendRequestPvp(int playerId, short pvpType) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 25);
             command.writer().writeByte(0);
             command.writer().writeByte(0);
             command.writer().writeInt(playerId);
             command.writer().writeShort(pvpType);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd request_pvp 25:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendAcceptPvp(short pvpType) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 25);
             command.writer().writeByte(0);
             command.writer().writeByte(1);
             command.writer().writeShort(pvpType);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd accept_pvp 25:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendCancelPvp(short pvpType) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 25);
             command.writer().writeByte(0);
             command.writer().writeByte(2);
             command.writer().writeShort(pvpType);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd cancel_pvp 25:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 13 carries a short map template id and a type byte.
     */
    public final void sendListMap(short mapTemplateId, byte type) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 13);
             command.writer().writeShort(mapTemplateId);
             command.writer().writeByte(type);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_LIST_MAP 13:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * The value count is written as one byte, so only its low 8 bits survive; for example, 300
     * values produce a count of 44, while all 300 strings are still written.
     */
    public final void sendInputDialog(short dialogId, String[] values) {
    	CommandSender.startCommand((byte) -117);
        try {
    		command.writer().writeShort(dialogId);
             command.writer().writeByte(values.length);
			for (int index = 0; index < values.length; index++) {
                 command.writer().writeUTF(values[index]);
            }
        } catch (Exception ex) {
            new StringBuffer("Err send cmd INPUT_DIALOG -117:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * A map command with sub-opcode 28. The object type is written as a byte, taking the low 8
     * bits of the int, and the object id as a full int.
     */
    public final void sendPickObject(int objectType, int objectId) {
        try {
        	command = CommandBase.createMapCommand((byte) 28);
             command.writer().writeByte(objectType);
             command.writer().writeInt(objectId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd PLAYER_PICK_OBJ 28:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Map sub-opcode 30 is sent with no payload.
     */
    public final void sendRequestDieInfo() {
        try {
        	command = CommandBase.createMapCommand((byte) 30);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd request_infoDie 28:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode -9 carries the short dialog id and the chosen option byte.
     */
    public final void sendDialogChoice(short dialogId, byte choice) {
    	CommandSender.startCommand((byte) -9);
        try {
             command.writer().writeShort(dialogId);
             command.writer().writeByte(choice);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd Choice_Dialog_server -9:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 14 carries the single answer byte.
     */
    public final void sendCaptcha(byte answer) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 14);
             command.writer().writeByte(answer);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd send_Captcha -8:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 30 is sent with no payload.
     */
    public final void activeOverPower() {
        try {
        	command = CommandBase.createGlobalCommand((byte) 30);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd activeOverpower 30:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 31 carries two shorts, the item id first and then the stone id.
     */
    public final void sendEnchantStone(short itemId, short stoneId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 31);	
             command.writer().writeShort(itemId);
             command.writer().writeShort(stoneId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_ENCHANT_STONE:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 33 carries the player id as an int.
     */
    public final void sendRequestInfo(int playerId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 33);	
             command.writer().writeInt(playerId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd request_info 33:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * The chat-sell methods all use global sub-opcode 34, and their first byte selects the action,
     * as their names show: 1 buy, 2 open shop, 3 remove, 4 start, 5 end, 6 get money, 7 add item,
     * 8 check money, 9 add coin.
     */
    public final void sendChatSellRemove(byte itemType, short itemId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 34);
             command.writer().writeByte(3);
             itemType = Item.toExternalType(itemType);
             command.writer().writeByte(itemType);
             command.writer().writeShort(itemId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_removeItem 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendChatSellStart(String shopName) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 34);
             command.writer().writeByte(4);
             command.writer().writeUTF(shopName);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_startsell 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendChatSellEnd() {
        try {
        	command = CommandBase.createGlobalCommand((byte) 34);
             command.writer().writeByte(5);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_endsell 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendChatSellGetMoney() {
        try {
        	command = CommandBase.createGlobalCommand((byte) 34);
             command.writer().writeByte(6);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_getMoney 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * The buy action writes the seller int before the converted item type and the short item id.
     */
    public final void sendChatSellBuy(int sellerId, byte itemType, short itemId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 34);
             command.writer().writeByte(1);
             command.writer().writeInt(sellerId);
             itemType = Item.toExternalType(itemType);
             command.writer().writeByte(itemType);
             command.writer().writeShort(itemId);
             new StringBuffer("---send chatsell_buyitem:").append(sellerId).append(" :  ").append(itemType).append(": ").append(itemId).toString();
        } catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_buyitem 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Unlike remove and buy, add-item writes the id with no item type byte before it, followed by
     * the int price.
     */
    public final void sendChatSellAddItem(short id, int price) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 34);
             command.writer().writeByte(7);
             command.writer().writeShort(id);
             command.writer().writeInt(price);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Add-coin sends two shorts and an int price. This is the only chat-sell action with two short
     * fields.
     */
    public final void sendChatSellAddCoin(short id, short value, int price) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 34);
             command.writer().writeByte(9);
             command.writer().writeShort(id);
             command.writer().writeShort(value);
             command.writer().writeInt(price);
             new StringBuffer("---send coin:").append(id).append(": ").append(value).append(": ").append(price).toString();
        } catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_additem 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opening a seller's shop sends action byte 2 and the seller's int id.
     */
    public final void sendChatSellOpenShop(int sellerId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 34);
             command.writer().writeByte(2);
             command.writer().writeInt(sellerId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd CHATSELL_OPENSHOP 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendChatSellCheckMoney() {
        try {
        	command = CommandBase.createGlobalCommand((byte) 34);
             command.writer().writeByte(8);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd chatsell_checkmoney 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * The list index is cast to a byte. The int value is left out when type is 2, and the option
     * byte is left out when option is -1. For example, type 2 with option -1 sends only the type
     * and index bytes.
     */
    public final void sendListPlayerDialog(byte type, int listIndex, int value, byte option) {
        try {
			command = CommandBase.createGlobalCommand((byte) 32);
			command.writer().writeByte(type);
			command.writer().writeByte((byte) listIndex);
			if (type != 2) {
				command.writer().writeInt(value);
			}
			if (option != -1) {
				command.writer().writeByte(option);
			}
		} catch (Exception ex) {
			new StringBuffer("Err send cmd list_player_dialog 32:").append(
					ex.toString()).toString();
		}
        CommandSender.send();
    }

    /**
     * Global sub-opcode 28 carries a type byte, and the type decides the rest. Types 17 and 21 add
     * the nick. Type 22 adds option, plus value only when option is 0. Type 14 adds value then
     * option. Types 26 and 0 add value. Types 1 and 2 add option then value. Any other type sends
     * the type byte alone.
     */
    public final void sendClanCmd(byte type, String nick, int value, byte option) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 28);
             command.writer().writeByte(type);
             if (type == 17 || type == 21) {
            	 command.writer().writeUTF(nick);
             }
             if (type == 22) {
            	 command.writer().writeByte(option);
            	 if (option == 0) {
            		 command.writer().writeInt(value);
            	 }
             }
             if (type == 14) {
            	 command.writer().writeInt(value);
            	 command.writer().writeByte(option);
             }
             if (type == 26 || type == 0) {
            	 command.writer().writeInt(value);
             }
             if (type == 1 || type == 2) {
            	 command.writer().writeByte(option);
            	 command.writer().writeInt(value);
             }
        } catch (Exception ex) {
            new StringBuffer("Err send cmd Clan_CMD 28:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Map sub-opcode 2 carries the type byte and the player's int id.
     */
    public final void sendOtherPlayerInfo(byte type, int playerId) {
        try {
        	command = CommandBase.createMapCommand((byte) 2);
             command.writer().writeByte(type);
             command.writer().writeInt(playerId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd OTHER_PLAYER_INFO 2:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Only the low 16 bits of the id are sent; for example, 70000 arrives as 4464.
     */
    public final void sendMonsterInfo(int monsterId) {
        try {
        	command = CommandBase.createMapCommand((byte) 34);	
             command.writer().writeShort((short) monsterId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd MONSTER_INFO 34:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Uses the same global sub-opcode 32 as sendListPlayerDialog, but always sends exactly two
     * bytes, type and option.
     */
    public final void sendListPlayerDialogRequest(byte type, byte option) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 32);
             command.writer().writeByte(type);
             command.writer().writeByte(option);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_LIST_PLAYER_DIALOG 32:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 36 carries the type byte, the converted item type and the short item id.
     */
    public final void sendOpenChest(byte type, byte itemType, short itemId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 36);
             command.writer().writeByte(type);
             itemType = Item.toExternalType(itemType);
             command.writer().writeByte(itemType);
             command.writer().writeShort(itemId);
             new StringBuffer("---chest:").append(type).append(":").append(itemType).append(":").append(itemId).toString();
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PLAYER_CHEST 36  TYPE:").append(type).append(" :").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode 7 carries a type byte and a short template id.
     */
    public final void sendGetTemplate(byte type, short templateId) {
        CommandSender.startCommand((byte) 7);
        try {
    		command.writer().writeByte(type);
             command.writer().writeShort(templateId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd CMD_GET_TEMPLATE 7  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode -120 always writes the constant byte 6 first, then the short message id and the
     * option byte.
     */
    public final void sendNotifyMessage(byte type, short messageId, byte option) {
        CommandSender.startCommand((byte) -120);
        try {
    		command.writer().writeByte(6);
             command.writer().writeShort(messageId);
             command.writer().writeByte(option);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd NOTIFY_MESSAGE -120  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * The option byte is written only when type differs from PacketHandler.flushType, so a type
     * equal to flushType produces a one-byte payload.
     */
    public final void sendLuckyJar(byte type, byte option) {
        try {
        	command = CommandBase.createMapCommand((byte) 35);
             command.writer().writeByte(type);
             if (type != PacketHandler.flushType) {
            	 command.writer().writeByte(option);
             }
        } catch (Exception ex) {
            new StringBuffer("Err send cmd CMD_LUCKYJAR 35  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode -118 carries the seven strings in argument order, each as a UTF field.
     */
    public final void sendReview(String field1, String field2, String field3, String field4, String field5, String field6, String field7) {
        CommandSender.startCommand((byte) -118);
        try {
    		command.writer().writeUTF(field1);
             command.writer().writeUTF(field2);
             command.writer().writeUTF(field3);
             command.writer().writeUTF(field4);
             command.writer().writeUTF(field5);
             command.writer().writeUTF(field6);
             command.writer().writeUTF(field7);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd KIEM_DUYET -118  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    public final void sendRequestDock(byte dockId) { // xin ben tau
        try {
        	command = CommandBase.createMapCommand((byte) 36);
             command.writer().writeByte(dockId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd bentau 36  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 37 always writes the type byte. The int value follows only for types 23
     * and 24.
     */
    public final void sendListFriend(byte type, int value) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 37);
        	command.writer().writeByte(type);
             if (type == 23 || type == 24) {
            	 command.writer().writeInt(value);
             }
			new StringBuffer(">>listFriend:").append(type).append(": ").append(
					value).toString();
		} catch (Exception ex) {
			new StringBuffer("Err send cmd GLOBAL_LIST_FRIEND 37  TYPE:")
					.append(type).append(" :").append(value).append("  ")
					.append(ex.toString()).toString();
		}
        CommandSender.send();
    }

    /**
     * Map sub-opcode 37 carries one fixed byte, 1.
     */
    public final void sendMount() {
        try {
        	command = CommandBase.createMapCommand((byte) 37);
        	command.writer().writeByte(1);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd MOUNT 37  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 41 is sent with no payload.
     */
    public final void sendSaoThan() {
        try {
        	command = CommandBase.createGlobalCommand((byte) 41);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_SAOTHAN 41  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * The first byte is ChatLine.TYPE_ACTION, followed by the short message id.
     */
    public final void sendChatSystem(short messageId) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 40);
        	command.writer().writeByte(ChatLine.TYPE_ACTION);
        	command.writer().writeShort(messageId);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_CHAT_SYSTEM 40  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode -112 carries the gift type byte.
     */
    public final void sendDailyGift(byte giftType) { // nhan qua moi ngay
        CommandSender.startCommand((byte) -112);
        try {
    		command.writer().writeByte(giftType);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd NHANQUAHANGNGAY -112  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode -111 carries a type byte. For type 0, a count and the non-null entries follow. For
     * type 1, only the first entry is sent. Other types send the type byte alone.
     */
    public final void sendUpgradeStone(byte type, ObjectList stones) {
        CommandSender.startCommand((byte) -111);
        try {
    		command.writer().writeByte(type);
        	if (type == 0) {
        		// The non-null entries are counted first so that the count byte matches the pairs
        		// written below; for example, [a, null, b] gives a count of 2, then a's and b's
        		// typeId and itemId shorts.
        		int present = 0;
        		for (int index = 0; index < stones.size(); index++) {
        			if (stones.get(index) != null) {
        				present++;
        			}
        		}
        		command.writer().writeByte(present);
        		for (int index = 0; index < stones.size(); index++) {
             Item stone;
             if ((stone = (Item) stones.get(index)) != null) {
            	 command.writer().writeShort(stone.typeId);
                 command.writer().writeShort(stone.itemId);
                 new StringBuffer("==========--UPGRADE_STONE:").append(stone.typeId).append(":").append(stone.itemId).toString();
            	}
        	}
		} else {
             Item stone;
             // If the first element is null, nothing follows the type byte. Entries after the
             // first are never read in this branch.
             if (type == 1 && (stone = (Item) stones.get(0)) != null) {
            	 command.writer().writeShort(stone.typeId);
                 command.writer().writeShort(stone.itemId);
                 new StringBuffer("==========--SPLIT_STONE:").append(stone.typeId).append(":").append(stone.itemId).toString();
            }
        }
        } catch (Exception ex) {
            new StringBuffer("Err send cmd UPGRADE_STONE -111  ").append(type).append(" ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Global sub-opcode 35 always carries the constant bytes 2 and then 4.
     */
    public final void sendPhuBangInfo(byte type, byte option) {
        try {
        	command = CommandBase.createGlobalCommand((byte) 35);
             command.writer().writeByte(2);
             command.writer().writeByte(4);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GLOBAL_PHUBANG_INFO 35  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode 8 carries the two strings GameMidlet.gpsLat and GameMidlet.gpsLon, latitude first.
     */
    public final void sendGps() {
        CommandSender.startCommand((byte) 8);
        try {
    		command.writer().writeUTF(GameMidlet.gpsLat);
             command.writer().writeUTF(GameMidlet.gpsLon);
        } catch (Exception ex) {
            new StringBuffer("Err send cmd GPS 35  ").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Opcode 10 carries a fixed 1 byte, then the effect id, written as a single byte, so only its
     * low 8 bits are sent.
     */
    public final void sendEffectAuto(short effectId) {
        CommandSender.startCommand((byte) 10); 
        try {
    		command.writer().writeByte(1);
        	 command.writer().writeByte(effectId);
        	 new StringBuffer(">>>-rq--getdata:").append(effectId).toString();
        } catch (Exception ex) {
            new StringBuffer("Err send cmd EFFECT_AUTO 10:").append(ex.toString()).toString();
        }
        CommandSender.send();
    }

    /**
     * Zeroes every static field and drops the instance. The next getInstance call therefore starts
     * with all 15 doneFlags unset, and updateProgress will request every block again.
     */
    public static void clears() {
    	pendingCmd = 0;
        zoneId = 0x0;
        userId = 0x0;
        sessionId = 0x0;
        mapId = 0x0;
        charLevel = 0x0;
        shopCount = 0x0;
        chatCount = 0x0;
        gold = 0x0;
        tickCounter = 0x0;
        pvpState = 0x0;
        clanId = 0x0;
        questId = 0x0;
        bossId = 0x0;
        npcId = 0x0;
        instance = null;
    }

    static {
        // Static.regClass(0) runs before cinitclone. cinitclone sets pendingCmd to -1 at class
        // load.
        Static.regClass(0);
        cinitclone();
    }

}

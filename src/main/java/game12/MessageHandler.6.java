/*
 * Decodes incoming server messages from a ByteStream and applies them to the game's shared static
 * state, such as the minimap, quest monsters, teleport effects, death popups, dialogs, pet images
 * and the player's clan data. Each reader consumes its fields in a fixed order that must match the
 * sender's layout, so reading or skipping a field shifts every later read. Most readers catch and
 * print their own exceptions, so a truncated or malformed message leaves whatever was applied
 * before the failure in place. readMove and readCharEvent both hand off to teleport effects, and
 * readDialog binds its menu items to this handler instance.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class MessageHandler extends Sidebar {

    private ByteStream lastPacket = null;
    private int slotLimit = 15; public static byte chatMode; private static byte lastMode;
    private static byte lastState;
    private static byte lastOption;
    /**
     * Holds the leading short of the most recent dialog message; readDialog overwrites it before
     * choosing how to show the dialog.
     */
    private static short dialogId;

    /**
     * Layout: a byte count, that many shorts, then a byte mode. If the count byte is negative, the
     * array allocation throws before the assignment, so WorldMap.specialIndices keeps its previous
     * array.
     */
    public static void readMinimap(final ByteStream dx) {
	try {
	    // The new array is published to WorldMap before it is filled, so a read failure partway
	    // leaves trailing zeros in the shared array.
	    final short[] indices = WorldMap.specialIndices = new short[dx.input().readByte()];
	    for (int i = 0; i < indices.length; i++) {
		indices[i] = dx.input().readShort();
	    }
	    // The mode is set before show() so the view opens with the mode from this message.
	    MainGameScreen.minimapView.mode = dx.input().readByte();
	    MainGameScreen.minimapView.show();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Layout: short id, UTF message, byte count, then for each entry a UTF label, a short id and a
     * byte type; the three arrays share one index per entry.
     */
    public static void readPromptDialog(final ByteStream dx) {
	try {
	    final short id = dx.input().readShort();
	    final String message = dx.input().readUTF();
	    final String[] labels = new String[dx.input().readByte()];
	    final short[] ids = new short[labels.length];
	    final byte[] types = new byte[labels.length];
	    for (int i = 0; i < labels.length; i++) {
		labels[i] = dx.input().readUTF();
		ids[i] = dx.input().readShort();
		types[i] = dx.input().readByte();
	    }
	    MainGameScreen.secondaryDialog = MainGameScreen.createFullPrompt(labels, ids, types, message, id, "");
	} 
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Operation 0 spawns a batch of quest monsters, 1 removes one and 2 marks one dead; ids for 1
     * and 2 are looked up with type 7. Any other operation byte is read and ignored.
     */
    public static void readCharEvent(final ByteStream dx) {
	try {
	    final byte operation = dx.input().readByte();
	    if (operation == 0) {
		// A negative count byte skips the loop, so nothing is spawned.
		final byte count = dx.input().readByte();
		for (int i = 0; i < count; i++) {
		    final int charID = dx.input().readInt();
		    final int index = dx.input().readInt();
		    final short tileX = dx.input().readShort();
		    final short tileY = dx.input().readShort();
		    // X is centred in the tile and Y sits on its top edge: with a tile size of 16, tile
		    // (3, 5) gives x = 3*16 + 8 = 56 and y = 80.
		    final QuestMonster monster = QuestMonster.create(charID, index, (tileX * TileMap2.tileSize + TileMap2.tileSize / 2), tileY * TileMap2.tileSize);
		    GameScreen.addObject(monster);
		    final byte animated = dx.input().readByte();
		    final String name = dx.input().readUTF();
		    // An empty name keeps whatever name QuestMonster.create assigned.
		    if (!name.equals("")) {
			monster.name = name;
		    }
		    // The teleport target uses the new monster's own charId and dir; dir 0 with the main
		    // player's id is treated as the main player and also resets the menu, command position
		    // and screen shake.
		    if (animated == 1) {
			final int targetId = monster.charId;
			final byte targetType = monster.dir;
			try {
			    if (targetType == 0 && GameScreen.mainPlayer.charId == targetId) {
				MainGameScreen.mainMenu.show();
				MainScreen.leftCommand.setPosition(
					GameScreen.mainPlayer.posX - GameCanvas.canvasOffsetX, 
					GameScreen.mainPlayer.posY - GameCanvas.canvasOffsetY);
				GameScreen.shakeTimer = 500;
				GameScreen.resetTimer().background = null;
				TeleportEffect.pushTeleport(new TeleportEffect((byte) 2, (byte) 0, GameScreen.mainPlayer, (byte) 1));
			    } else {
				final Character target = GameScreen.findCharByIdType(targetId, targetType);
				if (target != null) {
				    TeleportEffect.pushTeleport(new TeleportEffect((byte) 2, (byte) 0, target, (byte) 1));
				}
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		    // Per-record field order after the name: short sprite id, short speed, byte dead flag.
		    // Speed and dead each swallow their own failures, so a record that ends early still
		    // keeps the spawned monster.
		    monster.setSpriteId(dx.input().readShort());
		    try {
			monster.setSpeed(dx.input().readShort());
		    } 
		    catch (Exception e) {
		    }
		    try {
			monster.dead = (dx.input().readByte() != 0);
		    } 
		    catch (Exception ex) {
		    }
		}
	    } else if (operation == 1) {
		final int index2 = dx.input().readInt();
		final Character object = Character.findById(index2, (byte) 7);
		if (object != null) {
		    GameScreen.removeObject(object);
		}
	    } else if (operation == 2) {
		final int index2 = dx.input().readInt();
		final Character object = Character.findById(index2, (byte) 7);
		if (object != null) {
		    object.dead = true;
		}
	    }
	} catch (Exception e2) {
	    e2.printStackTrace();
	}
    }

    /**
     * Moves always pass var 0, so when the index is the main player, dispatchMove also pauses
     * MessageDispatcher.
     */
    public final void readMove(final ByteStream dx) {
	try {
	    final int index = dx.input().readInt();
	    MessageHandler.dispatchMove(index, (byte) MessageHandler.randomFlag(), (byte) 0);
	 } catch (Exception e) {
	    e.printStackTrace();
	}

    }
    
    /**
     * Returns 1 when the roll is even and 0 when it is odd; used as the teleport mode for
     * readMove.
     */
    private static byte randomFlag() {
	final int roll = MathUtil.randomInt(10);
	return (byte) ((roll % 2 == 0) ? 1 : 0);
    }

    /**
     * For the main player, shows the main menu, places the left command at the player's screen
     * position (world position minus canvas offset), shakes for 500 and queues the effect. Any
     * other index must resolve to a type-0 character that is a ChoiceScreen; if the lookup fails
     * nothing happens, and a different type fails the cast and is printed.
     */
    public static void dispatchMove(final int index, final byte mode, final byte var) {
	try {
	    final byte sticky = TeleportEffect.getSceneFlag();
	    if (GameScreen.mainPlayer.charId == index) {
		MainGameScreen.mainMenu.show();
		MainScreen.leftCommand.setPosition(
			GameScreen.mainPlayer.posX - GameCanvas.canvasOffsetX, 
			GameScreen.mainPlayer.posY - GameCanvas.canvasOffsetY);

		GameScreen.shakeTimer = 500;
		GameScreen.resetTimer().background = null;
		final TeleportEffect tpEffect = new TeleportEffect(sticky, mode, GameScreen.mainPlayer, var);
		TeleportEffect.addTeleport(tpEffect);
		// Only var 0 pauses message processing; other values queue the effect without pausing.
		if (var == 0) {
		    MessageDispatcher.paused = true;
		}
	    } else {
		final ChoiceScreen choice = (ChoiceScreen) GameScreen.findCharByIdType(index, (byte) 0);
		if (choice == null) {
		    return;
		}
		final TeleportEffect tpEffect2 = new TeleportEffect(sticky, mode, choice, var);
		TeleportEffect.addTeleport(tpEffect2);
	    }
	} 
	catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Type 0 only clears the skill index of a dead player and reads nothing more. Any other type
     * reads two shorts and builds the death popup list.
     */
    public static void readDeathInfo(final ByteStream dx) {
	try {
	    final byte type = dx.input().readByte();
	    
	    if (type == 0) {
		if (GameScreen.mainPlayer.dead) {
		    GameScreen.mainPlayer.setSkillIndex(-1);
		}
		return;
	    }
	    if (!GameScreen.mainPlayer.dead) {
		GameScreen.mainPlayer.respawn();
	    }
	    final short xp = dx.input().readShort();
	    final short timeout = dx.input().readShort();
	    // The respawn popup time is one more than the first short: 29 gives 30, -1 gives 0 and is
	    // still shown, and -2 or lower (or 32767, which wraps to -32768) skips the popup.
	    final short statTimeout = (short) (xp + 1);
	    
	    final ItemList popup = new ItemList("get_popupDie_info");
	    // A negative timeout leaves out the death-title popup.
	    if (timeout >= 0) {
		MainGameHudText.deathPopup.text = Strings.deathTitle
				+ '\n' + '(' + timeout + ' ' + Strings.pointsLabel + ')';
		MainGameHudText.deathPopup.setAutoHideTime(timeout);
		MainGameHudText.deathPopup.showUntilClosed(1);
		popup.add(MainGameHudText.deathPopup);
	    }
	    if (statTimeout >= 0) {
		MainGameHudText.respawnPopup.text = Strings.deathMessage;
		MainGameHudText.respawnPopup.showTimed(statTimeout, Strings.okLabel);
		popup.add(MainGameHudText.respawnPopup);
	    }
	    // The help popup is added only while a main panel exists whose id is not 58.
	    if (MainGameScreen.mainPanel != null && MainGameScreen.mainPanel.panelId != 58) {
		MainGameHudText.helpPopup.showUntilClosed(1);
		popup.add(MainGameHudText.helpPopup);
	    }
	    MainGameScreen.showListDialog(MainGameHudText.deathDialog, popup, false, false);
	    MainGameHudText.deathShown = true;
	} 
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * The string list is read even when the character is not found, so the next id stays in step;
     * it is stored only on a character this client knows.
     */
    public static void readCharStrings(final ByteStream dx) {
	try {
	    final short count = dx.input().readShort();
	    // Layout per record: int id, byte length, then that many UTF strings. A negative count or
	    // length reads no strings.
	    for (int i = 0; i < count; i++) {
		final int index = dx.input().readInt();
		final Character object = Character.findById(index, (byte) 2);
		final byte length = dx.input().readByte();
		final String[] strings = new String[length];
		for (int j = 0; j < length; j++) {
		    strings[j] = dx.input().readUTF();
		}
		if (object != null) {
		    object.extraStrings = strings;
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Type 3 shows a titled dialog with a single cancel item built from an extra UTF string. Types
     * 0, 1 and 2 read a byte count of (UTF text, byte server id) choices bound to this handler;
     * any other type reads the choices but shows nothing.
     */
    public final void readDialog(final ByteStream dx) {
	try {
		
	    MessageHandler.dialogId = dx.input().readShort();
	    final byte type = dx.input().readByte();
	    
	    final String name = dx.input().readUTF();
	    if (type == 3) {
		final String extra = dx.input().readUTF();
		final ItemList choices = new ItemList();
		choices.add(new MenuItem(Strings.cancelLabel, 10));
		MainGameScreen.showTitledDialog(name, extra, choices, true, true);
		return;
	    }
	    if (type != 3) {
		final ItemList choices2 = new ItemList();
		final int choiceCount = dx.input().readByte();
		for (int i = 0; i < choiceCount; i++) {
		    final String text = dx.input().readUTF();
		    final byte serverId = dx.input().readByte();
		    choices2.add(new MenuItem(text, 0, serverId, this));
		}
		if (type == 0) {
		    MainGameScreen.showListDialog(name, choices2, true, true);
		} else if (type == 1) {
		    MainGameScreen.showListDialog(name, choices2, false, true);
		    MainGameScreen.clearAllInput();
		    if (GameScreen.mainPlayer != null) {
			GameScreen.mainPlayer.resetAnimFrame();
		    }
		} else if (type == 2) {
		    MainGameScreen.showListDialog(name, choices2, false, true);
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Reads exactly size bytes and decodes them. Any failure, including a negative size, prints
     * the error and returns null; a failure partway leaves the stream positioned inside the image
     * data.
     */
    private static GameImage readImageBytes(final ByteStream dx, final short size) {
	GameImage image = null;
	try {
	    final byte[] imageData = new byte[size];
	    for (int i = 0; i < imageData.length; i++) {
		imageData[i] = dx.input().readByte();
	    }
	    image = GameImage.fromBytes(imageData);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return image;
    }

    /**
     * Subtype 0 reads a pet image set, 2 ends the player's battle, and 1 refreshes the follower's
     * stat panel. Any other value returns after only the subtype byte has been read.
     */
    public final void readSkillEffect(final ByteStream dx) {
	try {
	    MainGameScreen.clearAllInput();
	    // Every subtype extends the follower's expiry by 2000; subtype 1 overrides it with 5000
	    // below.
	    FollowerNpc.expireTime = MainGameScreen.frameTime + 2000L;
	    final byte sackPacketType = dx.input().readByte();
	    if (sackPacketType == 0) {
		final ByteStream dx2 = dx;
		try {
		    // Each image is prefixed by its own short length: one main image, then exactly four
		    // extra images.
		    final GameImage mainImage = MessageHandler.readImageBytes(dx2, dx2.input().readShort());
		    final ItemList extraImages = new ItemList();
		    for (int i = 0; i < 4; ++i) {
			extraImages.add(MessageHandler.readImageBytes(dx2, dx2.input().readShort()));
		    }
		    if (GameScreen.mainPlayer != null) {
			GameScreen.mainPlayer.startPet(mainImage, extraImages);
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return;
	    } else if (sackPacketType == 2) {
		if (GameScreen.mainPlayer != null) {
		    GameScreen.mainPlayer.endBattle();
		}
		return;
	    }
	    else if (sackPacketType != 1) {
		return;
	    }
	    FollowerNpc.expireTime = MainGameScreen.frameTime + 5000L;
	    final int zoneId = dx.input().readInt();
	    // Without a main player or follower, the zone id is consumed but nothing else changes.
	    if (GameScreen.mainPlayer == null || GameScreen.mainPlayer.follower == null) {
		return;
	    }
	    final FollowerNpc follower = GameScreen.mainPlayer.follower;
	    final Character player = GameScreen.mainPlayer;
	    MainGameHudText.menuOpen = false;
	    follower.entries.clear();
	    if (player != null) {
		final ItemList stats = new ItemList();
		final byte playerType = player.dir;
		final int playerId = player.charId;
		final StatEntry entry = new StatEntry(playerId, playerType);
		// Stats are refreshed before statTotal is read. The entry holds the zone value and the
		// remainder: with a statTotal of 120 and a zone value of 30 it gets 30 and 90.
		player.refreshStats();
		entry.setValues(zoneId, player.statTotal - zoneId);
		stats.add(entry);
		final PanelStyle style = new PanelStyle((short) 0);
		style.styleId = 48;
		follower.showPanel(style, stats);
	    }
	    
	} 
	catch (Exception e2) {
	    e2.printStackTrace();
	}
    }

    /**
     * All four fields are read before the lookup, so the stream stays aligned when the character
     * is missing. A character that is not a Monster fails the cast and is printed.
     */
    public static void readMonsterEffect(final ByteStream dx) {
	try {
	    final byte type = dx.input().readByte();
	    final int index = dx.input().readInt();
	    final byte effectType = dx.input().readByte();
	    final short duration = dx.input().readShort();
	    final Monster charMonster = (Monster) Character.findById(index, type);
	    if (charMonster == null) {
			return;
	    }
	    charMonster.setEffect(effectType, duration);
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     * Dispatches on packetID. Most branches first require the main player to have a clan; without
     * one they send clan command 20 and return before reading the body, leaving the rest of the
     * message unread.
     */
    private void readClanUpdate(final ByteStream dx, final byte packetID) {
	try {
	    // Packet 3 assigns clan info to a visible type-0 character; when the name matches the main
	    // player's, it also sets the player's clan rank, rebuilds the clan tabs and requests the
	    // member list (command 15) if the clan has no members.
	    if (packetID == 3) {
		final short level = dx.input().readShort();
		final int index = dx.input().readInt();
		final String name = dx.input().readUTF();
		final String label = dx.input().readUTF();
		final byte slot = dx.input().readByte();
		final byte rank = dx.input().readByte();
		final Character object = GameScreen.findCharByIdType(index, (byte) 0);
		if (object != null) {
		    object.clan = new ItemRecord(level, name, label, rank);
		    object.clan.slot = slot;
		    if (object.name.compareTo(GameScreen.mainPlayer.name) == 0) {
			PlayerCharacter.clanRank = slot;
			MainGameScreen.initClanTabs();
			if (GameScreen.mainPlayer.clan.items.size() <= 0) {
			    ServerCommands.getInstance().sendClanCommand((byte) 15, "", 0, (byte) 0);
			}
		    }
		}
	    } else if (packetID == 14) {
		if (GameScreen.mainPlayer.clan == null) {
		    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
		    return;
		}
		final int id = dx.input().readInt();
		final byte slot2 = dx.input().readByte();
		final ClanMember member = ItemRecord.findById(id);
		if (member != null) {
		    // A slot of -1 removes the member from the list; any other value becomes the member's
		    // rank.
		    if (slot2 == -1) {
			GameScreen.mainPlayer.clan.items.remove(member);
		    } else {
			member.rank = slot2;
			if (member.name.compareTo(GameScreen.mainPlayer.name) == 0) PlayerCharacter.clanRank = slot2;
		    }
		}
		final Character object2 = Character.findById(id, (byte) 0);
		if (object2 != null && object2.clan != null) {
		    object2.clan.slot = slot2;
		}
		// Both sorts run after every change, by level and then by count.
		GameScreen.mainPlayer.clan.sortByLevel();
		GameScreen.mainPlayer.clan.sortByCount();
	    } else if (packetID == 15) {
		if (GameScreen.mainPlayer.clan == null) {
		    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
		    return;
		}
		// Field order: UTF description, short, int, int, short, short, int; each value is stored
		// in the clan field it is assigned to below.
		final String description = dx.input().readUTF();
		final short users = dx.input().readShort();
		final int time = dx.input().readInt();
		final int price = dx.input().readInt();
		final short premiumMinLevel = dx.input().readShort();
		final short slot3 = dx.input().readShort();
		final int shareFlag = dx.input().readInt();
		final ItemRecord clan = GameScreen.mainPlayer.clan;
		clan.description = description;
		clan.minLevel = users;
		clan.count = time;
		clan.weight = price;
		clan.rank = premiumMinLevel;
		clan.index = slot3;
		clan.price = shareFlag;
		MainGameScreen.clanContribTab.setText(description);
	    } else if (packetID == 21) {
		if (GameScreen.mainPlayer.clan == null) {
		    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
		    return;
		}
		final String text = dx.input().readUTF();
		GameScreen.mainPlayer.clan.description = text;
		MainGameScreen.clanContribTab.setText(text);
	    } else if (packetID == 16) {
		if (GameScreen.mainPlayer.clan == null) {
		    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
		    return;
		}
		// Packet 16 replaces the member list. A member already known to findById is updated in
		// place, and only members created here are appended.
		if (GameScreen.mainPlayer.clan.items != null) {
		    GameScreen.mainPlayer.clan.items.clear();
		}
		final byte count = dx.input().readByte();
		new StringBuffer("--size:").append(count).toString();
		for (int i = 0; i < count; ++i) {
		    final ByteStream dx2 = dx;
		    try {
			boolean fresh = false;
			final int targetId = dx2.input().readInt();
			final String memberName = dx2.input().readUTF();
			ClanMember member = ItemRecord.findById(targetId);
			if (member == null) {
			    member = new ClanMember(targetId);
			    fresh = true;
			}
			final short memberLevel = dx2.input().readShort();
			final byte memberRank = dx2.input().readByte();
			final int country = dx2.input().readInt();
			final int gender = dx2.input().readInt();
			member.update(memberName, memberLevel, memberRank, country, gender);
			// Six shorts follow in the order hour mask, sign period, year, day, timestamp, zone;
			// the update call takes them in a different order.
			final short lastSeenHourMask = dx2.input().readShort();
			final short lastSignPeriod = dx2.input().readShort();
			final short lastSeenYear = dx2.input().readShort();
			final short lastSeenDay = dx2.input().readShort();
			final short lastSeenTimestamp = dx2.input().readShort();
			final short lastSeenZoneId = dx2.input().readShort();
			member.update(lastSeenHourMask, lastSeenTimestamp, lastSeenDay, 
					lastSeenZoneId, lastSeenYear, lastSignPeriod);
			
			if (fresh) {
			    GameScreen.mainPlayer.clan.items.add(member);
			}
			GameScreen.mainPlayer.clan.sortByLevel();
			GameScreen.mainPlayer.clan.sortByCount();
			if (MainGameScreen.clanMemberTab != null) {
			    MainGameScreen.clanMemberTab.scrollTo(GameScreen.mainPlayer.clan.items.size());
			}
			if (memberName.compareTo(GameScreen.mainPlayer.name) == 0) {
			    PlayerCharacter.clanRank = (memberRank);
			}
		    } 
		    catch (Exception e) {
			e.printStackTrace();
		    }
		}
		// Sets the member tab's cooldown to 10 after the whole list has been processed.
		ClanMemberTab.cooldown = 10;
	    } else if (packetID == 18 || packetID == 19) {
		if (GameScreen.mainPlayer.clan == null) {
		    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
		    return;
		}
		// Packet 18 clears the message extras before reading the list; packet 19 keeps them and
		// marks the message tab unread.
		if (packetID == 18) {
		    GameScreen.mainPlayer.clan.extras.clear();
		}
		if (packetID == 19 && MainGameScreen.clanMessageTab != null) {
		    MainGameScreen.clanMessageTab.unread = true;
		}
		final short amount = dx.input().readShort();
		for (int j = 0; j < amount; ++j) {
		    final ByteStream dx3 = dx;
		    try {
			final int id2 = dx3.input().readInt();
			final String nick = dx3.input().readUTF();
			final String message2 = dx3.input().readUTF();
			final byte msgType = dx3.input().readByte();
			final long when2 = dx3.input().readLong();
			// The message time is stored relative to the last tick. A failed alert is swallowed so
			// the chat line is still kept.
			final long offset2 = when2 - MainGameScreen.lastTickTime;
			ChatLine.addToDefaultChat((short) 0, id2, nick, message2, msgType, offset2, 
					TextLayout.contentWidth);
			if (MainGameScreen.clanMessageTab != null) {
			    MainGameScreen.clanMessageTab.scrollTo(2);
			}
			try {
			    // alert only for messages younger than ten seconds
			    final long delta = (MainGameScreen.frameTime - offset2) / 1000L;
			    if (delta < 10L) {
				final String title = new StringBuffer("[").append(GameScreen.mainPlayer.clan.label)
						.append("] ").append(nick).toString();
				GameScreen.hud.addAlert(title, new StringBuffer(": ").append(message2).toString(), 1, 3);
			    }
			} catch (Exception ex) {
			}
		    } 
		    catch (Exception e2) {
			e2.printStackTrace();
		    }
		}
	    } else if (packetID == 23) {
		if (GameScreen.mainPlayer.clan == null) {
		    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
		    return;
		}
		final int id3 = dx.input().readInt();
		final int level2 = dx.input().readInt();
		final int gender2 = dx.input().readInt();
		final ClanMember member = ItemRecord.findById(id3);
		if (member == null) {
		    return;
		}
		member.update(member.name, member.level, member.rank, level2, gender2);
		GameScreen.mainPlayer.clan.sortByLevel();
		GameScreen.mainPlayer.clan.sortByCount();
	    } else if (packetID == 24 || packetID == 25) {
		if (GameScreen.mainPlayer.clan == null) {
		    ServerCommands.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
		    return;
		}
		// Packet 24 clears the history lines before reading; packet 25 appends and marks the
		// history tab unread.
		if (packetID == 24) {
		    GameScreen.mainPlayer.clan.sockets.clear();
		}
		if (packetID == 25 && MainGameScreen.clanHistoryTab != null) {
		    MainGameScreen.clanHistoryTab.unread = true;
		}
		final short count2 = dx.input().readShort();
		for (int k = 0; k < count2; ++k) {
		    final ByteStream dx4 = dx;
		    try {
			int indent = 0;
			final byte type = dx4.input().readByte();
			final short socketId = dx4.input().readShort();
			final int id4 = dx4.input().readInt();
			String nick2;
			// An id of -1 has no name field on the wire; the line uses the unknown-name string and
			// an indent of 6 instead.
			if (id4 == -1) {
			    indent = 6;
			    nick2 = Strings.unknownName;
			} else {
			    nick2 = dx4.input().readUTF();
			}
			final String text2 = dx4.input().readUTF();
			final long when3 = dx4.input().readLong();
			final long offset3 = when3 - MainGameScreen.lastTickTime;
			// Member lines carry an extra int id. Six last-seen shorts follow only when that
			// member is not already known, so a known member's record is shorter.
			if (type == ChatLine.memberLineType) {
			    final int actionType = dx4.input().readInt();
			    ClanMember member = ItemRecord.findById(actionType);
			    if (member == null) {
				member = new ClanMember(actionType);
				final short lastSeenHourMask = dx4.input().readShort();
				final short lastSignPeriod = dx4.input().readShort();
				final short lastSeenYear = dx4.input().readShort();
				final short lastSeenDay = dx4.input().readShort();
				final short lastSeenTimestamp = dx4.input().readShort();
				final short lastSeenZoneId = dx4.input().readShort();
				member.update(lastSeenHourMask, lastSeenTimestamp, lastSeenDay, 
						lastSeenZoneId, lastSeenYear, lastSignPeriod);
			    }
			    ChatLine.appendLinesWithOwner(socketId, GameScreen.mainPlayer.clan.sockets, type, member, id4, nick2, 
					text2, offset3, TextLayout.contentWidth, indent, 0, -12698050);
			} else if (type == ChatLine.plainLineType) {
			    ChatLine.appendLinesTo(socketId, GameScreen.mainPlayer.clan.sockets, type, id4, nick2, 
					text2, offset3, TextLayout.contentWidth, indent, 0, -12698050);
			}
			// The history tab is refreshed after each line, including lines of other types that
			// add nothing.
			MainGameScreen.clanHistoryTab.refresh();
		    } 
		    catch (Exception e3) {
			e3.printStackTrace();
		    }
		}
	    } else if (packetID == 27) {
		// Packet 27 removes history lines tagged with the given short id; it does not check for a
		// clan first.
		final short removeId = dx.input().readShort();
		ChatLine.removeByTag(GameScreen.mainPlayer.clan.sockets, removeId);
		MainGameScreen.clanHistoryTab.refresh();
	    } else if (packetID == 32) {
		// Packet 32 stores two ints as the player's pending X and Y without further checks.
		PlayerCharacter.pendingX = dx.input().readInt();
		PlayerCharacter.pendingY = dx.input().readInt();
	    }
	} 
	catch (Exception e4) {
	    e4.printStackTrace();
	}
    }
}

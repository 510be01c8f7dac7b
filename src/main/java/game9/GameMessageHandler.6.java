/*
 * Decodes server messages from a ByteStream and applies them to the client's world, UI and clan
 * state. Each public handler reads its fields in a fixed order and often branches on a leading
 * subtype byte, so the read order must match the sender's layout or later fields come out shifted.
 * The handlers write to shared static state in World, GameUI, MenuCommands and PlayerCharacter.
 * handleClanMessage handles subtypes 0, 1 and 10 itself and hands all the others to
 * handleClanSubtype. Every handler catches its own exceptions and prints them, so a malformed
 * message stops partway without stopping the caller.
 */
package game9;

import game9.com.team.sttt.GameCanvas;

// Dispatches incoming server messages to their handlers by command id.
public final class GameMessageHandler extends GameOverlay
{

    /**
     * Id of the most recent server dialog, written by showMessage before it reads any other field;
     * because it is static, each new dialog message overwrites it.
     */
    private static short actionId;
    private static byte flag;
    public static byte fireType;
    private ByteStream reader = null;
    private int defaultLimit = 15;
    private static byte cachedByte;

    /**
     * Builds GameUI.subDialog from a dialog id (short) and a title (UTF), then a byte count of
     * entries, each made of a label (UTF), a short and a byte, read in that order into three
     * parallel arrays.
     */
    public static void loadStringTable(final ByteStream ds) {
        try {
            final short i = ds.getInput().readShort();
            final String s = ds.getInput().readUTF();
            final byte b2;
            // The count is a signed byte, so at most 127 entries fit; a negative count throws
            // NegativeArraySizeException, which the catch below prints, and subDialog is left
            // unchanged.
            final String[] array = new String[b2 = ds.getInput().readByte()];
            final short[] array2 = new short[b2];
            final byte[] array3 = new byte[b2];
            for (int n = 0; n < array.length; ++n) {
                array[n] = ds.getInput().readUTF();
                array2[n] = ds.getInput().readShort();
                array3[n] = ds.getInput().readByte();
            }
            // The sub-dialog is assigned only after every entry has been read, so a stream that
            // ends early never installs a partial dialog.
            GameUI.subDialog = GameUI.createSubDialog(array, array2, array3, s, i, "");
        }
        catch (Exception ex) {
            final Exception err = ex;
            ex.printStackTrace();
        }
    }

    /**
     * A leading subtype byte picks the action: 0 adds a batch of quest objects, 1 removes the
     * quest object with a given id and 2 marks it dead. Subtypes 1 and 2 look the object up as
     * creature type 7.
     */
    public static void applyObjects(final ByteStream ds) {
        try {
            byte b2;

            if ((b2 = ds.getInput().readByte()) == 0) {
                final byte b4 = ds.getInput().readByte();
                for (int j = 0; j < b4; ++j) {
                    // Each object record holds two ints, passed to QuestObject.create, then its
                    // tile column and tile row as shorts.
                    final int n = ds.getInput().readInt();
                    final int n2 = ds.getInput().readInt();
                    final short n3 = ds.getInput().readShort();
                    final short n4 = ds.getInput().readShort();
                    final QuestObject questObject;
                    // Tile coordinates become pixels: x is centred in the tile and y is the tile's
                    // top edge. With a tile size of 24, tile (3,5) maps to (3*24+12, 5*24) =
                    // (84,120).
                    World.addQuestObject(questObject = QuestObject.create(n, n2, n3 * TileMap.tileSize + TileMap.tileSize / 2, n4 * TileMap.tileSize));
                    final byte b5 = ds.getInput().readByte();
                    final String s;

                    // An empty name string keeps whatever display name create assigned, and any
                    // other string replaces it.
                    if (!(s = ds.getInput().readUTF()).equals("")) {
                        questObject.displayName = s;
                    }
                    // A flag of 1 plays the teleport effect on the character named by the object's
                    // charId and charType. For the local player it also resets the clan screen,
                    // centres the camera, sets a 500 teleport delay and clears the focus target,
                    // as dispatchEvent does.
                    if (b5 == 1) {
                        final int charId = questObject.charId;
                        final byte charType = questObject.charType;
                        try {
                            if (charType == 0 && World.player.charId == charId) {
                                GameUI.clanScreen.reset();
                                Camera.main.moveCamera(World.player.posX - GameCanvas.halfWidth, World.player.posY - GameCanvas.halfHeight);
                                World.teleportDelay = 500;
                                World.getUiState().focusTarget = null;
                                TeleportEffect.addGodbirdTeleport(new TeleportEffect((byte)2, (byte)0, World.player, (byte)1));
                            } else {
                                final Creature ce;

                                if ((ce = World.findCharacter(charId, charType)) != null) {
                                    TeleportEffect.addGodbirdTeleport(new TeleportEffect((byte)2, (byte)0, ce, (byte)1));
                                }
                            }
                        }
                        catch (Exception ex6) {
                            final Exception err6 = ex6;
                            ex6.printStackTrace();
                        }
                    }
                    // The sprite id comes after the optional teleport. The spawn limit and dead
                    // flag each have their own empty catch, so if the stream ends there the object
                    // keeps its defaults and stays in the world.
                    questObject.setSpriteId(ds.getInput().readShort());
                    try {
                        questObject.setSpawnLimit(ds.getInput().readShort());
                    }
                    catch (Exception ex7) {
                    }
                    try {
                        questObject.isDead = ds.getInput().readByte() != 0;
                    }
                    catch (Exception ex8) {
                    }
                }
            } else if (b2 == 1) {
                final int n;

                final Creature creature;

                // The object id is read whether or not the object exists, and an unknown id is
                // ignored.
                if ((creature = Creature.findCreature(n = ds.getInput().readInt(), (byte)7)) != null) {
                    World.removeCharacter(creature);
                }
            } else if (b2 == 2) {
                final int n;

                final Creature ce2;
                if ((ce2 = Creature.findCreature(n = ds.getInput().readInt(), (byte)7)) != null) {
                    ce2.isDead = true;
                }
            }

        }
        catch (Exception ex) {
            final Exception err = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Reads a character id and starts a teleport for it with a random first flag and a last flag
     * of 0, which means the local player's case also sets MessageDispatcher.queueing.
     */
    public final void handleAction(final ByteStream ds) {
        try {
            final int n = ds.getInput().readInt();
            final byte b2 = randomFlag();
            dispatchEvent(n, b2, (byte)0);
        }

        catch (Exception ex) {
            final Exception err = ex;
            ex.printStackTrace();
        }
    }

    /**
     * Returns 1 when MathUtil.nextInt(10) is even and 0 when it is odd.
     */
    private static byte randomFlag() {
        int n = 0;
        final int nextInt;
        if ((nextInt = MathUtil.nextInt(10)) % 2 == 0) {
            n = 1;
        }
        return (byte)n;
    }

    /**
     * Starts a teleport effect of the kind given by TeleportEffect.nextEffectKind for character n,
     * passing b and b4 through to the effect. The local player is matched by charId first, and any
     * other id is looked up as a character of type 0.
     */
    public static void dispatchEvent(final int n, final byte b, final byte b4) {
        try {
            // The effect kind is fetched before the player check, so every call fetches one, even
            // when no matching character is found.
            final byte nextEffectKind = TeleportEffect.nextEffectKind();

            if (World.player.charId == n) {
                GameUI.clanScreen.reset();

                // Puts the player at the centre of the screen: the camera's top-left is the player
                // position minus half the canvas size.
                Camera.main.moveCamera(World.player.posX - GameCanvas.halfWidth, World.player.posY - GameCanvas.halfHeight);
                World.teleportDelay = 500;

                World.getUiState().focusTarget = null;
                TeleportEffect.addTeleport(new TeleportEffect(nextEffectKind, b, World.player, b4));
                // Only a last flag of 0 sets MessageDispatcher.queueing; with any other value the
                // effect starts without it.
                if (b4 == 0) {
                    MessageDispatcher.queueing = true;
                    return;
                }
                return;
            }
            final OtherPlayer otherPlayer;
            // The lookup is cast to OtherPlayer. If a different creature type is found, the cast
            // throws and the catch prints it, so no effect starts.
            if ((otherPlayer = (OtherPlayer) World.findCharacter(n, 0)) == null) {
                return;
            }
            TeleportEffect.addTeleport(new TeleportEffect(nextEffectKind, b, otherPlayer, b4));
        }
        catch (Exception ex3) {
            final Exception err3 = ex3;
            ex3.printStackTrace();
        }
    }

    /**
     * A subtype of 0 respawns the player if they are dead. Any other value builds the death popup
     * from two shorts and opens it with the menu locked.
     */
    public static void showDieInfo(final ByteStream ds) {
        try {
            byte b2;

            if ((b2 = ds.getInput().readByte()) == 0) {
                if (World.player.isDead) {
                    World.player.respawn(-1);
                }
            } else {
                if (!World.player.isDead) {
                    // Targets are cleared only when the player is not yet marked dead, so a
                    // repeated death message does not clear them again.
                    World.player.resetTargets();
                }
                final short n1 = ds.getInput().readShort();
                final short n3 = ds.getInput().readShort();
                // The revive timer is the first short plus one. A value of 29 gives a 30 timer, -1
                // still shows the revive option with timer 0, and -2 gives -1, which hides it. At
                // 32767 the short wraps to -32768, which also hides it.
                final short n2 = (short)(n1 + 1);
                final ObjectList dt = new ObjectList("get_popupDie_info");

                // A negative second short leaves out the die option. Otherwise the value is shown
                // in the option's text and used as its timeout.
                if (n3 >= 0) {
                    MenuCommands.dieCommand.text = Strings.dieText + "\n(" + n3 + " " + Strings.pointsLabel + ")";
                    MenuCommands.dieCommand.setTimeout(n3);
                    MenuCommands.dieCommand.startTimerNoText(1);

                    dt.add(MenuCommands.dieCommand);
                }
                if (n2 >= 0) {
                    MenuCommands.reviveCommand.text = Strings.reviveText;
                    MenuCommands.reviveCommand.startTimer(n2, Strings.reviveCost);
                    dt.add(MenuCommands.reviveCommand);
                }
                // The return option is added whenever a map screen exists and its mapId is not 58.
                if (GameUI.mapScreen != null && GameUI.mapScreen.mapId != 58) {
                    MenuCommands.returnCommand.startTimerNoText(1);
                    dt.add(MenuCommands.returnCommand);
                }
                GameUI.openMenu(MenuCommands.lastCommand, dt, false, false);
                // The menu is locked after it opens, so the popup stays until one of its commands
                // releases it.
                MenuCommands.menuLocked = true;
            }
        }
        catch (Exception ex3) {
            final Exception err3 = ex3;
            ex3.printStackTrace();
        }
    }

    /**
     * Replaces the title list of each listed creature of type 2. For each creature the message
     * holds an int id, then a byte count, then that many UTF titles.
     */
    public static void setMenuOptions(final ByteStream ds) {
        try {
            final short count = ds.getInput().readShort();
            for (int i = 0; i < count; ++i) {
                final int n;
                final Creature ce;
                // Titles are always read to keep the stream aligned, but are stored only for
                // creatures that exist locally.
                ce = Creature.findCreature(n = ds.getInput().readInt(), (byte) 2);
                final byte b2;
                final String[] array = new String[b2 = ds.getInput().readByte()];
                for (int n2 = 0; n2 < b2; ++n2) {
                    array[n2] = ds.getInput().readUTF();
                }
                if (ce != null) {
                    ce.titles = array;
                }
            }
        } catch (Exception ex3) {
            final Exception err3 = ex3;
            ex3.printStackTrace();
        }
    }

    /**
     * The byte after the dialog id picks the layout. Type 3 is a title and body with one default
     * timed button. Types 0, 1 and 2 read a list of buttons, each a label and a byte, and bind
     * them to this handler.
     */
    public final void showMessage(final ByteStream dx1) {
        try {
            actionId = dx1.getInput().readShort();
            final byte readByte = dx1.getInput().readByte();
            final String s = dx1.getInput().readUTF();
            if (readByte == 3) {
                final String s1 = dx1.getInput().readUTF();
                final ObjectList objectList;
                (objectList = new ObjectList()).add(new TimedButton(Strings.defaultButtonText, 10));
                GameUI.showDialog(s, s1, objectList, true, true);
                return;
            }
            if (readByte != 3) {
                final ObjectList objectList2 = new ObjectList();
                final byte n = dx1.getInput().readByte();
                // The buttons are read before the type is checked again, so the stream is consumed
                // the same way for every type other than 3.
                for (int i = 0; i < n; ++i) {
                    final String s3 = dx1.getInput().readUTF();
                    final byte n2 = dx1.getInput().readByte();
                    objectList2.add(new TimedButton(s3, 0, n2, this));
                }
                if (readByte == 0) {
                    GameUI.showDialog(s, objectList2, true, true);
                    return;
                }
                // Type 1 uses the same dialog as type 2 but also clears all UI flags and stops the
                // player's movement.
                if (readByte == 1) {
                    GameUI.showDialog(s, objectList2, false, true);
                    GameUI.clearFlagsAll();
                    if (World.player != null) {
                        World.player.stopMoving();
                    }
                    return;
                }
                // For any type other than 0, 1, 2 or 3 the buttons are read but no dialog is
                // shown.
                if (readByte != 2) {
                    return;
                }

                GameUI.showDialog(s, objectList2, false, true);
                return;
            }
        }
        catch (Exception ex3) {
            final Exception err3 = ex3;
            ex3.printStackTrace();
        }
    }

    // Reads n bytes and decodes them into a GameImage.
    private static GameImage readImage(final ByteStream ds, final short n) {
        // Returns null when reading or decoding fails, including a negative length, which makes
        // the array allocation throw. Callers must accept null images.
        GameImage fromBytes = null;
        try {
            final byte[] array = new byte[n];
            for (int i = 0; i < n; ++i) {
                array[i] = ds.getInput().readByte();
            }
            fromBytes = GameImage.fromBytes(array);
        }
        catch (Exception ex) {
            final Exception err = ex;
            ex.printStackTrace();
        }
        return fromBytes;
    }

    /**
     * Clears UI flags and pushes ActionPanel.cooldownUntil 2000 ms past the last frame, then
     * branches on a subtype byte: 0 sets a summon, 2 clears it, and 1 shows a damage entry in the
     * action panel.
     */
    public final void handleUpdate(final ByteStream ds) {
        try {
            GameUI.clearFlagsAll();
            final byte b2;
            ActionPanel.cooldownUntil = GameUI.lastFrameMillis + 2000L;
            if ((b2 = ds.getInput().readByte()) == 0) {
                try {
                    // The summon message is one length-prefixed image followed by exactly four
                    // more. Each readImage consumes its own short length and then that many bytes.
                    final GameImage image = readImage(ds, ds.getInput().readShort());
                    final ObjectList objectList = new ObjectList();
                    for (int n = 0; n < 4; ++n) {
                        objectList.add(readImage(ds, ds.getInput().readShort()));
                    }
                    // The images are decoded even when there is no player, so the whole payload is
                    // always read.
                    if (World.player != null) {
                        World.player.setSummon(image, objectList);
                    }
                }
                catch (Exception ex2) {
                    final Exception err2 = ex2;
                    ex2.printStackTrace();
                }
            } else if (b2 == 2) {
                if (World.player != null) {
                    World.player.clearSummon();
                }
            } else if (b2 == 1) {
                // Subtype 1 replaces the 2000 ms cooldown with 5000 ms before anything else, so
                // the longer cooldown applies even when the player check below returns early.
                ActionPanel.cooldownUntil = GameUI.lastFrameMillis + 5000L;
                // The amount is read before the player check so that the stream is consumed in
                // every case.
                final int n = ds.getInput().readInt();
                if (World.player == null || World.player.actionPanel == null) {
                    return;
                }
                final ActionPanel panel = World.player.actionPanel;
                final Creature creature = World.player;
                MenuCommands.menuVisible = false;
                panel.items.clear();
                if (creature != null) {
                    final ObjectList dt = new ObjectList();
                    final DamageInfo damageInfo = new DamageInfo(creature.charId, creature.charType);
                    creature.refreshStats();
                    // The damage entry stores the amount and the hit points left after it, using
                    // hp after refreshStats. With hp 100 and an amount of 30 it records 30 and 70.
                    damageInfo.set(n, creature.hp - n);
                    dt.add(damageInfo);
                    final ActivationEffect dy;
                    (dy = new ActivationEffect((short) 0)).sourceId = 48;
                    panel.show(dy, dt);
                }
            }

        }
        catch (Exception ex3) {
            final Exception err3 = ex3;
            ex3.printStackTrace();
        }

    }

    /**
     * The message holds a creature type byte, an int id, a state byte and a short, read in that
     * order, and passes the last two to Monster.setState. An unknown id is ignored, and a
     * non-Monster causes a cast exception that the catch prints.
     */
    public static void handleMonsterUpdate(final ByteStream ds) {
        try {
            final byte b2 = ds.getInput().readByte();
            final int n = ds.getInput().readInt();
            final byte b3 = ds.getInput().readByte();
            final short n2 = ds.getInput().readShort();
            final Monster monster;
            if ((monster = (Monster)Creature.findCreature(n, b2)) == null) {
                return;
            }
            monster.setState(b3, n2);
        }
        catch (Exception ex3) {
            final Exception err3 = ex3;
            ex3.printStackTrace();
        }
    }

    /**
     * Handles the clan subtypes that handleClanMessage passes on. Most of them first require
     * World.player.guildInfo; when it is null they send clan command 20 and return without reading
     * any payload.
     */
    private void handleClanSubtype(final ByteStream ds, final byte b2) {
        try {
            if (b2 == 3) {
                final short n = ds.getInput().readShort();
                final int n2 = ds.getInput().readInt();
                final String s = ds.getInput().readUTF();
                final String s2 = ds.getInput().readUTF();
                final byte b3 = ds.getInput().readByte();
                final byte b4 = ds.getInput().readByte();
                final Creature ce;
                // The clan record is attached only when character n2 is loaded locally, but all
                // its fields have already been read.
                if ((ce = World.findCharacter(n2, 0)) != null) {
                    ce.guildInfo = new ClanInfo(n, s, s2, b4);
                    ce.guildInfo.role = b3;
                    // The local player is recognised by display name. For the player the role is
                    // copied to PlayerCharacter.clanRole, and clan command 15 is sent if the
                    // member list is empty.
                    if (ce.displayName.compareTo(World.player.displayName) == 0) {
                        PlayerCharacter.clanRole = b3;
                        GameUI.refreshCharacter();
                        if (World.player.guildInfo.members.size() <= 0) {
                            NetworkService.getInstance().sendClanCommand((byte)15, "", 0, (byte)0);
                        }
                    }
                }
            } else if (b2 == 14) {
                if (World.player.guildInfo == null) {
                    NetworkService.getInstance().sendClanCommand((byte)20, "", 0, (byte)0);
                    return;
                }
                final int n3 = ds.getInput().readInt();
                final byte b5 = ds.getInput().readByte();
                final ClanMember de;
                if ((de = ClanInfo.findById(n3)) != null) {
                    // A role of -1 removes the member from the player's clan list, and any other
                    // value becomes their new role, mirrored to clanRole if the member is the
                    // player.
                    if (b5 == -1) {
                        World.player.guildInfo.members.remove(de);
                    } else {
                        de.role = b5;
                        if (de.name.compareTo(World.player.displayName) == 0) PlayerCharacter.clanRole = b5;
                    }
                }
                final Creature ce2;
                // Any loaded creature with this id also gets the new role in its own clan record,
                // which includes -1.
                if ((ce2 = Creature.findCreature(n3, (byte)0)) != null && ce2.guildInfo != null) {
                    ce2.guildInfo.role = b5;
                }
                World.player.guildInfo.refresh();
                World.player.guildInfo.update();
            } else if (b2 == 15) {
                if (World.player.guildInfo == null) {
                    NetworkService.getInstance().sendClanCommand((byte)20, "", 0, (byte)0);
                    return;
                }
                // The clan details arrive as the name, then an icon short, points and max points
                // as ints, member count and max members as shorts, and funds as an int. All of
                // them overwrite the player's current ClanInfo.
                final String name = ds.getInput().readUTF();
                final short n7 = ds.getInput().readShort();
                final int n8 = ds.getInput().readInt();
                final int n9 = ds.getInput().readInt();
                final short n10 = ds.getInput().readShort();
                final short n11 = ds.getInput().readShort();
                final int n12 = ds.getInput().readInt();
                final ClanInfo guildInfo = World.player.guildInfo;
                guildInfo.name = name;
                guildInfo.iconId = n7;
                guildInfo.points = n8;
                guildInfo.maxPoints = n9;
                guildInfo.memberCount = n10;
                guildInfo.maxMembers = n11;
                guildInfo.funds = n12;
                GameUI.chatInput.setText(name);
            } else if (b2 == 21) {
                if (World.player.guildInfo == null) {
                    NetworkService.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                final String name2 = ds.getInput().readUTF();
                World.player.guildInfo.name = name2;
                GameUI.chatInput.setText(name2);
            } else if (b2 == 16) {
                if (World.player.guildInfo == null) {
                    NetworkService.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Subtype 16 is a full member list. The list is cleared first and then refilled
                // from a byte count of records.
                if (World.player.guildInfo.members != null) {
                    World.player.guildInfo.members.clear();
                }

                final byte b6 = ds.getInput().readByte();
                new StringBuffer("--size:").append(b6).toString();
                for (int n13 = 0; n13 < b6; ++n13) {
                    try {
                        final int n14 = ds.getInput().readInt();
                        final String memberName = ds.getInput().readUTF();
                        ClanMember member = ClanInfo.findById(n14);
                        int isNew = 0;
                        if (member == null) {
                            member = new ClanMember(n14);
                            isNew = 1;
                        }
                        final short n15 = ds.getInput().readShort();
                        final byte b7 = ds.getInput().readByte();
                        // A record holds an id, a name, a level short, a role byte and two ints,
                        // then six appearance shorts. Java evaluates arguments left to right, so
                        // the fifth and sixth shorts are read inside the setAppearance call.
                        member.update(memberName, n15, b7, ds.getInput().readInt(), ds.getInput().readInt());
                        final short n19 = ds.getInput().readShort();
                        final short n20 = ds.getInput().readShort();
                        final short n21 = ds.getInput().readShort();
                        final short n22 = ds.getInput().readShort();
                        // The argument order is first, fifth, fourth, sixth, third and second
                        // short, so the wire order and the parameter order differ.
                        member.setAppearance(n19, ds.getInput().readShort(), n22, ds.getInput().readShort(), n21, n20);
                        // Only records that findById did not return are appended, and an existing
                        // record is updated in place.
                        if (isNew != 0) {
                            World.player.guildInfo.members.add(member);
                        }
                        World.player.guildInfo.refresh();
                        World.player.guildInfo.update();
                        if (GameUI.inventoryPanel != null) {
                            GameUI.inventoryPanel.setCount(World.player.guildInfo.members.size());
                        }
                        if (memberName.compareTo(World.player.displayName) == 0) {
                            PlayerCharacter.clanRole = b7;
                        }
                    }
                    catch (Exception ex) {
                        final Exception err = ex;
                        ex.printStackTrace();
                    }
                }
                ClanMemberTab.cooldown = 10;
            } else if (b2 == 18 || b2 == 19) {
                if (World.player.guildInfo == null) {
                    NetworkService.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Subtype 18 replaces the clan chat history, so it is cleared first. Subtype 19
                // appends to it and only marks the chat panel dirty.
                if (b2 == 18) {
                    World.player.guildInfo.messages.clear();
                }
                if (b2 == 19 && GameUI.chatPanel != null) {
                    GameUI.chatPanel.dirty = true;
                }

                final short n25 = ds.getInput().readShort();
                for (int n26 = 0; n26 < n25; ++n26) {
                    try {
                        final int n27 = ds.getInput().readInt();
                        final String sender = ds.getInput().readUTF();
                        final String text = ds.getInput().readUTF();
                        final byte b8 = ds.getInput().readByte();
                        // The timestamp is stored relative to GameUI.lastMillis before it is added
                        // to the chat.
                        final long sentAt = ds.getInput().readLong() - GameUI.lastMillis;
                        ChatLine.addLinesToChat((short) 0, n27, sender, text, b8, sentAt, LobbyPanel.contentWidth);
                        if (GameUI.chatPanel != null) {
                            GameUI.chatPanel.markUpdated(2);
                        }

                        try {
                            final long n30;
                            // An alert appears only for messages under ten seconds old. A gap of
                            // 9500 ms divides to 9 and alerts, while 10000 ms gives 10 and does
                            // not.
                            if ((n30 = (GameUI.lastFrameMillis - sentAt) / 1000L) < 10L) {
                                final String s4 = "[" + World.player.guildInfo.label + "] " + sender;
                                World.uiManager.addAlert(s4, ": " + text, 1, 3);
                            }
                        }
                        catch (Exception ex3) {
                        }
                    }
                    catch (Exception ex2) {
                        final Exception err2 = ex2;
                        ex2.printStackTrace();
                    }
                }
            } else if (b2 == 23) {
                if (World.player.guildInfo == null) {
                    NetworkService.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                final int n31 = ds.getInput().readInt();
                final int n32 = ds.getInput().readInt();
                final int n33 = ds.getInput().readInt();
                final ClanMember de3;
                if ((de3 = ClanInfo.findById(n31)) == null) {
                    return;
                }
                // Only the two int values change. The name, level and role are copied from the
                // existing record, and an unknown id returns before the refresh.
                de3.update(de3.name, de3.level, de3.role, n32, n33);
                World.player.guildInfo.refresh();
                World.player.guildInfo.update();
            } else if (b2 == 24 || b2 == 25) {
                if (World.player.guildInfo == null) {
                    NetworkService.getInstance().sendClanCommand((byte) 20, "", 0, (byte) 0);
                    return;
                }
                // Subtype 24 replaces the clan log and subtype 25 appends to it, in the same way
                // as 18 and 19 for chat.
                if (b2 == 24) {
                    World.player.guildInfo.logEntries.clear();
                }
                if (b2 == 25 && GameUI.clanLogPanel != null) {
                    GameUI.clanLogPanel.dirty = true;
                }
                final short n34 = ds.getInput().readShort();
                for (int n35 = 0; n35 < n34; ++n35) {
                    try {
                        int n38 = 0;
                        final byte b9 = ds.getInput().readByte();
                        final short n36 = ds.getInput().readShort();
                        final int n37;
                        final String s9;
                        // An actor id of -1 means no name follows. The entry uses
                        // Strings.unknownName and passes 6 instead of 0 in the corresponding
                        // argument.
                        if ((n37 = ds.getInput().readInt()) == -1) {
                            n38 = 6;
                            s9 = Strings.unknownName;
                        } else {
                            s9 = ds.getInput().readUTF();
                        }
                        final String entryText = ds.getInput().readUTF();
                        final long addLinesToChat2 = ds.getInput().readLong() - GameUI.lastMillis;
                        // Friend-type entries carry an extra member id. The six appearance shorts
                        // are read only when that member is not already known, with the same
                        // argument order as in subtype 16.
                        if (b9 == ChatLine.typeFriend) {
                            final int n39;
                            ClanMember member2;
                            if ((member2 = ClanInfo.findById(n39 = ds.getInput().readInt())) == null) {
                                member2 = new ClanMember(n39);
                                final short n40 = ds.getInput().readShort();
                                final short n41 = ds.getInput().readShort();
                                final short n42 = ds.getInput().readShort();
                                final short n43 = ds.getInput().readShort();
                                member2.setAppearance(n40, ds.getInput().readShort(), n43, ds.getInput().readShort(), n42, n41);
                            }

                            ChatLine.addLinesWithPanel(n36, World.player.guildInfo.logEntries, b9,
                                    member2, n37, s9, entryText, addLinesToChat2, LobbyPanel.contentWidth, n38, 0, -12698050);
                        } else if (b9 == ChatLine.typeGeneral) {
                            // Entries of any other type are read but not added to the log.
                            ChatLine.addLines(n36, World.player.guildInfo.logEntries, b9, n37, s9, entryText, addLinesToChat2, LobbyPanel.contentWidth, n38, 0, -12698050);
                        }


                        GameUI.clanLogPanel.refresh();
                    }
                    catch (Exception ex4) {
                        final Exception err4 = ex4;
                        ex4.printStackTrace();
                    }
                }
            } else if (b2 == 27) {
                // Removes the log group with the given short id from the player's clan log.
                final short n46 = ds.getInput().readShort();
                ChatLine.removeGroup(World.player.guildInfo.logEntries, n46);
                GameUI.clanLogPanel.refresh();
            } else if (b2 == 32) {
                // Subtype 32 needs no clan record. It sets the player's gold and gems from two
                // ints.
                PlayerCharacter.gold = ds.getInput().readInt();
                PlayerCharacter.gems = ds.getInput().readInt();
            }
        }
        catch (Exception ex3) {
            final Exception err3 = ex3;
            ex3.printStackTrace();
        }
    }

    /**
     * Reads the clan subtype byte. Subtypes 0 and 1 open or switch the clan dialog, and 10 removes
     * a character's clan. Every other value goes to handleClanSubtype with the same stream.
     */
    public final void handleClanMessage(final ByteStream ds) {
        try {
            final byte b2 = ds.getInput().readByte();
            new StringBuffer("---clan:").append(b2).toString();
            if (b2 == 0) {
                // Arguments are evaluated left to right, so the short is read before the UTF
                // string.
                GameUI.openClanDialog(ds.getInput().readShort(), (byte) 1, ds.getInput().readUTF());
                return;
            }
            if (b2 == 1) {
                GameUI.messageDialog.setKind((byte) 1);
                return;
            }
            if (b2 == 10) {
                final int n;
                final Creature ce;
                if ((ce = World.findCharacter(n = ds.getInput().readInt(), 0)) != null) {
                    ce.guildInfo = null;
                    // When the local player leaves a clan while the main screen is showing, the
                    // screen's parent is brought back.
                    if (ce.isLocalPlayer && GameUI.currentScreen == GameUI.mainScreen) {
                        GameUI.mainScreen.parent.showFrom(GameUI.mainScreen.parent);
                    }
                }
            } else {
                handleClanSubtype(ds, b2);
            }
        }
        catch (Exception ex) {
            final Exception err = ex;
            ex.printStackTrace();
        }
    }
}

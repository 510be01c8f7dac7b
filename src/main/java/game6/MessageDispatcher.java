/*
 * Routes incoming server messages by type to PacketHandler or Game.effectScreen. Types -3 and -2
 * start their payload with a sub-command byte that selects a second switch for map or global
 * commands. While the static enabled flag is true, every message except types -113 and -119 is
 * parked in waitQueue; processQueue replays them in arrival order once the flag is false, and
 * stops early if a handler sets it again. getInstance gives the one shared instance; update shows
 * a disconnect dialog and flush returns to the main menu.
 */
package game6;

public final class MessageDispatcher extends NetCommand
{
    private Stub stub;
    /**
     * Created on first getInstance; clears sets it to null, so the next call builds a fresh
     * instance with an empty queue.
     */
    private static MessageDispatcher instance;
    /**
     * When true, onMessage defers most messages instead of handling them. It starts false through
     * cinitclone and clears.
     */
    public static boolean enabled;
    /**
     * Deferred messages in arrival order; they are drained from the front by processQueue.
     */
    private ObjectList waitQueue;
    
    static {
        Static.regClass(0x26);
        cinitclone();
    }
    
    public static void cinitclone() {
        MessageDispatcher.enabled = false;
    }
    
    public MessageDispatcher() {
        this.stub = new Stub();
        this.waitQueue = new ObjectList("vecWait");
    }
    
    /**
     * Lazy creation means the instance exists only after the first call.
     */
    public static MessageDispatcher getInstance() {
        if (MessageDispatcher.instance == null) {
            MessageDispatcher.instance = new MessageDispatcher();
        }
        return MessageDispatcher.instance;
    }
    
    /**
     * Game.pendingText replaces the default disconnect text only when it is longer than 10
     * characters, and it is then set to "". Example: an 11-character text is shown once and the
     * next call falls back to the default; a 6-character text is ignored and kept. The dialog's
     * single button is the login screen's ok command.
     */
    public final void update() {
        String s = Strings.disconnectText;
        if (Game.pendingText != null && Game.pendingText.length() > 10) {
            s = Game.pendingText;
            Game.pendingText = "";
        }
        final ObjectList list;
        (list = new ObjectList()).add(Game.loginScreen.okCommand);
        Game.showDialogWithFlags(s, list, false, false);
    }
    
    /**
     * Leaves the current screen by showing the main menu.
     */
    public final void flush() {
        Game.showMainMenu();
    }
    
    public final void processQueue() {
        if (!MessageDispatcher.enabled) {
            // Each pass handles the front message and removes it only afterwards. If a handler
            // turns enabled back on, the loop stops and the rest stay queued for a later call.
            // Messages handled here run with enabled false, so onMessage does not queue them
            // again.
            while (!MessageDispatcher.enabled && 0 < this.waitQueue.size()) {
                final Message message = (Message)this.waitQueue.get(0);
                this.onMessage(message);
                this.waitQueue.remove(message);
            }
        }
    }
    
    public final void onMessage(final Message message) {
        // While queuing is on, everything except -113 and -119 waits for processQueue
        if (MessageDispatcher.enabled && message.type != -113 && message.type != -119) {
            final Message message2 = message;
            final MessageDispatcher messageDispatcher = this;
            if (MessageDispatcher.enabled) {
                messageDispatcher.waitQueue.add(message2);
                new StringBuffer("---add msg:").append(messageDispatcher.waitQueue.size()).append(":  ").append(message2.type).toString();
            }
            return;
        }
        // One try around the whole dispatch, so an exception in any handler is printed and the
        // next message is still handled; a type with no case is ignored silently.
        try {
            if (NetCommand.isSilentCmd(message.type)) {
                new StringBuffer("cmd <--- ").append(message.type).toString();
            }
            switch (message.type) {
                case -127: {
                    PacketHandler.readServerName(message);
                    break;
                }
                case -126: {
                    // Types -126 here and 8 below call handlers with no message, so their payload
                    // is never read.
                    PacketHandler.refreshCharInfo();
                    break;
                }
                case -124: {
                    PacketHandler.readPlayerInfo(message);
                    break;
                }
                case -123: {
                    PacketHandler.handleItemNames(message);
                    break;
                }
                case -122: {
                    PacketHandler.handleLoginCredentials(message);
                    break;
                }
                case -120: {
                    PacketHandler.handleChat(message);
                    break;
                }
                // These two types share the effect screen's priority handler and are the only ones
                // that skip the wait queue.
                case -119:
                case -113: {
                    Game.effectScreen.handlePriorityMessage(message);
                    break;
                }
                case -118: {
                    PacketHandler.onCmdMinus118(message);
                    break;
                }
                case -117: {
                    PacketHandler.readMapInfo(message);
                    break;
                }
                case -115: {
                    PacketHandler.onCmdMinus115(message);
                    break;
                }
                case -114: {
                    PacketHandler.onCmdMinus114(message);
                    break;
                }
                case -112: {
                    PacketHandler.handleDailyReward(message);
                    break;
                }
                case -111: {
                    Game.effectScreen.onCmdMinus111(message);
                    break;
                }
                case -12: {
                    PacketHandler.loadEntityList(message);
                    break;
                }
                case -11: {
                    Game.effectScreen.onCmdMinus11(message);
                    break;
                }
                case -10: {
                    PacketHandler.applyTemplateVersions(message);
                    break;
                }
                case -9: {
                    Game.effectScreen.onCmdMinus9(message);
                    break;
                }
                // Map commands: the first payload byte selects the handler, which gets the whole
                // message and reads the remaining fields. Sub-command values without a case, such
                // as 9 to 11, are ignored. The inner catch keeps a bad map packet from reaching
                // the outer handler.
                case -3: {
                    final Message message3 = message;
                    try {
                        final byte byte1;
                        if (NetCommand.isSilentCmd(byte1 = message3.inputStream().readByte())) {
                            new StringBuffer("cmd <--- ").append(byte1).append("  (map) : ").append(message3.inputStream().available()).toString();
                        }
                        switch (byte1) {
                            case 1: {
                                Game.effectScreen.onMapCmd1(message3);
                                break;
                            }
                            case 2: {
                                Game.effectScreen.onMapCmd2(message3);
                                break;
                            }
                            case 3: {
                                PacketHandler.readObjectRemoval(message3);
                                break;
                            }
                            case 4: {
                                PacketHandler.readObjectAction(message3);
                                break;
                            }
                            case 5: {
                                PacketHandler.handleSystemMessage(message3);
                                break;
                            }
                            case 6: {
                                PacketHandler.handleAttack(message3);
                                break;
                            }
                            case 7: {
                                Game.effectScreen.onMapCmd7(message3);
                                break;
                            }
                            case 8: {
                                PacketHandler.updateEntityPosition(message3);
                                break;
                            }
                            case 12: {
                                Game.effectScreen.onMapCmd12(message3);
                                break;
                            }
                            case 21: {
                                PacketHandler.handleMove(message3);
                                break;
                            }
                            case 22: {
                                PacketHandler.handleNotice(message3);
                                break;
                            }
                            case 23: {
                                PacketHandler.handleRespawn(message3);
                                break;
                            }
                            case 25: {
                                PacketHandler.applyStatusUpdate(message3);
                                break;
                            }
                            case 26: {
                                PacketHandler.readBuffUpdate(message3);
                                break;
                            }
                            case 27: {
                                PacketHandler.handleEntityUpdate(message3);
                                break;
                            }
                            case 28: {
                                PacketHandler.onMapCmd28(message3);
                                break;
                            }
                            case 29: {
                                Game.effectScreen.onMapCmd29(message3);
                                break;
                            }
                            case 30: {
                                PacketHandler.handleDieInfo(message3);
                                break;
                            }
                            case 31: {
                                PacketHandler.onMapCmd31(message3);
                                break;
                            }
                            case 32: {
                                PacketHandler.applyEntityStatus(message3);
                                break;
                            }
                            case 33: {
                                PacketHandler.readSkillAttack(message3);
                                break;
                            }
                            case 34: {
                                PacketHandler.readNpcSpawn(message3, false);
                                break;
                            }
                            case 35: {
                                Game.effectScreen.onMapCmd35(message3);
                                break;
                            }
                            case 36: {
                                PacketHandler.onMapCmd36(message3);
                                break;
                            }
                            case 37: {
                                PacketHandler.handleCardUpdate(message3);
                                break;
                            }
                        }
                    }
                    catch (Exception ex2) {
                        new StringBuffer("Err messageSubCommand_Map:").append(message3.type).toString();
                        ex2.printStackTrace();
                    }
                    break;
                }
                // Global commands use the same scheme as map commands: a leading sub-command byte,
                // an inner switch, and an inner catch that prints the stack trace.
                case -2: {
                    final Message message4 = message;
                    try {
                        final byte byte2;
                        if (NetCommand.isSilentCmd(byte2 = message4.inputStream().readByte())) {
                            new StringBuffer("cmd <--- ").append(byte2).append("  (global)").toString();
                        }
                        switch (byte2) {
                            case 1: {
                                Game.effectScreen.onGlobalCmd1(message4);
                                break;
                            }
                            case 2: {
                                // Sub-commands 2, 29 and 36 all go to onGlobalCmdVariant and
                                // differ only in the byte passed: 0, 1 and 4.
                                Game.effectScreen.onGlobalCmdVariant(message4, (byte)0);
                                break;
                            }
                            case 3: {
                                PacketHandler.handleDrops(message4);
                                break;
                            }
                            case 4: {
                                Game.effectScreen.onGlobalCmd4(message4);
                                break;
                            }
                            case 7: {
                                Game.effectScreen.onGlobalCmd7(message4);
                                break;
                            }
                            case 11: {
                                Game.effectScreen.onGlobalCmd11(message4);
                                break;
                            }
                            case 13: {
                                PacketHandler.readIndexArray(message4);
                                break;
                            }
                            case 14: {
                                Game.effectScreen.onGlobalCmd14(message4);
                                break;
                            }
                            case 17: {
                                Game.effectScreen.onGlobalCmd17(message4);
                                break;
                            }
                            case 20: {
                                PacketHandler.readOpenDialog(message4);
                                break;
                            }
                            case 22: {
                                PacketHandler.readCameraOffset(message4);
                                break;
                            }
                            case 23: {
                                PacketHandler.showDamageNumber(message4);
                                break;
                            }
                            case 24: {
                                PacketHandler.showStatChange(message4);
                                break;
                            }
                            case 25: {
                                PacketHandler.handleDialog(message4);
                                break;
                            }
                            case 26: {
                                // Sub-command 26 goes to a handler named skipInt.
                                PacketHandler.skipInt(message4);
                                break;
                            }
                            case 27: {
                                PacketHandler.setPlayerStats(message4);
                                break;
                            }
                            case 28: {
                                Game.effectScreen.onGlobalCmd28(message4);
                                break;
                            }
                            case 29: {
                                Game.effectScreen.onGlobalCmdVariant(message4, (byte)1);
                                break;
                            }
                            case 30: {
                                PacketHandler.applyBuffUpdate(message4);
                                break;
                            }
                            case 31: {
                                PacketHandler.readTurnStart(message4);
                                break;
                            }
                            case 32: {
                                PacketHandler.readPlayerList(message4);
                                break;
                            }
                            case 33: {
                                Game.effectScreen.onGlobalCmd33(message4);
                                break;
                            }
                            case 34: {
                                Game.effectScreen.onGlobalCmd34(message4);
                                break;
                            }
                            case 35: {
                                Game.effectScreen.onGlobalCmd35(message4);
                                break;
                            }
                            case 36: {
                                Game.effectScreen.onGlobalCmdVariant(message4, (byte)4);
                                break;
                            }
                            case 37: {
                                Game.effectScreen.onGlobalCmd37(message4);
                                break;
                            }
                            case 38: {
                                PacketHandler.onGlobalCmd38(message4);
                                break;
                            }
                            case 40: {
                                Game.effectScreen.onGlobalCmd40(message4);
                                break;
                            }
                        }
                    }
                    catch (Exception ex3) {
                        new StringBuffer("Err messageSubCommand_Global:").append(message4.type).toString();
                        ex3.printStackTrace();
                    }
                    break;
                }
                // The non-negative types 0 and 6 to 10 go to one handler each.
                case 0: {
                    PacketHandler.handleLoginReply(message);
                    break;
                }
                case 6: {
                    PacketHandler.handleRegisterReply(message);
                    break;
                }
                case 7: {
                    PacketHandler.onCmd7(message);
                    break;
                }
                case 8: {
                    PacketHandler.flushQueue();
                    break;
                }
                case 9: {
                    // Type 9 goes to handleGooglePurchase.
                    PacketHandler.handleGooglePurchase(message);
                    break;
                }
                case 10: {
                    Game.effectScreen.onCmd10(message);
                    break;
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("Err onMessage cmd:").append(message.type).toString();
            ex.printStackTrace();
        }
    }
    
    /**
     * Resets the shared instance and the flag; messages still queued on the old instance go with
     * it.
     */
    public static void clears() {
        MessageDispatcher.instance = null;
        MessageDispatcher.enabled = false;
    }
}

/*
 * Singleton that routes incoming ByteStream messages by type to PacketHandler, either to static
 * methods or to the GameCanvas.packetHandler instance. Types -3 and -2 carry a leading sub-command
 * byte that a second switch routes, labelled map and global. While the static paused flag is set,
 * every type except -113 and -119 is held in waitQueue. processQueue later replays the held
 * messages in arrival order. Handler exceptions are caught and printed per message, so one bad
 * message does not stop later dispatch. Unlisted types and sub-commands are ignored.
 */
package game10;

public final class MessageDispatcher extends CommandBase {
    private Marker tempBuf = new Marker();
    /**
     * Created lazily by getInstance. After clears, the next call builds a fresh dispatcher with an
     * empty queue.
     */
    private static MessageDispatcher instance;
    /**
     * While true, onMessage queues instead of dispatching, except for types -113 and -119.
     * cinitclone and clears both reset it to false.
     */
    public static boolean paused = false;
    /**
     * Holds paused messages in arrival order; only processQueue removes them.
     */
    private ObjectList waitQueue = new ObjectList("vecWait");

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * pendingMessage is used only when longer than 10 characters. It is then set to "" so it is
     * sent once. A shorter one, say 8 characters, is left in place and the default text is sent
     * instead. The recipient list holds the single contactInfo recipient.
     */
    public final void sendChatMsg() {
        String msg = Strings.defaultChatText;
        if (GameCanvas.pendingMessage != null && GameCanvas.pendingMessage.length() > 10) {
            msg = GameCanvas.pendingMessage;
            GameCanvas.pendingMessage = "";
        }
        ObjectList emails = new ObjectList();
        emails.add(GameCanvas.contactInfo.recipient);
        GameCanvas.sendChatText(msg, emails, false, false);
    }

    public final void onStop() {
        GameCanvas.showExitDialog();
    }

    /**
     * Does nothing while paused, so held messages stay queued until the flag is cleared and this
     * runs again.
     */
    public final void processQueue() {
        if (!paused) {
            int i = 0;
            // Always takes the head and removes it, so the queue drains in arrival order; i never
            // changes. If a handler sets paused again, the loop stops and the remaining messages
            // stay queued for the next processQueue call.
            while (!paused && i < this.waitQueue.size()) {
                ByteStream msg = (ByteStream) this.waitQueue.get(0);
                // paused is false at this call, so onMessage dispatches the message instead of
                // queuing it again. The message is removed only after its handler returns.
                onMessage(msg);
                this.waitQueue.remove(msg);
            }
        }
    }

    /**
     * Entry gate: dispatch when not paused, or for types -113 and -119 even while paused. Any
     * other type that arrives while paused goes to waitQueue in the else branch.
     */
    public final void onMessage(ByteStream msg) {
        if (!paused || msg.type == -113 || msg.type == -119) {
            try {
                if (CommandBase.isLoggedCommand(msg.type)) {
                    new StringBuffer("cmd <--- ").append(msg.type).toString();
                }
                // Cases that call GameCanvas.packetHandler need that instance set. If it is null,
                // the call fails and the outer catch prints the error and drops the message.
                switch (msg.type) {
                    case 0:
                        PacketHandler.onLoginResponse(msg);
                        break;
                    case 6:
                        PacketHandler.onSaveCredentials(msg);
                        break;
                    case 7:
                        PacketHandler.handleDataPackage(msg);
                        break;
                    case 8:
                        // Cases 8 and -126 call their handlers without passing the message, so any
                        // payload it carries is not read.
                        PacketHandler.stopNetwork();
                        break;
                    case 9:
                        PacketHandler.handleGooglePurchase(msg);
                        break;
                    case 10:
                        GameCanvas.packetHandler.handleCommand10(msg);
                        break;
                    case -127:
                        PacketHandler.handleCommand127(msg);
                        break;
                    case -126:
                        PacketHandler.createCharacter();
                        break;
                    case -124:
                        PacketHandler.onCharInfo(msg);
                        break;
                    case -123:
                        PacketHandler.handleCardNames(msg);
                        break;
                    case -122:
                        PacketHandler.readLoginInfo(msg);
                        break;
                    case -120:
                        PacketHandler.readChatMessage(msg);
                        break;
                    // -119 and -113 share one handler, and they are the only types that get past
                    // the pause gate.
                    case -119:
                    case -113:
                        GameCanvas.packetHandler.handleCommand113(msg);
                        break;
                    case -118:
                        PacketHandler.setCmFlag(msg);
                        break;
                    case -117:
                        PacketHandler.handleServerNames(msg);
                        break;
                    case -115:
                        PacketHandler.handleMenuItems(msg);
                        break;
                    case -114:
                        PacketHandler.handleCaUpdate(msg);
                        break;
                    case -112:
                        PacketHandler.handleDailyReward(msg);
                        break;
                    case -111:
                        GameCanvas.packetHandler.handleCommand111(msg);
                        break;
                    case -12:
                        PacketHandler.loadNearbySprites(msg);
                        break;
                    case -11:
                        GameCanvas.packetHandler.handleCommand11(msg);
                        break;
                    case -10:
                        PacketHandler.checkTemplateVersions(msg);
                        break;
                    case -9:
                        GameCanvas.packetHandler.handleCommand9(msg);
                        break;
                    // Map group: one sub-command byte is read from msg2.input() first, then the
                    // whole message is passed to the chosen handler.
                    case -3:
                        ByteStream msg2 = msg;
                        try {
                            byte subCmd = msg2.input().readByte();
                            if (CommandBase.isLoggedCommand(subCmd)) {
                                new StringBuffer("cmd <--- ").append(subCmd).append("  (map) : ").append(msg2.input().available()).toString();
                            }
                            switch (subCmd) {
                                case 1:
                                    GameCanvas.packetHandler.handleMapSub1(msg2);
                                    break;
                                case 2:
                                    GameCanvas.packetHandler.handleMapSub2(msg2);
                                    break;
                                case 3:
                                    PacketHandler.readObjectMoves(msg2);
                                    break;
                                case 4:
                                    PacketHandler.readObjectStop(msg2);
                                    break;
                                case 5:
                                    PacketHandler.readDialogClose(msg2);
                                    break;
                                case 6:
                                    PacketHandler.readAttack(msg2);
                                    break;
                                case 7:
                                    GameCanvas.packetHandler.handleMapSub7(msg2);
                                    break;
                                case 8:
                                    PacketHandler.handleEntityUpdate(msg2);
                                    break;
                                case 12:
                                    GameCanvas.packetHandler.handleMapSub12(msg2);
                                    break;
                                case 21:
                                    PacketHandler.readPosition(msg2);
                                    break;
                                case 22:
                                    PacketHandler.readKillNotice(msg2);
                                    break;
                                case 23:
                                    PacketHandler.readRespawnNotify(msg2);
                                    break;
                                case 25:
                                    PacketHandler.updateSkillShortcut(msg2);
                                    break;
                                case 26:
                                    PacketHandler.handleBuffUpdate(msg2);
                                    break;
                                case 27:
                                    PacketHandler.handleObjectUpdates(msg2);
                                    break;
                                case 28:
                                    PacketHandler.setEntityVisible(msg2);
                                    break;
                                case 29:
                                    GameCanvas.packetHandler.handleMapSub29(msg2);
                                    break;
                                case 30:
                                    PacketHandler.handleDieInfo(msg2);
                                    break;
                                case 31:
                                    PacketHandler.handleMapSub31(msg2);
                                    break;
                                case 32:
                                    PacketHandler.applyItemStates(msg2);
                                    break;
                                case 33:
                                    PacketHandler.applySkillResult(msg2);
                                    break;
                                case 34:
                                    // The same reader is called with false here.
                                    PacketHandler.readMonsterSpawn(msg2, false);
                                    break;
                                case 35:
                                    GameCanvas.packetHandler.handleMapSub35(msg2);
                                    break;
                                case 36:
                                    PacketHandler.handleBentauMessage(msg2);
                                    break;
                                case 37:
                                    PacketHandler.handleItemUpdate(msg2);
                                    break;
                            }
                        } catch (Exception e) {
                            new StringBuffer("Err messageSubCommand_Map:").append(msg2.type).toString();
                            e.printStackTrace();
                        }
                        break;
                    // Global group, read the same way. Sub-commands 2, 29 and 36 share
                    // handleGlobalTyped and differ only in the type byte passed: 0, 1 and 4.
                    case -2:
                        ByteStream msg3 = msg;
                        try {
                            byte subCmd2 = msg3.input().readByte();
                            if (CommandBase.isLoggedCommand(subCmd2)) {
                                new StringBuffer("cmd <--- ").append(subCmd2).append("  (global)").toString();
                            }
                            switch (subCmd2) {
                                case 1:
                                    GameCanvas.packetHandler.handleGlobalSub1(msg3);
                                    break;
                                case 2:
                                    GameCanvas.packetHandler.handleGlobalTyped(msg3, (byte) 0);
                                    break;
                                case 3:
                                    PacketHandler.readItemList2(msg3);
                                    break;
                                case 4:
                                    GameCanvas.packetHandler.handleGlobalSub4(msg3);
                                    break;
                                case 7:
                                    GameCanvas.packetHandler.handleGlobalSub7(msg3);
                                    break;
                                case 11:
                                    GameCanvas.packetHandler.handleGlobalSub11(msg3);
                                    break;
                                case 13:
                                    PacketHandler.readCraftTable(msg3);
                                    break;
                                case 14:
                                    GameCanvas.packetHandler.handleGlobalSub14(msg3);
                                    break;
                                case 17:
                                    GameCanvas.packetHandler.handleGlobalSub17(msg3);
                                    break;
                                case 20:
                                    PacketHandler.readOptionDialog(msg3);
                                    break;
                                case 22:
                                    PacketHandler.readViewPosition(msg3);
                                    break;
                                case 23:
                                    PacketHandler.showDamageText(msg3);
                                    break;
                                case 24:
                                    PacketHandler.showPercentChange(msg3);
                                    break;
                                case 25:
                                    PacketHandler.handleDialogRequest(msg3);
                                    break;
                                case 26:
                                    PacketHandler.skipIntMessage(msg3);
                                    break;
                                case 27:
                                    PacketHandler.setPlayerPosition(msg3);
                                    break;
                                case 28:
                                    GameCanvas.packetHandler.handleGlobalSub28(msg3);
                                    break;
                                case 29:
                                    GameCanvas.packetHandler.handleGlobalTyped(msg3, (byte) 1);
                                    break;
                                case 30:
                                    PacketHandler.applyStatusUpdate(msg3);
                                    break;
                                case 31:
                                    PacketHandler.advanceTurn(msg3);
                                    break;
                                case 32:
                                    PacketHandler.updateRoomPlayers(msg3);
                                    break;
                                case 33:
                                    GameCanvas.packetHandler.handleGlobalSub33(msg3);
                                    break;
                                case 34:
                                    GameCanvas.packetHandler.handleGlobalSub34(msg3);
                                    break;
                                case 35:
                                    GameCanvas.packetHandler.handleGlobalSub35(msg3);
                                    break;
                                case 36:
                                    GameCanvas.packetHandler.handleGlobalTyped(msg3, (byte) 4);
                                    break;
                                case 37:
                                    GameCanvas.packetHandler.handleGlobalSub37(msg3);
                                    break;
                                case 38:
                                    PacketHandler.handleDdUpdate(msg3);
                                    break;
                                case 40:
                                    GameCanvas.packetHandler.handleGlobalSub40(msg3);
                                    break;
                            }
                        } catch (Exception e2) {
                            new StringBuffer("Err messageSubCommand_Global:").append(msg3.type).toString();
                            e2.printStackTrace();
                        }
                        break;
                    // Unknown types are dropped silently.
                    default:
                        break;
                }
            } catch (Exception e3) {
                new StringBuffer("Err onMessage cmd:").append(msg.type).toString();
                e3.printStackTrace();
            }
        } else {
            // Reached only while paused and for types other than -113 and -119.
            ByteStream bs = msg;
            if (paused) {
                this.waitQueue.add(bs);
                new StringBuffer("---add msg:").append(this.waitQueue.size()).append(":  ").append(bs.type).toString();
            }
        }
    }

    static {
        Static.regClass(38);
        cinitclone();
    }

    /**
     * Runs from the static initializer, so paused starts false on class load.
     */
    public static void cinitclone() {
        paused = false;
    }

    /**
     * Dropping instance also drops its waitQueue, so messages still held there are discarded.
     */
    public static void clears() {
        instance = null;
        paused = false;
    }
}

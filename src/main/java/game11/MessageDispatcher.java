/*
 * Singleton that routes incoming server messages by their type code to handlers in PacketHandler
 * and GameScreen2.messageHandler. While paused is set, dispatch queues every message in waitQueue
 * except the two keep-alive types, -113 and -119. processQueue replays that queue in arrival order
 * once the pause is lifted. Types -3 (map) and -2 (global) carry a second sub-command byte, and
 * each has its own switch and catch. Every handler exception is caught and printed, so a bad
 * message does not stop the ones after it. sendChat and flushChat are thin wrappers around
 * GameScreen2 chat calls.
 */
package game11;

public final class MessageDispatcher extends CommandSender {

    private EmptyHolder chatLock = new EmptyHolder();
    /**
     * Created on the first getInstance call and dropped by clearStatics.
     */
    private static MessageDispatcher instance;
    /**
     * Static pause switch shared by all callers; while true, dispatch defers every message except
     * the two keep-alive types.
     */
    public static boolean paused;
    /**
     * First-in, first-out store of messages deferred during a pause.
     */
    private ObjectList waitQueue = new ObjectList("vecWait");

    static {
        Static.regClass(38);
        initStatics();
    }

    public static void initStatics() {
        paused = false;
    }

    public static MessageDispatcher getInstance() {

        if (instance == null) {
            instance = new MessageDispatcher();
        }

        return instance;
    }

    /**
     * A pending message is used, and consumed, only when it is longer than 10 characters. Example:
     * a pending "hello" (5 characters) leaves it in place and sends Strings.defaultChat.
     */
    public final void sendChat() {

        String sendText = Strings.defaultChat;

        if (GameScreen2.pendingMessage != null && GameScreen2.pendingMessage.length() > 10) {

            sendText = GameScreen2.pendingMessage;
            GameScreen2.pendingMessage = "";
        }

        // The recipients object is wrapped as the single entry of a new list for
        // GameScreen2.sendToChat.
        ObjectList chatVec = new ObjectList();
        chatVec.add(GameScreen2.globalLogic.chatRecipients);
        GameScreen2.sendToChat(sendText, chatVec, false, false);

    }

    public final void flushChat() {
        GameScreen2.showMessage();
    }

    public final void processQueue() {

        // Nothing is replayed while paused; queued messages wait for a later call.
        if (paused) {
            return;
        }

        // dispatch the messages held back while paused
        ByteStream res = null;
        int i = 0;

        // Each pass dispatches the head and then removes it, so i stays 0 and the loop ends when
        // the queue is empty. While not paused, dispatch handles messages directly and does not
        // re-queue them.
        while (i < this.waitQueue.size()) {

            res = (ByteStream) this.waitQueue.get(0);
            this.dispatch(res);
            this.waitQueue.remove(res);
        }

    }

    public final void dispatch(ByteStream msg) {

        // Only the keep-alive types -113 and -119 pass a pause; everything else is appended to
        // waitQueue and returns without handling.
        if (paused && msg.type != -113 && msg.type != -119) {

            if (!paused) {
                return;
            }

            this.waitQueue.add(msg);
            StringBuffer sb = new StringBuffer();
            sb.append("---add msg:").append(this.waitQueue.size()).append(":  ").append(msg.type).toString();
            return;
        }

        try {

            if (isSilentCmd(msg.type)) {
                StringBuffer sb = new StringBuffer();
                sb.append("cmd <--- ").append(msg.type).toString();
            }

            // Types not listed here are ignored without error, since there is no default case.
            switch (msg.type) {

                case -127:
                    PacketHandler.handleServerName(msg);
                    break;

                case -126:
                    PacketHandler.refreshCharInfo();
                    break;

                case -124:
                    PacketHandler.handleCharInfo(msg);
                    break;

                case -123:
                    PacketHandler.handleItemOptions(msg);
                    break;

                case -122:
                    PacketHandler.handleLoginRequest(msg);
                    break;

                case -120:
                    PacketHandler.readChatMessage(msg);
                    break;

                // Both keep-alive types share one handler, and they are the ones allowed through a
                // pause.
                case -119:
                case -113:
                    GameScreen2.messageHandler.handleKeepAlive(msg);
                    break;

                case -118:
                    PacketHandler.handleFlagToggle(msg);
                    break;

                case -117:
                    PacketHandler.handleRoomInfo(msg);
                    break;

                case -115:
                    PacketHandler.handleItemList(msg);
                    break;

                case -114:
                    PacketHandler.handleCameraState(msg);
                    break;

                case -112:
                    PacketHandler.handleDailyGift(msg);
                    break;

                case -111:
                    GameScreen2.messageHandler.handleClanUpdate(msg);
                    break;

                case -12:
                    PacketHandler.loadObjectList(msg);
                    break;

                case -11:
                    GameScreen2.messageHandler.handleTradeNotice(msg);
                    break;

                case -10:
                    PacketHandler.checkTemplateVersions(msg);
                    break;

                case -9:
                    GameScreen2.messageHandler.handleEventBroadcast(msg);
                    break;

                // The map sub-command byte is read from the same stream, and the chosen handler
                // then reads the rest of it.
                case -3:

                    ByteStream stream = msg;

                    // Map sub-command
                    try {

                        byte subType;

                        // The sub-command byte is read inside the condition, so it is consumed
                        // whether or not the test passes.
                        if (isSilentCmd(subType = stream.input().readByte())) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("cmd <--- ").append(subType).append("  (map) : ").append(stream.input().available()).toString();
                        }

                        // Sub-commands not listed (9 to 11, 13 to 20 and 24) are skipped.
                        switch (subType) {

                            case 1:
                                GameScreen2.messageHandler.handleMapObjects(stream);
                                break;

                            case 2:
                                GameScreen2.messageHandler.handleMapPlayers(stream);
                                break;

                            case 3:
                                PacketHandler.handleObjectMove(stream);
                                break;

                            case 4:
                                PacketHandler.handleObjectFlag(stream);
                                break;

                            case 5:
                                PacketHandler.handleKickNotice(stream);
                                break;

                            case 6:
                                PacketHandler.readAttack(stream);
                                break;

                            case 7:
                                GameScreen2.messageHandler.handleMapStatus(stream);
                                break;

                            case 8:
                                PacketHandler.readObjectMove(stream);
                                break;

                            case 12:
                                GameScreen2.messageHandler.handleMapMove(stream);
                                break;

                            case 21:
                                PacketHandler.readMoveSync(stream);
                                break;

                            case 22:
                                PacketHandler.readNoticeMessage(stream);
                                break;

                            case 23:
                                PacketHandler.readRespawnNotify(stream);
                                break;

                            case 25:
                                PacketHandler.applyPlayerStatus(stream);
                                break;

                            case 26:
                                PacketHandler.readBuffs(stream);
                                break;

                            case 27:
                                PacketHandler.handleObjectUpdate(stream);
                                break;

                            case 28:
                                PacketHandler.handleUnitVisibility(stream);
                                break;

                            case 29:
                                GameScreen2.messageHandler.handleMapFlag(stream);
                                break;

                            case 30:
                                PacketHandler.handleDieInfo(stream);
                                break;

                            case 31:
                                PacketHandler.handleBattleExtra(stream);
                                break;

                            case 32:
                                PacketHandler.handleObjectState(stream);
                                break;

                            case 33:
                                PacketHandler.handleAttackAction(stream);
                                break;

                            case 34:
                                PacketHandler.handleObjectSpawn(stream, false);
                                break;

                            case 35:
                                GameScreen2.messageHandler.handleMapExtra(stream);
                                break;

                            case 36:
                                PacketHandler.handleChannelState(stream);
                                break;

                            case 37:
                                PacketHandler.handleCellUpdate(stream);
                                break;
                        }

                    } catch (Exception e) {

                        StringBuffer sb = new StringBuffer();
                        sb.append("Err messageSubCommand_Map:").append(stream.type).toString();
                        e.printStackTrace();
                    }

                    break;

                case -2:

                    ByteStream stream2 = msg;

                    // Global sub-command
                    try {

                        byte subType2;

                        if (isSilentCmd(subType2 = stream2.input().readByte())) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("cmd <--- ").append(subType2).append("  (global)").toString();
                        }

                        // Unlisted global sub-commands (5, 6, 8 to 10, 12, 15, 16, 18, 19, 21 and
                        // 39) are skipped.
                        switch (subType2) {

                            case 1:
                                GameScreen2.messageHandler.handleGlobalInfo(stream2);
                                break;

                            case 2:
                                // Sub-commands 2, 29 and 36 share handleGlobalMessage and differ
                                // only in its byte argument: 0, 1 and 4.
                                GameScreen2.messageHandler.handleGlobalMessage(stream2, (byte) 0);
                                break;

                            case 3:
                                PacketHandler.readZoneItems(stream2);
                                break;

                            case 4:
                                GameScreen2.messageHandler.handleGlobalAlert(stream2);
                                break;

                            case 7:
                                GameScreen2.messageHandler.handleGlobalNews(stream2);
                                break;

                            case 11:
                                GameScreen2.messageHandler.handleGlobalBoard(stream2);
                                break;

                            case 13:
                                PacketHandler.readTimerTable(stream2);
                                break;

                            case 14:
                                GameScreen2.messageHandler.handleGlobalQuest(stream2);
                                break;

                            case 17:
                                GameScreen2.messageHandler.handleGlobalChat(stream2);
                                break;

                            case 20:
                                PacketHandler.readOpenDialog(stream2);
                                break;

                            case 22:
                                PacketHandler.readCoordinates(stream2);
                                break;

                            case 23:
                                PacketHandler.showDamage(stream2);
                                break;

                            case 24:
                                PacketHandler.showPercentStat(stream2);
                                break;

                            case 25:
                                PacketHandler.readDialogCommand(stream2);
                                break;

                            case 26:
                                PacketHandler.readUnusedInt(stream2);
                                break;

                            case 27:
                                PacketHandler.setViewBounds(stream2);
                                break;

                            case 28:
                                GameScreen2.messageHandler.handleGlobalSale(stream2);
                                break;

                            case 29:
                                GameScreen2.messageHandler.handleGlobalMessage(stream2, (byte) 1);
                                break;

                            case 30:
                                PacketHandler.handleStatUpdate(stream2);
                                break;

                            case 31:
                                PacketHandler.handleTurnEnd(stream2);
                                break;

                            case 32:
                                PacketHandler.handlePlayerList(stream2);
                                break;

                            case 33:
                                GameScreen2.messageHandler.handleGlobalZone(stream2);
                                break;

                            case 34:
                                GameScreen2.messageHandler.handleGlobalStats(stream2);
                                break;

                            case 35:
                                GameScreen2.messageHandler.handleGlobalRank(stream2);
                                break;

                            case 36:
                                GameScreen2.messageHandler.handleGlobalMessage(stream2, (byte) 4);
                                break;

                            case 37:
                                GameScreen2.messageHandler.handleGlobalGift(stream2);
                                break;

                            case 38:
                                PacketHandler.handleObjectModify(stream2);
                                break;

                            case 40:
                                GameScreen2.messageHandler.handleGlobalNotice(stream2);
                                break;
                        }

                    } catch (Exception e) {

                        StringBuffer sb = new StringBuffer();
                        sb.append("Err messageSubCommand_Global:").append(stream2.type).toString();
                        e.printStackTrace();
                    }

                    break;

                case 0:
                    PacketHandler.handleServerLogin(msg);
                    break;

                case 6:
                    PacketHandler.handleLoginInfo(msg);
                    break;

                case 7:
                    PacketHandler.handleDataFile(msg);
                    break;

                // Type 8 calls PacketHandler.closeConnection.
                case 8:
                    PacketHandler.closeConnection();
                    break;

                case 9:
                    PacketHandler.handlePurchaseMessage(msg);
                    break;

                case 10:
                    GameScreen2.messageHandler.handleImageMessage(msg);
                    break;
            }

        } catch (Exception e) {

            StringBuffer sb = new StringBuffer();
            sb.append("Err onMessage cmd:").append(msg.type).toString();
            e.printStackTrace();
        }

    }

    /**
     * After this, the next getInstance call builds a fresh dispatcher with an empty queue, and the
     * pause is lifted.
     */
    public static void clearStatics() {
        instance = null;
        paused = false;
    }
}

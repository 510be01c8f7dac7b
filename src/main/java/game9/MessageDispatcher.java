/*
 * Routes incoming ByteStream messages by their type to handlers, either static ones on
 * GameMessageHandler or methods of the GameCanvas.messageHandler instance. Types -3 and -2 read
 * one more byte from the message input, and that byte chooses among map and global sub-handlers.
 * While the static queueing flag is set, every type except -113 and -119 is held in
 * pendingMessages. processQueue later dispatches those held messages in arrival order once
 * queueing is off. getInstance creates one shared dispatcher on first use; clears drops it and
 * resets queueing.
 */
package game9;

public final class MessageDispatcher extends NetCommand {
    /**
     * clears resets this to null, so the next getInstance builds a new dispatcher with an empty
     * pending list.
     */
    private static MessageDispatcher instance = null;
    /**
     * Static and shared by all callers; while true, dispatch defers every type except -113 and
     * -119. cinitclone and clears both reset it to false.
     */
    public static boolean queueing = false;
    /**
     * First-in first-out store of deferred messages: dispatch appends, processQueue drains from
     * the front.
     */
    private ObjectList pendingMessages = new ObjectList("vecWait");
    private EmptyMarker queue = new EmptyMarker();

    /**
     * Callers share one instance until clears runs.
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }

        return instance;
    }

    /**
     * A pending message longer than 10 characters is shown and consumed by setting it to empty.
     * Otherwise Strings.defaultNotice is shown and the pending text is left as it is, so an
     * 8-character message stays in GameCanvas.pendingMessage.
     */
    public final void flushChat() {
        String message = Strings.defaultNotice;
        if (GameCanvas.pendingMessage != null && GameCanvas.pendingMessage.length() > 10) {
            message = GameCanvas.pendingMessage;
            GameCanvas.pendingMessage = "";
        }

        ObjectList commands;
        (commands = new ObjectList()).add(GameCanvas.clanScreen.closeCommand);
        GameCanvas.showDialog(message, commands, false, false);
    }

    public final void refreshScreen() {
        GameCanvas.openChatDialog();
    }

    /**
     * queueing is checked once on entry; with it off, each head message is passed to dispatch,
     * which handles it directly.
     */
    public final void processQueue() {
        if (!queueing) {
            while (0 < this.pendingMessages.size()) {
                ByteStream msg = (ByteStream) this.pendingMessages.get(0);
                dispatch(msg);
                // The message is removed only after its handler returns, so it stays at the head
                // while being handled.
                this.pendingMessages.remove(msg);
            }

        }
    }

    /**
     * Types -113 and -119 are always handled at once; any other type goes to pendingMessages while
     * queueing. Every handler call sits inside a try, so an exception is printed and the caller's
     * loop or later messages carry on.
     */
    public final void dispatch(ByteStream msg) {
        if (!queueing || msg.type == -113 || msg.type == -119) {
            try {
                if (isLoggable(msg.type)) {
                    new StringBuffer("cmd <--- ")
                            .append(msg.type).toString();
                }

                byte subType;
                // Types with no case here, e.g. -125 or 1 to 5, are dropped without error.
                switch (msg.type) {
                    case -127:
                        GameMessageHandler.readServerName(msg);
                        break;
                    case -126:
                        GameMessageHandler.onCharInfoReady();
                        break;
                    case -124:
                        GameMessageHandler.readCharInfo(msg);
                        break;
                    case -123:
                        GameMessageHandler.setMenuOptions(msg);
                        break;
                    case -122:
                        GameMessageHandler.readLoginInfo(msg);
                        break;
                    case -120:
                        GameMessageHandler.readNotice(msg);
                        break;
                    // These two types share one handler and are also the only ones exempt from
                    // queueing.
                    case -119:
                    case -113:
                        GameCanvas.messageHandler.routeMessage(msg);
                        break;
                    case -118:
                        GameMessageHandler.onFlagToggle(msg);
                        break;
                    case -117:
                        GameMessageHandler.loadStringTable(msg);
                        break;
                    case -115:
                        GameMessageHandler.onItemList(msg);
                        break;
                    case -114:
                        GameMessageHandler.onViewUpdate(msg);
                        break;
                    case -112:
                        GameMessageHandler.readDailyGifts(msg);
                        break;
                    case -111:
                        GameCanvas.messageHandler.readShopUpdate(msg);
                        break;
                    case -12:
                        GameMessageHandler.loadInventory(msg);
                        break;
                    case -11:
                        GameCanvas.messageHandler.loadDataBlock(msg);
                        break;
                    case -10:
                        GameMessageHandler.syncTemplates(msg);
                        break;
                    case -9:
                        GameCanvas.messageHandler.showMessage(msg);
                        break;
                    // The sub-type byte is read from the message's input, so the handler starts at
                    // the payload right after it. Errors are caught inside this case and printed
                    // with the map label, so they never reach the outer catch.
                    case -3:
                        try {
                            if (isLoggable(subType = msg.getInput().readByte())) {
                                new StringBuffer("cmd <--- ").append(subType).append("  (map) : ").append(msg.getInput().available()).toString();
                            }

                            // Map sub-types without a case, e.g. 9 to 11, 13 to 20 and 24, are
                            // skipped without error.
                            switch (subType) {
                                case 1:
                                    GameCanvas.messageHandler.readMapEnter(msg);
                                    break;
                                case 2:
                                    GameCanvas.messageHandler.readSpawnedObject(msg);
                                    break;
                                case 3:
                                    GameMessageHandler.readMoveUpdates(msg);
                                    break;
                                case 4:
                                    GameMessageHandler.readAttack(msg);
                                    break;
                                case 5:
                                    GameMessageHandler.readLogout(msg);
                                    break;
                                case 6:
                                    GameMessageHandler.readAttack2(msg);
                                    break;
                                case 7:
                                    GameCanvas.messageHandler.readChat(msg);
                                    break;
                                case 8:
                                    GameMessageHandler.updateMobPosition(msg);
                                    break;
                                case 12:
                                    GameCanvas.messageHandler.handleItemMessage(msg);
                                    break;
                                case 21:
                                    GameMessageHandler.readPosition(msg);
                                    break;
                                case 22:
                                    GameMessageHandler.readInteraction(msg);
                                    break;
                                case 23:
                                    GameMessageHandler.readRespawn(msg);
                                    break;
                                case 25:
                                    GameMessageHandler.updateStatus(msg);
                                    break;
                                case 26:
                                    GameMessageHandler.readBuffs(msg);
                                    break;
                                case 27:
                                    GameMessageHandler.applyObjects(msg);
                                    break;
                                case 28:
                                    GameMessageHandler.onObjectVisibility(msg);
                                    break;
                                case 29:
                                    GameCanvas.messageHandler.handleAction(msg);
                                    break;
                                case 30:
                                    GameMessageHandler.showDieInfo(msg);
                                    break;
                                case 31:
                                    GameMessageHandler.readMapEvent(msg);
                                    break;
                                case 32:
                                    GameMessageHandler.onEntityStateUpdate(msg);
                                    break;
                                case 33:
                                    GameMessageHandler.onAttackResult(msg);
                                    break;
                                case 34:
                                    // readMonster is called with false here.
                                    GameMessageHandler.readMonster(msg, false);
                                    break;
                                case 35:
                                    GameCanvas.messageHandler.onBattleAction(msg);
                                    break;
                                case 36:
                                    GameMessageHandler.onSessionUpdate(msg);
                                    break;
                                case 37:
                                    GameMessageHandler.readCeUpdate(msg);
                            }
                        } catch (Exception e) {
                            new StringBuffer("Err messageSubCommand_Map:")
                                    .append(msg.type).toString();
                            e.printStackTrace();
                        }
                        break;
                    // Global messages use the same sub-type scheme. applyUpdate serves sub-types
                    // 2, 29 and 36 and tells them apart by its second argument: 0, 1 and 4.
                    case -2:
                        try {
                            if (isLoggable(subType = msg.getInput().readByte())) {
                                new StringBuffer("cmd <--- ").append(subType).append("  (global)").toString();
                            }

                            // Global sub-types without a case, e.g. 5, 6, 8 to 10, 12, 15, 16, 18,
                            // 19, 21 and 39, are skipped without error.
                            switch (subType) {
                                case 1:
                                    GameCanvas.messageHandler.deferPacket(msg);
                                    break;
                                case 2:
                                    GameCanvas.messageHandler.applyUpdate(msg, (byte) 0);
                                    break;
                                case 3:
                                    GameMessageHandler.readItemDrops(msg);
                                    break;
                                case 4:
                                    GameCanvas.messageHandler.readSellItem(msg);
                                    break;
                                case 7:
                                    GameCanvas.messageHandler.onChatMessage(msg);
                                    break;
                                case 11:
                                    GameCanvas.messageHandler.readShopNpc(msg);
                                    break;
                                case 13:
                                    GameMessageHandler.readShortList(msg);
                                    break;
                                case 14:
                                    GameCanvas.messageHandler.handleUpdate(msg);
                                    break;
                                case 17:
                                    GameCanvas.messageHandler.readQuestList(msg);
                                    break;
                                case 20:
                                    GameMessageHandler.readOpenDialog(msg);
                                    break;
                                case 22:
                                    GameMessageHandler.readViewState(msg);
                                    break;
                                case 23:
                                    GameMessageHandler.showFloatingText(msg);
                                    break;
                                case 24:
                                    GameMessageHandler.handleStatChange(msg);
                                    break;
                                case 25:
                                    GameMessageHandler.handleNotice(msg);
                                    break;
                                case 26:
                                    GameMessageHandler.skipInt(msg);
                                    break;
                                case 27:
                                    GameMessageHandler.setViewBounds(msg);
                                    break;
                                case 28:
                                    GameCanvas.messageHandler.handleClanMessage(msg);
                                    break;
                                case 29:
                                    GameCanvas.messageHandler.applyUpdate(msg, (byte) 1);
                                    break;
                                case 30:
                                    GameMessageHandler.onStatusUpdate(msg);
                                    break;
                                case 31:
                                    GameMessageHandler.onRoundStart(msg);
                                    break;
                                case 32:
                                    GameMessageHandler.onPlayerListUpdate(msg);
                                    break;
                                case 33:
                                    GameCanvas.messageHandler.onOtherPlayerInfo(msg);
                                    break;
                                case 34:
                                    GameCanvas.messageHandler.onActionResult(msg);
                                    break;
                                case 35:
                                    GameCanvas.messageHandler.onEntityMessage(msg);
                                    break;
                                case 36:
                                    GameCanvas.messageHandler.applyUpdate(msg, (byte) 4);
                                    break;
                                case 37:
                                    GameCanvas.messageHandler.onObjectList(msg);
                                    break;
                                case 38:
                                    GameMessageHandler.onPropertyUpdate(msg);
                                    break;
                                case 40:
                                    GameCanvas.messageHandler.onChatMessage2(msg);
                            }
                        } catch (Exception e) {
                            new StringBuffer("Err messageSubCommand_Global:")
                                    .append(msg.type).toString();
                            e.printStackTrace();
                        }
                        break;
                    // Types 0 and 6 to 10 carry no sub-type byte and pass the whole message on.
                    case 0:
                        GameMessageHandler.handleConnect(msg);
                        break;
                    case 6:
                        GameMessageHandler.handleCredentials(msg);
                        break;
                    case 7:
                        GameMessageHandler.onDataLoad(msg);
                        break;
                    case 8:
                        // flushStore takes no message, so the payload of type 8 is not read here.
                        GameMessageHandler.flushStore();
                        break;
                    case 9:
                        GameMessageHandler.onGooglePurchase(msg);
                        break;
                    case 10:
                        GameCanvas.messageHandler.readImageData(msg);
                }
            } catch (Exception e) {
                new StringBuffer("Err onMessage cmd:")
                        .append(msg.type).toString();
                e.printStackTrace();
            }

        } else {
            // While queueing, hold messages back until processQueue runs.
            if (queueing) {
                this.pendingMessages.add(msg);
                new StringBuffer("---add msg:").append(this.pendingMessages.size()).append(":  ").append(msg.type).toString();
            }

        }
    }

    /**
     * Runs at class load, after regClass(38).
     */
    public static void cinitclone() {
        queueing = false;
    }

    public static void clears() {
        // Unlike cinitclone, also drops the instance.
        instance = null;
        queueing = false;
    }

    static {
        Static.regClass(38);
        cinitclone();
    }
}

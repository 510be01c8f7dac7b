/*
 * Routes each incoming DataStream to a handler chosen by its type. Most handlers are PacketHandler
 * statics, and some are methods of the GameCanvas.packetHandler instance. Types -3 and -2 are
 * groups: their first payload byte is a sub-command, read here and routed by a nested switch, so
 * their handlers start reading after it. While the shared paused flag is set, other messages are
 * parked in waitQueue and replayed by processQueue once it clears. Any handler's exception is
 * printed and the message dropped. The single instance from getInstance also shows the connection
 * failure and logout dialogs.
 */
package game5;

public final class MessageDispatcher extends CommandSender {
    
    private EmptyHolder messageBuffer;
    /**
     * Created on the first getInstance call and dropped by clearStatics; the next call after that
     * builds a fresh dispatcher with an empty queue.
     */
    private static MessageDispatcher instance;
    /**
     * Shared by the whole class. While it is set, dispatch holds back every message except the
     * image types -113 and -119.
     */
    public static boolean paused;
    /**
     * First-in, first-out store of held messages: dispatch appends to it and processQueue takes
     * from the front.
     */
    private ObjectList waitQueue;
    
    public static void initStatics() {
        // Called from the static block, so a freshly loaded class starts unpaused.
        MessageDispatcher.paused = false;
    }
    
    public MessageDispatcher() {
        this.messageBuffer = new EmptyHolder();
        this.waitQueue = new ObjectList("vecWait");
    }
    
    public static MessageDispatcher getInstance() {
        if (MessageDispatcher.instance == null) {
            MessageDispatcher.instance = new MessageDispatcher();
        }
        return MessageDispatcher.instance;
    }
    
    public final void onConnectFailed() {
        String defaultTitle = Images.connectFail;
        // A pending message longer than 10 characters replaces the default title and is consumed.
        // A 7-character message, for example, leaves the connectFail title in place and stays
        // pending.
        if (GameCanvas.pendingMessage != null && GameCanvas.pendingMessage.length() > 10) {
            defaultTitle = GameCanvas.pendingMessage;
            GameCanvas.pendingMessage = "";
        }
        final ObjectList list;
        (list = new ObjectList()).add(GameCanvas.worldScreen.reloginButton);
        GameCanvas.showDialog(defaultTitle, list, false, false);
    }
    
    public final void onDisconnected() {
        // A disconnection goes straight to the logout dialog and leaves the wait queue as it is.
        GameCanvas.showLogoutDialog();
    }
    
    /**
     * Replays queued messages in arrival order once no longer paused; each is removed after
     * dispatch. A message that pauses again stops the replay, and the rest wait for the next call.
     */
    public final void processQueue() {
        if (!MessageDispatcher.paused) {
            while (!MessageDispatcher.paused && 0 < this.waitQueue.size()) {
                final DataStream message;
                // dispatch catches handler exceptions, so a failing message is still removed here
                // and cannot block the queue.
                this.dispatch(message = (DataStream)this.waitQueue.get(0));
                this.waitQueue.remove(message);
            }
        }
    }
    
    /**
     * Called for each arriving message and by processQueue for replays. A replayed message finds
     * paused clear, so it is handled rather than queued again.
     */
    public final void dispatch(final DataStream message) {
        // Image messages -113 and -119 pass this gate even while paused, so they are handled at
        // once rather than waiting behind the held messages.
        if (MessageDispatcher.paused && message.type != -113 && message.type != -119) {
            if (MessageDispatcher.paused) {
                // Held messages keep their arrival order and are not read until they are replayed.
                this.waitQueue.add(message);
                new StringBuffer("---add msg:").append(this.waitQueue.size()).append(":  ").append(message.type).toString();
            }
            return;
        }
        try {
            if (CommandSender.isLoggable(message.type)) {
                new StringBuffer("cmd <--- ").append(message.type).toString();
            }
            // Types 0, 6, 7, 8 and 9 are matched in this outer switch. Every other type, 10
            // included, falls to the inner switch, and a type matched in neither is ignored.
            switch (message.type) {
                case 9: {
                    // Each handler is followed by a return, so a message reaches exactly one
                    // handler.
                    PacketHandler.receiveGooglePurchase(message);
                    return;
                }
                case 8: {
                    // stopGame takes no message, so any payload sent with type 8 is left unread.
                    PacketHandler.stopGame();
                    return;
                }
                case 0: {
                    PacketHandler.readLoginResult(message);
                    return;
                }
                case 7: {
                    PacketHandler.handleDataBlock(message);
                    return;
                }
                case 6: {
                    PacketHandler.readCredentials(message);
                    return;
                }
                default: {
                    switch (message.type) {
                        case -126: {
                            // onCharCreated takes no arguments, so nothing is read from a -126
                            // message.
                            PacketHandler.onCharCreated();
                            return;
                        }
                        case -10: {
                            PacketHandler.loadTemplates(message);
                            return;
                        }
                        case -123: {
                            PacketHandler.readOptionLabels(message);
                            return;
                        }
                        case -122: {
                            PacketHandler.readLoginRequest(message);
                            return;
                        }
                        case 10: {
                            // Types 10, -113, -119, -111, -11 and -9 go to
                            // GameCanvas.packetHandler. If that field is null, the call throws and
                            // the outer catch prints the error and drops the message.
                            GameCanvas.packetHandler.handleAutoEffect(message);
                            return;
                        }
                        // -113 and -119 share the image handler; these are the same two types the
                        // pause gate lets through.
                        case -113:
                        case -119: {
                            GameCanvas.packetHandler.receiveImage(message);
                            return;
                        }
                        case -112: {
                            PacketHandler.receiveDailyGift(message);
                            return;
                        }
                        case -111: {
                            GameCanvas.packetHandler.handleCqUpdate(message);
                            return;
                        }
                        case -12: {
                            PacketHandler.onCharList(message);
                            return;
                        }
                        case -11: {
                            GameCanvas.packetHandler.onDataPacket(message);
                            return;
                        }
                        case -9: {
                            GameCanvas.packetHandler.handleDialog(message);
                            return;
                        }
                        case -120: {
                            PacketHandler.readChatMessage(message);
                            return;
                        }
                        case -127: {
                            PacketHandler.onServerText(message);
                            return;
                        }
                        case -118: {
                            PacketHandler.handleFlagUpdate(message);
                            return;
                        }
                        case -115: {
                            PacketHandler.handleMenuItems(message);
                            return;
                        }
                        case -117: {
                            PacketHandler.readStringTable(message);
                            return;
                        }
                        case -114: {
                            PacketHandler.handleViewUpdate(message);
                            return;
                        }
                        case -124: {
                            PacketHandler.readCharInfo(message);
                            return;
                        }
                        case -3: {
                            try {
                                // Reading the sub-command consumes the first payload byte, so
                                // every map handler below starts at the byte after it.
                                final byte subCommand = message.getInput().readByte();
                                if (CommandSender.isLoggable(subCommand)) {
                                    new StringBuffer("cmd <--- ").append(subCommand).append("  (map) : ").append(message.getInput().available()).toString();
                                }
                                // Map sub-commands 1, 2, 7, 12, 29 and 35 use the instance
                                // handler, and the listed rest use PacketHandler statics. Numbers
                                // without a case, such as 9 to 11, 13 to 20 and 24, are ignored
                                // without error.
                                switch (subCommand) {
                                    case 37: {
                                        PacketHandler.applyMountUpdate(message);
                                        return;
                                    }
                                    case 36: {
                                        PacketHandler.handleBoatState(message);
                                        return;
                                    }
                                    case 35: {
                                        GameCanvas.packetHandler.handleActionResult(message);
                                        return;
                                    }
                                    case 34: {
                                        // The only map handler that takes an argument besides the
                                        // message; false is passed to readMapObject.
                                        PacketHandler.readMapObject(message, false);
                                        return;
                                    }
                                    case 1: {
                                        GameCanvas.packetHandler.readWorldState(message);
                                        return;
                                    }
                                    case 2: {
                                        GameCanvas.packetHandler.readObjectUpdate(message);
                                        return;
                                    }
                                    case 12: {
                                        GameCanvas.packetHandler.readDropItem(message);
                                        return;
                                    }
                                    case 3: {
                                        PacketHandler.readObjectMoves(message);
                                        return;
                                    }
                                    case 4: {
                                        PacketHandler.readObjectStop(message);
                                        return;
                                    }
                                    case 5: {
                                        PacketHandler.readMapChange(message);
                                        return;
                                    }
                                    case 6: {
                                        PacketHandler.readAttack(message);
                                        return;
                                    }
                                    case 7: {
                                        GameCanvas.packetHandler.readClanMessage(message);
                                        return;
                                    }
                                    case 8: {
                                        PacketHandler.onAppearanceUpdate(message);
                                        return;
                                    }
                                    case 33: {
                                        PacketHandler.onSkillUse(message);
                                        return;
                                    }
                                    case 32: {
                                        PacketHandler.onUnitUpdate(message);
                                        return;
                                    }
                                    case 25: {
                                        PacketHandler.onCharUpdate(message);
                                        return;
                                    }
                                    case 26: {
                                        PacketHandler.onBuffList(message);
                                        return;
                                    }
                                    case 31: {
                                        PacketHandler.handleMonsterHit(message);
                                        return;
                                    }
                                    case 30: {
                                        PacketHandler.handlePopupDie(message);
                                        return;
                                    }
                                    case 29: {
                                        GameCanvas.packetHandler.readTeleport(message);
                                        return;
                                    }
                                    case 28: {
                                        PacketHandler.handleItemVisibility(message);
                                        return;
                                    }
                                    case 27: {
                                        PacketHandler.handleUnitSpawn(message);
                                        return;
                                    }
                                    case 23: {
                                        PacketHandler.readRespawn(message);
                                        return;
                                    }
                                    case 22: {
                                        PacketHandler.readTargetNotify(message);
                                        return;
                                    }
                                    case 21: {
                                        PacketHandler.readPositionSync(message);
                                        return;
                                    }
                                    default: {
                                        return;
                                    }
                                }
                            }
                            catch (Exception mapError) {
                                // A failure inside the map group is printed with the outer type
                                // and ends dispatch here, so the outer catch never sees it.
                                new StringBuffer("Err messageSubCommand_Map:").append(message.type).toString();
                                mapError.printStackTrace();
                                return;
                            }
                        }
                        case -2: {
                            try {
                                // Uses the same sub-command scheme as the map group but with its
                                // own numbering, again consuming the first payload byte.
                                final byte subCommand = message.getInput().readByte();
                                if (CommandSender.isLoggable(subCommand)) {
                                    new StringBuffer("cmd <--- ").append(subCommand).append("  (global)").toString();
                                }
                                // In this group, 38, 32 to 30, 27 to 22, 20, 13 and 3 use
                                // PacketHandler statics and the rest use the instance handler.
                                // Numbers without a case, for instance 5, 21 or 39, are dropped
                                // silently.
                                switch (subCommand) {
                                    case 40: {
                                        GameCanvas.packetHandler.handleChatAction(message);
                                        return;
                                    }
                                    case 38: {
                                        PacketHandler.handleTileUpdate(message);
                                        return;
                                    }
                                    case 37: {
                                        GameCanvas.packetHandler.handleFriendList(message);
                                        return;
                                    }
                                    case 36: {
                                        // Sub-commands 36, 29 and 2 all reach readContainer and
                                        // differ only in the kind byte passed: 4, 1 and 0.
                                        GameCanvas.packetHandler.readContainer(message, (byte)4);
                                        return;
                                    }
                                    case 35: {
                                        GameCanvas.packetHandler.handleEntityUpdate(message);
                                        return;
                                    }
                                    case 34: {
                                        GameCanvas.packetHandler.onChatSellUpdate(message);
                                        return;
                                    }
                                    case 33: {
                                        GameCanvas.packetHandler.onOtherPlayerInfo(message);
                                        return;
                                    }
                                    case 32: {
                                        PacketHandler.onBattleUpdate(message);
                                        return;
                                    }
                                    case 31: {
                                        PacketHandler.onEnchantStoneResult(message);
                                        return;
                                    }
                                    case 30: {
                                        PacketHandler.onOverpowerUpdate(message);
                                        return;
                                    }
                                    case 29: {
                                        GameCanvas.packetHandler.readContainer(message, (byte)1);
                                        return;
                                    }
                                    case 28: {
                                        GameCanvas.packetHandler.handleClanMessage(message);
                                        return;
                                    }
                                    case 27: {
                                        PacketHandler.onHpMpUpdate(message);
                                        return;
                                    }
                                    case 26: {
                                        PacketHandler.onIgnored(message);
                                        return;
                                    }
                                    case 25: {
                                        PacketHandler.onSystemMessage(message);
                                        return;
                                    }
                                    case 24: {
                                        PacketHandler.onRatioUpdate(message);
                                        return;
                                    }
                                    case 23: {
                                        PacketHandler.onFloatText(message);
                                        return;
                                    }
                                    case 22: {
                                        PacketHandler.readStatBonuses(message);
                                        return;
                                    }
                                    case 20: {
                                        PacketHandler.openDialog(message);
                                        return;
                                    }
                                    case 17: {
                                        GameCanvas.packetHandler.onQuestList(message);
                                        return;
                                    }
                                    case 14: {
                                        GameCanvas.packetHandler.handleBattleEvent(message);
                                        return;
                                    }
                                    case 13: {
                                        PacketHandler.onMapList(message);
                                        return;
                                    }
                                    case 11: {
                                        GameCanvas.packetHandler.readShopNpc(message);
                                        return;
                                    }
                                    case 7: {
                                        GameCanvas.packetHandler.onPlayerText(message);
                                        return;
                                    }
                                    case 4: {
                                        GameCanvas.packetHandler.onSellItem(message);
                                        return;
                                    }
                                    case 1: {
                                        GameCanvas.packetHandler.queuePending(message);
                                        return;
                                    }
                                    case 2: {
                                        GameCanvas.packetHandler.readContainer(message, (byte)0);
                                        return;
                                    }
                                    case 3: {
                                        PacketHandler.readItemList(message);
                                        return;
                                    }
                                    default: {
                                        return;
                                    }
                                }
                            }
                            catch (Exception globalError) {
                                // Same as the map group: the error is printed with the outer type
                                // and this message goes no further.
                                new StringBuffer("Err messageSubCommand_Global:").append(message.type).toString();
                                globalError.printStackTrace();
                                return;
                            }
                        }
                        default: {
                            return;
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // Errors from any top-level handler or from reading the message are printed here. The
            // message is not queued again, so it is lost.
            new StringBuffer("Err onMessage cmd:").append(message.type).toString();
            ex.printStackTrace();
        }
    }
    
    static {
        // Registers the class under id 38, then resets the static state through initStatics.
        Static.regClass(38);
        initStatics();
    }
    
    public static void clearStatics() {
        // Forgets the singleton and unpauses; messages still in the old instance's queue are no
        // longer reachable through getInstance.
        MessageDispatcher.instance = null;
        MessageDispatcher.paused = false;
    }
}

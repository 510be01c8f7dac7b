/*
 * Routes each incoming ByteStream from the server to a handler chosen by its type, through one
 * lazily created shared instance. While the static paused flag is set, dispatch queues every
 * message except types -119 and -113 in pendingMessages. processPending later replays that queue
 * in arrival order. Types -3 and -2 are groups: dispatch reads a second byte from the stream and
 * routes on that byte. Handlers are MessageHandler statics or methods of
 * MainGameScreen.logicHandler; unknown types and sub-types are dropped, and exceptions are caught
 * and printed instead of reaching the caller.
 */
package game12;

public final class MessageDispatcher extends CommandHelper
{

    /**
     * Each instance starts with an empty queue.
     */
    public MessageDispatcher()
    {
        handler = new EmptyMarker();
        pendingMessages = new ObjectList("vecWait");
    }

    /**
     * Creates the instance on the first call and again after clears; later calls return the same
     * object and the same queue.
     */
    public static MessageDispatcher getInstance()
    {
        if(instance == null)
            instance = new MessageDispatcher();
        return instance;
    }

    public final void flushChat()
    {
        String s = Strings.defaultChatTitle;
        // A pending message becomes the title only when it is longer than 10 characters, and it is
        // then emptied; a 5-character message leaves the default title and stays pending.
        if(MainGameScreen.pendingMessage != null && MainGameScreen.pendingMessage.length() > 10)
        {
            s = MainGameScreen.pendingMessage;
            MainGameScreen.pendingMessage = "";
        }
        ObjectList lobby = new ObjectList();
        lobby.add(MainGameScreen.mainMenu.widgets);
        MainGameScreen.showListDialog(s, lobby, false, false);
    }

    public final void onExit()
    {
        MainGameScreen.showDisconnectDialog();
    }

    public final void processPending()
    {
        // Nothing is replayed while paused.
        if(!paused)
        {
            // Each message is taken from the front and removed only after its dispatch, so replay
            // follows arrival order.
            while(0 < pendingMessages.size())
            {
                ByteStream msg = (ByteStream)pendingMessages.get(0);
                dispatch(msg);
                pendingMessages.remove(msg);
            }

        }
    }

    /**
     * Called for each message as it arrives, and again by processPending for queued ones; the
     * stream goes to at most one handler.
     */
    public final void dispatch(ByteStream stream)
    {
        // While paused, everything except the two logic messages is queued
        if(paused && stream.type != -119 && stream.type != -113)
        {
            // A queued message keeps its unread payload and comes back to dispatch through
            // processPending once paused is cleared.
            ByteStream msg = stream;
            if(paused)
            {
                pendingMessages.add(msg);
                (new StringBuffer("---add msg:")).append(pendingMessages.size()).append(":  ").append(msg.type).toString();
            }
            return;
        }
        // From here on, any exception from a handler is printed and dispatch returns normally, so
        // a bad message is not passed up to the caller.
        try
        {
            byte sub;
            if(shouldLog(stream.type))
                (new StringBuffer("cmd <--- ")).append(stream.type).toString();
            // Each case returns after its handler, so at most one handler runs per message; types
            // with no case fall out of the switch and are ignored.
            switch(stream.type)
            {
            case 0:
                MessageHandler.onLoginResult(stream);
                return;

            case 6:
                MessageHandler.readCredentials(stream);
                return;

            case 7:
                MessageHandler.handleDataBlob(stream);
                return;

            case 8:
                // This handler and the one for -126 take no stream, so any payload bytes are left
                // unread.
                MessageHandler.flushPending2();
                return;

            case 9:
                MessageHandler.handleGooglePurchase(stream);
                return;

            case 10:
                // Types 10, -119, -113, -111, -11 and -9 go to the logicHandler instance instead
                // of to MessageHandler statics.
                MainGameScreen.logicHandler.handleLogicExtra(stream);
                return;

            case -127:
                MessageHandler.handleServerName(stream);
                return;

            case -126:
                MessageHandler.createCharacter();
                return;

            case -124:
                MessageHandler.readPlayerInfo(stream);
                return;

            case -123:
                MessageHandler.readCharInfo(stream);
                return;

            case -122:
                MessageHandler.readLoginInfo(stream);
                return;

            case -120:
                MessageHandler.readNotify(stream);
                return;

            // The only two types that bypass the pause queue; they share one handler.
            case -119:
            case -113:
                MainGameScreen.logicHandler.handleLogic(stream);
                return;

            case -118:
                MessageHandler.handleFlag(stream);
                return;

            case -117:
                MessageHandler.readObjectInfo(stream);
                return;

            case -115:
                MessageHandler.handleMenuItems(stream);
                return;

            case -114:
                MessageHandler.handleCameraState(stream);
                return;

            case -112:
                MessageHandler.handleDailyGift(stream);
                return;

            case -111:
                MainGameScreen.logicHandler.handleEquipMsg(stream);
                return;

            case -12:
                MessageHandler.readItemList(stream);
                return;

            case -11:
                MainGameScreen.logicHandler.handleImageMsg(stream);
                return;

            case -10:
                MessageHandler.applyTemplateVersions(stream);
                return;

            case -9:
                MainGameScreen.logicHandler.handleBoardMsg(stream);
                return;

            case -3:
                try
                {
                    // The sub-command byte is consumed here, so each map handler starts reading
                    // just after it.
                    if(shouldLog(sub = stream.input().readByte()))
                        (new StringBuffer("cmd <--- ")).append(sub).append("  (map) : ").append(stream.input().available()).toString();
                    // Map sub-commands 9 to 11, 13 to 20 and 24 have no case and are skipped.
                    switch(sub)
                    {
                    case 1: // '\001'
                        MainGameScreen.logicHandler.handleMapLoad(stream);
                        return;

                    case 2: // '\002'
                        MainGameScreen.logicHandler.handleMapEntry(stream);
                        return;

                    case 3: // '\003'
                        MessageHandler.readObjectMoves(stream);
                        return;

                    case 4: // '\004'
                        MessageHandler.readObjectFlag(stream);
                        return;

                    case 5: // '\005'
                        MessageHandler.readRetryPrompt(stream);
                        return;

                    case 6: // '\006'
                        MessageHandler.readAttack(stream);
                        return;

                    case 7: // '\007'
                        MainGameScreen.logicHandler.handleMapEvent(stream);
                        return;

                    case 8: // '\b'
                        MessageHandler.readCellUpdate(stream);
                        return;

                    case 12: // '\f'
                        MainGameScreen.logicHandler.handleMapTile(stream);
                        return;

                    case 21: // '\025'
                        MessageHandler.readPosition(stream);
                        return;

                    case 22: // '\026'
                        MessageHandler.readTarget(stream);
                        return;

                    case 23: // '\027'
                        MessageHandler.readRespawn(stream);
                        return;

                    case 25: // '\031'
                        MessageHandler.applyPlayerState(stream);
                        return;

                    case 26: // '\032'
                        MessageHandler.readBuffs(stream);
                        return;

                    case 27: // '\033'
                        MessageHandler.readEffectList(stream);
                        return;

                    case 28: // '\034'
                        MessageHandler.handleEntityVisibility(stream);
                        return;

                    case 29: // '\035'
                        MainGameScreen.logicHandler.handleMapObject(stream);
                        return;

                    case 30: // '\036'
                        MessageHandler.readSkillList(stream);
                        return;

                    case 31: // '\037'
                        MessageHandler.readQuestStatus(stream);
                        return;

                    case 32: // ' '
                        MessageHandler.handleStatusUpdate(stream);
                        return;

                    case 33: // '!'
                        MessageHandler.handleSkillUse(stream);
                        return;

                    case 34: // '"'
                        MessageHandler.readNewObject(stream, false);
                        return;

                    case 35: // '#'
                        MainGameScreen.logicHandler.handleObjectDrop(stream);
                        return;

                    case 36: // '$'
                        MessageHandler.handleRoomState(stream);
                        return;

                    case 37: // '%'
                        MessageHandler.applyStateUpdate(stream);
                        return;
                    }
                    return;
                }
                catch(Exception mapEx)
                {
                    (new StringBuffer("Err messageSubCommand_Map:")).append(stream.type).toString();
                    // Map handler errors stop here instead of reaching the outer catch.
                    mapEx.printStackTrace();
                }
                return;

            case -2:
                try
                {
                    // Same pattern as the map group: the sub byte is consumed before the global
                    // handlers read the stream.
                    if(shouldLog(sub = stream.input().readByte()))
                        (new StringBuffer("cmd <--- ")).append(sub).append("  (global)").toString();
                    // Global sub-commands 5, 6, 8, 9, 10, 12, 15, 16, 18, 19, 21 and 39 have no
                    // case and are skipped.
                    switch(sub)
                    {
                    // The same sub byte means different things in each group: 22 under -3 calls
                    // readTarget, while 22 here calls readPosition2.
                    case 1: // '\001'
                        MainGameScreen.logicHandler.handleGlobalPlayers(stream);
                        return;

                    case 2: // '\002'
                        // Sub-commands 2, 29 and 36 share handleGlobalMode and are told apart by
                        // the mode byte 0, 1 and 4.
                        MainGameScreen.logicHandler.handleGlobalMode(stream, (byte)0);
                        return;

                    case 3: // '\003'
                        MessageHandler.readDrops(stream);
                        return;

                    case 4: // '\004'
                        MainGameScreen.logicHandler.handleGlobalItems(stream);
                        return;

                    case 7: // '\007'
                        MainGameScreen.logicHandler.handleGlobalTrade(stream);
                        return;

                    case 11: // '\013'
                        MainGameScreen.logicHandler.handleGlobalNotice(stream);
                        return;

                    case 13: // '\r'
                        MessageHandler.readCellList(stream);
                        return;

                    case 14: // '\016'
                        MainGameScreen.logicHandler.handleGlobalEvent(stream);
                        return;

                    case 17: // '\021'
                        MainGameScreen.logicHandler.handleGlobalReward(stream);
                        return;

                    case 20: // '\024'
                        MessageHandler.readDialog(stream);
                        return;

                    case 22: // '\026'
                        MessageHandler.readPosition2(stream);
                        return;

                    case 23: // '\027'
                        MessageHandler.showDamageText(stream);
                        return;

                    case 24: // '\030'
                        MessageHandler.showStatPercent(stream);
                        return;

                    case 25: // '\031'
                        MessageHandler.readSellItem(stream);
                        return;

                    case 26: // '\032'
                        MessageHandler.skipInt(stream);
                        return;

                    case 27: // '\033'
                        MessageHandler.applyPlayerRect(stream);
                        return;

                    case 28: // '\034'
                        MainGameScreen.logicHandler.handleGlobalSkill(stream);
                        return;

                    case 29: // '\035'
                        MainGameScreen.logicHandler.handleGlobalMode(stream, (byte)1);
                        return;

                    case 30: // '\036'
                        MessageHandler.handleHealthUpdate(stream);
                        return;

                    case 31: // '\037'
                        MessageHandler.handleTurnStart(stream);
                        return;

                    case 32: // ' '
                        MessageHandler.handleTradeList(stream);
                        return;

                    case 33: // '!'
                        MainGameScreen.logicHandler.handleGlobalMail(stream);
                        return;

                    case 34: // '"'
                        MainGameScreen.logicHandler.handleGlobalFriend(stream);
                        return;

                    case 35: // '#'
                        MainGameScreen.logicHandler.handleGlobalClan(stream);
                        return;

                    case 36: // '$'
                        MainGameScreen.logicHandler.handleGlobalMode(stream, (byte)4);
                        return;

                    case 37: // '%'
                        MainGameScreen.logicHandler.handleGlobalQuest(stream);
                        return;

                    case 38: // '&'
                        MessageHandler.handleItemUpdate2(stream);
                        return;

                    case 40: // '('
                        MainGameScreen.logicHandler.handleGlobalMisc(stream);
                        return;
                    }
                    return;
                }
                catch(Exception globalEx)
                {
                    (new StringBuffer("Err messageSubCommand_Global:")).append(stream.type).toString();
                    // Global handler errors stop here, like those of the map group.
                    globalEx.printStackTrace();
                }
                return;
            }
        }
        catch(Exception ex)
        {
            (new StringBuffer("Err onMessage cmd:")).append(stream.type).toString();
            // Catches failures from top-level handlers; the two group handlers have their own
            // catch above.
            ex.printStackTrace();
        }
    }

    private EmptyMarker handler;
    private static MessageDispatcher instance;
    /**
     * Messages held back while paused, oldest first; processPending empties it.
     */
    private ObjectList pendingMessages;
    /**
     * Static and read on every dispatch; cinitclone and clears reset it to false.
     */
    public static boolean paused;

    static
    {
        Static.regClass(38);
        cinitclone();
    }

    public static void cinitclone()
    {
        paused = false;
    }

	public static void clears() {
		// Dropping the instance also discards any queued messages, since the queue lives on the
		// instance.
		instance = null;
		paused = false;
	}
}

/*
 * Routes incoming DataStream messages by their type to MessageHandler static methods or to
 * GameScreen2.gameHandler. Types -2 and -3 read one more sub-command byte and pick a handler from
 * a nested switch. While the static queueing flag is true, every message except types -113 and
 * -119 is held in pendingMessages. processPending later dispatches the held messages in arrival
 * order. Each message's exceptions are caught and printed, so a failing handler does not stop
 * later messages.
 */
package game8;

public final class MessageDispatcher extends CommandSender
{
	   public final void refresh()
    {
		// Responds by showing GameScreen2's disconnect dialog.
		GameScreen2.showDisconnectDialog();			
    }
	
    static 
    {
        Static.regClass(38);
        initStatics();
    }

    public static void initStatics()
    {
        // Queueing starts off, so messages are dispatched at once until something sets the flag.
        queueing = false;
    }

    public static MessageDispatcher getInstance()
    {
        // Built on first use. After resetStatics clears _instance, the next call creates a fresh
        // instance with an empty pending list.
        if(_instance == null)
            _instance = new MessageDispatcher();
        return _instance;
    }

    public final void sendChatMessage()
    {
        // Input of more than 10 characters is sent and then cleared. Shorter input is left in
        // place and the default text is sent instead. For example, 5 typed characters send
        // Strings.defaultMessage.
        String s = Strings.defaultMessage;
        if (GameScreen2.chatInput != null && GameScreen2.chatInput.length() > 10){
		  s = GameScreen2.chatInput;
		  GameScreen2.chatInput = "";
		}
        ItemList members =new ItemList();		
        // The recipient list holds one element: the chat panel's messages object itself.
        members.add(GameScreen2.chatPanel.messages);
        GameScreen2.sendChat(s, members,false,false);
    }
	
    public final void processPending()
    {
        // Nothing is drained while queueing is on, so held messages wait for a later call.
        if(queueing)	return;
        while(0 < pendingMessages.size())
        {
            DataStream msg = (DataStream)pendingMessages.get(0);
            dispatch(msg);
            // The head is removed by value after its dispatch, so the list shrinks from the front
            // in arrival order.
            pendingMessages.remove(msg);
        }			
    }

    public final void dispatch(DataStream message)
    {
		 // Types -113 and -119 skip the queue and reach handleUpdate even while queueing.
		 if(queueing && message.type!=-113 && message.type!=-119)
        {
				pendingMessages.add(message);
			    new StringBuffer("---add msg:").append(pendingMessages.size()).append(":  ").append(message.type).toString();
            return;
        }
        try
        {
            if(CommandSender.isQuietCommand(message.type))
            {
                new StringBuffer("cmd <--- ").append(message.type).toString();
            }
            // A type with no matching case is ignored.
            switch(message.type)
            {
            case 0: 
                MessageHandler.onServerLogin(message);
                break;

            case 6: 
                MessageHandler.readAccountInfo(message);
                break;

            case 10: 
                 GameScreen2.gameHandler.handleCommand10(message);	
                break;

            case -127: 
                MessageHandler.handleServerName(message);
                break;

            case -126: 
                MessageHandler.createCharInfo();
                break;

            case -120: 
                MessageHandler.handleChatMessage3(message);
                break;

            case -124: 
                MessageHandler.readPlayerInfo(message);
                break;

            case -123: 
                MessageHandler.readItemNames(message);
                break;

            case -122: 
                MessageHandler.readLoginCredentials(message);
                break;

            case -118: 
                MessageHandler.handleFlagToggle(message);
                break;

            case -117: 
                MessageHandler.readMapData(message);
                break;

            case -115: 
                MessageHandler.handleCommand115(message);
                break;

            case -12: 
                MessageHandler.loadEntities(message);
                break;

            case -11: 
                GameScreen2.gameHandler.handleTrade(message);
                break;

            case -10: 
            	MessageHandler.readTemplateVersions(message);
                break;

            case -114: 
                MessageHandler.handleWorldSetting(message);
                break;

            case -112: 
                MessageHandler.receiveGiftRewards(message);
                break;

            case -111: 
                GameScreen2.gameHandler.handleRequest(message);
                break;

            case -9: 
                GameScreen2.gameHandler.handleNotice(message);
                break;

            case -2: 
                try
                {		    
                    // The sub-command is the first payload byte. Handlers receive the same message
                    // with the stream already past that byte.
                    byte subCmd = message.getDataInput().readByte();
                    if(CommandSender.isQuietCommand(subCmd))
                    {
                        new StringBuffer("cmd <--- ").append(subCmd).append("  (global)").toString();
                    }
                    switch(subCmd)
                    {	   
                    case 1: 
                        GameScreen2.gameHandler.handleGlobalCommand1(message);
                        break;

                    case 2: 
						// Sub-commands 2, 29 and 36 share handleGlobalTyped and are told apart by
						// the second argument: 0, 1 and 4.
						GameScreen2.gameHandler.handleGlobalTyped(message,(byte)0);
                        break;

                    case 3: 
                        MessageHandler.handleMapObjects(message);
						break;

                    case 4: 
                        GameScreen2.gameHandler.handleGlobalCommand4(message);
                        break;

                    case 7: 
                        GameScreen2.gameHandler.handleGlobalCommand7(message);
                        break;

                    case 11: 
                        GameScreen2.gameHandler.handleGlobalCommand11(message);
                        break;

                    case 13: 
                        MessageHandler.readShortTable(message);
                        break;

                    case 14: 
                        GameScreen2.gameHandler.handleGlobalCommand14(message);
                        break;

                    case 17: 
                        GameScreen2.gameHandler.handleGlobalCommand17(message);
                        break;

                    case 20: 
                        MessageHandler.readOpenDialog(message);
                        break;

                    case 22: 
                        MessageHandler.readStats(message);
                        break;

                    case 23: 
                        MessageHandler.showDamageNumber(message);
                        break;

                    case 24: 
                        MessageHandler.applyStatChange(message);
                        break;

                    case 25: 
                        MessageHandler.handleNpcAction(message);
                        break;

                    case 26: 
                        MessageHandler.ignoreInt(message);	
                        break;

                    case 27: 
                        MessageHandler.setPlayerPosition(message);
                        break;

                    case 28: 
                        GameScreen2.gameHandler.handleGlobalCommand28(message);
                        break;

                    case 29: 
						GameScreen2.gameHandler.handleGlobalTyped(message,(byte)1);
                        break;

                    case 30: 
                        MessageHandler.handleUnitState(message);
                        break;

                    case 31: 
                        MessageHandler.handleTurnStart(message);
                        break;

                    case 32:
                        MessageHandler.handlePlayerList(message);
                        break;

                    case 33:
                        GameScreen2.gameHandler.handleGlobalCommand33(message);
                        break;

                    case 34:
                        GameScreen2.gameHandler.handleGlobalCommand34(message);
                        break;

                    case 35:
                        GameScreen2.gameHandler.handleGlobalCommand35(message);
                        break;

                    case 36:
						GameScreen2.gameHandler.handleGlobalTyped(message,(byte)4);
                        break;

                    case 37:
                        GameScreen2.gameHandler.handleGlobalCommand37(message);
                        break;

                    case 38:
                        MessageHandler.handleEffect(message);
                        break;

                    case 40:
                        GameScreen2.gameHandler.handleGlobalCommand40(message);
                        break;

                    // These listed codes are accepted but do nothing, the same as unknown codes.
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 15:
                    case 16:
                    case 18:
                    case 19:
                    case 21:
                    case 39:
                    default:
                        break;
                    }
                }
                catch(Exception ex)
                {
                    // A failure in a global sub-command is printed here and then leaves the
                    // switch, so the outer catch is not reached.
                    new StringBuffer("Err messageSubCommand_Global:").append(message.type).toString();
                    ex.printStackTrace();
                }
				break;
            case -3: 
                try
                {
                    // Map messages follow the same layout: one sub-command byte, then the
                    // handler's own data.
                    byte subCmd = message.getDataInput().readByte();
                    if(CommandSender.isQuietCommand(subCmd))
                    {
                        new StringBuffer("cmd <--- ").append(subCmd).append("  (map) : ").append(message.getDataInput().available()).toString();
                    }
                    switch(subCmd)
                    {
						case 1: 
							GameScreen2.gameHandler.handleMapUpdate(message);
							break;

						case 2: 
							GameScreen2.gameHandler.handleMapEntity(message);
							break;

						case 3: 
							MessageHandler.readObjectMoves(message);
							break;

						case 4: 
							MessageHandler.readObjectStop(message);
							break;

						case 5: 
							MessageHandler.readDisconnect(message);
							break;
							
                        case 6: 							
						    MessageHandler.handleAttackResult2(message);   
                            break;
						case 23: 
                            MessageHandler.handleRespawn(message);
						    break;
						case 22: 
                            MessageHandler.handleAttackNotice(message);
						    break;
						case 21: 
                            MessageHandler.handleMoveUpdate(message);  
                            break;  
						case 25: 
							MessageHandler.setPlayerFlags(message);
							break;
						case 8: 
                            MessageHandler.updateEntityState(message);
                            break;			
						case 12: 
							GameScreen2.gameHandler.handleMapItem(message);
							break;
						case 37: 
							MessageHandler.handleMapCommand37(message);
							break;
						case 7: 
							GameScreen2.gameHandler.handleMapRemove(message);
							break;
						case 33: 
                            MessageHandler.handleAttackResult(message);  
                            break;  
						case 36: 
                            MessageHandler.handleAreaState(message);  
                            break;							
						case 34: 
							// false is passed as the second argument to readMapObject.
							MessageHandler.readMapObject(message,false);
							break;	
						case 35: 
							GameScreen2.gameHandler.handleMapSpawn(message);
							break;					
						case 32: 
							MessageHandler.handleStatusUpdate(message);
							break;
						case 31: 
							MessageHandler.handleRoomCommand(message);
							break;
						case 30: 
							MessageHandler.showDieInfo(message);
							break;							
						case 29: 
							GameScreen2.gameHandler.handleMapFlag(message);
							break;
						case 28: 
							MessageHandler.applyVisibility(message);
							break;							
						case 26: 
							MessageHandler.handleBuffs(message);
							break;							
						case 27: 
							MessageHandler.readObjectUpdate(message);
							break;
                        default: 
                            break;
                    }
                }
                catch(Exception ex)
                {
                    // A failure in a map sub-command is printed here, and dispatch then continues
                    // with the next message.
                    new StringBuffer("Err messageSubCommand_Map:").append(message.type).toString();
                    ex.printStackTrace();
                }
				break;
				
            case 7: 
                MessageHandler.loadGameData(message);
                break;

            case 8: 
                MessageHandler.pauseGame();
                break;

            // Java matches case labels regardless of their order, so type 9 still reaches its
            // handler. This default breaks, so it never falls through into case 9.
            default: 
                break;
						case 9: 
						MessageHandler.handlePurchaseMessage(message);
						break;
            // Both types share one handler, and both bypass the queue above.
            case -113: 
            case -119: 
                GameScreen2.gameHandler.handleUpdate(message);
                break;
            }
        }
        catch(Exception ex)
        {
            new StringBuffer("Err onMessage cmd:").append(message.type).toString();
            ex.printStackTrace();
        }
    }

    private EmptyMarker textBuffer;
    /**
     * Static, so the flag applies to the single dispatcher and is controlled from outside this
     * class.
     */
    public static boolean queueing;
    /**
     * Holds messages in arrival order while queueing is on.
     */
    private ItemList pendingMessages;
    private static MessageDispatcher _instance;

    public MessageDispatcher()
    {
        textBuffer = new EmptyMarker();
        pendingMessages = new ItemList("vecWait");
    }

    /**
     * Drops the singleton and its pending messages, and turns queueing off.
     */
    public static void resetStatics()
    {
        _instance = null;
        queueing = false;
    }

}

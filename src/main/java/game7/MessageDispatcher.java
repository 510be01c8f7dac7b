/*
 * Routes incoming server messages by type, as a lazily created singleton, to handlers on
 * PacketHandler and MainCanvas.messageHandler. While the static verbose flag is set, most messages
 * go into waitingMessages instead of being handled. processQueue later runs them in arrival order
 * once the flag is clear. Types -3 and -2 start with a sub-command byte that selects a second
 * level of map and global handlers. Exceptions from handlers are caught and their stack traces
 * printed, so one failing message does not stop later ones.
 */
package game7;

public final class MessageDispatcher
  extends NetCommand
{
  private Marker buffer = new Marker();
  private static MessageDispatcher instance;
  /**
   * While true, onMessage queues messages instead of dispatching them; both assignments shown here
   * set it to false.
   */
  public static boolean verbose;
  /**
   * Holds queued messages oldest first until processQueue drains them.
   */
  private ItemList waitingMessages = new ItemList("vecWait");
  
  static
  {
    Static.regClass(38);
    cinitclone();
  }
  
  public static void cinitclone()
  {
    verbose = false;
  }
  
  /**
   * Creates the instance on first call and returns that same one afterwards, until clears drops
   * it.
   */
  public static MessageDispatcher getInstance()
  {
    if (instance == null) {
      instance = new MessageDispatcher();
    }
    return instance;
  }
  
  /**
   * Shows a dialog whose only choice is the close command. pendingNotice is used, and then
   * emptied, only when it is longer than 10 characters; for example "Server busy" (11) is shown
   * and cleared, while "Busy" (4) falls back to the default notice and stays pending.
   */
  public final void flushChat()
  {
    String event = Strings.defaultNotice;
    if ((MainCanvas.pendingNotice != null) && (MainCanvas.pendingNotice.length() > 10))
    {
      event = MainCanvas.pendingNotice;
      MainCanvas.pendingNotice = "";
    }
    ItemList choices = new ItemList();
    
    choices.add(MainCanvas.dialogScreen.closeCommand);
    MainCanvas.showDialog(event, choices, false, false);
  }
  
  /**
   * Releasing the connection here just shows the disconnect dialog.
   */
  public final void release()
  {
    MainCanvas.showDisconnectDialog();
  }
  
  public final void processQueue()
  {
    // Does nothing while verbose is set, so queued messages wait for a later call.
    if (!verbose) {
      while (0 < this.waitingMessages.size())
      {
        // Always takes the front entry, so messages run in the order they were queued.
        Message msg = (Message)this.waitingMessages.get(0);
        onMessage(msg);
        this.waitingMessages.remove(msg);
      }
    }
  }
  
  public final void onMessage(Message msg)
  {
    // While queueing, only -113 and -119 are handled right away
    if ((verbose) && (msg.type != -113) && (msg.type != -119))
    {
      Message ms = msg;
      MessageDispatcher md = this;
      if (verbose)
      {
        md.waitingMessages.add(ms);
        new StringBuffer("---add msg:").append(md.waitingMessages.size()).append(":  ").append(ms.type).toString();
      }
      return;
    }
    try
    {
      if (NetCommand.isLoggable(msg.type)) {
        new StringBuffer("cmd <--- ").append(msg.type).toString();
      }
      // Each handled type returns right away; types not listed fall to default and are ignored.
      switch (msg.type)
      {
      case -127: 
        PacketHandler.handleNotice(msg);
        return;
      case -126: 
        PacketHandler.refreshCharInfo();
        return;
      case -124: 
        PacketHandler.readCharInfo(msg);
        return;
      case -123: 
        PacketHandler.onItemNames(msg);
        return;
      case -122: 
        PacketHandler.readLoginInfo(msg);
        return;
      case -120: 
        PacketHandler.handleCommandNeg120(msg);
        return;
      // Both urgent types share one handler and are the only ones that bypass the queue.
      case -119: 
      case -113: 
        MainCanvas.messageHandler.handleUrgentMessage(msg);
        return;
      case -118: 
        PacketHandler.handleFlag(msg);
        return;
      case -117: 
        PacketHandler.onMapInfo(msg);
        return;
      case -115: 
        PacketHandler.handleLabels(msg);
        return;
      case -114: 
        PacketHandler.handleCamera(msg);
        return;
      case -112: 
        PacketHandler.handleDailyReward(msg);
        return;
      case -111: 
        MainCanvas.messageHandler.handleCommandNeg111(msg);
        return;
      case -12: 
        PacketHandler.loadInventory(msg);
        return;
      case -11: 
        MainCanvas.messageHandler.handleCommandNeg11(msg);
        return;
      case -10: 
        PacketHandler.checkTemplateVersions(msg);
        return;
      case -9: 
        MainCanvas.messageHandler.handleCommandNeg9(msg);
        return;
      // Map messages: the first payload byte picks the handler, and sub-commands not listed are
      // read and then ignored.
      case -3: 
      {
        Message ms = msg;
        try
        {
          // The sub-command byte is read off before the chosen handler runs.
          byte cmd = ms.reader().readByte();
          if (NetCommand.isLoggable(cmd)) {
            new StringBuffer("cmd <--- ").append(cmd).append("  (map) : ").append(ms.reader().available()).toString();
          }
          switch (cmd)
          {
          case 1: 
            MainCanvas.messageHandler.handleMapSub1(ms);
            break;
          case 2: 
            MainCanvas.messageHandler.handleMapSub2(ms);
            break;
          case 3: 
            PacketHandler.readObjectMoves(ms);
            break;
          case 4: 
            PacketHandler.readObjectTarget(ms);
            break;
          case 5: 
            PacketHandler.readCloseDialog(ms);
            break;
          case 6: 
            PacketHandler.readAttack(ms);
            break;
          case 7: 
            MainCanvas.messageHandler.handleMapSub7(ms);
            break;
          case 8: 
            PacketHandler.updateActor(ms);
            break;
          case 12: 
            MainCanvas.messageHandler.handleMapSub12(ms);
            break;
          case 21: 
            PacketHandler.readMove(ms);
            break;
          case 22: 
            PacketHandler.readRespawnTimer(ms);
            break;
          case 23: 
            PacketHandler.readRespawn(ms);
            break;
          case 25: 
            PacketHandler.updateSkillLevels(ms);
            break;
          case 26: 
            PacketHandler.handleBuffUpdate(ms);
            break;
          case 27: 
            PacketHandler.onObjectUpdate(ms);
            break;
          case 28: 
            PacketHandler.handleActorState(ms);
            break;
          case 29: 
            MainCanvas.messageHandler.handleMapSub29(ms);
            break;
          case 30: 
            PacketHandler.onPopupDie(ms);
            break;
          case 31: 
            PacketHandler.handleMapSub31(ms);
            break;
          case 32: 
            PacketHandler.handleItemCount(ms);
            break;
          case 33: 
            PacketHandler.handleAttackSpec(ms);
            break;
          case 34: 
            PacketHandler.readSpawn(ms, false);
            break;
          case 35: 
            MainCanvas.messageHandler.handleMapSub35(ms);
            break;
          case 36: 
            PacketHandler.handleRound(ms);
            break;
          case 37: 
            PacketHandler.handleTaskUpdate(ms);
            break;
          }
          // Ends the outer switch after a map sub-command; without it, control would fall into the
          // global case below.
          break;
        }
        catch (Exception e)
        {
          // Failures in map handlers are caught here rather than by the outer catch, and the
          // method returns.
          new StringBuffer("Err messageSubCommand_Map:").append(ms.type).toString();
          e.printStackTrace();
          return;
        }
      }
      // Global messages have the same shape; sub-commands 2, 29 and 36 share one handler that gets
      // a variant byte of 0, 1 or 4.
      case -2: 
      {
        Message ms = msg;
        try
        {
          byte cmd = ms.reader().readByte();
          if (NetCommand.isLoggable(cmd)) {
            new StringBuffer("cmd <--- ").append(cmd).append("  (global)").toString();
          }
          switch (cmd)
          {
          case 1: 
            MainCanvas.messageHandler.handleGlobalSub1(ms);
            break;
          case 2: 
            MainCanvas.messageHandler.handleGlobalVariant(ms, (byte)0);
            break;
          case 3: 
            PacketHandler.readItemList(ms);
            break;
          case 4: 
            MainCanvas.messageHandler.handleGlobalSub4(ms);
            break;
          case 7: 
            MainCanvas.messageHandler.handleGlobalSub7(ms);
            break;
          case 11: 
            MainCanvas.messageHandler.handleGlobalSub11(ms);
            break;
          case 13: 
            PacketHandler.loadShortTable(ms);
            break;
          case 14: 
            MainCanvas.messageHandler.handleGlobalSub14(ms);
            break;
          case 17: 
            MainCanvas.messageHandler.handleGlobalSub17(ms);
            break;
          case 20: 
            PacketHandler.readOpenDialog(ms);
            break;
          case 22: 
            PacketHandler.readPositionData(ms);
            break;
          case 23: 
            PacketHandler.applyItemUpdate(ms);
            break;
          case 24: 
            PacketHandler.handleStatUpdate(ms);
            break;
          case 25: 
            PacketHandler.skipPacket(ms);
            break;
          case 26: 
            PacketHandler.discardPacket(ms);
            break;
          case 27: 
            PacketHandler.updatePlayerStats(ms);
            break;
          case 28: 
            MainCanvas.messageHandler.handleGlobalSub28(ms);
            break;
          case 29: 
            MainCanvas.messageHandler.handleGlobalVariant(ms, (byte)1);
            break;
          case 30: 
            PacketHandler.handleStatusUpdate(ms);
            break;
          case 31: 
            PacketHandler.handleTurnAdvance(ms);
            break;
          case 32: 
            PacketHandler.handlePlayerList(ms);
            break;
          case 33: 
            MainCanvas.messageHandler.handleGlobalSub33(ms);
            break;
          case 34: 
            MainCanvas.messageHandler.handleGlobalSub34(ms);
            break;
          case 35: 
            MainCanvas.messageHandler.handleGlobalSub35(ms);
            break;
          case 36: 
            MainCanvas.messageHandler.handleGlobalVariant(ms, (byte)4);
            break;
          case 37: 
            MainCanvas.messageHandler.handleGlobalSub37(ms);
            break;
          case 38: 
            PacketHandler.handleBuff(ms);
            break;
          case 40: 
            MainCanvas.messageHandler.handleGlobalSub40(ms);
            break;
          }
          // Ends the outer switch, as in the map case.
          break;
        }
        catch (Exception e)
        {
          // Failures in global handlers are caught here, and the method returns.
          new StringBuffer("Err messageSubCommand_Global:").append(ms.type).toString();
          e.printStackTrace();
          return;
        }
      }
      case 0: 
        PacketHandler.handleLoginReply(msg);
        return;
      case 6: 
        PacketHandler.handleAccountInfo(msg);
        return;
      case 7: 
        PacketHandler.handleDataBlob(msg);
        return;
      case 8: 
        PacketHandler.releaseNetwork();
        return;
      case 9: 
        PacketHandler.handlePurchaseMessage(msg);
        return;
      case 10: 
        MainCanvas.messageHandler.handleCommand10(msg);
        return;
      default: 
        return;
      }
    }
    catch (Exception e)
    {
      // Catches failures from the top-level handlers, so the caller never sees them.
      new StringBuffer("Err onMessage cmd:").append(msg.type).toString();
      e.printStackTrace();
    }
  }
  
  /**
   * Drops the singleton and clears the queueing flag; the next getInstance builds a fresh instance
   * with an empty queue.
   */
  public static void clears()
  {
    instance = null;
    verbose = false;
  }
}

/*
 * Single shared dispatcher for incoming server messages, keyed by a signed type byte.
 * handleMessage sends each type to PacketHandler or GameCanvas.actionManager. Types -3 and -2
 * first read a sub-command byte and route map-level and global messages through nested switches.
 * While the static paused flag is set, all messages except types -113 and -119 go into waitQueue,
 * and dispatchQueued later replays them in order. Handler exceptions are caught and printed, so
 * one bad message does not stop dispatching.
 */
package game4;

public final class MessageHandler extends NetCommand {
   private Constants pending = new Constants();
   private static MessageHandler instance;
   /**
    * Static and shared by every caller; clears and cinitclone reset it to false.
    */
   public static boolean paused;
   private ObjectList waitQueue;

   static {
      Static.regClass(38);
      cinitclone();
   }

   public static void cinitclone() {
      paused = false;
   }

   public MessageHandler() {
      this.waitQueue = new ObjectList("vecWait");
   }

   /**
    * Built on first use. After clears, the next call creates a fresh instance with an empty queue.
    */
   public static MessageHandler getInstance() {
      if (instance == null) {
         instance = new MessageHandler();
      }

      return instance;
   }

   /**
    * A pending chat text is used only if it is longer than 10 characters, and it is emptied so it
    * shows once. Otherwise the default dialog text is shown. The dialog's list holds the HUD
    * panel's miniMapMode.
    */
   public final void sendChatText() {
      String s = Strings.defaultDialogText;
      if (GameCanvas.pendingChatText != null && GameCanvas.pendingChatText.length() > 10) {
         s = GameCanvas.pendingChatText;
         GameCanvas.pendingChatText = "";
      }

      ObjectList v = new ObjectList();
      v.add(GameCanvas.hudPanel.miniMapMode);
      GameCanvas.showListDialog(s, v, false, false);
   }

   public final void refresh() {
      GameCanvas.showDisconnectDialog();
   }

   public final void dispatchQueued() {
      if (!paused) {
         // Handles queued messages in arrival order; if paused is set again mid-loop, the loop
         // stops and the remaining messages stay queued for the next dispatch.
         while (!paused && 0 < this.waitQueue.size()) {
            // The head message is removed only after it is handled. Because the loop checks paused
            // first, handleMessage never puts it back in the queue.
            ByteStreamHolder msg = (ByteStreamHolder)this.waitQueue.get(0);
            this.handleMessage(msg);
            this.waitQueue.remove(msg);
         }
      }
   }

   public final void handleMessage(ByteStreamHolder msg) {
      // While paused, everything except these two types is queued for later
      if (paused && msg.type != -113 && msg.type != -119) {
         if (paused) {
            this.waitQueue.add(msg);
            (new StringBuffer("---add msg:")).append(this.waitQueue.size()).append(":  ").append(msg.type).toString();
         }

         return;
      }

      try {
         if (NetCommand.shouldLog(msg.type)) {
            (new StringBuffer("cmd <--- ")).append(msg.type).toString();
         }

         switch(msg.type) {
         case -127:
            PacketHandler.onServerNotice(msg);
            return;
         case -126:
            PacketHandler.onCreateCharInfo();
            return;
         case -124:
            PacketHandler.onPlayerInfo(msg);
            return;
         case -123:
            PacketHandler.readObjectTexts(msg);
            return;
         case -122:
            PacketHandler.onLogin(msg);
            return;
         case -120:
            PacketHandler.readChatMessage(msg);
            return;
         // These two urgent types skip the pause queue, so they are handled even while paused.
         case -119:
         case -113:
            GameCanvas.actionManager.handleUrgent(msg);
            return;
         case -118:
            PacketHandler.setCmFlag(msg);
            return;
         case -117:
            PacketHandler.loadResourceTable(msg);
            return;
         case -115:
            PacketHandler.handleMenuItems(msg);
            return;
         case -114:
            PacketHandler.handleSettings(msg);
            return;
         case -112:
            PacketHandler.handleDailyGift(msg);
            return;
         case -111:
            GameCanvas.actionManager.handleServerRedirect(msg);
            return;
         case -12:
            PacketHandler.readItemList(msg);
            return;
         case -11:
            GameCanvas.actionManager.handleInventory(msg);
            return;
         case -10:
            PacketHandler.readTemplateVersions(msg);
            return;
         case -9:
            GameCanvas.actionManager.handleShopList(msg);
            return;
         // The sub-command byte is read from the message stream before dispatch, so each map
         // handler starts reading at the next byte. Unknown sub-commands are ignored, and errors
         // return here without reaching the outer catch.
         case -3:
            try {
               byte subCommand = msg.getDataInput().readByte();
               if (NetCommand.shouldLog(subCommand)) {
                  (new StringBuffer("cmd <--- ")).append(subCommand).append("  (map) : ").append(msg.getDataInput().available()).toString();
               }

               switch(subCommand) {
               case 1:
                  GameCanvas.actionManager.handleMapInfo(msg);
                  break;
               case 2:
                  GameCanvas.actionManager.handleMapObjects(msg);
                  break;
               case 3:
                  PacketHandler.onRemoveObjects(msg);
                  break;
               case 4:
                  PacketHandler.onObjectAttack(msg);
                  break;
               case 5:
                  PacketHandler.onLeave(msg);
                  break;
               case 6:
                  PacketHandler.readAttack(msg);
                  break;
               case 7:
                  GameCanvas.actionManager.handleObjectMove(msg);
                  break;
               case 8:
                  PacketHandler.readEntityUpdate(msg);
                  break;
               case 12:
                  GameCanvas.actionManager.handleMapChange(msg);
                  break;
               case 21:
                  PacketHandler.readPosition(msg);
                  break;
               case 22:
                  PacketHandler.readNotice(msg);
                  break;
               case 23:
                  PacketHandler.onMapObjectMove(msg);
                  break;
               case 25:
                  PacketHandler.onMapNpcInfo(msg);
                  break;
               case 26:
                  PacketHandler.onMapItemInfo(msg);
                  break;
               case 27:
                  PacketHandler.onMapEffect(msg);
                  break;
               case 28:
                  PacketHandler.setEntityVisible(msg);
                  break;
               case 29:
                  GameCanvas.actionManager.handleNpcDialog(msg);
                  break;
               case 30:
                  PacketHandler.showDieResult(msg);
                  break;
               case 31:
                  PacketHandler.onMapChat(msg);
                  break;
               case 32:
                  PacketHandler.onStateUpdate(msg);
                  break;
               case 33:
                  PacketHandler.onSkillUse(msg);
                  break;
               case 34:
                  PacketHandler.loadMonster(msg, false);
                  break;
               case 35:
                  GameCanvas.actionManager.handleMapEffect(msg);
                  break;
               case 36:
                  PacketHandler.handleAllianceState(msg);
                  break;
               case 37:
                  PacketHandler.handleObjectUpdate(msg);
                  break;
               default:
                  break;
               }
            } catch (Exception e) {
               (new StringBuffer("Err messageSubCommand_Map:")).append(msg.type).toString();
               e.printStackTrace();
               return;
            }
            return;
         // Global sub-commands 2, 29 and 36 share handleItemList, with list kinds 0, 1 and 4.
         case -2:
            try {
               byte subCommand = msg.getDataInput().readByte();
               if (NetCommand.shouldLog(subCommand)) {
                  (new StringBuffer("cmd <--- ")).append(subCommand).append("  (global)").toString();
               }

               switch(subCommand) {
               case 1:
                  GameCanvas.actionManager.handleCharInfo(msg);
                  break;
               case 2:
                  GameCanvas.actionManager.handleItemList(msg, (byte)0);
                  break;
               case 3:
                  PacketHandler.readItemDrops(msg);
                  break;
               case 4:
                  GameCanvas.actionManager.handleGold(msg);
                  break;
               case 7:
                  GameCanvas.actionManager.handleQuestList(msg);
                  break;
               case 11:
                  GameCanvas.actionManager.handleFriendList(msg);
                  break;
               case 13:
                  PacketHandler.readSkillSlots(msg);
                  break;
               case 14:
                  GameCanvas.actionManager.handlePartyInfo(msg);
                  break;
               case 17:
                  GameCanvas.actionManager.handleClanInfo(msg);
                  break;
               case 20:
                  PacketHandler.readOpenDialog(msg);
                  break;
               case 22:
                  PacketHandler.readCoordinates(msg);
                  break;
               case 23:
                  PacketHandler.showFloatText(msg);
                  break;
               case 24:
                  PacketHandler.showPercentMessage(msg);
                  break;
               case 25:
                  PacketHandler.readSystemMessage(msg);
                  break;
               case 26:
                  PacketHandler.skipInt(msg);
                  break;
               case 27:
                  PacketHandler.setPlayerRect(msg);
                  break;
               case 28:
                  GameCanvas.actionManager.handleRanking(msg);
                  break;
               case 29:
                  GameCanvas.actionManager.handleItemList(msg, (byte)1);
                  break;
               case 30:
                  PacketHandler.onStatusUpdate(msg);
                  break;
               case 31:
                  PacketHandler.onTurnEnd(msg);
                  break;
               case 32:
                  PacketHandler.onPlayerListUpdate(msg);
                  break;
               case 33:
                  GameCanvas.actionManager.handleMailbox(msg);
                  break;
               case 34:
                  GameCanvas.actionManager.handleEventInfo(msg);
                  break;
               case 35:
                  GameCanvas.actionManager.handleTradeInfo(msg);
                  break;
               case 36:
                  GameCanvas.actionManager.handleItemList(msg, (byte)4);
                  break;
               case 37:
                  GameCanvas.actionManager.handleAchievement(msg);
                  break;
               case 38:
                  PacketHandler.handleItemUpdate(msg);
                  break;
               case 40:
                  GameCanvas.actionManager.handleLuckyDraw(msg);
                  break;
               default:
                  break;
               }
            } catch (Exception e) {
               (new StringBuffer("Err messageSubCommand_Global:")).append(msg.type).toString();
               e.printStackTrace();
               return;
            }
            return;
         case 0:
            PacketHandler.onLoginResult(msg);
            return;
         case 6:
            PacketHandler.onAccountLoaded(msg);
            return;
         case 7:
            PacketHandler.loadDataBlock(msg);
            return;
         case 8:
            PacketHandler.flushDisplay();
            return;
         case 9:
            PacketHandler.handleGooglePurchase(msg);
            return;
         case 10:
            GameCanvas.actionManager.handlePaymentResult(msg);
            return;
         // Unlisted types are dropped without any action.
         default:
            return;
         }
      } catch (Exception e) {
         (new StringBuffer("Err onMessage cmd:")).append(msg.type).toString();
         e.printStackTrace();
      }
   }

   /**
    * Drops the singleton, and its queued messages with it, and unpauses dispatching.
    */
   public static void clears() {
      instance = null;
      paused = false;
   }
}

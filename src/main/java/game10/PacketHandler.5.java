/*
 * Decodes server messages from a ByteStream and applies them to client state. Each handler reads
 * its fields from byteStream.input() in a fixed order, then updates characters, the main player,
 * quest lists, shop, dialog or craft panels, or spawns effects through GameScreen and GameCanvas.
 * Every handler catches all exceptions and prints the stack trace, so a short or malformed message
 * stops partway and leaves state partly updated. Some fields are read only under a flag or
 * subtype, so adding, dropping or reordering a read shifts every later field. readQuestList builds
 * the quest list from three sections, and the active-quest reader uses readRewardList for its
 * nested item lists.
 */
package game10;

import game10.com.team.sttt.AppCanvas;

public final class PacketHandler extends UiPainter {
	/**
	 * Quest names are wrapped to SelectionMenu.panelWidth minus this value, so with a panel width
	 * of 160 names wrap at 145.
	 */
	private int maxSlots = 15;
	private static short cachedValue;
	private static byte cachedType;
	private static byte cachedMode;

	/**
	 * All five fields are read before the null check, so the whole message is consumed even when
	 * the character is not found.
	 */
	public static void showDamageText(ByteStream byteStream) {
	try {
	 byte flag = byteStream.input().readByte();      int val = byteStream.input().readInt();    int  hp  = byteStream.input().readInt();
	 Character c = Character.findCharacter(byteStream.input().readInt(),byteStream.input().readByte());
	 
	 if(c==null)return;
	 // The font defaults to 3 and becomes 2 for flag 1. For a negative value with flag 0 it
	 // becomes 1, or 5 on a player. For example, val -40 with flag 0 on a player shows "-40" in
	 // font 5.
	 byte font = 3;
	 
	 if (flag == 1)font = 2;
	 String str = null;
	 // Non-negative values get an explicit plus, so 0 shows as "+0". Negative values already carry
	 // their minus sign through string concatenation.
	 if (val >= 0) {
		  str = "+"+val;
	 }else {
		 str = ""+val;
		 if (flag == 0){
			 font = 1;
			 if(c.isPlayer)font =5;
		 }
		 // State 3 is set only for negative values.
		 c.setState(3);
	 }
	 // The text is anchored half the character's height above its y.
	 GameScreen.showMessage(str, c.x,   c.y - c.height/2 ,font);
	 // The stat change is applied after the text is queued, using the same flag.
	 c.applyStatChange(flag,hp);
	}catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * Subtype 0 moves the main player and shows a percent bubble. Subtype 1 moves the player and
	 * plays effect 154 on it. Any other subtype reads nothing further.
	 */
	public static void showPercentChange(ByteStream byteStream) {
	 try {
		 byte id = byteStream.input().readByte();
		 switch (id) {
		case (byte)0: {
			 byte val1 = byteStream.input().readByte();
			 byte val2 = byteStream.input().readByte();
			 short x = byteStream.input().readShort();
			 short y = byteStream.input().readShort();
			 byte toward = byteStream.input().readByte();
			 GameScreen.mainPlayer.setAnimState(x,y,toward);
			 String s = Player.formatLevel(val2);
			 // With val1 = 3 this yields "+3" + s + "%", and with val1 = -3 it yields "-3" + s +
			 // "%".
			 String str = val1>=0?"+":"";
			 str+=val1+s+"%";
			 // A zero val1 would otherwise print as "+0", so a negative val2 forces the "-0" form.
			 if (val1==0&&val2<0)str="-0"+s+"%";
			 GameScreen.stateManager.showBubble(str);
			 break;
		 }
		case (byte)1: {
			 short x = byteStream.input().readShort();
			 // Only x comes with this subtype; y and direction are passed as 0.
			 GameScreen.mainPlayer.setAnimState(x,(short)0,(byte)0);
			 GameScreen.spawnEffectOnEntity(154, 0, GameScreen.mainPlayer.x,GameScreen.mainPlayer.y, GameScreen.mainPlayer, 0,0, 1);
			 break;
		 }
		default:
			break;
		}
	 }catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * The four ints are always read, even when there is no main player. They land in maxHpCache,
	 * mp, hp and maxHp in that order.
	 */
	public static void  setPlayerPosition(ByteStream byteStream)
	{
	 try {
		 int  potential  = byteStream.input().readInt();
		 int  mp  = byteStream.input().readInt();
		 int  hp  = byteStream.input().readInt();
		 int  exp  = byteStream.input().readInt();
		 if(GameScreen.mainPlayer==null)return;
		 GameScreen.mainPlayer.maxHpCache 	 = potential;
		 GameScreen.mainPlayer.mp 	 = mp;
		 GameScreen.mainPlayer.hp 	 = hp;
		 GameScreen.mainPlayer.maxHp 	 = exp;
		 
	 }catch (Exception e) {e.printStackTrace();}
	}
	public static void loadNearbySprites(ByteStream byteStream) {
	 try {
		 // Clearing first means the list holds only this message's entries. The count is a signed
		 // byte, so values above 127 read as negative and the loop adds nothing.
		 CharSelectScreen.charList.clear();
		 byte n = byteStream.input().readByte();
		 for (int i = 0; i < n; i++) {
			 int id  = byteStream.input().readInt();
			 String name = byteStream.input().readUTF();
			 byte blue = byteStream.input().readByte();
			 Character tm = new Actor(id, name,  blue, (byte)0,  0,0);
			 short v1 	 = byteStream.input().readShort();
			 short v2 	 = byteStream.input().readShort();
			 short v4 	 = byteStream.input().readShort();
			 short uID = byteStream.input().readShort();
			 short hairId = byteStream.input().readShort();
			 short headId = byteStream.input().readShort();
			 // The six shorts are read as v1, v2, v4, uID, hairId, headId but passed to setParts
			 // in a different order. handleEntityUpdate keeps that same order.
			 tm.setParts(v1,uID,hairId,headId,v4,v2);
			 CharSelectScreen.charList.add(tm);
		 }
		 GameCanvas.selectScreen.show();
		 
	 }catch (Exception e) {e.printStackTrace();}
	}

	 /**
	  * Subtype 1 replaces the whole quest list, 5 marks one quest finished, and 6 refreshes one
	  * quest's text. After any subtype, including unknown ones, every character's quest mark is
	  * refreshed.
	  */
	 public final void readQuestList(ByteStream byteStream) {
	 try {
		 // The list is assigned to Player.quest only for subtype 1; other subtypes discard it.
		 ObjectList list = new ObjectList("Readmess questList");
		 byte id = byteStream.input().readByte();
		 if (id == 1)
		 {
			 short size = byteStream.input().readShort();
			 for (int i2 = 0; i2 < size; i2++) {
				 MainQuest quest = readQuestEntry(byteStream);
				 // Quest types 10 and 21 clear Player.dataLoaded. If readQuestEntry returned null,
				 // this access throws and the outer catch ends the handler.
				 if (quest.type == 10 || quest.type == 21)
					     Player.dataLoaded = false;
				 list.add(quest);
			 }
			 size = byteStream.input().readShort();
			 for (int i2 = 0; i2 < size; i2++) {
				 MainQuest quest = readActiveQuest(byteStream);
				 list.add(quest);
			 }
			 size = byteStream.input().readShort();
			 for (int i2 = 0; i2 < size; i2++) {
				 MainQuest quest2 = readAvailableQuest(byteStream);
				 list.add(quest2);
			 }
			 Player.quest = list;
			 GameCanvas.questPanel.refresh();
			 GameCanvas.logMessage("ReadMessage list_quest");
		 } else if (id == 5)
		 {short questId=byteStream.input().readShort();MainQuest found;
		 // The quest is completed only when its type also equals the id. It then gets state 2 and
		 // its value raised to its goal.
		 if ((found = MainQuest.findQuestById(questId)) != null
				 && found.type == (int) questId) {
			 found.state = 2;
			 if (found.value != found.goal)found.value = found.goal;
		 }
		 } else if (id == 6){short questId=byteStream.input().readShort();MainQuest found;
		 // The two strings are read only when the quest is found.
		 if((found = MainQuest.findQuestById(questId))!=null){
			 found.text = byteStream.input().readUTF();
			 found.owner  = byteStream.input().readUTF();
			 // Local quests append the owner and map name. If the level indexes outside mapNames,
			 // the catch keeps only the owner part, or leaves the text unchanged for non-local
			 // quests.
			 if (found.isLocal)
				 try {
					 found.text =found.text+Strings.nameLabel+": "+ found.owner+"\n"+Strings.levelLabel+" "+TileMap.mapNames[found.level];
				 }catch (Exception e) {
					 found.text =found.text+Strings.nameLabel+": "+ found.owner;
				 }
			 else
				 try {
					 found.text =found.text+Strings.nameLabel+" "+Strings.levelLabel+" "+TileMap.mapNames[found.level];
				 }catch (Exception e) {
				 }
			 if ( found.rewards.size()>0)
				 found.text +="\n"+Strings.rewardLabel;
			 if (found.text!=null)found.textLines = Fonts.regular.wrap(found.text,SelectionMenu.contentWidth-4);}
		 }
		 // Each character in GameScreen.players recomputes its quest mark against the updated
		 // data.
		 for (int i2 = 0; i2 < GameScreen.players.size(); i2++) {
			 Character c;
			 (c = (Character) GameScreen.players.get(i2)).updateQuestMark();
		 }
	 } catch (Exception e) {
		 e.printStackTrace();
	 }
	}
	/**
	 * Reads a first-section entry as id, name, kind, value, summary, level, owner. A value below
	 * 100000000 marks the quest local. For example, value 5000 gives owner text plus a map line.
	 * On a read failure it returns the partly filled quest, or null if the id itself failed.
	 */
	private MainQuest readQuestEntry(ByteStream byteStream) {
	 MainQuest quest = null;
	 try {
		 short v1 	 = byteStream.input().readShort();
		 quest   	 	= new MainQuest(v1);
		 quest.name       = byteStream.input().readUTF();
		 quest.kind       = (byte)byteStream.input().readByte();
		 quest.value      = byteStream.input().readInt();
		 quest.summary      = byteStream.input().readUTF();
		 quest.level   	 = byteStream.input().readShort();
		 quest.owner = byteStream.input().readUTF();
		 quest.isLocal = quest.value<100000000;
		 if (quest.isLocal)
			 try {
				 quest.text =Strings.ownerLabel+": "+ quest.owner+"\n"+Strings.levelLabel+" "+TileMap.mapNames[quest.level];
			 }catch (Exception e) {
				 quest.text =Strings.ownerLabel+": "+ quest.owner;
			 }
		 else try {
			 quest.text =Strings.ownerLabel+" "+Strings.levelLabel+" "+TileMap.mapNames[quest.level];
		 }catch (Exception e) {}
		 quest.extra ="";
		 quest.extraAlt ="";
		 // The font comes from the quest's fontId, and the width reserves maxSlots as described on
		 // that field.
		 quest.nameLines = UiPainter.selectFont(quest.fontId,2).wrap(quest.name,SelectionMenu.panelWidth - maxSlots);
		 quest.refreshStatus();
		 if (quest.text!=null)
			 quest.textLines = Fonts.regular.wrap(quest.text, SelectionMenu.contentWidth-4);
		  // Section state markers: 0 here, 1 or 2 for active quests, and -1 for available ones.
		  quest.state = 0;
		  
		 
	 }catch (Exception e) {e.printStackTrace();}
	 return quest;
	}

	/**
	 * n below 2 reads a fixed block, then a potion list. n of 0 or at least 2 reads an item list.
	 * So 0 reads both parts, 1 only the first, and 2 only items. The list is returned even after a
	 * failure, never null.
	 */
	private static ObjectList readRewardList(ByteStream byteStream, int n) {
		ObjectList list = new ObjectList();
	 try {
		 Item item = null;
		 // Three fixed entries, an int followed by two shorts, each become a synthetic type-5 item
		 // with id -1, -2 or -3 only when non-zero. Their display name is the number as text.
		 if (n < 2) {
			 int val = byteStream.input().readInt();
			 if (val != 0){
				 item = new Item((byte)5,(short)-1,(short)0);
				 item.imageIndex = 2;
				 item.iconId =76;
				 item.bound = true;
				 item.nameText = MathUtil.intToString(val);
				 list.add(item);
			 }
			 val = byteStream.input().readShort();
			 if (val != 0){
				 item = new  Item((byte)5,(short)-2,(short)0);
				 item.imageIndex = 5;
				 item.iconId =13;
				 item.nameText = MathUtil.intToString(val);
				 list.add(item);
			 }
			 val = byteStream.input().readShort();
			 if (val != 0){
				 item = new  Item((byte)5,(short)-3,(short)0);
				 item.imageIndex = 1;
				 item.iconId =15;
				 item.nameText = MathUtil.intToString(val);
				 list.add(item);
			 }
			 byte count = byteStream.input().readByte();
			 for (int i = 0; i < count; i++) {
				short potionId  = byteStream.input().readShort();
				short amount  = byteStream.input().readShort();
				// A locked template is copied into a fresh potion carrying the given amount.
				// Otherwise a new potion is created with empty tables and registered in
				// Potion.potions.
				Item temp = Potion.getPotion(potionId);
				Potion potion = null;
				if (temp.locked) {
					potion = new Potion((byte)4,potionId,(short)0);
					potion.setData( temp.iconId, temp.nameText, temp.enhance, temp.info, temp.description, temp.category, temp.tier, temp.minLevel, temp.durability, temp.altIconId);
					potion.setUseInfo(amount, temp.attack, temp.defense, temp.price, (byte)0, "");
					potion.addFullDescription(temp.description, null, null, null);
				}else {
					potion = new Potion((byte)4,potionId,(short)0,false);
					potion.setUseInfo(amount, temp.attack, temp.defense, temp.price, (byte)0, "");
					potion.setTables(null,null,null);
					Potion.potions.add(potion);
				}
                 list.add(potion);
			 }
		 }
		 if (n == 0||n >= 2 ){
			 byte count = byteStream.input().readByte();
			 for (int i = 0; i < count; i++) {
				 short itemId  = byteStream.input().readShort();
				 // The same pattern for items: a locked template has its info copied, and an
				 // unlocked one yields a new entry added to ItemEntry2.items.
				 Item temp = ItemEntry2.getItem(itemId);
				 ItemEntry2 item2 = null;
				 if (temp.locked) {
					 item2 = new ItemEntry2 ((byte)3,itemId,(short)0);
					 item2 .setInfo(temp.iconId, temp.nameText, temp.description, temp.flags, temp.enhance, temp.slot, temp.imageIndex, temp.param, temp.subtype);
				 }else {
					 item2 = new ItemEntry2  ((byte)3,itemId,(short)0);
					 ItemEntry2 .items.add(item2 );
				 }
                 list.add(item2 );
			 }
		 }
		 
	 }catch (Exception e) {e.printStackTrace();}
		return list;
	}
	/**
	 * Reads an active quest. Its text comes from the server, and the owner and map suffix is
	 * appended to it.
	 */
	private MainQuest readActiveQuest(ByteStream byteStream) {
	 MainQuest quest = null;
	 try {
		 short v1 	 = byteStream.input().readShort();
		 quest   	 = new MainQuest(v1);
		 quest.name       = byteStream.input().readUTF();
		 quest.kind       = (byte)byteStream.input().readByte();
		 // One byte between kind and value is read and ignored to keep alignment.
		 byteStream.input().readByte();
		 quest.value      = byteStream.input().readInt();
		 quest.summary      = byteStream.input().readUTF();
		 quest.text ="";
		 quest.text = byteStream.input().readUTF();
		 quest.extra = byteStream.input().readUTF();
		 quest.goal = byteStream.input().readInt();
		 
		 quest.extraAlt =  byteStream.input().readUTF();
		 // Rewards use mode 1, which reads only the fixed block and potions. Requirements use mode
		 // 2, which reads only items.
		 quest.rewards  = readRewardList(byteStream,1);
		 quest.requirements = readRewardList(byteStream,2);
		 quest.level = byteStream.input().readShort();
		 boolean done =  byteStream.input().readBoolean();
		 quest.owner = byteStream.input().readUTF();
		 quest.isLocal = quest.value<100000000;
		 if (quest.isLocal)
			 try {
				 quest.text += Strings.nameLabel+": "+ quest.owner+"\n"+Strings.levelLabel+" "+TileMap.mapNames[quest.level];
			 }catch (Exception e) {
				 quest.text += Strings.nameLabel+": "+ quest.owner;
			 }
		 else 
			 try {
				 quest.text += Strings.nameLabel+" "+Strings.levelLabel+" "+TileMap.mapNames[quest.level];
			 }catch (Exception e) {
			 }
		 // The reward label is appended only when at least one reward was decoded.
		 if (quest.rewards.size()>0)   quest.text +="\n"+Strings.rewardLabel;
		 String n = quest.name;
		 // A done quest gets state 2 with its value raised to its goal; otherwise the state is 1.
		 if (done) {
			 quest.state = 2;
			 if (quest.value != quest.goal) quest.value = quest.goal;
		 }
		 else quest.state = 1;
		 quest.nameLines = UiPainter.selectFont(quest.fontId,2).wrap(n, SelectionMenu.panelWidth - maxSlots);
		 quest.refreshStatus();
		 if (quest.text!=null)
			 quest.textLines = Fonts.regular.wrap(quest.text, SelectionMenu.contentWidth-4);
		 // isLocal is recomputed after the value may have been raised to the goal.
		 quest.isLocal = quest.value<100000000;
	 }catch (Exception e) {e.printStackTrace();}
	 return quest;
	}
	/**
	 * Available quests carry only an id and a name. Their text is empty, so textLines wraps an
	 * empty string.
	 */
	private MainQuest readAvailableQuest(ByteStream byteStream) {
	 MainQuest quest = null;
	 try {
		 short v1 	 = byteStream.input().readShort();
		 quest   	 = new MainQuest(v1);
		 quest.name = byteStream.input().readUTF();
		 quest.nameLines = UiPainter.selectFont(quest.fontId,2).wrap(quest.name, SelectionMenu.panelWidth - maxSlots);
		 quest.refreshStatus();
		 quest.state = -1;
		 quest.text = "";
		 if (quest.text!=null)
			 quest.textLines = Fonts.regular.wrap(quest.text, SelectionMenu.contentWidth-4);
	}catch (Exception e) {e.printStackTrace();}
	 return quest;
	}
	 
	public static void updateSkillShortcut(ByteStream byteStream) {
	 try {
		 byte id = byteStream.input().readByte();
		 // Subtype 0 sets the weapon kind on every kind-0 character with a matching id, not just
		 // the first. Subtypes 1 and 2 set the main player's two shortcut slots.
		 if  (id == 0 ){
			 int uID = byteStream.input().readInt();
			 byte level      = byteStream.input().readByte();
			 for (int i = 0 ; i < GameScreen.players.size();i++){
				 Character tm = (Character)  GameScreen.players.get(i);
				 if (tm.kind == 0 &&  tm.id == uID ) {
					 tm.setWeaponKind(level);
				 }
			 }
		 }else if (id == 1){
			 short level      = byteStream.input().readShort();
		     GameScreen.mainPlayer.shortcutA = level;
		 }else if (id == 2){
 			 short level      = byteStream.input().readShort();
 		     GameScreen.mainPlayer.shortcutB = level;
		 }
	 }catch (Exception e) {e.printStackTrace();}
	}
	public final void  handleSellItem(ByteStream byteStream) {
 	 try {
 		 GameCanvas.logMessage("ReadMessage sell_item");
 		 // stt is present only when kind is 1; otherwise it stays 0.
 		 byte flag = byteStream.input().readByte(),kind = byteStream.input().readByte();
 		 short id = byteStream.input().readShort();
        int stt = 0;
 		 if(kind== 1){
 			stt  = byteStream.input().readInt();
 		 }
		 String owner = byteStream.input().readUTF();
		 Item item  = null;
		 // The item is looked up by converted kind and id in the list chosen by flag.
		 item = Item.findItemByType((byte)Item.toInternalType(kind),  id,getTargetList(flag));
		 // In sell mode a missing item shows a notice. In buy mode a missing item is ignored.
		 if (GameCanvas.sellEnabled) {
			 if (item != null) 
				 GameCanvas.showSellItem(owner, item, stt,flag);
			 else 
				 GameCanvas.showMessage(Strings.noTargetMsg+" "+Strings.noTargetHint,false);
		 }else {
			 if (item == null ) return;
			 GameCanvas.showBuyItem(owner, item, stt,flag);
		 }
 	 }catch (Exception e) {e.printStackTrace();}
	}
	
	public static void handleDialogRequest(ByteStream byteStream) {
		 try {
			 // Both bytes are read before k is checked, and any non-zero k ignores the message.
			 int k = byteStream.input().readByte();
			 byte kind = byteStream.input().readByte();
			 if (k != 0)return;
			 if (kind == 0){
				 short npcId = byteStream.input().readShort();
				 String nam = byteStream.input().readUTF();
				 GameCanvas.openDialog(npcId,(byte)0, nam);
			 }
			 else if (kind == 1)
				 GameCanvas.shopPanel.close((byte)0);
			 else if (kind == 3){
				 byte id = byteStream.input().readByte();
				 // Effect 147 is centered horizontally, a third of the way down the visible
				 // screen.
				 GameScreen.spawnEffectOnEntity(147, 0, MainScreen.screenA.screenX + AppCanvas.halfWidth,
						 MainScreen.screenA.screenY + AppCanvas.screenHeight/3, null, 0,0, id);
			 }else if (kind ==4 ) {
				 byte l = byteStream.input().readByte();
				 // l = 1 picks effect 201, l = 2 picks 203, and any other value keeps 202. The
				 // target info is cleared before the effect spawns.
				 int ID = 202;
				 if (l == 1) ID =201;
				 else if ( l == 2 ) ID = 203;
				 GameHudScreen.targetInfo = null;
				 GameScreen.spawnEffect(ID, 1, MainScreen.screenA.screenX + AppCanvas.halfWidth,
						 MainScreen.screenA.screenY + AppCanvas.halfHeight, 0,0);
			}
		 }catch (Exception e) {e.printStackTrace();}
		}
	public static void skipIntMessage(ByteStream byteStream) {
		 try {
			 // the value is read and discarded
			 byteStream.input().readInt();
		 }catch (Exception e) {e.printStackTrace();}
		}
	public static void handleEntityUpdate(ByteStream byteStream) {
	 try {
		 byte kind = byteStream.input().readByte();
		 int level  = byteStream.input().readInt();
		 Character c ;
		 // The id is looked up with type 0. If no character is found, the method returns before
		 // reading the rest of the message.
		 if ((c =  Character.findCharacter(level,(byte)0)) == null) return;
		 if ( kind == 1 ){
			 // Kind 1 carries only a special animation id; any other kind carries six appearance
			 // shorts.
			 c.specialAnim = byteStream.input().readShort();return;
		}
		 short v1 	 = byteStream.input().readShort();
		 short v2 	 = byteStream.input().readShort();
		 short v4 	 = byteStream.input().readShort();
		 short uID 	 = byteStream.input().readShort();
		 short hairId 	 = byteStream.input().readShort();
		 short headId 	 = byteStream.input().readShort();
		 c.setParts(v1, uID, hairId, headId, v4, v2);
	 }catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Kind 0 sets a character's buff time. Kind 1 replays a skill cast from a caster on a list of
	 * targets.
	 */
	public static void handleBuffUpdate(ByteStream byteStream) {
	 try {
		 byte kind = byteStream.input().readByte();
		 if(kind==0){
			 byte type = byteStream.input().readByte();
			 int id = byteStream.input().readInt();
			 short time = byteStream.input().readShort();
			 Character c ;
			 if ((c =  Character.findCharacter(id,type)) == null) return;
			 c.setBuffTime(time);
		 }else if(kind==1){//hieu ung skill cast.
			 byte type = byteStream.input().readByte();
			 int casterId = byteStream.input().readInt();
			 short skillId = byteStream.input().readShort();
			 Character c ;
			 if ((c =  Character.findCharacter(casterId,type)) == null) return;
			 byte size = byteStream.input().readByte();
			 // A count of zero or less returns without casting anything.
			 if (size <= 0)return;
			 ObjectList targets = new ObjectList("Readmess buff");
				short tx =-1;
				short ty = -1;
			 for (int i = 0; i < size; i++) {
				 byte uType = byteStream.input().readByte();
				 int uID = byteStream.input().readInt();
				 int ux = byteStream.input().readInt();
				 int uy = byteStream.input().readInt();
				 // The -1 sentinel means no HP value was sent; only type-0 targets send one.
				 int deltaHP = -1;
				 if (uType == 0)deltaHP = byteStream.input().readInt();
				 byte haveDirt  = byteStream.input().readByte();
				 // tx and ty start at -1 and take the last pair any target supplies.
				 if(haveDirt> 0){ tx  = byteStream.input().readShort();ty  = byteStream.input().readShort();}
				 QuestEntry tt = new QuestEntry(uID, uType);
				 tt.setPosition(ux, uy);
				 // Targets are added before the lookup, so ones unknown locally still reach the
				 // skill effect.
				 targets.add(tt);
				 Character c2;
				 if ((c2 =  Character.findCharacter(uID,uType)) == null) continue;
				 if(deltaHP != -1)c2.maxHpCache = deltaHP;
			 }
			 SkillEffect effect = new  SkillEffect(skillId,c,null,(short)-1,targets,tx,ty);
			 GameScreen.castSkill(effect,GameScreen.players);
		 }
	 }catch (Exception e) {e.printStackTrace();}
	}
	public static void readCraftTable(ByteStream stream){
		try {
			// The count is a signed byte, so a count above 127 would give a negative array size.
			// The catch then stops before the panel is shown.
			int ln = stream.input().readByte();
			WorldMap.unlockedLocations = new short[ln];
			for (int i = 0; i < ln; i++){
				WorldMap.unlockedLocations[i] = (short)stream.input().readShort();
			}
			// The tab is read after the locations and set before the panel is shown.
			GameCanvas.craftPanel.selectedTab = stream.input().readByte();
			GameCanvas.craftPanel.show();
		} catch (Exception e){e.printStackTrace();}
	}
}

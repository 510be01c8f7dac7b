/*
 * Decodes server messages from a DataStream into client state. Each public handler reads a leading
 * type byte, dispatches on it, and then reads the remaining fields in a fixed order that must
 * match the sender's layout. handleEntity creates, moves and clears InGameScreen.targetInfo and
 * shows a death effect; the other handlers update player stats, status effects, the friend list,
 * chat lines, label lists and item, potion and skill tables. Exceptions are caught inside each
 * handler, so a short message leaves in place whatever state was set before the failing read. Some
 * branches compare the type against the static cached fields rather than against literals.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import game.com.team.sttt2.GameCanvas;

public final class PacketHandler extends Hud{
	/**
	 * The first byte selects the target kind (1, 2 or 3) and the second selects the action. Field
	 * widths differ by kind: kind 1 sends HP, MP and position as shorts, while kind 2 sends them
	 * as ints and adds a level byte. Any other kind returns after one byte. Unknown actions fall
	 * through to the return after the inner switch.
	 */
	public final void handleEntity(DataStream p1){
		try {
			byte type=p1.getInput().readByte();
	        switch(type)
	        {
	        	case 1:
	        	{
	        		final byte type1=p1.getInput().readByte();
	    			try{
	    	        		switch(type1)
	    	        		{
	    	        		case 0:// start
	    	        		{
	    	        			short ud=p1.getInput().readShort();
	    			        	String fn=p1.getInput().readUTF();
	    			        	String sn=p1.getInput().readUTF();
	    			        	short hpc=p1.getInput().readShort();
	    			        	short mpc=p1.getInput().readShort();
		    			       	// The outer kind byte, not the action byte, becomes the unit's
		    			       	// type.
		    			       	InGameScreen.targetInfo=new Unit(type,ud ,fn, sn, hpc, mpc);
	    	        			return;
	    	        		}
	    	        		case 1:
	    	        		{
	    	        			 short x=p1.getInput().readShort();
	    		        		 short y=p1.getInput().readShort();
	    		        		 // The coordinates are read even when there is no target and are
	    		        		 // then dropped.
	    		        		 if(InGameScreen.targetInfo!=null)
	    					        	InGameScreen.targetInfo.setPosition(type, x, y);
	    	        			 return;
	    	        		}
	    	        		case 2:
	    			        	// This byte is consumed but unused, and the target's type is set
	    			        	// from the outer kind instead.
	    			        	p1.getInput().readByte();
	    			        	if(InGameScreen.targetInfo!=null)
	    				        	InGameScreen.targetInfo.type=type;
	    			        	return;
	    		      		case 3: //destroy
	    			        	byte dieType=p1.getInput().readByte();
	    				        // Maps the death type to an effect id: 1 gives 201, 2 gives 203,
	    				        // and any other value, such as 0, gives 202. The effect is placed
	    				        // at the camera position plus half the screen's tile width and
	    				        // height.
	    				        int effectd=202;
	    				        if(dieType==1){
	    				        	effectd=201;
	    				        }else if(dieType==2){
	    				        	effectd=203;
	    				        }
	    				        InGameScreen.targetInfo=null;
	    				        GameScreen.addEffectAt(effectd, 1,Screen.Camera.x + GameCanvas.halfTilesWidth,
	    				        		Screen.Camera.y + GameCanvas.halfTilesHeight, 0, 0);
	    			        	return;
	    	        		}
	    	        	}catch(Exception e){
	    	        		e.printStackTrace();
	    	        	}
	    			return;
	        	}
	    			// Kind 2 reads the same fields as kind 1, but with int-sized values plus a
	    			// trailing level byte.
	    			case 2:
	    				final byte type1=p1.getInput().readByte();
	        			try{
	        	        		switch(type1)
	        	        		{
	        	        		case 0:// start
	        			        	short ud2=p1.getInput().readShort();
	        			        	String fn2=p1.getInput().readUTF();
	        			        	String sn2=p1.getInput().readUTF();
	        			        	int hpc1=p1.getInput().readInt();
	        			        	short hpc2=p1.getInput().readShort();
	        			        	byte q=p1.getInput().readByte();
	        			        	new StringBuffer("--start:").append(ud2).append(":").append(fn2).append(":").append(sn2)
	        			        			.append(":").append(hpc1).append(":").append(hpc2).append(":")
	        			        			.append(q).toString();
	        			        	InGameScreen.targetInfo=new Unit(type,ud2 ,fn2, sn2, hpc1, hpc2);
	        			        	InGameScreen.targetInfo.level=q;
	        			        	InGameScreen.targetInfo.setGridPosition(type, q, q);
	        		    	  return;
	        	        			case 1:// move
	        	        				// When a target exists, the move is also pushed to the
	        	        				// world, if one is loaded, using the target's attackTime.
	        	        				int x2=p1.getInput().readInt();
	        		        		  int y2=p1.getInput().readInt();
	        		        		  if(InGameScreen.targetInfo!=null){
	        		        			  InGameScreen.targetInfo.setPosition(type, x2, y2);
	        		        			  if(MainCanvas.world!=null)
	        		        				  MainCanvas.world.setPosition(x2,y2,InGameScreen.targetInfo.attackTime);
	        		        		  }
	        	        			   return;
	        	        		case 3: //destroy
		        			        	byte dieType=p1.getInput().readByte();
		    				        	int effectd=202;
		    				        	if(dieType==1){
		    				        		effectd=201;
		    				        	}else if(dieType==2){
		    				        		effectd=203;
		    				        	}
		    				        	InGameScreen.targetInfo=null;
		    				        	GameScreen.addEffectAt(effectd, 1,Screen.Camera.x + GameCanvas.halfTilesWidth,
		    				        			Screen.Camera.y + GameCanvas.halfTilesHeight, 0, 0);
		    			       	  return;
	        	        		case 4:
	        	        			// The rest of this message is parsed by readObjectTarget.
	        	        			readObjectTarget(p1);
	        	        			return;
	        	        		case 5:
	        	        			// Two ints go to setGridPosition, and only when a target
	        	        			// exists.
	        	        			int hpc1m=p1.getInput().readInt();
	        			        	int hpc2m=p1.getInput().readInt();
	        			        	if(InGameScreen.targetInfo!=null)InGameScreen.targetInfo.setGridPosition(type, hpc1m, hpc2m);
	        		        	new StringBuffer("--upd life:").append(hpc1m).append(":").append(hpc2m).toString();
	        			        return;
	        	        		}
	        			}catch(Exception e){
	        				e.printStackTrace();
	        				}
	        			return;
	        				// Kind 3 starts with an id and two short coordinates. Its move action
	        				// carries one short value, which is stamped with the current frame
	        				// time so later updates can measure elapsed time.
	        				case 3:
	        					final byte type2=p1.getInput().readByte();
	    	        			try{
	    	        	        		switch(type2)
	    	        	        		{
	    	        	        		case 0:// start
	    				        	short mudId=p1.getInput().readShort();
	    				        	short mx2=p1.getInput().readShort() ;
				        	        short my2=p1.getInput().readShort() ;
	    				        	new StringBuffer("--start:").append(mudId).
	    					           	 append(":").
	    					           	 append(mx2).append("  ").append(my2).
	    					           	 toString();
	    					           	InGameScreen.targetInfo=new Unit(type,mudId,mx2,my2);
	    				       return;
	    	    					case 1: //move
	    	    				        	short dM=p1.getInput().readShort();
	    	    				        	if(InGameScreen.targetInfo!=null){
	    	    				        		InGameScreen.targetInfo.type=type;
	    	    				        		InGameScreen.targetInfo.move=dM;
	    	    				        		InGameScreen.targetInfo.moveTime=MainCanvas.frameTime;
	    	    				        	}
	    	    		   return;
	    		        		}
	    	        		}catch(Exception e){
	    	        			e.printStackTrace();
	    	        		}
	    					return;
	    	        	default:
	    	        		return;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stored type codes. Handlers compare incoming bytes against them, so a type equal to one of
	 * these takes that branch. Those left zero are shadowed by the earlier type==0 branches.
	 */
	private static byte cachedFlag;
	/**
	 * handleStatus compares its type against cachedState and cachedMode, and handleBuff against
	 * cachedValue and cachedLevel. Because the first two are public and not final, reassigning
	 * them changes which type byte takes those branches.
	 */
	public static byte cachedState = 1;
	public static byte cachedMode = 2;
	private static byte cachedId;
	private static byte cachedValue = 1;
	private static byte cachedLevel = 2;
	/**
	 * Reads an action byte, an int actor id and a further byte, and looks the actor up with both.
	 * It returns silently when no actor matches. Action 0 activates the actor, 1 deactivates it,
	 * and anything else does nothing.
	 */
	public static void  handleCeState(final DataStream p1){
		try{
			byte type=p1.getInput().readByte();
			   final int ckeid=p1.getInput().readInt();
			   final byte reg=p1.getInput().readByte();
			   final Actor cke=Actor.findActor(ckeid, reg);
			   if(cke==null)return ;
			   switch(type)
		        {
			   	case 0:
			        	cke.setActive(true);
			        	return;
			    case 1:
			        	cke.setActive(false);
			        	return;
					}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	/**
	 * Reads a list type, a tab mode, a title and an entry count. Each entry is a short id and a
	 * name, and for list type 0 also a level byte. The panel is shown and its mode set only when
	 * at least one entry was read, so a count of zero changes nothing on screen.
	 */
	public static void handleLabels(final DataStream p1){
			try{
				byte type=p1.getInput().readByte();
				byte tabs=p1.getInput().readByte();
			   String label=(p1.getInput().readUTF());
			   byte num=p1.getInput().readByte();
			   ItemList characters=new ItemList();
			   String sk="";
			   for(int i=0;i<num;i++){
					   short actor_Id=p1.getInput().readShort();
					    sk=p1.getInput().readUTF();
					   final MenuItem unit=new MenuItem(sk,100,actor_Id,MainCanvas.textPanel);
					   if(type==0){
						   byte level=p1.getInput().readByte();
					   	  // If the dot tiles are not loaded, this entry only loads them and gets
					   	  // no icon; icons, indexed by level, start with the next entry.
					   	  if(starTileD==null||starTileD.image==null){
					   		starTileD=Hud.loadTiles("/misc/", "m_dot", 3);
					   	  }else
					   		  unit.setIcon(starTileD, 1, level, 0,0, 0, true);
						   }
					   characters.add(unit);
			   }
			   if(characters.size()>0){
				   MainCanvas.textPanel.showList(characters, 2, label, true);
				   MainCanvas.textPanel.mode=tabs;
			   }
				}catch(Exception e){
					e.printStackTrace();
				}
		}
	/**
	 * Copies every byte still available into a private buffer and parses that copy. Type 1 loads
	 * potions, type 0 items and type 12 passive skills, each followed by an icon or info rebuild.
	 * Other types are ignored, and any exception is dropped without output.
	 */
	public static void handleDataBlob(final DataStream p1){
		try{
			byte type=p1.getInput().readByte();
			   final byte[] itemLewvel=new byte[p1.getInput().available()];
			   p1.getInput().read(itemLewvel);
			   final ByteArrayInputStream bais = new ByteArrayInputStream(itemLewvel);
				final DataInputStream dis = new DataInputStream(bais);
			   if(type==1){
				   Potion.loadPotion(dis);
				   Potion.createAltIcon();
				   return;
			   }
			   if(type==0){
				  GameItem.loadItem(dis);
					GameItem.createAltIcon();
				   return;
			   }
			   if(type==12){
				   Skill.loadDataSkill(dis,Skill.passiveSkills);
				   Skill.refreshSkillInfo();
				   return;
			   }
			}catch(Exception e){
			}
		}
		/**
		 * Reads a character record in wire order: ids, name, level, several single bytes, a title,
		 * and two string arrays each prefixed by a byte count. A negative count throws, is caught,
		 * and null is returned. Null is also returned for any read failure before construction,
		 * since cke is only assigned after every read succeeds.
		 */
		private static Actor readCharacter(final DataStream p1,final boolean isMatchGrid){
				MonsterNpc  cke=null;
				String sk="";
				try{
					   final short actor_Id=p1.getInput().readShort();
					   final short mod_Id=p1.getInput().readShort();
					   sk=p1.getInput().readUTF(); //name
					   final short level=p1.getInput().readShort();
					   final byte hC=p1.getInput().readByte();
					   final byte hS=p1.getInput().readByte();
					   byte iQ=p1.getInput().readByte();
					   String ti=p1.getInput().readUTF();
					   final byte sngL=p1.getInput().readByte();
					   String[] lname2=new String[sngL];
					   for(int i2=0;i2<lname2.length;i2++)
						   lname2[i2]=p1.getInput().readUTF();
					   String doing=p1.getInput().readUTF();
					   final byte fr=p1.getInput().readByte();
					   String[] lname=new String[fr];
					   for(int i2=0;i2<lname.length;i2++)
						   lname[i2]=p1.getInput().readUTF();
					   // half a tile of horizontal offset when aligned to the grid
					   int mx2=0;
					   if(isMatchGrid)
						   mx2=IMapPanel.MODELTOLE/2;
					   final short x2=p1.getInput().readShort();
					   final short y2=p1.getInput().readShort();
						  cke=new MonsterNpc(mod_Id, actor_Id,hS,hC,level,sk,iQ,ti,lname2,doing,lname,x2*IMapPanel.MODELTOLE+mx2,y2*IMapPanel.MODELTOLE,true);
						  cke.init();
				  return cke;
				   }catch(Exception e){
					   new StringBuffer("------errrrr-:").append(sk).append(" :").append(e.toString()).toString();
					   e.printStackTrace();
				   }
				  return cke;
		}
	/**
	 * The type byte is read before the player check, so without a player the rest of the message
	 * is left unread. Type 0 passes a byte id and two ints to the player's setPosition.
	 */
	public final void handleStatus( final DataStream p1) {
		try{
			byte type2=p1.getInput().readByte();
			if(GameScreen.player==null)return;
			new StringBuffer("type:").append(type2).toString();
    					if(type2==0) {
    						int current_Id=p1.getInput().readByte();
    				        int values=p1.getInput().readInt();
    				        GameScreen.player.setPosition(current_Id, values, p1.getInput().readInt());
    					}else if(type2==cachedState){
    						if(InGameScreen.overlay!=null){
    						MouseTrapManager.resetState();
    				        }
						}else if(type2==cachedMode){
				        	// The skill byte and entries are only read while an overlay exists.
				        	// Each entry is a drop item followed by an int id and a byte that
				        	// locate its actor.
				        	if(InGameScreen.overlay!=null){
    				        	byte uSkill=p1.getInput().readByte();
    				        	byte sCnt=p1.getInput().readByte();
    				        	for(short i=0;i<sCnt;i++){
    				        		final ItemDrop es=readDropItem(p1,i,0,-MathUtil.randomRange(3, 5),false);
    				        		final Actor cb=Actor.findActor(p1.getInput().readInt(), p1.getInput().readByte());
    				        		InGameScreen.overlay.attachItem(i, es, cb);
								}
    				        	// The lock flag is true only for more than one entry: two entries
    				        	// give true, one gives false.
    				        	InGameScreen.overlay.setLocked(uSkill, sCnt>1);
				        }
    					}
		}catch(Exception e){
		}
	}

	/**
	 * Returns before reading anything when there is no player. Otherwise type 0 sets attack stats,
	 * 1 sets the rage and focus caps, 2 sets the mode, 3 sets the followed id and 4 sets the chat
	 * style.
	 */
	public static void handleCamera( final DataStream p1) {
		try{
			if(GameScreen.player==null)
				return;
			byte type=p1.getInput().readByte();
			if(type==0) {
			    // On the wire the bonus byte comes before the attack short, and the snapshot is
			    // taken only after both are stored.
			    byte stt=p1.getInput().readByte();
			    PlayerCharacter.attackBase =  p1.getInput().readShort();
			    PlayerCharacter.bonusPower=stt;
			    PlayerCharacter.snapshotAttackBase();
			}else if(type==1){
				PlayerCharacter.maxRage=p1.getInput().readByte();
				PlayerCharacter.maxFocus=p1.getInput().readByte();
			}else  if(type==2){
				PlayerCharacter.setCurrentMode(p1.getInput().readByte());
			}else if(type==3){
				GameScreen.followedId=p1.getInput().readByte();
			}else if(type==4){
				GameScreen.player.chatStyle=p1.getInput().readShort();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	/**
	 * Type 1 shows the login overlay; any other value hides it.
	 */
	public static void handleFlag( final DataStream p1) {
		try{
			int v=0;
			byte type=p1.getInput().readByte();
			if(type==1)
				LoginScreen.showOverlay=true;
			else
				LoginScreen.showOverlay=false;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		/**
		 * Closes the open dialog before reading. Type 0 stores the round's time limit and number
		 * and binds the player as hero. The player is marked for sync if the world already has
		 * entities, and the login screen is opened otherwise. After that the pending screen is
		 * shown unless it is already current. Type 2 closes the login screen only when it is the
		 * current screen.
		 */
		public static void handleRound( final DataStream p1) {
			try{
				MainCanvas.endDialog("ReadMessage bentau");
				byte type=p1.getInput().readByte();
				new StringBuffer(">>>>>>>>>bentau type:").append(type).toString();
				if(type==0) {
					short hpc=p1.getInput().readShort();
					short hpc2=p1.getInput().readShort();
					BoatGame.timeLimit=hpc;
					BoatGame.roundNumber=hpc2;
					BoatGame.hero=GameScreen.player;
					if(MainCanvas.world.entities.size()>0){
						 GameScreen.player.pendingSync=true;
					}else{
						MainCanvas.loginScreen.open();
					}
					if(MainCanvas.currentScreen!=MainCanvas.nextScreen)
					MainCanvas.nextScreen.show();
				}else if(type==2){
					if(MainCanvas.currentScreen==MainCanvas.loginScreen)
					MainCanvas.loginScreen.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		public final void handleObjectList(final DataStream p1){
			try{
			byte type=p1.getInput().readByte();
			// Type 21 sends a short count and replaces the friend list, while type 22 carries one
			// entry that is added to the existing list. Each entry first drops any friend with the
			// same id and flags matching characters on screen, so re-sending a friend replaces the
			// old entry.
			if(type==21||type==22){
			 int num=1;
			if(type==21){
				 num=p1.getInput().readShort();
				 PlayerCharacter.friends=new ItemList();
			}
			 for(int i=0;i<num;i++){
				 Actor actor=readObject(p1);
				 for(int i2=0;i2<PlayerCharacter.friends.size();i2++){
					 final Actor actor2=(Actor)PlayerCharacter.friends.get(i2);
					 if(actor2!=null&&actor2.id==actor.id)
						 PlayerCharacter.friends.remove(actor2);
				 }
				 for(int i2=0;i2<GameScreen.charList.size();i2++){
					 final Actor actor2=(Actor)GameScreen.charList.get(i2);
					 if(actor2!=null&&actor2.id==actor.id)
						 actor2.isFriendOfPlayer=true;
				 }
				 PlayerCharacter.friends.add(actor);
			 }
			}else if(type==24){
				final int m_s1=p1.getInput().readInt();
				 for(int i2=0;i2<PlayerCharacter.friends.size();i2++){
					 Actor actor2=(Actor)PlayerCharacter.friends.get(i2);
					 if(actor2!=null&&actor2.id==m_s1)
						 PlayerCharacter.friends.remove(actor2);
				 }
				 for(int i2=0;i2<GameScreen.charList.size();i2++){
					 Actor actor2=(Actor)GameScreen.charList.get(i2);
					 if(actor2!=null&&actor2.id==m_s1)
						 actor2.isFriendOfPlayer=false;
				 }
			}
				}catch(Exception e){
					e.printStackTrace();
			}
		}
		/**
		 * Reads an int id, short level, name and status byte, and builds a friend actor with
		 * zeroed remaining arguments. Returns null if any read fails.
		 */
		private static Actor readObject(final DataStream p1){
			new Actor();
			try{
			final int kd=p1.getInput().readInt();
			final short m_s2=p1.getInput().readShort();
			 String sk=p1.getInput().readUTF();
				final byte c4=p1.getInput().readByte();
				Actor unit=new FriendActor(kd, sk, (byte) 0, (byte) 0, 0, 0);
				unit.level=m_s2;
				unit.status=c4;
				return unit;
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}

	    /**
	     * Every type carries a short effect id. Type 0 adds an effect whose item has kind 8 and
	     * the given slot, using the current frame time and value.
	     */
	    public static void handleBuff( final DataStream p1) {
			try{
				byte type=p1.getInput().readByte();
				short current_Id=p1.getInput().readShort();
				if(type==0){
				short curSlot=p1.getInput().readShort();
				short curValue=p1.getInput().readShort();
				Item item=new Item((byte) 8,current_Id,current_Id);
				item.x=curSlot;
					EffectManager.addEffect(current_Id, item, MainCanvas.frameTime, curValue);
				return;
				}else if(type==cachedValue){
					final short x=p1.getInput().readShort();
					final short y=p1.getInput().readShort();
					// A value of -1 leaves that part unchanged: x=-1 and y=50 updates only the
					// effect value to 50.
					if(x!=-1){
						Item item=new Item();
						item.x=x;
						EffectManager.setEffectItem(current_Id, item);
					}
					if(y!=-1)
						EffectManager.setEffectValue(current_Id, y);
					}else if(type==cachedLevel){
						EffectManager.setEffectVisible(current_Id, true);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	    /**
	     * Types 0 and 1 both read a short count and parse that many entries with handleItemList.
	     * Type 0 clears the chat list first, so it replaces the lines, while type 1 enables the
	     * panel and appends. Type 2 removes a line by short id and refreshes the panel.
	     */
	    public final void handleChat( final DataStream p1) {
			try{
				byte type=p1.getInput().readByte();
				new StringBuffer("chatSytem action:").append(type).toString();
				if(type==0||type==1){
					if(type==0){
						PlayerCharacter.chatSystem.clear();
					}
					if(type==1&&MainCanvas.chatPanel!=null)MainCanvas.chatPanel.enabled=true;
				short max=p1.getInput().readShort();
					for(int i=0;i<max;i++){
						handleItemList(p1);
					}
					return;
				}else if(type==2){
						short msid=p1.getInput().readShort();
						ChatLine.removeById(PlayerCharacter.chatSystem, msid);
						MainCanvas.chatPanel.refresh();
				}
	}catch(Exception e){
		e.printStackTrace();
	}
	}
	    private DataStream lastPacket=null;
}

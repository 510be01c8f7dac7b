/*
 * Reads quest objective records from a stream into a list of QuestObjective objects and publishes
 * that list as QuestMonster.catalog. A null stream sends data request 9 instead. After a full
 * parse the loader sets flag 9 and may save NetCommands.lastZone. The private constructor copies
 * the fields. For kind 2 it also splits the description into a map id and a count.
 */
package game8;

import java.io.DataInputStream;

public final class QuestObjective {
    public static void loadQuests(DataInputStream data, boolean cacheif) {
        try {
			if(data==null){				
				NetCommands.getInstance().sendGetData((byte)9);
				return;
		    }	
			
			ItemList vecObjQuest=new ItemList("LoadDataObjQuest");
			byte typ,action;short id,icon;String nam,des;String[] Npc;
			
			// Each record holds: short id, UTF title, short level, byte flag, byte kind, UTF
			// description, byte count followed by that many UTF strings, and short rewardId.
			short sl=data.readShort();
			for(int i=0;i<sl;i++)
	        {
				id=data.readShort();		
				nam=data.readUTF();
				icon=data.readShort();
				typ=data.readByte();
				action=data.readByte();	
				des=data.readUTF();	
				Npc=new String[data.readByte()];	
	            for(int j=0;j<Npc.length;j++)
				    Npc[j]=data.readUTF();

				vecObjQuest.add(new QuestObjective(id,nam,icon,typ, action,des,Npc,data.readShort()));							
	
            }
			// The catalog and flag change only after every record parses. An exception leaves the
			// previous catalog in place and the flag unset.
			QuestMonster.catalog=vecObjQuest;
			NetCommands.getInstance().flags[9]=true;
			if(cacheif){
			SaveManager.saveBytes(NetCommands.lastZone,"verdataObjQuest");
				}
			}catch(Exception x){x.printStackTrace();}  
    }
	
    private QuestObjective(short questId, String title, short level, byte flag, byte kind, String description, String[] npcs, int rewardId)
    {
        this.questId = questId;
        this.title = title;
        this.level = level;
		this.flag = flag;
        this.kind = kind;
        this.description = description;
        // kind 2 carries "mapId,count" in the description
        if(this.kind==2 && this.description!=null && !this.description.equals("")){
		  // "12,3" gives mapId 12 and count 3. "12" gives mapId 12 and count 1. A non-numeric part
		  // throws NumberFormatException, and loadQuests catches it.
		  String[] strings=MathUtil.split(this.description,",",0);
		  int[] intVal=new int[strings.length];		 
		    for(int i=0;i<strings.length;i++)
		    { 
            if(!strings[i].equals(""))
                intVal[i]=Integer.parseInt(strings[i]);
			}
			if(intVal.length>=2){
			    mapId=(short)intVal[0];
				count=intVal[1];
			}
			else{
			    mapId=(short)intVal[0];
				count=1;
			}				
	    } 		
        this.rewardId = rewardId;
    }
	
    public static ImageHolder loadSprite(short nameCode)
    {
	    // Loads image category 10 for nameCode through ImageCache, using the cache10000 store.
	    ImageHolder img = ImageCache.loadImage((byte)10, nameCode, ImageCache.cache10000);	
		return img;
    }	
    public int questId;
    public String title;
    public String description;
    public byte flag;
	public byte kind;
    public int rewardId;
	public int count;
	public short mapId;
	public short level;
    
}

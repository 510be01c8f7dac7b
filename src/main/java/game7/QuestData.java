/*
 * Holds one quest record and loads the whole quest catalog from a stream. load reads a short count
 * and, per quest, an id, a title, progress, level, target kind, a description, a byte-counted list
 * of strings and a short reward. It stores the list in ObjQuest.catalog and marks data id 9
 * loaded. For target kind 2 the description is parsed into a target id and required count. With a
 * null stream it requests id 9 from the server instead.
 */
package game7;

import java.io.DataInputStream;

public final class QuestData
{
  public int questId;
  public String title;
  public byte level;
  public byte targetKind;
  public String description;
  public short targetId;
  public int requiredCount;
  public int reward;
  public short progress;
  
  private QuestData(short questId, String title, short progress, byte level, byte mode, String description, String[] targets, int reward)
  {
    this.questId = questId;
    this.title = title;
    this.progress = progress;
    this.level = level;
    this.targetKind = mode;
    this.description = description;
    // Only target kind 2 sets targetId and requiredCount; other kinds leave them at 0.
    if (this.targetKind == 2) {
      parseTargets(this.description);
    }
    this.reward = reward;
  }
  
  public static void load(DataInputStream in, boolean cache)
  {
    try
    {
      if (in == null)
      {
        ServerCommands.getInstance().requestGameData((byte)9);
        return;
      }
      ItemList list = new ItemList("LoadDataObjQuest");
      short count = in.readShort();
      for (int i = 0; i < count; i++)
      {
        short questId = in.readShort();
        String title = in.readUTF();
        short progress = in.readShort();
        byte level = in.readByte();
        byte targetKindByte = in.readByte();
        String description = in.readUTF();
        String[] parts = new String[in.readByte()];
        for (int j = 0; j < parts.length; j++) {
          parts[j] = in.readUTF();
        }
        short reward = in.readShort();
        
        list.add(new QuestData(questId, title, progress, level, targetKindByte, description, parts, reward));
      }
      // The catalog is replaced only after every record has been read; a failure leaves the
      // previous catalog and the loaded flag as they were.
      ObjQuest.catalog = list;
      ServerCommands.getInstance().loadedFlags[9] = true;
      if (!cache) {
        return;
      }
      PersistentStore.saveShort(ServerCommands.cmdShort9, "verdataObjQuest");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  // Targets are "id" or "id,count"; a missing count means 1
  private void parseTargets(String targets)
  {
    if ((targets == null) || (targets.equals(""))) {
      return;
    }
    // Values after the second are ignored, and an empty piece stays 0; parseInt throws on any
    // other non-number, and load's catch then ends the whole load.
    String[] spl = MathUtil.split(targets, ",", 0);
    
    int[] arrValue = new int[spl.length];
    for (int i = 0; i < spl.length; i++) {
      if (!spl[i].equals("")) {
        arrValue[i] = Integer.parseInt(spl[i]);
      }
    }
    if (arrValue.length >= 2)
    {
      // The cast to short wraps values above 32767.
      targetId = (short)arrValue[0];
      requiredCount = arrValue[1];
    }
    else
    {
      targetId = (short)arrValue[0];
      requiredCount = 1;
    }
  }
  
  /**
   * Fetches the image for this id from ImageCache, using category byte 10 and the default table.
   */
  public static TimedHolder getTemplate(short id)
  {
    TimedHolder img = null;
    img = ImageCache.loadImage((byte)10, id, ImageCache.defaultTable);
    return img;
  }
}

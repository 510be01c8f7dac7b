/*
 * Loads character part tables and character image data, each from a length-prefixed block on a
 * DataInputStream. With no stream, the two public entry points ask the server for the data (ids 7
 * or 13) and return. With a stream, they read an int length, buffer that many bytes and parse
 * them. They then mark that id as loaded and, when cache is set, save a version short under a
 * store key. Parsed tables land in the static parts array, which clears sets back to null.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CharPartLoader
{
  /**
   * Holds one table per record in the block, in block order; null until loadParts succeeds or
   * after clears.
   */
  public static SlotTable[] parts;
  
  static
  {
    Static.regClass(37);
    cinitclone();
  }
  
  public static void loadCharParts(DataInputStream in, boolean cache)
  {
    try
    {
      if (in == null)
      {
        ServerCommands.getInstance().requestGameData((byte)7);
        return;
      }
      // The int read first is the byte length of the block that follows it on the same stream.
      loadParts(in, in.readInt());
      
      ServerCommands.getInstance().loadedFlags[7] = true;
      if (!cache) {
        return;
      }
      // Reached only after a full parse; any exception is swallowed by the catch below, leaving
      // the loaded flag unset and nothing saved.
      PersistentStore.saveShort(ServerCommands.cmdShort7, "vercharPart");
    }
    catch (Exception localException) {}
  }
  
  public static void loadCharImages(DataInputStream in, boolean cache)
  {
    try
    {
      if (in == null)
      {
        ServerCommands.getInstance().requestGameData((byte)13);
        return;
      }
      loadImageData(in, in.readInt());
      
      ServerCommands.getInstance().loadedFlags[13] = true;
      if (!cache) {
        return;
      }
      PersistentStore.saveShort(ServerCommands.cmdShort13, "verdatacharImage");
    }
    catch (Exception localException) {}
  }
  
  /**
   * Collects up to dataLength bytes in chunks of at most 4096 and stops early at end of stream, so
   * the result can be shorter than asked; for example 10000 bytes arrive as reads of 4096, 4096
   * and 1808 when the stream delivers full chunks.
   */
  private static byte[] readBlock(DataInputStream in, int dataLength)
    throws IOException
  {
    // The starting capacity is capped at 4096, so a large declared length is not allocated up
    // front.
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(dataLength, 4096));
    byte[] chunk = new byte[4096];
    int remaining = dataLength;
    while (remaining > 0)
    {
      int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
      if (n < 0) {
        break;
      }
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }
  
  public static void loadImageData(DataInputStream in, int dataLength)
  {
    try
    {
      byte[] buffer = null;
      // A zero or negative length leaves buffer null, and that null is what the frame loader
      // receives.
      if (dataLength > 0) {
        buffer = readBlock(in, dataLength);
      }
      SpriteFrames.loadFrameData(buffer);
    }
    catch (Exception localException)
    {
      throw new RuntimeException(localException.toString());
    }
  }
  
  public static void loadParts(DataInputStream in, int dataLength)
  {
    try
    {
      // A zero or negative length leaves buffer null here as well.
      byte[] buffer = null;
      if (dataLength > 0) {
        buffer = readBlock(in, dataLength);
      }
      byte[] arrByte = buffer;
      DataInputStream input = null;
      try
      {
        // With a null buffer, constructing this stream throws, so the close in finally also fails
        // on null and its stack trace is printed.
        input = new DataInputStream(new ByteArrayInputStream(arrByte));
        // The block holds a short table count; each table then has one byte passed to the
        // SlotTable constructor, followed by four bytes per slot: a short level, a byte kind and a
        // byte count.
        int count = input.readShort();
        
        // parts is replaced before the loop, so a failure part way leaves a partly filled array
        // with null entries.
        parts = new SlotTable[count];
        for (int i = 0; i < count; i++)
        {
          byte b = input.readByte();
          parts[i] = new SlotTable(b);
          for (int j = 0; j < parts[i].slots.length; j++)
          {
            parts[i].slots[j] = new MapCell();
            parts[i].slots[j].level = input.readShort();
            parts[i].slots[j].kind = input.readByte();
            parts[i].slots[j].count = input.readByte();
          }
        }
      }
      catch (Exception ioe)
      {
        ioe.printStackTrace();
        // The outer catch wraps this again, so the caller sees a RuntimeException whose message
        // holds this one's text.
        throw new RuntimeException(ioe.toString());
      }
      finally
      {
        try
        {
          input.close();
        }
        catch (Exception ioe2)
        {
          ioe2.printStackTrace();
        }
      }
    }
    catch (Exception localException1)
    {
      throw new RuntimeException(localException1.toString());
    }
  }
  
  public static void cinitclone() {}
  
  public static void clears()
  {
    parts = (SlotTable[])null;
  }
}

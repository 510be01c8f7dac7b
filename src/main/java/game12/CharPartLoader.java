/*
 * Loads two server data blocks: character part tables (id 7) and character image regions (id 13).
 * Given null input, each load method asks the server for its block and returns. Otherwise it reads
 * an int byte length and hands that many bytes to a parser. It then marks the block in
 * ServerCommands.loaded and, when asked, saves a version value with SaveManager. readBytes
 * supplies the raw bytes to both paths, and parts holds the parsed tables until clears drops them.
 */
package game12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CharPartLoader
{

    public CharPartLoader()
    {
    }

    public static void loadParts(DataInputStream input, boolean saveVersion)
    {
        if(input == null)
        {
            ServerCommands.getInstance().sendGetData((byte)7);
            return;
        }
        try
        {
            parseParts(input, input.readInt());
            ServerCommands.getInstance().loaded[7] = true;
            if(!saveVersion)
                return;
            // An exception from readInt returns before the loaded flag is set and before the
            // version is saved.
            SaveManager.saveShort(ServerCommands.timerValue, "vercharPart");
            return;
        }
        catch(Exception ex)
        {
            return;
        }
    }

    public static void loadCharImages(DataInputStream input, boolean saveVersion)
    {
        if(input == null)
        {
            ServerCommands.getInstance().sendGetData((byte)13);
            return;
        }
        try
        {
            readImageBytes(input, input.readInt());
            ServerCommands.getInstance().loaded[13] = true;
            if(!saveVersion)
                return;
            SaveManager.saveShort(ServerCommands.lastResult, "verdatacharImage");
            return;
        }
        catch(Exception ex)
        {
            return;
        }
    }

    /**
     * A non-positive length passes null to ImageTable.loadRegions without reading the stream.
     */
    public static void readImageBytes(DataInputStream input, int length)
    {
        try
        {
            byte buffer[] = null;
            if(length > 0)
            {
                buffer = readBytes(input, length);
            }
            ImageTable.loadRegions(buffer);
            return;
        }
        catch(Exception ex)
        {
            return;
        }
    }

    /**
     * Expects a short table count, then for each table a byte slot count followed by that many
     * slots, each a short count, a byte kind and a byte rank.
     */
    public static void parseParts(DataInputStream input, int length)
    {
        try
        {
            byte data[] = null;
            if(length > 0)
            {
                data = readBytes(input, length);
            }
            byte buffer[] = data;
            DataInputStream reader = null;
            try
            {
                reader = new DataInputStream(new ByteArrayInputStream(buffer));
                // parts is replaced before it is filled, so a read error partway through leaves
                // the later entries null.
                parts = new SlotTable[reader.readShort()];
                for(int j = 0; j < parts.length; j++)
                {
                    byte slotCount = reader.readByte();
                    parts[j] = new SlotTable(slotCount);
                    for(int k = 0; k < parts[j].slots.length; k++)
                    {
                        parts[j].slots[k] = new ItemInfo3();
                        parts[j].slots[k].count = reader.readShort();
                        parts[j].slots[k].kind = reader.readByte();
                        parts[j].slots[k].rank = reader.readByte();
                    }

                }

            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                try
                {
                    reader.close();
                }
                catch(Exception closeEx)
                {
                    closeEx.printStackTrace();
                }
            }
        }
        catch(Exception ex)
        {
            return;
        }
    }

    /**
     * Reads in chunks of up to 8192 bytes; if the stream ends early the returned array is shorter
     * than length, so 100 requested with 60 available gives 60 bytes.
     */
    private static byte[] readBytes(DataInputStream input, int length) throws IOException
    {
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte chunk[] = new byte[chunkSize];
        int remaining = length;
        while(remaining > 0)
        {
            int n = input.read(chunk, 0, Math.min(remaining, chunk.length));
            if(n < 0)
                break;
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Parsed tables in the order they were read; null before the first parse and after clears.
     */
    public static SlotTable parts[];

    static
    {
        Static.regClass(37);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

	public static void clears() {
		parts = null;
	}
}

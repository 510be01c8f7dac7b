/*
 * Decodes two character data blocks that arrive from the server. Each public loader takes a stream
 * holding an int length and then that many bytes. If the stream is null, the loader instead asks
 * the server for the data by numeric id and returns. After a successful read it sets the matching
 * NetCommands flag and, when asked to, saves a value through SaveManager. Both payloads are copied
 * by readBytes. The image block goes to BigImages.parseSlotTable, and the part block is decoded
 * into the shared animations array.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CharAssets
{

    static 
    {
        Static.regClass(37);
        initStatics();
    }

    public static void initStatics()
    {
    }

    public static void loadCharPart(DataInputStream dis, boolean save)
    {
		// A null stream means nothing is loaded yet, so request 7 is sent and no flag is set.
		if(dis==null){
				NetCommands.getInstance().sendGetData((byte)7);
				return;
	    }			
        try
        {			 
		    loadAnimations(dis,dis.readInt());
			// The flag is set once readInt succeeds, because loadAnimations catches its own
			// decoding errors and does not throw them.
			NetCommands.getInstance().flags[7]=true;
            if(!save) return;						
			// Stores NetCommands.mp under the key "vercharPart".
			SaveManager.saveBytes(NetCommands.mp,"vercharPart");                                
        }
        catch(Exception exception) { }
    }

    public static void loadCharImage(DataInputStream dis, boolean save)
    {
		// Same pattern as loadCharPart, with request and flag id 13.
		if(dis==null){
				NetCommands.getInstance().sendGetData((byte)13);
				return;
	    }		
        try
        {
		    loadImageBytes(dis,dis.readInt());
			
			NetCommands.getInstance().flags[13]=true;			
            if(!save) return;			
			SaveManager.saveBytes(NetCommands.questId,"verdatacharImage"); 
			       
        }
        catch(Exception exception) { }
    }

    private static byte[] readBytes(DataInputStream source, int length) throws IOException
    {
        // Caps the buffer at 8192 bytes so a large declared length is not allocated up front. For
        // example, 20000 bytes are read in pieces of at most 8192. If the stream ends early, fewer
        // bytes than length are returned.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte chunk[] = new byte[chunkSize];
        int remaining = length;
        while(remaining > 0)
        {
            int n = source.read(chunk, 0, Math.min(remaining, chunk.length));
            if(n < 0)
                break;
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static void loadImageBytes(DataInputStream source, int vlenght)
    {
        try
        {
            byte buffer[] = null;
            // With a length of zero or less, buffer stays null and parseSlotTable receives null.
            if(vlenght>0){
                buffer = readBytes(source, vlenght);
            }
            BigImages.parseSlotTable(buffer);        
        }
        catch(Exception exception) { }
    }	

    public static void loadAnimations(DataInputStream source, int vlenght)
    {
        try
        {
            byte buffer[] = null;
            if(vlenght>0){
                buffer = readBytes(source, vlenght);
            }
            DataInputStream dis = null;
            try
            {
                // A null buffer makes this construction throw, which the catch below prints, and
                // animations keeps its previous value.
                dis = new DataInputStream(new ByteArrayInputStream(buffer));
                // Layout: a short entry count, then for each entry a byte part count followed by
                // that many 4-byte records (short itemId, byte quantity, byte rank). One entry
                // with two parts takes 2+1+8 = 11 bytes.
                short anim_count = dis.readShort();//length(short).
                // The array is replaced before the entries are read, so data that ends partway
                // leaves later entries null.
                animations = new ItemSlots[anim_count];
                for(int i = 0; i < anim_count; i++)
                {
                    byte part_count = dis.readByte();
                    animations[i] = new ItemSlots( part_count);
                    for(int k = 0; k < animations[i].slots.length; k++)
                    {
                       ItemRecord3 p = new ItemRecord3();
                        animations[i].slots[k] = p;
                        p.itemId = dis.readShort();
                        p.quantity = dis.readByte();
                        p.rank = dis.readByte();
                    }
                }
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
            finally
            {
                try
                {
                    dis.close();
                }
                catch(Exception exception4)
                {
                    exception4.printStackTrace();
                }
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Static and shared by all callers until resetStatics clears it.
     */
    public static ItemSlots animations[];

    public static void resetStatics()
    {
        animations = null;
    }

}

/*
 * Loads and plays a looping sprite-sheet animation identified by a short id. The constructor picks
 * a loop mode from the end time and calls loadData, which either points its fields at a loaded
 * entry in the shared static cache, parses a bundled resource through parseData, or, when reading
 * fails, caches an empty placeholder and asks the game server for the data. update moves a cursor
 * through the parsed frame sequence and, in modes 2 and 3, waits loopPause milliseconds between
 * loops. paintBottom and paintTop draw the current frame's two layer lists from one sheet image,
 * and each paint call retries loadData until loaded is set.
 */
package game5;

import com.team.sttt.game.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class AutoEffect
{

    /**
     * Registers the class under number 84 and creates the shared cache when the class is first
     * used.
     */
    static
    {
        Static.regClass(84);
        cinitclone();
    }

    /**
     * Replaces the shared cache with an empty map; loadData looks entries up in it by the decimal
     * string of autoId.
     */
    public static void cinitclone()
    {
        cache = new PropertyMap();
    }

    /**
     * Leaves endTime at 0 and mode at 0 and loads nothing, so update and paint have no frames
     * until data is parsed into this instance.
     */
    public AutoEffect()
    {
        new ObjectList();
        byteMap = new byte[4][];
        new ObjectList();
        autoId = 0;
        mode = 0;
        indexes = new byte[4];
        new ObjectList();
    }

    /**
     * duration becomes loopPause, the wait between loops in modes 2 and 3; loadData runs before
     * the mode is chosen, so a bundled or cached effect is usable right after construction.
     */
    public AutoEffect(short autoId, long endTime, int duration)
    {
        new ObjectList();
        byteMap = new byte[4][];
        new ObjectList();
        this.autoId = 0;
        mode = 0;
        indexes = new byte[4];
        new ObjectList();
        // Must be set before loadData, because both the cache key and the resource path are built
        // from it.
        this.autoId = autoId;
        this.endTime = endTime;
        loopPause = duration;
        new StringBuffer(">>>>>>>>>>id eff:").append(autoId).append(":").append(endTime).append(":").append(duration).toString();
        loadData();
        // -1: endless loop, 0: no end time, otherwise loops until endTime
        if(endTime == -1L)
        {
            mode = 3;
        } else
        if(endTime == 0L)
        {
            mode = 1;
        } else
        {
            mode = 2;
        }
    }

    /**
     * Has three outcomes: a cache miss reads and parses the bundled resource, a loaded cache entry
     * is shared, and an unloaded placeholder leaves this instance unloaded so isReady keeps
     * calling back here.
     */
    private void loadData()
    {
        try
        {
            MapData cached;
            // The key is the id in decimal, so autoId 12 looks up "12".
            if((cached = (MapData)cache.get((new StringBuffer()).append(autoId).toString())) == null)
            {
                // The data shipped in the jar is parsed; without it the stream reads throw, and the
                // catch below asks the server for it.
                DataInputStream in = GameMidlet.openResource((new StringBuffer()).append("/map/effauto/").append(autoId).toString());
                // The buffer size comes from available(), so the whole resource must be reported
                // as available at once.
                byte bytes[] = new byte[in.available()];
                in.readFully(bytes);
                // The parsed result fills only this instance and is not put into cache here, so
                // each instance of a bundled effect reads the resource itself.
                parseData(bytes);
                return;
            }
            System.currentTimeMillis();
            MapData entry = cached;
            AutoEffect eff = this;
            // A placeholder made by the catch branch has loaded false, so nothing is taken from
            // it.
            if(entry != null && entry.loaded)
            {
                // These are reference assignments, so every instance using this entry shares the
                // same lists and arrays; changing one changes all.
                eff.subEffects = entry.objects;
                eff.sprites = entry.regions;
                eff.m_width = entry.mapWidth;
                eff.m_height = entry.mapHeight;
                eff.frames = entry.tiles;
                eff.indexes = entry.flagBytes;
                eff.byteMap = entry.tileMap;
                eff.loaded = entry.loaded;
            }
        }
        catch(Exception e)
        {
            new StringBuffer(">>>>Err loadData Effauto: ").append(e.toString()).toString();
            short autoId = this.autoId;
            MapData cached;
            // After the placeholder is stored, later calls for the same id find it and take the
            // cache branch without an exception, so the server is asked once per id while the
            // cache lives.
            if((cached = (MapData)cache.get((new StringBuffer()).append(autoId).toString())) == null)
            {
                // cache a placeholder and ask the server for the effect data
                cached = new MapData();
                System.currentTimeMillis();
                cache.put((new StringBuffer()).append(autoId).toString(), cached);
                GameServerClient.getInstance().sendEffectAuto(autoId);
            } else
            {
                System.currentTimeMillis();
            }
        }
    }

    // Reads sprite regions, per-frame layers, the frame sequence and the byte tables.
    public final void parseData(byte data[])
    {
        // Null input returns at once and leaves all state unchanged.
        if(data == null)
        {
            return;
        }
        DataInputStream in = null;
        try
        {
            // Tracks the largest absolute y offset over all layers, which becomes m_height;
            // offsets of -30 and 12 give 30.
            int count = 0;
            // Any exception below stops parsing silently, leaving sprites and subEffects partly
            // filled; loaded is set only after the byte tables are read.
            subEffects.clear();
            sprites = null;
            in = new DataInputStream(new ByteArrayInputStream(data));
            // The count is a signed byte, so a value above 127 is negative and the array
            // allocation throws, ending the parse.
            int spriteCount = in.readByte();
            sprites = new SpriteTable[spriteCount];
            for(int k = 0; k < spriteCount; k++)
            {
                int id = in.readUnsignedByte();
                int srcX = in.readUnsignedByte();
                int srcY = in.readUnsignedByte();
                int width = in.readUnsignedByte();
                int height = in.readUnsignedByte();
                sprites[k] = new SpriteTable(id, srcX, srcY, width, height);
            }

            short elementCount = in.readShort();
            for(int counter = 0; counter < elementCount; counter++)
            {
                byte len = in.readByte();
                ObjectList first = new ObjectList();
                ObjectList second = new ObjectList();
                for(int idx = 0; idx < len; idx++)
                {
                    // Each layer is two shorts and a byte, then kind and flags; the paint methods
                    // use the slot's id as x offset, count as y offset and value as the index into
                    // sprites.
                    ItemSlot slot = new ItemSlot(in.readShort(), in.readShort(), in.readByte());
                    byte kind = in.readByte();
                    slot.kind = kind;
                    byte flags = in.readByte();
                    slot.flags = flags;
                    // Layers with flags 0 go to the bottom list drawn by paintBottom, all others
                    // to the top list drawn by paintTop.
                    if(slot.flags == 0)
                    {
                        first.add(slot);
                    } else
                    {
                        second.add(slot);
                    }
                    if(count < Utils.abs(slot.count))
                    {
                        count = Utils.abs(slot.count);
                    }
                }

                ListPair pair = new ListPair(first, second);
                subEffects.add(pair);
            }

            // Needs at least one sprite; an empty sprite table makes this index throw before
            // loaded is set.
            m_width = sprites[0].srcWidth;
            m_height = (short)count;
            // The sequence length is 0 to 255; each step is read as a short but only its low byte
            // is kept, so steps above 127 become negative.
            short seqLen = (short)in.readUnsignedByte();
            frames = new byte[seqLen];
            for(int i = 0; i < seqLen; i++)
            {
                short step = in.readShort();
                frames[i] = (byte)step;
            }

            // One byte is read and dropped before the tables.
            in.readByte();
            // Three length-prefixed tables fill rows 0, 1 and 3 of byteMap; row 2 stays null.
            byte block0Len = in.readByte();
            byteMap[0] = new byte[block0Len];
            for(int i = 0; i < block0Len; i++)
            {
                byteMap[0][i] = in.readByte();
            }

            byte block1Len = in.readByte();
            byteMap[1] = new byte[block1Len];
            for(int i = 0; i < block1Len; i++)
            {
                byteMap[1][i] = in.readByte();
            }

            byte block3Len = in.readByte();
            byteMap[3] = new byte[block3Len];
            for(int i = 0; i < block3Len; i++)
            {
                byteMap[3][i] = in.readByte();
            }

            // Set before the trailing index bytes are read, so a stream that ends here still
            // counts as loaded.
            loaded = true;
            try
            {
                // Provisional values, table length minus 7 cast to a byte (a 10-byte row 0 gives
                // 3), replaced below when the stream holds three more bytes; slots 2 and 3 both
                // come from row 3.
                indexes[0] = (byte)(byteMap[0].length - 7);
                indexes[1] = (byte)(byteMap[1].length - 7);
                indexes[2] = (byte)(byteMap[3].length - 7);
                indexes[3] = (byte)(byteMap[3].length - 7);
            }
            catch(Exception e) { }
            // The final three bytes; slot 3 copies slot 2.
            indexes[0] = in.readByte();
            indexes[1] = in.readByte();
            indexes[2] = in.readByte();
            indexes[3] = indexes[2];
        }
        catch(Exception e) { }
        finally
        {
            try
            {
                in.close();
            }
            catch(Exception e) { }
        }
    }

    /**
     * Returns false on the call that triggers a load even if that load succeeds, so drawing starts
     * on the following call.
     */
    private boolean isReady()
    {
        if(loaded)
        {
            return true;
        } else
        {
            loadData();
            return false;
        }
    }

    /**
     * Fetches the sheet named eauto_ plus the id from the /effauto/ folder through ImageCache; the
     * paint methods call it for every layer they draw.
     */
    private static CacheEntry loadSprite(short effectId)
    {
        return ImageCache.loadCachedImage((byte)8, "/effauto/", (new StringBuffer()).append("eauto_").append(effectId).toString(), ImageCache.imageTier8);
    }

    /**
     * Draws the current frame's bottom layers; a nonzero dir mirrors the x offsets around x and
     * switches the anchor, and kind 1 layers get transform 2.
     */
    public final void paintBottom(ScaledGraphics g, int x, int y, int dir, boolean mirror)
    {
        try
        {
            if(!isReady())
            {
                return;
            }
            if(pauseActive)
            {
                return;
            }
            // frameIdx starts at 0, so the first element shows before any update; an index past
            // the list draws nothing.
            if(frameIdx < subEffects.size())
            {
                ListPair data = (ListPair)subEffects.get(frameIdx);
                ObjectList list = data.first;
                for(int i = 0; i < list.size(); i++)
                {
                    ItemSlot layer = (ItemSlot)list.get(i);
                    SpriteTable region = sprites[layer.value];
                    CacheEntry sheet;
                    if((sheet = loadSprite(autoId)) != null && sheet.item != null)
                    {
                        short offsetX = layer.id;
                        int w = region.srcWidth;
                        int h = region.srcHeight;
                        short sx = region.srcX;
                        short sy = region.srcY;
                        // Clamps the source rectangle to the sheet: a start past the edge resets
                        // to 0, then the size is cut to fit; with sheet width 100, srcX 90 and
                        // width 20, w becomes 10.
                        if(sx > sheet.item.getWidth())
                        {
                            sx = 0;
                        }
                        if(sy > sheet.item.getHeight())
                        {
                            sy = 0;
                        }
                        if(sx + w > sheet.item.getWidth())
                        {
                            w = sheet.item.getWidth() - sx;
                        }
                        if(sy + h > sheet.item.getHeight())
                        {
                            h = sheet.item.getHeight() - sy;
                        }
                        // With x 50 and offset 8, dir 0 draws at 58 and any other dir at 42.
                        int dx = x + offsetX;
                        int dy = y + layer.count;
                        if(dir != 0)
                        {
                            dx = x - offsetX;
                        }
                        // The mirror shift is 15 pixels left for dir 0 and right otherwise, the
                        // opposite sense and a different amount from paintTop.
                        if(mirror)
                        {
                            if(dir == 0)
                            {
                                dx -= 15;
                            } else
                            {
                                dx += 15;
                            }
                        }
                        int anchor = 0;
                        if(dir != 0)
                        {
                            anchor = 24;
                        }
                        int transform = 0;
                        if(layer.kind == 1)
                        {
                            transform = 2;
                        }
                        g.drawRegion(sheet.item, sx, sy, w, h, transform, dx, dy, anchor);
                    }
                }

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            new StringBuffer("Err DataSkillEff  paintBottomEff:").append(autoId).toString();
        }
    }

    /**
     * Same steps as paintBottom but for the top list, the layers whose flags are nonzero.
     */
    public final void paintTop(ScaledGraphics g, int x, int y, int dir, boolean mirror)
    {
        try
        {
            if(!isReady())
            {
                return;
            }
            if(pauseActive)
            {
                return;
            }
            if(frameIdx < subEffects.size())
            {
                ListPair data = (ListPair)subEffects.get(frameIdx);
                ObjectList list = data.second;
                for(int i = 0; i < list.size(); i++)
                {
                    ItemSlot layer = (ItemSlot)list.get(i);
                    SpriteTable region = sprites[layer.value];
                    CacheEntry sheet;
                    if((sheet = loadSprite(autoId)) != null && sheet.item != null)
                    {
                        short offsetX = layer.id;
                        int w = region.srcWidth;
                        int h = region.srcHeight;
                        short sx = region.srcX;
                        short sy = region.srcY;
                        if(sx > sheet.item.getWidth())
                        {
                            sx = 0;
                        }
                        if(sy > sheet.item.getHeight())
                        {
                            sy = 0;
                        }
                        if(sx + w > sheet.item.getWidth())
                        {
                            w = sheet.item.getWidth() - sx;
                        }
                        if(sy + h > sheet.item.getHeight())
                        {
                            h = sheet.item.getHeight() - sy;
                        }
                        int dx = x + offsetX;
                        int dy = y + layer.count;
                        if(dir != 0)
                        {
                            dx = x - offsetX;
                        }
                        // Shifts 10 pixels right for dir 0 and left otherwise.
                        if(mirror)
                        {
                            if(dir == 0)
                            {
                                dx += 10;
                            } else
                            {
                                dx -= 10;
                            }
                        }
                        int anchor = 0;
                        if(dir != 0)
                        {
                            anchor = 24;
                        }
                        int transform = 0;
                        if(layer.kind == 1)
                        {
                            transform = 2;
                        }
                        g.drawRegion(sheet.item, sx, sy, w, h, transform, dx, dy, anchor);
                    }
                }

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            new StringBuffer("Err DataSkillEff  paintBottomEff:").append(autoId).toString();
        }
    }

    /**
     * Pausing takes effect only with a positive loopPause; otherwise loops run back to back
     * because pauseActive stays false.
     */
    private void setPaused(boolean paused)
    {
        if(loopPause > 0)
        {
            pauseActive = paused;
            if(pauseActive)
            {
                pauseEnd = System.currentTimeMillis() + loopPause;
            }
        } else
        {
            pauseActive = false;
        }
    }

    /**
     * Each call advances the animation by one step or checks the pause deadline.
     */
    public final void update()
    {
        // Does nothing until parseData has built at least one frame element.
        if(subEffects.size() <= 0)
        {
            return;
        }
        try
        {
            if(!pauseActive)
            {
                switch(mode)
                {
                // Modes 0 and 1 behave alike: finished is set when the cursor wraps, but playback
                // keeps looping and the caller must act on the flag.
                case 0:
                    currentFrame++;
                    if(currentFrame > frames.length)
                    {
                        finished = true;
                        currentFrame = 0;
                    }
                    frameIdx = frames[currentFrame];
                    break;

                case 1:
                    currentFrame++;
                    if(currentFrame > frames.length)
                    {
                        currentFrame = 0;
                        finished = true;
                    }
                    frameIdx = frames[currentFrame];
                    break;

                case 2:
                    currentFrame++;
                    // currentFrame is a byte, so it is compared with the last index cast to a
                    // byte; with six frames the end time is checked when the cursor reaches 5.
                    if(currentFrame == (byte)(frames.length - 1))
                    {
                        // finished is set only if endTime has passed by then; otherwise the next
                        // loop plays after the pause.
                        long remaining = endTime - System.currentTimeMillis();
                        if(remaining < 0L)
                        {
                            finished = true;
                        }
                    }
                    if(currentFrame > frames.length)
                    {
                        currentFrame = 0;
                        // Each wrap in modes 2 and 3 starts a pause of loopPause milliseconds.
                        setPaused(true);
                    }
                    frameIdx = frames[currentFrame];
                    break;

                case 3:
                    // Mode 3 never sets finished, so it loops until the owner drops it.
                    currentFrame++;
                    if(currentFrame > frames.length)
                    {
                        currentFrame = 0;
                        setPaused(true);
                    }
                    frameIdx = frames[currentFrame];
                    break;
                }
                return;
            }
            // paused between loops until pauseEnd
            if(pauseEnd - System.currentTimeMillis() >= 0L)
            {
                return;
            }
            // The frame advance resumes on the next call, not this one.
            setPaused(false);
        }
        catch(Exception e) { }
    }

    /**
     * loadData reads cache without a null check, so cinitclone must run again before any effect
     * loads after this.
     */
    public static void clears()
    {
        cache = null;
    }

    /**
     * Maps the decimal id string to MapData; loadData puts unloaded placeholders in it and shares
     * the fields of loaded entries.
     */
    public static PropertyMap cache;
    /**
     * One ListPair per frame element, first holding the bottom layers and second the top ones.
     */
    public ObjectList subEffects = new ObjectList();
    public SpriteTable[] sprites;
    public byte[][] byteMap;
    /**
     * The frame sequence; each entry is an index into subEffects.
     */
    public byte[] frames;
    /**
     * The element drawn by the paint methods.
     */
    private byte frameIdx;
    /**
     * The position in frames that update advances.
     */
    private byte currentFrame;
    private boolean loaded;
    public short autoId;
    /**
     * 1, 2 or 3 as chosen by the constructor from endTime; 0 when the no-argument constructor is
     * used.
     */
    public byte mode;
    public byte[] indexes;
    public long endTime;
    private long pauseEnd;
    public int loopPause;
    public boolean finished;
    private boolean pauseActive;
    /**
     * Width of the first sprite and largest absolute layer y offset, set by parseData.
     */
    public int m_width;
    public int m_height;
}

/*
 * Plays an animated sprite effect identified by effectId. Frame data comes from a static cache of
 * LevelData keyed by the id's decimal string, or load parses it from the resource
 * "/map/effauto/<id>". Each frame is a FramePair: paintFront draws its first layer and paintBack
 * its second, both cutting regions out of the image "eauto_<id>". update steps sequencePos through
 * sequence to choose frameIndex. The mode the constructor picks from expireTime decides whether
 * the effect loops, sets finished, or pauses for duration milliseconds between loops.
 */
package game6;

import game.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect4
{

    /**
     * One FramePair per placement group read by load; frameIndex selects the one to paint.
     */
    public VectorList frames;
    /**
     * Source rectangles in the effect image; each placement's kind indexes this array.
     */
    public PartRegion parts[];
    /**
     * Four slots, of which load fills only 0, 1 and 3.
     */
    public byte zones[][];
    public byte sequence[];
    private byte frameIndex;
    /**
     * Position in sequence. update advances it, and the byte stored there becomes frameIndex.
     */
    private byte sequencePos;
    private boolean loaded;
    public short effectId;
    /**
     * 1 when expireTime is 0, 2 for a positive or other expiry, 3 when it is -1; 0 is left only by
     * the no-argument constructor.
     */
    public byte playMode;
    public byte offsets[];
    public long expireTime;
    /**
     * Time in milliseconds when a pause started by setPaused(true) ends.
     */
    private long resumeTime;
    /**
     * Pause length in milliseconds between loops. Zero or less disables pausing.
     */
    public int duration;
    public boolean finished;
    private boolean paused;
    /**
     * Shared across all effects and keyed by effectId as a decimal string; clears drops it, and
     * cinitclone creates a fresh one.
     */
    public static StringMap cache;
    public int boundW;
    public int boundH;

    public static void cinitclone()
    {
        cache = new StringMap();
    }

    public SkillEffect4()
    {
        frames = new VectorList();
        zones = new byte[4][];
        effectId = 0;
        playMode = 0;
        offsets = new byte[4];
    }

    /**
     * A cache hit copies the LevelData fields into this effect, but only when the entry's dirty
     * flag is set, which also becomes loaded. A miss parses the resource bytes through load
     * instead.
     */
    private void loadData()
    {
        Object obj;
found:
        {
            try
            {
                if((obj = (LevelData)cache.get((new StringBuffer()).append(effectId).toString())) != null)
                    break found;
                // An uncached id is parsed directly from its resource bytes.
                DataInputStream in = GameMidlet.openResource((new StringBuffer()).append("/map/effauto/").append(effectId).toString());
                byte[] bytes = new byte[in.available()];
                in.readFully(bytes);
                load(bytes);
            }
            catch(Exception exception)
            {
                (new StringBuffer()).append(">>>>Err loadData Effauto: ").append(exception.toString()).toString();
                // On any failure, an id that is still uncached gets an empty LevelData stored
                // under its key and is reported to Network.setLoaded. Later calls then take the
                // cache path instead of reading the resource again.
                short id = effectId;
                if((obj = (LevelData)cache.get((new StringBuffer()).append(id).toString())) == null)
                {
                    LevelData levelData = new LevelData();
                    System.currentTimeMillis();
                    cache.put((new StringBuffer()).append(id).toString(), levelData);
                    Network.getInstance().setLoaded(id);
                } else
                {
                    System.currentTimeMillis();
                }
            }
            return;
        }
        System.currentTimeMillis();
        LevelData levelData1 = (LevelData)obj;
        SkillEffect4 skillEffect4;
        if((skillEffect4 = this) == null || ((LevelData) (levelData1)) == null)
            return;
        if(((LevelData) (levelData1)).dirty)
        {
            skillEffect4.frames = ((LevelData) (levelData1)).entries;
            skillEffect4.parts = ((LevelData) (levelData1)).objects;
            skillEffect4.boundW = ((LevelData) (levelData1)).width;
            skillEffect4.boundH = ((LevelData) (levelData1)).height;
            skillEffect4.sequence = ((LevelData) (levelData1)).flags;
            skillEffect4.offsets = ((LevelData) (levelData1)).data;
            skillEffect4.zones = ((LevelData) (levelData1)).cells;
            skillEffect4.loaded = ((LevelData) (levelData1)).dirty;
        }
    }

    /**
     * Parses the binary layout in order: part table, placement groups, frame sequence, zone
     * tables, offsets. Any exception stops parsing silently, keeping whatever was read so far.
     */
    public final void load(byte[] data)
    {
        if (data == null)
            return;

        DataInputStream dis = null;
        try
        {
            frames.clear();
            parts = null;
            dis = new DataInputStream(new ByteArrayInputStream(data));
            // Counts read with readByte are signed, so they only work up to 127.
            int totalObjects = dis.readByte();
            parts = new PartRegion[totalObjects];

            //
            // 1. Parse object metadata
            //
            for (int i = 0; i < totalObjects; i++)
            {
                // Each part is five unsigned bytes.
                parts[i] = new PartRegion(
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte(),
                        dis.readUnsignedByte()
                );
            }

            //
            // 2. Parse placements
            //
            int maxCount = 0;
            // Each group holds a signed byte count, then per placement two shorts, a byte, a flags
            // byte (1 means mirrored when painted) and a level byte.
            short totalPlacements = dis.readShort();
            for (int z = 0; z < totalPlacements; z++)
            {
                int count = dis.readByte();
                VectorList layer1 = new VectorList();
                VectorList layer2 = new VectorList();
                for (int j = 0; j < count; j++)
                {
                    SlotData obj = new SlotData(
                            dis.readShort(),
                            dis.readShort(),
                            dis.readByte()
                    );
                    obj.flags = dis.readByte();     // mirror
                    obj.level = dis.readByte();     // layer

                    // Level 0 goes to the first layer, drawn by paintFront; any other level goes
                    // to the second, drawn by paintBack.
                    if (obj.level == 0)
                        layer1.add(obj);
                    else
                        layer2.add(obj);

                    // boundH becomes the largest rounded count, the vertical offset that the paint
                    // methods add to y.
                    if (maxCount < MathUtil.roundUp(obj.count))
                        maxCount = MathUtil.roundUp(obj.count);
                }
                frames.add(new FramePair(layer1, layer2));
            }

            // Needs at least one part; with zero parts this throws and parsing stops here.
            boundW = parts[0].srcWidth;
            boundH = (short) maxCount;

            //
            // 3. Parse sequence
            //
            short seqLen = (short) dis.readUnsignedByte();
            sequence = new byte[seqLen];
            for (int i = 0; i < seqLen; i++)
            {
                sequence[i] = (byte) dis.readShort();
            }

            //
            // 4. Parse zone tables (slots 0, 1 and 3; slot 2 is not stored)
            //
            dis.readByte(); // skipped byte
            for (int z = 0; z < 4; z++)
            {
                if (z == 2)
                    continue;
                int gridLen = dis.readByte();
                zones[z] = new byte[gridLen];
                for (int j = 0; j < gridLen; j++)
                {
                    zones[z][j] = dis.readByte();
                }
            }

            //
            // 5. Prepare offsets
            //
            loaded = true;
            try
            {
                offsets[0] = (byte) (zones[0].length - 7);
                offsets[1] = (byte) (zones[1].length - 7);
                offsets[2] = (byte) (zones[3].length - 7);
                offsets[3] = (byte) (zones[3].length - 7);
            }
            catch (Exception e)
            {
            }

            // The stream stores only three offsets, and slot 3 repeats slot 2.
            offsets[0] = dis.readByte();
            offsets[1] = dis.readByte();
            offsets[2] = dis.readByte();
            offsets[3] = offsets[2];

        }
        catch (Exception e)
        {
        }
        finally
        {
            try
            {
                // Runs even after a parse failure.
                dis.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Loads the data immediately, then chooses the play mode from expireTime.
     */
    public SkillEffect4(short effectId, long expireTime, int duration)
    {
        frames = new VectorList();
        zones = new byte[4][];
        this.effectId = 0;
        playMode = 0;
        offsets = new byte[4];
        this.effectId = effectId;
        this.expireTime = expireTime;
        this.duration = duration;
        (new StringBuffer()).append(">>>>>>>>>>id eff:").append(effectId).append(":").append(expireTime).append(":").append(duration).toString();
        loadData();
        if(expireTime == -1L)
            playMode = 3;
        else
        if(expireTime == 0L)
            playMode = 1;
        else
            playMode = 2;
    }

    /**
     * Returns false on the call that triggers a load, so the paint methods skip that tick even if
     * loading succeeds.
     */
    private boolean ensureLoaded()
    {
        if(loaded)
            return true;
        loadData();
        return false;
    }

    /**
     * Looked up once per placement on every paint, with the same name each time.
     */
    private static TimedEntry loadImage(short id)
    {
        return ImageCache.getImageByName((byte)8, "/effauto/", (new StringBuffer()).append("eauto_").append(id).toString(), ImageCache.cache8k);
    }

    /**
     * Draws the first layer of the current frame at (x, y). With dir nonzero, x offsets are
     * mirrored to the left; isFront shifts the whole layer 15 pixels.
     */
    public final void paintFront(ScaledGraphics gfx, int x, int y, int dir, boolean isFront)
    {
        try {

            if (!ensureLoaded()) return;
            if (paused) return;
            if (frameIndex < frames.size())
            {
                FramePair frame = (FramePair) frames.get(frameIndex);
                VectorList parts = frame.first;
                for (int i = 0; i < parts.size(); i++)
                {
                    SlotData obj = (SlotData) parts.get(i);
                    // The placement's kind chooses the part. The index is used as the x offset,
                    // and count as the y offset.
                    PartRegion ref = this.parts[obj.kind];
                    // A placement is skipped while the lookup gives null or an entry without an
                    // image.
                    TimedEntry cell = loadImage(effectId);
                    if (cell == null || cell.item == null)
                    {
                        continue;
                    }

                    short offsetX = obj.index;
                    int w = ref.srcWidth;
                    int h = ref.srcHeight;
                    short sx = ref.srcX;
                    short sy = ref.srcY;
                    // A source origin beyond the image restarts at 0. The size is then trimmed to
                    // fit: on a 64-wide image, sx 50 with width 20 becomes width 14.
                    if (sx > cell.item.getTilesWide())
                        sx = 0;
                    if (sy > cell.item.getTilesHigh())
                        sy = 0;

                    // Clamp width/height to image bounds
                    if (sx + w > cell.item.getTilesWide())
                        w = cell.item.getTilesWide() - sx;
                    if (sy + h > cell.item.getTilesHigh())
                        h = cell.item.getTilesHigh() - sy;

                    int drawX = x + offsetX;
                    int drawY = y + obj.count;
                    // When dir is nonzero the x offset is subtracted instead, and anchor 24
                    // replaces 0.
                    if (dir != 0)  drawX = x - offsetX;
                    // isFront moves the layer 15 pixels left when dir is 0 and 15 right otherwise.
                    if (isFront){
                        if (dir != 0)  drawX += 15;
                        else drawX -= 15;
                    }
                    int anchor = (dir == 0) ? 0 : 24;
                    // Placements flagged 1 are drawn with transform 2, all others with 0.
                    gfx.drawImageRegion(cell.item, sx, sy, w, h, obj.flags==1?2:0, drawX, drawY, anchor);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            (new StringBuffer()).append("Err DataSkillEff  paintBottomEff:").append(effectId).toString();
        }
    }


    /**
     * Same drawing as paintFront, but for the second layer. The flag shifts it 10 pixels in the
     * opposite direction: right when dir is 0, left otherwise.
     */
    public final void paintBack(ScaledGraphics g, int x, int y, int dir, boolean is)
    {
        try {

            if (!ensureLoaded()) return;
            if (paused) return;

            if (frameIndex < frames.size())
            {
                FramePair frame = (FramePair) frames.get(frameIndex);
                VectorList parts = frame.second;
                for (int i = 0; i < parts.size(); i++)
                {
                    SlotData obj = (SlotData) parts.get(i);
                    PartRegion ref = this.parts[obj.kind];
                    TimedEntry cell = loadImage(effectId);
                    if (cell == null || cell.item == null)
                    {
                        continue;
                    }

                    short offsetX = obj.index;
                    int w = ref.srcWidth;
                    int h = ref.srcHeight;
                    short sx = ref.srcX;
                    short sy = ref.srcY;
                    if (sx > cell.item.getTilesWide())
                        sx = 0;
                    if (sy > cell.item.getTilesHigh())
                        sy = 0;

                    // Clamp width/height to image bounds
                    if (sx + w > cell.item.getTilesWide())
                        w = cell.item.getTilesWide() - sx;
                    if (sy + h > cell.item.getTilesHigh())
                        h = cell.item.getTilesHigh() - sy;

                    int drawX = x + offsetX;
                    int drawY = y + obj.count;
                    if (dir != 0)  drawX = x - offsetX;
                    if (is){
                        if (dir != 0)  drawX -= 10;
                        else drawX += 10;
                    }
                    int anchor = (dir == 0) ? 0 : 24;

                    g.drawImageRegion(cell.item, sx, sy, w, h, obj.flags==1?2:0, drawX, drawY, anchor);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            (new StringBuffer()).append("Err DataSkillEff  paintBottomEff:").append(effectId).toString();
        }
    }

    /**
     * Pausing only happens when duration is positive; otherwise the effect is always unpaused.
     */
    private void setPaused(boolean flag)
    {
        if(duration > 0)
        {
            paused = flag;
            if(paused)
                resumeTime = System.currentTimeMillis() + duration;
        } else
        {
            paused = false;
        }
    }

    /**
     * Advances one step per call and does nothing while frames is empty.
     */
    public final void update()
    {
        if(frames.size() <= 0)
            return;
        try
        {
            // When the pause expires, this call only unpauses; the frame advances on the next
            // call.
            if(paused)
            {
                long l = resumeTime - System.currentTimeMillis();
                if(l >= 0L)
                    return;
                setPaused(false);
                return;
            }
            switch(playMode)
            {
            // Modes 0 and 1 both loop forever, setting finished each time the position wraps to 0.
            case 0:
                sequencePos++;
                if(sequencePos > sequence.length)
                {
                    finished = true;
                    sequencePos = 0;
                }
                frameIndex = sequence[sequencePos];
                break;

            case 1:
                sequencePos++;
                if(sequencePos > sequence.length)
                {
                    sequencePos = 0;
                    finished = true;
                }
                frameIndex = sequence[sequencePos];
                break;

            // Sets finished only when the last sequence entry is reached after expireTime has
            // passed. A wrap starts a pause.
            case 2:
                sequencePos++;
                if(sequencePos == (byte) (sequence.length - 1) && expireTime - System.currentTimeMillis() < 0L)
                    finished = true;
                if(sequencePos > sequence.length)
                {
                    sequencePos = 0;
                    setPaused(true);
                }
                frameIndex = sequence[sequencePos];
                break;

            // Pauses on every wrap and never sets finished.
            case 3:
                sequencePos++;
                if(sequencePos > sequence.length)
                {
                    sequencePos = 0;
                    setPaused(true);
                }
                frameIndex = sequence[sequencePos];
                break;
            }
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * After this the cache must be recreated by cinitclone before loadData runs again.
     */
    public static void clears()
    {
        cache = null;
    }

    static
    {
        Static.regClass(0x54);
        cinitclone();
    }
}

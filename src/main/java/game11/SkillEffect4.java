/*
 * Plays an animated effect chosen by effectId. Its layout comes from a cached EffectData or from
 * the resource "/map/effauto/<id>", and its pixels come from the image "eauto_<id>". Loading fills
 * regions with source rectangles, frames with a bottom and a top layer list per frame, and buff
 * with the frame sequence; if the resource fails, an empty placeholder is cached and the server is
 * asked for the data. Until loading succeeds, checkLoaded retries it on every paint. update steps
 * through buff once per call in a mode chosen from timeEnd, while paintBottom and paintTop draw
 * the current frame's two lists so a caller can draw something between them.
 */
package game11;

import com.team.sttt4.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect4 {

    /**
     * Shared by all instances and keyed by effectId as a decimal string. clears sets it to null
     * and cinitclone creates it again.
     */
    public static DataCache cache;
    /**
     * Each entry is a ListPair: firstList holds the layers for paintBottom and secondList the
     * layers for paintTop.
     */
    public ObjectList frames = new ObjectList();
    /**
     * Source rectangles in the effect image, indexed by Layer.subID.
     */
    public FrameRegion[] regions;
    /**
     * parseData fills slots 0, 1 and 3 only.
     */
    public byte[][] data = new byte[4][];
    /**
     * Sequence of frame indices that update walks through.
     */
    public byte[] buff;
    private byte currentFrame;
    /**
     * Position in buff; currentFrame is the frames index read from that position.
     */
    private byte sequenceIndex;
    /**
     * Set once data is parsed or copied from a loaded cache entry. Both paint methods draw nothing
     * until it is set.
     */
    private boolean isStartEffAuto;
    public short effectId = 0;
    /**
     * Play mode 0 to 3; the timed constructor sets 1, 2 or 3 from timeEnd.
     */
    public byte index_BE_Position_I_S = 0;
    public byte[] data_BE_Position_I_S = new byte[4];
    public long timeEnd;
    /**
     * Time in milliseconds at which a pause ends.
     */
    private long st;
    /**
     * Pause length in milliseconds after each loop; 0 or less disables pausing.
     */
    public int maxRender;
    public boolean finished;
    /**
     * Pause flag: while set, nothing is drawn and update only waits for st to pass.
     */
    private boolean flag;
    /**
     * W is the width of the first region, and Y is the largest unsigned baseY over all layers.
     */
    public int W;
    public int Y;
    
    static {
            Static.regClass(84);
            cinitclone();
    }

    public static void cinitclone() {
            cache = new DataCache();
    }
 
    /**
     * Leaves effectId at 0 and loads nothing. frames stays empty until parseData runs, so update
     * returns early.
     */
    public SkillEffect4() {
        new ObjectList();
        new ObjectList();
        new ObjectList();
    }

	/**
	 * On a cache miss, reads the whole resource and parses it; a successful read stores nothing in
	 * the cache. On a hit whose entry is loaded, copies its references. On a hit whose entry is
	 * not yet loaded, it does nothing and the next checkLoaded call tries again.
	 */
	private void loadData() {
        try {
            EffectData data = (EffectData) SkillEffect4.cache.get(new StringBuffer().append(this.effectId).toString());
            if (data == null) {
                DataInputStream in = GameMidlet.openResource(new StringBuffer().append("/map/effauto/").append(this.effectId).toString());
                // available() is taken as the full resource length for readFully.
                byte[] bytes = new byte[in.available()];
                in.readFully(bytes);
                this.parseData(bytes);
                return;
            }
            long currTime = System.currentTimeMillis();
            if (data != null && data.loaded) {
                this.frames = data.entries;
                this.regions = data.blocks;
                this.W = data.count;
                this.Y = data.rowCount;
                this.buff = data.flags;
                this.data_BE_Position_I_S = data.data;
                // Arrays and lists are assigned by reference, so instances sharing a cache entry
                // share the same data.
                this.data = data.tiles;
                this.isStartEffAuto = data.loaded;
            }
        } catch (Exception e) {
            // On any load failure, an empty EffectData is cached and the server is asked once.
            // Later failures find that entry and do not ask again.
            short dataID = this.effectId;
            EffectData data;
            if ((data = (EffectData) SkillEffect4.cache.get(new StringBuffer().append(dataID).toString())) == null) {
                data = new EffectData();
                long currTime = System.currentTimeMillis();
                // co luu -> load = false -> load lai			
                SkillEffect4.cache.put(new StringBuffer().append(dataID).toString(), data);
                ServerCommands.getInstance().sendEffectAuto(dataID);
            } else {
                long currTime = System.currentTimeMillis();
            }
            EffectData data2 = data;
        }

    }

    /**
     * Stream layout: a byte count of regions with five unsigned bytes each; a short count of
     * frames, each with a byte count of layers made of two shorts and three bytes; an
     * unsigned-byte count of sequence shorts; one skipped byte; three byte-length-prefixed arrays;
     * then three position bytes. An exception stops parsing and leaves whatever was filled so far.
     */
    public final void parseData(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        DataInputStream dis = null;
        try {
            this.frames.clear();
            this.regions = null;
            dis = new DataInputStream(new ByteArrayInputStream(bytes));
            byte count = dis.readByte();
            // The count is read as a signed byte, so at most 127 regions fit.
            this.regions = new FrameRegion[count];
            for (int i = 0; i < count; i++) {
                this.regions[i] = new FrameRegion(dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(),
                        dis.readUnsignedByte(), dis.readUnsignedByte());
            }
            Layer tempPart = null;
            int maxY = 0;
            short countPart = dis.readShort();
            for (int i = 0; i < countPart; i++) {
                // so item
                byte count2 = dis.readByte();
                ObjectList af0 = new ObjectList();
                ObjectList af1 = new ObjectList();
                for (int i2 = 0; i2 < count2; i2++) {
                    tempPart = new Layer(dis.readShort(), dis.readShort(), dis.readByte());
                    tempPart.flags = dis.readByte();
                    tempPart.subState = dis.readByte();
                    // Layers with subState 0 go to the bottom list; all others go to the top list.
                    if (tempPart.subState == 0) {
                        af0.addElement(tempPart);
                    } else {
                        af1.addElement(tempPart);
                    }
                    if (maxY < NumberUtil.toUnsigned(tempPart.baseY)) {
                        maxY = NumberUtil.toUnsigned(tempPart.baseY);
                    }
                }
                this.frames.addElement(new ListPair(af0, af1));
            }
            // With no regions this throws, and parsing stops before isStartEffAuto is set.
            this.W = this.regions[0].srcW;
            this.Y = (short) maxY;
            int count3 = dis.readUnsignedByte();
            this.buff = new byte[count3];
            for (int i = 0; i < count3; i++) {
                // Each entry is stored as a short but only its low byte is kept.
                this.buff[i] = (byte) dis.readShort();
            }
            // Read and discarded.
            dis.readByte();
            byte size0 = dis.readByte();
            this.data[0] = new byte[size0];
            for (int i = 0; i < size0; i++) {
                this.data[0][i] = dis.readByte();
            }
            byte size1 = dis.readByte();
            this.data[1] = new byte[size1];
            for (int i = 0; i < size1; i++) {
                this.data[1][i] = dis.readByte();
            }
            // The third array goes into slot 3; slot 2 is not filled.
            byte size3 = dis.readByte();
            this.data[3] = new byte[size3];
            for (int i = 0; i < size3; i++) {
                this.data[3][i] = dis.readByte();
            }
            // Set before the trailing position bytes, so the effect can still play when those
            // bytes are absent.
            this.isStartEffAuto = true;
            try {
                // Defaults are each array's length minus 7; for example, data[0] of length 10
                // gives 3. The stream bytes below replace them when present.
                this.data_BE_Position_I_S[0] = (byte) (this.data[0].length - 7);
                this.data_BE_Position_I_S[1] = (byte) (this.data[1].length - 7);
                this.data_BE_Position_I_S[2] = (byte) (this.data[3].length - 7);
                this.data_BE_Position_I_S[3] = (byte) (this.data[3].length - 7);
            } catch (Exception e) {
            }
            this.data_BE_Position_I_S[0] = dis.readByte();
            this.data_BE_Position_I_S[1] = dis.readByte();
            this.data_BE_Position_I_S[2] = dis.readByte();
            // Slot 3 mirrors slot 2.
            this.data_BE_Position_I_S[3] = this.data_BE_Position_I_S[2];
        } catch (Exception e) {
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }

	/**
	 * A timeEnd of -1 selects mode 3 (loop with pauses, never finishing), 0 selects mode 1 (set
	 * finished after each pass), and any other value selects mode 2 (loop until timeEnd has
	 * passed). This constructor never selects mode 0.
	 */
	public SkillEffect4(short effectID, long timeEnd, int maxRender) {
        new ObjectList();
        new ObjectList();
        new ObjectList();
        this.effectId = effectID;
        this.timeEnd = timeEnd;
        this.maxRender = maxRender;
        this.loadData();
        if (timeEnd == -1L) {
            this.index_BE_Position_I_S = 3;
        } else if (timeEnd == 0L) {
            this.index_BE_Position_I_S = 1;
        } else {
            this.index_BE_Position_I_S = 2;
        }
    }

    // Returns true once the data is loaded; otherwise retries loading.
    private boolean checkLoaded() {
        if (this.isStartEffAuto) {
            return true;
        }
        loadData();
        return false;
    }

    /**
     * Fetched through ImageCache2 for each layer; a null image or target skips that layer.
     */
    private static CachedImage loadImage(short id) {
        Object img = null;
        return ImageCache2.getImage((byte) 8, "/effauto/", "eauto_" + id, ImageCache2.cacheOther);
    }

    /**
     * Draws the bottom layers of the current frame. A non-zero nTrans mirrors each layer around
     * posX and passes mode 24, and subX shifts layers by 15 pixels in a direction that depends on
     * the mirroring.
     */
    public final void paintBottom(ScaledGraphics g, int posX, int posY, int nTrans, boolean subX) {
        try {
            if (!this.checkLoaded()) {
                return;
            }
            if (this.flag) {
                return;
            }
            if (this.currentFrame < this.frames.size()) {
                ListPair pair = (ListPair) this.frames.get(this.currentFrame);
                ObjectList layers = pair.firstList;
                for (int i = 0; i < layers.size(); i++) {
                    Layer p = (Layer) layers.get(i);
                    FrameRegion region = this.regions[p.subID];
                    CachedImage image = SkillEffect4.loadImage(this.effectId);
                        if (image != null && image.target != null) {
                        short baseX = p.baseX;
                        int tileWidth = region.srcW;
                        int tileHeight = region.srcH;
                        short tileInfoX = region.srcX;
                        short tileInfoY = region.srcY;
                        // Keeps the source rectangle inside the image. For example, an image 100
                        // wide with srcX 90 and srcW 20 draws a width of 10.
                        if (tileInfoX > image.target.getWidth()) {
                            tileInfoX = 0;
                        }
                        if (tileInfoY > image.target.getHeight()) {
                            tileInfoY = 0;
                        }
                        if (tileInfoX + tileWidth > image.target.getWidth()) {
                            tileWidth = image.target.getWidth() - tileInfoX;
                        }
                        if (tileInfoY + tileHeight > image.target.getHeight()) {
                            tileHeight = image.target.getHeight() - tileInfoY;
                        }
                        int renderX = posX + baseX;
                        int renderY = posY + p.baseY;
                        if (nTrans != 0) {
                            renderX = posX - baseX;
                        }
                        if (subX) {
                            if (nTrans != 0) {
                                renderX += 15;
                            } else {
                                renderX -= 15;
                            }
                        }
                        int nMode = 0;
                        if (nTrans != 0) {
                            nMode = 24;
                        }
                        // Layers whose flags equal 1 pass transform value 2; all others pass 0.
                        g.drawImageRegion(image.target, tileInfoX, tileInfoY, tileWidth, tileHeight, p.flags != 1 ? 0 : 2, renderX, renderY, nMode);
                            }
                        }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as paintBottom but for the top list, with subX shifting by 10 pixels in the opposite
     * direction.
     */
    public final void paintTop(ScaledGraphics g, int posX, int posY, int nTrans, boolean subX) {
        try {
            if (!this.checkLoaded()) {
                return;
            }
            if (this.flag) {
                return;
            }
            if (this.currentFrame < this.frames.size()) {
                ListPair pair = (ListPair) this.frames.get(this.currentFrame);
                ObjectList se = pair.secondList;
                for (int j = 0; j < se.size(); j++) {
                    Layer p = (Layer) se.get(j);
                    FrameRegion region = this.regions[p.subID];
                    CachedImage image = SkillEffect4.loadImage(this.effectId);
                        if (image != null && image.target != null) {
                        short baseX = p.baseX;
                        int tileWidth = region.srcW;
                        int tileHeight = region.srcH;
                        short tileInfoX = region.srcX;
                        short tileInfoY = region.srcY;
                        if (tileInfoX > image.target.getWidth()) {
                            tileInfoX = 0;
                        }
                        if (tileInfoY > image.target.getHeight()) {
                            tileInfoY = 0;
                        }
                        if (tileInfoX + tileWidth > image.target.getWidth()) {
                            tileWidth = image.target.getWidth() - tileInfoX;
                        }
                        if (tileInfoY + tileHeight > image.target.getHeight()) {
                            tileHeight = image.target.getHeight() - tileInfoY;
                        }
                        int renderX = posX + baseX;
                        int renderY = posY + p.baseY;
                        if (nTrans != 0) {
                            renderX = posX - baseX;
                        }
                        if (subX) {
                            if (nTrans != 0) {
                                renderX -= 10;
                            } else {
                                renderX += 10;
                            }
                        }
                        int nMode = 0;
                        if (nTrans != 0) {
                            nMode = 24;
                        }
                        g.drawImageRegion(image.target, tileInfoX, tileInfoY, tileWidth, tileHeight, p.flags != 1 ? 0 : 2, renderX, renderY, nMode);
                            }
                        }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing only takes effect when maxRender is positive. For example, maxRender 500 makes the
     * pause end 500 ms from now.
     */
    private void setPaused(boolean f) {
        if (this.maxRender > 0) {
            this.flag = f;
            if (this.flag) {
                this.st = System.currentTimeMillis() + this.maxRender;
            }
        } else {
            this.flag = false;
        }
    }

    /**
     * Call once per tick. Each call advances sequenceIndex by one and reads currentFrame from
     * buff; while paused, it only checks whether st has passed.
     */
    public final void update() {
        if (this.frames.size() <= 0) {
            return;
        }
        try {
            if (!this.flag) {
                switch (this.index_BE_Position_I_S) {
                    case 0:
                        ++this.sequenceIndex;
                        if (this.sequenceIndex > this.buff.length) {
                            this.finished = true;
                            this.sequenceIndex = 0;
                        }
                        this.currentFrame = this.buff[this.sequenceIndex];
                        break;
                    case 1:
                        ++this.sequenceIndex;
                        if (this.sequenceIndex > this.buff.length) {
                            this.sequenceIndex = 0;
                            this.finished = true;
                        }
                        this.currentFrame = this.buff[this.sequenceIndex];
                        break;
                    case 2:
                        ++this.sequenceIndex;
                        // Mode 2 finishes on the last sequence entry once timeEnd is in the past.
                        // For example, with a buff of length 6 that is index 5.
                        if (this.sequenceIndex == (byte) (this.buff.length - 1) && this.timeEnd - System.currentTimeMillis() < 0L) {
                            this.finished = true;
                        }
                        if (this.sequenceIndex > this.buff.length) {
                            this.sequenceIndex = 0;
                            // After wrapping back to the start, the effect pauses for maxRender
                            // milliseconds before looping again.
                            this.setPaused(true);
                        }
                        this.currentFrame = this.buff[this.sequenceIndex];
                        break;
                    case 3:
                        ++this.sequenceIndex;
                        if (this.sequenceIndex > this.buff.length) {
                            this.sequenceIndex = 0;
                            this.setPaused(true);
                        }
                        this.currentFrame = this.buff[this.sequenceIndex];
                        break;
                }
            } else if (this.st - System.currentTimeMillis() < 0L) {
                this.setPaused(false);
            }
        } catch (Exception ex) {
        }
    }
 
    /**
     * After this call, cinitclone must run again before loadData can use the cache.
     */
    public static void clears() {
        cache = null;
    }
   
     
}

/*
 * Plays an animated effect identified by effID, built from rectangular regions cut from a single
 * image named after that id. Effect data comes from a static cache shared by every instance, else
 * from a bundled resource parsed by parseData; when both fail, an empty placeholder is cached and
 * the server is asked for the data once. Each frame holds two lists of parts that are drawn
 * separately by paintTopLayer and paintBottomLayer, so callers can place other graphics between
 * them. A caller constructs the effect, then on each tick calls nextFrame and the two paint
 * methods; painting keeps retrying the load until data is present. nextFrame walks frameOrder
 * according to the mode chosen from endTime and can pause between passes.
 */
package game4;

import app.com.team.sttt.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect4
{
    /**
     * A cached entry whose ready flag is false is a placeholder for a pending server request, and
     * it stops the request from being sent again.
     */
    public static PropertyMap cache;
    public ObjectList frames;
    public Painter[] regions;
    /**
     * Four slots, but parseData fills only 0, 1 and 3; slot 2 stays null.
     */
    public byte[][] sequences;
    /**
     * Indices into frames, played in order by nextFrame.
     */
    public byte[] frameOrder;
    private byte currentFrame;
    private byte orderIndex;
    private boolean loaded;
    public short effID;
    /**
     * Set by the timed constructor: 1 plays once, 2 plays until endTime, 3 loops forever; 0 stays
     * only for the no-argument constructor.
     */
    public byte mode;
    public byte[] sequenceLimits;
    public long endTime;
    /**
     * Absolute time in milliseconds at which a pause ends.
     */
    private long pauseUntil;
    /**
     * Pause between passes in milliseconds; zero or less means no pause.
     */
    public int pauseDuration;
    /**
     * Set by nextFrame for the caller to read; nothing here clears it.
     */
    public boolean finish;
    private boolean isPause;
    public int width;
    public int height;
    
    static {
        Static.regClass(84);
        cinitclone();
    }
    
    public static void cinitclone() {
        SkillEffect4.cache = new PropertyMap();
    }
    
    public SkillEffect4() {
        this.frames = new ObjectList();
        // spare lists that are never stored
        new ObjectList();
        this.sequences = new byte[4][];
        new ObjectList();
        this.effID = 0;
        this.mode = 0;
        this.sequenceLimits = new byte[4];
        new ObjectList();
    }
    
    private void loadData() {
        try {
            MapData data = null;
            // Cache entries are keyed by the decimal string of effID. A miss opens the bundled
            // resource and parses its bytes into this effect; without it the reads throw and the
            // catch below asks the server.
            if ((data = (MapData)SkillEffect4.cache.get(new StringBuffer().append(this.effID).toString())) == null) {
                final DataInputStream in = GameMidlet.openResource(new StringBuffer().append("/map/effauto/").append(this.effID).toString());
                final byte[] bytes = new byte[in.available()];
                in.readFully(bytes);
                // The parsed result is not put into the cache, so each instance reads the resource
                // on its own.
                this.parseData(bytes);
            }
            else {
                System.currentTimeMillis();
                final MapData mapData2 = data;
                // A placeholder that is not ready leaves loaded false, so ensureLoaded calls this
                // again on every paint until the server data arrives.
                if (mapData2 != null && mapData2.ready) {
                    final SkillEffect4 skillEffect4 = this;
                    skillEffect4.frames = mapData2.strings;
                    skillEffect4.regions = mapData2.objects;
                    skillEffect4.width = mapData2.columns;
                    skillEffect4.height = mapData2.rows;
                    skillEffect4.frameOrder = mapData2.palette;
                    skillEffect4.sequenceLimits = mapData2.collision;
                    skillEffect4.sequences = mapData2.tiles;
                    skillEffect4.loaded = mapData2.ready;
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer().append(">>>>Err loadData Effauto: ").append(ex.toString()).toString();
            MapData cached;
            if ((cached = (MapData)SkillEffect4.cache.get(new StringBuffer().append(this.effID).toString())) == null) {
                cached = new MapData();
                System.currentTimeMillis();
                SkillEffect4.cache.put(new StringBuffer().append(this.effID).toString(), cached);
                ServerCommands.getInstance().sendEffectAuto(this.effID);
            }
            else {
                System.currentTimeMillis();
            }
        }
    }
    
    /**
     * Reads, in order: a region count and five unsigned bytes per region; a frame count, then per
     * frame a part count and per part two shorts, three bytes, a mirror byte and a layer byte;
     * then the frame order, one skipped byte, three length-prefixed byte sequences and three limit
     * bytes. On a read error it stops where it is and keeps whatever was filled so far.
     */
    public final void parseData(final byte[] array) {
        if (array == null) {
            return;
        }
        DataInputStream stream = null;
        try {
            this.frames.clear();
            this.regions = null;
            stream = new DataInputStream(new ByteArrayInputStream(array));
            final byte regionCount = stream.readByte();
            this.regions = new Painter[regionCount];

            for (int i = 0; i < regionCount; ++i) {
                this.regions[i] = new Painter(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
            }
            int maxExtent = 0;
            final short frameCount = stream.readShort();
            for (int j = 0; j < frameCount; ++j) {
                final byte partCount = stream.readByte();
                final ObjectList pair = new ObjectList();
                final ObjectList pair2 = new ObjectList();
                for (int k = 0; k < partCount; ++k) {
                    final EffectPart part = new EffectPart(stream.readShort(), stream.readShort(), stream.readByte());
                    part.mirror = stream.readByte();
                    part.layer = stream.readByte();
                    // Layer 0 parts go into the first list of the frame, all other layers into the
                    // second.
                    if (part.layer == 0) {
                        pair.add(part);
                    } else {
                        pair2.add(part);
                    }
                    // Height is the largest extent of any part's top offset across all frames.
                    if (maxExtent < MathUtil.extent(part.top)) {
                        maxExtent = MathUtil.extent(part.top);
                    }
                }
                this.frames.add(new EffectFrame(pair, pair2));
            }
            // Width comes from the first region, so zero regions throw here and loaded stays
            // false.
            this.width = this.regions[0].width;
            this.height = (short) maxExtent;

            short length = (short) stream.readUnsignedByte();
            this.frameOrder = new byte[length];
            for (int k = 0; k < length; ++k) {
                // Each order entry is stored as a short cut to a byte, so frame indices above 127
                // wrap.
                this.frameOrder[k] = (byte) stream.readShort();
            }
            stream.readByte();
            this.sequences[0] = new byte[length = stream.readByte()];
            for (int k = 0; k < length; ++k) {
                this.sequences[0][k] = stream.readByte();
            }
            this.sequences[1] = new byte[length = stream.readByte()];
            for (int k = 0; k < length; ++k) {
                this.sequences[1][k] = stream.readByte();
            }
            this.sequences[3] = new byte[length = stream.readByte()];
            for (int k = 0; k < length; ++k) {
                this.sequences[3][k] = stream.readByte();
            }
        
            // loaded is set before the limit bytes are read, so data cut off after the sequences
            // still counts as loaded.
            this.loaded = true;
            try {
                // Provisional limits of length minus 7 (a 10-byte sequence gives 3); they remain
                // only if the stream ends before the limit bytes below.
                this.sequenceLimits[0] = (byte)(this.sequences[0].length - 7);
                this.sequenceLimits[1] = (byte)(this.sequences[1].length - 7);
                this.sequenceLimits[2] = (byte)(this.sequences[3].length - 7);
                this.sequenceLimits[3] = (byte)(this.sequences[3].length - 7);
            }
            catch (Exception ex2) {}

            this.sequenceLimits[0] = stream.readByte();
            this.sequenceLimits[1] = stream.readByte();
            this.sequenceLimits[2] = stream.readByte();
            // Slot 3 has no byte of its own and copies slot 2.
            this.sequenceLimits[3] = this.sequenceLimits[2];

        }
        catch (Exception ex) {
        }
        finally {
        	 try {
                 stream.close();
             }
             catch (Exception ex3) {}
        }
    }
    
    /**
     * endTime selects the play mode, and pauseDuration is the gap between passes; loading starts
     * at once but may finish later.
     */
    public SkillEffect4(final short effID, final long endTime, final int pauseDuration) {
        this.frames = new ObjectList();
        new ObjectList();
        this.sequences = new byte[4][];
        new ObjectList();
        this.effID = 0;
        this.mode = 0;
        this.sequenceLimits = new byte[4];
        new ObjectList();
        this.effID = effID;
        this.endTime = endTime;
        this.pauseDuration = pauseDuration;
        // Built and discarded; it has no effect.
        new StringBuffer().append(">>>>>>>>>>id eff:").append(effID).append(":").append(endTime).append(":").append(pauseDuration).toString();
        this.loadData();
        // -1 repeats forever, 0 plays once, any other value repeats until that time
        if (endTime == -1L) {
            this.mode = 3;
        }
        else if (endTime == 0L) {
            this.mode = 1;
        }
        else {
        	this.mode = 2;
        }
    }
    
    /**
     * Returns false on the call that triggers a load, even when that load succeeds, so the first
     * paint after construction draws nothing.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        }
        this.loadData();
        return false;
    }
    
    /**
     * Looks up the image "eauto_" plus the id under "/effauto/" through the resource loader's
     * image cache; the paint methods call it once per part.
     */
    private static TimedRef loadImage(final short n) {
        TimedRef loadResourceObjectCache = null;
        loadResourceObjectCache = ResourceLoader.getCachedImageByName((byte)8, "/effauto/", new StringBuffer().append("eauto_").append(n).toString(), ResourceLoader.imagesOther);
        return loadResourceObjectCache;
    }
    
    /**
     * Draws the first part list of the current frame; a non-zero direction mirrors positions about
     * x by subtracting each part's left offset and using anchor 24 instead of 0.
     */
    public final void paintTopLayer(final ScaledGraphics g, final int x, final int y, final int direction, final boolean shifted) {
        try {
        	if (!this.ensureLoaded()) {
                return;
            }
            if (this.isPause) {
                return;
            }
            if (this.currentFrame < this.frames.size()) {
                final EffectFrame frame = (EffectFrame) this.frames.get(this.currentFrame);
                final ObjectList pair = frame.first;
                for (int i = 0; i < pair.size(); ++i) {
                    final EffectPart effectPart = (EffectPart) pair.get(i);
                    final Painter painter = this.regions[effectPart.regionIndex];
                    final TimedRef loadImage;
                    if ((loadImage = loadImage(this.effID)) != null && loadImage.data != null) {
                        final short left = effectPart.left;
                        int regionWidth = painter.width;
                        int regionHeight = painter.height;
                        short srcX;
                        short srcY;
                        // A source origin past the image edge falls back to 0, and the region is
                        // trimmed to fit: image width 100, srcX 90 and width 20 give a region 10
                        // wide.
                        if ((srcX = painter.srcX) > loadImage.data.getWidth()) {
                            srcX = 0;
                        }
                        if ((srcY = painter.srcY) > loadImage.data.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + regionWidth > loadImage.data.getWidth()) {
                            regionWidth = loadImage.data.getWidth() - srcX;
                        }
                        if (srcY + regionHeight > loadImage.data.getHeight()) {
                            regionHeight = loadImage.data.getHeight() - srcY;
                        }
                        int drawX = x + left;
                        final int drawY = y + effectPart.top;
                        if (direction != 0) {
                            drawX = x - left;
                        }
                        // The shift moves the top layer 15 pixels, the opposite way from the
                        // bottom layer's 10.
                        if (shifted) {
                            if (direction != 0) {
                                drawX += 15;
                            }
                            else {
                                drawX -= 15;
                            }
                        }
                        int anchor;
                        if (direction == 0) {
                            anchor = 0;
                        }
                        else {
                            anchor = 24;
                        }
                        int transform;
                        // Mirror 1 uses transform 2, otherwise the region is drawn untransformed.
                        if (effectPart.mirror == 1) {
                            transform = 2;
                        }
                        else {
                            transform = 0;
                        }

                        g.drawRegion(loadImage.data, srcX, srcY, regionWidth, regionHeight, transform, drawX, drawY, anchor);

                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            new StringBuffer().append("Err DataSkillEff  paintBottomEff:").append(this.effID).toString();
        }
    }
    
    /**
     * Same drawing as paintTopLayer, but for the second part list and with a 10-pixel shift in the
     * other direction.
     */
    public final void paintBottomLayer(final ScaledGraphics g, final int x, final int y, final int direction, final boolean shifted) {
        try {
        	if (!this.ensureLoaded()) {
                return;
            }
            if (this.isPause) {
                return;
            }
            if (this.currentFrame < this.frames.size()) {
                final EffectFrame frame = (EffectFrame) this.frames.get(this.currentFrame);
                final ObjectList pair2 = frame.second;
                for (int i = 0; i < pair2.size(); ++i) {
                    final EffectPart effectPart = (EffectPart) pair2.get(i);
                    final Painter painter = this.regions[effectPart.regionIndex];
                    final TimedRef loadImage;
                    if ((loadImage = loadImage(this.effID)) != null && loadImage.data != null) {
                        final short left = effectPart.left;
                        int regionWidth = painter.width;
                        int regionHeight = painter.height;
                        short srcX;
                        short srcY;
                        if ((srcX = painter.srcX) > loadImage.data.getWidth()) {
                            srcX = 0;
                        }
                        if ((srcY = painter.srcY) > loadImage.data.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + regionWidth > loadImage.data.getWidth()) {
                            regionWidth = loadImage.data.getWidth() - srcX;
                        }
                        if (srcY + regionHeight > loadImage.data.getHeight()) {
                            regionHeight = loadImage.data.getHeight() - srcY;
                        }
                        int drawX = x + left;
                        final int drawY = y + effectPart.top;
                        if (direction != 0) {
                            drawX = x - left;
                        }
                        if (shifted) {
                            if (direction != 0) {
                                drawX -= 10;
                            }
                            else {
                                drawX += 10;
                            }
                        }
                        int anchor;
                        if (direction == 0) {
                            anchor = 0;
                        }
                        else {
                            anchor = 24;
                        }
                        int transform;
                        if (effectPart.mirror == 1) {
                            transform = 2;
                        }
                        else {
                            transform = 0;
                        }

                        g.drawRegion(loadImage.data, srcX, srcY, regionWidth, regionHeight, transform, drawX, drawY, anchor);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            new StringBuffer().append("Err DataSkillEff  paintBottomEff:").append(this.effID).toString();
        }
    }
    
    /**
     * Pauses only when pauseDuration is positive and sets the end time from the current clock;
     * otherwise it always clears the pause.
     */
    private void setPaused(final boolean isPause) {
        if (this.pauseDuration > 0) {
            this.isPause = isPause;
            if (this.isPause) {
                this.pauseUntil = System.currentTimeMillis() + this.pauseDuration;
            }
        }
        else {
            this.isPause = false;
        }
    }
    
    /**
     * Does nothing while there are no frames; while paused it only checks the clock, and the tick
     * that ends a pause does not advance the frame.
     */
    public final void nextFrame() {
        if (this.frames.size() <= 0) {
            return;
        }
        try {
            if (this.isPause) {
                if (this.pauseUntil - System.currentTimeMillis() >= 0L) {
                    return;
                }
                this.setPaused(false);
            }
            else {
                switch (this.mode) {
                    case 0: {
                        // Modes 0 and 1 keep looping after finish is set; only the flag reports
                        // the end of a pass.
                        ++this.orderIndex;
                        if (this.orderIndex > this.frameOrder.length) {
                            this.finish = true;
                            this.orderIndex = 0;
                        }
                        this.currentFrame = this.frameOrder[this.orderIndex];
                        break;
                    }
                    case 1: {
                        ++this.orderIndex;
                        if (this.orderIndex > this.frameOrder.length) {
                            this.orderIndex = 0;
                            this.finish = true;
                        }
                        this.currentFrame = this.frameOrder[this.orderIndex];
                        break;
                    }
                    case 2: {
                        ++this.orderIndex;
                        // With a six-entry order, finish is checked when the index reaches 5, and
                        // only after endTime has passed.
                        if (this.orderIndex == (byte)(this.frameOrder.length - 1) && this.endTime - System.currentTimeMillis() < 0L) {
                            this.finish = true;
                        }
                        // Modes 2 and 3 pause between passes when pauseDuration is positive.
                        if (this.orderIndex > this.frameOrder.length) {
                            this.orderIndex = 0;
                            this.setPaused(true);
                        }
                        this.currentFrame = this.frameOrder[this.orderIndex];
                        break;
                    }
                    case 3: {
                        ++this.orderIndex;
                        if (this.orderIndex > this.frameOrder.length) {
                            this.orderIndex = 0;
                            this.setPaused(true);
                        }
                        this.currentFrame = this.frameOrder[this.orderIndex];
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
    
    
    /**
     * Drops the shared cache for every instance; after this, loading no longer finds or stores
     * data.
     */
    public static void clears() {
        SkillEffect4.cache = null;
    }
}

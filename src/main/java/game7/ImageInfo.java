/*
 * Holds metadata for one image: an id plus either a label, kind and flags byte, or a frame width
 * and height, depending on the constructor used.
 */
package game7;

public final class ImageInfo {
    public short imageId;
    public short frameWidth;
    public short frameHeight;
    public String label;
    public byte kind;
    public byte flags;

    public ImageInfo(final short nId, final String sName, final byte nType, final byte nFrame) {
        this.imageId = nId;
        this.label = sName;
        this.kind = nType;
        this.flags = nFrame;
    }

    public ImageInfo(final short imageId, final short frameHeight, final short frameWidth) {
        this.imageId = imageId;
        this.frameHeight = frameHeight;
        this.frameWidth = frameWidth;
    }
}

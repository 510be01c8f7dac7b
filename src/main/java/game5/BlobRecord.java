package game5;

/**
 * Holds a byte payload keyed either by a numeric code or by a name; named records always have code
 * -1.
 */
public final class BlobRecord {

    public short code;
    public String name;
    public byte[] data;

    public BlobRecord(short s, byte[] arrByte) {
        this.code = s;
        this.data = arrByte;
    }

    public BlobRecord(String s, byte[] arrByte) {
        this.code = -1;
        this.name = s;
        this.data = arrByte;
    }
}

/*
 * Pairs a byte payload with a short code, or with a name and code -1.
 */
package game5;

public final class BlobRecord {

    public short code;
    public String name;
    public byte[] data;

    public BlobRecord(short code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public BlobRecord(String name, byte[] data) {
        this.code = -1;
        this.name = name;
        this.data = data;
    }
}

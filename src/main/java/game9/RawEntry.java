/*
 * Pairs a payload byte array with either a numeric code or a string name; named entries get code
 * -1.
 */
package game9;

public final class RawEntry
{

    public short code;
    public String name;
    public byte data[];

    public RawEntry(short code, byte data[])
    {
        this.code = code;
        this.data = data;
    }

    public RawEntry(String name, byte data[])
    {
        this.code = -1;
        this.name = name;
        this.data = data;
    }

}

/*
 * Holds three public values: a short id and two byte fields.
 */
package game5;

public final class PartFrame
{
    public short rawId;
    public byte kind;
    public byte flags;
}

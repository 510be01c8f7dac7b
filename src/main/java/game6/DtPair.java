/*
 * Holds two ObjectList references; the constructor keeps the lists passed in, so they are shared
 * with the caller.
 */
package game6;

public final class DtPair
{
    public ObjectList first;
    public ObjectList second;
    
    public DtPair(final ObjectList first, final ObjectList second) {
        this.first = new ObjectList();
        this.second = new ObjectList();
        this.first = first;
        this.second = second;
    }
}

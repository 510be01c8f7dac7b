package game5;

/**
 * Holds no state; the constructor arguments are discarded.
 */
public final class IntTriple2
{
    public IntTriple2() {
    }
    
    public IntTriple2(final int first, final int second, final int third) {
    }
}

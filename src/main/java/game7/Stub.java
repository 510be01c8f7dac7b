/*
 * Class with no state, whose two constructors ignore any arguments.
 */
package game7;

public final class Stub {

    public Stub() {}

    public Stub(int nTitleText, int nUpload, int nCmd1) {
    }
}

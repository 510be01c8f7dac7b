/*
 * Holds no state; both constructors accept arguments and ignore them.
 */
package game6;

public final class DummyArgs {
    public DummyArgs() {
    }

    public DummyArgs(int a, int b, int c) {
    }
}

/*
 * Holds no state; both constructors ignore their arguments.
 */
package game4;

public final class Spacer {

    public Spacer() {
    }

    public Spacer(int width, int height, int margin) {
    }
}

/*
 * Empty type with no fields; both constructors ignore their arguments.
 */
package game11;

public final class Placeholder {

    public Placeholder() {
    }

    public Placeholder(final int first, final int second, final int third) {
    }

}

/*
 * Empty class with no state; both constructors ignore their arguments.
 */
package game12;

public final class Placeholder {
	public Placeholder() {}

	public Placeholder(int i, int j, int k) {}
}

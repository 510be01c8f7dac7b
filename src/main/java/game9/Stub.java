/*
 * Holds no state; both constructors are empty and ignore their arguments.
 */
package game9;

public final class Stub {

	public Stub() {
	}
	
	public Stub(int first, int second, int third) {
	}
}

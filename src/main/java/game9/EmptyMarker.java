/*
 * Holds no state and does nothing when it is constructed.
 */
package game9;

public final class EmptyMarker {

	public EmptyMarker() {

	}
}

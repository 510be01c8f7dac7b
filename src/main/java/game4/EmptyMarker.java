/*
 * Declares an empty final class with no fields or methods.
 */
package game4;

public final class EmptyMarker {
}

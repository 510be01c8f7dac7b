/*
 * Declares an empty interface with no members for types to implement.
 */
package game9;

public interface Marker {
}

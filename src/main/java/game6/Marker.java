/*
 * Declares an empty interface that adds no members to its implementers.
 */
package game6;

public interface Marker {
}

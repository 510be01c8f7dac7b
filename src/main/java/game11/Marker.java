/*
 * Declares an empty interface with no members.
 */
package game11;

public interface Marker {
}

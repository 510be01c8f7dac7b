/*
 * Declares Renderable, an interface with no members of its own.
 */
package game12;

public interface Renderable {
}

/*
 * Declares an empty marker interface, with no methods for implementing types.
 */
package game10;

public interface Renderable {
}

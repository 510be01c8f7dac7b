/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package game4;

public interface Renderable {
}

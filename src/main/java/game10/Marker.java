/*
 * Empty final class with no fields or methods.
 */
package game10;

public final class Marker {
}

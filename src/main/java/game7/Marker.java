/*
 * Empty final class that declares no fields or methods.
 */
package game7;

public final class Marker {
}

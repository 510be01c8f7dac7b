/*
 * An empty final class with no fields, methods or constructor of its own.
 */
package game11;

public final class EmptyHolder {
}

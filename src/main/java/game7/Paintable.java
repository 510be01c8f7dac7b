/*
 * Empty marker interface that declares no methods, only a type.
 */
package game7;

public interface Paintable {}

/*
 * Declares no methods or constants, so implementing it adds only a type.
 */
package game5;

public interface EffectTag
{
}

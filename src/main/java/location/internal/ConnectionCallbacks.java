/*
 * Declares an empty interface; implementing it requires no methods at all.
 */
package location.internal;

public interface ConnectionCallbacks
{
}

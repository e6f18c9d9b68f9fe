/*
 * Declares an empty interface with no methods for implementers to supply.
 */
package location.internal;

public interface LocationCallbacksMarker {
}

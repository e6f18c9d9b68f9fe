/*
 * Marker type with no methods; code reaches implementers by casting to the concrete class.
 */
package e.h.w.e.binding;

public interface BindResultCallback {
}

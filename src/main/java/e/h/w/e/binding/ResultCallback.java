/*
 * Empty interface; callers cast it to ToastCallback to show messages.
 */
package e.h.w.e.binding;

public interface ResultCallback {
}

/*
 * Marks an activity that shows several pages side by side (embedded mode); a page inside such
 * a host leaves the title to the host.
 */
package home.presenter;

public interface MultitaskHost {
}

/*
 * Told when the share of the screen width a split-screen activity takes changes: the new and the
 * previous share, in percent.
 */
package shared.core;

public interface SizeChangeListener {
    void onSizeChange(int currentPercent, int previousPercent);
}

/*
 * Answer of PageNavigator: result 0 when the user goes on with the software, -1 when not; info
 * is the record text shown.
 */
package app.core.pro.widget.dialog;

public interface ChainResultCallback {
    void onResult(int result, String info);
}

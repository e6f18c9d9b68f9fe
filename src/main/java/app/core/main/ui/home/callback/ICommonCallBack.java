/*
 * Told how a home-screen task ended: 0 done, a negative code for a failure.
 */
package app.core.main.ui.home.callback;

public interface ICommonCallBack {
    void onResult(int code);
}

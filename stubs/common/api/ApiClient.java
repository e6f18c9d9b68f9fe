/*
 * Stand-in for the Play Services API client's listener types (outside code, not served): what a
 * client reports when its service connects, is suspended or fails to connect.
 */
package common.api;

import android.os.Bundle;

public interface ApiClient {
    interface ConnectionCallbackListener {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    interface ConnectionFailedListener {
        void onConnectionFailed(int errorCode);
    }
}

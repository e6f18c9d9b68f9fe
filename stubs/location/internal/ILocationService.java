/*
 * Stand-in for the Play Services location service interface (outside code, not served).
 */
package location.internal;

import android.os.IInterface;

public interface ILocationService extends IInterface {
}

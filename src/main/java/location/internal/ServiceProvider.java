package location.internal;

import android.os.IInterface;

// Provides access to a connected service.
public interface ServiceProvider<T extends IInterface> {
    IInterface getService();
}

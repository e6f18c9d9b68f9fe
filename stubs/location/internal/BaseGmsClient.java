/*
 * Stand-in for the Play Services base client (outside code, not served): binds the service that the
 * subclass names by its action, turns the binder into the subclass's interface and reports the
 * connection to the listeners.
 */
package location.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import common.api.ApiClient.ConnectionCallbackListener;
import common.api.ApiClient.ConnectionFailedListener;

/**
 * Binding targets the action named by getServiceAction inside package com.google.android.gms. The
 * client counts as connected once asInterface has set service, and disconnect unbinds only after a
 * bind that succeeded.
 */
public abstract class BaseGmsClient implements ServiceConnection {
    /** Play Services' result code for a service that could not be bound. */
    public static final int SERVICE_MISSING = 1;

    protected final Context context;
    protected final ConnectionCallbackListener connectionCallbackListener;
    protected final ConnectionFailedListener connectionFailedListener;
    protected IInterface service;
    private boolean bound;

    public BaseGmsClient(Context context, ConnectionCallbackListener connectionCallbackListener, ConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbackListener = connectionCallbackListener;
        this.connectionFailedListener = connectionFailedListener;
    }

    public abstract IInterface asInterface(IBinder iBinder);

    public abstract String getServiceDescriptor();

    public abstract String getServiceAction();

    public void connect() {
        Intent intent = new Intent(getServiceAction()).setPackage("com.google.android.gms");
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (!bound) {
            connectionFailedListener.onConnectionFailed(SERVICE_MISSING);
        }
    }

    public boolean isConnected() {
        return service != null;
    }

    public void ensureServiceAvailable() {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    public void disconnect() {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = asInterface(binder);
        connectionCallbackListener.onConnected(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        connectionCallbackListener.onConnectionSuspended(SERVICE_MISSING);
    }
}

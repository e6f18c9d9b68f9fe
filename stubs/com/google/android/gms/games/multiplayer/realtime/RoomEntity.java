/*
 * Stand-in for the Play Games RoomEntity (outside code, not served).
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.games.BundleEntity;

public class RoomEntity extends BundleEntity {
    public RoomEntity(Bundle data) {
        super(data);
    }

    public RoomEntity(Parcel parcel) {
        super(parcel);
    }
}

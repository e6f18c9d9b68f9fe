/*
 * Stand-in for the Play Games RoomEntity (outside code, not served): the entity's fields travel as one
 * Bundle, written to and read from a parcel.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RoomEntity implements Parcelable {
    public final Bundle data;

    public RoomEntity(Bundle data) {
        this.data = data;
    }

    public RoomEntity(Parcel parcel) {
        this.data = parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
    }
}

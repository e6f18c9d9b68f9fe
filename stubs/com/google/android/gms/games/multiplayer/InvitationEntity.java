/*
 * Stand-in for the Play Games InvitationEntity (outside code, not served): the entity's fields travel as one
 * Bundle, written to and read from a parcel.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class InvitationEntity implements Parcelable {
    public final Bundle data;

    public InvitationEntity(Bundle data) {
        this.data = data;
    }

    public InvitationEntity(Parcel parcel) {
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

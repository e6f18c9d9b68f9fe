/*
 * Stand-in for the Play Games ParticipantEntity (outside code, not served): the entity's fields travel as one
 * Bundle, written to and read from a parcel.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParticipantEntity implements Parcelable, Participant {
    public final Bundle data;

    public ParticipantEntity(Bundle data) {
        this.data = data;
    }

    public ParticipantEntity(Parcel parcel) {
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

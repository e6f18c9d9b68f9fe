/*
 * Stand-in base of the Play Games entities (outside code, not served): an entity's fields travel as one
 * Bundle, written to and read from a parcel.
 */
package com.google.android.gms.games;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BundleEntity implements Parcelable {
    public final Bundle data;

    public BundleEntity(Bundle data) {
        this.data = data;
    }

    public BundleEntity(Parcel parcel) {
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

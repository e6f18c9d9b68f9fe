/*
 * Stand-in for a Play Services internal value class (outside code, not served): holds the ids that were
 * present in its parcel and the values that location.internal.ConfigCreator read, in id order. J1 is its
 * parcel creator, so nested objects and lists of it are read through the same creator.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

import location.internal.ConfigCreator;

public class fq implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<fq> J1 = new ConfigCreator();

    public final Set<Integer> ids;
    public final Object[] values;

    public fq(Set<Integer> ids, Object... values) {
        this.ids = ids;
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        throw new UnsupportedOperationException("the stand-in only reads");
    }
}

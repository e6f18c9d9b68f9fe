/*
 * Allocates typed PlayerEntity arrays of the requested size for Parcelable array creation.
 */
package games.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.PlayerEntity;

public class PlayerEntityCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new PlayerEntity(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new PlayerEntity[size];
    }
}

/*
 * Allocates typed GameEntity arrays of the requested size for Parcelable array creation.
 */
package games.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.GameEntity;

public class GameEntityCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new GameEntity(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new GameEntity[size];
    }
}

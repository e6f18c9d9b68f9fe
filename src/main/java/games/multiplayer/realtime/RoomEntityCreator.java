/*
 * Allocates RoomEntity arrays of the requested length, so Parcelable arrays carry the right
 * element type.
 */
package games.multiplayer.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.realtime.RoomEntity;

public class RoomEntityCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new RoomEntity(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new RoomEntity[size];
    }
}

/*
 * Allocates InvitationEntity arrays of the requested length, so Parcelable arrays carry the right
 * element type.
 */
package games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.InvitationEntity;

public class InvitationEntityCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new InvitationEntity(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new InvitationEntity[size];
    }
}

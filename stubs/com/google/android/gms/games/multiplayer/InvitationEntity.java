/*
 * Stand-in for the Play Games InvitationEntity (outside code, not served).
 */
package com.google.android.gms.games.multiplayer;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.games.BundleEntity;

public class InvitationEntity extends BundleEntity {
    public InvitationEntity(Bundle data) {
        super(data);
    }

    public InvitationEntity(Parcel parcel) {
        super(parcel);
    }
}

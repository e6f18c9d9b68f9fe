/*
 * Stand-in for the Play Games ParticipantEntity (outside code, not served).
 */
package com.google.android.gms.games.multiplayer;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.games.BundleEntity;

public class ParticipantEntity extends BundleEntity implements Participant {
    public ParticipantEntity(Bundle data) {
        super(data);
    }

    public ParticipantEntity(Parcel parcel) {
        super(parcel);
    }
}

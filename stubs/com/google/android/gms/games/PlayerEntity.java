/*
 * Stand-in for the Play Games PlayerEntity (outside code, not served).
 */
package com.google.android.gms.games;

import android.os.Bundle;
import android.os.Parcel;


public class PlayerEntity extends BundleEntity {
    public PlayerEntity(Bundle data) {
        super(data);
    }

    public PlayerEntity(Parcel parcel) {
        super(parcel);
    }
}

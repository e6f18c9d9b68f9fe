/*
 * Stand-in for the Play Games GameEntity (outside code, not served).
 */
package com.google.android.gms.games;

import android.os.Bundle;
import android.os.Parcel;


public class GameEntity extends BundleEntity {
    public GameEntity(Bundle data) {
        super(data);
    }

    public GameEntity(Parcel parcel) {
        super(parcel);
    }
}

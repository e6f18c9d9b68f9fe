/*
 * Stand-in for the Play Games participant type (outside code, not served).
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Participant extends Parcelable {
}

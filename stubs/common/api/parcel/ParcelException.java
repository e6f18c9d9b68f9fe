/*
 * Stand-in for the Play Services parse error of a malformed parcel (outside code): the served
 * SafeParcelReader's ParseException under the name the creators use.
 */
package common.api.parcel;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ParcelException extends SafeParcelReader.ParseException {
    public ParcelException(String message, Parcel parcel) {
        super(message, parcel);
    }
}

/*
 * Rebuilds a co from a tagged parcel: three ints, a string and a boolean under ids 1 to 5. Absent
 * fields keep their defaults, and unknown ids are skipped.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.co;

import base.parcel.ParcelReader;
import app.adas.diag.StringUtils;
import common.api.parcel.ParcelException;

public class IntFieldsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Declared before the header is read, but only as a default: a parcel without id 5 gives
        // false.
        boolean flag = false;
        int end = ParcelReader.readHeader(parcel);
        int i = 0;
        String s = null;
        int i2 = 0;
        int i3 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits give the id, and the full header goes to the reader for the length.
            switch (65535 & readInt) {
                case 1:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    s = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    i2 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    i3 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    // The boolean is read through the reader, which gets the header so it can
                    // check the field's size.
                    flag = ParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        // Any position past end means a field ran beyond the object, and the parse fails instead
        // of returning.
        if (parcel.dataPosition() == end) {
            // Arguments follow id order: 1, 2, 3, 4, then the boolean of id 5.
            return new co(i, s, i2, i3, flag);
        }
        throw new ParcelException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new co[i];
    }
}

package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.fa;

import base.parcel.ParcelReader;
import app.adas.diag.StringUtils;
import common.api.parcel.ParcelException;

/**
 * Reads tagged fields into a string, a long, a short, two doubles, a float, three ints and one
 * more int under id 1000. It then builds an fa from them.
 */
public class MixedFieldsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int i = 0;
        String str = null;
        long longValue = 0;
        short s = 0;
        double d1 = 0.0d;
        double d2 = 0.0d;
        float f = 0.0f;
        int i5 = 0;
        int i6 = 0;
        // This int defaults to -1 rather than 0, so an fa built without id 9 sees -1 there.
        int i7 = -1;
        // Ids may come in any order; for a repeated id the last value wins, and ids with no case
        // are skipped.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 1:
                    str = ParcelReader.readString(parcel, readInt);
                    break;
                case 2:
                    longValue = ParcelReader.readLong(parcel, readInt);
                    break;
                case 3:
                    // There is no short reader: the field is checked to be 4 bytes and read as an
                    // int, then cast, keeping only the low 16 bits, so 70000 becomes 4464.
                    ParcelReader.checkSize(parcel, readInt, 4);
                    s = (short) parcel.readInt();
                    break;
                case 4:
                    d1 = ParcelReader.readDouble(parcel, readInt);
                    break;
                case 5:
                    d2 = ParcelReader.readDouble(parcel, readInt);
                    break;
                case 6:
                    f = ParcelReader.readFloat(parcel, readInt);
                    break;
                case 7:
                    i5 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 8:
                    i6 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 9:
                    i7 = ParcelReader.readInt(parcel, readInt);
                    break;
                // Id 1000 is handled like any other int field, and it is passed to the constructor
                // first.
                case 1000:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        // Equal means the last field ended exactly at end; a larger position falls through to the
        // exception.
        if (parcel.dataPosition() == end) {
            // The constructor order is not the id order (1000, 1, 7, 3, 4, 5, 6, 2, 8, 9), so a
            // new field must be placed by position here and not only given a new case.
            return new fa(i, str, i5, s, d1, d2, f, longValue, i6, i7);
        }
        throw new ParcelException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new fa[i];
    }
}

/*
 * Rebuilds a be from a parcel of tagged fields. Field 1 is an int and fields 2 to 8 are strings.
 * Absent fields stay 0 or null, unknown ids are skipped, and the read must end exactly at the end
 * position given by the header.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.be;

import base.parcel.ParcelReader;
import app.adas.diag.StringUtils;
import common.api.parcel.ParcelException;

public class StringFieldsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // readHeader returns the absolute position where this object's data ends, so each loop
        // test compares against it.
        int end = ParcelReader.readHeader(parcel);
        int i = 0;
        String s1 = null;
        String s2 = null;
        String s3 = null;
        String s4 = null;
        String s5 = null;
        String s6 = null;
        String s7 = null;
        // Field order in the parcel does not matter, and when an id repeats, the later value
        // overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits pick the field: a header of 0x00040003 selects id 3. The full
            // header is still passed to the reader for the field's length.
            switch (65535 & readInt) {
                case 1:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    s1 = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    s2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 4:
                    s3 = ParcelReader.readString(parcel, readInt);
                    break;
                case 5:
                    s4 = ParcelReader.readString(parcel, readInt);
                    break;
                case 6:
                    s5 = ParcelReader.readString(parcel, readInt);
                    break;
                case 7:
                    s6 = ParcelReader.readString(parcel, readInt);
                    break;
                case 8:
                    s7 = ParcelReader.readString(parcel, readInt);
                    break;
                default:
                    // Skipping unknown ids lets a parcel with extra fields still parse.
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        // The loop stops once the position reaches or passes end. Equality means every field fit;
        // being past end means a field ran over the object's bounds.
        if (parcel.dataPosition() == end) {
            // The int comes first and the strings follow in id order 2 to 8.
            return new be(i, s1, s2, s3, s4, s5, s6, s7);
        }
        throw new ParcelException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new be[i];
    }
}

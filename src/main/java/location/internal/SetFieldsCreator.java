/*
 * Rebuilds an fs from a tagged parcel holding an int, three strings and two nested fq objects,
 * read through fq.J1. Every id that is read is put in a set that goes to the fs constructor first,
 * so the result knows which of the fields were sent. Unknown ids are skipped without being
 * recorded, and the read must end exactly at the end position from the header.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.fq;
import com.google.android.gms.internal.fs;

import java.util.HashSet;
import java.util.Set;

import base.parcel.ParcelReader;
import app.adas.diag.StringUtils;
import common.api.parcel.ParcelException;

public class SetFieldsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        // Holds the ids seen, so a field sent as null or 0 is still marked as present.
        Set<Integer> hashSet = new HashSet<>();
        int i = 0;
        String s1 = null;
        fq fq1 = null;
        String s2 = null;
        fq fq2 = null;
        String s3 = null;
        // Any order of ids is accepted, and a repeated id overwrites the value while leaving the
        // set unchanged.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 1:
                    i = ParcelReader.readInt(parcel, readInt);
                    hashSet.add(1);
                    break;
                case 2:
                    s1 = ParcelReader.readString(parcel, readInt);
                    hashSet.add(2);
                    break;
                // There is no case for id 3, so a field with that id is skipped and never appears
                // in the set.
                case 4:
                    // The nested object is read with fq.J1 and stored as fq, and ids 4 and 6 use
                    // the same path.
                    fq1 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    hashSet.add(4);
                    break;
                case 5:
                    s2 = ParcelReader.readString(parcel, readInt);
                    hashSet.add(5);
                    break;
                case 6:
                    fq2 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    hashSet.add(6);
                    break;
                case 7:
                    s3 = ParcelReader.readString(parcel, readInt);
                    hashSet.add(7);
                    break;
                default:
                    // Unknown ids are skipped so extra fields do not break parsing, and they are
                    // not added to the set.
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        if (parcel.dataPosition() == end) {
            // The set comes first, then the values in id order 1, 2, 4, 5, 6, 7.
            return new fs(hashSet, i, s1, fq1, s2, fq2, s3);
        }
        // Reached only when a field read carried the position past end; no partial fs is returned.
        throw new ParcelException(StringUtils.concat("Overread allowed size end=", end), parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new fs[i];
    }
}

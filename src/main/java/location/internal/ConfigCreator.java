/*
 * Rebuilds an fq from a parcel written as tagged fields, reading headers until the end position
 * taken from the parcel header. Each id from 1 to 56 that has a case maps to one local variable
 * holding an int, a double, a string, a string list, a nested fq, or a list read through fq.J1,
 * and unknown ids are skipped. Every id that is read goes into a set, and that set is passed with
 * all the values to the fq constructor, so the result carries which fields were sent. A read that
 * ends past the end position makes the whole parse fail with a ParcelException.
 */
package location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.fq;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import base.parcel.ParcelReader;
import app.adas.diag.StringUtils;
import common.api.parcel.ParcelException;

public class ConfigCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Despite the name, this is the absolute parcel position where the object ends, not a byte
        // count; the loop and the final check compare dataPosition against it.
        int size = ParcelReader.readHeader(parcel);
        // ids of the fields present in the parcel
        Set<Integer> values = new HashSet<>();
        // Every variable starts at 0, 0.0 or null, so a field that was not sent reaches the
        // constructor as that default, and only the id set tells it apart from a sent default.
        int field1 = 0;
        fq field2 = null;
        ArrayList<String> field3 = null;
        fq field4 = null;
        String field5 = null;
        String field6 = null;
        String field7 = null;
        ArrayList field8 = null;
        int field9 = 0;
        ArrayList field10 = null;
        fq field11 = null;
        ArrayList field12 = null;
        String field13 = null;
        String field14 = null;
        fq field15 = null;
        String field16 = null;
        String field17 = null;
        String field18 = null;
        ArrayList field19 = null;
        String field20 = null;
        String field21 = null;
        String field22 = null;
        String field23 = null;
        String field24 = null;
        String field25 = null;
        String field26 = null;
        String field27 = null;
        String field28 = null;
        fq field29 = null;
        String field30 = null;
        String field31 = null;
        String field32 = null;
        String field33 = null;
        fq field34 = null;
        // Doubles sit at ids 36 and 38; there is no variable for 35.
        double field36 = 0.0d;
        fq field37 = null;
        double field38 = 0.0d;
        String field39 = null;
        fq field40 = null;
        ArrayList field41 = null;
        String field42 = null;
        String field43 = null;
        String field44 = null;
        String field45 = null;
        fq field46 = null;
        String field47 = null;
        String field48 = null;
        String field49 = null;
        fq field50 = null;
        String field51 = null;
        String field52 = null;
        String field53 = null;
        String field54 = null;
        String field55 = null;
        String field56 = null;
        // Fields may come in any order and any subset. Each case reads exactly one field, so the
        // position always moves forward and the loop ends.
        while (parcel.dataPosition() < size) {
            // Each field begins with one header int, and that same int is handed to the reader so
            // it knows the field's length.
            int readInt = parcel.readInt();
            // The id is the low 16 bits of the header: 0x00100005 gives 5 and selects a string.
            switch (65535 & readInt) {
                case 1:
                    field1 = ParcelReader.readInt(parcel, readInt);
                    // The id is recorded even when the value read is 0, null or empty, so presence
                    // does not depend on the value. A repeated id overwrites the variable while
                    // the set keeps a single entry.
                    values.add(1);
                    break;
                case 2:
                    // A nested object is read with the fq.J1 member and stored as an fq. The same
                    // pattern repeats for ids 4, 11, 15, 29, 34, 37, 40, 46 and 50.
                    field2 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(2);
                    break;
                case 3:
                    // Id 3 is the only string list; it is read as an ArrayList<String>, unlike the
                    // raw lists of ids 8, 10, 12, 19 and 41.
                    field3 = ParcelReader.createStringList(parcel, readInt);
                    values.add(3);
                    break;
                case 4:
                    field4 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(4);
                    break;
                case 5:
                    field5 = ParcelReader.readString(parcel, readInt);
                    values.add(5);
                    break;
                case 6:
                    field6 = ParcelReader.readString(parcel, readInt);
                    values.add(6);
                    break;
                case 7:
                    field7 = ParcelReader.readString(parcel, readInt);
                    values.add(7);
                    break;
                case 8:
                    // These lists are raw ArrayLists filled through fq.J1, so their element type
                    // is not checked when compiled and shows only when elements are used.
                    field8 = ParcelReader.createTypedList(parcel, readInt, fq.J1);
                    values.add(8);
                    break;
                case 9:
                    // Id 9 is the second plain int besides id 1.
                    field9 = ParcelReader.readInt(parcel, readInt);
                    values.add(9);
                    break;
                case 10:
                    field10 = ParcelReader.createTypedList(parcel, readInt, fq.J1);
                    values.add(10);
                    break;
                case 11:
                    field11 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(11);
                    break;
                case 12:
                    field12 = ParcelReader.createTypedList(parcel, readInt, fq.J1);
                    values.add(12);
                    break;
                case 13:
                    field13 = ParcelReader.readString(parcel, readInt);
                    values.add(13);
                    break;
                case 14:
                    field14 = ParcelReader.readString(parcel, readInt);
                    values.add(14);
                    break;
                case 15:
                    field15 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(15);
                    break;
                case 16:
                    field16 = ParcelReader.readString(parcel, readInt);
                    values.add(16);
                    break;
                case 17:
                    field17 = ParcelReader.readString(parcel, readInt);
                    values.add(17);
                    break;
                case 18:
                    field18 = ParcelReader.readString(parcel, readInt);
                    values.add(18);
                    break;
                case 19:
                    field19 = ParcelReader.createTypedList(parcel, readInt, fq.J1);
                    values.add(19);
                    break;
                case 20:
                    field20 = ParcelReader.readString(parcel, readInt);
                    values.add(20);
                    break;
                case 21:
                    field21 = ParcelReader.readString(parcel, readInt);
                    values.add(21);
                    break;
                case 22:
                    field22 = ParcelReader.readString(parcel, readInt);
                    values.add(22);
                    break;
                case 23:
                    field23 = ParcelReader.readString(parcel, readInt);
                    values.add(23);
                    break;
                case 24:
                    field24 = ParcelReader.readString(parcel, readInt);
                    values.add(24);
                    break;
                case 25:
                    field25 = ParcelReader.readString(parcel, readInt);
                    values.add(25);
                    break;
                case 26:
                    field26 = ParcelReader.readString(parcel, readInt);
                    values.add(26);
                    break;
                case 27:
                    field27 = ParcelReader.readString(parcel, readInt);
                    values.add(27);
                    break;
                case 28:
                    field28 = ParcelReader.readString(parcel, readInt);
                    values.add(28);
                    break;
                case 29:
                    field29 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(29);
                    break;
                case 30:
                    field30 = ParcelReader.readString(parcel, readInt);
                    values.add(30);
                    break;
                case 31:
                    field31 = ParcelReader.readString(parcel, readInt);
                    values.add(31);
                    break;
                case 32:
                    field32 = ParcelReader.readString(parcel, readInt);
                    values.add(32);
                    break;
                case 33:
                    field33 = ParcelReader.readString(parcel, readInt);
                    values.add(33);
                    break;
                case 34:
                    field34 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(34);
                    break;
                // Id 35 has no case: a field with id 35 goes to the default branch, is skipped,
                // and is not added to the set.
                case 36:
                    // Read as a full double, and it keeps its 0.0 default when absent.
                    field36 = ParcelReader.readDouble(parcel, readInt);
                    values.add(36);
                    break;
                case 37:
                    field37 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(37);
                    break;
                case 38:
                    field38 = ParcelReader.readDouble(parcel, readInt);
                    values.add(38);
                    break;
                case 39:
                    field39 = ParcelReader.readString(parcel, readInt);
                    values.add(39);
                    break;
                case 40:
                    field40 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(40);
                    break;
                case 41:
                    field41 = ParcelReader.createTypedList(parcel, readInt, fq.J1);
                    values.add(41);
                    break;
                case 42:
                    field42 = ParcelReader.readString(parcel, readInt);
                    values.add(42);
                    break;
                case 43:
                    field43 = ParcelReader.readString(parcel, readInt);
                    values.add(43);
                    break;
                case 44:
                    field44 = ParcelReader.readString(parcel, readInt);
                    values.add(44);
                    break;
                case 45:
                    field45 = ParcelReader.readString(parcel, readInt);
                    values.add(45);
                    break;
                case 46:
                    field46 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(46);
                    break;
                case 47:
                    field47 = ParcelReader.readString(parcel, readInt);
                    values.add(47);
                    break;
                case 48:
                    field48 = ParcelReader.readString(parcel, readInt);
                    values.add(48);
                    break;
                case 49:
                    field49 = ParcelReader.readString(parcel, readInt);
                    values.add(49);
                    break;
                case 50:
                    field50 = ParcelReader.createParcelable(parcel, readInt, fq.J1);
                    values.add(50);
                    break;
                case 51:
                    field51 = ParcelReader.readString(parcel, readInt);
                    values.add(51);
                    break;
                case 52:
                    field52 = ParcelReader.readString(parcel, readInt);
                    values.add(52);
                    break;
                case 53:
                    field53 = ParcelReader.readString(parcel, readInt);
                    values.add(53);
                    break;
                case 54:
                    field54 = ParcelReader.readString(parcel, readInt);
                    values.add(54);
                    break;
                case 55:
                    field55 = ParcelReader.readString(parcel, readInt);
                    values.add(55);
                    break;
                // Id 56 is the highest id that is mapped; anything larger is skipped by the
                // default branch.
                case 56:
                    field56 = ParcelReader.readString(parcel, readInt);
                    values.add(56);
                    break;
                default:
                    // Skipping rather than failing lets parcels that carry ids this reader does
                    // not know still parse; those ids are left out of the set.
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        // The loop only stops at or past the end. Equality confirms the last field ended on the
        // boundary, while a position beyond it means a field overran the object.
        if (parcel.dataPosition() == size) {
            // The set comes first and then the values in rising id order, going straight from 34
            // to 36. A new field needs a case, a set entry and a matching constructor position.
            return new fq(values, field1, field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field17, field18, field19, field20, field21, field22, field23, field24, field25, field26, field27, field28, field29, field30, field31, field32, field33, field34, field36, field37, field38, field39, field40, field41, field42, field43, field44, field45, field46, field47, field48, field49, field50, field51, field52, field53, field54, field55, field56);
        }
        // The message carries the expected end position and the parcel, and no partial object is
        // returned.
        throw new ParcelException(StringUtils.concat("Overread allowed size end=", size), parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new fq[i];
    }
}

/*
 * SafeParcel-format parcels are built by hand and fed to this package's creators. The first test
 * checks, by position, which written field ids reach the result's values, which are dropped and
 * what unwritten slots hold. The second test shrinks the declared object size so that a field runs
 * past the object end, and expects the parse to fail.
 */
package location.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.be;
import com.google.android.gms.internal.co;
import com.google.android.gms.internal.fa;
import com.google.android.gms.internal.fq;
import com.google.android.gms.internal.fs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.api.parcel.ParcelException;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {
    private interface Fields {
        void write(Parcel parcel);
    }

    /**
     * beginObjectHeader reserves the header and returns its position, and finishObjectHeader
     * writes back the size of everything written since. The rewind to 0 lets the creator start at
     * the header rather than at the end.
     */
    private static Parcel object(Fields fields) {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        fields.write(parcel);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void eachCreatorReadsItsTaggedFieldsAndSkipsUnknownIds() {
        co ints = (co) new IntFieldsCreator().createFromParcel(object(p -> {
            SafeParcelWriter.writeInt(p, 1, 7);
            SafeParcelWriter.writeString(p, 2, "seven", false);
            // Id 42 sits between known ids but leaves no trace in the expected array. The slot for
            // the unwritten id 3 stays 0.
            SafeParcelWriter.writeString(p, 42, "unknown", false);
            SafeParcelWriter.writeInt(p, 4, 9);
            SafeParcelWriter.writeBoolean(p, 5, true);
        }));
        assertArrayEquals(new Object[]{7, "seven", 0, 9, true}, ints.values);

        fa mixed = (fa) new MixedFieldsCreator().createFromParcel(object(p -> {
            SafeParcelWriter.writeString(p, 1, "gps", false);
            SafeParcelWriter.writeLong(p, 2, 1234567890123L);
            // 70000 does not fit in 16 bits and is expected back as the short 4464, which is 70000
            // minus 65536. The value 3 written under id 1000 is expected first in the array.
            SafeParcelWriter.writeInt(p, 3, 70000);
            SafeParcelWriter.writeDouble(p, 4, 48.5);
            SafeParcelWriter.writeFloat(p, 6, 2.5f);
            SafeParcelWriter.writeInt(p, 1000, 3);
        }));
        assertArrayEquals(new Object[]{3, "gps", 0, (short) 4464, 48.5, 0.0, 2.5f, 1234567890123L, 0, -1}, mixed.values);

        be strings = (be) new StringFieldsCreator().createFromParcel(object(p -> {
            SafeParcelWriter.writeInt(p, 1, 2);
            SafeParcelWriter.writeString(p, 8, "last", false);
        }));
        // Only ids 1 and 8 are written, so the six slots between them stay null.
        assertArrayEquals(new Object[]{2, null, null, null, null, null, null, "last"}, strings.values);

        final Parcel nested = object(p -> SafeParcelWriter.writeInt(p, 1, 5));
        fs withSet = (fs) new SetFieldsCreator().createFromParcel(object(p -> {
            SafeParcelWriter.writeInt(p, 1, 1);
            SafeParcelWriter.writeString(p, 3, "no case", false);
            // The nested object goes in whole under id 4 and comes back as a parsed object of its
            // own, whose first value is 5.
            SafeParcelWriter.writeParcel(p, 4, nested, false);
            SafeParcelWriter.writeString(p, 7, "tail", false);
        }));
        // The first value is the set of ids read. Id 3 is absent from it, so the string written
        // under id 3 was skipped rather than stored.
        assertEquals(new HashSet<>(Arrays.asList(1, 4, 7)), withSet.values[0]);
        assertEquals(5, ((fq) withSet.values[3]).values[0]);
        assertEquals("tail", withSet.values[6]);

        fq config = (fq) new ConfigCreator().createFromParcel(object(p -> {
            SafeParcelWriter.writeInt(p, 1, 11);
            SafeParcelWriter.writeStringList(p, 3, Arrays.asList("a", "b"), false);
            SafeParcelWriter.writeDouble(p, 36, 1.5);
        }));
        Set<Integer> ids = config.ids;
        // Only ids 1, 3 and 36 were written, and values[1] is null. The value of id 36 is expected
        // at index 34.
        assertEquals(new HashSet<>(Arrays.asList(1, 3, 36)), ids);
        assertEquals(11, config.values[0]);
        assertNull(config.values[1]);
        assertEquals(Arrays.asList("a", "b"), config.values[2]);
        assertEquals(1.5, config.values[34]);
        // newArray must give an array whose element type is the parsed class itself.
        assertEquals(fq.class, new ConfigCreator().newArray(2).getClass().getComponentType());
    }

    @Test
    public void aFieldRunningPastTheObjectEndFailsTheParse() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 7);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // declare a 4-byte object, shorter than its 8-byte int field
        parcel.setDataPosition(4);
        parcel.writeInt(4);
        parcel.setDataPosition(0);
        try {
            // The creator must check each read against the declared end. Here it must throw a
            // ParcelException whose message begins "Overread allowed size end=" instead of reading
            // past the object.
            new IntFieldsCreator().createFromParcel(parcel);
            fail("an overread must fail");
        } catch (ParcelException expected) {
            assertTrue(expected.getMessage().startsWith("Overread allowed size end="));
        }
    }
}

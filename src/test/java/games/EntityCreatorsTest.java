/*
 * Round-trips each game entity through a Parcel with its creator, and checks the entity's class,
 * its bundle contents and the creator's typed arrays.
 */
package games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.multiplayer.InvitationEntity;
import com.google.android.gms.games.multiplayer.ParticipantEntity;
import com.google.android.gms.games.multiplayer.realtime.RoomEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import games.entity.GameEntityCreator;
import games.entity.PlayerEntityCreator;
import games.multiplayer.InvitationEntityCreator;
import games.multiplayer.ParticipantEntityCreator;
import games.multiplayer.realtime.RoomEntityCreator;

@RunWith(RobolectricTestRunner.class)
public class EntityCreatorsTest {
    @Test
    public void eachCreatorReadsBackItsEntityAndMakesTypedArrays() {
        Bundle data = new Bundle();
        data.putString("name", "player one");
        // All five entities share one bundle, so each round trip has to preserve the same "name"
        // entry.
        Object[][] cases = {
                {new GameEntityCreator(), new GameEntity(data)},
                {new PlayerEntityCreator(), new PlayerEntity(data)},
                {new InvitationEntityCreator(), new InvitationEntity(data)},
                {new ParticipantEntityCreator(), new ParticipantEntity(data)},
                {new RoomEntityCreator(), new RoomEntity(data)},
        };
        for (Object[] c : cases) {
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) c[0];
            Parcel parcel = Parcel.obtain();
            ((Parcelable) c[1]).writeToParcel(parcel, 0);
            // Rewinding to zero is required, or createFromParcel would start reading at the end of
            // the written data.
            parcel.setDataPosition(0);
            Object read = creator.createFromParcel(parcel);
            parcel.recycle();
            assertEquals(c[1].getClass(), read.getClass());
            assertEquals("player one", readData(read).getString("name"));
            Object[] array = creator.newArray(3);
            assertEquals(3, array.length);
            // The array's component type must be the entity class or a subtype, not plain Object.
            assertTrue(c[1].getClass().isAssignableFrom(array.getClass().getComponentType()));
        }
    }

    private static Bundle readData(Object entity) {
        try {
            // The bundle is read through a public field named "data". A missing field becomes an
            // AssertionError, so the test fails instead of erroring.
            return (Bundle) entity.getClass().getField("data").get(entity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

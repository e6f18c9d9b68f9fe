package games.multiplayer;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Something that holds a list of participants.
 */
public interface ParticipantListSource {

    /**
     * Gets a list of the participants.
     *
     * @return an {@link ArrayList} of {@link Participant} objects.
     */
    public ArrayList<Participant> getParticipants();
}

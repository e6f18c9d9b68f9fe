/*
 * The voice assistant's control: stopSpeech silences what the spoken feedback is saying.
 */
package shared.core.app.activity.speech.engine;

public final class SpeechManager {
    private static SpeechManager instance;

    private SpeechManager() {
    }

    public static synchronized SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    public void stopSpeech() {
        SpeechFeedback.getInstance().stop();
    }
}

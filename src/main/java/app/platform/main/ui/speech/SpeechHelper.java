/*
 * Listening state of the voice commands. No speech engine ships with the app, so listening is a
 * state only: restart marks listening as running again (after a screen that stopped it).
 */
package app.platform.main.ui.speech;

public final class SpeechHelper {
    private static SpeechHelper instance;
    private boolean listening;

    private SpeechHelper() {
    }

    public static synchronized SpeechHelper getInstance() {
        if (instance == null) {
            instance = new SpeechHelper();
        }
        return instance;
    }

    public synchronized void restart() {
        listening = true;
    }
}

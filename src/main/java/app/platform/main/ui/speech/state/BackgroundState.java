/*
 * State of the voice commands in the background: whether answers are spoken (speakEnabled) and
 * commands recorded (recordEnabled), and which screen answers the commands now (the last one
 * registered).
 */
package app.platform.main.ui.speech.state;

import android.app.Activity;

import app.platform.main.ui.speech.data.SpeechDataProvider;

public final class BackgroundState {
    private static BackgroundState instance;

    public boolean speakEnabled = true;
    public boolean recordEnabled = true;
    private SpeechDataProvider provider;
    private Activity providerActivity;

    private BackgroundState() {
    }

    public static synchronized BackgroundState getInstance() {
        if (instance == null) {
            instance = new BackgroundState();
        }
        return instance;
    }

    /** Makes the screen the one that answers voice commands. */
    public synchronized void registerProvider(SpeechDataProvider provider, Activity activity) {
        this.provider = provider;
        this.providerActivity = activity;
    }
}

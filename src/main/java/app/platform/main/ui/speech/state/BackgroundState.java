/*
 * State of the voice commands in the background: whether answers are spoken (speakEnabled) and
 * commands recorded (recordEnabled), and which screen answers the commands now (the last one
 * registered). While a screen is registered the recogniser listens; each recognised text becomes
 * its command type (SpeechCommands.typeOf) and goes to the screen's provider on the main thread.
 * A text the provider answers with (an unknown command lists what can be said) is spoken.
 */
package app.platform.main.ui.speech.state;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.platform.main.ui.speech.data.SpeechDataProvider;
import app.platform.main.ui.speech.model.SpeechResult;
import shared.core.app.activity.speech.engine.SpeechFeedback;
import speech.SpeechRecognizer;

public final class BackgroundState {
    private static BackgroundState instance;

    public boolean speakEnabled = true;
    public boolean recordEnabled = true;
    private SpeechDataProvider provider;
    private Activity providerActivity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        SpeechRecognizer.startListening(this::onRecognised);
    }

    private void onRecognised(final String text) {
        mainHandler.post(() -> {
            SpeechDataProvider current;
            Activity activity;
            synchronized (BackgroundState.this) {
                current = provider;
                activity = providerActivity;
            }
            if (current == null || activity == null || activity.isFinishing()) {
                return;
            }
            SpeechResult result = current.onSpeechData(SpeechCommands.typeOf(activity, text));
            if (result != null && speakEnabled && !TextUtils.isEmpty(result.getContent())) {
                SpeechFeedback.getInstance().speak(result.getContent());
            }
        });
    }
}

/*
 * The voice assistant's control: stopSpeech silences what the spoken feedback is saying; register
 * makes a page the one voice commands go to while it shows (its target answers them).
 */
package shared.core.app.activity.speech.engine;

import com.renvenix.x431pro.activity.BaseFragment;

import java.lang.ref.WeakReference;

public final class SpeechManager {
    private static SpeechManager instance;
    private WeakReference<BaseFragment> page = new WeakReference<BaseFragment>(null);
    private WeakReference<BaseFragment> target = new WeakReference<BaseFragment>(null);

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

    /** Voice commands go to target (speechCMD, speechPrintInfo, ...) while page shows. */
    public synchronized void register(BaseFragment page, BaseFragment target) {
        this.page = new WeakReference<BaseFragment>(page);
        this.target = new WeakReference<BaseFragment>(target);
    }

    /** The page that answers voice commands now, or null when its page no longer shows. */
    public synchronized BaseFragment getTarget() {
        BaseFragment shown = page.get();
        return shown != null && shown.isAdded() ? target.get() : null;
    }
}

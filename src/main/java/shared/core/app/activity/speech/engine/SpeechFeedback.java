/*
 * Spoken feedback for voice commands: speak (also say and showTip) reads a text or string resource
 * aloud through the platform TextToSpeech, with the running application as context.
 */
package shared.core.app.activity.speech.engine;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

public class SpeechFeedback implements TextToSpeech.OnInitListener {
    private static final String TAG = "SpeechFeedback";
    private static SpeechFeedback instance;

    private Context context;
    private TextToSpeech tts;
    private boolean ready;
    /** Text asked for before the engine finished starting; spoken once it is ready. */
    private String pending;

    private SpeechFeedback() {
    }

    public static synchronized SpeechFeedback getInstance() {
        if (instance == null) {
            instance = new SpeechFeedback();
        }
        return instance;
    }

    public void speak(int resId) {
        Context ctx = context();
        if (ctx != null) {
            speak(ctx.getString(resId));
        }
    }

    public void speak(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        synchronized (this) {
            Context ctx = context();
            if (ctx == null) {
                Log.w(TAG, "no context, not spoken: " + text);
                return;
            }
            if (tts == null) {
                tts = new TextToSpeech(ctx, this);
            }
            if (!ready) {
                pending = text;
                return;
            }
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, TAG);
        }
    }

    public void say(int resId) {
        speak(resId);
    }

    public void showTip(int resId) {
        speak(resId);
    }

    @Override
    public synchronized void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pending != null) {
            tts.speak(pending, TextToSpeech.QUEUE_FLUSH, null, TAG);
        }
        pending = null;
    }

    private Context context() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "no running application", e);
            }
        }
        return context;
    }

    /** Stops what is being said and drops a text still waiting for the engine. */
    public synchronized void stop() {
        pending = null;
        if (tts != null) {
            tts.stop();
        }
    }
}

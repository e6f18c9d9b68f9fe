/*
 * Stand-in for the speech recognition SDK (not available): it hears no sound itself; hear(text)
 * hands the text it is given, as recognised, to the listener that listens now.
 */
package speech;

public final class SpeechRecognizer {
    /** Gets each recognised text. */
    public interface Listener {
        void onResult(String text);
    }

    private static Listener listener;

    private SpeechRecognizer() {
    }

    public static synchronized void startListening(Listener newListener) {
        listener = newListener;
    }

    public static void hear(String text) {
        Listener current;
        synchronized (SpeechRecognizer.class) {
            current = listener;
        }
        if (current != null) {
            current.onResult(text);
        }
    }
}

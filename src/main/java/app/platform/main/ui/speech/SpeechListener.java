/*
 * Receives a recognised voice command (type and its data); returns true when it was handled.
 */
package app.platform.main.ui.speech;

public interface SpeechListener {
    boolean onSpeechDataSuccess(int type, Object data);
}

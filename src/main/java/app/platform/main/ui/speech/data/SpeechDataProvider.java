/*
 * Answers a voice command on the screen that registered it: onSpeechData gets the command type
 * and returns the result (result 160 or 0: handled; other codes are spoken back as feedback).
 */
package app.platform.main.ui.speech.data;

import app.platform.main.ui.speech.model.SpeechResult;

public abstract class SpeechDataProvider {
    public abstract SpeechResult onSpeechData(int type);
}

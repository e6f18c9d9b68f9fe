/*
 * Answer of a screen to a voice command: result 0 not handled, 1 handled, 2 nothing found, -1
 * refused, and an optional text to show or say.
 */
package app.platform.main.ui.speech.model;

public class SpeechResult {
    private int result;
    private String content;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

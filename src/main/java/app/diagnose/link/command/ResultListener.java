/*
 * Told the text result of a command.
 */
package app.diagnose.link.command;

public interface ResultListener {
    void onResult(String result);
}

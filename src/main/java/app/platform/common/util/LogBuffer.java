/*
 * Recent log lines of the app kept in memory (at most 2000 lines), written to a log file when
 * the app exits.
 */
package app.platform.common.util;

import java.util.ArrayDeque;
import java.util.Deque;

public final class LogBuffer {
    private static final int MAX_LINES = 2000;
    private static LogBuffer instance;
    private final Deque<String> lines = new ArrayDeque<String>();

    private LogBuffer() {
    }

    public static synchronized LogBuffer getInstance() {
        if (instance == null) {
            instance = new LogBuffer();
        }
        return instance;
    }

    public synchronized void append(String line) {
        if (lines.size() >= MAX_LINES) {
            lines.removeFirst();
        }
        lines.addLast(line);
    }

    /** All kept lines, one per line. */
    public synchronized String getAll() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }
}

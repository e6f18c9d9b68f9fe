/*
 * Which numbered background requests are running, so the same request is not started twice.
 */
package app.core.main.ui.task.state;

import java.util.HashSet;
import java.util.Set;

public class RequestTracker {
    private static final Set<Integer> RUNNING = new HashSet<>();

    public static synchronized boolean isRunning(int requestId) {
        return RUNNING.contains(requestId);
    }

    public static synchronized void markStart(int requestId) {
        RUNNING.add(requestId);
    }

    public static synchronized void markEnd(int requestId) {
        RUNNING.remove(requestId);
    }
}

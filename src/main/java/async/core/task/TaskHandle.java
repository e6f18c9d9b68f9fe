/*
 * Handle of a background task: lets its owner cancel it (interrupting it if it runs) and ask
 * whether it is over.
 */
package async.core.task;

import java.util.concurrent.Future;

public class TaskHandle {
    private final Future<?> future;

    public TaskHandle(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }

    public boolean isDone() {
        return future.isDone();
    }
}

package lib.core.app.util.executor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background thread pools: one shared pool, and one pool per owner name (an owner's tasks are
 * kept so that they can be followed).
 */
public class TaskExecutor {

    private static final String SHARED = "shared";
    private static final Map<String, TaskExecutor> POOLS = new HashMap<String, TaskExecutor>();

    /** The pool; executor and executorService are two names for it. */
    public final ExecutorService executorService;
    public final ExecutorService executor;

    private final List<Future<?>> tasks = new ArrayList<Future<?>>();

    private TaskExecutor() {
        executorService = Executors.newCachedThreadPool();
        executor = executorService;
    }

    /** The shared pool. */
    public static TaskExecutor getInstance() {
        return getInstance(SHARED);
    }

    /** The pool of one owner (usually its class name). */
    public static synchronized TaskExecutor getInstance(String name) {
        TaskExecutor pool = POOLS.get(name);
        if (pool == null) {
            pool = new TaskExecutor();
            POOLS.put(name, pool);
        }
        return pool;
    }

    public static TaskExecutor getExecutor(String name) {
        return getInstance(name);
    }

    /** Keeps a submitted task; finished ones are dropped. */
    public synchronized void addTask(Future<?> task) {
        for (Iterator<Future<?>> it = tasks.iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        if (task != null) {
            tasks.add(task);
        }
    }

    public void addFuture(Future<?> task) {
        addTask(task);
    }
}

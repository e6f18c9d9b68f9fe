/*
 * Ends a vehicle-icon load: posted five seconds after the pages are rebuilt, it tells the load's
 * observer that the load is complete.
 */
package app.diag.pro.ui.diagnose;

import io.reactivex.Observer;

public class FlattenState implements Runnable {
    private final Observer<?> observer;

    public FlattenState(Observer<?> observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.onComplete();
    }
}

/*
 * Wraps Runnables in messages with what set to 1000 and posts them to one static handler. The
 * handler is built at class initialization, so it runs each task on the thread whose Looper was
 * current at that moment.
 */
package app.home.handler;

import android.os.Handler;
import android.os.Message;

public class MainThreadPoster {

    public static class PosterHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Only messages with what equal to 1000 and a non-null object run, and that object
            // must be a Runnable or the cast throws. Every other message is ignored.
            if (message.what == 1000) {
                if (message.obj != null) {
                    ((Runnable) message.obj).run();
                }
            }
        }
    }

    public static final Handler handler = new PosterHandler();

    // Runs the given task on the handler's thread after a 16 ms delay.
    public static void post(Runnable runnable) {
        Message message = new Message();
        message.what = 1000;
        message.obj = runnable;
        handler.sendMessageDelayed(message, 16L);
    }

}

/*
 * Countdown of a remote-diagnosis session: start(seconds) shows the time left as mm:ss in
 * counterView each second (onTick after each update) and tells finishCallback (code 0) when the
 * time is up; cancel stops it, reset stops it and clears the view.
 */
package core.platform.pro.widget.countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

import app.core.main.module.diagnose.callback.CommonCallback;

public abstract class RemoteCountdown {
    public TextView counterView;
    public CommonCallback finishCallback;
    private CountDownTimer timer;
    /** Seconds left, 0 when not running. */
    public int secondsLeft;

    public RemoteCountdown(TextView counterView) {
        this.counterView = counterView;
    }

    /** Called after each one-second update. */
    public abstract void onTick();

    public void start(int seconds) {
        cancel();
        secondsLeft = seconds;
        show(seconds);
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                secondsLeft = (int) ((millisUntilFinished + 999) / 1000);
                show(secondsLeft);
                RemoteCountdown.this.onTick();
            }

            @Override
            public void onFinish() {
                secondsLeft = 0;
                show(0);
                timer = null;
                if (finishCallback != null) {
                    finishCallback.onResult(0);
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void reset() {
        cancel();
        secondsLeft = 0;
        if (counterView != null) {
            counterView.setText("");
        }
    }

    private void show(int seconds) {
        if (counterView != null) {
            counterView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }
}

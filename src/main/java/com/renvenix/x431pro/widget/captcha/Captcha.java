/*
 * Slider captcha of the connector activation: the user drags the slider to the number shown;
 * within 3 of it passes (Listener.onPassed), otherwise the attempt fails (Listener.onFailed with
 * the count of failures so far) and a new number is drawn.
 */
package com.renvenix.x431pro.widget.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.util.Random;

public class Captcha extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int MAX = 100;
    public static final int TOLERANCE = 3;

    /** Told of each attempt. */
    public interface Listener {
        void onPassed();

        void onFailed(int failures);
    }

    private final Random random = new Random();
    private final TextView prompt;
    private final SeekBar slider;
    private Listener listener;
    private int target;
    private int failures;
    private boolean passed;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        prompt = new TextView(context);
        slider = new SeekBar(context);
        slider.setMax(MAX);
        slider.setOnSeekBarChangeListener(this);
        addView(prompt);
        addView(slider);
        reset();
    }

    public void setCaptchaListener(Listener listener) {
        this.listener = listener;
    }

    /** Draws a new number and puts the slider back to the start. */
    public void reset() {
        passed = false;
        target = 10 + random.nextInt(MAX - 10);
        slider.setEnabled(true);
        slider.setProgress(0);
        prompt.setText(getContext().getString(R.string.captcha_prompt, target));
    }

    public boolean isPassed() {
        return passed;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (Math.abs(seekBar.getProgress() - target) <= TOLERANCE) {
            passed = true;
            slider.setEnabled(false);
            prompt.setText(R.string.captcha_passed);
            if (listener != null) {
                listener.onPassed();
            }
        } else {
            failures++;
            if (listener != null) {
                listener.onFailed(failures);
            }
            reset();
        }
    }
}

/*
 * A FrameLayout that tells its listeners when the configuration (orientation, screen size,
 * window mode) changes. OnConfigChangeListener is the same listener for callers that implement
 * onConfigChange instead of onConfigChanged.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each onConfigurationChanged call this view receives to every registered listener, in
 * the order they were added.
 */
public class ConfigChangeLayout extends FrameLayout {

    public interface ConfigChangeListener {
        void onConfigChanged(Configuration newConfig);
    }

    public interface OnConfigChangeListener extends ConfigChangeListener {
        @Override
        default void onConfigChanged(Configuration newConfig) {
            // An implementer that overrides only onConfigChange gets the events through this
            // default; one that overrides neither method gets a no-op.
            onConfigChange(newConfig);
        }

        default void onConfigChange(Configuration newConfig) {
        }
    }

    private final List<ConfigChangeListener> listeners = new ArrayList<ConfigChangeListener>();

    public ConfigChangeLayout(Context context) {
        super(context);
    }

    public ConfigChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addConfigChangeListener(ConfigChangeListener listener) {
        // Null, and a listener already present by equals, are ignored, so adding the same listener
        // twice still gives one call per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConfigChangeListener(ConfigChangeListener listener) {
        listeners.remove(listener);
    }

    /** Replaces all listeners by this one. */
    public void setOnConfigChangeListener(ConfigChangeListener listener) {
        listeners.clear();
        // Passing null therefore removes every listener.
        addConfigChangeListener(listener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Iterates over a copy, so a listener can add or remove listeners during the callback
        // without a ConcurrentModificationException; such changes take effect from the next change
        // on.
        for (ConfigChangeListener listener : new ArrayList<ConfigChangeListener>(listeners)) {
            listener.onConfigChanged(newConfig);
        }
    }
}

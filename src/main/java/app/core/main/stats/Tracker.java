/*
 * Event tracking of the home and tool tiles: Tracker.Event.instance is the app's one MallTracker.
 */
package app.core.main.stats;

import app.core.client.analytics.mall.MallTracker;

public class Tracker {
    private Tracker() {
    }

    public static class Event {
        public static final MallTracker instance = MallTracker.instance;

        private Event() {
        }
    }
}

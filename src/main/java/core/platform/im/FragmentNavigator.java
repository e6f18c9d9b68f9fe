/*
 * Shared navigation state of the messaging (friends and messages) area: the listeners that follow
 * it, the switcher and router that show its pages, and the count of unread messages that the
 * badges show.
 */
package core.platform.im;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import core.platform.im.listener.FragmentRouter;
import core.platform.im.listener.FragmentSwitcher;

public class FragmentNavigator {
    private static FragmentNavigator instance;

    /** Screens that follow the messaging state; each adds itself once. */
    public final List<Object> listeners = new ArrayList<>();
    /** Replaces the friends page; null while no messaging host is shown. */
    public FragmentSwitcher fragmentSwitcher;
    /** Opens the message list; null while no messaging host is shown. */
    public FragmentRouter messageRouter;
    public int unreadCount;

    private FragmentNavigator() {
    }

    public static synchronized FragmentNavigator getInstance(Context context) {
        if (instance == null) {
            instance = new FragmentNavigator();
        }
        return instance;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}

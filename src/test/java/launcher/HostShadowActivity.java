package launcher;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test shadow: a screen shown inside the launcher's ActivityGroup gets its host as parent through
 * Activity.attach (the mParent field), which Robolectric's own shadow does not read; finishing such a
 * screen goes to its host (finishFromChild), as Activity.finish does.
 */
@Implements(Activity.class)
public class HostShadowActivity extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    @Override
    public Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
    }

    @Implementation
    @Override
    protected void finish() {
        Activity parent = (Activity) ReflectionHelpers.getField(real, "mParent");
        if (parent != null) {
            parent.finishFromChild(real);
        } else {
            super.finish();
        }
    }
}

package com.renvenix.x431.diag;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fails when R or the resources package that aapt writes does not match the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appStringsResolveThroughEveryRPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.renvenix.x431.diag", context.getPackageName());
        assertEquals("X431 Diag", context.getString(R.string.app_name));
        assertEquals(R.string.app_name, com.renvenix.socket.R.string.app_name);
    }
}

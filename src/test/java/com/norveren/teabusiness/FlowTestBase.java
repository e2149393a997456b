package com.norveren.teabusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norveren.teabusiness.tools.SharedPreferencesTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Start-up tests: follows the screens the app opens one after another. */
public abstract class FlowTestBase extends AppTestBase {

    /** Opens the screen the given one started last, as the system would, and checks which one it is. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The credentials a previous sign-in left behind. */
    protected static void saveLogin(String mobile, String pwd) {
        SharedPreferencesTools.save(RuntimeEnvironment.getApplication(), "mobile", mobile);
        SharedPreferencesTools.save(RuntimeEnvironment.getApplication(), "pwd", pwd);
    }

    protected static String saved(String key) {
        return SharedPreferencesTools.get(RuntimeEnvironment.getApplication(), key);
    }
}

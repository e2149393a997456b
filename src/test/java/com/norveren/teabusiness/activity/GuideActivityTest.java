/*
 * Tests the launcher entry screen. On a first launch it shows three guide slides, and the last
 * slide goes on to WelcomeActivity. Once the first-launch flag is cleared, a later start skips the
 * slides at once. With saved credentials, the launch intent runs from the guide through the
 * welcome screen to the signed-in home screen without stopping at a login screen.
 */
package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norveren.teabusiness.FlowTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.tools.SharedPreferencesTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuideActivityTest extends FlowTestBase {

    @Test
    public void firstLaunchShowsThreeSlidesAndTheLastGoesOnLaterLaunchesSkipThem() {
        GuideActivity guide = start(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the last slide with no animation, then settles so its button text is
        // laid out.
        pager.setCurrentItem(2, false);
        settle(50);
        assertTrue(allText(guide).contains("点击进入"));
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(guide.isFinishing());
        follow(guide, WelcomeActivity.class);

        // The first run cleared the first-launch flag, so this start finishes at once and starts
        // WelcomeActivity.
        GuideActivity again = start(GuideActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherSignsInAutomaticallyAndOpensTheHomeScreen() {
        Context app = RuntimeEnvironment.getApplication();
        saveLogin(MOBILE, PASSWORD);
        // Marks the app as launched before, so the guide slides are skipped.
        new SharedPreferencesTools(app).setFirstTimeLaunch(false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        WelcomeActivity welcome = follow(guide, WelcomeActivity.class);
        waitUntil(welcome::isFinishing);
        MainActivity main = follow(welcome, MainActivity.class);
        waitUntil(() -> allText(main).contains("西湖龙井茶庄"));
        // Nothing starts after the home screen, so the automatic sign-in did not fall back to the
        // login screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

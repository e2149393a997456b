/*
 * Drives the wheel pickers of two screens under Robolectric and checks the text each screen writes
 * back. Each test opens a picker by clicking its trigger view, moves the wheels with slow
 * simulated drags, and confirms with the picker's submit button. Tests that start
 * StoreBasicInfoActivity call signIn first. Every step idles the main looper, so posted work and
 * picker attachment finish before the next step reads state.
 */
package com.norveren.teabusiness.tools.pickview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.activity.PanicMessageActivity;
import com.norveren.teabusiness.activity.StoreBasicInfoActivity;
import com.norveren.teabusiness.tools.pickview.view.WheelView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelViewUtilTest extends AppTestBase {

    /** Opens the picker by a click on the caller's view and returns its visible wheels, left to right. */
    private static List<WheelView> open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The idle lets any work posted by the click handler run, so the picker is attached before
        // the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<WheelView> wheels = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), wheels);
        return wheels;
    }

    private static void collect(View v, List<WheelView> out) {
        // Hidden wheels are skipped and a wheel's own children are not searched, so the list holds
        // only the wheels the user can see.
        if (v instanceof WheelView && v.getVisibility() == View.VISIBLE) {
            out.add((WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Drags the wheel slowly (no fling) by the given number of items; positive moves to later items. */
    private static void drag(WheelView wheel, int items) {
        // One item is taken as a fifth of the wheel's height; e.g. a 500 px wheel and items = 2
        // give dy = 200 px.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = items * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 4; k++) {
            // The finger moves a quarter of dy every 2000 ms, which keeps the velocity tiny, so
            // the wheel settles item by item instead of flinging.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 2000, MotionEvent.ACTION_MOVE, x, y - dy * k / 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, x, y - dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(Activity activity) {
        activity.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The one-second wait lets the dismissal finish; a null btnSubmit shows the picker left
        // the view hierarchy.
        assertNull(activity.findViewById(R.id.btnSubmit));
    }

    @Test
    public void regionPickerLinksProvinceCityAndDistrict() throws Exception {
        signIn();
        StoreBasicInfoActivity activity = start(StoreBasicInfoActivity.class);
        List<WheelView> wheels = open(activity, R.id.address_tv);
        assertEquals(3, wheels.size());
        drag(wheels.get(0), 2);
        drag(wheels.get(1), 1);
        drag(wheels.get(2), 1);
        submit(activity);
        assertEquals("河北省唐山市路北区", ((TextView) activity.findViewById(R.id.address_tv)).getText().toString());

        wheels = open(activity, R.id.address_tv);
        drag(wheels.get(0), 1);
        drag(wheels.get(0), -1);
        // The net drag of -5 goes past the first province from any start the reopened wheel may
        // have. The expected text shows the wheel stops at its first entry and the linked wheels
        // follow it.
        drag(wheels.get(0), -5);
        submit(activity);
        assertEquals("北京市市辖区东城区", ((TextView) activity.findViewById(R.id.address_tv)).getText().toString());
    }

    @Test
    public void hoursPickerReportsStartAndEndTime() throws Exception {
        signIn();
        StoreBasicInfoActivity activity = start(StoreBasicInfoActivity.class);
        List<WheelView> wheels = open(activity, R.id.edtStoreTime);
        assertEquals(4, wheels.size());
        drag(wheels.get(0), 9);
        drag(wheels.get(1), 30);
        drag(wheels.get(2), 18);
        submit(activity);
        // The untouched fourth wheel stays at its first value, giving the trailing 00; each
        // touched wheel counts items from 00, so a 9-item drag gives 09.
        assertEquals("09 : 30  --  18 : 00", ((TextView) activity.findViewById(R.id.edtStoreTime)).getText().toString());
    }

    @Test
    public void flashSaleDayPickerOffersTheNextThreeDays() {
        PanicMessageActivity activity = start(PanicMessageActivity.class);
        List<WheelView> wheels = open(activity, R.id.data_ll);
        assertEquals(2, wheels.size());
        // Five items overshoot the offered days, so the wheel stops on its last day, three days
        // ahead.
        drag(wheels.get(0), 5);
        submit(activity);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                ((TextView) activity.findViewById(R.id.panic_good_data)).getText().toString());
        // The second wheel is never dragged, so its first entry is expected.
        assertEquals("10点场", ((TextView) activity.findViewById(R.id.panic_good_time)).getText().toString());
    }
}

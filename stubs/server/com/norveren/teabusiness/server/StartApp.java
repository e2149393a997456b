package com.norveren.teabusiness.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norveren.teabusiness.R;
import com.norveren.teabusiness.activity.GuideActivity;
import com.norveren.teabusiness.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start (README): runs the app as its host starts it. It starts the backend replacement with the
 * seed data, points teabusiness.server at it, launches the manifest's launcher activity in Robolectric
 * and follows the screens it opens, printing each one (activity and visible texts) and saving a
 * screenshot under target/start/. On the guide it shows each slide and taps the last one; on the
 * sign-in screen it signs in when -Dstart.account and -Dstart.password are given.
 * Its name does not end in Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final File dir = new File("target/start");
    private int shot;

    @Test
    public void start() throws Exception {
        BackendServer.ensureStarted();
        System.out.println("Backend replacement on " + BackendServer.base());
        dir.mkdirs();
        for (File old : dir.listFiles()) old.delete();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String account = System.getProperty("start.account"), password = System.getProperty("start.password");
        while (intent != null) {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            run(1000, () -> false);
            if (a instanceof GuideActivity) {
                ViewPager pager = a.findViewById(R.id.guide_viewpager);
                for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                    pager.setCurrentItem(i, false);
                    run(200, () -> false);
                    show(a, "slide " + (i + 1));
                }
                pager.getChildAt(pager.getChildCount() - 1).performClick();
            } else {
                show(a, "");
                if (a instanceof LoginActivity && account != null && password != null) {
                    ((EditText) a.findViewById(R.id.login_page_phone_et)).setText(account);
                    ((EditText) a.findViewById(R.id.login_page_password_et)).setText(password);
                    System.out.println("  signing in as " + account);
                    a.findViewById(R.id.login_page_login).performClick();
                }
            }
            run(6000, () -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null);
            intent = shadowOf(a).getNextStartedActivity();
        }
        System.out.println("Screenshots in " + dir.getAbsolutePath());
    }

    /** Runs the main looper (replies arrive on worker threads) until the condition holds or the time is up. */
    private static void run(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void show(Activity a, String note) throws Exception {
        View decor = a.getWindow().getDecorView();
        String name = a.getClass().getSimpleName() + (note.isEmpty() ? "" : " (" + note + ")");
        System.out.println("== " + name + ": " + String.join(" | ", texts(decor, new ArrayList<>())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name.replaceAll("\\W+", "-").replaceAll("-$", "")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file.getPath());
    }

    private static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}

package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.tools.newlocalimg.ImageInfo;
import com.norveren.teabusiness.tools.newlocalimg.PhotoPickActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** Helpers for the goods screens' tests. */
public abstract class GoodsTestBase extends AppTestBase {

    /** The row at position once the list has laid it out. */
    static View row(AbsListView list, int position) {
        waitUntil(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static <T extends View> T in(View row, int id) {
        return row.findViewById(id);
    }

    /** The first view of the class under root, in layout order. */
    static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = first(((ViewGroup) root).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A finger drag on the view: dy > 0 pulls down from its top, dy < 0 pulls up from its bottom. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /** Answers the photo picker the screen just opened (allowing max pictures) with new PNG files, one colour each. */
    static File[] pick(Activity a, int max, String... names) throws Exception {
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(max, open.getIntExtra("EXTRA_MAX", 0));
        ArrayList<ImageInfo> photos = new ArrayList<>();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), names[i] + ".png");
            Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF000000 | names[i].hashCode());
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(new ImageInfo(files[i].getAbsolutePath()));
        }
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("photoList", photos));
        return files;
    }

    /** Types the text key by key, so the field's input filters apply. */
    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.setText("");
        for (char c : text.toCharArray()) e.getText().append(c);
    }

    /** Starts the activity the screen just started, with its intent. */
    static <T extends Activity> T next(Activity a, Class<T> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

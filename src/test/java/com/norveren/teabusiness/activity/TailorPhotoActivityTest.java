package com.norveren.teabusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.norveren.teabusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TailorPhotoActivityTest {

    @Test
    public void cropsTheFramedPartAndHandsItToTheCaller() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One-element arrays let the lambda record what the callback receives, because locals
        // captured by a lambda must be effectively final.
        final Bitmap[] got = new Bitmap[1];
        final int[] gotType = new int[1];
        TailorPhotoActivity.setBitmapInterface((bitmap, type, isAdd) -> { got[0] = bitmap; gotType[0] = type; });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TailorPhotoActivity.class)
                .putExtra("type", 273).putExtra("filePath", "file://" + file.getAbsolutePath());
        TailorPhotoActivity activity = Robolectric.buildActivity(TailorPhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.title_right_text).performClick();
        assertNotNull(got[0]);
        assertEquals(273, gotType[0]);
    }
}

/*
 * Checks the camera wrapper. On start it fires an image capture aimed at a file whose directory
 * already exists. It returns that file's path in "extra_img_path" when the camera reports success.
 * If the activity is recreated while the camera is still open, it finishes on its own: with
 * RESULT_OK and the path when the file has been written, and with RESULT_CANCELED otherwise. The
 * output path must therefore survive recreation.
 */
package com.norveren.teabusiness.tools.newlocalimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import com.norveren.teabusiness.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class CameraProtectActivityTest extends AppTestBase {

    @Test
    public void returnsTheFileTheCameraWroteTo() {
        // setup() runs the whole start sequence, so the capture intent is already queued
        // afterwards.
        CameraProtectActivity activity = Robolectric.buildActivity(CameraProtectActivity.class).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(output.getPath()).getParentFile().isDirectory());
        // The camera's result carries no data, so the path comes from the output the wrapper chose
        // beforehand.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra("extra_img_path"));
    }

    @Test
    public void recreatedWhileTheCameraIsOpenReturnsThePhotoOnlyIfItWasWritten() throws Exception {
        ActivityController<CameraProtectActivity> controller = Robolectric.buildActivity(CameraProtectActivity.class).setup();
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No file has been written to the output yet, so the recreated activity gives up with
        // RESULT_CANCELED.
        controller.recreate();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());

        controller = Robolectric.buildActivity(CameraProtectActivity.class).setup();
        output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Creating the file simulates a camera that wrote the photo before the activity was
        // recreated.
        assertTrue(new File(output.getPath()).createNewFile());
        controller.recreate();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals(output.getPath(), shadowOf(controller.get()).getResultIntent().getStringExtra("extra_img_path"));
    }
}

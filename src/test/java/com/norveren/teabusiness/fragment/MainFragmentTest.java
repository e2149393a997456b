/*
 * Checks the version prompt shown when the home screen starts. Confirming starts DownloadService,
 * which the test runs by hand. It writes the newer apk into the files directory and starts an
 * install view on a file provider URI. When the server's version data marks the newer version as
 * forced, the cancel button is hidden.
 */
package com.norveren.teabusiness.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.activity.MainActivity;
import com.norveren.teabusiness.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

public class MainFragmentTest extends AppTestBase {

    @Test
    public void aNewerVersionIsOfferedAndYesDownloadsItForTheInstaller() throws Exception {
        signIn();
        start(MainActivity.class);
        // The dialog appears after an asynchronous version check, so the test polls until it is
        // showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("有新版本,是否更新?", ((TextView) dialog.findViewById(R.id.ifo_dialog)).getText().toString());
        // An optional update keeps the cancel button visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.sure).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the started service but does not run it, so the test builds it from
        // the recorded intent and calls startCommand.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        File apk = new File(app.getFilesDir(), "teabusiness-1.1.apk");
        // The install activity starts only after the download finishes, so the test polls for it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI points into the provider's "download" path and uses the apk's file name, which
        // carries the version.
        assertEquals("content://com.norveren.teabusiness.fileprovider/download/teabusiness-1.1.apk", install.getData().toString());
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
            // The downloaded file is read as a zip: it must be the server's package, whose single
            // entry holds the version text "1.1".
            assertEquals("version.txt", zip.getNextEntry().getName());
            assertEquals("1.1", new String(zip.readAllBytes()));
        }
    }

    @Test
    public void aForcedUpdateCannotBeDeclined() throws Exception {
        // Setting force to "1.1" marks this version as mandatory before the check runs.
        data().getAsJsonObject("version").addProperty("force", "1.1");
        signIn();
        start(MainActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel).getVisibility());
    }
}

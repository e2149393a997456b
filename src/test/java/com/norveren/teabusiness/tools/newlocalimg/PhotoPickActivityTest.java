package com.norveren.teabusiness.tools.newlocalimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.norveren.teabusiness.AppTestBase;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.activity.SettingActivity;
import com.norveren.teabusiness.activity.TailorPhotoActivity;
import com.norveren.teabusiness.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickActivityTest extends AppTestBase {

    /** The phone's image library: rows of (path, folder), filtered by folder as MediaStore does. */
    public static class Media extends ContentProvider {
        /**
         * Each entry is {absolute path, folder name}; entries are added by image() and cleared per
         * test.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, and each row is filled in a fixed order: a
            // 1-based id, the path, then the folder. The projection must therefore have exactly
            // three columns in that order, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < ROWS.size(); i++) {
                // When selection arguments are given, only rows whose folder equals the first
                // argument are returned; the selection text and the sort order are ignored.
                if (args == null || args[0].equals(ROWS.get(i)[1])) {
                    cursor.addRow(new Object[]{i + 1, ROWS.get(i)[0], ROWS.get(i)[1]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String image(String name, String folder) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 PNG is enough for a decodable file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.ROWS.add(new String[]{file.getAbsolutePath(), folder});
        return file.getAbsolutePath();
    }

    private static CheckBox check(GridView grid, int cell) {
        // Indexes laid-out children, so the cell must be on screen.
        return (CheckBox) grid.getChildAt(cell).findViewById(R.id.check);
    }

    @Test
    public void picksUpToTheMaxInTickOrderAcrossFoldersAndTheDetailScreen() throws Exception {
        Media.ROWS.clear();
        String a = image("a.png", "Camera");
        image("b.png", "Camera");
        String c = image("c.png", "WeiXin");
        // The provider is registered under the MediaStore authority, so the picker's media queries
        // reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        PhotoPickActivity activity = start(PhotoPickActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class)
                .putExtra("EXTRA_MODE", 12).putExtra("EXTRA_MAX", 2));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(3, grid.getChildCount());
        // With a maximum of 2, ticking c and then a fills the selection. The third tick, on b, is
        // refused with a toast and leaves b unchecked.
        check(grid, 2).performClick();
        check(grid, 0).performClick();
        check(grid, 1).performClick();
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(check(grid, 1).isChecked());

        activity.findViewById(R.id.foldName).performClick();
        ListView folders = (ListView) activity.findViewById(R.id.folderList);
        shadowOf(Looper.getMainLooper()).idle();
        // Folder row 2 is WeiXin; selecting it shows only c.
        assertEquals("WeiXin", folders.getItemAtPosition(2));
        shadowOf(folders).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getChildCount());

        // Enlarged, c is unticked and ticked again, so it now comes after a; confirming there returns both.
        grid.getChildAt(0).findViewById(R.id.img_photo_big).performClick();
        ShadowActivity.IntentForResult detailIntent = shadowOf(activity).getNextStartedActivityForResult();
        // The detail screen is started for result with request code 664, and it receives the
        // current folder.
        assertEquals(664, detailIntent.requestCode);
        assertEquals("WeiXin", detailIntent.intent.getStringExtra("FOLDER_NAME"));
        PhotoPickDetailActivity detail = start(PhotoPickDetailActivity.class, detailIntent.intent);
        detail.findViewById(R.id.check).performClick();
        detail.findViewById(R.id.check).performClick();
        detail.findViewById(R.id.title_right_text).performClick();
        // The detail screen's result is passed back to the picker, which finishes with it.
        shadowOf(activity).receiveResult(detailIntent.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ImageInfo> photos = (ArrayList<ImageInfo>) shadowOf(activity).getResultIntent().getSerializableExtra("photoList");
        assertEquals(2, photos.size());
        assertEquals("file://" + a, photos.get(0).path);
        assertEquals("file://" + c, photos.get(1).path);
    }

    @Test
    public void takesAPhotoWithTheCameraThatTheSettingsAvatarUploads() throws Exception {
        signIn();
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.user_icon_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        PhotoPickActivity picker = start(PhotoPickActivity.class, pick.intent);
        // a cancelled camera leaves the picker open
        picker.findViewById(R.id.takePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CameraProtectActivity.PICK_FROM_CAMERA, camera.requestCode);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());

        picker.findViewById(R.id.takePhoto).performClick();
        camera = shadowOf(picker).getNextStartedActivityForResult();
        CameraProtectActivity wrapper = start(CameraProtectActivity.class, camera.intent);
        Intent capture = shadowOf(wrapper).getNextStartedActivityForResult().intent;
        File taken = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 300x300 JPEG is written to the output before the wrapper reports success.
        try (FileOutputStream out = new FileOutputStream(taken)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(wrapper).receiveResult(capture, Activity.RESULT_OK, null);
        // The wrapper's OK result is passed to the picker, which finishes at once with the single
        // taken photo.
        shadowOf(picker).receiveResult(camera.intent, shadowOf(wrapper).getResultCode(), shadowOf(wrapper).getResultIntent());
        assertTrue(picker.isFinishing());
        ArrayList<ImageInfo> photos = (ArrayList<ImageInfo>) shadowOf(picker).getResultIntent().getSerializableExtra("photoList");
        assertEquals("file://" + taken.getAbsolutePath(), photos.get(0).path);

        shadowOf(settings).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = shadowOf(settings).getNextStartedActivity();
        // Settings starts the crop screen on the returned path unchanged.
        assertEquals(photos.get(0).path, crop.getStringExtra("filePath"));
        start(TailorPhotoActivity.class, crop).findViewById(R.id.title_right_text).performClick();
        waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload must produce the success toast and a non-empty file stored as the account's
        // headPic.
        assertTrue(BackendServer.uploadDir().resolve(BackendServer.find("accounts", "storeBusinessId", "1").get("headPic").getAsString()).toFile().length() > 0);
    }
}

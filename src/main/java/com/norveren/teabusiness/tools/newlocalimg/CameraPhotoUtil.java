/*
 * Makes the file uri a camera shot should be written to, under Pictures/teabusiness on external
 * storage, and turns a picked image's uri back into a file path.
 */
package com.norveren.teabusiness.tools.newlocalimg;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照用的文件：在相册目录下生成一个新的 jpg 文件，并把 Uri 换回文件路径。
 */
public class CameraPhotoUtil {

    public static Uri getOutputMediaFileUri() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "teabusiness");
        // The result is ignored; mkdirs returns false when the directory already exists, which is
        // expected here.
        dir.mkdirs();
        // Names have one-second precision, so two calls within the same second return the same
        // file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        return Uri.fromFile(new File(dir, name));
    }

    /**
     * file:// 直接取路径，content:// 从媒体库查出文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

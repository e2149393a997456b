/*
 * Launches a camera app that writes its photo to a URI from CameraPhotoUtil, then finishes with
 * RESULT_OK and the photo's path under EXTRA_IMG_PATH. A normal capture returns through
 * onActivityResult. If the activity is recreated, onSaveInstanceState has stored the path, and
 * onCreate checks the file instead of relaunching the camera. Every other path calls finish
 * without setResult, so the caller receives RESULT_CANCELED.
 */
package com.norveren.teabusiness.tools.newlocalimg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class CameraProtectActivity extends Activity{

    /**
     * onActivityResult does not compare the request code, because this is the only request the
     * activity starts.
     */
    public static final int PICK_FROM_CAMERA = 4;
    /**
     * Key used both in the saved-instance bundle and in the result intent extra.
     */
    public static final String EXTRA_IMG_PATH = "extra_img_path";
    /**
     * Set only on a fresh start, and the restore branch reads the path from the bundle instead.
     */
    private Uri mImgUri;
    private static final String TAG = "CameraProtectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate .. in ..");
        // Saved state means the activity was recreated after launching the camera, so the file's
        // existence decides the outcome.
        if(savedInstanceState != null){
            String imgPath = savedInstanceState.getString(EXTRA_IMG_PATH);
            if(!TextUtils.isEmpty(imgPath)){
                File mFile = new File(imgPath);
                // A missing file finishes with no result set, which the caller sees as
                // RESULT_CANCELED.
                if(mFile.exists()){
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_IMG_PATH, imgPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                    Log.d(TAG, "图片拍摄成功");
                } else {
                    finish();
                    Log.d(TAG, "图片拍摄失败");
                }
            } else {
                Log.e(TAG, "图片拍摄失败");
                finish();
            }
        } else {
            // With EXTRA_OUTPUT the camera writes the full photo to mImgUri and the returned data
            // intent may be null, so the path always comes from mImgUri.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mImgUri = CameraPhotoUtil.getOutputMediaFileUri();
            String path = CameraPhotoUtil.getPath(this, mImgUri);

            new File(path);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
            try {
                // If no camera app handles the intent, the activity closes with no result.
                startActivityForResult(intent, PICK_FROM_CAMERA);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "onSaveInstanceState .. in ..啊啊啊啊啊啊啊啊啊啊啊啊啊");
        // Holds only after the fresh-start branch ran. The URI's path is saved so the restore
        // branch can rebuild a File from it.
        if(mImgUri != null) {
            outState.putString(EXTRA_IMG_PATH, mImgUri.getPath());
            Log.e(TAG, "onSaveInstanceState .. in ..true");
        } else {
            Log.e(TAG, "onSaveInstanceState .. in ..false");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult .. in ..");
        // A cancelled or failed capture finishes without a result.
        if (resultCode != Activity.RESULT_OK) {
            finish();
        }else{
            Log.d(TAG, "mImgUri == null ? " + (mImgUri == null));
            if(mImgUri != null){
                Intent intent = new Intent();
                intent.putExtra(EXTRA_IMG_PATH, mImgUri.getPath());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }
}

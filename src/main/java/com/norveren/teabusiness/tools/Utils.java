package com.norveren.teabusiness.tools;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.norveren.teabusiness.base.TeaApplication;
import com.norveren.teabusiness.custom.DialogFragmentLoading;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * App-wide helpers: toasts, the loading dialog, version and screen info, files and permissions.
 */
public class Utils {

    private static Toast toast;
    private static DialogFragmentLoading loadingDialog;

    /**
     * Shows the text in a short toast that replaces the previous one instead of queueing after it.
     */
    public static void showTextToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shows the loading dialog unless this screen already shows one; a stopped screen shows it when it comes back.
     */
    public static void showProgressDialog(FragmentManager fragmentManager) {
        if (loadingDialog != null && loadingDialog.getFragmentManager() == fragmentManager) {
            return;
        }
        loadingDialog = new DialogFragmentLoading();
        fragmentManager.beginTransaction().add(loadingDialog, "loading").commitAllowingStateLoss();
    }

    /**
     * Closes the loading dialog if one is up. Also called from the dialog's own onDestroy.
     */
    public static void removeLoadingProgressDialog() {
        DialogFragmentLoading dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * What the user sees when a request fails.
     */
    public static void handleHttpError(Context context) {
        if (context != null) {
            showTextToast(context, "网络连接失败，请稍后重试");
        }
    }

    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True from Android 5.0 (Lollipop) on, where the status bar colour can be set.
     */
    public static boolean judgeSDKversion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static DisplayMetrics getScreenWH(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Saves the bitmap as name.jpg in the app's cache dir and returns the file, or null when it
     * cannot be written.
     */
    public static File saveBitmap(String name, Bitmap bitmap) {
        File file = new File(TeaApplication.getInstance().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns an image path as the picker gives it ("file://" + path) back into a plain file path.
     */
    public static String interceptFile(String path) {
        return path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
    }

    /**
     * Asks for the permissions; when the user has refused before, first tells what they are for.
     */
    public static void requestPermissions(Activity activity, int requestCode, String reason, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showTextToast(activity, "需要权限用于" + reason);
                break;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Strikes the text through, as for an old price.
     */
    public static void handleTextView(Context context, TextView textView) {
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}

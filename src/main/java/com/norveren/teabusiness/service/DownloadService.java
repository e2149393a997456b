/*
 * Downloads the file at the url saved under DOWNLOAD_URL into the app's files directory on the
 * IntentService worker thread, then opens it with the package installer through a FileProvider
 * uri. With no saved url or a failed download, nothing is installed.
 */
package com.norveren.teabusiness.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.norveren.teabusiness.tools.SharedPreferencesTools;
import com.norveren.teabusiness.tools.log.LogUtil;
import com.norveren.teabusiness.tools.string.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本：取 MainFragment 存下的 download_url，存到应用的文件目录，再交给安装程序。
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = SharedPreferencesTools.get(this, SharedPreferencesTools.DOWNLOAD_URL);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The file is named after the url's last path segment, e.g. .../app.apk gives app.apk, and
        // an older file of that name is overwritten.
        File file = new File(getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            LogUtil.e("download failed: " + e);
            // Removes the partly written file so no broken package is left behind.
            file.delete();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority must match the FileProvider declared in the manifest.
        install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}

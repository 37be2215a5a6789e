/*
 * Compares the server's release with the installed version name, and downloads a newer package
 * through the system DownloadManager. checkVersion splits both names on dots and compares them
 * part by part as numbers, treating missing or unreadable parts as zero. update queues the
 * download and reports the outcome with a toast. All real work is static; the shared instance only
 * adds getCurrentVersion.
 */
package com.lanvolix.drivers.drivers.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvolix.drivers.drivers.app.HomeApplication;
import com.lanvolix.drivers.drivers.bean.VersionBean;

/**
 * 版本检查和新版本下载
 */
public class UpdateUtil {
    private static UpdateUtil instance;

    public static synchronized UpdateUtil getInstance() {
        if (instance == null) {
            instance = new UpdateUtil();
        }
        return instance;
    }

    /**
     * 用系统下载管理器下载新版本apk
     */
    public static void update(Context context, String appName, String downUrl) {
        try {
            // Any failure while building or queuing the request, such as a malformed address, is
            // caught and shown as a failure toast instead of crashing.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
            request.setTitle(appName);
            request.setDescription("正在下载新版本");
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saves into the app's own external Downloads folder as appName plus .apk; enqueue
            // only starts the download and does not install anything.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 服务端版本是否比当前版本新，按点分的数字逐段比较
     */
    public static boolean checkVersion(VersionBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getVersion())) {
            return false;
        }
        String[] newVersion = bean.getVersion().split("\\.");
        String[] curVersion = getCurrentVersionInfo().split("\\.");
        // Loops to the longer length so that extra parts count: for example, server 1.2.1 against
        // installed 1.2 compares 1=1 and 2=2, then 1 against a padded 0, and returns true.
        for (int i = 0; i < Math.max(newVersion.length, curVersion.length); i++) {
            int n = versionPart(newVersion, i);
            int c = versionPart(curVersion, i);
            // The first differing part decides; equal versions such as 1.2 and 1.2.0 finish the
            // loop and return false.
            if (n != c) {
                return n > c;
            }
        }
        return false;
    }

    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        try {
            // Non-digits are stripped before parsing, so "3beta" reads as 3. A part with no digits
            // becomes an empty string, fails to parse and counts as 0, and so does a digit run too
            // long for an int.
            return Integer.parseInt(parts[i].replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 当前版本名，如1.0.2
     */
    public static String getCurrentVersionInfo() {
        Context context = HomeApplication.getAppcontext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing version name becomes an empty string, which splits into one empty part and
            // so compares as 0.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getCurrentVersion() {
        return getCurrentVersionInfo();
    }
}

/*
 * Static helpers around other apps and APK files, built on PackageManager, DownloadManager and
 * activity intents. The download lookup returns a File whose path can be passed to the
 * package-name reader. Install and launch both hand off to activities through the given context. A
 * static list of package names, shared process-wide, backs the membership checks.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Read by isInList and trimmed by removeFromList. ArrayList has no synchronization, so callers
     * on several threads must coordinate.
     */
    private static List<String> packageNames = new ArrayList<>();

    public static void launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. In that case nothing starts and the caller gets no signal.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static String getApkPackageName(Context context, String filePath) {
        String packageName = null;
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Parses the archive without installing it. A file that is not a valid APK gives a
            // null info and so a null package name.
            info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                packageName = appInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static void installApk(Context context, Uri contentUri) {
        Intent installIntent = new Intent(StringDecrypter.decrypt(""));
        // NEW_TASK allows the install screen to start from a non-activity context such as a
        // receiver or service.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(contentUri, StringDecrypter.decrypt(""));
        context.startActivity(installIntent);
    }

    public static File getDownloadedFile(Context context, long downloadApkId) {
        File downloadedFile = null;
        // -1 means no recorded download, and null is returned at once.
        if (downloadApkId != -1) {// 有历史下载过的文件
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(StringDecrypter.decrypt(""));
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);
            // Only completed downloads match, so a pending or failed id yields null.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int fileUriIdx = cursor.getColumnIndex(StringDecrypter.decrypt(""));
                    String fileUri = cursor.getString(fileUriIdx);
                    if (!TextUtils.isEmpty(fileUri)) {
                        downloadedFile = new File(Uri.parse(fileUri).getPath());
                    }
                }
                cursor.close();
            }
        }
        return downloadedFile;
    }

    public static void removeFromList(String packageName) {
        // remove(Object) drops only the first equal entry, so a name present twice stays listed
        // after one call.
        if (packageNames.contains(packageName)) {
            packageNames.remove(packageName);
        }
    }

    public static boolean isInList(String packageName) {
        return packageNames.contains(packageName);
    }
}

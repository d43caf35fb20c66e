// Stand-in for Baidu's auto-update server: the release is a local package file named by the system
// properties "autoupdate.apk" and "autoupdate.version"; with none set it answers with the installed
// version, so there is no update.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BDAutoUpdateSDK {

    /**
     * Unlike the Baidu SDK, which asks Baidu's update server, this stub only reads the release
     * from system properties.
     */
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        String apk = System.getProperty("autoupdate.apk");
        if (apk != null && new File(apk).isFile()) {
            callback.onCheckUpdateCallback(new AppUpdateInfo(System.getProperty("autoupdate.version"),
                    new File(apk).length(), apk), new AppUpdateInfoForInstall(apk));
            return;
        }
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onCheckUpdateCallback(new AppUpdateInfo(version, 0, null), null);
    }

    /**
     * Copies the release into the app's files, one 64 KB block per main-loop turn, reporting
     * progress like a download.
     */
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        final File out = new File(context.getExternalFilesDir(null), "update-" + info.getAppVersionName() + ".apk");
        final long size = info.getAppSize();
        try {
            final FileInputStream in = new FileInputStream(info.path);
            final FileOutputStream os = new FileOutputStream(out);
            callback.onStart();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                private final byte[] buf = new byte[64 * 1024];
                private long done;

                @Override
                public void run() {
                    try {
                        int n = in.read(buf);
                        if (n > 0) {
                            os.write(buf, 0, n);
                            done += n;
                            callback.onPercent((int) (done * 100 / size), done, size);
                            new Handler(Looper.getMainLooper()).post(this);
                            return;
                        }
                        in.close();
                        os.close();
                        callback.onDownloadComplete(out.getPath());
                        callback.onStop();
                    } catch (IOException e) {
                        callback.onFail(e, e.getMessage());
                    }
                }
            });
        } catch (IOException e) {
            callback.onFail(e, e.getMessage());
        }
    }

    /**
     * Opens the package with the system installer.
     */
    public static void cpUpdateInstall(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Downloads a newer release in the background and then installs it.
     */
    public static void silenceUpdateAction(final Context context) {
        cpUpdateCheck(context, new CPCheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
                if (info.path == null) return;
                cpUpdateDownload(context, info, new CPUpdateDownloadCallback() {
                    public void onStart() {
                    }

                    public void onPercent(int percent, long rcvLen, long fileSize) {
                    }

                    public void onDownloadComplete(String apkPath) {
                        cpUpdateInstall(context, apkPath);
                    }

                    public void onFail(Throwable error, String content) {
                    }

                    public void onStop() {
                    }
                });
            }
        });
    }
}

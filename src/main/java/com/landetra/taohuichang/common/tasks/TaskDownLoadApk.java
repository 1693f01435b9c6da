/*
 * Downloads an update APK in the background, shows its progress in a notification, checks that it
 * is signed like the running app and, if it is, opens the system installer on it. doInBackground
 * runs createApkDownloadFile, then downloadApkFile, then hasSameSignature. downloadApkFile calls
 * notificationInit before it reports any progress through onProgressUpdate, and onPostExecute acts
 * on the result code and the static mDownFile. The static mIsTasking is true from the start of
 * doInBackground until onPostExecute runs.
 */
package com.landetra.taohuichang.common.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.main.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class TaskDownLoadApk extends AsyncTask<String, Integer, Integer> {

    /**
     * Shared by all instances: set at the start of doInBackground and cleared in onPostExecute
     * whatever the result.
     */
    public static boolean mIsTasking = false;

    /**
     * Static, and written by the background step, so that onPostExecute can open the same file.
     */
    public static File mDownFile;
    private Context mContext;
    /**
     * notificationManager and notification stay null until notificationInit runs; onProgressUpdate
     * with code -103 dereferences both, so it must not be called before that.
     */
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * Content length reported by the server, or -1 when the server does not send one.
     */
    public int max;
    /**
     * Every notify and cancel uses this ID, so each progress update replaces the one notification
     * instead of adding another.
     */
    public static final int NOTICE_ID = 1009;

    public TaskDownLoadApk(Context context) {
        this.mContext = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        mIsTasking = true;
        int flag;
        try {
            File updateFile = createApkDownloadFile();
            // The starting byte count of 0 is what lets downloadApkFile recognise the first chunk.
            mDownFile = downloadApkFile(params[0], updateFile, 0);
            // A file that fails the check is deleted and turned into an exception, so it ends in
            // the same failure path as a network error.
            if (!hasSameSignature(mDownFile)) {
                mDownFile.delete();
                throw new IOException("package signature mismatch");
            }
            // 安装程序只读此文件；所在目录只有本应用可写
            mDownFile.setReadable(true, false);
            // 10: 下载完成, 11: 下载失败
            flag = 10;
        } catch (Exception e) {
            flag = 11;
            // Any exception, including the signature mismatch, yields code 11; an update with 11
            // reaches only the default branch of onProgressUpdate.
            this.onProgressUpdate(11, 11);
        }
        return flag;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Runs on the UI thread; the flag is cleared before the result is acted on.
        mIsTasking = false;
        switch (result) {
            case 10:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // On success the installer is opened on a file URI for mDownFile with the APK MIME
                // type; on failure nothing is shown.
                intent.setDataAndType(Uri.parse("file://" + TaskDownLoadApk.mDownFile.toString()),
                        "application/vnd.android.package-archive");
                mContext.startActivity(intent);
                break;
            case 11:
                break;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        switch (values[0]) {
            // -103: 下载进度
            case -103:
                int all = values[1];
                notification.contentView.setTextViewText(R.id.content_view_text1,
                        all + "%");
                notification.contentView.setProgressBar(R.id.content_view_progress, 100,
                        all, false);
                notificationManager.notify(NOTICE_ID, notification);
                // At 100 the notification that was just posted is removed again, so a finished
                // download leaves no notification behind.
                if (all == 100) {
                    notificationManager.cancel(NOTICE_ID);
                }
                break;
            case 11:
            default:
                break;
        }
    }

    /**
     * Accepts the archive only if the package manager can parse it, it has at least one signature,
     * its package name equals this app's, and its signature set equals the installed app's set.
     * Sets ignore order and duplicates: installed {A} against archive {A, B} fails, while {A, B}
     * against {B, A} passes. A failed lookup of the installed package also counts as a mismatch.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(),
                PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !mContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns taohuichang.apk inside the app's private taohuichang directory without creating it;
     * the FileOutputStream in downloadApkFile creates it. Every entry already in the directory is
     * deleted first, so only one download is kept.
     */
    private File createApkDownloadFile() {
        String rootPath = "";
        String appDir = mContext.getDir("taohuichang", Context.MODE_PRIVATE).getPath();
        if (appDir != null) {
            rootPath = appDir + File.separator;
        } else {
            Toast.makeText(mContext, "无SD卡", Toast.LENGTH_SHORT).show();
        }
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] fileList = new File(rootPath).listFiles();
        int fileCount = fileList.length;
        if (fileCount > 0) {
            for (int i = 0; i < fileCount; i++) {
                fileList[i].delete();
            }
        }
        return new File(rootPath, "taohuichang.apk");
    }

    /**
     * Fetches the URL built by HttpClient.toServer into saveFile. Only an HTTP 200 response is
     * written and reported. For any other status saveFile is still returned unwritten, and the
     * signature check in doInBackground decides whether it is usable. Connection and I/O errors
     * propagate to the caller.
     */
    private File downloadApkFile(String UrlPath, final File saveFile,
                                 int currProgress) throws MalformedURLException, IOException,
            ProtocolException, FileNotFoundException {
        int preProgress = currProgress;
        int noticeFlag = 1;
        byte[] buf = new byte[1024];
        BufferedInputStream bis = null;
        URL url = new URL(com.landetra.taohuichang.common.THCHttp.HttpClient.toServer(mContext, UrlPath));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setAllowUserInteraction(true);
        conn.setConnectTimeout(60 * 1000);
        conn.setReadTimeout(20 * 1000);
        conn.setRequestProperty("Accept-Charset", "utf-8");
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        conn.connect();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            this.notificationInit();
            int endProgress = conn.getContentLength();
            max = endProgress;
            bis = new BufferedInputStream(conn.getInputStream());
            FileOutputStream fos = new FileOutputStream(saveFile);
            int s;
            // With a known length the loop stops once that many bytes are read; with -1 it reads
            // until end of stream. A -1 from read ends it in either case.
            while (endProgress < 0 || preProgress < endProgress) {
                s = bis.read(buf, 0, 1024);
                if (s == -1) {
                    break;
                }
                fos.write(buf, 0, s);
                preProgress += s;
                // Widened to long because bytes * 100 overflows int above about 21,474,836 bytes;
                // for example, 30,000,000 * 100 would wrap.
                int progress = endProgress < 0 ? 0 : (int) ((long) preProgress * 100 / endProgress);
                // True only for the first chunk, because the count starts at 0, so the first
                // update is always sent.
                if (preProgress == s) {
                    onProgressUpdate(-103,
                            progress);
                } else {
                    // Throttles updates to one every endProgress/1024/50 KiB, about 2%. For
                    // 2,048,000 bytes the step is 2000/50 = 40, so updates go out at 40, 80 and
                    // 120 KiB with progress 2, 4 and 6. Each read adds at most 1024 bytes, so the
                    // KiB count cannot skip a target. Below 51,200 bytes the step is 0, so past
                    // the first KiB only the final update fires.
                    if (preProgress / 1024 == endProgress / 1024 / 50
                            * noticeFlag) {
                        noticeFlag++;
                        onProgressUpdate(-103,
                                progress);
                    } else if (preProgress == endProgress) {
                        onProgressUpdate(-103,
                                100);
                    }
                }
            }
            if (endProgress < 0) {// 长度未知：读完即下载完成
                onProgressUpdate(-103, 100);
            }
            if (fos != null) {
                fos.close();
            }
        } else {
            onProgressUpdate(11,
                    11);
        }
        if (bis != null) {
            bis.close();
        }
        conn.disconnect();
        return saveFile;
    }

    /**
     * Builds the notification with the custom layout_notice view and a tap action that opens
     * MainActivity, and posts it once; onProgressUpdate later changes the view this sets up.
     */
    private void notificationInit() {
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);
        notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        notification.tickerText = "开始下载";
        notification.contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.layout_notice);
        notification.contentIntent = contentIntent;
        notificationManager.notify(NOTICE_ID, notification);
    }

}

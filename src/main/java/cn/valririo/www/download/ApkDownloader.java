package cn.valririo.www.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;

import java.io.File;

/**
 * Downloads a new APK into a local file and starts its installation. When the file is complete a
 * DownloadCompleteEvent is posted on the main thread.
 */
public class ApkDownloader {

    public interface ProgressListener {
        void update(int handled, int total);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadTask task = new DownloadTask();
    private ProgressListener progressListener;
    private String filePath;
    private String version;

    public ApkDownloader(Context context) {
        this.context = context;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * The file is written to filePath; dir is created first when it does not exist.
     */
    public void download(String url, String version, String filePath, String dir) {
        this.version = version;
        this.filePath = filePath;
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        task.download(url, filePath, new DownloadTask.DownloadCallback() {
            @Override
            public void success() {
                handler.post(() -> BusProvider.getInstance().post(new DownloadCompleteEvent(ApkDownloader.this.filePath, ApkDownloader.this.version)));
            }

            @Override
            public void onError(String msg) {
                AppLog.printLong("apk download error: " + msg);
            }

            @Override
            public void onProgress(int progress) {
                if (progress >= 0 && progressListener != null) {
                    handler.post(() -> {
                        if (progressListener != null) {
                            progressListener.update(progress, 100);
                        }
                    });
                }
            }
        });
    }

    /**
     * Drops the progress listener of a screen that is going away; the download itself goes on.
     */
    public void unregister() {
        progressListener = null;
    }

    /**
     * Opens the system installer on the downloaded file. Nothing happens before a download has
     * finished.
     */
    public void installApk() {
        if (filePath == null) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

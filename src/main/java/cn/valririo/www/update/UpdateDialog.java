/*
 * Shows an update notice and, when the user confirms, downloads an APK on a background thread and
 * hands it to the system installer. DownloadThread writes the file into downloadDir, posts
 * progress and completion messages to progressHandler, and checks the shared cancelled flag after
 * each chunk. The handler updates the bar on the dialog's thread and calls installApk when told
 * the stream ended. Cancelling sets that flag and dismisses the dialog, and the thread then
 * deletes the partial file.
 */
package cn.valririo.www.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateDialog extends Dialog {
    private Context context = null;
    private TextView noticeText;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView percentText;
    private Button cancelButton;
    private Button okButton;

    private SdkVersion version;

    /**
     * 取消下载标志
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private String downloadDir = AppConfig.defaultDownloadDir;
    private String apkName = null;
    private boolean downloading = false;

    /**
     * 下载进度更新及下载完成后的处理
     */
    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //更新进度条
                case 11: {
                    progressBar.setProgress(msg.arg1);
                    percentText.setText(msg.arg1 + "%");
                    break;
                }
                //下载完成，安装
                case 10: {
                    installApk();
                }
            }
        }
    };

    public UpdateDialog(Context context, int theme, SdkVersion version) {
        super(context, theme);
        setContentView(R.layout.version_check_dialog);

        noticeText = (TextView) findViewById(R.id.version_notice_tv);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        percentText = (TextView) findViewById(R.id.tv_percent);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);

        this.version = version;
        this.context = context;

        // Keeps the layout's own notice text when the version has no news.
        if (!StringUtil2.isNullOrEmpty(version.getNews())) {
            noticeText.setText(version.getNews());
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDownload();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK doubles as Cancel once a download has started, and the dialog is made
                // non-cancelable so the back key can't dismiss it mid-download.
                if (downloading) {
                    cancelDownload();
                } else {
                    setCancelable(false);
                    startDownload();
                }
            }
        });
    }

    /**
     * Hides Cancel and relabels OK with the cancel string, then resets cancelled before starting
     * the thread so an earlier cancellation doesn't stop this download at its first chunk.
     */
    public void startDownload() {
        progressLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        okButton.setText(context.getResources().getString(R.string.cancel));
        apkName = "update_valririo.apk";
        downloading = true;
        cancelled.set(false);
        new DownloadThread(version.getUrl(), apkName).start();
    }

    /**
     * The thread notices the flag only after writing its current chunk; it then stops and deletes
     * the file.
     */
    private void cancelDownload() {
        cancelled.set(true);
        progressBar.setProgress(0);
        dismiss();
    }

    /**
     * Dismisses first, then returns silently if the file is missing, as after a cancelled or
     * failed download.
     */
    private void installApk() {
        dismiss();
        //apk文件的本地路径

        try {
            File file = new File(downloadDir, apkName);
            if (!file.exists()) {
                return;
            }
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            Uri uri = Uri.parse("file://" + file.toString());
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Needed because context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DownloadThread extends Thread {
        private String url = null;
        private String apkName = null;

        public DownloadThread(String url, String apkName) {
            this.url = url;
            this.apkName = apkName;
        }

        @Override
        public void run() {
            InputStream in = null;
            FileOutputStream out = null;
            File apkFile = null;
            // 正常结束时由主流程决定是否删除文件，只有出错时才在finally中删除
            boolean completed = false;

            try {
                // Returning here, or at the downloadDir check, leaves completed false but apkFile
                // null, so finally deletes nothing and only closes what was opened.
                if (url == null) return;
                URL downloadUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();

                connection.connect();

                // This is -1 when the server sends no length, and then no progress messages are
                // sent.
                int length = connection.getContentLength();
                in = connection.getInputStream();

                if (null == downloadDir) return;
                // 判断文件目录是否存在
                File file = new File(downloadDir);
                // mkdir creates only the last directory, so its parent must already exist.
                if (!file.exists())
                    file.mkdir();

                apkFile = new File(downloadDir, this.apkName);
                // 先删除之前的文件再下载
                if (apkFile.exists())
                    apkFile.delete();
                apkFile = new File(downloadDir, this.apkName);

                out = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[512];
                int readSize;
                boolean finish;

                while (((readSize = in.read(buf)) > 0)) {
                    count += readSize;

                    // 告诉进度条新的进度。
                    if (length > 0) {
                        Message msg = progressHandler.obtainMessage(11);
                        // Percent of bytes so far, truncated: 512 of 2048 bytes gives 25.
                        float value = (float) count / (float) length * 100;
                        msg.arg1 = (int) value;
                        progressHandler.sendMessage(msg);
                    }

                    out.write(buf, 0, readSize);
                    out.flush();

                    // Checked after the write, so a cancelled download keeps the chunk just read
                    // until the file is deleted below.
                    if (cancelled.get()) {
                        break;
                    }
                }
                // 只有读取完毕（未被取消）时才通知安装
                if (readSize <= 0) {
                    progressHandler.sendEmptyMessage(10);
                }
                finish = !cancelled.get();

                try {
                    out.close();
                } catch (Exception e) {
                }
                try {
                    in.close();
                } catch (Exception e) {
                }

                // A cancelled download's partial file is removed, and a finished one stays for
                // installApk.
                if (!finish) {
                    apkFile.delete();
                }
                completed = true;
            } catch (MalformedURLException e) {
                AppLog.printLong("MyLog ---------- dlgNoticeText : downloadApkThread : run : MalformedURLException : " + e);
            } catch (IOException e) {
                AppLog.printLong("MyLog ---------- dlgNoticeText : downloadApkThread : run : IOException : " + e);
            } finally {
                // Closes streams left open by an exception or early return.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {

                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {

                    }
                }

                if (!completed && apkFile != null) {
                    apkFile.delete();
                }
            }
        }
    }
}

/*
 * Shows a progress dialog while a list of model files is downloaded, one worker thread per file.
 * startDownload starts a DownloadThread for the file at currentIndex. When that thread reports
 * completion, the next file is started, and after the last one the dialog closes and the caller's
 * listener is told. The worker writes each file into LocalStorage.aiModelDir and sends progress to
 * a Handler, which updates the bar and the percent text. The shared cancelled flag, set by the
 * cancel button, stops the worker's loop and drops later completion callbacks.
 */
package cn.valririo.www.android_phone_pos.ai;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AiModelFile;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * 下载弹框
 */

public class AiModelDownloadDialog extends Dialog implements View.OnClickListener {

    /**
     * Downloads the model files one after another into LocalStorage.aiModelDir. Back and outside
     * touches can't close the dialog; only the cancel button can. With startNow set, modelFiles
     * must not be empty.
     */
    public AiModelDownloadDialog(Context context, List<AiModelFile> modelFiles, boolean startNow, int theme, DownloadListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_moodel_download);
        mContext = context;
        this.listener = listener;
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        percentTv = (TextView) findViewById(R.id.tv_percent);
        titleTv = (TextView) findViewById(R.id.title_tv);
        cancelLayout = (LinearLayout) findViewById(R.id.cancel_ll);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        setCancelable(false);
        this.modelFiles = modelFiles;
        if (startNow) {
            // currentIndex is still 0 here, so the first file in the list starts.
            AiModelFile dl = modelFiles.get(currentIndex);
            startDownload(dl);
        }
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public interface DownloadListener {
        void onDownloadComplete();

        void error(String error);
    }

    private Context mContext;
    private ProgressBar progressBar;
    private TextView percentTv;
    private TextView titleTv;
    private LinearLayout cancelLayout;
    private TextView cancelTv;
    private DownloadListener listener;
    /**
     * Written by the cancel click and read by the worker threads, so it is atomic.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private List<AiModelFile> modelFiles;
    /**
     * Index into modelFiles of the file being downloaded; it is advanced only in the completion
     * callback.
     */
    private int currentIndex = 0;

    /**
     * Wraps the caller's listener. A completion moves on to the next file unless the download was
     * cancelled, and any error closes the dialog and passes the message on, so one failure ends
     * the whole batch.
     */
    private void startDownload(AiModelFile aiModelFile) {
        DownloadThread downloadThread = new DownloadThread(aiModelFile, new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                // After a cancel the caller has already been told through error, so the completion
                // is dropped and no further file starts.
                if (cancelled.get()) {
                    return;
                }
                currentIndex++;
                if (currentIndex < modelFiles.size()) {
                    AiModelFile dl = modelFiles.get(currentIndex);
                    startDownload(dl);
                } else {
                    dismiss();
                    listener.onDownloadComplete();
                }
            }

            @Override
            public void error(String error) {
                dismiss();
                listener.error(error);
            }
        });
        downloadThread.start();
    }

    private class DownloadThread extends Thread {
        private String url;
        private DownloadListener callback;
        /**
         * Read when the thread is created; when it is null, run writes no file and calls neither
         * callback.
         */
        private String m_folder = LocalStorage.aiModelDir;
        private String fileName;

        public DownloadThread(AiModelFile aiModelFile, DownloadListener callBack) {
            url = aiModelFile.getFilePath();
            fileName = aiModelFile.getFileName();
            callback = callBack;
        }

        /**
         * Throws when name resolves outside folder; canonical paths resolve ".." and links. The
         * separator is appended to base so that, for example, base /data/models does not accept
         * /data/models2/a, which shares its text prefix.
         */
        private void checkInFolder(String folder, String name) throws IOException {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                throw new IOException("Invalid file name: " + name);
            }
        }

        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                AppLog.printLong("dbg---->下载url = " + url);
                URL Url = new URL(url);
                //设置连接属性
                HttpURLConnection conn = (HttpURLConnection) Url.openConnection();
                //连接网络
                conn.connect();
                //获取下载文件总长度
                int length = conn.getContentLength();

                //获取连接输入流
                is = conn.getInputStream();
                if (m_folder != null) {
                    AppLog.printLong("dbg---->m_folder = " + m_folder);
                    File mFile = new File(m_folder);
                    //判断文件夹是否存在 若不存在则进行自动创建文件夹
                    if (!mFile.exists()) {
                        // mkdir creates only the last directory level, so the parent directory
                        // must already exist.
                        mFile.mkdir();
                    }
                    // Checked before any delete or write, so a rejected name touches no file and
                    // reaches the error callback through the catch.
                    checkInFolder(m_folder, fileName);
                    File f1 = new File(m_folder, fileName);
                    // An existing file with the same name is removed first, so the new download
                    // replaces it.
                    if (f1.exists()) {
                        f1.delete();
                    }
                    File mAPKFile = new File(m_folder, fileName);
                    //创建文件输出流
                    fos = new FileOutputStream(mAPKFile);

                    //一次读取字节长度
                    byte[] buffer = new byte[1024 * 2];
                    //设置初始长度
                    int len = 0;
                    //设置初始下载进度
                    int count = 0;
                    //读取输入流
                    while ((len = is.read(buffer)) > 0) {
                        //长度的累加
                        count += len;

                        // For example, 512000 bytes of 1024000 gives 50. getContentLength returns
                        // -1 when the length is unknown, so progress is only sent for a known length.
                        if (length > 0) {
                            // The float cast matters: integer division of count by length would
                            // give 0 until the last byte.
                            int progress = (int) ((float) count / length * 100);
                            // Progress goes through the Handler because views may be changed only
                            // on the thread that owns them, not on this worker.
                            Message msg = handler.obtainMessage(11);
                            msg.arg1 = progress;
                            handler.sendMessage(msg);
                        }

                        //写出文件
                        fos.write(buffer, 0, len);
                        fos.flush();
                        // 取消后不再回调完成
                        if (cancelled.get()) {
                            // A cancelled download stops after the current chunk and calls neither
                            // callback.
                            return;
                        }
                    }

                    // Reached only when the stream ends without a cancel; this starts the next
                    // file through the wrapper in startDownload.
                    callback.onDownloadComplete();
                }
            } catch (Exception e) {
                AppLog.printLong("MyLog ---------- dlgNoticeText : downloadThread : run : IOException : " + e);
                // The exception text, with a fixed file-host prefix removed, becomes the error
                // message.
                String error = e.toString();
                if (StringUtil2.isNotEmpty(error)) {
                    error = error.replace("https://files.example/", "");
                }
                callback.error(error);
            } finally {
                //关闭输出流
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {

                    }
                }
                //关闭输入流
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A fast repeat click is ignored. Otherwise the cancel flag is set, the cancel is reported
        // to the listener as an error, and the dialog closes.
        if (v.getId() == R.id.cancel_tv) {
            if (ClickGuard.isFastClick()) {
                return;
            }

            //取消下载
            cancelled.set(true);
            if (listener != null) {
                listener.error("手动取消");
            }
            dismiss();
        }
    }

    /**
     * Handles only message 11, which the worker sends with the percent in arg1; it shows the
     * downloading title, the bar position and the percent text.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    titleTv.setText("下载中...");
                    progressBar.setProgress(msg.arg1);
                    percentTv.setText(msg.arg1 + "%");
                    break;
                default:
                    break;
            }
        }
    };
}

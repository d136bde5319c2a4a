// Stand-in for the resumable file-upload SDK the AI image upload used (imported under scrambled
// names; the library cannot be identified or had): sends the file in one HTTP PUT to the signed
// upload URL on its own thread, reporting progress and the outcome to the listeners.
package com.resumable.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ResumeUploader {
    private final String uploadUrl;
    private final String gmtDate;
    private final String authorization;
    private int timeoutSeconds = 60;
    private UpProgressListener progressListener;

    public ResumeUploader(String uploadUrl, String gmtDate, String authorization) {
        this.uploadUrl = uploadUrl;
        this.gmtDate = gmtDate;
        this.authorization = authorization;
    }

    public void setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public void setOnProgressListener(UpProgressListener listener) {
        this.progressListener = listener;
    }

    /** Extra headers may be given in params; the listener gets true with the reply body on a 2xx status. */
    public void upload(final File file, final Map<String, String> params, final UpCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
                    conn.setConnectTimeout(timeoutSeconds * 1000);
                    conn.setReadTimeout(timeoutSeconds * 1000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("PUT");
                    if (gmtDate != null) {
                        conn.setRequestProperty("Date", gmtDate);
                    }
                    if (authorization != null) {
                        conn.setRequestProperty("Authorization", authorization);
                    }
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            conn.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    long total = file.length();
                    conn.setFixedLengthStreamingMode(total);
                    try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                        byte[] buf = new byte[8192];
                        long sent = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            sent += n;
                            if (progressListener != null) {
                                progressListener.onRequestProgress(sent, total);
                            }
                        }
                    }
                    int code = conn.getResponseCode();
                    ok = code >= 200 && code < 300;
                    InputStream body = ok ? conn.getInputStream() : conn.getErrorStream();
                    result = body == null ? String.valueOf(code) : readAll(body);
                } catch (Exception e) {
                    result = String.valueOf(e.getMessage());
                }
                if (listener != null) {
                    listener.onComplete(ok, result);
                }
            }
        }).start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}

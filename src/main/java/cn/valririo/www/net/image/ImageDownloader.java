/*
 * Fetches a URL over HTTP into a sibling ".part" file and then renames it onto the target path,
 * returning true only when the response is 200 and the rename succeeds.
 */
package cn.valririo.www.net.image;

import cn.valririo.www.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (such as a printer logo) to a local path, through a temporary file so a broken
 * download leaves no partial file.
 */
public class ImageDownloader {

    public static boolean download(String url, String path) {
        File target = new File(path);
        File temp = new File(path + ".part");
        // Creates any missing parent folders first; a bare file name has no parent and skips this
        // step.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200, including redirects, returns false before the temp file
            // is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // The rename is the last step, so a failed read never replaces an existing target.
            return temp.renameTo(target);
        } catch (Exception e) {
            AppLog.logException(e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

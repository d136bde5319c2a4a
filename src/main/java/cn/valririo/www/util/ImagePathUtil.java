package cn.valririo.www.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Product image paths. A path is kept relative to the image host (no scheme, host or leading
 * slash); the URL to load is the image base URL followed by it.
 */
public class ImagePathUtil {

    /** The path relative to the image host, whatever form it came in. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String p = path.trim();
        int scheme = p.indexOf("://");
        if (scheme >= 0) {
            int slash = p.indexOf('/', scheme + 3);
            p = slash >= 0 ? p.substring(slash) : "";
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    /** The URL to load the image from; null for no path. */
    public static String getImageUrl(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        String base = ApiConfig.getImageBaseUrl();
        return (base == null ? "" : base) + normalizePath(path);
    }

    /** The file path behind a media content URI, or the text itself when it is not one. */
    public static String getRealPath(String url) {
        if (url == null || !url.startsWith("content:")) {
            return url;
        }
        try (Cursor cursor = ManagerApp.getInstance().getContentResolver().query(Uri.parse(url),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /** Writes the bitmap as a JPEG file; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}

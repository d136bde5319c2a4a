package cn.valririo.www.util;

import cn.valririo.www.setting.LocalStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pictures taken or cropped by the app, kept in the image folder until cleared.
 */
public class ImageCache {
    private static final String TEMP_PREFIX = "tmp_";

    public static String getImageDir() {
        File dir = new File(LocalStorage.imageDir);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new file name for a temporary picture. */
    public static String newImageFileName() {
        return TEMP_PREFIX + createImageName();
    }

    public static String createImageName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + ".jpg";
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /** Deletes the temporary pictures. */
    public static void clearTempImages() {
        File[] files = new File(getImageDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().startsWith(TEMP_PREFIX)) {
                    f.delete();
                }
            }
        }
    }

    /** Deletes every picture in the folder. */
    public static void clear() {
        File[] files = new File(getImageDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }
}

/*
 * Builds the app's storage folder paths under its external files directory, or under its internal
 * files directory when the external one is unavailable. It creates each folder and publishes the
 * paths as static strings, several of which are alias pairs holding the same value. The static
 * block fills them only if ManagerApp.getInstance() is non-null; otherwise every field stays null
 * until init is called. It also offers a write probe for any folder and a whole-file UTF-8 text
 * read.
 */
package cn.valririo.www.setting;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * The app's storage folders, all under one data folder of the app. Every folder path ends with
 * a separator.
 */
public class LocalStorage {
    public static String dataDir;
    public static String appFolder;
    public static String downloadDir;
    public static String downloadFolder;
    public static String aiModelDir;
    public static String adAudioDir;
    public static String adPhotoDir;
    public static String adVideoDir;
    public static String adImagePath;
    public static String adVideoPath;
    public static String audioDir;
    public static String audioDirPath;
    public static String pictureDir;
    public static String pictureDirPath;
    public static String videoDir;
    public static String videoDirPath;
    public static String imageDir;
    public static String imageRootPath;
    public static String compressImageDir;
    public static String imageCompressDir;
    public static String tableDir;

    static {
        // Runs once, on first use of the class; if the app instance is not yet available, nothing
        // is set here.
        if (ManagerApp.getInstance() != null) {
            init(ManagerApp.getInstance());
        }
    }

    public static synchronized void init(Context context) {
        // Passing null asks for the root of the app-specific external directory, which can be null
        // when shared storage is not mounted.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // Must be assigned before any folder() call, since folder() resolves each name against
        // dataDir.
        dataDir = root.getAbsolutePath() + File.separator;
        // Alias fields such as this one get the same string as their partner, so both names always
        // agree after init.
        appFolder = dataDir;
        downloadDir = folder("download");
        downloadFolder = downloadDir;
        aiModelDir = folder("aiModel");
        adAudioDir = folder("ad/audio");
        adPhotoDir = folder("ad/photo");
        adVideoDir = folder("ad/video");
        // Holds the ad/image folder path, trailing separator included, like every other value
        // built by folder().
        adImagePath = folder("ad/image");
        adVideoPath = adVideoDir;
        audioDir = folder("audio");
        audioDirPath = audioDir;
        pictureDir = folder("picture");
        pictureDirPath = pictureDir;
        videoDir = folder("video");
        videoDirPath = videoDir;
        imageDir = folder("image");
        imageRootPath = imageDir;
        // Nested under the image folder; mkdirs also creates any missing parent.
        compressImageDir = folder("image/compress");
        imageCompressDir = compressImageDir;
        tableDir = folder("table");
    }

    /**
     * Resolves a relative name under dataDir and creates it if absent, e.g. "ad/audio" gives
     * dataDir + "ad/audio" + separator.
     */
    private static String folder(String name) {
        File dir = new File(dataDir, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Whether a file can be created in this folder.
     */
    public static boolean isWritable(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // The nanoTime suffix makes a clash with an existing file unlikely, since createNewFile
        // returns false when the name is taken.
        File probe = new File(dir, ".probe" + System.nanoTime());
        try {
            boolean created = probe.createNewFile();
            // Reports true only when the probe is both created and removed again, so the folder is
            // left unchanged.
            return created && probe.delete();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The text of a UTF-8 file, or null when it cannot be read.
     */
    public static String readTextFile(String path) {
        File file = new File(path);
        // A missing path or a directory yields null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered whole before decoding, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Static helpers over java.io.File: copyFile streams one file into a folder, listFiles returns the
 * plain files directly inside a folder, and the delete methods remove single files or whole trees,
 * with deleteExcept reusing deleteDirectory for subfolders. Failures come back as false or are
 * ignored; none is thrown.
 */
package cn.valririo.www.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File copying, listing and deleting.
 */
public class FileUtils {
    /**
     * Matched against the lower-cased text after the last dot, so "PHOTO.JPG" matches but
     * "photo.jpg.tmp" does not.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /** Copies the file into dir under name; false when it cannot be read or written. */
    public static boolean copyFile(String srcPath, String dir, String name, boolean overwrite) {
        File src = new File(srcPath);
        File dest = new File(dir, name);
        // A missing or non-regular source, or an existing target when overwrite is false, returns
        // false before any folder is created.
        if (!src.isFile() || (dest.exists() && !overwrite)) {
            return false;
        }
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A read or write error returns false, but a partly written target is left in place.
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String dir, String name) {
        return copyFile(srcPath, dir, name, true);
    }

    /** The files directly in the folder; empty when it is missing. */
    public static List<File> listFiles(String dirPath) {
        List<File> files = new ArrayList<>();
        File[] found = new File(dirPath).listFiles();
        if (found != null) {
            for (File f : found) {
                if (f.isFile()) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes the folder and everything in it. */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recurses depth first, so each folder is emptied before it is deleted;
                    // failures on children are ignored, and only the result for dir itself is
                    // returned.
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /** Deletes everything in the folder except the files named in keep. */
    public static void deleteExcept(File dir, List<String> keep) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Names are matched exactly and only at the top level; a kept name protects a whole
            // subfolder, and a null keep deletes everything.
            if (keep != null && keep.contains(child.getName())) {
                continue;
            }
            if (child.isDirectory()) {
                deleteDirectory(child);
            } else {
                child.delete();
            }
        }
    }

    public static boolean isImage(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot is rejected, and so is "photo.", whose extension is empty.
        return dot >= 0 && IMAGE_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}

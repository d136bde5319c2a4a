/*
 * Packs files into one password-encrypted archive and extracts archives into a folder, both with
 * zip4j. Failures while packing are logged and reported as false, while failures while extracting
 * reach the caller as ZipException.
 */
package cn.valririo.www.util;

import cn.valririo.www.log.AppLog;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipUtil {

    /**
     * Zips the files into one password-protected archive; false when one of them cannot be added.
     */
    public static boolean zipFiles(List<String> paths, String zipPath, String password) {
        // These parameters apply to every added file, so each entry in the archive needs the
        // password.
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        // The archive closes even when adding fails. A null password throws inside this try, so it
        // is logged and gives false like any other add failure.
        try (ZipFile zip = new ZipFile(zipPath, password.toCharArray())) {
            zip.addFiles(files, parameters);
            return true;
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    /** Unzips the archive into the folder, deleting the archive afterwards when asked. */
    public static void unzip(File zipFile, File targetDir, boolean deleteZip) throws ZipException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            zip.extractAll(targetDir.getAbsolutePath());
        } catch (java.io.IOException e) {
            // Wrapping IOException from opening or closing means callers only handle ZipException.
            throw new ZipException(e);
        }
        // This is reached only after a successful extract, because any failure above throws first,
        // and the archive is already closed.
        if (deleteZip) {
            zipFile.delete();
        }
    }
}

/*
 * Reads and deletes the learned pictures stored for AI recognition. Loading first collects the
 * distinct barcodes from the picture table, then queries each barcode's picture details and wraps
 * them with the update time of the first detail. Deletion removes pictures one file name at a time
 * and reports the outcome through an optional callback.
 */
package cn.valririo.www.ai;

import android.database.Cursor;

import cn.valririo.www.db.AiImageCloudDb;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.callback.ResultCallback;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.vo.ai.AiPictures;

import java.util.ArrayList;
import java.util.List;

/**
 * The learned pictures kept for the AI recognition, by product barcode, and their deletion.
 */
public class CloudImageDeleter {

    /** The learned pictures, one entry per barcode, newest picture first. */
    public static List<AiPictures> loadPictures(boolean withEmpty) {
        List<AiPictures> result = new ArrayList<>();
        List<String> barcodes = new ArrayList<>();
        // All barcodes are gathered, and the cursor is closed, before any per-barcode query runs,
        // so only one cursor is open at a time.
        try (Cursor cursor = ValririoDatabase.getDatabase().rawQuery("SELECT DISTINCT barcode FROM aiImagesCloud", null)) {
            while (cursor.moveToNext()) {
                barcodes.add(cursor.getString(0));
            }
        }
        for (String barcode : barcodes) {
            List<AiPictureDetail> details = AiImageCloudDb.getInstance().queryPictureDetails("barcode=?", new String[]{barcode});
            // Details can be empty for a listed barcode; such barcodes are kept only when
            // withEmpty is true.
            if (details.isEmpty() && !withEmpty) {
                continue;
            }
            // An entry with no details gets an update time of 0; otherwise, it takes the first
            // detail's time.
            long updateTime = details.isEmpty() ? 0 : details.get(0).getUpdateTime();
            result.add(new AiPictures(barcode, details, null, updateTime));
        }
        return result;
    }

    /** Deletes the learned pictures with these file names. */
    public static void deleteImages(List<String> fileNames, boolean notify, ResultCallback callback) {
        try {
            // Deletion stops at the first RuntimeException. Names deleted before it stay deleted,
            // and the callback receives only the error.
            for (String name : fileNames) {
                AiImageCloudDb.getInstance().deleteCloudImage(name);
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                // The message can be null, for example when fileNames itself is null.
                callback.error(e.getMessage());
            }
            return;
        }
        if (callback != null) {
            // success is reported only after every name has gone through without an exception.
            callback.success();
        }
    }
}

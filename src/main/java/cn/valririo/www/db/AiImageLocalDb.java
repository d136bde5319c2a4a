/*
 * Tracks locally captured model pictures in the aiImages table, one row per imageId. The imageId
 * also names the picture file under modelPictureDir, and the part before its first "&" is stored
 * as the barcode. updateTime is stored as epoch milliseconds and parsed back with Long.parseLong.
 * buildPictures groups the rows by barcode and pairs each group with its product.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiPictures;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Ai图片数据库操作类（本地）
 *
 */
public class AiImageLocalDb {
    private SQLiteDatabase database;
    private static AiImageLocalDb instance;

    private AiImageLocalDb() {
        if (database == null) {
            database = ValririoDatabase.getDatabase();
        }
    }

    public synchronized static AiImageLocalDb getInstance() {
        if (instance == null) {
            instance = new AiImageLocalDb();
        }

        return instance;
    }

    /**
     * 创建aiImages表
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // Column positions are id 0, barcode 1, imageId 2, updateTime 3, matching the indexes read
        // below. UNIQUE(imageId) allows one row per image.
        String query = "CREATE TABLE IF NOT EXISTS aiImages (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "barcode TEXT," +
                "imageId TEXT," +
                "updateTime TEXT,UNIQUE(imageId)" +
                ");";
        database.execSQL(query);

        return true;
    }

    /**
     * 插入Ai本地图片（已存在则不插入）
     */
    public synchronized void insertImage(String imageId) {
        // Skips the insert when the imageId is already stored, so a duplicate call does nothing.
        List<AiImage> aiImages = queryImages("imageId=?", new String[]{imageId}, null);
        if (ListUtils.isEmpty(aiImages)) {
            ContentValues contentValues = new ContentValues();
            // Takes the text before the first "&". For "A&B", the barcode is "A". An id without
            // "&" is used whole.
            String barcode = imageId.split("&")[0];
            contentValues.put("barcode", barcode);
            contentValues.put("imageId", imageId);
            // The insert time, in milliseconds, is the value that the query methods sort and
            // parse.
            contentValues.put("updateTime", System.currentTimeMillis());
            database.insert("aiImages", null, contentValues);
            AppLog.printLong("jcs----->数据库插入成功 : " + imageId);
        }
    }

    /**
     * 删除图片
     */
    public synchronized void deleteImage(String imageId) {
        // A null or empty id deletes nothing.
        if (StringUtil2.isNotEmpty(imageId)) {
            database.delete("aiImages", "imageId=?", new String[]{imageId});
            File file = new File(AiImageUtils.modelPictureDir + File.separator + imageId);
            if (file.exists()) {
                file.delete();
                AppLog.printLong("jcs---->删除图片成功 " + imageId);
            }
        }
    }

    /**
     * 删除
     */
    public synchronized void deleteWhere(String searchKeywords, String[] values) {
        database.delete("aiImages", searchKeywords, values);
    }

    /**
     * 查询
     */
    public List<AiPictureDetail> queryDetails(String searchKeywords, String[] values) {
        Cursor cursor = database.query("aiImages", null, searchKeywords, values, null, null, "updateTime" + " DESC");
        List<AiPictureDetail> aiPictureDetails = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String codeNo = cursor.getString(1);
                    String imageId = cursor.getString(2);
                    String time = cursor.getString(3);
                    // Long.parseLong throws for a null or non-numeric value. There is no fallback
                    // to 0 here.
                    long updateTime = Long.parseLong(time);
                    String path = AiImageUtils.modelPictureDir + File.separator + imageId;
                    AiPictureDetail localImage = new AiPictureDetail(path, imageId, updateTime);
                    aiPictureDetails.add(localImage);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return aiPictureDetails;
    }

    public List<AiImage> queryImages(String searchKeywords, String[] values, String group) {
        List<AiImage> aiImages = new ArrayList<>();
        // With group "barcode", one row comes back per barcode. MAX(updateTime) makes that
        // barcode's latest row supply imageId and updateTime.
        String[] columns = group == null ? null : new String[]{"id", "barcode", "imageId", "MAX(updateTime) AS updateTime"};
        // Both projections put barcode, imageId and updateTime at positions 1, 2 and 3.
        Cursor cursor = database.query("aiImages", columns, searchKeywords, values, group, null, "updateTime" + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String barcode = cursor.getString(1);
                    String imageId = cursor.getString(2);
                    String time = cursor.getString(3);
                    long updateTime = Long.parseLong(time);
                    AiImage localImage = new AiImage(barcode, imageId, updateTime);
                    aiImages.add(localImage);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return aiImages;
    }

    /**
     * Returns null when the table is empty. When alignProductCano is true, barcodes that have a
     * product are skipped, so only those without one remain.
     */
    public List<AiPictures> buildPictures(boolean alignProductCano) {
        AiImageLocalDb aiImageLocalDb = AiImageLocalDb.getInstance();
        List<AiPictures> aiPictures = null;
        List<AiImage> images = aiImageLocalDb.queryImages(null, null, "barcode");
        if (ListUtils.isNotEmpty(images)) {
            aiPictures = new ArrayList<>(images.size());
            for (AiImage aiImage : images) {
                String barcode = aiImage.getBarcode();
                SdkProduct product = ProductDao.getInstance().findByBarcode(barcode);
                if (alignProductCano && product != null)
                    continue;

                // Fetches every picture for the barcode, newest first, beyond the single latest
                // row used to group.
                List<AiPictureDetail> aiPictureDetails = getInstance().queryDetails("barcode=?", new String[]{barcode});
                if (ListUtils.isNotEmpty(aiPictureDetails)) {
                    AiPictures aiPicture = new AiPictures(barcode, aiPictureDetails, product, aiImage.getUpdateTime());
                    aiPictures.add(aiPicture);
                }
            }
        }
        return aiPictures;
    }
}

/*
 * Keeps image records synced from the cloud in the aiImagesCloud table and keeps the retail
 * recognition engine in step with them. saveCloudImage stores a record only when its barcode
 * matches an enabled product, then decodes its Base64 feature and registers it under the imageId.
 * deleteCloudImage removes the row, the picture file and the engine identity. rebuildIndex wipes
 * the engine and re-registers every row that has a feature. The read methods fetch columns by
 * position, so they depend on the column order set in createTable. One lazily created singleton
 * holds the database handle for all calls.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import cn.valririo.www.ai.AiImageUtils;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiPictures;

import com.garsafen.RecognitionManager;
import com.garsafen.RetailRecognition;
import com.garsafen.bean.Identity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Ai图片数据库操作类 （云端）
 *
 */
public class AiImageCloudDb {
    /**
     * Database handle taken from ValririoDatabase in the constructor and fetched again by
     * createTable.
     */
    private SQLiteDatabase database;
    private static AiImageCloudDb instance;
    /**
     * Shared date parser, created lazily by parseTime. Only the synchronized parseTime touches it,
     * so calls to it never overlap.
     */
    SimpleDateFormat dateFormat;

    private AiImageCloudDb() {
        if (database == null) {
            database = ValririoDatabase.getDatabase();
        }
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static AiImageCloudDb getInstance() {
        if (instance == null) {
            instance = new AiImageCloudDb();
        }

        return instance;
    }

    /**
     * 创建aiImagesCloud表
     */
    public boolean createTable() {
        // Fetches the handle again, so a handle replaced in ValririoDatabase after construction is
        // used from here on.
        database = ValririoDatabase.getDatabase();

        // Column positions are id 0, userId 1, collectUsrId 2, barcode 3, imageId 4,
        // updateDateTime 5, createdDateTime 6, feature 7, and every cursor read in this class uses
        // these indexes. IF NOT EXISTS leaves an already existing table unchanged. UNIQUE(imageId)
        // allows one row per image.
        String query = "CREATE TABLE IF NOT EXISTS aiImagesCloud (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "collectUsrId INTEGER," +
                "barcode TEXT," +
                "imageId TEXT," +
                "updateDateTime TEXT," +
                "createdDateTime TEXT," +
                "feature TEXT,UNIQUE(imageId)" +
                ");";
        database.execSQL(query);
        return true;
    }


    public String getLastQueryTime() {
        // Sorting descending with limit "1" returns the newest row. updateDateTime is TEXT, so the
        // sort is by string.
        Cursor cursor = database.query("aiImagesCloud", null, null, null, null, null, "updateDateTime" + " DESC", "1");
        String lastQueryTime = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The break reads only the first row. With an empty table the result stays null.
                while (!cursor.isAfterLast()) {
                    String updateDateTime = cursor.getString(5);
                    lastQueryTime = updateDateTime;
                    break;
                }
            }
            cursor.close();
        }
        AppLog.printLong("jcs----->lastQueryTime = " + lastQueryTime);
        return lastQueryTime;
    }

    /**
     * 插入/更新 Ai云端图片
     */
    public synchronized void saveCloudImage(AiImageCloud imageCloud) {
        /**
         * 先判断该条码商品本地是否存在
         */
        String barcode = imageCloud.getBarcode();
        // Only barcodes with an enabled product (enable = "1") are stored and registered. Any
        // other record is logged and dropped.
        boolean existsProduct = ProductDao.getInstance().existsProduct("barcode=? AND enable=?", new String[]{barcode, "1"});
        if (existsProduct) {
            // With no group, every column is selected and limit "1" applies, so this only checks
            // whether the imageId is already present.
            List<AiImage> aiImages = queryImages("imageId=?", new String[]{imageCloud.getImageId()}, null, "1"); // 判断是否存在该图片 更新还是插入
            if (ListUtils.isEmpty(aiImages)) {
                // Insert branch. userId is not supplied, so it stays NULL in the new row.
                ContentValues contentValues = new ContentValues();
                contentValues.put("collectUsrId", imageCloud.getCollectUserId());
                contentValues.put("barcode", imageCloud.getBarcode());
                contentValues.put("imageId", imageCloud.getImageId());
                contentValues.put("createdDateTime", imageCloud.getCreatedDatetime());
                contentValues.put("updateDateTime", imageCloud.getUpdatedDatetime());
                contentValues.put("feature", imageCloud.getFeature());
                long ret = database.insert("aiImagesCloud", null, contentValues);
                AppLog.printLong("jcs----->数据库插入成功 : " + imageCloud.getImageId() + "   ret = " + ret);
            } else {
                // Update branch. imageId is the match key, so it is left out of the values.
                ContentValues contentValues = new ContentValues();
                contentValues.put("collectUsrId", imageCloud.getCollectUserId());
                contentValues.put("barcode", imageCloud.getBarcode());
                contentValues.put("createdDateTime", imageCloud.getCreatedDatetime());
                contentValues.put("updateDateTime", imageCloud.getUpdatedDatetime());
                contentValues.put("feature", imageCloud.getFeature());
                long ret = database.update("aiImagesCloud", contentValues, "imageId=?", new String[]{imageCloud.getImageId()});
                AppLog.printLong("jcs----->数据库更新成功 : " + imageCloud.getImageId() + "   ret = " + ret);
            }

            /**
             * 将特征值注册进特征引擎
             */
            registerFeature(imageCloud.getImageId(), imageCloud.getBarcode(), imageCloud.getFeature());
        } else {
            AppLog.printLong("jcs----->本地不存在该条码: " + imageCloud.getBarcode());
        }
    }

    /**
     * 将云端数据添加进本地特征引擎 注册此商品
     */
    public synchronized void registerFeature(String fileName, String category, String feature) {
        // When the engine is not available, nothing is registered and nothing is logged.
        RetailRecognition retailRecognition = RecognitionManager.INSTANCE.getRetailRecognition();
        if (retailRecognition != null) {
            if (StringUtil2.isNotEmpty(feature)) {
                // 注册
                Identity identity = new Identity();
                identity.setIdentityID(fileName);
                identity.setCategoryID(category);
                // The feature string is Base64 without line breaks. The decoded bytes become the
                // identity's feature, and the imageId and barcode become its ID and category.
                byte[] decodeFeatures = Base64.decode(feature, Base64.NO_WRAP);
                identity.setFeature(decodeFeatures);
                retailRecognition.registerID(identity);
                // Changes are applied after each single registration. rebuildIndex applies them
                // once, after the whole batch.
                retailRecognition.applyChanges();
                AppLog.printLong("jcs---->applyChanges 注册图片：" + fileName);
            } else {
                AppLog.printLong("jcs---->特征值不能为空，注册失败:" + fileName);
            }
        }
    }

    /**
     * 删除该图片
     */
    public synchronized void deleteCloudImage(String fileName) {
        // Removes three things, in order: the row, the picture file named by the imageId under
        // modelPictureDir, and the engine identity. The engine is reached through getRecognizer
        // here and only when it is a RetailRecognition.
        database.delete("aiImagesCloud", "imageId=?", new String[]{fileName});
        File file = new File(AiImageUtils.modelPictureDir + File.separator + fileName);
        if (file.exists()) {
            file.delete();
            AppLog.printLong("jcs---->删除图片成功 " + fileName);
        }

        if (RecognitionManager.INSTANCE.getRecognizer() != null) {
            if (RecognitionManager.INSTANCE.getRecognizer() instanceof RetailRecognition) {
                RetailRecognition retailRecognition = (RetailRecognition) RecognitionManager.INSTANCE.getRecognizer();
                retailRecognition.deleteIdentity(fileName);
                retailRecognition.applyChanges();
            }
        }
    }

    /**
     * 删除
     */
    public synchronized void deleteWhere(String searchKeywords, String[] values) {
        // The where clause and its arguments are passed through unchanged. A null clause deletes
        // every row.
        database.delete("aiImagesCloud", searchKeywords, values);
    }

    /**
     * 查询该商品下所有图片
     */
    public List<AiPictureDetail> queryPictureDetails(String searchKeywords, String[] values) {
        // Newest first. Columns 3, 4 and 5 give barcode, imageId and updateDateTime.
        Cursor cursor = database.query("aiImagesCloud", null, searchKeywords, values, null, null, "updateDateTime" + " DESC");
        List<AiPictureDetail> aiPictureDetails = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String barcode = cursor.getString(3);
                    String imageId = cursor.getString(4);
                    String dateTime = cursor.getString(5);
                    // parseTime yields 0 for a null or malformed time.
                    long updateTime = parseTime(dateTime);
                    // The path is built from the imageId. The file itself is not checked.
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

    public List<AiImageCloud> queryByImageIds(List<String> imageIds) {
        // Returns null rather than an empty list for null or empty input, so callers must check
        // for both.
        if (ListUtils.isEmpty(imageIds)) {
            return null;
        }

        List<AiImageCloud> clouds = new ArrayList<>(imageIds.size());
        for (String imageId : imageIds) {
            // Runs one query per id. Because imageId is unique, each query yields at most one row.
            List<AiImageCloud> cloudList = queryByImageId(imageId);
            if (ListUtils.isNotEmpty(cloudList)) {
                clouds.addAll(cloudList);
            }
        }
        return clouds;
    }

    public List<AiImageCloud> queryByImageId(String imageId) {
        return queryClouds("imageId=?", new String[]{imageId});
    }

    /**
     * 查询该商品下所有图片
     */
    public List<AiImageCloud> queryClouds(String searchKeywords, String[] values) {
        // The feature column (7) is not copied into the returned objects.
        List<AiImageCloud> aiImages = new ArrayList<>();
        Cursor cursor = database.query("aiImagesCloud", null, searchKeywords, values, null, null, "updateDateTime" + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String userId = cursor.getString(1);
                    String collectUsrId = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    String imageId = cursor.getString(4);
                    String updatedDateTime = cursor.getString(5);
                    String createdDateTime = cursor.getString(6);
                    AiImageCloud localImage = new AiImageCloud();
                    localImage.setUserId(userId);
                    localImage.setCollectUserId(collectUsrId);
                    localImage.setBarcode(barcode);
                    localImage.setImageId(imageId);
                    localImage.setUpdatedDatetime(updatedDateTime);
                    localImage.setCreatedDatetime(createdDateTime);
                    aiImages.add(localImage);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return aiImages;
    }


    public List<AiImage> queryImages(String searchKeywords, String[] values, String group, String limit) {
        List<AiImage> aiImages = new ArrayList<>();
        // With a group, MAX(updateDateTime) makes each group's latest row supply imageId and time.
        String[] columns = group == null ? null : new String[]{"id", "userId", "collectUsrId", "barcode", "imageId", "MAX(updateDateTime) AS updateDateTime"};
        // Without a group, all columns come back in table order. With a group, the projection
        // keeps barcode, imageId and time at positions 3, 4 and 5, so the reads below fit both
        // cases.
        Cursor cursor = database.query("aiImagesCloud", columns, searchKeywords, values, group, null, "updateDateTime" + " DESC", limit);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String barcode = cursor.getString(3);
                    String imageId = cursor.getString(4);
                    String time = cursor.getString(5);
                    long updateTime = parseTime(time);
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
     * Synchronized because SimpleDateFormat keeps internal state while parsing. Any exception,
     * including a null input, is caught and gives 0, so such rows count as the oldest time.
     */
    private synchronized long parseTime(String time) {
        long ret;
        try {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            ret = dateFormat.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            ret = 0;
        }
        return ret;
    }

    /**
     * Builds one AiPictures per barcode, from at most 90 barcodes, each holding all of that
     * barcode's pictures newest first. Returns null when the table is empty. When alignProductCano
     * is true, barcodes that have a product are skipped, so every result has a null product.
     */
    public List<AiPictures> buildPictures(boolean alignProductCano) {
        List<AiPictures> aiPictures = null;
        // Grouping by barcode with limit "90" caps the result at 90 barcodes, each represented by
        // its latest row.
        List<AiImage> images = queryImages(null, null, "barcode", "90");
        if (ListUtils.isNotEmpty(images)) {
            aiPictures = new ArrayList<>(images.size());
            for (AiImage aiImage : images) {
                String barcode = aiImage.getBarcode();
                SdkProduct product = ProductDao.getInstance().findByBarcode(barcode);
                // Example: with alignProductCano true, a barcode for which findByBarcode returns a
                // product is left out. With it false, the product, or null, is passed into
                // AiPictures.
                if (alignProductCano && product != null)
                    continue;

                // A second query per barcode fetches every row for it, not just the latest row
                // from the grouped query.
                List<AiPictureDetail> aiPictureDetails = queryPictureDetails("barcode=?", new String[]{barcode});
                if (ListUtils.isNotEmpty(aiPictureDetails)) {
                    AiPictures aiPicture = new AiPictures(barcode, aiPictureDetails, product, aiImage.getUpdateTime());
                    aiPictures.add(aiPicture);
                }
            }
        }
        return aiPictures;
    }

    /**
     * 重建索引 将本地图片注册进特征引擎
     */
    public synchronized void rebuildIndex() {
        if (RecognitionManager.INSTANCE.getRecognizer() != null) {
            if (RecognitionManager.INSTANCE.getRecognizer() instanceof RetailRecognition) {
                RetailRecognition retailRecognition = (RetailRecognition) RecognitionManager.INSTANCE.getRecognizer();
                // Counts only the rows actually registered, for the log.
                int i = 0;
                Cursor cursor = database.query("aiImagesCloud", null, null, null, null, null, "updateDateTime" + " DESC");

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        AppLog.printLong("jcs----->deleteALL");
                        // The engine is cleared only when at least one row exists, so an empty
                        // table leaves the existing identities in place.
                        retailRecognition.deleteAll();
                        while (!cursor.isAfterLast()) {
                            String code = cursor.getString(3);
                            String imageId = cursor.getString(4);
                            String feature = cursor.getString(7);
                            // Rows with an empty feature are skipped and not counted.
                            if (StringUtil2.isNotEmpty(feature)) {
                                i++;

                                Identity identity = new Identity();
                                identity.setIdentityID(imageId);
                                identity.setCategoryID(code);
                                byte[] decodeFeatures = Base64.decode(feature, Base64.NO_WRAP);
                                identity.setFeature(decodeFeatures);
                                int result = retailRecognition.registerID(identity);
                                AppLog.printLong("jcs--->registerID " + imageId + "    ret = " + result);
                            }
                            cursor.moveToNext();
                        }
                        // Applies the changes once, after all registerID calls.
                        int result = retailRecognition.applyChanges();
                        AppLog.printLong("jcs---->共注册 = " + i + "  ret = " + result);
                    }
                    cursor.close();
                }
            }
        }
    }
}

/*
 * Records images waiting to be uploaded in the aiUploadImages table. insertImage creates both the
 * row and the returned AiUploadImage, and that object is later passed to deleteImage or
 * incrementUploadCount, which find the row by its uid. createTable has to run first, and every
 * method uses the database handle held by the single lazily built instance.
 */
package cn.valririo.www.db;

import android.content.ContentValues;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ai.AiUploadImage;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * AI需要上传的图片表
 */
public class AiUploadImageTable {
    private SQLiteDatabase database;
    private static AiUploadImageTable instance;

    private AiUploadImageTable() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized AiUploadImageTable getInstance() {
        if (instance == null) {
            instance = new AiUploadImageTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = ValririoDatabase.getDatabase();

        // UNIQUE(uid) gives one row per image; IF NOT EXISTS leaves an existing table and its
        // columns unchanged.
        String sql = "CREATE TABLE IF NOT EXISTS " + "aiUploadImages" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "fileName TEXT,"
                + "savePath TEXT,"
                + "uploadCount INT(11),"
                + "dateTime TEXT,"
                + "updateDateTime TEXT,"
                + "UNIQUE(uid)"
                + ");";

        database.execSQL(sql);

        return true;
    }

    /**
     * 新增图片
     *
     * @param fileName 文件名
     * @param savePath 文件路径
     */
    public synchronized AiUploadImage insertImage(String fileName, String savePath) {
        // The uid comes from NumberUtil2.generateUid and the owner from the logged-in account, so
        // AppGlobals.valririoAccount must be set before this call. The upload count starts at 0.
        AiUploadImage aiUploadImage = new AiUploadImage(NumberUtil2.generateUid(), AppGlobals.valririoAccount.getUserId(),
                fileName, savePath, 0, DateUtil.getDateTimeStr());

        ContentValues values = new ContentValues();
        values.put("uid", aiUploadImage.getUid());
        values.put("userId", aiUploadImage.getUserId());
        values.put("fileName", aiUploadImage.getFileName());
        values.put("savePath", aiUploadImage.getSavePath());
        values.put("uploadCount", aiUploadImage.getUploadCount());
        // Both timestamps are read from the clock again here rather than copied from the object,
        // and updateDateTime uses DateUtil.getCurrentDate instead of getDateTimeStr.
        values.put("dateTime", DateUtil.getDateTimeStr());
        values.put("updateDateTime", DateUtil.getCurrentDate());

        database.insert("aiUploadImages", null, values);

        return aiUploadImage;
    }

    /**
     * 删除图片
     */
    public synchronized void deleteImage(AiUploadImage img) {
        // A null image is ignored; otherwise the row with the image's uid is removed.
        if (img != null) {
            database.delete("aiUploadImages",
                    "uid=?",
                    new String[]{img.getUid() + ""});
        }
    }

    public synchronized void incrementUploadCount(AiUploadImage aiUploadImage) {
        ContentValues values = new ContentValues();
        // Stores the object's count plus one and refreshes updateDateTime. The object keeps its
        // old count in memory, so the count it holds is what the next call builds on.
        values.put("uploadCount", aiUploadImage.getUploadCount() + 1);
        values.put("updateDateTime", DateUtil.getCurrentDate());

        database.update("aiUploadImages",
                values,
                "uid=?",
                new String[]{aiUploadImage.getUid() + ""});
    }
}

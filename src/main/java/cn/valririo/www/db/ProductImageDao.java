/*
 * Stores product images in the productimage table through one lazily created instance that holds
 * the database handle. insert, update and delete each check for the uid with query first, so an
 * insert skips a uid that already exists and an update or delete skips a uid that is missing; save
 * uses the same check to choose between insert and update. query reads every row by column
 * position, so the column order in createTable must match its reads. The cover helpers rely on the
 * isCover flag, which updateCover moves within a barcode.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class ProductImageDao {
    private static ProductImageDao instance;
    /**
     * Set when the instance is built and fetched again on every createTable call.
     */
    private SQLiteDatabase database;

    private ProductImageDao() {
        database = ValririoDatabase.getDatabase();
    }

    public static synchronized ProductImageDao getInstance() {
        if (instance == null) {
            instance = new ProductImageDao();
        }
        return instance;
    }

    public boolean createTable() {
        // Fetches the handle again so the table is created on the database ValririoDatabase
        // currently returns.
        database = ValririoDatabase.getDatabase();
        // This column order fixes the positions query reads, from id at 0 to productUid at 10;
        // inserting or moving a column shifts every later index there.
        database.execSQL("CREATE TABLE IF NOT EXISTS productimage(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +

                "uid INTEGER," +
                "productName TEXT," +
                "barcode TEXT," +
                "isReview INTEGER," +

                "isCover INTEGER," +
                "path TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "productUid INTEGER," +
                "UNIQUE(uid));");
        return false;
    }

    /**
     * Synchronized like the other writers, so the existence check and the write are not
     * interleaved with another writer on this instance.
     */
    public synchronized void insert(SdkProductImage sdkProductImage) {
        AppLog.printLong("QQQQQQQ sdkProductImages insertData = ");


        // An existing row with this uid ends the call silently, so inserting the same image twice
        // keeps the first row unchanged.
        if (query("uid=?", new String[]{sdkProductImage.getUid() + ""}).size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        // userId is written as 0 for every image.
        values.put("userId", 0);
        values.put("uid", sdkProductImage.getUid());
        values.put("productName", sdkProductImage.getProductName());
        values.put("barcode", sdkProductImage.getBarcode());
        values.put("isReview", sdkProductImage.getIsReview());
        values.put("isCover", sdkProductImage.getIsCover());
        values.put("path", sdkProductImage.getPath());
        values.put("createdDatetime", sdkProductImage.getCreatedDatetime());
        values.put("updatedDatetime", sdkProductImage.getUpdatedDatetime());
        // The image must carry a product; its uid is stored as productUid, which getCoverPath
        // filters on.
        values.put("productUid", sdkProductImage.getSdkProduct().getUid());
        // The returned row id, -1 when SQLite rejects the row, is only logged.
        long row = database.insert("productimage", null, values);
        AppLog.error("chl", "insert====" + row);
    }


    public synchronized void update(SdkProductImage sdkProductImage) {
        AppLog.printLong("QQQQQQQ sdkProductImages editData = ");

        // A missing uid means nothing is written and no row is created; save is the call that
        // inserts or updates.
        if (query("uid=?", new String[]{sdkProductImage.getUid() + ""}).size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("uid", sdkProductImage.getUid());
        values.put("productName", sdkProductImage.getProductName());
        values.put("barcode", sdkProductImage.getBarcode());
        values.put("isReview", sdkProductImage.getIsReview());
        values.put("isCover", sdkProductImage.getIsCover());
        values.put("path", sdkProductImage.getPath());
        values.put("createdDatetime", sdkProductImage.getCreatedDatetime());
        values.put("updatedDatetime", sdkProductImage.getUpdatedDatetime());
        values.put("productUid", sdkProductImage.getSdkProduct().getUid());
        // Every column is rewritten from the image, matched by uid.
        database.update("productimage", values, "uid=?", new String[]{sdkProductImage.getUid() + ""});
    }

    public synchronized void delete(SdkProductImage sdkProductImage) {
        // Nothing is deleted when no row has this uid.
        if (query("uid=?", new String[]{sdkProductImage.getUid() + ""}).size() == 0) {
            return;
        }

        long row = database.delete("productimage", "uid=?", new String[]{sdkProductImage.getUid() + ""});
        AppLog.error("chl", "del====" + row);
    }


    public synchronized void deleteByBarcode(String barcode){
        // Deletes every image stored under this barcode, not just one.
        if (query("barcode=?",new String[]{barcode}).size() ==0){
            return;
        }

        long row = database.delete("productimage", "barcode=?", new String[]{barcode});
        AppLog.error("chl", "del====" + row);

    }


    /**
     * The selection uses ? placeholders filled from values; a null selection returns all rows. The
     * result is an empty list, not null, when nothing matches or the cursor is null.
     */
    public List<SdkProductImage> query(String searchKeywords, String[] values) {
        List<SdkProductImage> imageList = new LinkedList<>();
        Cursor cursor = database.query("productimage", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    SdkProductImage sdkproductImage = null;
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    String productName = cursor.getString(3);
                    String barCode = cursor.getString(4);
                    int isReview = cursor.getInt(5);
                    int isCover = cursor.getInt(6);

                    String path = cursor.getString(7);
                    String createdDatetime = cursor.getString(8);
                    String updatedDatetime = cursor.getString(9);
                    long productUid = cursor.getLong(10);

                    // null is passed as the second constructor argument, and the product link is
                    // restored only through setProductUid.
                    sdkproductImage = new SdkProductImage(uid, null, productName, barCode, path, isCover, isReview, createdDatetime, updatedDatetime);
                    sdkproductImage.setProductUid(productUid);
                    imageList.add(sdkproductImage);
                    cursor.moveToNext();


                }
            }
            // The cursor is closed here; the built objects hold their own values and stay usable
            // afterwards.
            cursor.close();
        }
        return imageList;
    }


    /**
     * The lock is reentrant, so the nested insert or update runs under the same lock as this
     * check.
     */
    public synchronized void save(SdkProductImage sdkProductImage) {
        if (query("uid=?", new String[]{sdkProductImage.getUid() + ""}).size() == 0) {
            //为0则插入
            AppLog.printLong("QQQQDDD insertData");
            insert(sdkProductImage);
        } else {
            //否则更新
            AppLog.printLong("QQQQDDD editData");
            update(sdkProductImage);
        }
    }


    /**
     * First sets isCover to 0 for every image of the barcode, then to 1 for the image with this
     * uid if it exists. Example: barcode B has image 1 as cover and image 2; updateCover(B, 2)
     * leaves 1 at 0 and 2 at 1. An unknown uid leaves the barcode with no cover at all.
     */
    public synchronized void updateCover(String barCode, long uid) {
        ContentValues values = new ContentValues();
        values.put("isCover", 0);
        int row = database.update("productimage", values, "barcode=?", new String[]{barCode});
        AppLog.error("chl", "===row ===" + row);
        if (query("uid=?", new String[]{uid + ""}).size() > 0) {
            // The same values object is reused; this put replaces the 0 with 1.
            values.put("isCover", 1);
            database.update("productimage", values, "uid=?", new String[]{uid + ""});
            AppLog.error("chl", "===row ===" + row);
        }

    }


    /**
     * Returns the path of the first image of this product that has isCover 1, or an empty string
     * when the product has none.
     */
    public synchronized String getCoverPath(long productUid) {
        String coverPath = "";
        List<SdkProductImage> sdkProductImages = query("productUid=?", new String[]{productUid + ""});
        if (ListUtils.isNotEmpty(sdkProductImages)) {
            for (SdkProductImage sdkProductImage : sdkProductImages) {
                if (sdkProductImage.getProductUid() == productUid) {
                    if (sdkProductImage.getIsCover() == 1) {
                        coverPath = sdkProductImage.getPath();
                        break;
                    }
                }
            }
        }
        return coverPath;
    }


    /**
     * 找到商品封面
     *
     */
    public SdkProductImage findCoverImage(SdkProduct sdkProduct) {
        SdkProductImage image = null;
        // Matches on the product's barcode rather than its uid, with the cover flag passed as the
        // text "1".
        List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"});
        if (productImages.size() > 0) {
            // Each cover image with a non-empty path has its path normalized, and the last such
            // one in query order is returned; null when none has a path.
            for (SdkProductImage sdkProductImage : productImages) {
                if (sdkProductImage.getPath() != null && !sdkProductImage.getPath().equals("")) {
                    sdkProductImage.setPath(ImagePathUtil.normalizePath(sdkProductImage.getPath()));
                    image = sdkProductImage;
                }
            }
        }
        return image;
    }

}

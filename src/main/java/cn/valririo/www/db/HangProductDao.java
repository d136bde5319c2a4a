/*
 * Stores the line items of a HangReceipt in the hangOrderItem table and rebuilds Product objects
 * from them. A lazily created instance holds the database handle taken from ValririoDatabase;
 * createTable must run before the other methods so the table exists, and it refreshes that handle.
 * The writers flatten a Product into columns: tags, package and reminder become Gson JSON,
 * decimals become formatted strings, and each row is keyed by the hang item uid, which the table
 * holds unique. queryProducts reverses this by column position and looks each productUid up
 * through ProductDao, falling back to a placeholder SdkProduct when the catalogue has no match.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.TicketItemPackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HangProductDao {
    private static HangProductDao instance;
    private final Gson GSON = JsonUtil.getGson();
    private SQLiteDatabase database;

    private HangProductDao() {
        database = ValririoDatabase.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the handle it captures
     * is whatever ValririoDatabase returns at that moment.
     */
    public static synchronized HangProductDao getInstance() {
        if (instance == null) {
            instance = new HangProductDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle from ValririoDatabase, so later calls on this instance use the
        // database the table was just created in.
        database = ValririoDatabase.getDatabase();
        // Column order here fixes the cursor indices read in queryProducts, from id at 0 through
        // batchAddUid at 17, so a new column must be appended or every index there must shift.
        // UNIQUE(uid) makes the hang item uid the row key that the updates and deleteProduct match
        // on.
        String createTableSql = "CREATE TABLE IF NOT EXISTS hangOrderItem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "hangReceiptUid INTEGER,"
                + "productUid INTEGER,"
                + "qty decimal(10,5),"
                + "manualDiscount decimal(10,5),"
                + "remarks TEXT,"
                + "tags TEXT,"
                + "flag TINYINT(2) default 0,"
                + "servingTime CHAR(19),"
                + "uid INT(19),"
                + "amount DECIMAL(10,5),"
                + "specifiedPrice DECIMAL(10,5),"
                + "groupUid INTEGER,"
                + "groupBatchUid INTEGER,"
                + "package TEXT DEFAULT NULL,"
                + "ticketItemNextConsumptionReminder TEXT,"
                + "giftParentProductUid BIGINT(19) DEFAULT NULL,"
                + "batchAddUid INTEGER,"
                + "UNIQUE(uid));";

        database.execSQL(createTableSql);

        return true;
    }

    /**
     * Inserts one row per product and ties each row to the receipt's uid rather than the product's
     * own hangReceiptUid. The rows are not wrapped in a transaction: insertOrThrow throws on the
     * first failure, such as a hang item uid already in the table, and rows written before it
     * stay.
     */
    public synchronized void insertProducts(HangReceipt hangReceipt) {
        List<Product> productList = hangReceipt.getProducts();

        for (Product product : productList) {
            ContentValues values = new ContentValues();

            values.put("hangReceiptUid", hangReceipt.getUid());
            values.put("productUid", product.getSdkProduct().getUid());
            // Decimals are stored as strings from NumberUtil2.formatDecimal, and queryProducts
            // parses them back.
            values.put("manualDiscount", NumberUtil2.formatDecimal(product.getManualDiscount()));
            values.put("qty", NumberUtil2.formatDecimal(product.getQty()));
            values.put("remarks", product.getRemarks());
            values.put("tags", GSON.toJson(product.getTags()));
            // A null flag is stored as 0 and a null servingTime as the current time from DateUtil,
            // so both columns are filled for every row written here.
            values.put("flag", product.getFlag() == null ? 0 : product.getFlag());
            values.put("servingTime", product.getServingTime() == null ? DateUtil.getDateTimeStr() : product.getServingTime());
            values.put("uid", product.getHangItemUid());
            values.put("amount", NumberUtil2.formatDecimal(product.getAmount()));
            // specifiedPrice records the SdkProduct's sell price at the time of writing, and
            // queryProducts puts it back over the catalogue price.
            values.put("specifiedPrice", NumberUtil2.formatDecimal(product.getSdkProduct().getSellPrice()));
            values.put("groupUid", product.getGroupUid());
            values.put("groupBatchUid", product.getGroupBatchUId());
            // Gson writes a null package or reminder as the JSON text null, which reads back as
            // null.
            values.put("package", JsonUtil.getGson().toJson(product.getTicketItemPackage()));
            values.put("ticketItemNextConsumptionReminder", JsonUtil.getGson().toJson(product.getNextConsumptionReminder()));
            values.put("giftParentProductUid", product.getGiftParentProductUid());
            values.put("batchAddUid", product.getBatchAddUid());

            database.insertOrThrow("hangOrderItem", null, values);
        }
    }


    /**
     * Uses the same column mapping as insertProducts for a single product, except that the receipt
     * uid comes from the product's own hangReceiptUid, so that value must be set before the call.
     */
    public synchronized void insertProduct(Product product) {
        ContentValues values = new ContentValues();
        values.put("hangReceiptUid", product.getHangReceiptUid());
        values.put("productUid", product.getSdkProduct().getUid());
        values.put("manualDiscount", NumberUtil2.formatDecimal(product.getManualDiscount()));
        values.put("qty", NumberUtil2.formatDecimal(product.getQty()));
        values.put("remarks", product.getRemarks());
        values.put("tags", GSON.toJson(product.getTags()));
        values.put("flag", product.getFlag() == null ? 0 : product.getFlag());
        values.put("servingTime", product.getServingTime() == null ? DateUtil.getDateTimeStr() : product.getServingTime());
        values.put("uid", product.getHangItemUid());
        values.put("amount", NumberUtil2.formatDecimal(product.getAmount()));
        values.put("specifiedPrice", NumberUtil2.formatDecimal(product.getSdkProduct().getSellPrice()));
        values.put("groupUid", product.getGroupUid());
        values.put("groupBatchUid", product.getGroupBatchUId());
        values.put("package", JsonUtil.getGson().toJson(product.getTicketItemPackage()));
        values.put("ticketItemNextConsumptionReminder", JsonUtil.getGson().toJson(product.getNextConsumptionReminder()));
        values.put("giftParentProductUid", product.getGiftParentProductUid());
        values.put("batchAddUid", product.getBatchAddUid());
        database.insertOrThrow("hangOrderItem", null, values);
    }

    /**
     * Clears a whole receipt by deleting every row whose hangReceiptUid equals the receipt's uid.
     */
    public synchronized void deleteByReceipt(HangReceipt receipt) {
        database.delete("hangOrderItem", "hangReceiptUid=?", new String[]{receipt.getUid() + ""});
    }

    /**
     * Matches on both the receipt uid and the hang item uid, so an item uid filed under another
     * receipt is not removed.
     */
    public synchronized void deleteProduct(HangReceipt receipt, Product product) {
        database.delete("hangOrderItem", "hangReceiptUid=? AND uid=?", new String[]{receipt.getUid() + "", product.getHangItemUid() + ""});
    }

    /**
     * Rewrites the rows of all the receipt's products inside one transaction. If any update
     * throws, the exception is printed and swallowed; setTransactionSuccessful is then never
     * reached, so endTransaction rolls back every update made in the loop. A product whose hang
     * item uid has no row updates nothing.
     */
    public synchronized void updateProducts(HangReceipt hangReceipt) {
        List<Product> productList = hangReceipt.getProducts();

        try {
            database.beginTransaction();

            for (Product product : productList) {
                ContentValues values = new ContentValues();

                values.put("hangReceiptUid", hangReceipt.getUid());
                values.put("productUid", product.getSdkProduct().getUid());
                values.put("manualDiscount", NumberUtil2.formatDecimal(product.getManualDiscount()));
                values.put("qty", NumberUtil2.formatDecimal(product.getQty()));
                values.put("remarks", product.getRemarks());
                values.put("tags", GSON.toJson(product.getTags()));
                values.put("flag", product.getFlag() == null ? 0 : product.getFlag());
                values.put("servingTime", product.getServingTime() == null ? DateUtil.getDateTimeStr() : product.getServingTime());
                values.put("uid", product.getHangItemUid());
                values.put("amount", NumberUtil2.formatDecimal(product.getAmount()));
                values.put("specifiedPrice", NumberUtil2.formatDecimal(product.getSdkProduct().getSellPrice()));
                values.put("giftParentProductUid", product.getGiftParentProductUid());

                // Only the columns put above change, matched on uid alone; groupUid,
                // groupBatchUid, package, ticketItemNextConsumptionReminder and batchAddUid keep
                // their stored values.
                database.update("hangOrderItem", values, "uid=?", new String[]{product.getHangItemUid() + ""});
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Single-row form of updateProducts that runs without a transaction and takes the receipt uid
     * as an argument. It writes the same subset of columns and matches the row on the hang item
     * uid alone.
     */
    public synchronized void updateProduct(long hangReceiptUid, Product product) {
        ContentValues values = new ContentValues();

        values.put("hangReceiptUid", hangReceiptUid);
        values.put("productUid", product.getSdkProduct().getUid());
        values.put("manualDiscount", NumberUtil2.formatDecimal(product.getManualDiscount()));
        values.put("qty", NumberUtil2.formatDecimal(product.getQty()));
        values.put("remarks", product.getRemarks());
        values.put("tags", GSON.toJson(product.getTags()));
        values.put("flag", product.getFlag() == null ? 0 : product.getFlag());
        values.put("servingTime", product.getServingTime() == null ? DateUtil.getDateTimeStr() : product.getServingTime());
        values.put("uid", product.getHangItemUid());
        values.put("amount", NumberUtil2.formatDecimal(product.getAmount()));
        values.put("specifiedPrice", NumberUtil2.formatDecimal(product.getSdkProduct().getSellPrice()));
        values.put("giftParentProductUid", product.getGiftParentProductUid());

        database.update("hangOrderItem", values, "uid=?", new String[]{product.getHangItemUid() + ""});
    }

    /**
     * sql is a WHERE clause with ? placeholders filled from selectionArgs, for example
     * "hangReceiptUid=?" with a receipt uid, and a null clause returns every row. Fixed column
     * positions work because query with null columns returns them in CREATE TABLE order. The list
     * is returned empty when nothing matches.
     */
    public List<Product> queryProducts(String sql, String[] selectionArgs) {
        List<Product> products = new LinkedList<>();
        Cursor cursor = database.query("hangOrderItem", null, sql, selectionArgs, null, null, null);
        ProductDao productDao = ProductDao.getInstance();
        if (cursor != null) {
            // The finally block closes the cursor even if parsing or a lookup throws partway
            // through the rows.
            try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long hangReceiptUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    // qty and manualDiscount are parsed with new BigDecimal, which needs a
                    // non-null numeric string, while amount goes through NumberUtil2.parseDecimal.
                    BigDecimal qty = new BigDecimal(cursor.getString(3));
                    BigDecimal manualDiscount = new BigDecimal(cursor.getString(4));
                    String remarks = cursor.getString(5);
                    String tagsStr = cursor.getString(6);
                    int flag = cursor.getInt(7);
                    String servingTime = cursor.getString(8);
                    long hangItemUid = cursor.getLong(9);
                    BigDecimal amount = NumberUtil2.parseDecimal(cursor.getString(10));
                    String specifiedPriceStr = cursor.getString(11);
                    AppLog.printLong("specifiedPriceStr = " + specifiedPriceStr);
                    // specifiedPrice may be null
                    long groupUid = cursor.getLong(12);
                    long groupBatchUId = cursor.getLong(13);
                    String packageStr = cursor.getString(14);
                    String ticketItemNextConsumptionReminderStr = cursor.getString(15);
                    SdkNextConsumptionReminder ticketItemNextConsumptionReminder = null;
                    // An empty or null reminder string leaves the reminder null instead of being
                    // passed to Gson.
                    if (!TextUtils.isEmpty(ticketItemNextConsumptionReminderStr)) {
                        Type reminderType = new TypeToken<SdkNextConsumptionReminder>() {
                        }.getType();
                        ticketItemNextConsumptionReminder = JsonUtil.getGson().fromJson(ticketItemNextConsumptionReminderStr, reminderType);
                    }

                    TicketItemPackage package1 = null;
                    if (packageStr != null) {
                        package1 = JsonUtil.getGson().fromJson(packageStr, TicketItemPackage.class);
                    }

                    // Looks the product up in the catalogue through ProductDao, which runs one
                    // query per row.
                    SdkProduct sdkProduct = productDao.querySingleProduct("uid=?", new String[]{productUid + ""});
                    if (sdkProduct != null) {
                        // A stored specifiedPrice overrides the catalogue sell price, so the item
                        // keeps the price it was saved with; an empty or null value keeps the
                        // catalogue price.
                        if (specifiedPriceStr != null && !specifiedPriceStr.equals("")) {
                            sdkProduct.setSellPrice(new BigDecimal(specifiedPriceStr));
                        }
                    } else {
                        // With no catalogue match, a placeholder carries the stored uid. A uid
                        // equal to the fixed constant takes its name from the seat_fee_str
                        // resource, and any other uid takes no_code_product. Its sell and buy
                        // prices both come from specifiedPrice, or zero when that is empty; for
                        // example, a stored 12.5 gives both prices 12.5. It also gets an empty
                        // barcode, isPoint 0 and a stock of one.
                        sdkProduct = new SdkProduct(productUid);
                        if (productUid == 999912388869479999L) {
                            sdkProduct.setName(ManagerApp.getInstance().getString(R.string.seat_fee_str));
                        } else {
                            sdkProduct.setName(ManagerApp.getInstance().getString(R.string.no_code_product));
                        }

                        BigDecimal sellPrice = TextUtils.isEmpty(specifiedPriceStr) ? BigDecimal.ZERO : new BigDecimal(specifiedPriceStr);
                        sdkProduct.setSellPrice(sellPrice);
                        sdkProduct.setBuyPrice(sellPrice);
                        sdkProduct.setBarcode("");
                        sdkProduct.setIsPoint(0);
                        sdkProduct.setStock(BigDecimal.ONE);
                    }

                    Product product = new Product(sdkProduct, qty);
                    // The hang item uid becomes both the Product's uid and, further down, its
                    // hangItemUid.
                    product.setUid(hangItemUid);
                    // A negative stored discount is turned into its magnitude, so -5 becomes 5 and
                    // the Product always gets a non-negative manual discount.
                    if (manualDiscount.signum() < 0) {
                        manualDiscount = manualDiscount.negate();
                    }

                    product.setManualDiscount(manualDiscount);
                    product.setRemarks(remarks);
                    // Tags are decoded as a list of SdkProductAttribute; a null or JSON-null
                    // string leaves them null.
                    Type type = new TypeToken<ArrayList<SdkProductAttribute>>() {
                    }.getType();
                    ArrayList<SdkProductAttribute> tags = GSON.fromJson(tagsStr, type);
                    product.setTags(tags);
                    product.setFlag(flag);
                    product.setServingTime(servingTime);
                    product.setHangItemUid(hangItemUid);
                    product.setHangReceiptUid(hangReceiptUid);
                    product.setAmount(amount);
                    product.setGroupUid(groupUid);
                    product.setGroupBatchUId(groupBatchUId);
                    product.setTicketItemPackage(package1);
                    product.setNextConsumptionReminder(ticketItemNextConsumptionReminder);
                    // Columns 16 and 17 are read straight from the cursor, and their positions
                    // must match the CREATE TABLE statement.
                    product.setGiftParentProductUid(cursor.getLong(16));
                    product.setBatchAddUid(cursor.getLong(17));

                    products.add(product);

                    cursor.moveToNext();
                }
            }
            } finally {
                cursor.close();
            }
        }

        return products;
    }

}

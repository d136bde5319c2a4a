/*
 * Stores parked receipts in table hangOrder and keeps the in-memory copy in AppGlobals in step
 * with it. Save, update and delete write the receipt row and then its products through
 * HangProductDao, both keyed by the receipt uid. refresh reloads AppGlobals.hangReceipts. When
 * restaurant areas are present, it also rebuilds sameIdMap (receipts grouped by sameId) and
 * tableUidMap (table uid to the sameIds hung on it), and marks single-table receipts on their
 * tables. Without areas, both maps are left empty. createTable or upgradeTable must run before the
 * reads and writes.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Parked (hung) receipts of this device, table hangOrder; their products are in hangOrderItem
 * (HangProductDao). Also loads them into AppGlobals.hangReceipts, sameIdMap and tableUidMap and
 * marks the restaurant tables they occupy.
 */
public class HangReceiptDao extends BaseTable {
    private static HangReceiptDao instance;

    private HangReceiptDao() {
        // tableName is set first because upgradeTable and every read and write build their SQL
        // from it.
        tableName = "hangOrder";
    }

    public synchronized static HangReceiptDao getInstance() {
        if (instance == null) {
            instance = new HangReceiptDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        // uid is unique, so a second saveHangReceipt with the same uid cannot add another row.
        // update, updateFlag and delete all find the row by this uid.
        String sql = "CREATE TABLE IF NOT EXISTS hangOrder (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "sameId INTEGER," +
                "datetime TEXT," +
                "remark TEXT," +
                "markNo TEXT," +
                "cashierUid INTEGER," +
                "cnt INTEGER," +
                "amount DECIMAL(10,5)," +
                "flag INTEGER DEFAULT 0," +
                "customer TEXT," +
                "restaurantTables TEXT," +
                "sdkGuider TEXT," +
                "taxFee decimal(10,5) DEFAULT '0'," +
                "serviceFee decimal(10,5) DEFAULT '0'," +
                "expectedPromotions TEXT DEFAULT '[]'," +
                "webOrderNo TEXT," +
                "showName TEXT," +
                "appointmentUid INTEGER DEFAULT 0," +
                "paymentInfo VARCHAR(256)," +
                "payFlag INT DEFAULT 0," +
                "customerPromotionInfo TEXT," +
                "discount DECIMAL(10,5) DEFAULT '100'," +
                "saleGuiderList TEXT," +
                "originalOrderUid INTEGER DEFAULT 0," +
                "selfServiceOrderId INTEGER DEFAULT 0," +
                "expectedRule TEXT," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Brings an older hangOrder table to the columns of createTable, keeping its rows in the
     * columns both shapes have.
     */
    public void upgradeTable() {
        // The old rows are read back from tableName_backup below, so createTable has to build a
        // fresh hangOrder in the new shape after this call.
        ValririoDatabase.renameToBackup(tableName);
        createTable();
        // Only the backup's columns that the new table also has are copied. If the backup has
        // id,uid,sameId,oldCol and the new table id,uid,sameId,webOrderNo, then id,uid,sameId are
        // copied and webOrderNo takes its default. Because id is copied, rows keep their ids and
        // their id ASC order.
        List<String> columns = new ArrayList<>(Arrays.asList(ValririoDatabase.getColumnNames(tableName + "_backup")));
        columns.retainAll(Arrays.asList(ValririoDatabase.getColumnNames(tableName)));
        String names = String.join(",", columns);
        // Columns left out of the list are filled from the DEFAULT in createTable, or are null
        // where there is none.
        database.execSQL("INSERT INTO " + tableName + "(" + names + ") SELECT " + names + " FROM " + tableName + "_backup");
        // If the INSERT throws, this line is never reached, so the backup table and its rows are
        // kept.
        database.execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");
    }

    /**
     * Maps a receipt to a row. Customer and guider become Gson JSON or null, tables always become
     * JSON, and amount becomes text through NumberUtil2.formatDecimal. Columns such as taxFee,
     * discount and expectedRule are not set here, so an insert leaves their defaults and an update
     * leaves their stored values.
     */
    private ContentValues toValues(HangReceipt receipt) {
        Gson gson = JsonUtil.getGson();
        ContentValues values = new ContentValues();
        values.put("uid", receipt.getUid());
        values.put("sameId", receipt.getSameId());
        values.put("datetime", receipt.getDatetime());
        values.put("remark", receipt.getRemark());
        values.put("markNo", receipt.getMarkNO());
        values.put("cashierUid", receipt.getCashierUid());
        values.put("cnt", receipt.getCnt());
        values.put("amount", NumberUtil2.formatDecimal(receipt.getAmount()));
        values.put("flag", receipt.getFlag());
        values.put("customer", receipt.getSdkCustomer() == null ? null : gson.toJson(receipt.getSdkCustomer()));
        // The table list is serialised even when it is null. Gson writes null as the text "null",
        // which queryReceipts parses back to null and replaces with an empty list.
        values.put("restaurantTables", gson.toJson(receipt.getSdkRestaurantTables()));
        values.put("sdkGuider", receipt.getSdkGuider() == null ? null : gson.toJson(receipt.getSdkGuider()));
        values.put("webOrderNo", receipt.getWebOrderNo());
        values.put("showName", receipt.getShowName());
        values.put("paymentInfo", receipt.getPaymentInfo());
        values.put("payFlag", receipt.getPayFlag());
        values.put("selfServiceOrderId", receipt.getSelfServiceOrderId());
        return values;
    }

    /**
     * Stores the receipt and its products.
     */
    public synchronized void saveHangReceipt(HangReceipt receipt) {
        // The receipt row is inserted before its products; both are tied together through the
        // receipt uid.
        database.insert(tableName, null, toValues(receipt));
        HangProductDao.getInstance().insertProducts(receipt);
    }

    /**
     * Rewrites the receipt row and replaces its stored products with the receipt's current ones.
     */
    public synchronized void update(HangReceipt receipt) {
        database.update(tableName, toValues(receipt), "uid=?", new String[]{receipt.getUid() + ""});
        // Products are deleted and then reinserted rather than matched one by one. Items removed
        // from the receipt disappear and new ones appear, while the receipt row keeps its id.
        HangProductDao.getInstance().deleteByReceipt(receipt);
        HangProductDao.getInstance().insertProducts(receipt);
    }

    public synchronized void updateFlag(HangReceipt receipt) {
        ContentValues values = new ContentValues();
        values.put("flag", receipt.getFlag());
        // Only flag is written, so the products are left untouched and no product queries run.
        database.update(tableName, values, "uid=?", new String[]{receipt.getUid() + ""});
    }

    /**
     * Removes the receipt and its products.
     */
    public synchronized void delete(HangReceipt receipt) {
        database.delete(tableName, "uid=?", new String[]{receipt.getUid() + ""});
        // The products are removed by the same receipt, so no product rows remain without their
        // receipt row.
        HangProductDao.getInstance().deleteByReceipt(receipt);
    }

    /**
     * Receipts in the order they were stored, each with its products.
     */
    public List<HangReceipt> queryReceipts(String selection, String[] selectionArgs) {
        Gson gson = JsonUtil.getGson();
        List<HangReceipt> receipts = new LinkedList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid", "sameId", "datetime", "remark", "markNo", "cashierUid", "cnt", "amount", "flag",
                        "customer", "restaurantTables", "sdkGuider", "webOrderNo", "showName", "paymentInfo", "payFlag", "selfServiceOrderId"},
                selection, selectionArgs, null, null, "id ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long uid = cursor.getLong(0);
                // Products are loaded while the cursor is still open, with one HangProductDao
                // query per row. Five receipts cost six queries in all.
                List<Product> products = HangProductDao.getInstance().queryProducts("hangReceiptUid=?", new String[]{uid + ""});
                String customerJson = cursor.getString(9);
                SdkCustomer customer = customerJson == null ? null : gson.fromJson(customerJson, SdkCustomer.class);
                // restaurantTables is parsed as a list. A stored "null" or a null column gives
                // null, which becomes an empty list so that refreshTables can test it safely.
                List<SdkRestaurantTable> tables = gson.fromJson(cursor.getString(10), new TypeToken<List<SdkRestaurantTable>>() {
                }.getType());
                HangReceipt receipt = new HangReceipt(uid, cursor.getString(2), cursor.getString(3), products, customer,
                        tables == null ? new ArrayList<>() : tables);
                receipt.setSameId(cursor.getLong(1));
                receipt.setMarkNO(cursor.getString(4));
                receipt.setCashierUid(cursor.getLong(5));
                receipt.setCnt(cursor.getInt(6));
                // amount is stored as text by toValues, so it is read as a string and parsed back
                // to a decimal.
                receipt.setAmount(NumberUtil2.parseDecimal(cursor.getString(7)));
                receipt.setFlag(cursor.getInt(8));
                String guiderJson = cursor.getString(11);
                if (guiderJson != null) {
                    receipt.setSdkGuider(gson.fromJson(guiderJson, SdkGuider.class));
                }
                receipt.setWebOrderNo(cursor.getString(12));
                receipt.setShowName(cursor.getString(13));
                receipt.setPaymentInfo(cursor.getString(14));
                receipt.setPayFlag(cursor.getInt(15));
                receipt.setSelfServiceOrderId(cursor.getLong(16));
                receipts.add(receipt);
            }
            cursor.close();
        }

        return receipts;
    }

    /**
     * Loads the stored receipts when the store has no restaurant areas.
     */
    public synchronized void initWithoutAreas() {
        // The maps are replaced with empty ones and not refilled. sameIdMap and tableUidMap
        // therefore stay empty while hangReceipts holds every stored receipt.
        AppGlobals.tableUidMap = new HashMap<>();
        AppGlobals.sameIdMap = new LinkedHashMap<>();
        AppGlobals.hangReceipts = queryReceipts(null, null);
    }

    /**
     * Loads the stored receipts and marks the tables of AppGlobals.sdkRestaurantAreas they are
     * hung on.
     */
    public synchronized void initWithAreas() {
        AppGlobals.hangReceipts = queryReceipts(null, null);
        // Receipts are loaded before refreshTables is called, so its null check finds them and
        // does not query a second time.
        refreshTables();
    }

    /**
     * Reloads the receipts from the table, with or without areas as the store has them.
     */
    public synchronized void refresh() {
        // ListUtils.isNotEmpty picks the path, so both null and empty areas go to
        // initWithoutAreas.
        if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
            initWithAreas();
        } else {
            initWithoutAreas();
        }
    }

    /**
     * Rebuilds sameIdMap and tableUidMap from AppGlobals.hangReceipts and marks their tables in the
     * (reloaded) areas: a receipt on a single table sets it to state 5 and adds its count and
     * amount to it.
     */
    public synchronized void refreshTables() {
        // Both maps are replaced rather than cleared. Code still holding the previous maps keeps
        // their old contents.
        AppGlobals.tableUidMap = new HashMap<>();
        AppGlobals.sameIdMap = new LinkedHashMap<>();
        // A null hangReceipts is loaded from the table first. A list that is already set is used
        // as it stands, without reloading.
        if (AppGlobals.hangReceipts == null) {
            AppGlobals.hangReceipts = queryReceipts(null, null);
        }

        for (HangReceipt receipt : AppGlobals.hangReceipts) {
            long sameId = receipt.getSameId();
            // sameIdMap is a LinkedHashMap, so its groups follow the order of each group's first
            // receipt in hangReceipts.
            List<HangReceipt> sameIdReceipts = AppGlobals.sameIdMap.get(sameId);
            if (sameIdReceipts == null) {
                sameIdReceipts = new ArrayList<>();
                AppGlobals.sameIdMap.put(sameId, sameIdReceipts);
            }
            sameIdReceipts.add(receipt);

            List<SdkRestaurantTable> hangTables = receipt.getSdkRestaurantTables();
            if (ListUtils.isNotEmpty(hangTables)) {
                // The first table's uid decides whether a list already exists. If not, one shared
                // list is put under every table uid of the receipt. For example, receipt A with
                // sameId 100 on tables 7 and 8 makes one list [100] under both 7 and 8. A later
                // receipt B with sameId 200 on table 7 finds that list and adds 200, so table 8
                // also lists 200.
                SdkRestaurantTable firstTable = hangTables.get(0);
                List<Long> sameIds = AppGlobals.tableUidMap.get(firstTable.getUid());
                if (sameIds == null) {
                    sameIds = new ArrayList<>();
                    for (SdkRestaurantTable table : hangTables) {
                        AppGlobals.tableUidMap.put(table.getUid(), sameIds);
                    }
                }
                // Several receipts can share a sameId, so the contains check keeps each sameId
                // only once per list.
                if (!sameIds.contains(sameId)) {
                    sameIds.add(sameId);
                }

                // Only a receipt on exactly one table marks that table, and only when areas are
                // loaded. Receipts spanning several tables are mapped but not marked.
                if (hangTables.size() == 1 && AppGlobals.sdkRestaurantAreas != null) {
                    markTable(firstTable, receipt);
                }
            }
        }
    }

    /**
     * Looks for the table by area uid and then by table uid, and returns after the first match. A
     * table not found in any area is left unmarked without error.
     */
    private void markTable(SdkRestaurantTable hangTable, HangReceipt receipt) {
        for (SdkRestaurantArea area : AppGlobals.sdkRestaurantAreas) {
            if (area.getUid() != hangTable.getRestaurantAreaUid() || area.getSdkRestaurantTables() == null) {
                continue;
            }

            for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                if (table.getUid() == hangTable.getUid()) {
                    // A table already in state 5 adds this receipt's count and amount to its own;
                    // otherwise the receipt's values replace them. Two receipts on one table with
                    // counts 2 and 3 and amounts 10 and 15 leave count 5 and amount 25.
                    if (table.getShowState() == 5) {
                        table.setCnt(receipt.getCnt() + table.getCnt());
                        table.setAmount(receipt.getAmount().add(table.getAmount()));
                    } else {
                        table.setCnt(receipt.getCnt());
                        table.setAmount(receipt.getAmount());
                    }
                    table.setShowState(5);
                    // The datetime and sameId come from the last receipt marked on the table.
                    table.setDatetime(receipt.getDatetime());
                    table.setSameId(receipt.getSameId());
                    table.setServiceState(2);
                    return;
                }
            }
        }
    }
}

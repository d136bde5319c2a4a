/*
 * Keeps the shop's user options as rows in the UserOption table of the database from
 * ValririoDatabase, and maps those rows to and from SyncUserOption. A caller gets the shared
 * instance, calls createTable so the table exists and the current database is picked up, then
 * writes with insert and reads with query. insert clears the table first, so rows written through
 * it replace one another instead of piling up. Decimal fields go through NumberUtil2 both ways:
 * formatDecimal on the way in and parseDecimal on the way out. query reads every column by
 * position, so its indices must follow the column order in createTable.
 */
package cn.valririo.www.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 用户数据库操作对象
 */
public class UserOptionDao {
    /**
     * Set in the constructor and replaced in createTable, so later queries use the database
     * ValririoDatabase gave at that point.
     */
    private SQLiteDatabase database;
    /**
     * Shared instance, created lazily by the synchronized getInstance.
     */
    private static UserOptionDao sInstance;

    /**
     * The class lock makes concurrent first calls build only one instance.
     */
    public synchronized static UserOptionDao getInstance() {
        if (sInstance == null) {
            sInstance = new UserOptionDao();
        }
        return sInstance;
    }

    private UserOptionDao() {
        this.database = ValririoDatabase.getDatabase();
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless and leaves an existing table and its rows
     * untouched. The column order declared here is the order query reads by index, from id at 0
     * through balanceWipeLimitPayMethods at 31. It always returns true, and a failing statement
     * surfaces as an exception from execSQL.
     */
    public boolean createTable() {
        database = ValririoDatabase.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS UserOption (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,amountExchangePoint decimal(10,2),pointExchangeAmount decimal(10,2),populateFromStore INTEGER DEFAULT '0',weeklySalesTarget DECIMAL(10,2),ticketPrinterTemplate VARCHAR(2048),ticketPrinterTemplate80 VARCHAR(2048),selectedTicketPrinterTemplate INTEGER,barcodeProductPoint INTEGER DEFAULT '1',stockBelowZero INTEGER DEFAULT '0',balanceKeepWindow INTEGER DEFAULT '0',balanceWipeZeroJiao INTEGER DEFAULT '0',balanceWipeZeroFen INTEGER DEFAULT '0',balanceRoundingYuan INTEGER DEFAULT '0',balanceRoundingJiao INTEGER DEFAULT '0',balanceRoundingFen INTEGER,ticketReceiptMessage  VARCHAR(300),webOrderRewarning INTEGER DEFAULT '1',customerPayAuth INTEGER,customerPaidSendSms INTEGER,labelMessage VARCHAR(300),shareCustomer INTEGER  DEFAULT '1',customerRechargeToHeadquarter INTEGER  DEFAULT '0',taxFeeRate DECIMAL(10,5),serviceFeeRate DECIMAL(10,5),kitchenPrinterTemplate58 VARCHAR(1024),kitchenPrinterTemplate80 VARCHAR(1024),chitPrinterTemplate58 VARCHAR(2048),chitPrinterTemplate80 VARCHAR(2048),ticketPrinterTemplate110 VARCHAR(2048),balanceWipeLimitPayMethods VARCHAR(32),UNIQUE(id));");
        return true;
    }

    /**
     * Replaces the stored options with the given ones: deleteAll runs before the insert, both
     * under this object's lock, so rows written here do not accumulate. id is left out of the
     * values, so AUTOINCREMENT assigns it.
     */
    public synchronized void insert(SyncUserOption syncUserOption) {
        deleteAll(null);
        ContentValues values = new ContentValues();
        values.put("userId", syncUserOption.getUserId());
        // The value is formatted by NumberUtil2 before it is stored, and query turns the stored
        // value back into a BigDecimal with parseDecimal, so the two helpers must stay in step.
        values.put("amountExchangePoint", NumberUtil2.formatDecimal(syncUserOption.getAmountExchangePoint()));
        values.put("pointExchangeAmount", NumberUtil2.formatDecimal(syncUserOption.getPointExchangeAmount()));
        values.put("populateFromStore", syncUserOption.getPopulateFromStore());
        values.put("weeklySalesTarget", NumberUtil2.formatDecimal(syncUserOption.getWeeklySalesTarget()));
        values.put("ticketPrinterTemplate", syncUserOption.getTicketPrinterTemplate());

        values.put("ticketPrinterTemplate80", syncUserOption.getTicketPrinterTemplate80());
        values.put("selectedTicketPrinterTemplate", syncUserOption.getSelectedTicketPrinterTemplate());
        values.put("barcodeProductPoint", syncUserOption.getBarcodeProductPoint());
        values.put("stockBelowZero", syncUserOption.getStockBelowZero());
        values.put("balanceKeepWindow", syncUserOption.getBalanceKeepWindow());
        values.put("balanceWipeZeroJiao", syncUserOption.getBalanceWipeZeroJiao());
        values.put("balanceWipeZeroFen", syncUserOption.getBalanceWipeZeroFen());
        values.put("balanceRoundingYuan", syncUserOption.getBalanceRoundingYuan());
        values.put("balanceRoundingJiao", syncUserOption.getBalanceRoundingJiao());
        values.put("balanceRoundingFen", syncUserOption.getBalanceRoundingFen());
        values.put("ticketReceiptMessage", syncUserOption.getTicketReceiptMessage());
        values.put("webOrderRewarning", syncUserOption.getWebOrderRewarning());
        values.put("customerPayAuth", syncUserOption.getCustomerPayAuth());
        values.put("customerPaidSendSms", syncUserOption.getCustomerPaidSendSms());
        values.put("labelMessage", syncUserOption.getLabelMessage());
        values.put("shareCustomer", syncUserOption.getShareCustomer());
        values.put("customerRechargeToHeadquarter", syncUserOption.getCustomerRechargeToHeadquarter());
        values.put("taxFeeRate", NumberUtil2.formatDecimal(syncUserOption.getTaxFeeRate()));
        values.put("serviceFeeRate", NumberUtil2.formatDecimal(syncUserOption.getServiceFeeRate()));
        // The 58 columns take the getters that have no width suffix, and query maps them back to
        // the matching setters. For example, kitchenPrinterTemplate58 pairs with
        // getKitchenPrinterTemplate and chitPrinterTemplate58 with getChitPrinterTemplate.
        values.put("kitchenPrinterTemplate58", syncUserOption.getKitchenPrinterTemplate());
        values.put("kitchenPrinterTemplate80", syncUserOption.getKitchenPrinterTemplate80());
        values.put("chitPrinterTemplate58", syncUserOption.getChitPrinterTemplate());
        values.put("chitPrinterTemplate80", syncUserOption.getChitPrinterTemplate80());
        values.put("ticketPrinterTemplate110", syncUserOption.getTicketPrinterTemplate110());
        values.put("balanceWipeLimitPayMethods", syncUserOption.getBalanceWipeLimitPayMethods());
        database.insert("UserOption", null, values);
    }

    /**
     * Passing null as the where clause deletes every row of UserOption.
     */
    public synchronized void deleteAll(SyncUserOption syncUserOption) {
        database.delete("UserOption", null, null);
    }

    /**
     * Runs a query over all columns with the caller's where clause and arguments, which may be
     * null to read every row, and builds one SyncUserOption per row in cursor order. It returns an
     * empty list, not null, when nothing matches or the cursor is null.
     */
    public List<SyncUserOption> query(String whereSql, String[] args) {
        List<SyncUserOption> options = new LinkedList<>();
        // A null column list selects every column, which is what lines up the positional reads
        // below with the order in createTable.
        Cursor cursor = database.query("UserOption", null, whereSql, args, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    // Stored decimals are read as strings and handed to parseDecimal, the inverse
                    // of the formatDecimal call in insert.
                    BigDecimal amountExchangePoint = NumberUtil2.parseDecimal(cursor.getString(2));
                    BigDecimal pointExchangeAmount = NumberUtil2.parseDecimal(cursor.getString(3));
                    int populateFromStore = cursor.getInt(4);
                    BigDecimal weeklySalesTarget = NumberUtil2.parseDecimal(cursor.getString(5));
                    String ticketPrinterTemplate = cursor.getString(6);

                    String ticketPrinterTemplate80 = cursor.getString(7);
                    // bpointSetting holds the barcodeProductPoint column at index 9 and is passed
                    // to setBarcodeProductPoint.
                    int selectedTicketPrinterTemplate = cursor.getInt(8);
                    int bpointSetting = cursor.getInt(9);
                    int stockBelowZero = cursor.getInt(10);
                    int balanceKeepWindow = cursor.getInt(11);
                    int balanceWipeZeroJiao = cursor.getInt(12);
                    int balanceWipeZeroFen = cursor.getInt(13);
                    int balanceRoundingYuan = cursor.getInt(14);
                    int balanceRoundingJiao = cursor.getInt(15);
                    int balanceRoundingFen = cursor.getInt(16);
                    String ticketReceiptMessage = cursor.getString(17);

                    int webOrderRewarning = cursor.getInt(18);
                    int customerPayAuth = cursor.getInt(19);
                    int customerPaidSendSms = cursor.getInt(20);
                    String labelMessage = cursor.getString(21);
                    int shareCustomer = cursor.getInt(22);
                    int customerRechargeToHeadquarter = cursor.getInt(23);
                    BigDecimal taxFeeRate = NumberUtil2.parseDecimal(cursor.getString(24));
                    BigDecimal serviceFeeRate = NumberUtil2.parseDecimal(cursor.getString(25));
                    String kitchenPrinterTemplate58 = cursor.getString(26);
                    String kitchenPrinterTemplate80 = cursor.getString(27);
                    String chitPrinterTemplate58 = cursor.getString(28);
                    String chitPrinterTemplate80 = cursor.getString(29);

                    String ticketPrinterTemplate110 = null;
                    // The column is looked up by name but read at the fixed index 30, so it must
                    // keep that position in the table. When the name is absent, the read is
                    // skipped and the field stays null.
                    if (cursor.getColumnIndex("ticketPrinterTemplate110") != -1) {
                        ticketPrinterTemplate110 = cursor.getString(30);
                    }

                    // Stays null when the table has no balanceWipeLimitPayMethods column.
                    String balanceWipeLimitPayMethods = null;
                    if (cursor.getColumnIndex("balanceWipeLimitPayMethods") != -1) {
                        balanceWipeLimitPayMethods = cursor.getString(31);
                    }

                    SyncUserOption syncUserOption = new SyncUserOption();
                    syncUserOption.setAmountExchangePoint(amountExchangePoint);
                    syncUserOption.setBalanceKeepWindow(balanceKeepWindow);
                    syncUserOption.setBalanceRoundingFen(balanceRoundingFen);
                    syncUserOption.setBalanceRoundingJiao(balanceRoundingJiao);
                    syncUserOption.setBalanceRoundingYuan(balanceRoundingYuan);
                    syncUserOption.setBalanceWipeZeroFen(balanceWipeZeroFen);
                    syncUserOption.setBalanceWipeZeroJiao(balanceWipeZeroJiao);
                    syncUserOption.setBarcodeProductPoint(bpointSetting);
                    syncUserOption.setCustomerPaidSendSms(customerPaidSendSms);
                    syncUserOption.setCustomerPayAuth(customerPayAuth);
                    syncUserOption.setLabelMessage(labelMessage);
                    syncUserOption.setPointExchangeAmount(pointExchangeAmount);
                    // The int is narrowed to a byte, so only values from -128 to 127 survive
                    // unchanged; for example, 1 stays 1, while 300 would become 44.
                    syncUserOption.setPopulateFromStore((byte) populateFromStore);
                    syncUserOption.setSelectedTicketPrinterTemplate(selectedTicketPrinterTemplate);
                    syncUserOption.setShareCustomer(shareCustomer);
                    syncUserOption.setStockBelowZero(stockBelowZero);
                    syncUserOption.setTicketPrinterTemplate(ticketPrinterTemplate);
                    syncUserOption.setTicketPrinterTemplate80(ticketPrinterTemplate80);
                    syncUserOption.setTicketReceiptMessage(ticketReceiptMessage);
                    syncUserOption.setUserId(userId);
                    syncUserOption.setWebOrderRewarning(webOrderRewarning);
                    syncUserOption.setWeeklySalesTarget(weeklySalesTarget);
                    syncUserOption.setCustomerRechargeToHeadquarter(customerRechargeToHeadquarter);
                    syncUserOption.setTaxFeeRate(taxFeeRate);
                    syncUserOption.setServiceFeeRate(serviceFeeRate);
                    syncUserOption.setKitchenPrinterTemplate(kitchenPrinterTemplate58);
                    syncUserOption.setKitchenPrinterTemplate80(kitchenPrinterTemplate80);
                    syncUserOption.setChitPrinterTemplate(chitPrinterTemplate58);
                    syncUserOption.setChitPrinterTemplate80(chitPrinterTemplate80);
                    syncUserOption.setTicketPrinterTemplate110(ticketPrinterTemplate110);
                    syncUserOption.setBalanceWipeLimitPayMethods(balanceWipeLimitPayMethods);

                    options.add(syncUserOption);

                    // Advancing after the add is what ends the loop, because isAfterLast turns
                    // true once the cursor moves past the last row.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return options;
    }
}
